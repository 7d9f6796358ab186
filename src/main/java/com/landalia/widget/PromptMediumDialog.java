package com.landalia.widget;

import android.content.Context;

/**
 * The prompt dialog in its medium size (the app's dialogs here have one size).
 */
public class PromptMediumDialog extends PromptDialog {
    public PromptMediumDialog(Context context) {
        super(context);
    }
}
