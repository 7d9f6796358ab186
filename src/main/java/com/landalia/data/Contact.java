package com.landalia.data;

import com.landalia.entity.ContactConfig;
import com.landalia.utils.Utils;
import com.p2p.core.common.ByteUtils;

import java.io.Serializable;
import java.net.InetAddress;

/**
 * A device of the logged-in account.
 *
 * Its permission bits: 0 permission management is on (the device was bound to an account), 1 the
 * account is its owner (else a visitor it was shared with), 3 turn the camera, 4 talk, 6 alarms
 * and defence, 7 open the door, 8 receive its push messages. Its add type follows: 0 added with
 * its password, 1 bound by its owner, 2 shared with a visitor.
 */
public class Contact implements Serializable {
    /** Camera models (sub types) with their own functions: the smart-home camera that pairs
     * sensors, and the garage camera with a garage light (function 8). */
    public static final int SUBTYPE_SMART_HOME = 40;
    public static final int SUBTYPE_GARAGE = 41;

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
    public String cur_version;
    /** Its address on the local network, when it is reached there (null otherwise). */
    public InetAddress ipadressAddress;
    /** 1 when reached through its own Wi-Fi (AP mode). */
    public int mode;
    /** The stream's size and the fisheye lens's position, as the call hands them on. */
    public int videow;
    public int videoh;
    public int fishPos;
    private String modifyTime;
    /** 1 kept, 0 deleted (as the device sync marks it). */
    private int dropFlag = 1;
    private int permission;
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

    /** The device's defence power state: the app keeps none. */
    public void setDefenceFlag(int defenceFlag) {
    }

    public ContactConfig getContactConfig() {
        return contactConfig;
    }

    public void setContactConfig(ContactConfig contactConfig) {
        this.contactConfig = contactConfig;
    }

    public int getSubType() {
        return subType;
    }

    /** The id it is reached by: on the local network the last byte of its address, else its own. */
    public String getIpContactId() {
        return ipadressAddress == null ? contactId : String.valueOf(ipadressAddress.getAddress()[3] & 0xFF);
    }

    /** Its address on the local network as text, "" when it has none. */
    public String getIpMark() {
        return ipadressAddress == null ? "" : ipadressAddress.getHostAddress();
    }

    /** Its address on the local network as the device link takes it, 0 when it has none. */
    public int getDeviceIp() {
        return Utils.ipToIntValue(ipadressAddress);
    }

    public boolean hasPermission(int index) {
        return (permission >> index & 1) == 1;
    }

    public boolean isStartPermissionManage() {
        return hasPermission(0);
    }

    public int getAddType() {
        return !isStartPermissionManage() ? 0 : hasPermission(1) ? 1 : 2;
    }

    public boolean isPanorama() {
        return ByteUtils.isPanoramaType(subType);
    }

    public boolean is180Panorama() {
        return ByteUtils.isWideAngle(subType);
    }

    public boolean is360Panorama() {
        return subType == ByteUtils.SUBTYPE_PANORAMA_360;
    }

    public boolean isSmartHomeContatct() {
        return subType == SUBTYPE_SMART_HOME;
    }

    /** Whether its model has the function (8: a garage light). */
    public boolean isSupportFunction(int function) {
        return function == 8 && subType == SUBTYPE_GARAGE;
    }

    /** The panorama's cut ratio in percent, as its camera reports it (0 while unknown). */
    private int cutRatio;

    public int getCutRatio() {
        return cutRatio;
    }

    public void setCutRatio(int cutRatio) {
        this.cutRatio = cutRatio;
    }

    public String getContactId() {
        return getRealContactID();
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    /** Whether it can be watched with the password kept: none is kept ("0") once its owner took
     * a visitor's password away. */
    public boolean isCanMonitor() {
        return contactPassword != null && !contactPassword.isEmpty() && !"0".equals(contactPassword);
    }

    /** The maker's customer number and the network card's address, as the device tells them. */
    private int customId;
    private String mac;

    public int getCustomId() {
        return customId;
    }

    public void setCustomId(int customId) {
        this.customId = customId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
