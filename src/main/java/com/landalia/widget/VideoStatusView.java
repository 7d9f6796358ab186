package com.landalia.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landalia.utils.Utils;
import com.selrador.boqicamera.R;

/**
 * The recording badge at the top left of the video: state 1 the device's SD card records,
 * state 2 the phone records. startLoading makes it blink.
 */
public class VideoStatusView extends TextView {
    /** orientation: Configuration.ORIENTATION_*; in landscape the badge sits below the title bar. */
    public VideoStatusView(Context context, int orientation, int state) {
        super(context);
        setTextColor(Color.RED);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        int margin = Utils.dip2px(context, 8);
        params.setMargins(margin, orientation == Configuration.ORIENTATION_LANDSCAPE ? Utils.dip2px(context, 56) : margin, 0, 0);
        setLayoutParams(params);
        setState(state);
    }

    public void setState(int state) {
        setText(state == 1 ? R.string.record_state_sd : R.string.record_state_phone);
    }

    public void startLoading() {
        AlphaAnimation blink = new AlphaAnimation(1f, 0.2f);
        blink.setDuration(600);
        blink.setRepeatMode(Animation.REVERSE);
        blink.setRepeatCount(Animation.INFINITE);
        startAnimation(blink);
    }
}
