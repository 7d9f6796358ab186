/*
 * Shows a one-button notice in the app's dialog style. Callers set the text, its alignment and the
 * button's word, then an optional listener that runs after the dialog has closed.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selrador.boqicamera.R;

/**
 * A message with one confirm button; the button closes the dialog and calls its listener.
 */
public class ConfirmDialog extends Dialog {
    private View.OnClickListener onComfirmClickListener;

    public ConfirmDialog(Context context) {
        super(context, R.style.CustomnewInputDialog);
        setContentView(R.layout.confirm_dialog);
        findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs, so the button closes it even when no
                // listener is set.
                dismiss();
                if (onComfirmClickListener != null) {
                    onComfirmClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Overridden so the text goes to the layout's own title view instead of the window's title.
     */
    @Override
    public void setTitle(CharSequence title) {
        ((TextView) findViewById(R.id.tx_confirm_title)).setText(title);
    }

    public void setGravity(int gravity) {
        ((TextView) findViewById(R.id.tx_confirm_title)).setGravity(gravity);
    }

    public void setTxButton(String text) {
        ((TextView) findViewById(R.id.bt_confirm)).setText(text);
    }

    public void setOnComfirmClickListener(View.OnClickListener listener) {
        this.onComfirmClickListener = listener;
    }
}
