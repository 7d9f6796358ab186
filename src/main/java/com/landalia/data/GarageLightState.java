package com.landalia.data;

import com.p2p.core.common.ByteUtils;

/**
 * The garage light and expulsion (deterrent) switches of a camera, and their packets.
 * Every packet has a 4-byte header whose byte 2 is the option: 1 = state report, 0 = set
 * (and the device's set result). After the header come little-endian ints:
 * - state report: one state per switch type, at 4 + type * 4;
 * - set and set result: the switch type at 4, its new state at 8.
 * Switch types: 0 light, 2 expulsion. State 1 is on, 0 off.
 */
public class GarageLightState {
    private static final int TYPE_LIGHT = 0;
    private static final int TYPE_EXPULSION = 2;

    private int lightState;
    private int expulsionState;

    /** Reads a state report; a switch the report is too short for stays off. */
    public GarageLightState(byte[] data) {
        lightState = readState(data, TYPE_LIGHT);
        expulsionState = readState(data, TYPE_EXPULSION);
    }

    private static int readState(byte[] data, int type) {
        int offset = 4 + type * 4;
        return data.length >= offset + 4 ? ByteUtils.bytesToInt(data, offset) : 0;
    }

    /** Applies the device's set result: the switch it names takes its new state. */
    public void retSetResult(byte[] data) {
        if (data.length < 12) {
            return;
        }
        int type = ByteUtils.bytesToInt(data, 4);
        int state = ByteUtils.bytesToInt(data, 8);
        if (type == TYPE_LIGHT) {
            lightState = state;
        } else if (type == TYPE_EXPULSION) {
            expulsionState = state;
        }
    }

    public static byte[] getSetLightStateData(int state) {
        return getSetData(TYPE_LIGHT, state);
    }

    public static byte[] getSetExpulsionStateData(int state) {
        return getSetData(TYPE_EXPULSION, state);
    }

    private static byte[] getSetData(int type, int state) {
        byte[] data = new byte[12];
        System.arraycopy(ByteUtils.longToBytes(type), 0, data, 4, 4);
        System.arraycopy(ByteUtils.longToBytes(state), 0, data, 8, 4);
        return data;
    }

    public int getLightState() {
        return lightState;
    }

    public void setLightState(int lightState) {
        this.lightState = lightState;
    }

    public int getExpulsionState() {
        return expulsionState;
    }

    public void setExpulsionState(int expulsionState) {
        this.expulsionState = expulsionState;
    }
}
