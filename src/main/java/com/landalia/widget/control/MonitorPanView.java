/*
 * Lays out five function buttons and an auto-cruise button in a row of equal shares; a tap reports
 * the button's position and isIner to the listener. The talk button reports press and release
 * instead, and setItemImage gives a stored button its normal and pressed pictures.
 */
package com.landalia.widget.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landalia.utils.Utils;
import com.selrador.boqicamera.R;

/**
 * The panorama function bar along the bottom of the video: 0 record, 1 sound, 2 screenshot,
 * 3 talk (held down), 4 gyro tracking with an auto-cruise button beside it (isIner 1).
 */
public class MonitorPanView extends LinearLayout {
    private static final int[] LABELS = {R.string.pan_item_record, R.string.pan_item_voice,
            R.string.pan_item_screenshot, R.string.pan_item_speak, R.string.pan_item_gyro};

    /**
     * Holds the five LABELS buttons by position; the auto-cruise button is not kept, so
     * setItemImage cannot reach it.
     */
    private final TextView[] items = new TextView[LABELS.length];
    private onMonitorPanClickListner listner;

    public MonitorPanView(Context context, int subType) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(getResources().getColor(R.color.widget_overlay));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Utils.dip2px(context, 56));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        setLayoutParams(params);
        for (int i = 0; i < LABELS.length; i++) {
            items[i] = addItem(LABELS[i], i, 0);
        }
        // Shares position 4 with gyro; isIner 1 tells the two apart.
        addItem(R.string.pan_item_auto, 4, 1);
        // Returning true takes every touch, so the click listener set in addItem does not fire for
        // this button; the listener hears a press (true) and a release or cancel (false) instead.
        items[3].setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (listner != null) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        listner.onItemPress(v, 3, true);
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        listner.onItemPress(v, 3, false);
                    }
                }
                return true;
            }
        });
    }

    private TextView addItem(int label, final int position, final int isIner) {
        TextView item = new TextView(getContext());
        item.setText(label);
        item.setTextColor(Color.WHITE);
        item.setGravity(Gravity.CENTER);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listner != null) {
                    listner.onItemClick(v, position, isIner);
                }
            }
        });
        // Width 0 with weight 1 gives each of the six buttons an equal share of the row.
        addView(item, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return item;
    }

    public void setOnMonitorPanClickListner(onMonitorPanClickListner listner) {
        this.listner = listner;
    }

    /** drawables: the item's picture, then its picture while pressed. */
    public void setItemImage(int index, int[] drawables) {
        StateListDrawable states = new StateListDrawable();
        // The pressed state goes first because StateListDrawable takes the first state that
        // matches, and the empty state matches every state; drawables needs at least two entries.
        states.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(drawables[1]));
        states.addState(new int[]{}, getResources().getDrawable(drawables[0]));
        items[index].setBackground(states);
    }

    public interface onMonitorPanClickListner {
        void onItemClick(View v, int position, int isIner);

        void onItemPress(View v, int position, boolean isPress);

        void onControlClick(ViewGroup v, View control);
    }
}
