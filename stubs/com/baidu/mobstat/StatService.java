/*
 * Every call only logs a line, whereas the Baidu analytics SDK records and reports the events.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics SDK: events are written to the log instead of being sent.
 */
public class StatService {
    private static final String TAG = "StatService";

    public static void onEvent(Context context, String key, String label, int count) {
        Log.i(TAG, "event " + key + " " + label + " x" + count);
    }

    public static void onEventStart(Context context, String key, String label) {
        Log.i(TAG, "start " + key + " " + label);
    }

    public static void onEventEnd(Context context, String key, String label) {
        Log.i(TAG, "end " + key + " " + label);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "pause " + context.getClass().getSimpleName());
    }

    public static void enableDeviceMac(Context context, boolean enabled) {
        Log.i(TAG, "device mac " + enabled);
    }
}
