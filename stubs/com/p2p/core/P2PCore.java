package com.p2p.core;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.p2p.core.cache.FileIndex;
import com.p2p.core.callback.P2PCallback;
import com.p2p.core.callback.SettingCallback;
import com.p2p.core.common.ByteUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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

        /** The camera raises an alarm through the link: its custom command "anerfa:" and the
         * alarm's type ("call": someone pressed its call button), unless the phone stopped taking
         * its alarms. */
        public void alarm(String type) {
            final byte[] cmd = ("anerfa:" + type).getBytes(StandardCharsets.UTF_8);
            if (!pushesAlarms) {
                return;
            }
            getInstance().reply(0, new Runnable() {
                @Override
                public void run() {
                    getInstance().settingListener.vRetCustomCmd(toInt(deviceId), 0, cmd);
                }
            });
        }

        /** The lamp: -1 none, 0 on, 1 off. */
        public int lamp = -1;
        /** The white light: -1 none, 0 off, 1 on. */
        public int whiteLight = -1;
        /** A garage light with an expulsion (deterrent) switch; each 1 on, 0 off. */
        public boolean garageLight;
        public int garageLightState;
        public int expulsionState;
        /** The door lock: -1 none, 0 wired, 1 wireless; and how often it was opened. */
        public int lockType = -1;
        public int unlocks;
        /** Preset points: supported, and the saved ones (point i in bit i). */
        public boolean presets;
        public int presetMask;
        /** The focus zoom position 0..10, -1 without one. */
        public int zoom = -1;
        /** Paired sensors, 24-byte records: bytes 0..3 name one (byte 0 its kind, 1 a switch),
         * byte 4 is a switch's state (1 on, 2 off). */
        public final List<byte[]> sensors = new ArrayList<byte[]>();
        /** Alarms pushed to this phone's account. */
        public boolean pushesAlarms = true;
        /** Its device type (7 a camera) and model (sub type: 33/34 panoramas, 40 smart home, 41
         * garage), which it reports when reached. */
        public int type = 7;
        public int subType;
        public String version = "13.0.1";
        /** Off the network, the camera answers nothing (the link reports 9998 after its timeout). */
        public boolean online = true;
        /** The recordings on the camera's card: file name -> length in seconds, in the order the
         * camera lists them. */
        public final Map<String, Integer> recordings = new LinkedHashMap<String, Integer>();
        /** A panorama's lens circle as cut for display, in percent; 0 for other cameras. */
        public int cutRatio;
        /** Its RTSP stream: 0 off, 1 on without a password, 2 on with one, 3 forced off; the password. */
        public int rtspType;
        public String rtspPassword;
    }

    private static P2PCore instance;
    /** Filled from the UdpCamera thread too, read on the main thread. */
    private final Map<String, Camera> cameras = new ConcurrentHashMap<String, Camera>();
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

    /** The camera of this device id on the network, null when none is. */
    public Camera getCamera(String deviceId) {
        return cameras.get(deviceId);
    }

    /** The owner's password passes every command, a visitor's only those open to visitors; a
     * camera with no password (on its own Wi-Fi) takes any. */
    synchronized int check(String deviceId, String password, boolean ownerOnly) {
        Camera camera = cameras.get(deviceId);
        if (camera == null || !camera.online) {
            return NOT_REACHED;
        } else if (camera.password == null || camera.password.equals(password)) {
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

    /** Checks the device password by asking for the camera's settings (reportSettings). */
    public void requestSettings(final String deviceId, String password) {
        final int result = check(deviceId, password, true);
        reply(result, new Runnable() {
            @Override
            public void run() {
                settingListener.ACK_vRetCheckDevicePassword(toInt(deviceId), result, deviceId);
                reportSettings(deviceId, result);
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
        callStarted(result, contactId);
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

    /** The devices named report their type and whether they are on the network (1) or not (0);
     * each camera reached reports its type and model too. */
    public void queryDeviceStatus(final String[] deviceIds, int flag) {
        final int[] types = new int[deviceIds.length];
        final int[] status = new int[deviceIds.length];
        final List<Camera> reached = new ArrayList<Camera>();
        for (int i = 0; i < deviceIds.length; i++) {
            Camera camera = cameras.get(deviceIds[i]);
            types[i] = camera == null ? 0 : camera.type;
            status[i] = camera != null && camera.online ? 1 : 0;
            if (status[i] == 1) {
                reached.add(camera);
            }
        }
        reply(OK, new Runnable() {
            @Override
            public void run() {
                settingListener.vRetGetFriendStatus(deviceIds.length, deviceIds, types, status, true);
                for (Camera camera : reached) {
                    settingListener.vRetDeviceType(camera.deviceId, camera.type, camera.subType);
                }
            }
        });
    }

    /** The server's system message reaches the app through the link: type 4101, its JSON body. */
    public void systemMessage(String json) {
        final byte[] body = json.getBytes(StandardCharsets.UTF_8);
        final int id = ++msgId;
        reply(OK, new Runnable() {
            @Override
            public void run() {
                settingListener.vRetSystemMsgNotify(id, 4101, body, body.length);
            }
        });
    }

    /** The guest's share has ended: every camera drops it from its visitor index. */
    public synchronized void deleteVisitor(String guestId) {
        for (Camera camera : cameras.values()) {
            camera.visitors.remove(toInt(guestId));
        }
    }

    // The live view's commands and the call in progress.

    /** The call in progress: the camera called (null when none), since when, the stream's
     * quality (7 HD, 5 SD, 6 LD), the recording. */
    private String callDeviceId;
    private long callStart;
    private int videoMode = 7;
    private File recording;

    /** Once the password passed, the camera reports what it has of lamp, white light, lock,
     * preset points and focus zoom. */
    void reportSettings(String deviceId, int result) {
        Camera camera = cameras.get(deviceId);
        if (result != OK) {
            return;
        }
        if (camera.lamp != -1) {
            settingListener.vRecvGetLAMPStatus(deviceId, camera.lamp);
        }
        if (camera.whiteLight != -1) {
            settingListener.vRetGetWhiteLightSupport(deviceId, 3);
            settingListener.vRetGetWhiteLightState(deviceId, camera.whiteLight);
        }
        if (camera.lockType != -1) {
            settingListener.vRetGetLockState(deviceId, camera.lockType);
        }
        settingListener.vRecvGetPrepointSurpporte(deviceId, camera.presets ? 1 : 0);
        if (camera.zoom != -1) {
            settingListener.vRetGetFocusZoom(deviceId, 0, camera.zoom);
        }
    }

    /** A call the camera took is the call in progress. */
    void callStarted(int result, String contactId) {
        if (result == OK) {
            callDeviceId = contactId;
            callStart = SystemClock.uptimeMillis();
        }
    }

    /** The camera's firmware version. */
    public void getDeviceInfo(String deviceId, String password) {
        final int result = check(deviceId, password, false);
        final Camera camera = cameras.get(deviceId);
        final int id = ++msgId;
        reply(result, new Runnable() {
            @Override
            public void run() {
                settingListener.ACK_vRetGetDeviceVersion(id, result);
                if (result == OK) {
                    settingListener.vRetGetDeviceVersion(1, camera.version, 0, 0, 0);
                }
            }
        });
    }

    /** Ends the call: hung up, or left for another camera. */
    public void reject() {
        callDeviceId = null;
    }

    public void disconnect() {
        reject();
    }

    /** The camera in the call, null when none. */
    public String getCallDeviceId() {
        return callDeviceId;
    }

    /** The phone's sound goes into the call; this camera plays none of it. */
    public void openAudioChannel(int type, int option) {
    }

    /** The stream's quality: 7 HD, 5 SD, 6 LD. */
    public void setVideoMode(int mode) {
        videoMode = mode;
    }

    /** The stream's bytes per second: by its quality, none without a call. */
    public int getAvBytesPerSec() {
        return callDeviceId == null ? 0 : videoMode == 7 ? 96 * 1024 : videoMode == 5 ? 48 * 1024 : 24 * 1024;
    }

    /** The time stamp of the stream's picture now, ms since the call began. */
    public long getVideoPTS() {
        return SystemClock.uptimeMillis() - callStart;
    }

    /** Records the call's stream into the file; false without a call or where it can't be written. */
    public boolean startRecord(String path) {
        if (callDeviceId == null) {
            return false;
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(file)) {
            out.write("stream of " + callDeviceId + ", quality " + videoMode + ", from " + getVideoPTS() + " ms\n");
        } catch (IOException e) {
            return false;
        }
        recording = file;
        return true;
    }

    /** Closes the recording; 0 when there was none or it can't be finished. */
    public int stopRecord() {
        File file = recording;
        recording = null;
        if (file == null) {
            return 0;
        }
        try (FileWriter out = new FileWriter(file, true)) {
            out.write("to " + getVideoPTS() + " ms\n");
            return 1;
        } catch (IOException e) {
            return 0;
        }
    }

    public void setLamp(final String deviceId, String password, final int state) {
        final int result = check(deviceId, password, false);
        final Camera camera = cameras.get(deviceId);
        final boolean done = result == OK && camera.lamp != -1;
        if (done) {
            camera.lamp = state;
        }
        final int id = ++msgId;
        reply(result, new Runnable() {
            @Override
            public void run() {
                settingListener.vACK_RecvSetLAMPStatus(id, result);
                settingListener.vRecvSetLAMPStatus(deviceId, done ? 0 : 1);
            }
        });
    }

    public void setWhiteLight(final String deviceId, String password, int state) {
        final int result = check(deviceId, password, false);
        final Camera camera = cameras.get(deviceId);
        final boolean done = result == OK && camera.whiteLight != -1;
        if (done) {
            camera.whiteLight = state;
        }
        reply(result, new Runnable() {
            @Override
            public void run() {
                settingListener.vRetSetWhiteLight(deviceId, done ? 0 : 1);
            }
        });
    }

    /** Kept alive by the phone, the camera tells its white light's state. */
    public void sendKeepAlive(final String deviceId, String password) {
        final Camera camera = cameras.get(deviceId);
        if (check(deviceId, password, false) == OK && camera.whiteLight != -1) {
            reply(OK, new Runnable() {
                @Override
                public void run() {
                    settingListener.vRetGetWhiteLightState(deviceId, camera.whiteLight);
                }
            });
        }
    }

    public void getGarageLight(final String deviceId, String password) {
        final int result = check(deviceId, password, false);
        final Camera camera = cameras.get(deviceId);
        reply(result, new Runnable() {
            @Override
            public void run() {
                settingListener.ACK_vRetGetGarageLightStatus(deviceId, result);
                if (result == OK && camera.garageLight) {
                    settingListener.vRetGarageLightStatus(deviceId, garagePacket(1, camera.garageLightState, 0, camera.expulsionState));
                }
            }
        });
    }

    /** Sets the switch the packet names (type at 4: 0 light, 2 expulsion) to its state (at 8). The
     * expulsion sounds for 20 s, then it and the light go off. */
    public void setGarageLight(final String deviceId, String password, byte[] data) {
        final int result = check(deviceId, password, true);
        final Camera camera = cameras.get(deviceId);
        final int type = ByteUtils.bytesToInt(data, 4);
        final int state = ByteUtils.bytesToInt(data, 8);
        if (result == OK && camera.garageLight) {
            if (type == 0) {
                camera.garageLightState = state;
            } else if (type == 2) {
                camera.expulsionState = state;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        camera.expulsionState = 0;
                        camera.garageLightState = 0;
                    }
                }, 20000);
            }
        }
        reply(result, new Runnable() {
            @Override
            public void run() {
                settingListener.ACK_vRetSetGarageLightStatus(deviceId, result);
                if (result == OK && camera.garageLight) {
                    settingListener.vRetGarageLightStatus(deviceId, garagePacket(0, type, state, 0));
                }
            }
        });
    }

    /** Header of 4 bytes (option at 2: 1 state report, 0 set result), then three ints. */
    static byte[] garagePacket(int option, int first, int second, int third) {
        byte[] data = new byte[16];
        data[2] = (byte) option;
        System.arraycopy(ByteUtils.longToBytes(first), 0, data, 4, 4);
        System.arraycopy(ByteUtils.longToBytes(second), 0, data, 8, 4);
        System.arraycopy(ByteUtils.longToBytes(third), 0, data, 12, 4);
        return data;
    }

    /** The owner opens a wired lock. */
    public void unlockDoor(String deviceId, String password) {
        final int result = check(deviceId, password, true);
        if (result == OK && cameras.get(deviceId).lockType != 1) {
            cameras.get(deviceId).unlocks++;
        }
        final int id = ++msgId;
        reply(result, new Runnable() {
            @Override
            public void run() {
                settingListener.ACK_OpenDoor(id, result);
            }
        });
    }

    /** The owner pulses a wireless lock's output (group 1 or 2) to open it. */
    public void setLock(final String deviceId, String password, int option, int group, int[] pulse) {
        final int result = check(deviceId, password, true);
        final boolean done = result == OK && cameras.get(deviceId).lockType == 1 && (group == 1 || group == 2);
        if (done) {
            cameras.get(deviceId).unlocks++;
        }
        final int id = ++msgId;
        reply(result, new Runnable() {
            @Override
            public void run() {
                settingListener.ACK_vRetSetGPIO(id, result);
                if (done) {
                    settingListener.vRetSetGPIO(deviceId, 0);
                }
            }
        });
    }

    /** A custom command to the camera's own program. */
    public void sendCommand(String deviceId, String password, String command) {
        final int result = check(deviceId, password, false);
        final int id = ++msgId;
        reply(result, new Runnable() {
            @Override
            public void run() {
                settingListener.ACK_vRetCustomCmd(id, result);
            }
        });
    }

    /** The phone stops taking the camera's alarms. */
    public void deleteAlarmId(final String deviceId) {
        final Camera camera = cameras.get(deviceId);
        if (camera != null) {
            camera.pushesAlarms = false;
            reply(OK, new Runnable() {
                @Override
                public void run() {
                    settingListener.vRetDeleteDeviceAlarmID(deviceId, 0, 1);
                }
            });
        }
    }

    /** Moves the camera to a preset point (option 0), saves (1) or deletes (3) one, or tells the
     * saved ones (2). It answers {0, result, option, point or saved points}; a saved point
     * list answers result 1, a point out of 0..4 fails. */
    public void setPresetMotorPos(final String deviceId, String password, int option, int point) {
        final int result = check(deviceId, password, false);
        final Camera camera = cameras.get(deviceId);
        final byte[] data = {0, (byte) (point >= 0 && point < 5 ? 0 : 1), (byte) option, (byte) point};
        if (result == OK && data[1] == 0) {
            if (option == 1) {
                camera.presetMask |= 1 << point;
            } else if (option == 3) {
                camera.presetMask &= ~(1 << point);
            } else if (option == 2) {
                data[1] = 1;
                data[3] = (byte) camera.presetMask;
            }
        }
        reply(result, new Runnable() {
            @Override
            public void run() {
                settingListener.ACK_VRetGetPresetPos(toInt(deviceId), result);
                if (result == OK && camera.presets) {
                    settingListener.vRetPresetMotorPos(data);
                }
            }
        });
    }

    public void setFocusZoom(final String deviceId, String password, int value) {
        final int result = check(deviceId, password, false);
        final Camera camera = cameras.get(deviceId);
        final boolean done = result == OK && camera.zoom != -1;
        if (done) {
            camera.zoom = value;
        }
        reply(result, new Runnable() {
            @Override
            public void run() {
                settingListener.vRetSetFocusZoom(deviceId, done ? 0 : 1, done ? camera.zoom : -1);
            }
        });
    }

    /** Copies a file of the camera (a preset picture) to the phone. */
    public void getFile(final String deviceId, String password, String remotePath, final String localPath) {
        final int result = check(deviceId, password, false);
        boolean copied = false;
        if (result == OK) {
            try (FileWriter out = new FileWriter(localPath)) {
                out.write("file " + remotePath + " of " + deviceId + "\n");
                copied = true;
            } catch (IOException e) {
                copied = false;
            }
        }
        final int state = copied ? 0 : 1;
        reply(result, new Runnable() {
            @Override
            public void run() {
                settingListener.vRetGetAllarmImage(toInt(deviceId), localPath, state);
            }
        });
    }

    /** The smart-home data of a camera: {0, code, option, ...}. Code 11 asks for the paired
     * sensors, 50 for a switch's state (option 1) or turns it on (2) or off (3), the switch
     * named by bytes 4..7; 52 mutes the alarm. The camera answers with code + 1. */
    public void sendFishEyeData(final String deviceId, String password, byte[] data) {
        final Camera camera = cameras.get(deviceId);
        if (check(deviceId, password, false) != OK) {
            return;
        }
        final byte[] answer;
        if (data[1] == 11) {
            answer = new byte[14 + 24 * camera.sensors.size()];
            answer[2] = 1;
            answer[9] = (byte) camera.sensors.size();
            for (int i = 0; i < camera.sensors.size(); i++) {
                System.arraycopy(camera.sensors.get(i), 0, answer, 14 + 24 * i, 24);
            }
        } else if (data[1] == 50) {
            byte[] sensor = null;
            for (byte[] record : camera.sensors) {
                if (Arrays.equals(Arrays.copyOf(record, 4), Arrays.copyOfRange(data, 4, 8))) {
                    sensor = record;
                }
            }
            if (sensor == null) {
                return;
            }
            if (data[2] == 2 || data[2] == 3) {
                sensor[4] = (byte) (data[2] == 2 ? 1 : 2);
            }
            answer = new byte[8];
            answer[2] = 1;
            answer[3] = sensor[4];
            System.arraycopy(sensor, 0, answer, 4, 4);
        } else if (data[1] == 52) {
            answer = new byte[3];
        } else {
            return;
        }
        answer[1] = (byte) (data[1] + 1);
        final int id = ++msgId;
        reply(OK, new Runnable() {
            @Override
            public void run() {
                if (answer[1] == 53) {
                    settingListener.ACK_VRetSetKeepClient(deviceId, id, OK);
                }
                settingListener.vRetFishEyeData(toInt(deviceId), answer, 0);
            }
        });
    }

    // Panorama and playback: the stream handed to the panorama renderer, the recordings on the
    // camera's card and the playback of one of them.

    /** The camera whose stream plays (starPlay), null when none. */
    private String streamDeviceId;
    /** The recording played: the camera (called for it, not yet streaming: pending), its length
     * and position (seconds), speed (4 when fast), and whether the clock runs. */
    private String playbackDeviceId;
    private boolean playbackPending;
    private int playbackLength;
    private int playbackPosition;
    private int playbackSpeed = 1;
    private boolean playbackRunning;
    private final Runnable playbackTick = new Runnable() {
        @Override
        public void run() {
            if (!playbackRunning || callDeviceId == null || !callDeviceId.equals(playbackDeviceId)) {
                playbackRunning = false;
                return;
            }
            playbackPosition = Math.min(playbackLength, playbackPosition + playbackSpeed);
            callListener.vPlaybackSeek(playbackLength, playbackPosition);
            if (playbackPosition == playbackLength) {
                playbackRunning = false;
                callListener.vPlaybackState(0);
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /** The renderer's handle on the call's stream: nonzero while the stream plays. */
    public long getLiveHandle(int callId) {
        return callDeviceId != null && callDeviceId.equals(streamDeviceId) ? 1000 + callId : 0;
    }

    /** The call's stream plays (the media bridge started it): a panorama camera tells its cut
     * ratio, a playback called for starts; a live call ends any playback before it. */
    void startStream() {
        streamDeviceId = callDeviceId;
        Camera camera = callDeviceId == null ? null : cameras.get(callDeviceId);
        if (camera != null && camera.cutRatio != 0) {
            final int cutRatio = camera.cutRatio;
            reply(OK, new Runnable() {
                @Override
                public void run() {
                    callListener.vRetP2PParam(cutRatio);
                }
            });
        }
        if (playbackPending && callDeviceId != null && callDeviceId.equals(playbackDeviceId)) {
            playbackPending = false;
            playbackControl(3, 0, null);
        } else {
            playbackDeviceId = null;
        }
    }

    /** The names of the recordings on the camera's card. */
    public void getRecordFiles(final String deviceId, String password) {
        final int result = check(deviceId, password, false);
        final int id = ++msgId;
        reply(result, new Runnable() {
            @Override
            public void run() {
                settingListener.ACK_vRetGetRecordFileList(id, result);
                if (result == OK) {
                    settingListener.vRetGetRecordFiles(cameras.get(deviceId).recordings.keySet().toArray(new String[0]),
                            (byte) 0, (byte) 0);
                }
            }
        });
    }

    /** Calls the camera to play one of its recordings; it plays once the stream starts. A wrong
     * password, an absent camera or file ends the call. */
    public void playbackConnect(String deviceId, String password, String fileName) {
        final int result = check(deviceId, password, false);
        final boolean found = result == OK && cameras.get(deviceId).recordings.containsKey(fileName);
        callStarted(found ? OK : result, deviceId);
        if (found) {
            playbackDeviceId = deviceId;
            playbackPending = true;
            openRecording(fileName);
        } else {
            reply(result, new Runnable() {
                @Override
                public void run() {
                    callListener.vReject(result == WRONG_PASSWORD ? 0 : 1, result == OK ? "No such recording"
                            : result == WRONG_PASSWORD ? "Wrong device password" : "The device can't be reached");
                }
            });
        }
    }

    private boolean openRecording(String fileName) {
        Integer length = cameras.get(playbackDeviceId).recordings.get(fileName);
        if (length == null) {
            return false;
        }
        playbackLength = length;
        playbackPosition = 0;
        playbackSpeed = 1;
        return true;
    }

    /** The media bridge's playback commands: 0 normal speed, 2 pause, 3 play, 4 go to the second
     * value, 7 play the file named in data, 8 fast play, 9 normal speed again. The camera answers
     * with the state and position; 0 when there is no playback or no such file. */
    int playbackControl(int command, int value, byte[] data) {
        if (playbackDeviceId == null || !playbackDeviceId.equals(callDeviceId)) {
            return 0;
        }
        if (command == 7 && !openRecording(new String(data, StandardCharsets.UTF_8))) {
            return 0;
        }
        if (command == 4) {
            playbackPosition = Math.max(0, Math.min(playbackLength, value));
        }
        if (command == 4 || command == 7) {
            callListener.vPlaybackSeek(playbackLength, playbackPosition);
        } else if (command == 2) {
            playbackRunning = false;
            handler.removeCallbacks(playbackTick);
            callListener.vPlaybackState(1);
        } else if (command == 8 || command == 9 || command == 0) {
            playbackSpeed = command == 8 ? 4 : 1;
            if (command != 0) {
                callListener.vPlaybackState(command == 8 ? 16 : 18);
            }
        }
        if (command == 3 || command == 7 || command == 8) {
            if (playbackPosition == playbackLength) {
                playbackPosition = 0;
            }
            if (command != 8) {
                callListener.vPlaybackState(2);
            }
            playbackRunning = true;
            handler.removeCallbacks(playbackTick);
            handler.postDelayed(playbackTick, 1000);
        }
        return 1;
    }

    /** The device password as it is kept and sent (the same as encodePassword). */
    public String encryptPassword(String password) {
        return encodePassword(password);
    }

    // Device setup: a camera reached by its address on the local network, its passwords, its
    // RTSP stream, and one on its own Wi-Fi (AP) starting as a single camera.

    /** The camera is reached on the local network by the last number of its address too. */
    public synchronized void reachAt(String ipId, String deviceId) {
        cameras.put(ipId, cameras.get(deviceId));
    }

    /** A camera on its own Wi-Fi (AP) as a single camera, reached there by the last number of its
     * address; there it has no password and takes what the app sends. */
    public synchronized Camera addApCamera(String deviceId, String ipId) {
        Camera camera = new Camera(deviceId, null);
        cameras.put(deviceId, camera);
        cameras.put(ipId, camera);
        return camera;
    }

    /** A new camera on the local network took its first password (as sent) over UDP: it is
     * reached by its id and address and tells the app, as after setInitPassword. */
    public synchronized Camera takeInitPassword(String deviceId, String ipId, String password) {
        Camera camera = addApCamera(deviceId, ipId);
        camera.password = password;
        reply(OK, new Runnable() {
            @Override
            public void run() {
                settingListener.vRetSetInitPasswordResult(0);
            }
        });
        return camera;
    }

    /** The owner sets the password that visitors use. */
    public void setVisitorDevicePassword(String deviceId, String password, String visitorPassword) {
        final int result = check(deviceId, password, true);
        if (result == OK) {
            cameras.get(deviceId).visitorPassword = visitorPassword;
        }
        final int id = ++msgId;
        reply(result, new Runnable() {
            @Override
            public void run() {
                settingListener.ACK_VRetSetVisitorDevicePassword(id, result);
                if (result == OK) {
                    settingListener.vRetSetVisitorDevicePassword(0);
                }
            }
        });
    }

    /** The owner changes the device password: the current one, the new one (as sent), the new
     * one as typed twice. */
    public void setDevicePassword(String deviceId, String password, final String newPassword, String userPassword,
                                  String userPassword2) {
        final int result = check(deviceId, password, true);
        if (result == OK) {
            cameras.get(deviceId).password = newPassword;
        }
        final int id = ++msgId;
        reply(result, new Runnable() {
            @Override
            public void run() {
                settingListener.ACK_vRetSetDevicePassword(id, result);
                if (result == OK) {
                    settingListener.vRetSetDevicePasswordResult(0);
                }
            }
        });
    }

    /** A new camera on the local network takes its first password; one that has a password
     * (until it is reset: null) acknowledges the command and keeps its own. */
    public void setInitPassword(String ipId, final String password, String userPassword, String userPassword2) {
        final Camera camera = cameras.get(ipId);
        final int result = camera == null || !camera.online ? NOT_REACHED : OK;
        final boolean taken = result == OK && camera.password == null;
        if (taken) {
            camera.password = password;
        }
        final int id = ++msgId;
        reply(result, new Runnable() {
            @Override
            public void run() {
                settingListener.ACK_vRetSetInitPassword(id, result);
                if (taken) {
                    settingListener.vRetSetInitPasswordResult(0);
                }
            }
        });
    }

    /** The RTSP replies carry the state, or 0 for done; a refused command carries its ACK code. */
    public void getRtspType(final String deviceId, String password) {
        final int result = check(deviceId, password, true);
        final Camera camera = cameras.get(deviceId);
        reply(result, new Runnable() {
            @Override
            public void run() {
                settingListener.vRetGetRTSPResult(deviceId, result == OK ? camera.rtspType : result);
            }
        });
    }

    public void setRtspType(final String deviceId, String password, int type) {
        final int result = check(deviceId, password, true);
        if (result == OK) {
            cameras.get(deviceId).rtspType = type;
        }
        reply(result, new Runnable() {
            @Override
            public void run() {
                settingListener.vRetSetRTSPResult(deviceId, result == OK ? 0 : result);
            }
        });
    }

    public void setRtspPassword(final String deviceId, String password, String rtspPassword, String rtspPassword2) {
        final int result = check(deviceId, password, true);
        if (result == OK) {
            cameras.get(deviceId).rtspPassword = rtspPassword;
        }
        reply(result, new Runnable() {
            @Override
            public void run() {
                settingListener.vRetSetRTSPPWD(deviceId, result == OK ? 0 : result);
            }
        });
    }

    /** The camera on its own Wi-Fi (reached by the last number of its address there) starts as
     * a single camera (option 1); on its AP it takes no password. */
    public void sendCommand(final String ipId, String password, int option) {
        final Camera camera = cameras.get(ipId);
        final int result = camera == null || !camera.online ? NOT_REACHED : OK;
        final int id = ++msgId;
        reply(result, new Runnable() {
            @Override
            public void run() {
                settingListener.ACK_vRetSetApStart(ipId, id, result);
                if (result == OK) {
                    settingListener.vRetSetApStart(ipId, 0);
                }
            }
        });
    }
}
