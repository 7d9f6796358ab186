package com.landalia.entity;

/**
 * A device found on the local network (as it announced itself there), or a camera's hotspot.
 */
public class LocalDevice {
    public String name;
    public String contactId;
    public String ip;
    public int type;
    public int subType;
    public int customId;
    public String mac;

    public String getContactId() {
        return contactId;
    }

    /** 1 once the device has its password, 0 while it awaits its first. */
    public int flag;
}
