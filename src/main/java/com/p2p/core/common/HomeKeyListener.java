/*
 * Detects Home and recent-apps presses by listening for the system broadcast that closes system
 * dialogs and passing its reason to a callback. setCallback must run before register because it is
 * the only place the receiver is created. register and unregister then toggle a flag so each is
 * applied at most once in a row.
 */
package com.p2p.core.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class HomeKeyListener {

    private IntentFilter filter;
    private SystemDialogReceiver receiver;
    private Context context;
    private boolean registered = false;
    private HomeKeyCallback callback;


    public void setCallback(HomeKeyCallback callback) {
        this.callback = callback;
        receiver = new SystemDialogReceiver();
    }

    public HomeKeyListener(Context ctx) {
        context = ctx;
        filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void register() {
        // Without a receiver this does nothing, and the flag stops the same receiver from being
        // registered twice.
        if (receiver != null && !registered) {
            context.registerReceiver(receiver,filter);
            registered = true;
        }
    }

    public void unregister() {
        // The flag guard avoids unregistering a receiver that is not registered, which Context
        // rejects with IllegalArgumentException.
        if (receiver != null && registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }

    }

    class SystemDialogReceiver extends BroadcastReceiver {

        final String reasonExtra = "reason";
        final String globalActions = "globalactions";
        final String recentApps = "recentapps";
        final String homeKey = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonExtra);
                if (reason != null) {
                    Log.e("hg", "action:" + action + ",reason:" + reason);
                    // The callback is checked when each broadcast arrives, so it can be cleared or
                    // replaced after registration.
                    if (callback != null) {
                        // Reason homekey calls onHomePressed and recentapps calls
                        // onHomeLongPressed; any other reason is only logged.
                        if (reason.equals(homeKey))// 短按Home键
                        {
                            callback.onHomePressed();
                        } else if (reason.equals(recentApps))// 长按Home键 或者
                            // activity切换键
                        {
                            callback.onHomeLongPressed();
                        }
                    }
                }
            }
        }
    }
}
