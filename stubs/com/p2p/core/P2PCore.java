package com.p2p.core;

import android.os.Handler;
import android.os.Looper;

import com.p2p.core.cache.FileIndex;
import com.p2p.core.callback.P2PCallback;
import com.p2p.core.callback.SettingCallback;
import com.p2p.core.common.ByteUtils;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the P2P library's native side and the cameras it reaches: one simulated camera
 * per device id, its state in memory. Each command is answered on the main thread through the
 * registered SettingCallback (ACK codes: 9997 done, 9998 camera not reached, answered after the
 * library's timeout, 9999 wrong password, 9996 no permission) and a call through the registered
 * call listener. b_2 fronts the same cameras.
 */
public class P2PCore {
    static final int OK = 9997;
    static final int NOT_REACHED = 9998;
    static final int WRONG_PASSWORD = 9999;
    static final int NO_PERMISSION = 9996;
    static final long TIMEOUT = 5000;
    /** The visitor permissions a camera supports (bits of the visitor index's flags). */
    static final long VISITOR_PERMISSIONS = 0x7F;

    /** A camera on the network: its passwords (as the app sends them) and its settings. */
    public static class Camera {
        public final String deviceId;
        public String password;
        public String visitorPassword;
        /** Armed 1, disarmed 0. */
        public int defence;
        /** Visitor number -> permission bits. */
        final Map<Integer, Long> visitors = new LinkedHashMap<Integer, Long>();

        Camera(String deviceId, String password) {
            this.deviceId = deviceId;
            this.password = password;
        }

        /** Someone presses the camera's call button: it sends its call command. */
        public void ring() {
            final byte[] cmd = "anerfa:call".getBytes(StandardCharsets.UTF_8);
            getInstance().reply(0, new Runnable() {
                @Override
                public void run() {
                    getInstance().settingListener.vRetCustomCmd(toInt(deviceId), 0, cmd);
                }
            });
        }
    }

    private static P2PCore instance;
    private final Map<String, Camera> cameras = new HashMap<String, Camera>();
    private P2PCallback callListener;
    private SettingCallback settingListener;
    private Handler handler;
    private int msgId;

    public static synchronized P2PCore getInstance() {
        if (instance == null) {
            instance = new P2PCore();
        }
        return instance;
    }

    /** The app hands over its two listeners at start. */
    public void p2pInit(P2PCallback callListener, SettingCallback settingListener) {
        this.callListener = callListener;
        this.settingListener = settingListener;
        handler = new Handler(Looper.getMainLooper());
    }

    /** Puts a camera with this device password (as typed) on the network, in its first state. */
    public synchronized Camera addCamera(String deviceId, String password) {
        Camera camera = new Camera(deviceId, encodePassword(password));
        cameras.put(deviceId, camera);
        return camera;
    }

    /** The owner's password passes every command, a visitor's only those open to visitors. */
    synchronized int check(String deviceId, String password, boolean ownerOnly) {
        Camera camera = cameras.get(deviceId);
        if (camera == null) {
            return NOT_REACHED;
        } else if (camera.password.equals(password)) {
            return OK;
        } else if (camera.visitorPassword != null && camera.visitorPassword.equals(password)) {
            return ownerOnly ? NO_PERMISSION : OK;
        }
        return WRONG_PASSWORD;
    }

    void reply(int result, Runnable answer) {
        handler.postDelayed(answer, result == NOT_REACHED ? TIMEOUT : 0);
    }

    static int toInt(String deviceId) {
        try {
            return Integer.parseInt(deviceId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Links to the camera again; it reports its defence state. */
    public void connect(String deviceId, String password) {
        getRemoteDefence(deviceId, password);
    }

    /** Checks the device password by asking for the camera's settings. */
    public void requestSettings(final String deviceId, String password) {
        final int result = check(deviceId, password, true);
        reply(result, new Runnable() {
            @Override
            public void run() {
                settingListener.ACK_vRetCheckDevicePassword(toInt(deviceId), result, deviceId);
            }
        });
    }

    public void getRemoteDefence(final String deviceId, String password) {
        final int result = check(deviceId, password, true);
        final int id = ++msgId;
        reply(result, new Runnable() {
            @Override
            public void run() {
                settingListener.ACK_vRetGetDefenceStates(deviceId, id, result);
                if (result == OK) {
                    settingListener.vRetGetRemoteDefenceResult(deviceId, cameras.get(deviceId).defence);
                }
            }
        });
    }

    void setRemoteDefence(final String deviceId, String password, int state) {
        final int result = check(deviceId, password, true);
        final int id = ++msgId;
        if (result == OK) {
            cameras.get(deviceId).defence = state;
        }
        reply(result, new Runnable() {
            @Override
            public void run() {
                settingListener.ACK_vRetSetRemoteDefence(deviceId, id, result);
                if (result == OK) {
                    settingListener.vRetSetRemoteDefenceResult(deviceId, 0);
                }
            }
        });
    }

    /** The camera's visitor index, with an entry for a visitor it has not met yet. */
    public void getVisitorAuthority(final String deviceId, String password, String guestId) {
        final int result = check(deviceId, password, true);
        if (result == OK) {
            Map<Integer, Long> visitors = cameras.get(deviceId).visitors;
            if (!visitors.containsKey(toInt(guestId))) {
                visitors.put(toInt(guestId), 0L);
            }
        }
        reply(result, new Runnable() {
            @Override
            public void run() {
                settingListener.ACK_vRetGetVisitorAuthority(deviceId, result);
                if (result == OK) {
                    settingListener.vRetGetVisitorAuthority(deviceId, visitorIndex(cameras.get(deviceId)));
                }
            }
        });
    }

    /** Sets one visitor's permissions from the index entry (visitor number, permission bits). */
    public void setVisitorAuthority(final String deviceId, String password, FileIndex.IndexEntry entry) {
        final int result = check(deviceId, password, true);
        if (result == OK) {
            byte[] data = entry.getData();
            cameras.get(deviceId).visitors.put(ByteUtils.bytesToInt(data, 0), ByteUtils.bytesToLong(data, 4));
        }
        reply(result, new Runnable() {
            @Override
            public void run() {
                settingListener.ACK_vRetSetVisitorAuthority(deviceId, result);
                if (result == OK) {
                    settingListener.vRetSetVisitorAuthority(deviceId, visitorIndex(cameras.get(deviceId)));
                }
            }
        });
    }

    /** Header of 20 bytes (version at 3, entry count at 5, supported permissions at 12), then
     * 12 bytes per visitor: its number and its permission bits. */
    static byte[] visitorIndex(Camera camera) {
        byte[] index = new byte[20 + 12 * camera.visitors.size()];
        index[5] = (byte) camera.visitors.size();
        System.arraycopy(ByteUtils.longToBytes(VISITOR_PERMISSIONS), 0, index, 12, 8);
        int offset = 20;
        for (Map.Entry<Integer, Long> visitor : camera.visitors.entrySet()) {
            System.arraycopy(ByteUtils.longToBytes(visitor.getKey()), 0, index, offset, 4);
            System.arraycopy(ByteUtils.longToBytes(visitor.getValue()), 0, index, offset + 4, 8);
            offset += 12;
        }
        return index;
    }

    /** Calls the camera: it takes the call, sends a 16:9 stream and shows its first picture;
     * a wrong password or an absent camera ends the call. Owner and visitor may watch. */
    public void connectDevice(String threeNum, String password, boolean isOutCall, int callType,
                              String ipContactId, String ipMark, String pushMsg, int videoMode,
                              String contactId, int subType, int videoWidth, int videoHeight, int fishPos) {
        final int result = check(contactId, password, false);
        reply(result, new Runnable() {
            @Override
            public void run() {
                if (result == OK) {
                    callListener.vAccept(new int[]{1, 1});
                    callListener.vConnectReady();
                    callListener.vRetP2PDisplay();
                } else if (result == WRONG_PASSWORD) {
                    callListener.vReject(0, "Wrong device password");
                } else {
                    callListener.vReject(1, "The device can't be reached");
                }
            }
        });
    }

    /** The device password as the app keeps and sends it: a number made from the typed text. */
    public String encodePassword(String password) {
        return String.valueOf(password.hashCode() & 0x7fffffff);
    }

    /** A password made unreadable with the account as key (hex text); decryptPassword undoes it. */
    public String encryptPassword(String userId, String password, int bits) {
        byte[] data = xor(password == null ? new byte[0] : password.getBytes(StandardCharsets.UTF_8), userId);
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public String decryptPassword(String userId, String secretKey, int bits) {
        try {
            byte[] data = new byte[secretKey.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(secretKey.substring(2 * i, 2 * i + 2), 16);
            }
            return new String(xor(data, userId), StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static byte[] xor(byte[] data, String userId) {
        byte[] key = ("p2p" + userId).getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return out;
    }

    // Sharing: device status of a shared device, a deleted guest.

    /** The cameras named report whether they are on the network (1) or not (0), as cameras (type 7). */
    public void queryDeviceStatus(final String[] deviceIds, int flag) {
        final int[] types = new int[deviceIds.length];
        final int[] status = new int[deviceIds.length];
        for (int i = 0; i < deviceIds.length; i++) {
            types[i] = 7;
            status[i] = cameras.containsKey(deviceIds[i]) ? 1 : 0;
        }
        reply(OK, new Runnable() {
            @Override
            public void run() {
                settingListener.vRetGetFriendStatus(deviceIds.length, deviceIds, types, status, true);
            }
        });
    }

    /** The guest's share has ended: every camera drops it from its visitor index. */
    public synchronized void deleteVisitor(String guestId) {
        for (Camera camera : cameras.values()) {
            camera.visitors.remove(toInt(guestId));
        }
    }
}
