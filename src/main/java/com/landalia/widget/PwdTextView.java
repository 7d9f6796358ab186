/*
 * An EditText with no behaviour of its own; with only the attribute-set constructor, it is meant
 * to be built from layout XML.
 */
package com.landalia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A password field.
 */
public class PwdTextView extends EditText {
    public PwdTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
