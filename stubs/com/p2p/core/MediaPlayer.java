package com.p2p.core;

import java.io.IOException;

/**
 * Stand-in for the P2P library's media bridge (not android.media.MediaPlayer): it keeps the
 * state of the call's sound, the view's gestures and the playback of a recording.
 */
public class MediaPlayer {
    private static MediaPlayer instance;
    /** The phone's microphone is sent into the call. */
    static boolean audioRecordOpen;
    boolean mute;
    /** Gesture type -> last value (type 5: follow the phone's movement, 1 on). */
    final int[] gestures = new int[8];
    /** The playback's last control command (0 none, 2 pause, 3 play, 8 fast, 9 normal speed) and
     * position. */
    static int playbackCommand;
    static int playbackPosition;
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

    /** 4 seeks to value, 7 opens the file named in data; returns 1 when applied, 0 when not. */
    public static int iRecFilePlayingControl(int command, int value, byte[] data) {
        if (command == 7) {
            return data != null && data.length > 0 ? 1 : 0;
        } else if (command == 4) {
            playbackPosition = value;
        } else {
            playbackCommand = command;
        }
        return 1;
    }

    public static void sendPostMessage() {
        firstFrameShown = true;
    }
}
