/*
 * Plays the phone's default notification sound through a single shared instance.
 */
package com.landalia.utils;

import android.media.Ringtone;
import android.media.RingtoneManager;

import com.landalia.global.MyApp;

/**
 * Plays the app's sounds.
 */
public class MusicManger {
    private static MusicManger manager;

    public static synchronized MusicManger getInstance() {
        if (manager == null) {
            manager = new MusicManger();
        }
        return manager;
    }

    /** The phone's notification sound, for a new message. */
    public void playMsgMusic() {
        // getRingtone can return null when no ringtone can be made for the URI, and the check
        // below skips playing then.
        Ringtone ringtone = RingtoneManager.getRingtone(MyApp.app,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone != null) {
            ringtone.play();
        }
    }
}
