package com.landalia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch that the screen sets: mode 1 on (blue, knob right), 2 off (grey, knob left),
 * 0 busy while the device answers (light grey, knob in the middle). A tap only reaches the
 * click listener.
 */
public class SwitchView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int modeStatde;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getModeStatde() {
        return modeStatde;
    }

    public void setModeStatde(int modeStatde) {
        this.modeStatde = modeStatde;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        paint.setColor(modeStatde == 1 ? 0xFF1E88E5 : modeStatde == 2 ? 0xFF9E9E9E : 0xFFCFD8DC);
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), h), h / 2, h / 2, paint);
        float x = modeStatde == 1 ? getWidth() - h / 2 : modeStatde == 2 ? h / 2 : getWidth() / 2f;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(x, h / 2, h / 2 - 3, paint);
    }
}
