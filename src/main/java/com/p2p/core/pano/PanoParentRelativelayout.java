/*
 * Parent layout for the panorama view. It feeds every touch to a TouchHelper and reports single
 * taps to a listener. It also keeps a set of linked views (set by setLinkedView) that a landscape
 * tap shows or hides, and a visibility flag records the last requested state.
 */
package com.p2p.core.pano;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.p2p.core.TouchHelper;

public class PanoParentRelativelayout extends RelativeLayout {
	/**
	 * Gets every dispatched event before the children do, through dispatchTouchEvent.
	 */
	protected TouchHelper touchHelper = null;
	private OnParentClickListener listener;
	private View[] linkedViews;
	/**
	 * Records the state last requested by show or hide, not the views' actual visibility.
	 */
	private boolean linkedViewsVisible = false;

	public interface OnParentClickListener {
		void onParentTouch(View v, MotionEvent event);
		void onLinkViewStateChange(boolean isVisible);
	}
	public PanoParentRelativelayout(Context context) {
		this(context, null);
	}

	public PanoParentRelativelayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PanoParentRelativelayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initTouchHelper(context);
	}

	private void initTouchHelper(Context context) {
		applyConfiguration(context, null);
		touchHelper = new TouchHelper(context, touchCallback);
	}

	private TouchHelper.TouchCallback touchCallback = new TouchHelper.TouchCallback() {
		@Override
		public boolean onSingleTap(android.view.MotionEvent event) {
			// Taps toggle linked views only in landscape; the listener is told of every tap
			// whatever the orientation.
			int orientation = getScreenOritation();
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				toggleLinkedViews();
			}
			if (listener != null) {
				listener.onParentTouch(PanoParentRelativelayout.this, event);
			}
			return super.onSingleTap(event);
		}
	};
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (touchHelper != null) {
			// The helper sees the event, and normal dispatch still runs, so children receive it as
			// well.
			touchHelper.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	private void applyConfiguration(Context context, Configuration newConfig) {
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		applyConfiguration(getContext(), null);
	}

	public void setPanoParentRelativeListner(OnParentClickListener listener) {
		this.listener = listener;		
	}
	
	public int getScreenOritation(){
		int orientation;
		Context context = getContext();
		if (context != null) {
			orientation = context.getResources().getConfiguration().orientation;
		} else {
			// Falls back to portrait when there is no context, so taps then do not toggle.
			orientation = Configuration.ORIENTATION_PORTRAIT;
		}
		return orientation;
	}

	public View[] getLinkedView() {
		return linkedViews;
	}

	public void setLinkedView(View[] linkViews) {
		this.linkedViews = linkViews;
	}
	public void hideLinkedViews(){
		linkedViewsVisible = false;
		if(linkedViews != null){
			for(int i=0;i<linkedViews.length;i++){
				linkedViews[i].setVisibility(View.INVISIBLE);
			}
		}
	}
	public void showLinkedViews(){
		linkedViewsVisible = true;
		if(linkedViews != null){
			for(int i=0;i<linkedViews.length;i++){
				linkedViews[i].setVisibility(View.VISIBLE);
				// Brings each linked view in front of the player view added earlier.
				linkedViews[i].bringToFront();
			}
		}
	}
	public void toggleLinkedViews() {
		if (linkedViewsVisible) {
			hideLinkedViews();
		} else {
			showLinkedViews();
		}
		if(listener != null){
			// The listener hears the state only on a toggle, not when show or hide is called
			// directly.
			listener.onLinkViewStateChange(linkedViewsVisible);
		}
	}

	public void setLinkedViewState(int state) {
		// State 1 shows, 2 hides, and any other value re-applies the recorded state, for example
		// after the linked views are replaced.
		if (state == 1) {
			showLinkedViews();
		} else if (state == 2) {
			hideLinkedViews();
		} else {
			if (linkedViewsVisible) {
				showLinkedViews();
			}else{
				hideLinkedViews();
			}
		}
	}
}
