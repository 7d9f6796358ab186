package com.landalia;

import android.content.Context;
import android.content.Intent;

import com.p2p.core.callback.P2PCallback;

/**
 * The state of the call to a device, and the call listener that turns the device link's call
 * events into the broadcasts the live-view screens listen for. Events of a call that has
 * already ended (state 0) are dropped.
 */
public class P2PConnect {
    static final String ACTION = "com.selrador.boqicamera.";
    public static Context mContext;
    /** 0 no call, 1 calling. */
    private static int current_state;
    private static boolean isPlaying;

    public static final P2PCallback callListener = new P2PCallback() {
        @Override
        public void vAccept(int[] type) {
            if (current_state != 0) {
                mContext.sendBroadcast(new Intent(ACTION + "P2P_ACCEPT").putExtra("type", type));
            }
        }

        @Override
        public void vConnectReady() {
            if (current_state != 0) {
                mContext.sendBroadcast(new Intent(ACTION + "P2P_READY"));
            }
        }

        @Override
        public void vRetP2PDisplay() {
            if (current_state != 0) {
                mContext.sendBroadcast(new Intent(ACTION + "RET_P2PDISPLAY"));
            }
        }

        @Override
        public void vReject(int code, String error) {
            P2PConnect.vReject(code, error);
        }

        @Override
        public void vRetP2PParam(int cutRatio) {
            mContext.sendBroadcast(new Intent(ACTION + "RET_P2PPARAM").putExtra("cutRatio", cutRatio));
        }

        @Override
        public void vPlaybackSeek(int max, int current) {
            mContext.sendBroadcast(new Intent(ACTION + "PLAYBACK_CHANGE_SEEK").putExtra("max", max).putExtra("current", current));
        }

        @Override
        public void vPlaybackState(int state) {
            mContext.sendBroadcast(new Intent(ACTION + "PLAYBACK_CHANGE_STATE").putExtra("state", state));
        }
    };

    public static void setCurrent_state(int state) {
        current_state = state;
    }

    public static void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    /** Ends the call, with its reason: the screens close or show the error. */
    public static void vReject(int code, String error) {
        current_state = 0;
        isPlaying = false;
        mContext.sendBroadcast(new Intent(ACTION + "P2P_REJECT").putExtra("error", error).putExtra("code", code));
    }
}
