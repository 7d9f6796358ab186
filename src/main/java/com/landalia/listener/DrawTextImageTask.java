/*
 * On a worker thread, decodes the screenshot as a mutable bitmap and draws the overlay in its top
 * right corner. The result is compressed back to the same file. The handler's message then arrives
 * on the main thread, also when the file could not be decoded or written.
 */
package com.landalia.listener;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Draws an overlay (the video's time) onto the top right corner of a saved screenshot
 * (execute(path)), writes the picture back, then sends MSG_SAVED to the handler.
 */
public class DrawTextImageTask extends AsyncTask<String, Void, Void> {
    public static final int MSG_SAVED = 1000;

    private final Handler handler;
    private final Bitmap overlay;

    public DrawTextImageTask(Handler handler, Bitmap overlay) {
        this(handler, overlay, null);
    }

    public DrawTextImageTask(Handler handler, Bitmap overlay, Context context) {
        this.handler = handler;
        this.overlay = overlay;
    }

    @Override
    protected Void doInBackground(String... paths) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bitmap must be mutable so that a Canvas can draw into it.
        options.inMutable = true;
        Bitmap picture = BitmapFactory.decodeFile(paths[0], options);
        if (picture == null || overlay == null) {
            return null;
        }
        // The left edge is the picture width minus the overlay width. A 1920-pixel picture with a
        // 300-pixel overlay puts the overlay at x 1620.
        new Canvas(picture).drawBitmap(overlay, picture.getWidth() - overlay.getWidth(), 0, null);
        // A name ending in .png stays PNG. Any other name is written as JPEG at quality 90.
        Bitmap.CompressFormat format = paths[0].toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(paths[0])) {
            picture.compress(format, 90, out);
        } catch (IOException e) {
            Log.e("DrawTextImageTask", "save " + paths[0] + " failed", e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        handler.sendEmptyMessage(MSG_SAVED);
    }
}
