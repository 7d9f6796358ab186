/*
 * Applies device records received from sync to the local contact list, and reports local devices
 * together with the stored upgrade flag. addDevices queues each record through modifyDevice onto a
 * shared five-thread pool. It then shuts the pool down and blocks until every queued record is
 * applied before notifying the listener. Each worker runs doModifyDevice, which skips unchanged
 * records and otherwise deletes, updates or inserts a contact, then posts to handler so a refresh
 * broadcast is sent.
 */
package com.landalia.syncdevice;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.listener.DeviceReadyListener;
import com.landalia.listener.SyncDeviceListener;
import com.landalia.utils.DeviceSyncSPUtils;
import com.landalia.utils.DevicesOptionUtils;
import com.libhttp.entity.DeviceSync;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 本地设备更新类，负责数据更新到本地
 */
public class LocalDeviceOptioner {
    private static LocalDeviceOptioner localDeviceOptioner;

    private LocalDeviceOptioner() {
    }

    public static LocalDeviceOptioner getInstance() {
        if (localDeviceOptioner == null) {
            localDeviceOptioner = new LocalDeviceOptioner();
        }
        return localDeviceOptioner;
    }

    public void readDevice(Context context, DeviceReadyListener listener) {
        int lastUpgradeFlag = DeviceSyncSPUtils.build().with(context).getLastUpgradeFlag();
        // A negative stored flag is reported as 0, so -1 becomes 0 while 7 stays 7.
        lastUpgradeFlag =  lastUpgradeFlag < 0 ? 0 : lastUpgradeFlag;

        listener.onSuccess(DevicesOptionUtils.castContacts2Devices(DataManager.findContactByActiveUserAll(context, NpcCommon.mThreeNum)),lastUpgradeFlag);
    }

    public void addDevices(List<DeviceSync> deviceSyncs, SyncDeviceListener listener) {
        for (DeviceSync deviceSync : deviceSyncs) {
            modifyDevice(deviceSync);
        }
        
        // shutdown() refuses new tasks but lets queued ones run; the listener hears once they
        // are written.
        ExecutorService pool = threadPool;
        // The pool is copied first because shutdown() nulls the field; when no record was queued,
        // pool is null and the listener is called at once.
        shutdown();
        try {
            if (pool != null) {
                // The maximum timeout waits until all queued records are applied; an interrupt
                // only prints the trace, and the listener is still called.
                pool.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        listener.onSuccess(deviceSyncs);
        listener.onCompleted();
    }

    private ExecutorService threadPool;

    public void modifyDevice(final DeviceSync deviceSync) {
        if (deviceSync != null) {
            // A new pool is made when none exists or the last one was shut down, so calls made
            // after addDevices finishes start a fresh pool.
            if (threadPool == null || threadPool.isShutdown()) {
                threadPool = Executors.newFixedThreadPool(5);
            }
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    doModifyDevice(deviceSync);
                }
            });

        }
    }

    /**
     * The message content is ignored; any message (from FList.delete, or after a record was
     * applied) triggers a contact list refresh broadcast.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intent intent = new Intent();
            intent.setAction("com.selrador.boqicamera.refresh.contants");
            MyApp.app.sendBroadcast(intent);
        }
    };

    private void doModifyDevice(DeviceSync deviceSync) {
        if (!TextUtils.isEmpty(NpcCommon.mThreeNum)) {
            List<Contact> contactList = DataManager.findContactByActiveUser(MyApp.app, NpcCommon.mThreeNum);
            if (contactList != null) {
                for (Contact contact : contactList) {
                    if (contact.getRealContactID().equals(deviceSync.getDeviceID())) {
                        DeviceSync device = DevicesOptionUtils.castContact2Device(contact);
                        // If a local contact with the same ID converts to a record that compares
                        // equal to the incoming one, there is nothing to change, so the record is
                        // dropped.
                        if (DevicesOptionUtils.compareDevice(device, deviceSync)) {
                            return;
                        }
                    }
                }
            }
            //在本地设备表中，搜索是否存在同步设备的设备
            Contact existingContact = FList.getInstance().isContact(deviceSync.getDeviceID());
            if (existingContact != null) {
                //存在，做删除或者修改
                if ("0".equals(deviceSync.getDropFlag())) {
                    List<Contact> contacts = FList.getInstance().list();
                    for (int i = 0; i < contacts.size(); i++) {
                        if (contacts.get(i).getRealContactID().equals(deviceSync.getDeviceID())) {
                            existingContact.setModifyTime(deviceSync.getModifyTime());
                            FList.getInstance().delete(existingContact, i, handler);
                            break;
                        }
                    }
                } else {
                    // Any other drop flag, including null, overwrites the contact's fields from
                    // the record and stores it.
                    DevicesOptionUtils.castDevice2Contact(existingContact, deviceSync);
                    FList.getInstance().update(existingContact);
                    handler.sendEmptyMessage(0);
                }
            } else {
                //在本地不存在该设备，新增
                Contact contact = new Contact();
                DevicesOptionUtils.castDevice2Contact(contact, deviceSync);
                //dropFlag 为 1 时才保存到本地
                if (contact.getDropFlag() == 1) {
                    FList.getInstance().insert(contact);
                    FList.updateLocalDeviceWithLocalFriends();
                    handler.sendEmptyMessage(0);
                }
            }
        }
        System.gc();
    }

    public void shutdown() {
        if (threadPool != null) {
            threadPool.shutdown();
            threadPool = null;
        }
    }
}
