/*
 * Stacks a shape button over a hidden column of four mode buttons. The shape button only reports
 * to the listener, which opens or closes the column through changeControl or hindControl. A mode
 * tap marks that mode and reports it, and the device's saved mode is marked when the view is
 * built.
 */
package com.landalia.widget.control;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landalia.data.Contact;
import com.landalia.utils.Utils;
import com.selrador.boqicamera.R;

/**
 * The panorama display shapes, at the right of the video: a shape button that opens or closes
 * the list of display modes, the device's last chosen one marked; a tap on a mode hands its
 * number to the listener.
 */
public class MonitorPanImConView extends LinearLayout {
    /**
     * Modes are numbered 0 to 3 and shown as 1 to 4.
     */
    private static final int MODES = 4;

    private final LinearLayout modes;
    private final TextView control;
    /**
     * The bar's listener type is reused; from here only onControlClick and onItemClick are called.
     */
    private MonitorPanView.onMonitorPanClickListner listner;

    /** For a file on the phone (type 1): the same modes. */
    public MonitorPanImConView(Context context, Contact contact, int type) {
        // type is not used; both constructors build the same view.
        this(context, contact);
    }

    public MonitorPanImConView(Context context, Contact contact) {
        super(context);
        setOrientation(VERTICAL);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        setLayoutParams(params);
        int padding = Utils.dip2px(context, 8);
        // This button does not open the list itself; the listener decides by calling
        // changeControl.
        control = newButton(context.getString(R.string.pan_display_control), padding);
        control.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listner != null) {
                    listner.onControlClick(MonitorPanImConView.this, v);
                }
            }
        });
        addView(control);
        modes = new LinearLayout(context);
        modes.setOrientation(VERTICAL);
        modes.setVisibility(GONE);
        for (int i = 0; i < MODES; i++) {
            // Copied into a final local so each click handler keeps its own mode.
            final int mode = i;
            TextView item = newButton(context.getString(R.string.pan_display_mode, i + 1), padding);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    markMode(mode);
                    if (listner != null) {
                        // isIner is always 0 for a mode tap.
                        listner.onItemClick(v, mode, 0);
                    }
                }
            });
            modes.addView(item);
        }
        addView(modes);
        // Must run after the column is filled, since markMode reads its children; a saved mode
        // outside 0 to 3 leaves none marked.
        markMode(Utils.getSelectMode(contact));
    }

    /**
     * Colors the chosen mode orange and every other one white, so one mode at most is marked.
     */
    private void markMode(int mode) {
        for (int i = 0; i < MODES; i++) {
            ((TextView) modes.getChildAt(i)).setTextColor(getResources().getColor(i == mode ? R.color.orange3 : R.color.white));
        }
    }

    private TextView newButton(String text, int padding) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setPadding(padding, padding, padding, padding);
        button.setBackgroundColor(getResources().getColor(R.color.widget_overlay));
        return button;
    }

    public void setOnMonitorPanClickListner(MonitorPanView.onMonitorPanClickListner listner) {
        this.listner = listner;
    }

    /** Opens or closes the list of modes. */
    public void changeControl() {
        modes.setVisibility(modes.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

    /**
     * Closes only the list; dissMiss hides the whole view.
     */
    public void hindControl() {
        modes.setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void dissMiss() {
        setVisibility(GONE);
    }
}
