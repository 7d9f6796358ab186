package com.libhttp.entity;

import java.util.List;

/**
 * Stand-in for the account server's client library: the account's device records, deleted ones
 * included, with the device-list version.
 */
public class DeviceSyncResult extends OptionDeviceResult {
    private List<DeviceSync> DeviceList;

    public DeviceSyncResult(String error_code, String lastUpgradeFlag, List<DeviceSync> deviceList) {
        super(error_code, lastUpgradeFlag);
        DeviceList = deviceList;
    }

    public List<DeviceSync> getDeviceList() {
        return DeviceList;
    }
}
