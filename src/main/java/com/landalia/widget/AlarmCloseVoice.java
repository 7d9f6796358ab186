package com.landalia.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landalia.utils.Utils;
import com.selrador.boqicamera.R;

/**
 * A bar telling that a device is alarming, with a button to mute the alarm.
 * States: 0 alarm, 1 muting, 2 a visitor calling at the door.
 */
public class AlarmCloseVoice extends LinearLayout {
    private static final int[] STATE_TEXTS = {R.string.alarm_state_alarm, R.string.alarm_state_muting,
            R.string.alarm_state_door};

    private final String contactId;
    private int state;
    private closeClickListener listener;

    public AlarmCloseVoice(Context context, String contactId) {
        super(context);
        this.contactId = contactId;
        inflate(context, R.layout.alarm_close_voice, this);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.widget_overlay));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.setMargins(0, 0, Utils.dip2px(context, 8), Utils.dip2px(context, 8));
        setLayoutParams(params);
        findViewById(R.id.bt_alarm_mute).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onclose(AlarmCloseVoice.this.contactId, state);
                }
            }
        });
        setState(0);
    }

    public void setcloseClickListener(closeClickListener listener) {
        this.listener = listener;
    }

    /** Keeps the bar clear of the menu column at the right of the video. */
    public void setMargin() {
        ((MarginLayoutParams) getLayoutParams()).rightMargin = Utils.dip2px(getContext(), 64);
        requestLayout();
    }

    public void setState(int state) {
        this.state = state;
        ((TextView) findViewById(R.id.tx_alarm_state)).setText(STATE_TEXTS[state]);
    }

    /** Waiting for the device: a spinner in place of the mute button. */
    public void startLoading() {
        findViewById(R.id.pb_alarm_loading).setVisibility(VISIBLE);
        findViewById(R.id.bt_alarm_mute).setVisibility(GONE);
    }

    public interface closeClickListener {
        void onclose(String contactId, int state);
    }
}
