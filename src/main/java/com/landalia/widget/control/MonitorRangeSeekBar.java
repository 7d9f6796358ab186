/*
 * Keeps the range's bounds and two selected values, of which only the upper one moves. Each value
 * passes through clamp, so it stays within the bounds; a touch turns its x into a value and onDraw
 * turns the value back into an x. setRangeValues must come first, since clamp reads the bounds.
 */
package com.landalia.widget.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar over a range of numbers (min to max) with two thumbs; the screens move the right
 * one (the position) and leave the left one at the range's start. Dragging the right thumb tells
 * the listener each change, letting go tells the value selected. A thumb dragged to the end
 * stands on the range's own maximum.
 */
public class MonitorRangeSeekBar<T extends Number> extends View {
    /**
     * The thumb code sent with a final selection.
     */
    private static final int THUMB_MAX = 1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private T absoluteMinValue;
    private T absoluteMaxValue;
    private T selectedMinValue;
    private T selectedMaxValue;
    private OnMonitorRangeSeekBarChangeListener<T> listener;

    public MonitorRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRangeSeekBarChangeListener(OnMonitorRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    public void setRangeValues(T min, T max) {
        absoluteMinValue = min;
        absoluteMaxValue = max;
        selectedMinValue = min;
        // Keeps the old position, clamped into the new range; the first time it starts at min.
        selectedMaxValue = clamp(selectedMaxValue == null ? min.doubleValue() : selectedMaxValue.doubleValue());
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        selectedMaxValue = clamp(value.doubleValue());
        invalidate();
    }

    public T getSelectedMaxValue() {
        return selectedMaxValue;
    }

    public T getAbsoluteMaxValue() {
        return absoluteMaxValue;
    }

    @SuppressWarnings("unchecked")
    private T clamp(double value) {
        // At or past a bound the bound object itself is returned, so a thumb at the end equals the
        // range's maximum exactly.
        if (value >= absoluteMaxValue.doubleValue()) {
            return absoluteMaxValue;
        } else if (value <= absoluteMinValue.doubleValue()) {
            return absoluteMinValue;
        }
        // An Integer range rounds: 14.6 becomes 15.
        Number number = absoluteMaxValue instanceof Integer ? (Number) (int) Math.round(value) : (Number) value;
        return (T) number;
    }

    private float range() {
        return absoluteMaxValue.floatValue() - absoluteMinValue.floatValue();
    }

    private float fraction() {
        // A range of 0 or less would divide by zero, so the thumb then stays at the start.
        return range() <= 0 ? 0 : (selectedMaxValue.floatValue() - absoluteMinValue.floatValue()) / range();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (absoluteMaxValue == null || !isEnabled()) {
            return false;
        }
        // At least 1, so a view narrower than its padding does not divide by zero.
        float width = Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight());
        // Every touch event sets the position: padding 0, width 200, x 50 and range 0 to 60 give 0
        // + 50 / 200 × 60 = 15.
        selectedMaxValue = clamp(absoluteMinValue.doubleValue() + (event.getX() - getPaddingLeft()) / width * range());
        invalidate();
        if (listener != null) {
            // Only the lift reports a final selection; every other event, a cancel included,
            // reports a change.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                listener.onRangeSeekBarValuesSelected(this, selectedMinValue, selectedMaxValue, THUMB_MAX);
            } else {
                listener.onRangeSeekBarValuesChanged(this, selectedMinValue, selectedMaxValue);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        paint.setStrokeWidth(6);
        paint.setColor(Color.GRAY);
        canvas.drawLine(left, y, right, y, paint);
        if (absoluteMaxValue != null) {
            // The same mapping backwards: value 15 in 0 to 60 on a 200 pixel track puts the thumb
            // 50 pixels right of the left padding.
            float x = left + (right - left) * fraction();
            paint.setColor(Color.WHITE);
            canvas.drawLine(left, y, x, y, paint);
            canvas.drawCircle(x, y, 12, paint);
        }
    }

    public interface OnMonitorRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(MonitorRangeSeekBar<?> bar, T minValue, T maxValue);

        void onRangeSeekBarValuesSelected(MonitorRangeSeekBar<?> bar, T minValue, T maxValue, int thumb);
    }
}
