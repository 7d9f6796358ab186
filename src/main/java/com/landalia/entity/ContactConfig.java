package com.landalia.entity;

import java.io.Serializable;

/**
 * A device's settings as it reported them, and what it supports.
 */
public class ContactConfig implements Serializable {
    private int account;
    private int[] deviceInfo;
    private int[] settings;
    private int supportWhiteLight;

    public ContactConfig() {
    }

    public ContactConfig(int account, int[] deviceInfo, int[] settings) {
        setNPCSetting(account, deviceInfo, settings);
    }

    public void setNPCSetting(int account, int[] deviceInfo, int[] settings) {
        this.account = account;
        this.deviceInfo = deviceInfo;
        this.settings = settings;
    }

    public void setSupportWhiteLight(int supportWhiteLight) {
        this.supportWhiteLight = supportWhiteLight;
    }
}
