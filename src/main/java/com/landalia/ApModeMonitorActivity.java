/*
 * Runs the live view of one camera contact and its controls. onCreate reads the contact and
 * connection extras, builds the views, registers br for a fixed list of actions, places the call
 * and fires the device state queries. The results come back as broadcasts that br routes by action
 * to branches; these update shared fields such as defenceState, garageLightState, sensors and the
 * items in control_list, most of them only after matching the sender id to contact. Taps, touches,
 * menu items and popups send commands through b_2 or FisheyeSetHandler, built from the current
 * contact, and callAnotherDevice swaps that contact and rebuilds the screen in place. Orientation
 * changes rebuild the portrait or landscape controls, and in landscape a five second timer hides
 * them again. reject is the usual way out: it runs once, stops recording, calls b_2.c and
 * finishes, after which onDestroy unregisters br, restores the volume and stops pending handlers.
 */
package com.landalia;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.share.widget.ShareDialog;
import com.gwell.view.gwellviewlibrary.BoundSelectView;
import com.gwell.view.gwellviewlibrary.a_2;
import com.gwell.view.library.ArcAngleView;
import com.landalia.activity.MainControlActivity;
import com.landalia.activity.SettingSystemActivity;
import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.data.GarageLightState;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.AlarmMessage;
import com.landalia.entity.LocalRec;
import com.landalia.entity.Sensor;
import com.landalia.fisheye.FisheyeSetHandler;
import com.landalia.global.AppConfig;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.listener.CopyImgaShootTask;
import com.landalia.listener.DrawTextImageTask;
import com.landalia.syncdevice.NetDeviceOptioner;
import com.landalia.utils.IntentUtils;
import com.landalia.utils.LocalRecUtils;
import com.landalia.utils.PasswordErrorUtils;
import com.landalia.utils.PermissionUtils;
import com.landalia.utils.T;
import com.landalia.utils.TextViewUtils;
import com.landalia.utils.Utils;
import com.landalia.utils.WifiUtils;
import com.landalia.widget.AlarmCloseVoice;
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.GuideRelayout;
import com.landalia.widget.HeaderView;
import com.landalia.widget.InputPasswordDialog;
import com.landalia.widget.LockPopWindow;
import com.landalia.widget.MobileFlowTipView;
import com.landalia.widget.MoniterTimeTextview;
import com.landalia.widget.MonitorLoadErrorView;
import com.landalia.widget.MonitorTitleView;
import com.landalia.widget.MyInputPassDialog;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.PreSetLocationLayout;
import com.landalia.widget.RelativeP2PView;
import com.landalia.widget.RememberPontPopWindow;
import com.landalia.widget.ScreenShotDialog;
import com.landalia.widget.SpeakVoiceState;
import com.landalia.widget.SwitchPopwindow;
import com.landalia.widget.VerticalSeekBar;
import com.landalia.widget.VideoStatusView;
import com.landalia.widget.control.MonitorPanImConView;
import com.landalia.widget.control.MonitorPanView;
import com.landalia.widget.menulist.MenuItemView;
import com.landalia.widget.menulist.MenuRecycleView;
import com.landalia.widget.prepointPopwindow;
import com.libhttp.entity.HttpResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.BaseMonitorActivity;
import com.p2p.core.BaseP2PView;
import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PView;
import com.p2p.core.b_2;
import com.p2p.core.utils.e_2;
import com.selrador.boqicamera.R;
import com.share.platform.FacebookShare;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Monitor screen that reacts to device broadcasts. Most handlers check the sender's id against the
 * current contact so replies for other devices are ignored.
 *
 * AP模式下的监控界面
 *
 * 预览
 *
 * Live view for one contact. Every device command passes the contact's real ID, password and
 * device IP to b_2.a(), so contact must be set before any click or callback arrives.
 *
 * Monitor screen for a device reached in AP mode. It switches the layout between portrait and
 * landscape, and drives two-way talk, the panorama controls, the lock popup and the garage light
 * and expulsion items.
 */
public class ApModeMonitorActivity extends BaseMonitorActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Assigned to this activity at the start of onCreate, before any view or receiver exists.
     * Toasts, dialogs, popups and runtime views all take it, so it must be set before any of them
     * run.
     */
    private Context context;
    /**
     * Tag under which the one-time monitor guide is attached to android.R.id.content.
     * showGuideLayout looks it up first, so a guide that is already attached is reused rather than
     * inflated again.
     */
    private static final String VIEWTAG = "guide";
    /**
     * Tag for the gesture guide. showGestureGuide and hideGestureGuide both find the view by it,
     * which is how a switch to landscape can remove a guide that was added in portrait.
     */
    private static final String VIEW_GESTURE_GUIDE_TAG = "gesture_guide";
    /**
     * Value the system auto-rotate setting must hold for the orientation listener to call
     * setRequestedOrientation. getRotationStatus returns 0 when the setting is missing, which
     * keeps rotation blocked.
     */
    private static final int SYSROTATIONOPENSTATUS = 1;
    /**
     * Height in dp of the sensor switch popup, converted with Utils.dip2px in showSwitchPop.
     */
    private static final int SwitchH = 107;
    ImageView iv_p_speak;
    ImageView iv_l_speak;
    ImageView iv_p_screenshot;
    ImageView iv_l_screenshot;
    ImageView iv_p_video;
    ImageView iv_l_video;
    ImageView iv_p_voice;
    ImageView iv_l_voice;
    /**
     * Created in initUI and added to layout_p2p after loadErrorView, so it is drawn above it.
     * Broadcasts update its watch count and bit rate, and landscape control toggling hides and
     * shows it.
     */
    MonitorTitleView titleView;// 标题
    ImageView iv_hangup;

    GuideRelayout guide;

    /**
     * Container that receives the runtime overlays: the load error view, title view, record
     * status, talk indicator, time text, alarm bar and panorama controls. Several of these are
     * found again by tag before they are replaced.
     */
    RelativeP2PView layout_p2p;

    /** 控制方块 */
    MenuRecycleView control_list;
    LinearLayout p_control;
    LinearLayout l_control;
    RelativeLayout rl_control;
    VerticalSeekBar seebar_zoom;
    ImageView zoom_reduce;
    ImageView zoom_add;
    RelativeLayout rl_zoom;
    RelativeLayout layout_title;
    TextView title;

    /**
     * Count of resends made for the current preset image transfer. The image result branch
     * compares it with 2 and resets it to 0 when it gives up.
     */
    private int sendCount;
    /**
     * Loading dialog shared by the preset, unbind and settings actions. showLoadingDialog builds a
     * new one only when none is showing, and several broadcast branches dismiss it when their
     * result arrives.
     */
    NormalDialog loadDialog;

    /**
     * Set to 1 when a preset image is requested and to 2 on a resend. The image result branch
     * ignores results while it is 0.
     */
    private int isSend;
    AudioManager audioManager;
    SpeakVoiceState speakVoiceState;
    ScreenShotDialog screenShotDialog;//截屏查看的dialog
    /**
     * Set by regFilter so that onDestroy unregisters br exactly once, and only if it was
     * registered.
     */
    private boolean isRegFilter = false;
    OrientationEventListener mOrientationEventListener;
    /**
     * Last orientation the listener requested. It is kept so that a stream of sensor readings
     * triggers setRequestedOrientation only on a change. showGuideLayout also reads it and picks
     * the landscape images when it equals 1.
     */
    int mOrientation;
    HeaderView header_view;
    ConfirmDialog confirmDialog;
    NormalDialog dialog;
    /**
     * Read from the "connectType" extra, with 0 as the default. A value of 1 makes callDevice use
     * its fixed-argument form, and makes a code 9 reject show the hangup dialog instead of leaving
     * at once.
     */
    int connectType;
    /**
     * Set on the first reject call so that later calls do nothing. The reject broadcast also reads
     * it, so a code 9 that arrives after leaving has started does not open the hangup dialog.
     */
    boolean isReject = false;

    /**
     * Music stream level, tracked here rather than read back from the system. closeVoice zeroes
     * only the stream, so currentVolume keeps the level that openVoice and onDestroy restore.
     */
    int currentVolume, maxVolume;
    ConfirmOrCancelDialog expulsionDialg;
    /**
     * 是否禁音
     */
    boolean isCloseVoice = false;

    /**
     * False until video displays or until one automatic redial has been made. While it is false,
     * showError redials once and then sets it, so the next error is displayed instead of retried.
     */
    boolean connectSenconde = false;

    /**
     * Height in dp of the wireless lock popup.
     */
    private static final int LOCKHEIGHT = 112;

    private VideoStatusView vRecordStatus;

    //录制视频参数
    boolean isRecording = false;//是否正在录像
    /**
     * Set when video displays and cleared by callAnotherDevice. It gates recording, full screen,
     * hold-to-talk, presets and the preset menu item.
     */
    boolean isMonitoring = false;//是否正在通话
    //是否正在讲话
    boolean isSpeak = false;// 是否正在说话

    private LockPopWindow lockPop;
    /**
     * Rebuilt by every showSwitchPop call. Lamp and sensor broadcasts push updates into it only
     * while it is not null.
     */
    SwitchPopwindow switchPop;

    private Dialog passworddialog;

    private Dialog closepassworddialog;

    /**
     * The three request codes route permission results inside permissionCombinedResult, so each
     * must stay distinct.
     */
    public final static int REQUEST_AUDIO_SPEAK_PERMISSION_ID = 1;

    public final static int REQUEST_RECORD_VIDEO_PERMISSION_ID = 2;

    public final static int REQUEST_SCREEN_SHOT_PERMISSION_ID = 3;

    /**
     * Device-side image path copied out of the preset image broadcast. The resend path in the
     * image result branch sends it again together with the failed local name.
     */
    private String imgPath;
    /**
     * Set from the "requestRecord" extra, and set again by callAnotherDevice. When video first
     * displays and the auto-record setting is on, a delayed recording starts and the flag is
     * cleared, so this happens once per request.
     */
    boolean isRequestRecord = false;

    /**
     * Set by toMoniterPanoma just before reject. onDestroy then leaves P2PConnect marked as
     * playing for the panorama screen that takes over.
     */
    private boolean isToPanorma = false;

    /**
     * Device being shown, read by nearly every method and callback. seeMonitor and the password
     * listener replace it when switching to another device, which is why the views are rebuilt
     * afterwards.
     */
    private Contact contact;
    /**
     * Bitmap of the panorama time overlay, taken in onPreCapture and drawn onto the screenshot by
     * DrawTextImageTask.
     */
    private Bitmap TextViewCatch;
    /**
     * Width-to-height ratio of the video. getRatio sets it on accept, and it is passed to the
     * screenshot preview.
     */
    float ratio;
    /**
     * Holds a Configuration.ORIENTATION_* value. initUI sets it to portrait and
     * onConfigurationChanged updates it; the layout, the auto-hide timer and garage light
     * visibility all branch on it.
     */
    private int screenOrientation; // 屏幕方向
    /**
     * Clarity index loaded from preferences for the contact type. It is passed to callDevice and
     * mapped to a selector position by getPositionByVideoMode.
     */
    int videoMode;
    /**
     * Current auto-hide task, kept so that startTimer can cancel it before scheduling another.
     */
    MyTimerTask timerTask;
    /**
     * Cleared when the defence permission ack carries 9996. setDefence then only shows a
     * permission toast.
     */
    boolean isDefencePermission = true;

    /**
     * Label and value pairs for the clarity selector, rebuilt by initVideoFormat. Their order
     * fixes the positions that getPositionByVideoMode returns.
     */
    ArrayList<com.gwell.view.gwellviewlibrary.a_2> video_modes = new ArrayList<>();

    /**
     * video format click listener
     */
    BoundSelectView.a_2 videoFormatClickListener = new BoundSelectView.a_2() {

        // A tap on the item that is already selected does nothing. Otherwise any recording is
        // stopped first, and then the item's b value is passed to b_2.
        @Override
        public void onItemClick(com.gwell.view.gwellviewlibrary.a_2 item, View v, boolean isSelected) {
            if (!isSelected) {
                if (isRecording) {
                    stopMonitorReocding();
                }
                b_2.a();
                b_2.a(item.b);
            }
        }
    };

    /**
     * Set to 1 when the white light support result is 3. Until then, the white light item is
     * created hidden.
     */
    int lightSupport;

    ImageView iv_defence_state, iv_set, iv_full_screen, iv_auto_cruise, iv_p_garage_light;
    /**
     * Built once, on the first lamp status result, and reused afterwards. callAnotherDevice clears
     * it so that the next device gets its own item.
     */
    private MenuItemView lampItem;

    /**
     * Created on the first white light state report. Its tag holds the last state as an Integer,
     * and showWhiteLight draws from that tag, so the tag must be set before drawing.
     */
    MenuItemView whitelight;//白光灯
    /**
     * Created at the end of onCreate and carries the 30 second white light poll. onDestroy removes
     * all its callbacks, which stops the poll.
     */
    Handler whitelightHandler;

    /**
     * Divider shown together with the portrait garage light button when the device supports
     * function 8.
     */
    private View view_garage_light;

    /**
     * Clarity selector, configured by initVideoFormat with videoFormatClickListener.
     */
    BoundSelectView video_format;

    ImageView back_btn;
    ArcAngleView arc_angle;

    /**
     * True while gyro mode is on. The orientation listener ignores sensor changes while it is set.
     */
    private boolean bSensorTracker = false;

    /**
     * Shown by initUI when the phone is on mobile data.
     */
    private MobileFlowTipView llMobileFlowTip;

    /**
     * Menu items built by initUIbyDeviceType and handed to control_list.setDatas.
     * callAnotherDevice clears it before rebuilding.
     */
    ArrayList<MenuItemView> list = new ArrayList<>();

    /**
     * Null until the first full garage status report, so garage light and expulsion taps do
     * nothing before then.
     */
    private GarageLightState garageLightState;

    private RememberPontPopWindow prepointPop;

    /**
     * Preset bitmask byte from the device, -1 until reported. It is handed to
     * RememberPontPopWindow.
     */
    public byte PrePointInfo = -1;

    private PreSetLocationLayout preSetLocationLayout;

    /**
     * Recreated by initUIbyDeviceType when function 8 is supported, and cleared on a device
     * switch.
     */
    private MenuItemView expulsionItem;

    /**
     * Holds 0 or 1 once the device reports. It starts at 0, so a defence tap before any report
     * sends the value 1.
     */
    private int defenceState = 0;

    /**
     * Panorama control bar, created once by changePanFunctionControl. Recording, sound and gyro
     * changes update its icons when it exists.
     */
    private MonitorPanView PanFunction;
    /**
     * Panorama time overlay, rebuilt by initTimeTextView on each display. It stays null for other
     * devices.
     */
    private MoniterTimeTextview TimeTextView;
    /**
     * Panorama display-mode control, replaced by initDisplay on each display.
     */
    private MonitorPanImConView PanDisplayControl;
    /**
     * Content root that the guide methods use to attach and remove guide views.
     */
    private ViewGroup parent;

    //是否支持预置点操作
    private boolean isSupportPrepoint = false;

    MonitorLoadErrorView loadErrorView;// 监控时的状态布局

    /**
     * Runs garageLightReset; onDestroy removes that callback.
     */
    private Handler myHandler = new Handler();

    boolean isSupportFoucusZoom = false;

    /**
     * Zoom position from 0 to 10, as last confirmed. The + and - buttons step from it, and
     * setFocusZoom resets the bar to it when a send is throttled.
     */
    int currentPosition = 0;
    /**
     * Together with alarmClose, it ensures there is at most one alarm bar; hideAlarmCloseVoice
     * clears both.
     */
    boolean isShowAlarmClose = false;
    AlarmCloseVoice alarmClose;

    /**
     * 报警的状态布局
     */
    private AlarmCloseVoice alarmCloseVoice;
    /**
     * Last alarm broadcast. The password listener reads its types to build a contact, and
     * callAnotherDevice reads its alarm type to decide door support.
     */
    AlarmMessage alarmMessage;
    /**
     * True from callAnotherDevice until the new video displays. While it is set, a reject with
     * code 9 is ignored.
     */
    boolean isCallAnother = false;

    /**
     * Copies of the expulsion and light states from the last status report. A set ack of 9998
     * writes them back into garageLightState.
     */
    private int lastExpulsionState = 0;

    // 记住状态
    private int lastGarageLightState = 0;

    /**
     * Whether the landscape controls are shown. animationListener flips it at the end of each hide
     * or show animation, and callAnotherDevice clears it when it hides the controls directly.
     */
    boolean isShowControl = true;
    /**
     * Set while the screenshot dialog is open, and cleared by its dismiss listener.
     */
    boolean isShowScreenShot = false;
    /**
     * Read from the "isSurpportOpenDoor" extra, and set again from the alarm type on a device
     * switch. When true, talk starts on P2P_READY and the talk buttons toggle by click instead of
     * by hold.
     */
    boolean isSurpportOpenDoor = false;

    /**
     * Lock type from the device, -1 until reported. openDoor uses the wired flow for -1 or 0 and
     * the wireless popup for 1.
     */
    int lockState = -1;
    /**
     * Index of the lock last tapped in the wireless popup. The GPIO result resets that lock in the
     * popup.
     */
    private int lockIndex = -1;

    /*
    管家灯
     */
    private MenuItemView garageLight;//车库灯

    /**
     * Last white light state, -1 until reported. The support result unhides the item only once
     * this has been set, since the item exists only after a state report.
     */
    int lightState = -1;

    /**switch配对窗口状态*/
    private int SwitchPopState = 0;



    /**
     * Shared by every menu item; it routes each tap through controlType by the item's fun type.
     */
    MenuItemView.OnClickMenuItemViewListener itemViewListener = new MenuItemView.OnClickMenuItemViewListener()
    {
        @Override
        public void onClick(MenuItemView v)
        {
            controlType(v);
        }
    };
    /**
     * Receiver for every action added in regFilter; an action missing there never arrives. The
     * branches compare the action string in order, and each reads its own extras. Android delivers
     * to a receiver registered without a handler on the main thread, so the branches touch views
     * directly.
     */
    BroadcastReceiver br = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.selrador.boqicamera.P2P_REJECT")) {
                String error = intent.getStringExtra("error");
                int code = intent.getIntExtra("code", 9);
                // A missing code reads as 9. Codes other than 9 are always handled, while 9 is
                // skipped during a device switch. For example, code 9 with isCallAnother true does
                // nothing at all.
                if (code != 9 || !isCallAnother) {
                    showError(error, code);
                    com.hdl.a.a_2.c("error = " + error + ",code = " + code + ",isReject = " + isReject + "connectType = " + connectType);
                    if (code == 9) {
                        // Code 9 on a connectType 1 session that has not started leaving shows the
                        // hangup dialog, whose buttons then reject. Otherwise the screen leaves at
                        // once.
                        if (connectType == 1 && !isReject) {
                            showSingleHangupDialog();
                        } else {
                            reject();
                        }
                    }
                }

            } else if (intent.getAction().equals("com.selrador.boqicamera.P2P_ACCEPT")) {
                // Applies the fisheye shape after an 800 ms delay.
                frushFishEyeShape();
                int[] resolution_widthHeight = intent
                        .getIntArrayExtra("type");
                // Panorama devices ignore the reported size and force q to 1 and r to 2.
                // screenScale later reads these statics, so with r at 2 a panorama takes the
                // full-screen branch.
                if (contact.isPanorama()) {// 全景设备
                    P2PView.q = 1;
                    P2PView.r = 2;
                    setPanorama(contact.getSubType());
                } else {
                    P2PView.q = resolution_widthHeight[0];
                    P2PView.r = resolution_widthHeight[1];
                    setPanorama(0);
                }
                // 获取收到的宽高比例
                getRatio(resolution_widthHeight);
                pView.b();
                // Reapplies the saved horizontal and vertical flip preferences to the new stream.
                boolean lastGestureflipH = SharedPreferencesManager
                        .getInstance().getBooleanData(context,
                                "gesture_horizontal_flip");
                boolean curGestureFlipV = SharedPreferencesManager
                        .getInstance().getBooleanData(context,
                                "gesture_vertical_flip");
                gestureFlip(lastGestureflipH, curGestureFlipV);

                openAudio();
            } else if (intent.getAction().equals("com.selrador.boqicamera.P2P_READY")) {
                // Runs pView.f and starts bit rate reporting. With door support it then starts
                // talking, except for shared devices (add type 2) that have permission management
                // on and lack permission 4.
                pView.f();

                StartGetBitRate();

                if (isSurpportOpenDoor) {
                    if (contact.isStartPermissionManage() && contact.getAddType() != 0) {
                        if (contact.getAddType() == 2) {
                            if (contact.hasPermission(4)) {
                                speak();
                            }
                        } else {
                            speak();
                        }
                    } else {
                        speak();
                    }

                }
            } else if (intent.getAction().equals("com.selrador.boqicamera.RET_P2PDISPLAY")) {
                // 视频连接成功
                mOrientationEventListener.enable();
                // Replaces the black background set in initUI. From here connectSenconde is true,
                // so later errors are shown rather than retried.
                pView.setBackgroundColor(getResources().getColor(R.color.alpha));
                connectSenconde = true;
                isMonitoring = true;
                isCallAnother = false;
                //视频连接好之后移除正在加载布局
                header_view.setVisibility(View.GONE);
                initDisplay();
                showDisplay();
                initTimeTextView();
                if (loadErrorView != null) {
                    loadErrorView.setVisibility(View.GONE);
                }
                // Auto recording needs both the request flag and the setting; delayStartRecord
                // waits 500 ms after display.
                boolean isonStartRecord = SharedPreferencesManager.getInstance().getSystemSet(context, "alarm_monitor_auto_record");
                if (isRequestRecord && isonStartRecord) {
                    delayStartRecord();
                }
                // Shows the one-time guide. The call returns at once when the preference says the
                // guide was already shown.
                showGuideLayout(0);
            } else if (intent.getAction().equals("com.selrador.boqicamera.P2P_MONITOR_NUMBER_CHANGE")) {
                // 观看人数
                int number = intent.getIntExtra("number", -1);
                intent.getIntExtra("isRecording", -1);
                intent.getIntExtra("isHaveTF", -1);
                intent.getIntExtra("videoType", -1);
                intent.getIntExtra("isVideoSuccess", -1);
                if (titleView != null) {
                    // Shared devices pass false as the second argument, and all others pass true.
                    if (contact.getAddType() == 2) {
                        titleView.setWatchNumber(number, false);
                    } else {
                        titleView.setWatchNumber(number, true);
                    }

                }
            } else if (intent.getAction().equals("com.selrador.boqicamera.RET_TF_VIDEO_STATE")) {
                intent.getIntExtra("isRecording", -1);
                intent.getIntExtra("isHaveTF", -1);
                intent.getIntExtra("videoType", -1);
                intent.getIntExtra("isVideoSuccess", -1);
            } else if (intent.getAction().equals("com.selrador.boqicamera.RET_GET_SD_CARD_FORMAT")) {
                // Each listed result picks a toast, and 80 also shows the record status view in
                // state 1. Any other result is ignored.
                int result = intent.getIntExtra("result", -1);
                if (result == 80) {
                    ShowRecordStateView(screenOrientation, 1);
                    T.showShort(context, R.string.sd_format_success);
                } else if (result == 81) {
                    T.showShort(context, R.string.sd_format_fail);
                } else if (result == 82) {
                    T.showShort(context, R.string.sd_no_exist);
                } else if (result == 103) {
                    T.showShort(context, R.string.being_video);
                }
            } else if (intent.getAction().equals("com.selrador.boqicamera.RET_GET_REMOTE_DEFENCE")) {
                String contactid = intent.getStringExtra("contactId");
                int state = intent.getIntExtra("state", -1);
                // Accepted only for this contact's IP id and only for states 0 and 1. Anything
                // else leaves defenceState unchanged.
                if (!TextUtils.isEmpty(contactid) && contactid.equals(contact.getIpContactId()) && (state == 1 || state == 0)) {
                    defenceState = state;
                    changeDefenceState();

                }
            } else if (intent.getAction().equals("com.selrador.boqicamera.RET_SET_REMOTE_DEFENCE")) {
                int state = intent.getIntExtra("state", -1);
                // State 0 flips the local value instead of reading one, so it relies on
                // defenceState still matching what setDefence sent: 1 becomes 0, and anything else
                // becomes 1. The new value is also stored in FList.
                if (state == 0) {
                    if (defenceState == 1) {
                        defenceState = 0;
                    } else {
                        defenceState = 1;
                    }
                    changeDefenceState();
                    FList.getInstance().setDefenceState(contact.getIpContactId(), defenceState);

                }
            }else if (intent.getAction().equals("com.selrador.boqicamera.ACK_GET_REMOTE_DEFENCE"))
            {
                String contactid = intent.getStringExtra("contactId");
                int result = intent.getIntExtra("result", -1);
                if(contactid.equals(contact.getIpContactId()))
                {
                    // Only 9996 clears the flag; any other result for this contact sets it true
                    // again.
                    isDefencePermission = result == 9996 ? false : true;
                }
            }else if (intent.getAction().equals("com.selrador.boqicamera.RET_GET_SENSOR_WORKMODE")) {
                intent.getIntExtra("iSrcID", 0);
                byte bOption = intent.getByteExtra("boption", (byte) -1);
                byte[] bData = intent.getByteArrayExtra("data");
                // Option 1 payloads under 14 bytes are dropped before the reads at offsets 5 and
                // 10. Counts come from bytes 4 and 9. After parsing, every control sensor is asked
                // for its lamp state with command 1. SwitchPopState becomes 1 whatever the option.
                if (bOption == 1) {
                    if (bData.length < 14)// 防止角标越界
                        return;
                    int iSen0_pos = Utils.bytesToInt(bData, 5);
                    int iSen1_pos = Utils.bytesToInt(bData, 10);
                    paserSensorData(bData, bData[4], iSen0_pos, bData[9],
                            iSen1_pos);
                    getLampState((byte) 1);

                }
                SwitchPopState = 1;
                if (switchPop != null) {

                    switchPop.getSensored(SwitchPopState);

                }

            } else if (intent.getAction().equals("com.selrador.boqicamera.RET_GET_LAMPSTATE")) {
                intent.getIntExtra("iSrcID", 0);
                byte bOption = intent.getByteExtra("boption", (byte) -1);
                byte[] bData = intent.getByteArrayExtra("data");
                // Option 1 finds the sensor whose four key bytes match data bytes 4 to 7, stores
                // byte 3 as its lamp state and refreshes that popup row. Option 10 re-queries the
                // matching sensor with command 1. Sensors that are not in the list are only
                // logged.
                if (bOption == 1) {
                    Sensor sensor = getSensorByData(bData, 4);
                    if (sensor != null) {
                        sensor.setLampState(bData[3]);
                        if (switchPop != null) {

                            switchPop.getSensored(SwitchPopState);
                            switchPop.updataswitch(getSensorPosition(sensor));
                        } else {
                            Log.e("dxsTest", "switchPop为空");
                        }
                    } else {
                        Log.e("dxsTest", "sensor为空");
                    }
                } else if (bOption == 10) {
                    Sensor sensor = getSensorByData(bData, 4);
                    if (sensor != null) {
                        getLampState((byte) 1, sensor);
                    }
                }
            } else if (intent.getAction().equals("com.selrador.boqicamera.ACK_RET_PRESET_POS")) {
                int result = intent.getIntExtra("state", -1);
                // 9998 repeats the preset query (mode 2, point 0) and shows a network error toast.
                if (result == 9998) {
                    Utils.setPrePoints(contact.getIpContactId(),
                            contact.getPassword(), 2, 0);
                    T.showShort(context, R.string.net_error);
                }
            } else if (intent.getAction().equals("com.selrador.boqicamera.GET_PREPOINT_SURPPORTE")) {
                String deviceId = intent.getStringExtra("deviceId");
                int result = intent.getIntExtra("result", 0);
                if (deviceId.equals(contact.getIpContactId())) {
                    // A nonzero result for this device repeats the same preset query.
                    if (result != 0) {
                        Utils.setPrePoints(contact.getIpContactId(),
                                contact.getPassword(), 2, 0);

                    }
                }

            } else if (intent.getAction().equals("com.selrador.boqicamera.RET_GET_PRESETMOTOROS")) {
                byte[] result = intent.getByteArrayExtra("result");
                // A result[1] of 0 only records the bitmask in result[3]. A value of 1 also marks
                // presets as supported, rebuilds preSetLocations from the bitmask bits and adds a
                // memory-point item (fun type 0) to the menu.
                if (result[1] == 0) {
                    PrePointInfo = result[3];
                } else if (result[1] == 1) {
                    isSupportPrepoint = true;
                    PrePointInfo = result[3];
                    setLocation(Utils.getByteBinnery(PrePointInfo, true));
                    MenuItemView prePointItem = new MenuItemView(context);
                    prePointItem
                            .buildDefualtType(R.drawable.monitor_control_memory_point, R.drawable.monitor_control_memory_point_p);
                    prePointItem.setFunType(0);
                    prePointItem.setOnClickMenuItemViewListener(itemViewListener);
                    control_list.addItem(prePointItem);
                }
            } else if (intent.getAction().equals("com.selrador.boqicamera.RET_SET_PRESETMOTOROS")) {
                hindLoadingDialog();
                byte[] result = intent.getByteArrayExtra("result");
                // Hides the loading dialog first. On success, the screen is captured with the
                // preset number from result[3], and onCaptureScreenResult then copies that capture
                // to the preset's image.
                if (result[1] == 0) {
                    captureScreen(result[3]);
                }
            } else if (intent.getAction().equals("com.selrador.boqicamera.RET_DELETE_PRESETMOTOROS")) {
                byte[] result = intent.getByteArrayExtra("result");
                hindLoadingDialog();
                // Removes the preset number in result[3] from the popup, if the popup exists.
                if (prepointPop != null) {
                    prepointPop.DeletePrepoint(result[3]);
                }
            } else if (intent.getAction().equals("com.selrador.boqicamera.RET_GET_IS_PRESETMOTOROS")) {
                int isNew = intent.getIntExtra("isNew", 0);
                // For isNew 0, a preset number from 0 to 4 in result[3] triggers a capture for it.
                // Otherwise, when data[2] is 1, the 64-byte device path at offset 4 is sent with
                // the local preset path for data[3], after making sure the local preset folder
                // exists, and isSend becomes 1.
                if (isNew == 0) {
                    byte[] result = intent.getByteArrayExtra("result");
                    for (int i = 0; i < 5; i++) {
                        if (result[3] == i) {
                            captureScreen(result[3]);

                        }
                    }

                } else {
                    byte[] data = intent.getByteArrayExtra("data");
                    if (data[2] == 1) {
                        byte[] imgPathByte = new byte[64];
                        System.arraycopy(data, 4, imgPathByte, 0, 64);
                        imgPath = Utils.arryToString(imgPathByte);
                        Log.e("wxy", "imgPath:" + imgPath);
                        File file = new File(AppConfig.Relese.PREPOINTPATH);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        b_2.a().a(contact.getIpContactId(),
                                contact.getPassword(), imgPath,
                                Utils.getPrepointPath(contact.contactId, data[3]));
                        isSend = 1;
                    }

                }
            } else if (intent.getAction().equals("com.selrador.boqicamera.RET_GET_ALLARMIMAGE")) {
                // isSend is non-zero only while an image transfer is pending; 0 means none and 1
                // or 2 means waiting for a result. On failure it resends at most twice and then
                // gives up: the first failure resends with sendCount 1, the second with sendCount
                // 2, and the third resets sendCount and isSend to 0 without resending.
                if (isSend != 0) {
                    String path = intent.getStringExtra("filename");
                    int errorCode = intent.getIntExtra("errorCode", -1);
                    if (errorCode != 0) {
                        if (sendCount != 2) {
                            b_2.a().a(
                                    contact.getIpContactId(),
                                    contact.getPassword(), imgPath, path);
                            isSend = 2;
                            sendCount++;
                        } else {
                            sendCount = 0;
                            isSend = 0;
                        }

                    } else {
                        // On success, the preset number is parsed back from the returned file path
                        // and added to the popup.
                        if (prepointPop != null) {
                            prepointPop.addPrepoint(Utils.getPointFromPointPath(path));
                        }
                        isSend = 0;
                    }
                }

            } else if (intent.getAction().equals("com.selrador.boqicamera.GET_LAMP_STATUS")) {
                int result = intent.getIntExtra("result", -1);
                String deviceid = intent.getStringExtra("deviceId");
                // Acts only for this device and a result other than -1. The lamp item is built
                // once; a result of 1 shows it as not open and any other value as open, and it is
                // then added to the menu.
                if (deviceid.equals(contact.getIpContactId())) {
                    if (result != -1) {
                        if (lampItem == null) {
                            lampItem = new MenuItemView(context);
                            lampItem.buildSwitchLoaddingType(R.drawable.lightoff, R.drawable.lightoff, R.drawable.lighton, R.drawable.lighton,
                                    R.drawable.switch_loading);
                            lampItem.setFunType(3);
                            lampItem.setShowPosition(5);
                            lampItem.setOnClickMenuItemViewListener(itemViewListener);
                        }
                        if (result == 1) {
                            lampItem.setOpen(false);
                        } else {
                            lampItem.setOpen(true);
                        }
                        control_list.addItem(lampItem);

                    }

                }

            } else if (intent.getAction().equals("com.selrador.boqicamera.SET_LAMP_STATUS")) {
                int result = intent.getIntExtra("result", -1);
                String deviceid = intent.getStringExtra("deviceId");
                if (deviceid.equals(contact.getIpContactId())) {
                    Log.i("dxslamp", "result1-->" + result);
                    // Result 0 reports success with a toast; any other result shows an error
                    // toast.
                    if (result == 0) {
                        setLampState(true);
                        T.showShort(context, R.string.set_wifi_success);

                    } else {
                        setLampState(false);
                        T.showShort(context, R.string.operator_error);
                    }

                }
            } else if (intent.getAction().equals("com.selrador.boqicamera.ACK_SET_LAMP_STATUS")) {
                // 不处理
            } else if (intent.getAction().equals("com.selrador.boqicamera.MONITOR_NEWDEVICEALARMING")) {
                alarmMessage = (AlarmMessage) intent
                        .getSerializableExtra("alarmMessage");
                int messageType = intent.getIntExtra("messagetype", -1);
                // Type 1 for the current device shows the mute bar, unless it is a shared device
                // without permission 6. Type 1 for another device, and every type 2, opens a
                // dialog that offers to view or unbind that device.
                if (messageType == 1) {
                    if (alarmMessage.getAlarmId().equals(contact.contactId)) {
                        int alarmType = intent.getIntExtra("alarm_type", 0);
                        if (contact.getAddType() != 2 || contact.hasPermission(6)) {
                            showAlarmCloseVoice(alarmType);
                        }
                    } else {
                        String msg = Utils.getAlarmMessage(alarmMessage);
                        NewMessageDialog(
                                msg,
                                alarmMessage.getAlarmId(),
                                alarmMessage.isSupportDelete(),
                                alarmMessage);
                    }
                } else if (messageType == 2) {
                    String msg = Utils.getAlarmMessage(alarmMessage);
                    NewMessageDialog(msg, alarmMessage.getAlarmId(),
                            alarmMessage.isSupportDelete(), alarmMessage);
                }

            } else if (intent.getAction().equals("com.selrador.boqicamera.RET_GET_FOCUS_ZOOM_POSITION")) {
                String deviceID = intent.getStringExtra("deviceId");

                int result = intent.getIntExtra("result", -1);
                int position = intent.getIntExtra("value", -1);
                if (deviceID.equals(contact.getIpContactId())) {
                    // Result 0 marks zoom support. A position from 0 to 10 moves the bar and shows
                    // the zoom panel, so an out-of-range position leaves the panel hidden.
                    if (result == 0) {

                        isSupportFoucusZoom = true;
                        if (position >= 0 && position <= 10) {
                            currentPosition = position;
                            seebar_zoom.setProgress(position);
                            rl_zoom.setVisibility(View.VISIBLE);
                        }

                    }
                }
            } else if (intent.getAction().equals("com.selrador.boqicamera.RET_SET_FOCUS_ZOOM_POSITION")) {
                String deviceID = intent.getStringExtra("deviceId");

                int result = intent.getIntExtra("result", -1);
                int position = intent.getIntExtra("value", -1);
                if (deviceID.equals(contact.getIpContactId())) {
                    // On success, both the bar and currentPosition follow the device's value.
                    if (result == 0) {

                        currentPosition = position;
                        seebar_zoom.setProgress(position);
                    }
                }
            } else if (intent.getAction().equals("com.selrador.boqicamera.DELETE_BINDALARM_ID")) {
                int delectResult = intent.getIntExtra("deleteResult", 1);

                int resultType = intent.getIntExtra("resultType", -1);

                // Dismisses the loading dialog shown by unbound. Only success with result type 1,
                // and failure with -1, produce toasts.
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                if (delectResult == 0) {
                    if (resultType == 1) {
                        T.showShort(context, R.string.set_wifi_success);
                    }
                } else {
                    if (delectResult == -1) {
                        T.showShort(context, R.string.device_not_support);
                    }

                }

            } else if (intent.getAction().equals("com.selrador.boqicamera.ACK_RET_CHECK_PASSWORD")) {
                int result = intent.getIntExtra("result", -1);
                String deviceId = intent.getStringExtra("deviceId");
                // Matches either the contact id or its IP mark. 9999 shows a password error with a
                // re-enter dialog for devices the owner added (add type 0), and a permission error
                // otherwise. 9998 repeats the check. 9997 and 9996 act only while a loading dialog
                // is showing, as it is after the settings button.
                if (deviceId.equals(contact.contactId)
                        || deviceId.equals(contact.getIpMark())) {
                    if (result == 9999) {

                        if (contact.getAddType() == 0) {
                            loadErrorView.setError(getResources().getString(R.string.password_error));
                            PasswordErrorUtils.getInstance().showPasswordError(context, contact, pwdlistener);
                        } else {
                            loadErrorView.setError(getResources().getString(R.string.insufficient_permissions));
                        }

                    } else if (result == 9998) {
                        b_2.a().d(contact.getRealContactID(),
                                contact.getPassword(), contact.getDeviceIp());
                    } else if (result == 9997) {
                        if (loadDialog != null) {
                            if (loadDialog.isShowing()) {
                                loadDialog.dismiss();
                                if (contact != null && contact.contactId != null) {
                                    Contact contactTemp = null;

                                    // In AP mode the control screen gets a fresh contact with
                                    // password "0", type 7, mode 1 and the AP device IP; if the IP
                                    // lookup throws, the address stays unset. Other devices pass
                                    // the current contact. The screen then leaves through reject.
                                    if (FList.getInstance().isApMode(
                                            contact.contactId)) {
                                        contactTemp = new Contact();
                                        contactTemp.contactName = contact.contactName;
                                        contactTemp.contactPassword = "0";
                                        contactTemp.messageCount = 0;
                                        contactTemp.contactId = contact.contactId;
                                        contactTemp.contactType = 7;
                                        try {
                                            contactTemp.ipadressAddress = InetAddress
                                                    .getByName(Utils
                                                            .getAPDeviceIp(context));
                                        } catch (UnknownHostException e) {
                                            e.printStackTrace();
                                        }
                                        contactTemp.mode = 1;
                                    } else {
                                        contactTemp = contact;
                                    }
                                    Intent controlIntent = new Intent();
                                    controlIntent.setClass(context,
                                            MainControlActivity.class);
                                    controlIntent.putExtra("contact", contactTemp);
                                    controlIntent.putExtra("type", contact.contactType);
                                    controlIntent.putExtra("connectType", connectType);
                                    controlIntent.putExtra("isMonitor", true);
                                    // Started from the screen: the receiver's context need
                                    // not be an activity, which a plain start requires.
                                    startActivity(controlIntent);
                                    reject();
                                }
                            }
                        }
                    } else if (result == 9996) {
                        if (loadDialog != null) {
                            if (loadDialog.isShowing()) {
                                loadDialog.dismiss();
                                T.showShort(context,
                                        R.string.insufficient_permissions);
                            }
                        }
                    }
                }

            } else if (intent.getAction().equals("com.selrador.boqicamera.RET_GET_LOCK_STATE")) {
                // Stored for openDoor, which picks the lock flow from it.
                lockState = intent.getIntExtra("result", -1);
            } else if (intent.getAction().equals("com.selrador.boqicamera.RET_SET_GPIO")) {
                // Shows success, and resets the tapped lock's icon in the popup when a lock index
                // has been recorded.
                T.showShort(context,
                        getString(R.string.gpio_success));

                if (lockIndex != -1) {
                    if (lockPop != null) {
                        lockPop.resetLockState(lockIndex);
                    }
                }

            } else if (intent.getAction().equals("com.selrador.boqicamera.RET_SET_WHITELIGHT")) {
                int state = intent.getIntExtra("result", -1);
                // Success only shows a toast. Failure flips the tag back, undoing the change made
                // when the item was tapped, and redraws the item.
                if (state == 0) {
                    T.showShort(context,
                            getString(R.string.set_wifi_success));
                } else {
                    int whileLightState = (Integer) whitelight.getTag();
                    if (whileLightState == 1) {
                        whitelight.setTag(0);
                        showWhiteLight();

                    } else {
                        whitelight.setTag(1);
                        showWhiteLight();
                    }
                    T.showShort(context,
                            getString(R.string.set_wifi_pwd_fail));
                }
            } else if (intent.getAction().equals("com.selrador.boqicamera.RET_GET_WHITELIGHT_STATE")) {
                int state = intent.getIntExtra("result", -1);
                String contactId = intent.getStringExtra("deviceId");
                // The first report creates the item with the state as its tag, hides it unless
                // support was reported and adds it to the menu. It also starts a poll on
                // whitelightHandler that repeats the query every 30 seconds. Later reports only
                // update the tag and icon.
                if (contact.getIpContactId().equals(contactId)) {
                    lightState = state;
                    if (whitelight == null) {
                        whitelight = new MenuItemView(context);
                        whitelight.setTag(state);
                        showWhiteLight();
                        whitelight.setFunType(4);
                        whitelight.setOnClickMenuItemViewListener(itemViewListener);

                        if (lightSupport != 1) {
                            whitelight.setVisibility(View.GONE);
                        }
                       control_list.addItem(whitelight);
                        if (whitelightHandler != null) {
                            // 每30秒重新查询一次白光灯状态
                            whitelightHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    b_2.a().E(
                                            contact.getRealContactID(),
                                            contact.getPassword(),
                                            contact.getDeviceIp());
                                    whitelightHandler.postDelayed(this,
                                            30 * 1000);
                                }
                            });
                        }
                    } else {

                        whitelight.setTag(state);
                        showWhiteLight();
                    }
                }

            } else if (intent.getAction().equals("com.selrador.boqicamera.RET_GET_WHITELIGHT_SUPPORT")) {
                int state = intent.getIntExtra("result", -1);
                // Result 3 marks support. If the item already exists it is unhidden; otherwise it
                // will be created visible.
                if (state == 3) {
                    lightSupport = 1;
                    if(lightState!=-1){
                        whitelight.setVisibility(View.VISIBLE);
                    }

                }
            } else if (intent.getAction().equals("com.selrador.boqicamera.ACK_RET_SET_GPIO")) {
                int resultCode = intent.getIntExtra("result", -1);
                if (resultCode == 9996) {
                    // 设置失败
                    T.showShort(context, R.string.insufficient_permissions);
                }
            } else if (intent.getAction().equals("com.selrador.boqicamera.ACK_OPEN_DOOR")) {
                int resultCode = intent.getIntExtra("state", -1);
                if (resultCode == 9996) {
                    // 开门失败
                    T.showShort(context, R.string.insufficient_permissions);
                }
            } else if (intent.getAction().equals("com.selrador.boqicamera.RET_DELETE_VISITOR")) {

                String userID = intent.getStringExtra("deviceID");
                if (!TextUtils.isEmpty(userID)) {
                    userID.equals(contact.getRealContactID());
                }

            } else if (intent.getAction().equals("com.selrador.boqicamera.RET_PERMISSION_MODIFY")) {
                String desID = intent.getStringExtra("desID");
                int permission = intent.getIntExtra("permission", -1);

                if (desID.equals(contact.getRealContactID())) {
                    if (permission != -1) {
                        // Applies the new permission set and refreshes the talk buttons and
                        // gesture permission. Losing permission 6 hides the alarm bar and the
                        // defence icon, while keeping it repeats the defence query.
                        contact.setPermission(permission);
                        showSpearkUI();
                        pView.setShakeHeadPermission(hasShakeHeadPermission());
                        if (!contact.hasPermission(6)) {
                            if (alarmClose != null) {
                                alarmClose.setVisibility(View.GONE);
                            }
                            iv_defence_state.setVisibility(View.GONE);

                        } else {
                            b_2.a().b(
                                    contact.getRealContactID(),
                                    contact.getPassword(),
                                    contact.getDeviceIp());

                        }
                    }
                }
            } else if ("com.selrador.boqicamera.ACK_RET_GET_GARAGE_LIGHT_STATUE".equals(intent.getAction()))
            {
                String deviceId = intent.getStringExtra("deviceId");
                int result = intent.getIntExtra("result", -1);
                if(deviceId.equals(contact.getIpContactId()))
                {
                    // 9998 repeats the garage status query.
                    if(result==9998)
                    {
                        b_2.a().F(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
                    }

                }
            } else if ("com.selrador.boqicamera.RET_GARAGE_LIGHT_STATUE".equals(intent.getAction())) {
                String deviceId = intent.getStringExtra("deviceId");
                byte[] data = intent.getByteArrayExtra("data");
                // Needs at least four bytes, with the option in data[2]. Option 1 is a full
                // report: the state is rebuilt, the last-known copies are taken and the item is
                // shown only in landscape. Option 0 is a set result, applied to the existing
                // state.
                if(deviceId.equals(contact.getIpContactId()) && data.length >= 4)
                {
                    byte bOption = data[2];
                    if(bOption==0x01)
                    {
                        garageLightState = new GarageLightState(data);
                        lastGarageLightState = garageLightState.getLightState();
                        lastExpulsionState = garageLightState.getExpulsionState();

                        setGarageLishtStateUI();
                        if(screenOrientation ==Configuration.ORIENTATION_PORTRAIT)
                        {
                            if(garageLight!=null)
                            {
                                garageLight.setVisibility(View.GONE);
                            }
                        }else{
                            if(garageLight!=null)
                                garageLight.setVisibility(View.VISIBLE);
                        }
                    }
                    else if(bOption==0)
                    {
                        if(garageLightState!=null) {
                            garageLightState.retSetResult(data);
                            lastGarageLightState = garageLightState.getLightState();
                            lastExpulsionState = garageLightState.getExpulsionState();
                            setGarageLishtStateUI();
                        }

                        // With 12 or more bytes, the values at offsets 4 and 8 pick a toast. For
                        // type 2 with status 1, the reset is rescheduled 20 seconds out after
                        // removing any earlier one, so only the latest counts; any other status
                        // cancels it.
                        if(data.length >=12)
                        {
                            int type = e_2.a(data, 4);
                            int status = e_2.a(data, 8);
                            if(type==0)
                            {
                                if(status ==1)
                                    T.showShort(context, R.string.light_open);
                                else
                                    T.showShort(context, R.string.light_close);
                            }
                            else if(type==2)
                            {
                                if(status ==1)
                                {
                                    T.showShort(context, R.string.emergency_alert_open);
                                    myHandler.removeCallbacks(garageLightReset);
                                    myHandler.postDelayed(garageLightReset,20000);
                                }
                                else
                                {
                                    T.showShort(context, R.string.emergency_alert_close);
                                    myHandler.removeCallbacks(garageLightReset);
                                }
                            }
                        }
                    }
                }
            } else if ("com.selrador.boqicamera.ACK_RET_SET_GARAGE_LIGHT_STATUE".equals(intent.getAction())) {
                String deviceId = intent.getStringExtra("deviceId");
                int result = intent.getIntExtra("result", -1);
                if(deviceId.equals(contact.getIpContactId()))
                {
                    // 9998 puts back the last reported states, undoing the change made on the tap,
                    // and redraws. 9996 only shows a toast and redraws.
                    if(result==9998)
                    {
                        if(garageLightState!=null)
                        {
                            garageLightState.setLightState(lastGarageLightState);
                            garageLightState.setExpulsionState(lastExpulsionState);
                            setGarageLishtStateUI();
                        }
                        T.showShort(context, R.string.other_was_checking);
                    }
                    else if (result==9996)
                    {
                        T.showShort(context, R.string.insufficient_permissions);
                        setGarageLishtStateUI();
                    }
                }
            }

        }
    };

    /**
     * MSG_SAVED means a screenshot was saved; any other message carries a preset number in arg1
     * for the preset popup.
     */
    private Handler CopyImageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Runs after DrawTextImageTask saves. It shows the newest screenshot, index 0 of the
            // path list, and turns off the drawing cache that onPreCapture enabled. Returning
            // false lets the Handler's own handleMessage run as well.
            if (msg.what == DrawTextImageTask.MSG_SAVED) {
                String imagePath = Utils.getScreenShotImagePath(contact.contactId, 1).get(0);
                layout_p2p.showScreenShotImageView(imagePath, screenOrientation, ratio);
                T.showShort(context, getResources().getString(R.string.capture_success) + AppConfig.Relese.SCREENSHORT);
                if (TimeTextView != null) {
                    TimeTextView.setDrawingCacheEnabled(false);
                }
            } else {
                // Other messages come from CopyImgaShootTask, with the preset number in arg1.
                if (prepointPop != null) {
                    prepointPop.addPrepoint(msg.arg1);
                }
            }
            return false;
        }
    });

    PermissionUtils.OnPermissionCombinedResult permissionCombinedResult = new PermissionUtils.OnPermissionCombinedResult() {

        @Override
        public void onResult(int requestCode, PermissionUtils.PermissionResultType permissionResultType) {
            // Each request code follows the same pattern: acceptance continues the action, a
            // one-time refusal shows a 2 second hint, and a permanent refusal shows the hint
            // dialog. Audio acceptance opens audio recording, video acceptance toggles recording,
            // and screenshot acceptance captures unless the tap was a fast double click.
            if (REQUEST_AUDIO_SPEAK_PERMISSION_ID == requestCode) {
                switch (permissionResultType) {
                    case ACCEPT:
                        MediaPlayer.openAudioRecord();
                        break;

                    case REFUSE_ONCE:
                        String hintStrOnce = PermissionUtils.getHintStr(ApModeMonitorActivity.this,true, Manifest.permission.RECORD_AUDIO);
                        if (!TextUtils.isEmpty(hintStrOnce))
                            T.show(ApModeMonitorActivity.this, hintStrOnce, 2000);
                        break;

                    case REFUSE_FOREVER:
                        String hintStr = PermissionUtils.getHintStr(ApModeMonitorActivity.this,false, Manifest.permission.RECORD_AUDIO);
                        if (!TextUtils.isEmpty(hintStr)) {
                            //强制复权
                            PermissionUtils.showHintDialog(ApModeMonitorActivity.this, hintStr);
                        }
                        break;
                    default:
                        break;
                }
            } else if (REQUEST_RECORD_VIDEO_PERMISSION_ID == requestCode) {
                switch (permissionResultType) {
                    case ACCEPT:
                        videoRecord();
                        break;

                    case REFUSE_ONCE:
                        String hintStrOnce = PermissionUtils.getHintStr(ApModeMonitorActivity.this,true, Manifest.permission.READ_EXTERNAL_STORAGE);
                        if (!TextUtils.isEmpty(hintStrOnce))
                            T.show(ApModeMonitorActivity.this, hintStrOnce, 2000);
                        break;

                    case REFUSE_FOREVER:
                        String hintStr = PermissionUtils.getHintStr(ApModeMonitorActivity.this,false, Manifest.permission.READ_EXTERNAL_STORAGE);
                        if (!TextUtils.isEmpty(hintStr)) {
                            //强制复权
                            PermissionUtils.showHintDialog(ApModeMonitorActivity.this, hintStr);
                        }
                        break;
                    default:
                        break;
                }
            } else if (REQUEST_SCREEN_SHOT_PERMISSION_ID == requestCode) {
                switch (permissionResultType) {
                    case ACCEPT:
                        if (Utils.isFastDoubleClick()) {
                            return;
                        } else {
                            captureScreen(-1);
                        }
                        break;

                    case REFUSE_ONCE:
                        String hintStrOnce = PermissionUtils.getHintStr(ApModeMonitorActivity.this,true, Manifest.permission.READ_EXTERNAL_STORAGE);
                        if (!TextUtils.isEmpty(hintStrOnce))
                            T.show(ApModeMonitorActivity.this, hintStrOnce, 2000);
                        break;

                    case REFUSE_FOREVER:
                        String hintStr = PermissionUtils.getHintStr(ApModeMonitorActivity.this,false, Manifest.permission.READ_EXTERNAL_STORAGE);
                        if (!TextUtils.isEmpty(hintStr)) {
                            //强制复权
                            PermissionUtils.showHintDialog(ApModeMonitorActivity.this, hintStr);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * 控制菜单栏，监听
     */
    private MonitorPanView.onMonitorPanClickListner ItemPanDisplay = new MonitorPanView.onMonitorPanClickListner() {

        // Stores the chosen display mode for the contact and applies the matching shape to pView.
        @Override
        public void onItemClick(View v, int position, int isIner) {
            Utils.setSelectMode(contact, position);
            pView.setShapeType(Utils.getShapeType(contact, position));
        }

        @Override
        public void onItemPress(View v, int position, boolean isPress) {

        }

        // Toggles the control view when the event comes from the panorama display control.
        @Override
        public void onControlClick(ViewGroup v, View control) {
            if (v instanceof MonitorPanImConView) {
                ((MonitorPanImConView) v).changeControl();
            }
        }

    };

    /**
     * 控制的按钮，监听实现
     */
    private MonitorPanView.onMonitorPanClickListner ItemPanClick = new MonitorPanView.onMonitorPanClickListner() {

        // Positions map as follows: 0 is recording, 1 is sound, 2 is screenshot, and 4 is gyro
        // when isIner is 0 and auto cruise otherwise. Position 3 and all others do nothing.
        // Pressing and releasing any item starts and stops talk.
        @Override
        public void onItemClick(View v, int position, int isIner) {
            switch (position) {
                case 0:
                    videoRecord();
                    break;
                case 1:
                    setVoiceState();
                    break;
                case 2:
                    captureScreen(-1);
                    break;
                case 4:
                    if (isIner == 0) {
                        changeGyro();
                    } else {
                        changeAuto(true);
                    }

                    break;
                default:
                    break;
            }
        }

        @Override
        public void onItemPress(View v, int position, boolean isPress) {
            if (isPress) {
                //长按说话
                speak();
            } else {
                // 停止说话
                noSpeak();
            }
        }

        @Override
        public void onControlClick(ViewGroup v, View control) {
        }

    };

    /**设备所有的传感器信息 */
    private List<Sensor> sensors = new ArrayList<Sensor>();
    private SwitchPopwindow.OnSwitchListner popwindowListner = new SwitchPopwindow.OnSwitchListner() {

        // Only control sensors respond. Lamp states 1 or 3 send command 3, and states 2 or 4 send
        // command 2. The state is then set to 0 and the row redrawn, until RET_GET_LAMPSTATE
        // stores the device's new value.
        @Override
        public void onSwitchClick(int position, Sensor sensor) {//弹窗开关点击监听
            if (sensor.isControlSensor()) {
                if (sensor.getLampState() == 1 || sensor.getLampState() == 3) {
                    getLampState((byte) 3, sensor);
                } else if (sensor.getLampState() == 2 || sensor.getLampState() == 4) {
                    getLampState((byte) 2, sensor);
                }
                sensor.setLampState((byte) 0);
                switchPop.updataswitch(position);
            }
        }

    };
    private ArrayList<Integer> preSetLocations = new ArrayList<>();
    private prepointPopwindow.OnPopwindowListner listner = new prepointPopwindow.OnPopwindowListner() {

        // An empty selection shows a hint; otherwise a confirm dialog deletes the preset
        // currentTextNum.
        @Override
        public void onDeletePrepoint(List<String> deleteItems, int currentTextNum) {
            if (deleteItems.size() <= 0) {
                T.showLong(context, R.string.selecte_least_one);
            } else {
                deletedPrepoint(deleteItems.size(), currentTextNum);
            }
        }

        // Sends the preset set request (mode 1) and shows the loading dialog until the set result
        // arrives.
        @Override
        public void addPrepoint(int presetNum) {
            Utils.setPrePoints(contact.getIpContactId(), contact.getPassword(), 1, presetNum);
            showLoadingDialog();
        }

    };
    PreSetLocationLayout.PreSetLocationListener preSetLocationListener = new PreSetLocationLayout.PreSetLocationListener() {
        @Override
        public void addPresetLocation() {//添加预置位

            // Builds the list of used presets for Utils.getNextItem. With presets 0 and 2 stored
            // it passes [0, 2, 5], appending 5 after the stored ones; with none stored it passes
            // an empty array with no 5.
            int[] currentSetPreset = null;
            if (preSetLocations == null || preSetLocations.size() == 0) {
                currentSetPreset = new int[0];
            } else {
                currentSetPreset = new int[preSetLocations.size() + 1];
                for (int i = 0; i < preSetLocations.size(); i++) {
                    currentSetPreset[i] = preSetLocations.get(i);
                }
                currentSetPreset[preSetLocations.size()] = 5;
            }
            int preset = Utils.getNextItem(currentSetPreset);//获取下一个可用的预置位
            // The preset is set only while video is shown; otherwise a hint is shown instead.
            if (!isMonitoring) {
                T.showLong(context, R.string.prepoint_cannottosee);
            } else {
                Utils.setPrePoints(contact.getIpContactId(), contact.getPassword(), 1, preset);
                showLoadingDialog();
            }
        }

        @Override
        public void lookPresetLocation(int position) {//查看预置位
            Utils.setPrePoints(contact.getIpContactId(), contact.getPassword(), 0, position);
        }
    };
    VerticalSeekBar.OnVerticalSeekBarChangeListener seekBarChangeListener = new VerticalSeekBar.OnVerticalSeekBarChangeListener() {

        @Override
        public void onStartTrackingTouch(VerticalSeekBar seekBar) {
            // Zoom is applied when the touch starts, using the bar's current progress.
            // Reads the progress at touch start and sends it as the focus zoom value.
            int progress = seekBar.getProgress();
            setFocusZoom(progress);
        }
    };
    RelativeP2PView.ScreenShotListener screenShotListener = new RelativeP2PView.ScreenShotListener() {//截图点击监听
        @Override
        public void onClickScreenShot(String path) {
            // Opens the preview only when the file still exists. isShowScreenShot stays true until
            // the dialog is dismissed.
            File file = new File(path);
            if (file.exists()) {
                LocalRec info = LocalRecUtils.getInfo(file, LocalRec.Type.TypeImage);
                isShowScreenShot = true;
                screenShotDialog = new ScreenShotDialog(context, info);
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
    AlarmCloseVoice.closeClickListener clistener = new AlarmCloseVoice.closeClickListener() {

        // The bar's own id and state arguments are ignored; the dialog always uses the current
        // contact and its alarm bar.
        @Override
        public void onclose(String contactId, int state) {
            showCloseVoiceDialog(contact, alarmClose);
        }
    };
    private NormalDialog.OnAlarmClickListner AlarmClickListner = new NormalDialog.OnAlarmClickListner() {

        // View switches to the alarming device, and delete starts unbinding it. Mute asks for
        // confirmation when the device is known, or for its password otherwise. Cancel only closes
        // the dialog.
        @Override
        public void onOkClick(String alarmId, boolean isCheck, Dialog alertDialog) {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            seeMonitor(alarmId);

        }

        @Override
        public void onDeleteClick(String alarmId, boolean isCheck, Dialog alertDialog) {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            unbound(alarmId);
        }

        @Override
        public void onCloceVoice(String contactId, AlarmCloseVoice closeVoice) {
            Contact contact = FList.getInstance().isContact(contactId);
            if (contact != null) {
                showCloseVoiceDialog(contact, closeVoice);
            } else {
                closecreatePassDialog(contactId, closeVoice);
            }
        }

        @Override
        public void onCancelClick(String alarmId, boolean isCheck, Dialog alertDialog) {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        }
    };
    private MyInputPassDialog.OnCustomDialogListener listener = new MyInputPassDialog.OnCustomDialogListener() {

        // Used when the alarming device is not in FList. A valid password is passed through b_2.a
        // and, together with the types from alarmMessage, forms a new contact that replaces the
        // current one before switching.
        @Override
        public void check(String pwd, String id) {
            if (isValidPwd(pwd)) {
                b_2.a();
                String pass = b_2.a(pwd);
                if (passworddialog != null && passworddialog.isShowing()) {
                    passworddialog.dismiss();
                }
                Contact con = new Contact();
                con.contactId = id;
                con.contactPassword = pass;
                con.subType = alarmMessage.getSubType();
                con.contactType = alarmMessage.getMainType();
                contact = con;
                callAnotherDevice();
            }
        }

    };

    /**
     * 车库灯状态复位
     */
    Runnable garageLightReset = new Runnable() {
        // Scheduled 20 seconds after an emergency alert turns on. It clears both states locally
        // and redraws, without contacting the device.
        @Override
        public void run() {
            if (garageLightState != null) {
                garageLightState.setExpulsionState(0);
                garageLightState.setLightState(0);
                setGarageLishtStateUI();
            }
        }
    };
    /**
     * One timer for the whole screen. startTimer schedules tasks on it, and onDestroy cancels it,
     * after which it cannot schedule again.
     */
    Timer timer = new Timer();
    /**
     * Last recording file name, built by startMonitorRecoding.
     */
    String pathName = "";
    MonitorLoadErrorView.refreshClickListener refreshClickListener = new MonitorLoadErrorView.refreshClickListener() {

        // Redials and puts the error view back into its loading state.
        @Override
        public void onRefresh() {
            callDevice();
            loadErrorView.setLoading();
            loadErrorView.setVisibility(View.VISIBLE);
        }

    };
    MonitorTitleView.backClickListener backClickListener = new MonitorTitleView.backClickListener() {

        @Override
        public void onback() {
            // The screen is not rotated back while talking is in progress.
            // Going back to portrait is blocked while speaking, the same rule the orientation
            // listener applies.
            if (!isSpeak) {
                ApModeMonitorActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

    };
    Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        // Only the title animations carry this listener, so it runs once per toggle. When hiding,
        // panoramas hide only the title, while other devices also hide the control bar and the
        // clarity selector. Showing reverses that.
        @Override
        public void onAnimationEnd(Animation animation) {
            if (isShowControl) {
                isShowControl = false;
                if (contact.isPanorama()) {
                    titleView.setVisibility(View.GONE);
                } else {
                    rl_control.setVisibility(View.GONE);
                    titleView.setVisibility(View.GONE);
                    video_format.setVisibility(View.GONE);
                    video_format.a();
                }
            } else {
                isShowControl = true;
                if (contact.isPanorama()) {
                    titleView.setVisibility(View.VISIBLE);
                } else {
                    rl_control.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.VISIBLE);
                    video_format.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };
    private MyInputPassDialog.OnCustomDialogListener closelistener = new MyInputPassDialog.OnCustomDialogListener() {
        @Override
        public void check(String pwd, String id) {
            // Mutes the alarm of a device that is not in FList. The bar shows loading, and the
            // keep command goes out with the password passed through b_2.a.
            if (isValidPwd(pwd)) {
                if (alarmCloseVoice != null) {
                    alarmCloseVoice.setState(1);
                    alarmCloseVoice.startLoading();
                }
                b_2.a();
                String pass = b_2.a(pwd);
                FisheyeSetHandler.getInstance().sKeepClientCmd(id, pass);

                closepassworddialog.dismiss();
            }
        }
    };
    PasswordErrorUtils.ClickListener pwdlistener = new PasswordErrorUtils.ClickListener() {

        // Handles a password re-entered in the error dialog. The plain and converted forms are
        // both stored, defenceState is set to 2 and the modify time to seconds since the epoch. A
        // contact already in FList is updated and synced. Then it redials, re-queries and shows
        // loading.
        @Override
        public void inputPwdClick(InputPasswordDialog pwdDialog, String contactId, String newPwd) {
            if (isValidPwd(newPwd)) {
                if (pwdDialog != null && pwdDialog.isShowing()) {
                    pwdDialog.dismiss();
                }
                b_2.a();
                String pass = b_2.a(newPwd);
                contact.userPassword = newPwd;
                contact.contactPassword = pass;
                contact.defenceState = 2;
                contact.setModifyTime(String.valueOf(System.currentTimeMillis() / 1000));
                if (FList.getInstance().isContact(contact.contactId) != null) {
                    FList.getInstance().update(contact);
                    NetDeviceOptioner.getInstance().modifyDevice(contact);
                }
                callDevice();
                getDeviceState();
                loadErrorView.setLoading();
                if (pwdDialog != null) {
                    pwdDialog.dismiss();
                }
            }
        }

        // Leaving the dialog with the acknowledge button closes the screen.
        @Override
        public void knowClick() {
            finish();
        }

        @Override
        public void cancleClick() {
        }

    };
    private long exitTime = 0;

    private BaseP2PView.b_2 SurfaceListner = new BaseP2PView.b_2() {

        @Override
        public void onAngleChangeListner(float angle) {
            // The angle is dropped when there is no arc view.
            // The callback can fire before initUI has assigned arc_angle.
            if (arc_angle != null) {
                arc_angle.setCurrentAngle(angle);
            }
        }

    };

    /**
     * Order matters here. The contact extra is read before initUI, which reads it. The receiver is
     * registered before callDevice, so early results are caught. The volume is read before
     * setDefaultVolume, so openVoice has a level to restore.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p2p_monitor);
        context = this;
        connectType = getIntent().getIntExtra("connectType", 0);
        contact = (Contact) getIntent().getSerializableExtra("contact");
        isSurpportOpenDoor = getIntent().getBooleanExtra("isSurpportOpenDoor", false);
        isRequestRecord = getIntent().getBooleanExtra("requestRecord", false);
        // Paired with onDestroy, which clears it unless the screen handed off to the panorama
        // screen.
        P2PConnect.setPlaying(true);
        initUI();
        regFilter();
        callDevice();
        getDeviceState();
        getCurrentAndMaxVolume();
        setDefaultVolume();
        whitelightHandler = new Handler();
    }

    private void initUI() {

        // pView must be found before initp2pView, which configures it.
        pView = (P2PView) this.findViewById(R.id.pView);
        pView.setBackgroundColor(this.getResources().getColor(R.color.black));
        pView.setSurfaceListner(SurfaceListner);//用于不同状态下监控弧线
        initp2pView();
        back_btn = (ImageView) findViewById(R.id.back_btn);
        title = (TextView) findViewById(com.hdl.vol.R.id.title);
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
        video_format = (BoundSelectView) findViewById(R.id.video_format);
        arc_angle = (ArcAngleView) findViewById(R.id.arc_angle);
        control_list = (MenuRecycleView) findViewById(R.id.control_list);
        iv_auto_cruise = (ImageView) findViewById(R.id.iv_auto_cruise);
        seebar_zoom = (VerticalSeekBar) findViewById(R.id.seebar_zoom);
        zoom_add = (ImageView) findViewById(R.id.zoom_add);
        zoom_reduce = (ImageView) findViewById(R.id.zoom_reduce);
        rl_zoom = (RelativeLayout) findViewById(R.id.rl_zoom);
        iv_set = (ImageView) findViewById(R.id.iv_set);
        iv_p_garage_light = (ImageView) findViewById(R.id.iv_p_garage_light);
        llMobileFlowTip = (MobileFlowTipView) findViewById(R.id.mftv_monitor_mobile_flow_tip);
        view_garage_light =  findViewById(R.id.view_garage_light);


        // Shows the mobile data tip once at start; the connection is not checked again later.
        if (WifiUtils.isMobileConnected(context)) {
            llMobileFlowTip.show();
        }

        showSpearkUI();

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
        zoom_add.setOnClickListener(this);
        zoom_reduce.setOnClickListener(this);
        rl_zoom.setOnClickListener(this);
        iv_set.setOnClickListener(this);
        iv_p_garage_light.setOnClickListener(this);

        arc_angle.setTxtLeft("");
        arc_angle.setTxtRight("");
        seebar_zoom.setProgress(10);
        seebar_zoom.setSeeckListen(seekBarChangeListener);
        header_view.setBlackFore();
        // loadErrorView is added before titleView, so the title is drawn over it.
        header_view.updateMonitorImage(contact.contactId);
        title.setText(contact.contactName);
        loadErrorView = new MonitorLoadErrorView(context);
        loadErrorView.setRefreshClickListener(refreshClickListener);
        layout_p2p.addView(loadErrorView);
        titleView = new MonitorTitleView(context);
        titleView.setBackClickListener(backClickListener);
        layout_p2p.addView(titleView);
        // At this point screenOrientation still holds its default 0, not landscape, so
        // initUIbyDeviceType does not add the landscape garage item here. changeUIByOrientation
        // adds it later.
        initUIbyDeviceType();
        initVideoFormat();
        screenOrientation = Configuration.ORIENTATION_PORTRAIT;
        startListenerOrientation();
        layout_p2p.setScreenShotListener(screenShotListener);
        showOrHideSetByAddType();
        pView.setShakeHeadPermission(hasShakeHeadPermission());
    }

    private void startListenerOrientation() {
        // Created here but only enabled when video displays. It rotates the screen only when talk
        // is off, gyro mode is off, the reading is known, the mapped orientation has changed and
        // system auto-rotate is on.
        mOrientationEventListener = new OrientationEventListener(context) {

            @Override
            public void onOrientationChanged(int orientation) {
                if (!isSpeak && !bSensorTracker) {//没在说话并且不支持传感器的时候才允许旋转界面
                    if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                        return;
                    } else {
                        int iOrientation = getOrientationByRotation(orientation);
                        if (iOrientation != mOrientation) {
                            mOrientation = iOrientation;
                            int rotationValue = getRotationStatus(context);//判断重力感应开关是否开启，值为1代表开启
                            if (SYSROTATIONOPENSTATUS == rotationValue) {
                                setRequestedOrientation(mOrientation);
                            }
                        }
                    }
                }

            }
        };
    }


    /**
     * 判断重力感应开关是否开启
     */
    private int getRotationStatus(Context context) {
        // Returns 0 when the setting is missing, which leaves rotation off.
        int status = 0;
        final ContentResolver cr = context.getContentResolver();
        try {
            status = Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return status;
    }


    private void initVideoFormat() {
        // Contact type 2 gets two entries (SD 5, LD 6), and all other types get three (HD 7, SD 5,
        // LD 6). The initially selected label comes from getPositionByVideoMode.
        videoMode = SharedPreferencesManager.getInstance().getDefaultClarity(context, contact.contactType);
        video_modes.clear();
        if (contact.contactType == 2) {
            video_modes.add(new a_2(getResources().getString(R.string.video_mode_sd), 5));
            video_modes.add(new a_2(getResources().getString(R.string.video_mode_ld), 6));
            video_format.a(videoFormatClickListener, video_modes, video_modes.get(getPositionByVideoMode()).a);
        } else {
            video_modes.add(new a_2(getResources().getString(R.string.video_mode_hd), 7));
            video_modes.add(new a_2(getResources().getString(R.string.video_mode_sd), 5));
            video_modes.add(new a_2(getResources().getString(R.string.video_mode_ld), 6));
            video_format.a(videoFormatClickListener, video_modes, video_modes.get(getPositionByVideoMode()).a);
        }
    }

    private int getPositionByVideoMode() {
        // For type 2, videoMode 0 gives position 1 (LD) and any other value gives 0 (SD). For
        // other types, 0 gives 2 (LD), 1 gives 0 (HD), and anything else gives 1 (SD).
        int position = 1;
        if (contact.contactType == 2) {
            if (videoMode != 0) {
                position = 0;
            }
        } else {
            if (videoMode == 0) {
                position = 2;
            } else if (videoMode == 1) {
                position = 0;
            }
        }
        return position;
    }

    private void callDevice() {
        // Records the monitored id and sets the connect state to 1 before calling; onDestroy
        // resets both. connectType 1 uses a fixed password "0" and fixed ids, while other sessions
        // use the contact's password, IP id and IP mark. Both forms pass the clarity, subtype,
        // video size, fisheye position and the IP as an int.
        SettingListener.setMonitorID(contact.contactId);
        P2PConnect.setCurrent_state(1);
        String callName = NpcCommon.mThreeNum + ":" + context.getResources().getString(R.string.p2p_call_push_mesg);
        if (connectType == 1) {
            b_2.a().a("0", true, 1, "1", "1", callName, videoMode, contact.contactId, contact.subType, contact.videow, contact.videoh, contact.fishPos,Utils.ipToIntValue(contact.ipadressAddress));
        } else {
            b_2.a().a(contact.getPassword(), true
                    , 1, contact.getIpContactId(), contact.getIpMark(), callName, videoMode, contact.contactId, contact.subType, contact.videow, contact.videoh, contact.fishPos,Utils.ipToIntValue(contact.ipadressAddress));
        }
    }

    /**
     * Reverse of getPositionByVideoMode. For contactType 2, position 1 gives 0 and any other
     * position gives 1. Otherwise 0 gives 1, 1 gives 2 and any other position gives 0, so the
     * HD/SD/LD order of the three-entry list round-trips.
     */
    public int getVideoModebySavePosition(int saveposition) {
        int currentVideoMode = 0;
        if (contact.contactType == 2) {
            if (saveposition == 1) {
                currentVideoMode = 0;
            } else {
                currentVideoMode = 1;
            }
        } else {
            if (saveposition == 0) {
                currentVideoMode = 1;
            } else if (saveposition == 1) {
                currentVideoMode = 2;
            } else {
                currentVideoMode = 0;
            }
        }

        return currentVideoMode;
    }

    private void getDeviceState() {
        // Fires four queries, then the sensor work mode request, one after another without waiting
        // for any reply.
        b_2.a().b(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
        b_2.a().s(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
        b_2.a().d(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
        b_2.a().F(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
        getAllSensorData();
    }

    /**
     * 初始化P2P画面
     */
    private void initp2pView() {
        // Sizes the view from the default display and sets the same mute flag that speak clears
        // and noSpeak sets.
        initP2PView(contact.contactType, 1);
        pView.setOritation(1);
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        initScaleView(this, width, height);
        setMute(true);
    }

    private void openAudio() {
        // Called once the stream is accepted.
        b_2.a().a(1, 0);
    }



    private void regFilter() {
        // Every action that br handles must be added here.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selrador.boqicamera.P2P_ACCEPT");
        filter.addAction("com.selrador.boqicamera.P2P_READY");
        filter.addAction("com.selrador.boqicamera.P2P_REJECT");
        filter.addAction("com.selrador.boqicamera.RET_P2PDISPLAY");
        filter.addAction("com.selrador.boqicamera.P2P_MONITOR_NUMBER_CHANGE");
        filter.addAction("com.selrador.boqicamera.RET_GET_REMOTE_DEFENCE");
        filter.addAction("com.selrador.boqicamera.RET_SET_REMOTE_DEFENCE");
        filter.addAction("com.selrador.boqicamera.ACK_GET_REMOTE_DEFENCE");
        filter.addAction("com.selrador.boqicamera.RET_GET_SENSOR_WORKMODE");
        filter.addAction("com.selrador.boqicamera.RET_GET_LAMPSTATE");
        filter.addAction("com.selrador.boqicamera.RET_TF_VIDEO_STATE");
        filter.addAction("com.selrador.boqicamera.GET_PREPOINT_SURPPORTE");
        filter.addAction("com.selrador.boqicamera.RET_GET_PRESETMOTOROS");
        filter.addAction("com.selrador.boqicamera.ACK_RET_PRESET_POS");
        filter.addAction("com.selrador.boqicamera.RET_SET_PRESETMOTOROS");
        filter.addAction("com.selrador.boqicamera.RET_DELETE_PRESETMOTOROS");
        filter.addAction("com.selrador.boqicamera.RET_GET_IS_PRESETMOTOROS");
        filter.addAction("com.selrador.boqicamera.RET_GET_ALLARMIMAGE");
        filter.addAction("com.selrador.boqicamera.GET_LAMP_STATUS");
        filter.addAction("com.selrador.boqicamera.SET_LAMP_STATUS");
        filter.addAction("com.selrador.boqicamera.ACK_SET_LAMP_STATUS");
        filter.addAction("com.selrador.boqicamera.MONITOR_NEWDEVICEALARMING");
        filter.addAction("com.selrador.boqicamera.RET_GET_FOCUS_ZOOM_POSITION");
        filter.addAction("com.selrador.boqicamera.RET_SET_FOCUS_ZOOM_POSITION");
        filter.addAction("com.selrador.boqicamera.DELETE_BINDALARM_ID");
        filter.addAction("com.selrador.boqicamera.ACK_RET_CHECK_PASSWORD");
        filter.addAction("com.selrador.boqicamera.RET_GET_SD_CARD_FORMAT");
        filter.addAction("com.selrador.boqicamera.RET_GET_LOCK_STATE");
        filter.addAction("com.selrador.boqicamera.RET_SET_GPIO");
        filter.addAction("com.selrador.boqicamera.RET_SET_WHITELIGHT");
        filter.addAction("com.selrador.boqicamera.RET_GET_WHITELIGHT_STATE");
        filter.addAction("com.selrador.boqicamera.RET_GET_WHITELIGHT_SUPPORT");
        filter.addAction("com.selrador.boqicamera.ACK_RET_SET_GPIO");
        filter.addAction("com.selrador.boqicamera.ACK_OPEN_DOOR");
        filter.addAction("com.selrador.boqicamera.RET_DELETE_VISITOR");
        filter.addAction("com.selrador.boqicamera.RET_PERMISSION_MODIFY");
        filter.addAction("com.selrador.boqicamera.ACK_RET_GET_GARAGE_LIGHT_STATUE");
        filter.addAction("com.selrador.boqicamera.RET_GARAGE_LIGHT_STATUE");
        filter.addAction("com.selrador.boqicamera.ACK_RET_SET_GARAGE_LIGHT_STATUE");
        this.registerReceiver(br, filter);
        isRegFilter = true;
    }

    private GuideRelayout.GuideListner<GuideRelayout> guideListner = new GuideRelayout.GuideListner<GuideRelayout>() {
        @Override
        public void onGuideShow(GuideRelayout layout) {

        }

        @Override
        public void onGuideDismiss(GuideRelayout layout) {

        }

        @Override
        public void onLayoutState(GuideRelayout layout, int orientation) {
            // Builds fresh wrap-content params on each call, so rules from the other orientation
            // do not carry over.
            LinearLayout guide = (LinearLayout) layout.findViewById(R.id.ll_guide);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            ImageView img = (ImageView) layout.findViewById(R.id.iv_raw);
            // Landscape centers the guide. Any other orientation places it RIGHT_OF with a top margin
            // computed from the chosen image.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (pView.g()) {
                    img.setImageResource(R.drawable.guide_moniter_pan_land);
                } else {
                    img.setImageResource(R.drawable.guide_monitor_land);
                }
                params.addRule(RelativeLayout.CENTER_IN_PARENT);

            } else {
                if (pView.g()) {
                    img.setImageResource(R.drawable.guide_moniter_pan);
                    params.topMargin = getGuideTopMargin(R.drawable.guide_moniter_pan);

                } else {
                    img.setImageResource(R.drawable.guide_monitor);
                    params.topMargin = getGuideTopMargin(R.drawable.guide_monitor);
                }
                params.addRule(RelativeLayout.RIGHT_OF);
            }
            guide.setLayoutParams(params);
            layout.requestLayout();
        }
    };





    private void setGarageLishtStateUI() {
        // Does nothing before the first status report. Light state 1 shows the open icon and
        // anything else the closed one; the landscape item follows when it exists.
        if (garageLightState != null) {
            if (garageLightState.getLightState() == 1) {
                iv_p_garage_light.setImageResource(R.drawable.selector_garage_light_open);
                if (garageLight != null) {
                    garageLight.setOpen(true);
                }
            } else {
                iv_p_garage_light.setImageResource(R.drawable.selector_garage_light_close);
                if (garageLight != null) {
                    garageLight.setOpen(false);
                }
            }
        }
    }


    private void showWhiteLight() {
        // Tag 0 draws the off/on pair, and any other value, including -1 from a report, draws the
        // on/off pair. Because of the cast, the tag must already hold an Integer.
        if ((Integer) whitelight.getTag() == 0) {
            whitelight.buildDefualtType(R.drawable.white_light_off_hand, R.drawable.white_light_on_hand);
        } else {
            whitelight.buildDefualtType(R.drawable.white_light_on_hand, R.drawable.white_light_off_hand);
        }
    }

    private void delayStartRecord() {
        // Runs 500 ms after display and clears isRequestRecord, so one request yields one
        // recording.
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startMonitorRecoding(contact);
                isRequestRecord = false;
            }
        }, 500);
    }

    /**
     * Garage taps change the local state and icon before sending, and the set ack restores them on
     * 9998. Settings sends a check and shows loading. Talk clicks arrive only for contact type 5
     * or door support, where initUIbyDeviceType registers click listeners; other devices use
     * onTouch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_defence_state:
                setDefence();
                break;
            case R.id.iv_p_garage_light:
                if (garageLightState != null) {
                    if (garageLightState.getLightState() == 1) {
                        byte[] bytes = GarageLightState.getSetLightStateData(0);
                        garageLightState.setLightState(0);
                        iv_p_garage_light.setImageResource(R.drawable.selector_garage_light_close);
                        b_2.a().e(contact.getRealContactID(), contact.getPassword(), bytes, contact.getDeviceIp());
                    } else {
                        byte[] bytes = GarageLightState.getSetLightStateData(1);
                        garageLightState.setLightState(1);
                        iv_p_garage_light.setImageResource(R.drawable.selector_garage_light_open);
                        b_2.a().e(contact.getRealContactID(), contact.getPassword(), bytes, contact.getDeviceIp());
                    }
                }
                break;
            case R.id.iv_set:
                b_2.a().d(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
                showLoadingDialog();
                break;
            case R.id.back_btn:
                reject();
                break;
            case R.id.zoom_add:
                // Ignores fast double taps; setFocusZoom clamps the step to the range 0 to 10.
                if (!Utils.isFastDoubleClick()) {
                    setFocusZoom(currentPosition + 1);
                }
                break;
            case R.id.zoom_reduce:
                if (!Utils.isFastDoubleClick()) {
                    setFocusZoom(currentPosition - 1);
                }
                break;
            case R.id.iv_auto_cruise:
                changeAuto(true);
                break;
            case R.id.iv_hangup:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                reject();
                break;
            case R.id.iv_p_speak:
            case R.id.iv_l_speak:
                if (isSpeak) {
                    noSpeak();
                } else {
                    speak();
                }
                break;
            case R.id.iv_p_video:
            case R.id.iv_l_video:
                // Recording and screenshots both go through the storage permission request, and
                // permissionCombinedResult continues the action.
                PermissionUtils.getPermissionCombined(this, REQUEST_RECORD_VIDEO_PERMISSION_ID, permissionCombinedResult, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

                break;
            case R.id.iv_full_screen:
                // Landscape is allowed only while video shows and talk is off.
                if (isMonitoring && !isSpeak) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            case R.id.iv_p_voice:
            case R.id.iv_l_voice:
                setVoiceState();
                break;
            case R.id.iv_p_screenshot:
            case R.id.iv_l_screenshot:
                PermissionUtils.getPermissionCombined(this, REQUEST_SCREEN_SHOT_PERMISSION_ID, permissionCombinedResult,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                break;

        }
    }

    private void changeDefenceState() {
        if (defenceState == 1) {
            iv_defence_state.setImageResource(R.drawable.deployment);
        } else {
            iv_defence_state.setImageResource(R.drawable.disarm);
        }
    }

    private void setDefence() {
        // State 1 sends 0 and state 0 sends 1. Any other value, such as 2 after a password change,
        // sends a query through c instead.
        if (!isDefencePermission) {
            T.showShort(context, R.string.insufficient_permissions);
        } else {
            if (defenceState == 1) {
                b_2.a().a(contact.getRealContactID(), contact.getPassword(), 0, contact.getDeviceIp());
            } else if (defenceState == 0) {
                b_2.a().a(contact.getRealContactID(), contact.getPassword(), 1, contact.getDeviceIp());
            } else {
                b_2.a().c(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
            }
        }
    }

    private void videoRecord() {
        // Ignored until video shows, and ignored for fast double taps.
        if (isMonitoring) {
            if (!Utils.isFastDoubleClick()) {
                if (isRecording) {
                    stopMonitorReocding();
                } else {
                    startMonitorRecoding(contact);
                }
            }
        }
    }

    /**
     * 开始录像
     */
    public void startMonitorRecoding(Contact contact) {
        // If the name lookup throws, no recording is started.
        try {
            pathName = Utils.getVideoRecodeName(NpcCommon.mThreeNum, contact);
        } catch (NoSuchFieldException | NullPointerException e) {
            T.show(context, R.string.sd_no_exist, 2000);
            e.printStackTrace();
            return;
        }
        // A true result updates the icons for both orientations and the panorama item, and shows
        // the record view in state 2. False shows the literal message string instead.
        boolean recordResult = b_2.a().b(pathName);
        //开始录像
        if (recordResult) {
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
        // isRecording is cleared before the result is checked, so a failed finish still leaves the
        // screen not recording. Result 0 shows an error; anything else shows the folder path built
        // from the video root, user number and contact id.
        isRecording = false;
        int result = b_2.a().g();
        if (result == 0) {    //视频封装失败 提示用户
            T.showLong(context, R.string.recoder_error);//录像失败
        } else {
            //提示录像路径
            String recordFullPath = AppConfig.Relese.LOCALVIDEO_PATH + File.separator + NpcCommon.mThreeNum + File.separator + contact.contactId;
            T.showLong(context, getResources().getString(R.string.recoder_stop) + (recordFullPath));
        }
        iv_p_video.setImageResource(R.drawable.bg_button_localrecode);
        iv_l_video.setImageResource(R.drawable.bg_button_localrecord_h);
        if (PanFunction != null) {
            PanFunction.setItemImage(0, new int[]{R.drawable.playback_recod, R.drawable.playback_recod_p});
        }
        DismissRecordStateView();
    }

    /**
     * 显示录屏状态
     */
    private void ShowRecordStateView(int ScreenOrientation, int state) {
        // The view is created once, with the orientation of that moment. Later calls only change
        // its state and show it again.
        if (vRecordStatus == null) {
            vRecordStatus = new VideoStatusView(context, ScreenOrientation, state);
            layout_p2p.addView(vRecordStatus);
        } else {
            vRecordStatus.setState(state);
        }
        vRecordStatus.setVisibility(View.VISIBLE);
        vRecordStatus.startLoading();
    }

    /**
     * 隐藏录屏状态
     */
    private void DismissRecordStateView() {
        if (vRecordStatus != null) {
            vRecordStatus.setVisibility(View.GONE);
        }
    }

    private void getCurrentAndMaxVolume() {
        if (audioManager == null) {
            // Read once at start; after this the level is tracked locally.
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    private void setDefaultVolume() {
        //是否打开监视情况下的声音
        boolean isOpenVioce = !SharedPreferencesManager.getInstance().getSystemSet(context, "monitor_voice");
        if (isOpenVioce) {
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

    private void openVoice() {
        isCloseVoice = false;
        iv_p_voice.setImageResource(R.drawable.selector_half_screen_voice_open);
        iv_l_voice.setImageResource(R.drawable.m_voice_on);
        if (PanFunction != null) {
            PanFunction.setItemImage(1, new int[]{R.drawable.monitor_l_pan_voice, R.drawable.monitor_l_pan_voice_p});
        }
        // A saved level of 0 is raised to 1 so that unmuting is audible; a stored 0 sets the
        // stream to 1.
        if (currentVolume == 0) {
            currentVolume = 1;
        }
        if (audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
        }
    }

    private void closeVoice() {
        isCloseVoice = true;
        iv_p_voice.setImageResource(R.drawable.selector_half_screen_voice_close);
        iv_l_voice.setImageResource(R.drawable.m_voice_off);
        if (PanFunction != null) {
            PanFunction.setItemImage(1, new int[]{R.drawable.monitor_l_pan_voiceoff, R.drawable.monitor_l_pan_voiceoff_p});
        }
        // Only the stream goes to 0. currentVolume keeps the level for openVoice and onDestroy.
        if (audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down presses of volume up and down are handled here: they track currentVolume,
        // swap the icons, set the music stream and are consumed. Key-ups and all other keys go
        // to super. The counter is clamped to 0..maxVolume; with maxVolume 15, pressing up at 15
        // stays at 15.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
            ++currentVolume;
            if (currentVolume > maxVolume) {
                currentVolume = maxVolume;
            }
            if (currentVolume != 0) {
                isCloseVoice = false;
                iv_p_voice.setImageResource(R.drawable.selector_half_screen_voice_open);
                iv_l_voice.setImageResource(R.drawable.m_voice_on);
                if (PanFunction != null) {
                    PanFunction.setItemImage(1, new int[]{R.drawable.monitor_l_pan_voice, R.drawable.monitor_l_pan_voice_p});
                }
            }
        } else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
            --currentVolume;
            if (currentVolume < 0) {
                currentVolume = 0;
            }
            if (currentVolume == 0) {
                isCloseVoice = true;
                iv_p_voice.setImageResource(R.drawable.selector_half_screen_voice_close);
                iv_l_voice.setImageResource(R.drawable.m_voice_off);
                if (PanFunction != null) {
                    PanFunction.setItemImage(1, new int[]{R.drawable.monitor_l_pan_voiceoff, R.drawable.monitor_l_pan_voiceoff_p});
                }
            }
        } else {
            return super.dispatchKeyEvent(event);
        }
        if (audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
        }
        return true;
    }

    public void showError(String msg, int errorId) {
        // Retries once before connection: any error code outside 9, 0, 3, 4, 5 and 7 redials and
        // sets connectSenconde, so a second such error is shown. For example, code 1 redials the
        // first time and is displayed the second time. Code 0 on a device the owner did not add
        // shows the permission text.
        if (!connectSenconde && errorId != 9 &&
                errorId != 0 && errorId != 3 && errorId != 4 && errorId != 5 && errorId != 7) {
            connectSenconde = true;
            callDevice();
        } else {
            if (loadErrorView != null) {
                if (errorId == 0 && contact.getAddType() != 0) {
                    msg = getResources().getString(R.string.insufficient_permissions);
                }
                loadErrorView.setError(msg);
            }
        }

    }

    private void reject() {
        // Recording is stopped before b_2.c and finish. isReject makes repeated calls, from
        // onStop, dialogs and keys, have no further effect.
        if (!isReject) {
            isReject = true;
            if (isRecording) {
                stopMonitorReocding();
            }
            b_2.a().c();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void turnCamera() {
        // Shows the gesture guide, which returns at once in landscape or once it has been shown.
        showGestureGuide();
    }

    @Override
    protected void onP2PViewSingleTap() {
        // When pView.g() is true, the panorama control is hidden and 180 panorama cruise is turned
        // off. Then the landscape controls toggle.
        if (pView.g()) {
            if (PanDisplayControl != null) {
                PanDisplayControl.hindControl();
            }
            if (contact != null) {
                if (contact.is180Panorama()) {
                    changeAuto(false);
                }
            }
        }
        changeControl();
    }

    @Override
    protected void onP2PViewFilling() {
    }

    @Override
    protected void onCaptureScreenResult(boolean isSuccess, int type) {
        // Type -1 is a user screenshot, and any other value is a preset number. With pView.g()
        // true, the time overlay is drawn on asynchronously and CopyImageHandler shows the result.
        // Otherwise the newest file is shown, a toast appears and the file is saved to the gallery
        // at once. For a preset, the newest screenshot is copied to the preset path; if that
        // throws, the preset is still added.
        if (isSuccess) {
            if (type == -1) {
                if (pView.g()) {
                    if (Utils.getScreenShotImagePath(contact.contactId, 1).size() > 0)
                        new DrawTextImageTask(CopyImageHandler, TextViewCatch, context).execute(Utils.getScreenShotImagePath(contact.contactId, 1).get(0));
                } else {
                    List<String> paths = Utils.getScreenShotImagePath(contact.contactId, 1);
                    if (paths.size() > 0) {
                        String path = paths.get(0);
                        layout_p2p.showScreenShotImageView(path, screenOrientation, ratio);
                        T.showShort(context, getResources().getString(R.string.capture_success) + AppConfig.Relese.SCREENSHORT);
                        Utils.saveImgToGallery(paths.get(0));
                    }
                }
            } else {
                try {
                    new CopyImgaShootTask(CopyImageHandler, type).execute(Utils.getScreenShotImagePath(contact.contactId, 1).get(0), Utils
                            .getPrepointPath(contact.contactId, type));
                } catch (Exception e) {
                    if (prepointPop != null) {
                        prepointPop.addPrepoint(type);
                    }
                }
            }
        } else {
            T.showShort(context, R.string.capture_failed);
        }
    }

    private void initTimeTextView() {

        // Removes an earlier overlay by tag so that repeated displays do not stack, and only
        // panoramas get a new one. The title is then brought to the front.
        View view = layout_p2p.findViewWithTag("TimeTextView");
        if (view != null) {
            layout_p2p.removeView(view);
        }
        if (contact != null && contact.isPanorama()) {
            TimeTextView = new MoniterTimeTextview(context, pView.getBlackHigh());
            TimeTextView.setTag("TimeTextView");
            layout_p2p.addView(TimeTextView);
        }
        titleView.bringToFront();
    }

    private void hideTimeTextView() {
        if (TimeTextView != null) {
            layout_p2p.removeView(TimeTextView);
            TimeTextView = null;
        }
    }

    @Override
    public void onPreCapture(int type, int state) {
        // Takes the overlay's drawing cache before the capture; CopyImageHandler disables it after
        // saving.
        if (TimeTextView != null) {
            TimeTextView.setDrawingCacheEnabled(true);
            TextViewCatch = TimeTextView.getDrawingCache();
        }
    }

    @Override
    protected void onVideoPTS(final long videoPTS) {
        // The view change is posted with runOnUiThread, and the field is read only when the post
        // runs.
        if (TimeTextView != null) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    TimeTextView.setTime(videoPTS);
                }
            });
        }
    }

    //显示码率
    @Override
    protected void onAvBytesPerSec(final int bytesPerSec) {
        if (titleView != null) {
            titleView.setBitRate(bytesPerSec);
        }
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
    public int getPageCode() {
        // Fixed page code 140 for this screen.
        return 140;
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    public void onStop() {
        // Once the screen stops being visible, onStop rejects, which ends the session and finishes
        // the screen.
        reject();
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two presses within 2 seconds leave. A press at 0 s shows a toast, one at 1.5 s leaves,
        // and one at 3 s would show the toast again. Other keys go to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {//返回键
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                T.showShort(context, R.string.press_again_monitor);
                exitTime = System.currentTimeMillis();
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                reject();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // Restores the tracked level, which a mute left at 0 on the stream.
        if (audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
        }
        if (isRegFilter) {
            unregisterReceiver(br);
            isRegFilter = false;
        }
        if (loadDialog != null) {
            // The load dialog's timer is cancelled only when the dialog is showing and the
            // activity is not finishing.
            if (loadDialog.isShowing() && !isFinishing()) {
                loadDialog.cancelTimer();
            }
        }
        if (whitelightHandler != null) {
            whitelightHandler.removeCallbacksAndMessages(null);
        }
        if (CopyImageHandler != null) {
            CopyImageHandler.removeCallbacksAndMessages(null);
        }
        if (!isToPanorma) {
            P2PConnect.setPlaying(false);
        }
        // Resets the monitored id and the connect state that callDevice set.
        SettingListener.setMonitorID("");
        P2PConnect.setCurrent_state(0);
        if (!isFinishing()) {
            hindLoadingDialog();
        }
        myHandler.removeCallbacks(garageLightReset);
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Hold to talk. A press while video shows asks for the audio permission and talks right
        // away when it is granted. Release or cancel stops talk. A press before video shows
        // returns false.
        if (v.getId() == R.id.iv_p_speak) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (isMonitoring) {
                        requestAudioPermission();
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    noSpeak();
                    return true;
            }
        } else if (v.getId() == R.id.iv_l_speak) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (isMonitoring) {
                        requestAudioPermission();
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    noSpeak();
                    return true;
            }
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Stores the new orientation before rebuilding the layout, which branches on it.
        screenOrientation = newConfig.orientation;
        changeUIByOrientation();
    }

    //根据屏幕方向，做出UI适配
    private void changeUIByOrientation() {
        // Portrait uses a 46 dp bar with a 16 dp margin, and landscape uses 55 dp and 22.5 dp. In
        // landscape, panoramas hide the bar and show the panorama bar in full-screen mode. Both
        // branches restart the auto-hide timer.
        RelativeLayout.LayoutParams rl_controlLayoutParam = (RelativeLayout.LayoutParams) rl_control.getLayoutParams();
        RelativeLayout.LayoutParams video_formatLayoutParam = (RelativeLayout.LayoutParams) video_format.getLayoutParams();
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            setHalfScreen(true);
            layout_title.setVisibility(View.VISIBLE);
            p_control.setVisibility(View.VISIBLE);
            iv_full_screen.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            rl_control.setVisibility(View.VISIBLE);
            l_control.setVisibility(View.GONE);
            iv_hangup.setVisibility(View.GONE);

            pView.e();
            titleView.screenType(1);
            rl_controlLayoutParam.height = Utils.dip2px(context, 46);
            video_formatLayoutParam.leftMargin = Utils.dip2px(context, 16);
            changePanFunctionControl(false);
            rl_control.setVisibility(View.VISIBLE);
            if (!contact.isPanorama()) {
                video_format.setVisibility(View.VISIBLE);
                arc_angle.setVisibility(View.VISIBLE);
            } else {
                video_format.setVisibility(View.GONE);
                arc_angle.setVisibility(View.GONE);
            }
            if (garageLight != null) {
                garageLight.setVisibility(View.GONE);
            }
        } else {//横屏
            setHalfScreen(false);
            hideGestureGuide();
            layout_title.setVisibility(View.GONE);
            p_control.setVisibility(View.GONE);
            iv_full_screen.setVisibility(View.GONE);
            l_control.setVisibility(View.VISIBLE);
            iv_hangup.setVisibility(View.VISIBLE);
            titleView.screenType(0);
            screenScale();
            setPositionName();
            rl_controlLayoutParam.height = Utils.dip2px(context, 55);
            video_formatLayoutParam.leftMargin = Utils.dip2px(context, 22.5f);
            if (contact.isPanorama()) {
                rl_control.setVisibility(View.GONE);
                changePanFunctionControl(true);
            } else {
                rl_control.setVisibility(View.VISIBLE);
            }
            arc_angle.setVisibility(View.GONE);

            // Devices with function 8 get the garage item in landscape only. It is created once
            // and synced with any known state.
            if (contact.isSupportFunction(8)) {
                if (garageLight == null) {
                    garageLight = new MenuItemView(context);
                    garageLight.buildSwitchLoaddingType(R.drawable.icon_l_garage_close, R.drawable.icon_l_garage_close, R.drawable.icon_l_garage_open, R.drawable.icon_l_garage_open, R.drawable.switch_loading);
                    garageLight.setFunType(5);
                    garageLight.setShowPosition(1);
                    garageLight.setOnClickMenuItemViewListener(itemViewListener);
                    control_list.addItem(garageLight);
                    if (garageLightState != null) {
                        if (garageLightState.getLightState() == 1) {
                            garageLight.setOpen(true);
                        } else {
                            garageLight.setOpen(false);
                        }
                    }
                }
                if (garageLight != null) {
                    garageLight.setVisibility(View.VISIBLE);
                }
            }
        }

        rl_control.setLayoutParams(rl_controlLayoutParam);
        video_format.setLayoutParams(video_formatLayoutParam);
        startTimer();
    }

    //根据缩放属性进行横竖屏设置
    private void screenScale() {
        // q 1 with r 0 gives the landscape non-full layout. q 1 with any other r, as panoramas
        // get, gives full screen. Otherwise contact type 2 gets the landscape layout, and all
        // other types get full screen.
        if (P2PView.q == 1) {
            if (P2PView.r == 0) {
                setIsLand(true);
                isFullScreen = false;
                pView.e();
            } else {
                setIsLand(false);
                isFullScreen = true;
                pView.d();
            }
        } else {
            if (contact.contactType == 2) {
                setIsLand(true);
                isFullScreen = false;
                pView.e();
            } else {
                setIsLand(false);
                isFullScreen = true;
                pView.d();
            }
        }
    }

    //通话功能设置
    private void speak() {
        // setMute(false) runs before the permission check, and without the permission only the
        // hint dialog shows. With it, isSpeak becomes true, which blocks rotation and full screen,
        // and the talk indicator is created once and reused.
        setMute(false);
        if (!PermissionUtils.hasAudioPermission()) {
            String hintStr = PermissionUtils.getHintStr(this, false, Manifest.permission.RECORD_AUDIO);
            if (!TextUtils.isEmpty(hintStr)) {
                PermissionUtils.showHintDialog(this, hintStr);
            }
        } else {
            iv_p_speak.setImageResource(R.drawable.portrait_speak_p);
            iv_l_speak.setImageResource(R.drawable.ic_send_audio_p);
            isSpeak = true;
            if (speakVoiceState == null) {
                speakVoiceState = new SpeakVoiceState(context, screenOrientation);
                layout_p2p.addView(speakVoiceState);
            } else {
                speakVoiceState.setVisibility(View.VISIBLE);
            }
            if (video_format != null) {
                video_format.a();
            }
            if (PanDisplayControl != null) {
                PanDisplayControl.hindControl();
            }
        }

    }

    private void noSpeak() {
        // Restores the icons and the mute flag and hides the talk indicator. Calling it when talk
        // is off only repeats these settings.
        iv_p_speak.setImageResource(R.drawable.portrait_speak);
        iv_l_speak.setImageResource(R.drawable.ic_send_audio);
        setMute(true);
        isSpeak = false;
        if (speakVoiceState != null) {
            speakVoiceState.setVisibility(View.GONE);
        }

    }

    //全景摄像头控制扳手设置
    private void initDisplay() {
        // Replaces any earlier control found by tag and adds the new one hidden, for showDisplay
        // to reveal. The cruise button is shown only for 180 panoramas.
        if (contact != null && contact.isPanorama()) {
            View viewWithTag = layout_p2p.findViewWithTag("PanDisplayControl");
            if (viewWithTag != null) {
                layout_p2p.removeView(viewWithTag);
            }
            PanDisplayControl = new MonitorPanImConView(context, contact);
            PanDisplayControl.setTag("PanDisplayControl");
            PanDisplayControl.setOnMonitorPanClickListner(ItemPanDisplay);
            layout_p2p.addView(PanDisplayControl);
            PanDisplayControl.dissMiss();
            if (contact.is180Panorama()) {
                iv_auto_cruise.setVisibility(View.VISIBLE);
            } else {
                iv_auto_cruise.setVisibility(View.GONE);
            }
        } else {
            Log.e("initDisplay", "mContact==null or mContact is not Panorama");
        }


    }

    private void showDisplay() {
        if (contact != null && contact.isPanorama()) {
            if (PanDisplayControl != null) {
                PanDisplayControl.show();
            }
        }
    }

    private void DismissDisplay() {
        if (contact != null && contact.isPanorama()) {
            if (PanDisplayControl != null) {
                if (layout_p2p != null) {
                    PanDisplayControl.dissMiss();
                    layout_p2p.removeView(PanDisplayControl);
                }
            }
        }
    }

    private void frushFishEyeShape() {//刷新鱼眼形状
        // Waits 800 ms after accept before changing the shape.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                changeFishEyeShape();
            }
        }, 800);

    }

    private void changeFishEyeShape() {

        // 180 panoramas start in mode 0 and 360 panoramas in mode 3; other devices keep their
        // shape.
        if (contact != null && contact.is180Panorama()) {
            Utils.setSelectMode(contact, 0);
            pView.setShapeType(Utils.getShapeType(contact, 0));
        } else if (contact != null && contact.is360Panorama()) {
            Utils.setSelectMode(contact, 3);
            pView.setShapeType(Utils.getShapeType(contact, 3));
        }

    }

    /*
     * 全景设备时创建全景功能控件，并根据横竖屏调整其位置
     */
    public void changePanFunctionControl(boolean isFullscreen) {
        // The panorama bar is built once, with a record icon that matches isRecording. pView.a
        // gets 1 in full screen and 2 otherwise. Non-panoramas pass 2 and hide the display
        // control.
        if (contact != null && contact.isPanorama()) {
            if (PanFunction == null) {
                PanFunction = new MonitorPanView(context, contact.subType);
                PanFunction.setTag("PanFunction");
                PanFunction.setOnMonitorPanClickListner(ItemPanClick);
                if (isRecording) {
                    PanFunction.setItemImage(0, new int[]{R.drawable.playback_recoding, R.drawable.playback_recoding_p});
                } else {
                    PanFunction.setItemImage(0, new int[]{R.drawable.playback_recod, R.drawable.playback_recod_p});
                }
                pView.setLinkedView(new View[]{PanFunction});
                layout_p2p.addView(PanFunction);
            }
            if (isFullscreen) {
                if (pView != null) {
                    pView.a(1);
                }
            } else {
                if (pView != null) {
                    pView.a(2);
                }
            }
        } else {
            if (pView != null) {
                pView.a(2);
            }
            if (PanDisplayControl != null) {
                PanDisplayControl.setVisibility(View.GONE);
            }
        }

    }

    private void changeGyro() {
        // Toggles bSensorTracker and the gyro gesture: 5 with 1 turns it on and 5 with 0 turns it
        // off. While it is on, the orientation listener does nothing. IO errors are only printed.
        if (!bSensorTracker) {
            bSensorTracker = true;
            try {
                MediaPlayer.getInstance()._OnGesture(5, 1, 0.0F, 0.0F);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (PanFunction != null)
                PanFunction.setItemImage(4, new int[]{R.drawable.monitor_l_pantuo_on, R.drawable.monitor_l_pantuo_on_p});
        } else {
            bSensorTracker = false;
            try {
                MediaPlayer.getInstance()._OnGesture(5, 0, 0.0F, 0.0F);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (PanFunction != null)
                PanFunction.setItemImage(4, new int[]{R.drawable.monitor_l_pantuo, R.drawable.monitor_l_pantuo_p});
        }

    }

    private void changeAuto(boolean bOpen) {
        // On sends b_2.b(1, 2), and off sends b_2.b(0, -1).
        if (bOpen) {
            b_2.a();
            b_2.b(1, 2);
        } else {
            b_2.a();
            b_2.b(0, -1);
        }
    }

    private void controlType(MenuItemView view) {
        // Fun types map as follows: 0 is presets (needs video), 1 is sensor switches (closes the
        // preset popup first), 2 is the door and 3 the lamp (sends 1 when the item reports open,
        // else 0). 4 is the white light, 5 the garage light and 6 expulsion.
        switch (view.getFunType()) {
            case 0:
                if (!isMonitoring) {
                    T.showShort(context, R.string.prepoint_cannottosee);
                    return;
                }
                showRememberPontPopWindow();
                break;
            case 1:
                if (prepointPop != null && prepointPop.isShowing()) {
                    prepointPop.disMiss();
                }
                showSwitchPop(sensors);
                break;
            case 2://门锁
                openDoor();
                break;
            case 3:
                if (view.isOpen()) {
                    b_2.a();
                    b_2.o(contact.getRealContactID(), contact.getPassword(),
                            1, contact.getDeviceIp());
                } else {
                    b_2.a();
                    b_2.o(contact.getRealContactID(), contact.getPassword(),
                            0, contact.getDeviceIp());
                }
                break;
            case 4:
                // The tag is flipped and redrawn before sending, and RET_SET_WHITELIGHT flips it
                // back on failure.
                if (((int) view.getTag() == 1)) {
                    view.setTag(0);
                    showWhiteLight();
                    b_2.a().u(contact.getRealContactID(), contact.getPassword(),
                            0, contact.getDeviceIp());
                } else {
                    view.setTag(1);
                    showWhiteLight();
                    b_2.a().u(contact.getRealContactID(), contact.getPassword(),
                            1, contact.getDeviceIp());
                }
                break;
            case 5:
                if (garageLightState != null) {
                    if (garageLightState.getLightState() == 1) {//开
                        byte[] data = GarageLightState.getSetLightStateData(0);
                        garageLightState.setLightState(0);
                        iv_p_garage_light.setImageResource(R.drawable.selector_garage_light_close);
                        b_2.a();
                        b_2.e(contact.getRealContactID(), contact.getPassword(), data, contact.getDeviceIp());
                    } else {//关
                        byte[] data = GarageLightState.getSetLightStateData(1);
                        garageLightState.setLightState(1);
                        iv_p_garage_light.setImageResource(R.drawable.selector_garage_light_open);
                        b_2.a();
                        b_2.e(contact.getRealContactID(), contact.getPassword(), data, contact.getDeviceIp());
                    }
                }
                break;
            case 6:
                if (garageLightState != null) {
                    // Turning expulsion on needs confirmation through showExpulsionDialog, while
                    // turning it off is sent at once.
                    if (garageLightState.getExpulsionState() == 0) {//开
                        showExpulsionDialog();
                    } else {//关
                        byte[] data = GarageLightState.getSetExpulsionStateData(0);
                        garageLightState.setExpulsionState(0);
                        b_2.a();
                        b_2.e(contact.getRealContactID(), contact.getPassword(), data, contact.getDeviceIp());
                    }
                }
                break;
        }
    }

    public void showExpulsionDialog() {
        // The buttons are swapped relative to their labels: the yes button reads cancel and only
        // closes, while the no button reads confirm and sends the on command. The state is set
        // locally before sending.
        expulsionDialg = new ConfirmOrCancelDialog(context, R.color.selector_blue_text_button,
                R.color.selector_gray_text_button);
        SpannableStringBuilder title = Utils.getTwoColorSizeStyleString(
                getResources().getString(R.string.open_emergency_alarm) + "\n\n",
                getResources().getString(R.string.open_emergency_alarm_prompt),
                getResources().getColor(R.color.text_color_black),
                getResources().getColor(R.color.light_gray),
                (int) getResources().getDimension(R.dimen.text_size_15),
                (int) getResources().getDimension(R.dimen.text_size_14));
        expulsionDialg.setTitle(title);
        expulsionDialg.setTextYes(getResources().getString(R.string.cancel));
        expulsionDialg.setTextNo(getResources().getString(R.string.confirm));
        expulsionDialg.setOnYesClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expulsionDialg.dismiss();
            }
        });
        expulsionDialg.setOnNoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expulsionDialg.dismiss();
                byte[] data = GarageLightState.getSetExpulsionStateData(1);
                garageLightState.setExpulsionState(1);
                b_2.a();
                b_2.e(contact.getRealContactID(), contact.getPassword(), data, contact.getDeviceIp());
            }
        });
        expulsionDialg.show();
    }

    private void openDoor() {
        // -1 (not reported) and 0 use the wired flow, and 1 uses the wireless popup; any other
        // value does nothing.
        if (lockState == -1 || lockState == 0) {
            wiredLock();
        } else if (lockState == 1) {
            wirelessLock();
        }
    }

    private void wirelessLock() {
        lockPop = new LockPopWindow(context, null, Utils.dip2px(context, LOCKHEIGHT), lockState, contact.contactId);
        lockPop.setOnLockListener(new LockPopWindow.OnLockListener() {
            @Override
            public void dealLockClick(ImageView imageView, int index) {
                // The title uses the stored alias for this index, or else a number: an index of 0
                // or below shows index + 1 and a higher index shows itself, so 0 shows 1 and 2
                // shows 2. On confirm, index 1 sends 2 and index 2 sends 1, both with {-15, 1000,
                // -15}; other indexes only close the dialog.
                lockIndex = index;
                final ConfirmOrCancelDialog dialog = new ConfirmOrCancelDialog(context);
                String lockName = SharedPreferencesManager.getInstance().getData(context, "lock" + contact.contactId, lockIndex + "");
                int number = lockIndex <= 0 ? (lockIndex + 1) : lockIndex;
                if (!TextUtils.isEmpty(lockName)) {
                    dialog.setTitle(getString(R.string.is_open_lock) + lockName);
                } else {
                    dialog.setTitle(getString(R.string.is_open_lock) + getString(R.string.lock) + number);
                }
                dialog.setTextNo(getString(R.string.cancel));
                dialog.setTextYes(getString(R.string.confirm));
                dialog.setOnYesClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (lockIndex) {
                            case 1:
                                b_2.a();
                                b_2.a(contact.getIpContactId(),
                                        contact.getPassword(), 2, new int[]{-15, 1000, -15}, contact.getDeviceIp());
                                break;
                            case 2:
                                b_2.a();
                                b_2.a(contact.getIpContactId(),
                                        contact.getPassword(), 1, new int[]{-15, 1000, -15}, contact.getDeviceIp());
                                break;
                            default:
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
            public void dealLongLockClick(final TextView textView, final int index) {//设置锁别名
                final InputPasswordDialog inputLockDialog = new InputPasswordDialog(context);
                inputLockDialog.setType(0);
                inputLockDialog.show();
                inputLockDialog.settingDialog(getString(R.string.custom_lock_name), "",
                        getString(R.string.hint_input_lock_name), 100, context.getString(R.string.confirm),
                        context.getString(R.string.cancel), 128);
                inputLockDialog.setInputPasswordClickListener(new InputPasswordDialog.InputPasswordClickListener() {
                    @Override
                    public void onCancelClick() {
                        inputLockDialog.dismiss();
                    }

                    @Override
                    public void onOkClick(String type, String value) {
                        // Aliases must be 1 to 10 characters long. Valid ones are shown and stored
                        // under "lock" plus the contact id, keyed by the index.
                        if (TextUtils.isEmpty(value)) {
                            T.showShort(context, R.string.not_empty);
                        } else if (value.length() > 10) {
                            T.showShort(context, getString(R.string.hint_input_error));
                        } else {
                            textView.setText(value);
                            SharedPreferencesManager.getInstance().putData(context, "lock"
                                    + contact.contactId, index + "", value);
                            T.showShort(context, R.string.set_wifi_success);
                            inputLockDialog.dismiss();
                        }
                    }
                });
            }
        });

        lockPop.showAtLocation(pView, Gravity.BOTTOM, 0, 0);
    }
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
				// Sends the unlock string command and then n, both with the contact's credentials
				// and IP.
				b_2.a().d(contact.getRealContactID(), contact.getPassword(),"IPC1anerfa:unlock", contact.getDeviceIp());
				b_2.a();
				b_2.n(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	private void showSwitchPop(List<Sensor>sensors) {
		// Builds a new popup on each call, fed the shared sensors list and the current
		// SwitchPopState.
		switchPop = new SwitchPopwindow(context,Utils.dip2px(context, SwitchH),sensors);
		switchPop.setOnSwitchListner(popwindowListner);
		switchPop.showAtLocation(pView, Gravity.BOTTOM, 0, 0);
		switchPop.getSensored(SwitchPopState);
	}

	private void getAllSensorData() {
		// Requests the sensor data that the work mode broadcast later parses.
		FisheyeSetHandler.getInstance().sGetSenSorWorkMode(contact.getIpContactId(), contact.getPassword());
	}
	private void paserSensorData(byte[]paserData,byte netDeviceNum,int curStartIndex,byte localDeviceNum,int pwdNumLen ) {
		
		byte[] tmpNetData = new byte[21];
		
		// Checks bounds before copying. With 2 wired entries the buffer needs 2 * 21 + 14 = 56
		// bytes, and local entries need curStartIndex + 14 plus 24 bytes each, or 49 when data[3]
		// is 1. Only local control sensors are kept, and only when no sensor with the same
		// four-byte key is listed, so repeated reports do not duplicate. In the 49-byte form, only
		// the first 24 bytes build the sensor.
		if (netDeviceNum*21 + 14 <= paserData.length && curStartIndex + 14 + localDeviceNum*(paserData[3]==1 ? 49 : 24) <= paserData.length) {
			//解析有线设备配置信息
			for (int i = 0; i < netDeviceNum; i++) {
				System.arraycopy(paserData, i*21+14, tmpNetData, 0,tmpNetData.length);
				new Sensor(0, tmpNetData, tmpNetData[0]);
			}
			//解析传感器配置信息
			if (paserData[3]==0) {
				byte[] tmpLocalData = new byte[24];
				for (int i = 0; i < localDeviceNum; i++) {
					System.arraycopy(paserData, curStartIndex+14+i*24, tmpLocalData, 0, 24);
					Sensor sensor = new Sensor(0, tmpLocalData, tmpLocalData[0]);
					Sensor tmpSensor = getSensorByData(sensor.getSensorData(), 0);
					if (sensor.isControlSensor()) {
						if (tmpSensor == null) {
							sensors.add(sensor);
						}
					}
					
				}
			}else if(paserData[3]==1){
				byte[] buff = new byte[49];
				byte[] buff2 = new byte[24];
				for (int i = 0; i < localDeviceNum; i++) {
					System.arraycopy(paserData, curStartIndex+14+i*49, buff, 0, 49);
					System.arraycopy(buff, 0, buff2, 0, 24);
					Sensor sensor = new Sensor(0, buff2, buff2[0]);
					Sensor tmpSensor = getSensorByData(sensor.getSensorData(), 0);
					if (sensor.isControlSensor()) {
						if (tmpSensor == null) {
							sensors.add(sensor);
						}
					}
					
				}
			}
		}
		
		
	}
	/**
	 * 遍历传感器，获取遥控器控制的传感器的状态
	 * @param command
	 */
	private void getLampState(byte command) {
		// Only control sensors are queried, once per sensor, all with the same command.
		for (Sensor sensor : sensors) {
			if (sensor.isControlSensor()) {
				getLampState(command, sensor);
			}
		}
	}

	private void getLampState(byte command, Sensor sensor) {
		// Non-control sensors are skipped; the command and the sensor data go to
		// FisheyeSetHandler.
		if (sensor.isControlSensor()) {
			//获取当前状态
			FisheyeSetHandler.getInstance().sGetLampStatu(
					contact.getIpContactId(), contact.getPassword(),
					command, sensor.getSensorData());
		}
	}
	
	private Sensor getSensorByData(byte[] data,int position) {
		// Compares the four bytes at position with the first four data bytes of each sensor and
		// returns the first match, or null. data needs at least position + 4 bytes, or arraycopy
		// throws.
		Sensor sensor = null;
		byte[] key = new byte[4];
		byte[] sensorKey = new byte[4];
		System.arraycopy(data, position, key, 0, key.length);
		for (Sensor candidate : sensors) {
			System.arraycopy(candidate.getSensorData(), 0, sensorKey, 0, sensorKey.length);
			if (Arrays.equals(sensorKey, key)) {
				sensor = candidate;
				break;
			}
		}
		return sensor;
	}
	private int getSensorPosition(Sensor sensor){
		// Returns -1 when the sensor is not in the list.
		return sensors.indexOf(sensor);
	}
	public void setLocation(int [] postion){
		// Collects the indexes of entries equal to 1, so [1, 0, 1, 0, 0] gives [0, 2].
		preSetLocations.clear();
		for (int i = 0; i < postion.length; i++) {
			if (postion[i]==1) {
				preSetLocations.add(i);
			}
		}
	}
	private void showRememberPontPopWindow(){
		// Builds a new popup only when none is showing, so a second tap does not stack popups.
		if (prepointPop==null || !prepointPop.isShowing()) {
			prepointPop = new RememberPontPopWindow(context, contact,PrePointInfo,connectType);
			prepointPop.setOnPopwindowListner(listner);
			prepointPop.showAtLocation(pView, Gravity.BOTTOM, 0, 0);
		}
		
	}
	public void deletedPrepoint(int count,final int point){
		
		NormalDialog dialog = new NormalDialog(context,
				context.getResources().getString(R.string.delete),
				context.getResources().getString(R.string.sure_to_delete),
				context.getResources().getString(R.string.delete),
				context.getResources().getString(R.string.cancel));
		dialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {
			
			@Override
			public void onClick() {
				// Confirming shows loading and sends mode 3 with the preset; the delete result
				// then removes it from the popup.
				showLoadingDialog();
				Utils.setPrePoints(contact.getIpContactId(), contact.getPassword(), 3, point);

			}
		});
		dialog.showDialog();
	}
	public void setPositionName(){
		
		DataManager.findPrepointByDevice(context, contact.contactId);
	}

	private void showLoadingDialog(){
		
		// Allows one loading dialog at a time; after 10 seconds without a result it shows a busy
		// toast.
		if (loadDialog==null||!loadDialog.isShowing()) {
			loadDialog = new NormalDialog(context);
			loadDialog.showLoadingDialog();
			loadDialog.setTimeOut(10*1000);
			loadDialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {
				
				@Override
				public void onTimeOut() {
					T.showShort(context, R.string.other_was_checking);
				}
			});
		}
	}
	public void hindLoadingDialog(){
		if (loadDialog!=null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}
	
	private void setFocusZoom(int value){


	    // Clamps the value to 0 through 10 and throttles to one send per 4 seconds, with the time
	    // stored in preferences so the limit spans screens. For example, 11 becomes 10, and a call
	    // 3 seconds after the last send only snaps the bar back to currentPosition.
	    long currentMillis = System.currentTimeMillis();
	    long lastMillis = SharedPreferencesManager.getInstance().getFocusZoomTime(context);
	    if (value>10) {
	    	value=10;
		}
	    if (value<0) {
			value=0;
		}

	    if ((currentMillis-lastMillis)>4000) {
	    	
	    	b_2.a();
	    	b_2.q(contact.getRealContactID(), contact.getPassword(), value, contact.getDeviceIp());
	    	currentPosition = value;
	    	seebar_zoom.setProgress(value);
	    	SharedPreferencesManager.getInstance().putFocusZoomTime(context, currentMillis);
	    }else {
	    	seebar_zoom.setProgress(currentPosition);
		}
	
	}
	public  void showAlarmCloseVoice(int alarmType){
		// Alarm types 13 and 54 give bar state 2, and all others give 0. Only one bar is added,
		// and it gets a margin when the menu has items.
		int state = 0;
		if (alarmType==13) {
			state = 2;
		}
		
		if (alarmType==54) {
			state = 2;
		}
		if (!isShowAlarmClose && alarmClose==null) {
			alarmClose = new AlarmCloseVoice(context,contact.contactId);
			alarmClose.setcloseClickListener(clistener);

			if (!control_list.isEmpty()) {
				alarmClose.setMargin();
			}
			alarmClose.setState(state);
			layout_p2p.addView(alarmClose);
			isShowAlarmClose = true;
			
		}
	}
	public void hideAlarmCloseVoice(){
		// Removes the bar and resets both guards, so a later alarm can add a new one.
		if (alarmClose!=null&& isShowAlarmClose) {
			layout_p2p.removeView(alarmClose);
			isShowAlarmClose = false;
			alarmClose = null;
		}
	}
	private void showCloseVoiceDialog(final Contact contact,final AlarmCloseVoice closeVoice){
		
		NormalDialog dialog = new NormalDialog(context,
				context.getResources().getString(R.string.mute_the_alarm),
				context.getResources().getString(R.string.confirm_close),
				context.getResources().getString(R.string.confirm),
				context.getResources().getString(R.string.cancel));
		dialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {
			
			@Override
			public void onClick() {
				// Confirming hides the given bar and this screen's bar, then sends the keep
				// command with that contact's IP id and password.
				if (closeVoice!=null) {
					closeVoice.setVisibility(View.GONE);
				}
				hideAlarmCloseVoice();
				FisheyeSetHandler.getInstance().sKeepClientCmd(contact.getIpContactId(), contact.getPassword());
			}
		});
		dialog.showNormalDialog();
	}
	private void NewMessageDialog(String Title,
			String alarmId, boolean supportDelete,final AlarmMessage alarmMessage) {

		// Closes any alarm dialog that is already open, so only the latest is shown.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = new NormalDialog(context);
		dialog.setContentStr(Title);
		dialog.setbtnStr1(R.string.check);
		dialog.setbtnStr2(R.string.cancel);

		dialog.setbtnStr3(R.string.clear_bundealarmid);
		dialog.showAlarmDialog(supportDelete,alarmId);
		dialog.setOnAlarmClickListner(AlarmClickListner);
	}
	private void unbound(final String alarmId){
		dialog = new NormalDialog(context,
				context.getResources().getString(R.string.clear_bundealarmid),
				context.getResources().getString(R.string.clear_bundealarmid_tips),
				context.getResources().getString(R.string.confirm),
				context.getResources().getString(R.string.cancel));
		dialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {
			
			@Override
			public void onClick() {
				// Looks the id up in FList and then in the user's stored contacts. Shared devices
				// with permission management cancel push through the HTTP call. Others send the id
				// with the device IP, or 0 when no contact was found. Loading shows until a result
				// arrives.
				Contact changedContact = FList.getInstance().isContact(alarmId);
				if (changedContact == null && !TextUtils.isEmpty(NpcCommon.mThreeNum)) {
					changedContact = DataManager.findContactByActiveUserAndContactId(context, NpcCommon.mThreeNum, String.valueOf(alarmId));
				}
				if (changedContact!=null && changedContact.isStartPermissionManage() && changedContact.getAddType()!=0) {
					cancelReceivePush(changedContact);
				}else{
					b_2.a();
					b_2.a(String.valueOf(alarmId), changedContact == null ? 0 : changedContact.getDeviceIp());
				}
				dialog.dismiss();
				showLoadingDialog();
			}
		});
		dialog.showDialog();
	}
	private void seeMonitor(String contactId) {
		// Known devices switch at once; unknown ones ask for a password first.
		Contact known = FList.getInstance().isContact(contactId);
		if (known !=null) {
				contact = known;
				callAnotherDevice();
		}else {
			createPassDialog(contactId);
		}
		
		
	}
	private void createPassDialog(final String contactId){
		
		passworddialog = new MyInputPassDialog(context, Utils.getStringByResouceID(R.string.check),
				contactId, getResources().getString(R.string.input_device_pwd), listener);
		passworddialog.show();
	}
	private void callAnotherDevice(){
		
		// Tears down the current session first: recording and talk stop, the screenshot preview
		// closes, b_2.d runs and the connection flags reset. isRequestRecord becomes true so the
		// new video can auto-record, and door support follows alarm type 13. Non-panoramas are
		// rebuilt here, while panoramas hand off to another screen.
		if (isRecording) {
			stopMonitorReocding();
		}
		if (isSpeak) {
			noSpeak();
		}
		layout_p2p.hideScreenshotImageView();
		if (screenShotDialog != null) {
			screenShotDialog.dismiss();
		}
		b_2.a().d();
		isMonitoring = false;
		connectSenconde = false;
		isSupportPrepoint = false;
		isSupportFoucusZoom = false;
		if (alarmMessage!=null && alarmMessage.getAlarmType() == 13) {
			isSurpportOpenDoor = true;
		}else {
			isSurpportOpenDoor = false;
		}
		
		isCallAnother = true;
		isRequestRecord = true;
		lampItem = null;
		garageLight = null;
		expulsionItem = null;
		sensors.clear();
		if (!contact.isPanorama()) {
			pView.setPanorama(contact.getSubType());
			pView.setShakeHeadPermission(hasShakeHeadPermission());
			rl_zoom.setVisibility(View.GONE);
			title.setText(contact.contactId);
			loadErrorView.setLoading();
			loadErrorView.setVisibility(View.VISIBLE);
			list.clear();
			control_list.clearDatas();
			initVideoFormat();
			hideAlarmCloseVoice();
			initUIbyDeviceType();

			// In landscape the control bar, format selector and title are hidden, and
			// isShowControl records that.
			if (screenOrientation==Configuration.ORIENTATION_LANDSCAPE) {
				rl_control.setVisibility(View.GONE);
				video_format.setVisibility(View.GONE);
				titleView.setVisibility(View.GONE);
				isShowControl = false;
			}
			
			hideTimeTextView();
			DismissDisplay();
			callDevice();
			getDeviceState();
			showOrHideSetByAddType();
			showSpearkUI();
		}else {
			toMoniterPanoma(contact);
		}
	}
	private void showSpearkUI(){
		// Shared devices with permission management and without permission 4 get a disabled, faded
		// portrait talk button and no landscape one.
		if (contact.getAddType()==2 && contact.isStartPermissionManage() && !contact.hasPermission(4)) {
			iv_p_speak.setEnabled(false);
			iv_p_speak.setAlpha(0.5f);
			iv_l_speak.setVisibility(View.GONE);
			if (speakVoiceState!=null) {
				speakVoiceState.setVisibility(View.GONE);
			}
		}else {
			iv_p_speak.setEnabled(true);
			iv_p_speak.setAlpha(1f);
			iv_l_speak.setVisibility(View.VISIBLE);
		}
	}
	private void initUIbyDeviceType(){
		// Builds the menu item list and button visibility from the device type and permissions,
		// then hands the list to control_list. Contact type 5 or door support switches talk from
		// hold to click and adds a key item when permitted (permission 7). Function 8 adds
		// expulsion, and in landscape the garage item.
		if (!contact.isSmartHomeContatct()) {
			if (contact.getAddType()==2) {
				if (!contact.isStartPermissionManage() || !contact.hasPermission(6)) {
					iv_defence_state.setVisibility(View.GONE);
				} else {
					iv_defence_state.setVisibility(View.VISIBLE);
				}
			}else {
				iv_defence_state.setVisibility(View.VISIBLE);
			}
			
		}else {
			MenuItemView item = new MenuItemView(context);
			item.buildDefualtType(R.drawable.monitor_control_sensor, R.drawable.monitor_control_sensor_p);
			item.setFunType(1);
			item.setShowPosition(3);
			item.setOnClickMenuItemViewListener(itemViewListener);
			list.add(item);
			iv_defence_state.setVisibility(View.GONE);
		}
		if (contact.contactType == 5 || isSurpportOpenDoor) {
			iv_p_speak.setOnTouchListener(null);
			iv_l_speak.setOnTouchListener(null);
			iv_p_speak.setOnClickListener(this);
			iv_l_speak.setOnClickListener(this);
			
			if (contact.getAddType()!=2 || !contact.isStartPermissionManage() || contact.hasPermission(7)) {
				MenuItemView item = new MenuItemView(context);
				item.buildDefualtType(R.drawable.monitor_control_key, R.drawable.monitor_control_key_p);
				item.setFunType(2);
				item.setShowPosition(4);
				item.setOnClickMenuItemViewListener(itemViewListener);
				list.add(item);
			}
			
		} else {
			iv_p_speak.setOnTouchListener(this);
			iv_l_speak.setOnTouchListener(this);
		}
		if (contact.isSupportFunction(8)) {
			// The garage light item is added only in landscape, and only once while the
			// reference is set.
			if (screenOrientation==Configuration.ORIENTATION_LANDSCAPE && garageLight==null) {
				garageLight = new MenuItemView(context);
				garageLight.buildSwitchLoaddingType(R.drawable.icon_l_garage_close, R.drawable.icon_l_garage_close, R.drawable.icon_l_garage_open, R.drawable.icon_l_garage_open,R.drawable.switch_loading);
				garageLight.setFunType(5);
				garageLight.setShowPosition(1);
				garageLight.setOnClickMenuItemViewListener(itemViewListener);
				list.add(garageLight);
			}
			
			//驱赶器
			expulsionItem = new MenuItemView(context);
			expulsionItem.buildDefualtType(R.drawable.icon_expulsion, R.drawable.icon_expulsion_p);
			expulsionItem.setFunType(6);
			expulsionItem.setShowPosition(2);
			expulsionItem.setOnClickMenuItemViewListener(itemViewListener);
			list.add(expulsionItem);
			
			view_garage_light.setVisibility(View.VISIBLE);
			iv_p_garage_light.setVisibility(View.VISIBLE);
		}else {
			view_garage_light.setVisibility(View.GONE);
			iv_p_garage_light.setVisibility(View.GONE);
			
		}
		if (contact.isPanorama()) {
			video_format.setVisibility(View.GONE);
			arc_angle.setVisibility(View.GONE);
		}else {
			video_format.setVisibility(View.VISIBLE);
			arc_angle.setVisibility(View.VISIBLE);
		    if (PanFunction!=null) {
		    	PanFunction.setVisibility(View.GONE);
		    }
		}
		if (contact.is180Panorama()) {
			iv_auto_cruise.setVisibility(View.VISIBLE);
		}else {
			iv_auto_cruise.setVisibility(View.GONE);
		}
		if (!contact.is360Panorama() && PanDisplayControl!=null) {
			PanDisplayControl.dissMiss();
		}
		control_list.setDatas(list);
	}

	@Override
	protected int onPreFinshByLoginAnother() {
		// Ends the session before the base class handles the other login.
		reject();
		return super.onPreFinshByLoginAnother();
	};
	private void closecreatePassDialog(String contactId,AlarmCloseVoice alarmCloseVoice) {
		// Remembers the bar so that closelistener can show loading on it.
		this.alarmCloseVoice = alarmCloseVoice;
		closepassworddialog = new MyInputPassDialog(context,
				Utils.getStringByResouceID(R.string.mute_the_alarm),contactId,
				getResources().getString(R.string.input_device_pwd), closelistener);
		closepassworddialog.show();

	}
	/**
	 * 检查设备密码是否有效
	 */
	private boolean isValidPwd(String pwd) {
		// Rejects a password made only of spaces, and one longer than 30 characters counting the
		// untrimmed length. For example, "   " fails the first check.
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
		// Portrait does nothing. In landscape it starts the hide or show animations and attaches
		// animationListener only to the title animation; panoramas call pView.h or pView.i instead
		// of animating the bar. Showing restarts the auto-hide timer.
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
			titleView.setVisibility(View.VISIBLE);
			
			Animation topIn = AnimationUtils.loadAnimation(this,R.anim.monitor_top_in);
			topIn.setAnimationListener(animationListener);
			Animation bottomIn = AnimationUtils.loadAnimation(this,R.anim.monitor_buttom_in);
			
			if (contact.isPanorama()) {
				pView.i();
				titleView.startAnimation(topIn);
			} else {
				titleView.startAnimation(topIn);
				rl_control.startAnimation(bottomIn);
			}
			startTimer();
		}
		}
		
	}
	private void startTimer() {
		// A TimerTask cannot be scheduled twice, so a new one replaces the cancelled one, and only
		// the latest 5 second countdown fires.
		if (timerTask != null) {
			timerTask.cancel();
		}
        timerTask = new MyTimerTask();
        timer.schedule(timerTask, 5000);
	}
	
	
	public void showSingleHangupDialog() {
		// Shows one dialog at a time. Both confirm and dismiss leave through reject, which ignores
		// the second call.
		if (confirmDialog == null || !confirmDialog.isShowing()) {
			confirmDialog = new ConfirmDialog(context);
			confirmDialog.setTitle(this.getResources().getString(R.string.device_wait_network));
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

	/**
	 * Runs on the timer's thread, so the work is posted to the UI thread before touching views.
	 */
	 class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// screenOrientation holds a Configuration.ORIENTATION_* value, not sensor
					// degrees. Controls are only toggled while in landscape with the control panel
					// showing; portrait ticks do nothing.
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
	
	public void getRatio(int[] videoParams){
		// Panoramas use 1. Otherwise, videoParams[0] of 1 gives 4:3 (1.3333334) when
		// videoParams[1] is 0 and 16:9 (1.7777778) for any other value. For other first values,
		// contact type 2 gets 4:3 and all others 16:9.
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
		// Returning from settings opens audio recording if the audio permission is now held. Share
		// results go to FacebookShare.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case PermissionUtils.REQUEST_SETTINGS:
		    if (PermissionUtils.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
		    	MediaPlayer.openAudioRecord();
		    }
			break;
		case ShareDialog.REQUEST_CODE:
			FacebookShare.getInstance().onActivityResult(this, requestCode, resultCode, data);
			break;
		}
	}
	private void requestAudioPermission() {
		// Talks at once when the audio permission is held; otherwise the combined request's result
		// opens audio recording.
		if (!PermissionUtils.hasPermissions(this,
				Manifest.permission.RECORD_AUDIO)) {
			PermissionUtils.getPermissionCombined(ApModeMonitorActivity.this,
					REQUEST_AUDIO_SPEAK_PERMISSION_ID,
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
		// The panorama screen gets the contact, an auto-record request and connectType 0.
		// isToPanorma is set before reject so that onDestroy keeps the playing flag.
		if (contact != null) {
			Intent intent = new Intent();
			IntentUtils.getInstance().changeMoniterIntent(context, contact, intent);
			intent.putExtra("contact", contact);
			intent.putExtra("requestRecord", true);
			intent.putExtra("connectType", 0);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			isToPanorma = true;
			reject();
		}
	}

	private void showGuideLayout(int orientation){
		
		// Shown once ever, as tracked in preferences, and an attached guide is reused by its tag.
		// mOrientation 1 picks the landscape images. Tapping the guide removes it.
		if (!hasShowGuide()) {
			parent = (ViewGroup)findViewById(android.R.id.content);
			GuideRelayout guide = (GuideRelayout)parent.findViewWithTag(VIEWTAG);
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

				guide.setTag(VIEWTAG);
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
		// The draw argument is not used, so every image gets the same margin: the title height
		// plus half of the difference between four fifths of the remaining height and 192 dp. With
		// a 1920 px screen, a 144 px title and 192 dp as 576 px, 1776 * 4 / 5 = 1420, (1420 - 576)
		// / 2 = 422, and 422 + 144 gives 566.
		int titleHeight = (int) context.getResources().getDimension(R.dimen.title_height);
		int remain = ((MyApp.SCREENHIGHT - titleHeight)*4/5  - Utils.dip2px(context,192))/2 ;
		return  titleHeight + remain;
	}
	private void showGestureGuide(){
		// Shown once ever and never in landscape, and the flag is saved when the guide is added.
		// Its settings button opens the system settings screen for this contact.
		boolean hasShowed = SharedPreferencesManager.getInstance().getBooleanData(context,"is_show_monitor_getsture_guide");
		if (hasShowed || screenOrientation == Configuration.ORIENTATION_LANDSCAPE ) {
			return;
		}
		parent = (ViewGroup)findViewById(android.R.id.content);
		guide = (GuideRelayout)parent.findViewWithTag(VIEW_GESTURE_GUIDE_TAG);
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

			guide.setTag(VIEW_GESTURE_GUIDE_TAG);
			parent.addView(guide);
			SharedPreferencesManager.getInstance().putBooleanData(context,"is_show_monitor_getsture_guide", true);
		}
	}
	private void hideGestureGuide(){
		// Called on the switch to landscape; removes the gesture guide if it is attached.
		parent = (ViewGroup)findViewById(android.R.id.content);
		guide = (GuideRelayout)parent.findViewWithTag(VIEW_GESTURE_GUIDE_TAG);
		if (guide != null) {
			guide.setVisibility(View.GONE);
			parent.removeView(guide);
		}
	}

	private void cancelReceivePush(Contact contact){
		// Dismisses loading on any reply, and toast commands take priority. "0" shows success and
		// stores the permission value from Utils.getPermissionByIndex for index 8 with 0.
		// "10902012" broadcasts a session error. Any other code shows an error with that code.
		com.p2p.core.b.a_2.a_3.a();
		com.p2p.core.b.a_2.e(contact.getRealContactID(),new SubscriberListener<HttpResult>() {
			@Override
			public void onStart() {

			}
			@Override
			public void onNext(HttpResult httpResult) {
				if (loadDialog != null && loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
				if (Utils.isTostCmd(httpResult)) {
					T.showLong(context,Utils.GetToastCMDString(httpResult));
				} else {
					switch (httpResult.getError_code()) {
					case "0":
						T.showShort(context,R.string.set_wifi_success);
						if (contact != null) {
							contact.setPermission((int) Utils.getPermissionByIndex(contact.getPermission(),8,0));
						}
						break;
					case "10902012":
						Intent intent = new Intent();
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
		// Devices with function 8 never get it. Shared devices with permission management need
		// permission 3, and all others get it.
		if (contact.isSupportFunction(8)) {
			return false;
		}

		if (contact.getAddType() == 2 && contact.isStartPermissionManage()) {
			if (!contact.hasPermission(3)){
				return false;
			}
		}

		return true;
	}
	private void setUnClickable(){
		video_format.setVisibility(View.GONE);
		iv_set.setClickable(false);
		iv_p_voice.setClickable(false);
		iv_p_video.setClickable(false);
		iv_p_speak.setClickable(false);
		iv_p_screenshot.setClickable(false);
		iv_full_screen.setClickable(false);
	}
}
