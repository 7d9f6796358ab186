package com.p2p.core.b;

import com.libhttp.entity.HttpResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.network.P2PAccountService;

/**
 * Stand-in for the P2P library's cloud HTTP API (its shrunk names kept): its requests go to the
 * account server stand-in.
 */
public class a_2 {
    /** The API's holder. */
    public static class a_3 {
        private static final a_2 INSTANCE = new a_2();

        public static a_2 a() {
            return INSTANCE;
        }
    }

    /** Stops the device's push messages to the logged-in account. */
    public static void e(String deviceId, SubscriberListener<HttpResult> subscriber) {
        P2PAccountService.getInstance().cancelReceivePush(deviceId, subscriber);
    }
}
