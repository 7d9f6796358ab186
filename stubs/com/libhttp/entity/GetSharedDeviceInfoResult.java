package com.libhttp.entity;

/**
 * Stand-in for the account server's client library: the device an invite code shares, with the
 * guest password encrypted for the calling account.
 */
public class GetSharedDeviceInfoResult extends HttpResult {
    private String GuestKey;
    private String DeviceID;
    private String Permission;
    private String DeviceRemarkName;

    public GetSharedDeviceInfoResult(String error_code) {
        super(error_code);
    }

    public GetSharedDeviceInfoResult(String guestKey, String deviceID, String permission, String deviceRemarkName) {
        super("0");
        GuestKey = guestKey;
        DeviceID = deviceID;
        Permission = permission;
        DeviceRemarkName = deviceRemarkName;
    }

    public String getGuestKey() {
        return GuestKey;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public String getPermission() {
        return Permission;
    }

    public String getDeviceRemarkName() {
        return DeviceRemarkName;
    }
}
