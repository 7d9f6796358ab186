/*
 * Shows the live stream of one camera contact over the P2P core, with panorama rendering supplied
 * by BasePanoActivity. onCreate reads the Contact and connection extras and builds the portrait
 * and landscape controls. Once the password is usable, it starts the renderer, volume handling,
 * the broadcast receiver and the device-state queries; otherwise a password dialog runs those
 * steps later. Device replies arrive as broadcasts whose handler drives the stream lifecycle
 * (audio, playback, display, errors) and adds sensor, lamp and white-light items to the menu list.
 * Button, menu and pan-view callbacks send commands back through P2PCore, while shared flags such
 * as isMonitoring, isRecording, isSpeak and isShowControl decide which actions run. reject() is
 * the usual exit; onDestroy undoes the volume, receiver, timer and orientation setup.
 */
package com.landalia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.share.widget.ShareDialog;
import com.hdl.log.DebugLog;
import com.landalia.activity.MainControlActivity;
import com.landalia.data.Contact;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.LocalRec;
import com.landalia.entity.Sensor;
import com.landalia.fisheye.FisheyeSetHandler;
import com.landalia.global.AppConfig;
import com.landalia.global.FList;
import com.landalia.global.NpcCommon;
import com.landalia.listener.DrawTextImageTask;
import com.landalia.syncdevice.NetDeviceOptioner;
import com.landalia.utils.LocalRecUtils;
import com.landalia.utils.PasswordErrorUtils;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.utils.WifiUtils;
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.HeaderView;
import com.landalia.widget.InputPasswordDialog;
import com.landalia.widget.LockPopWindow;
import com.landalia.widget.MobileFlowTipView;
import com.landalia.widget.MoniterTimeTextview;
import com.landalia.widget.MonitorLoadErrorView;
import com.landalia.widget.MonitorTitleView;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.RelativeP2PView;
import com.landalia.widget.RememberPontPopWindow;
import com.landalia.widget.ScreenShotDialog;
import com.landalia.widget.SpeakVoiceState;
import com.landalia.widget.SwitchPopwindow;
import com.landalia.widget.VideoStatusView;
import com.landalia.widget.control.MonitorPanImConView;
import com.landalia.widget.control.MonitorPanView;
import com.landalia.widget.menulist.MenuItemView;
import com.landalia.widget.menulist.MenuRecycleView;
import com.landalia.widget.prepointPopwindow;
import com.p2p.core.P2PCore;
import com.p2p.core.common.ByteUtils;
import com.p2p.core.common.StatTracker;
import com.p2p.core.pano.BasePanoActivity;
import com.p2p.core.pano.PanoController;
import com.p2p.core.pano.PanoParentRelativelayout;
import com.selrador.boqicamera.R;
import com.share.platform.FacebookShare;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PanoramaActivity extends BasePanoActivity implements View.OnClickListener {
    private Context context;

    private ImageView back_btn;
    private TextView title;

    private ImageView iv_p_video, iv_p_speak, iv_p_screenshot, iv_p_voice;

    private HeaderView header_view;

    private RelativeLayout layout_title, rl_control;
    private LinearLayout p_control, l_control;

    private ImageView iv_full_screen, iv_hangup, iv_l_voice, iv_l_screenshot, iv_defence_state, iv_l_speak, iv_l_video, iv_auto_cruise, iv_set;

    private RelativeP2PView layout_p2p;
    private Contact contact;
    ScreenShotDialog screenShotDialog;
    /**
     * connectType comes from the launch intent and defaults to 0; only the value 1 changes how a
     * code-9 rejection is handled. screenOrientation holds a Configuration.ORIENTATION_* value: it
     * starts as portrait and is updated in onConfigurationChanged.
     */
    private int connectType, maxVolume, currentVolume, screenOrientation;
    /**
     * isReject makes reject() run only once. connectSenconde records that the one reconnect
     * attempt, or the first displayed frame, has happened, so showError reports later failures
     * instead of calling again. isMonitoring becomes true on RET_P2PDISPLAY and gates recording
     * and the preset popup. isRegFilter tracks whether br is registered.
     */
    private boolean isRegFilter, isSurpportOpenDoor, isShowScreenShot, isSpeak, isCloseVoice, isRequestRecord, isRecording, isMonitoring, connectSenconde, isReject;

    /**
     * Tells whether the landscape overlays are showing; only animationListener flips it, at the
     * end of an animation.
     */
    private boolean isShowControl = true;
    private MenuRecycleView control_list;
    private MobileFlowTipView llMobileFlowTip;

    SwitchPopwindow switchPop;
    private ArrayList<MenuItemView> list = new ArrayList<>();
    /**
     * The crop ratio in percent. It is compared with the contact's stored value and with
     * RET_P2PPARAM so that the renderer is only told about real changes.
     */
    private int curCutRatio = 100;
    /**
     * Shared by the sensor, door and lamp menu items so that their taps reach controlType, which
     * chooses the action by funType; the white-light item created in br has its own listener.
     */
    MenuItemView.OnClickMenuItemViewListener itemViewListener = new MenuItemView.OnClickMenuItemViewListener() {
        @Override
        public void onClick(MenuItemView menuItemView) {
            controlType(menuItemView);
        }
    };

    /**
     * Popup heights in dp, converted to pixels with Utils.dip2px when the popups are built.
     */
    private static final int SwitchH = 107;
    private static final int LOCKHEIGHT = 112;
    private RememberPontPopWindow prepointPop;

    // 记忆点信息查询
    public byte PrePointInfo = -1;
    /**
     * Deleting requires at least one selected preset; with an empty selection only a toast is
     * shown, otherwise deletedPrepoint asks for confirmation first. Adding sends setPrePoints with
     * operation 1 at once and shows the loading dialog until a reply or the 10-second timeout.
     */
    private prepointPopwindow.OnPopwindowListner listner = new prepointPopwindow.OnPopwindowListner() {

        @Override
        public void onDeletePrepoint(List<String> list, int closepre) {

            if (list.size() <= 0) {
                T.showLong(context, R.string.selecte_least_one);
            } else {
                deletedPrepoint(list.size(), closepre);
            }

        }

        @Override
        public void addPrepoint(int addpre) {

            Utils.setPrePoints(contact.getIpContactId(), contact.getPassword(), 1, addpre);
            showLoadingDialog();
        }
    };

    /**
     * Receives the actions registered in regFilter on the main thread. The action string is
     * compared branch by branch; several groups of actions match branches with empty bodies, so
     * they end there with no effect.
     */
    BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("com.selrador.boqicamera.P2P_ACCEPT")) {
                Log.e("TimeTest", "------------P2P_ACCEPT-------------");
                // The audio channel opens as soon as the device accepts the call.
                openAudio();
            } else if (intent.getAction().equals("com.selrador.boqicamera.P2P_READY")) {
                Log.e("TimeTest", "------------P2P_READY-------------");
                Log.e("dxsTest", "P2P_READY");
                // Once the link is ready, bitrate reporting starts, an automatic recording may be
                // scheduled, and playback begins.
                StartGetBitRate();
                boolean autoRecord = SharedPreferencesManager.getInstance().getSystemSet(context, "alarm_monitor_auto_record");
                // Recording starts automatically only when the screen was opened with the
                // requestRecord extra and the alarm auto-record setting is on. delayStartRecord
                // clears isRequestRecord, so a later READY does not record again.
                if (isRequestRecord && autoRecord) {
                    delayStartRecord();
                }
                starPlay();
            } else if (intent.getAction().equals("com.selrador.boqicamera.RET_P2PDISPLAY")) {
                Log.e("TimeTest", "------------RET_P2PDISPLAY-------------");
                // Orientation tracking is enabled only after the first frame is displayed, so the
                // layout does not rotate while the screen is still connecting.
                mOrientationEventListener.enable();
                // From here on, any P2P_REJECT shows its error directly instead of taking the
                // single reconnect in showError.
                connectSenconde = true;
                isMonitoring = true;

                header_view.setVisibility(View.GONE);
                // initDisplay builds the pan selector hidden, and showDisplay then reveals it;
                // showDisplay only acts on an existing selector, so this order is required.
                initDisplay();
                showDisplay();
                initTimeTextView();
                if(loadErrorView != null){
                    loadErrorView.setVisibility(View.GONE);
                }
            } else if (intent.getAction().equals("com.selrador.boqicamera.P2P_REJECT")) {

                // A missing code defaults to 9. showError runs for every code, and code 9 then
                // also decides how the screen closes.
                String error = intent.getStringExtra("error");
                int code = intent.getIntExtra("code", 9);
                showError(error, code);

                if (code == 9) {
                    // For example, with connectType 0 the screen leaves at once. With connectType
                    // 1, a dialog is shown whose confirm button and dismissal both call reject().
                    // If a reject is already under way, it leaves directly.
                    if (connectType != 1 || isReject) {
                        reject();
                    } else {
                        showSingleHangupDialog();
                    }
                }
            } else if (intent.getAction().equals("com.selrador.boqicamera.P2P_MONITOR_NUMBER_CHANGE")) {
                int watchNumber = intent.getIntExtra("number", -1);
                intent.getIntExtra("isRecording", -1);
                intent.getIntExtra("isHaveTF", -1);
                intent.getIntExtra("videoType", -1);
                intent.getIntExtra("isVideoSuccess", -1);

                if (titleView != null) {
                    // Contacts with addType 2 pass false as the second argument to setWatchNumber;
                    // all others pass true.
                    if (contact.getAddType() == 2)
                        titleView.setWatchNumber(watchNumber, false);
                    else
                        titleView.setWatchNumber(watchNumber, true);
                }

            } else if (intent.getAction().equals("com.selrador.boqicamera.RET_TF_VIDEO_STATE")
                    || intent.getAction().equals("com.selrador.boqicamera.RET_GET_SD_CARD_FORMAT")
                    || intent.getAction().equals("com.selrador.boqicamera.RET_GET_REMOTE_DEFENCE")
                    || intent.getAction().equals("com.selrador.boqicamera.RET_SET_REMOTE_DEFENCE")
                    || intent.getAction().equals("com.selrador.boqicamera.ACK_GET_REMOTE_DEFENCE")) {

            } else if (intent.getAction().equals("com.selrador.boqicamera.RET_GET_SENSOR_WORKMODE")) {


                intent.getIntExtra("iSrcID", 0);
                byte boption = intent.getByteExtra("boption", (byte) -1);
                byte data[] = intent.getByteArrayExtra("data");
                // For option 0x01 the payload has a 14-byte header. Byte 4 counts the first block
                // and the int at offset 5 gives its byte length; byte 9 counts the sensor records
                // and the int at offset 10 gives their length. Shorter data ends the handling
                // before SwitchPopState changes.
                if (boption == 0x01) {
                    if (data.length < 14)
                        return;
                    int sensorlenth = Utils.bytesToInt(data, 5);
                    int scenelenth = Utils.bytesToInt(data, 10);
                    paserSensorData(data, data[4], sensorlenth, data[9], scenelenth);// 取传感器信息
                    // After parsing, each stored control sensor is asked for its state with
                    // command 0x01.
                    getLampState((byte) 0x01);
                }
                // 防区数据设置
                SwitchPopState = 1;
                // SwitchPopState becomes 1 for any option value, so a popup opened later shows the
                // loaded state; a popup that is already open is updated now.
                if (switchPop != null)
                    switchPop.getSensored(SwitchPopState);

            } else if (intent.getAction().equals("com.selrador.boqicamera.RET_GET_LAMPSTATE")
                    || intent.getAction().equals("com.selrador.boqicamera.ACK_RET_PRESET_POS")
                    || intent.getAction().equals("com.selrador.boqicamera.GET_PREPOINT_SURPPORTE")
                    || intent.getAction().equals("com.selrador.boqicamera.RET_GET_PRESETMOTOROS")
                    || intent.getAction().equals("com.selrador.boqicamera.RET_SET_PRESETMOTOROS")
                    || intent.getAction().equals("com.selrador.boqicamera.RET_DELETE_PRESETMOTOROS")
                    || intent.getAction().equals("com.selrador.boqicamera.RET_GET_IS_PRESETMOTOROS")
                    || intent.getAction().equals("com.selrador.boqicamera.RET_GET_ALLARMIMAGE")) {

            } else if (intent.getAction().equals("com.selrador.boqicamera.GET_LAMP_STATUS")) {
                int result = intent.getIntExtra("result", -1);
                String deviceId = intent.getStringExtra("deviceId");
                // Only replies for this device that carry a result are used. lampItem is built
                // once and then reused, and a result of 1 marks it as not open.
                if (deviceId.equals(contact.getIpContactId()) && result != -1) {
                    if (lampItem == null) {
                        lampItem = new MenuItemView(context);
                        lampItem.buildSwitchLoaddingType(R.drawable.lightoff, R.drawable.lightoff, R.drawable.lighton, R.drawable.lighton, R.drawable.switch_loading);
                        lampItem.setFunType(3);
                        lampItem.setShowPosition(3);
                        lampItem.setOnClickMenuItemViewListener(itemViewListener);
                    }
                    if (result == 1) {
                        lampItem.setOpen(false);
                    } else {
                        lampItem.setOpen(true);
                    }
                    control_list.addItem(lampItem);
                }

            } else if (intent.getAction().equals("com.selrador.boqicamera.SET_LAMP_STATUS")
                    || intent.getAction().equals("com.selrador.boqicamera.ACK_SET_LAMP_STATUS")
                    || intent.getAction().equals("com.selrador.boqicamera.MONITOR_NEWDEVICEALARMING")
                    || intent.getAction().equals("com.selrador.boqicamera.RET_GET_FOCUS_ZOOM_POSITION")
                    || intent.getAction().equals("com.selrador.boqicamera.RET_SET_FOCUS_ZOOM_POSITION")
                    || intent.getAction().equals("com.selrador.boqicamera.DELETE_BINDALARM_ID")) {

            } else if (intent.getAction().equals("com.selrador.boqicamera.ACK_RET_CHECK_PASSWORD")) {
                int result = intent.getIntExtra("result", -1);
                String deviceId = intent.getStringExtra("deviceId");
                // A reply is accepted when it names the device by either contactId or getIpMark().
                if (deviceId.equals(contact.contactId) || deviceId.equals(contact.getIpMark())) {
                    // Result 9999 brings up the password dialog, and 9998 repeats the settings
                    // request.
                    if (result == 9999) {
                        PasswordErrorUtils.getInstance().showPasswordError(context, contact, pwdlistener);
                    } else if (result == 9998) {
                        P2PCore.getInstance().requestSettings(contact.getIpContactId(), contact.getPassword());
                    } else if (result == 9997) {// 跳转登录
                        // Codes 9997 and 9996 only take effect while a loading dialog from
                        // showLoadingDialog is up, which is the case after the settings button or
                        // a preset add or delete.
                        if (loadDialog != null && loadDialog.isShowing()) {
                            loadDialog.dismiss();
                            intent = new Intent();
                            intent.setClass(context, MainControlActivity.class);
                            intent.putExtra("contact", contact);
                            intent.putExtra("type", contact.contactType);
                            intent.putExtra("connectType", connectType);
                            intent.putExtra("isMonitor", true);
                            // Started from the screen: the receiver's context need not be an
                            // activity, which a plain start requires.
                            startActivity(intent);
                            reject();
                        }
                    } else if (result == 9996) {
                        if (loadDialog != null && loadDialog.isShowing()) {
                            loadDialog.dismiss();
                            T.showShort(context, R.string.insufficient_permissions);
                        }
                    }
                }
            } else if (intent.getAction().equals("com.selrador.boqicamera.RET_SET_WHITELIGHT")) {
                int result = intent.getIntExtra("result", -1);
                // Result 0 confirms the change. Any other value undoes the toggle that was applied
                // when the user tapped: for example, a tag changed to 1 goes back to 0 and the
                // icon is redrawn.
                if (result == 0) {
                    T.showShort(context, getString(R.string.set_wifi_success));
                } else {
                    if ((int) whitelight.getTag() == 1) {
                        whitelight.setTag(0);
                        showWhiteLight();

                    } else {
                        whitelight.setTag(1);
                        showWhiteLight();
                    }
                    T.showShort(context, getString(R.string.set_wifi_pwd_fail));
                }
            } else if (intent.getAction().equals("com.selrador.boqicamera.RET_GET_WHITELIGHT_STATE")) {
                int result = intent.getIntExtra("result", -1);
                String deviceId = intent.getStringExtra("deviceId");
                // The first state reply creates the white-light item with tag = result; later
                // replies only update the tag and the icon. The item stays hidden until
                // lightSupport is 1, and a support reply that arrives afterwards can reveal it.
                if (contact.getIpContactId().equals(deviceId)) {
                    lightState = result;
                    DebugLog.debug("获取白光灯状态：" + result);
                    if (whitelight == null) {
                        whitelight = new MenuItemView(context);
                        whitelight.setTag(result);
                        showWhiteLight();
                        whitelight.setFunType(4);
                        whitelight.setOnClickMenuItemViewListener(new MenuItemView.OnClickMenuItemViewListener() {
                            @Override
                            public void onClick(MenuItemView menuItemView) {
                                if ((int) whitelight.getTag() == 1) {
                                    whitelight.setTag(0);
                                    showWhiteLight();
                                    P2PCore.getInstance().setWhiteLight(contact.getIpContactId(), contact.getPassword(), 0);
                                } else {
                                    whitelight.setTag(1);
                                    showWhiteLight();
                                    P2PCore.getInstance().setWhiteLight(contact.getIpContactId(), contact.getPassword(), 1);
                                }
                            }
                        });
                        if (lightSupport != 1)
                            whitelight.setVisibility(View.GONE);
                        control_list.addItem(whitelight);
                        // If whitelightHandler is non-null, a keep-alive is sent at once, and the
                        // runnable then reposts itself every 30000 ms.
                        if (whitelightHandler != null) {
                            whitelightHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    P2PCore.getInstance().sendKeepAlive(contact.getIpContactId(), contact.getPassword());
                                    whitelightHandler.postDelayed(this, 30000);
                                }
                            });
                        }
                    } else {
                        whitelight.setTag(result);
                        showWhiteLight();
                    }
                }
            } else if (intent.getAction().equals("com.selrador.boqicamera.RET_GET_WHITELIGHT_SUPPORT")) {
                int result = intent.getIntExtra("result", -1);
                DebugLog.debug("获取61号命令：" + result);
                // A support value of 3 sets lightSupport to 1. lightState leaves -1 only in the
                // state reply, which also creates whitelight, so the item exists whenever it is
                // made visible here.
                if (result == 3) {
                    lightSupport = 1;
                    if (lightState != -1)
                        whitelight.setVisibility(View.VISIBLE);
                }
            } else if ("com.selrador.boqicamera.RET_P2PPARAM".equals(intent.getAction())) {
                // The ratio is a percentage, and 0 is read as 100. A change is stored on the
                // contact and in FList and passed to the renderer as a fraction: for example, 75
                // becomes 0.75f.
                int cutRatio = intent.getIntExtra("cutRatio", 100);
                if(cutRatio == 0) cutRatio = 100;
                if(curCutRatio != cutRatio){
                    curCutRatio = cutRatio;
                    contact.setCutRatio(cutRatio);
                    FList.getInstance().update(contact);
                    PanoController.getInstance().setCutRatio(curCutRatio / 100.0f);
                }
            }
        }
    };

    /**
     * 设备白光灯状态：1--开，0--关
     */
    int lightState = -1;
    /**
     * 设备是否支持白光灯：1--支持
     */
    int lightSupport;
    private MenuItemView lampItem;
    private MenuItemView whitelight;
    private Handler whitelightHandler;
    /**
     * 防区数据操作
     */
    private int lockState = -1, lockIndex = -1;
    private List<Sensor> sensors = new ArrayList<>();
    private int SwitchPopState = 0;// 0未获取 1成功
    /**
     * 防区弹窗点击监听
     */
    private SwitchPopwindow.OnSwitchListner popwindowListner = new SwitchPopwindow.OnSwitchListner() {

        @Override
        public void onSwitchClick(int postion, Sensor sensor) {
            // Only control sensors react to a tap. Lamp state 1 or 3 sends command 0x03, and state
            // 2 or 4 sends 0x02. The state is then reset to 0 and the row redrawn.
            if (sensor.isControlSensor()) {
                if (sensor.getLampState() == 1 || sensor.getLampState() == 3) {
                    getLampState((byte) 0x03, sensor);
                } else if (sensor.getLampState() == 2 || sensor.getLampState() == 4) {
                    getLampState((byte) 0x02, sensor);
                }
                sensor.setLampState((byte) 0);
                switchPop.updataswitch(postion);
            }
        }
    };
    /**
     * Time in ms of the last back press; a second press within 2000 ms of it closes the screen.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panamo);
        context = PanoramaActivity.this;
        setWindowFlag();

        // The contact extra is required, because initUI and both startup paths read it without a
        // null check.
        contact = (Contact) getIntent().getSerializableExtra("contact");
        connectType = getIntent().getIntExtra("connectType", 0);
        isRequestRecord = getIntent().getBooleanExtra("requestRecord", false);
        // initUI runs on both paths, so the views exist whether or not the stream starts now.
        initUI();
        // Without a usable password only the dialog appears. inputPwdClick later runs the startup
        // steps itself, and it sees that they are still needed because isRegFilter is false.
        if (!contact.isCanMonitor()) {
            PasswordErrorUtils.getInstance().showPasswordError(context, contact, pwdlistener);
        } else {
            // getCurrentAndMaxVolume must come before setDefaultVolume, since openVoice and
            // closeVoice write through audioManager, which is null until then. regFilter comes
            // before getDeviceState so that the replies to those queries are received.
            initPanoSDK();
            getCurrentAndMaxVolume();
            regFilter();
            getDeviceState();
            setDefaultVolume();
            // A stored crop ratio that is non-zero and differs from the current one goes to the
            // renderer: for example, 90 is sent as 0.9f.
            if(curCutRatio != contact.getCutRatio() && contact.getCutRatio() != 0){
                curCutRatio = contact.getCutRatio();
                PanoController.getInstance().setCutRatio(curCutRatio / 100.0f);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks playback as active while this screen is in front; onDestroy sets it back to false.
        P2PConnect.setPlaying(true);
    }

    /**
     * 全局设置window
     */
    private void setWindowFlag() {
        // Lets the screen appear over the lock screen, dismisses the keyguard, turns the display
        // on and keeps it on while the activity is open.
        Window win = getWindow();
        win.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
        );
        win.addFlags(
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );
    }

    /**
     * Binds the views and click listeners. The speak buttons are left out here, because
     * initUIbyDeviceType chooses between tap mode and hold mode for them.
     */
    private void initUI() {
        back_btn = (ImageView) findViewById(R.id.back_btn);
        title = (TextView) findViewById(com.jwsd.libzxing.R.id.title);
        iv_p_video = (ImageView) findViewById(R.id.iv_p_video);
        iv_p_speak = (ImageView) findViewById(R.id.iv_p_speak);
        iv_p_screenshot = (ImageView) findViewById(R.id.iv_p_screenshot);
        iv_p_voice = (ImageView) findViewById(R.id.iv_p_voice);
        header_view = (HeaderView) findViewById(R.id.header_view);

        layout_p2p = (RelativeP2PView) findViewById(R.id.layout_p2p);
        layout_title = (RelativeLayout) findViewById(R.id.layout_title);
        p_control = (LinearLayout) findViewById(R.id.p_control);
        l_control = (LinearLayout) findViewById(R.id.l_control);
        iv_full_screen = (ImageView) findViewById(R.id.iv_full_screen);
        iv_hangup = (ImageView) findViewById(R.id.iv_hangup);
        iv_l_voice = (ImageView) findViewById(R.id.iv_l_voice);
        iv_l_screenshot = (ImageView) findViewById(R.id.iv_l_screenshot);
        iv_defence_state = (ImageView) findViewById(R.id.iv_defence_state);
        iv_l_speak = (ImageView) findViewById(R.id.iv_l_speak);
        iv_l_video = (ImageView) findViewById(R.id.iv_l_video);
        rl_control = (RelativeLayout) findViewById(R.id.rl_control);
        control_list = (MenuRecycleView) findViewById(R.id.control_list);
        iv_auto_cruise = (ImageView) findViewById(R.id.iv_auto_cruise);
        iv_set = (ImageView) findViewById(R.id.iv_set);

        llMobileFlowTip = (MobileFlowTipView) findViewById(R.id.mftv_monitor_mobile_flow_tip);
        // The mobile-data notice is shown only when the device is on a mobile network.
        if (WifiUtils.isMobileConnected(context))
            llMobileFlowTip.show();

        back_btn.setOnClickListener(this);
        iv_p_video.setOnClickListener(this);
        iv_p_screenshot.setOnClickListener(this);
        iv_p_voice.setOnClickListener(this);

        iv_full_screen.setOnClickListener(this);
        iv_hangup.setOnClickListener(this);
        iv_l_voice.setOnClickListener(this);
        iv_l_screenshot.setOnClickListener(this);
        iv_defence_state.setOnClickListener(this);
        iv_l_speak.setOnClickListener(this);
        iv_l_video.setOnClickListener(this);
        iv_auto_cruise.setOnClickListener(this);
        iv_set.setOnClickListener(this);

        header_view.setBlackFore();
        header_view.updateMonitorImage(contact.contactId);

        title.setText(contact.contactName);

        loadErrorView = new MonitorLoadErrorView(context);
        loadErrorView.setRefreshClickListener(refreshClickListener);
        // The error overlay is added before titleView, so the title is drawn above it inside
        // layout_p2p.
        layout_p2p.addView(loadErrorView);
        titleView = new MonitorTitleView(context);
        titleView.setBackClickListener(backClickListener);
        layout_p2p.addView(titleView);
        // showOrHideSetByAddType runs after initUIbyDeviceType, so it has the final say on
        // iv_defence_state visibility.
        initUIbyDeviceType();
        screenOrientation = Configuration.ORIENTATION_PORTRAIT;
        // The listener is only created here; it stays disabled until RET_P2PDISPLAY enables it.
        startListenerOrientation();
        layout_p2p.setScreenShotListener(screenShotListener);
        showOrHideSetByAddType();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
            case R.id.iv_hangup:
                reject();
                break;
            case R.id.iv_set:// 设置
                // The answer to this request arrives as ACK_RET_CHECK_PASSWORD, and its 9997 and
                // 9996 branches act only while this loading dialog is up.
                P2PCore.getInstance().requestSettings(contact.getIpContactId(), contact.getPassword());
                showLoadingDialog();
                break;
            case R.id.iv_full_screen://全屏
                setScreenOritation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case R.id.iv_l_voice:
            case R.id.iv_p_voice:
                setVoiceState();
                break;
            case R.id.iv_l_video:
            case R.id.iv_p_video:
                videoRecord();
                break;
            case R.id.iv_auto_cruise:
                changeUnityAuto(true);
                break;
            case R.id.iv_p_speak:
            case R.id.iv_l_speak:
                if (isSpeak) {
                    noSpeak();
                } else {
                    speak();
                }
                break;
            case R.id.iv_l_screenshot:
            case R.id.iv_p_screenshot:
                // The timestamp bitmap is cached before capturing, so onCaptureSreenShot can stamp
                // it onto a panorama screenshot.
                onPreCapture(1, -1);
                capture(0);
                break;
        }
    }

    private NormalDialog loadDialog;

    private void showLoadingDialog() {
        // A dialog that is already showing is reused. A new one times out after 10 * 1000 = 10000
        // ms and then shows a toast.
        if (loadDialog == null || !loadDialog.isShowing()) {
            loadDialog = new NormalDialog(context);
            loadDialog.showLoadingDialog();
            loadDialog.setTimeOut(10 * 1000);
            loadDialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {
                @Override
                public void onTimeOut() {
                    T.showShort(context, R.string.other_was_checking);
                }
            });
        }
    }

    private void capture(int type) {
        // Type 0 is a user screenshot and type 1 the header thumbnail; the file path comes from
        // Utils.getScreenShotPath for this contact.
        captureScreenUnity(-1, Utils.getScreenShotPath(contact, type));
    }

    private void setDefaultVolume() {
        // The system setting "monitor_voice" decides whether sound starts on or off.
        boolean voiceOpen = SharedPreferencesManager.getInstance().getSystemSet(context, "monitor_voice");
        if (voiceOpen) {
            openVoice();
        } else {
            closeVoice();
        }
    }

    private void setVoiceState() {
        if (isCloseVoice) {
            openVoice();
        } else {
            closeVoice();
        }
    }

    /**
     * 处理不同的设备类型
     */
    private void initUIbyDeviceType() {
        // Non-smart-home contacts show the defence button. Smart-home contacts get a sensor menu
        // item with funType 1 instead and have the button hidden.
        if (!contact.isSmartHomeContatct()) {
            iv_defence_state.setVisibility(View.VISIBLE);
        }else{
            MenuItemView itemOne = new MenuItemView(context);
            itemOne.buildDefualtType(R.drawable.monitor_control_sensor, R.drawable.monitor_control_sensor_p);
            itemOne.setFunType(1);
            itemOne.setShowPosition(1);
            itemOne.setOnClickMenuItemViewListener(itemViewListener);
            list.add(itemOne);
            iv_defence_state.setVisibility(View.GONE);
        }
        // Contact type 5, or open-door support, makes the speak buttons tap toggles that also
        // offer a door item unless addType is 2. Every other contact uses hold-to-talk through
        // speakListner.
        if (contact.contactType == 5 || isSurpportOpenDoor) {
            iv_p_speak.setOnClickListener(this);
            iv_l_speak.setOnClickListener(this);
            if (contact.getAddType() != 2) {
                MenuItemView itemTwo = new MenuItemView(context);
                itemTwo.buildDefualtType(R.drawable.monitor_control_key, R.drawable.monitor_control_key_p);
                itemTwo.setFunType(2);
                itemTwo.setShowPosition(2);
                itemTwo.setOnClickMenuItemViewListener(itemViewListener);
                list.add(itemTwo);
            }
        } else {
            iv_p_speak.setOnTouchListener(speakListner);
            iv_l_speak.setOnTouchListener(speakListner);
        }
        if(contact.is180Panorama())
            iv_auto_cruise.setVisibility(View.VISIBLE);
        else
            iv_auto_cruise.setVisibility(View.GONE);
        // For devices that are not 360 panoramas, the pan selector is hidden when it already
        // exists.
        if (!contact.is360Panorama() && PanDisplayControl != null) {
            PanDisplayControl.dissMiss();
        }
        // Only the items built here are set in bulk; the lamp and white-light items are appended
        // later with addItem as replies arrive.
        control_list.setDatas(list);
    }

    private OrientationEventListener mOrientationEventListener;
    int mOrientation;

    private void startListenerOrientation() {
        mOrientationEventListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Rotation is ignored while talking, so holding the talk button never causes a
                // re-layout.
                if (isSpeak || orientation == ORIENTATION_UNKNOWN)
                    return;
                // getOrientationByRotation turns the sensor degrees into an orientation value.
                // setScreenOritation runs only when that value differs from the last one stored in
                // mOrientation.
                int result = getOrientationByRotation(orientation);
                if(result != mOrientation){
                    mOrientation = result;
                    setScreenOritation(mOrientation);
                }
            }
        };
    }

    private void controlType(MenuItemView menuItemView) {
        switch (menuItemView.getFunType()) {
            case 1://防区状态 与 其他传感器状态
                showSwitchPop(sensors);
                break;
            case 2:// 远程开门
                openDoor();
                break;
            case 0:
                // The preset popup needs a running stream; before the first frame, only a toast is
                // shown.
                if (!isMonitoring) {
                    T.showShort(context, R.string.prepoint_cannottosee);
                } else {
                    showRememberPontPopWindow();
                }
                break;
            case 4://白光灯
                // The tag is flipped and the icon redrawn before the command is sent. If the
                // device reports failure, RET_SET_WHITELIGHT flips the tag back.
                if ((int) menuItemView.getTag() == 1) {
                    menuItemView.setTag(0);
                    showWhiteLight();
                    P2PCore.getInstance().setWhiteLight(contact.getIpContactId(), contact.getPassword(), 0);
                }else{
                    menuItemView.setTag(1);
                    showWhiteLight();
                    P2PCore.getInstance().setWhiteLight(contact.getIpContactId(), contact.getPassword(), 1);
                }
                break;
            case 3://电灯状态
                // setLamp receives 1 when the item reports open and 0 otherwise.
                if (menuItemView.isOpen())
                    P2PCore.getInstance().setLamp(contact.getIpContactId(), contact.getPassword(), 1);
                else
                    P2PCore.getInstance().setLamp(contact.getIpContactId(), contact.getPassword(), 0);
                break;
            default:
                break;
        }
    }


    @Override
    public PanoParentRelativelayout initParent() {
        // The parent is kept in a field as well, because changePanFunctionControl later links
        // PanFunction to it.
        parent = (PanoParentRelativelayout) findViewById(R.id.rl_parent);
        return parent;
    }

    private void showRememberPontPopWindow() {
        // A new popup is built only when none is showing, and it receives the current
        // PrePointInfo.
        if (prepointPop == null || !prepointPop.isShowing()) {
            prepointPop = new RememberPontPopWindow(context, contact, PrePointInfo);
            prepointPop.setOnPopwindowListner(listner);
            prepointPop.showAtLocation(pView, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public ViewGroup initRelativeLayout() {
        return layout_p2p;
    }

    @Override
    public void callDevice() {
        // The monitored id and connection state 1 are recorded here and reset to "" and 0 in
        // onDestroy. The refresh button, the single retry in showError and a newly entered
        // password also come through here.
        SettingListener.setMonitorID(contact.contactId);

        P2PConnect.setCurrent_state(1);
        // The prefix is the account number followed by a colon.
        String prefix = NpcCommon.mThreeNum + ":";

        P2PCore.getInstance().connectDevice(NpcCommon.mThreeNum, contact.getPassword(), true, 1, contact.getIpContactId(), contact.getIpMark(), prefix, 2, contact.contactId, contact.subType, contact.videow, contact.videoh, contact.fishPos);

    }

    private Handler CopyImageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Runs when DrawTextImageTask reports MSG_SAVED. It shows the first path from
            // getScreenShotImagePath, posts the success toast and turns off the drawing cache that
            // onPreCapture enabled.
            if (msg.what == DrawTextImageTask.MSG_SAVED) {
                String imgPath = Utils.getScreenShotImagePath(contact.contactId, 1).get(0);
                layout_p2p.showScreenShotImageView(imgPath, screenOrientation, 1);
                T.showShort(context, getResources().getString(R.string.capture_success) + AppConfig.Relese.SCREENSHORT);
                if (TimeTextView != null)
                    TimeTextView.setDrawingCacheEnabled(false);
            }
            // Returning false lets the Handler's own handleMessage run after this callback, as the
            // Handler.Callback contract defines.
            return false;
        }
    });

    @Override
    public void onCaptureSreenShot(boolean isSuccessful, String path) {
        if (isSuccessful) {
            // Panorama screenshots get the time text stamped on by DrawTextImageTask; the task
            // works on the path from getScreenShotImagePath, not on the path argument. Other
            // devices show the captured path directly and copy it to the gallery.
            if (contact != null && contact.isPanorama()) {
                String textpath = Utils.getScreenShotImagePath(contact.contactId, 1).get(0);
                new DrawTextImageTask(CopyImageHandler, TextViewCatch).execute(textpath);
            } else {
                layout_p2p.showScreenShotImageView(path, screenOrientation, 1);
                T.showShort(context, getResources().getString(R.string.capture_success) + AppConfig.Relese.SCREENSHORT);
                Utils.saveImgToGallery(path);
            }
        } else {
            T.showShort(context, R.string.capture_failed);
        }
    }

    @Override
    public int getSubType() {
        // Without a contact, the 180-degree panorama subtype is reported.
        return contact == null ? ByteUtils.SUBTYPE_PANORAMA_180 : contact.getSubType();
    }

    @Override
    public void captureHeader() {
        capture(1);
    }

    @Override
    public void onParentClick(View view) {
        DebugLog.log("onParentClick:" + String.valueOf(view.getClass()));
        // A tap on a panorama view hides the pan selector and stops auto cruise on 180-degree
        // devices; every tap then toggles the landscape overlays.
        if (contact != null && contact.isPanorama()) {
            if (PanDisplayControl != null)
                PanDisplayControl.hindControl();
            if(contact != null  && contact.is180Panorama()){
                changeUnityAuto(false);
            }
        }
        changeControl();
    }

    private Bitmap TextViewCatch;

    @Override
    public void onPreCapture(int type, int state) {
        // Only panorama contacts have TimeTextView. Its drawing cache stays enabled until
        // CopyImageHandler turns it off after the image is saved.
        if (TimeTextView != null) {
            TimeTextView.setDrawingCacheEnabled(true);
            TextViewCatch = TimeTextView.getDrawingCache();
        }
    }

    @Override
    public int getPageCode() {
        return 100000;
    }

    private void regFilter() {
        IntentFilter it = new IntentFilter();
        it.addAction("com.selrador.boqicamera.P2P_ACCEPT");
        it.addAction("com.selrador.boqicamera.P2P_READY");
        it.addAction("com.selrador.boqicamera.P2P_REJECT");
        it.addAction("com.selrador.boqicamera.RET_P2PDISPLAY");
        it.addAction("com.selrador.boqicamera.P2P_MONITOR_NUMBER_CHANGE");

        it.addAction("com.selrador.boqicamera.RET_GET_REMOTE_DEFENCE");
        it.addAction("com.selrador.boqicamera.RET_SET_REMOTE_DEFENCE");
        it.addAction("com.selrador.boqicamera.ACK_GET_REMOTE_DEFENCE");

        it.addAction("com.selrador.boqicamera.RET_GET_SENSOR_WORKMODE");
        it.addAction("com.selrador.boqicamera.GET_LAMP_STATUS");
        it.addAction("com.selrador.boqicamera.RET_TF_VIDEO_STATE");
        it.addAction("com.selrador.boqicamera.MONITOR_NEWDEVICEALARMING");
        it.addAction("com.selrador.boqicamera.DELETE_BINDALARM_ID");
        it.addAction("com.selrador.boqicamera.ACK_RET_CHECK_PASSWORD");
        it.addAction("com.selrador.boqicamera.RET_GET_SD_CARD_FORMAT");
        it.addAction("com.selrador.boqicamera.RET_SET_WHITELIGHT");
        it.addAction("com.selrador.boqicamera.RET_GET_WHITELIGHT_STATE");
        it.addAction("com.selrador.boqicamera.RET_GET_WHITELIGHT_SUPPORT");
        it.addAction("com.selrador.boqicamera.RET_P2PPARAM");
        // isRegFilter lets onDestroy unregister exactly once, and it tells inputPwdClick that
        // startup has already run.
        registerReceiver(br, it);
        isRegFilter = true;
    }

    private void openDoor() {
        // lockState -1, its initial value, or 0 opens the wired confirmation, and 1 opens the
        // wireless popup; any other value does nothing.
        if (lockState == -1 || lockState == 0) {// 有线门锁
            wiredLock();
        } else if (lockState == 1) {
            wirelessLock();
        }
    }

    private void wirelessLock() {

        lockPop = new LockPopWindow(context, null, Utils.dip2px(context, LOCKHEIGHT), lockState, contact.contactId);
        lockPop.setOnLockListener(new LockPopWindow.OnLockListener() {
            @Override
            public void dealLockClick(ImageView imageView, int viewId) {
                // lockIndex is kept in a field because the confirm button reads it again after
                // this callback returns.
                lockIndex = viewId;
                final ConfirmOrCancelDialog dialog = new ConfirmOrCancelDialog(context);
                // Custom lock names are stored in the preferences group "lock" + contactId, keyed
                // by the index as text; the long-press rename writes them under the same key.
                String custom = SharedPreferencesManager.getInstance().getData(context, "lock" + contact.contactId, lockIndex + "");
                // The number shown for an index below 1 is raised by one, so index 0 reads as lock
                // 1, while index 2 stays 2.
                int index = lockIndex < 1 ? lockIndex + 1 : lockIndex;
                if (!TextUtils.isEmpty(custom)) {
                    dialog.setTitle(getString(R.string.is_open_lock) + custom);
                } else {
                    dialog.setTitle(getString(R.string.is_open_lock) + getString(R.string.lock) + index);
                }
                dialog.setTextNo(getString(R.string.cancel));
                dialog.setTextYes(getString(R.string.confirm));
                dialog.setOnYesClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Index 1 sends setLock with 2 and index 2 sends it with 1; any other
                        // index only closes the dialog.
                        switch (lockIndex) {
                            case 1:
                                P2PCore.getInstance().setLock(contact.getIpContactId(), contact.getPassword(), 0, 2, new int[]{-15, 1000, -15});
                                break;
                            case 2:
                                P2PCore.getInstance().setLock(contact.getIpContactId(), contact.getPassword(), 0, 1, new int[]{-15, 1000, -15});
                                break;
                        }
                        dialog.dismiss();
                    }
                });
                dialog.setOnNoClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }

            @Override
            public void dealLongLockClick(final TextView textView, final int position) {
                final InputPasswordDialog dInput = new InputPasswordDialog(context);
                dInput.setType(0);
                dInput.show();
                dInput.settingDialog(getString(R.string.custom_lock_name), "", getString(R.string.hint_input_lock_name), 100, context.getString(R.string.confirm), context.getString(R.string.cancel), InputType.TYPE_TEXT_VARIATION_PASSWORD);
                dInput.setInputPasswordClickListener(new InputPasswordDialog.InputPasswordClickListener() {

                    @Override
                    public void onOkClick(String type, String name) {
                        // Names must have 1 to 10 characters. An 11-character name, for example,
                        // only shows an error toast and leaves the dialog open.
                        if (TextUtils.isEmpty(name)) {
                            T.showShort(context, R.string.not_empty);
                        } else if (name.length() > 10) {
                            T.showShort(context, getString(R.string.hint_input_error));
                        } else {
                            textView.setText(name);
                            SharedPreferencesManager.getInstance().putData(context, "lock" + contact.contactId, position + "", name);
                            T.showShort(context, R.string.set_wifi_success);
                            dInput.dismiss();
                        }
                    }

                    @Override
                    public void onCancelClick() {
                        dInput.dismiss();
                    }
                });
            }
        });

        lockPop.showAtLocation(pView, Gravity.BOTTOM, 0, 0);
    }

    private LockPopWindow lockPop;

    private void wiredLock() {
        final ConfirmOrCancelDialog dialog = new ConfirmOrCancelDialog(context);
        dialog.setTitle(R.string.confirm_open_door);
        dialog.setTextYes(context.getResources().getString(R.string.confirm));
        dialog.setTextNo(context.getResources().getString(R.string.cancel));
        dialog.setOnNoClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnYesClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirming sends both the text command and unlockDoor to the device.
                P2PCore.getInstance().sendCommand(contact.getIpContactId(), contact.getPassword(), "IPC1anerfa:unlock");
                P2PCore.getInstance().unlockDoor(contact.getIpContactId(), contact.getPassword());
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 显示防区测试popwindow
     *
     * @param list 传口防区开关集合
     */
    private void showSwitchPop(List<Sensor> list) {
        // A new popup is built on each open over the shared sensors list, and SwitchPopState tells
        // it whether the data has loaded.
        switchPop = new SwitchPopwindow(context, Utils.dip2px(context, SwitchH), list);
        switchPop.setOnSwitchListner(popwindowListner);
        switchPop.showAtLocation(pView, Gravity.BOTTOM, 0, 0);
        switchPop.getSensored(SwitchPopState);
    }

    /**
     * psbyte1 个数+psbyte2 str+ psbyte3 bItem +...+ psbyte1 个数+psbyte2 str+ psbyte3 bItem
     */
    private void paserSensorData(byte[] data, byte psbyte1, int psbyte2str, byte psbyte3, int psbyte4str) {
        byte[] data21 = new byte[21];
        // Each sensor record is 49 bytes when byte 3 is 1 and 24 bytes otherwise.
        int recordLength = data[3] == 1 ? 49 : 24;
        // Data is rejected when the first block length is negative, when the first block (count ×
        // 21 plus the 14-byte header) overruns the data, or when header, first block and records
        // together do. For example, counts 2 and 3 with a first-block length of 42 and 24-byte
        // records need 56 and 42 + 14 + 72 = 128 bytes. The long cast keeps that sum from
        // overflowing, and a negative count makes its loop run zero times.
        if (psbyte2str < 0 || psbyte1 * 21 + 14 > data.length || (long) psbyte2str + 14 + psbyte3 * recordLength > data.length) {
            return;
        }
        Sensor sensor;
        for (int i = 0; i < psbyte1; i++) {
            System.arraycopy(data, 14 + i * data21.length, data21, 0, data21.length);
            sensor = new Sensor(0, data21, data21[0]);
        }
        if (data[3] == 0) {
            byte[] data24 = new byte[24];
            Sensor sensorbean;
            for (int i = 0; i < psbyte3; i++) {
                System.arraycopy(data, 14 + psbyte2str + i * data24.length, data24, 0, data24.length);
                sensorbean = new Sensor(0, data24, data24[0]);
                // Only control sensors whose first four bytes are not already in sensors are
                // added, so repeated replies do not create duplicates.
                Sensor exitSensor = getSensorByData(sensorbean.getSensorData(), 0);
                if (sensorbean.isControlSensor() && exitSensor == null) {
                    sensors.add(sensorbean);
                }
            }
        } else if (data[3] == 1) {
            byte[] data49 = new byte[49];
            byte[] data24 = new byte[24];
            Sensor sensorbean;
            for (int i = 0; i < psbyte3; i++) {
                System.arraycopy(data, 14 + psbyte2str + i * data49.length, data49, 0, data49.length);
                // From a 49-byte record, only the first 24 bytes are used to build the Sensor.
                System.arraycopy(data49, 0, data24, 0, data24.length);
                sensorbean = new Sensor(0, data24, data24[0]);
                Sensor exitSensor = getSensorByData(sensorbean.getSensorData(), 0);
                if (sensorbean.isControlSensor() && exitSensor == null) {
                    sensors.add(sensorbean);
                }
            }
        }

    }

    private void getLampState(byte command) {
        // Sends the command for every stored control sensor; the single-sensor overload checks
        // again, so calls from the switch popup are filtered the same way.
        for (Sensor sensor : sensors) {
            if (sensor.isControlSensor()) {
                getLampState(command, sensor);
            }
        }
    }

    private void getLampState(byte command, Sensor sensor) {
        if (sensor.isControlSensor()) {
            FisheyeSetHandler.getInstance().sGetLampStatu(contact.getIpContactId(), contact.getPassword(), command, sensor.getSensorData());
        }
    }

    /**
     * 根据传感器信息 来确定传感器
     **/
    private Sensor getSensorByData(byte[] bs, int off) {
        // The key is four bytes of bs starting at off, compared with the first four bytes of each
        // stored sensor. The first match is returned, and null when there is no match or the list
        // is empty.
        byte[] key = new byte[4];
        byte[] sensorKey = new byte[4];
        System.arraycopy(bs, off, key, 0, key.length);
        for (Sensor sensor : sensors) {
            System.arraycopy(sensor.getSensorData(), 0, sensorKey, 0, sensorKey.length);
            if (Arrays.equals(sensorKey, key)) {
                return sensor;
            }
        }
        return null;
    }

    private int getSensorPosition(Sensor sensor) {
        // indexOf matches with equals and returns -1 when the sensor is absent.
        return sensors.indexOf(sensor);
    }

    private void showWhiteLight() {
        // Tag 0 puts the off icon first and any other value puts the on icon first. The tag must
        // already hold an Integer, because the cast unboxes it.
        if ((int) whitelight.getTag() == 0) {
            whitelight.buildDefualtType(R.drawable.white_light_off_hand, R.drawable.white_light_on_hand);
        } else {
            whitelight.buildDefualtType(R.drawable.white_light_on_hand, R.drawable.white_light_off_hand);
        }
    }

    @Override
    public void onHomePressed() {
        // The stream is torn down before the base class handles the Home press.
        reject();
        super.onHomePressed();
    }

    /**
     * 取消监听
     */
    private void reject() {
        // The guard matters because the hang-up dialog's confirm button and its dismiss listener
        // both call here. Recording is stopped first, while the connection is still open, and then
        // the link is dropped and the screen closed.
        if (!isReject) {
            isReject = true;
            if (isRecording) {
                stopMonitorReocding();
            }
            P2PCore.getInstance().disconnect();
            finish();
        }
    }

    @Override
    public void onDestroy() {
        PasswordErrorUtils.getInstance().dismissAllDialog();// 不为空时主动关闭
        // currentVolume is the level read at start, raised to 1 if openVoice found it at 0.
        if (audioManager != null)// 为空时没有播放，无需关闭
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
        if (isRegFilter) {
            unregisterReceiver(br);
            isRegFilter = false;
        }
        P2PConnect.setPlaying(false);
        SettingListener.setMonitorID("");
        P2PConnect.setCurrent_state(0);
        // Cancelling the timer also drops any pending auto-hide task.
        timer.cancel();
        // The listener is always created in initUI, so it exists here even if it was never
        // enabled.
        mOrientationEventListener.disable();

        super.onDestroy();
    }

    /***********************************
     * 视频接口处理
     *******************************************/

    @Override
    protected void onVideoPTS(final long ts) {
        if (TimeTextView != null) {
            // The callback can arrive off the UI thread, so the timestamp is posted there before
            // the TextView is touched.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TimeTextView.setTime(ts);
                }
            });

        }
    }

    @Override
    protected void onAvBytesPerSec(int bps) {
        if (titleView != null) {
            titleView.setBitRate(bps);
        }
    }

    /**
     * 语音点击
     */

    private View.OnTouchListener speakListner = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Down starts talking and up or cancel stops it. The event is consumed so the button
            // behaves as hold-to-talk.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    speak();
                    return true;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    noSpeak();
                    return true;
            }
            return false;
        }
    };

    private void openAudio() {
        P2PCore.getInstance().openAudioChannel(1, 1);
    }

    private SpeakVoiceState speakVoiceState;

    private void speak() {
        StatTracker.startEvent(context, "intercom", "Intercom horizontal screen");
        iv_p_speak.setImageResource(R.drawable.portrait_speak_p);
        iv_l_speak.setImageResource(R.drawable.ic_send_audio_p);
        // Unmuting the outgoing audio starts talking. isSpeak also freezes orientation changes
        // until noSpeak.
        setMute(false);
        isSpeak = true;
        // The talk indicator is built once, with the orientation at first use, and is only shown
        // or hidden afterwards.
        if (speakVoiceState == null) {
            speakVoiceState = new SpeakVoiceState(context, screenOrientation);
            layout_p2p.addView(speakVoiceState);
        } else {
            speakVoiceState.setVisibility(View.VISIBLE);
        }
        if (PanDisplayControl != null)
            PanDisplayControl.hindControl();
    }

    private void noSpeak() {
        StatTracker.endEvent(context, "intercom", "Intercom horizontal screen");
        iv_p_speak.setImageResource(R.drawable.portrait_speak);
        iv_l_speak.setImageResource(R.drawable.ic_send_audio);
        setMute(true);
        isSpeak = false;
        if (speakVoiceState != null)
            speakVoiceState.setVisibility(View.GONE);
    }

    private AudioManager audioManager;

    private void getCurrentAndMaxVolume() {
        if (audioManager == null)
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The music-stream level is read once at start and restored in onDestroy; maxVolume is
        // read alongside it.
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    private void openVoice() {
        isCloseVoice = false;

        iv_p_voice.setImageResource(R.drawable.selector_half_screen_voice_open);
        iv_l_voice.setImageResource(R.drawable.m_voice_on);
        if (PanFunction != null) {
            PanFunction.setItemImage(1, new int[]{R.drawable.monitor_l_pan_voice, R.drawable.monitor_l_pan_voice_p});
        }
        // A start level of 0 is raised to 1 so that turning sound on is audible: for example, a
        // phone at 0 goes to 1.
        if (currentVolume == 0)
            currentVolume = 1;
        if (audioManager != null)
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
    }

    private void closeVoice() {
        isCloseVoice = true;
        iv_p_voice.setImageResource(R.drawable.selector_half_screen_voice_close);
        iv_l_voice.setImageResource(R.drawable.m_voice_off);
        if (PanFunction != null)
            PanFunction.setItemImage(1, new int[]{R.drawable.monitor_l_pan_voiceoff, R.drawable.monitor_l_pan_voiceoff_p});
        if (audioManager != null)
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
    }

    /**
     * One Timer is used for the screen's lifetime and cancelled in onDestroy.
     */
    Timer timer = new Timer();
    MyTimerTask timerTask;

    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            // TimerTask runs on the timer's own thread, so the view work is posted to the UI
            // thread. It hides the overlays only if they are still shown in landscape, so rotating
            // or hiding them within the 5 s makes it do nothing.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE && isShowControl)
                        changeControl();
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // For example, a press at 10000 ms shows the hint; a second press at 11500 ms is 1500
            // ms later, within 2000 ms, so the screen closes.
            if ((System.currentTimeMillis() - this.exitTime) > 2000) {
                T.showShort(context, R.string.press_again_monitor);
                this.exitTime = System.currentTimeMillis();
            } else {
                reject();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 监听回调
     */

    private MonitorPanView.onMonitorPanClickListner ItemPanDisplay = new MonitorPanView.onMonitorPanClickListner() {
        public void onItemPress(View view, int position, boolean focus) {
        }

        public void onItemClick(View view, int position, int positionInner) {
            // Item clicks choose the render mode, and control clicks open or close the selector
            // panel itself.
            changePanMode(position, positionInner);
        }

        @Override
        public void onControlClick(ViewGroup viewGroup, View view) {
            if (viewGroup instanceof MonitorPanImConView)
                ((MonitorPanImConView) viewGroup).changeControl();
        }
    };
    private MonitorPanView.onMonitorPanClickListner ItemPanClick = new MonitorPanView.onMonitorPanClickListner() {
        public void onItemPress(View view, int position, boolean focus) {
            // Pressing the talk item starts talking and releasing it stops.
            if (focus)
                speak();
            else
                noSpeak();
        }

        public void onItemClick(View view, int position, int positionInner) {

            // Position 0 records, 1 toggles sound, 2 takes a screenshot, and 4 starts auto cruise
            // only when positionInner is not 0; other positions are ignored.
            switch (position) {
                case 0:
                    videoRecord();
                    break;
                case 1:
                    StatTracker.recordEvent(context, "setVoiceState", "Sets mute state vertical screen");
                    setVoiceState();
                    break;
                case 2:
                    onPreCapture(1, -1);
                    capture(0);
                    break;
                case 4:
                    if (positionInner != 0) {
                        changeUnityAuto(true);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onControlClick(ViewGroup viewGroup, View view) {
        }
    };

    private void changeControl() {
        // Overlays are toggled only in landscape; a tap in portrait does nothing.
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT)
            return;
        if (isShowControl) {
            Animation topAnim = AnimationUtils.loadAnimation(this, R.anim.monitor_top_out);
            // Only the top animation carries the listener, so isShowControl flips once per toggle.
            // Panoramas animate the title alone because their rl_control is hidden in landscape.
            topAnim.setAnimationListener(animationListener);
            Animation bottonAnim = AnimationUtils.loadAnimation(this, R.anim.monitor_buttom_out);
            if(contact.isPanorama()){
                titleView.startAnimation(topAnim);
            }else{
                rl_control.startAnimation(bottonAnim);
                titleView.startAnimation(topAnim);
            }
        } else {
            // The title is made visible before the slide-in animation so that it is drawn during
            // it.
            titleView.setVisibility(View.VISIBLE);
            Animation topAnim = AnimationUtils.loadAnimation(this, R.anim.monitor_top_in);
            topAnim.setAnimationListener(animationListener);
            Animation bottonAnim = AnimationUtils.loadAnimation(this, R.anim.monitor_buttom_in);
            if(contact.isPanorama()){
                titleView.startAnimation(topAnim);
            }else{
                titleView.startAnimation(topAnim);
                rl_control.startAnimation(bottonAnim);
            }
            // Showing the overlays arms a 5-second auto-hide.
            startTimer();
        }
    }

    private void startTimer() {
        if (timerTask != null) {
            // Any earlier task is cancelled so that only the latest hide stays pending. A
            // cancelled TimerTask cannot be scheduled again, so a new one is made each time.
            timerTask.cancel();
        }
        timerTask = new MyTimerTask();
        timer.schedule(timerTask, 5000);
    }


    MonitorTitleView.backClickListener backClickListener = new MonitorTitleView.backClickListener() {
        @Override
        public void onback(){
            // The title's back arrow returns to portrait instead of leaving.
            setScreenOritation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    };


    private void showOrHideSetByAddType() {
        // addType 2 hides settings and defence. Every other type shows both, even where
        // initUIbyDeviceType hid the defence button.
        if (contact.getAddType() == 2) {
            iv_set.setVisibility(View.GONE);
            iv_defence_state.setVisibility(View.GONE);
        } else {
            iv_set.setVisibility(View.VISIBLE);
            iv_defence_state.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 检查 密码错误提示框
     */
    PasswordErrorUtils.ClickListener pwdlistener = new PasswordErrorUtils.ClickListener() {
        @Override
        public void knowClick() {

            // Acknowledging the password error closes the screen.
            finish();
        }

        @Override
        public void cancleClick() {
        }

        @Override
        public void inputPwdClick(InputPasswordDialog dialog, String contactId, String newPwd) {
            // An invalid password leaves the dialog open with a toast from isValidPwd.
            if (!isValidPwd(newPwd))
                return;
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            // The plain password goes to userPassword and the encrypted one to contactPassword.
            // The modify time is in whole seconds, so 5500 ms gives "5".
            String contactPassword = P2PCore.getInstance().encryptPassword(newPwd);
            contact.userPassword = newPwd;
            contact.contactPassword = contactPassword;
            contact.defenceState = 2;
            contact.setModifyTime(System.currentTimeMillis() / 1000 + "");
            // The change is saved and synced only for contacts already held in FList.
            if (FList.getInstance().isContact(contact.contactId) != null) {
                FList.getInstance().update(contact);
                NetDeviceOptioner.getInstance().modifyDevice(contact);
            }
            // A registered receiver means startup already ran, so only the call is repeated.
            if (isRegFilter) {
                callDevice();
            } else {
                // opened without a usable password: the renderer (which calls the device once
                // ready), the sound and the replies start now
                initPanoSDK();
                getCurrentAndMaxVolume();
                regFilter();
                setDefaultVolume();
            }
            // Both paths reach here with the receiver registered, so the replies to these queries
            // are received.
            getDeviceState();
            loadErrorView.setLoading();
            if (dialog != null)
                dialog.dismiss();
        }
    };

    /**
     * 删除记忆点dialog
     */
    public void deletedPrepoint(int count, final int closepre) {
        // Confirming shows the loading dialog and sends setPrePoints with operation 3 for
        // closepre.
        NormalDialog dialog = new NormalDialog(context, context.getResources().getString(R.string.delete), context.getResources()
                .getString(R.string.sure_to_delete), context.getResources().getString(R.string.delete), context.getResources().getString(R.string.cancel));
        dialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {
            @Override
            public void onClick() {
                showLoadingDialog();
                Utils.setPrePoints(contact.getIpContactId(), contact.getPassword(), 3, closepre);
            }
        });
        dialog.showDialog();
    }

    private boolean isValidPwd(String pwd) {
        // A password that is blank after trimming fails, as does one longer than 30 characters;
        // the length is counted before trimming. For example, "  " fails, 31 characters fail, and
        // "1234" passes.
        if (TextUtils.isEmpty(pwd.trim())) {
            T.showShort(context, R.string.input_device_pwd);
        } else if (pwd.length() > 30) {
            T.showShort(context, R.string.device_password_invalid);
        } else {
            return true;
        }
        return false;
    }

    private MonitorLoadErrorView loadErrorView;

    MonitorLoadErrorView.refreshClickListener refreshClickListener = new MonitorLoadErrorView.refreshClickListener() {
        @Override
        public void onRefresh() {
            // Retrying calls the device again and switches the overlay to its loading state.
            callDevice();
            loadErrorView.setLoading();
            loadErrorView.setVisibility(View.VISIBLE);
        }
    };

    public void showSingleHangupDialog() {
        // At most one dialog is shown at a time. Both its confirm button and any dismissal end in
        // reject(), so every way of closing it leaves the screen.
        if (confirmDialog == null || !confirmDialog.isShowing()) {
            confirmDialog = new ConfirmDialog(context);
            confirmDialog.setTitle(getResources().getString(R.string.device_wait_network));
            confirmDialog.setOnComfirmClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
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

    ConfirmDialog confirmDialog;

    public void showError(String errorStr, int code) {
        // Before the first frame, the first failure that is not code 9 only sets connectSenconde
        // and calls again. For example, code 3 retries once, and a second code 3 shows the error.
        // Code 0 shows errorStr for addType 0 and the permissions text for other types, then opens
        // the password dialog.
        if (connectSenconde || code == 9) {
            if (loadErrorView != null) {
                if (code == 0) {
                    if (contact.getAddType() == 0) {
                        loadErrorView.setError(errorStr);
                    } else {
                        loadErrorView.setError(getResources().getString(R.string.insufficient_permissions));
                    }
                } else {
                    loadErrorView.setError(errorStr);
                }
            }

            if (code == 0) {// 用户名，密码错误
                PasswordErrorUtils.getInstance().showPasswordError(context, contact, pwdlistener);
            }

        } else {
            connectSenconde = true;
            callDevice();
        }
    }

    private void videoRecord() {
        // Recording needs a running stream and is ignored on a fast double tap.
        if (!isMonitoring || Utils.isFastDoubleClick())
            return;
        if (isRecording) {
            stopMonitorReocding();
        } else {
            startMonitorRecoding(contact);
        }
    }

    private void delayStartRecord() {
        // new Handler() binds to the looper of the calling thread, which here is the main thread
        // that delivers broadcasts. The 500 ms wait comes after READY.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                startMonitorRecoding(contact);
                isRequestRecord = false;
            }
        }, 500);
    }

    String pathName = "";

    public void startMonitorRecoding(Contact contact) {

        try {
            // When no recording path can be built, a 2000 ms toast is shown and nothing starts.
            pathName = Utils.getVideoRecodeName(NpcCommon.mThreeNum, contact);
        } catch (NoSuchFieldException e) {
            T.show(context, R.string.sd_no_exist, 2000);
            e.printStackTrace();
            return;
        } catch (NullPointerException e) {
            T.show(context, R.string.sd_no_exist, 2000);
            e.printStackTrace();
            return;
        }

        // Icons, the pan item and the status view switch to recording only when startRecord
        // returns true; otherwise a toast shows the code string.
        if (P2PCore.getInstance().startRecord(pathName)) {
            isRecording = true;
            iv_p_video.setImageResource(R.drawable.bg_button_localrecode_on);
            iv_l_video.setImageResource(R.drawable.bg_button_localrecode_on_h);
            if (PanFunction != null) {
                PanFunction.setItemImage(0, new int[]{R.drawable.playback_recoding, R.drawable.playback_recoding_p});
            }
            ShowRecordStateView(screenOrientation, 2);
            T.showShort(context, R.string.recoder_start);
        } else {
            T.showLong(context, "30403002");
        }
    }

    public void stopMonitorReocding() {
        // The flag is cleared before stopping. stopRecord returning 0 shows an error; any other
        // value shows the save folder, built from LOCALVIDEO_PATH, the account number and the
        // contact id. The icons reset in both cases.
        isRecording = false;
        if (P2PCore.getInstance().stopRecord() == 0) {
            T.showLong(context, R.string.recoder_error);
        } else {
            String strDisk = AppConfig.Relese.LOCALVIDEO_PATH + File.separator + NpcCommon.mThreeNum + File.separator + contact.contactId;
            T.showLong(context, getResources().getString(R.string.recoder_stop) + strDisk);
        }
        iv_p_video.setImageResource(R.drawable.bg_button_localrecode);
        iv_l_video.setImageResource(R.drawable.bg_button_localrecord_h);
        if (PanFunction != null) {
            PanFunction.setItemImage(0, new int[]{R.drawable.playback_recod, R.drawable.playback_recod_p});
        }
        DismissRecordStateView();
    }

    RelativeP2PView.ScreenShotListener screenShotListener = new RelativeP2PView.ScreenShotListener() {
        @Override
        public void onClickScreenShot(String path) {
            File file = new File(path);
            // Tapping a thumbnail opens the viewer only for a file that still exists.
            // isShowScreenShot stays true until the dialog is dismissed.
            if (file.exists()) {
                LocalRec screenShot = LocalRecUtils.getInfo(file, LocalRec.Type.TypeImage);
                isShowScreenShot = true;
                screenShotDialog = new ScreenShotDialog(context, screenShot);
                screenShotDialog.showDialog();
                screenShotDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isShowScreenShot = false;
                    }
                });
            }
        }
    };

    private VideoStatusView vRecordStatus;

    private void ShowRecordStateView(int screenStatus, int recorderstatus) {
        // The status view is built once, with the orientation and status at first use; later calls
        // only update its state.
        if (vRecordStatus == null) {
            vRecordStatus = new VideoStatusView(context, screenStatus, recorderstatus);
            layout_p2p.addView(vRecordStatus);
        } else {
            vRecordStatus.setState(recorderstatus);
        }
        vRecordStatus.setVisibility(View.VISIBLE);
        vRecordStatus.startLoading();
    }

    private void DismissRecordStateView() {
        if (vRecordStatus != null) {
            vRecordStatus.setVisibility(View.GONE);
        }
    }

    private void getDeviceState() {
        // Device info, defence state, settings and sensor data are requested here. The sensor
        // reply, RET_GET_SENSOR_WORKMODE, fills the sensors list.
        P2PCore.getInstance().getDeviceInfo(contact.getIpContactId(), contact.getPassword());
        P2PCore.getInstance().getRemoteDefence(contact.getIpContactId(), contact.getPassword());
        P2PCore.getInstance().requestSettings(contact.getIpContactId(), contact.getPassword());
        // 获取防区数据
        FisheyeSetHandler.getInstance().sGetSenSorWorkMode(contact.getContactId(), contact.getPassword());

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        DebugLog.log("onConfigurationChanged:" + String.valueOf(screenOrientation));
        super.onConfigurationChanged(newConfig);
        // The new orientation is stored before the re-layout, because changeUIByOrientation and
        // changeControl both read it.
        screenOrientation = newConfig.orientation;
        changeUIByOrientation();
    }

    private void changeUIByOrientation() {
        RelativeLayout.LayoutParams rl_params = (RelativeLayout.LayoutParams) rl_control.getLayoutParams();
        // Portrait shows the title bar and portrait controls and hides the landscape bar and the
        // pan function view. In landscape, panoramas hide rl_control and show the pan function
        // view instead.
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            layout_title.setVisibility(View.VISIBLE);
            p_control.setVisibility(View.VISIBLE);
            iv_full_screen.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            rl_control.setVisibility(View.VISIBLE);
            l_control.setVisibility(View.GONE);
            iv_hangup.setVisibility(View.GONE);
            titleView.screenType(1);
            changePanFunctionControl(false);
            rl_control.setVisibility(View.VISIBLE);
        } else {
            layout_title.setVisibility(View.GONE);
            p_control.setVisibility(View.GONE);
            iv_full_screen.setVisibility(View.GONE);
            l_control.setVisibility(View.VISIBLE);
            iv_hangup.setVisibility(View.VISIBLE);
            titleView.screenType(0);
            if(contact.isPanorama()){
                rl_control.setVisibility(View.GONE);
                changePanFunctionControl(true);
            }else{
                rl_control.setVisibility(View.VISIBLE);
            }
        }
        rl_control.setLayoutParams(rl_params);
    }

    Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // At the end of the animation the flag flips and the final visibility is set;
            // panoramas only change the title.
            if (isShowControl) {
                isShowControl = false;
                if(contact.isPanorama()){
                    titleView.setVisibility(View.GONE);
                }else{
                    rl_control.setVisibility(View.GONE);
                    titleView.setVisibility(View.GONE);
                }
            } else {
                isShowControl = true;
                if(contact.isPanorama()){
                    titleView.setVisibility(View.VISIBLE);
                }else{
                    rl_control.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    private void initDisplay() {
        if (contact != null && contact.isPanorama()) { //全景设备显示pan选择控件
            // Any earlier selector is removed by tag, so repeated display events leave exactly
            // one. The new one starts hidden.
            View controlPanView = layout_p2p.findViewWithTag("PanDisplayControl");
            if (controlPanView != null)
                layout_p2p.removeView(controlPanView);
            PanDisplayControl = new MonitorPanImConView(context, contact);
            PanDisplayControl.setTag("PanDisplayControl");
            PanDisplayControl.setOnMonitorPanClickListner(ItemPanDisplay);
            layout_p2p.addView(PanDisplayControl);
            PanDisplayControl.dissMiss();
            if(contact.is180Panorama())
                iv_auto_cruise.setVisibility(View.VISIBLE);
            else
                iv_auto_cruise.setVisibility(View.GONE);
        } else {
            Log.e("initDisplay", "mContact==null or mContact is not Panorama");
        }
    }

    private void showDisplay() {
        if (contact != null && contact.isPanorama()) { //全景设备显示pan选择控件
            if (PanDisplayControl != null)
                PanDisplayControl.show();
        }
    }

    private void DismissDisplay() {
        if (contact != null && contact.isPanorama()) {
            if (PanDisplayControl != null && layout_p2p != null) {
                PanDisplayControl.dissMiss();

                layout_p2p.removeView(PanDisplayControl);
            }
        }
    }

    private MonitorPanImConView PanDisplayControl;

    // 显示图形切换
    private void changePanMode(int type, int positionInner) {
        // Only positionInner 0 changes the mode. Types 0 to 4 map to their modes, and any other
        // type falls back to PM_NAVSPHERE: for example, type 7 gives PM_NAVSPHERE.
        if (positionInner == 0) {
            if (type == 0)
                setShowMode("PM_QUARTER");
            else if (type == 1)
                setShowMode("PM_2PLANE");
            else if (type == 2)
                setShowMode("PM_NAVMIX");
            else if (type == 3)
                setShowMode("PM_CYLINDER");
            else if (type == 4)
                setShowMode("PM_NAVSPHERE");
            else
                setShowMode("PM_NAVSPHERE");
        }
    }

    private MoniterTimeTextview TimeTextView;

    private void initTimeTextView() {
        // Any earlier clock view is removed by tag first. Only panoramas get a new one, so
        // TimeTextView stays null for other devices and onVideoPTS and onPreCapture skip it.
        View controlPanView = layout_p2p.findViewWithTag("TimeTextView");
        if (controlPanView != null)
            layout_p2p.removeView(controlPanView);
        if (contact != null && contact.isPanorama()) {
            TimeTextView = new MoniterTimeTextview(context, getBlackHigh());
            TimeTextView.setTag("TimeTextView");
            layout_p2p.addView(TimeTextView);
        }
    }

    public void changePanFunctionControl(boolean bShow) {
        if (contact != null && contact.isPanorama()) {
            // The function bar is built once. Its record icon reflects isRecording at that moment,
            // and it is registered as the parent's linked view; state 1 shows it and state 2 hides
            // it.
            if (PanFunction == null) {
                PanFunction = new MonitorPanView(context, contact.subType);
                PanFunction.setTag("PanFunction");
                PanFunction.setOnMonitorPanClickListner(ItemPanClick);
                if (isRecording)
                    PanFunction.setItemImage(0, new int[]{R.drawable.playback_recoding, R.drawable.playback_recoding_p});
                else
                    PanFunction.setItemImage(0, new int[]{R.drawable.playback_recod, R.drawable.playback_recod_p});
                parent.setLinkedView(new View[]{PanFunction});
                layout_p2p.addView(PanFunction);
            }

            if (bShow) {
                if (parent != null)
                    parent.setLinkedViewState(1);
            } else {
                if (parent != null)
                    parent.setLinkedViewState(2);
            }
        } else {
            // Non-panorama devices keep the linked view hidden and hide the pan selector as well.
            if (parent != null)
                parent.setLinkedViewState(2);
            if (PanDisplayControl != null)
                PanDisplayControl.setVisibility(View.GONE);
        }
    }

    /** A share to Facebook from the screenshot dialog answers here. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the share dialog's request code is forwarded to FacebookShare.
        if (requestCode == ShareDialog.REQUEST_CODE) {
            FacebookShare.getInstance().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    private MonitorPanView PanFunction;// 控制view
    private MonitorTitleView titleView;
    private PanoParentRelativelayout parent;
}
