package com.landalia.entity;

/**
 * A device found on the local network.
 */
public class LocalDevice {
    public String name;
    public String contactId;

    public String getContactId() {
        return contactId;
    }

    /** 1 once the device has its password. */
    public int flag;
}
