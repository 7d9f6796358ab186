package com.gwell.view.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the maker's view library: a half circle with a mark at the camera's current
 * angle (0 to 180 degrees, left to right) and a label at each end.
 */
public class ArcAngleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String txtLeft = "";
    private String txtRight = "";
    private float currentAngle = 90;

    public ArcAngleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(4);
        paint.setTextSize(24);
    }

    public void setTxtLeft(String txtLeft) {
        this.txtLeft = txtLeft;
        invalidate();
    }

    public void setTxtRight(String txtRight) {
        this.txtRight = txtRight;
        invalidate();
    }

    public void setCurrentAngle(float angle) {
        currentAngle = angle;
        invalidate();
    }

    public float getCurrentAngle() {
        return currentAngle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth() / 2f, getHeight()) - 4;
        float cx = getWidth() / 2f;
        float cy = getHeight();
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawArc(new RectF(cx - radius, cy - radius, cx + radius, cy + radius), 180, 180, false, paint);
        double rad = Math.toRadians(180 - currentAngle);
        canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(rad)), cy - (float) (radius * Math.sin(rad)), paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(txtLeft, 0, cy - 4, paint);
        canvas.drawText(txtRight, getWidth() - paint.measureText(txtRight), cy - 4, paint);
    }
}
