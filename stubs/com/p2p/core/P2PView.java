package com.p2p.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.p2p.core.common.ByteUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the P2P library's video surface (its shrunk names kept). It draws a plain frame
 * for the stream: black until the stream plays, then a grey picture of the stream's shape with
 * the camera's direction marked, fitted into the view or filling it.
 */
public class P2PView extends BaseP2PView {
    /** The stream's shape from the call: q 1 means r decides (0 is 4:3, else 16:9). */
    public static int q;
    public static int r;
    /** The panorama controls' layout: 1 full screen (shown), 2 half screen (hidden). */
    int panoramaLayout = 2;
    boolean fill;
    boolean playing;
    int subType;
    boolean shakeHeadPermission = true;
    View[] linkedViews = new View[0];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public P2PView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(int layout) {
        panoramaLayout = layout;
        for (View view : linkedViews) {
            view.setVisibility(layout == 1 ? VISIBLE : GONE);
        }
    }

    /** The stream's shape changed. */
    public void b() {
        invalidate();
    }

    /** The picture fills the view. */
    public void d() {
        fill = true;
        invalidate();
    }

    /** The picture keeps its shape inside the view. */
    public void e() {
        fill = false;
        invalidate();
    }

    /** The stream is ready: the picture plays. */
    public void f() {
        playing = true;
        invalidate();
    }

    /** Whether the stream is a panorama's. */
    public boolean g() {
        return ByteUtils.isPanoramaType(subType);
    }

    /** Hides the panorama controls. */
    public void h() {
        for (View view : linkedViews) {
            view.setVisibility(GONE);
        }
    }

    /** Shows the panorama controls again. */
    public void i() {
        a(panoramaLayout);
    }

    public void setLinkedView(View[] views) {
        linkedViews = views;
    }

    /** The screen's orientation; the frame is drawn the same in both. */
    public void setOritation(int orientation) {
    }

    public void setPanorama(int subType) {
        this.subType = subType;
        invalidate();
    }

    public void setShakeHeadPermission(boolean permission) {
        shakeHeadPermission = permission;
    }

    /** The panorama's shape; the plain frame is the stream's. */
    public void setShapeType(int shapeType) {
    }

    /** The height of the black band above (and below) the fitted picture. */
    public int getBlackHigh() {
        return fill ? 0 : Math.max(0, (getHeight() - (int) (getWidth() / ratio())) / 2);
    }

    /** Turns the camera by the given degrees, when the viewer may turn it. */
    public void turn(float degrees) {
        if (shakeHeadPermission) {
            angle = Math.max(0, Math.min(180, angle + degrees));
            if (surfaceListener != null) {
                surfaceListener.onAngleChangeListner(angle);
            }
            invalidate();
        }
    }

    /** Writes the picture shown now into a PNG file; false when no picture plays. */
    public boolean capture(File file) {
        if (!playing) {
            return false;
        }
        int width = getWidth() > 0 ? getWidth() : 640;
        Bitmap bitmap = Bitmap.createBitmap(width, (int) (width / ratio()), Bitmap.Config.ARGB_8888);
        drawPicture(new Canvas(bitmap), new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    float ratio() {
        return g() ? 1f : q == 1 && r == 0 ? 4f / 3 : 16f / 9;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        if (playing) {
            float height = fill ? getHeight() : Math.min(getHeight(), getWidth() / ratio());
            float width = fill ? getWidth() : height * ratio();
            drawPicture(canvas, new RectF((getWidth() - width) / 2, (getHeight() - height) / 2,
                    (getWidth() + width) / 2, (getHeight() + height) / 2));
        }
    }

    private void drawPicture(Canvas canvas, RectF frame) {
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(frame, paint);
        paint.setColor(Color.LTGRAY);
        float x = frame.left + frame.width() * angle / 180;
        canvas.drawRect(x - 4, frame.top, x + 4, frame.bottom, paint);
    }
}
