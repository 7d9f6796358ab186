package com.landalia;
import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.gwell.view.gwellviewlibrary.BoundSelectView;
import com.gwell.view.library.ArcAngleView;
import com.landalia.data.Contact;
import com.landalia.data.GarageLightState;
import com.landalia.entity.AlarmMessage;
import com.landalia.entity.LocalRec;
import com.landalia.entity.Sensor;
import com.landalia.fisheye.FisheyeSetHandler;
import com.landalia.global.AppConfig;
import com.landalia.global.FList;
import com.landalia.syncdevice.NetDeviceOptioner;
import com.landalia.utils.LocalRecUtils;
import com.landalia.utils.PasswordErrorUtils;
import com.landalia.utils.PermissionUtils;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.AlarmCloseVoice;
import com.landalia.widget.InputPasswordDialog;
import com.landalia.widget.MoniterTimeTextview;
import com.landalia.widget.MonitorLoadErrorView;
import com.landalia.widget.MonitorTitleView;
import com.landalia.widget.MyInputPassDialog;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.PreSetLocationLayout;
import com.landalia.widget.RelativeP2PView;
import com.landalia.widget.RememberPontPopWindow;
import com.landalia.widget.ScreenShotDialog;
import com.landalia.widget.SwitchPopwindow;
import com.landalia.widget.VerticalSeekBar;
import com.landalia.widget.control.MonitorPanImConView;
import com.landalia.widget.control.MonitorPanView;
import com.landalia.widget.menulist.MenuItemView;
import com.landalia.widget.prepointPopwindow;
import com.p2p.core.BaseMonitorActivity;
import com.p2p.core.BaseP2PView;
import com.p2p.core.MediaPlayer;
import com.p2p.core.b_2;
import com.selrador.boqicamera.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * AP模式下的监控界面
 */
public class ApModeMonitorActivity extends BaseMonitorActivity implements View.OnClickListener, View.OnTouchListener {
    private Context context;

    private Contact contact;
    MonitorLoadErrorView loadErrorView;// 监控时的状态布局
    float ratio;
    boolean isMonitoring = false;
    boolean isSpeak = false;// 是否正在说话
    private int defenceState = 0;
    ArcAngleView arc_angle;
    ArrayList<MenuItemView> list = new ArrayList<>();
    RelativeP2PView layout_p2p;
    MonitorTitleView titleView;// 标题
    RelativeLayout rl_control;
    boolean isShowControl = true;
    private int screenOrientation; // 屏幕方向
    ScreenShotDialog screenShotDialog;//截屏查看的dialog
    boolean isShowScreenShot = false;
    private MoniterTimeTextview TimeTextView;
    private GarageLightState garageLightState;
    SwitchPopwindow switchPop;
    AlarmCloseVoice alarmClose;

    /**
     * Message 1000 means a screenshot was saved; any other message carries a preset number in arg1
     * for the preset popup.
     */
    private Handler CopyImageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1000) {
                // Index 0 of the list for this device is the image that gets shown as the newest
                // capture.
                String imagePath = (String) Utils.getScreenShotImagePath(contact.contactId, 1).get(0);
                layout_p2p.showScreenShotImageView(imagePath, screenOrientation, ratio);
                T.showShort(context, getResources().getString(R.string.capture_success) + AppConfig.Relese.SCREENSHORT);
                // Drawing cache on the time label is turned off only after the capture has been
                // saved.
                if (TimeTextView != null) {
                    TimeTextView.setDrawingCacheEnabled(false);
                }
            } else {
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
            // Request code 1 is the microphone, 2 is recording video and 3 is taking a screenshot.
            // Each one grants the action or shows a hint for that permission.
            if (1 == requestCode) {
                switch (permissionResultType) {
                    case ACCEPT:
                        MediaPlayer.openAudioRecord();
                        break;

                    case REFUSE_ONCE:
                        // A refusal that may be asked again only shows a toast for 2000 ms. A
                        // permanent refusal opens a dialog instead, since the system will not
                        // prompt again.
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
            } else if (2 == requestCode) {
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
            } else if (3 == requestCode) {
                switch (permissionResultType) {
                    case ACCEPT:
                        // The fast double click check keeps a quick second grant callback from
                        // saving two screenshots.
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

        @Override
        public void onItemClick(View v, int position, int isIner) {
            // The selected mode is stored on the contact first, so the shape type read back below
            // matches the new position.
            Utils.setSelectMode(contact, position);
            pView.setShapeType(Utils.getShapeType(contact, position));
        }

        @Override
        public void onItemPress(View v, int position, boolean isPress) {

        }

        @Override
        public void onControlClick(ViewGroup v, View drawable) {
            if (v instanceof MonitorPanImConView) {
                ((MonitorPanImConView) v).changeControl();
            }
        }

    };

    /**
     * 控制的按钮，监听实现
     */
    private MonitorPanView.onMonitorPanClickListner ItemPanClick = new MonitorPanView.onMonitorPanClickListner() {

        @Override
        public void onItemClick(View v, int position, int isIner) {
            // Position 0 records, 1 toggles sound, 2 takes a screenshot and 4 switches gyro or
            // auto mode. Other positions, 3 included, do nothing.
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
                    // isIner tells the two parts of item 4 apart: 0 is the gyro toggle, anything
                    // else turns auto on.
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
            // Talking lasts only while the item is held down; letting go stops it.
            if (isPress) {
                //长按说话
                speak();
            } else {
                // 停止说话
                noSpeak();
            }
        }

        @Override
        public void onControlClick(ViewGroup v, View drawable) {
        }

    };

    BoundSelectView video_format;
    private List<Sensor> sensors = new ArrayList<Sensor>();
    private int SwitchPopState = 0;
    private SwitchPopwindow.OnSwitchListner popwindowListner = new SwitchPopwindow.OnSwitchListner() {

        @Override
        public void onSwitchClick(int position, Sensor sensor) {//弹窗开关点击监听
            // Only sensors that can be controlled react. Other rows ignore the click.
            if (sensor.isControlSensor()) {
                // States 1 and 3 send command 3, and states 2 and 4 send command 2. The state is
                // then set to 0 whatever it was, so the row shows as pending until the device
                // answers.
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

        @Override
        public void onDeletePrepoint(List<String> deleteItems, int currentTextNum) {
            // At least one preset has to be picked before anything is deleted.
            if (deleteItems.size() <= 0) {
                T.showLong(context, R.string.selecte_least_one);
            } else {
                deletedPrepoint(deleteItems.size(), currentTextNum);
            }
        }

        @Override
        public void addPrepoint(int presetNum) {
            Utils.setPrePoints(contact.getIpContactId(), contact.getPassword(), 1, presetNum);
            showLoadingDialog();
        }

    };
    PreSetLocationLayout.PreSetLocationListener preSetLocationListener = new PreSetLocationLayout.PreSetLocationListener() {
        @Override
        public void addPresetLocation() {//添加预置位

            int[] currentSetPreset = null;
            // With no saved presets the array is empty. Otherwise 5 is added after the saved ones,
            // so [0, 1] becomes [0, 1, 5] before the next free preset is looked up.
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
            // The preset number is worked out before this check, but it is only sent to the device
            // while video is live.
            if (!isMonitoring) {
                T.showLong(context, R.string.prepoint_cannottosee);
            } else {
                // Mode 1 on setPrePoints saves a preset and mode 0 moves to one.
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
        public void onStartTrackingTouch(VerticalSeekBar VerticalSeekBar) {
            // Zoom is applied when the touch starts, using the bar's current progress.
            int progress = VerticalSeekBar.getProgress();
            setFocusZoom(progress);
        }
    };

    /**
     * 报警的状态布局
     */
    private AlarmCloseVoice alarmCloseVoice;
    RelativeP2PView.ScreenShotListener screenShotListener = new RelativeP2PView.ScreenShotListener() {//截图点击监听
        @Override
        public void onClickScreenShot(String path) {
            File file = new File(path);
            // A path whose file no longer exists opens nothing.
            if (file.exists()) {
                LocalRec info = LocalRecUtils.getInfo(file, LocalRec.Type.TypeImage);
                // isShowScreenShot stays true until the dialog is dismissed.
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

        @Override
        public void onclose(String contactId, int type) {
            showCloseVoiceDialog(contact, alarmClose);
        }
    };
    NormalDialog dialog;
    private NormalDialog.OnAlarmClickListner AlarmClickListner = new NormalDialog.OnAlarmClickListner() {

        @Override
        public void onOkClick(String text, boolean isCheck, Dialog alertDialog) {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            seeMonitor(text);

        }

        @Override
        public void onDeleteClick(String text, boolean isCheck, Dialog alertDialog) {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            unbound(text);
        }

        @Override
        public void onCloceVoice(String contactId, AlarmCloseVoice closeVoice) {
            // A device already in the list can close the alarm sound directly. An unknown one must
            // first enter its password.
            Contact contact = FList.getInstance().isContact(contactId);
            if (contact != null) {
                showCloseVoiceDialog(contact, closeVoice);
            } else {
                closecreatePassDialog(contactId, closeVoice);
            }
        }

        @Override
        public void onCancelClick(String text, boolean isCheck, Dialog alertDialog) {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        }
    };
    private Dialog closepassworddialog;
    private Dialog passworddialog;
    AlarmMessage alarmMessage;
    private MyInputPassDialog.OnCustomDialogListener listener = new MyInputPassDialog.OnCustomDialogListener() {

        @Override
        public void check(String pwd, String id) {
            // Nothing happens on an invalid password and the dialog stays open.
            if (isValidPwd(pwd)) {
                b_2.a();
                // The value from b_2.a(pwd) is stored as contactPassword, not the typed text.
                String pass = b_2.a(pwd);
                if (passworddialog != null && passworddialog.isShowing()) {
                    passworddialog.dismiss();
                }
                // The current contact is replaced with one built from the alarm's device id and
                // types, so alarmMessage must be set before this dialog is shown.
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
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The garage light and expulsion states both go back to 0 and the UI is redrawn.
            // Nothing happens before any state has been received.
            if (garageLightState != null) {
                garageLightState.setExpulsionState(0);
                garageLightState.setLightState(0);
                setGarageLishtStateUI();
            }
        }
    };
    Timer timer = new Timer();
    private RememberPontPopWindow prepointPop;
    int lightState = -1;
    String pathName = "";
    MonitorLoadErrorView.refreshClickListener refreshClickListener = new MonitorLoadErrorView.refreshClickListener() {

        @Override
        public void onRefresh() {
            // The call is restarted before the view switches to its loading state.
            callDevice();
            loadErrorView.setLoading();
            loadErrorView.setVisibility(View.VISIBLE);
        }

    };
    MonitorTitleView.backClickListener backClickListener = new MonitorTitleView.backClickListener() {

        @Override
        public void onback() {
            // The screen is not rotated back while talking is in progress.
            if (!isSpeak) {
                ApModeMonitorActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

    };
    Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Each time the animation ends the controls flip between shown and hidden. Panorama
            // devices only toggle the title bar.
            if (isShowControl) {
                isShowControl = false;
                if (contact.isPanorama()) {
                    titleView.setVisibility(View.GONE);
                } else {
                    rl_control.setVisibility(View.GONE);
                    titleView.setVisibility(View.GONE);
                    video_format.setVisibility(View.GONE);
                    // video_format.a() is called only when hiding, not when showing again.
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
            if (isValidPwd(pwd)) {
                if (alarmCloseVoice != null) {
                    // The close voice view shows loading before the command goes out, so the user
                    // sees the request as pending.
                    alarmCloseVoice.setState(1);
                    alarmCloseVoice.startLoading();
                }
                b_2.a();
                String pass = b_2.a(pwd);
                // The command is sent with the derived password, the same way as the other
                // password dialogs.
                FisheyeSetHandler.getInstance().sKeepClientCmd(id, pass);

                closepassworddialog.dismiss();
            }
        }
    };
    PasswordErrorUtils.ClickListener pwdlistener = new PasswordErrorUtils.ClickListener() {

        @Override
        public void inputPwdClick(InputPasswordDialog pwdDialog, String contactId, String newPwd) {
            // An invalid new password leaves the dialog open and changes nothing.
            if (isValidPwd(newPwd)) {
                if (pwdDialog != null && pwdDialog.isShowing()) {
                    pwdDialog.dismiss();
                }
                b_2.a();
                String pass = b_2.a(newPwd);
                // The typed password goes in userPassword and the derived value in
                // contactPassword. defenceState 2 is set until the device reports its real state.
                contact.userPassword = newPwd;
                contact.contactPassword = pass;
                contact.defenceState = 2;
                // The change time is in whole seconds.
                contact.setModifyTime(String.valueOf(System.currentTimeMillis() / 1000));
                // Only devices already in the list are saved locally and synced. A device that is
                // not saved only gets the new password for this session.
                if (FList.getInstance().isContact(contact.contactId) != null) {
                    FList.getInstance().update(contact);
                    NetDeviceOptioner.getInstance().modifyDevice(contact);
                }
                // The call restarts and the state is read again with the new password.
                callDevice();
                getDeviceState();
                loadErrorView.setLoading();
                if (pwdDialog != null) {
                    pwdDialog.dismiss();
                }
            }
        }

        @Override
        public void knowClick() {
            // Choosing the acknowledge option on a password error closes the monitor.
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
            if (arc_angle != null) {
                arc_angle.setCurrentAngle(angle);
            }
        }

    };
    MenuItemView.OnClickMenuItemViewListener itemViewListener = new MenuItemView.OnClickMenuItemViewListener() {

        @Override
        public void onClick(MenuItemView view) {
            controlType(view);
        }
    };
}
