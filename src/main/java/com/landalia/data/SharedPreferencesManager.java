package com.landalia.data;

import android.content.Context;

/**
 * The app's small settings, kept in named SharedPreferences files.
 */
public class SharedPreferencesManager {
    private static SharedPreferencesManager manager;

    public static synchronized SharedPreferencesManager getInstance() {
        if (manager == null) {
            manager = new SharedPreferencesManager();
        }
        return manager;
    }

    public String getData(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "");
    }

    public void putData(Context context, String fileName, String key, String value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    static final String SETTINGS = "settings";

    /** When the user last chose to ignore alarms (ms). */
    public long getIgnoreAlarmTime(Context context) {
        return context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).getLong("ignore_alarm_time", 0);
    }

    /** Seconds after an ignored alarm in which no alarm is shown. */
    public int getAlarmTimeInterval(Context context) {
        return context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).getInt("alarm_time_interval", 10);
    }

    /** A guest's permissions on a device as the server last confirmed them (-1: none yet). */
    public long getVisitorPermission(Context context, String guestId, String deviceId) {
        return context.getSharedPreferences("visitor_permission", Context.MODE_PRIVATE).getLong(deviceId + "_" + guestId, -1);
    }

    public void putVisitorPermission(Context context, String guestId, String deviceId, long permission) {
        context.getSharedPreferences("visitor_permission", Context.MODE_PRIVATE).edit().putLong(deviceId + "_" + guestId, permission).commit();
    }

    /** The id of the newest message of the message centre. */
    public void putMessageCenterMsgID(Context context, String msgId) {
        putData(context, SETTINGS, "message_center_msg_id", msgId);
    }

    public boolean getBooleanData(Context context, String key) {
        return context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public void putBooleanData(Context context, String key, boolean value) {
        context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    /** A system setting the user switched on ("monitor_voice", "alarm_monitor_auto_record"). */
    public boolean getSystemSet(Context context, String key) {
        return context.getSharedPreferences("system_set", Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /** The picture quality a call of this device type starts with: 1 HD, 2 SD, 0 LD. */
    public int getDefaultClarity(Context context, int contactType) {
        return context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).getInt("default_clarity_" + contactType, 1);
    }

    /** When the focus zoom was last sent (ms). */
    public long getFocusZoomTime(Context context) {
        return context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).getLong("focus_zoom_time", 0);
    }

    public void putFocusZoomTime(Context context, long time) {
        context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).edit().putLong("focus_zoom_time", time).commit();
    }

    /** Whether a first-use guide was shown. */
    public boolean getShowGuide(Context context, String key) {
        return context.getSharedPreferences("guide", Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public void putShowGuide(Context context, String key, boolean shown) {
        context.getSharedPreferences("guide", Context.MODE_PRIVATE).edit().putBoolean(key, shown).commit();
    }

    /** The local devices whose position was last uploaded (null if none was). */
    public java.util.List<String> getDeviceList(Context context) {
        String ids = getData(context, SETTINGS, "location_devices");
        return ids.isEmpty() ? null : new java.util.ArrayList<String>(java.util.Arrays.asList(ids.split(",")));
    }

    public void putDeviceList(Context context, java.util.List<String> ids) {
        putData(context, SETTINGS, "location_devices", android.text.TextUtils.join(",", ids));
    }

    /** The position last uploaded for the local devices (null if none was). */
    public DeviceLocation getLocation(Context context) {
        String position = getData(context, SETTINGS, "location");
        if (position.isEmpty()) {
            return null;
        }
        String[] parts = position.split("\\|");
        return new DeviceLocation(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
    }

    public void putLocation(Context context, DeviceLocation location) {
        putData(context, SETTINGS, "location", location.getLatitude() + "|" + location.getLongitude());
    }

    // Device setup

    /** The password last used for a Wi-Fi network ("" if none). */
    public String getWifiPwd(Context context, String ssid) {
        return getData(context, "wifi_pwd", ssid);
    }

    public void putWifiPwd(Context context, String ssid, String pwd) {
        putData(context, "wifi_pwd", ssid, pwd);
    }

    /** When the camera with this hotspot was last handed its Wi-Fi (ms). */
    public void putApNameAndStartTime(Context context, String apWifiName, long startTime) {
        context.getSharedPreferences("ap_start_time", Context.MODE_PRIVATE).edit().putLong(apWifiName, startTime).commit();
    }
}
