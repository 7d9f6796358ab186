package com.landalia.widget.control;

import android.view.View;

/**
 * A title bar over the video; only its back-click listener is named by the screens.
 */
public class MonitorTitleViewGroup {
    public interface onTitleClickListner {
        void onBackClick(View view);
    }
}
