package com.landalia.entity;

import java.io.Serializable;

/**
 * A device's settings as it reported them, and what it supports: the app reads none of them
 * back, so none is kept.
 */
public class ContactConfig implements Serializable {

    public ContactConfig() {
    }

    public ContactConfig(int account, int[] deviceInfo, int[] settings) {
    }

    public void setNPCSetting(int account, int[] deviceInfo, int[] settings) {
    }

    public void setSupportWhiteLight(int supportWhiteLight) {
    }
}
