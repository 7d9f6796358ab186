package com.p2p.core.common;

import android.content.Context;
import android.os.Build;

import java.net.InetAddress;
import java.net.UnknownHostException;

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

    public static short readShort(byte[] src, int offset) {
        return (short) ((src[offset] & 0xFF) | (src[offset + 1] & 0xFF) << 8);
    }

    public static int readInt(byte[] src, int offset) {
        return bytesToInt(src, offset);
    }

    /** The four bytes at offset as an IPv4 address, in the order they stand. */
    public static InetAddress bytesToInetAddress(byte[] src, int offset) {
        byte[] address = new byte[4];
        System.arraycopy(src, offset, address, 0, 4);
        try {
            return InetAddress.getByAddress(address);
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Each byte as two hex digits, separator between them. */
    public static String toHexString(byte[] src, String separator) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < src.length; i++) {
            hex.append(i == 0 ? "" : separator).append(String.format("%02X", src[i] & 0xFF));
        }
        return hex.toString();
    }

    /** The panorama cameras' sub types: a 180° (wide-angle) lens and a 360° (fisheye) lens. */
    public static final int SUBTYPE_PANORAMA_180 = 33;
    public static final int SUBTYPE_PANORAMA_360 = 34;

    public static boolean isPanoramaType(int subType) {
        return subType == SUBTYPE_PANORAMA_180 || subType == SUBTYPE_PANORAMA_360;
    }

    /** The panorama renderer needs OpenGL ES 2, from Android 4.1. */
    public static boolean isPanoramaSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /** The app's version name, as the manifest gives it. */
    public static String getVersionName(android.content.Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** A version number that holds major, minor and patch in its three low bytes, as "1.2.3". */
    public static String formatVersion(int version) {
        return (version >> 16 & 0xFF) + "." + (version >> 8 & 0xFF) + "." + (version & 0xFF);
    }

    /** Whether the phone is set to mainland China, where LINE and WhatsApp are not offered. */
    public static boolean isChinaRegion(Context context) {
        return "CN".equals(context.getResources().getConfiguration().locale.getCountry());
    }

    /** A wide-angle panorama (the 180° lens): shown flat, not as a sphere. */
    public static boolean isWideAngle(int subType) {
        return subType == SUBTYPE_PANORAMA_180;
    }

    /** The same test, by the device type a local file keeps. */
    public static boolean isWideAngleDevice(int deviceType) {
        return isWideAngle(deviceType);
    }

    // Device setup: the packet that hands a camera on its own Wi-Fi (AP) the home Wi-Fi, and the
    // camera's answer, both on UDP port 8899.

    /** The packet's command; the answer repeats it, the device id at 4 and its result at 8 (0
     * received, 100 taken, 255 command not supported). */
    public static final int AP_SET_WIFI = 0x11;

    /** The command at 0, the device id at 4, the Wi-Fi's type (0 open, 1 WEP, 2 WPA) at 8, then
     * zero-padded UTF-8 texts: the Wi-Fi's name (32 bytes) at 12, its password (64) at 44, the
     * device password as typed (32) at 108. */
    public static byte[] buildApWifiData(String deviceId, String ssid, String pwd, int ssidType, String devicePwd) {
        byte[] data = new byte[140];
        System.arraycopy(longToBytes(AP_SET_WIFI), 0, data, 0, 4);
        System.arraycopy(longToBytes(deviceId.matches("\\d+") ? Long.parseLong(deviceId) : 0), 0, data, 4, 4);
        System.arraycopy(longToBytes(ssidType), 0, data, 8, 4);
        putText(data, 12, 32, ssid);
        putText(data, 44, 64, pwd);
        putText(data, 108, 32, devicePwd);
        return data;
    }

    private static void putText(byte[] data, int offset, int length, String text) {
        byte[] bytes = text == null ? new byte[0] : text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        System.arraycopy(bytes, 0, data, offset, Math.min(bytes.length, length));
    }

    /** A new random password, [0] as typed and [1] as the device takes it: the owner's (type 0)
     * ten letters and digits, a visitor's (type 1) eight digits. */
    public static String[] createRandomPassword(int type) {
        String chars = type == 0 ? "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789" : "0123456789";
        java.security.SecureRandom random = new java.security.SecureRandom();
        StringBuilder pwd = new StringBuilder();
        for (int i = 0; i < (type == 0 ? 10 : 8); i++) {
            pwd.append(chars.charAt(random.nextInt(chars.length())));
        }
        return new String[]{pwd.toString(), com.p2p.core.P2PCore.getInstance().encodePassword(pwd.toString())};
    }
}
