/*
 * Waits for a device, just given Wi-Fi settings through its access point, to announce itself on
 * the local network, then hands it to ConfigurationDeviceActivity. initData starts one UDPHelper
 * listener on port 9988. Its Handler matches announcements against the expected device ID, builds
 * or updates a Contact, broadcasts success and moves on. A LoadingView runs meanwhile. Reaching
 * full percent counts as failure: a failure broadcast is sent, and for connectType 2
 * NetworkModeActivity is reopened. bt_listen skips waiting, and the back paths ask before
 * broadcasting EXIT_ADD_DEVICE.
 */
package com.landalia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalia.data.Contact;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.ApDeviceNetwork;
import com.landalia.global.FList;
import com.landalia.global.NpcCommon;
import com.landalia.utils.T;
import com.landalia.utils.UDPHelper;
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.LoadingView;
import com.p2p.core.P2PCore;
import com.selrador.boqicamera.R;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * 等待设备连接wifi，监听设备是否添加成功的页面
 */

public class WaitApConnectWifiActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Created once in initData. It is stopped when the expected device announces itself, and again
     * in onDestroy for every other way of leaving.
     */
    UDPHelper mHelper;
    ImageView back_btn;
    LoadingView load_view;
    /**
     * Read from the intent in initData, including after onNewIntent. saveApStartTime, the handler
     * and the click paths all dereference it, so the launching intent must carry
     * "apDeviceNetwork".
     */
    private ApDeviceNetwork apDeviceNetwork;
    Button bt_listen;
    ConfirmOrCancelDialog backDialg;
    private Context context;
    TextView tx_not_listen;
    ConfirmDialog confirmDialog;
    setVisitorPwdThread sendThread;
    private String ipFrag;
    //连接类型
    int connectType;

    /**
     * Guards initData so that a second intent only refreshes apDeviceNetwork and connectType.
     * Without it, a second UDPHelper would be bound to the same port.
     */
    private boolean isListen = false;
    boolean isRegFilter = false;

    /**
     * Set when the expected device is announced. bt_listen reuses it if already set and builds one
     * otherwise.
     */
    private Contact contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Lets the page show over the lock screen, wake the screen and keep it on during the wait.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_wait_ap_connect_wifi);
        this.context = this;
        // initData must run before saveApStartTime, which reads apDeviceNetwork.
        initData();
        initUI();
        saveApStartTime();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the first intent, and initData would
        // re-read the old extras.
        setIntent(intent);
        initData();
    }

    void initData(){
        apDeviceNetwork = (ApDeviceNetwork)getIntent().getSerializableExtra("apDeviceNetwork");
        // connectType defaults to 1 when absent. Only the value 2 changes what happens on timeout.
        connectType = getIntent().getIntExtra("connectType",1);
        //监听udp广播
        if (!isListen) {
            // The callback is installed before StartListen is called.
            mHelper = new UDPHelper(context, 9988);
            listen();
            mHelper.StartListen();
            isListen = true;
        }
    }

    private void saveApStartTime(){
        Long startTime = System.currentTimeMillis();
        // Stores the access point's Wi-Fi name together with the current time in milliseconds
        // since the epoch.
        SharedPreferencesManager.getInstance().putApNameAndStartTime(context,apDeviceNetwork.getApWifiName(),startTime);
    }

    public void initUI(){
        back_btn = (ImageView)findViewById(R.id.back_btn);
        load_view = (LoadingView)findViewById(R.id.load_view);
        bt_listen = (Button)findViewById(R.id.bt_listen);
        tx_not_listen = (TextView)findViewById(R.id.tx_not_listen);

        back_btn.setOnClickListener(this);
        bt_listen.setOnClickListener(this);
        tx_not_listen.setOnClickListener(this);
        tx_not_listen.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        load_view.setPercentListener(mPercentListener);
        // Starts the loading animation 500 ms after the UI is set up. Its completion is reported
        // to mPercentListener.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                load_view.startLoadingAnimal();;
            }
        },500);
    }

    @Override
    public int getPageCode() {
        return 93;
    }

    //load动画结束监听
    LoadingView.PercentListener mPercentListener = new LoadingView.PercentListener() {
        // Sends the same failure broadcast as a port error and closes the page. For connectType 2
        // it first opens NetworkModeActivity with that type, so the flow resumes there.
        @Override
        public void onFullPercent() {
            T.showShort(context, R.string.other_was_checking);
            Intent intent = new Intent();
            intent.setAction("com.selrador.boqicamera.RADAR_SET_WIFI_FAILED");
            sendBroadcast(intent);
            if(connectType == 2){
                //走wifi流程重新设置
                Intent networkModeIntent = new Intent(context,NetworkModeActivity.class);
                networkModeIntent.putExtra("connectType",connectType);
                startActivity(networkModeIntent);
            }

            finish();
        }
    };

    void listen(){
        // UDPHelper posts to this Handler. For an announcement (what 2), the device's fields
        // arrive in the message Bundle under the keys read below.
        mHelper.setCallBack(new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    //端口被占用
                    case 1:
                        Log.e("my","HANDLER_MESSAGE_BIND_ERROR");
                        T.showShort(context, R.string.port_is_occupied);
                        // The failure is broadcast before finishing, just as on a timeout.
                        Intent intent = new Intent();
                        intent.setAction("com.selrador.boqicamera.RADAR_SET_WIFI_FAILED");
                        sendBroadcast(intent);
                        finish();
                        break;
                    //收到设备广播
                    case 2: {
                        Bundle bundle = msg.getData();
                        String contactId = bundle.getString("contactId");
                        // Only the device configured in this flow counts. Announcements from other
                        // IDs are ignored, and listening continues.
                        if (apDeviceNetwork.getDeviceId().equals(contactId)) {
                            if(mHelper != null){
                                // Listening stops before the next activity is started.
                                mHelper.StopListen();
                            }
                            Intent intent1 = new Intent();
                            intent1.setAction("com.selrador.boqicamera.RADAR_SET_WIFI_SUCCESS");
                            sendBroadcast(intent1);
                            ipFrag = bundle.getString("ipFlag");
                            String ip = bundle.getString("ip");
                            // type, subType and customId fall back to 0 when missing from the
                            // bundle.
                            int type = bundle.getInt("type", 0);
                            int subType = bundle.getInt("subType",0);
                            int customId = bundle.getInt("customId");
                            String mac = bundle.getString("mac");

                            // A contact already in FList is updated in place and keeps its own
                            // contactType and subType. A new Contact takes both from the
                            // announcement.
                            Contact putContact = FList.getInstance().isContact(contactId);
                            if (putContact != null) {
                                putContact.userPassword = apDeviceNetwork.getDeviceUserPwd();
                                // userPassword keeps the plain device password. contactPassword
                                // holds the form produced by P2PCore.encodePassword.
                                putContact.contactPassword = P2PCore.getInstance().encodePassword(apDeviceNetwork.getDeviceUserPwd());
                                //因为是本地局域网，手动设置在线状态
                                putContact.setDropFlag(1);
                                putContact.setPermission(15);
                                putContact.setCustomId(customId);
                                putContact.setMac(mac);
                                try {
                                    // If the ip string cannot be resolved, the exception is only
                                    // printed and ipadressAddress stays as it was.
                                    putContact.ipadressAddress = InetAddress.getByName(ip);
                                } catch (UnknownHostException e) {
                                    e.printStackTrace();
                                }
                            }else {
                                putContact = new Contact();
                                putContact.contactId = contactId;
                                putContact.contactName = contactId;
                                putContact.activeUser = NpcCommon.mThreeNum;
                                putContact.contactType = type;
                                putContact.subType = subType;
                                putContact.userPassword = apDeviceNetwork.getDeviceUserPwd();
                                putContact.contactPassword = P2PCore.getInstance().encodePassword(apDeviceNetwork.getDeviceUserPwd());
                                putContact.setPermission(15);
                                putContact.setDropFlag(1);
                                putContact.setCustomId(customId);
                                putContact.setMac(mac);
                                try {
                                    putContact.ipadressAddress = InetAddress.getByName(ip);
                                } catch (UnknownHostException e) {
                                    e.printStackTrace();
                                }
                            }
                            contact = putContact;
                            // bt_listen builds the same set of extras, so
                            // ConfigurationDeviceActivity receives identical keys from both paths.
                            Intent configurationActivity = new Intent(context,ConfigurationDeviceActivity.class);
                            configurationActivity.putExtra("contact",contact);
                            configurationActivity.putExtra("isAp",true);
                            configurationActivity.putExtra("apDeviceNetwork",apDeviceNetwork);
                            configurationActivity.putExtra("visitorPwd",apDeviceNetwork.getVisitorPwd());
                            configurationActivity.putExtra("visitorUserPwd", apDeviceNetwork.getVisitorUserPwd());
                            configurationActivity.putExtra("connectType",connectType);
                            startActivity(configurationActivity);
                            finish();
                        }
                    }
                    break;

                }
            }
        });
    }

    boolean isSend = false;

    private void startSetVisitorPwd() {
        isSend = true;
        if (sendThread == null || !sendThread.isAlive()) {
            sendThread = new setVisitorPwdThread();
            sendThread.start();
        }
    }

    class setVisitorPwdThread extends Thread {
        @Override
        public void run() {
            while (isSend) {
                if (contact != null) {
                    if (TextUtils.isEmpty(contact.getIpMark())) {
                        P2PCore.getInstance().setVisitorDevicePassword(contact.getRealContactID(),
                                contact.getPassword(), apDeviceNetwork.getVisitorPwd());
                    } else {
                        P2PCore.getInstance().setVisitorDevicePassword(contact.getIpMark(),
                                contact.getPassword(), apDeviceNetwork.getVisitorPwd());
                    }
                }

                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        isSend = false;
        // Covers exits without a match, such as a timeout, the exit dialog or the system finishing
        // the page.
        if(mHelper != null){
            mHelper.StopListen();
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.back_btn){
            // A dialog that is already showing is not rebuilt, so repeated taps do not stack
            // dialogs.
            if(backDialg == null || !backDialg.isShowing()){
                backDialg = new ConfirmOrCancelDialog(context,R.color.selector_blue_text_button,R.color.selector_gray_text_button);
                backDialg.setTitle(getResources().getString(R.string.give_up_add_device));
                backDialg.setTextYes(getResources().getString(R.string.exit));
                backDialg.setTextNo(getResources().getString(R.string.continue_to_wait));
                backDialg.setOnYesClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // EXIT_ADD_DEVICE is broadcast before this page finishes.
                        intent.setAction("com.selrador.boqicamera.EXIT_ADD_DEVICE");
                        sendBroadcast(intent);
                        finish();
                    }
                });
                backDialg.setOnNoClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        backDialg.dismiss();
                    }
                });
                backDialg.show();
            }
        }else if(v.getId() == R.id.bt_listen){
            //用户主动点击侦听到
            Intent intent = new Intent();
            // A manual confirmation takes the success path without a matched announcement. A
            // Contact built here therefore gets no IP address, MAC or customId, and a new one gets
            // no contactType or subType.
            intent.setAction("com.selrador.boqicamera.RADAR_SET_WIFI_SUCCESS");
            sendBroadcast(intent);
            // A Contact already built from an announcement is reused as is.
            if(contact == null){
                Contact putContact = FList.getInstance().isContact(apDeviceNetwork.getDeviceId());
                if (putContact != null) {
                    putContact.userPassword = apDeviceNetwork.getDeviceUserPwd();
                    putContact.contactPassword = P2PCore.getInstance().encodePassword(apDeviceNetwork.getDeviceUserPwd());
                    putContact.setDropFlag(1);
                    putContact.setPermission(15);
                }else {
                    putContact = new Contact();
                    putContact.contactId = apDeviceNetwork.getDeviceId();
                    putContact.contactName = apDeviceNetwork.getDeviceId();
                    putContact.userPassword = apDeviceNetwork.getDeviceUserPwd();
                    putContact.contactPassword = P2PCore.getInstance().encodePassword(apDeviceNetwork.getDeviceUserPwd());
                    putContact.activeUser = NpcCommon.mThreeNum;
                    //手动侦听成功设置在线状态
                    putContact.setDropFlag(1);
                    putContact.setPermission(15);
                }
                contact = putContact;
            }
            Intent configurationActivity = new Intent(context,ConfigurationDeviceActivity.class);
            configurationActivity.putExtra("contact",contact);
            configurationActivity.putExtra("isAp",true);
            configurationActivity.putExtra("apDeviceNetwork",apDeviceNetwork);
            configurationActivity.putExtra("visitorPwd",apDeviceNetwork.getVisitorPwd());
            configurationActivity.putExtra("visitorUserPwd", apDeviceNetwork.getVisitorUserPwd());
            configurationActivity.putExtra("connectType",connectType);
            startActivity(configurationActivity);
            finish();
        }else if(v.getId() == R.id.tx_not_listen){
            showConnectWifiFailDialg();
        }
    }


    /**
     * 提示连接不上wifi
     */
    private void showConnectWifiFailDialg(){
        // Shows the Wi-Fi failure notice unless one is already on screen.
        if(confirmDialog == null ||!confirmDialog.isShowing()){
            ConfirmDialog dialog = new ConfirmDialog(context);
            confirmDialog = dialog;
            dialog.setTitle(getResources().getString(R.string.connect_wifi_fail));
            dialog.setGravity(Gravity.CENTER);
            dialog.setTxButton(getResources().getString(R.string.i_get_it));
            dialog.setOnComfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            dialog.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Asks the same exit question as back_btn, but the dialog is built without the colour
        // arguments. Returning true consumes the key, so the activity is not closed directly.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN){
            if(backDialg == null || !backDialg.isShowing()){
                backDialg = new ConfirmOrCancelDialog(context);
                backDialg.setTitle(getResources().getString(R.string.give_up_add_device));
                backDialg.setTextYes(getResources().getString(R.string.exit));
                backDialg.setTextNo(getResources().getString(R.string.continue_to_wait));
                backDialg.setOnYesClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction("com.selrador.boqicamera.EXIT_ADD_DEVICE");
                        sendBroadcast(intent);
                        finish();
                    }
                });
                backDialg.setOnNoClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        backDialg.dismiss();
                    }
                });
                backDialg.show();
            }
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();

    }

}
