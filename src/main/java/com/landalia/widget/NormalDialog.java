/*
 * The fields set before showing (texts, style, time-out, listeners) are only read when a show
 * method builds the view. Apart from setTimeOut, setters called while the dialog is up only take
 * effect at the next show. showDialog and showAlarmDialog both re-inflate dialog_normal through
 * setContent and then bind the buttons; any view whose text is empty or null is hidden. A
 * main-looper Handler runs the time-out task, and the overridden dismiss removes it, so a closed
 * dialog leaves no pending time-out behind.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selrador.boqicamera.R;

/**
 * The app's dialog: a title and a message with up to two buttons (the first one is OK, the
 * second closes), or (style 2) a waiting spinner with its title; it can close itself after a
 * time-out and tell a listener. The alarm dialog (showAlarmDialog) tells of another device's
 * alarm, with a bar to mute it and buttons to watch the device, close, or remove its alarm
 * binding.
 */
public class NormalDialog extends Dialog {
    /**
     * Only this value shows the spinner; any other style gives the plain text dialog.
     */
    public static final int STYLE_LOADING = 2;

    private String title;
    private String content;
    private String btn1;
    private String btn2;
    private String btn3;
    private OnButtonOkListener onButtonOkListener;
    private OnAlarmClickListner onAlarmClickListner;
    private int style;
    private long timeOut;
    private OnNormalDialogTimeOutListner timeOutListner;
    /**
     * Bound to the main looper, so the time-out task runs on the UI thread whichever thread posted
     * it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeOutTask = new Runnable() {
        @Override
        public void run() {
            // The listener is told of a time-out only when the dialog was still up and this task
            // is what closed it.
            if (isShowing()) {
                // Dismissing first means the listener sees the dialog already closed. Dismiss also
                // removes this task, which does no harm while it is running.
                dismiss();
                if (timeOutListner != null) {
                    timeOutListner.onTimeOut();
                }
            }
        }
    };

    public NormalDialog(Context context) {
        // Empty texts keep the title, message and both buttons hidden until setters fill them.
        this(context, "", "", "", "");
    }

    public NormalDialog(Context context, String title, String content, String btn1, String btn2) {
        super(context, R.style.CustomnewInputDialog);
        this.title = title;
        this.content = content;
        this.btn1 = btn1;
        this.btn2 = btn2;
    }

    @Override
    public void setTitle(CharSequence title) {
        // The override only stores the text for the next show; it leaves the window title alone.
        // String.valueOf turns a null title into the text "null", which is shown rather than
        // hidden.
        this.title = String.valueOf(title);
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /** Closes the dialog timeOut ms after it shows (from now when it shows already). */
    public void setTimeOut(long timeOut) {
        this.timeOut = timeOut;
        // If the dialog is already up, the old countdown is dropped and a full new one starts now.
        // Set to 10000 three seconds after showing, it closes 10 s later, not 7. A value of zero
        // or below runs the task on the next loop turn.
        if (isShowing()) {
            handler.removeCallbacks(timeOutTask);
            handler.postDelayed(timeOutTask, timeOut);
        }
    }

    public void setOnNormalDialogTimeOutListner(OnNormalDialogTimeOutListner listner) {
        this.timeOutListner = listner;
    }

    public void showLoadingDialog() {
        // The style stays set, so a later showDialog also shows the spinner until setStyle changes
        // it.
        style = STYLE_LOADING;
        showDialog();
    }

    public void showDialog() {
        // The view is re-inflated on every show, so changed title and content show up, and earlier
        // views and listeners are replaced.
        setContent(style == STYLE_LOADING);
        setButton(R.id.bt_normal_1, btn1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the OK listener runs, so the listener is free to open
                // another dialog.
                dismiss();
                if (onButtonOkListener != null) {
                    onButtonOkListener.onClick();
                }
            }
        });
        setButton(R.id.bt_normal_2, btn2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        show();
        // The countdown starts after show. Without a positive time-out nothing is posted and the
        // dialog stays until dismissed.
        if (timeOut > 0) {
            handler.postDelayed(timeOutTask, timeOut);
        }
    }

    /** The dialog's layout with its title and content, the loading wheel shown or not. */
    private void setContent(boolean loading) {
        setContentView(R.layout.dialog_normal);
        // The spinner is visible only in the loading style; otherwise it is gone and takes no
        // space.
        findViewById(R.id.pb_loading).setVisibility(loading ? View.VISIBLE : View.GONE);
        setText(R.id.tx_title, title);
        setText(R.id.tx_content, content);
    }

    private void setText(int id, String text) {
        TextView view = (TextView) findViewById(id);
        view.setText(text);
        // An empty or null text hides the view, so no blank row takes space.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private void setButton(int id, String text, View.OnClickListener listener) {
        Button button = (Button) findViewById(id);
        button.setText(text);
        // A hidden button still gets its listener, but it cannot be tapped.
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        button.setOnClickListener(listener);
    }

    public void showNormalDialog() {
        showDialog();
    }

    public void setOnButtonOkListener(OnButtonOkListener listener) {
        this.onButtonOkListener = listener;
    }

    public void setContentStr(String content) {
        this.content = content;
    }

    public void setbtnStr1(int resId) {
        // The resource is resolved now against the dialog's context; the text appears at the next
        // show.
        btn1 = getContext().getString(resId);
    }

    public void setbtnStr2(int resId) {
        btn2 = getContext().getString(resId);
    }

    public void setbtnStr3(int resId) {
        // btn3 is read only by showAlarmDialog, and only when supportDelete is true.
        btn3 = getContext().getString(resId);
    }

    public void setOnAlarmClickListner(OnAlarmClickListner listner) {
        this.onAlarmClickListner = listner;
    }

    /** Button 1 watches the device, 2 closes, 3 (when supportDelete) removes its alarm binding. */
    public void showAlarmDialog(boolean supportDelete, final String alarmId) {
        // A new mute bar is made for each call and bound to alarmId. Its close callback drops
        // state and passes the contactId together with this bar on to onCloceVoice.
        final AlarmCloseVoice closeVoice = new AlarmCloseVoice(getContext(), alarmId);
        closeVoice.setcloseClickListener(new AlarmCloseVoice.closeClickListener() {
            @Override
            public void onclose(String contactId, int state) {
                if (onAlarmClickListner != null) {
                    // The listener is read at tap time, so it can be set after the dialog shows.
                    onAlarmClickListner.onCloceVoice(contactId, closeVoice);
                }
            }
        });
        showAlarmDialog(supportDelete, alarmId, closeVoice);
    }

    /** The same, with the mute bar the caller made. */
    public void showAlarmDialog(boolean supportDelete, final String alarmId, AlarmCloseVoice closeVoice) {
        // There is no spinner. Because the layout is re-inflated, fl_alarm_voice starts empty and
        // holds only this bar. A bar that already has a parent makes addView throw
        // IllegalStateException.
        setContent(false);
        ((FrameLayout) findViewById(R.id.fl_alarm_voice)).addView(closeVoice);
        // Unlike showDialog, none of the alarm buttons dismiss the dialog themselves; each
        // listener method is handed the dialog and can close it.
        setButton(R.id.bt_normal_1, btn1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAlarmClickListner != null) {
                    onAlarmClickListner.onOkClick(alarmId, false, NormalDialog.this);
                }
            }
        });
        setButton(R.id.bt_normal_2, btn2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAlarmClickListner != null) {
                    onAlarmClickListner.onCancelClick(alarmId, false, NormalDialog.this);
                }
            }
        });
        // Passing null text hides button 3 when delete is not offered.
        setButton(R.id.bt_normal_3, supportDelete ? btn3 : null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAlarmClickListner != null) {
                    onAlarmClickListner.onDeleteClick(alarmId, false, NormalDialog.this);
                }
            }
        });
        // No time-out is started for the alarm dialog.
        show();
    }

    public void cancelTimer() {
        // Only the pending time-out is removed; the dialog stays open.
        handler.removeCallbacks(timeOutTask);
    }

    @Override
    public void dismiss() {
        // The timer is cancelled before closing, so a pending time-out cannot fire for a dialog
        // that is already closed.
        cancelTimer();
        super.dismiss();
    }

    /**
     * Called on the UI thread once the time-out task has closed the dialog.
     */
    public interface OnNormalDialogTimeOutListner {
        void onTimeOut();
    }

    public interface OnButtonOkListener {
        void onClick();
    }

    /** alarmId is the alarming device's id; isCheck is not offered and stays false. */
    public interface OnAlarmClickListner {
        void onOkClick(String alarmId, boolean isCheck, Dialog dialog);

        void onDeleteClick(String alarmId, boolean isCheck, Dialog dialog);

        /**
         * contactId is whatever the mute bar reports, passed on unchanged together with the bar
         * itself.
         */
        void onCloceVoice(String contactId, AlarmCloseVoice closeVoice);

        void onCancelClick(String alarmId, boolean isCheck, Dialog dialog);
    }
}
