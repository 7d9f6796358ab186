package com.facebook;

import android.content.Intent;

/**
 * Stand-in for the Facebook SDK (it needs the Facebook app): hands activity results on to the
 * SDK's screens; with no Facebook app there is never one pending.
 */
public class CallbackManager {
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
