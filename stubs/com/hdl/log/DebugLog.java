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

    public static void debug(String msg) {
        log(msg);
    }

    public static void print(String msg) {
        log(msg);
    }

    /** A line meant for the named log file; here it goes to the Android log under that name. */
    public static void logToFile(String fileName, String msg) {
        Log.d(fileName, msg);
    }
}
