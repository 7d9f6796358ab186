package com.landalia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.landalia.data.Contact;
import com.landalia.global.FList;
import com.landalia.syncdevice.SyncDeviceTaskImpl;
import com.landalia.utils.DeviceLocationUtil;
import com.landalia.utils.IntentUtils;
import com.selrador.boqicamera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in account's devices; on opening it syncs them with the account server. A tapped
 * device opens its live view; "add a device" sets a camera up over its own Wi-Fi. Its row of
 * buttons opens the app-wide screens: About, the system messages, adding a shared device.
 */
public class MainActivity extends BaseActivity {
    private ListView lv_devices;
    private TextView tx_no_device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        lv_devices = (ListView) findViewById(R.id.lv_devices);
        tx_no_device = (TextView) findViewById(R.id.tx_no_device);
        lv_devices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Contact contact = FList.getInstance().list().get(position);
                Intent intent = new Intent();
                IntentUtils.getInstance().changeMoniterIntent(MainActivity.this, contact, intent);
                intent.putExtra("contact", contact);
                intent.putExtra("connectType", 0);
                startActivity(intent);
            }
        });
        findViewById(R.id.bt_add_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, ConfigureDeviceWiFiActivity.class).putExtra("connectType", 1));
            }
        });
        initEntries();
        SyncDeviceTaskImpl.build().with(getApplicationContext()).syncAllDevise();
        DeviceLocationUtil.getInstance().upLoadDeviceLocation();
    }

    private void initEntries() {
        View.OnClickListener open = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Class<?> screen = v.getId() == R.id.bt_about ? AboutActivity.class
                        : v.getId() == R.id.bt_system_message ? SystemMessageActivity.class : AddShareDeviceActivity.class;
                startActivity(new Intent(MainActivity.this, screen));
            }
        };
        findViewById(R.id.bt_about).setOnClickListener(open);
        findViewById(R.id.bt_system_message).setOnClickListener(open);
        findViewById(R.id.bt_add_share_device).setOnClickListener(open);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showDevices();
    }

    private void showDevices() {
        List<String> names = new ArrayList<String>();
        for (Contact contact : FList.getInstance().list()) {
            names.add(contact.contactName + " (" + contact.contactId + ")");
        }
        lv_devices.setAdapter(new ArrayAdapter<String>(this, R.layout.list_device_item, R.id.tx_name, names));
        tx_no_device.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getActivityInfo_2() {
        return 2;
    }
}
