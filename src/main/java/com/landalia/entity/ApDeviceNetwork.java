package com.landalia.entity;

import com.p2p.core.P2PCore;

import java.io.Serializable;

/**
 * A camera being set up over its own Wi-Fi (AP): its id and hotspot, the home Wi-Fi it is to
 * join, and the passwords the app made for it (plain; the device forms are derived).
 */
public class ApDeviceNetwork implements Serializable {
    private final String deviceId;
    private final String apWifiName;
    private final String ssidName;
    private final String ssidPwd;
    private final int ssidType;
    private final String deviceUserPwd;
    private final String visitorUserPwd;

    public ApDeviceNetwork(String deviceId, String apWifiName, String ssidName, String ssidPwd, int ssidType,
                           String deviceUserPwd, String visitorUserPwd) {
        this.deviceId = deviceId;
        this.apWifiName = apWifiName;
        this.ssidName = ssidName;
        this.ssidPwd = ssidPwd;
        this.ssidType = ssidType;
        this.deviceUserPwd = deviceUserPwd;
        this.visitorUserPwd = visitorUserPwd;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getApWifiName() {
        return apWifiName;
    }

    public String getSsidName() {
        return ssidName;
    }

    public String getSsidPwd() {
        return ssidPwd;
    }

    public int getSsidType() {
        return ssidType;
    }

    public String getDeviceUserPwd() {
        return deviceUserPwd;
    }

    public String getVisitorUserPwd() {
        return visitorUserPwd;
    }

    /** The visitor password as the device takes it. */
    public String getVisitorPwd() {
        return visitorUserPwd == null ? null : P2PCore.getInstance().encodePassword(visitorUserPwd);
    }
}
