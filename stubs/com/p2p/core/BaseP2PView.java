package com.p2p.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the P2P library's video surface base (its shrunk names kept): a plain view that
 * tells its listener when the camera's viewing angle changes.
 */
public class BaseP2PView extends View {
    /** The surface's listener. */
    public interface b_2 {
        void onAngleChangeListner(float angle);
    }

    b_2 surfaceListener;
    /** The camera's pan angle, 0..180 degrees, straight ahead at 90. */
    float angle = 90;

    public BaseP2PView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSurfaceListner(b_2 listener) {
        surfaceListener = listener;
    }
}
