package com.p2p.core.utils;

import com.p2p.core.common.ByteUtils;

/**
 * Stand-in for the P2P library's byte helper (its shrunk name kept): reads the link's
 * little-endian ints.
 */
public class e_2 {
    public static int a(byte[] data, int offset) {
        return ByteUtils.bytesToInt(data, offset);
    }
}
