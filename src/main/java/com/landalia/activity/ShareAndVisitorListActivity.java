/*
 * Shows the share management for one device. onCreate requests the device's guest list from
 * P2PAccountService. With guests, the progress ring is completed at step 1. With none, an invite
 * code is requested and the ring is completed at step 2. The ring's onFinish listener turns step 1
 * into VisitorListFrag and step 2 into ShareFrag in the single fragContainer, and any other finish
 * closes the screen. Both requests handle errors the same way: a toast command, session code
 * "10902012" (broadcasts SESSION_ID_ERROR) or any other code each end the activity. The back key
 * or button returns from the share view to the list when guests exist.
 */
package com.landalia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.libconfigprogress.ConfigProgress;
import com.example.libconfigprogress.ConfigProgressListener;
import com.example.libconfigprogress.ConfigProgressRing;
import com.landalia.data.Contact;
import com.landalia.fragment.ShareFrag;
import com.landalia.fragment.VisitorListFrag;
import com.landalia.global.MyApp;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.libhttp.entity.GetGuestListResult;
import com.libhttp.entity.GetInviteCodeResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.network.P2PAccountService;
import com.selrador.boqicamera.R;

//分享管理、访客列表 页面
public class ShareAndVisitorListActivity extends BaseActivity implements View.OnClickListener{
    private Context context;
    private Contact contact;
    ConfigProgressRing view_progress;
    VisitorListFrag visitorListFrag;
    ShareFrag  shareFrag;
    RelativeLayout layout_title;
    TextView tx_title;
    ImageView back_btn;

    /**
     * Stored before the ring is driven to step 2, so onFinish can hand it to ShareFrag.
     */
    GetInviteCodeResult  getInviteCodeResult;//获取邀请码返回结果
    /**
     * Set only on success. Its presence gates both the step-1 switch to the visitor list and the
     * back-to-list navigation.
     */
    GetGuestListResult guestListResult;

    public static final int FRAG_VISITOR_LIST=0;
    public static final int FRAG_SHARE=1;
    /**
     * Which fragment is showing, FRAG_VISITOR_LIST or FRAG_SHARE. The back handlers read it to
     * decide between returning to the list and finishing.
     */
    int current_frag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_and_visitor_list);
        context=this;
        contact= (Contact) getIntent().getSerializableExtra("contact");
        initUI();
        getVisitorsList();
    }

    private void initUI(){
        layout_title= (RelativeLayout) findViewById(R.id.layout_title);
        tx_title= (TextView) findViewById(R.id.tx_title);
        back_btn= (ImageView) findViewById(R.id.back_btn);
        view_progress= (ConfigProgressRing) findViewById(R.id.view_progress);
        back_btn.setOnClickListener(this);
        view_progress.setProgressListner(new ConfigProgressListener() {
            @Override
            public void onFinish(ConfigProgress view, int step) {
                // Step 1 needs the guest list, and step 2 shows the invite code. Any other finish,
                // including step 1 without a list, closes the screen, with a toast only if the
                // ring reached 100.
                if(step==1&&guestListResult!=null){
                    showVisitorList();
                }else if(step==2){//邀请码返回表示成功
                    showShareDevice(getInviteCodeResult);
                }else{
                    if(view.getProgress()==100){
                       T.showShort(context, R.string.other_was_checking);
                    }
                    finish();
                }
            }
            @Override
            public void onStart(ConfigProgress view) {
                // Sets the ring's duration before the superclass start, so the ring can run its
                // full span while the requests are pending.
                view.setDuratime(100000);
                super.onStart(view);
            }
        });

    }

    /**动态填充fragment*/
    public void replaceFragment(int viewId, Fragment fragment) {
        try {

            // Always targets fragContainer, and the viewId argument does not change that.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Replace whatever is in the fragment_container view with this fragment
            transaction.replace(R.id.fragContainer, fragment);
            // commitAllowingStateLoss lets the swap happen even if a network callback arrives
            // after the activity's state was saved. Any exception is only printed.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
    /**
     * 显示访客列表
     */
    private void showVisitorList(){
        current_frag=FRAG_VISITOR_LIST;
        tx_title.setText(getResources().getString(R.string.share_management));
        // A fresh fragment is built each time, so returning from the share view redraws the list
        // from the stored guestListResult.
        visitorListFrag= new VisitorListFrag();
        Bundle bundle=new Bundle();
        bundle.putSerializable("GetGuestListResult",guestListResult);
        bundle.putSerializable("contact", contact);
        visitorListFrag.setArguments(bundle);
        replaceFragment(R.id.fragContainer, visitorListFrag);
    }



    /**
     * 显示分享给家人设备的界面
     */
    public void showShareDevice(GetInviteCodeResult inviteCodeResult){
        current_frag=FRAG_SHARE;
        tx_title.setText(getResources().getString(R.string.share_to_family));
        Bundle bundle=new Bundle();
        bundle.putSerializable("contact",contact);
        bundle.putSerializable("result", inviteCodeResult);
        shareFrag=new ShareFrag();
        shareFrag.setArguments(bundle);
        replaceFragment(R.id.fragContainer, shareFrag);
    }

    /**
     * 获取设备分享列表
     */
    private void getVisitorsList(){
         P2PAccountService.getInstance().requestGuestList(contact.contactId, new SubscriberListener<GetGuestListResult>() {
             @Override
             public void onStart() {

             }
             @Override
             public void onNext(GetGuestListResult guestListResult) {
                 // A toast-command result takes precedence over the error code: its message is
                 // shown and the screen closes.
                 if(Utils.isTostCmd(guestListResult)){
                     T.showLong(context, Utils.GetToastCMDString(guestListResult));
                     finish();
                 }else{
                     switch (guestListResult.getError_code()){
                         case "0":// 0：成功
                             ShareAndVisitorListActivity.this.guestListResult=guestListResult;
                             // A guest count of 0 skips the list and goes straight to fetching an
                             // invite code, so the user lands on ShareFrag.
                             if(guestListResult.getGuestCount()>0){
                                 view_progress.setProgressAndStep(100, 1);
                             }else{ //没有访客的时候直接返回邀请码
                                 getInviteCode();
                             }
                             break;
                         case "10902012": // 会话失效
                             Intent  intent=new Intent();
                             intent.setAction("com.selrador.boqicamera.SESSION_ID_ERROR");
                             MyApp.app.sendBroadcast(intent);
                             finish();
                             break;
                         default:
                             T.showLong(context, Utils.getErrorWithCode(R.string.operator_error, guestListResult.getError_code()));
                             finish();
                             break;
                     }
                 }
             }

             @Override
             public void onError(String code,Throwable e) {
                 e.printStackTrace();
                   T.showShort(context,Utils.getErrorWithCode(R.string.operator_error,code));
                   finish();
             }


         });


    }

    /**
     * 获取邀请码
     */
    private void getInviteCode() {
        P2PAccountService.getInstance().requestInviteCode(contact.contactId, "13", new SubscriberListener<GetInviteCodeResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(GetInviteCodeResult getInviteCodeResult) {
                if (Utils.isTostCmd(getInviteCodeResult)) {
                    T.showLong(context, Utils.GetToastCMDString(getInviteCodeResult));
                    finish();
                } else {
                    switch (getInviteCodeResult.getError_code()) {

                        case "0":// 0：成功
                           ShareAndVisitorListActivity.this.getInviteCodeResult=getInviteCodeResult;
                            // Driving the ring to 100 at step 2 makes onFinish call
                            // showShareDevice with the code stored on the line above.
                            view_progress.setProgressAndStep(100, 2);
                            break;
                        case "10902012": // 会话失效
                            Intent intent = new Intent();
                            intent.setAction("com.selrador.boqicamera.SESSION_ID_ERROR");
                            MyApp.app.sendBroadcast(intent);
                            finish();
                            break;
                        default:
                            T.showLong(context, Utils.getErrorWithCode(R.string.operator_error, getInviteCodeResult.getError_code() ));
                            finish();
                            break;

                    }
                }
            }

            @Override
            public void onError(String error_code, Throwable e) {

                T.showLong(context, Utils.getErrorWithCode(R.string.operator_error, error_code));
                finish();
            }

        });

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                // Only goes back to the list when the share view is open and the list has at least
                // one guest. Otherwise, as when the share view was reached with zero guests, the
                // screen closes.
                if(current_frag==FRAG_SHARE&&guestListResult!=null&&guestListResult.getGuestList().size()>0){//当查看某条分享码的是，返回应回到分享码列表
                    showVisitorList();
                }else{
                    finish();
                }
                break;
        }


    }


    @Override
    public int getPageCode() {
        return 106;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back-key press mirrors back_btn and returns true, so the default finish is not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(current_frag==FRAG_SHARE&&guestListResult!=null&&guestListResult.getGuestList().size()>0){//当查看某条分享码的是，返回应回到分享码列表
            showVisitorList();
            }else{
                finish();
            }
            return true;
        }

            return super.onKeyDown(keyCode,event);
    }
}
