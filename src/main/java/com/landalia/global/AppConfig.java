/*
 * Builds the app's folder paths once, when the class loads, under the external storage root, with
 * one subfolder each for screenshots, videos and preset-point pictures.
 */
package com.landalia.global;

import android.os.Environment;

/**
 * Where the app keeps its files.
 */
public class AppConfig {
    public static class Relese {
        public static final String ROOT = Environment.getExternalStorageDirectory().getPath() + "/boqicamera";
        public static final String SCREENSHORT = ROOT + "/screenshot";
        public static final String LOCALVIDEO_PATH = ROOT + "/video";
        public static final String PREPOINTPATH = ROOT + "/prepoint";
    }
}
