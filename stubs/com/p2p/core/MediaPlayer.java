package com.p2p.core;

import java.io.IOException;

/**
 * Stand-in for the P2P library's media bridge (not android.media.MediaPlayer): it starts the
 * call's stream and relays a playback's commands to the camera that plays the recording; the
 * call's sound and the view's gestures go nowhere.
 */
public class MediaPlayer {
    private static MediaPlayer instance;

    public static synchronized MediaPlayer getInstance() {
        if (instance == null) {
            instance = new MediaPlayer();
        }
        return instance;
    }

    /** Whether the phone's microphone is open to the call. */
    public static boolean audioRecordOpen;

    public static void openAudioRecord() {
        audioRecordOpen = true;
    }

    public void _SetMute(boolean mute) throws IOException {
    }

    public void _OnGesture(int type, int value, float x, float y) throws IOException {
    }

    /** A playback's commands go to the camera that plays it (P2PCore.playbackControl); 1 when
     * applied, 0 when not. */
    public static int iRecFilePlayingControl(int command, int value, byte[] data) {
        return P2PCore.getInstance().playbackControl(command, value, data);
    }

    /** The call's stream plays: its pictures go on to the renderer. */
    public void startPlaying() {
        P2PCore.getInstance().startStream();
    }

    public static void sendPostMessage() {
    }
}
