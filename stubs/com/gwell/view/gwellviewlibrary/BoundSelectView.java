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
 * Stand-in for the maker's view library: a selector of labelled choices, one under another,
 * that shows the chosen one alone; a tap on it opens the others, and a tap on a choice tells
 * the listener (isSelected: it was the chosen one already) and closes them.
 */
public class BoundSelectView extends LinearLayout {
    private String selected;
    private boolean open;

    public BoundSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void a(final BoundSelectView.a_2 listener, ArrayList<com.gwell.view.gwellviewlibrary.a_2> items,
                  String selectedLabel) {
        selected = selectedLabel;
        removeAllViews();
        for (final com.gwell.view.gwellviewlibrary.a_2 item : items) {
            TextView choice = new TextView(getContext());
            choice.setTextColor(Color.WHITE);
            choice.setGravity(Gravity.CENTER);
            choice.setPadding(16, 8, 16, 8);
            choice.setText(item.a);
            choice.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean wasSelected = item.a.equals(selected);
                    if (wasSelected && !open) {
                        open = true;
                        show();
                        return;
                    }
                    selected = item.a;
                    a();
                    listener.onItemClick(item, v, wasSelected);
                }
            });
            addView(choice);
        }
        a();
    }

    /** Closes the choices. */
    public void a() {
        open = false;
        show();
    }

    private void show() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView choice = (TextView) getChildAt(i);
            choice.setVisibility(open || choice.getText().toString().equals(selected) ? VISIBLE : GONE);
        }
    }

    public interface a_2 {
        void onItemClick(com.gwell.view.gwellviewlibrary.a_2 item, View v, boolean isSelected);
    }
}
