package com.landalia.global;

import android.app.Application;
import android.util.DisplayMetrics;

/**
 * The application: the app-wide context and the screen size that the views lay out by.
 */
public class MyApp extends Application {
    public static MyApp app;
    public static int SCREENWIGHT;
    public static int SCREENHIGHT;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        SCREENWIGHT = dm.widthPixels;
        SCREENHIGHT = dm.heightPixels;
        NpcCommon.mThreeNum = "";
    }
}
