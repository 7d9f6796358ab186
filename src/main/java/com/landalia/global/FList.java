package com.landalia.global;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.entity.ContactConfig;
import com.landalia.entity.LocalDevice;
import com.landalia.utils.ApUtils;
import com.landalia.utils.WifiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The logged-in account's devices, in memory and kept through DataManager, and the devices found
 * on the local network that are not among them. The device sync changes the list from its pool
 * threads while screens read it, so the list is copied on each change.
 */
public class FList {
    private static FList manager;
    private final String activeUser;
    private final List<Contact> lists;
    private final List<LocalDevice> localDevices = new CopyOnWriteArrayList<LocalDevice>();

    private FList(String activeUser) {
        this.activeUser = activeUser;
        this.lists = new CopyOnWriteArrayList<Contact>(DataManager.findContactByActiveUser(MyApp.app, activeUser));
    }

    /** The list of the account in NpcCommon.mThreeNum, read again when the account changes. */
    public static synchronized FList getInstance() {
        if (manager == null || !manager.activeUser.equals(NpcCommon.mThreeNum)) {
            manager = new FList(NpcCommon.mThreeNum);
        }
        return manager;
    }

    public List<Contact> list() {
        return lists;
    }

    public int size() {
        return lists.size();
    }

    public Contact isContact(String contactId) {
        for (Contact contact : lists) {
            if (contact.contactId.equals(contactId)) {
                return contact;
            }
        }
        return null;
    }

    public void insert(Contact contact) {
        contact.activeUser = activeUser;
        DataManager.insertContact(MyApp.app, contact);
        lists.add(contact);
    }

    /** Keeps the device's new data, also when handed a copy of the listed one (a screen's). */
    public void update(Contact contact) {
        contact.activeUser = activeUser;
        DataManager.updateContact(MyApp.app, contact);
        for (int i = 0; i < lists.size(); i++) {
            if (lists.get(i).contactId.equals(contact.contactId)) {
                lists.set(i, contact);
            }
        }
    }

    /** Removes the device here and in the database, then messages handler. */
    public void delete(Contact contact, int index, Handler handler) {
        lists.remove(index);
        DataManager.deleteContactByActiveUserAndContactId(MyApp.app, activeUser, contact.contactId);
        handler.sendEmptyMessage(0);
    }

    public void setDefenceState(String contactId, int state) {
        Contact contact = isContact(contactId);
        if (contact != null) {
            contact.defenceState = state;
        }
    }

    /** The firmware version the device reported when asked for an update. */
    public void setUpdate(String contactId, int result, String curVersion, String upgVersion) {
        Contact contact = isContact(contactId);
        if (contact != null) {
            contact.cur_version = curVersion;
        }
    }

    /** The type of the first count devices named (the list keeps no online state). */
    public void frushContact(int count, String[] contactIds, int[] types, int[] status) {
        for (int i = 0; i < count; i++) {
            Contact contact = isContact(contactIds[i]);
            if (contact != null) {
                contact.contactType = types[i];
            }
        }
    }

    /** The online state of the devices named (index numbers the report): the list keeps none. */
    public void frushContact(int index, String[] contactIds, int[] status, int[] quality, int[] faceId,
                             int[] version, int[] upgradeChanel, byte friends, long[] enableDefence) {
    }

    public void setDeviceType(String contactId, int mainType, int subType) {
        Contact contact = isContact(contactId);
        if (contact != null) {
            contact.contactType = mainType;
            contact.subType = subType;
        }
    }

    public void modifyDevicePermision(String contactId, int permission) {
        Contact contact = isContact(contactId);
        if (contact != null) {
            contact.setPermission(permission);
            update(contact);
        }
    }

    /** A device on the local network that took its id is no longer listed as found there. */
    public void updateLocalDeviceId(String contactId, boolean isUpdated) {
        if (isUpdated) {
            removeDevice(localDevices, contactId);
        }
    }

    /** Takes the devices of this id off the list. */
    private static void removeDevice(List<LocalDevice> devices, String contactId) {
        for (int i = devices.size() - 1; i >= 0; i--) {
            if (devices.get(i).contactId.equals(contactId)) {
                devices.remove(i);
            }
        }
    }

    /** Devices found on the local network that are now among the account's are no longer listed
     * as found there. */
    public static void updateLocalDeviceWithLocalFriends() {
        FList flist = getInstance();
        for (int i = flist.localDevices.size() - 1; i >= 0; i--) {
            if (flist.isContact(flist.localDevices.get(i).contactId) != null) {
                flist.localDevices.remove(i);
            }
        }
    }

    public ContactConfig isContactWithConfig(String contactId) {
        Contact contact = isContact(contactId);
        return contact == null ? null : contact.getContactConfig();
    }

    /** Whether the phone is on the device's own Wi-Fi (its AP, named GW_AP_id or GW_IPC_id). */
    public boolean isApMode(String contactId) {
        String ssid = WifiUtils.getInstance().getConnectWifiName();
        return ApUtils.isApWifi(ssid) && ApUtils.wifiNameSubToContactID(ssid).equals(contactId);
    }

    /** Lists a device that announced itself on the local network, unless the account has it or
     * it is listed already; true when it is new. */
    public boolean insertLocalDevice(LocalDevice device) {
        if (isContact(device.contactId) != null) {
            return false;
        }
        for (LocalDevice listed : localDevices) {
            if (listed.contactId.equals(device.contactId)) {
                return false;
            }
        }
        localDevices.add(device);
        return true;
    }

    /** The devices found on the local network that the account does not have. */
    public List<LocalDevice> getAllLocalDevice() {
        return new ArrayList<LocalDevice>(localDevices);
    }

    // Device setup: the cameras whose own Wi-Fi (AP) the phone sees.
    private final List<LocalDevice> apDevices = new ArrayList<LocalDevice>();

    /** Reads the Wi-Fi networks around for cameras' hotspots on the main thread, as a scan's
     * result comes (none before the phone's first scan), then tells AP_SEARCH_END. */
    public void searchApDevice() {
        new Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WifiManager wifi = (WifiManager) MyApp.app.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                wifi.startScan();
                apDevices.clear();
                List<android.net.wifi.ScanResult> results = wifi.getScanResults();
                for (android.net.wifi.ScanResult result : results == null ? new ArrayList<android.net.wifi.ScanResult>() : results) {
                    if (ApUtils.isApWifi(result.SSID)) {
                        LocalDevice device = new LocalDevice();
                        device.name = result.SSID;
                        device.contactId = ApUtils.wifiNameSubToContactID(result.SSID);
                        apDevices.add(device);
                    }
                }
                MyApp.app.sendBroadcast(new android.content.Intent("com.selrador.boqicamera.AP_SEARCH_END"));
            }
        });
    }

    /** The hotspots of the cameras that are set up over their AP (named GW_AP_id). */
    public List<LocalDevice> getAp868DeviceList() {
        return ApUtils.getApDeviceListByType(apDevices, ApUtils.AP_868);
    }

    public int getAp868DeviceListSize() {
        return getAp868DeviceList().size();
    }

    /** A camera that joined the network is no longer listed by its hotspot. */
    public void deleteApDevice(String deviceId) {
        removeDevice(apDevices, deviceId);
    }

    public void updateLocalDeviceFlag(String contactId, int flag) {
        for (LocalDevice device : localDevices) {
            if (contactId.equals(device.contactId)) {
                device.flag = flag;
            }
        }
    }
}
