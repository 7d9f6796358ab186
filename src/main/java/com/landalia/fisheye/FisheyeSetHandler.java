package com.landalia.fisheye;

import com.p2p.core.P2PCore;

/**
 * Sends a smart-home camera's commands through the device link, as packets {0, code, option, 0,
 * data...}; the camera answers with code + 1 (SettingListener.vRetFishEyeData).
 */
public class FisheyeSetHandler {
    private static FisheyeSetHandler handler;

    public static synchronized FisheyeSetHandler getInstance() {
        if (handler == null) {
            handler = new FisheyeSetHandler();
        }
        return handler;
    }

    /** Asks for the sensors paired with the camera (answer RET_GET_SENSOR_WORKMODE). */
    public void sGetSenSorWorkMode(String deviceId, String password) {
        send(deviceId, password, 11, 0, new byte[0]);
    }

    /** Asks for (command 1) or switches on (2) or off (3) the switch sensor named by the first 4
     * bytes of its data (answer RET_GET_LAMPSTATE). */
    public void sGetLampStatu(String deviceId, String password, byte command, byte[] sensorData) {
        send(deviceId, password, 50, command, sensorData);
    }

    /** Mutes the camera's alarm (answer RET_KEEP_CLIENT). */
    public void sKeepClientCmd(String deviceId, String password) {
        send(deviceId, password, 52, 0, new byte[0]);
    }

    private void send(String deviceId, String password, int code, int option, byte[] data) {
        byte[] packet = new byte[4 + Math.min(data.length, 4)];
        packet[1] = (byte) code;
        packet[2] = (byte) option;
        System.arraycopy(data, 0, packet, 4, packet.length - 4);
        P2PCore.getInstance().sendFishEyeData(deviceId, password, packet);
    }
}
