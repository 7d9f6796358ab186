/*
 * Lets the user set a new device password, then sets a visitor password, then opens
 * ConfigurationDeviceActivity. onCreate reads the contact and extras and falls back to contactId
 * when ipFrag is empty. initUI fills in random passwords that are missing, and regFilter registers
 * the receiver for the four result broadcasts. modifyPwd starts a background thread that keeps
 * resending the device password until the volatile isRecieve flag is set, either by the receiver,
 * by the 40 s load-dialog timeout or by onDestroy. A successful device result sends the visitor
 * password, and a successful visitor result moves on to configuration.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalia.data.Contact;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.PromptMediumDialog;
import com.p2p.core.P2PCore;
import com.p2p.core.common.ByteUtils;
import com.selrador.boqicamera.R;

public class SetDevicePwdActivity extends BaseActivity implements View.OnClickListener{
    private TextView tx_deviceId;//设备ID
    private EditText et_pwd;//新密码
    private Button bt_confirm;//确认提交
    private ImageView back_btn;

    private Context context;
    private Contact contact;
    NormalDialog loadDialog;//设置密码转圈
    ConfirmDialog failDailog;//设置或者访客添加失败对话
    private TextView tx_reset_pwd;//重置密码提示

    /**
     * Filled from the intent extras, or generated in randomCreatePwd when visitorPwd is empty, and
     * later forwarded to ConfigurationDeviceActivity.
     */
    String visitorUserPwd;//自定义设备访客用户密码
    String visitorPwd;//自定义设备访客密码
    /**
     * Address used for the device, which is the "ipFrag" extra when non-empty, else
     * contact.contactId.
     */
    private String ipFrag;//设备IP
    /**
     * Encoded form of the typed password, kept so the receiver can resend it on a 9998
     * acknowledgement.
     */
    private String password;

    boolean isRegFilter=false;
    ConfirmOrCancelDialog backDialg;//返回提示
    /**
     * Read by the send thread on every loop and set from the main thread, so it is volatile to
     * make the stop visible to the loop.
     */
    private volatile boolean isRecieve=false;
    /**
     * Stops visitor-password resends on 9998 acknowledgements once the visitor password succeeded
     * or the timeout fired.
     */
    private boolean isStopSend=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_device_pwd);
        contact= (Contact) getIntent().getSerializableExtra("contact");
        visitorPwd=getIntent().getStringExtra("visitorPwd");
        visitorUserPwd=getIntent().getStringExtra("visitorUserPwd");
        ipFrag=getIntent().getStringExtra("ipFrag");
        if(TextUtils.isEmpty(ipFrag)){
            // Without an address from the intent, the device ID doubles as the target for every
            // even-numbered send.
            ipFrag=contact.contactId;
        }
        context=this;
        initUI();
        regFilter();

    }
    private void initUI(){
        tx_deviceId= (TextView) findViewById(R.id.tx_deviceId);
        et_pwd= (EditText) findViewById(R.id.et_pwd);
        bt_confirm= (Button) findViewById(R.id.bt_confirm);
        back_btn= (ImageView) findViewById(R.id.back_btn);
        tx_reset_pwd= (TextView) findViewById(R.id.tx_reset_pwd);
        tx_deviceId.setText(contact.contactId);
        bt_confirm.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        tx_reset_pwd.setOnClickListener(this);
        tx_reset_pwd.setText( Utils.getTwoColorSizeStyleString(getResources().getString(R.string.reset_pwd_prompt1), getResources().getString(R.string.reset_pwd_prompt2)));
        // Runs after contactId is displayed and before any send, so contact.contactPassword and
        // userPassword are never empty when modifyPwd uses them.
        randomCreatePwd();
    }

    private  void  regFilter(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selrador.boqicamera.ACK_RET_SET_DEVICE_PASSWORD");
        filter.addAction("com.selrador.boqicamera.RET_SET_DEVICE_PASSWORD");
        filter.addAction("com.selrador.boqicamera.ACK_RET_SET_VISITOR_DEVICE_PASSWORD");
        filter.addAction("com.selrador.boqicamera.RET_SET_VISITOR_DEVICE_PASSWORD");
        // Unregistered in onDestroy, and isRegFilter guards against unregistering twice.
        registerReceiver(receiver, filter);
        isRegFilter=true;
    }
    @Override
    public int getPageCode() {
        return 105;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.back_btn:
                // Only builds a new dialog when none is showing, so repeated taps do not stack
                // dialogs.
                if(backDialg==null||!backDialg.isShowing()){
                    showBackDialog();
                }
                break;
            case R.id.tx_reset_pwd:
                final PromptMediumDialog dialog = new PromptMediumDialog(context);
                View  view= LayoutInflater.from(context).inflate(R.layout.dialog_reset_prompt, null);
                dialog.setTitle(getResources().getString(R.string.reset_pwd_prompt2));
                dialog.addView(view);
                dialog.show();
                break;
            case R.id.bt_confirm:
                modifyPwd();
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled=true;
        // The back key asks for confirmation instead of closing, and returns true so the default
        // finish does not run. Other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            handled=true;
            if(backDialg==null||!backDialg.isShowing()){
                showBackDialog();
            }
        }else {
            handled=super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    private void showBackDialog() {
        backDialg = new ConfirmOrCancelDialog(this, R.color.selector_blue_text_button,R.color.selector_gray_text_button);
        backDialg.setTitle(getResources().getString(R.string.give_up_add_device));
        backDialg.setTextYes(getResources().getString(R.string.exit));
        backDialg.setTextNo(getResources().getString(R.string.continue_to_wait));
        backDialg.setOnYesClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the send loop at its next check, so no more set-password calls go out for a
        // destroyed screen.
        isRecieve=true;
        if(isRegFilter){
            unregisterReceiver(receiver);
            isRegFilter=false;
        }
        if(loadDialog!=null){
                // Stops the load dialog's 40 s timer so noRespond cannot fire after the activity
                // is gone.
                loadDialog.cancelTimer();
        }
    }

    private void modifyPwd(){
        // Resets the stop flags and mark so a second attempt after a timeout can send again. mark
        // 3 tags a timeout during the device-password step.
        isRecieve=false;
        isStopSend=false;
        mark=3;
        String newInputPassword=et_pwd.getText().toString().trim();
        if(!TextUtils.isEmpty(newInputPassword)){//有输入密码的话
            showLoadDialog();
            // Encoded once here and reused by the thread and by the receiver's resend.
            password= P2PCore.getInstance().encodePassword(newInputPassword);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Up to 6 sends 5 s apart, about 30 s in all, within the dialog's 40 s
                    // timeout. Sends 0, 2 and 4 go to ipFrag and sends 1, 3 and 5 go to contactId,
                    // alternating between both addresses. The loop ends early once isRecieve is
                    // true.
                    for(int i=0;i<6&&!isRecieve;i++){//最多发6次
                        if(i%2==0){
                            P2PCore.getInstance().setDevicePassword(ipFrag, password, contact.contactPassword,contact.userPassword,contact.userPassword);
                        }else{
                          P2PCore.getInstance().setDevicePassword(contact.contactId, password, contact.contactPassword,contact.userPassword,contact.userPassword);
                        }
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }else{
            T.showShort(context, R.string.input_pwd);
        }
    }
   /**
    * Error code appended to the timeout toast: 3 while the device password is pending, 4 once it
    * succeeded and the visitor password is pending.
    */
   private int mark=3;
    BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("com.selrador.boqicamera.ACK_RET_SET_DEVICE_PASSWORD")){//获取修改密码回调
               // Acknowledgements are ignored once a final result, a timeout or destroy has set
               // isRecieve.
               if(!isRecieve){
                   int result= intent.getIntExtra("result", -1);
                   // 9999 stops the send loop and tells the user the password is wrong.
                   if(result==9999){//密码错误
                       isRecieve=true;
                       if(loadDialog!=null&&loadDialog.isShowing()){
                           loadDialog.dismiss();
                       }
                       T.showShort(context, R.string.password_error);
                   }else if(result==9998){
                       if(!TextUtils.isEmpty(password)){
                           P2PCore.getInstance().setDevicePassword(ipFrag, password, contact.contactPassword,contact.userPassword,contact.userPassword);
                       }
                   }else if(result==9996){//设置密码验证不通过
                       if(loadDialog!=null&&loadDialog.isShowing()){
                           loadDialog.dismiss();
                       }
                       T.showShort(context, R.string.insufficient_permissions);
                   }

               }

            }else if(intent.getAction().equals("com.selrador.boqicamera.RET_SET_DEVICE_PASSWORD")){
                int  vRetSetDevicePasswordResult=intent.getIntExtra("result", -1);
                // Result 0 stops the device-password loop and moves on to the visitor step, with
                // the same contactPassword as credential.
                if(vRetSetDevicePasswordResult==0){
                    mark=4;
                    isRecieve=true;
                    P2PCore.getInstance().setVisitorDevicePassword(ipFrag, contact.contactPassword,visitorPwd);

                }else{
                    Log.e("leleTest", "vRetSetDevicePasswordResult:" + vRetSetDevicePasswordResult);
                }
            } else if(intent.getAction().equals("com.selrador.boqicamera.RET_SET_VISITOR_DEVICE_PASSWORD")){

                int  vRetSetVisitorDevicePassword= intent.getIntExtra("result", -1);
                // Visitor result 0 finishes the flow. The contact (now with its generated
                // passwords), the visitor passwords and isSetPwd=true go to the configuration
                // screen, and this activity closes.
                if(vRetSetVisitorDevicePassword==0){
                    isRecieve=true;
                    isStopSend=true;
                    Intent configIntent=new Intent(context,ConfigurationDeviceActivity.class);
                    configIntent.putExtra("contact",contact);
                    configIntent.putExtra("isSetPwd",true);
                    configIntent.putExtra("visitorUserPwd",visitorUserPwd);
                    configIntent.putExtra("visitorPwd",visitorPwd);
                    startActivity(configIntent);
                    finish();
                }else{
                    Log.e("leleTest", "vRetSetVisitorDevicePassword:" + vRetSetVisitorDevicePassword);

                }
            }else if(intent.getAction().equals("com.selrador.boqicamera.ACK_RET_SET_VISITOR_DEVICE_PASSWORD")) {
                int  state = intent.getIntExtra("state", -1);
                int msgId = intent.getIntExtra("msgId", 0);
                 // A 9998 state resends the visitor password until isStopSend is set. An even
                 // msgId targets ipFrag and an odd one targets getRealContactID(). For example,
                 // msgId 7 resends to the real contact ID.
                 if(state==9998){
                     if(!isStopSend){
                         if(msgId%2==0) {
                             P2PCore.getInstance().setVisitorDevicePassword(ipFrag, contact.contactPassword,visitorPwd);
                         }else{
                             P2PCore.getInstance().setVisitorDevicePassword(contact.getRealContactID(), contact.contactPassword, visitorPwd);
                         }
                     }

                }else if(state==9999){//访客密码验证不通过
                     if(loadDialog!=null&&loadDialog.isShowing()){
                         loadDialog.dismiss();

                     }
                     T.showShort(context, R.string.password_error);

                 }

            }
        }
    };

    private void randomCreatePwd(){
        // Only generates when no device password exists. Element 0 of the array goes to
        // userPassword and element 1 to contactPassword.
        if (TextUtils.isEmpty(contact.contactPassword)) {
            String []  myPwds = ByteUtils.createRandomPassword(0);
            contact.userPassword = myPwds[0] ;//为用户生成随机的设备密码，即摄像头的密码
            contact.contactPassword = myPwds[1] ;//设备ID密码
        }
        if (TextUtils.isEmpty(visitorPwd)) {//访客密码问空的时候，随机生成
            String [] guestPwds = ByteUtils.createRandomPassword(1);

            visitorUserPwd = guestPwds[0] ;//为访客生成随机的设备密码，即摄像头的密码
            visitorPwd = guestPwds[1] ;//为访客生成随机的设备密码，即摄像头的密码
        }
    }
    private int timeOutCount =0;

    /**
     * Called by the load-dialog timeout. It stops both the device loop and visitor resends. The
     * first timeout shows a toast carrying mark, and the second shows a dialog that closes the
     * screen.
     */
    private void noRespond(){
        isRecieve=true;
        isStopSend=true;
        ++timeOutCount;
        //多次发并无回应
        if(timeOutCount==2){
            showFailedDialog();
        }else{
            T.showLong(context, Utils.getErrorWithCode(R.string.other_was_checking,mark));
        }
    }
    public  void showLoadDialog() {
        // Reuses a dialog that is already showing, so a second tap on confirm does not start
        // another timer.
        if (null == loadDialog || (null != loadDialog && !loadDialog.isShowing())) {
            loadDialog = new NormalDialog(context);
            loadDialog.showLoadingDialog();
            loadDialog.setTimeOut(40*1000L);
            loadDialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {
                @Override
                public void onTimeOut() {
                    noRespond();
                }
            });
        }
    }

    /**
     * Confirming the dialog finishes the activity. The showing check keeps a second dialog from
     * stacking.
     */
    private void showFailedDialog(){
        if(failDailog==null||!failDailog.isShowing()){
            failDailog=new ConfirmDialog(this);
            failDailog.setTitle(getResources().getString(R.string.network_error_reset_device));
            failDailog.setGravity(Gravity.CENTER);
            failDailog.setTxButton(getResources().getString(R.string.i_get_it));
            failDailog.setOnComfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            failDailog.show();
        }
    }

}
