package com.landalia.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;

import com.landalia.data.Contact;
import com.landalia.widget.InputPasswordDialog;
import com.selrador.boqicamera.R;

/**
 * Tells that a device refused its password and offers to enter it again.
 */
public class PasswordErrorUtils {
    private static PasswordErrorUtils instance;
    private InputPasswordDialog shownDialog;

    public static synchronized PasswordErrorUtils getInstance() {
        if (instance == null) {
            instance = new PasswordErrorUtils();
        }
        return instance;
    }

    /**
     * OK hands the typed password to inputPwdClick (the listener checks it and closes the dialog);
     * "I know" calls knowClick, and backing out calls cancleClick.
     */
    public void showPasswordError(Context context, final Contact contact, final ClickListener listener) {
        final InputPasswordDialog dialog = new InputPasswordDialog(context);
        dialog.setType(0);
        dialog.settingDialog(context.getString(R.string.password_error), context.getString(R.string.password_error_retry),
                context.getString(R.string.password), 30, context.getString(android.R.string.ok),
                context.getString(R.string.password_error_know), InputType.TYPE_TEXT_VARIATION_PASSWORD);
        dialog.setInputPasswordClickListener(new InputPasswordDialog.InputPasswordClickListener() {
            @Override
            public void onCancelClick() {
                dialog.dismiss();
                listener.knowClick();
            }

            @Override
            public void onOkClick(String type, String value) {
                listener.inputPwdClick(dialog, contact.contactId, value);
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                listener.cancleClick();
            }
        });
        dialog.show();
        shownDialog = dialog;
    }

    /** Whether the password dialog is on the screen. */
    public boolean isShowResetDialog() {
        return shownDialog != null && shownDialog.isShowing();
    }

    /** Closes the password dialog when it is shown. */
    public void dismissAllDialog() {
        if (isShowResetDialog()) {
            shownDialog.dismiss();
        }
    }

    public interface ClickListener {
        void inputPwdClick(InputPasswordDialog dialog, String contactId, String newPwd);

        void knowClick();

        void cancleClick();
    }
}
