package com.landalia.listener;

import com.libhttp.entity.DeviceSync;

import java.util.List;

/**
 * Receives this phone's device records and the device-list version it last had from the server.
 */
public interface DeviceReadyListener {
    void onSuccess(List<DeviceSync> devices, int lastUpgradeFlag);
}
