package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareMediaContent;

/**
 * Stand-in for the Facebook SDK's share screen, which needs the Facebook app: there is none here,
 * so nothing can be shown and a share ends with an error.
 */
public class ShareDialog {
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        return false;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareMediaContent content, Mode mode) {
        if (callback != null) {
            callback.onError(new FacebookException("The Facebook app is not installed"));
        }
    }

    public enum Mode {AUTOMATIC}
}
