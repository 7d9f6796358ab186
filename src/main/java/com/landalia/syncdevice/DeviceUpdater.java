/*
 * Chains asynchronous steps. The phone's device records are read first, then the server's list is
 * fetched, and the two are compared only inside that reply. The listener hears onStart at once.
 * For a full sync it then hears onError, or onCompleted directly when nothing comes down, or
 * whatever LocalDeviceOptioner.addDevices reports. The single-device path sends one record and
 * reports success and completion together.
 */
package com.landalia.syncdevice;

import android.content.Context;

import com.landalia.global.FList;
import com.landalia.listener.DeviceReadyListener;
import com.landalia.listener.SyncDeviceListener;
import com.landalia.utils.DevicesOptionUtils;
import com.libhttp.entity.DeviceSync;
import com.libhttp.entity.DeviceSyncResult;
import com.libhttp.entity.OptionDeviceResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.network.P2PAccountService;

import java.util.Collections;
import java.util.List;

/**
 * Runs a device sync: this phone's devices that the server lacks go up to it, and the server's
 * records that differ from this phone's (added, renamed or deleted elsewhere) come down into
 * FList.
 */
public class DeviceUpdater {
    private final Context context;

    public DeviceUpdater(Context context) {
        this.context = context;
    }

    public void start(final SyncDeviceListener listener) {
        listener.onStart();
        LocalDeviceOptioner.getInstance().readDevice(context, new DeviceReadyListener() {
            @Override
            public void onSuccess(final List<DeviceSync> localDevices, int lastUpgradeFlag) {
                P2PAccountService.getInstance().getDeviceList(new SubscriberListener<DeviceSyncResult>() {
                    @Override
                    public void onNext(DeviceSyncResult result) {
                        // Any error code other than "0" ends the sync before the flag is saved or
                        // any device is moved.
                        if (!"0".equals(result.getError_code())) {
                            listener.onError(result.getError_code(), null);
                            return;
                        }
                        NetDeviceOptioner.getInstance().saveFlag(result);
                        List<DeviceSync> netDevices = result.getDeviceList();
                        List<DeviceSync> toNet = DevicesOptionUtils.getLocalDeviceAndNetNo(localDevices, netDevices);
                        if (toNet != null) {
                            for (DeviceSync deviceSync : toNet) {
                                // Each device the server lacks is uploaded from FList's record of
                                // it, found by id.
                                NetDeviceOptioner.getInstance().addDevice(FList.getInstance().isContact(deviceSync.getDeviceID()));
                            }
                        }
                        // Server records that differ from the phone's are written to the phone. A
                        // null or empty result ends the sync at once.
                        List<DeviceSync> toLocal = DevicesOptionUtils.filtDifferent(true, netDevices, localDevices);
                        if (DevicesOptionUtils.isNotNullList(toLocal)) {
                            LocalDeviceOptioner.getInstance().addDevices(toLocal, listener);
                        } else {
                            listener.onCompleted();
                        }
                    }

                    @Override
                    public void onError(String error_code, Throwable e) {
                        listener.onError(error_code, e);
                    }
                });
            }
        });
    }

    /** Sends one device's record to the server. */
    public void startSyncToNetById(final DeviceSync deviceSync, final SyncDeviceListener listener) {
        listener.onStart();
        P2PAccountService.getInstance().modifyDevice(deviceSync, new SubscriberListener<OptionDeviceResult>() {
            @Override
            public void onNext(OptionDeviceResult result) {
                // The flag is saved whatever the error code. The full sync, by contrast, saves it
                // only on code "0".
                NetDeviceOptioner.getInstance().saveFlag(result);
                if ("0".equals(result.getError_code())) {
                    // Success hands back the record that was sent, as a one-item list, and
                    // completion follows.
                    listener.onSuccess(Collections.singletonList(deviceSync));
                    listener.onCompleted();
                } else {
                    listener.onError(result.getError_code(), null);
                }
            }

            @Override
            public void onError(String error_code, Throwable e) {
                listener.onError(error_code, e);
            }
        });
    }
}
