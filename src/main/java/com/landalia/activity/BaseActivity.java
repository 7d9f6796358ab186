package com.landalia.activity;

import android.support.v4.app.FragmentActivity;

import com.landalia.widget.NormalDialog;

/**
 * The base of the app's screens. Each screen names itself by a page code through
 * getActivityInfo_2() (Activity's own getActivityInfo() is final).
 */
public class BaseActivity extends FragmentActivity {
    protected NormalDialog dialog;

    public int getActivityInfo_2() {
        return 0;
    }

    /** Shows the screen's waiting dialog. */
    public void showLoadingDialog() {
        if (dialog == null || !dialog.isShowing()) {
            dialog = new NormalDialog(this);
            dialog.showLoadingDialog();
        }
    }

    @Override
    protected void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
