/*
 * Presents device sync as a shared singleton that delegates to a DeviceUpdater. with(context) must
 * run before any sync method, because it builds the updater those methods call. Both syncAllDevise
 * overloads start a full sync, the no-argument one with a listener that ignores every callback.
 * modifyDevice pushes one record to the server by ID.
 */
package com.landalia.syncdevice;

import android.content.Context;
import android.content.Intent;

import com.landalia.data.Contact;
import com.landalia.global.MyApp;
import com.landalia.listener.SyncDeviceListener;
import com.libhttp.entity.DeviceSync;

import java.util.List;

public class SyncDeviceTaskImpl implements ISyncDeviceTask {
    private static final String TAG = "SyncDeviceTaskImpl";
    private Context context;
    private DeviceUpdater deviceUpdater;
    private static SyncDeviceTaskImpl syncDeviseTaskImpl;

    private SyncDeviceTaskImpl() {

    }

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static SyncDeviceTaskImpl build() {
        if (syncDeviseTaskImpl == null) {
            syncDeviseTaskImpl = new SyncDeviceTaskImpl();
        }
        return syncDeviseTaskImpl;
    }

    /**
     * Each call replaces the stored context and builds a new DeviceUpdater, then returns the
     * shared instance so calls can be chained.
     */
    public SyncDeviceTaskImpl with(Context context) {
        this.context = context;
        deviceUpdater = new DeviceUpdater(context);
        return syncDeviseTaskImpl;
    }

    @Override
    public void syncAllDevise() {
        deviceUpdater.start(new SyncDeviceListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(String error_code, Throwable e) {
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onSuccess(List<DeviceSync> deviceSyncs) {
            }
        });
    }

    /**
     * Sends three broadcasts in turn, and the first two carry the contact under the extra
     * "contact" key.
     */
    private void sendSuccessBroadcast(Contact contact) {
        Intent intentRefresh = new Intent();
        intentRefresh.setAction("com.selrador.boqicamera.refresh.contants");
        intentRefresh.putExtra("contact", contact);
        MyApp.app.sendBroadcast(intentRefresh);

        Intent intent = new Intent();
        intent.setAction("com.selrador.boqicamera.ADD_CONTACT_SUCCESS");
        intent.putExtra("contact", contact);
        MyApp.app.sendBroadcast(intent);

        Intent intent_send_motifactionSuccess = new Intent("com.selrador.boqicamera.ACTION_REFRESH_NEARLY_TELL");
        MyApp.app.sendBroadcast(intent_send_motifactionSuccess);
    }

    @Override
    public void syncAllDevise(SyncDeviceListener listener) {
        deviceUpdater.start(listener);
    }

    @Override
    public void modifyDevice(DeviceSync deviceSync, SyncDeviceListener listener) {
        deviceUpdater.startSyncToNetById(deviceSync, listener);
    }
}
