/*
 * Fills its RelativeLayout parent and switches between two faces of one layout. setLoading shows
 * the spinner and the connecting text and hides the retry button. setError hides the spinner and
 * shows the given text with the button. The view starts in the loading face.
 */
package com.landalia.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrador.boqicamera.R;

/**
 * Over the video area: a spinner while the call connects, or the error with a retry button.
 */
public class MonitorLoadErrorView extends LinearLayout {
    private refreshClickListener listener;

    public MonitorLoadErrorView(Context context) {
        super(context);
        inflate(context, R.layout.monitor_load_error_view, this);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        findViewById(R.id.bt_monitor_refresh).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The retry only reports to the listener. The view keeps showing the error
                    // until the caller calls setLoading.
                    listener.onRefresh();
                }
            }
        });
        setLoading();
    }

    public void setRefreshClickListener(refreshClickListener listener) {
        this.listener = listener;
    }

    public void setLoading() {
        findViewById(R.id.pb_monitor_loading).setVisibility(VISIBLE);
        ((TextView) findViewById(R.id.tx_monitor_state)).setText(R.string.monitor_connecting);
        findViewById(R.id.bt_monitor_refresh).setVisibility(GONE);
    }

    /**
     * The text is shown as given; a null or empty error leaves the state line blank beside the
     * retry button.
     */
    public void setError(String error) {
        findViewById(R.id.pb_monitor_loading).setVisibility(GONE);
        ((TextView) findViewById(R.id.tx_monitor_state)).setText(error);
        findViewById(R.id.bt_monitor_refresh).setVisibility(VISIBLE);
    }

    public interface refreshClickListener {
        void onRefresh();
    }
}
