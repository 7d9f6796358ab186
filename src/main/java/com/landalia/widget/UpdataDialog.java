/*
 * Builds a dialog from the update layout and wires its two buttons and its cancel to one listener.
 * The screen fills in the texts and the update type, then calls showDetail, which decides whether
 * "next time" is shown and opens the dialog.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.selrador.boqicamera.R;

/**
 * Tells of a new app version: its number and notes, with "update now" and (for an update of
 * type 1, which may wait) "next time".
 */
public class UpdataDialog extends Dialog {
    /**
     * Null until set; every callback checks it first, so the dialog also works without a listener.
     */
    private onUpdateDialogListner listner;
    /**
     * Read only in showDetail, so a change made after showDetail has no effect until the next
     * showDetail.
     */
    private int update_type;

    private UpdataDialog(Context context) {
        super(context, R.style.CustomnewInputDialog);
        setContentView(R.layout.dialog_update);
        findViewById(R.id.bt_update_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first, so the listener sees the dialog already gone; a dismiss does not
                // run the cancel listener, so onCancel is not called as well.
                dismiss();
                if (listner != null) {
                    listner.onUpdateNow(UpdataDialog.this);
                }
            }
        });
        findViewById(R.id.bt_next_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listner != null) {
                    listner.onNextTime(UpdataDialog.this);
                }
            }
        });
        // Runs when the dialog is cancelled, for example by the back key, and not when a button
        // dismisses it.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listner != null) {
                    listner.onCancel(UpdataDialog.this);
                }
            }
        });
    }

    /**
     * Each call makes a new dialog; nothing is kept between calls.
     */
    public static UpdataDialog getInstence(Context context) {
        return new UpdataDialog(context);
    }

    public void setVersionInfo(String versionInfo) {
        ((TextView) findViewById(R.id.tx_version_info)).setText(versionInfo);
    }

    public void setNewVersion(String newVersion) {
        ((TextView) findViewById(R.id.tx_new_version)).setText(newVersion);
    }

    public void setUpdateTitle(String title) {
        ((TextView) findViewById(R.id.tx_update_title)).setText(title);
    }

    public void setUpdate_type(int update_type) {
        this.update_type = update_type;
    }

    public void setOnUpdateDialogListner(onUpdateDialogListner listner) {
        this.listner = listner;
    }

    public void showDetail() {
        findViewById(R.id.bt_next_time).setVisibility(update_type == 1 ? View.VISIBLE : View.GONE);
        show();
    }

    public interface onUpdateDialogListner {
        void onUpdateSuccess(UpdataDialog dialog, int update_type);

        void onUpdateNow(UpdataDialog dialog);

        void onIGotIt(UpdataDialog dialog);

        void onCancel(UpdataDialog dialog);

        void onNextTime(UpdataDialog dialog);
    }
}
