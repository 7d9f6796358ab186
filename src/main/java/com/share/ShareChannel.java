package com.share;

/**
 * The social services the app shares to and signs in with.
 */
public enum ShareChannel {
    WEXIN, WEXIN_CIRCLE, FACEBOOK, LINE, WHATSAPP
}
