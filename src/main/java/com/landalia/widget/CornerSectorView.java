/*
 * Draws a decorative quarter-circle in the view's top-left corner and then lets the layout's
 * children draw over it. The large quarter disc in the styled background color is drawn first. A
 * small quarter disc in a second color is drawn at the same corner. A background-colored quarter
 * of a circle centered at (small radius, small radius) is then drawn over it, so only the part of
 * the small disc outside that circle keeps the second color.
 */
package com.landalia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.landalia.global.MyApp;
import com.landalia.utils.Utils;
import com.selrador.boqicamera.R;

public class CornerSectorView extends RelativeLayout {


    private Paint paint = new Paint();


    public CornerSectorView(Context context) {
        this(context, null);

    }

    public CornerSectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default, so without this the sector would never be painted.
        setWillNotDraw(false);
        //get style
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CornerSectorView);
        // Falls back to orange3 when the layout gives no bg_color attribute.
        bg_color = typedArray.getColor(R.styleable.CornerSectorView_bg_color, getResources().getColor(R.color.orange3));
        typedArray.recycle();
    }


    /**
     * Radii are converted from dp to pixels once, when the view is created, using the application
     * context.
     */
    int smail_radius = Utils.dip2px(MyApp.app, 10);
    int big_radius = Utils.dip2px(MyApp.app, 63);
    int bg_color;

    @Override
    protected void onDraw(Canvas canvas) {

        // Both rectangles are centered on the view's origin, so the 0 to 90 degree arc (clockwise
        // from 3 o'clock to 6 o'clock) lands inside the view's top-left corner.
        RectF bigRectf = new RectF(-big_radius, -big_radius, big_radius, big_radius);
        RectF smailRectf = new RectF(-smail_radius, -smail_radius, smail_radius, smail_radius);

        paint.setColor(bg_color);
        paint.setAntiAlias(true);
        canvas.drawArc(bigRectf, 0, 90, true, paint);

        paint.setColor(getResources().getColor(R.color.navigation_bar_start_blue));
        canvas.drawArc(smailRectf, 0, 90, true, paint);

        // This square spans (0,0) to (2r,2r), so its 180 to 270 degree arc is the top-left quarter
        // of a circle centered at (r,r).
        RectF clip_Rectf = new RectF(0, 0, smail_radius * 2, smail_radius * 2);
        paint.setColor(bg_color);
        canvas.drawArc(clip_Rectf, 180, 90, true, paint);

        // Children are drawn after onDraw returns, so they appear above the sector.
        super.onDraw(canvas);

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


    }


}
