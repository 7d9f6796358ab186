package com.share;

/**
 * The places the app shares to or signs in with.
 */
public enum ShareChannel {
    WEXIN, WEXIN_CIRCLE, WHATSAPP, LINE, FACEBOOK
}
