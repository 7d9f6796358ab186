/*
 * Chooses the activity class for a monitor or playback Intent, based on whether the contact is
 * panoramic and whether panorama is supported, and sets that class on the caller's Intent in
 * place. The single instance lives in a holder class that the JVM initialises once, on the first
 * getInstance call.
 */
package com.landalia.utils;

import android.content.Context;
import android.content.Intent;

import com.landalia.ApModeMonitorActivity;
import com.landalia.PanoramaActivity;
import com.landalia.PanormaPlayBackActivity;
import com.landalia.data.Contact;
import com.p2p.core.common.ByteUtils;

public class IntentUtils {

    /**
     * Private, so the holder's instance is the only one.
     */
    private IntentUtils() {

    }

    private static class IntentUtilsHolder {
        private static final IntentUtils INSTANCE = new IntentUtils();
    }

    //获取单例
    public static final IntentUtils getInstance() {
        return IntentUtilsHolder.INSTANCE;
    }

    /**
     * 根据是否全景设置监控界面
     */
    public void changeMoniterIntent(Context context,Contact contact,Intent intent) {
        // Any null argument leaves the intent unchanged.
        if (context == null || contact == null || intent == null) {
            return;
        }
        // Both conditions are needed; a panoramic contact without panorama support gets the
        // regular monitor screen.
        if (contact.isPanorama() && ByteUtils.isPanoramaSupported()) {
            intent.setClass(context, PanoramaActivity.class);
        } else {
            intent.setClass(context, ApModeMonitorActivity.class);
        }
    }

    public void changePlaybackIntent(Context context,Contact contact,Intent intent) {
        // Uses the same null checks as changeMoniterIntent; each branch sets the panorama playback
        // activity.
        if (context == null || contact == null || intent == null) {
            return;
        }
        if (contact.isPanorama() && ByteUtils.isPanoramaSupported()) {
            intent.setClass(context, PanormaPlayBackActivity.class);
        } else {
            intent.setClass(context, PanormaPlayBackActivity.class);
        }
    }
}
