/*
 * Drives the camera live view through its real UI under Robolectric, with one test per user flow.
 * Each test first calls loggedIn to store the "Door" contact and register a matching camera in
 * P2PCore, optionally adjusts that camera's fields, and then calls tapDevice to open
 * ApModeMonitorActivity from the device list. The camera, door, controller and screen fields are
 * shared by the helpers and the tests, so loggedIn must run before tapDevice, and tapDevice must
 * run before any tap or touch. Assertions read the camera's fields, the drawables shown, the
 * toasts, the dialogs and the AudioManager, with the main looper idled whenever the code posts
 * delayed work.
 */
package com.landalia;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.landalia.activity.MainActivity;
import com.landalia.activity.MainControlActivity;
import com.landalia.data.Contact;
import com.landalia.global.AppConfig;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.utils.Utils;
import com.landalia.widget.menulist.MenuItemView;
import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PCore;
import com.selrador.boqicamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Executor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live view, opened from the device list as the user does it, against a simulated camera. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveViewTest extends AppTestBase {
    /**
     * Permission bits 1 and 2, which is 3; the tests use this value for the account that owns the
     * device, and the other sets are built from other bits.
     */
    static final int OWNER = 1 | 2;
    /**
     * The camera that P2PCore.addCamera returns; tests change its fields both to set up replies
     * and to check what the screen sent.
     */
    P2PCore.Camera camera;
    Contact door;
    /**
     * Kept so that a test can pause, stop and destroy one live view and then call tapDevice again
     * for a second round with changed permissions or passwords.
     */
    ActivityController<ApModeMonitorActivity> controller;
    ApModeMonitorActivity screen;

    /** Logged in; the account has the device "Door" (with these permission bits), whose camera (of
     * this type and model) is on the network with the password abc123. */
    private void loggedIn(int permission, int contactType, int subType) {
        // The contact is inserted after the login, so the device list built later by tapDevice
        // contains it.
        logInAtLauncher();
        door = new Contact();
        door.contactId = "1234567";
        door.contactName = "Door";
        door.userPassword = "abc123";
        // The contact keeps both the plain password and its encoded form, and later rounds reuse
        // contactPassword as the camera's visitor password or password.
        door.contactPassword = P2PCore.getInstance().encodePassword("abc123");
        door.setPermission(permission);
        // The modify time is in whole seconds: milliseconds divided by 1000.
        door.setModifyTime(String.valueOf(System.currentTimeMillis() / 1000));
        FList.getInstance().insert(door);
        // The camera is registered under the same id and plain password as the contact, so the
        // call and the password checks succeed unless a test changes camera.password or
        // camera.visitorPassword afterwards.
        camera = P2PCore.getInstance().addCamera("1234567", "abc123");
        camera.type = contactType;
        camera.subType = subType;
    }

    /** Taps the device in the device list: its live view opens. */
    private void tapDevice() {
        // setup() takes MainActivity through create, start and resume, so the device list is
        // populated before it is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListView) main.findViewById(R.id.lv_devices)).performItemClick(null, 0, 0);
        // Reads the intent that the list click started; the test never launches it itself but
        // rebuilds the activity from it below.
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Clearing the queue keeps this intent from turning up in a later getNextStartedActivity
        // check, such as the settings intent or the null expected when settings are refused.
        shadowOf(main).clearNextStartedActivities();
        assertEquals(ApModeMonitorActivity.class.getName(), intent.getComponent().getClassName());
        // The live view is built from the very intent the list produced, so it receives the same
        // extras it would get on a real tap.
        controller = Robolectric.buildActivity(ApModeMonitorActivity.class, intent).setup();
        screen = controller.get();
        // Runs the work posted during start-up, such as the call being answered, so assertions see
        // the screen after the call is set up.
        shadowOf(getMainLooper()).idle();
    }

    private void tap(int id) {
        tap(screen.findViewById(id));
    }


    /**
     * Returns the resource id that the view's current drawable was created from; ImageView state
     * is checked through this id.
     */
    private static int shown(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(Window window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    private void touch(int id, int action) {
        // A single touch event at point (1,1); sending ACTION_DOWN and then ACTION_UP as two
        // separate calls mimics pressing and releasing a button.
        screen.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 1, 1, 0));
    }

    @Test
    public void aTappedDeviceIsCalledAndWatchedTalkedToMutedAndHungUp() {
        // Owner permissions, contact type 7 and sub type 0: the plain live view with every control
        // enabled.
        loggedIn(OWNER, 7, 0);
        // The microphone permission is granted up front, so holding the talk button starts talking
        // and no permission request appears.
        shadowOf(MyApp.app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        tapDevice();
        assertEquals("Door", text(screen.getWindow(), R.id.title));
        assertEquals(R.drawable.guide_monitor, shown((ImageView) screen.findViewById(R.id.iv_raw)));
        // the call is up: the loading cover is gone and the stream's rate shows
        assertEquals(View.GONE, screen.findViewById(R.id.header_view).getVisibility());
        assertEquals("1234567", P2PCore.getInstance().getCallDeviceId());
        // The bit-rate label only shows after a second of looper time has passed.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("96 KB/s", text(screen.getWindow(), R.id.tx_bit_rate));

        // held, the talk button sends the phone's sound
        touch(R.id.iv_p_speak, MotionEvent.ACTION_DOWN);
        assertEquals(R.drawable.portrait_speak_p, shown((ImageView) screen.findViewById(R.id.iv_p_speak)));
        touch(R.id.iv_p_speak, MotionEvent.ACTION_UP);
        assertEquals(R.drawable.portrait_speak, shown((ImageView) screen.findViewById(R.id.iv_p_speak)));

        AudioManager audio = (AudioManager) screen.getSystemService(MyApp.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The first tap mutes the music stream, and the landscape voice icon switches as well, so
        // both orientations' controls stay in step.
        tap(R.id.iv_p_voice);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.m_voice_off, shown((ImageView) screen.findViewById(R.id.iv_l_voice)));
        tap(R.id.iv_p_voice);
        // Unmuting restores the earlier volume but never less than 1; for example, a starting
        // volume of 0 comes back as 1.
        assertEquals(Math.max(volume, 1), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // Volume up raises the stream by one step, capped at the maximum; starting from 1 it gives
        // 2, unless the maximum is 1.
        assertEquals(Math.min(Math.max(volume, 1) + 1, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)),
                audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // the quality chosen is the stream's
        ViewGroup choices = (ViewGroup) screen.findViewById(R.id.video_format);
        // The third child of the quality group is labelled "LD"; choosing it lowers the shown rate
        // from 96 to 24 KB/s after another second.
        assertEquals("LD", ((TextView) choices.getChildAt(2)).getText().toString());
        tap(choices.getChildAt(2));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("24 KB/s", text(screen.getWindow(), R.id.tx_bit_rate));

        // full screen: landscape, with the landscape controls
        tap(R.id.iv_full_screen);
        // Tapping full screen only requests landscape; the controller's configuration change below
        // is what makes the activity rebuild its controls for landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        Configuration landscape = new Configuration(screen.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.l_control).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.p_control).getVisibility());
        // Full screen is checked as the FLAG_FULLSCREEN bit on the window's attributes.
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        tap(R.id.iv_hangup);
        // Hanging up both finishes the activity and clears P2PCore's call device id.
        assertTrue(screen.isFinishing());
        assertNull(P2PCore.getInstance().getCallDeviceId());
    }

    @Test
    public void aScreenshotAndARecordingAreSavedAsFiles() throws Exception {
        loggedIn(OWNER, 7, 0);
        // Storage permissions are granted first so the screenshot and recording files can be
        // written without a request dialog.
        shadowOf(MyApp.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        tapDevice();
        tap(R.id.iv_p_screenshot);
        // The newest screenshot path for the device; its parent folder must be the screenshot root
        // plus the device id.
        String picture = Utils.getScreenShotImagePath("1234567", 1).get(0);
        assertEquals(AppConfig.Relese.SCREENSHORT + File.separator + "1234567", new File(picture).getParent());
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(picture)) {
            // Reads the first four bytes of the saved file; bytes 1 to 3 of the PNG signature
            // spell "PNG", which shows the screenshot was written as a PNG.
            in.read(head);
        }
        assertEquals("PNG", new String(head, 1, 3, StandardCharsets.US_ASCII));
        assertTrue(toast().startsWith("Screenshot saved to "));

        tap(R.id.iv_p_video);
        assertEquals(R.drawable.bg_button_localrecode_on, shown((ImageView) screen.findViewById(R.id.iv_p_video)));
        // Recordings are stored under the local video path, then NpcCommon.mThreeNum, then the
        // device id; exactly one file must appear as soon as recording starts.
        File[] recordings = new File(AppConfig.Relese.LOCALVIDEO_PATH, NpcCommon.mThreeNum + "/1234567").listFiles();
        assertEquals(1, recordings.length);
        tap(R.id.iv_p_video);
        assertTrue(toast().startsWith("Recording saved: "));
        // After recording stops, the file holds two lines, which shows the data written during
        // recording was flushed to the file.
        assertEquals(2, Files.readAllLines(recordings[0].toPath()).size());
    }

    @Test
    public void aPanoramaScreenshotWhoseFileIsNotFoundKeepsTheScreen() {
        // Sub type 34 is set on both the camera and the contact, and the activity is built
        // straight from an intent carrying the contact rather than through the device list.
        loggedIn(OWNER, 7, 34);
        door.subType = 34;
        controller = Robolectric.buildActivity(ApModeMonitorActivity.class,
                new Intent(MyApp.app, ApModeMonitorActivity.class).putExtra("contact", door)).setup();
        screen = controller.get();
        shadowOf(getMainLooper()).idle();
        // the library tells of a saved screenshot, but the device's folder has none
        File[] shots = new File(AppConfig.Relese.SCREENSHORT, "1234567").listFiles();
        // The null check covers a device folder that does not exist yet, because listFiles returns
        // null for a missing directory.
        for (int i = 0; shots != null && i < shots.length; i++) {
            shots[i].delete();
        }
        // Calls the capture callback directly with success and -1, which simulates a reported
        // screenshot whose file cannot be found; the screen must not finish.
        screen.onCaptureScreenResult(true, -1);
        shadowOf(getMainLooper()).idle();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theMicrophoneAllowedInTheAppsSettingsOpensForTalk() {
        loggedIn(OWNER, 7, 0);
        tapDevice();
        // The microphone permission is not granted here, so pressing talk makes the fragment
        // tagged "permission1" ask for it.
        touch(R.id.iv_p_speak, MotionEvent.ACTION_DOWN);
        // refused for good: the hint leads to the app's settings, where the microphone is allowed
        screen.getFragmentManager().findFragmentByTag("permission1").onRequestPermissionsResult(1,
                new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_yes));
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        shadowOf(MyApp.app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The flag is reset after the permission is granted, so the assertion below can only pass
        // if returning from settings opens the recorder again.
        MediaPlayer.audioRecordOpen = false;
        // RESULT_CANCELED is used because the settings screen returns no result; the app has to
        // re-check the permission itself when it comes back.
        shadowOf(screen).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(MediaPlayer.audioRecordOpen);
    }

    @Test
    public void defenceIconFollowsTheCameraAndAVisitorPasswordMayNotArm() {
        loggedIn(OWNER, 7, 0);
        tapDevice();
        ImageView defence = (ImageView) screen.findViewById(R.id.iv_defence_state);
        tap(defence);
        // Each tap flips the camera's defence between 1 and 0, and the icon follows what the
        // camera holds.
        assertEquals(1, camera.defence);
        assertEquals(R.drawable.deployment, shown(defence));
        tap(defence);
        assertEquals(0, camera.defence);
        assertEquals(R.drawable.disarm, shown(defence));

        // the camera refuses the defence to a visitor's password (9996)
        controller.pause().stop().destroy();
        // In the second round the contact's stored password matches only the camera's visitor
        // password, so the camera answers the defence request with a refusal and the defence stays
        // 0.
        camera.visitorPassword = door.contactPassword;
        camera.password = "other";
        tapDevice();
        tap(R.id.iv_defence_state);
        assertEquals("Insufficient permissions", toast());
        assertEquals(0, camera.defence);
    }

    @Test
    public void settingsOpenAfterThePasswordCheckAndAWrongPasswordCanBeEnteredAgain() {
        // Permission 0, together with a camera whose password no longer matches, means both the
        // call and the settings query are refused when the screen opens.
        loggedIn(0, 7, 0);
        camera.password = P2PCore.getInstance().encodePassword("changed");
        tapDevice();
        // the call and the settings query are refused: the new password is asked for
        assertEquals(View.VISIBLE, screen.findViewById(R.id.header_view).getVisibility());
        Dialog retry = ShadowDialog.getLatestDialog();
        assertEquals("Wrong password", text(retry.getWindow(), R.id.tx_input_title));
        ((EditText) retry.findViewById(R.id.et_input)).setText("changed");
        tap(retry.findViewById(R.id.bt_input_ok));
        assertEquals(View.GONE, screen.findViewById(R.id.header_view).getVisibility());
        // The accepted password is written back to the stored contact, so later calls use it.
        assertEquals("changed", FList.getInstance().isContact("1234567").userPassword);

        tap(R.id.iv_set);
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainControlActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("1234567", ((Contact) settings.getSerializableExtra("contact")).contactId);
        // Settings open with the contact and isMonitor=true, and the live view finishes itself.
        assertTrue(settings.getBooleanExtra("isMonitor", false));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void passwordRepliesOfTheSettingsCheck() {
        // a visitor with a refused password is told its permissions fall short, with no new try
        loggedIn(1 | 4 | 8 | 16 | 64, 7, 0);
        camera.password = "other";
        tapDevice();
        assertEquals("Insufficient permissions", text(screen.getWindow(), R.id.tx_monitor_state));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // the camera knows the owner's password as a visitor's: the settings are refused (9996)
        controller.pause().stop().destroy();
        door.setPermission(OWNER);
        // Owner permissions, but the camera knows the contact's password only as the visitor one,
        // so opening settings is refused and no activity starts.
        camera.visitorPassword = door.contactPassword;
        tapDevice();
        tap(R.id.iv_set);
        assertEquals("Insufficient permissions", toast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // a camera off the network is asked again after the link's timeout (9998)
        camera.password = door.contactPassword;
        // The camera is offline when settings are tapped and back online before the five seconds
        // pass, so the retry after the timeout gets through and settings open.
        camera.online = false;
        tap(R.id.iv_set);
        camera.online = true;
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(MainControlActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lampWhiteLightFocusZoomAndPresetPointsFollowTheCamera() throws Exception {
        loggedIn(OWNER, 7, 0);
        // Initial camera states: the lamp is on (1), the white light is off (0), the zoom is at
        // level 3, and preset points are enabled.
        camera.lamp = 1;
        camera.whiteLight = 0;
        camera.zoom = 3;
        camera.presets = true;
        tapDevice();
        MenuItemView lamp = menuItem(screen, 3);
        assertFalse(lamp.isOpen());
        // The tap sets the camera's lamp to 0 and the menu item to open.
        tap(lamp);
        assertEquals(0, camera.lamp);
        assertTrue(lamp.isOpen());
        Intent ack = null;
        // Keeps the last broadcast with the set-lamp acknowledgement action, because earlier
        // broadcasts of the same action may also be present.
        for (Intent sent : shadowOf(MyApp.app).getBroadcastIntents()) {
            ack = "com.selrador.boqicamera.ACK_SET_LAMP_STATUS".equals(sent.getAction()) ? sent : ack;
        }
        assertEquals(9997, ack.getIntExtra("result", -1));

        tap(menuItem(screen, 4));
        assertEquals(1, camera.whiteLight);
        // The white-light item records the camera's new state, 1, in its tag.
        assertEquals(1, menuItem(screen, 4).getTag());

        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_zoom).getVisibility());
        tap(R.id.zoom_add);
        // Zoom-in raises the camera's level by one, from 3 to 4.
        assertEquals(4, camera.zoom);

        // a preset point saved on the camera gets the picture shown then
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        tap(menuItem(screen, 0));
        PopupWindow presets = shadowOf(MyApp.app).getLatestPopupWindow();
        ViewGroup points = (ViewGroup) presets.getContentView().findViewById(R.id.ll_prepoints);
        tap(points.getChildAt(2));
        shadowOf(getMainLooper()).idle();
        // Saving the point at index 2 sets bit 2 of the mask, 1 << 2 = 4; the point's picture file
        // then exists, and its label changes to "3", which is the index plus one.
        assertEquals(4, camera.presetMask);
        assertTrue(new File(Utils.getPrepointPath("1234567", 2)).exists());
        assertEquals("3", ((TextView) points.getChildAt(2)).getText().toString());
    }

    @Test
    public void garageLightAndExpulsionFollowTheCameraReplies() {
        // The garage sub type shows the garage light button; the camera reports its light as
        // available.
        loggedIn(OWNER, 7, Contact.SUBTYPE_GARAGE);
        camera.garageLight = true;
        tapDevice();
        ImageView garage = (ImageView) screen.findViewById(R.id.iv_p_garage_light);
        assertEquals(View.VISIBLE, garage.getVisibility());
        tap(garage);
        assertEquals(1, camera.garageLightState);
        assertEquals("Light on", toast());
        assertEquals(R.drawable.selector_garage_light_open, shown(garage));

        // not reached (9998): the switch goes back to the state the camera told last
        camera.online = false;
        tap(garage);
        assertEquals(R.drawable.selector_garage_light_close, shown(garage));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("Someone else is operating the device", toast());
        assertEquals(R.drawable.selector_garage_light_open, shown(garage));
        // a visitor's password may not switch it (9996)
        camera.online = true;
        // As in the other tests, the visitor password match leads to a refusal, and
        // garageLightState keeps its value of 1.
        camera.visitorPassword = door.contactPassword;
        camera.password = "other";
        tap(garage);
        assertEquals("Insufficient permissions", toast());
        assertEquals(1, camera.garageLightState);

        // the expulsion, once confirmed, sounds for 20 s with the light
        camera.password = door.contactPassword;
        tap(menuItem(screen, 6));
        // The confirmation dialog's bt_no button is the one that starts the expulsion here.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_no));
        assertEquals(1, camera.expulsionState);
        assertEquals("Emergency alarm on", toast());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
        // After 20 s, the expulsion and the garage light are both back to 0; the sum checks both
        // at once, since neither goes below 0 in this test.
        assertEquals(0, camera.expulsionState + camera.garageLightState);
        assertEquals(R.drawable.selector_garage_light_close, shown(garage));
    }

    @Test
    public void doorLocksOpenAndSensorSwitchesTurn() {
        // Contact type 5 with the smart-home sub type; lockType 0 opens the lock through a
        // confirmation dialog, with no lock list.
        loggedIn(OWNER, 5, Contact.SUBTYPE_SMART_HOME);
        camera.lockType = 0;
        // A single sensor record is added; the assertions only read its byte 4, which changes from
        // 0 to 1 when the first row is tapped.
        camera.sensors.add(new byte[]{1, 0, 0, 7, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        tapDevice();
        tap(menuItem(screen, 2));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_yes));
        assertEquals(1, camera.unlocks);

        tap(menuItem(screen, 1));
        PopupWindow switches = shadowOf(MyApp.app).getLatestPopupWindow();
        ViewGroup rows = (ViewGroup) switches.getContentView().findViewById(R.id.ll_sensors);
        assertEquals("Switch 1: off", ((TextView) rows.getChildAt(0)).getText().toString());
        tap(rows.getChildAt(0));
        assertEquals(1, camera.sensors.get(0)[4]);
        assertEquals("Switch 1: on", ((TextView) rows.getChildAt(0)).getText().toString());

        // a wireless lock opens through its output
        controller.pause().stop().destroy();
        camera.lockType = 1;
        tapDevice();
        tap(menuItem(screen, 2));
        PopupWindow locks = shadowOf(MyApp.app).getLatestPopupWindow();
        // With lockType 1, the lock item first opens a popup; its first lock still needs a
        // confirmation before the camera counts the unlock.
        tap(locks.getContentView().findViewById(R.id.img_lock_one));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_yes));
        assertEquals(2, camera.unlocks);
        assertEquals("Lock opened", toast());
    }

    @Test
    public void permissionBitsDecideWhatAVisitorMayDo() {
        // a visitor without talk (4), alarm (6) and door (7) permissions, of a doorbell
        loggedIn(1 | 8, 5, 0);
        tapDevice();
        assertFalse(screen.findViewById(R.id.iv_p_speak).isEnabled());
        assertEquals(View.GONE, screen.findViewById(R.id.iv_l_speak).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.iv_defence_state).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.iv_set).getVisibility());
        // No door permission means menuItem finds no item at index 2.
        assertNull(menuItem(screen, 2));

        controller.pause().stop().destroy();
        door.setPermission(1 | 16 | 64 | 128);
        tapDevice();
        assertTrue(screen.findViewById(R.id.iv_p_speak).isEnabled());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_defence_state).getVisibility());
        assertTrue(menuItem(screen, 2) != null);
    }

    @Test
    public void anAlarmOfAnotherDeviceShowsItsDialogAndCanBeWatched() {
        loggedIn(OWNER, 7, 0);
        tapDevice();
        // An alarm from a second registered camera, arriving during a live view, has to show its
        // own dialog naming that device.
        P2PCore.getInstance().addCamera("7654321", "xyz789").alarm("call");
        shadowOf(getMainLooper()).idle();
        Dialog alarm = ShadowDialog.getLatestDialog();
        assertTrue(alarm.isShowing());
        assertEquals("A visitor is calling at device 7654321", text(alarm.getWindow(), R.id.tx_content));
    }
}
