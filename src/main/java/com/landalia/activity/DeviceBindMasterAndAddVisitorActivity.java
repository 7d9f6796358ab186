/*
 * Finishes adding a camera, either as its owner or as a guest through a share invite, and lets the
 * user name it before saving. onCreate reads the contact, the isMaster flag and the share entity
 * from the launching intent. In owner mode the page opens in its success state. In guest mode it
 * starts a progress ring and calls getSharedDevice, whose success path builds and stores a Contact
 * and then finishes the ring with flag 1 to unlock the name field. The add button writes the
 * trimmed name through modifyDevice, sends two broadcasts and closes the page.
 */
package com.landalia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.libconfigprogress.ConfigProgressRing;
import com.example.libconfigprogress.SimpleProgressListener;
import com.landalia.data.Contact;
import com.landalia.entity.ShareUrlEntity;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.syncdevice.NetDeviceOptioner;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.DeviceName;
import com.libhttp.entity.GetSharedDeviceInfoResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PCore;
import com.p2p.core.network.P2PAccountService;
import com.p2p.core.common.StatTracker;
import com.selrador.boqicamera.R;

/**
 * 成功绑定设备 并添加为主机联系人或者访客的页面
 */
public class DeviceBindMasterAndAddVisitorActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to the activity itself in onCreate and used for toasts, stat events and broadcasts.
     */
    private Context context;
    private ImageView back_btn;
    private Button bt_add;
    private EditText et_name;
    private TextView tx_device_id, tx_title, tx_prompt;
    /**
     * In owner mode this comes from the intent's "contact" extra; in guest mode
     * getSharedDeviceInfoSuccess replaces it with a newly built Contact, and onClick later writes
     * the chosen name into it.
     */
    private Contact contact;

    private ImageView iv_success;
    private ConfigProgressRing view_progress;

    DeviceName deviceName;

    /**
     * Defaults to true when the extra is absent, so an intent without it runs the page in owner
     * mode.
     */
    boolean isMaster;
    /**
     * Read only in guest mode, for the displayed device id and the invite code sent to the server.
     */
    ShareUrlEntity shareEntity;

    /**
     * Copies the picked preset into the name field, and each type index from 0 to 5 records its
     * matching stat event; any other index records nothing.
     */
    DeviceName.ItemOnclick itemOnclick = new DeviceName.ItemOnclick() {
        @Override
        public void onclick(String deviceName, int type) {
            et_name.setText(deviceName);
            // Placing the selection at the text length puts the cursor after the inserted name.
            et_name.setSelection(deviceName.length());
            switch (type) {
                case 0:
                    StatTracker.recordEvent(context, "device_name_living_room", "Living room");
                    break;
                case 1:
                    StatTracker.recordEvent(context, "device_name_doorbell", "Doorbell");
                    break;
                case 2:
                    StatTracker.recordEvent(context, "device_name_bedroom", "Bedroom");
                    break;
                case 3:
                    StatTracker.recordEvent(context, "device_name_corridor", "Corridor");
                    break;
                case 4:
                    StatTracker.recordEvent(context, "device_name_shop", "Shop");
                    break;
                case 5:
                    StatTracker.recordEvent(context, "device_name_warehouse", "Warehouse");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Kept as a field so showInvalidDialog can avoid opening a second dialog while one is still
     * showing.
     */
    ConfirmDialog invalidDialg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_bind_master);
        context = this;
        contact = (Contact) getIntent().getSerializableExtra("contact");
        isMaster = getIntent().getBooleanExtra("isMaster", true);
        shareEntity = (ShareUrlEntity) getIntent().getSerializableExtra("shareEntity");
        // initUI must run before getSharedDevice, because the request callbacks touch
        // view_progress, et_name and bt_add.
        initUI();
        if (!isMaster) {
            getSharedDevice();
            // The button stays disabled until the ring's onFinish with flag 1 enables it, so no
            // name can be saved before the shared contact exists.
            bt_add.setEnabled(false);
        }
    }

    private void initUI() {
        back_btn = (ImageView) findViewById(R.id.back_btn);
        bt_add = (Button) findViewById(R.id.bt_add);
        et_name = (EditText) findViewById(R.id.et_name);
        tx_device_id = (TextView) findViewById(R.id.tx_device_id);
        tx_title = (TextView) findViewById(R.id.tx_title);
        tx_prompt = (TextView) findViewById(R.id.tx_prompt);
        view_progress = (ConfigProgressRing) findViewById(R.id.view_progress);
        iv_success = (ImageView) findViewById(R.id.iv_success);
        deviceName = (DeviceName) findViewById(R.id.deviceName);
        deviceName.setItemOnclick(itemOnclick);
        back_btn.setOnClickListener(this);
        bt_add.setOnClickListener(this);
        // The name is prefilled from the stored list entry when the device is already known, not
        // from the passed contact.
        if (contact != null) {
            Contact stored = FList.getInstance().isContact(contact.contactId);
            if (stored != null) {
                et_name.setText(stored.contactName);
                et_name.setSelection(stored.contactName.length());
            }
            tx_device_id.setText(getResources().getText(R.string.device_id) +
                    ":" + contact.contactId);
        }

        if (isMaster) {
            tx_title.setText(getResources().getString(R.string.connect_device));
            tx_prompt.setText(getResources().getString(R.string.connect_success));
            view_progress.setVisibility(View.GONE);
            iv_success.setVisibility(View.VISIBLE);
            bt_add.setText(getResources().getString(R.string.confirm));
            tx_prompt.setVisibility(View.VISIBLE);
            et_name.setHint(getResources().getString(R.string.please_input_device_name));
        } else {
            // Guest mode overwrites the device id text with the share entity's id alone, without
            // the label prefix set above.
            tx_device_id.setText(shareEntity.getDeviceId());
            tx_title.setText(getResources().getString(R.string.connect_share_devide));
            tx_prompt.setText(getResources().getString(R.string.receive_share_success));
            view_progress.setVisibility(View.VISIBLE);
            iv_success.setVisibility(View.GONE);
            et_name.setEnabled(false);
            bt_add.setText(getResources().getString(R.string.i_get_it));
            tx_prompt.setVisibility(View.GONE);
            et_name.setHint(getResources().getString(R.string.input_device_name));

            view_progress.setProgressListner(new SimpleProgressListener<ConfigProgressRing>() {
                @Override
                public void onStart(ConfigProgressRing view) {
                    // The ring runs for 30000 ms, that is 30 seconds.
                    view.setDuratime(30000L);
                    view.setTextType(1);
                    super.onStart(view);
                }

                @Override
                public void onFinish(ConfigProgressRing view, int flag) {
                    view.clearAnimation();
                    // Flag 1 is the value getSharedDeviceInfoSuccess passes to finishProgress, so
                    // by then contact holds the newly built entry and its name can fill the field.
                    if (flag == 1) {
                        view.setVisibility(View.GONE);
                        iv_success.setVisibility(View.VISIBLE);
                        tx_prompt.setVisibility(View.VISIBLE);
                        et_name.setText(contact.contactName);
                        et_name.setSelection(contact.contactName.length());
                        bt_add.setEnabled(true);
                        et_name.setEnabled(true);
                        et_name.setEnabled(true);
                    } else {


                        // Any other finish closes the page, and a toast appears only when the ring
                        // had reached 100.
                        if (view.getProgress() == 100) {
                            T.showShort(context, R.string.other_was_checking);
                        }
                        finish();
                    }
                }

            });

        }
    }

    /**
     * 发送添加成功，更新Listview
     */
    public void sendSuccessBroadcast() {
        // 发出添加设备成功
        Intent intent = new Intent();
        // Both broadcasts carry the same contact: the first announces the addition and the second
        // asks contact lists to refresh.
        intent.setAction("com.selrador.boqicamera.ADD_CONTACT_SUCCESS");
        intent.putExtra("contact", contact);
        context.sendBroadcast(intent);
        intent = new Intent();
        intent.setAction("com.selrador.boqicamera.refresh.contants");
        intent.putExtra("contact", contact);
        context.sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.bt_add:
                // Trimming makes a name of only spaces count as empty, so it is rejected with a
                // toast.
                String name = et_name.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    com.landalia.utils.T.showShort(context, R.string.input_contact_name);
                    return;
                }
                // Setting the name on the in-memory contact as well means the broadcasts sent
                // later carry it.
                contact.contactName = name;
                modifyDevice(name);
                break;
        }
    }

    @Override
    public int getPageCode() {
        // Fixed page code 104 reported for this screen.
        return 104;
    }

    /**
     * Allows a single retry: the first error re-sends the request and clears this flag, and the
     * next error gives up.
     */
    boolean isFirstAddShare = true;

    private void getSharedDevice() {
        P2PAccountService.getInstance().getSharedDeviceInfo(shareEntity.getInviteCode(), new SubscriberListener<GetSharedDeviceInfoResult>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onNext(GetSharedDeviceInfoResult getSharedDeviceInfoResult) {
                // A toast-command result takes precedence over the error code: its text is shown
                // and the page closes.
                if (Utils.isTostCmd(getSharedDeviceInfoResult)) {
                    T.showLong(context, Utils.GetToastCMDString(getSharedDeviceInfoResult));
                    finish();
                    return;
                }
                // The error code is compared as a string. "0" takes the success path; one code
                // broadcasts a session-error intent and returns with the page still open; one
                // shows the invalid-link dialog; one shows already_master and closes; any other
                // code is shown in a toast and the page closes.
                switch (getSharedDeviceInfoResult.getError_code()) {
                    case "10902012":
                        Intent intent = new Intent();
                        intent.setAction("com.selrador.boqicamera.SESSION_ID_ERROR");
                        MyApp.app.sendBroadcast(intent);
                        return;
                    case "0":
                        StatTracker.recordEvent(context, "share_success", "share success");
                        getSharedDeviceInfoSuccess(getSharedDeviceInfoResult);
                        break;
                    case "10905008":
                        showInvalidDialog();
                        break;
                    case "10905009":
                        T.showLong(context, R.string.already_master);
                        finish();
                        break;
                    default:
                        com.landalia.utils.T.showLong(context, Utils.getErrorWithCode(R.string.wechat_share_fail,
                                getSharedDeviceInfoResult.getError_code()));
                        finish();
                        break;
                }

            }

            @Override
            public void onError(String errorCode, Throwable e) {
                // retry once before giving up
                if (isFirstAddShare) {
                    getSharedDevice();
                    isFirstAddShare = false;
                } else {
                    T.showShort(context, Utils.getErrorWithCode(R.string.wechat_share_fail, errorCode));
                    DeviceBindMasterAndAddVisitorActivity.this.finish();
                }
            }
        });
    }

    /**
     * 更新设备
     *
     * @param contactName
     */
    private void modifyDevice(String contactName) {
        // Only a device already in the list is updated; when the id is not found nothing is saved,
        // no broadcast goes out and the page stays open.
        Contact stored = FList.getInstance().isContact(contact.contactId);
        if (stored != null) {
            // The modify time is in whole seconds, for example 12345678 ms becomes "12345".
            stored.setModifyTime(String.valueOf((System.currentTimeMillis() / 1000)));
            stored.contactName = contactName;
            // The entry is updated in the local list first and then passed to NetDeviceOptioner.
            FList.getInstance().update(stored);
            NetDeviceOptioner.getInstance().modifyDevice(stored);

            sendSuccessBroadcast();
            finish();
        }

    }

    private void getSharedDeviceInfoSuccess(GetSharedDeviceInfoResult getSharedDeviceInfoResult) {
        if (getSharedDeviceInfoResult == null) {
            throw new NullPointerException("getSharedDeviceInfoSuccess GetSharedDeviceInfoResult is null");
        }
        String guestKey = getSharedDeviceInfoResult.getGuestKey();
        if (TextUtils.isEmpty(guestKey)) {
            throw new NullPointerException("getSharedDeviceInfoSuccess GuestKey is null");
        }
        // Without mThreeNum the guest key cannot be decrypted, so this branch only logs and the
        // ring is not finished from here.
        if (TextUtils.isEmpty(NpcCommon.mThreeNum)) {
            Log.e("bindTest", "getSharedDeviceInfoSuccess NpcCommon.mThreeNum is null");
        } else {
            // The guest key is decrypted with mThreeNum, with 128 as the last argument; the plain
            // result goes into userPassword and its encoded form into contactPassword.
            String oripwd = P2PCore.getInstance().decryptPassword(NpcCommon.mThreeNum, guestKey, 128);
            contact = new Contact();
            contact.contactId = getSharedDeviceInfoResult.getDeviceID();
            contact.userPassword = oripwd;
            contact.contactPassword = P2PCore.getInstance().encodePassword(oripwd);
            // The permission arrives as a string, and a non-numeric value makes Integer.parseInt
            // throw NumberFormatException.
            contact.setPermission(Integer.parseInt(getSharedDeviceInfoResult.getPermission()));
            contact.activeUser = NpcCommon.mThreeNum;
            contact.setModifyTime(String.valueOf((System.currentTimeMillis() / 1000)));

            // A device already in the list keeps its local name and is updated; otherwise it takes
            // the server's remark name and is inserted.
            Contact stored = FList.getInstance().isContact(contact.contactId);
            if (stored != null) {
                contact.contactName = stored.contactName;
                FList.getInstance().update(contact);
            } else {
                contact.contactName = getSharedDeviceInfoResult.getDeviceRemarkName();
                FList.getInstance().insert(contact);
            }
            String[] allId = {contact.contactId};
            // Status is queried for this single device id only.
            P2PCore.getInstance().queryDeviceStatus(allId, 1);


            // Driving the ring to 100 with flag 1 triggers the success branch of onFinish in
            // initUI.
            view_progress.finishProgress(100, 1);
        }
    }



    private void showInvalidDialog() {
        // A new dialog is built only when none exists or the previous one is no longer showing.
        if (invalidDialg == null || !invalidDialg.isShowing()) {
            invalidDialg = new ConfirmDialog(context);
            invalidDialg.setTitle(getResources().getString(R.string.share_link_invalid));
            invalidDialg.setGravity(Gravity.TOP);
            invalidDialg.setTxButton(getResources().getString(R.string.i_get_it));
            invalidDialg.setOnComfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming the dialog closes the page.
                    finish();
                }
            });
            invalidDialg.show();
        }
    }
}
