package com.gwell.view.gwellviewlibrary;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Stand-in for the maker's view library: a selector that shows the chosen label; a tap opens
 * the choices, and a tap on one tells the listener (isSelected: it was the chosen one already)
 * and closes them.
 */
public class BoundSelectView extends LinearLayout {
    private final TextView current;
    private final LinearLayout choices;
    private String selected;

    public BoundSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        current = label(context);
        current.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                choices.setVisibility(choices.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        addView(current);
        choices = new LinearLayout(context);
        choices.setOrientation(VERTICAL);
        choices.setVisibility(GONE);
        addView(choices);
    }

    private TextView label(Context context) {
        TextView label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        label.setPadding(16, 8, 16, 8);
        return label;
    }

    public void a(final BoundSelectView.a_2 listener, ArrayList<com.gwell.view.gwellviewlibrary.a_2> items,
                  String selectedLabel) {
        selected = selectedLabel;
        current.setText(selectedLabel);
        choices.removeAllViews();
        for (final com.gwell.view.gwellviewlibrary.a_2 item : items) {
            TextView choice = label(getContext());
            choice.setText(item.a);
            choice.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean wasSelected = item.a.equals(selected);
                    selected = item.a;
                    current.setText(item.a);
                    a();
                    listener.onItemClick(item, v, wasSelected);
                }
            });
            choices.addView(choice);
        }
    }

    /** Closes the choices. */
    public void a() {
        choices.setVisibility(GONE);
    }

    public interface a_2 {
        void onItemClick(com.gwell.view.gwellviewlibrary.a_2 item, View v, boolean isSelected);
    }
}
