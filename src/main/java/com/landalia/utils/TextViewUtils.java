/*
 * Loads a font from the app's assets/fonts folder, applies it to a text view and returns it for
 * reuse.
 */
package com.landalia.utils;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Fonts kept in the app's assets/fonts.
 */
public class TextViewUtils {
    public static Typeface setTypeFont(TextView textView, String fontFile) {
        Typeface typeface = Typeface.createFromAsset(textView.getContext().getAssets(), "fonts/" + fontFile);
        textView.setTypeface(typeface);
        return typeface;
    }
}
