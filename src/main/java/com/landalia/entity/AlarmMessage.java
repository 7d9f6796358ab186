package com.landalia.entity;

import java.io.Serializable;

/**
 * An alarm handed to the screen that is watching another device.
 */
public class AlarmMessage implements Serializable {
    private String alarmId;
    private int alarmType;

    public AlarmMessage(String alarmId, int alarmType) {
        this.alarmId = alarmId;
        this.alarmType = alarmType;
    }
}
