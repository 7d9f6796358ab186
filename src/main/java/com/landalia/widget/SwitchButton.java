/*
 * Two TextViews are added in order, the checked side first. show paints them as a pair: the side
 * that matches the state is white with blue text, the other is blue with white text. setChcked
 * changes the state quietly; only a tap through onClick calls the listener. disableRadioButton
 * locks taps for good, but setChcked still works afterwards.
 */
package com.landalia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landalia.utils.Utils;
import com.selrador.boqicamera.R;

/**
 * A choice of two, side by side: the first is the checked state, the second the unchecked one.
 * A tap on the other side switches and tells the listener, unless switching was turned off.
 */
public class SwitchButton extends LinearLayout implements View.OnClickListener {
    private final TextView tvChecked;
    private final TextView tvUnChecked;
    private boolean checked;
    /**
     * Once false it never becomes true again; only setChcked can change the state after that.
     */
    private boolean changeable = true;
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The order of adding fixes the layout: the checked side comes first.
        tvChecked = addSide(context);
        tvUnChecked = addSide(context);
        show();
    }

    private TextView addSide(Context context) {
        TextView side = new TextView(context);
        int padding = Utils.dip2px(context, 8);
        // About 16 dp at the sides and 4 dp at the top and bottom; padding / 2 is integer division
        // on pixels.
        side.setPadding(padding * 2, padding / 2, padding * 2, padding / 2);
        side.setGravity(Gravity.CENTER);
        side.setOnClickListener(this);
        addView(side);
        return side;
    }

    public void setText(String checkedText, String unCheckedText) {
        tvChecked.setText(checkedText);
        tvUnChecked.setText(unCheckedText);
    }

    public void setChcked(boolean checked) {
        this.checked = checked;
        show();
    }

    public boolean isChcked() {
        return checked;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public void disableRadioButton() {
        changeable = false;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored when locked or when they land on the side that already matches. With
        // checked false, tapping the unchecked side compares false with false and returns.
        if (!changeable || (v == tvChecked) == checked) {
            return;
        }
        // A tap on the checked side sets true and one on the other side sets false; setChcked
        // repaints as well.
        setChcked(v == tvChecked);
        if (listener != null) {
            // The listener runs after the repaint and gets the new state.
            listener.onCheckedChanged(checked);
        }
    }

    private void show() {
        int blue = getResources().getColor(R.color.navigation_bar_start_blue);
        int white = getResources().getColor(R.color.white);
        // The side that matches the state is white with blue text: checked true whitens tvChecked,
        // false whitens tvUnChecked.
        tvChecked.setBackgroundColor(checked ? white : blue);
        tvChecked.setTextColor(checked ? blue : white);
        tvUnChecked.setBackgroundColor(checked ? blue : white);
        tvUnChecked.setTextColor(checked ? white : blue);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }
}
