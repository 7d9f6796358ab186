package com.landalia.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landalia.entity.Sensor;
import com.landalia.utils.Utils;
import com.selrador.boqicamera.R;

import java.util.List;

/**
 * The switches paired with a smart-home camera, one row each with its state; a tap on a row
 * hands the switch to the listener. Until the camera has listed them (getSensored(1)) it shows
 * a spinner.
 */
public class SwitchPopwindow extends BasePopWindow {
    private final List<Sensor> sensors;
    private final View view;
    private final LinearLayout rows;
    private OnSwitchListner listner;

    public SwitchPopwindow(Context context, int height, List<Sensor> sensors) {
        super(context, null, 0);
        this.sensors = sensors;
        view = LayoutInflater.from(context).inflate(R.layout.switch_popwindow, null);
        rows = (LinearLayout) view.findViewById(R.id.ll_sensors);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(height);
    }

    public void setOnSwitchListner(OnSwitchListner listner) {
        this.listner = listner;
    }

    /** state 0: the camera has not listed its switches yet; otherwise the list is shown. */
    public void getSensored(int state) {
        boolean listed = state != 0;
        view.findViewById(R.id.pb_sensors).setVisibility(listed ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.tx_no_sensor).setVisibility(listed && sensors.isEmpty() ? View.VISIBLE : View.GONE);
        rows.removeAllViews();
        if (!listed) {
            return;
        }
        for (int i = 0; i < sensors.size(); i++) {
            final int position = i;
            TextView row = new TextView(view.getContext());
            int padding = Utils.dip2px(view.getContext(), 12);
            row.setPadding(padding, padding, padding, padding);
            row.setTextColor(view.getResources().getColor(R.color.white));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listner != null) {
                        listner.onSwitchClick(position, sensors.get(position));
                    }
                }
            });
            rows.addView(row);
            updataswitch(i);
        }
    }

    /** Shows the row's switch as on (lamp state 1 or 3), off (2 or 4) or waiting (0). */
    public void updataswitch(int position) {
        if (position < 0 || position >= rows.getChildCount()) {
            return;
        }
        int state = sensors.get(position).getLampState();
        int text = state == 1 || state == 3 ? R.string.sensor_on
                : state == 2 || state == 4 ? R.string.sensor_off : R.string.sensor_waiting;
        ((TextView) rows.getChildAt(position)).setText(view.getResources().getString(R.string.sensor_row,
                position + 1, view.getResources().getString(text)));
    }

    public interface OnSwitchListner {
        void onSwitchClick(int position, Sensor sensor);
    }
}
