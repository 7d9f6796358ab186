/*
 * Everything is fixed in the constructor: the text, white on the overlay colour, the padding, and
 * RelativeLayout params that centre the view in its parent. A RelativeLayout can therefore take it
 * with a plain addView. Under another parent type the centring rule is lost.
 */
package com.landalia.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landalia.utils.Utils;
import com.selrador.boqicamera.R;

/**
 * Tells, in the middle of the video, that the phone is talking to the device.
 */
public class SpeakVoiceState extends TextView {
    /** orientation: Configuration.ORIENTATION_*; the text is larger in landscape. */
    public SpeakVoiceState(Context context, int orientation) {
        super(context);
        setText(R.string.speak_voice_state);
        setTextColor(Color.WHITE);
        // 22 sp in landscape, and 16 sp for portrait or an undefined orientation.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, orientation == Configuration.ORIENTATION_LANDSCAPE ? 22 : 16);
        setGravity(Gravity.CENTER);
        int padding = Utils.dip2px(context, 12);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(getResources().getColor(R.color.widget_overlay));
        // These params only suit a RelativeLayout parent; another parent converts them and drops
        // the centring rule.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(params);
    }
}
