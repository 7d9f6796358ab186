/*
 * Hosts a single container that shows either the unable-to-connect fragment or the manual Wi-Fi
 * connection fragment, with fragType recording which one is current. onCreate copies the
 * connectType, isSwitchSingle and apDeviceNetwork extras into fields, sets up the title bar, shows
 * fragment 0 and registers a broadcast receiver. Each fragment is created once and reused, and
 * gets those fields as its arguments only when it is created. The back button and the
 * REPLACE_MANUAL_CONNECT_WIFI broadcast switch between the two fragments. The other four
 * registered broadcasts close the screen.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalia.entity.ApDeviceNetwork;
import com.landalia.fragment.ManualConnectWifiFrag;
import com.landalia.fragment.UnableConnectWifiFrag;
import com.selrador.boqicamera.R;

public class UnableConnectWifiActivity extends BaseActivity implements View.OnClickListener{
    private TextView tv_title;
    private ImageView back_btn;
    private UnableConnectWifiFrag unableConnectWifiFrag;
    private ManualConnectWifiFrag manualConnectWifiFrag;
    private ApDeviceNetwork apDeviceNetwork;
    /**
     * Current fragment: 0 means the unable-to-connect fragment, and any other value means the
     * manual fragment; onClick reads it to decide whether back closes the screen.
     */
    int fragType = 0;
    /**
     * Defaults to 1 when the launching intent has no connectType extra.
     */
    int connectType;
    //是否切换单个设备
    boolean isSwitchSingle;
    /**
     * Lets onDestroy skip unregisterReceiver when registration never happened, since unregistering
     * an unknown receiver throws.
     */
    boolean isRegFilter = false;
    /**
     * One action swaps in the manual fragment; the other four registered actions all just finish
     * this activity.
     */
    BroadcastReceiver br = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.selrador.boqicamera.REPLACE_MANUAL_CONNECT_WIFI")){
               initFrag(1);
            }else if (intent.getAction().equals("com.selrador.boqicamera.ADD_CONTACT_SUCCESS")){
                finish();
            }else if (intent.getAction().equals("com.selrador.boqicamera.RADAR_SET_WIFI_SUCCESS")){
                finish();
            }else if (intent.getAction().equals("com.selrador.boqicamera.EXIT_ADD_DEVICE")){
                finish();
            }else if (intent.getAction().equals("com.selrador.boqicamera.RADAR_SET_WIFI_FAILED")){
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unable_connect_wifi);
        // Extras must be read before initFrag, because initFrag copies these fields into the
        // fragment arguments.
        connectType = getIntent().getIntExtra("connectType",1);
        isSwitchSingle = getIntent().getBooleanExtra("isSwitchSingle",false);
        apDeviceNetwork = (ApDeviceNetwork) getIntent().getSerializableExtra("apDeviceNetwork");
        initUI();
        // initUI has to run first: both replace methods write to tv_title, which is null until
        // initUI looks it up.
        initFrag(fragType);
        regFliter();
    }

    public void initUI(){
        tv_title = (TextView) findViewById(R.id.tv_title);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
    }

    public void regFliter(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selrador.boqicamera.REPLACE_MANUAL_CONNECT_WIFI");
        filter.addAction("com.selrador.boqicamera.ADD_CONTACT_SUCCESS");
        filter.addAction("com.selrador.boqicamera.RADAR_SET_WIFI_SUCCESS");
        filter.addAction("com.selrador.boqicamera.EXIT_ADD_DEVICE");
        filter.addAction("com.selrador.boqicamera.RADAR_SET_WIFI_FAILED");
        registerReceiver(br, filter);
        isRegFilter = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                // From the manual fragment, back returns to the first fragment instead of closing,
                // and only a second back finishes.
                if (fragType == 0){
                    finish();
                }else{
                    initFrag(0);
                }
                break;
        }
    }

    /**
     * A new bundle is built on every call, but it only reaches a fragment the first time that
     * fragment is created, so later switches keep the arguments from the first call.
     */
    public void initFrag(int fragType){
        this.fragType = fragType;
        Bundle bundle = new Bundle();
        bundle.putSerializable("apDeviceNetwork",apDeviceNetwork);
        bundle.putInt("connectType",connectType);
        bundle.putBoolean("isSwitchSingle",isSwitchSingle);
        if (fragType == 0){
            replaceUnableConnectWifiFrag(bundle);
        }else{
            replaceManualConnectWifiFrag(bundle);
        }
    }

    public void replaceUnableConnectWifiFrag(Bundle bundle){
        tv_title.setText(getResources().getString(R.string.connecting_to));
        // setArguments is called only on a fresh instance, because the support library rejects it
        // once a fragment has been added and its state saved.
        if (unableConnectWifiFrag == null){
            unableConnectWifiFrag = new UnableConnectWifiFrag();
            unableConnectWifiFrag.setArguments(bundle);
        }
        replaceFragment(R.id.fragContainer,unableConnectWifiFrag,"unableConnectWifiFrag");
    }

    public void replaceManualConnectWifiFrag(Bundle bundle){
        tv_title.setText(getResources().getString(R.string.choosee_device_wifi));
        if (manualConnectWifiFrag == null){
            manualConnectWifiFrag  = new ManualConnectWifiFrag();
            manualConnectWifiFrag.setArguments(bundle);
        }
        replaceFragment(R.id.fragContainer,manualConnectWifiFrag,"manualConnectWifiFrag");
    }

    /**
     * executePendingTransactions runs the commit at once, so the fragment is in the container when
     * this returns; an exception, such as committing after state was saved, is printed and
     * swallowed and the old fragment stays.
     */
    public void replaceFragment(int container, Fragment replacefragment, String tag) {
        try{
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(container, replacefragment, tag);
            ft.commit();
            fm.executePendingTransactions();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is cleared after unregistering so the receiver is never removed twice.
        if(isRegFilter) {
            unregisterReceiver(br);
            isRegFilter = false;
        }
    }

    @Override
    public int getPageCode() {
        return 94;
    }
}
