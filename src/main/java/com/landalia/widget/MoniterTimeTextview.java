package com.landalia.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landalia.utils.Utils;

/**
 * The video's time, at the top right of the picture (below the black band of blackHigh pixels).
 */
public class MoniterTimeTextview extends TextView {
    public MoniterTimeTextview(Context context) {
        this(context, 0);
    }

    public MoniterTimeTextview(Context context, int blackHigh) {
        super(context);
        setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.topMargin = blackHigh;
        setLayoutParams(params);
    }

    /** pts: the frame's time in milliseconds. */
    public void setTime(long pts) {
        setText(Utils.ConvertTimeByLong(pts));
    }
}
