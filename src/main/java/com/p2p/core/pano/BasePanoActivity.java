/*
 * Hosts a panorama player inside a layout that the subclass supplies, then drives playback from
 * callbacks registered with PanoSDK. initPanoSDK must run first: it creates the PanoPlayer, adds
 * its view to the parent and registers the listener. The listener's SDK-ready callback leads to
 * callDevice, and preview-ready picks a show mode from getSubType() and gives the preview texture
 * to VideoDecoder as a Surface. The first frame reveals the surface and schedules a header
 * capture. Lifecycle, memory, configuration and input events are passed on to the player, and each
 * of these is skipped while it is still null.
 */
package com.p2p.core.pano;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.GwellPano.PanoPlayer;
import com.GwellPano.PanoSDK;
import com.p2p.core.BaseP2PviewActivity;
import com.p2p.core.MediaPlayer;
import com.p2p.core.common.ByteUtils;
import com.p2p.core.pano.PanoParentRelativelayout.OnParentClickListener;

import java.io.IOException;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public abstract class BasePanoActivity extends BaseP2PviewActivity {
	private static final String TAG = "BasePanoActivity";
	private PanoPlayer panoPlayer;
	private PanoParentRelativelayout parent;
	private View playerView;
	/**
	 * Holds the panorama 180 subtype only until PreviewIsReady replaces it with getSubType().
	 */
	private int subType = ByteUtils.SUBTYPE_PANORAMA_180;
	/**
	 * Cleared on each SDK-ready callback, so the first-frame work runs once per preview session.
	 */
	private boolean isFirstFrame = false;
	/**
	 * Passed to VideoDecoder in initPanoSDK, but it overrides nothing here.
	 */
	private DecodeCallback decodeCallback = new DecodeCallback() {
	};
	/**
	 * Default parent listener that sends taps to onParentClick and linked-view toggles to
	 * LinkViewStateChange; setParentTouchListner can replace it.
	 */
	private OnParentClickListener parentOnclickListner = new OnParentClickListener() {
		@Override
		public void onParentTouch(View v, MotionEvent event) {
			onParentClick(v);
		}

		@Override
		public void onLinkViewStateChange(boolean isVisible) {
			LinkViewStateChange(isVisible);
		}
	};
	private P2PPanoListener panoListener = new P2PPanoListener() {
		@Override
		public void onSDKIsReady() {
			isFirstFrame = false;
			SDKisReady();
		}

		@Override
		public void onPreviewIsReady() {
			PreviewIsReady();
		}

		@Override
		public void onPictureSaved(int result, String path) {
			// Null or empty paths, and paths containing "tempHead", are never reported to
			// onCaptureSreenShot. A nonzero result is reported as success.
			if (TextUtils.isEmpty(path)) {
				return;
			}
			if (path.contains("tempHead")) {
				return;
			}
			onCaptureSreenShot(result != 0, path);
		}

		@Override
		public void onFrameIsReady() {
			if (!isFirstFrame) {
				// The flag is set after the post, so onFirstFrame is queued once; it is posted to
				// the UI thread because it changes views.
				MediaPlayer.sendPostMessage();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onFirstFrame();
					}
				});
				isFirstFrame = true;
			}
		}
	};

	public void initPanoSDK() {
		// The window format is set before the player view is created and attached.
		getWindow().setFormat(PixelFormat.RGBX_8888);
		Log.e(TAG, "------------initPanoSDK-------------");
		panoPlayer = new PanoPlayer(this);
		parent = initParent();
		if (parent == null) {
			// Fails right away instead of crashing later at setPanoParentRelativeListner.
			throw new NullPointerException("initParent must not return null");
		}
		parent.setPanoParentRelativeListner(parentOnclickListner);
		playerView = panoPlayer.getView();
		parent.addView(playerView);
		// The SurfaceView stays black until onFirstFrame makes it transparent.
		changeSurfaceViewParems(playerView, Color.BLACK);
		// The listener is registered with PanoSDK itself, so the SDK's ready and frame callbacks
		// reach this activity.
		PanoSDK.setPanoListener(panoListener);
		VideoDecoder.getInstance().setListener(decodeCallback);
	}

	public void SDKisReady() {
		callDevice();
	}

	public void PreviewIsReady() {
		// The show mode is chosen before the decoder gets its surface.
		subType = getSubType();
		setDefaultPanoMode(subType);
		setSurfaceTexture();
	}

	private void changeSurfaceViewParems(View view, int color) {
		// Only direct children are checked; a SurfaceView nested deeper keeps its color.
		if (view != null && view instanceof ViewGroup) {
			int childcount = ((ViewGroup) view).getChildCount();
			for (int i = 0; i < childcount; i++) {
				View childView = ((ViewGroup) view).getChildAt(i);
				if (childView != null && childView instanceof SurfaceView) {
					childView.setBackgroundColor(color);
				}
			}

		}
	}

	public void LinkViewStateChange(boolean isVisible) {

	}

	public void onFirstFrame() {
		changeSurfaceViewParems(playerView, Color.TRANSPARENT);
		// Playback screens skip the delayed header capture.
		if (!(this instanceof BasePanoPlayBackActivity)) {
			ScreenShotHeaderManual();
		}
	}

	public void setDefaultShowMode(String showMode) {

	}

	private void setSurfaceTexture() {
		try {
			// If the texture or Surface cannot be made, the error is only printed and the decoder
			// gets no surface.
			SurfaceTexture surfaceTexture = PanoSDK.getPreviewTexture();
			Surface surface = new Surface(surfaceTexture);
			VideoDecoder.getInstance().setSurface(surface);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setShowMode(String mode) {
		PanoController.getInstance().setShowMode(mode);
	}

	@Override
	protected void onGoBack() {

	}

	@Override
	protected void onGoFront() {

	}

	@Override
	protected void onExit() {

	}

	@Override
	protected int onPreFinshByLoginAnother() {
		return 0;
	}

	public abstract int getSubType();

	@Override
	protected void onNewIntent(Intent intent) {
		// Makes later getIntent() calls return the newest intent instead of the launching one.
		setIntent(intent);
	}

	@Override
	public void onDestroy() {
		// The decoder and preview are released before the player quits and before the superclass
		// teardown.
		VideoDecoder.getInstance().release();
		PanoSDK.stopPreview();
		if (panoPlayer != null) {
			panoPlayer.quit();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (panoPlayer != null) {
			panoPlayer.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (panoPlayer != null) {
			panoPlayer.resume();
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (panoPlayer != null) {
			panoPlayer.lowMemory();
		}
	};

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Only TRIM_MEMORY_RUNNING_CRITICAL reaches the player; other levels go only to the
		// superclass.
		if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
			if (panoPlayer != null) {
				panoPlayer.lowMemory();
			}
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (panoPlayer != null) {
			panoPlayer.configurationChanged(newConfig);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (panoPlayer != null) {
			panoPlayer.windowFocusChanged(hasFocus);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// ACTION_MULTIPLE key events go only to the player when it exists; other actions take the
		// normal path, which leads to onKeyDown and onKeyUp.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			if (panoPlayer != null) {
				return panoPlayer.injectEvent(event);
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The player's result; keys it does not take go on to the superclass.
		return injectEvent(event) || super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return injectEvent(event) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// There is no fallback to the superclass, so this returns false while there is no player.
		return injectEvent(event);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		return injectEvent(event);
	}

	private boolean injectEvent(InputEvent event) {
		return panoPlayer != null && panoPlayer.injectEvent(event);
	}

	public int getBlackHigh() {
		int blackHigh = 0;
		if (parent != null) {
			int width = parent.getMeasuredWidth();
			int height = parent.getMeasuredHeight();
			// Gives nonzero only when the parent is taller than wide: width 1080, height 1920
			// gives (1920 - 1080 - 120) / 2 = 360, and width 1000, height 1100 gives -10. An
			// unmeasured parent (0 by 0) gives 0.
			if (height > width) {
				blackHigh = (height - width - 120) / 2;
			}
		}
		return blackHigh;
	}

	public void setMute(boolean mute) {
		try {
			// An IOException from the player is printed and the mute state is left to the player.
			MediaPlayer.getInstance()._SetMute(mute);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public abstract ViewGroup initRelativeLayout();

	public abstract void callDevice();

	public abstract void captureHeader();

	public abstract <T extends PanoParentRelativelayout> T initParent();

	public abstract void onCaptureSreenShot(boolean result, String path);

	public abstract void onParentClick(View v);

	public void setScreenOritation(int orientation){
		PanoController.getInstance().setOrientation(orientation);
	}

	@Override
	protected void onCaptureScreenResult(boolean success, int type) {
	}

	public void setDefaultPanoMode(int panoType) {
		// Wide-angle subtypes use PM_WIDEANGLE; otherwise playback uses PM_NAVSPHERE and live view
		// uses PM_NAVMIX.
		if (ByteUtils.isWideAngle(panoType)) {
			PanoController.getInstance().setShowMode("PM_WIDEANGLE");
		} else {
			if(this instanceof BasePanoPlayBackActivity){
				PanoController.getInstance().setShowMode("PM_NAVSPHERE");
			}else{
				PanoController.getInstance().setShowMode("PM_NAVMIX");
			}
		}
	}

	public void changeUnityAuto(boolean isAuto) {
		PanoController.getInstance().setWideAngleTour(isAuto);
	}

	public <E extends OnParentClickListener> void setParentTouchListner(
			E listener) {
		// The field is stored even before initPanoSDK, which then installs it on the parent it
		// creates.
		parentOnclickListner = listener;
		if (parent != null) {
			parent.setPanoParentRelativeListner(parentOnclickListner);
		}
	}

	public void ScreenShotHeaderManual() {
		// Handler() binds to the calling thread's looper, here the UI thread from onFirstFrame;
		// after 2000 ms it captures only if the player still exists.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (panoPlayer != null) {
					captureHeader();
				}
			}
		}, 2000);
	}

	private void setPanoCutParems() {
		float cutParems = getPanoCutParems();
		Log.e(TAG, "cutParems" + ":" + cutParems);
		// Clamps to [0, 1], but an out-of-range value becomes 1 and not the nearest bound: 1.5
		// gives 1, -0.2 gives 1, 0.6 stays 0.6.
		cutParems = (cutParems > 1 || cutParems < 0) ? 1 : cutParems;
		PanoController.getInstance().setCutRatio(cutParems);
	}

	public float getPanoCutParems() {
		// Subclasses override this to crop; 1.0 is passed unchanged by the clamp.
		return 1.0f;
	}

}
