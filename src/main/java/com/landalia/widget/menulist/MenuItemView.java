package com.landalia.widget.menulist;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;

/**
 * A button of the live view's menu. Built as a plain button (a picture and its pressed
 * picture) or as a switch: on and off pictures, and a waiting picture from a tap until the
 * device's answer comes in through setOpen.
 * funType tells what it does; showPosition orders it in MenuRecycleView.
 */
public class MenuItemView extends ImageView implements View.OnClickListener {
    private int funType;
    private int showPosition;
    private int[] switchImages;
    private boolean open;
    private boolean loading;
    private OnClickMenuItemViewListener listener;

    public MenuItemView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_INSIDE);
        setOnClickListener(this);
    }

    public void buildDefualtType(int normal, int pressed) {
        switchImages = null;
        setImageDrawable(states(normal, pressed));
    }

    public void buildSwitchLoaddingType(int off, int offPressed, int on, int onPressed, int loading) {
        switchImages = new int[]{off, offPressed, on, onPressed, loading};
        showSwitch();
    }

    private void showSwitch() {
        if (loading) {
            setImageResource(switchImages[4]);
        } else {
            setImageDrawable(open ? states(switchImages[2], switchImages[3]) : states(switchImages[0], switchImages[1]));
        }
    }

    private StateListDrawable states(int normal, int pressed) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(pressed));
        states.addState(new int[]{}, getResources().getDrawable(normal));
        return states;
    }

    /** The switch's state, as the device answered; it ends the waiting. */
    public void setOpen(boolean open) {
        this.open = open;
        loading = false;
        if (switchImages != null) {
            showSwitch();
        }
    }

    public boolean isOpen() {
        return open;
    }

    @Override
    public void onClick(View v) {
        if (switchImages != null) {
            loading = true;
            showSwitch();
        }
        if (listener != null) {
            listener.onClick(this);
        }
    }

    public int getFunType() {
        return funType;
    }

    public void setFunType(int funType) {
        this.funType = funType;
    }

    int getShowPosition() {
        return showPosition;
    }

    public void setShowPosition(int showPosition) {
        this.showPosition = showPosition;
    }

    public void setOnClickMenuItemViewListener(OnClickMenuItemViewListener listener) {
        this.listener = listener;
    }

    public interface OnClickMenuItemViewListener {
        void onClick(MenuItemView v);
    }
}
