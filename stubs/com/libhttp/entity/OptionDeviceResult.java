package com.libhttp.entity;

/**
 * Stand-in for the account server's client library: the reply to a device add, modify or
 * delete, with the account's device-list version after it.
 */
public class OptionDeviceResult extends HttpResult {
    private String LastUpgradeFlag;

    public OptionDeviceResult(String error_code, String lastUpgradeFlag) {
        super(error_code);
        LastUpgradeFlag = lastUpgradeFlag;
    }

    public String getLastUpgradeFlag() {
        return LastUpgradeFlag;
    }
}
