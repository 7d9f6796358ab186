/*
 * Counts percent from 0 to 100 with a Runnable posted on the view's own queue and redraws after
 * each step. startLoadingAnimal restarts the count, detaching stops it, and onDraw turns the count
 * into an arc and a label.
 */
package com.landalia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills one percent a second while the app waits; full, it tells its listener.
 */
public class LoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int percent;
    private PercentListener listener;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The next tick is posted only while the count is below 100. The count therefore stops
            // at exactly 100, and the listener hears once per run, about 100 seconds after the
            // start.
            percent++;
            invalidate();
            if (percent < 100) {
                postDelayed(this, 1000);
            } else if (listener != null) {
                listener.onFullPercent();
            }
        }
    };

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPercentListener(PercentListener listener) {
        this.listener = listener;
    }

    public void startLoadingAnimal() {
        percent = 0;
        // Removing a pending tick first keeps a restart from running two chains at once, which
        // would count twice a second.
        removeCallbacks(tick);
        postDelayed(tick, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the width, and the ring is inset by it. For example, a 120 px
        // view gets a 10 px stroke on the rect from 10 to 110.
        float stroke = getWidth() / 12f;
        RectF ring = new RectF(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0xFFE0E0E0);
        canvas.drawArc(ring, 0, 360, false, paint);
        paint.setColor(0xFF1E88E5);
        // The arc grows 3.6 degrees per percent from the top (-90), so 25 percent sweeps 90
        // degrees.
        canvas.drawArc(ring, -90, 3.6f * percent, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(getHeight() / 5f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(percent + "%", getWidth() / 2f, getHeight() / 2f + paint.getTextSize() / 3, paint);
    }

    public interface PercentListener {
        void onFullPercent();
    }
}
