package com.landalia.global;

/**
 * Globals of the logged-in session.
 */
public class NpcCommon {
    /** The logged-in account's id; "" when nobody is logged in. */
    public static String mThreeNum = "";

    /** The kind of network the phone is on, as the last network change told. */
    public enum NETWORK_TYPE {
        NETWORK_WIFI, NETWORK_MOBILE, NETWORK_NONE
    }

    public static NETWORK_TYPE mNetWorkType = NETWORK_TYPE.NETWORK_NONE;
}
