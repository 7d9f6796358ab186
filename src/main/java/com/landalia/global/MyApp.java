package com.landalia.global;

import android.app.Application;
import android.util.DisplayMetrics;

import com.landalia.P2PConnect;
import com.landalia.SettingListener;
import com.p2p.core.P2PCore;

/**
 * The application: the app-wide context and the screen size that the views lay out by. It hands
 * the device link the app's two listeners: device replies and call events. A lost session ends
 * the login.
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
        watchNetwork();
        watchSession();
    }

    private static final int DOWN_NOTIFICATION_ID = 17;

    /** The app download's notification: what ApkDownloader.DOWNLOADING (progress in percent) or
     * ApkDownloader.FAILED. */
    public void showDownNotification(int what, int progress) {
        android.app.NotificationManager manager = (android.app.NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        android.app.Notification.Builder builder;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new android.app.NotificationChannel("download",
                    getString(com.selrador.boqicamera.R.string.new_app_version), android.app.NotificationManager.IMPORTANCE_LOW));
            builder = new android.app.Notification.Builder(this, "download");
        } else {
            builder = new android.app.Notification.Builder(this);
        }
        builder.setSmallIcon(com.selrador.boqicamera.R.drawable.ic_launcher)
                .setContentTitle(getString(what == com.p2p.core.download.ApkDownloader.FAILED ? com.selrador.boqicamera.R.string.down_fault
                        : com.selrador.boqicamera.R.string.start_down));
        if (what == com.p2p.core.download.ApkDownloader.DOWNLOADING) {
            builder.setProgress(100, progress, false).setOngoing(true);
        }
        manager.notify(DOWN_NOTIFICATION_ID, builder.build());
    }

    public void hideDownNotification() {
        ((android.app.NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(DOWN_NOTIFICATION_ID);
    }

    /** On each network change NpcCommon.mNetWorkType follows the phone's network, and the
     * screens hear NET_WORK_TYPE_CHANGE. */
    private void watchNetwork() {
        registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, android.content.Intent intent) {
                android.net.NetworkInfo info = ((android.net.ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                NpcCommon.mNetWorkType = info == null || !info.isConnected() ? NpcCommon.NETWORK_TYPE.NETWORK_NONE
                        : info.getType() == android.net.ConnectivityManager.TYPE_WIFI ? NpcCommon.NETWORK_TYPE.NETWORK_WIFI
                        : NpcCommon.NETWORK_TYPE.NETWORK_MOBILE;
                sendBroadcast(new android.content.Intent("com.selrador.boqicamera.NET_WORK_TYPE_CHANGE"));
            }
        }, new android.content.IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** SESSION_ID_ERROR (the account server ended the session): while logged in, the session is
     * dropped, the screens close and the login screen opens with the account filled in. */
    private void watchSession() {
        registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, android.content.Intent intent) {
                com.landalia.entity.Account account = AccountPersist.getInstance().getActiveAccountInfo(MyApp.this);
                if (account == null || android.text.TextUtils.isEmpty(account.sessionId)) {
                    return;
                }
                account.sessionId = null;
                AccountPersist.getInstance().setActiveAccount(MyApp.this, account);
                startActivity(new android.content.Intent(MyApp.this, com.landalia.activity.LoginActivity.class)
                        .putExtra("username", account.email).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK
                                | android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
        }, new android.content.IntentFilter("com.selrador.boqicamera.SESSION_ID_ERROR"));
    }
}
