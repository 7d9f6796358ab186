package com.hdl.a;

import android.util.Log;

/**
 * Stand-in for the maker's debug logger library: lines go to Android's log.
 */
public class a_2 {
    public static void c(String message) {
        Log.d("hdl", message);
    }
}
