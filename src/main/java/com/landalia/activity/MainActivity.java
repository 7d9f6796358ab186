/*
 * Redraws the account's devices from FList on each resume and on each refresh broadcast, and asks
 * P2PCore for the state of every device drawn. Each resume also starts a round of finding: known
 * local devices are updated, the hotspot search runs and, on Wi-Fi, a UDP listener hears cameras;
 * each pause stops the listener and drops the hotspot receiver, so findDevices and onPause must
 * stay paired. Taps on the three lists open live view, binding or hotspot set-up.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.landalia.data.Contact;
import com.landalia.entity.LocalDevice;
import com.landalia.global.FList;
import com.landalia.global.NpcCommon;
import com.landalia.syncdevice.SyncDeviceTaskImpl;
import com.landalia.utils.DeviceLocationUtil;
import com.landalia.utils.IntentUtils;
import com.landalia.utils.UDPHelper;
import com.landalia.utils.WifiUtils;
import com.p2p.core.P2PCore;
import com.selrador.boqicamera.R;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in account's devices; on opening it syncs them with the account server, shows them
 * again when the list changes, and asks the devices shown for their state (online, type and
 * model). A tapped device opens its live view; "add a device" sets a camera up over its own Wi-Fi.
 * Its row of buttons opens the app-wide screens: About, the system messages, adding a shared device.
 * While it shows, it also lists the devices the phone finds (see initFoundDevices).
 */
public class MainActivity extends BaseActivity {
    private ListView lv_devices;
    private TextView tx_no_device;
    /**
     * Any broadcast on the refresh action redraws the whole list from FList; it carries no data.
     */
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
                // Rows are built in FList order in showDevices, so the position indexes the same
                // list.
                Contact contact = FList.getInstance().list().get(position);
                Intent intent = new Intent();
                // IntentUtils puts the live-view screen for this contact into the intent;
                // connectType 0 marks this path, while the add button sends 1 and a tapped hotspot
                // 2.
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
        // Registered once for the screen's life and dropped in onDestroy, unlike the found-device
        // receiver, which follows resume and pause.
        registerReceiver(refreshReceiver, new IntentFilter("com.selrador.boqicamera.refresh.contants"));
        initEntries();
        SyncDeviceTaskImpl.build().with(getApplicationContext()).syncAllDevise();
        DeviceLocationUtil.getInstance().upLoadDeviceLocation();
        initFoundDevices();
    }

    private void initEntries() {
        View.OnClickListener open = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves three buttons: the About and system-message ids are checked,
                // and any other id, here only the share button, opens AddShareDeviceActivity.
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
        // Redrawn on every resume, so devices added or changed on other screens appear on coming
        // back.
        showDevices();
        findDevices();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters the receiver findDevices registered in onResume; the two must stay paired,
        // since Android throws when unregistering a receiver that is not registered.
        unregisterReceiver(apSearchEnd);
        // The UDP listener exists only when the phone was on Wi-Fi at resume, hence the null
        // check; nulling it lets the next resume start a fresh one.
        if (udpHelper != null) {
            udpHelper.StopListen();
            udpHelper = null;
        }
    }

    private void showDevices() {
        List<String> names = new ArrayList<String>();
        List<String> ids = new ArrayList<String>();
        // Each row reads "name (id)", e.g. "Garage (1234567)"; the ids, in the same order, go to
        // queryDeviceStatus in one call.
        for (Contact contact : FList.getInstance().list()) {
            names.add(contact.contactName + " (" + contact.contactId + ")");
            ids.add(contact.contactId);
        }
        lv_devices.setAdapter(new ArrayAdapter<String>(this, R.layout.list_device_item, R.id.tx_name, names));
        tx_no_device.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
        // With no devices the status query is skipped and only the empty-list text shows.
        if (!ids.isEmpty()) {
            P2PCore.getInstance().queryDeviceStatus(ids.toArray(new String[0]), 1);
        }
    }

    @Override
    public int getPageCode() {
        return 2;
    }

    // Devices the phone finds: cameras that announce themselves on its Wi-Fi (UDP port 9988, heard
    // while the phone is on a Wi-Fi) and that the account does not have, and cameras' hotspots
    // around. A tapped camera is bound (with its first password when it has none), a tapped
    // hotspot set up over it.
    private ListView lv_local_devices;
    private ListView lv_ap_devices;
    private UDPHelper udpHelper;

    /**
     * The UDP listener posts here; only messages with what 2 are taken, each carrying one
     * announced camera's fields in its data bundle.
     */
    private final Handler announced = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 2) {
                return;
            }
            Bundle data = msg.getData();
            LocalDevice device = new LocalDevice();
            device.contactId = data.getString("contactId");
            device.ip = data.getString("ip");
            device.type = data.getInt("type");
            device.subType = data.getInt("subType");
            device.customId = data.getInt("customId");
            device.mac = data.getString("mac");
            device.flag = data.getInt("flag");
            // Only when insertLocalDevice returns true is the list redrawn and the location upload
            // run again; a false return leaves both alone.
            if (FList.getInstance().insertLocalDevice(device)) {
                showFoundDevices();
                DeviceLocationUtil.getInstance().upLoadDeviceLocation();
            }
        }
    };

    /**
     * Fires when the hotspot search started in findDevices ends; the results are read back from
     * FList while redrawing.
     */
    private final BroadcastReceiver apSearchEnd = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showFoundDevices();
        }
    };

    private void initFoundDevices() {
        lv_local_devices = (ListView) findViewById(R.id.lv_local_devices);
        lv_ap_devices = (ListView) findViewById(R.id.lv_ap_devices);
        lv_local_devices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A found camera becomes an unsaved Contact named by its id, owned by the current
                // account number, with drop flag 1 and its type, subtype, custom id and MAC copied
                // over.
                LocalDevice device = FList.getInstance().getAllLocalDevice().get(position);
                Contact contact = new Contact();
                contact.contactId = device.contactId;
                contact.contactName = device.contactId;
                contact.activeUser = NpcCommon.mThreeNum;
                contact.contactType = device.type;
                contact.subType = device.subType;
                contact.setDropFlag(1);
                contact.setCustomId(device.customId);
                contact.setMac(device.mac);
                // An IP text that cannot be resolved leaves ipadressAddress unset; the raw
                // "ipAddress" extra still goes along.
                try {
                    contact.ipadressAddress = InetAddress.getByName(device.ip);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
                // isCreatePassword is true only for flag 0, the camera that has no password yet,
                // so its first one gets set.
                startActivity(new Intent(MainActivity.this, ConfigurationDeviceActivity.class).putExtra("contact", contact)
                        .putExtra("ipAddress", device.ip).putExtra("isCreatePassword", device.flag == 0));
            }
        });
        lv_ap_devices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hotspot rows follow getAp868DeviceList in the order showFoundDevices drew them;
                // the hotspot's name and id go to the Wi-Fi set-up with connectType 2.
                LocalDevice hotspot = FList.getInstance().getAp868DeviceList().get(position);
                startActivity(new Intent(MainActivity.this, ConfigureDeviceWiFiActivity.class).putExtra("connectType", 2)
                        .putExtra("apWifiName", hotspot.name).putExtra("apDeciceid", hotspot.contactId));
            }
        });
    }

    private void findDevices() {
        // Known local devices are refreshed and drawn first, so the lists show before the hotspot
        // search ends or any announcement arrives.
        FList.updateLocalDeviceWithLocalFriends();
        showFoundDevices();
        registerReceiver(apSearchEnd, new IntentFilter("com.selrador.boqicamera.AP_SEARCH_END"));
        FList.getInstance().searchApDevice();
        // Without Wi-Fi no listener is made and udpHelper stays null, which onPause checks.
        if (WifiUtils.isWifiConnected(this)) {
            udpHelper = new UDPHelper(this, 9988);
            udpHelper.setCallBack(announced);
            udpHelper.StartListen();
        }
    }

    private void showFoundDevices() {
        List<String> found = new ArrayList<String>();
        for (LocalDevice device : FList.getInstance().getAllLocalDevice()) {
            // Rows read "id (ip)"; each list's header shows only when that list has rows.
            found.add(device.contactId + " (" + device.ip + ")");
        }
        lv_local_devices.setAdapter(new ArrayAdapter<String>(this, R.layout.list_device_item, R.id.tx_name, found));
        findViewById(R.id.tx_local_devices).setVisibility(found.isEmpty() ? View.GONE : View.VISIBLE);
        List<String> hotspots = new ArrayList<String>();
        for (LocalDevice hotspot : FList.getInstance().getAp868DeviceList()) {
            hotspots.add(hotspot.name);
        }
        lv_ap_devices.setAdapter(new ArrayAdapter<String>(this, R.layout.list_device_item, R.id.tx_name, hotspots));
        findViewById(R.id.tx_ap_devices).setVisibility(hotspots.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
