package com.landalia.listener;

import com.libhttp.entity.DeviceSync;

import java.util.List;

/**
 * Hears how a device sync goes.
 */
public interface SyncDeviceListener {
    void onStart();

    void onError(String error_code, Throwable e);

    void onCompleted();

    void onSuccess(List<DeviceSync> deviceSyncs);
}
