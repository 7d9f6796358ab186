/*
 * Titles the screen with the handed contact's name and id, and opens the playback, share
 * management or RTSP password screen for that same contact; the back arrow finishes.
 */
package com.landalia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.landalia.VasPlayBackListActivity;
import com.landalia.data.Contact;
import com.selrador.boqicamera.R;

/**
 * The device settings screen: opens for the device it is handed ("contact").
 */
public class MainControlActivity extends BaseActivity implements View.OnClickListener {
    Contact contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_control);
        // The contact extra must be present: the next two lines read its fields at once.
        contact = (Contact) getIntent().getSerializableExtra("contact");
        ((TextView) findViewById(R.id.tx_title)).setText(contact.contactName);
        ((TextView) findViewById(R.id.tx_device_id)).setText(contact.contactId);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_playback).setOnClickListener(this);
        findViewById(R.id.bt_share_manage).setOnClickListener(this);
        findViewById(R.id.bt_rtsp).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case finishes or starts exactly one screen; any other id does nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_playback:
                // Playback is asked to show the cloud list too, through isShowCloudPlayback.
                startActivity(new Intent(this, VasPlayBackListActivity.class).putExtra("contact", contact)
                        .putExtra("isShowCloudPlayback", true));
                break;
            case R.id.bt_share_manage:
                // Every button hands on the same Contact read in onCreate, under "contact".
                startActivity(new Intent(this, ShareAndVisitorListActivity.class).putExtra("contact", contact));
                break;
            case R.id.bt_rtsp:
                startActivity(new Intent(this, ModifyRTSPPasswordActivity.class).putExtra("contact", contact));
                break;
        }
    }

    @Override
    public int getPageCode() {
        // Page code 3 names this screen.
        return 3;
    }
}
