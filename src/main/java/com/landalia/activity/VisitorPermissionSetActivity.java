/*
 * Shows one visitor's permissions on one device and lets the user toggle them or delete the
 * visitor. onCreate reads the visitor and contact extras, fills the list with placeholder rows,
 * registers the receiver and asks the device for its permission table through P2PCore. The
 * device's replies come back as broadcasts checked against the contact's real ID. Each RET reply
 * is parsed into a FileIndex, rebuilds the rows from bits 4 to 6, and sends the visitor's state to
 * the server, which on success is saved to SharedPreferences. A switch tap flips one bit in the
 * stored entry and sends it to the device, and the rows change only when the device answers;
 * delete goes to the server first, then tells the device and returns the visitor to the caller.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalia.adapter.VisitorPermissionAdapter;
import com.landalia.data.Contact;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.PermissionItem;
import com.landalia.global.MyApp;
import com.landalia.utils.PasswordErrorUtils;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.InputPasswordDialog;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.SwitchView;
import com.libhttp.entity.GetGuestListResult;
import com.libhttp.entity.HttpResult;
import com.libhttp.entity.ModifyVisitorPermissionResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PCore;
import com.p2p.core.cache.FileIndex;
import com.selrador.boqicamera.R;

import java.util.ArrayList;
import java.util.List;

public class VisitorPermissionSetActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Result code set together with the deleted visitor as an extra once the server confirms the
     * deletion.
     */
    public static final int DELETE_VISITOR_SUCCESS = 100;
    ImageView back_btn;
    TextView tx_visitor_id;
    TextView tx_time;
    Button btn_delete;
    Contact contact;
    NormalDialog loadDialog;
    ConfirmOrCancelDialog deleteDialg;
    GetGuestListResult.GuestListBean visitor;
    private Context context;
    ConfirmDialog confirmDialog;
    //获取到的权限读取数据
    FileIndex visitorPermision;
    //监听广播的注册信号
    boolean isRegFilter = false;
    //设备是否支持访客权限设置，默认为false
    boolean isSupport = false;
    private RecyclerView recyclerView;
    private VisitorPermissionAdapter adapter;
    /**
     * The same list object is handed to the adapter; defaultData fills it first and analyzeData
     * clears and refills it on every parsed reply.
     */
    List<PermissionItem> list = new ArrayList<>();
    /**
     * Each branch compares the extra deviceId with the contact's real ID, so replies meant for
     * other devices are ignored.
     */
    BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //获取用户权限的回执命令，ack
            if (intent.getAction().equals("com.selrador.boqicamera.ACK_RET_GET_VISITOR_AUTHORITY")) {
                String deviceId = intent.getStringExtra("deviceId");
                // A missing result extra gives -1, which matches neither branch, so nothing
                // happens.
                int result = intent.getIntExtra("result", -1);
                if (deviceId.equals(contact.getRealContactID())) {
                    //重新查询设备权限
                    if (result == 9998) {
                        // Repeats the same query that getVisitorAuthority sends from onCreate.
                        P2PCore.getInstance().getVisitorAuthority(contact.getRealContactID(), contact.getPassword(), visitor.getGuestID());
                    }
                    //密码错误
                    else if (result == 9999) {
                        // Only knowClick in clickListener does anything, and it closes this
                        // screen.
                        PasswordErrorUtils.getInstance().showPasswordError(context, contact, clickListener);
                    }
                }
            }
            //获取到用户权限的回执，RET
            else if (intent.getAction().equals("com.selrador.boqicamera.RET_GET_VISITOR_AUTHORITY")) {
                String deviceId = intent.getStringExtra("deviceId");
                byte[] data = intent.getByteArrayExtra("data");
                if (deviceId.equals(contact.getRealContactID())){
                    // The table is parsed, the rows are rebuilt from it, and the server is updated
                    // only when the device's state differs from the locally saved value; for
                    // example, a saved value of 0 and a device state of 5 uploads "5", while
                    // matching values upload nothing.
                    isSupport = true;
                    //解析从设备端得到的数据
                    visitorPermision = new FileIndex(deviceId,data);
                    //得到设备支持的权限项
                    analyzeData(visitorPermision);
                    //更新列表
                    adapter.notifyData(list);
                    //和本地保存的值对比，如果不一致，发送到服务器
                    long localPermission = SharedPreferencesManager.getInstance().getVisitorPermission(context, visitor.getGuestID(), contact.getRealContactID());
                    //找到当前点击的速客编号对应的index对象
                    FileIndex.IndexEntry entry = visitorPermision.getEntry(visitor.getGuestID());
                    //如果和本地保存的不一致
                    if (localPermission != entry.getState()){
                        //发送到服务器，然后保存到本地
                        uploadGuestPermision(entry.getState());
                    }
                }

            }
            //设置用户权限的回执，ACK
            else if (intent.getAction().equals("com.selrador.boqicamera.ACK_RET_SET_VISITOR_AUTHORITY")) {
                String deviceId = intent.getStringExtra("deviceId");
                int result = intent.getIntExtra("result", -1);
                // The same result value that triggers a re-query in the get branch makes this
                // branch send the visitor's entry again.
                if (deviceId.equals(contact.getRealContactID()) && result == 9998){
                    // This entry already carries the bit the switch handler changed, so the resend
                    // repeats the user's last toggle.
                    FileIndex.IndexEntry entry = visitorPermision.getEntry(visitor.getGuestID());
                    P2PCore.getInstance().setVisitorAuthority(contact.getRealContactID(),contact.getPassword(),entry);
                }
            }
            //设置用户权限的回执，RET
            else if (intent.getAction().equals("com.selrador.boqicamera.RET_SET_VISITOR_AUTHORITY")) {
                String deviceId = intent.getStringExtra("deviceId");
                byte[] data = intent.getByteArrayExtra("data");

                if (deviceId.equals(contact.getRealContactID())){
                    // The reply is only adopted when its version is 0 or 4; any other version
                    // keeps the previous table and shows a failure toast.
                    FileIndex fileIndex = new FileIndex(deviceId,data);
                    if (fileIndex.getVersion() == 0){
                        //解析从设备端得到的数据
                        visitorPermision = fileIndex;
                        //得到设备支持的权限项
                        analyzeData(visitorPermision);
                        //更新列表
                        adapter.notifyData(list);
                        //更新服务器和本地数据
                        FileIndex.IndexEntry entry = visitorPermision.getEntry(visitor.getGuestID());
                        // Unlike the get branch, a set reply uploads the state to the server
                        // without comparing it to the saved value.
                        uploadGuestPermision(entry.getState());
                    }
                    else if (fileIndex.getVersion() == 4){
                        //解析从设备端得到的数据
                        visitorPermision = fileIndex;
                        //得到设备支持的权限项
                        analyzeData(visitorPermision);
                        //更新列表
                        adapter.notifyData(list);
                        //更新服务器和本地数据
                        FileIndex.IndexEntry entry = visitorPermision.getEntry(visitor.getGuestID());
                        uploadGuestPermision(entry.getState());
                        // Version 4 does everything version 0 does and also shows an extra toast.
                        T.showShort(context,R.string.alarm_push_limit);
                    }
                    else{
                        T.showShort(context,R.string.set_wifi_pwd_fail);
                    }
                }
            }
            //设备不支持，提示是否更新固件
            else if (intent.getAction().equals("com.selrador.boqicamera.RET_DEVICE_NOT_SUPPORT")) {
                String deviceId = intent.getStringExtra("deviceId");
                if (deviceId.equals(contact.getRealContactID())){
                    // From now on switch taps show the update hint instead of sending anything.
                    isSupport = false;
                    // Only the displayed rows are switched off; visitorPermision keeps its last
                    // parsed table.
                    for (int i=0; i<list.size(); i++){
                        //重置各权限开关状态
                        list.get(i).setSwitchState(0);
                    }
                    adapter.notifyDataSetChanged();
                    //重置提示框未显示时才提示更新
                    if (!PasswordErrorUtils.getInstance().isShowResetDialog()){
                        showUpdateDialog();
                    }
                }
            }
        }
    };
    PasswordErrorUtils.ClickListener clickListener = new PasswordErrorUtils.ClickListener(){
        @Override
        public void cancleClick() {
        }
        @Override
        public void inputPwdClick(InputPasswordDialog passwordDialog, String contactId, String newPwd) {
        }
        @Override
        public void knowClick() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_permission_set);
        // Both extras are read without null checks throughout this class, so the launching intent
        // has to supply them.
        visitor = (GetGuestListResult.GuestListBean) getIntent().getSerializableExtra("visitor");
        contact = (Contact) getIntent().getSerializableExtra("contact");
        // context has to be assigned before initUI, which uses it for the layout manager, the
        // adapter and the toasts.
        context = this;
        initUI();
        regFilter();
        // The request is sent after regFilter so that the reply broadcasts are caught.
        getVisitorAuthority();
    }

    private void getVisitorAuthority() {
        P2PCore.getInstance().getVisitorAuthority(contact.getRealContactID(), contact.getPassword(),visitor.getGuestID());
    }

    private void initUI() {
        tx_visitor_id = (TextView) findViewById(R.id.tx_visitor_id);
        tx_time = (TextView) findViewById(R.id.tx_time);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        btn_delete = (Button) findViewById(R.id.btn_delete);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tx_visitor_id.setText(visitor.getGuestID());
        tx_time.setText(Utils.utc2Local(visitor.getCreateTime()));
        back_btn.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Placeholder rows exist before the adapter is built, so the list shows something before
        // the device answers.
        defaultData();
        adapter = new VisitorPermissionAdapter(context, list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new VisitorPermissionAdapter.OnItemClickListener(){
            @Override
            public void onSwitchClick(SwitchView sv_permisson,PermissionItem peimissionItem,int position) {
                // Taps on a switch whose mode is 0 are ignored, and the handler sets mode 0 after
                // sending a change.
                if (sv_permisson.getModeStatde() != 0){
                    if (!isSupport){
                        T.showShort(context,R.string.update_device_retry);
                    }else{
                        if (visitorPermision != null){
                            //找到当前点击的速客编号对应的index对象
                            FileIndex.IndexEntry entry = visitorPermision.getEntry(visitor.getGuestID());
                            //如果当前是未开启
                            if (peimissionItem.getSwitchState() == 0){
                                entry.setBit(peimissionItem.getPeimissionIndex(),1);
                            }
                            //如果当前为开启
                            else if (peimissionItem.getSwitchState() == 1){
                                entry.setBit(peimissionItem.getPeimissionIndex(),0);
                            }
                            //只更新当前速客对应的index
                            P2PCore.getInstance().setVisitorAuthority(contact.getRealContactID(),contact.getPassword(),entry);
                            sv_permisson.setModeStatde(0);
                        }
                    }
                }
            }
        });
    }

    private void regFilter() {
        //注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selrador.boqicamera.ACK_RET_SET_VISITOR_AUTHORITY");
        filter.addAction("com.selrador.boqicamera.ACK_RET_GET_VISITOR_AUTHORITY");
        filter.addAction("com.selrador.boqicamera.RET_GET_VISITOR_AUTHORITY");
        filter.addAction("com.selrador.boqicamera.RET_SET_VISITOR_AUTHORITY");
        filter.addAction("com.selrador.boqicamera.RET_DEVICE_NOT_SUPPORT");
        registerReceiver(br, filter);
        isRegFilter = true;
    }

    @Override
    public int getPageCode() {
        return 108;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isRegFilter){
            unregisterReceiver(br);
            isRegFilter = false;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                finish();
                break;
            case R.id.btn_delete:
                showDeleteVisitorDialog(visitor);
                break;
        }
    }

    private void showUpdateDialog(){
        // A new dialog is built only when none is showing, so repeated not-support replies don't
        // stack dialogs.
        if (confirmDialog == null || !confirmDialog.isShowing()){
            confirmDialog = new ConfirmDialog(context);
            confirmDialog.setTitle(getResources().getString(R.string.not_support_authority_update));
            confirmDialog.setGravity(Gravity.CENTER);
            confirmDialog.setTxButton(getResources().getString(R.string.i_get_it));
            confirmDialog.setOnComfirmClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                }
            });
            confirmDialog.show();
        }
    }

    private void showDeleteVisitorDialog(final GetGuestListResult.GuestListBean visitor) {
        deleteDialg = new ConfirmOrCancelDialog(context, R.color.selector_blue_text_button, R.color.selector_gray_text_button);
        deleteDialg.setTitle(getResources().getString(R.string.delete_visitor_prompt));
        deleteDialg.setTextYes(getResources().getString(R.string.delete));
        deleteDialg.setTextNo(getResources().getString(R.string.cancel));
        deleteDialg.setOnYesClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialg.dismiss();
                 // The dialog is closed before the request starts, so the loading dialog from
                 // onStart is the only one visible.
                 deleteVisitor(visitor);

            }
        });
        deleteDialg.setOnNoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialg.dismiss();
            }
        });
        deleteDialg.show();
    }

    @Override
    public void showLoadingDialog() {
        // An already visible loading dialog is reused; after 30 000 ms it shows a toast, and
        // deleteVisitor's callbacks dismiss it.
        if (loadDialog == null || !loadDialog.isShowing()) {
            loadDialog = new NormalDialog(context);
            loadDialog.showLoadingDialog();
            loadDialog.setTimeOut(30 * 1000);
            loadDialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {
                @Override
                public void onTimeOut() {
                    T.showShort(context, R.string.other_was_checking);
                }
            });
        }
    }

    /**
     * 获取权限的名字
     *
     * @return 权限的名字
     */
    public String getPermissionName(int index) {
        // An index other than 4, 5 or 6 falls through and returns the empty name.
        String peimissionName = "";
        switch (index) {
            case 4:
                peimissionName = Utils.getStringByResouceID(R.string.alarm_switch);
                break;
            case 5:
                peimissionName = Utils.getStringByResouceID(R.string.unlock);
                break;
            case 6:
                peimissionName = Utils.getStringByResouceID(R.string.playback_tf_video);
                break;
        }
        return peimissionName;
    }

    //解析从设备端得到的数据
    private void analyzeData(FileIndex fileIndex){
        //清空原有的集合
        list.clear();
        //找到当前点击的速客编号对应的index对象
        FileIndex.IndexEntry entry = fileIndex.getEntry(visitor.getGuestID());
        //只添加设备支持的项目
        for (int i=4; i<=6; i++){
            // Each of bits 4 to 6 becomes a row whose switch state is that bit's value, but a row
            // is kept only if the device flags the index; for example, flags on 4 and 6 give two
            // rows, and index 5 then appears only if the device flags it.
            int permissionFlag = entry.getBit(i);
            String peimissionName = getPermissionName(i);
            PermissionItem permissionItem = new PermissionItem(i, permissionFlag, peimissionName);
            if (fileIndex.isFlagSet(i)) {
                list.add(permissionItem);
            }
        }
    }

    private void defaultData(){
        for (int i=4; i<=6; i++){
            //解锁功能不显示
            if (i!=5) {
                // -1 marks a row whose state is not yet known; index 5 gets no placeholder, though
                // analyzeData can add it later.
                int permissionFlag = -1;
                String peimissionName = getPermissionName(i);
                PermissionItem permissionItem = new PermissionItem(i, permissionFlag, peimissionName);
                list.add(permissionItem);
            }
        }
    }

    //发送权限到服务器
    private void uploadGuestPermision(long remotePermision){
        // The state is sent as a decimal string, for example 5 becomes "5".
        String permision = String.valueOf(remotePermision);
        com.p2p.core.network.P2PAccountService.getInstance().modifyVisitorPermission(contact.getRealContactID(), visitor.getGuestID(), permision, new SubscriberListener<ModifyVisitorPermissionResult>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onNext(ModifyVisitorPermissionResult modifyVisitorPermissionResult) {
                // When the response carries a message to show, that toast replaces the error-code
                // handling.
                if (Utils.isTostCmd(modifyVisitorPermissionResult)) {
                    T.showLong(context, Utils.GetToastCMDString(modifyVisitorPermissionResult));
                } else {
                    switch (modifyVisitorPermissionResult.getError_code()) {
                        case "0":
                            // The saved value is parsed from the server's response, not from the
                            // value sent; if parsing fails the exception is swallowed and nothing
                            // is stored.
                            try{
                                //保存访客权限到本地
                                long permission = Long.parseLong(modifyVisitorPermissionResult.getPermission());
                                SharedPreferencesManager.getInstance().putVisitorPermission(context, visitor.getGuestID(), contact.getRealContactID(), permission);
                            }catch (Exception e){
                            }
                            break;
                        case "10902012":
                            Intent intent = new Intent();
                            // A session error is broadcast across the app instead of being handled
                            // on this screen.
                            intent.setAction("com.selrador.boqicamera.SESSION_ID_ERROR");
                            MyApp.app.sendBroadcast(intent);
                            break;
                    }
                }
            }

            // A failed upload leaves the saved value as it was, so the next get reply that finds a
            // difference uploads again.
            @Override
            public void onError(String error_code, Throwable throwable) {
            }
        });
    }

    public void deleteVisitor(final GetGuestListResult.GuestListBean visitor) {
        // The request goes through contact.contactId, while the permission calls use
        // getRealContactID.
        com.p2p.core.network.P2PAccountService.getInstance().deleteVisitor(contact.contactId, visitor.getGuestID(), new SubscriberListener<HttpResult>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onNext(HttpResult httpResult) {
                if (loadDialog != null && loadDialog.isShowing()){
                    loadDialog.dismiss();
                }
                if (Utils.isTostCmd(httpResult)) {
                    T.showLong(context, Utils.GetToastCMDString(httpResult));
                } else {
                    switch (httpResult.getError_code()) {
                        case "0":
                            Intent visitorIntent = new Intent();
                            visitorIntent.putExtra("visitor", visitor);
                            // The result is set before finish so that the caller receives the
                            // deleted visitor.
                            setResult(DELETE_VISITOR_SUCCESS, visitorIntent);
                            //通知设备删除了访客账号
                            P2PCore.getInstance().deleteVisitor(visitor.getGuestID());
                            finish();
                            break;
                        case "10902012":
                            Intent intent = new Intent();
                            intent.setAction("com.selrador.boqicamera.SESSION_ID_ERROR");
                            MyApp.app.sendBroadcast(intent);
                            break;
                        default:
                            // Any other server code is shown in the operator error message
                            // together with the code.
                            T.showLong(context, Utils.getErrorWithCode(R.string.operator_error, httpResult.getError_code()));
                            break;
                    }
                }
            }

            @Override
            public void onError(String error_code, Throwable throwable) {
                if (loadDialog != null && loadDialog.isShowing()){
                    loadDialog.dismiss();
                }
                T.showLong(context, Utils.getErrorWithCode(R.string.operator_error, error_code));
            }
        });
    }

}
