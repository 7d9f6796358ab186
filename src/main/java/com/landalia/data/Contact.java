package com.landalia.data;

import com.landalia.entity.ContactConfig;

import java.io.Serializable;

/**
 * A device of the logged-in account.
 */
public class Contact implements Serializable {
    public int id;
    public String activeUser;
    public String contactId;
    public String contactName;
    public String contactPassword;
    public String userPassword;
    public int contactType;
    public int subType;
    public int messageCount;
    /** 0 disarmed, 1 armed; 3 wrong password, 4 not reached, 5 no permission. */
    public int defenceState;
    /** The device's online state, as the device link reports it. */
    public int onLineState;
    public String cur_version;
    private String modifyTime;
    /** 1 kept, 0 deleted (as the device sync marks it). */
    private int dropFlag = 1;
    private int permission;
    private int defenceFlag;
    private ContactConfig contactConfig;

    /** The device's own id (not the address it is reached by on the local network). */
    public String getRealContactID() {
        return contactId;
    }

    /** The device password as the app sends it. */
    public String getPassword() {
        return contactPassword;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public int getDropFlag() {
        return dropFlag;
    }

    public void setDropFlag(int dropFlag) {
        this.dropFlag = dropFlag;
    }

    public int getPermission() {
        return permission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public void setDefenceFlag(int defenceFlag) {
        this.defenceFlag = defenceFlag;
    }

    public ContactConfig getContactConfig() {
        return contactConfig;
    }

    public void setContactConfig(ContactConfig contactConfig) {
        this.contactConfig = contactConfig;
    }

    /** How the device came to the account: 0 added by it, 2 shared to it by the owner (a visitor). */
    public int addType;

    public int getAddType() {
        return addType;
    }
}
