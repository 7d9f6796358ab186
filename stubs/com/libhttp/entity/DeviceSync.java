package com.libhttp.entity;

/**
 * Stand-in for the account server's client library: one device record of an account as the
 * device sync sends and receives it (drop flag "1" present, "0" deleted).
 */
public class DeviceSync {
    private String DeviceID;
    private String RemarkName;
    private String SecretKey;
    private String DeviceInfoVersion;
    private String DropFlag;
    private String GroupID = "";
    private String ModifyTime;
    private String Permission;

    public DeviceSync() {
    }

    public DeviceSync(DeviceSync other) {
        DeviceID = other.DeviceID;
        RemarkName = other.RemarkName;
        SecretKey = other.SecretKey;
        DeviceInfoVersion = other.DeviceInfoVersion;
        DropFlag = other.DropFlag;
        GroupID = other.GroupID;
        ModifyTime = other.ModifyTime;
        Permission = other.Permission;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public String getRemarkName() {
        return RemarkName;
    }

    public void setRemarkName(String remarkName) {
        RemarkName = remarkName;
    }

    public String getSecretKey() {
        return SecretKey;
    }

    public void setSecretKey(String secretKey) {
        SecretKey = secretKey;
    }

    public String getDeviceInfoVersion() {
        return DeviceInfoVersion;
    }

    public void setDeviceInfoVersion(String deviceInfoVersion) {
        DeviceInfoVersion = deviceInfoVersion;
    }

    public String getDropFlag() {
        return DropFlag;
    }

    public void setDropFlag(String dropFlag) {
        DropFlag = dropFlag;
    }

    public String getGroupID() {
        return GroupID;
    }

    public String getModifyTime() {
        return ModifyTime;
    }

    public void setModifyTime(String modifyTime) {
        ModifyTime = modifyTime;
    }

    public String getPermission() {
        return Permission;
    }

    public void setPermission(String permission) {
        Permission = permission;
    }
}
