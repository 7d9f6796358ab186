/*
 * Shows a popup with a DatePicker limited to a minimum and maximum date, and dims the host
 * activity window while it is open. The bounds arrive as yyyy-MM-dd strings, where "-1" means the
 * current time. Picking a date reports year, month and day to the listener, and the no-limit
 * button reports -1 for all three. Every show override starts an animation that lowers the window
 * alpha from 1 to 0.88. Dismissing, whether by the close icon, the back key or a direct call,
 * animates it back. The context must be an Activity because the dimming changes that activity's
 * window.
 */
package com.landalia.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import com.landalia.global.MyApp;
import com.selrador.boqicamera.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePopupWindow extends PopupWindow {
    private final Context mContext;

    /**
     * Host window alpha while the popup is visible; 1 is fully opaque.
     */
    private float mShowAlpha = 0.88f;

    private OnItemClickListener onItemClickListener;

    /**
     * Remembered so setOutsideTouchable can put it back when touch-outside is turned on again.
     */
    private Drawable mBackgroundDrawable;


    public static final int FILTER_TIME_NO_LIMIT = -1;
    public static final String KEY_ISNULL = "-1";
    /**
     * Returns epoch milliseconds. "-1" gives the current time, and a date string gives midnight of
     * that day in the default time zone. A string that fails to parse gives 0, which is the epoch.
     */
    private long  parseDate(String timeStr) {
        long time = 0;


        if(KEY_ISNULL.equals(timeStr)){
            time = System.currentTimeMillis();
        }
        else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date myDate = null;
            try {
                myDate = simpleDateFormat.parse(timeStr);
            } catch (ParseException e) {
                e.printStackTrace();
                return 0;
            }

            time = myDate.getTime();
        }

        return time;
    }
    public DatePopupWindow(Context context,String minTimeStr, String maxTimeStr)
    {
        mContext = context;
        long minTime = parseDate(minTimeStr);
        long maxTime = parseDate(maxTimeStr);
        this.initBasePopupWindow(minTime,maxTime);
    }

    /**
     * When touchable, installs the stored background or a transparent one if none was stored;
     * otherwise it removes the background while keeping the stored one.
     */
    @Override
    public void setOutsideTouchable(boolean touchable) {
        super.setOutsideTouchable(touchable);
        if (touchable) {
            if (mBackgroundDrawable == null) {
                mBackgroundDrawable = new ColorDrawable(Color.TRANSPARENT);
            }
            super.setBackgroundDrawable(mBackgroundDrawable);
        } else {
            super.setBackgroundDrawable(null);
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        mBackgroundDrawable = background;
        setOutsideTouchable(isOutsideTouchable());
    }

    private void initBasePopupWindow(long minTime, Long maxTime) {
        this.setAnimationStyle(android.R.style.Animation_Dialog);
        // For example, a 1920 by 1080 screen size gives a popup 1440 high and 720 wide.
        this.setHeight(MyApp.SCREENHIGHT *3/4);
        this.setWidth(MyApp.SCREENWIGHT *2/3);
        // Called before the content is set, so the transparent background is already installed.
        this.setOutsideTouchable(true);
        this.setFocusable(true);

        View view = View.inflate(mContext, R.layout.pop_date_select, null);
        view.findViewById(R.id.tv_timedialog_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // All three values are -1 to mark "no limit" rather than a date.
                    onItemClickListener.click(view,FILTER_TIME_NO_LIMIT,FILTER_TIME_NO_LIMIT,FILTER_TIME_NO_LIMIT);
                }
            }
        });
        view.findViewById(R.id.iv_close_calendar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The min date is applied before the max date, and both come from parseDate.
        final DatePicker datePicker = view.findViewById(R.id.calendarView);
        datePicker.setMinDate(minTime);
        datePicker.setMaxDate(maxTime);

        // The picker starts on today's date. The listener fires only when the user changes it, so
        // the first date is never reported on its own.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        if (onItemClickListener != null) {
                            // DatePicker months are 0-based, so +1 reports 1 to 12; for example,
                            // March comes through as 3.
                            onItemClickListener.click(view, datePicker.getYear(),  datePicker.getMonth()+1,datePicker.getDayOfMonth());
                        }

                    }
                });

        // Goes through the override below, which measures the view and attaches the back-key
        // handler.
        this.setContentView(view);
    }

    @Override
    public void setContentView(View contentView) {
        // A null view is ignored, and no content or key handling is set.
        if (contentView != null) {
            // Zero specs are UNSPECIFIED, so the view gets measured sizes before the popup is
            // shown.
            contentView.measure(0, 0);
            super.setContentView(contentView);
            addKeyListener(contentView);
        }
    }


    public Context getContext() {
        return mContext;
    }




    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Each show variant starts the dimming only after the popup has been placed.
        showAnimator().start();
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        showAnimator().start();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        showAnimator().start();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        showAnimator().start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The window alpha is restored after the popup is removed, over 320 ms.
        dismissAnimator().start();
    }



    private ValueAnimator showAnimator() {
        // Animates from fully opaque down to mShowAlpha over 360 ms, updating the window on every
        // frame.
        ValueAnimator alphaShow = ValueAnimator.ofFloat(1f, mShowAlpha);
        alphaShow.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Float alpha = (Float) valueAnimator.getAnimatedValue();
                setWindowBackgroundAlpha(alpha);
            }
        });
        alphaShow.setDuration(360);
        return alphaShow;
    }

    private ValueAnimator dismissAnimator() {
        ValueAnimator alphaShow = ValueAnimator.ofFloat(mShowAlpha, 1f);
        alphaShow.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Float alpha = (Float) valueAnimator.getAnimatedValue();
                setWindowBackgroundAlpha(alpha);
            }
        });
        alphaShow.setDuration(320);
        return alphaShow;
    }

    private void addKeyListener(View contentView) {
        if (contentView != null) {

            // The content must be focusable to receive the back key through its key listener.
            contentView.setFocusable(true);
            contentView.setFocusableInTouchMode(true);

            contentView.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            dismiss();
                            // Back is consumed after dismissing, and any other key returns false
                            // so normal handling continues.
                            return true;
                    }

                    return false;
                }
            });

        }

    }

    /**
     * 设置窗口透明度
     *
     * @param alpha 0.0-1.0
     */
    private void setWindowBackgroundAlpha(float alpha) {
        // Throws ClassCastException if the popup was built with a non-Activity context.
        Activity activity = (Activity) getContext();
        Window win = activity.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        // Window alpha fades the whole activity window, not just a background layer.
        lp.alpha = alpha;
        win.setAttributes(lp);

    }

    public interface OnItemClickListener {
        /**
         * month is 1 to 12, or -1 together with year and day when no limit was chosen.
         */
        void click(View view, int year, int month, int day);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


}
