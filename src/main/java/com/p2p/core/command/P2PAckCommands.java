/*
 * Defines the ACK codes of the device link. They run from 2000 to 24000 in steps of 1000, 23 in
 * all. For example, ACK_CMD_01 (2000) answers message ids 1000 to 1999, and ACK_CMD_23 (24000)
 * answers ids 23000 to 23999.
 */
package com.p2p.core.command;

/**
 * The device link's ACK codes. The message ids of the commands that an ACK code answers lie in
 * the 1000 values below it.
 */
public class P2PAckCommands {
    /**
     * ACK_CMD_n equals 1000 * (n + 1), so ACK_CMD_10 is 11000. With 1000 between neighbours, the
     * id ranges below two adjacent codes meet without overlapping.
     */
    public static class AckCodes {
        public static final int ACK_CMD_01 = 2000;
        public static final int ACK_CMD_02 = 3000;
        public static final int ACK_CMD_03 = 4000;
        public static final int ACK_CMD_04 = 5000;
        public static final int ACK_CMD_05 = 6000;
        public static final int ACK_CMD_06 = 7000;
        public static final int ACK_CMD_07 = 8000;
        public static final int ACK_CMD_08 = 9000;
        public static final int ACK_CMD_09 = 10000;
        public static final int ACK_CMD_10 = 11000;
        public static final int ACK_CMD_11 = 12000;
        public static final int ACK_CMD_12 = 13000;
        public static final int ACK_CMD_13 = 14000;
        public static final int ACK_CMD_14 = 15000;
        public static final int ACK_CMD_15 = 16000;
        public static final int ACK_CMD_16 = 17000;
        public static final int ACK_CMD_17 = 18000;
        public static final int ACK_CMD_18 = 19000;
        public static final int ACK_CMD_19 = 20000;
        public static final int ACK_CMD_20 = 21000;
        public static final int ACK_CMD_21 = 22000;
        public static final int ACK_CMD_22 = 23000;
        public static final int ACK_CMD_23 = 24000;
    }
}
