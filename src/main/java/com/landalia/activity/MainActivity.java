package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.p2p.core.P2PCore;
import com.selrador.boqicamera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in account's devices; on opening it syncs them with the account server, shows them
 * again when the list changes, and asks the devices shown for their state (online, type and
 * model). A tapped device opens its live view; "add a device" sets a camera up over its own Wi-Fi.
 * Its row of buttons opens the app-wide screens: About, the system messages, adding a shared device.
 */
public class MainActivity extends BaseActivity {
    private ListView lv_devices;
    private TextView tx_no_device;
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showDevices();
        }
    };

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
        registerReceiver(refreshReceiver, new IntentFilter("com.selrador.boqicamera.refresh.contants"));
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
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showDevices();
    }

    private void showDevices() {
        List<String> names = new ArrayList<String>();
        List<String> ids = new ArrayList<String>();
        for (Contact contact : FList.getInstance().list()) {
            names.add(contact.contactName + " (" + contact.contactId + ")");
            ids.add(contact.contactId);
        }
        lv_devices.setAdapter(new ArrayAdapter<String>(this, R.layout.list_device_item, R.id.tx_name, names));
        tx_no_device.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
        if (!ids.isEmpty()) {
            P2PCore.getInstance().queryDeviceStatus(ids.toArray(new String[0]), 1);
        }
    }

    @Override
    public int getActivityInfo_2() {
        return 2;
    }
}
