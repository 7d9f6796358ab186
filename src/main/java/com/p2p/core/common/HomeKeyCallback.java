package com.p2p.core.common;

/**
 * Told by HomeKeyListener when the Home key is pressed or held.
 */
public interface HomeKeyCallback {
    void onHomePressed();

    void onHomeLongPressed();
}
