/*
 * Asks for a single line of text. SetText fills the title, hint, starting text and button words,
 * and the caller shows and hides the dialog through inputDialogShow and inputDialogDismiss. Button
 * taps go to a MyInputClickListner, and the dialog never closes itself.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selrador.boqicamera.R;

/**
 * A dialog asking for one line of text, with a yes and a no button that go to the listener.
 */
public class ImputDialog extends Dialog {
    private final EditText et_imput;
    private MyInputClickListner listner;

    public ImputDialog(Context context) {
        super(context, R.style.CustomnewInputDialog);
        setContentView(R.layout.dialog_imput);
        et_imput = (EditText) findViewById(R.id.et_imput);
        findViewById(R.id.bt_imput_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, both buttons do nothing and the dialog stays open.
                if (listner != null) {
                    // The text is trimmed, so "  name " arrives as "name" and a field of only
                    // spaces arrives empty. The dialog is passed too, so the listener can dismiss
                    // it once the text is accepted.
                    listner.onYesClick(ImputDialog.this, v, et_imput.getText().toString().trim());
                }
            }
        });
        findViewById(R.id.bt_imput_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listner != null) {
                    listner.onNoClick(v);
                }
            }
        });
    }

    public void setOnMyinputClickListner(MyInputClickListner listner) {
        this.listner = listner;
    }

    /** The title, the field's hint and text, and the yes and no buttons' words. */
    public void SetText(String title, String hint, String content, String yes, String no) {
        setInputTitle(title);
        et_imput.setHint(hint);
        // The hint shows only while the field is empty, so a non-empty content hides it.
        et_imput.setText(content);
        ((Button) findViewById(R.id.bt_imput_yes)).setText(yes);
        ((Button) findViewById(R.id.bt_imput_no)).setText(no);
    }

    public void setInputTitle(String title) {
        ((TextView) findViewById(R.id.tx_imput_title)).setText(title);
    }

    public void inputDialogShow() {
        show();
    }

    public void inputDialogDismiss() {
        dismiss();
    }

    public interface MyInputClickListner {
        void onYesClick(Dialog dialog, View view, String text);

        void onNoClick(View view);
    }
}
