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
 * GW_AP_id, at 127.0.0.1 (the gateway of that Wi-Fi) and listens on UDP port 8899. Handed a
 * Wi-Fi there (the packet ByteUtils.buildApWifiData makes) it answers the sender 0 (received)
 * and 100 (taken). If that is the Wi-Fi it can join (name and password), it joins it: it becomes
 * one of P2PCore's cameras with the device password it was handed, reached by the last number
 * of its address too, and announces itself each second to the phone on UDP port 9988 (the
 * record UDPHelper reads), until stopped.
 */
public class UdpCamera {
    static final String ADDRESS = "127.0.0.1";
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
        socket = new DatagramSocket(new InetSocketAddress(ADDRESS, 8899));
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
        P2PCore.getInstance().reachAt(ADDRESS.substring(ADDRESS.lastIndexOf('.') + 1), deviceId);
        final byte[] record = new byte[96];
        record[0] = 1;
        record[12] = 0x10;
        System.arraycopy(ByteUtils.longToBytes(Long.parseLong(deviceId)), 0, record, 16, 4);
        record[20] = 7;
        System.arraycopy(ByteUtils.longToBytes(Long.parseLong(deviceId)), 0, record, 90, 4);
        new Thread("UdpCamera announces") {
            @Override
            public void run() {
                while (running) {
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
