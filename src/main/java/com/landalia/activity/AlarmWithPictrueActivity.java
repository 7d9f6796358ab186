/*
 * Shows one alarm from the extras it is started with: the device number in the title, the time
 * (the "alarmTime" extra, a long held as text and converted through Utils) and a content line; the
 * back arrow only finishes.
 */
package com.landalia.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.landalia.utils.Utils;
import com.selrador.boqicamera.R;

/**
 * An alarm a device raised: which device, when, and what (a call at the door, or the device's
 * own text).
 */
public class AlarmWithPictrueActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_center);
        findViewById(R.id.iv_back).setOnClickListener(this);
        int alarmId = getIntent().getIntExtra("alarm_id", 0);
        int alarmType = getIntent().getIntExtra("alarm_type", 0);
        String customMsg = getIntent().getStringExtra("customMsg");
        ((TextView) findViewById(R.id.tx_title)).setText(getString(R.string.alarm_from_device, String.valueOf(alarmId)));
        ((TextView) findViewById(R.id.tx_time)).setText(Utils.ConvertTimeByLong(Long.parseLong(getIntent().getStringExtra("alarmTime"))));
        String content;
        // The device's own text wins over the type; only type 13 gets the door-bell message, and
        // any other type is shown by its number through alarm_type_n.
        if (!TextUtils.isEmpty(customMsg)) {
            content = customMsg;
        } else if (alarmType == 13) {
            content = getString(R.string.alarm_door_bell);
        } else {
            content = getString(R.string.alarm_type_n, alarmType);
        }
        ((TextView) findViewById(R.id.tx_content)).setText(content);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
