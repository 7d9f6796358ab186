package com.landalia.data;

/**
 * An alarm a device raised, kept in the alarm_record table.
 */
public class AlarmRecord {
    public String alarmTime;
    public String deviceId;
    public int alarmType;
    public String activeUser;
    public int group;
    public int item;
}
