package com.landalia.global;

import android.app.Application;
import android.util.DisplayMetrics;

import com.landalia.P2PConnect;
import com.landalia.SettingListener;
import com.p2p.core.P2PCore;

/**
 * The application: the app-wide context and the screen size that the views lay out by. It hands
 * the device link the app's two listeners: device replies and call events.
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
        P2PConnect.mContext = this;
        P2PCore.getInstance().p2pInit(P2PConnect.callListener, new SettingListener());
    }
}
