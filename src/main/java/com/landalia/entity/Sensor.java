package com.landalia.entity;

/**
 * A sensor paired with a smart-home camera, from a 24-byte record of the sensor work-mode reply.
 * Bytes 0..3 name the sensor (byte 0 is its kind); a switch (kind 1) is one the app can turn on
 * and off. Its lamp state is 1 or 3 when on, 2 or 4 when off, 0 while a command is pending.
 */
public class Sensor {
    private static final byte KIND_SWITCH = 1;

    private final byte[] sensorData;
    private final byte kind;
    private byte lampState;

    /** The record is copied: the parser reads every record into one buffer. */
    public Sensor(int type, byte[] data, byte kind) {
        this.sensorData = data.clone();
        this.kind = kind;
    }

    public byte[] getSensorData() {
        return sensorData;
    }

    public boolean isControlSensor() {
        return kind == KIND_SWITCH;
    }

    public byte getLampState() {
        return lampState;
    }

    public void setLampState(byte lampState) {
        this.lampState = lampState;
    }
}
