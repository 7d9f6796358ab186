package com.p2p.core.common;

/**
 * Reads and writes the device link's numbers in its byte order (little-endian).
 */
public class ByteUtils {
    public static int bytesToInt(byte[] src, int offset) {
        return (src[offset] & 0xFF) | (src[offset + 1] & 0xFF) << 8
                | (src[offset + 2] & 0xFF) << 16 | (src[offset + 3] & 0xFF) << 24;
    }

    public static long bytesToLong(byte[] src, int offset) {
        long value = 0;
        for (int i = 7; i >= 0; i--) {
            value = value << 8 | (src[offset + i] & 0xFF);
        }
        return value;
    }

    public static byte[] longToBytes(long value) {
        byte[] bytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            bytes[i] = (byte) (value >> (8 * i));
        }
        return bytes;
    }
}
