package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selrador.boqicamera.R;

/**
 * The app's dialog: a title and a message, or (style 2) a waiting spinner with its title; it
 * can close itself after a time-out and tell a listener.
 */
public class NormalDialog extends Dialog {
    public static final int STYLE_LOADING = 2;

    private final String title;
    private final String content;
    private int style;
    private long timeOut;
    private OnNormalDialogTimeOutListner timeOutListner;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeOutTask = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                dismiss();
                if (timeOutListner != null) {
                    timeOutListner.onTimeOut();
                }
            }
        }
    };

    public NormalDialog(Context context) {
        this(context, "", "", "", "");
    }

    public NormalDialog(Context context, String title, String content, String btn1, String btn2) {
        super(context, R.style.CustomnewInputDialog);
        this.title = title;
        this.content = content;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setTimeOut(long timeOut) {
        this.timeOut = timeOut;
    }

    public void setOnNormalDialogTimeOutListner(OnNormalDialogTimeOutListner listner) {
        this.timeOutListner = listner;
    }

    public void showLoadingDialog() {
        style = STYLE_LOADING;
        showDialog();
    }

    public void showDialog() {
        setContentView(R.layout.dialog_normal);
        ((ProgressBar) findViewById(R.id.pb_loading)).setVisibility(style == STYLE_LOADING ? View.VISIBLE : View.GONE);
        setText(R.id.tx_title, title);
        setText(R.id.tx_content, content);
        show();
        if (timeOut > 0) {
            handler.postDelayed(timeOutTask, timeOut);
        }
    }

    private void setText(int id, String text) {
        TextView view = (TextView) findViewById(id);
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void cancelTimer() {
        handler.removeCallbacks(timeOutTask);
    }

    @Override
    public void dismiss() {
        cancelTimer();
        super.dismiss();
    }

    public interface OnNormalDialogTimeOutListner {
        void onTimeOut();
    }
}
