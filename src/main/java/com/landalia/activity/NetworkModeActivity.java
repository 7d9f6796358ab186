package com.landalia.activity;

import android.os.Bundle;
import android.view.View;

import com.selrador.boqicamera.R;

/**
 * Where the camera's set-up starts again when it did not join the Wi-Fi ("connectType" as
 * before).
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
    }
}
