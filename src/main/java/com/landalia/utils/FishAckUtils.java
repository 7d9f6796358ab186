/*
 * Maps a command code to the ACK code whose range contains it. Each of the 23 constants ACK_CMD_01
 * to ACK_CMD_23 owns the 1000 values just below it, from ACK_CMD_n minus 1000 up to ACK_CMD_n
 * minus 1. The constants are tested in order and the first match wins, so if ranges overlap the
 * lower-numbered constant takes the value. A code outside every range gives -1.
 */
package com.landalia.utils;

import com.p2p.core.command.P2PAckCommands;

public class FishAckUtils {
    /**
     * 命令落在某个ACK命令值之前的1000以内时返回该ACK命令，否则返回-1
     */
    public static int getACKCmd(int oldcmd) {
        // Example with an ACK value X: X minus 1000 and X minus 1 both map to X, while X itself
        // and X minus 1001 do not match this range and go on to later tests. A code equal to an
        // ACK value matches only if it falls in the range of a different constant.
        return oldcmd < P2PAckCommands.AckCodes.ACK_CMD_01 && oldcmd >= P2PAckCommands.AckCodes.ACK_CMD_01 - 1000 ? P2PAckCommands.AckCodes.ACK_CMD_01 :
               oldcmd < P2PAckCommands.AckCodes.ACK_CMD_02 && oldcmd >= P2PAckCommands.AckCodes.ACK_CMD_02 - 1000 ? P2PAckCommands.AckCodes.ACK_CMD_02 :
               oldcmd < P2PAckCommands.AckCodes.ACK_CMD_03 && oldcmd >= P2PAckCommands.AckCodes.ACK_CMD_03 - 1000 ? P2PAckCommands.AckCodes.ACK_CMD_03 :
               oldcmd < P2PAckCommands.AckCodes.ACK_CMD_04 && oldcmd >= P2PAckCommands.AckCodes.ACK_CMD_04 - 1000 ? P2PAckCommands.AckCodes.ACK_CMD_04 :
               oldcmd < P2PAckCommands.AckCodes.ACK_CMD_05 && oldcmd >= P2PAckCommands.AckCodes.ACK_CMD_05 - 1000 ? P2PAckCommands.AckCodes.ACK_CMD_05 :
               oldcmd < P2PAckCommands.AckCodes.ACK_CMD_06 && oldcmd >= P2PAckCommands.AckCodes.ACK_CMD_06 - 1000 ? P2PAckCommands.AckCodes.ACK_CMD_06 :
               oldcmd < P2PAckCommands.AckCodes.ACK_CMD_07 && oldcmd >= P2PAckCommands.AckCodes.ACK_CMD_07 - 1000 ? P2PAckCommands.AckCodes.ACK_CMD_07 :
               oldcmd < P2PAckCommands.AckCodes.ACK_CMD_08 && oldcmd >= P2PAckCommands.AckCodes.ACK_CMD_08 - 1000 ? P2PAckCommands.AckCodes.ACK_CMD_08 :
               oldcmd < P2PAckCommands.AckCodes.ACK_CMD_09 && oldcmd >= P2PAckCommands.AckCodes.ACK_CMD_09 - 1000 ? P2PAckCommands.AckCodes.ACK_CMD_09 :
               oldcmd < P2PAckCommands.AckCodes.ACK_CMD_10 && oldcmd >= P2PAckCommands.AckCodes.ACK_CMD_10 - 1000 ? P2PAckCommands.AckCodes.ACK_CMD_10 :
               oldcmd < P2PAckCommands.AckCodes.ACK_CMD_11 && oldcmd >= P2PAckCommands.AckCodes.ACK_CMD_11 - 1000 ? P2PAckCommands.AckCodes.ACK_CMD_11 :
               oldcmd < P2PAckCommands.AckCodes.ACK_CMD_12 && oldcmd >= P2PAckCommands.AckCodes.ACK_CMD_12 - 1000 ? P2PAckCommands.AckCodes.ACK_CMD_12 :
               oldcmd < P2PAckCommands.AckCodes.ACK_CMD_13 && oldcmd >= P2PAckCommands.AckCodes.ACK_CMD_13 - 1000 ? P2PAckCommands.AckCodes.ACK_CMD_13 :
               oldcmd < P2PAckCommands.AckCodes.ACK_CMD_14 && oldcmd >= P2PAckCommands.AckCodes.ACK_CMD_14 - 1000 ? P2PAckCommands.AckCodes.ACK_CMD_14 :
               oldcmd < P2PAckCommands.AckCodes.ACK_CMD_15 && oldcmd >= P2PAckCommands.AckCodes.ACK_CMD_15 - 1000 ? P2PAckCommands.AckCodes.ACK_CMD_15 :
               oldcmd < P2PAckCommands.AckCodes.ACK_CMD_16 && oldcmd >= P2PAckCommands.AckCodes.ACK_CMD_16 - 1000 ? P2PAckCommands.AckCodes.ACK_CMD_16 :
               oldcmd < P2PAckCommands.AckCodes.ACK_CMD_17 && oldcmd >= P2PAckCommands.AckCodes.ACK_CMD_17 - 1000 ? P2PAckCommands.AckCodes.ACK_CMD_17 :
               oldcmd < P2PAckCommands.AckCodes.ACK_CMD_18 && oldcmd >= P2PAckCommands.AckCodes.ACK_CMD_18 - 1000 ? P2PAckCommands.AckCodes.ACK_CMD_18 :
               oldcmd < P2PAckCommands.AckCodes.ACK_CMD_19 && oldcmd >= P2PAckCommands.AckCodes.ACK_CMD_19 - 1000 ? P2PAckCommands.AckCodes.ACK_CMD_19 :
               oldcmd < P2PAckCommands.AckCodes.ACK_CMD_20 && oldcmd >= P2PAckCommands.AckCodes.ACK_CMD_20 - 1000 ? P2PAckCommands.AckCodes.ACK_CMD_20 :
               oldcmd < P2PAckCommands.AckCodes.ACK_CMD_21 && oldcmd >= P2PAckCommands.AckCodes.ACK_CMD_21 - 1000 ? P2PAckCommands.AckCodes.ACK_CMD_21 :
               oldcmd < P2PAckCommands.AckCodes.ACK_CMD_22 && oldcmd >= P2PAckCommands.AckCodes.ACK_CMD_22 - 1000 ? P2PAckCommands.AckCodes.ACK_CMD_22 :
               oldcmd < P2PAckCommands.AckCodes.ACK_CMD_23 && oldcmd >= P2PAckCommands.AckCodes.ACK_CMD_23 - 1000 ? P2PAckCommands.AckCodes.ACK_CMD_23 : -1;
    }
}
