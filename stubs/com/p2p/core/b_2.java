package com.p2p.core;

/**
 * Stand-in for the P2P library's command handler (its shrunk name kept): it fronts the same
 * simulated cameras as P2PCore.
 */
public class b_2 {
    private static b_2 instance;

    public static synchronized b_2 a() {
        if (instance == null) {
            instance = new b_2();
        }
        return instance;
    }

    /** Arms (1) or disarms (0) the camera; ip is its LAN address, when it has one. */
    public void a(String deviceId, String password, int state, int ip) {
        P2PCore.getInstance().setRemoteDefence(deviceId, password, state);
    }
}
