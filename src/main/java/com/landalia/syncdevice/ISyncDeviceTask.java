package com.landalia.syncdevice;

import com.landalia.listener.SyncDeviceListener;
import com.libhttp.entity.DeviceSync;

/**
 * Syncs the account's devices between this phone and the account server.
 */
public interface ISyncDeviceTask {
    void syncAllDevise();

    void syncAllDevise(SyncDeviceListener listener);

    void modifyDevice(DeviceSync deviceSync, SyncDeviceListener listener);
}
