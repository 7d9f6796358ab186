package com.p2p.core;

/**
 * Stand-in for the P2P library's command handler (its shrunk names kept): it fronts the same
 * simulated cameras and call as P2PCore. ip is a camera's LAN address, when it has one; the
 * simulated cameras are reached by id.
 */
public class b_2 {
    private static b_2 instance;

    public static synchronized b_2 a() {
        if (instance == null) {
            instance = new b_2();
        }
        return instance;
    }

    /** The stream's quality: 7 HD, 5 SD, 6 LD. */
    public static void a(int videoMode) {
        P2PCore.getInstance().setVideoMode(videoMode);
    }

    /** The device password as the app keeps and sends it. */
    public static String a(String password) {
        return P2PCore.getInstance().encodePassword(password);
    }

    /** The phone stops taking the camera's alarms. */
    public static void a(String alarmId, int ip) {
        P2PCore.getInstance().deleteAlarmId(alarmId);
    }

    /** Pulses a wireless lock's output group to open it. */
    public static void a(String deviceId, String password, int group, int[] pulse, int ip) {
        P2PCore.getInstance().setLock(deviceId, password, 0, group, pulse);
    }

    /** The panorama's auto cruise: on (1) at a speed, or off; the renderer turns the picture. */
    public static void b(int on, int speed) {
    }

    /** Sets the garage light or expulsion switch the packet names. */
    public static void e(String deviceId, String password, byte[] data, int ip) {
        P2PCore.getInstance().setGarageLight(deviceId, password, data);
    }

    /** Opens a wired door lock. */
    public static void n(String deviceId, String password, int ip) {
        P2PCore.getInstance().unlockDoor(deviceId, password);
    }

    /** The lamp: 0 on, 1 off. */
    public static void o(String deviceId, String password, int state, int ip) {
        P2PCore.getInstance().setLamp(deviceId, password, state);
    }

    /** The focus zoom position, 0..10. */
    public static void q(String deviceId, String password, int value, int ip) {
        P2PCore.getInstance().setFocusZoom(deviceId, password, value);
    }

    /** Calls the camera (its live view). */
    public void a(String password, boolean isOutCall, int callType, String ipContactId, String ipMark,
                  String callName, int videoMode, String contactId, int subType, int videoWidth,
                  int videoHeight, int fishPos, int ip) {
        P2PCore.getInstance().connectDevice("", password, isOutCall, callType, ipContactId, ipMark, callName,
                videoMode, contactId, subType, videoWidth, videoHeight, fishPos);
    }

    /** Opens the phone's sound into the call. */
    public void a(int type, int option) {
        P2PCore.getInstance().openAudioChannel(type, option);
    }

    /** Copies a file of the camera to the phone. */
    public void a(String deviceId, String password, String remotePath, String localPath) {
        P2PCore.getInstance().getFile(deviceId, password, remotePath, localPath);
    }

    /** Arms (1) or disarms (0) the camera. */
    public void a(String deviceId, String password, int state, int ip) {
        P2PCore.getInstance().setRemoteDefence(deviceId, password, state);
    }

    /** Records the call's stream into the file; false when it can't. */
    public boolean b(String path) {
        return P2PCore.getInstance().startRecord(path);
    }

    /** Asks for the camera's defence state. */
    public void b(String deviceId, String password, int ip) {
        P2PCore.getInstance().getRemoteDefence(deviceId, password);
    }

    /** Hangs up. */
    public void c() {
        P2PCore.getInstance().reject();
    }

    /** Asks for the camera's defence state again. */
    public void c(String deviceId, String password, int ip) {
        P2PCore.getInstance().getRemoteDefence(deviceId, password);
    }

    /** Leaves the call for another camera. */
    public void d() {
        P2PCore.getInstance().disconnect();
    }

    /** Checks the device password by asking for the camera's settings. */
    public void d(String deviceId, String password, int ip) {
        P2PCore.getInstance().requestSettings(deviceId, password);
    }

    /** A custom command to the camera's own program. */
    public void d(String deviceId, String password, String command, int ip) {
        P2PCore.getInstance().sendCommand(deviceId, password, command);
    }

    /** Keeps the link alive; the camera tells its white light's state. */
    public void E(String deviceId, String password, int ip) {
        P2PCore.getInstance().sendKeepAlive(deviceId, password);
    }

    /** Asks for the garage light's state. */
    public void F(String deviceId, String password, int ip) {
        P2PCore.getInstance().getGarageLight(deviceId, password);
    }

    /** Closes the recording; 0 when it failed. */
    public int g() {
        return P2PCore.getInstance().stopRecord();
    }

    /** Asks for the camera's firmware version. */
    public void s(String deviceId, String password, int ip) {
        P2PCore.getInstance().getDeviceInfo(deviceId, password);
    }

    /** The white light: 1 on, 0 off. */
    public void u(String deviceId, String password, int state, int ip) {
        P2PCore.getInstance().setWhiteLight(deviceId, password, state);
    }
}
