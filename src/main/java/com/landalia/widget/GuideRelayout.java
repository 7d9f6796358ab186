/*
 * Passes its own window events to one listener. Attaching to a window counts as showing, detaching
 * counts as going away, and a configuration change passes on the new orientation. With no listener
 * set, these events are ignored.
 */
package com.landalia.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A first-use guide laid over a screen. It tells its listener when it shows, when it goes, and
 * the screen's orientation (Configuration.ORIENTATION_*) when that changes.
 */
public class GuideRelayout extends RelativeLayout {
    private GuideListner<GuideRelayout> listner;

    public GuideRelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGuideListner(GuideListner<GuideRelayout> listner) {
        this.listner = listner;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener must be set before the view is added to a window, or the show event is
        // missed.
        if (listner != null) {
            listner.onGuideShow(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (listner != null) {
            listner.onGuideDismiss(this);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (listner != null) {
            listner.onLayoutState(this, newConfig.orientation);
        }
    }

    /**
     * Generic so the listener gets the guide view with its own type; here that type is always
     * GuideRelayout.
     */
    public interface GuideListner<T> {
        void onGuideShow(T guide);

        void onGuideDismiss(T guide);

        void onLayoutState(T guide, int orientation);
    }
}
