package com.landalia.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.landalia.widget.NormalDialog;
import com.selrador.boqicamera.R;

/**
 * The base of the app's screens. Each screen names itself by a page code through
 * getPageCode() (Activity's own getActivityInfo() is final).
 */
public class BaseActivity extends FragmentActivity {
    protected NormalDialog dialog;

    public int getPageCode() {
        return 0;
    }

    /** The status bar takes the title bar's colour, unless the screen says no (a full-screen one). */
    protected boolean isSetStatusColor() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isSetStatusColor() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.navigation_bar_start_blue));
        }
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
