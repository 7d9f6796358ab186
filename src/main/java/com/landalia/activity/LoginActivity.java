/*
 * On start, a saved account with a session id skips the form: its number goes to
 * NpcCommon.mThreeNum and the device list opens. Otherwise the form logs in through
 * P2PAccountService under a loading dialog, saves the returned account as the active one and opens
 * the same list; register and WeChat sign-in are the other buttons. WeChat's code comes back as a
 * broadcast that this screen answers with GetAccessTokenTask, so the receiver lives from onCreate
 * until onDestroy.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.landalia.entity.Account;
import com.landalia.global.AccountPersist;
import com.landalia.global.NpcCommon;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.NormalDialog;
import com.libhttp.entity.LoginResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.network.P2PAccountService;
import com.selrador.boqicamera.R;
import com.selrador.boqicamera.wxapi.GetAccessTokenTask;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The launcher: logs in with account and password; a saved session goes straight on to the
 * device list.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_account;
    private EditText et_pwd;

    /** WeChat's sign-in code, as WXEntryActivity hands it on. */
    private BroadcastReceiver wxCode = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            new GetAccessTokenTask(LoginActivity.this, intent.getStringExtra("code")).execute();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the saved-session check, so the unregister in onDestroy matches it on
        // both paths, including the early finish.
        registerReceiver(wxCode, new IntentFilter("com.selrador.boqicamera.GetAccessTokenTask"));
        Account account = AccountPersist.getInstance().getActiveAccountInfo(this);
        // An account without a session id counts as logged out and falls through to the form.
        if (account != null && !TextUtils.isEmpty(account.sessionId)) {
            NpcCommon.mThreeNum = account.three_number;
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        et_account = (EditText) findViewById(R.id.et_account);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
        findViewById(R.id.btn_wechat_login).setOnClickListener(this);
        // Prefills the form when the starter hands a "username"; "password" is copied along with
        // it, whatever its value.
        if (getIntent().hasExtra("username")) {
            et_account.setText(getIntent().getStringExtra("username"));
            et_pwd.setText(getIntent().getStringExtra("password"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.btn_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.btn_wechat_login:
                wechatLogin();
                break;
        }
    }

    /** Asks WeChat to sign the user in; its answer comes back to WXEntryActivity. */
    private void wechatLogin() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        if (!api.isWXAppInstalled()) {
            T.showShort(this, R.string.wechat_not_installed);
            return;
        }
        api.registerApp("YOUR_WX_APP_ID");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The package name goes out as the request's state, which comes back with WeChat's answer.
        req.state = getPackageName();
        api.sendReq(req);
    }

    private void login() {
        // The account is trimmed but the password is taken as typed, so spaces in it count.
        final String username = et_account.getText().toString().trim();
        String pwd = et_pwd.getText().toString();
        if (TextUtils.isEmpty(username)) {
            T.showShort(this, R.string.input_account);
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            T.showShort(this, R.string.input_password);
            return;
        }
        // The dialog is kept in the inherited field so BaseActivity's onDestroy can dismiss it if
        // the screen closes while the request runs; it is given a time-out of 20000.
        dialog = new NormalDialog(this, getString(R.string.login_ing), "", "", "");
        dialog.setTimeOut(20000);
        dialog.showLoadingDialog();
        P2PAccountService.getInstance().login(username, pwd, new SubscriberListener<LoginResult>() {
            @Override
            public void onNext(LoginResult result) {
                dialog.dismiss();
                // The server answers with its error code as a string: "0" is success, two codes
                // get their own messages, and any other is shown with its number through
                // operator_error.
                switch (result.getError_code()) {
                    case "0":
                        Account account = new Account();
                        account.three_number = result.getUserID();
                        account.email = result.getEmail();
                        account.sessionId = result.getSessionID();
                        account.logintype = "0";
                        // Saved before MainActivity opens, so a later start finds the session id
                        // and skips the form.
                        AccountPersist.getInstance().setActiveAccount(LoginActivity.this, account);
                        NpcCommon.mThreeNum = account.three_number;
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        finish();
                        break;
                    case "10902004":
                        T.showShort(LoginActivity.this, R.string.account_no_exist);
                        break;
                    case "10902005":
                        T.showShort(LoginActivity.this, R.string.password_error);
                        break;
                    default:
                        T.showShort(LoginActivity.this, Utils.getErrorWithCode(R.string.operator_error, result.getError_code()));
                        break;
                }
            }

            @Override
            public void onError(String error_code, Throwable throwable) {
                dialog.dismiss();
                // A request that fails outright shows its code the same way as an unknown server
                // code.
                T.showShort(LoginActivity.this, Utils.getErrorWithCode(R.string.operator_error, error_code));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wxCode);
    }

    @Override
    public int getPageCode() {
        // Page code 1 names this screen through BaseActivity.getPageCode.
        return 1;
    }
}
