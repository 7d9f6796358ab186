package com.p2p.core;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.landalia.utils.Utils;

import java.io.File;
import java.io.IOException;

/**
 * The base of the live-view screens: it sets the video surface up for the device, sizes it for
 * half screen or full screen, captures its picture, mutes the call's sound, and hands on the
 * viewer's gestures: a tap, a double tap (fill) and a swipe that turns the camera.
 */
public abstract class BaseMonitorActivity extends BaseP2PviewActivity {
    /** The picture fills the landscape screen. */
    protected boolean isFullScreen;
    private int halfScreenHeight;
    private float ratio = 16f / 9;

    /** Sets the surface up for the device's type (2: a 4:3 stream) and takes its gestures. */
    protected void initP2PView(int deviceType, int viewType) {
        ratio = deviceType == 2 ? 4f / 3 : 16f / 9;
        final GestureDetector gestures = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onP2PViewSingleTap();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                onP2PViewFilling();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                pView.turn(e1.getX() > e2.getX() ? 10 : -10);
                turnCamera();
                return true;
            }
        });
        pView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestures.onTouchEvent(event);
            }
        });
    }

    /** The half-screen surface is as wide as the screen and as high as the stream's shape wants. */
    protected void initScaleView(Activity activity, int width, int height) {
        halfScreenHeight = Math.min(height, (int) (width / ratio));
        setHalfScreen(true);
    }

    /** Half screen (portrait, status bar shown) or full screen. */
    protected void setHalfScreen(boolean half) {
        ViewGroup.LayoutParams params = pView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = half ? halfScreenHeight : ViewGroup.LayoutParams.MATCH_PARENT;
        pView.setLayoutParams(params);
        if (half) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** In landscape, the surface keeps a 4:3 stream's shape (true) or spans the screen. */
    protected void setIsLand(boolean isLand) {
        ViewGroup.LayoutParams params = pView.getLayoutParams();
        params.width = isLand ? (int) (getWindowManager().getDefaultDisplay().getHeight() * 4f / 3)
                : ViewGroup.LayoutParams.MATCH_PARENT;
        pView.setLayoutParams(params);
    }

    /** The call's sound from the camera plays (false) or not; unmuted, the phone's microphone is
     * heard at the camera. */
    protected void setMute(boolean mute) {
        try {
            MediaPlayer.getInstance()._SetMute(mute);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Mirrors the picture as the viewer chose: horizontally, vertically. */
    protected void gestureFlip(boolean horizontal, boolean vertical) {
        pView.setScaleX(horizontal ? -1 : 1);
        pView.setScaleY(vertical ? -1 : 1);
    }

    /** Saves the picture shown now into the called device's screenshot folder (type -1), or for a
     * preset point (type is the point); onCaptureScreenResult tells how it went. */
    protected void captureScreen(int type) {
        onPreCapture(type, 0);
        String deviceId = P2PCore.getInstance().getCallDeviceId();
        boolean saved = deviceId != null && pView.capture(new File(Utils.getScreenShotPath(deviceId)));
        onCaptureScreenResult(saved, type);
    }

    /** The viewer swiped to turn the camera. */
    protected abstract void turnCamera();

    protected abstract void onP2PViewSingleTap();

    protected abstract void onP2PViewFilling();
}
