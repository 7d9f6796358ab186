/*
 * Banner that inflates its tip layout, starts hidden and is shown with show(). It is hidden again
 * by its close button or, when auto-close is on, a duration in milliseconds after showing. The
 * closing field holds the pending auto-close so that a new show can cancel it before scheduling
 * its own.
 */
package com.landalia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.selrador.boqicamera.R;

public class MobileFlowTipView extends LinearLayout {
	/**
	 * Milliseconds before auto-close; it is read when show runs, so a change applies from the next
	 * show on.
	 */
	private int duration = 5000;
	private Runnable closing;

	public MobileFlowTipView(Context context) {
		this(context, null);
	}

	public MobileFlowTipView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MobileFlowTipView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		View view = View.inflate(context, R.layout.moblie_flow_tip, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(view);
		view.findViewById(R.id.iv_close_mobile_flow_tip).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						close();
					}
				});
		setVisibility(View.GONE);
		Animation in = AnimationUtils.loadAnimation(getContext(),
				R.anim.monitor_buttom_in);
		Animation out = AnimationUtils.loadAnimation(getContext(),
				R.anim.monitor_buttom_out);
		// Both animations are combined into one set with separate interpolators and attached to
		// this view.
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(in);
		animationSet.addAnimation(out);
		this.setAnimation(animationSet);

	}

	public void show() {
		// The no-argument form always closes itself after duration.
		startShow(true);
	}

	public void show(boolean autoClose) {
		startShow(autoClose);
	}

	private void startShow(boolean autoClose) {
		setVisibility(View.VISIBLE);
		// An earlier show's close, still pending, is dropped.
		removeCallbacks(closing);
		if (autoClose) {
			// When the delay ends, close is posted once more, so it runs one message later on the
			// view's queue.
			postDelayed(closing = new Runnable() {
				@Override
				public void run() {
					post(new Runnable() {
						@Override
						public void run() {
							close();
						}
					});
				}
			}, duration);
		}
	}

	public void close() {
		// Only hides the view; a pending auto-close is not cancelled and would simply hide it
		// again.
		setVisibility(View.GONE);
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

}
