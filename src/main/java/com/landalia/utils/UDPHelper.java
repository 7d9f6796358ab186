package com.landalia.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.p2p.core.common.ByteUtils;
import com.p2p.core.common.ContactInfo;
import com.p2p.core.common.SocketManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.Arrays;

/**
 * Listens on a UDP port for the devices that announce themselves on the local network. Each
 * announcement goes to the handler as what 2 with contactId, frag, ipFlag (the last number of
 * its address), ip, type, subType, customId, mac and flag (1 when it has its password, 0 while it
 * awaits its first); what 1 tells that the port is taken. It listens on the phone's Wi-Fi
 * address, where the devices announce themselves to it.
 */
public class UDPHelper {
    /** An announcement: command 1 at 0, the device record that ContactInfo reads (flags at 12: bit
     * 0 set while the device awaits its first password, bit 4 when a sub type is at 80; id at 16,
     * type at 20, fragment at 24), the maker's customer number at 84 and the network card's
     * address (6 bytes) at 88. */
    public static final int ANNOUNCE = 1;
    public static final int ANNOUNCE_LENGTH = 96;

    private final Context context;
    private final int port;
    private Handler handler;
    private DatagramSocket socket;
    private boolean stopped;

    public UDPHelper(Context context, int port) {
        this.context = context.getApplicationContext();
        this.port = port;
    }

    public void setCallBack(Handler handler) {
        this.handler = handler;
    }

    public void StartListen() {
        new Thread("UDPHelper") {
            @Override
            public void run() {
                DatagramSocket listening;
                try {
                    listening = open();
                } catch (IOException e) {
                    handler.sendEmptyMessage(1);
                    return;
                }
                byte[] buffer = new byte[ANNOUNCE_LENGTH];
                while (listening != null) {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    try {
                        listening.receive(packet);
                    } catch (IOException e) {
                        return;
                    }
                    if (packet.getLength() == ANNOUNCE_LENGTH && ByteUtils.bytesToInt(buffer, 0) == ANNOUNCE) {
                        announced(Arrays.copyOf(buffer, ANNOUNCE_LENGTH), packet.getAddress().getHostAddress());
                    }
                }
            }
        }.start();
    }

    private synchronized DatagramSocket open() throws IOException {
        if (!stopped) {
            socket = new DatagramSocket(new InetSocketAddress(SocketManager.getWifiAddress(context), port));
        }
        return socket;
    }

    private void announced(byte[] data, String ip) {
        ContactInfo info = new ContactInfo(data, ip);
        Bundle bundle = new Bundle();
        bundle.putString("contactId", String.valueOf(info.getContactId()));
        bundle.putString("frag", String.valueOf(info.getFragment()));
        bundle.putString("ipFlag", ip.substring(ip.lastIndexOf('.') + 1));
        bundle.putString("ip", ip);
        bundle.putInt("type", info.getType());
        bundle.putInt("subType", info.getSubType());
        bundle.putInt("customId", ByteUtils.bytesToInt(data, 84));
        bundle.putString("mac", ByteUtils.toHexString(Arrays.copyOfRange(data, 88, 94), ":"));
        bundle.putInt("flag", (ByteUtils.bytesToInt(data, 12) & 1) == 1 ? 0 : 1);
        Message message = handler.obtainMessage(2);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    public synchronized void StopListen() {
        stopped = true;
        if (socket != null) {
            socket.close();
        }
    }
}
