package com.p2p.core.callback;

/**
 * The events of a call to a device: the device link calls these as the call goes on.
 */
public interface P2PCallback {
    /** The device took the call; type is the stream's shape ({1, 0} 4:3, {1, 1} 16:9). */
    void vAccept(int[] type);

    /** The stream is set up. */
    void vConnectReady();

    /** The first picture is shown. */
    void vRetP2PDisplay();

    /** The call ended or failed: code 0 wrong password, 1 device not reached, 9 hung up. */
    void vReject(int code, String error);

    /** A panorama camera's picture: the cut ratio of its lens circle, in percent. */
    void vRetP2PParam(int cutRatio);

    /** A playback's position: the file's length and the second it plays. */
    void vPlaybackSeek(int max, int current);

    /** A playback's state: 0 ended, 1 paused, 2 playing, 16 fast play started, 18 fast play ended. */
    void vPlaybackState(int state);
}
