package com.example.libconfigprogress;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the maker's progress library: the base of its progress views. A run starts with
 * its listener's onStart; the progress climbs with the time until the caller finishes it with a
 * step, or reaches 100 when the duration runs out, which ends the run with step 0.
 */
public class ConfigProgress extends View {
    protected int progress;
    private long duratime = 60000;
    private long startTime;
    ProgressListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long elapsed = SystemClock.uptimeMillis() - startTime;
            if (elapsed >= duratime) {
                finish(100, 0);
            } else {
                progress = (int) (elapsed * 100 / duratime);
                invalidate();
                postDelayed(this, Math.max(duratime / 100, 1));
            }
        }
    };

    public ConfigProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuratime(long duratime) {
        this.duratime = duratime;
    }

    public int getProgress() {
        return progress;
    }

    void start() {
        startTime = SystemClock.uptimeMillis();
        progress = 0;
        removeCallbacks(tick);
        postDelayed(tick, Math.max(duratime / 100, 1));
    }

    /** Ends the run at this progress and hands the step to the listener. */
    @SuppressWarnings("unchecked")
    void finish(int progress, int step) {
        removeCallbacks(tick);
        this.progress = progress;
        invalidate();
        if (listener != null) {
            listener.onFinish(this, step);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
