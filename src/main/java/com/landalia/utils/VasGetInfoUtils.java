package com.landalia.utils;

/**
 * The cloud-storage (VAS) service: the app offers it for the devices that the account owns;
 * whether a device's storage is paid the account server tells.
 */
public class VasGetInfoUtils {
    public static boolean isSupportVas() {
        return true;
    }
}
