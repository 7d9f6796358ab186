package com.facebook.share.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareMediaContent;

/**
 * Stand-in for the Facebook SDK's share screen, which is the Facebook app's: the photos go to that
 * app by an activity started for result from the dialog's activity, under REQUEST_CODE; its
 * answer comes back through the CallbackManager. With no Facebook app the share ends in an error.
 */
public class ShareDialog {
    /** The request code the share is started with; the activity's result under it belongs to the
     * CallbackManager. */
    public static final int REQUEST_CODE = 5000;
    private static final String FACEBOOK_APP = "com.facebook.katana";

    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /** Media content goes to the Facebook app, so it can be shown only with that app on the phone. */
    public static boolean canShow(Class<?> contentType) {
        try {
            android.app.ActivityThread.currentApplication().getPackageManager().getPackageInfo(FACEBOOK_APP, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return contentType != ShareMediaContent.class;
        }
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
        callbackManager.registerCallback(REQUEST_CODE, callback);
    }

    public void show(ShareMediaContent content, Mode mode) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(FACEBOOK_APP).setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, content.getMedia().get(0).getImageUrl());
        try {
            activity.getPackageManager().getPackageInfo(FACEBOOK_APP, 0);
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (PackageManager.NameNotFoundException | ActivityNotFoundException e) {
            if (callback != null) {
                callback.onError(new FacebookException("The Facebook app is not installed"));
            }
        }
    }

    public enum Mode {AUTOMATIC}
}
