package com.p2p.core;

import com.p2p.core.common.ByteUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Stand-in for a camera being set up (a device): it starts on its own Wi-Fi, the hotspot
 * GW_AP_id, at 127.0.0.1 (the gateway of that Wi-Fi) and listens on UDP port 8899; there it is a
 * single camera to P2PCore, reached by the last number of its address, with no password. Handed
 * a Wi-Fi there (the packet ByteUtils.buildApWifiData makes) it answers the sender 0 (received)
 * and 100 (taken). If that is the Wi-Fi it can join (name and password), it
 * joins it: it becomes one of P2PCore's cameras with the device password it was handed, reached
 * by the last number of its address too, and announces itself each second to the phone on UDP
 * port 9988 (the record UDPHelper reads), until stopped. onWifi starts one already on the
 * phone's Wi-Fi.
 */
public class UdpCamera {
    static final String ADDRESS = "127.0.0.1";
    /** A camera already on the phone's Wi-Fi, and the phone there (WifiHost's). */
    static final String LAN_ADDRESS = "127.0.0.3";
    static final String PHONE = "127.0.0.2";
    /** The packet Utils.getUDPSetInitPwdData makes: 0x12, the account, the password as sent. */
    static final int INIT_PASSWORD = 0x12;
    public final String deviceId;
    private final String wifiName;
    private final String wifiPassword;
    private DatagramSocket socket;
    private volatile boolean running;
    /** Once it joined the Wi-Fi, the camera as P2PCore knows it. */
    public volatile P2PCore.Camera camera;

    public UdpCamera(String deviceId, String wifiName, String wifiPassword) {
        this.deviceId = deviceId;
        this.wifiName = wifiName;
        this.wifiPassword = wifiPassword;
    }

    public String getHotspot() {
        return "GW_AP_" + deviceId;
    }

    public void start() throws SocketException {
        open(ADDRESS);
        P2PCore.getInstance().addApCamera(deviceId, ipId());
    }

    /** A camera already on the phone's Wi-Fi (at 127.0.0.3) with its device password (as typed),
     * or with none (null): then it takes its first one over UDP port 8899, as
     * ConfigurationDeviceActivity sends it. It announces itself to the phone each second. */
    public static UdpCamera onWifi(String deviceId, String password) throws IOException {
        UdpCamera onWifi = new UdpCamera(deviceId, null, null);
        onWifi.open(LAN_ADDRESS);
        if (password != null) {
            onWifi.camera = P2PCore.getInstance().addCamera(deviceId, password);
            P2PCore.getInstance().reachAt(onWifi.ipId(), deviceId);
        }
        onWifi.announce(InetAddress.getByName(PHONE));
        return onWifi;
    }

    private String ipId() {
        return socket.getLocalAddress().getHostAddress().substring(socket.getLocalAddress().getHostAddress().lastIndexOf('.') + 1);
    }

    private void open(String address) throws SocketException {
        socket = new DatagramSocket(new InetSocketAddress(address, 8899));
        running = true;
        new Thread("UdpCamera " + deviceId) {
            @Override
            public void run() {
                serve();
            }
        }.start();
    }

    public void stop() {
        running = false;
        socket.close();
    }

    private void serve() {
        byte[] buffer = new byte[512];
        while (running) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
            } catch (IOException e) {
                return;
            }
            byte[] data = Arrays.copyOf(buffer, packet.getLength());
            if (data.length == 12 && ByteUtils.bytesToInt(data, 0) == INIT_PASSWORD && camera == null && wifiName == null) {
                camera = P2PCore.getInstance().takeInitPassword(deviceId, ipId(), String.valueOf(ByteUtils.bytesToInt(data, 8)));
            }
            if (data.length < 140 || ByteUtils.bytesToInt(data, 0) != ByteUtils.AP_SET_WIFI
                    || !String.valueOf(ByteUtils.bytesToInt(data, 4)).equals(deviceId)) {
                continue;
            }
            answer(packet, 0);
            answer(packet, 100);
            if (text(data, 12, 32).equals(wifiName) && text(data, 44, 64).equals(wifiPassword)) {
                joinWifi(text(data, 108, 32), packet.getAddress());
            }
        }
    }

    private void answer(DatagramPacket to, int result) {
        byte[] data = new byte[12];
        System.arraycopy(ByteUtils.longToBytes(ByteUtils.AP_SET_WIFI), 0, data, 0, 4);
        System.arraycopy(ByteUtils.longToBytes(Long.parseLong(deviceId)), 0, data, 4, 4);
        System.arraycopy(ByteUtils.longToBytes(result), 0, data, 8, 4);
        send(data, to.getAddress(), to.getPort());
    }

    private void send(byte[] data, InetAddress address, int port) {
        try {
            socket.send(new DatagramPacket(data, data.length, address, port));
        } catch (IOException e) {
            // nobody there: a UDP packet is lost
        }
    }

    private static String text(byte[] data, int offset, int length) {
        int end = offset;
        while (end < offset + length && data[end] != 0) {
            end++;
        }
        return new String(data, offset, end - offset, StandardCharsets.UTF_8);
    }

    private void joinWifi(String devicePassword, final InetAddress phone) {
        camera = P2PCore.getInstance().addCamera(deviceId, devicePassword);
        P2PCore.getInstance().reachAt(ipId(), deviceId);
        announce(phone);
    }

    /** Flags bit 0 while it awaits its first password (no camera to P2PCore yet). */
    private void announce(final InetAddress phone) {
        final byte[] record = new byte[96];
        record[0] = 1;
        System.arraycopy(ByteUtils.longToBytes(Long.parseLong(deviceId)), 0, record, 16, 4);
        record[20] = 7;
        System.arraycopy(ByteUtils.longToBytes(Long.parseLong(deviceId)), 0, record, 90, 4);
        new Thread("UdpCamera announces") {
            @Override
            public void run() {
                while (running) {
                    record[12] = (byte) (camera == null ? 0x11 : 0x10);
                    send(record, phone, 9988);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }.start();
    }
}
