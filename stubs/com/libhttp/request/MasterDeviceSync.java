package com.libhttp.request;

import com.libhttp.entity.DeviceSync;

/**
 * Stand-in for the account server's client library: a master's bind request, the device record
 * and the guest password encrypted with the master's account.
 */
public class MasterDeviceSync {
    private final String guestKey;
    private final DeviceSync deviceSync;

    public MasterDeviceSync(String guestKey, DeviceSync deviceSync, int customId, String mac) {
        this.guestKey = guestKey;
        this.deviceSync = deviceSync;
    }

    public String getGuestKey() {
        return guestKey;
    }

    public DeviceSync getDeviceSync() {
        return deviceSync;
    }
}
