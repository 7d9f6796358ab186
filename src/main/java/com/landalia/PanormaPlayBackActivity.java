/*
 * Plays back a list of recorded files from a panoramic camera on top of the base panorama playback
 * activity. It drives the player through inherited calls such as next, previous, jump, fastPlay
 * and pause, and it shows the player's state as it arrives in broadcasts. The receiver keeps the
 * seek bar, the play/pause icon and the fast-forward overlay up to date. It also raises alarm
 * dialogs for other devices, which can hand off to a monitor screen through a handler message sent
 * 500 ms later. Recording, screenshots and mute share the flags isRecoding, isStartFast and
 * mIsCloseVoice, which must stay in step with their icons. Back, home, screen-off, incoming calls
 * and P2P reject all end in reject(), and onDestroy then restores the volume and releases the
 * receiver and the phone watcher.
 */
package com.landalia;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landalia.data.Contact;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.RecordFileName;
import com.landalia.fisheye.FisheyeSetHandler;
import com.landalia.global.AppConfig;
import com.landalia.global.FList;
import com.landalia.global.NpcCommon;
import com.landalia.listener.DrawTextImageTask;
import com.landalia.utils.IntentUtils;
import com.landalia.utils.PhoneWatcher;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.utils.WifiUtils;
import com.landalia.widget.AlarmCloseVoice;
import com.landalia.widget.MoniterTimeTextview;
import com.landalia.widget.MyInputPassDialog;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.PlayBackFastLayout;
import com.landalia.widget.VideoStatusView;
import com.landalia.widget.control.MonitorRangeSeekBar;
import com.landalia.widget.control.MonitorTitleViewGroup;
import com.p2p.core.P2PCore;
import com.p2p.core.pano.BasePanoPlayBackActivity;
import com.p2p.core.pano.PanoParentRelativelayout;
import com.p2p.core.common.StatTracker;
import com.selrador.boqicamera.R;

import java.io.File;
import java.util.ArrayList;

public class PanormaPlayBackActivity extends BasePanoPlayBackActivity
implements View.OnClickListener, View.OnTouchListener, MonitorRangeSeekBar.OnMonitorRangeSeekBarChangeListener
{

    /**
     * Returned by initParent; initTimeTextView adds the time overlay to it, so it must be assigned
     * before onCreate reaches that call.
     */
    private PanoParentRelativelayout parent;

    private AudioManager mAudioManager = null;
    LinearLayout control_bottom;
    ImageView iv_back;
    ImageView stopVoice, previous, pause, next;
    private ImageView fast, ivScreenShot, ivRecod;

    RelativeLayout r_top;
    private boolean isControlShow = true;

    /**
     * Music-stream level tracked by this screen; volume keys and openVoice change it, and
     * onDestroy writes it back to the stream.
     */
    private int mCurrentVolume ;
    private int mMaxVolume ;
    private boolean mIsCloseVoice = false; // 是否关闭声音
    TextView tx_file_name;

    private MonitorRangeSeekBar seekbar;
    private PlayBackFastLayout fastLayout;
    /**
     * Mirrors the play/pause button: true means the play icon is showing and a tap on pause calls
     * startPlayBack.
     */
    boolean isPause = false;
    boolean isRegFilter = false;
    boolean isScroll = false;
    /**
     * Set on the first reject() call so that later triggers, such as screen-off after back, do not
     * reject or finish twice.
     */
    boolean isReject = false;
    private Contact mContact;
    /**
     * Files the user can step through; currentFile and currentFileTemp are indexes into it.
     */
    ArrayList<RecordFileName> list = new ArrayList<RecordFileName>();
    private int currentFile = 0;
    /**
     * Candidate index moved by previous/next before the player accepts the file; it is copied into
     * currentFile only when the switch succeeds, and it is stepped back when the switch fails.
     */
    private int currentFileTemp = currentFile;
    private String filename;
    /**
     * Device id of the most recent alarm; the custom-command disconnect broadcast compares against
     * it, and the empty start value keeps equals() from failing.
     */
    private String NewMessageDeviceID = "";
    /**
     * Shared reference for the alarm dialog, the delete confirmation and the delete loading
     * dialog; each new dialog replaces the previous reference.
     */
    private NormalDialog dialog;
    private boolean isCustomCmdAlarm = false;
    /**
     * Id from the last type-1 alarm; a repeat of the same id while the password dialog is open is
     * dropped.
     */
    private String alarm_id = "";
    /**
     * True while the fast-forward overlay is visible; while it is set the record button is greyed
     * out and not clickable.
     */
    private boolean isStartFast = false;
    /**
     * True while normalDialog shows the loading spinner for a fast-forward request, so the next
     * request or the state broadcast dismisses it first.
     */
    private boolean isShowDialog = false;
    private RelativeLayout playBackLayout;
    /**
     * Created once in initComponent and reused for every fast-forward loading spinner; its cancel
     * and timeout listeners clear the state and re-enable recording.
     */
    private NormalDialog normalDialog;
    PhoneWatcher mPhoneWatcher;// 拦截电话

    private MoniterTimeTextview TimeTextView;
    private MonitorTitleViewGroup PanBack;
    /**
     * Bitmap of the time overlay taken in onPreCapture and later drawn onto panoramic screenshots
     * by DrawTextImageTask.
     */
    private Bitmap TextViewCatch;

    private boolean isRecoding = false;
    /**
     * Output path of the current local recording, built from the user number and the contact.
     */
    private String pathName = null;
    private VideoStatusView vStatusView; // 视频状态视图
    private Dialog passworddialog;
    private Dialog closepassworddialog;
    AlarmCloseVoice acl;
    Contact alarm_contact;
    Context mContext;
    int subType;
    int mainType;
    int mainTypesubType;
    /**
     * Alarm type of the last pushed alarm; type 13 adds an extra to the monitor intent and lets a
     * disconnect broadcast close the alarm dialog.
     */
    private int pushAlarmType;
    /**
     * Dispatches every action registered in regFilter; each branch runs on the main thread and
     * only updates views and flags.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.selrador.boqicamera.P2P_REJECT")) {
                String error = intent.getStringExtra("error");
                // A missing code defaults to 9, which counts as non-zero, so a non-empty error
                // still shows a toast; the screen is rejected in every case.
                int code = intent.getIntExtra("code", 9);
                if (!TextUtils.isEmpty(error) && code != 0)
                {
                    T.showShort(mContext, error);
                }

                reject();
            }
            else if(intent.getAction().equals("com.selrador.boqicamera.PLAYBACK_CHANGE_SEEK"))
            {
                // Skips progress updates while isScroll is set, so they do not overwrite a
                // position the user is dragging.
                if (!isScroll) {
                    int max = intent.getIntExtra("max", 0);
                    int current = intent.getIntExtra("current", 0);
                    // The range is reset on each update; for example max 120 and current 30 give a
                    // bar of 0..120 with the thumb at 30.
                    seekbar.setRangeValues(0, max);
                    seekbar.setSelectedMaxValue(current);
                    if (isStartFast) {
                        fastLayout.setFastTime(current);
                    }
                    // Reaching the end while fast-forwarding hides the overlay and re-enables the
                    // record button.
                    if (current == max && isStartFast) {
                        dismissFastLayout();
                    }
                }
            } else if (intent.getAction().equals("com.selrador.boqicamera.PLAYBACK_CHANGE_STATE")) {
                // A missing state defaults to 0, which is treated as paused.
                int state = intent.getIntExtra("state", 0);
                switch (state) {
                    // States 0 and 1 both mark playback as paused and show the play icon.
                    case 0://显示播放按钮
                        isPause = true;
                        pause.setImageResource(R.drawable.selector_playback_play);
                        break;
                    case 1://显示播放按钮
                        isPause = true;
                        pause.setImageResource(R.drawable.selector_playback_play);
                        break;
                    case 2://显示暂停按钮
                        isPause = false;
                        pause.setImageResource(R.drawable.selector_playback_pause);
                        break;
                    // State 18 closes any pending fast-forward spinner and hides the overlay; if
                    // the UI thought it was paused, it switches back to the pause icon.
                    case 18://隐藏快进图标

                        if (isShowDialog) {
                            normalDialog.dismiss();
                            isShowDialog = false;
                        }

                        if (isStartFast) {
                            dismissFastLayout();
                            if (isPause) {
                                isPause = false;
                                pause.setImageResource(R.drawable.selector_playback_pause);
                            }
                        }
                        break;
                    case 16://显示快进图标
                        if (isShowDialog) {
                            normalDialog.dismiss();
                            isShowDialog = false;
                        }

                        // The guard keeps a repeated state 16 from showing the overlay again and
                        // calling changeRecoder a second time.
                        if (!isStartFast) {
                            showFastLayout();

                            if (isPause) {
                                isPause = false;
                                pause.setImageResource(R.drawable.selector_playback_pause);
                            }
                        }
                        break;
                    default:
                        break;
                }
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {// 屏幕关闭时，退出本界面
                reject();
            } else if (intent.getAction().equals("com.selrador.boqicamera.MONITOR_NEWDEVICEALARMING")) {
                // messageType defaults to 2, so an alarm without it takes the else branch and
                // reads the id from "contactId".
                int messageType = intent.getIntExtra("messagetype", 2);
                int alarmType = intent.getIntExtra("alarm_type", 0);
                pushAlarmType = alarmType;
                isCustomCmdAlarm = intent.getBooleanExtra("CustomCmdDoorAlarm", false);
                int alarmEvent = intent.getIntExtra("group", -1);
                int alarmZone = intent.getIntExtra("item", -1);
                boolean isSupport = intent.getBooleanExtra("isSupport", false);
                boolean isSupportDelete = intent.getBooleanExtra("isSupportDelete", false);
                subType = intent.getIntExtra("subType", -1);
                mainType = intent.getIntExtra("mainType", -1);
                String custonMsg = intent.getStringExtra("customMsg");
                if (messageType == 1) {
                    NewMessageDeviceID = intent.getStringExtra("alarm_id");
                    // Returns early for the same alarm id while the password dialog is still open,
                    // so repeated pushes do not stack dialogs.
                    if (alarm_id.equals(NewMessageDeviceID)) {
                        if (passworddialog != null && passworddialog.isShowing()) {
                            return;
                        }
                    }
                    alarm_id = NewMessageDeviceID;
                } else {
                    NewMessageDeviceID = intent.getStringExtra("contactId");
                    Log.i("dxsmoniter_alarm", "透传推送" + NewMessageDeviceID);
                }

                String alarmTypeStr = Utils.getAlarmType(NewMessageDeviceID, alarmType, isSupport, alarmEvent,
                        alarmZone, custonMsg);

                // The body reads as the device label and name, then a new line with the alarm-type
                // label and text.
                StringBuffer alarmBody = new StringBuffer(Utils.getStringByResouceID(R.string.tab_device));
                alarmBody.append("：").append(Utils.getDeviceName(NewMessageDeviceID));
                alarmBody.append("\n").append(Utils.getStringByResouceID(R.string.allarm_type)).append(alarmTypeStr);

                // The close-voice widget starts in state 0; alarm types 13 and 54 start it in
                // state 2, the same state that RET_KEEP_CLIENT option 0 sets.
                int state = 0;
                if (alarmType == 13) {
                    state = 2;
                } else if (alarmType == 54) {
                    state = 2;
                }

                // A new widget replaces acl on each alarm, so later keep-client replies and close
                // clicks act only on the latest one.
                acl = new AlarmCloseVoice(mContext, NewMessageDeviceID);
                acl.setState(state);
                acl.setcloseClickListener(clistener);
                NewMessageDialog(alarmBody.toString(), NewMessageDeviceID, isSupportDelete, acl);

            } else if (intent.getAction().equals("com.selrador.boqicamera.RET_KEEP_CLIENT")) { // 关闭设备的声音
                int iSrcID = intent.getIntExtra("iSrcID", -1);
                byte option = intent.getByteExtra("boption", (byte) -1);
                // option defaults to -1; only 0 moves the widget to state 2 and starts its loading
                // animation.
                if (option == 0) {
                    if (acl != null) {
                        acl.setState(2);
                        acl.startLoading();
                    }
                }
            } else if (intent.getAction().equals("com.selrador.boqicamera.DELETE_BINDALARM_ID")) {
                // The loading dialog is closed whatever the result. Result 0 with type 1 shows
                // success and -1 shows not supported; the default of 1 shows nothing.
                int deleteResult = intent.getIntExtra("deleteResult", 1);
                int resultType = intent.getIntExtra("resultType", -1);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (deleteResult == 0) {
                    if (resultType == 1) {
                        T.showShort(mContext, R.string.set_wifi_success);
                    }
                } else if (deleteResult == -1) {
                    T.showShort(mContext, R.string.device_not_support);
                }

            } else if (intent.getAction().equals("com.selrador.boqicamera.RET_CUSTOM_CMD_DISCONNECT")) {
                String contactId = intent.getStringExtra("contactId");
                // A null contactId never equals the stored id, so only a disconnect from the
                // alarming device with push type 13 closes the dialog.
                if (NewMessageDeviceID.equals(contactId)) {
                    if (pushAlarmType == 13) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                    }

                }
            }
        }
    };

    private String contactidTemp = "";
    /**
     * Tapping close on the alarm widget puts it into loading state 1 and then asks for
     * confirmation, or for a password if the device is not in the contact list.
     */
    AlarmCloseVoice.closeClickListener clistener = new AlarmCloseVoice.closeClickListener() {
        public void onclose(String contactId, int parentState) {
            acl.setState(1);
            acl.startLoading();
            closeAlarmVoice(contactId, parentState);

        }

    };
    /**
     * Validates the typed password: blank input asks again, and more than 30 characters shows an
     * error. In both cases the dialog stays open; otherwise the keep-client command is sent and
     * the dialog closes.
     */
    private MyInputPassDialog.OnCustomDialogListener closelistener = new MyInputPassDialog.OnCustomDialogListener() {

        @Override
        public void check(String password, String contactId) {
            if (password.trim().equals("")) {
                T.showShort(mContext, R.string.input_device_pwd);
            } else if (password.length() > 30) {
                T.showShort(mContext, R.string.device_password_invalid);

            } else {
                if (acl != null) {
                    acl.setState(1);
                    acl.startLoading();
                }

                String psw = P2PCore.getInstance().encodePassword(password);
                FisheyeSetHandler.getInstance().sKeepClientCmd(contactId, psw);
                closepassworddialog.dismiss();
            }
        }
    };
    /**
     * Used when the alarming device is not a saved contact. It builds a temporary Contact from the
     * typed password and the last alarm's types, drops the current P2P connection and posts that
     * contact to handler 500 ms later.
     */
    private MyInputPassDialog.OnCustomDialogListener listener = new MyInputPassDialog.OnCustomDialogListener() {

        @Override
        public void check(String password, String contactId) {
            if (password.trim().equals("")) {
                T.showShort(mContext, R.string.input_device_pwd);
            } else if (password.length() > 30) {
                T.showShort(mContext, R.string.device_password_invalid);

            } else {

                if (passworddialog != null && passworddialog.isShowing()) {
                    passworddialog.dismiss();
                }

                String psw = P2PCore.getInstance().encodePassword(password);
                Contact mContactTemp = new Contact();
                mContactTemp.contactId = contactId;
                mContactTemp.activeUser = NpcCommon.mThreeNum;
                mContactTemp.contactName = contactId;
                mContactTemp.contactPassword = psw;
                // mainType and subType come from the last alarm broadcast, so this contact
                // reflects whichever alarm arrived most recently.
                mContactTemp.contactType = mainType;
                mContactTemp.subType = subType;
                alarm_contact = mContactTemp;
                P2PConnect.vReject(0, "");
                Message mssage = new Message();
                mssage.obj = mContactTemp;
                handler.sendMessageDelayed(mssage, 500);

            }
        }
    };

    /**
     * Handles the three buttons of the alarm dialog: view opens the device's monitor, cancel only
     * closes the dialog, and delete asks to unbind the alarm id.
     */
    private NormalDialog.OnAlarmClickListner AlarmClickListner = new NormalDialog.OnAlarmClickListner() {
        public void onOkClick(String contactId, boolean isCustomCmdAlarm, Dialog builder) {
            // 先隐藏界面
            if (builder != null && builder.isShowing()) {
                builder.dismiss();
            }
            seeMonitor(contactId);
        }

        public void onCancelClick(String contactId, boolean isCustomCmdAlarm, Dialog builder) {
            if (builder != null && builder.isShowing()) {
                builder.dismiss();
            }
        }

        public void onDeleteClick(String contactId, boolean isCustomCmdAlarm, Dialog builder) {
            if (builder != null && builder.isShowing()) {
                builder.dismiss();
            }
            DeleteDevice(contactId);
        }

        @Override
        public void onCloceVoice(String alarmId, AlarmCloseVoice cv) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with setPlaying(false) in onDestroy.
        P2PConnect.setPlaying(true);
        // These flags let playback show over the lock screen and keep the screen on while it runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON|WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_playback_pano);
        mContext = this;
        mContact = (Contact) getIntent().getSerializableExtra("contact");

        // On first launch the file list, index and name come from the intent; after recreation
        // they come from the saved bundle under the same keys.
        if (savedInstanceState == null) {
            list = (ArrayList<RecordFileName>) getIntent().getSerializableExtra("playbacklist");
            currentFile = getIntent().getIntExtra("currentFile", 0);
            filename = getIntent().getStringExtra("currentFileName");
        } else {
            list = (ArrayList<RecordFileName>) savedInstanceState.getSerializable("playbacklist");
            currentFile = savedInstanceState.getInt("currentFile", 0);
            filename = savedInstanceState.getString("currentFileName");
        }
        currentFileTemp = currentFile;
        // initComponent must run first because getPlaybackDefaut and the key handlers use the
        // views it finds, such as stopVoice.
        initComponent();
        initPanoSDK();
        initTimeTextView();

        regFilter();
        startWatcher();

        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        // 获取当前音量
        mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // 获取最大音量
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Runs after the current volume is read, because openVoice raises a level of 0 to 1 and
        // writes mCurrentVolume to the stream.
        getPlaybackDefaut();
    }

    /**
     * Reads the stored "playback_voice" setting: true unmutes the stream, and false sets it to 0
     * while keeping mCurrentVolume for a later unmute.
     */
    private void getPlaybackDefaut() {
        boolean isPlayBackOpen = false;
        isPlayBackOpen = SharedPreferencesManager.getInstance().getSystemSet(mContext, "playback_voice");

        if (isPlayBackOpen == true) {
            openVoice();
        } else {
            closeVoice();
        }


    }

    @Override
    public void onHomePressed()
    {
        reject();
        super.onHomePressed();
    }

    @Override
    public int getPageCode() {
        return 33;
    }


    /**
     * Called only after the player accepts a next or previous file.
     */
    private void upDataCurrentFile() {
        currentFile = currentFileTemp;
    }

    /**
     * Any incoming call leaves playback through reject(); onDestroy stops the watcher.
     */
    private void startWatcher() {
        mPhoneWatcher = new PhoneWatcher(mContext);
        mPhoneWatcher.setOnCommingCallListener(new PhoneWatcher.OnCommingCallListener() {
            @Override
            public void onCommingCall() {
                reject();
            }
        });
        mPhoneWatcher.startWatcher();
    }

    private void initComponent() {
        control_bottom = (LinearLayout) findViewById(R.id.control_bottom);
        stopVoice = (ImageView) findViewById(R.id.close_voice);
        previous = (ImageView) findViewById(R.id.previous);
        pause = (ImageView) findViewById(R.id.pause);
        next = (ImageView) findViewById(R.id.next);
        seekbar = (MonitorRangeSeekBar) findViewById(R.id.seek_bar);
        playBackLayout = (RelativeLayout) findViewById(R.id.playback_layout);
        fast = (ImageView) findViewById(R.id.fast);
        // The overlay is added before its params are read, so it gets RelativeLayout params that
        // can be centred; it stays GONE until showFastLayout.
        fastLayout = new PlayBackFastLayout(mContext);
        playBackLayout.addView(fastLayout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fastLayout.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        fastLayout.setLayoutParams(params);
        fastLayout.setVisibility(View.GONE);
        ivScreenShot = (ImageView) findViewById(R.id.screen_shot);
        ivRecod = (ImageView) findViewById(R.id.playback_recoder);
        r_top = (RelativeLayout) findViewById(R.id.r_top);
        tx_file_name = (TextView) findViewById(R.id.tx_file_name);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        stopVoice.setOnClickListener(this);
        control_bottom.setOnTouchListener(this); // 拦截底部控制栏的触摸
        previous.setOnClickListener(this); // 前一个文件
        pause.setOnClickListener(this); // 暂停
        next.setOnClickListener(this); // 下一个文件
        seekbar.setOnRangeSeekBarChangeListener(this);
        // An empty range until the first seek broadcast supplies the real maximum.
        seekbar.setRangeValues(0, 0);
        fast.setOnClickListener(this);
        ivScreenShot.setOnClickListener(this);
        ivRecod.setOnClickListener(this);
        iv_back.setOnClickListener(this);

        fastLayout.setOnClickListener(fastLayoutListener);


        // Only panoramic contacts switch the base view into panorama mode for their sub type.
        if (mContact != null && mContact.isPanorama()) {
            setPanorama(mContact.getSubType());
        }
        tx_file_name.setText(filename);
        normalDialog = new NormalDialog(mContext);
        normalDialog.setOnCancelListener(cancelListener);
        normalDialog.setOnNormalDialogTimeOutListner(timeOutListner);

        // Shows a one-time toast when playback starts on mobile data.
        if (WifiUtils.isMobileConnected(mContext)) {
            T.showShort(this, R.string.mobile_flow_tip);
        }


    }


    private void initTimeTextView() {
        TimeTextView = new MoniterTimeTextview(mContext);

        parent.addView(TimeTextView);
    }


    // 注册广播
    private void regFilter() {
        // Each action added here needs a matching branch in mReceiver; isRegFilter lets onDestroy
        // unregister only after this ran.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selrador.boqicamera.P2P_REJECT");
        filter.addAction("com.selrador.boqicamera.PLAYBACK_CHANGE_SEEK");
        filter.addAction("com.selrador.boqicamera.PLAYBACK_CHANGE_STATE");
        filter.addAction(Intent.ACTION_SCREEN_OFF);// 屏幕息屏
        filter.addAction("com.selrador.boqicamera.MONITOR_NEWDEVICEALARMING");
        filter.addAction("com.selrador.boqicamera.RET_KEEP_CLIENT");
        filter.addAction("com.selrador.boqicamera.DELETE_BINDALARM_ID");
        filter.addAction("com.selrador.boqicamera.RET_CUSTOM_CMD_DISCONNECT");
        registerReceiver(mReceiver, filter);
        isRegFilter = true;
    }

    /**
     * Dismisses any open alarm dialog before creating a new one, so only one alarm dialog is
     * visible at a time.
     */
    private void NewMessageDialog(String body, String contactId, boolean isSupportDelete, AlarmCloseVoice alarmCloseVoice) {

        // 防止多条
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new NormalDialog(mContext);
        dialog.setContentStr(body);
        dialog.setbtnStr1(R.string.check);
        dialog.setbtnStr2(R.string.cancel);
        dialog.setbtnStr3(R.string.clear_bundealarmid);
        dialog.showAlarmDialog(isSupportDelete, contactId, alarmCloseVoice);
        dialog.setOnAlarmClickListner(AlarmClickListner);
        contactidTemp = contactId;
    }

    /**
     * For a saved contact it confirms and then sends the keep-client command with the stored id
     * and password; for an unknown device it opens the password dialog, whose listener sends the
     * command.
     */
    public void closeAlarmVoice(final String contactId, final int state) {
        final Contact contact = FList.getInstance().isContact(contactId);
        if (null != contact) {
            NormalDialog normalDialog = new NormalDialog(mContext, mContext.getResources()
                    .getString(R.string.mute_the_alarm), mContext.getResources().getString(R.string.confirm_close),
                    mContext.getResources().getString(R.string.exit), mContext.getResources().getString(R.string.cancel));
            normalDialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {
                public void onClick() {
                    if (acl != null) {
                        acl.setState(1);
                        acl.startLoading();
                    }
                    FisheyeSetHandler.getInstance().sKeepClientCmd(contact.getIpContactId(), contact.contactPassword);

                }
            });
            normalDialog.showNormalDialog();
        } else {
            closecreatePassDialog(contactId);
        }

    }

    /**
     * Overload with the same contact lookup; an unknown device also goes to the password dialog.
     */
    public void closeAlarmVoice(final String contactId) {
        Contact contact = FList.getInstance().isContact(contactId);
        if (null != contact) {
            NormalDialog normalDialog = new NormalDialog(mContext, mContext.getResources()
                    .getString(R.string.mute_the_alarm), mContext.getResources().getString(R.string.confirm_close),
                    mContext.getResources().getString(R.string.confirm), mContext.getResources().getString(R.string.cancel));
            normalDialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {
                public void onClick() {
                }
            });
            normalDialog.showNormalDialog();
        } else {
            closecreatePassDialog(contactId);
        }

    }

    void closecreatePassDialog(String contactId) {
        closepassworddialog = new MyInputPassDialog(mContext, Utils.getStringByResouceID(R.string.mute_the_alarm),
                contactId, getResources().getString(R.string.input_device_pwd), closelistener);
        closepassworddialog.show();
    }

    void createPassDialog(String contactId) {
        passworddialog = new MyInputPassDialog(mContext, Utils.getStringByResouceID(R.string.check), contactId,
                getResources().getString(R.string.input_device_pwd), listener);
        passworddialog.show();
    }

    /**
     * A saved contact ends this playback, drops the P2P link and starts its monitor 500 ms later
     * through handler. An unknown device closes the alarm dialog and asks for a password first.
     */
    private void seeMonitor(String contactId) {
        Contact contact = FList.getInstance().isContact(contactId);
        if (null != contact) {
            reject();
            P2PConnect.vReject(0, "");
            final Message mssage = new Message();
            mssage.obj = contact;
            handler.sendMessageDelayed(mssage, 500);

        } else {
            // dialog is the alarm dialog whose button led here, so it is non-null on this path.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            createPassDialog(contactId);
        }

    }

    // 删除设备
    private void DeleteDevice(final String contactId) {
        dialog = new NormalDialog(mContext, mContext.getResources().getString(R.string.clear_bundealarmid), mContext
                .getResources().getString(R.string.clear_bundealarmid_tips), mContext.getResources().getString(
                R.string.confirm), mContext.getResources().getString(R.string.cancel));
        dialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {

            @Override
            public void onClick() {

                P2PCore.getInstance().deleteAlarmId(contactId + "");
                dialog.dismiss();
                ShowLoading();
            }
        });
        dialog.showDialog();
    }

    private void ShowLoading() {
        dialog = new NormalDialog(mContext);
        dialog.showLoadingDialog();
    }

    /**
     * Receives a Contact 500 ms after the P2P reject issued by its senders, so the monitor starts
     * after the old link was dropped. It closes any alarm dialog and opens the monitor with a
     * record request.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            Contact contact = (Contact) msg.obj;
            Intent intent = new Intent();
            IntentUtils.getInstance().changeMoniterIntent(mContext, contact, intent);
            intent.putExtra("contact", contact);
            intent.putExtra("connectType", 0);
            intent.putExtra("requestRecord", true);
            if (pushAlarmType == 13) { // 开门
                intent.putExtra("isSurpportOpenDoor", true);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            return false;
        }
    });

    private MonitorTitleViewGroup.onTitleClickListner TitleClickListner = new MonitorTitleViewGroup.onTitleClickListner() {
        @Override
        public void onBackClick(View view) {
            reject();
        }
    };

    /**
     * Stops a running recording before rejecting the P2P session, so the file is closed before the
     * link goes away.
     */
    public void reject() {
        if (!isReject) {
            isReject = true;
            if (isRecoding) {
                stopMoniterReocding();
            }
            P2PCore.getInstance().reject();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        reject();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Volume keys change the tracked level and the mute icon here, clamped to 0..mMaxVolume,
        // and set the music stream to it. For example, with a maximum of 15, pressing up at 15
        // stays 15. These events are consumed and do not reach super.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP)) {
            // 增大音量
            mCurrentVolume++;
            if (mCurrentVolume > mMaxVolume) {
                mCurrentVolume = mMaxVolume;
            }
            if (mCurrentVolume != 0) {
                mIsCloseVoice = false;
                stopVoice.setImageResource(R.drawable.selector_playback_voice);
            }
        } else if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            // 减小音量
            mCurrentVolume--;
            if (mCurrentVolume < 0) {
                mCurrentVolume = 0;
            }
            // The mute icon is shown only when the level reaches 0; any non-zero level from
            // volume-up clears the mute flag.
            if (mCurrentVolume == 0) {
                mIsCloseVoice = true;
                stopVoice.setImageResource(R.drawable.selector_playback_voiceno);
            }
        } else {
            return super.dispatchKeyEvent(event);
        }
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0);
        return true;
    }

    /**
     * Writes the tracked level back to the stream. For example, a screen opened at 8 and then
     * muted leaves with the stream at 8 again.
     */
    @Override
    public void onDestroy() {
        if (mAudioManager != null) {
            // 恢复系统当前音量
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume,
                    0);
        }
        if (isRegFilter) {
            mContext.unregisterReceiver(mReceiver);
            isRegFilter = false;
        }
        if (null != mPhoneWatcher) {
            mPhoneWatcher.stopWatcher();
        }
        P2PConnect.setPlaying(false);
        super.onDestroy();
    }

    /**
     * Mutes by setting the stream to 0 without touching mCurrentVolume, so openVoice can bring
     * back the earlier level.
     */
    private void closeVoice() {
        mIsCloseVoice = true;
        stopVoice.setImageResource(R.drawable.selector_playback_voiceno);
        if (mAudioManager != null) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        }
    }

    private void openVoice() {
        mIsCloseVoice = false;
        stopVoice.setImageResource(R.drawable.selector_playback_voice);
        // Unmuting from a level of 0 uses 1, so the unmute can be heard.
        if (mCurrentVolume == 0) {
            mCurrentVolume = 1;
        }
        if (mAudioManager != null) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                reject();
                break;
            case R.id.close_voice:
                if (mIsCloseVoice) {
                    openVoice();
                } else {
                    closeVoice();
                }
                break;
            case R.id.next:
                Next();
                break;
            case R.id.previous:
                // Steps the candidate index back; for example, at index 0 it becomes -1, shows the
                // no-previous toast and returns to 0.
                currentFileTemp--;
                if (currentFileTemp <= -1) {
                    T.showShort(mContext, R.string.no_previous_file);
                    currentFileTemp++;
                } else {
                    if (currentFileTemp < list.size()) {
                        // Only when the player accepts the file do the name, overlay, recording
                        // and currentFile change; otherwise the index returns to where it was.
                        if (previous(list.get(currentFileTemp).getFileName())) {
                            filename = list.get(currentFileTemp).getFileName();
                            tx_file_name.setText(filename);
                            if (isStartFast) {
                                dismissFastLayout();
                            }
                            if (isRecoding) {
                                stopMoniterReocding();
                            }
                            upDataCurrentFile();
                        } else {
                            currentFileTemp++;
                        }
                    } else {
                        currentFileTemp++;
                    }

                }
                break;
            case R.id.pause:
                // Toggles by isPause; the icon itself is updated later by the
                // PLAYBACK_CHANGE_STATE broadcast, not here.
                if (isPause) {
                    startPlayBack();
                } else {
                    pausePlayBack();
                }

                break;
            case R.id.screen_shot:
                capture(0);
                break;
            case R.id.fast:
                // Replaces any pending spinner with a new one that times out after 8000 ms.
                // Recording is stopped before fast-forward starts, and a second tap cancels
                // fast-forward at the current thumb position.
                if (isShowDialog) {
                    normalDialog.dismiss();
                    isShowDialog = false;
                }
                normalDialog.showLoadingDialog();
                normalDialog.setCanceledOnTouchOutside(true);
                normalDialog.setTimeOut(8000);

                isShowDialog = true;
                if (!isStartFast) {
                    if (isRecoding) {
                        stopMoniterReocding();
                    }
                    // Seek values are stored as Integers, so this cast matches what setRangeValues
                    // and setSelectedMaxValue were given.
                    fastPlay((Integer) seekbar.getSelectedMaxValue());
                } else {
                    fastPlayCancel((Integer) seekbar.getSelectedMaxValue());
                }
                break;

            case R.id.playback_recoder:
                if (!isRecoding) {
                    startMoniterRecoding(mContact);
                } else {
                    stopMoniterReocding();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Mirror of previous. For example, with 3 files and index 2 the index becomes 3, shows the
     * no-next toast and returns to 2; a refused file also rolls the index back.
     */
    private void Next() {
        currentFileTemp++;
        if (currentFileTemp >= list.size()) {
            T.showShort(mContext, R.string.no_next_file);
            currentFileTemp--;
        } else {
            if (next(list.get(currentFileTemp).getFileName())) {
                filename = list.get(currentFileTemp).getFileName();
                tx_file_name.setText(filename);
                if (isStartFast) {
                    dismissFastLayout();
                }
                if (isRecoding) {
                    stopMoniterReocding();
                }
                upDataCurrentFile();
            } else {
                currentFileTemp--;
            }

        }
    }

    /**
     * Toggles both bars with 300 ms slide animations. When hidden, the top bar is GONE while the
     * bottom bar is INVISIBLE and keeps its space.
     */
    public void changeControl() {
        if (isControlShow) {
            isControlShow = false;
            Animation aTop = AnimationUtils.loadAnimation(this, R.anim.slide_out_top);
            Animation aButtom = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
            aTop.setDuration(300);
            aButtom.setDuration(300);
            control_bottom.startAnimation(aTop);
            r_top.startAnimation(aButtom);
            r_top.setVisibility(View.GONE);
            control_bottom.setVisibility(View.INVISIBLE);
        } else {
            isControlShow = true;
            control_bottom.setVisibility(View.VISIBLE);
            r_top.setVisibility(View.VISIBLE);
            Animation aTop = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
            Animation aButtom = AnimationUtils.loadAnimation(this, R.anim.slide_in_top);
            aTop.setDuration(300);
            aButtom.setDuration(300);
            control_bottom.startAnimation(aTop);
            r_top.startAnimation(aButtom);
        }
    }

    /**
     * Returning true consumes touches on the bottom bar so they do not fall through to the views
     * beneath it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = false;
        switch (v.getId()) {
            case R.id.control_bottom:
                result = true;
                break;
            default:
                break;
        }
        return result;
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


    /**
     * Time of the last back press, used for the 2-second double-press exit.
     */
    private long exitTime = 0;

    /**
     * Back needs two presses: the first shows a toast and records the time, and a second press
     * within 2000 ms calls reject. Other keys go to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                T.showShort(mContext, R.string.Press_again_exit);
                exitTime = System.currentTimeMillis();
            } else {

                reject();
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    //拖动进度条
    @Override
    public void onRangeSeekBarValuesChanged(MonitorRangeSeekBar bar, Object minValue, Object maxValue) {
        bar.setSelectedMaxValue((Number) maxValue);
        if (maxValue.equals(bar.getAbsoluteMaxValue())) {
            Next();
        }
    }

    //停止拖动进度条
    @Override
    public void onRangeSeekBarValuesSelected(MonitorRangeSeekBar bar, Object minValue, Object maxValue, int thumb) {
        if (isStartFast) {
            dismissFastLayout();
        }
        jump((Integer) maxValue);
    }

    /**
     * Posts each frame timestamp to the UI thread, because the overlay view may only be changed
     * there.
     */
    @Override
    protected void onVideoPTS(final long videoPTS) {
        if (TimeTextView != null) {
            runOnUiThread(new Runnable() {
                public void run() {
                    TimeTextView.setTime(videoPTS);

                }
            });
        }
    }

    @Override
    protected void onAvBytesPerSec(int bytesPerSec) {
    }

    /**
     * Enables the drawing cache so its bitmap can be composited; CopyImageHandler disables it
     * again after DrawTextImageTask reports MSG_SAVED.
     */
    @Override
    public void onPreCapture(int type, int state) {
        if (TimeTextView != null) {
            TimeTextView.setDrawingCacheEnabled(true);
            TextViewCatch = TimeTextView.getDrawingCache();
        }
    }

    private Handler CopyImageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == DrawTextImageTask.MSG_SAVED) {
                T.showShort(mContext, getResources().getString(R.string.capture_success) + AppConfig.Relese.SCREENSHORT);
                if (TimeTextView != null) {
                    TimeTextView.setDrawingCacheEnabled(false);
                }
            }
            return false;
        }
    });

    @Override
    protected void onCaptureScreenResult(boolean success, int type) {
    }

    /**
     * Also greys out and disables the record button, because changeRecoder gets false while
     * fast-forward is on.
     */
    private void showFastLayout() {
        if (fastLayout != null) {
            fastLayout.setVisibility(View.VISIBLE);
        }
        isStartFast = true;

        changeRecoder(!isStartFast);
    }

    private void dismissFastLayout() {
        if (fastLayout != null) {
            fastLayout.setVisibility(View.GONE);
        }
        isStartFast = false;
        changeRecoder(!isStartFast);
    }

    /**
     * Tapping the overlay cancels fast-forward at the current position and re-enables recording
     * right away; the overlay itself is hidden by the state-18 broadcast.
     */
    private View.OnClickListener fastLayoutListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isStartFast) {
                fastPlayCancel((Integer) seekbar.getSelectedMaxValue());
            }
            changeRecoder(true);
        }
    };

    private void startMoniterRecoding(Contact contact) {
        // 统计录制到本地事件发生
        StatTracker.recordEvent(mContext, "videoToLocal", "Video to the local");
        // Both exceptions from building the file name are reported as missing storage, and
        // recording is not attempted.
        try {
            pathName = Utils.getVideoRecodeName(NpcCommon.mThreeNum, contact);
        } catch (NoSuchFieldException e) {
            T.show(mContext, R.string.sd_no_exist, 2000);
            e.printStackTrace();
            return;
        } catch (NullPointerException e) {
            T.show(mContext, R.string.sd_no_exist, 2000);
            e.printStackTrace();
            return;
        }
        // A failed name lookup has shown its toast and returned, so no recording starts. On
        // success the record icon changes and the status view appears.
        if (P2PCore.getInstance().startRecord(pathName)) {
            isRecoding = true;
            ivRecod.setImageResource(R.drawable.selector_playback_recoding);
            ShowVideoStateView(2);
            T.showLong(mContext, R.string.recoder_start);
        } else {
            ivRecod.setImageResource(R.drawable.selector_playback_recoder);
            T.showLong(mContext, "30403002");
        }
    }

    /**
     * Clears the flag before stopping, so calls made during the stop do not try to stop again. A
     * stopRecord result of 0 shows an error; otherwise the toast names the folder for this user
     * and contact.
     */
    private void stopMoniterReocding() {
        isRecoding = false;
        if (P2PCore.getInstance().stopRecord() == 0) {
            T.showLong(mContext, R.string.recoder_error);

        } else {
            String filePath = AppConfig.Relese.LOCALVIDEO_PATH + File.separator + NpcCommon.mThreeNum + File.separator
                    + mContact.contactId;
            T.showLong(mContext, getResources().getString(R.string.recoder_stop) + filePath);
        }
        ivRecod.setImageResource(R.drawable.selector_playback_recoder);
        DismissVideoStateView();
    }

    /**
     * The status view is created once, centred above the bottom bar, and only shown or hidden
     * after that.
     */
    private void ShowVideoStateView(int videoType) {
        if (vStatusView == null) {
            vStatusView = new VideoStatusView(mContext, videoType, 2);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.ABOVE, R.id.control_bottom);
            playBackLayout.addView(vStatusView, params);
        }
        vStatusView.setVisibility(View.VISIBLE);
        vStatusView.startLoading();
    }

    private void DismissVideoStateView() {
        if (vStatusView != null) {
            vStatusView.setVisibility(View.GONE);
        }
    }

    /**
     * Cancelling the fast-forward spinner resets the base player state and re-enables the record
     * button.
     */
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            SetNoneState();
            changeRecoder(true);
        }
    };
    /**
     * Runs when the 8000 ms spinner timeout set in onClick expires, with the same reset as
     * cancelling.
     */
    private NormalDialog.OnNormalDialogTimeOutListner timeOutListner = new NormalDialog.OnNormalDialogTimeOutListner() {

        @Override
        public void onTimeOut() {
            SetNoneState();
            changeRecoder(true);
        }
    };

    /**
     * true restores the normal, clickable record icon; false shows the pressed-style icon and
     * blocks taps.
     */
    private void changeRecoder(boolean recoder) {
        if (ivRecod != null) {
            if (recoder) {
                ivRecod.setImageResource(R.drawable.selector_playback_recoder);
                ivRecod.setClickable(true);
            } else {
                ivRecod.setImageResource(R.drawable.playback_recod_p);
                ivRecod.setClickable(false);

            }
        }

    }

    /**
     * Rejects the session first so any recording is stopped before the base class handles the
     * login from another device.
     */
    @Override
    protected int onPreFinshByLoginAnother() {
        reject();
        return super.onPreFinshByLoginAnother();
    }

    /**
     * Also stores the view in parent, because initTimeTextView later adds the time overlay to it.
     */
    @Override
    public PanoParentRelativelayout initParent() {
        parent = (PanoParentRelativelayout) findViewById(R.id.rl_parent_playback);
        return parent;
    }

    @Override
    public ViewGroup initRelativeLayout() {
        return null;
    }

    @Override
    public void callDevice() {

    }


    /**
     * For panoramic contacts, the time overlay is drawn onto the image in the background and the
     * success toast comes from CopyImageHandler; otherwise the toast is shown at once. Both
     * successful paths add the file to the gallery.
     */
    @Override
    public void onCaptureSreenShot(boolean ret, String filePath) {
        if (ret) {
            if (mContact.isPanorama()) {
                new DrawTextImageTask(CopyImageHandler, TextViewCatch).execute(new String[]{filePath});
            } else {
                T.showShort(mContext, getResources().getString(R.string.capture_success) + AppConfig.Relese.SCREENSHORT);
            }
            Utils.saveImgToGallery(filePath);
        } else {
            T.showShort(mContext, R.string.capture_failed);
        }
    }

    @Override
    public int getSubType() {
        // Falls back to sub type 0 when no contact was passed.
        return mContact != null ? mContact.getSubType() : 0;
    }

    @Override
    public void captureHeader() {

    }


    @Override
    public void onParentClick(View v) {
        changeControl();
    }

    /**
     * Builds the screenshot path for this contact and capture type, then asks the base class to
     * capture the panorama view into it.
     */
    private void capture(int type) {
        String path = Utils.getScreenShotPath(mContact, type);
        captureScreenUnity(-1, path);
    }

}
