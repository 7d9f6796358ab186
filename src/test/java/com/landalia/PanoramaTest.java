/*
 * Tests the panorama live view, the playback of a camera's recordings and the local panorama
 * viewer through their UI under Robolectric. loggedIn stores the "Hall" contact and registers a
 * camera with a lamp, a white light, a cut ratio and three recordings of 20, 30 and 40 s.
 * tapDevice or open then builds the activity named by an intent. The screen field always holds the
 * activity under test, and the tap, shown and next helpers all act on it, so a test must reassign
 * screen when it moves to another activity. runTasksAtOnce runs AsyncTasks inline before every
 * test, and the renderer's mode, texture and cut are read back from static fields on PanoSDK.
 */
package com.landalia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.GwellPano.PanoSDK;
import com.landalia.activity.LocalPanoActivity;
import com.landalia.activity.MainActivity;
import com.landalia.activity.MainControlActivity;
import com.landalia.data.Contact;
import com.landalia.entity.LocalRec;
import com.landalia.global.AppConfig;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.utils.LocalRecUtils;
import com.landalia.utils.Utils;
import com.landalia.widget.LocalPanoPlayView;
import com.landalia.widget.control.MonitorRangeSeekBar;
import com.p2p.core.P2PCore;
import com.selrador.boqicamera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Executor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The panorama live view, the playback of a camera's recordings and a panorama file on the
 * phone, opened as the user opens them, against a simulated panorama camera. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanoramaTest extends AppTestBase {
    /**
     * The camera that P2PCore.addCamera returns; the tests set its sub type and type and read back
     * the lamp and white light.
     */
    P2PCore.Camera camera;
    /**
     * The activity currently under test; open and tapDevice replace it, and some tests set it back
     * by hand, for example to the live view after the viewer has been used.
     */
    Activity screen;

    @Before
    public void runTasksAtOnce() {
        // Runs every AsyncTask at once on the calling thread, so saved files and loaded lists
        // exist as soon as a tap returns.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }

    /** Logged in; the account's device "Hall" (a panorama of this sub type, its owner's) has its
     * camera on the network with lamp, white light and three recordings. */
    private void loggedIn(int subType) {
        logInAtLauncher();
        Contact hall = new Contact();
        hall.contactId = "7654321";
        hall.contactName = "Hall";
        hall.userPassword = "abc123";
        hall.contactPassword = P2PCore.getInstance().encodePassword("abc123");
        // Permission 3 means bits 1 and 2, the same value LiveViewTest uses for the owner.
        hall.setPermission(3);
        FList.getInstance().insert(hall);
        camera = P2PCore.getInstance().addCamera("7654321", "abc123");
        camera.subType = subType;
        camera.lamp = 1;
        camera.whiteLight = 0;
        // A cut ratio of 90 reaches the renderer as 0.9, which is 90 / 100.
        camera.cutRatio = 90;
        // Three recordings with lengths 20, 30 and 40; the playback tests rely on their order and
        // lengths, and a later put with the same key replaces a length.
        camera.recordings.put("disc1/20240501_080000.av", 20);
        camera.recordings.put("disc1/20240501_090000.av", 30);
        camera.recordings.put("disc1/20240501_100000.av", 40);
    }

    private Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(type, intent).setup().get();
        // Running posted work makes the new screen finish starting up, for example placing its
        // call or loading its list, before it is asserted on.
        shadowOf(getMainLooper()).idle();
        return screen;
    }

    private Intent next() {
        // Pops the next started intent; Robolectric tracks started activities through the shared
        // instrumentation, so a test may call this after screen has changed.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Taps the device in the device list: its panorama view opens and calls the camera. */
    private void tapDevice() throws Exception {
        screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListView) screen.findViewById(R.id.lv_devices)).performItemClick(null, 0, 0);
        Intent intent = next();
        assertEquals(PanoramaActivity.class.getName(), intent.getComponent().getClassName());
        open(intent);
    }

    private void tap(int id) {
        tap(screen.findViewById(id));
    }


    private int shown(int id) {
        // Returns the resource id that the image view's current drawable was created from.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aPanoramaIsWatchedItsControlsReachTheCameraAndSettingsOpen() throws Exception {
        loggedIn(34);
        tapDevice();
        // the renderer is ready: the camera is called, its stream plays, cut as the camera says
        assertEquals("7654321", P2PCore.getInstance().getCallDeviceId());
        assertEquals(View.GONE, screen.findViewById(R.id.header_view).getVisibility());
        assertEquals("PM_NAVMIX", PanoSDK.showMode);
        assertEquals(0.9f, PanoSDK.cut, 0);
        assertEquals(90, FList.getInstance().isContact("7654321").getCutRatio());
        // After three seconds, the device's header picture is saved under the root folder as the
        // id followed by _tempHead.png.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(new File(AppConfig.Relese.ROOT, "header/7654321_tempHead.png").exists());

        // display modes, lamp and white light
        ViewGroup modes = (ViewGroup) ((ViewGroup) screen.getWindow().getDecorView().findViewWithTag("PanDisplayControl")).getChildAt(1);
        tap(modes.getChildAt(0));
        assertEquals("PM_QUARTER", PanoSDK.showMode);
        tap(menuItem(screen, 3));
        assertEquals(0, camera.lamp);
        tap(menuItem(screen, 4));
        assertEquals(1, camera.whiteLight);

        // a screenshot: the renderer's picture in the device's folder
        int shots = Utils.getScreenShotImagePath("7654321", 99).size();
        tap(R.id.iv_p_screenshot);
        assertEquals(shots + 1, Utils.getScreenShotImagePath("7654321", 99).size());
        assertTrue(toast().startsWith("Screenshot saved to "));

        tap(R.id.iv_p_video);
        assertEquals(R.drawable.bg_button_localrecode_on, shown(R.id.iv_p_video));
        tap(R.id.iv_p_video);
        assertTrue(toast().startsWith("Recording saved: "));

        tap(R.id.iv_set);
        Intent settings = next();
        assertEquals(MainControlActivity.class.getName(), settings.getComponent().getClassName());
        // Opening settings finishes the panorama view and clears the call.
        assertTrue(screen.isFinishing());
        assertNull(P2PCore.getInstance().getCallDeviceId());
    }

    @Test
    public void theCamerasRecordingsAreListedAndOnePlaysPausesSeeksAndGoesOn() throws Exception {
        loggedIn(34);
        tapDevice();
        tap(R.id.iv_set);
        // The settings screen, then the playback list, then the player are each opened from the
        // intent the previous screen started.
        open(next());
        tap(R.id.btn_playback);
        open(next());
        ListView files = (ListView) screen.findViewById(R.id.lv_playback_files);
        assertEquals(3, files.getCount());
        // Item 1 is the 30-second recording; the player shows its name and starts playing, so the
        // pause icon is displayed.
        files.performItemClick(null, 1, 0);
        open(next());
        assertEquals(PanormaPlayBackActivity.class, screen.getClass());
        // the recording plays from its start
        assertEquals("disc1/20240501_090000.av", ((TextView) screen.findViewById(R.id.tx_file_name)).getText().toString());
        assertEquals(R.drawable.selector_playback_pause, shown(R.id.pause));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        MonitorRangeSeekBar<?> bar = (MonitorRangeSeekBar<?>) screen.findViewById(R.id.seek_bar);
        assertEquals(30, bar.getAbsoluteMaxValue());
        // After three seconds of playing, the bar's position is 3 out of 30.
        assertEquals(3, bar.getSelectedMaxValue());

        tap(R.id.pause);
        assertEquals(R.drawable.selector_playback_play, shown(R.id.pause));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // While paused, three seconds of looper time move the bar only from 3 to 4.
        assertEquals(4, bar.getSelectedMaxValue());
        tap(R.id.pause);
        assertEquals(R.drawable.selector_playback_pause, shown(R.id.pause));

        // let go of the bar at two thirds: it plays from there
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 2 / 3f, 1, 0));
        shadowOf(getMainLooper()).idle();
        assertEquals(20, bar.getSelectedMaxValue());

        // Next moves on to the 40-second recording; tapping next on the last one only shows a
        // toast.
        tap(R.id.next);
        assertEquals("disc1/20240501_100000.av", ((TextView) screen.findViewById(R.id.tx_file_name)).getText().toString());
        assertEquals(40, bar.getAbsoluteMaxValue());
        tap(R.id.next);
        assertEquals("This is the last recording", toast());

        tap(R.id.iv_back);
        assertTrue(screen.isFinishing());
        assertNull(P2PCore.getInstance().getCallDeviceId());
    }

    @Test
    public void aPanoramaScreenshotIsSharedAndOpensInTheViewerAndARecordingPlaysThere() throws Exception {
        loggedIn(34);
        tapDevice();
        // The live view is kept, because the screenshot dialog and the viewer intent are both
        // started from it.
        Activity live = screen;
        tap(R.id.iv_p_screenshot);
        String picture = Utils.getScreenShotImagePath("7654321", 1).get(0);
        tap(R.id.iv_screenshot);
        Dialog shot = ShadowDialog.getLatestDialog();
        assertTrue(shot.isShowing());
        shot.findViewById(R.id.bt_share).performClick();
        PopupWindow panel = shadowOf(MyApp.app).getLatestPopupWindow();
        panel.getContentView().findViewById(R.id.ll_wechat_fri).performClick();
        assertEquals("WeChat is not installed", toast());
        // Facebook, on the phone, gets the picture and answers through the screen; LINE and WhatsApp get it too
        install("com.facebook.katana");
        panel.getContentView().findViewById(R.id.ll_facebook).performClick();
        Intent facebook = next();
        assertEquals("com.facebook.katana file://" + picture, facebook.getPackage() + " " + facebook.getParcelableExtra(Intent.EXTRA_STREAM));
        shadowOf(live).receiveResult(facebook, Activity.RESULT_OK, null);
        assertEquals("Shared", toast());
        for (String app : new String[]{"jp.naver.line.android", "com.whatsapp"}) {
            install(app);
            panel.getContentView().findViewById(app.equals("com.whatsapp") ? R.id.ll_whatsapp : R.id.ll_line).performClick();
            Intent shared = next();
            // The other two targets get a content URI with the image/jpeg type.
            assertEquals(app + " image/jpeg content", shared.getPackage() + " " + shared.getType() + " "
                    + ((android.net.Uri) shared.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        }
        // Tapping the picture closes both the dialog and the share panel and starts the local
        // viewer on the live view; that is why screen is set back to live before next() is called.
        shot.findViewById(R.id.iv_picture).performClick();
        assertFalse(shot.isShowing());
        assertFalse(panel.isShowing());
        screen = live;
        Intent viewing = next();
        assertEquals(LocalPanoActivity.class.getName(), viewing.getComponent().getClassName());
        ActivityController<LocalPanoActivity> viewer = Robolectric.buildActivity(LocalPanoActivity.class, viewing).setup();
        screen = viewer.get();
        shadowOf(getMainLooper()).idle();
        // The viewer uses the saved screenshot as the renderer's texture, starts in PM_NAVSPHERE,
        // and switches to PM_2PLANE with the second mode button; the local playback controls stay
        // hidden for a picture.
        assertEquals(picture, PanoSDK.texturePath);
        assertEquals("PM_NAVSPHERE", PanoSDK.showMode);
        ViewGroup modes = (ViewGroup) ((ViewGroup) screen.getWindow().getDecorView().findViewWithTag("PanDisplayControl")).getChildAt(1);
        tap(modes.getChildAt(1));
        assertEquals("PM_2PLANE", PanoSDK.showMode);
        assertEquals(View.GONE, screen.findViewById(R.id.layout_local_conrol).getVisibility());
        viewer.destroy();
        tap(live.findViewById(R.id.back_btn));

        // a recording plays in the renderer's texture: pause, then let go of the bar at a point
        File video = new File(AppConfig.Relese.LOCALVIDEO_PATH + "/me/7654321/1.mp4");
        video.getParentFile().mkdirs();
        video.createNewFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        viewer = Robolectric.buildActivity(LocalPanoActivity.class, new Intent(MyApp.app, LocalPanoActivity.class)
                .putExtra("LocalRec", LocalRecUtils.getInfo(video, LocalRec.Type.TypeVideo))).setup();
        screen = viewer.get();
        shadowOf(getMainLooper()).idle();
        MonitorRangeSeekBar<?> bar = (MonitorRangeSeekBar<?>) screen.findViewById(R.id.seek_bar);
        assertEquals(60, bar.getAbsoluteMaxValue());
        assertEquals(R.drawable.selector_playback_pause, shown(R.id.iv_play));
        tap(R.id.iv_play);
        assertEquals(R.drawable.selector_playback_play, shown(R.id.iv_play));
        // After pausing, the touch is released at the middle of the track: half of 60 is 30, so
        // playback resumes and the position becomes 30.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f, 1, 0));
        shadowOf(getMainLooper()).idle();
        assertEquals(R.drawable.selector_playback_pause, shown(R.id.iv_play));
        assertEquals(30, ((LocalPanoPlayView) screen.findViewById(R.id.pano_local)).MediaCurrentPosition());
        viewer.destroy();
    }

    @Test
    public void withoutAPasswordItIsAskedForThenTheCallIsMadeAndHomeLeaves() throws Exception {
        loggedIn(34);
        // The contact's encoded password is replaced with "0", so no call is made and the password
        // dialog asks for it.
        FList.getInstance().isContact("7654321").contactPassword = "0";
        AudioManager audio = (AudioManager) MyApp.app.getSystemService(MyApp.AUDIO_SERVICE);
        // The music volume is set to 5 first; the live view starts muted, and the voice button
        // brings the volume back to exactly 5.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        tapDevice();
        assertNull(P2PCore.getInstance().getCallDeviceId());
        Dialog retry = ShadowDialog.getLatestDialog();
        assertEquals("Wrong password", ((TextView) retry.findViewById(R.id.tx_input_title)).getText().toString());
        ((EditText) retry.findViewById(R.id.et_input)).setText("abc123");
        tap(retry.findViewById(R.id.bt_input_ok));
        assertEquals(View.GONE, screen.findViewById(R.id.header_view).getVisibility());
        assertEquals("abc123", FList.getInstance().isContact("7654321").userPassword);
        assertEquals("7654321", P2PCore.getInstance().getCallDeviceId());
        // the sound as set (muted), which the voice button turns on
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        tap(R.id.iv_p_voice);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // A close-system-dialogs broadcast whose reason is "homekey" makes the panorama view
        // finish.
        MyApp.app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aDoorPanoramasTalkButtonTalksUntilTappedAgain() throws Exception {
        loggedIn(34);
        // Type 5 on both the camera and the contact makes the talk button toggle with each tap,
        // instead of talking only while it is held down.
        camera.type = 5;
        FList.getInstance().isContact("7654321").contactType = 5;
        tapDevice();
        tap(R.id.iv_p_speak);
        assertEquals(R.drawable.portrait_speak_p, shown(R.id.iv_p_speak));
        tap(R.id.iv_p_speak);
        assertEquals(R.drawable.portrait_speak, shown(R.id.iv_p_speak));
    }

    @Test
    public void aWideAnglePanoramaToursUntilTappedAndItsLandscapeButtonsWork() throws Exception {
        // Sub type 33 is shown in PM_WIDEANGLE; the cruise button starts the tour, and one touch
        // on the picture stops it within a second.
        loggedIn(33);
        tapDevice();
        assertEquals("PM_WIDEANGLE", PanoSDK.showMode);
        tap(R.id.iv_auto_cruise);
        assertTrue(PanoSDK.wideAngleTour);
        View picture = screen.findViewById(R.id.rl_parent);
        picture.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(PanoSDK.wideAngleTour);

        Configuration landscape = new Configuration(screen.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The configuration change is delivered straight to the activity, without a controller,
        // and that is enough to show the landscape controls.
        screen.onConfigurationChanged(landscape);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.l_control).getVisibility());
        int shots = Utils.getScreenShotImagePath("7654321", 99).size();
        tap(R.id.iv_l_screenshot);
        assertEquals(shots + 1, Utils.getScreenShotImagePath("7654321", 99).size());
        tap(R.id.iv_hangup);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void playbackEndsAtTheFileEndFastPlaysAndClosesOnACall() throws Exception {
        loggedIn(34);
        // The playback list is opened directly with the contact, and its first item is played;
        // previous on that item only shows a toast.
        open(new Intent(MyApp.app, VasPlayBackListActivity.class).putExtra("contact", FList.getInstance().isContact("7654321")));
        ((ListView) screen.findViewById(R.id.lv_playback_files)).performItemClick(null, 0, 0);
        open(next());
        tap(R.id.previous);
        assertEquals("This is the first recording", toast());
        int shots = Utils.getScreenShotImagePath("7654321", 99).size();
        tap(R.id.screen_shot);
        assertEquals(shots + 1, Utils.getScreenShotImagePath("7654321", 99).size());
        tap(R.id.playback_recoder);
        assertEquals(R.drawable.selector_playback_recoding, shown(R.id.playback_recoder));
        tap(R.id.close_voice);
        assertEquals(R.drawable.selector_playback_voice, shown(R.id.close_voice));
        // fast play stops the recording
        tap(R.id.fast);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        MonitorRangeSeekBar<?> bar = (MonitorRangeSeekBar<?>) screen.findViewById(R.id.seek_bar);
        assertEquals(R.drawable.playback_recod_p, shown(R.id.playback_recoder));
        assertEquals(13, bar.getSelectedMaxValue());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(20, bar.getSelectedMaxValue());
        assertEquals(R.drawable.selector_playback_play, shown(R.id.pause));

        // A ringing phone state broadcast closes the playback screen.
        MyApp.app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        shadowOf(getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aLongRecordingGoesOnAtTheBarsEndAndTheVolumeKeysSetTheSound() throws Exception {
        loggedIn(34);
        // The first recording is replaced with a 200-second one, so the bar's maximum becomes 200.
        camera.recordings.put("disc1/20240501_080000.av", 200);
        open(new Intent(MyApp.app, VasPlayBackListActivity.class).putExtra("contact", FList.getInstance().isContact("7654321")));
        ((ListView) screen.findViewById(R.id.lv_playback_files)).performItemClick(null, 0, 0);
        open(next());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        MonitorRangeSeekBar<?> bar = (MonitorRangeSeekBar<?>) screen.findViewById(R.id.seek_bar);
        assertEquals(200, bar.getAbsoluteMaxValue());
        // the bar tells its end, 200, as a number of its own: the next file plays
        ((PanormaPlayBackActivity) screen).onRangeSeekBarValuesChanged(bar, 0, 200);
        assertEquals("disc1/20240501_090000.av", ((TextView) screen.findViewById(R.id.tx_file_name)).getText().toString());

        // playback starts muted; volume up sounds the music a step up, down mutes it again
        AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
        // Playback starts muted; each volume key moves the stream by one step, between 0 and 1,
        // and the voice icon follows.
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(R.drawable.selector_playback_voice, shown(R.id.close_voice));
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(R.drawable.selector_playback_voiceno, shown(R.id.close_voice));
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
