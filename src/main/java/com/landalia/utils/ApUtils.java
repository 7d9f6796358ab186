/*
 * Recognises access-point Wi-Fi names by their fixed prefixes and pulls a contact ID out of such a
 * name. wifiNameSubToContactID keeps only the text after the last underscore, and
 * getApDeviceListByType filters devices using the same "GW_AP_" prefix that isAPStartWifi checks.
 */
package com.landalia.utils;

import android.text.TextUtils;

import com.landalia.entity.LocalDevice;

import java.util.ArrayList;
import java.util.List;

public class ApUtils {

    /**
     * Only type code that getApDeviceListByType acts on; any other value gives an empty list.
     */
    public static final int AP_868 = 1;

    /**
     * 将AP wifiName 转为ContactID
     */
    public static String wifiNameSubToContactID(String wifiName) {
        String contactId = wifiName;
        if (!TextUtils.isEmpty(contactId)) {
            // Example: "GW_AP_12345" becomes "12345". A name with no underscore is returned whole,
            // and null or empty input is returned unchanged.
            int lastIndex = contactId.lastIndexOf("_");
            if (lastIndex != -1) {
                contactId = contactId.substring(lastIndex + 1);
            }
        }
        return contactId;
    }

    public static boolean isApWifi(String wifiName) {
        if (TextUtils.isEmpty(wifiName)) {
            return false;
        }
        // Both camera and AP prefixes count here, while isAPStartWifi accepts only "GW_AP_".
        if (wifiName.startsWith("GW_IPC_") || wifiName.startsWith("GW_AP_")) {
            return true;
        }
        return false;
    }

    public static List<LocalDevice> getApDeviceListByType(List<LocalDevice> localDevices, int type_ap) {
        List<LocalDevice> localDeviceList = new ArrayList<>();
        // A new list is built, so the caller's list is never changed.
        if (type_ap == AP_868) {
            for (LocalDevice localDevice : localDevices) {
                if (localDevice.name.startsWith("GW_AP_")) {
                    localDeviceList.add(localDevice);
                }
            }
        }
        return localDeviceList;
    }

    /**
     * 检测wifi名称是否以GW_AP_开头
     */
    public static boolean isAPStartWifi(String wifiname) {
        if (TextUtils.isEmpty(wifiname)) {
            return false;
        } else {
            return wifiname.startsWith("GW_AP_");
        }
    }
}
