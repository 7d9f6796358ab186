package com.landalia.entity;

/**
 * One entry of a device's white-light schedule: when (hour, minute), whether it turns the light
 * on (scheduleON not 0) and whether the entry is enabled (scheduleON_EN not 0).
 */
public class WhiteLightScheduleInfo {
    private int hour;
    private int min;
    private int scheduleON;
    private int scheduleON_EN;

    public int getHour() {
        return hour;
    }

    public int getMin() {
        return min;
    }

    public int getScheduleON() {
        return scheduleON;
    }

    public int getScheduleON_EN() {
        return scheduleON_EN;
    }
}
