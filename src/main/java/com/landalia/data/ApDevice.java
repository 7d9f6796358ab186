package com.landalia.data;

/**
 * A camera that an account uses over its own Wi-Fi (AP), by the hotspot's name.
 */
public class ApDevice {
    public String activeUser;
    public String deviceId;
    public String apWifiName;

    public ApDevice(String activeUser, String deviceId, String apWifiName) {
        this.activeUser = activeUser;
        this.deviceId = deviceId;
        this.apWifiName = apWifiName;
    }
}
