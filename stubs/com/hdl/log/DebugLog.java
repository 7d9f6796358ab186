package com.hdl.log;

import android.util.Log;

/**
 * Stand-in for the small logging library: lines go to the Android log.
 */
public class DebugLog {
    private static final String TAG = "DebugLog";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void print(String msg) {
        Log.d(TAG, msg);
    }
}
