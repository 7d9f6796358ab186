/*
 * Guides the user onto a device's access-point Wi-Fi, then either sends the device the target
 * network settings over a socket or, in switch-single mode, asks it over P2P to start AP mode. On
 * view creation it reads the network details from the arguments, registers one receiver for
 * connectivity changes and three device broadcasts, and refreshes the Wi-Fi labels. currentWifi
 * sets isConnectAp, and that flag decides whether the button and onResume call next(). In the
 * default mode, replies to the socket send arrive in myhandler, and the isReceive flag it sets is
 * read by the loading dialog's timeout. Success in either mode starts a follow-on activity, and
 * onDestroy closes the socket, cancels dialog timers and unregisters the receiver.
 */
package com.landalia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalia.ApModeMonitorActivity;
import com.landalia.activity.WaitApConnectWifiActivity;
import com.landalia.data.ApDevice;
import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.entity.ApDeviceNetwork;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.utils.WifiUtils;
import com.landalia.widget.NormalDialog;
import com.p2p.core.P2PCore;
import com.p2p.core.common.ByteUtils;
import com.p2p.core.common.SocketManager;
import com.selrador.boqicamera.R;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class ManualConnectWifiFrag extends BaseFragment implements View.OnClickListener {
    private Button bt_set_wifi;
    private TextView tx_wifi_name, tx_connect_ap_wifi;
    private Context context;
    private ImageView iv_connect_wifi;
    ApDeviceNetwork apDeviceNetwork;
    NormalDialog loadingdialog, apStartLoading;
    /**
     * Read from the arguments with a default of 1 and passed unchanged to
     * WaitApConnectWifiActivity; the AP-start success path passes 0 instead.
     */
    int connectType;

    /**
     * Lets onDestroy unregister the receiver only if regFliter actually registered it.
     */
    boolean isRegFilter = false;
    /**
     * True only while the last currentWifi check found the phone on the device's AP network.
     */
    boolean isConnectAp = false;
    /**
     * Set when the device answers result 0 for this device id; the loading dialog's timeout uses
     * it to choose between opening the wait screen and showing a message.
     */
    boolean isReceive = false;

    /**
     * Chooses in next() between the P2P AP-start command and the socket send of Wi-Fi settings.
     */
    boolean isSwitchSingle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_manual_connect_wifi, container, false);
        context = getActivity();
        Bundle bundle = this.getArguments();
        // The arguments must carry "apDeviceNetwork", because initUI and currentWifi dereference
        // it straight away.
        apDeviceNetwork = (ApDeviceNetwork) bundle.getSerializable("apDeviceNetwork");
        connectType = bundle.getInt("connectType", 1);
        isSwitchSingle = bundle.getBoolean("isSwitchSingle");
        initUI(v);
        // Connectivity broadcasts received from here on rerun currentWifi, so the labels follow
        // changes the user makes in system Wi-Fi settings.
        regFliter();
        // The phone may already be on the AP when the screen opens, so the state is computed once
        // without waiting for a broadcast.
        currentWifi();
        return v;
    }

    private void initUI(View v) {
        bt_set_wifi = (Button) v.findViewById(R.id.bt_set_wifi);
        tx_wifi_name = (TextView) v.findViewById(R.id.tx_wifi_name);
        tx_connect_ap_wifi = (TextView) v.findViewById(R.id.tx_connect_ap_wifi);
        iv_connect_wifi = (ImageView) v.findViewById(R.id.iv_connect_wifi);
        bt_set_wifi.setOnClickListener(this);
        tx_connect_ap_wifi.setText(String.format(getResources().getString(R.string.connect_wifi_prompt),
                apDeviceNetwork.getApWifiName(), getResources().getString(com.landalia.R.string.app_name)));
        // A Chinese locale gets its own illustration; every other language uses the _en image.
        if (getResources().getConfiguration().locale.getLanguage().equals("zh")) {
            iv_connect_wifi.setImageResource(R.drawable.icon_connect_wifi);

        } else {
            iv_connect_wifi.setImageResource(R.drawable.icon_connect_wifi_en);
        }
    }

    public void regFliter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("com.selrador.boqicamera.ACK_RET_AP_START");
        intentFilter.addAction("com.selrador.boqicamera.RET_AP_START");
        intentFilter.addAction("com.selrador.boqicamera.RET_DEVICE_NOT_SUPPORT");
        context.registerReceiver(broadcastReceiver, intentFilter);
        isRegFilter = true;
    }

    /**
     * Dispatches on the action string; the three device actions only act while their loading
     * dialog is showing, except the not-supported action, which always closes the screen.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                currentWifi();
            } else if (intent.getAction().equals("com.selrador.boqicamera.ACK_RET_AP_START")) {
                String contactId = intent.getStringExtra("contactId");
                int result = intent.getIntExtra("result", -1);
                // An acknowledgement with this particular result code resends the same command "0"
                // to the same contact, but only while the AP-start dialog is still showing, so the
                // resending stops once that dialog is gone.
                if (result == 0x270e
                        && apStartLoading != null
                        && apStartLoading.isShowing()) {
                    P2PCore.getInstance().sendCommand(contactId, "0", 1);
                }
            } else if (intent.getAction().equals("com.selrador.boqicamera.RET_AP_START")) {
                String contactId = intent.getStringExtra("contactId");
                int result = intent.getIntExtra("result", -1);
                // Only result 0 counts as success; any other result is ignored, and the dialog is
                // left to its 20-second timeout.
                if (result == 0) {

                    if (apStartLoading != null
                            && apStartLoading.isShowing()) {
                        apStartLoading.dismiss();
                    }
                    apStartSuccess();

                }
            } else if (intent.getAction().equals("com.selrador.boqicamera.RET_DEVICE_NOT_SUPPORT")) {

                if (apStartLoading != null
                        && apStartLoading.isShowing()) {
                    apStartLoading.dismiss();
                }
                // The shown message is followed by finishing the host activity, so the user leaves
                // this flow entirely.
                T.showShort(context, R.string.device_not_support);
                getActivity().finish();
            }
        }
    };


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_set_wifi:
                // The same button opens the system Wi-Fi settings until the phone is on the AP;
                // currentWifi relabels it to "next" once it is.
                if (isConnectAp) {
                    next();
                } else {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
                break;
        }
    }

    private void next() {

        if(isSwitchSingle){
            showApStartLoading();
            String ip = Utils.getAPDeviceIp(context);
            String contactId = ip.substring(ip.lastIndexOf(".")+1, ip.length());
            P2PCore.getInstance().sendCommand(contactId, "0", 1);
        }else {
            loadingdialog = new NormalDialog(context);
            loadingdialog.showLoadingDialog();
            // 20000 ms; if no result 100 arrives in that time, onTimeOut below runs.
            loadingdialog.setTimeOut(20000);
            loadingdialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {
                @Override
                public void onTimeOut() {
                    // The socket is released first; if any result 0 reply arrived, the phone
                    // rejoins the target network and the wait screen opens, just as on result 100.
                    // Otherwise only a message is shown.
                    SocketManager.getInstance(context).close();
                    SocketManager.getInstance(context).release();
                    if (isReceive) {
                        try {
                            WifiUtils.getInstance().connectWifi(apDeviceNetwork.getSsidName(), apDeviceNetwork.getSsidPwd(), apDeviceNetwork.getSsidType());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent(context, WaitApConnectWifiActivity.class);
                        intent.putExtra("connectType", connectType);
                        intent.putExtra("apDeviceNetwork", apDeviceNetwork);
                        startActivity(intent);
                    } else {
                        T.showShort(MyApp.app, R.string.other_was_checking);
                    }

                }
            });
            sendApWifiMsg();
        }

    }

    /**
     * A new dialog is created on each call; the receiver's ack and result branches check this
     * field to see whether AP start is still pending.
     */
    public void showApStartLoading() {
        apStartLoading = new NormalDialog(context);
        apStartLoading.showLoadingDialog();
        apStartLoading.setTimeOut(20000);
        apStartLoading.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {
            @Override
            public void onTimeOut() {
                T.showShort(MyApp.app, R.string.other_was_checking);
            }
        });
    }

    public void currentWifi() {
        String wifiName = WifiUtils.getInstance().getConnectWifiName();
        // A null or empty name means the phone is on no Wi-Fi network.
        if (wifiName == null || wifiName.equals("")) {
            isConnectAp = false;
            tx_connect_ap_wifi.setText(String.format(getResources().getString(R.string.connect_wifi_prompt),
                    apDeviceNetwork.getApWifiName(), getResources().getString(com.landalia.R.string.app_name)));
            tx_wifi_name.setText(getResources().getString(R.string.no_connect_wifi));
        } else if (wifiName.equals("<unknown ssid>") || wifiName.equals("0x")) {
            isConnectAp = false;
            tx_connect_ap_wifi.setText(String.format(getResources().getString(R.string.connect_wifi_prompt),
                    apDeviceNetwork.getApWifiName(), getResources().getString(com.landalia.R.string.app_name)));
            tx_wifi_name.setText(getResources().getString(R.string.no_connect_wifi));
        } else if (wifiName.equals(apDeviceNetwork.getApWifiName())) {
            tx_connect_ap_wifi.setText(String.format(getResources().getString(R.string.connected_wifi),
                    apDeviceNetwork.getApWifiName()));
            bt_set_wifi.setText(getResources().getString(R.string.next));
            tx_wifi_name.setText(getResources().getString(R.string.current_wifi) + wifiName);
            isConnectAp = true;
        } else {
            isConnectAp = false;
            tx_connect_ap_wifi.setText(String.format(getResources().getString(R.string.connect_wifi_prompt),
                    apDeviceNetwork.getApWifiName(), getResources().getString(com.landalia.R.string.app_name)));
            tx_wifi_name.setText(getResources().getString(R.string.current_wifi) + wifiName);
        }
    }

    public void sendApWifiMsg() {
        // The packet is sent only while the phone is still on the AP. Otherwise nothing is sent,
        // and the dialog later times out with isReceive false.
        if (WifiUtils.getInstance().isConnectWifi(apDeviceNetwork.getApWifiName())) {
            // The packet carries the device id, the target SSID, its password and type, and the
            // device user password.
            byte[] apWifiCmd = ByteUtils.buildApWifiData(apDeviceNetwork.getDeviceId(), apDeviceNetwork.getSsidName(),
                    apDeviceNetwork.getSsidPwd(), apDeviceNetwork.getSsidType(), apDeviceNetwork.getDeviceUserPwd());
            try {
                // The port and handler are set on the shared SocketManager before sending, so that
                // replies reach myhandler.
                SocketManager.getInstance(context).setPort(8899);
                SocketManager.getInstance(context).setHandler(myhandler);
                SocketManager.getInstance(context).send(apWifiCmd, 8899, Utils.getAPDeviceIp(context),apDeviceNetwork.getDeviceId() );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            int result = bundle.getInt("result");
            String deviceId = bundle.getString("deviceId");
            // Replies for any other device id are ignored; the message must carry a non-null
            // "deviceId".
            if (deviceId.equals(apDeviceNetwork.getDeviceId())) {
                // Result 0 only marks that the device got the data; the dialog stays up until
                // result 100 or the timeout.
                if (result == 0) {
                    isReceive = true;
                } else if (result == 0xff) {
                    if (loadingdialog != null && loadingdialog.isShowing()) {
                        loadingdialog.dismiss();
                        T.showShort(context, getResources().getString(R.string.device_not_support));
                        try {
                            WifiUtils.getInstance().connectWifi(apDeviceNetwork.getSsidName(), apDeviceNetwork.getSsidPwd(), apDeviceNetwork.getSsidType());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (result == 100) {
                    if (loadingdialog != null && loadingdialog.isShowing()) {
                        loadingdialog.dismiss();
                        loadingdialog.cancelTimer();
                        SocketManager.getInstance(context).close();
                        SocketManager.getInstance(context).release();
                        try {
                            WifiUtils.getInstance().connectWifi(apDeviceNetwork.getSsidName(), apDeviceNetwork.getSsidPwd(), apDeviceNetwork.getSsidType());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent(context, WaitApConnectWifiActivity.class);
                        intent.putExtra("apDeviceNetwork", apDeviceNetwork);
                        intent.putExtra("connectType", connectType);
                        startActivity(intent);
                    }
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // When the user returns from Settings already on the AP, the flow continues without a tap.
        // Each resume while isConnectAp is true runs next() again, with a new dialog and a new
        // send.
        if (isConnectAp) {
            next();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The SocketManager singleton is closed here, and the pending dialog timers are cancelled
        // so their callbacks do not run after the fragment is gone.
        SocketManager.getInstance(context).close();
        SocketManager.getInstance(context).release();
        if(loadingdialog != null){
            loadingdialog.cancelTimer();
        }
        if (apStartLoading != null) {
            apStartLoading.cancelTimer();
        }
        if (isRegFilter) {
            context.unregisterReceiver(broadcastReceiver);
            isRegFilter = false;
        }

    }

    private void apStartSuccess() {

        // A stored ApDevice is added only if none exists yet for the active user and this AP name,
        // so repeated successes do not create duplicates.
        if (null == DataManager.findApDeviceByActiveUserAndName(context, NpcCommon.mThreeNum, apDeviceNetwork.getApWifiName())) {
            ApDevice apDevice = new ApDevice(NpcCommon.mThreeNum, apDeviceNetwork.getDeviceId(), apDeviceNetwork.getApWifiName());
            DataManager.insertApDevice(context, apDevice);
        }


        Contact contact = new Contact();
        contact.contactName = apDeviceNetwork.getApWifiName();
        contact.contactId = apDeviceNetwork.getDeviceId();
        try {
            // If the device IP cannot be resolved, the exception is only printed and the contact
            // is sent on without an address.
            contact.ipadressAddress = InetAddress.getByName(Utils.getAPDeviceIp(context));
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

        Intent it = new Intent();
        it.setClass(context, ApModeMonitorActivity.class);
        it.putExtra("contact", contact);
        // The monitor is opened with connectType 0. It is started with FLAG_ACTIVITY_NEW_TASK from
        // the stored context and not through the fragment.
        it.putExtra("connectType", 0);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(it);
        T.showShort(context, R.string.set_wifi_success);
        finishActivity();

    }

    public void finishActivity() {
        // Result code 2 is reported to whichever activity launched the host before the host
        // finishes.
        getActivity().setResult(2);
        getActivity().finish();
    }

}
