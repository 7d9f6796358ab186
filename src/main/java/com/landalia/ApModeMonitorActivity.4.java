package com.landalia;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gwell.view.gwellviewlibrary.BoundSelectView;
import com.gwell.view.gwellviewlibrary.a_2;
import com.gwell.view.library.ArcAngleView;
import com.landalia.data.Contact;
import com.landalia.data.GarageLightState;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.global.NpcCommon;
import com.landalia.utils.Utils;
import com.landalia.utils.WifiUtils;
import com.landalia.widget.GuideRelayout;
import com.landalia.widget.HeaderView;
import com.landalia.widget.MobileFlowTipView;
import com.landalia.widget.MonitorLoadErrorView;
import com.landalia.widget.MonitorTitleView;
import com.landalia.widget.RelativeP2PView;
import com.landalia.widget.VerticalSeekBar;
import com.landalia.widget.menulist.MenuItemView;
import com.landalia.widget.menulist.MenuRecycleView;
import com.p2p.core.BaseMonitorActivity;
import com.p2p.core.BaseP2PView;
import com.p2p.core.P2PView;
import com.p2p.core.b_2;
import com.selrador.boqicamera.R;
import java.util.ArrayList;

/**
 * 预览
 */


public class ApModeMonitorActivity extends BaseMonitorActivity implements View.OnClickListener, View.OnTouchListener {


    RelativeLayout rl_zoom, rl_control;
    LinearLayout p_control, l_control;
    ImageView zoom_add, zoom_reduce, iv_set
            , iv_full_screen, iv_hangup, iv_l_voice, iv_l_screenshot,iv_defence_state,iv_l_speak,iv_l_video;
    ImageView back_btn, iv_p_video, iv_p_speak, iv_p_screenshot, iv_p_voice, iv_p_garage_light;
    TextView title;
    ArcAngleView arc_angle;
    VerticalSeekBar seebar_zoom;
    BoundSelectView video_format;
    HeaderView header_view;
    RelativeLayout layout_title;
    RelativeP2PView layout_p2p;
    android.os.Handler whitelightHandler;
    private GarageLightState garageLightState;
    private View view_garage_light;
    private MobileFlowTipView llMobileFlowTip;
    private MenuItemView garageLight;
    int mOrientation;
    OrientationEventListener mOrientationEventListener;
    private Context context;
    private Contact contact;
    int connectType;
    int videoMode;
    private int screenOrientation;
    private boolean isRegFilter = false;
    boolean isSpeak = false;
    boolean isSurpportOpenDoor = false;
    boolean isRequestRecord = false;
    MonitorLoadErrorView loadErrorView;
    MonitorTitleView titleView;
    MenuItemView whitelight;//白光灯
    ArrayList<a_2> video_modes = new ArrayList<>();


    private boolean bSensorTracker = false;
    MenuRecycleView control_list;
    ImageView iv_auto_cruise;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p2p_monitor);
        context = this;
        connectType = getIntent().getIntExtra("connectType", 0);
        contact = (Contact) getIntent().getSerializableExtra("contact");
        isSurpportOpenDoor = getIntent().getBooleanExtra("isSurpportOpenDoor", false);
        isRequestRecord = getIntent().getBooleanExtra("requestRecord", false);
        P2PConnect.setPlaying(true);
        // initUI reads contact.contactId and contact.contactName, so the "contact" extra is
        // required. A missing extra leaves contact null and fails here. initUI also sets videoMode
        // through initVideoFormat, which callDevice below depends on.
        initUI();
        // The receiver is registered before the call starts. Broadcasts sent before registration
        // are not delivered to it.
        regFilter();
        callDevice();
        getDeviceState();
        getCurrentAndMaxVolume();
        setDefaultVolume();
        // whitelightHandler stays null until the end of onCreate.
        whitelightHandler = new Handler();
    }

    private void initUI() {

        pView = (P2PView) this.findViewById(R.id.pView);
        pView.setBackgroundColor(this.getResources().getColor(R.color.black));
        // The listener is attached before arc_angle is looked up, which is why the callback checks
        // arc_angle for null.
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


        // The data-usage tip is shown only when the connection is mobile data.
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
        // The zoom bar starts at 10. The zoom is only sent when a touch starts on the bar.
        seebar_zoom.setProgress(10);
        seebar_zoom.setSeeckListen(seekBarChangeListener);
        header_view.setBlackFore();
        header_view.updateMonitorImage(contact.contactId);
        title.setText(contact.contactName);
        loadErrorView = new MonitorLoadErrorView(context);
        loadErrorView.setRefreshClickListener(refreshClickListener);
        layout_p2p.addView(loadErrorView);
        titleView = new MonitorTitleView(context);
        titleView.setBackClickListener(backClickListener);
        layout_p2p.addView(titleView);
        initUIbyDeviceType();
        initVideoFormat();
        // The activity begins in portrait, which matches pView.setOritation(1) in initp2pView.
        screenOrientation = Configuration.ORIENTATION_PORTRAIT;
        startListenerOrientation();
        layout_p2p.setScreenShotListener(screenShotListener);
        showOrHideSetByAddType();
        pView.setShakeHeadPermission(hasShakeHeadPermission());
    }

    private void startListenerOrientation() {
        mOrientationEventListener = new OrientationEventListener(context) {

            @Override
            public void onOrientationChanged(int orientation) {
                // The screen only rotates when the user is not speaking and bSensorTracker is off.
                // It also needs the system auto-rotate setting to be on.
                if (!isSpeak && !bSensorTracker) {//没在说话并且不支持传感器的时候才允许旋转界面
                    // -1 is OrientationEventListener.ORIENTATION_UNKNOWN, reported when the device
                    // lies flat. It is ignored so the current layout is kept.
                    if (orientation == -1) {
                        return;
                    } else {
                        int iOrientation = getOrientationByRotation(orientation);
                        // setRequestedOrientation is only called when the derived orientation
                        // differs from the last one. mOrientation is updated even when auto-rotate
                        // is off, so turning auto-rotate on later does not take effect until the
                        // orientation changes again.
                        if (iOrientation != mOrientation) {
                            mOrientation = iOrientation;
                            int rotationValue = getRotationStatus(context);//判断重力感应开关是否开启，值为1代表开启
                            if (1 == rotationValue) {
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
        // Returns 0, meaning treated as off, when the setting does not exist.
        int status = 0;
        final ContentResolver cr = context.getContentResolver();
        try {
            status = Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return status;
    }


    /**
     * The list order must match the index mapping in getPositionByVideoMode. It is cleared first
     * so that calling this again does not add the entries twice. It also sets videoMode, which
     * callDevice passes on, so it has to run before callDevice.
     */
    private void initVideoFormat() {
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

    /**
     * Maps the saved clarity to an index into video_modes, so it must follow the list order built
     * in initVideoFormat. With contactType 2 the list is [SD, LD]: 0 gives index 1 and any other
     * value gives 0. Otherwise the list is [HD, SD, LD]: 0 gives 2, 1 gives 0 and any other value
     * gives 1.
     */
    private int getPositionByVideoMode() {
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
        SettingListener.setMonitorID(contact.contactId);
        P2PConnect.setCurrent_state(1);
        String callName = NpcCommon.mThreeNum + ":" + context.getResources().getString(R.string.p2p_call_push_mesg);
        // connectType defaults to 0 when the extra is absent, which takes the else branch. Type 1
        // passes fixed "0"/"1" values in place of the contact's password, IP contact id and mark.
        if (connectType == 1) {
            b_2.a().a("0", true, 1, "1", "1", callName, videoMode, contact.contactId, contact.subType, contact.videow, contact.videoh, contact.fishPos,Utils.ipToIntValue(contact.ipadressAddress));
        } else {
            b_2.a().a(contact.getPassword(), true
                    , 1, contact.getIpContactId(), contact.getIpMark(), callName, videoMode, contact.contactId, contact.subType, contact.videow, contact.videoh, contact.fishPos,Utils.ipToIntValue(contact.ipadressAddress));
        }
    }

    /**
     * Reverse of getPositionByVideoMode. For contactType 2, position 2 gives 0 and any other
     * position gives 1. Otherwise 0 gives 1, 1 gives 2 and any other position gives 0, so the
     * HD/SD/LD order of the three-entry list round-trips.
     */
    public int getVideoModebySavePosition(int saveposition) {
        int videoMode = 0;
        int currentVideoMode = 0;
        if (contact.contactType == 2) {
            if (saveposition == 2) {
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

        videoMode = currentVideoMode;
        return videoMode;
    }

    private void getDeviceState() {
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
        // This uses contact.contactType, so contact must be set first. The view is sized from the
        // current display width and height.
        initP2PView(contact.contactType, 1);
        pView.setOritation(1);
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        initScaleView(this, width, height);
        // Playback starts muted.
        setMute(true);
    }

    private void openAudio() {
        b_2.a().a(1, 0);
    }



    private void regFilter() {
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
        // isRegFilter records that br is registered. Unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        this.registerReceiver(br, filter);
        isRegFilter = true;
    }


    MonitorTitleView.backClickListener backClickListener = new MonitorTitleView.backClickListener() {
        @Override
        public void onback() {
            // Going back to portrait is blocked while speaking, the same rule the orientation
            // listener applies.
            if (!isSpeak) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    };


    VerticalSeekBar.OnVerticalSeekBarChangeListener seekBarChangeListener = new VerticalSeekBar.OnVerticalSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(VerticalSeekBar seekBar) {
            // Reads the progress at touch start and sends it as the focus zoom value.
            final int progress = seekBar.getProgress();
            setFocusZoom(progress);
        }
    };

    private BaseP2PView.b_2 SurfaceListner = new BaseP2PView.b_2() {

        @Override
        public void onAngleChangeListner(float angle) {
            // The callback can fire before initUI has assigned arc_angle.
            if (arc_angle != null)
                arc_angle.setCurrentAngle(angle);
        }
    };

    private GuideRelayout.GuideListner<GuideRelayout> guideListner = new GuideRelayout.GuideListner<GuideRelayout>() {
        @Override
        public void onGuideShow(GuideRelayout layout) {

        }

        @Override
        public void onGuideDismiss(GuideRelayout layout) {

        }

        @Override
        public void onLayoutState(GuideRelayout layout, int state) {
            LinearLayout guide = (LinearLayout) layout.findViewById(R.id.ll_guide);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            ImageView img = (ImageView) layout.findViewById(R.id.iv_raw);
            // State 2 centers the guide. Any other state places it RIGHT_OF with a top margin
            // computed from the chosen image.
            if (state == 2) {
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
        // Does nothing until a GarageLightState has been received. Light state 1 shows open, and
        // any other value shows closed. The menu item is updated only if it exists.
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
        // The tag must already hold an Integer. A null tag fails on unboxing. Tag 0 selects the
        // off image as the default state.
        if ((Integer) whitelight.getTag() == 0) {
            whitelight.buildDefualtType(R.drawable.white_light_off_hand, R.drawable.white_light_on_hand);
        } else {
            whitelight.buildDefualtType(R.drawable.white_light_on_hand, R.drawable.white_light_off_hand);
        }
    }
}
