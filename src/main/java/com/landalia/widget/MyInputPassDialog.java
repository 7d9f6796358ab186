/*
 * Everything is set up in the constructor: the title and device id are filled in, the field is
 * masked, and the two buttons are wired. OK does not close the dialog. It passes the typed text
 * and the constructor's deviceId to listener.check, so only the listener can close it. Cancel just
 * dismisses.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selrador.boqicamera.R;

/**
 * Asks for a device's password; OK hands the password and the device id to the listener, which
 * closes the dialog when the password is good.
 */
public class MyInputPassDialog extends Dialog {
    public MyInputPassDialog(Context context, String title, final String deviceId, String hint,
                             final OnCustomDialogListener listener) {
        super(context, R.style.CustomnewInputDialog);
        // The content view must be set before the findViewById calls below, or they find nothing.
        setContentView(R.layout.input_password_dialog);
        ((TextView) findViewById(R.id.tx_input_title)).setText(title);
        ((TextView) findViewById(R.id.tx_input_text)).setText(deviceId);
        final EditText input = (EditText) findViewById(R.id.et_input);
        input.setHint(hint);
        // The text class with the password variation hides the characters as they are typed.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        findViewById(R.id.bt_input_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read when OK is tapped, so it holds the latest input. The listener
                // is called without a null check, so it must be given.
                listener.check(input.getText().toString(), deviceId);
            }
        });
        findViewById(R.id.bt_input_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface OnCustomDialogListener {
        void check(String pwd, String id);
    }
}
