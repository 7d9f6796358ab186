/*
 * Binds a camera to the signed-in account, choosing one of three entry paths from the intent
 * extras. With isAp it sends the visitor password first; with isSetPwd it binds at once; otherwise
 * it asks the server to lock the device. A successful lock generates passwords and then either
 * sets the device's initial password or hands off to SetDevicePwdActivity. Device replies arrive
 * as broadcasts through resultReceiver: initial password, then visitor password, then
 * deviceBindMaster, then addDevice. Each network step gets one retry dialog and then a failure
 * dialog. Worker threads poll isSendUdp and isInitPassword, which onDestroy clears along with both
 * pending timeouts.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.libconfigprogress.ConfigProgressRing;
import com.example.libconfigprogress.ProgressListener;
import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.entity.ApDeviceNetwork;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.utils.DeviceSyncSPUtils;
import com.landalia.utils.DevicesOptionUtils;
import com.landalia.utils.T;
import com.landalia.utils.UDPClient;
import com.landalia.utils.Utils;
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.libhttp.entity.DeviceBindMasterResult;
import com.libhttp.entity.DeviceSync;
import com.libhttp.entity.LockDeviceBindMasterResult;
import com.libhttp.request.MasterDeviceSync;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PCore;
import com.p2p.core.network.P2PAccountService;
import com.p2p.core.common.ByteUtils;
import com.selrador.boqicamera.R;

public class ConfigurationDeviceActivity extends BaseActivity implements OnClickListener{

	/**
	 * Both steps wait 40 seconds; when the time runs out, the matching runnable shows the retry
	 * dialog the first time and the failure dialog after that.
	 */
	private static final long SET_VISITORPWD_TIME_OUT = 40 * 1000;
	private static final long SET_INITPWD_TIME_OUT = 40 * 1000;
	private Context context;
	ImageView back_btn;
	ConfigProgressRing view_progress;
	TextView tx_load;
	TextView tx_wait;
	TextView tx_title;
	private Contact contact;
	private boolean isCreatePassword;
	private String ipAddress;
	/**
	 * Lets onDestroy unregister the receiver at most once.
	 */
	boolean isRegFilter = false;
	int connectType;
	String ipFrag;
	boolean isApAdd = false;
	ApDeviceNetwork apDeviceNetwork;
	boolean isSetPwd = false;
	/**
	 * Separate handlers let each timeout be cancelled on its own when its step succeeds.
	 */
	Handler initPwdHandler = new Handler();
	Handler visitorPwdHanler = new Handler();
	String visitorUserPwd;
	String visitorPwd;

	BroadcastReceiver resultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.selrador.boqicamera.ACK_RET_SET_INIT_PASSWORD")) {
				int result = intent.getIntExtra("result", -1);
				// An ack of 9998 starts the UDP resend loop. An ack of 9997 starts the repeated
				// P2P resend loop and clears isFirstAckSuccess, so later 9997 acks do not start a
				// second loop.
				if (result == 9998) {   
					UdpSetInitPwd();
				} else if (result == 9997) {
					repeatInitPwd();
					isFirstAckSuccess=false;
				}
			}else if (intent.getAction().equals("com.selrador.boqicamera.RET_SET_INIT_PASSWORD")) {
				int result = intent.getIntExtra("result", -1);
				// Either 0 or 43 counts as success: both resend loops stop through their flags,
				// the timeout is cancelled and the local device flag becomes 1. The visitor
				// password follows only when one is set and numeric.
				if (result == 0 || result == 43) {
					isSendUdp = false;
					isInitPassword=false;
					initPwdHandler.removeCallbacks(initPwdRunnable);
					FList.getInstance().updateLocalDeviceFlag(contact.contactId, 1);
					if(!TextUtils.isEmpty(visitorPwd)&&Utils.isNumeric(visitorPwd)){
						setVisitorPwd();
					}
				}
			}else if (intent.getAction().equals("com.selrador.boqicamera.RET_SET_VISITOR_DEVICE_PASSWORD")) {
				int result = intent.getIntExtra("result", -1);
				// isStopSetVisitorPwd makes sure a duplicate success broadcast cannot start a
				// second bind.
				if (result == 0&&!isStopSetVisitorPwd) {
					isStopSetVisitorPwd=true;
					visitorPwdHanler.removeCallbacks(visitorPwdRunnable);
					deviceBindMaster();
				} 
			}else if (intent.getAction().equals("com.selrador.boqicamera.ACK_RET_SET_VISITOR_DEVICE_PASSWORD")) {
				int state = intent.getIntExtra("state", -1);
				int msgId = intent.getIntExtra("msgId", 0);
				// Each 9998 ack resends the visitor password while the step is still live;
				// ignoring acks after stop or timeout keeps late replies from restarting it.
				if (state == 9998 && !isStopSetVisitorPwd && !TextUtils.isEmpty(visitorPwd)&&Utils.isNumeric(visitorPwd)) {
					// resend, alternating between the LAN id and the device id
					if(msgId%2==0){
						P2PCore.getInstance().setVisitorDevicePassword(contact.getIpContactId(), contact.contactPassword,visitorPwd);
					}else{
						P2PCore.getInstance().setVisitorDevicePassword(contact.getRealContactID(), contact.contactPassword,visitorPwd);
					}
				} 
			}
		}
	};
	
	boolean isFirstSetInitPwd = true;
	Runnable initPwdRunnable = new Runnable() {
		@Override
		public void run() {
			// Clearing both flags before any dialog stops the UDP and P2P resend threads after
			// their current sleep.
			isSendUdp = false;
			isInitPassword=false;
			// The first timeout offers a retry with code 2; a second timeout ends in the failure
			// dialog.
			if (isFirstSetInitPwd) {
				isFirstSetInitPwd = false;
				showTryAgain(2);
			} else {
				showFailedDialog();
			}
		}
	};
	boolean isFirstSetVisitorPwd = true;
	boolean isStopSetVisitorPwd = false;
	Runnable visitorPwdRunnable = new Runnable() {
		@Override
		public void run() {
			// Setting the stop flag makes later acks and results for the visitor password be
			// ignored.
			isStopSetVisitorPwd = true;
			if (isFirstSetVisitorPwd) {
				isFirstSetVisitorPwd = false;
				showTryAgain(4);
			} else {
				showFailedDialog();
			}
		}
	};
	ConfirmDialog tryAgainDialog;
	/**
	 * Polled by the UDP worker thread; clearing it ends that loop.
	 */
	boolean isSendUdp = false;
	/**
	 * Gates repeatInitPwd; setInitPassword resets it to true so a retry can start a fresh resend
	 * loop.
	 */
	boolean isFirstAckSuccess = true;
	ConfirmDialog failDailog;
	/**
	 * Polled by the P2P resend thread started in repeatInitPwd.
	 */
	boolean isInitPassword=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_configuration_device);
		context=this;
		// The contact extra is dereferenced everywhere below without a null check, so callers must
		// supply it.
		contact=(Contact) getIntent().getSerializableExtra("contact");
		isCreatePassword = getIntent().getBooleanExtra("isCreatePassword",
				false);
		ipAddress = getIntent().getStringExtra("ipAddress");
		isApAdd = getIntent().getBooleanExtra("isAp", false);
		visitorPwd = getIntent().getStringExtra("visitorPwd");
		visitorUserPwd = getIntent().getStringExtra("visitorUserPwd");
		apDeviceNetwork = (ApDeviceNetwork) getIntent()
				.getSerializableExtra("apDeviceNetwork");
		connectType = getIntent().getIntExtra("connectType", 0);
		// ipFrag stays null when no address is passed, and setInitPassword then sends nothing.
		if (!TextUtils.isEmpty(ipAddress)) {
			ipFrag = ipAddress.substring(ipAddress.lastIndexOf(".") + 1,
					ipAddress.length());
		}
		isSetPwd = getIntent().getBooleanExtra("isSetPwd", false);
		initUI();
		// The receiver is registered before differentAddWay sends the first request, so replies to
		// it are not missed.
		regFilter();
		differentAddWay();
	}
	
	private void initUI() {
		back_btn=(ImageView) findViewById(R.id.back_btn);
		view_progress=(ConfigProgressRing) findViewById(R.id.view_progress);
		tx_load=(TextView) findViewById(R.id.tx_load);
		tx_wait=(TextView) findViewById(R.id.tx_wait);
		tx_title=(TextView) findViewById(R.id.tx_title);
		back_btn.setOnClickListener(this);
		view_progress.setProgressListner(new ProgressListener<ConfigProgressRing>() {
			@Override
			public void onStart(ConfigProgressRing view) {
				// Text type 1 is set before delegating to the default start handling.
				view.setTextType(1);
				super.onStart(view);
			}
			@Override
			public void onFinish(ConfigProgressRing view, int step) {
			}
		});
		setTextContent();
	}

	private void differentAddWay() {
		// The order gives isAp priority over isSetPwd, which has priority over the server lock
		// path.
		if (isApAdd) {
			setVisitorPwd();
		}else if (isSetPwd) {
			deviceBindMaster();
		} else {
			lockDeviceBindMaster();
		}
		// Re-applies the labels with the same precedence as setTextContent, so the text matches
		// what initUI showed.
		if (isSetPwd || isApAdd) {
			tx_title.setText(getResources().getString(R.string.bind_device));
			tx_load.setText(Utils.getStringAddThreePoint(R.string.bind_device_waite));
			tx_wait.setVisibility(View.VISIBLE);
		} else if (isCreatePassword) {
			tx_title.setText(getResources().getString(R.string.bind_device));
			tx_load.setText(Utils.getStringAddThreePoint(R.string.bind_device_waite));	
			tx_wait.setVisibility(View.VISIBLE);
		} else {
			tx_title.setText(getResources().getString(R.string.locad_configuration));
			tx_load.setText(Utils.getStringAddThreePoint(R.string.config_loading_wait));
			tx_wait.setVisibility(View.GONE);
		}
	}

	private void setTextContent() {
		if (isApAdd) {
			tx_title.setText(getResources().getString(R.string.bind_device));
			tx_load.setText(Utils.getStringAddThreePoint(R.string.bind_device_waite));
			tx_wait.setVisibility(View.VISIBLE);
		} else if (isSetPwd) {
			tx_title.setText(getResources().getString(R.string.bind_device));
			tx_load.setText(Utils.getStringAddThreePoint(R.string.bind_device_waite));
			tx_wait.setVisibility(View.VISIBLE);
		} else if (isCreatePassword) {
			tx_title.setText(getResources().getString(R.string.bind_device));
			tx_load.setText(Utils.getStringAddThreePoint(R.string.bind_device_waite));
			tx_wait.setVisibility(View.VISIBLE);
		} else {
			tx_title.setText(getResources().getString(R.string.locad_configuration));
			tx_load.setText(Utils.getStringAddThreePoint(R.string.config_loading_wait));
			tx_wait.setVisibility(View.GONE);
		}
	}
	
	private void regFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selrador.boqicamera.ACK_RET_SET_INIT_PASSWORD");
		filter.addAction("com.selrador.boqicamera.RET_SET_INIT_PASSWORD");
		filter.addAction("com.selrador.boqicamera.ACK_RET_CHECK_PASSWORD");
		filter.addAction("com.selrador.boqicamera.RET_SET_VISITOR_DEVICE_PASSWORD");
		filter.addAction("com.selrador.boqicamera.ACK_RET_SET_VISITOR_DEVICE_PASSWORD");
		registerReceiver(resultReceiver, filter);
		isRegFilter = true;
	}
	
	private void randomCreatePwd(String guestKey) {
		// Each generated pair holds the user-facing password at index 0 and the value sent to the
		// device at index 1.
		String[] pwds = ByteUtils.createRandomPassword(0);
		contact.userPassword = pwds[0];
		contact.contactPassword = pwds[1];
		if (TextUtils.isEmpty(guestKey)) {
			String[] guestPwds = ByteUtils.createRandomPassword(1);
			visitorUserPwd = guestPwds[0];
			visitorPwd = guestPwds[1];
		} else {
			// A server guest key is decrypted with the account id at length 128. An empty or "0"
			// result falls back to a random guest pair; otherwise the decrypted value and its
			// encoded form become the visitor passwords.
			String pwd_128 = P2PCore.getInstance().decryptPassword(NpcCommon.mThreeNum,
					guestKey, 128);
			if (TextUtils.isEmpty(pwd_128) || pwd_128.equals("0")) {
				String[] guestPwds = ByteUtils
						.createRandomPassword(1);
				visitorUserPwd = guestPwds[0];
				visitorPwd = guestPwds[1];
			} else {
				visitorUserPwd = pwd_128;
				visitorPwd = P2PCore.getInstance().encodePassword(visitorUserPwd);
			}
		}

	}
	
	private void setInitPassword() {
		// Both ipFrag and contactPassword must be non-empty numeric strings. If not, nothing is
		// sent and no timeout is armed.
		if (!TextUtils.isEmpty(ipFrag) && Utils.isNumeric(ipFrag)
				&& !TextUtils.isEmpty(contact.contactPassword)
				&& Utils.isNumeric(contact.contactPassword)) {
			// Re-arms the ack gate so the next 9997 ack can start a new resend loop.
			isFirstAckSuccess = true;
			P2PCore.getInstance().setInitPassword(ipFrag,
					contact.contactPassword, contact.userPassword, contact.userPassword);
			initPwdHandler.postDelayed(initPwdRunnable, SET_INITPWD_TIME_OUT);
		}
	}
	
	private void setVisitorPwd() {
		// Cleared here so a retry after a timeout processes acks and results again.
		isStopSetVisitorPwd = false;
			P2PCore.getInstance().setVisitorDevicePassword(contact.getIpContactId(),
					contact.getPassword(), visitorPwd);
		// Armed after every send, including retries; a success broadcast removes it.
		visitorPwdHanler.postDelayed(visitorPwdRunnable, SET_VISITORPWD_TIME_OUT);
	}
	
	public void UdpSetInitPwd() {
		// Returns early while a loop is running, so repeated 9998 acks never start extra threads.
		if (isSendUdp) {
			return;
		}
		final byte[] messageudp = Utils.getUDPSetInitPwdData(NpcCommon.mThreeNum,
				contact.contactPassword);
		isSendUdp = true;
		new Thread() {
			public void run() {
				try {
					// Sends to port 8899 at ipAddress every 2 seconds until success, timeout,
					// onDestroy or an exception clears isSendUdp.
					while (isSendUdp) {
						UDPClient.send(messageudp, 8899, ipAddress);
						Thread.sleep(2000);
					}
				} catch (Exception e) {
					e.printStackTrace();
					isSendUdp = false;
				}
			};
		}.start();
	}
	
	public void repeatInitPwd() {
		// Only the first 9997 ack after setInitPassword starts this loop; it resends every 5
		// seconds while isInitPassword stays true.
		if (isFirstAckSuccess) {
			isInitPassword=true;
			new Thread() {
				public void run() {
					try {
						while (isInitPassword) {
							P2PCore.getInstance().setInitPassword(
									ipFrag,
									contact.contactPassword, contact.userPassword, contact.userPassword);
							Thread.sleep(5000);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
						isInitPassword=false;
					}
				};
			}.start();
		}
		
	}
	
	private void showTryAgain(final int error) {
		// A visible dialog is not replaced, so overlapping errors show one prompt; the code shown
		// in the title tells tryAgain which step to repeat.
		if(tryAgainDialog==null||!tryAgainDialog.isShowing()){
			tryAgainDialog = new ConfirmDialog(context);
			tryAgainDialog.setTitle(Utils.getErrorWithCode(R.string.time_out_check_network,error));
			tryAgainDialog.setGravity(Gravity.TOP);
			tryAgainDialog.setTxButton(getResources().getString(R.string.try_again));
			tryAgainDialog.setOnComfirmClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					tryAgain(error);
				}
			});
			tryAgainDialog.show();
		}
	}

	private void tryAgain(int error) {
		// Codes map to steps: 1 server lock, 2 initial password, 4 visitor password, 5 account
		// bind; any other code does nothing.
		switch (error) {
		case 1:
			lockDeviceBindMaster();
			break;
		case 2:
			setInitPassword();
			break;
		case 4:
			setVisitorPwd();
			break;
		case 5:
			deviceBindMaster();
			break;

		default:
			break;
		}
	}
	
	private void showFailedDialog() {
		// Confirming closes the screen, abandoning the current step.
		if(failDailog==null||!failDailog.isShowing()){
			failDailog = new ConfirmDialog(context);
			failDailog.setTitle(getResources().getString(R.string.network_error_reset_device));
			failDailog.setGravity(Gravity.CENTER);
			failDailog.setTxButton(getResources().getString(R.string.i_get_it));
			failDailog.setOnComfirmClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			failDailog.show();	
		}
	}
		
	ConfirmOrCancelDialog backDialg;
	/**
	 * Builds a new dialog on every call; both callers first check that none is showing.
	 */
	private void showBackDialog() {
		backDialg = new ConfirmOrCancelDialog(context,R.color.selector_blue_text_button,R.color.selector_gray_text_button);	
		backDialg.setTitle(getResources().getString(R.string.give_up_add_device));
		backDialg.setTextYes(getResources().getString(R.string.exit));
		backDialg.setTextNo(getResources().getString(R.string.continue_to_wait));
		backDialg.setOnYesClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		backDialg.setOnNoClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				backDialg.dismiss();
			}
		});
		backDialg.show();
	}
	
	ConfirmDialog bounddialog;
	private void showAlreadyBoudDialog() {
		if(bounddialog==null||!bounddialog.isShowing()){
			bounddialog = new ConfirmDialog(context);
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

	boolean isFirstLockDevice = true;
	private void lockDeviceBindMaster() {
		P2PAccountService.getInstance().lockDeviceBindMaster(
				contact.contactId,
				new SubscriberListener<LockDeviceBindMasterResult>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onNext(LockDeviceBindMasterResult result) {
						// A toast-command result is shown and closes the screen before the error
						// code is read.
						if(Utils.isTostCmd(result)){
							T.showLong(context, Utils.GetToastCMDString(result));
							finish();
						}else{
							String error_code = result.getError_code();
							switch (error_code) {
							case "0":
								String guestKey = result.getGuestKey();
								randomCreatePwd(guestKey);
								// With isCreatePassword, the generated passwords go straight to
								// the device; otherwise SetDevicePwdActivity receives them with
								// ipFrag and this screen closes.
								if (isCreatePassword) {
									setInitPassword();
								} else {
									Intent it = new Intent(context,SetDevicePwdActivity.class);
									it.putExtra("contact", contact);
									it.putExtra("visitorPwd",visitorPwd);
									it.putExtra("visitorUserPwd",visitorUserPwd);
									it.putExtra("ipFrag", ipFrag);
									startActivity(it);
									finish();
								}
								break;
							// A session error is broadcast app-wide and this screen stays open
							// without a dialog.
							case "10902012":
								Intent intent = new Intent();
								intent.setAction("com.selrador.boqicamera.SESSION_ID_ERROR");
								MyApp.app.sendBroadcast(intent);
								break;
							case "10905001":
								showAlreadyBoudDialog();
								break;
							case "10905004":
								T.showShort(context,R.string.device_lock);
								finish();
								break;
							default:
								T.showShort(context,Utils.getErrorWithCode(R.string.operator_error,result.getError_code()));
								finish();
								break;
							}
						}
					}

					@Override
					public void onError(String error_code, Throwable throwable) {
						// The first network error offers a retry with code 1; later errors show
						// the failure dialog.
						if (isFirstLockDevice) {
							showTryAgain(1);
							isFirstLockDevice = false;
						} else {
							showFailedDialog();
						}
					}
				});
	}
	
	boolean isFirstBind = true;
	private void deviceBindMaster() {
		// The contact is marked with permission 15 and the current account. It keeps the name of
		// any stored contact with the same real id, or falls back to that id.
		contact.setPermission(15);
		contact.activeUser = NpcCommon.mThreeNum;
		Contact db_contact = FList.getInstance().isContact(contact.getRealContactID());
		if(db_contact!=null){
			contact.contactName=db_contact.contactName;
		}else{
			contact.contactName = contact.getRealContactID();
		}
		// Modify time is in whole seconds, e.g. 1700000000123 ms gives "1700000000".
		String currentTime = String.valueOf(System.currentTimeMillis() / 1000);
		contact.setModifyTime(currentTime);
		DeviceSync device = DevicesOptionUtils.castContact2Device(contact);
		// The visitor user password is sent encrypted with the account id at length 128.
		String passwordRes = P2PCore.getInstance().encryptPassword(NpcCommon.mThreeNum,visitorUserPwd, 128);
		final MasterDeviceSync deviceSync = new MasterDeviceSync(
				passwordRes, device, contact.getCustomId(),
				contact.getMac());
		// The bind request goes out only when a device was built from the contact; if not, no
		// request, timeout or dialog follows.
		if (deviceSync.getDeviceSync() != null) {
			P2PAccountService.getInstance().deviceBindMaster(
					deviceSync,
					new SubscriberListener<DeviceBindMasterResult>() {

						@Override
						public void onStart() {

						}

						@Override
						public void onNext(
								DeviceBindMasterResult result) {
							if(Utils.isTostCmd(result)){
								T.showLong(context, Utils.GetToastCMDString(result));
								finish();
							}else{
								String error_code = result.getError_code();
								switch (error_code) {
								case "0":
									// The upgrade flag is saved before addDevice stores the
									// contact and moves to the next screen.
									DeviceSyncSPUtils.build().with(context)
											.saveLastUpgradeFlag(
													result.getLastUpgradeFlag());
									addDevice();
									finish();
									break;
								case "10902012":
									Intent intent = new Intent();
									intent.setAction("com.selrador.boqicamera.SESSION_ID_ERROR");
									MyApp.app.sendBroadcast(intent);
									break;
								case "10905001":
									showAlreadyBoudDialog();
									break;
								case "10905004":
									T.showLong(context,R.string.device_lock);
									finish();
									break;
								default:
									T.showLong(context,Utils.getErrorWithCode(R.string.operator_error,result.getError_code()));
									finish();
									break;
								}
							}
						}

						@Override
						public void onError(String error_code, Throwable throwable) {
							// The first bind error offers a retry with code 5; later errors show
							// the failure dialog.
							if (isFirstBind) {
								showTryAgain(5);
								isFirstBind = false;
							} else {
								showFailedDialog();
							}
						}
					});
		}
	}
	
	private void addDevice() {
		// Updates the stored contact if one exists, else inserts it, so repeating the bind does
		// not duplicate it.
		if(FList.getInstance().isContact(contact.contactId)!=null){
			FList.getInstance().update(contact);
		}else{
			FList.getInstance().insert(contact);
		}
		String[] allIds = new String[1];
		allIds[0] = contact.contactId;
		P2PCore.getInstance().queryDeviceStatus(allIds,
				1);
		// Device info is requested through both the real id and the LAN id.
		P2PCore.getInstance().getDeviceInfo(contact.getRealContactID(),
				contact.getPassword());
		P2PCore.getInstance().getDeviceInfo(contact.getIpContactId(),
				contact.getPassword());
		sendSuccessBroadcast();
		// After an AP add, the stored AP record and its list entry are removed, since the device
		// is now bound.
		if(isApAdd){
			DataManager.deleteApdeviceByApName(context , apDeviceNetwork.getApWifiName());
			FList.getInstance().deleteApDevice(apDeviceNetwork.getDeviceId());
		}
		// The contact and both visitor passwords go to the next screen, which continues the flow.
		Intent intent = new Intent(this, DeviceBindMasterAndAddVisitorActivity.class);
		intent.putExtra("contact", contact);
		intent.putExtra("visitorPwd",visitorPwd);
		intent.putExtra("visitorUserPwd",visitorUserPwd);
		startActivity(intent);
		finish();
	}
	
	public void sendSuccessBroadcast() {
		// Both broadcasts carry the contact and are limited to this package.
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.ADD_CONTACT_SUCCESS");
		intent.setPackage(context.getPackageName());
		intent.putExtra("contact", contact);
		context.sendBroadcast(intent);
		Intent intent1 = new Intent();
		intent1.setAction("com.selrador.boqicamera.refresh.contants");
		intent1.setPackage(context.getPackageName());
		intent1.putExtra("contact", contact);
		context.sendBroadcast(intent1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			if(backDialg==null||!backDialg.isShowing()){
				showBackDialog();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the flags ends both resend threads, which would otherwise keep sending after
		// the screen is gone.
		isSendUdp = false;
		isInitPassword=false;
		if (isRegFilter) {
			unregisterReceiver(resultReceiver);
			isRegFilter = false;
		}
		initPwdHandler.removeCallbacks(initPwdRunnable);
		visitorPwdHanler.removeCallbacks(visitorPwdRunnable);
	}

	@Override
	public int getPageCode() {
		return 103;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled=true;
		// A back press never closes the screen directly; it opens the exit confirmation, and
		// returning true consumes the key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if(backDialg==null||!backDialg.isShowing()){
				showBackDialog();
			}
		}else{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
