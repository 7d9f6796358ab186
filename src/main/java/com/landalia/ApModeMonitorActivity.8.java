package com.landalia;
import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gwell.view.gwellviewlibrary.BoundSelectView;
import com.landalia.activity.SettingSystemActivity;
import com.landalia.data.Contact;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.global.MyApp;
import com.landalia.utils.IntentUtils;
import com.landalia.utils.PermissionUtils;
import com.landalia.utils.T;
import com.landalia.utils.TextViewUtils;
import com.landalia.utils.Utils;
import com.landalia.widget.AlarmCloseVoice;
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.GuideRelayout;
import com.landalia.widget.MonitorTitleView;
import com.landalia.widget.MyInputPassDialog;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.menulist.MenuItemView;
import com.libhttp.entity.HttpResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.BaseMonitorActivity;
import com.p2p.core.MediaPlayer;
import com.selrador.boqicamera.R;
import java.util.Timer;
import java.util.TimerTask;

public class ApModeMonitorActivity extends BaseMonitorActivity implements View.OnClickListener,View.OnTouchListener {

	
	MonitorTitleView titleView;
	RelativeLayout rl_control;
	BoundSelectView video_format;
	int mOrientation;
	private MenuItemView lampItem;
	private AlarmCloseVoice alarmCloseVoice;
	private Contact contact;
	private ViewGroup parent;
	ConfirmDialog confirmDialog;
	private int screenOrientation;
	Timer timer = new Timer();
	private boolean isToPanorma = false;
	int connectType;
	ImageView iv_defence_state;
	ImageView iv_full_screen;
	ImageView iv_p_screenshot;
	ImageView iv_p_speak;
	ImageView iv_p_video;
	ImageView iv_p_voice;

	@Override
	protected int onPreFinshByLoginAnother() {
		// Ends the session before the base class finishes the screen.
		reject();
		return super.onPreFinshByLoginAnother();
	};
	MyTimerTask timerTask;
	ImageView iv_set;
	NormalDialog loadDialog;
	GuideRelayout guide;
	float ratio;
	private Context context;
	private void closecreatePassDialog(String password,AlarmCloseVoice alarmCloseVoice) {
		this.alarmCloseVoice = alarmCloseVoice;
		closepassworddialog = new MyInputPassDialog(context,
				Utils.getStringByResouceID(R.string.mute_the_alarm),password,
				getResources().getString(R.string.input_device_pwd), closelistener);
		closepassworddialog.show();

	}
	private Dialog closepassworddialog = null;
	boolean isShowControl = true;
	/**
	 * 检查设备密码是否有效
	 */
	private boolean isValidPwd(String pwd) {
		// pwd must not be null. Whitespace-only counts as empty, but the 30-character limit is
		// checked on the untrimmed length.
		if (TextUtils.isEmpty(pwd.trim())) {
			T.showShort(context, R.string.input_device_pwd);
			return false;
		} else if (pwd.length() > 30) {
			T.showShort(context, R.string.device_password_invalid);
			return false;
		}
		return true;
	}
	private void changeControl() {
		// Does nothing in portrait; only landscape hides or shows the overlay controls.
		if(screenOrientation == Configuration.ORIENTATION_PORTRAIT){
			
		}else{
		if (isShowControl) {
			Animation alphanim = AnimationUtils.loadAnimation(this, R.anim.monitor_top_out);
			alphanim.setAnimationListener(animationListener);
			Animation transanim = AnimationUtils.loadAnimation(this,R.anim.monitor_buttom_out);

			if (contact.isPanorama()) {
				pView.h();
				titleView.startAnimation(alphanim);
			} else {
				rl_control.startAnimation(transanim);
				titleView.startAnimation(alphanim);
			}
		} else {
			// Made visible before the slide-in animation so the animation can be seen.
			titleView.setVisibility(View.VISIBLE);
			
			Animation a = AnimationUtils.loadAnimation(this,R.anim.monitor_top_in);
			a.setAnimationListener(animationListener);
			Animation ab = AnimationUtils.loadAnimation(this,R.anim.monitor_buttom_in);
			
			if (contact.isPanorama()) {
				pView.i();
				titleView.startAnimation(a);
			} else {
				titleView.startAnimation(a);
				rl_control.startAnimation(ab);
			}
			// Showing the controls re-arms the auto-hide timer.
			startTimer();
		}
		}
		
	}
	private void startTimer() {
		// Cancelling the pending task first keeps at most one auto-hide queued, so each reveal
		// restarts the full 5 second countdown.
		if (timerTask != null) {
			timerTask.cancel();
		}
        timerTask = new MyTimerTask();
        timer.schedule(timerTask, 5000);
	}
	
	
	public void showSingleHangupDialog() {
		// A new dialog is built only when none is showing, so repeated calls do not stack dialogs.
		if (confirmDialog == null || !confirmDialog.isShowing()) {
			confirmDialog = new ConfirmDialog(context);
			confirmDialog.setTitle(this.getResources().getString(R.string.device_wait_network));
			confirmDialog.setOnComfirmClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Confirming and dismissing both end the session through reject().
					reject();
				}
			});
			confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					reject();
				}
			});
			confirmDialog.show();
		}
	}
	 class MyTimerTask extends TimerTask {

		/**
		 * Runs on the Timer's own thread, so the view work is posted to the UI thread.
		 */
		@Override
		public void run() {
			((ApModeMonitorActivity)context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Hides only if still landscape and the controls are still shown, since the
					// state may have changed during the 5 second delay.
					if(screenOrientation == Configuration.ORIENTATION_LANDSCAPE){
					if (isShowControl) {
						changeControl();
					}
					}
				}
			});
		}
	}
	
	/**
	 * Picks the display aspect ratio: panorama is always 1, otherwise 1.3333334f (4:3) or
	 * 1.7777778f (16:9). When videoParams[0] is 1, videoParams[1] decides (0 gives 4:3); otherwise
	 * contactType 2 gives 4:3. videoParams needs at least two entries when it is not panorama.
	 */
	public void getRatio(int[] videoParams){
		if (contact.isPanorama()) {
			ratio = 1;
		}else{
			if (videoParams[0] == 1) {
				if (videoParams[1] == 0) {
					ratio = 1.3333334f;
				}else {
					ratio = 1.7777778f;
				}
			}else{
				if (contact.contactType == 2) {
					ratio = 1.3333334f;
				}else {
					ratio = 1.7777778f;
				}
			}
		}
	}
	private void setLampState(boolean on) {
		if (lampItem != null) {
			if (on) {
				if (!lampItem.isOpen()) {
					lampItem.setOpen(true);
					return;
				}
			} else {
				if (lampItem.isOpen()) {
					lampItem.setOpen(true);
					return;
				}
			}
			lampItem.setOpen(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 14:
		    if (PermissionUtils.hasPermissions(this, Manifest.permission.CAMERA)) {
		    	MediaPlayer.openAudioRecord();
		    }
			break;
		}
	}
	private void requestAudioPermission() {
		// speak() runs immediately only if recording is already granted; otherwise the request
		// goes out with request code 1 and the combined-result callback takes over.
		if (!PermissionUtils.hasPermissions(this,
				Manifest.permission.RECORD_AUDIO)) {
			PermissionUtils.getPermissionCombined(ApModeMonitorActivity.this,
					1,
					permissionCombinedResult,
					Manifest.permission.RECORD_AUDIO);
		} else {
			speak();
		}
	}

	private void showOrHideSetByAddType() {
		// 通过设备添加方式判断是否需要显示设置入口
		if (contact.getAddType() == 2) {
			iv_set.setVisibility(View.GONE);
		} else {
			iv_set.setVisibility(View.VISIBLE);
			if (contact.isSmartHomeContatct()) {
				iv_defence_state.setVisibility(View.GONE);
			}
		}
	}

	private void toMoniterPanoma(Contact contact){
		// A null contact leaves this screen untouched.
		if (contact != null) {
			Intent intent = new Intent(ApModeMonitorActivity.this,PanoramaActivity.class);
			IntentUtils.getInstance().changeMoniterIntent(context, contact, intent);
			intent.putExtra("contact", contact);
			intent.putExtra("requestRecord", true);
			intent.putExtra("connectType", 0);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			// Set before reject() so the flag is already true while this session is torn down.
			isToPanorma = true;
			reject();
		}
	}

	private void showGuideLayout(int orientation){
		
		// Shown at most once: the stored flag is written only after the guide is actually added,
		// and only for orientation 0.
		if (!hasShowGuide()) {
			parent = (ViewGroup)findViewById(android.R.id.content);
			// Reuses a guide already attached under the "guide" tag instead of inflating a second
			// one.
			GuideRelayout guide = (GuideRelayout)parent.findViewWithTag("guide");
			if (guide == null) {
				guide = (GuideRelayout)LayoutInflater.from(this).inflate(R.layout.layout_guide_monitor,null);
			}
			guide.setGuideListner(guideListner);
			if (orientation == 0 && !guide.isShown()) {
				TextView tx_tips = (TextView)guide.findViewById(R.id.tx_tips);
				tx_tips.setTypeface(TextViewUtils.setTypeFont(tx_tips, "happy.ttf"));
				tx_tips.setText(R.string.guide_monitor);
				ImageView iv_raw = (ImageView)guide.findViewById(R.id.iv_raw);
				LinearLayout ll_guide = (LinearLayout)guide.findViewById(R.id.ll_guide);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.RIGHT_OF);
				if (mOrientation == 1) 	{
					if (pView.g()) {
						iv_raw.setImageResource(R.drawable.guide_moniter_pan_land);
						lp.topMargin = getGuideTopMargin(R.drawable.guide_moniter_pan);
					}else{

						iv_raw.setImageResource(R.drawable.guide_monitor_land);
						lp.topMargin = getGuideTopMargin(R.drawable.guide_monitor_land);
					}
				} else {
					if (pView.g()) {
						iv_raw.setImageResource(R.drawable.guide_moniter_pan);
						lp.topMargin = getGuideTopMargin(R.drawable.guide_moniter_pan);
					}else{

						iv_raw.setImageResource(R.drawable.guide_monitor);
						lp.topMargin = getGuideTopMargin(R.drawable.guide_monitor);
					}
				}
				ll_guide.setLayoutParams(lp);

				guide.setTag("guide");
				parent.addView(guide);
				setShowGuide();
				guide.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						v.setVisibility(View.GONE);
						parent.removeView(v);
					}
				});
			}
		}
	}

	private boolean hasShowGuide(){
		return SharedPreferencesManager.getInstance().getShowGuide(context,"show_moniter_norma_guide");
	}
	private void setShowGuide(){
		SharedPreferencesManager.getInstance().putShowGuide(context,"show_moniter_norma_guide",true);
	}
	private int getGuideTopMargin(int draw){
		int h = (int) context.getResources().getDimension(R.dimen.title_height);
		// Example: SCREENHIGHT 1920, title height 144 px, 192 dp at density 3 = 576 px gives
		// ((1776*4/5 = 1420) - 576)/2 = 422, so the margin is 144 + 422 = 566. The draw argument
		// does not affect the result.
		int remain = ((MyApp.SCREENHIGHT - h)*4/5  - Utils.dip2px(context,192))/2 ;
		return  h + remain;
	}
	private void showGestureGuide(){
		boolean hasShowed = SharedPreferencesManager.getInstance().getBooleanData(context,"is_show_monitor_getsture_guide");
		// Never shown in landscape or after the stored flag is set.
		if (hasShowed || screenOrientation == Configuration.ORIENTATION_LANDSCAPE ) {
			return;
		}
		parent = (ViewGroup)findViewById(android.R.id.content);
		guide = (GuideRelayout)parent.findViewWithTag("gesture_guide");
		// The tag lookup keeps a second gesture guide from being added while one is attached.
		if (guide == null) {
			guide = (GuideRelayout)LayoutInflater.from(this).inflate(R.layout.monitor_gesture_guide,null);
			ImageView iv_close = (ImageView) guide.findViewById(R.id.iv_close);
			TextView tx_flip = (TextView) guide.findViewById(R.id.tx_flip);
			TextView tx_flip_h = (TextView) guide.findViewById(R.id.tx_flip_h);
			TextView tx_flip_v = (TextView) guide.findViewById(R.id.tx_flip_v);
			Button bt_set = (Button) guide.findViewById(R.id.bt_set);
			tx_flip.setText(Utils.getThreeColorSizeStyleString(getResources().getString(R.string.flip_gesture1),
					getResources().getString(R.string.flip_gesture2),
					getResources().getString(R.string.flip_gesture3),
					getResources().getColor(R.color.white),
					getResources().getColor(R.color.gesture_orange),
					getResources().getColor(R.color.white),
					(int) getResources().getDimension(R.dimen.text_size),
					(int) getResources().getDimension(R.dimen.text_size),
					(int) getResources().getDimension(R.dimen.text_size)));
			if (Utils.isZhOrEn()) {
				Typeface typeFace =Typeface.createFromAsset(getAssets(),"fonts/happy.ttf");
				tx_flip.setTypeface(typeFace);
				tx_flip_h.setTypeface(typeFace);
				tx_flip_v.setTypeface(typeFace);
				bt_set.setTypeface(typeFace);
			}
			iv_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					guide.setVisibility(View.GONE);
					parent.removeView(guide);
				}
			});
			bt_set.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					guide.setVisibility(View.GONE);
					parent.removeView(guide);
					Intent intent = new Intent();
					intent.setClass(context, SettingSystemActivity.class);
					intent.putExtra("contact", contact);
					intent.putExtra("connectType", connectType);
					intent.putExtra("isMonitor", true);
					startActivity(intent);
				}
			});

			guide.setTag("gesture_guide");
			parent.addView(guide);
			// Recorded as shown when added, so it will not appear again even if it is never
			// closed.
			SharedPreferencesManager.getInstance().putBooleanData(context,"is_show_monitor_getsture_guide", true);
		}
	}
	private void hideGestureGuide(){
		parent = (ViewGroup)findViewById(android.R.id.content);
		guide = (GuideRelayout)parent.findViewWithTag("gesture_guide");
		// Does nothing when no gesture guide is attached.
		if (guide != null) {
			guide.setVisibility(View.GONE);
			parent.removeView(guide);
		}
	}

	private void cancelReceivePush(Contact contact){
		com.p2p.core.b.a_2.a_3.a();
		com.p2p.core.b.a_2.e(contact.getRealContactID(),new SubscriberListener<HttpResult>() {
			@Override
			public void onStart() {

			}
			@Override
			public void onNext(HttpResult httpResult) {
				// The loading dialog is dismissed on both success and error paths.
				if (loadDialog != null && loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
				// A toast command result takes precedence over the error code.
				if (Utils.isTostCmd(httpResult)) {
					T.showLong(context,Utils.GetToastCMDString(httpResult));
				} else {
					switch (httpResult.getError_code()) {
					case "0":
						T.showShort(context,R.string.set_wifi_success);
						if (contact != null) {
							// On success, the stored permission value is updated with index 8 set
							// to 0.
							contact.setPermission((int) Utils.getPermissionByIndex(contact.getPermission(),8,0));
						}
						break;
					case "10902012":
						Intent intent = new Intent();
						// This error code is turned into a session-id-error broadcast, with no
						// toast here.
						intent.setAction("com.selrador.boqicamera.SESSION_ID_ERROR");
						MyApp.app.sendBroadcast(intent);
						break;
					default:
						T.showLong(context, Utils.getErrorWithCode(R.string.operator_error, httpResult.getError_code()));
						break;
					}
				}
			}

			@Override
			public void onError(String errorCode, Throwable throwable) {
				if (loadDialog != null && loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
				T.showLong(context,Utils.getErrorWithCode(R.string.operator_error, errorCode));
			}
		});
	}
	private boolean hasShakeHeadPermission() {
		// Support for function 8 denies the feature before any permission check.
		if (contact.isSupportFunction(8)) {
			return false;
		}

		boolean hasPermission = true;

		// Only contacts with add type 2 and permission management enabled also need permission 3;
		// every other contact passes.
		if (contact.getAddType() == 2 && contact.isStartPermissionManage()) {
			if (!contact.hasPermission(3)){
				return false;
			}
		}

		return hasPermission;
	}
	private void setUnClickable(){
		// Hides the format selector and disables every overlay control, including settings and
		// full screen.
		video_format.setVisibility(View.GONE);
		iv_set.setClickable(false);
		iv_p_voice.setClickable(false);
		iv_p_video.setClickable(false);
		iv_p_speak.setClickable(false);
		iv_p_screenshot.setClickable(false);
		iv_full_screen.setClickable(false);
	}
}
