package com.landalia.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrador.boqicamera.R;

/**
 * The bar over the top of the video: how many watch and the bit rate, and in landscape a back
 * button.
 */
public class MonitorTitleView extends LinearLayout {
    private backClickListener listener;

    public MonitorTitleView(Context context) {
        super(context);
        inflate(context, R.layout.monitor_title_view, this);
        setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        setLayoutParams(params);
        findViewById(R.id.iv_title_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onback();
                }
            }
        });
    }

    public void setBackClickListener(backClickListener listener) {
        this.listener = listener;
    }

    public void setWatchNumber(int number, boolean show) {
        TextView watchers = (TextView) findViewById(R.id.tx_watch_number);
        watchers.setText(getResources().getString(R.string.monitor_watch_number, number));
        watchers.setVisibility(show ? VISIBLE : GONE);
    }

    /** bytesPerSecond shown in KB/s. */
    public void setBitRate(int bytesPerSecond) {
        ((TextView) findViewById(R.id.tx_bit_rate)).setText(getResources().getString(R.string.monitor_bit_rate,
                bytesPerSecond / 1024));
    }

    /** 1 portrait (the screen has its own title bar), 0 landscape (this bar has the back button). */
    public void screenType(int type) {
        findViewById(R.id.iv_title_back).setVisibility(type == 1 ? GONE : VISIBLE);
    }

    public interface backClickListener {
        void onback();
    }
}
