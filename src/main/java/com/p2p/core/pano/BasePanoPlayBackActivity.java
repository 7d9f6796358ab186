/*
 * Adds playback controls on top of the panorama base. Each control wraps a string in bytes and
 * sends it with a numeric control code and an argument through MediaPlayer.iRecFilePlayingControl.
 */
package com.p2p.core.pano;

import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.os.Build;

import com.p2p.core.MediaPlayer;

/**
 * Playback variant. After SDK-ready it also sends the size to the decoder and sets landscape
 * orientation. After preview-ready it calls starPlay.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public abstract class BasePanoPlayBackActivity extends BasePanoActivity{
	private static final String TAG = "BasePanoPlayBackAct";

	@Override
	public void initPanoSDK() {
		super.initPanoSDK();
	}

	@Override
	public void SDKisReady() {
		// callDevice runs first through the superclass, then the decoder is told the size, then
		// the orientation is set.
		super.SDKisReady();
		VideoDecoder.getInstance().notifySize();
		setScreenOritation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	@Override
	public void PreviewIsReady() {
		super.PreviewIsReady();
		// starPlay runs only after the show mode and the decoder surface are set.
		starPlay();
	}

	public void pausePlayBack() {
		// The payload here is a fixed string; only the code 2 and argument 0 vary between these
		// calls.
		byte[] data = "test".getBytes();
		MediaPlayer.iRecFilePlayingControl(2, 0, data);
	}

	public void startPlayBack() {
		byte[] data = "test".getBytes();
		MediaPlayer.iRecFilePlayingControl(3, 0, data);
	}

	public boolean previous(String filePath) {
		byte[] data = filePath.getBytes();
		int result = MediaPlayer.iRecFilePlayingControl(
				7, 0, data);
		// Any nonzero result from the control call counts as success.
		if (result == 0) {
			return false;
		} else {
			return true;
		}
	}

	public boolean next(String filePath) {
		byte[] data = filePath.getBytes();
		int result = MediaPlayer.iRecFilePlayingControl(
				7, 0, data);
		if (result == 0) {
			return false;
		} else {
			return true;
		}
	}

	public void jump(int dragPosition) {
		byte[] data = "test".getBytes();
		// The drag position goes in the integer argument, with the fixed payload.
		MediaPlayer.iRecFilePlayingControl(4, dragPosition,
				data);
	}

	public int SetNoneState() {
		byte[] data = "none".getBytes();
		// The raw control result is returned without interpretation.
		return MediaPlayer.iRecFilePlayingControl(0, 0, data);
	}

	/**
	 * 快进
	 */
	public int fastPlay(int nChannel){
		byte[] data = "fast".getBytes();
		return MediaPlayer.iRecFilePlayingControl(8, nChannel, data);
	}
	
	/**
	 * 退出快进
	 */
	public int fastPlayCancel(int nChannel){
		byte[] data = "fast".getBytes();
		return MediaPlayer.iRecFilePlayingControl(9, nChannel, data);
	}
}
