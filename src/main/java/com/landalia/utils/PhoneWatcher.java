/*
 * Reports incoming calls by registering a receiver for phone-state broadcasts between startWatcher
 * and stopWatcher. The listener, if set, is called only when the reported state is ringing.
 */
package com.landalia.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

/**
 * Tells its listener when the phone rings, while it watches.
 */
public class PhoneWatcher {
    private final Context context;
    private OnCommingCallListener listener;
    /**
     * Runs on the main thread for each phone-state change; other states such as off-hook or idle
     * are ignored.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))
                    && listener != null) {
                listener.onCommingCall();
            }
        }
    };

    public PhoneWatcher(Context context) {
        this.context = context;
    }

    public void setOnCommingCallListener(OnCommingCallListener listener) {
        this.listener = listener;
    }

    public void startWatcher() {
        context.registerReceiver(receiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
    }

    /**
     * Must follow startWatcher: unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    public void stopWatcher() {
        context.unregisterReceiver(receiver);
    }

    public interface OnCommingCallListener {
        void onCommingCall();
    }
}
