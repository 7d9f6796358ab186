/*
 * Collects the home Wi-Fi name and password and passes them on to camera setup, in one of three
 * modes chosen by the connectType intent extra. Mode 0 hands SSID, password, auth mode and local
 * IP to DeviceReadyActivity. Mode 1 hands SSID, password, encryption type and a random device
 * password to ApModeListActivity. Mode 2 binds the device through lockDeviceBindMaster, joins the
 * device's AP Wi-Fi and sends the credentials over the shared SocketManager, whose replies arrive
 * in myhandler; a separate path asks the device to switch to single-band mode and opens live view
 * on success. currentWifi fills the fields from the connected network and scan results. Two
 * receivers drive the flow: br lives from onCreate to onDestroy, and apBr from onResume to
 * onPause.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landalia.ApModeMonitorActivity;
import com.landalia.adapter.ChooseWifiAdapter;
import com.landalia.data.ApDevice;
import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.ApDeviceNetwork;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.utils.ApUtils;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.utils.WifiUtils;
import com.landalia.widget.ChooseWifiDialog;
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.PromptDialog;
import com.landalia.widget.PwdTextView;
import com.libhttp.entity.LockDeviceBindMasterResult;
import com.libhttp.subscribers.SubscriberListener;
import com.lsemtmf.genersdk.tools.SettingManager;
import com.lsemtmf.genersdk.tools.commen.PreventViolence;
import com.p2p.core.network.P2PAccountService;
import com.p2p.core.P2PCore;
import com.p2p.core.common.ByteUtils;
import com.p2p.core.common.SocketManager;
import com.selrador.boqicamera.R;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public class ConfigureDeviceWiFiActivity extends BaseActivity implements OnClickListener{
	ImageView back_btn;
	PwdTextView edit_pwd;
	Button bt_next;
	TextView tx_title;
	String ssid;
	/**
	 * Set by currentWifi when the scan entry for the connected SSID passes Utils.isWifiOpen; in
	 * mode 0 it lets next accept an empty password.
	 */
	private boolean isWifiOpen=false;
	/**
	 * Raw int IPv4 address from WifiInfo, forwarded unchanged as the "LocalIp" extra in mode 0.
	 */
	int mLocalIp;
	ConfirmDialog dialog;

	private ConfirmOrCancelDialog confirmDialog;
	NormalDialog loadingdialog;
	private PromptDialog promptDialog;
	private TextView tx_wifi_require;
	private Context mContext;

	private RelativeLayout rlPwd;
	private RelativeLayout rl_wifi;
	private TextView tx_wifi;
	private TextView tx_wifi_name;
	LinearLayout ll_ap;
	TextView tx_ap_mode;
	TextView tx_need_wifi;
	SettingManager settingManager;
	
	/**
	 * Chosen in currentWifi from the scan entry's capability string and sent as the "type" extra
	 * in mode 0; it stays at the byte default of 0 until a match is found.
	 */
	private byte mAuthMode;
	private byte AuthModeAutoSwitch = 0x02;
	private byte AuthModeOpen = 0;			// Open mode
	private byte AuthModeShared = 1;		// Shared mode
	private byte AuthModeWPA = 3;			// WPA mode
	private byte AuthModeWPAPSK = 4;		// WPA Personal mode
	private byte AuthModeWPANone = 5;	    // WPA-None
	private byte AuthModeWPA2 = 6;		 	// WPA2
	private byte AuthModeWPA2PSK = 7;		// WPA2 Personal mode
	private byte AuthModeWPA1WPA2 = 8;		// WPA1/WPA2
	private byte AuthModeWPA1PSKWPA2PSK = 9;	// WPA1 Personal/WPA2 Personal 
	int type;	//判断wifi加密模式
	
	boolean isRegFilter = false;
	/**
	 * Recomputed for each scan entry that matches the connected SSID and used only to pick
	 * mAuthMode.
	 */
	boolean hasWpaPsk=false;
	boolean hasWpa2Psk=false;
	boolean hasWpaEap=false;
	boolean hasWpa2Eap=false;
	
	/**
	 * Encryption class for modes 1 and 2: 2 for WPA, 1 for WEP, 0 otherwise. currentWifi or the
	 * Wi-Fi chooser sets it, and next copies it into ssidType.
	 */
	int currentType=2;
	/**
	 * Holds the result of Utils.isWifiOpen for the connected network, or the chooser's flag; when
	 * true, next accepts an empty password in modes 1 and 2.
	 */
	private boolean isWifiEncrypt=false;
	
	/**
	 * Filled by randomCreatePwd after a successful bind; visitorUserPwd is packed into every
	 * ApDeviceNetwork sent to the wait and failure screens.
	 */
	String visitorPwd;
	String visitorUserPwd;
	
	// ap Wifi ssid
	String apWifiName;
	
	//底盘wifi名字
	String ssidName;
	//底盘wifi密码
	String ssidPwd;
	//加密方式
	int ssidType;
	//摄像机设备密码
	String devicePwd;
	//wifi密码
	String wifiPwd;
	
	// Camera deviceId
	String apDeciceid;
	
	// connect type
	int connectType;
	
	/**
	 * When true, next stops with the 5 GHz warning before any password check.
	 */
	boolean is5GWifi = false;
	/**
	 * Cleared by sendApWifiMsg and set when myhandler gets result 0 for this device. On the AP
	 * loading timeout it decides between the wait screen (true) and the failure screen (false).
	 */
	boolean isReceive=false;
	
	/**
	 * True only after the user confirms the single-band switch, and cleared by
	 * connectApWifiAndsend. It picks which retry br runs when the network type changes.
	 */
	boolean isSwitchSingle = false;
	
	// 切换单频命令返回广播
	BroadcastReceiver apBr = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// RET_AP_START with result 0 closes the start loader and opens live view. Any other
			// result is ignored, so the loader's 20 s timeout decides what happens next.
			if (intent.getAction().equals("com.selrador.boqicamera.RET_AP_START")) {
				int result = intent.getIntExtra("result", -1);
				if (result == 0) {
					if (apStartLoading != null && apStartLoading.isShowing()) {
						apStartLoading.dismiss();
					}
					apStartSuccess();
				}
			} else if(intent.getAction().equals("com.selrador.boqicamera.ACK_RET_AP_START")) {
				String deviceId = intent.getStringExtra("contactId");
				int result = intent.getIntExtra("result", -1);
				// Reply 9998 while the start loader is up makes it resend the start command to the
				// device id carried in the broadcast.
				if(result == 9998) {
					if(apStartLoading != null && apStartLoading.isShowing()) {
						//再次发送
						P2PCore.getInstance().sendCommand(deviceId, "0", 1);
					}
				}
			} else if(intent.getAction().equals("com.selrador.boqicamera.RET_DEVICE_NOT_SUPPORT")) {
				// The device reports the command as unsupported: close the loader and tell the
				// user, leaving the activity open.
				if (apStartLoading != null && apStartLoading.isShowing()) {
					apStartLoading.dismiss();
				}
				T.showShort(mContext, R.string.device_not_support);
			}
		}
	};
	
	BroadcastReceiver br = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Failure, success and exit broadcasts from the add-device flow all just close this
			// screen.
			if (intent.getAction().equals("com.selrador.boqicamera.RADAR_SET_WIFI_FAILED")) {
				finish();
			} else if (intent.getAction().equals("com.selrador.boqicamera.RADAR_SET_WIFI_SUCCESS")) {
				finish();
			} else if (intent.getAction().equals("com.selrador.boqicamera.EXIT_ADD_DEVICE")) {
				finish();
			} else if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				currentWifi();
			} else if(intent.getAction().equals("com.selrador.boqicamera.NET_WORK_TYPE_CHANGE")) {	// 网络变化
				// Only mode 2 reacts, and only once the phone is on Wi-Fi. This is how the flow
				// continues after connectWifi was asked to join the device's AP.
				if (connectType == 2) {	// AP connect
					if (NpcCommon.mNetWorkType == NpcCommon.NETWORK_TYPE.NETWORK_WIFI) {
						if(isSwitchSingle) {		
							if(apStartLoading != null && apStartLoading.isShowing()) {
								new Handler().postDelayed(new Runnable() {
									
									@Override
									public void run() {
										String tmpip = Utils.getAPDeviceIp(mContext);
										String ip = tmpip.substring(tmpip.lastIndexOf(".") + 1, tmpip.length());
										//再次发送
										P2PCore.getInstance().sendCommand(ip, "0", 1);
									} 
								}, 3000);
								
							}
						} else {
							// The credentials are sent only while the bind/send loader is up, so a
							// network change at any other time does nothing.
							if (loadingdialog != null && loadingdialog.isShowing()) {
								sendApWifiMsg();
							}
						}
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow(); 
		// Lets the screen show over the lock screen and keeps it on during setup.
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		mContext = this;
		setContentView(R.layout.activity_radar_add);
		// Mode and AP details come from the launching intent; connectType defaults to 0 when
		// missing.
		this.apWifiName = getIntent().getStringExtra("apWifiName");
		this.apDeciceid = getIntent().getStringExtra("apDeciceid");
		this.connectType = getIntent().getIntExtra("connectType", 0);
		// Views must exist before regFilter and currentWifi, because the receiver and currentWifi
		// both write to them.
		initComponent();
		regFilter();	
		currentWifi();
	}
	public void initComponent(){
		edit_pwd=(PwdTextView) findViewById(R.id.edit_pwdeditext);
		back_btn=(ImageView) findViewById(R.id.back_btn);
		bt_next=(Button) findViewById(R.id.next);
		rlPwd=(RelativeLayout) findViewById(R.id.layout_pwd);
		tx_wifi_require=(TextView) findViewById(R.id.tx_wifi_require);
		
		tx_wifi_name = (TextView) findViewById(R.id.tx_wifi_name);
		tx_connect_wifi = (TextView) findViewById(R.id.tx_connect_wifi);
		
		rl_wifi = (RelativeLayout) findViewById(R.id.rl_wifi);
		tx_wifi = (TextView) findViewById(R.id.tx_wifi);
		tx_title = (TextView) findViewById(R.id.tx_title);
		tx_ap_mode = (TextView) findViewById(R.id.tx_ap_mode);
		tx_need_wifi = (TextView) findViewById(R.id.tx_need_wifi);
		
		String need = getResources().getString(R.string.camera_need_network);
		String no5g = "(" + getResources().getString(R.string.not_support_5g_network) + ")";
		int needSize =  (int)getResources().getDimension(R.dimen.text_size_set);
		int no5gSize =  (int)getResources().getDimension(R.dimen.text_size_10);
		// Combines the network requirement and the 5 GHz note into one label, each part at its own
		// text size.
		tx_need_wifi.setText(Utils.getTwoColorSizeStyleString(need, no5g, needSize, no5gSize));
		
		bt_next.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		tx_wifi_require.setOnClickListener(this);
		rl_wifi.setOnClickListener(this);
		tx_ap_mode.setOnClickListener(this);
		
		tx_wifi_require.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		ll_ap = (LinearLayout) findViewById(R.id.ll_ap);
		// Depends on connectType, which onCreate reads before calling initComponent.
		showUIbyConnectType();
	}
	
	/**
	 * 显示相应的界面
	 */
	private void showUIbyConnectType() {
		// Mode 0 shows only the connected SSID label. Modes 1 and 2 show the chooser row and AP
		// section, and only mode 2 offers the single-band switch link.
		if (this.connectType == 0) {
			tx_wifi_name.setVisibility(View.VISIBLE);
			rl_wifi.setVisibility(View.GONE);
			ll_ap.setVisibility(View.GONE);
			tx_ap_mode.setVisibility(View.GONE);
		} else {
			tx_wifi_name.setVisibility(View.INVISIBLE);
			rl_wifi.setVisibility(View.VISIBLE);
			ll_ap.setVisibility(View.VISIBLE);
			if (this.connectType == 2) {
				tx_ap_mode.setVisibility(View.VISIBLE);
			} else {
				tx_ap_mode.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// apBr is registered on every resume and unregistered on every pause, so AP replies are
		// handled only while this screen is in front.
		regFilterAp();
	}
	
	/**
	 * 广播注册
	 */
	public void regFilter(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selrador.boqicamera.RADAR_SET_WIFI_FAILED");
		filter.addAction("com.selrador.boqicamera.RADAR_SET_WIFI_SUCCESS");
		filter.addAction("com.selrador.boqicamera.EXIT_ADD_DEVICE");
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("com.selrador.boqicamera.NET_WORK_TYPE_CHANGE");
		registerAppReceiver(br, filter);
		// Lets onDestroy unregister br only if it was registered.
		isRegFilter = true;
	}
	
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// On API 33 and above the receiver is registered as not exported, so broadcasts sent by
		// other apps are not delivered to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}
	
	boolean isApRegFilter = false;
	/**
	 * Makes the GPS prompt from currentWifi appear at most once per activity instance.
	 */
	boolean isFirst = true;
	
	/**
	 * 广播注册
	 */
	public void regFilterAp() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selrador.boqicamera.RET_AP_START");
		filter.addAction("com.selrador.boqicamera.ACK_RET_AP_START");
		filter.addAction("com.selrador.boqicamera.RET_DEVICE_NOT_SUPPORT");
		registerAppReceiver(apBr, filter);
		isApRegFilter = true;
	}
	
	/**
	 * 获取当前连接的WiFi名字
	 */
	public void currentWifi(){
		// Skips the refresh during the AP join, when the phone is on the device's AP and the
		// fields must keep the home network values.
		if (loadingdialog != null && loadingdialog.isShowing()) {
			return;
		}
		WifiUtils wifiUtils = WifiUtils.getInstance();
		WifiInfo mWifiInfo = wifiUtils.getConnectWifiInfo();
		List<ScanResult> mScanResults;
		// With no connection, or an empty SSID, only the placeholder is shown and the other fields
		// keep their values.
		if (mWifiInfo == null || TextUtils.isEmpty(mWifiInfo.getSSID())) {
			tx_wifi.setText(getResources().getString(R.string.choose_wifi));
		} else {
			ssid = mWifiInfo.getSSID();
			mLocalIp = mWifiInfo.getIpAddress();
			// WifiInfo wraps SSIDs in quotes; "\"Home\"" becomes "Home". The empty case was ruled
			// out above, so charAt(0) has a character to read.
			if (ssid.charAt(0) == '\"' && ssid.length() >= 3) {
				ssid = ssid.substring(1, ssid.length() - 1);
			}
			
			// "<unknown ssid>" and "0x" are treated as no usable network.
			if ((!ssid.equals("<unknown ssid>")) && (!ssid.equals("0x"))){
				// The saved password for this SSID is prefilled, so a returning user doesn't
				// retype it.
				String wifipwd = SharedPreferencesManager.getInstance().getWifiPwd(mContext, ssid);
				if (connectType == 0) {
					tx_wifi_name.setText(ssid);
					edit_pwd.setText(wifipwd);
				} else {
					// If the phone is already on the device's AP, that network cannot be the home
					// network, so the chooser shows the placeholder.
					if (!ApUtils.isApWifi(ssid)) {
						tx_wifi.setText(ssid);
						edit_pwd.setText(wifipwd);
					} else {
						tx_wifi.setText(getResources().getString(R.string.choose_wifi));
					}
				}
				mScanResults = wifiUtils.getLists();
				if (mScanResults != null) {
					if (mScanResults.size() <= 0) {
						// An empty scan list on Android 6 and later, with location off, triggers
						// the GPS prompt once, because scan results need location on those
						// versions.
						if (isFirst && Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP_MR1) {
							if (!Utils.isOPen(MyApp.app)) {
								showOpenGpsDialog();
								isFirst = false;
							}
						}
					}
					for(int i = 0;i < mScanResults.size();i ++) {
						ScanResult result = mScanResults.get(i);
						// Only scan entries whose SSID equals the connected one are examined;
						// several entries (for example several access points) may match.
						if (result.SSID.equals(ssid)) {
							if (Utils.isWifiOpen(result)) {
								type = 0;
								isWifiOpen=true;
							}else {
								type = 1;
								isWifiOpen=false;
							}
							
							if (this.connectType == 0) {
								is5GWifi = Utils.is5GWifi(result.frequency);
							} else {
								if (!ApUtils.isApWifi(ssid)) {
									// indexOf must be above 0, not -1. Capability strings start
									// with "[", so "[WPA2-PSK-CCMP]" gives 1 and counts as WPA.
									// WPA is tested before WEP.
									if (result.capabilities.indexOf("WPA") > 0) {
										currentType = 2;
									} else if (result.capabilities.indexOf("WEP") > 0) {
										currentType = 1;
									} else {
										currentType = 0;
									}
									
									isWifiEncrypt = Utils.isWifiOpen(result);
									is5GWifi = Utils.is5GWifi(result.frequency);
								}
							}
							
							hasWpaPsk = result.capabilities.contains("WPA-PSK");
							hasWpa2Psk = result.capabilities.contains("WPA2-PSK");
							hasWpaEap = result.capabilities.contains("WPA-EAP");
							hasWpa2Eap = result.capabilities.contains("WPA2-EAP");
							
							// WEP first sets the open value, and any WPA flag below then overrides
							// it.
							if (result.capabilities.contains("WEP")) {
								mAuthMode = AuthModeOpen;
							}
							
							// Dual-mode entries win first: "[WPA-PSK-CCMP][WPA2-PSK-CCMP]" sets
							// both PSK flags and gives AuthModeWPA1PSKWPA2PSK (9). "WPA2-PSK" does
							// not contain "WPA-PSK", so a WPA2-only entry gives 7.
							if (hasWpaPsk && hasWpa2Psk) {
								mAuthMode = AuthModeWPA1PSKWPA2PSK;
							} else if (hasWpa2Psk) {
								mAuthMode = AuthModeWPA2PSK;
							} else if (hasWpaPsk) {
								mAuthMode = AuthModeWPAPSK;
							} else if (hasWpaEap && hasWpa2Eap) {
								mAuthMode = AuthModeWPA1WPA2;
							} else if (hasWpa2Eap) {
								mAuthMode = AuthModeWPA2;
							} else if(hasWpaEap){
								mAuthMode = AuthModeWPA;
							} else {
								// An entry with no WPA flag, such as an open or WEP network, ends
								// the whole method. mAuthMode keeps its last value and later scan
								// entries are not examined.
								return;
							}
						}
					}
				}
			} else {
				tx_wifi.setText(getResources().getString(R.string.choose_wifi));
			}
		}
		
		
	}
	
	@Override
	public int getPageCode() {
		return 56;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next:
			next(v);
			break;
		case R.id.tx_ap_mode:
			// The existing dialog is reused while shown, so repeated taps don't stack prompts.
			if (apdialog != null && apdialog.isShowing()) {
				return;
			}
			apdialog = new ConfirmOrCancelDialog(mContext);
			apdialog.setTitle(getResources().getString(R.string.switch_single_mode_prompt));
			apdialog.setTextNo(getResources().getString(R.string.cancel));
			apdialog.setTextYes(getResources().getString(R.string.confirm));
			apdialog.setOnYesClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					apdialog.dismiss();
					// Set before connecting, so br's network-change handler takes the delayed
					// start-command retry instead of sending credentials.
					isSwitchSingle = true;
					// 发送切换单频命令
					connectAPAndSendStart();
				}
			});
			apdialog.setOnNoClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					apdialog.dismiss();
				}
			});
			apdialog.show();
			break;
		case R.id.rl_wifi:
			WifiManager wm = (WifiManager) MyApp.app.getSystemService(WIFI_SERVICE);
			List<ScanResult> lst = wm.getScanResults();
			// An empty scan list shows the connect prompt when Wi-Fi is off, or the GPS prompt on
			// Android 6+ when location is off. Otherwise the chooser opens even with an empty
			// list.
			if (lst.size() <= 0) {
				if (!WifiUtils.isWifiConnected(mContext)) {
					// 没有连接wifi
					showConnectWifiDialog();
					return;
				} else {
					if (Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP_MR1) {
						if (!Utils.isOPen(MyApp.app)) {
							showOpenGpsDialog();
							return;
						}
					}
				}
			}
			// The chooser is built once; later taps refill it with a fresh scan.
			if (chooseWifiDialog == null) {
				chooseWifiDialog = new ChooseWifiDialog(mContext, lst, "", false, false, false, wifiAdapterListener);
			} else {
				chooseWifiDialog.setNowWifis(wm.getScanResults(), "");
			}
			chooseWifiDialog.show();
			break;
		case R.id.back_btn:
			finish();
			break;
		case R.id.tx_wifi_require:
			if (promptDialog != null && promptDialog.isShowing()) {
				return;
			}
			promptDialog = new PromptDialog(mContext);
			promptDialog.setTitle(getResources().getString(R.string.camera_wifi_require));
			
			View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_wifi_require, null);
			TextView item4 = (TextView)view.findViewById(R.id.tx_reason4);
			// The fourth reason is numbered in code and added to the inflated layout's text.
			item4.setText("4." + getResources().getString(R.string.wifi_fail_reason4));
			promptDialog.addView(view);
			promptDialog.show();;
			break;

		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// br is released only here, unlike apBr which onPause releases.
		if (isRegFilter) {
			unregisterReceiver(br);
			isRegFilter = false;
		}
		
		// The shared SocketManager, which sendApWifiMsg set to port 8899 and myhandler, is closed
		// and released when leaving.
		SocketManager.getInstance(mContext).close();
		// Both the close and the release are done here, so a later visit starts with a freshly
		// configured SocketManager.
		SocketManager.getInstance(mContext).release();
		// Cancelling the timers keeps a pending timeout from starting screens after the activity
		// is gone.
		if (loadingdialog != null) {
			loadingdialog.cancelTimer();
		}
		if (apStartLoading != null) {
			apStartLoading.cancelTimer();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (isApRegFilter) {
			unregisterReceiver(apBr);
			isApRegFilter = false;
		}
	}
	
	/**
	 * Set when lockDeviceBindMaster returns "0". It chooses between the two timeout paths in showApLoading.
	 */
	boolean isLockSuccess = false;
	
	/**
	 * Creates a loader only if none is showing, with a 20000 ms timeout. On timeout: without a
	 * successful bind it shows a message. With a bind, if the phone is not on the AP Wi-Fi, it
	 * closes the socket and goes to the wait screen when the device acknowledged, or to the
	 * failure screen when it didn't. If the phone is still on the AP, nothing happens.
	 */
	public void showApLoading() {
		if (loadingdialog == null || !loadingdialog.isShowing()) {
			loadingdialog = new NormalDialog(mContext);
			loadingdialog.showLoadingDialog();
			loadingdialog.setTimeOut(20000);
			loadingdialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {
				
				@Override
				public void onTimeOut() {
					if (!isLockSuccess) {
						T.showShort(mContext, R.string.other_was_checking);
					} else {
						String currentSSid = WifiUtils.getInstance().getConnectWifiName();
						if (currentSSid == null || currentSSid.equals("") || !currentSSid.equals(apWifiName)) {
							// 重连wifi
							SocketManager.getInstance(mContext).close();
							T.showShort(MyApp.app, R.string.other_was_checking);
							if (isReceive) {
								try {
									// Rejoins the home network before the wait screen; a failure
									// to connect is only logged and the wait screen still opens.
									WifiUtils.getInstance().connectWifi(ssidName, ssidPwd, ssidType);
								} catch (Exception e) {
									e.printStackTrace();
								}
								Intent intent = new Intent(mContext, WaitApConnectWifiActivity.class);
								ApDeviceNetwork netWork = new ApDeviceNetwork(apDeciceid, apWifiName, ssidName, ssidPwd, ssidType, devicePwd, visitorUserPwd);
								intent.putExtra("connectType", connectType);
								intent.putExtra("apDeviceNetwork", netWork);
								startActivity(intent);
								finish();
							} else {
								unableConnectApWifi(false);
							}
						}
					}
				}
			});
		}
	}
	
	NormalDialog apStartLoading;
	
	/**
	 * Always builds a new 20 s loader. On timeout, still being on the AP Wi-Fi only shows a
	 * message; otherwise the failure screen opens with isSwitchSingle true.
	 */
	public void showApStartLoading() {
		apStartLoading = new NormalDialog(mContext);
		apStartLoading.showLoadingDialog();
		apStartLoading.setTimeOut(20000);
		apStartLoading.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {
			
			@Override
			public void onTimeOut() {
				String currentSSid = WifiUtils.getInstance().getConnectWifiName();
				if (!TextUtils.isEmpty(currentSSid) && currentSSid.equals(apWifiName)) {
					T.showShort(MyApp.app, R.string.other_was_checking);
				} else {
					unableConnectApWifi(true);
				}
			}
		});
	}
	
	/**
	 *  不能连接wifi
	 */
	private void unableConnectApWifi(boolean isSwitchSingle) {
		// Opens the failure screen with request code 1; onActivityResult closes this screen when
		// it returns result 2.
		Intent intent = new Intent(mContext, UnableConnectWifiActivity.class);
		ApDeviceNetwork netWork = new ApDeviceNetwork(apDeciceid, apWifiName, ssidName, ssidPwd, ssidType, devicePwd, visitorUserPwd);
		intent.putExtra("apDeviceNetwork", netWork);
		intent.putExtra("connectType", connectType);
		intent.putExtra("isSwitchSingle", isSwitchSingle);
		startActivityForResult(intent, 1);
	}
	
	/**
	 * Sends only when the phone is on the AP Wi-Fi. Port 8899 and myhandler are set on the shared
	 * SocketManager before sending, so the device's replies reach myhandler. A send error is only
	 * logged, and the loader timeout then decides.
	 */
	public void sendApWifiMsg() {
		isReceive=false;
		if (WifiUtils.getInstance().isConnectWifi(apWifiName)) {
			byte[] data = ByteUtils.buildApWifiData(apDeciceid, ssidName, ssidPwd, ssidType, devicePwd);
			try {
				SocketManager.getInstance(mContext).setPort(8899);
				SocketManager.getInstance(mContext).setHandler(myhandler);
				
				String ip = Utils.getAPDeviceIp(mContext);
				SocketManager.getInstance(mContext).send(data, 8899, ip, apDeciceid);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
	

	public Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Replies carry "result" and "deviceId" in the message Bundle; replies for any other
			// device id are ignored.
			Bundle data = msg.getData();
			int result = data.getInt("result");
			String strdeviceId=data.getString("deviceId");
			if (strdeviceId.equals(apDeciceid)) {
				if (result == 0) {
					// Only records the acknowledgement; the loader keeps waiting for result 100 or
					// for its timeout.
					isReceive=true;
				} else if(result == 255) {		// 不支持该命令
					// Result 255 ends the flow only while the loader is up: tell the user, rejoin
					// the home network and close.
					if (loadingdialog != null && loadingdialog.isShowing()) {
						loadingdialog.dismiss();
						T.showShort(mContext, getResources().getString(R.string.device_not_support));
						
						try {
							WifiUtils.getInstance().connectWifi(ssidName, ssidPwd, ssidType);
						} catch (Exception e) {
							e.printStackTrace();
						}
						finish();
					}
				} else if(result == 100) {
					// Result 100 resets SocketManager, rejoins the home network and opens the wait
					// screen.
					if (loadingdialog != null && loadingdialog.isShowing()) {
						loadingdialog.dismiss();
						SocketManager.getInstance(mContext).close();
						SocketManager.getInstance(mContext).release();
						try {
							WifiUtils.getInstance().connectWifi(ssidName, ssidPwd, ssidType);
						} catch (Exception e) {
							e.printStackTrace();
						}
						Intent intent = new Intent(mContext, WaitApConnectWifiActivity.class);
						ApDeviceNetwork netWork = new ApDeviceNetwork(apDeciceid, apWifiName, ssidName, ssidPwd, ssidType, devicePwd, visitorUserPwd);
						intent.putExtra("connectType", connectType);
						intent.putExtra("apDeviceNetwork", netWork);
						startActivity(intent);
						finish();
					}
				}
			}
		};
	};

	private TextView tx_connect_wifi;
	
	/**
	 * 点击下一步 判断手机wifi是否打开
	 * 
	 * @param v
	 */
	public void next(View v) {
		// Blocks repeat taps on the button for 1000 ms.
		PreventViolence.preventClick(mContext, v, 1000);
		Utils.hindKeyBoard(v);
		wifiPwd = edit_pwd.getText().toString();
		// Mode 0 checks in order: Wi-Fi connected, not 5 GHz, SSID known, then a password or an
		// open network.
		if (connectType == 0) {
			if (!WifiUtils.isWifiConnected(mContext)) {
				showConnectWifiDialog();
			} else {
				if (is5GWifi) {
					T.showShort(mContext, R.string.not_support_5g_network);
				} else {
					if (TextUtils.isEmpty(ssid) || ssid.equals("<unknown ssid>")) {
						T.showShort(mContext, R.string.choose_wifi);
					} else {
						// An open network may go ahead with an empty password after a
						// confirmation. A secured network with an empty password only gets the
						// enter-password prompt.
						if (isWifiOpen || (wifiPwd != null && wifiPwd.length() > 0)) {
							if (wifiPwd.equals("")) {
								if (confirmDialog == null || !confirmDialog.isShowing()) {
									confirmDialog = new ConfirmOrCancelDialog(mContext, R.color.selector_blue_text_button,
											R.color.selector_gray_text_button);
									confirmDialog.setTitle(getResources().getString(R.string.wifi_no_pwd));
									confirmDialog.setTextYes(getResources().getString(R.string.confirm));
									confirmDialog.setTextNo(getResources().getString(R.string.exit));
									
									confirmDialog.setOnYesClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											// Saves the empty password for this SSID and opens the
											// next screen; this listener leaves the dialog open.
											SharedPreferencesManager.getInstance().putWifiPwd(mContext, ssid,wifiPwd);
											Intent i = new Intent(mContext, DeviceReadyActivity.class);
											i.putExtra("ssidname", ssid);
											i.putExtra("wifiPwd", wifiPwd);
											i.putExtra("type", mAuthMode);
											i.putExtra("LocalIp", mLocalIp);
											startActivity(i);
										}
									});

									confirmDialog.setOnNoClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											confirmDialog.dismiss();
										}
									});
									confirmDialog.show();
								}
							} else {
								SharedPreferencesManager.getInstance().putWifiPwd(mContext, ssid, wifiPwd);
								Intent i = new Intent(ConfigureDeviceWiFiActivity.this, DeviceReadyActivity.class);
								i.putExtra("ssidname", ssid);
								i.putExtra("wifiPwd", wifiPwd);
								i.putExtra("type", mAuthMode);
								i.putExtra("LocalIp", mLocalIp);
								startActivity(i);
							}
						} else {
							T.showShort(mContext, R.string.input_wifi_pwd);
						}
					}
				}
			}
		} else if(connectType == 1){
			// Mode 1 needs the phone on a network other than the device AP, and a chosen name that
			// is not empty, not an AP name and not the placeholder.
			if (WifiUtils.getInstance().isConnectNetwork()) {
				if (ApUtils.isApWifi(WifiUtils.getInstance().getConnectWifiName())) {
					// AP wifi
					showConnectWifiDialog();
				} else {
					// normal wifi
					String mssidName = tx_wifi.getText().toString().trim();
					// Takes the first entry of a fresh random set on each tap, before the checks
					// below.
					devicePwd = ByteUtils.createRandomPassword(0)[0];
					if (TextUtils.isEmpty(mssidName) || ApUtils.isApWifi(mssidName)
							|| mssidName.equals(getResources().getString(R.string.choose_wifi))) {
						showConnectWifiDialog();
					} else {
						if (is5GWifi) {
							T.showShort(mContext, R.string.not_support_5g_network);
						} else if (isWifiEncrypt || (wifiPwd != null && (wifiPwd.length() > 0))) {
							// The ssid fields are committed only after the checks pass, because
							// the timeout and handler paths read them later.
							ssidName = tx_wifi.getText().toString().trim();
							ssidPwd = wifiPwd;
							ssidType = currentType;
							if (wifiPwd.equals("")) {
								if (confirmDialog == null || !confirmDialog.isShowing()) {
									confirmDialog = new ConfirmOrCancelDialog(mContext, R.color.selector_blue_text_button,
											R.color.selector_gray_text_button);
									confirmDialog.setTitle(getResources().getString(R.string.wifi_no_pwd));
									confirmDialog.setTextYes(getResources().getString(R.string.confirm));
									confirmDialog.setTextNo(getResources().getString(R.string.exit));
									
									confirmDialog.setOnYesClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											// Unlike mode 0, the empty-password confirmation here
											// does not save the password.
											Intent i = new Intent(mContext, ApModeListActivity.class);
											i.putExtra("ssidName", ssidName);
											i.putExtra("ssidPwd", ssidPwd);
											i.putExtra("ssidType", ssidType);
											i.putExtra("devicePwd", devicePwd);
											startActivity(i);
										}
									});

									confirmDialog.setOnNoClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											confirmDialog.dismiss();
										}
									});
									confirmDialog.show();
								}
							} else {
								SharedPreferencesManager.getInstance().putWifiPwd(mContext, ssidName, ssidPwd);
								Intent i = new Intent(ConfigureDeviceWiFiActivity.this, ApModeListActivity.class);
								i.putExtra("ssidName", ssidName);
								i.putExtra("ssidPwd", ssidPwd);
								i.putExtra("ssidType", ssidType);
								i.putExtra("devicePwd", devicePwd);
								startActivity(i);
							}
						} else {
							T.showShort(mContext, R.string.input_wifi_pwd);
						}
					}
				}
			} else {
				// 未连接网络
				showConnectWifiDialog();
			}
		} else if(connectType == 2) {
			// Mode 2 applies the same checks as mode 1, then binds the device first; only a
			// successful bind goes on to join the AP and send credentials.
			if (WifiUtils.getInstance().isConnectNetwork()) {
				if (ApUtils.isApWifi(WifiUtils.getInstance().getConnectWifiName())) {
					// AP wifi
					showConnectWifiDialog();
				} else {
					// normal wifi
					String mssidName = tx_wifi.getText().toString().trim();
					devicePwd = ByteUtils.createRandomPassword(0)[0];
					if (TextUtils.isEmpty(mssidName) || ApUtils.isApWifi(mssidName)
							|| mssidName.equals(getResources().getString(R.string.choose_wifi))) {
						showConnectWifiDialog();
					} else {
						if (is5GWifi) {
							T.showShort(mContext, R.string.not_support_5g_network);
						} else if (isWifiEncrypt || (wifiPwd != null && (wifiPwd.length() > 0))) {
							ssidName = tx_wifi.getText().toString().trim();
							ssidPwd = wifiPwd;
							ssidType = currentType;
							if (wifiPwd.equals("")) {
								if (confirmDialog == null || !confirmDialog.isShowing()) {
									confirmDialog = new ConfirmOrCancelDialog(mContext, R.color.selector_blue_text_button,
											R.color.selector_gray_text_button);
									confirmDialog.setTitle(getResources().getString(R.string.wifi_no_pwd));
									confirmDialog.setTextYes(getResources().getString(R.string.confirm));
									confirmDialog.setTextNo(getResources().getString(R.string.exit));
									
									confirmDialog.setOnYesClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											// The loader must be up before binding, because br
											// sends credentials only while it shows and its
											// timeout handles a failed bind.
											showApLoading();
											lockDeviceBindMaster(apDeciceid);
										}
									});
									confirmDialog.setOnNoClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											confirmDialog.dismiss();
										}
									});
									confirmDialog.show();
								}
							} else {
								SharedPreferencesManager.getInstance().putWifiPwd(mContext, ssidName, ssidPwd);
								showApLoading();
								lockDeviceBindMaster(apDeciceid);
							}
						} else {
							T.showShort(mContext, R.string.input_wifi_pwd);
						}
					}
				}
			} else {
				// 未连接网络
				showConnectWifiDialog();
			}
		}
	}
	
	/**
	 *  直接连接AP
	 */
	private void connectApWifiAndsend() {
		// Clears the single-band flag, so br's network-change path sends credentials. If already
		// on the AP it sends now; otherwise it asks to join the AP with an empty password and type
		// 2, and br sends once Wi-Fi is up.
		isSwitchSingle = false;
		if (WifiUtils.getInstance().isConnectWifi(apWifiName)) {
			sendApWifiMsg();
		} else {
			try {
				WifiUtils.getInstance().connectWifi(apWifiName, "", 2);
			} catch (Exception e) {
				e.printStackTrace();
				unableConnectApWifi(false);
			}
		}
	}
	
	/**
	 *  直接连接AP
	 */
	private void connectAPAndSendStart() {
		// On the AP it sends the start command to the last octet of the device IP at once.
		// Otherwise it joins the AP and br resends after 3 s. Either way the 20 s start loader
		// watches the outcome.
		if (WifiUtils.getInstance().isConnectWifi(apWifiName)) {
			String tmpip = Utils.getAPDeviceIp(mContext);
			String ip = tmpip.substring(tmpip.lastIndexOf(".") + 1, tmpip.length());
			//发送
			P2PCore.getInstance().sendCommand(ip, "0", 1);
			showApStartLoading();
		} else {
			try {
				WifiUtils.getInstance().connectWifi(apWifiName, "", 2);
				showApStartLoading();
			} catch (Exception e) {
				e.printStackTrace();
				unableConnectApWifi(true);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 2 from the failure screen (request 1) closes this screen too; other results keep
		// it open.
		if(requestCode == 1 && resultCode == 2) {
			finish();
		}
	}
	
	ConfirmOrCancelDialog confirmOrCancelDialog;
	/**
	 * Shows only if not already shown. Yes opens the location settings through Utils.toGPS; no
	 * just dismisses.
	 */
	public void showOpenGpsDialog() {
		if (confirmOrCancelDialog == null || !confirmOrCancelDialog.isShowing()) {
			confirmOrCancelDialog = new ConfirmOrCancelDialog(mContext,
						R.color.selector_gray_text_button, R.color.selector_blue_text_button);
			String title = getResources().getString(R.string.no_search_wifi_list) + "\n" + getResources().getString(R.string.no_search_wifi_list1) + "\n" + getResources().getString(R.string.no_search_wifi_list2);
			confirmOrCancelDialog.setTitle(title);
			confirmOrCancelDialog.setTextYes(getResources().getString(R.string.open_gps));
			confirmOrCancelDialog.setTextNo(getResources().getString(R.string.confirm));
			confirmOrCancelDialog.setTextGravity(Gravity.LEFT);
			confirmOrCancelDialog.setOnYesClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmOrCancelDialog.dismiss();
					Utils.toGPS(mContext);
				}
			});

			confirmOrCancelDialog.setOnNoClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmOrCancelDialog.dismiss();
				}
			});
			confirmOrCancelDialog.show();
		}
	}
	
	private void showConnectWifiDialog() {
		// Reuses a dialog that is already showing, so repeated failures don't stack prompts.
		if (dialog == null || !dialog.isShowing()) {
			dialog = new ConfirmDialog(mContext);
			dialog.setTitle(getResources().getString(R.string.please_connect_wifi));
			dialog.setGravity(Gravity.TOP);
			dialog.setTxButton(getResources().getString(R.string.i_get_it));
			dialog.show();
		}
	}
	
	ChooseWifiDialog chooseWifiDialog;
	
	private ChooseWifiAdapter.ChooseWifiAdapterListener wifiAdapterListener = new ChooseWifiAdapter.ChooseWifiAdapterListener() {
		@Override
		public void wifiItemClick(String ssid, int encrypt, boolean is5GWifi, boolean isWifiEncrypt) {
			chooseWifiDialog.dismiss();
			String strPass = SharedPreferencesManager.getInstance().getWifiPwd(mContext, ssid);
			edit_pwd.setText(strPass);
			tx_wifi.setText(ssid);
			currentType = encrypt;
			ConfigureDeviceWiFiActivity.this.is5GWifi = is5GWifi;
			ConfigureDeviceWiFiActivity.this.isWifiEncrypt = isWifiEncrypt;
		}
	};
	
	ConfirmOrCancelDialog apdialog;
	ConfirmDialog bounddialog;
	/**
	 * 绑定
	 * 
	 * @param deviceId
	 */
	private void lockDeviceBindMaster(String deviceId) {
		
		// Only error code "0" continues setup, and "10905001" closes the loader. In every other
		// case, errors included, the loader stays up until its timeout, which then reports failure
		// because isLockSuccess is still false.
		P2PAccountService.getInstance().lockDeviceBindMaster(deviceId, new SubscriberListener<LockDeviceBindMasterResult>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onNext(LockDeviceBindMasterResult result) {
				// A response that Utils.isTostCmd flags only shows its message and never reaches
				// the code switch.
				if (Utils.isTostCmd(result)) {
					T.showLong(mContext, Utils.GetToastCMDString(result));
				} else {
					switch (result.getError_code()) {
					case "0":
						// Set before joining the AP, so the loader timeout takes the AP branch
						// from here on.
						isLockSuccess = true;
						String guestKey = result.getGuestKey();
						randomCreatePwd(guestKey);
						connectApWifiAndsend();
						break;
					case "10905001":
						if (loadingdialog != null && loadingdialog.isShowing()) {
							loadingdialog.dismiss();
						}
						showAlreadyBoudDialog();
						break;
					case "10905004":
						T.showShort(mContext, R.string.device_lock);
						break;
					case "10902012":
						Intent i = new Intent();
						// A session error is passed on as an app-wide broadcast; this screen does
						// not close itself.
						i.setAction("com.selrador.boqicamera.SESSION_ID_ERROR");
						MyApp.app.sendBroadcast(i);
						break;
					default:
						T.showShort(mContext, Utils.getErrorWithCode(R.string.operator_error, result.getError_code()));
						break;
					}
				}

			}

			@Override
			public void onError(String error_code, Throwable throwable) {
				T.showLong(mContext, Utils.getErrorWithCode(R.string.configuration_fail, error_code));
			}
		});
	}
	
	/**
	 * 随机生成摄像机接入码
	 * @param guestKey 端到端的key
	 */
	private void randomCreatePwd(String guestKey) {
		// An empty guestKey, or an empty or "0" result from decryptPassword, falls back to a
		// random pair. The pair is [0] for visitorUserPwd and [1] for visitorPwd.
		if (TextUtils.isEmpty(guestKey)) {
			// 随机生成
			String[] pwds = ByteUtils.createRandomPassword(1);
			visitorUserPwd = pwds[0];
			visitorPwd = pwds[1];
		} else {
			// Decrypts the guest key with the current account number and 128 as the third
			// argument; a usable result becomes visitorUserPwd, and encodePassword derives
			// visitorPwd from it.
			String revisitorUserPwd = P2PCore.getInstance().decryptPassword(NpcCommon.mThreeNum, guestKey, 128);
			// 随机生成
			if (TextUtils.isEmpty(revisitorUserPwd) || revisitorUserPwd.equals("0")) {
				String[] pwds = ByteUtils.createRandomPassword(1);
				visitorUserPwd = pwds[0];
				visitorPwd = pwds[1];
			} else {
				visitorUserPwd = revisitorUserPwd;
				visitorPwd = P2PCore.getInstance().encodePassword(visitorUserPwd);
			}
		}
	}
	
	/**
	 * 摄像头已经被绑定对话框
	 */
	private void showAlreadyBoudDialog() {
		// Confirming the already-bound notice closes the setup screen.
		if (bounddialog == null || !bounddialog.isShowing()) {
			bounddialog = new ConfirmDialog(mContext);
			bounddialog.setTitle(getResources().getString(R.string.has_bound));
			bounddialog.setGravity(Gravity.TOP);
			bounddialog.setTxButton(getResources().getString(R.string.i_get_it));
			bounddialog.setOnComfirmClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			bounddialog.show();
		}
	}
	
	/**
	 * 底盘配置成功后直接进入实时监视
	 */
	private void apStartSuccess() {
		// An AP device record is inserted only if none exists for this account and AP name, so
		// repeated successes don't add duplicates.
		if (DataManager.findApDeviceByActiveUserAndName(mContext, NpcCommon.mThreeNum, apWifiName) == null) {
			// 在手机中插入一条ap设备记录
			ApDevice apDevice = new ApDevice(NpcCommon.mThreeNum, apDeciceid, apWifiName);
			DataManager.insertApDevice(mContext, apDevice);
		}
		Contact mContactCamera = new Contact();
		mContactCamera.contactName = apWifiName;
		mContactCamera.contactId = apDeciceid;
		try {
			// If the AP IP cannot be resolved, the error is only logged and the contact goes on
			// without an address.
			mContactCamera.ipadressAddress = InetAddress.getByName(Utils.getAPDeviceIp(mContext));
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent();
		intent.setClass(mContext, ApModeMonitorActivity.class);
		intent.putExtra("contact", mContactCamera);
		intent.putExtra("connectType", 1);
		// Starts live view with connectType 1 in a new task, then closes this screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
		T.showShort(mContext, R.string.set_wifi_success);
		finish();
	}
}
