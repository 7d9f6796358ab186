/*
 * A plain TextView, styled once in the constructor as white text on the overlay colour and started
 * at 0. setFastTime rewrites the text for each new position.
 */
package com.landalia.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.landalia.utils.Utils;
import com.selrador.boqicamera.R;

/**
 * The fast-play sign over a playback: "fast" and the position reached.
 */
public class PlayBackFastLayout extends TextView {
    public PlayBackFastLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(getResources().getColor(R.color.widget_overlay));
        int padding = Utils.dip2px(context, 12);
        setPadding(padding, padding, padding, padding);
        setFastTime(0);
    }

    /** time: the position in seconds. */
    public void setFastTime(int time) {
        // Seconds are split into minutes and seconds for the format string: 125 gives 2 and 5.
        // Minutes are not capped, so 3725 gives 62 and 5.
        setText(getContext().getString(R.string.playback_fast_time, time / 60, time % 60));
    }
}
