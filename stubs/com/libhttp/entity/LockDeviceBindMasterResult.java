package com.libhttp.entity;

/**
 * Stand-in for the account server's client library: the reply to locking a device for binding,
 * with the device's guest password (encrypted for the caller) if it has one.
 */
public class LockDeviceBindMasterResult extends HttpResult {
    private String GuestKey;

    public LockDeviceBindMasterResult(String error_code, String guestKey) {
        super(error_code);
        GuestKey = guestKey;
    }

    public String getGuestKey() {
        return GuestKey;
    }
}
