package com.landalia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selrador.boqicamera.R;

/**
 * Where the camera's set-up starts again when it did not join the Wi-Fi after a set-up over its
 * hotspot ("connectType" 2): "Set up again" chooses the Wi-Fi, then the camera's hotspot, as
 * the add-device entry does (connectType 1, the list of hotspots after the Wi-Fi).
 */
public class NetworkModeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_mode);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.bt_set_up_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NetworkModeActivity.this, ConfigureDeviceWiFiActivity.class).putExtra("connectType", 1));
                finish();
            }
        });
    }
}
