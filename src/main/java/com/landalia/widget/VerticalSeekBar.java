/*
 * Measures and draws a stock seek bar with width and height swapped and the canvas turned a
 * quarter, and maps a touch's height to progress itself; only the start of a touch reaches the
 * listener.
 */
package com.landalia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A seek bar standing upright (0 at the bottom, 10 at the top). A touch moves it to the touched
 * value and tells the listener, when the touch starts.
 */
public class VerticalSeekBar extends SeekBar {
    private OnVerticalSeekBarChangeListener listener;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(10);
    }

    public void setSeeckListen(OnVerticalSeekBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The superclass gets the sizes swapped, so it lays the track out along the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Turning by -90 degrees and then shifting by the height stands the horizontal drawing
        // upright, with its start at the bottom.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Runs the size hook again so the superclass lays out track and thumb for the new
        // progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getHeight() == 0) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Share of the height above the touch, times max: height 200 and y 50 give 10 × 150 /
            // 200 = 7.5, rounded to 8.
            setProgress(Math.round(getMax() * (getHeight() - event.getY()) / getHeight()));
            if (action == MotionEvent.ACTION_DOWN && listener != null) {
                listener.onStartTrackingTouch(this);
            }
        }
        return true;
    }

    public interface OnVerticalSeekBarChangeListener {
        void onStartTrackingTouch(VerticalSeekBar bar);
    }
}
