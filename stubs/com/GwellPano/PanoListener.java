package com.GwellPano;

/**
 * Stand-in for the panorama renderer's listener: what the renderer asks of the app (the live
 * stream's handle) and tells it (ready, a picture saved, a frame shown).
 */
public interface PanoListener {
    long onP2PLive(int callId);

    void onSDKIsReady();

    void onPreviewIsReady();

    /** result nonzero: the picture was saved into path. */
    void onPictureSaved(int result, String path);

    void onFrameIsReady();
}
