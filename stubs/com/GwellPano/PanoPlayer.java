package com.GwellPano;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.InputEvent;
import android.view.View;

/**
 * Stand-in for the panorama renderer's player (a native GL engine): a plain view that draws the
 * panorama as PanoSDK's settings shape it. Once started it tells the listener the renderer and
 * its preview texture are ready, then draws a frame each half second while a stream (the live
 * handle) or a picture is there to show, until paused or quit.
 */
public class PanoPlayer {
    private static final long FRAME_MS = 500;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final View view;
    private boolean running;
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!running || PanoSDK.listener == null) {
                return;
            }
            if (PanoSDK.texturePath != null || PanoSDK.listener.onP2PLive(1) != 0) {
                PanoSDK.frames++;
                view.invalidate();
                PanoSDK.listener.onFrameIsReady();
            }
            handler.postDelayed(this, FRAME_MS);
        }
    };

    public PanoPlayer(Context context) {
        view = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                PanoSDK.draw(canvas, getWidth(), getHeight());
            }
        };
        PanoSDK.view = view;
        running = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (running && PanoSDK.listener != null) {
                    PanoSDK.listener.onSDKIsReady();
                    PanoSDK.listener.onPreviewIsReady();
                    resume();
                }
            }
        });
    }

    public View getView() {
        return view;
    }

    public void quit() {
        running = false;
        handler.removeCallbacks(frame);
    }

    public void pause() {
        handler.removeCallbacks(frame);
    }

    public void resume() {
        handler.removeCallbacks(frame);
        if (running) {
            handler.postDelayed(frame, FRAME_MS);
        }
    }

    public void lowMemory() {
    }

    public void configurationChanged(Configuration config) {
        view.invalidate();
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    /** The engine takes no input of its own here. */
    public boolean injectEvent(InputEvent event) {
        return false;
    }
}
