package com.landalia.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short and long toasts, from a string or a string resource.
 */
public class T {
    public static void showShort(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, int message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showLong(Context context, int message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /** A toast shown for about durationMs: Android offers a short (2 s) and a long (3.5 s) one. */
    public static void show(Context context, CharSequence message, int durationMs) {
        Toast.makeText(context, message, durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int message, int durationMs) {
        show(context, context.getText(message), durationMs);
    }
}
