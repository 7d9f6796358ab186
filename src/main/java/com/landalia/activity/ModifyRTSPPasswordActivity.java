/*
 * Lets the user switch a device's RTSP stream on or off, choose whether it needs a password, and
 * set that password. The contact and an optional `rtspState` come from the launching intent; if
 * the state is missing, the device is asked for it first. Every command goes out through
 * `P2PCore`, and the device's replies come back as broadcasts that `mReceiver` turns into view
 * changes. `pendingRequest` is shared by `onClick`, the receiver and `backWithNoSet`, and tells
 * the receiver how to treat the next type reply. The receiver is registered in `onCreate` and
 * unregistered in `onDestroy`.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.landalia.data.Contact;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.utils.Utils;
import com.landalia.widget.InputPasswordDialog;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.SwitchView;
import com.p2p.core.P2PCore;
import com.selrador.boqicamera.R;

public class ModifyRTSPPasswordActivity extends BaseActivity implements View.OnClickListener{

	ImageView back_btn;
	RadioGroup radio_group;
	SwitchView switch_rtsp;
	LinearLayout ll_modify_psw;
	TextView tx_open_rtsp;
	RadioButton radio_no_psw,radio_with_psw;
	Button bt_modify_psw;
	Context mContext;
	private InputPasswordDialog inputPwdDialog;
	/**
	 * Dialog kinds for `showPwdDialog`; they only pick the title.
	 */
	private static final int PWDCREATE = 0;
	private static final int PWDMODIFY = 1;
	Contact mContact;
	int rtspState;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_rtsppassword);
		mContact = (Contact) getIntent().getSerializableExtra("contact");
		// -1 means the caller sent no state, which makes `onCreate` query the device instead.
		rtspState = getIntent().getIntExtra("rtspState", -1);
		mContext = ModifyRTSPPasswordActivity.this;
		initUI();
		regFilter();
		
		// Switch mode 0 makes `onClick` ignore taps on the switch until the queried state arrives
		// in `RET_GET_RTSP_TYPE`.
		if(rtspState == -1){
			P2PCore.getInstance().getRtspType(mContact.contactId, mContact.contactPassword);
		    switch_rtsp.setModeStatde(0);
			ll_modify_psw.setVisibility(View.GONE);
			radio_group.setVisibility(View.GONE);
			tx_open_rtsp.setVisibility(View.VISIBLE);
		}else{
			showByRtspState();
		}
	}
	
	/**
	 * Maps the state to views: 0 shows off, 1 shows on with the no-password radio and no modify
	 * button, and 2 shows on with the password radio and the modify button. Any other value, such
	 * as -1, changes nothing unless the forced-off branch applies.
	 */
	private void showByRtspState(){
		
		// A stored "1" for this contact, or state 3, forces the device to type 0 (off).
		// pendingRequest 2 makes the next ON tap ask for a new password.
		if("1".equals(SharedPreferencesManager.getInstance().getData(this, "rtsp", mContact.contactId))||
				(rtspState == 3)){
			    switch_rtsp.setModeStatde(2);
				P2PCore.getInstance().setRtspType(mContact.getIpContactId(), mContact.contactPassword, 0);
				pendingRequest = 2;
				showRTSPOFF();
		}else{
			if(rtspState == 0){
			    showRTSPOFF();
			}else if(rtspState == 1){
				radio_group.setVisibility(View.VISIBLE);
				ll_modify_psw.setVisibility(View.GONE);
				tx_open_rtsp.setVisibility(View.GONE);
			    switch_rtsp.setModeStatde(1);
			    radio_no_psw.setChecked(true);
				radio_with_psw.setChecked(false);
			}else if(rtspState == 2){
				showRTSPON();
				radio_with_psw.setChecked(true);
				radio_no_psw.setChecked(false);
			}
		}
	}
	
	/**
	 * The three actions carry replies to the password set, the type set and the type query.
	 */
	public void regFilter() {		
    	IntentFilter intentFilter =new IntentFilter();
    	intentFilter.addAction("com.selrador.boqicamera.RET_SET_RTSP");
    	intentFilter.addAction("com.selrador.boqicamera.RET_SET_RTSP_TYPE");
    	intentFilter.addAction("com.selrador.boqicamera.RET_GET_RTSP_TYPE");
    	mContext.registerReceiver(mReceiver, intentFilter);	

	}
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.selrador.boqicamera.RET_SET_RTSP")){
				int result = intent.getIntExtra("result", -1);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// On success, a stored "1" for this contact is reset to "0", so later openings no
				// longer force the device off and `backWithNoSet` no longer sends type 3.
				if(result == 0){
					if ("1".equals(SharedPreferencesManager.getInstance().getData(mContext, "rtsp", mContact.contactId))) {
						SharedPreferencesManager.getInstance().putData(mContext, "rtsp", mContact.contactId, "0");
					}
					com.landalia.utils.T.showShort(mContext, getResources().getString(R.string.set_wifi_success));	
					// The device was forced off and the user tapped ON, so the password has now
					// been replaced and the stream can be shown as on.
					if(pendingRequest == 2){
						showRTSPON();
						pendingRequest = -1;
					}
				}else{
					com.landalia.utils.T.showShort(mContext, getResources().getString(R.string.set_wifi_pwd_fail));	
				}
			}else if(intent.getAction().equals("com.selrador.boqicamera.RET_SET_RTSP_TYPE")){
				int result = intent.getIntExtra("result", -1);
	
				// This reply answers the type 3 sent by `backWithNoSet`, so only the pending state
				// is cleared.
				if(pendingRequest == 3){
					pendingRequest = -1;
				}else{
					if(result == 0){
						// The switch tag holds the target the user asked for: 1 means on and 2
						// means off. Success applies that target to the views.
						if(pendingRequest == 0){
					    	if((Integer) switch_rtsp.getTag() == 1){
					    		showRTSPON();
				        	}else if((Integer) switch_rtsp.getTag() == 2){
				        		showRTSPOFF();
				        	}
						}
					}else{
						com.landalia.utils.T.showShort(mContext, getResources().getString(R.string.set_wifi_pwd_fail));
						// On failure, the views go back to the state before the tap, and the tag
						// is flipped to match what is now shown.
						if(pendingRequest == 0){
					    	if((Integer) switch_rtsp.getTag() == 1){
					    		showRTSPOFF();
					    		switch_rtsp.setTag(2);
				        	}else if((Integer) switch_rtsp.getTag() == 2){
				        		showRTSPON();
				        		switch_rtsp.setTag(1);
				        	}
						}
					}
					// pendingRequest 2 must survive this reply, because the password dialog opened for
					// it is still pending.
					if(pendingRequest != 2){
						pendingRequest = -1;
					}
				}
				
			}else if(intent.getAction().equals("com.selrador.boqicamera.RET_GET_RTSP_TYPE")){
				// A missing extra yields -1, which leaves the views as `onCreate` set them unless
				// the stored flag forces them off.
				rtspState = intent.getIntExtra("result", -1);
				showByRtspState();
			}
		}
		
	};
	
	private void showRTSPOFF(){
		radio_group.setVisibility(View.GONE);
		ll_modify_psw.setVisibility(View.GONE);
		tx_open_rtsp.setVisibility(View.VISIBLE);
		switch_rtsp.setModeStatde(2);
	}
	
	private void showRTSPON(){
		radio_group.setVisibility(View.VISIBLE);
		ll_modify_psw.setVisibility(View.VISIBLE);
		tx_open_rtsp.setVisibility(View.GONE);
		switch_rtsp.setModeStatde(1);
		radio_no_psw.setChecked(false);
		radio_with_psw.setChecked(true);
	}

	
	private void initUI() {
		back_btn = (ImageView) findViewById(R.id.back_btn);
		radio_group = (RadioGroup) findViewById(R.id.radio_group);
		switch_rtsp = (SwitchView) findViewById(R.id.switch_rtsp);
		ll_modify_psw = (LinearLayout) findViewById(R.id.ll_modify_psw);
		tx_open_rtsp = (TextView) findViewById(R.id.tx_open_rtsp);
		radio_no_psw = (RadioButton) findViewById(R.id.radio_no_psw);
		radio_with_psw = (RadioButton) findViewById(R.id.radio_with_psw);
		bt_modify_psw = (Button) findViewById(R.id.bt_modify_psw);
		back_btn.setOnClickListener(this);
		switch_rtsp.setOnClickListener(this);
		radio_no_psw.setOnClickListener(this);
		radio_with_psw.setOnClickListener(this);
		bt_modify_psw.setOnClickListener(this);
	}


	/**
	 * Fixed page code reported to `BaseActivity`.
	 */
	@Override
	public int getPageCode() {
		return 101;
	}
	
	
	/**
	 * -1 means nothing is pending. 0 means a switch tap awaits its type reply. 2 means the device
	 * was forced off and the next ON tap must set a new password. 3 means the next type reply is
	 * ignored.
	 */
	int pendingRequest = -1;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			Utils.hindKeyBoard(v);
			// Runs before `finish` so that type 3 is still sent when the stored flag is "1".
			backWithNoSet();
			finish();
			break;
		case R.id.switch_rtsp:
			int modeState = switch_rtsp.getModeStatde();
			// Mode 0 is the waiting state set below, so repeated taps do nothing until the reply
			// arrives.
			if(modeState != 0){
				if(pendingRequest == 2){//取消页面后点击ON，需要重设密码以覆盖上一次不需要密码的修改
					// This path leaves the switch mode and `pendingRequest` at 2. The type reply
					// keeps the 2, and the password reply then shows the stream as on.
					P2PCore.getInstance().setRtspType(mContact.getIpContactId(), mContact.contactPassword, 2);
					showPwdDialog(PWDCREATE);
					break;
				}else if(modeState == 1){
					// The switch shows on (mode 1), so type 0 is sent to turn it off, and tag 2
					// records that target.
					switch_rtsp.setTag(2);
					P2PCore.getInstance().setRtspType(mContact.getIpContactId(), mContact.contactPassword, 0);
				}else{
					switch_rtsp.setTag(1);
					P2PCore.getInstance().setRtspType(mContact.getIpContactId(), mContact.contactPassword, 2);
				}
				// Mode 0 blocks further taps until `RET_SET_RTSP_TYPE` is handled.
				switch_rtsp.setModeStatde(0);
				pendingRequest = 0;
			}
			break;
		case R.id.radio_no_psw:
			radio_no_psw.setChecked(true);
			radio_with_psw.setChecked(false);
			// Type 1 is sent without setting `pendingRequest`, so the receiver only shows a
			// failure toast for its reply.
			P2PCore.getInstance().setRtspType(mContact.getIpContactId(), mContact.contactPassword, 1);
			ll_modify_psw.setVisibility(View.GONE);
			break;
		case R.id.radio_with_psw:
			radio_no_psw.setChecked(false);
			radio_with_psw.setChecked(true);
			P2PCore.getInstance().setRtspType(mContact.getIpContactId(), mContact.contactPassword, 2);
			ll_modify_psw.setVisibility(View.VISIBLE);
			break;
		case R.id.bt_modify_psw:
			showPwdDialog(PWDMODIFY);
			break;
		}
	}
	
	/**
	 * One dialog instance is reused across calls, but its listener is replaced on each call. A new
	 * password must be non-empty, 8 to 30 characters long and pass `Utils.isWeakPassword`; for
	 * example, a 7-character entry gets the invalid-length toast and the dialog stays open.
	 */
	private void showPwdDialog(int type) {
		String title = null;
		if(type == PWDCREATE){
			title = getString(R.string.create_rtsp_psw);
    	}else if(type == PWDMODIFY){
    		title = getString(R.string.modify_rtsp_psw);
    	}
		if(inputPwdDialog == null){
			inputPwdDialog = new InputPasswordDialog(mContext);
		}
		inputPwdDialog.setType(0);
		inputPwdDialog.show();
		inputPwdDialog.settingDialog(title, "", 
				getString(R.string.device_pwd_format_error), 100,
				mContext.getString(R.string.confirm),mContext.getString(R.string.cancel),InputType.TYPE_TEXT_VARIATION_PASSWORD);
		inputPwdDialog.setInputPasswordClickListener(new InputPasswordDialog.InputPasswordClickListener() {
			@Override
			public void onOkClick(String oldPwd, String newPwd) {
				 if (TextUtils.isEmpty(newPwd)) {
					 com.landalia.utils.T.showShort(mContext, R.string.not_empty);
				 } else if (newPwd.length() > 30 || newPwd.length() < 8) {
					 com.landalia.utils.T.showShort(mContext, R.string.device_password_invalid);
				 } else if (Utils.isWeakPassword(newPwd)) {
					 com.landalia.utils.T.showShort(mContext, R.string.simple_password);
				 } else {
					// The loading dialog is created once and reused. It is dismissed by the
					// `RET_SET_RTSP` branch of `mReceiver`.
					if (dialog == null) {
						dialog = new NormalDialog(mContext,
								mContext.getResources().getString(R.string.loading), "", "", "");
						dialog.setStyle(NormalDialog.STYLE_LOADING);
					}
					dialog.showDialog();
					P2PCore.getInstance().setRtspPassword(mContact.contactId, mContact.contactPassword, newPwd, null);
					inputPwdDialog.dismiss();
				 }
			}
	
			@Override
			public void onCancelClick() {
				inputPwdDialog.dismiss();
			}
		});
	}

	@Override
	public void onBackPressed() {
		backWithNoSet();
		super.onBackPressed();
	}
	
	private void backWithNoSet(){
		// Type 3 is sent only while the stored flag is "1". pendingRequest 3 makes the
		// receiver ignore the reply.
		if ("1".equals(SharedPreferencesManager.getInstance().getData(mContext, "rtsp", mContact.contactId))) {
			P2PCore.getInstance().setRtspType(mContact.getIpContactId(), mContact.contactPassword, 3);
			pendingRequest = 3;
		}
	}
	
	@Override
	protected void onDestroy() {
		// This matches the registration done in `regFilter`.
		if(mReceiver != null)
			unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}
