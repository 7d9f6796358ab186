/*
 * The constructor builds three bars of equal width. After that, every edit in the field passed to
 * setEditextListener recolours them. strength turns the text into a level from 0 to 3, and
 * showStrength paints that many bars in the level's colour and the rest gray. The least length
 * comes from setLength and starts at 0, which means no text counts as too short.
 */
package com.landalia.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.landalia.utils.Utils;
import com.selrador.boqicamera.R;

/**
 * A password's strength as three bars, following what is typed in a field: one bar (red) for a
 * password shorter than the least length or of one kind of character (digits, letters, others),
 * two (orange) for two kinds, three (green) for all three.
 */
public class MyPassLinearLayout extends LinearLayout {
    /**
     * A level picks its colour at index level - 1: 1 is red, 2 is orange3 and 3 is pass_strong.
     */
    private static final int[] COLORS = {R.color.red, R.color.orange3, R.color.pass_strong};
    private final View[] bars = new View[3];
    private int length;

    public MyPassLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < bars.length; i++) {
            bars[i] = new View(context);
            // Width 0 with weight 1 splits the row evenly between the three bars, each 4 dp tall.
            LayoutParams params = new LayoutParams(0, Utils.dip2px(context, 4), 1);
            params.setMargins(Utils.dip2px(context, 2), 0, Utils.dip2px(context, 2), 0);
            addView(bars[i], params);
        }
        // Level 0 paints all three bars gray before anything is typed.
        showStrength(0);
    }

    /**
     * The length is only read at the next edit; setting it does not repaint.
     */
    public void setLength(int length) {
        this.length = length;
    }

    public void setEditextListener(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the after-change callback does anything: it re-rates the whole text on
                // every edit.
                showStrength(strength(s.toString()));
            }
        });
    }

    private int strength(String pwd) {
        if (pwd.isEmpty()) {
            return 0;
        }
        // Each kind of character found adds one, so "abc12" scores 2. Any character outside the
        // ASCII letters and digits, such as a space or an accented letter, counts as the third
        // kind.
        int kinds = (pwd.matches(".*\\d.*") ? 1 : 0) + (pwd.matches(".*[a-zA-Z].*") ? 1 : 0)
                + (pwd.matches(".*[^a-zA-Z0-9].*") ? 1 : 0);
        // Being too short overrides the kinds: with a length of 8, "ab1!" gives 1 even though it
        // has three kinds.
        return pwd.length() < length ? 1 : kinds;
    }

    private void showStrength(int level) {
        for (int i = 0; i < bars.length; i++) {
            // Level 0 never indexes COLORS, because no i is below 0. For level 2, bars 0 and 1
            // turn orange and bar 2 stays gray.
            bars[i].setBackgroundColor(getResources().getColor(i < level ? COLORS[level - 1] : R.color.light_gray));
        }
    }
}
