/*
 * Shares a local image to Facebook through the SDK's share dialog and passes the outcome on to a
 * ShareListener. One process-wide instance is kept. attachActivity must run before shareImage,
 * because it builds the dialog and callback manager that shareImage uses. The dialog's result
 * comes back through the host activity. That activity must pass its onActivityResult arguments to
 * this class, or the listener never hears of success, cancel or error.
 */
package com.share.platform;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.share.ShareListener;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.widget.ShareDialog;

import java.io.File;

public class FacebookShare implements ShareTarget {

    private static FacebookShare instance;

    private CallbackManager callbackManager;

    private ShareDialog shareDialog;

    private FacebookShare() {
    }

    /**
     * The check and creation run under the class lock, so threads calling at the same moment get
     * the same instance.
     */
    public static FacebookShare getInstance() {
        synchronized (FacebookShare.class) {
            if (instance == null) {
                instance = new FacebookShare();
            }
        }
        return instance;
    }

    private Activity activity;

    /**
     * Each call builds a new dialog and callback manager for the given activity and replaces the
     * previous pair. It returns this so the call can be chained.
     */
    public FacebookShare attachActivity(Activity activity) {
        this.activity = activity;
        shareDialog = new ShareDialog(activity);
        callbackManager = CallbackManager.Factory.create();
        return this;
    }

    @Override
    public void shareImage(String path, final ShareListener listener) {
        listener.onStart();
        if (activity == null) {
            listener.onError(new Throwable("Context is null,call with(context)"));
        }
        // The SDK callback passes success, cancel and error straight to this call's listener. It
        // fires only after onActivityResult hands the result to the callback manager.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                listener.onSuccess(result);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onError(FacebookException e) {
                listener.onError(e);
            }
        });


        // If the dialog cannot show media content, the listener gets an error instead of a dialog.
        // The path is sent as a file URI.
        if (ShareDialog.canShow(ShareMediaContent.class)) {
            SharePhoto photo = new SharePhoto.Builder()
                    .setImageUrl(Uri.fromFile(new File(path)))
                    .build();
            ShareMediaContent content = new ShareMediaContent.Builder()
                    .addMedium(photo)
                    .build();
            shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
        } else {
            listener.onError(new FacebookException("don't share to facebook"));
        }
    }

    @Override
    public void shareLink(String url, String title, String description, ShareListener listener) {

    }


    @Override
    public void shareText(String text, ShareListener listener) {

    }

    /**
     * Call this from the host activity's onActivityResult. It also points the stored activity at
     * the caller.
     */
    public void onActivityResult(Activity activity, int requestCode,
                                 int resultCode, Intent data) {
        this.activity = activity;
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }


}
