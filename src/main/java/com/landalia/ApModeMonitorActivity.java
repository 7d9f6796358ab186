package com.landalia;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Handler;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gwell.view.gwellviewlibrary.BoundSelectView;
import com.gwell.view.library.ArcAngleView;
import com.landalia.data.Contact;
import com.landalia.data.GarageLightState;
import com.landalia.entity.AlarmMessage;
import com.landalia.widget.AlarmCloseVoice;
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.GuideRelayout;
import com.landalia.widget.HeaderView;
import com.landalia.widget.LockPopWindow;
import com.landalia.widget.MobileFlowTipView;
import com.landalia.widget.MoniterTimeTextview;
import com.landalia.widget.MonitorLoadErrorView;
import com.landalia.widget.MonitorTitleView;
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
import com.p2p.core.BaseMonitorActivity;
import com.p2p.core.b_2;
import java.util.ArrayList;
import java.util.TimerTask;

public class ApModeMonitorActivity extends BaseMonitorActivity implements View.OnClickListener, View.OnTouchListener {
    private Context context;
    private static final String VIEWTAG = "guide";
    private static final String VIEW_GESTURE_GUIDE_TAG = "gesture_guide";
    private static final int SYSROTATIONOPENSTATUS = 1;
    private static final int SwitchH = 107;
    ImageView iv_p_speak;
    ImageView iv_l_speak;
    ImageView iv_p_screenshot;
    ImageView iv_l_screenshot;
    ImageView iv_p_video;
    ImageView iv_l_video;
    ImageView iv_p_voice;
    ImageView iv_l_voice;
    MonitorTitleView titleView;
    ImageView iv_hangup;

    GuideRelayout guide;

    RelativeP2PView layout_p2p;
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
    private int sendCount;
    NormalDialog loadDialog;
    private int isSend;
    AudioManager audioManager;
    SpeakVoiceState speakVoiceState;
    ScreenShotDialog screenShotDialog;
    private boolean isRegFilter = false;
    OrientationEventListener mOrientationEventListener;
    int mOrientation;
    HeaderView header_view;
    ConfirmDialog confirmDialog;
    NormalDialog dialog;
    int connectType;
    boolean isReject = false;

    int currentVolume, maxVolume;
    ConfirmOrCancelDialog expulsionDialg;
    /**
     * 是否禁音
     */
    boolean isCloseVoice = false;

    boolean connectSenconde = false;

    private static final int LOCKHEIGHT = 112;

    private VideoStatusView vRecordStatus;

    //录制视频参数
    boolean isRecording = false;
    boolean isMonitoring = false;
    boolean isSpeak = false;

    private LockPopWindow lockPop;
    SwitchPopwindow switchPop;

    private Dialog passworddialog;

    private Dialog closepassworddialog;

    /**
     * The three request codes must stay distinct so a permission result can be matched to the
     * speak, record or screenshot action that asked for it.
     */
    public final static int REQUEST_AUDIO_SPEAK_PERMISSION_ID = 1;

    public final static int REQUEST_RECORD_VIDEO_PERMISSION_ID = 2;

    public final static int REQUEST_SCREEN_SHOT_PERMISSION_ID = 3;

    private String imgPath;
    boolean isRequestRecord = false;

    private boolean isToPanorma = false;

    private Contact contact;
    private Bitmap TextViewCatch;
    float ratio;
    private int screenOrientation;
    int videoMode;
    MyTimerTask timerTask;
    boolean isDefencePermission = true;

    /**
     * Runs on the timer's thread, so the work is posted to the UI thread before touching views.
     * The cast requires that context holds this activity; any other Context fails here at run
     * time.
     */
    class MyTimerTask extends TimerTask {
        public void run() {
            ((ApModeMonitorActivity) context).runOnUiThread(new Runnable() {
                public void run() {
                    // screenOrientation holds a Configuration.ORIENTATION_* value, not sensor
                    // degrees. Controls are only toggled while in landscape with the control panel
                    // showing; portrait ticks do nothing.
                    if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE && isShowControl) {
                        changeControl();
                    }
                }
            });
        }
    }

    ArrayList<com.gwell.view.gwellviewlibrary.a_2> video_modes = new ArrayList<>();

    /**
     * video format click listener
     */
    BoundSelectView.a_2 videoFormatClickListener = new BoundSelectView.a_2() {

        @Override
        public void onItemClick(com.gwell.view.gwellviewlibrary.a_2 item, View v, boolean isSelected) {
            // Tapping the item that is already selected does nothing, so the format calls run only
            // when the choice actually changes.
            if (!isSelected) {
                // Any running recording is stopped first, so it ends before the two b_2 calls
                // below run.
                if (isRecording) {
                    stopMonitorReocding();
                }
                b_2.a();
                b_2.a(item.b);
                switch (item.b) {
                    case 5: {
                        Context context = ApModeMonitorActivity.this.context;
                        break;
                    }
                    case 6: {
                        Context context = ApModeMonitorActivity.this.context;
                        break;
                    }
                    case 7: {
                        Context context = ApModeMonitorActivity.this.context;
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    };

    int lightSupport;

    ImageView iv_defence_state, iv_set, iv_full_screen, iv_auto_cruise, iv_p_garage_light;
    private MenuItemView lampItem;

    MenuItemView whitelight;
    Handler whitelightHandler;

    private View view_garage_light;

    BoundSelectView video_format;

    ImageView back_btn;
    ArcAngleView arc_angle;

    private boolean bSensorTracker = false;

    private MobileFlowTipView llMobileFlowTip;

    ArrayList<MenuItemView> list = new ArrayList<>();

    private GarageLightState garageLightState;

    private RememberPontPopWindow prepointPop;

    public byte PrePointInfo = -1;

    private PreSetLocationLayout preSetLocationLayout;

    private MenuItemView expulsionItem;

    private int defenceState = 0;

    private MonitorPanView PanFunction;
    private MoniterTimeTextview TimeTextView;
    private MonitorPanImConView PanDisplayControl;
    private ViewGroup parent;

    //是否支持预置点操作
    private boolean isSupportPrepoint = false;

    MonitorLoadErrorView loadErrorView;

    /**
     * A Handler built with no arguments binds to the Looper of the thread that constructs the
     * activity, which is the main thread, so posts from it run on the UI thread.
     */
    private Handler myHandler = new Handler();

    boolean isSupportFoucusZoom = false;

    int currentPosition = 0;
    boolean isShowAlarmClose = false;
    AlarmCloseVoice alarmClose;
    private AlarmCloseVoice alarmCloseVoice;
    AlarmMessage alarmMessage;
    boolean isCallAnother = false;
    private int lastExpulsionState = 0;
    private int lastGarageLightState = 0;

    /**
     * Controls start out shown, so the landscape timer's first tick reaches changeControl.
     */
    boolean isShowControl = true;
    boolean isShowScreenShot = false;
    boolean isSurpportOpenDoor = false;
    int lockState = -1;
    private int lockIndex = -1;

    /*
    管家灯
     */
    private MenuItemView garageLight;

}
