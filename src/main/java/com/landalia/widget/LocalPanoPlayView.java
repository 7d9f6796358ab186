/*
 * Hosts a panoramic player's view and shows either a local picture or a video inside it through
 * PanoSDK and PanoController. The constructor adds the player view and registers the SDK listener.
 * The caller then sets the path, type and device with setPlayerParems, and for video the preview
 * size with the int[] overload. When the SDK reports ready, video gets a texture size and a
 * MediaPlayer. When the preview reports ready, video gets the SurfaceTexture, and the show mode is
 * applied. NextMedia then either hands the path to PanoController as a picture or prepares the
 * MediaPlayer onto a Surface over that texture, and once it is prepared, playback and a
 * once-per-second progress timer begin.
 */
package com.landalia.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.GwellPano.PanoPlayer;
import com.GwellPano.PanoSDK;
import com.hdl.log.DebugLog;
import com.landalia.activity.BaseActivity;
import com.p2p.core.common.ByteUtils;
import com.p2p.core.pano.PanoController;
import com.p2p.core.pano.P2PPanoListener;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class LocalPanoPlayView extends RelativeLayout implements View.OnClickListener {
	
	private static final String TAG = "LocalPanoPlayView";
	
	private MediaPlayer mp;
	private SurfaceTexture texture;
	private Surface surface;
	private int previewWidth;
	private int previewHeight;
	private PanoPlayer panoPlayer;
	private Context context;
	/**
	 * Path handed to PanoController as a picture when MediaDateType is 0, otherwise used as the
	 * MediaPlayer data source; empty until setPlayerParems is called.
	 */
	private String DateFilePath = "";
	private View panoView;
	/**
	 * NextMedia treats 0 as a picture and every other value as video, while onPreviewIsReady
	 * fetches the video texture only for the value 1.
	 */
	private int MediaDateType;
	/**
	 * Chooses the show mode in setDefaultPanoMode: wide-angle devices get PM_WIDEANGLE, all others
	 * PM_NAVSPHERE.
	 */
	private int DeviceType = ByteUtils.SUBTYPE_PANORAMA_180;
	/**
	 * The per-second progress subscription; ProgressStart replaces it and ProgressStop disposes
	 * it.
	 */
	private Disposable disposable;
	private onLocalPanoStateListner localPanoStateListner;

	
	public LocalPanoPlayView(Context context) {
		this(context, null);
	}

	public LocalPanoPlayView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LocalPanoPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initSDK(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Every touch is also fed to this view's own onTouchEvent before the children see it, so
		// the click listener set in initSDK reacts to touches over the child pano view;
		// interception is still decided by the superclass result.
		onTouchEvent(ev);
		return super.onInterceptTouchEvent(ev);
	}
	private void initSDK(Context context) {
		panoPlayer = new PanoPlayer(context);
		panoView = panoPlayer.getView();
		addView(panoView);
		// The listener is registered through a static PanoSDK setter, and both of its ready
		// callbacks cast the stored Context to BaseActivity.
		PanoSDK.setPanoListener(panoListener);
		setOnClickListener(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
/**
 * 设置播放地址和类型
 * @param url 播放地址 
 * @param datetype 播放类型：0代表 图片 ，1代表 视频
 * @param deviceType 设备类型
 */
	public void setPlayerParems(String url,int datetype,int deviceType) {
		DateFilePath = url;
		MediaDateType = datetype;
		DeviceType = deviceType;
	}
	/**
	 * 设置宽和高
	 * @param parems
	 */
	public void setPlayerParems(int[] parems) {
		// The array needs at least two entries, width then height. They are read only in
		// onSDKIsReady for video, so they must be set before the SDK reports ready.
		previewWidth = parems[0];
		previewHeight = parems[1];
	}
	/**
	 * Created lazily; later calls return the same instance until releaseMediaplayer clears the
	 * field.
	 */
	public MediaPlayer getMediaplayer() {
		if (mp == null) {
			mp = new MediaPlayer();
		}
		return mp;
	}

	public boolean NextMedia() {
		// Returns false only when setting the video source throws IOException. If the player does
		// not exist yet, initMediaplayer only logs and true is still returned.
		setDefaultPanoMode(DeviceType);
		// 0 为图片
		if (MediaDateType == 0) {
			PanoController.getInstance().setTexture(DateFilePath);
		} else {
			try {
				initMediaplayer(DateFilePath, texture);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}

		}
		return true;
	}

	private void initMediaplayer(String url, SurfaceTexture texture) throws IOException {
		if (mp != null) {
			// reset returns a reused player to its idle state so that setDataSource is accepted
			// again.
			mp.reset();
			mp.setDataSource(url);
			if (surface != null) {
				// The previous Surface is released before a new one wraps the current texture, so
				// each call leaves one Surface owned by this view.
				surface.release();
			}
			surface = new Surface(texture);
			mp.setSurface(surface);
			// Preparation runs asynchronously; playback begins later in preparedListener, not in
			// this method.
			mp.prepareAsync();
			mp.setOnPreparedListener(preparedListener);
			mp.setOnCompletionListener(completionListener);
		} else {
			Log.e("LocalPanoPlayView", "mediaplayer's instence may be null,please check it!");
		}
	}
	

	private void releaseMediaplayer() {
		if (mp != null) {
			// The field is cleared after release, so the Media* methods become no-ops and
			// getMediaplayer builds a fresh player on its next call.
			mp.reset();
			mp.release();
			mp = null;
		}
		if (surface != null) {
			surface.release();
			surface = null;
		}
	}

	private void releaseUnity() {
		// The preview is stopped before the player quits; panoPlayer itself stays assigned.
		PanoSDK.stopPreview();
		if (panoPlayer != null) {
			panoPlayer.quit();
		}
	}

	private void getSurfaceTexture() {
		texture = PanoSDK.getPreviewTexture();
	}

	private void changeSurfaceViewParems(View v, int color) {
		// Only direct SurfaceView children get the colour. Deeper descendants are not visited, and
		// null or non-group views are ignored.
		if (v == null || !(v instanceof ViewGroup)) {
			return;
		}
		ViewGroup vGroup = (ViewGroup) v;
		int count = vGroup.getChildCount();
		for (int i = 0; i < count; i++) {
			View childView = vGroup.getChildAt(i);
			if (childView instanceof SurfaceView) {
				childView.setBackgroundColor(color);
			}
		}
	}

	public void onResume() {
		if (panoPlayer != null) {
			panoPlayer.resume();
		}
	}

	public void onLowMemory() {
		if (panoPlayer != null) {
			panoPlayer.lowMemory();
			DebugLog.log("panoPlayer.lowMemory();");
		}
	}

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

	public void onTrimMemory() {
		// Same effect as onLowMemory, without the log line.
		if (panoPlayer != null)
			panoPlayer.lowMemory();
	}

	private P2PPanoListener panoListener = new P2PPanoListener() {

		@Override
		public void onSDKIsReady() {
			((BaseActivity) context).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Pictures need no texture size or MediaPlayer, so the listener is told right
					// away and the video setup is skipped.
					if(MediaDateType == 0){
						if (localPanoStateListner != null) {
							localPanoStateListner.onSDKisReady(LocalPanoPlayView.this,MediaDateType);
						}
						return;
					}
					// The size comes from setPlayerParems(int[]) and stays 0 by 0 if that was
					// never called.
					PanoSDK.setPreviewTextureSize(previewWidth, previewHeight);
					getMediaplayer();
				}
			});
		}

		@Override
		public void onPreviewIsReady() {
			((BaseActivity) context).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// 1 为视频
					if (MediaDateType == 1) {
						// This is the only place the texture is fetched, and NextMedia relies on
						// it for video.
						getSurfaceTexture();
					}
					setDefaultPanoMode(DeviceType);
					
					if (localPanoStateListner != null) {
						localPanoStateListner.previewisReady(LocalPanoPlayView.this,MediaDateType);
					}
				}
			});
		}

		@Override
		public void onFrameIsReady() {

		}

		@Override
		public void onPictureSaved(int result, String path) {
			DebugLog.log("onPictureSaved");
		}

	};

	public void setDefaultPanoMode(int deviceType) {
		if (ByteUtils.isWideAngleDevice(deviceType)) {
			PanoController.getInstance().setShowMode("PM_WIDEANGLE");
		} else {
			PanoController.getInstance().setShowMode("PM_NAVSPHERE");
		}
	}

	/**
	 * 释放全景资源
	 */
	public void releaseMedia() {
		releaseMediaplayer();
		releaseUnity();
	}

	/**
	 * Any running timer is disposed first, so two timers never report at once. Interval emits
	 * first after one second, and each tick reports the position in whole seconds on the main
	 * thread, so 2500 ms is reported as 2.
	 */
	private void ProgressStart() {
		if (disposable != null && !disposable.isDisposed()) {
			disposable.dispose();
		}
		disposable = Observable.interval(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
			@Override
			public void accept(Object aLong) throws Exception {
				if (localPanoStateListner != null) {
					localPanoStateListner.onProgressChange(LocalPanoPlayView.this, MediaDateType, MediaCurrentPosition());
				}
			}
		});
	}
	private void ProgressStop() {
		if (disposable != null) {
			disposable.dispose();
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Only the timer stops on detach; releasing the player and the panorama is left to
		// releaseMedia.
		ProgressStop();
	}
	/**预处理监听*/
	private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			// Starts playback, reports the playing state and starts the timer before playStar is
			// called.
			MediaStart();
			if (localPanoStateListner != null) {
				localPanoStateListner.playStar(mp);
			}
		}
	};
	/**播放完成*/
	private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// The timer stops at the end of playback, but no play-state change is reported here.
			ProgressStop();
			if (localPanoStateListner != null) {
				localPanoStateListner.playEnd(mp);
			}
		}
	};
	

	//播放 
	public void MediaStart(){
		// checkPlaying and ProgressStart run even without a player; with no player, no state is
		// reported and the timer reports 0 each second.
		if (mp != null) {
			mp.start();
		}
		checkPlaying();
		ProgressStart();
	}
	public void MediaPause() {
		if (mp != null) {
			mp.pause();
		}
		// The progress timer keeps running while paused and repeats the unchanged position.
		checkPlaying();
	}
	
	public int MediaDuration() {
		// Truncated to whole seconds: 90500 ms gives 90; 0 without a player.
		return mp != null?mp.getDuration()/1000:0;
	}
	
	public int MediaCurrentPosition() {
		return mp != null?mp.getCurrentPosition()/1000:0;
	}
	public void MediaSeekTo(int position) {
		if (mp != null) {
			// Seconds are converted to milliseconds: 65 gives 65000. Values above about 2,147,483
			// overflow int. Playback resumes even if it was paused, its state and progress told.
			mp.seekTo(position*1000);
			MediaStart();
		}
	}
	public boolean MediaisPlaying() {
		// false when no player exists.
		return mp != null?mp.isPlaying():false;
	}
	@Override
	public void onClick(View v) {
		if (localPanoStateListner != null) {
			localPanoStateListner.viewOnclick(LocalPanoPlayView.this, MediaDateType);
		}
	}
	
	private void checkPlaying() {
		if (mp != null && localPanoStateListner != null) {
			// Reported right after start or pause, from the player's own isPlaying.
			localPanoStateListner.onPlayStateChange(mp.isPlaying());
		}
	}
	/**
	 * 设置监听
	 * @param listner
	 */
	public void setLocalPanoStateListner(onLocalPanoStateListner listner) {
		this.localPanoStateListner = listner;
	}
	/**
	 * Each type argument carries MediaDateType, so receivers can tell picture callbacks from video
	 * ones.
	 */
	public interface onLocalPanoStateListner{
		//进度变化
		public void onProgressChange(LocalPanoPlayView panoPlayView,int type,int progress);
		//准备播放
		public void playStar(MediaPlayer mp);
		//播放完成
		public void playEnd(MediaPlayer mp);
		//播放状态改变
		public void onPlayStateChange(boolean isPlaying);
		//SDKisReay
		public void onSDKisReady(LocalPanoPlayView panoPlayView,int type);
		//预览准备完成
		public void previewisReady(LocalPanoPlayView panoPlayView,int type);
		
		public void viewOnclick(LocalPanoPlayView panoPlayView,int type);
	}
	/**
	 * 横竖屏切换
	 * @param orientation
	 */
	public void changeOritation(int orientation) {
		PanoController.getInstance().setOrientation(orientation);
	}
	
}
