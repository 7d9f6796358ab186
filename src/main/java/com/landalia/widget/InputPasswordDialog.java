/*
 * Collects one value for a purpose the caller chooses. setType stores a number that OK hands back
 * as a string beside the raw input, and settingDialog fills the texts and limits the field. Cancel
 * goes to the listener or, when none is set, closes the dialog.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selrador.boqicamera.R;

/**
 * A title, a message and one input; OK hands the type and the input to the listener, which
 * closes the dialog when the input is good.
 */
public class InputPasswordDialog extends Dialog {
    /**
     * Defaults to 0, so OK reports "0" unless setType was called; for example, 3 is passed as "3".
     */
    private int type;
    private InputPasswordClickListener listener;

    public InputPasswordDialog(Context context) {
        super(context, R.style.CustomnewInputDialog);
        setContentView(R.layout.input_password_dialog);
        findViewById(R.id.bt_input_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The input is passed untrimmed. When no listener is set, OK does nothing and
                    // the dialog stays open.
                    listener.onOkClick(String.valueOf(type), ((EditText) findViewById(R.id.et_input)).getText().toString());
                }
            }
        });
        findViewById(R.id.bt_input_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelClick();
                } else {
                    dismiss();
                }
            }
        });
    }

    public void setType(int type) {
        this.type = type;
    }

    /** inputType is a text variation (e.g. InputType.TYPE_TEXT_VARIATION_PASSWORD). */
    public void settingDialog(String title, String text, String hint, int maxLength, String ok, String cancel,
                              int inputType) {
        ((TextView) findViewById(R.id.tx_input_title)).setText(title);
        TextView message = (TextView) findViewById(R.id.tx_input_text);
        message.setText(text);
        // A null or empty message hides the line, so no blank gap is left.
        message.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        EditText input = (EditText) findViewById(R.id.et_input);
        input.setHint(hint);
        // This replaces any filters from the layout; the length filter stops typing beyond
        // maxLength.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        // TYPE_CLASS_TEXT is OR'd in so callers pass only the variation; with
        // TYPE_TEXT_VARIATION_PASSWORD, for example, the field hides its characters.
        input.setInputType(InputType.TYPE_CLASS_TEXT | inputType);
        ((Button) findViewById(R.id.bt_input_ok)).setText(ok);
        ((Button) findViewById(R.id.bt_input_cancel)).setText(cancel);
    }

    public void setInputPasswordClickListener(InputPasswordClickListener listener) {
        this.listener = listener;
    }

    public interface InputPasswordClickListener {
        void onCancelClick();

        void onOkClick(String type, String value);
    }
}
