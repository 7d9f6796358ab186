package com.p2p.core.common;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.landalia.utils.UDPClient;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * The UDP socket that talks to a camera on its own Wi-Fi (AP). setPort binds it to the phone's
 * Wi-Fi address at that port, where the camera answers; each answer (ByteUtils.AP_SET_WIFI) goes
 * to the handler as a message whose data holds result and deviceId. close ends the socket,
 * release forgets the handler.
 */
public class SocketManager {
    private static SocketManager instance;
    private final Context context;
    private DatagramSocket socket;
    private Handler handler;

    private SocketManager(Context context) {
        this.context = context;
    }

    public static synchronized SocketManager getInstance(Context context) {
        if (instance == null) {
            instance = new SocketManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void setPort(int port) throws SocketException, UnknownHostException {
        if (socket != null && socket.getLocalPort() == port) {
            return;
        }
        close();
        final DatagramSocket listening = new DatagramSocket(new InetSocketAddress(getWifiAddress(context), port));
        socket = listening;
        new Thread("SocketManager") {
            @Override
            public void run() {
                listen(listening);
            }
        }.start();
    }

    /** The phone's address on its Wi-Fi (null, any address, when it has none). */
    public static InetAddress getWifiAddress(Context context) {
        WifiInfo info = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        int ip = info == null ? 0 : info.getIpAddress();
        return ip == 0 ? null : ByteUtils.bytesToInetAddress(ByteUtils.longToBytes(ip), 0);
    }

    private void listen(DatagramSocket listening) {
        byte[] buffer = new byte[64];
        while (true) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                listening.receive(packet);
            } catch (IOException e) {
                return;
            }
            Handler answers = handler;
            if (answers != null && packet.getLength() >= 12 && ByteUtils.bytesToInt(buffer, 0) == ByteUtils.AP_SET_WIFI) {
                Bundle data = new Bundle();
                data.putString("deviceId", String.valueOf(ByteUtils.bytesToInt(buffer, 4)));
                data.putInt("result", ByteUtils.bytesToInt(buffer, 8));
                Message message = answers.obtainMessage();
                message.setData(data);
                answers.sendMessage(message);
            }
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** Sends the packet for the device (its answer names the device) to ip:port, off the main
     * thread. */
    public synchronized void send(final byte[] data, final int port, final String ip, String deviceId) {
        final DatagramSocket sending = socket;
        if (sending == null) {
            Log.e("SocketManager", "no port set");
            return;
        }
        new Thread("SocketManager send") {
            @Override
            public void run() {
                try {
                    UDPClient.send(sending, data, port, ip);
                } catch (IOException e) {
                    Log.e("SocketManager", "not sent: " + e);
                }
            }
        }.start();
    }

    public synchronized void close() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    public void release() {
        handler = null;
    }
}
