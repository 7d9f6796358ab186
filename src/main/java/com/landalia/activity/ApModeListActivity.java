/*
 * Lists devices that are running in hotspot (AP) mode and sends Wi-Fi credentials to the one the
 * user picks. onCreate reads the target network's name, password, type and device password from
 * the launching intent. It then builds the list, registers a broadcast receiver and starts a timer
 * that repeats the device search. Tapping an item asks the account service to lock the device to
 * this account; on code "0" it derives a visitor password, joins the device's hotspot and sends a
 * packed message through SocketManager to port 8899. Replies reach myhandler, and a 40-second
 * loading-dialog timeout settles the case when no reply finishes it; both paths can rejoin the
 * target network and open WaitApConnectWifiActivity.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalia.adapter.ApModeListAdapter;
import com.landalia.entity.ApDeviceNetwork;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.utils.ApUtils;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.utils.WifiUtils;
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.PromptDialog;
import com.libhttp.entity.LockDeviceBindMasterResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PCore;
import com.p2p.core.common.ByteUtils;
import com.p2p.core.common.SocketManager;
import com.p2p.core.network.P2PAccountService;
import com.selrador.boqicamera.R;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.Timer;
import java.util.TimerTask;

public class ApModeListActivity extends BaseActivity implements View.OnClickListener {

    private Context context;

    private ImageView back_btn;
    private ImageView iv_refresh;//刷新按钮

    PtrFrameLayout mPtrFrame;//刷新控件
    private RecyclerView list_ap;
    TextView tv_no_device;


    private PtrClassicDefaultHeader mPtrClassicHeader;
    private ApModeListAdapter adapter;

    /**
     * Set on each item click and read later by the send, the reply handler, the timeout and the
     * bind request, so they always describe the most recently tapped device.
     */
    public String apWifiName;//wifi名
    public String apDeviceId;//wifi的设备id
    /**
     * Target network details taken from the launching intent; they are packed into the device
     * message and reused to rejoin that network once the hotspot step ends.
     */
    String ssidName;
    String ssidPwd;
    int ssidType;
    String devicePwd;
    /**
     * Filled only by randomCreatePwd after a successful bind answer; visitorUserPwd is carried
     * into every ApDeviceNetwork this screen builds.
     */
    String visitorUserPwd;
    String visitorPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ap_mode_list);
        context = this;

        //ssidName, ssidPwd, ssidType, devicePwd
        ssidName = getIntent().getStringExtra("ssidName");
        ssidPwd = getIntent().getStringExtra("ssidPwd");
        // ssidType falls back to -1 when the launching intent carries no such extra.
        ssidType = getIntent().getIntExtra("ssidType", -1);
        devicePwd = getIntent().getStringExtra("devicePwd");

        // initUI runs before the receiver is registered because the receiver's handlers use
        // adapter, mPtrFrame and iv_refresh, which initUI assigns.
        initUI();
        regfilter();

        // The first timed search runs 2000 ms after creation, then every 10000 ms, so at about 2
        // s, 12 s and 22 s, until onDestroy cancels the timer; the task runs on the Timer's own
        // background thread.
        timer.schedule(timerTask, 2000, 10000);
    }

    private void regfilter() {
        // Listens for search end, add success, exit, the two radar Wi-Fi results and network type
        // changes; isRegFilter records the registration so onDestroy unregisters only once.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.selrador.boqicamera.AP_SEARCH_END");
        myIntentFilter.addAction("com.selrador.boqicamera.ADD_CONTACT_SUCCESS");
        myIntentFilter.addAction("com.selrador.boqicamera.EXIT_ADD_DEVICE");
        myIntentFilter.addAction("com.selrador.boqicamera.RADAR_SET_WIFI_FAILED");
        myIntentFilter.addAction("com.selrador.boqicamera.NET_WORK_TYPE_CHANGE");
        myIntentFilter.addAction("com.selrador.boqicamera.RADAR_SET_WIFI_SUCCESS");
        registerReceiver(apEventReceiver, myIntentFilter);
        isRegFilter = true;
    }

    boolean isRegFilter = false;
    Timer timer = new Timer();
    /**
     * Set true when the chosen device answers with result 0, reset on every send, and read by the
     * loading-dialog timeout to decide whether to move on.
     */
    boolean isReceive = false;

    BroadcastReceiver apEventReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.selrador.boqicamera.AP_SEARCH_END")) {
                int deviceCount = FList.getInstance().getAp868DeviceListSize();
                // The spinner stops only when devices were found; animation stays null if
                // startSearch has never run, hence the null check.
                if (deviceCount > 0 && animation != null) {
                    animation.cancel();
                    iv_refresh.clearAnimation();
                }
                // The adapter is refreshed and the pull header closed on every search end, even
                // when the list is empty.
                adapter.notifyDataSetChanged();
                showRefresh(deviceCount);
                mPtrFrame.refreshComplete();
            } else if (intent.getAction().equals("com.selrador.boqicamera.ADD_CONTACT_SUCCESS")) {
                finish();
            } else if (intent.getAction().equals("com.selrador.boqicamera.EXIT_ADD_DEVICE")) {
                finish();
            } else if (intent.getAction().equals("com.selrador.boqicamera.RADAR_SET_WIFI_FAILED")) {
                finish();
            } else if (intent.getAction().equals("com.selrador.boqicamera.NET_WORK_TYPE_CHANGE")) {
                // connectApWifiAndsend only starts joining the hotspot; the message is sent here,
                // once a network change reports Wi-Fi while the loading dialog is still up.
                // sendApWifiMsg then checks that the joined network is the hotspot.
                if (NpcCommon.mNetWorkType == NpcCommon.NETWORK_TYPE.NETWORK_WIFI && loadingdialog != null && loadingdialog.isShowing()) {
                    sendApWifiMsg();
                }
            } else if (intent.getAction().equals("com.selrador.boqicamera.RADAR_SET_WIFI_SUCCESS")) {
                finish();
            }
        }
    };

    public void initUI() {
        back_btn = (ImageView) findViewById(R.id.back_btn);
        list_ap = (RecyclerView) findViewById(R.id.list_ap);
        iv_refresh = (ImageView) findViewById(R.id.iv_refresh);

        tv_no_device = (TextView) findViewById(R.id.tv_no_device);
        tv_no_device.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线

        back_btn.setOnClickListener(this);
        iv_refresh.setOnClickListener(this);
        tv_no_device.setOnClickListener(this);


        mPtrFrame = (PtrFrameLayout) findViewById(R.id.mPtrFrame);
        mPtrClassicHeader = new PtrClassicDefaultHeader(context);
        // The header must be pulled 1.2 times its height to trigger a refresh and stays visible
        // while refreshing; a refresh lasts at least 1000 ms.
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.setHeaderView(mPtrClassicHeader);
        mPtrFrame.addPtrUIHandler(mPtrClassicHeader);
        mPtrFrame.setPtrHandler(ptrHandler);

        adapter = new ApModeListAdapter(context);
        adapter.setOnItemClickListenr(listener);
        list_ap.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        list_ap.setAdapter(adapter);

        // With no devices already known, the empty state shows and the spinner starts; a search is
        // requested either way.
        int deviceCount = FList.getInstance().getAp868DeviceListSize();
        showRefresh(deviceCount);
        if (deviceCount <= 0) {
            startSearch();
        }
        FList.getInstance().searchApDevice();
    }

    @Override
    public int getPageCode() {
        return 91;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        } else if (v.getId() == R.id.iv_refresh) {
            // The search is requested and the spinner started together; startSearch also makes the
            // button unclickable until the animation ends, so repeated taps cannot stack searches.
            FList.getInstance().searchApDevice();
            startSearch();
        } else if (v.getId() == R.id.tv_no_device) {
            // Explains why a device may be missing from the list, using the
            // dialog_ap_device_not_in_list layout inside a prompt dialog.
            PromptDialog dialog = new PromptDialog(context);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_ap_device_not_in_list, null);
            dialog.setTitle(context.getResources().getString(R.string.no_ap_device));
            dialog.addView(view);
            dialog.show();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer and its task stops further background searches after the screen is
        // gone.
        super.onDestroy();
        if (isRegFilter) {
            unregisterReceiver(apEventReceiver);
            isRegFilter = false;
        }
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        // loadingdialog is null when no item was ever tapped.
        if (loadingdialog != null) {
            loadingdialog.cancelTimer();
        }
    }

    /**
     * In the empty state the pull handler is removed, so the hidden pull frame cannot start a
     * search; it is set again as soon as at least one device is present.
     */
    private void showRefresh(int size) {
        if (size <= 0) {
            mPtrFrame.setVisibility(View.GONE);
            list_ap.setVisibility(View.GONE);
            iv_refresh.setVisibility(View.VISIBLE);
            tv_no_device.setVisibility(View.VISIBLE);
            mPtrFrame.setPtrHandler(null);
        } else {
            mPtrFrame.setVisibility(View.VISIBLE);
            list_ap.setVisibility(View.VISIBLE);
            iv_refresh.setVisibility(View.GONE);
            tv_no_device.setVisibility(View.GONE);
            mPtrFrame.setPtrHandler(ptrHandler);
        }
    }

    Animation animation;

    /**
     * A new animation is built on each call: 800 ms per turn with a repeat count of 1, so it plays
     * twice, about 1600 ms, before onAnimationEnd makes the button clickable again.
     */
    public void startSearch() {
        animation = AnimationUtils.loadAnimation(context, R.anim.progress_refresh);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(800);
        animation.setRepeatCount(1);//动画的重复次数
        animation.setAnimationListener(new Animation.AnimationListener() {//给Animation添加监听，用来监听动画执行的状态
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                iv_refresh.setClickable(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        iv_refresh.startAnimation(animation);
        iv_refresh.setClickable(false);
    }

    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            FList.getInstance().searchApDevice();
        }
    };

    PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // A pull is allowed only when the list content itself can be pulled down, which the
            // library helper decides.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // The header is closed later by refreshComplete in the receiver, when the search end
            // broadcast arrives.
            FList.getInstance().searchApDevice();
        }

        public void onUIReresh(PtrFrameLayout frame) {
        }

        public void onRefreshComplete(PtrFrameLayout frame) {

        }
    };

    private ApModeListAdapter.onApItemClickListener listener = new ApModeListAdapter.onApItemClickListener() {

        // Stores the tapped device first, because the bind request and every later step read these
        // fields rather than the arguments.
        @Override
        public void onItemClick(String wifiName, String apDeviceId) {
            apWifiName = wifiName;
            ApModeListActivity.this.apDeviceId = apDeviceId;
            //①是否连接了wifi
            //②连接的wifi是否为ap设备
            String connectWifiName = WifiUtils.getInstance().getConnectWifiName();
            // The bind request goes to the account service before the phone switches to the
            // hotspot, so it needs a connection that is not itself a device hotspot; otherwise the
            // user is asked to connect to Wi-Fi.
            if (WifiUtils.getInstance().isConnectNetwork() && !ApUtils.isApWifi(connectWifiName)) {
                // The dialog is created before the request so its 40-second timeout covers
                // binding, joining the hotspot and waiting for the reply.
                showApLoading();
                lockDeviceBindMaster(apDeviceId);
            } else {
                showConnectWifiDialog();
            }
        }
    };

    private void connectApWifiAndsend() {
        // If the phone is already on the device's hotspot the message is sent now; otherwise the
        // join starts with an empty password and type 2, and the send waits for the network change
        // broadcast.
        if (WifiUtils.getInstance().isConnectWifi(apWifiName)) {
            sendApWifiMsg();
        } else {
            try {
                WifiUtils.getInstance().connectWifi(apWifiName, "", 2);
            } catch (Exception e) {
                e.printStackTrace();
                // loadingdialog is non-null here because showApLoading always runs before this
                // path.
                loadingdialog.dismiss();
                unableConnectApWifi();
            }
        }
    }

    /**
     * 连接ap打开的wifi，发送ssid,pwd等
     */
    public void sendApWifiMsg() {
        // Reset before sending so that a result 0 from an earlier attempt is not counted for this
        // one.
        isReceive = false;
        if (WifiUtils.getInstance().isConnectWifi(apWifiName)) {
            // The payload combines the device id, the target network's name, password and type,
            // and the device password.
            byte[] datas = ByteUtils.buildApWifiData(apDeviceId, ssidName, ssidPwd, ssidType, devicePwd);
            try {
                // The listener on port 8899 is opened before send, so a reply that comes back
                // quickly is not missed. Data goes to port 8899 at the host IP from
                // Utils.getAPDeviceIp.
                SocketManager.getInstance(context).setPort(8899);
                SocketManager.getInstance(context).setHandler(myhandler);
                SocketManager.getInstance(context).send(datas, 8899, Utils.getAPDeviceIp(context), apDeviceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles replies passed back by SocketManager. Only replies whose deviceId matches the
     * chosen apDeviceId are handled. Codes 255 and 100 act only while the loading dialog is still
     * showing, so a reply that arrives after the timeout or after a dismiss changes nothing.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bd = msg.getData();
            int result = bd.getInt("result");
            String deviceId = bd.getString("deviceId");
            if (deviceId.equals(apDeviceId)) {
                if (result == 0) {
                    // Result 0 only records that the device answered; the move to the next screen
                    // then happens on result 100 or at the timeout.
                    isReceive = true;
                } else if (result == 255) {
                    // On 255, the device_not_support message is shown, the phone rejoins the
                    // target network and this screen closes.
                    if (loadingdialog != null && loadingdialog.isShowing()) {
                        loadingdialog.dismiss();
                        T.showShort(context, getResources().getString(R.string.device_not_support));
                        try {
                            WifiUtils.getInstance().connectWifi(ssidName, ssidPwd, ssidType);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        finish();
                    }
                } else if (result == 100) {
                    if (loadingdialog != null && loadingdialog.isShowing()) {
                        loadingdialog.dismiss();
                        // On 100 the socket is released right away and the wait screen opens
                        // without waiting for the timeout, with connectType 1 and the chosen
                        // device's network data.
                        SocketManager.getInstance(context).close();
                        SocketManager.getInstance(context).release();
                        try {
                            WifiUtils.getInstance().connectWifi(ssidName, ssidPwd, ssidType);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent(context, WaitApConnectWifiActivity.class);
                        intent.putExtra("apDeviceNetwork", new ApDeviceNetwork(deviceId, apWifiName, ssidName, ssidPwd, ssidType, devicePwd, visitorUserPwd));
                        intent.putExtra("connectType", 1);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        }
    };

    public void showApLoading() {
        loadingdialog = new NormalDialog(context);
        loadingdialog.showLoadingDialog();
        // After 40000 ms without a dismiss the listener below runs. Example: the device answers 0
        // at 5 s and nothing else arrives, so at 40 s isReceive is true and the wait screen opens.
        loadingdialog.setTimeOut(40000);
        loadingdialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {

            @Override
            public void onTimeOut() {
                // Read before the socket is released; it tells whether the phone is still on the
                // chosen hotspot.
                String connectWifiName = WifiUtils.getInstance().getConnectWifiName();

                // The socket is released on every timeout, whatever the outcome.
                SocketManager.getInstance(context).close();
                SocketManager.getInstance(context).release();
                if (isReceive) {
                    try {
                        WifiUtils.getInstance().connectWifi(ssidName, ssidPwd, ssidType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(context, WaitApConnectWifiActivity.class);
                    intent.putExtra("apDeviceNetwork", new ApDeviceNetwork(apDeviceId, apWifiName, ssidName, ssidPwd, ssidType, devicePwd, visitorUserPwd));
                    intent.putExtra("connectType", 1);
                    startActivity(intent);
                    finish();
                } else {
                    // No reply while still joined to the chosen hotspot shows other_was_checking;
                    // any other network, or none, leads to the unable-to-connect page.
                    if (connectWifiName != null && !connectWifiName.equals("") && connectWifiName.equals(apWifiName)) {
                        T.showShort(MyApp.app, R.string.other_was_checking);
                    } else {
                        unableConnectApWifi();
                    }
                }
            }
        });
    }

    /**
     * 跳转到无法连接AP热点的页面
     */
    private void unableConnectApWifi() {
        // This screen is not finished here, so going back from that page returns to the list.
        Intent intent = new Intent(context, UnableConnectWifiActivity.class);
        intent.putExtra("apDeviceNetwork", new ApDeviceNetwork(apDeviceId, apWifiName, ssidName, ssidPwd, ssidType, devicePwd, visitorUserPwd));
        intent.putExtra("connectType", 1);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The socket is released whenever the screen leaves the foreground, so a reply arriving
        // while paused is not handled; the next sendApWifiMsg sets the port and handler again.
        SocketManager.getInstance(context).close();
        SocketManager.getInstance(context).release();
    }

    /**
     * Replaced with a new dialog on every item click; stays null until the first one, which is why
     * each use checks it.
     */
    NormalDialog loadingdialog;

    private void lockDeviceBindMaster(String apDeviceId) {
        P2PAccountService.getInstance().lockDeviceBindMaster(apDeviceId, new SubscriberListener<LockDeviceBindMasterResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(LockDeviceBindMasterResult lockDeviceBindMasterResult) {
                // Only code "0" goes on to the hotspot; any other answer ends the wait.
                if (!"0".equals(lockDeviceBindMasterResult.getError_code()) && loadingdialog != null) {
                    loadingdialog.dismiss();
                }
                // When Utils.isTostCmd accepts the result, only its own message is shown and the
                // switch below is skipped.
                if (Utils.isTostCmd(lockDeviceBindMasterResult)) {
                    T.showLong(context, Utils.GetToastCMDString(lockDeviceBindMasterResult));
                } else {
                    switch (lockDeviceBindMasterResult.getError_code()) {
                        case "0":
                            // The guest key from the answer is turned into the visitor passwords
                            // before joining the hotspot, because sendApWifiMsg and the later
                            // screens read those fields.
                            String key = lockDeviceBindMasterResult.getGuestKey();
                            //连接wifi发指令
                            //根据key生成随机密码
                            randomCreatePwd(key);
                            connectApWifiAndsend();
                            break;
                        case "10905004":
                            // The loading dialog was already dismissed above, since this code is
                            // not "0".
                            T.showShort(context, R.string.device_lock);
                            break;
                        case "10905001":
                            //"设备已被绑"
                            if (loadingdialog != null && loadingdialog.isShowing()) {
                                loadingdialog.dismiss();
                            }
                            showAlreadyBoudDialog();
                            break;
                        // Broadcast app-wide so that whichever receivers handle session errors can
                        // react; this screen only leaves its dialog dismissed.
                        case "10902012":
                            Intent intent = new Intent();
                            intent.setAction("com.selrador.boqicamera.SESSION_ID_ERROR");
                            MyApp.app.sendBroadcast(intent);
                            break;
                        default:
                            // Any other code is shown through operator_error combined with the
                            // returned code.
                            T.showShort(context, Utils.getErrorWithCode(R.string.operator_error, lockDeviceBindMasterResult.getError_code()));
                            break;
                    }
                }
            }

            @Override
            public void onError(String code, Throwable exception) {
                // A failed request ends the wait and shows configuration_fail with the error code.
                if (loadingdialog != null) {
                    loadingdialog.dismiss();
                }
                T.showLong(context, Utils.getErrorWithCode(R.string.configuration_fail, code));
            }
        });

    }

    /**
     * Falls back to ByteUtils.createRandomPassword(1) when the key is empty, or when createGuestPwd
     * returns an empty string or "0". Index 0 of the pair becomes visitorUserPwd and index 1
     * becomes visitorPwd. Otherwise visitorPwd is the encodePassword form of visitorUserPwd.
     */
    private void randomCreatePwd(String key) {
        if (TextUtils.isEmpty(key)) {
            String[] pwds = ByteUtils.createRandomPassword(1);
            visitorUserPwd = pwds[0];
            visitorPwd = pwds[1];
        } else {
            // The code actually calls P2PCore.decryptPassword with NpcCommon.mThreeNum, the key
            // and 128; a non-empty result other than "0" is used directly as visitorUserPwd.
            String result = P2PCore.getInstance().decryptPassword(NpcCommon.mThreeNum, key, 128);
            if (TextUtils.isEmpty(result) || result.equals("0")) {
                String[] pwds = ByteUtils.createRandomPassword(1);
                visitorUserPwd = pwds[0];
                visitorPwd = pwds[1];
            } else {
                visitorUserPwd = result;
                visitorPwd = P2PCore.getInstance().encodePassword(visitorUserPwd);
            }
        }
    }

    ConfirmDialog bounddialog;
    ConfirmDialog connectDialog;

    private void showAlreadyBoudDialog() {
        // A new dialog is built only when none is showing, so a second tap while it is open does
        // not stack another.
        if (bounddialog == null || !bounddialog.isShowing()) {
            bounddialog = new ConfirmDialog(context);
            bounddialog.setTitle(getResources().getString(R.string.has_bound));
            bounddialog.setGravity(Gravity.TOP);
            bounddialog.setTxButton(getResources().getString(R.string.i_get_it));
            // The confirm button adds no action of its own.
            bounddialog.setOnComfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            bounddialog.show();
        }
    }

    private void showConnectWifiDialog() {
        // Same guard as the bound dialog: at most one connect prompt is on screen at a time.
        if (connectDialog == null || !connectDialog.isShowing()) {
            connectDialog = new ConfirmDialog(context);
            connectDialog.setTitle(getResources().getString(R.string.please_connect_wifi));
            connectDialog.setGravity(Gravity.TOP);
            connectDialog.setTxButton(getResources().getString(R.string.i_get_it));
            connectDialog.show();
        }
    }

}
