package com.example.libconfigprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * Stand-in for the maker's progress library: a ring that fills with the progress, with the
 * percentage in its middle (text type 1). Setting its listener starts the run.
 */
public class ConfigProgressRing extends ConfigProgress {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int textType;

    public ConfigProgressRing(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressListner(ProgressListener<? super ConfigProgressRing> listener) {
        this.listener = listener;
        listener.onStart(this);
    }

    public void setTextType(int textType) {
        this.textType = textType;
    }

    public void setProgressAndStep(int progress, int step) {
        finish(progress, step);
    }

    public void finishProgress(int progress, int flag) {
        finish(progress, flag);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = getWidth() / 12f;
        RectF ring = new RectF(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0xFFE0E0E0);
        canvas.drawArc(ring, 0, 360, false, paint);
        paint.setColor(0xFF1E88E5);
        canvas.drawArc(ring, -90, 360f * progress / 100, false, paint);
        if (textType == 1) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(getHeight() / 5f);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f + paint.getTextSize() / 3, paint);
        }
    }
}
