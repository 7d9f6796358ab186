/*
 * The constructor inflates dialog_prompt and makes its button close the dialog. Callers then set
 * the title and put their own view into the content frame before showing it.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selrador.boqicamera.R;

/**
 * A title over a view of explanations, with a button that closes it.
 */
public class PromptDialog extends Dialog {
    public PromptDialog(Context context) {
        super(context, R.style.CustomnewInputDialog);
        setContentView(R.layout.dialog_prompt);
        findViewById(R.id.bt_prompt_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Writes into the layout's title view, not the window title. It works before show because the
     * layout is set in the constructor.
     */
    @Override
    public void setTitle(CharSequence title) {
        ((TextView) findViewById(R.id.tx_prompt_title)).setText(title);
    }

    /**
     * Views are added to the frame, so repeated calls stack them. A view that already has a parent
     * makes this throw.
     */
    public void addView(View view) {
        ((FrameLayout) findViewById(R.id.fl_prompt_content)).addView(view);
    }
}
