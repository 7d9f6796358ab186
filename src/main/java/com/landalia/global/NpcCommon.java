package com.landalia.global;

/**
 * Globals of the logged-in session.
 */
public class NpcCommon {
    /** The logged-in account's id; "" when nobody is logged in. */
    public static String mThreeNum = "";
}
