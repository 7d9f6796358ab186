package com.p2p.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.p2p.core.common.HomeKeyCallback;
import com.p2p.core.common.HomeKeyListener;
import com.p2p.core.pano.PanoController;

/**
 * The base of the screens that show a device's video: the video surface, the stream's time stamp
 * and byte rate that the device link reports while a call is up, the capture hooks, and the
 * hooks for leaving: the screen goes to the back, comes to the front, exits, or is closed because
 * the account logged in on another phone. Each screen names itself by a page code through
 * getPageCode() (Activity's own getActivityInfo() is final). A press of the Home key is
 * told through onHomePressed().
 */
public abstract class BaseP2PviewActivity extends FragmentActivity implements HomeKeyCallback {
    protected P2PView pView;
    private HomeKeyListener homeKeyListener;
    private final Handler rateHandler = new Handler();
    private final Runnable rateTask = new Runnable() {
        @Override
        public void run() {
            P2PCore core = P2PCore.getInstance();
            if (core.getCallDeviceId() != null) {
                onAvBytesPerSec(core.getAvBytesPerSec());
                onVideoPTS(core.getVideoPTS());
                rateHandler.postDelayed(this, 1000);
            }
        }
    };
    private final BroadcastReceiver loginAnother = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onPreFinshByLoginAnother();
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(loginAnother, new IntentFilter("com.selrador.boqicamera.RET_LOGIN_ANOTHER"));
        homeKeyListener = new HomeKeyListener(this);
        homeKeyListener.setCallback(this);
        homeKeyListener.register();
    }

    @Override
    public void onHomePressed() {
    }

    @Override
    public void onHomeLongPressed() {
    }

    public int getPageCode() {
        return 0;
    }

    /** From now on the stream's byte rate and time stamp are reported each second, while the
     * call is up. */
    protected void StartGetBitRate() {
        rateHandler.removeCallbacks(rateTask);
        rateHandler.post(rateTask);
    }

    /** The screen orientation (ActivityInfo's) for the phone's rotation in degrees. */
    protected int getOrientationByRotation(int degrees) {
        if (degrees > 315 || degrees <= 45) {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (degrees <= 135) {
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (degrees <= 225) {
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        }
        return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    /** The stream is a panorama's of this sub type (0: not a panorama); a screen that draws the
     * panorama itself has no video surface. */
    protected void setPanorama(int subType) {
        if (pView != null) {
            pView.setPanorama(subType);
        }
    }

    /** The stream plays: the media bridge hands its pictures on to the screen's renderer. */
    protected void starPlay() {
        MediaPlayer.getInstance().startPlaying();
    }

    /** Saves the panorama renderer's picture into path; the renderer tells how it went. */
    protected void captureScreenUnity(int type, String path) {
        onPreCapture(type, -1);
        PanoController.getInstance().saveTexture(path);
    }

    protected abstract void onVideoPTS(long videoPTS);

    protected abstract void onAvBytesPerSec(int bytesPerSec);

    /** Before a capture of the picture: type -1 a screenshot, else a preset point's picture. */
    public abstract void onPreCapture(int type, int state);

    protected abstract void onCaptureScreenResult(boolean success, int type);

    protected abstract void onGoBack();

    protected abstract void onGoFront();

    protected abstract void onExit();

    /** Before the screen closes because the account logged in on another phone. */
    protected int onPreFinshByLoginAnother() {
        return 0;
    }

    @Override
    protected void onStart() {
        super.onStart();
        onGoFront();
    }

    @Override
    protected void onStop() {
        super.onStop();
        onGoBack();
    }

    @Override
    protected void onDestroy() {
        rateHandler.removeCallbacks(rateTask);
        unregisterReceiver(loginAnother);
        homeKeyListener.unregister();
        if (isFinishing()) {
            onExit();
        }
        super.onDestroy();
    }
}
