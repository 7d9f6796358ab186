package com.libhttp.entity;

/**
 * Stand-in for the account server's client library: the reply to binding a device's master,
 * with the account's new device-list version.
 */
public class DeviceBindMasterResult extends HttpResult {
    private int LastUpgradeFlag;

    public DeviceBindMasterResult(String error_code, int lastUpgradeFlag) {
        super(error_code);
        LastUpgradeFlag = lastUpgradeFlag;
    }

    public int getLastUpgradeFlag() {
        return LastUpgradeFlag;
    }
}
