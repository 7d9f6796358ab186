package com.landalia.utils;

import android.content.Context;

import com.landalia.global.MyApp;
import com.p2p.core.P2PCore;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The app's small helpers.
 */
public class Utils {
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /** A time in milliseconds as "yyyy-MM-dd HH:mm:ss". */
    public static String ConvertTimeByLong(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    /** A message string followed by the server's error code. */
    public static String getErrorWithCode(int resId, String errorCode) {
        return MyApp.app.getString(resId) + " (" + errorCode + ")";
    }

    /** The eight bits of b, lowest first when lowFirst, else highest first. */
    public static int[] getByteBinnery(byte b, boolean lowFirst) {
        int[] bits = new int[8];
        for (int i = 0; i < 8; i++) {
            bits[lowFirst ? i : 7 - i] = (b >> i) & 1;
        }
        return bits;
    }

    /** A preset point of the camera: 0 go to it, 1 save the camera's position there, 3 delete it,
     * 2 ask for the saved ones (the camera answers through vRetPresetMotorPos). */
    public static void setPrePoints(String deviceId, String password, int option, int point) {
        P2PCore.getInstance().setPresetMotorPos(deviceId, password, option, point);
    }
}
