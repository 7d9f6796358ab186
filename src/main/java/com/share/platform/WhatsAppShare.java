/*
 * Hands images and text to WhatsApp by starting ACTION_SEND intents restricted to its package. The
 * intents are started from the application context, which needs FLAG_ACTIVITY_NEW_TASK because
 * that context is not an activity. The shown methods never call the listener.
 */
package com.share.platform;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.share.ShareListener;
import com.landalia.global.MyApp;

/**
 * Sends content to WhatsApp through Android share intents, as LineShare does for LINE.
 */
public class WhatsAppShare implements ShareTarget {

    @Override
    public void shareImage(String path, ShareListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.whatsapp");
        // insertImage stores a copy of the decoded bitmap in the media store and returns its
        // content URI as a string. That string is parsed into the stream extra that WhatsApp
        // receives.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(
                MyApp.app.getContentResolver(), BitmapFactory.decodeFile(path), null, null)));
        intent.setType("image/jpeg");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApp.app.startActivity(intent);
    }

    @Override
    public void shareLink(String url, String title, String description, ShareListener listener) {

    }

    @Override
    public void shareText(String text, ShareListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.whatsapp");
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApp.app.startActivity(intent);
    }
}
