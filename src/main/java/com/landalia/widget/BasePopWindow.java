package com.landalia.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.PopupWindow;

/**
 * The app's pop-ups: they take the touches and close on a tap outside or the back key.
 * The app hands a pop-up's height in the third argument (see LockPopWindow), not a style, so it
 * is not handed on to PopupWindow.
 */
public class BasePopWindow extends PopupWindow {
    public BasePopWindow(Context context) {
        this(context, null, 0);
    }

    public BasePopWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
