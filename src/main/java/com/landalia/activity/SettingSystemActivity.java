/*
 * Shows a fixed title and the handed device as "name (id)", e.g. "Door (1234567)"; only the back
 * arrow acts.
 */
package com.landalia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.landalia.data.Contact;
import com.selrador.boqicamera.R;

/**
 * The device's system settings screen: opens for the device it is handed ("contact").
 */
public class SettingSystemActivity extends BaseActivity implements View.OnClickListener {
    Contact contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_system);
        // The contact extra must be present: its fields are read two lines below.
        contact = (Contact) getIntent().getSerializableExtra("contact");
        ((TextView) findViewById(R.id.tx_title)).setText(R.string.system_settings);
        ((TextView) findViewById(R.id.tx_device_id)).setText(contact.contactName + " (" + contact.contactId + ")");
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks on ids other than the back arrow fall through and do nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public int getPageCode() {
        // Page code 4 names this screen.
        return 4;
    }
}
