package com.landalia.entity;

/**
 * One visitor permission: its bit in the device's visitor index, its name and its state (1 on,
 * 0 off, -1 not known yet).
 */
public class PermissionItem {
    private int peimissionIndex;
    private int switchState;
    private String peimissionName;

    public PermissionItem(int peimissionIndex, int switchState, String peimissionName) {
        this.peimissionIndex = peimissionIndex;
        this.switchState = switchState;
        this.peimissionName = peimissionName;
    }

    public int getPeimissionIndex() {
        return peimissionIndex;
    }

    public int getSwitchState() {
        return switchState;
    }

    public void setSwitchState(int switchState) {
        this.switchState = switchState;
    }

    public String getPeimissionName() {
        return peimissionName;
    }
}
