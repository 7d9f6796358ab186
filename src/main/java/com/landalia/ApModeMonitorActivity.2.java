package com.landalia;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.landalia.activity.MainControlActivity;
import com.landalia.data.Contact;
import com.landalia.data.GarageLightState;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.AlarmMessage;
import com.landalia.entity.Sensor;
import com.landalia.global.AppConfig;
import com.landalia.global.FList;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.AlarmCloseVoice;
import com.landalia.widget.HeaderView;
import com.landalia.widget.LockPopWindow;
import com.landalia.widget.MonitorLoadErrorView;
import com.landalia.widget.MonitorTitleView;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.RememberPontPopWindow;
import com.landalia.widget.SwitchPopwindow;
import com.landalia.widget.VerticalSeekBar;
import com.landalia.widget.menulist.MenuItemView;
import com.landalia.widget.menulist.MenuRecycleView;
import com.p2p.core.BaseMonitorActivity;
import com.p2p.core.P2PView;
import com.p2p.core.b_2;
import com.p2p.core.utils.e_2;
import com.selrador.boqicamera.R;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Monitor screen that reacts to device broadcasts. Most handlers check the sender's id against the
 * current contact so replies for other devices are ignored.
 */
public class ApModeMonitorActivity extends BaseMonitorActivity implements View.OnClickListener, View.OnTouchListener
{
    AlarmCloseVoice alarmClose;
    AlarmMessage alarmMessage;
    MenuRecycleView control_list;
    private MenuItemView garageLight;
    private GarageLightState garageLightState;
    HeaderView header_view;
    ImageView iv_defence_state;
    private MenuItemView lampItem;
    NormalDialog loadDialog;
    MonitorLoadErrorView loadErrorView;
    private LockPopWindow lockPop;
    private RememberPontPopWindow prepointPop;
    RelativeLayout rl_zoom;
    private int screenOrientation;
    VerticalSeekBar seebar_zoom;
    /**
     * Resends done for the current failed transfer; goes 0 to 2 and then back to 0.
     */
    private int sendCount;
    SwitchPopwindow switchPop;
    MonitorTitleView titleView;
    MenuItemView whitelight;
    Handler whitelightHandler;
    OrientationEventListener mOrientationEventListener;
    private Context context;
    private Contact contact;
    boolean isReject = false;
    boolean connectSenconde = false;
    boolean isMonitoring = false;
    private int defenceState = 0;
    boolean isDefencePermission = true;
    /**
     * Stays -1 until a preset reply stores byte 3.
     */
    public byte PrePointInfo = -1;
    private boolean isSupportPrepoint = false;
    private String imgPath;
    /**
     * 0 means no transfer pending; 1 means first request sent; 2 means a resend was sent.
     */
    private int isSend;
    boolean isSupportFoucusZoom = false;
    int currentPosition = 0;
    boolean isCallAnother = false;
    boolean isSurpportOpenDoor = false;
    int connectType;
    boolean isRequestRecord = false;
    /**
     * -1 until the device reports a lock state.
     */
    int lockState = -1;
    private int lockIndex = -1;
    // 记住状态
    private int lastGarageLightState = 0;
    /**
     * Snapshot used with lastGarageLightState to undo the UI when a set reply is 9998.
     */
    private int lastExpulsionState = 0;
    private Handler myHandler = new Handler();

    /**
     * -1 until the first white light state reply; the support handler reads it to decide
     * visibility.
     */
    int lightState = -1;
    int lightSupport;
    private int SwitchPopState = 0;



    MenuItemView.OnClickMenuItemViewListener itemViewListener = new MenuItemView.OnClickMenuItemViewListener()
    {
        @Override
        public void onClick(MenuItemView v)
        {
            controlType(v);
        }
    };
    /**
     * Dispatches on the action string. A receiver registered without a handler runs on the main
     * thread, so views are touched directly.
     */
    BroadcastReceiver br = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.selrador.boqicamera.P2P_REJECT")) {
                String error = intent.getStringExtra("error");
                int code = intent.getIntExtra("code", 9);
                // A missing code defaults to 9. Code 9 is ignored while isCallAnother is true;
                // every other code is always shown.
                if (code != 9 || !isCallAnother) {
                    showError(error, code);
                    com.hdl.a.a_2.c("error = " + error + ",code = " + code + ",isReject = " + isReject + "connectType = " + connectType);
                    // For code 9, connectType 1 without an earlier reject asks through a single
                    // hang-up dialog; every other case rejects at once.
                    if (code == 9) {
                        if (connectType == 1 && !isReject) {
                            showSingleHangupDialog();
                        } else {
                            reject();
                        }
                    }
                }

            } else if (intent.getAction().equals("com.selrador.boqicamera.P2P_ACCEPT")) {
                frushFishEyeShape();
                int[] resolution_widthHeight = intent
                        .getIntArrayExtra("type");
                // Panorama devices ignore the reported array and always use q=1, r=2. Other
                // devices copy its first and second elements.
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
                // Restores the saved flip choices so each new connection keeps the user's last
                // gesture flip.
                boolean lastGestureflipH = SharedPreferencesManager
                        .getInstance().getBooleanData(context,
                                "gesture_horizontal_flip");
                boolean curGestureFlipV = SharedPreferencesManager
                        .getInstance().getBooleanData(context,
                                "gesture_vertical_flip");
                gestureFlip(lastGestureflipH, curGestureFlipV);

                openAudio();
            } else if (intent.getAction().equals("com.selrador.boqicamera.P2P_READY")) {
                pView.f();

                StartGetBitRate();

                // Only door-capable devices start talking. Permission 4 is checked only when
                // permission management is on and addType is 2. Every other case speaks without a
                // check.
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
                boolean isonStartRecord = SharedPreferencesManager.getInstance().getSystemSet(context, "alarm_monitor_auto_record");
                // Auto-recording needs both the request flag and the system setting.
                if (isRequestRecord && isonStartRecord) {
                    delayStartRecord();
                }
                showGuideLayout(0);
            } else if (intent.getAction().equals("com.selrador.boqicamera.P2P_MONITOR_NUMBER_CHANGE")) {
                // 观看人数
                int number = intent.getIntExtra("number", -1);
                intent.getIntExtra("isRecording", -1);
                intent.getIntExtra("isHaveTF", -1);
                intent.getIntExtra("videoType", -1);
                intent.getIntExtra("isVideoSuccess", -1);
                if (titleView != null) {
                    // addType 2 passes false to setWatchNumber; every other type passes true.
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
                int result = intent.getIntExtra("result", -1);
                // 80 also refreshes the record-state view. Codes other than 80, 81, 82 and 103 are
                // ignored.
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
                // Only states 0 and 1 for this device are applied; anything else is ignored.
                if (!TextUtils.isEmpty(contactid) && contactid.equals(contact.getIpContactId()) && (state == 1 || state == 0)) {
                    defenceState = state;
                    changeDefenceState();

                }
            } else if (intent.getAction().equals("com.selrador.boqicamera.RET_SET_REMOTE_DEFENCE")) {
                int state = intent.getIntExtra("state", -1);
                // The reply carries no new value, so state 0 just toggles the local defenceState
                // (1→0, otherwise →1). The local value must match the device before the set, or
                // the screen and FList will show the opposite of the device.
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
                    // 9996 clears the defence permission, and any other result sets it again.
                    isDefencePermission = result == 9996 ? false : true;
                }
            }else if (intent.getAction().equals("com.selrador.boqicamera.RET_GET_SENSOR_WORKMODE")) {
                intent.getIntExtra("iSrcID", 0);
                byte bOption = intent.getByteExtra("boption", (byte) -1);
                byte[] bData = intent.getByteArrayExtra("data");
                if (bOption == 1) {
                    // The length check must cover the highest offset read. Ints are read at 5 and
                    // 10, and single bytes at 4 and 9 go with them.
                    if (bData.length < 14)// 防止角标越界
                        return;
                    int iSen0_pos = Utils.bytesToInt(bData, 5);
                    int iSen1_pos = Utils.bytesToInt(bData, 10);
                    paserSensorData(bData, bData[4], iSen0_pos, bData[9],
                            iSen1_pos);
                    getLampState((byte) 1);

                }
                // Set to 1 on every workmode reply, including ones whose option is not 1, so the
                // popup always learns a reply arrived.
                SwitchPopState = 1;
                if (switchPop != null) {

                    switchPop.getSensored(SwitchPopState);

                }

            } else if (intent.getAction().equals("com.selrador.boqicamera.RET_GET_LAMPSTATE")) {
                intent.getIntExtra("iSrcID", 0);
                byte bOption = intent.getByteExtra("boption", (byte) -1);
                byte[] bData = intent.getByteArrayExtra("data");
                // Option 1 stores the lamp state from byte 3 for the sensor found from byte 4
                // onward. Option 10 asks for that sensor's lamp state again instead.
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
                // On 9998 setPrePoints is called with 2, 0 and a network error is shown.
                if (result == 9998) {
                    Utils.setPrePoints(contact.getIpContactId(),
                            contact.getPassword(), 2, 0);
                    T.showShort(context, R.string.net_error);
                }
            } else if (intent.getAction().equals("com.selrador.boqicamera.GET_PREPOINT_SURPPORTE")) {
                String deviceId = intent.getStringExtra("deviceId");
                int result = intent.getIntExtra("result", 0);
                if (deviceId.equals(contact.getIpContactId())) {
                    // Any non-zero result for this device makes the same setPrePoints call.
                    if (result != 0) {
                        Utils.setPrePoints(contact.getIpContactId(),
                                contact.getPassword(), 2, 0);

                    }
                }

            } else if (intent.getAction().equals("com.selrador.boqicamera.RET_GET_PRESETMOTOROS")) {
                byte[] result = intent.getByteArrayExtra("result");
                // Byte 1 selects the case and byte 3 carries the preset bits. Value 1 also marks
                // support and appends one memory-point item per reply.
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
                // The screen is captured only on success, for the point index in byte 3.
                if (result[1] == 0) {
                    captureScreen(result[3]);
                }
            } else if (intent.getAction().equals("com.selrador.boqicamera.RET_DELETE_PRESETMOTOROS")) {
                byte[] result = intent.getByteArrayExtra("result");
                hindLoadingDialog();
                if (prepointPop != null) {
                    prepointPop.DeletePrepoint(result[3]);
                }
            } else if (intent.getAction().equals("com.selrador.boqicamera.RET_GET_IS_PRESETMOTOROS")) {
                int isNew = intent.getIntExtra("isNew", 0);
                if (isNew == 0) {
                    byte[] result = intent.getByteArrayExtra("result");
                    // Captures only when result[3] is in 0..4, and at most once, since only one i
                    // can match.
                    for (int i = 0; i < 5; i++) {
                        if (result[3] == i) {
                            captureScreen(result[3]);

                        }
                    }

                } else {
                    byte[] data = intent.getByteArrayExtra("data");
                    // The image path is a fixed 64-byte field at offset 4, so data must hold at
                    // least 68 bytes. data[3] is the point index used for the local file name.
                    if (data[2] == 1) {
                        byte[] imgPathByte = new byte[64];
                        System.arraycopy(data, 4, imgPathByte, 0, 64);
                        imgPath = Utils.arryToString(imgPathByte);
                        Log.e("wxy", "imgPath:" + imgPath);
                        // The preset picture folder is created before a path under it is handed to
                        // the transfer call.
                        File file = new File(AppConfig.Relese.PREPOINTPATH);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        b_2.a().a(contact.getIpContactId(),
                                contact.getPassword(), imgPath,
                                Utils.getPrepointPath(contact.contactId, data[3]));
                        // Marks the transfer as pending so the RET_GET_ALLARMIMAGE handler will
                        // act on its result.
                        isSend = 1;
                    }

                }
            } else if (intent.getAction().equals("com.selrador.boqicamera.RET_GET_ALLARMIMAGE")) {
                // isSend is non-zero only while an image transfer is pending; 0 means none and 1
                // or 2 means waiting for a result. On failure it resends at most twice and then
                // gives up: the first failure resends with sendCount 1, the second with sendCount
                // 2, and the third resets sendCount to 0 without resending.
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
                        }

                    } else {
                        // On success the point index is read back from the file path, and the
                        // pending flag is cleared.
                        if (prepointPop != null) {
                            prepointPop.addPrepoint(Utils.getPointFromPointPath(path));
                        }
                        isSend = 0;
                    }
                }

            } else if (intent.getAction().equals("com.selrador.boqicamera.GET_LAMP_STATUS")) {
                int result = intent.getIntExtra("result", -1);
                String deviceid = intent.getStringExtra("deviceId");
                if (deviceid.equals(contact.getIpContactId())) {
                    // -1 means no lamp entry. The item is built once and reused. Result 1 shows it
                    // closed and any other value shows it open.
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
                        // The item is added on every matching reply, not just the first.
                        control_list.addItem(lampItem);

                    }

                }

            } else if (intent.getAction().equals("com.selrador.boqicamera.SET_LAMP_STATUS")) {
                int result = intent.getIntExtra("result", -1);
                String deviceid = intent.getStringExtra("deviceId");
                if (deviceid.equals(contact.getIpContactId())) {
                    Log.i("dxslamp", "result1-->" + result);
                    // Only result 0 counts as success; anything else shows the operator error.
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
                // Type 1 for this device shows the in-place alarm-close view when the contact's
                // addType is not 2 or it has permission 6. Type 1 for any other device, and every
                // type 2 message, open a dialog instead.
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
                    if (result == 0) {

                        isSupportFoucusZoom = true;
                        // Only positions 0..10 are applied, and the zoom bar is shown only then.
                        // Support is recorded for any result 0.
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
                    if (result == 0) {

                        currentPosition = position;
                        seebar_zoom.setProgress(position);
                    }
                }
            } else if (intent.getAction().equals("com.selrador.boqicamera.DELETE_BINDALARM_ID")) {
                // A missing deleteResult defaults to 1, which gives no toast. Only -1 reports the
                // device as unsupported.
                int delectResult = intent.getIntExtra("deleteResult", 1);

                int resultType = intent.getIntExtra("resultType", -1);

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
                // Unlike the other handlers, this one accepts either contactId or the IP mark as
                // the device id.
                if (deviceId.equals(contact.contactId)
                        || deviceId.equals(contact.getIpMark())) {
                    if (result == 9999) {

                        // The 9999 message depends on how the device was added: addType 0 gets the
                        // password text, and every other type gets the permissions text.
                        if (contact.getAddType() == 0) {
                            loadErrorView.setError(getResources().getString(R.string.password_error));
                        } else {
                            loadErrorView.setError(getResources().getString(R.string.insufficient_permissions));
                        }

                    } else if (result == 9998) {
                        b_2.a().d(contact.getRealContactID(),
                                contact.getPassword(), contact.getDeviceIp());
                    } else if (result == 9997) {
                        // 9997 acts only while the loading dialog is showing, so a late duplicate
                        // reply does not open a second control screen.
                        if (loadDialog != null) {
                            if (loadDialog.isShowing()) {
                                loadDialog.dismiss();
                                if (contact != null && contact.contactId != null) {
                                    Contact contactTemp = null;

                                    // In AP mode a separate Contact is built with type 7, mode 1,
                                    // password "0" and the AP device IP. If the IP lookup fails,
                                    // the screen still opens without an address.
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
                                    Intent i = new Intent();
                                    i.setClass(context,
                                            MainControlActivity.class);
                                    i.putExtra("contact", contactTemp);
                                    i.putExtra("type", contact.contactType);
                                    i.putExtra("connectType", connectType);
                                    i.putExtra("isMonitor", true);
                                    context.startActivity(i);
                                    // This monitor is rejected after the control screen is
                                    // started.
                                    reject();
                                }
                            }
                        }
                    } else if (result == 9996) {
                        // 9996 gives the permissions toast only while the loading dialog is
                        // showing.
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
                lockState = intent.getIntExtra("result", -1);
            } else if (intent.getAction().equals("com.selrador.boqicamera.RET_SET_GPIO")) {
                T.showShort(context,
                        getString(R.string.gpio_success));

                // -1 means no lock index is set, so nothing is reset.
                if (lockIndex != -1) {
                    if (lockPop != null) {
                        lockPop.resetLockState(lockIndex);
                    }
                }

            } else if (intent.getAction().equals("com.selrador.boqicamera.RET_SET_WHITELIGHT")) {
                int state = intent.getIntExtra("result", -1);
                if (state == 0) {
                    T.showShort(context,
                            getString(R.string.set_wifi_success));
                } else {
                    // A failed set puts the tag back to the value before the tap (1→0, anything
                    // else →1). The tag must already hold an Integer set by the state reply.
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
                if (contact.getIpContactId().equals(contactId)) {
                    lightState = state;
                    // The item and its polling runnable are created only on the first state reply.
                    // Later replies only update the tag and redraw. The runnable sends right away
                    // and then reposts itself every 30 000 ms while whitelightHandler is set;
                    // nothing in this receiver stops it.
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
                // Support can arrive before or after the first state reply. The item is made
                // visible here only if a state was already received (lightState != -1). Otherwise
                // the lightSupport check at creation decides visibility.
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

                // A permission change refreshes the talk UI and the shake-head permission. Without
                // permission 6 the alarm-close view and defence icon are hidden. With it, a call
                // is made with the device credentials.
                if (desID.equals(contact.getRealContactID())) {
                    if (permission != -1) {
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
                    // On 9998 the same call is made again with the device credentials.
                    if(result==9998)
                    {
                        b_2.a().F(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
                    }

                }
            } else if ("com.selrador.boqicamera.RET_GARAGE_LIGHT_STATUE".equals(intent.getAction())) {
                String deviceId = intent.getStringExtra("deviceId");
                byte[] data = intent.getByteArrayExtra("data");
                // The option is read from byte 2, so at least 4 bytes are required before any
                // parsing.
                if(deviceId.equals(contact.getIpContactId()) && data.length >= 4)
                {
                    byte bOption = data[2];
                    if(bOption==0x01)
                    {
                        // A full state report snapshots light and expulsion states so a rejected
                        // set can be rolled back. The garage item is hidden in portrait and shown
                        // in every other orientation.
                        garageLightState = new GarageLightState(data);
                        lastGarageLightState = garageLightState.getLightState();
                        lastExpulsionState = garageLightState.getExpulsionState();

                        setGarageLishtStateUI();
                        if(screenOrientation ==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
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
                        // Option 0 is a set result. Type and status are ints at offsets 4 and 8,
                        // so they are read only when at least 12 bytes are present.
                        if(garageLightState!=null) {
                            garageLightState.retSetResult(data);
                            lastGarageLightState = garageLightState.getLightState();
                            lastExpulsionState = garageLightState.getExpulsionState();
                            setGarageLishtStateUI();
                        }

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
                                    // Removing before posting keeps at most one pending alert
                                    // runnable, restarting its 20 000 ms delay on each open. A
                                    // close removes it.
                                    myHandler.removeCallbacks(runnable);
                                    myHandler.postDelayed(runnable,20000);
                                }
                                else
                                {
                                    T.showShort(context, R.string.emergency_alert_close);
                                    myHandler.removeCallbacks(runnable);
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
                    // Only 9998 restores the last snapshot. 9996 shows the permission toast and
                    // redraws from the current state.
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

}
