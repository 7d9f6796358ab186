/*
 * Hands text or an image to the LINE app with an ACTION_SEND intent addressed to its package and
 * started from the application object. An image is first decoded and written into the shared image
 * store, so LINE receives a content URI rather than a file path.
 */
package com.share.platform;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.share.ShareListener;
import com.hdl.log.DebugLog;
import com.landalia.global.MyApp;

public class LineShare implements ShareTarget {

    @Override
    public void shareImage(String path, ShareListener listener) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        sendImage(bitmap);
    }

    @Override
    public void shareLink(String url, String title, String description, ShareListener listener) {

    }


    @Override
    public void shareText(String text, ShareListener listener) {
        DebugLog.log("分享文本了");
        sendText(text);

    }


    public void sendText(String text) {
        DebugLog.log("分享到LINE了" + text);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setPackage("jp.naver.line.android");
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from the application
        // object, not from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApp.app.startActivity(intent);
    }

    public void sendImage(Bitmap bitmap) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setPackage("jp.naver.line.android");
        // insertImage saves the bitmap to MediaStore and returns its URI as a string, which is
        // parsed here for EXTRA_STREAM.
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(
                MyApp.app.getContentResolver(), bitmap, null, null)));
        shareIntent.setType("image/jpeg");
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApp.app.startActivity(shareIntent);
        // The bitmap can be freed once the store has written it.
        bitmap.recycle();
    }

}
