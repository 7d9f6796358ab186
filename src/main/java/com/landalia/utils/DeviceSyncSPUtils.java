/*
 * Stores one number per account in the private preferences file device_sync, keyed by
 * NpcCommon.mThreeNum. with must run before either accessor, since both read the context it sets.
 */
package com.landalia.utils;

import android.content.Context;

import com.landalia.global.NpcCommon;

/**
 * Keeps the device-list version the account server last reported, per account.
 */
public class DeviceSyncSPUtils {
    private static final String FILE = "device_sync";
    private static DeviceSyncSPUtils utils;
    private Context context;

    public static synchronized DeviceSyncSPUtils build() {
        if (utils == null) {
            utils = new DeviceSyncSPUtils();
        }
        return utils;
    }

    public DeviceSyncSPUtils with(Context context) {
        this.context = context.getApplicationContext();
        return this;
    }

    public int getLastUpgradeFlag() {
        // Returns 0 until a value has been saved under the current key.
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getInt(NpcCommon.mThreeNum, 0);
    }

    public void saveLastUpgradeFlag(int lastUpgradeFlag) {
        // commit writes to storage before returning.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putInt(NpcCommon.mThreeNum, lastUpgradeFlag).commit();
    }
}
