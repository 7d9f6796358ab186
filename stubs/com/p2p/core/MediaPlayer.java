package com.p2p.core;

import java.io.IOException;

/**
 * Stand-in for the P2P library's media bridge (not android.media.MediaPlayer): it keeps the
 * state of the call's sound and the view's gestures, starts the call's stream and relays a
 * playback's commands to the camera that plays the recording.
 */
public class MediaPlayer {
    private static MediaPlayer instance;
    /** The phone's microphone is sent into the call. */
    static boolean audioRecordOpen;
    boolean mute;
    /** Gesture type -> last value (type 5: follow the phone's movement, 1 on). */
    final int[] gestures = new int[8];
    /** The first picture of the stream has been handed on. */
    static boolean firstFrameShown;

    public static synchronized MediaPlayer getInstance() {
        if (instance == null) {
            instance = new MediaPlayer();
        }
        return instance;
    }

    public static void openAudioRecord() {
        audioRecordOpen = true;
    }

    public void _SetMute(boolean mute) throws IOException {
        this.mute = mute;
    }

    public void _OnGesture(int type, int value, float x, float y) throws IOException {
        gestures[type] = value;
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
        firstFrameShown = true;
    }
}
