/*
 * Builds a two-button question from its layout and keeps the title and both buttons in fields, so
 * the setters change them directly. The colour constructor reuses the plain one before tinting the
 * buttons.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selrador.boqicamera.R;

/**
 * A question with a yes and a no button; each button calls its own listener, which closes the
 * dialog when it wants to.
 */
public class ConfirmOrCancelDialog extends Dialog {
    private final TextView title;
    private final Button yes;
    private final Button no;

    public ConfirmOrCancelDialog(Context context) {
        super(context, R.style.CustomnewInputDialog);
        setContentView(R.layout.confirm_or_cancel_dialog);
        title = (TextView) findViewById(R.id.tx_confirm_title);
        yes = (Button) findViewById(R.id.bt_yes);
        no = (Button) findViewById(R.id.bt_no);
    }

    /** With the buttons' text colours (colour state lists). */
    public ConfirmOrCancelDialog(Context context, int yesColor, int noColor) {
        // The plain constructor must run first, so the button fields are set before they are
        // tinted.
        this(context);
        yes.setTextColor(context.getResources().getColorStateList(yesColor));
        no.setTextColor(context.getResources().getColorStateList(noColor));
    }

    /**
     * Both setTitle overloads write to the layout's title view, not the window title.
     */
    @Override
    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    @Override
    public void setTitle(int resId) {
        title.setText(resId);
    }

    public void setTextYes(String text) {
        yes.setText(text);
    }

    public void setTextNo(String text) {
        no.setText(text);
    }

    /**
     * The listener set here is the button's only click handler. It must call dismiss for the
     * dialog to close, and a button with no listener does nothing.
     */
    public void setOnYesClickListener(View.OnClickListener listener) {
        yes.setOnClickListener(listener);
    }

    public void setOnNoClickListener(View.OnClickListener listener) {
        no.setOnClickListener(listener);
    }

    public void setTextGravity(int gravity) {
        title.setGravity(gravity);
    }
}
