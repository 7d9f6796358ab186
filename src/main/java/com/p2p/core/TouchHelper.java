package com.p2p.core;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Reads the gestures of the touches it is handed and tells its callback of a single tap.
 */
public class TouchHelper {
    private final GestureDetector detector;

    public TouchHelper(Context context, final TouchCallback callback) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return callback.onSingleTap(e);
            }
        });
    }

    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    /** What a touch area does with a gesture; nothing unless overridden. */
    public static class TouchCallback {
        public boolean onSingleTap(MotionEvent event) {
            return false;
        }
    }
}
