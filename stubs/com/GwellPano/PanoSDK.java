package com.GwellPano;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the panorama renderer's settings (a native GL engine): it keeps the show mode,
 * cut ratios, wide-angle tour, preview texture and picture, and draws a plain
 * frame from them: black until a frame came, then the picture (or a grey stream) cut to the
 * mode's shape: a disc for the sphere modes, a band for the cylinder and wide angle, four
 * quarters or two planes.
 */
public class PanoSDK {
    static PanoListener listener;
    static View view;
    public static String texturePath;
    static int frames;
    public static String showMode = "PM_NAVMIX";
    public static boolean wideAngleTour;
    public static float cut = 1;
    private static SurfaceTexture previewTexture;
    private static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public static void setPanoListener(PanoListener panoListener) {
        listener = panoListener;
    }

    public static SurfaceTexture getPreviewTexture() {
        if (previewTexture == null) {
            previewTexture = new SurfaceTexture(0);
        }
        return previewTexture;
    }

    public static void stopPreview() {
        if (previewTexture != null) {
            previewTexture.release();
            previewTexture = null;
        }
        texturePath = null;
        frames = 0;
    }

    public static void setShowMode(String mode) {
        showMode = mode;
        redraw();
    }

    /** Writes the picture shown now as a PNG into path and tells the listener (1 saved, 0 not). */
    public static void saveTexture(final String path) {
        int width = view != null && view.getWidth() > 0 ? view.getWidth() : 640;
        int height = view != null && view.getHeight() > 0 ? view.getHeight() : 640;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap), width, height);
        boolean saved = false;
        if (frames > 0) {
            new File(path).getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(path)) {
                saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                saved = false;
            }
        }
        final int result = saved ? 1 : 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPictureSaved(result, path);
                }
            }
        });
    }

    public static void setWideAngleTour(boolean tour) {
        wideAngleTour = tour;
    }

    /** The preview texture's size; the frame is drawn at the view's. */
    public static void setPreviewTextureSize(int width, int height) {
    }

    /** A picture file to show instead of the stream. */
    public static void setTexture(String path) {
        texturePath = path;
        redraw();
    }

    /** 1 portrait, 3 landscape, 4 reverse landscape: the frame is drawn again, the same in each. */
    public static void setOrientation(int value) {
        redraw();
    }

    public static void cutCylinder(float ratio) {
        cut = ratio;
        redraw();
    }

    public static void cutSphere(float ratio) {
        cut = ratio;
    }

    public static void cutWideAngle(float ratio) {
        cut = ratio;
    }

    private static void redraw() {
        if (view != null) {
            view.invalidate();
        }
    }

    static void draw(Canvas canvas, int width, int height) {
        canvas.drawColor(Color.BLACK);
        if (frames == 0) {
            return;
        }
        Bitmap picture = texturePath == null ? null : BitmapFactory.decodeFile(texturePath);
        float size = Math.min(width, height) * cut;
        RectF frame = new RectF((width - size) / 2, (height - size) / 2, (width + size) / 2, (height + size) / 2);
        if (showMode.equals("PM_CYLINDER") || showMode.equals("PM_WIDEANGLE")) {
            frame = new RectF(0, (height - size / 2) / 2, width, (height + size / 2) / 2);
        }
        canvas.save();
        if (showMode.equals("PM_NAVSPHERE") || showMode.equals("PM_NAVMIX")) {
            android.graphics.Path disc = new android.graphics.Path();
            disc.addOval(frame, android.graphics.Path.Direction.CW);
            canvas.clipPath(disc);
        }
        paint.setColor(Color.DKGRAY);
        if (picture != null) {
            canvas.drawBitmap(picture, null, frame, paint);
        } else {
            canvas.drawRect(frame, paint);
        }
        canvas.restore();
        paint.setColor(Color.LTGRAY);
        if (showMode.equals("PM_QUARTER")) {
            canvas.drawLine(width / 2f, 0, width / 2f, height, paint);
            canvas.drawLine(0, height / 2f, width, height / 2f, paint);
        } else if (showMode.equals("PM_2PLANE")) {
            canvas.drawLine(0, height / 2f, width, height / 2f, paint);
        }
    }
}
