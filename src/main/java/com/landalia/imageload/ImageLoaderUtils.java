/*
 * Sets pictures on image views through one shared instance, which keeps the application context
 * and a main-thread handler. For a web picture, the view shows a placeholder while a new thread
 * downloads and decodes the image. The handler then sets the image, because views are touched only
 * on the main thread. A resource picture gets rounded corners by clipping the view to an outline.
 */
package com.landalia.imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.landalia.utils.Utils;

import java.io.InputStream;
import java.net.URL;

/**
 * Shows pictures in image views: a web picture (fetched on a worker thread, a placeholder until
 * then) or a resource with rounded corners.
 */
public class ImageLoaderUtils {
    private static ImageLoaderUtils instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ImageLoaderUtils(Context context) {
        // Keeps the application context, so the singleton does not keep an activity alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized ImageLoaderUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoaderUtils(context);
        }
        return instance;
    }

    public void loadWeixinHeader(final String url, final ImageView view, int defaultResId) {
        view.setImageResource(defaultResId);
        new Thread() {
            @Override
            public void run() {
                // A bad URL, a network failure or a decode error leaves the placeholder. If the
                // data can't be decoded, the bitmap is null and nothing is posted.
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                view.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    // the placeholder stays
                }
            }
        }.start();
    }

    public void loadRoundedCorner(int resId, ImageView view, final int radiusDp, int placeholderResId) {
        view.setImageResource(resId);
        final int radius = Utils.dip2px(context, radiusDp);
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                // The view's size is read each time the outline is built, so the rounded rectangle
                // follows the view's current width and height.
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }
}
