package com.landalia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selrador.boqicamera.R;

/**
 * Readies the camera to take the Wi-Fi it is handed ("ssidname", with "wifiPwd", its
 * authentication "type" and the phone's "LocalIp"): shows the network.
 */
public class DeviceReadyActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_ready);
        ((TextView) findViewById(R.id.tx_wifi_name)).setText(getIntent().getStringExtra("ssidname"));
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
