package com.landalia.entity;

import java.io.Serializable;

/**
 * An alarm from a device, handed to the live view while it shows another device.
 */
public class AlarmMessage implements Serializable {
    private String alarmId;
    private int alarmType;
    private int mainType;
    private int subType;
    private boolean supportDelete;

    public AlarmMessage(String alarmId, int alarmType) {
        this.alarmId = alarmId;
        this.alarmType = alarmType;
    }

    /** The id of the device that raised the alarm. */
    public String getAlarmId() {
        return alarmId;
    }

    public int getAlarmType() {
        return alarmType;
    }

    /** The device's main type (a contactType). */
    public int getMainType() {
        return mainType;
    }

    public int getSubType() {
        return subType;
    }

    /** Whether the alarm binding can be removed from the alarm dialog. */
    public boolean isSupportDelete() {
        return supportDelete;
    }
}
