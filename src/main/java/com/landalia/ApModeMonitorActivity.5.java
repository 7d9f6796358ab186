package com.landalia;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import com.landalia.data.Contact;
import com.landalia.data.GarageLightState;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.global.AppConfig;
import com.landalia.global.NpcCommon;
import com.landalia.listener.CopyImgaShootTask;
import com.landalia.listener.DrawTextImageTask;
import com.landalia.utils.PermissionUtils;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.MoniterTimeTextview;
import com.landalia.widget.MonitorLoadErrorView;
import com.landalia.widget.MonitorTitleView;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.RelativeP2PView;
import com.landalia.widget.RememberPontPopWindow;
import com.landalia.widget.VideoStatusView;
import com.landalia.widget.control.MonitorPanImConView;
import com.landalia.widget.control.MonitorPanView;
import com.p2p.core.BaseMonitorActivity;
import com.p2p.core.b_2;
import com.selrador.boqicamera.R;

import java.io.File;
import java.util.List;

/**
 * Live view for one contact. Every device command passes the contact's real ID, password and
 * device IP to b_2.a(), so contact must be set before any click or callback arrives.
 */
public class ApModeMonitorActivity extends BaseMonitorActivity implements View.OnClickListener, View.OnTouchListener {

    private boolean isRegFilter = false;
    private Context context;
    private MoniterTimeTextview TimeTextView;
    boolean connectSenconde = false;
    boolean isRecording = false;//是否正在录像
    boolean isMonitoring = false;//是否正在通话
    boolean isSpeak = false;//是否正在讲话
    MonitorTitleView titleView;
    private MonitorPanView PanFunction;
    MonitorLoadErrorView loadErrorView;
    private int screenOrientation;
    private VideoStatusView vRecordStatus;
    boolean isCloseVoice = false;
    RelativeP2PView layout_p2p;
    private boolean isToPanorma = false;
    private MonitorPanImConView PanDisplayControl;
    NormalDialog loadDialog;
    int currentVolume;
    AudioManager audioManager;
    float ratio;
    ImageView iv_defence_state, iv_p_voice, iv_l_voice, iv_l_video, iv_p_video, iv_p_garage_light;
    String pathName = "";

    Handler whitelightHandler;

    private Contact contact;
    int currentPosition = 0;
    private RememberPontPopWindow prepointPop;
    boolean isDefencePermission = true;

    private int defenceState = 0;
    private GarageLightState garageLightState;
    private Bitmap TextViewCatch;
    private Handler myHandler = new Handler();

    /**
     * The recording starts 500 ms later, and isRequestRecord is cleared only after that attempt.
     */
    private void delayStartRecord() {
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startMonitorRecoding(contact);
                isRequestRecord = false;
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_defence_state:
                setDefence();
                break;
            case R.id.iv_p_garage_light:
                // The local state and icon flip before the command is sent; no reply is awaited.
                // Nothing happens while garageLightState is null.
                if (garageLightState != null) {
                    if (garageLightState.getLightState() == 1) {
                        byte[] bytes = GarageLightState.getSetLightStateData(0);
                        garageLightState.setLightState(0);
                        iv_p_garage_light.setImageResource(R.drawable.selector_garage_light_close);
                        b_2.a().e(contact.getRealContactID(), contact.getPassword(), bytes, contact.getDeviceIp());
                    } else {
                        byte[] bytes = GarageLightState.getSetLightStateData(1);
                        garageLightState.setLightState(1);
                        iv_p_garage_light.setImageResource(R.drawable.selector_garage_light_open);
                        b_2.a().e(contact.getRealContactID(), contact.getPassword(), bytes, contact.getDeviceIp());
                    }
                }
                break;
            case R.id.iv_set:
                b_2.a().d(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
                showLoadingDialog();
                break;
            case R.id.back_btn:
                reject();
                break;
            case R.id.zoom_add:
                // Debounced zoom, one step from currentPosition in either direction.
                if (!Utils.isFastDoubleClick()) {
                    setFocusZoom(currentPosition + 1);
                }
                break;
            case R.id.zoom_reduce:
                if (!Utils.isFastDoubleClick()) {
                    setFocusZoom(currentPosition - 1);
                }
                break;
            case R.id.iv_auto_cruise:
                changeAuto(true);
                break;
            case R.id.iv_hangup:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                reject();
                break;
            case R.id.iv_p_speak:
            case R.id.iv_l_speak:
                if (isSpeak) {
                    noSpeak();
                } else {
                    speak();
                }
                break;
            case R.id.iv_p_video:
            case R.id.iv_l_video:
                // Video and screenshot share one permission callback. Request codes 2 and 3 tell
                // them apart.
                PermissionUtils.getPermissionCombined(this, 2, permissionCombinedResult, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

                break;
            case R.id.iv_full_screen:
                // Landscape is allowed only while monitoring and not talking.
                if (isMonitoring && !isSpeak) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            case R.id.iv_p_voice:
            case R.id.iv_l_voice:
                setVoiceState();
                break;
            case R.id.iv_p_screenshot:
            case R.id.iv_l_screenshot:
                PermissionUtils.getPermissionCombined(this, 3, permissionCombinedResult,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                break;

        }
    }

    private void changeDefenceState() {
        if (defenceState == 1) {
            iv_defence_state.setImageResource(R.drawable.deployment);
        } else {
            iv_defence_state.setImageResource(R.drawable.disarm);
        }
    }

    /**
     * Only the values 1 and 0 are toggled. Any other state sends c() instead. defenceState and the
     * icon are not changed here.
     */
    private void setDefence() {
        if (!isDefencePermission) {
            T.showShort(context, R.string.insufficient_permissions);
        } else {
            if (defenceState == 1) {
                b_2.a().a(contact.getRealContactID(), contact.getPassword(), 0, contact.getDeviceIp());
            } else if (defenceState == 0) {
                b_2.a().a(contact.getRealContactID(), contact.getPassword(), 1, contact.getDeviceIp());
            } else {
                b_2.a().c(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
            }
        }
    }

    private void videoRecord() {
        if (isMonitoring) {
            if (!Utils.isFastDoubleClick()) {
                if (isRecording) {
                    stopMonitorReocding();
                } else {
                    startMonitorRecoding(contact);
                }
            }
        }
    }

    boolean isRequestRecord = false;

    /**
     * 开始录像
     */
    public void startMonitorRecoding(Contact contact) {
        // If the name lookup throws, pathName keeps its previous value and recording is still
        // attempted with it.
        try {
            pathName = Utils.getVideoRecodeName(NpcCommon.mThreeNum, contact);
        } catch (NoSuchFieldException | NullPointerException e) {
            T.show(context, R.string.sd_no_exist, 2000);
            e.printStackTrace();
        }
        boolean recordResult = b_2.a().b(pathName);
        //开始录像
        if (recordResult) {
            isRecording = true;
            iv_p_video.setImageResource(R.drawable.bg_button_localrecode_on);
            iv_l_video.setImageResource(R.drawable.bg_button_localrecode_on_h);
            if (PanFunction != null) {
                PanFunction.setItemImage(0, new int[]{R.drawable.playback_recoding, R.drawable.playback_recoding_p});
            }
            ShowRecordStateView(screenOrientation, 2);
            T.showShort(context, R.string.recoder_start);
        } else {
            T.showLong(context, "30403002");
        }
    }

    public void stopMonitorReocding() {
        // The flag and icons are reset even when the stop call returns 0.
        isRecording = false;
        int result = b_2.a().g();
        if (result == 0) {    //视频封装失败 提示用户
            T.showLong(context, R.string.recoder_error);//录像失败
        } else {
            //提示录像路径
            String recordFullPath = AppConfig.Relese.LOCALVIDEO_PATH + File.separator + NpcCommon.mThreeNum + File.separator + contact.contactId;
            T.showLong(context, getResources().getString(R.string.recoder_stop) + (recordFullPath));
        }
        iv_p_video.setImageResource(R.drawable.bg_button_localrecode);
        iv_l_video.setImageResource(R.drawable.bg_button_localrecord_h);
        if (PanFunction != null) {
            PanFunction.setItemImage(0, new int[]{R.drawable.playback_recod, R.drawable.playback_recod_p});
        }
        DismissRecordStateView();
    }

    /**
     * 显示录屏状态
     */
    private void ShowRecordStateView(int ScreenOrientation, int state) {
        // The status view is built once and added to layout_p2p. Later calls only change its
        // state, so the orientation passed on first creation is kept.
        if (vRecordStatus == null) {
            vRecordStatus = new VideoStatusView(context, ScreenOrientation, state);
            layout_p2p.addView(vRecordStatus);
        } else {
            vRecordStatus.setState(state);
        }
        vRecordStatus.setVisibility(View.VISIBLE);
        vRecordStatus.startLoading();
    }

    /**
     * 隐藏录屏状态
     */
    private void DismissRecordStateView() {
        if (vRecordStatus != null) {
            vRecordStatus.setVisibility(View.GONE);
        }
    }

    /**
     * maxVolume must be read here before the volume keys are used, or the upper clamp in
     * dispatchKeyEvent is 0.
     */
    private void getCurrentAndMaxVolume() {
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * The stored flag is inverted: true for "monitor_voice" starts the view muted, false starts it
     * with sound.
     */
    private void setDefaultVolume() {
        //是否打开监视情况下的声音
        boolean bool = SharedPreferencesManager.getInstance().getSystemSet(context, "monitor_voice");
        boolean isOpenVioce = !bool;
        if (isOpenVioce) {
            openVoice();
        } else {
            closeVoice();
        }
    }

    private void setVoiceState() {
        if (isCloseVoice) {
            openVoice();
        } else {
            closeVoice();
        }
    }

    private void openVoice() {
        isCloseVoice = false;
        iv_p_voice.setImageResource(R.drawable.selector_half_screen_voice_open);
        iv_l_voice.setImageResource(R.drawable.m_voice_on);
        if (PanFunction != null) {
            PanFunction.setItemImage(1, new int[]{R.drawable.monitor_l_pan_voice, R.drawable.monitor_l_pan_voice_p});
        }
        // Unmuting from 0 would stay silent, so the volume is raised to at least 1.
        if (currentVolume == 0) {
            currentVolume = 1;
        }
        // audioManager stays null until getCurrentAndMaxVolume() runs. Before that, only the icons
        // change.
        if (audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
        }
    }

    private void closeVoice() {
        isCloseVoice = true;
        iv_p_voice.setImageResource(R.drawable.selector_half_screen_voice_close);
        iv_l_voice.setImageResource(R.drawable.m_voice_off);
        if (PanFunction != null) {
            PanFunction.setItemImage(1, new int[]{R.drawable.monitor_l_pan_voiceoff, R.drawable.monitor_l_pan_voiceoff_p});
        }
        // Only the stream is set to 0. currentVolume keeps the old level, so openVoice() and
        // onDestroy() can restore it.
        if (audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        }
    }

    int maxVolume;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down presses of volume up and down are handled here, and they skip super, so
        // this class just tracks currentVolume and swaps the icons. Key-ups and all other keys go
        // to super. The counter is clamped to 0..maxVolume; with maxVolume 15, pressing up at 15
        // stays at 15.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
            ++currentVolume;
            if (currentVolume > maxVolume) {
                currentVolume = maxVolume;
            }
            if (currentVolume != 0) {
                isCloseVoice = false;
                iv_p_voice.setImageResource(R.drawable.selector_half_screen_voice_open);
                iv_l_voice.setImageResource(R.drawable.m_voice_on);
                if (PanFunction != null) {
                    PanFunction.setItemImage(1, new int[]{R.drawable.monitor_l_pan_voice, R.drawable.monitor_l_pan_voice_p});
                }
            }
        } else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
            --currentVolume;
            if (currentVolume < 0) {
                currentVolume = 0;
            }
            if (currentVolume == 0) {
                isCloseVoice = true;
                iv_p_voice.setImageResource(R.drawable.selector_half_screen_voice_close);
                iv_l_voice.setImageResource(R.drawable.m_voice_off);
                if (PanFunction != null) {
                    PanFunction.setItemImage(1, new int[]{R.drawable.monitor_l_pan_voiceoff, R.drawable.monitor_l_pan_voiceoff_p});
                }
            }
        } else {
            return super.dispatchKeyEvent(event);
        }
        return false;
    }

    boolean isReject = false;

    /**
     * The first error whose ID is not 0, 3, 4, 5, 7 or 9 triggers one silent callDevice() retry.
     * connectSenconde then blocks further retries, so the next error is shown. Error 0 on a
     * contact with a nonzero add type shows the permissions text instead of msg.
     */
    public void showError(String msg, int errorId) {
        if (!connectSenconde && errorId != 9 &&
                errorId != 0 && errorId != 3 && errorId != 4 && errorId != 5 && errorId != 7) {
            connectSenconde = true;
            callDevice();
        } else {
            if (loadErrorView != null) {
                if (errorId == 0 && contact.getAddType() != 0) {
                    msg = getResources().getString(R.string.insufficient_permissions);
                }
                loadErrorView.setError(msg);
            }
        }

    }

    /**
     * Runs at most once. isReject guards it because the back button, hang-up, a double back press
     * and onStop can all call it. Any recording is stopped before b_2.a().c() and finish().
     */
    private void reject() {
        if (!isReject) {
            isReject = true;
            if (isRecording) {
                stopMonitorReocding();
            }
            b_2.a().c();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void turnCamera() {
        showGestureGuide();
    }

    @Override
    protected void onP2PViewSingleTap() {
        if (pView.g()) {
            if (PanDisplayControl != null) {
                PanDisplayControl.hindControl();
            }
            if (contact != null) {
                if (contact.is180Panorama()) {
                    changeAuto(false);
                }
            }
        }
        changeControl();
    }

    @Override
    protected void onP2PViewFilling() {
    }

    @Override
    protected void onCaptureScreenResult(boolean isSuccess, int type) {
        if (isSuccess) {
            // Type -1 is a plain screenshot. Any other type is copied to that preset point's image
            // path.
            if (type == -1) {
                // When pView.g() is true, the cached time overlay is drawn onto the image.
                if (pView.g()) {
                    new DrawTextImageTask(CopyImageHandler, TextViewCatch, context).execute(Utils.getScreenShotImagePath(contact.contactId, 1).get(0));
                } else {
                    List<String> paths = Utils.getScreenShotImagePath(contact.contactId, 1);
                    // With no saved path, nothing is shown or saved.
                    if (paths.size() > 0) {
                        String path = paths.get(0);
                        layout_p2p.showScreenShotImageView(path, screenOrientation, ratio);
                        T.showShort(context, getResources().getString(R.string.capture_success) + AppConfig.Relese.SCREENSHORT);
                        Utils.saveImgToGallery(paths.get(0));
                    }
                }
            } else {
                try {
                    new CopyImgaShootTask(CopyImageHandler, type).execute(Utils.getScreenShotImagePath(contact.contactId, 1).get(0), Utils
                            .getPrepointPath(contact.contactId, type));
                } catch (Exception e) {
                    // If the copy task cannot be started, the preset point is still added to the
                    // popup.
                    if (prepointPop != null) {
                        prepointPop.addPrepoint(type);
                    }
                }
            }
        } else {
            T.showShort(context, R.string.capture_failed);
        }
    }

    private void initTimeTextView() {

        // Found by tag and removed first, so repeated calls never stack two time views. Only
        // panorama contacts get one.
        View view = layout_p2p.findViewWithTag("TimeTextView");
        if (view != null) {
            layout_p2p.removeView(view);
        }
        if (contact != null && contact.isPanorama()) {
            TimeTextView = new MoniterTimeTextview(context, pView.getBlackHigh());
            TimeTextView.setTag("TimeTextView");
            layout_p2p.addView(TimeTextView);
        }
        // Keeps the title bar above the newly added view.
        titleView.bringToFront();
    }

    private void hideTimeTextView() {
        if (TimeTextView != null) {
            layout_p2p.removeView(TimeTextView);
            TimeTextView = null;
        }
    }

    @Override
    public void onPreCapture(int type, int state) {
        // The bitmap is cached before capture so DrawTextImageTask can overlay it. It stays
        // unchanged when there is no time view.
        if (TimeTextView != null) {
            TimeTextView.setDrawingCacheEnabled(true);
            TextViewCatch = TimeTextView.getDrawingCache();
        }
    }

    @Override
    protected void onVideoPTS(final long videoPTS) {
        // The time view is updated through runOnUiThread on this activity.
        if (TimeTextView != null) {
            ((ApModeMonitorActivity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    TimeTextView.setTime(videoPTS);
                }
            });
        }
    }

    //显示码率
    @Override
    protected void onAvBytesPerSec(final int bt) {
        if (titleView != null) {
            titleView.setBitRate(bt);
        }
    }

    @Override
    protected void onGoBack() {
    }

    @Override
    protected void onGoFront() {

    }

    @Override
    protected void onExit() {

    }

    @Override
    public int getActivityInfo_2() {
        return 140;
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    public void onStop() {
        // Leaving the screen, even to the home screen, ends the session and finishes the activity,
        // because onStop always calls reject().
        reject();
        super.onStop();
    }

    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A second back press within 2000 ms exits. With a first press at t, a press at t+1500
        // exits, while one at t+2500 shows the hint again and restarts the window.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {//返回键
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                T.showShort(context, R.string.press_again_monitor);
                exitTime = System.currentTimeMillis();
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                reject();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // Puts the music stream back to currentVolume, undoing a mute set by closeVoice().
        if (audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
        }
        if (isRegFilter) {
            unregisterReceiver(br);
            isRegFilter = false;
        }
        if (loadDialog != null) {
            // The timer is cancelled only while the dialog is showing and the activity is not
            // finishing.
            if (loadDialog.isShowing() && !((Activity) context).isFinishing()) {
                loadDialog.cancelTimer();
            }
        }
        if (whitelightHandler != null) {
            whitelightHandler.removeCallbacksAndMessages(null);
        }
        if (CopyImageHandler != null) {
            CopyImageHandler.removeCallbacksAndMessages(null);
        }
        // The playing flag is kept only when isToPanorma is set.
        if (!isToPanorma) {
            P2PConnect.setPlaying(false);
        }
        SettingListener.setMonitorID("");
        P2PConnect.setCurrent_state(0);
        if (!((Activity) context).isFinishing()) {
            hindLoadingDialog();
        }
        myHandler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Pressing a speak button asks for audio permission only while monitoring, and releasing
        // always calls noSpeak(). Returning true consumes the event, so the view's own click
        // handling does not see it.
        if (v.getId() == R.id.iv_p_speak) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (isMonitoring) {
                        requestAudioPermission();
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    noSpeak();
                    return true;
            }
        } else if (v.getId() == R.id.iv_l_speak) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (isMonitoring) {
                        requestAudioPermission();
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    noSpeak();
                    return true;
            }
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Stored for later status views and screenshot previews, which take the orientation as an
        // argument.
        screenOrientation = newConfig.orientation;
        changeUIByOrientation();
    }
}
