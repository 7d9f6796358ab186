package com.landalia.utils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Sends one UDP packet.
 */
public class UDPClient {
    public static void send(byte[] data, int port, String ip) throws IOException {
        DatagramSocket socket = new DatagramSocket();
        try {
            send(socket, data, port, ip);
        } finally {
            socket.close();
        }
    }

    /** Sends it from the socket given, where the answer comes back. */
    public static void send(DatagramSocket socket, byte[] data, int port, String ip) throws IOException {
        socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(ip), port));
    }
}
