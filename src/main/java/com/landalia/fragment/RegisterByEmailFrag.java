/*
 * Runs email sign-up inside the registration screen. It starts from a country passed in the
 * arguments and shows the phone sign-up link only for countries that support it. A broadcast
 * updates the country when one is picked elsewhere. A valid submission opens a loading dialog and
 * first asks the server whether the address exists. The server code for an unknown account then
 * triggers the actual registration, and success opens the login screen. loadingDialog is shared by
 * both requests: callbacks check it before retrying or reporting, so once it is gone most later
 * results are dropped.
 */
package com.landalia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landalia.activity.LoginActivity;
import com.landalia.activity.RegisterActivity;
import com.landalia.activity.SearchListActivity;
import com.landalia.entity.CountryCode;
import com.landalia.global.MyApp;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.MyPassLinearLayout;
import com.landalia.widget.NormalDialog;
import com.libhttp.entity.HttpResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.network.P2PAccountService;
import com.p2p.core.common.StatTracker;
import com.selrador.boqicamera.R;

/**
 * Listens for its own clicks; the host must be a RegisterActivity, because onCreateView casts
 * getActivity() to that type.
 */
public class RegisterByEmailFrag extends BaseFragment implements View.OnClickListener {

    private Context context;
    private TextView tx_user_phone;
    private RelativeLayout choosee_country;
    private TextView tx_country;
    private EditText et_email;
    private EditText et_pwd;
    private EditText et_again_pwd;
    private Button btn_register;
    private MyPassLinearLayout ll_p;
    /**
     * Recreated on every submission, and also used as a flag: retries and most result handling go
     * ahead only while it is showing.
     */
    NormalDialog loadingDialog;
    /**
     * Starts as the "countryCode" argument and is replaced whenever the country-choice broadcast
     * arrives; initUI and showOrHindUserPhone read it without a null check.
     */
    CountryCode.CountryCodeBean countryCode;
    /**
     * email, pwd and again_pwd hold the trimmed input from the last register() call; the
     * account-check callback reads email and pwd from these fields.
     */
    String email;
    String again_pwd;
    String pwd;
    /**
     * Lets onDestroy unregister br at most once.
     */
    boolean isRegFilter = false;
    private RegisterActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载view
        View registerByEmail = inflater.inflate(R.layout.fragment_register_by_email, container, false);
        // A host that is not a RegisterActivity throws ClassCastException here.
        activity = (RegisterActivity) getActivity();
        context = getActivity();
        // 获取Activity传递过来的参数
        countryCode = (CountryCode.CountryCodeBean) getArguments().getSerializable("countryCode");
        // 初始化控件
        initUI(registerByEmail);
        // 设置是否显示手机注册入口
        showOrHindUserPhone();
        // 动态注册广播，监听国家选择
        regFilter();
        return registerByEmail;
    }

    private void initUI(View view) {
        tx_user_phone = (TextView) view.findViewById(R.id.tx_user_phone);
        choosee_country = (RelativeLayout) view.findViewById(R.id.choosee_country);
        tx_country = (TextView) view.findViewById(R.id.tx_country);
        et_email = (EditText) view.findViewById(R.id.et_email);
        et_pwd = (EditText) view.findViewById(R.id.et_pwd);
        et_again_pwd = (EditText) view.findViewById(R.id.et_again_pwd);
        btn_register = (Button) view.findViewById(R.id.btn_register);
        ll_p = (MyPassLinearLayout) view.findViewById(R.id.ll_p);

        tx_user_phone.setOnClickListener(this);
        choosee_country.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        // Eight is also the minimum password length that register() enforces.
        ll_p.setLength(8);
        ll_p.setEditextListener(et_pwd);
        // Requires countryCode to be set already, so the arguments must carry it.
        tx_country.setText(countryCode.getCountryName());
    }

    /**
     * 动态注册广播，监听国家选择
     */
    private void regFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selrador.boqicamera.ACTION_COUNTRY_CHOOSE");// 可选择国家区域的广播
        // Registered on the activity context in onCreateView and unregistered in onDestroy,
        // guarded by isRegFilter.
        context.registerReceiver(br, intentFilter);
        isRegFilter = true;
    }

    BroadcastReceiver br = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only this action, so the check guards against a null action only
            // if one ever gets through.
            if (intent.getAction().equals("com.selrador.boqicamera.ACTION_COUNTRY_CHOOSE")) {
                // 接收广播选择的国家，更新ui
                CountryCode.CountryCodeBean countryCodeBean = (CountryCode.CountryCodeBean) intent.getSerializableExtra("CountryCodeBean");
                tx_country.setText(countryCodeBean.getCountryName());
                // The field must be updated before showOrHindUserPhone, which reads countryCode
                // rather than the local bean.
                countryCode = countryCodeBean;
                // If the new country supports phone sign-up, the link is shown and the activity is
                // also asked to switch to the phone fragment straight away.
                showOrHindUserPhone();
                // 根据国家选择，判断是否跳转到手机注册
                if (Utils.isSupportPhoneRegister(countryCode.getCountryCode())) {
                    // 跳转到手机号码注册
                    activity.showRegisterByPhoneFrag(countryCode);
                }
            }
        }
    };

    /**
     * 设置是否显示手机注册入口
     */
    private void showOrHindUserPhone() {
        // 支持手机注册的国家才显示手机注册入口
        if (Utils.isSupportPhoneRegister(countryCode.getCountryCode())) {
            tx_user_phone.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the link takes up no layout space.
            tx_user_phone.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.choosee_country:// 国家选择按钮
            // No result is awaited; a picked country comes back only through the broadcast handled
            // by br.
            Intent intent = new Intent(context, SearchListActivity.class);
            startActivity(intent);
            break;
        case R.id.btn_register:// 注册账号按钮
            register();
            break;
        case R.id.tx_user_phone:// 切换到手机注册
            // Hands over the current country so the phone fragment starts with the same selection.
            activity.showRegisterByPhoneFrag(countryCode);
            break;
        default:
            break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 解注册广播
        if (isRegFilter) {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // hence the flag.
            context.unregisterReceiver(br);
            isRegFilter = false;
        }
    }

    /**
     * 注册账号
     */
    private void register() {
        // Inputs are trimmed, so leading or trailing spaces never become part of the address or
        // password.
        email = et_email.getText().toString().trim();
        pwd = et_pwd.getText().toString().trim();
        again_pwd = et_again_pwd.getText().toString().trim();
        // Checks run in order (empty fields, then email format, then password rules, then match),
        // and each failure shows one toast and stops.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(again_pwd)) {
            T.showShort(context, R.string.not_empty);
            return;
        }
        // 需要判断是否是邮箱格式
        if (!Utils.isEmail(email)) {
            T.showShort(context, R.string.email_format_error);
            return;
        }
        // 判断密码是否正确
        if (pwd.length() > 30 || pwd.length() < 8 || Utils.isWeakPassword(pwd)) {
            T.showShort(context, R.string.device_pwd_format_error);
        } else {
            if (!pwd.equals(again_pwd)) {
                T.showShort(context, R.string.pwd_inconsistence);
            } else {
                // Country code "86" only records an analytics event; registration continues the
                // same way.
                if (countryCode.getCountryCode().equals("86")) {
                    StatTracker.recordEvent(context, "china_email_register", "china email register");

                }

                // 第一步，显示加载框
                showLoadingDialog();
                // 第二步，去服务器检查邮箱是否存在
                checkAccountExist(email);
            }
        }
    }

    /**
     * 加载框
     */
    private void showLoadingDialog() {
        // Assigned before any request starts, so the callbacks' isShowing checks see this dialog.
        loadingDialog = new NormalDialog(context, getResources().getString(R.string.registering), "", "", "");
        loadingDialog.setStyle(NormalDialog.STYLE_LOADING);
        loadingDialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {
            @Override
            public void onTimeOut() {
                T.showShort(context, R.string.other_was_checking);
            }
        });
        // 20000 ms, that is 20 seconds, after which the listener above shows the busy toast.
        loadingDialog.setTimeOut(20000L);
        loadingDialog.showDialog();
    }

    /**
     * 去服务器检查帐号是否存在
     * 
     * @param Account
     *            邮箱名
     */
    private void checkAccountExist(final String Account) {
        SubscriberListener<HttpResult> subscriber = new SubscriberListener<HttpResult>() {
            @Override
            public void onNext(HttpResult httpResult) {
                // A server-driven toast is shown only if the dialog is still up, and it also ends
                // the flow.
                if (Utils.isTostCmd(httpResult)) {
                    if ((loadingDialog != null) && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        T.showLong(context, Utils.GetToastCMDString(httpResult));
                    }
                } else {
                    switch (httpResult.getError_code()) {
                    // Session expiry is reported app-wide by broadcast; this branch leaves the
                    // dialog as it is.
                    case "10902012":// 会话失效
                    {
                        Intent intent = new Intent();
                        intent.setAction("com.selrador.boqicamera.SESSION_ID_ERROR");
                        MyApp.app.sendBroadcast(intent);
                        break;
                    }
                    // Not finding the account is the go-ahead. The dialog stays open across the
                    // second request, which sends the email and pwd fields saved by register()
                    // with "1" for the version and ignore-warning flags.
                    case "10902011":// 帐号不存在
                        //如果帐号不存在，要注册帐号
                        register("1", email, "", pwd, again_pwd, "", "1");
                        break;
                    case "10902020":// 手机号码已注册
                        if ((loadingDialog != null) && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        T.showShort(context, R.string.phone_number_used);
                        break;
                    case "998":// http请求失败：等待框还在时，一秒后重新检查帐号是否存在
                        // Retries after 1000 ms on the main looper. Each retry re-checks that the
                        // dialog is still showing, so dismissing it stops the loop.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if ((loadingDialog != null) && loadingDialog.isShowing()) {
                                    checkAccountExist(Account);
                                }
                            }
                        }, 1000);
                        break;
                    case "999":// 超时
                        if ((loadingDialog != null) && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        T.showShort(context, R.string.other_was_checking);
                        break;
                    case "10902021":// email被注册
                        if ((loadingDialog != null) && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        T.showShort(context, R.string.email_used);
                        break;
                    case "10901023":// email格式不正确
                        if ((loadingDialog != null) && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        T.showShort(context, R.string.email_format_error);
                        break;
                    default:// error
                        if ((loadingDialog != null) && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // Puts the raw server error code into the localized failure message.
                        String errorMsg = String.format(getResources().getString(R.string.get_userinfo_fail), httpResult.getError_code());
                        T.showShort(context, errorMsg);
                        break;
                    }
                }
            }

            @Override
            public void onError(final String error_code, final Throwable throwable) {
                // Transport-level failures end the flow: the dialog is closed and the error code
                // shown.
                if ((loadingDialog != null) && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                String errorMsg = String.format(getResources().getString(R.string.get_userinfo_fail), error_code);
                T.showShort(context, errorMsg);
            }

            @Override
            public void onStart() {

            }
        };

        // Starts the existence check; the outcome arrives asynchronously through the subscriber.
        P2PAccountService.getInstance().checkAccountExist(Account, subscriber);

    }

    /**
     * Sends the registration request and handles its result much like checkAccountExist. Here most
     * outcomes show a message only if the dialog is still showing, so a late reply after dismissal
     * stays silent.
     */
    private void register(String VersionFlag, String Email, String PhoneNO, String Pwd, String RePwd, String VerifyCode, String IgnoreSafeWarning) {
        SubscriberListener<HttpResult> subscriber = new SubscriberListener<HttpResult>() {
            @Override
            public void onNext(HttpResult httpResult) {
                if (Utils.isTostCmd(httpResult)) {
                    if ((loadingDialog != null) && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        T.showLong(context, Utils.GetToastCMDString(httpResult));
                    }
                } else {
                    switch (httpResult.getError_code()) {
                    case "10902012":// 会话失效
                    {
                        Intent intent = new Intent();
                        intent.setAction("com.selrador.boqicamera.SESSION_ID_ERROR");
                        MyApp.app.sendBroadcast(intent);
                        break;
                    }
                    case "0":// 注册成功
                        //服务器注册成功
                        if ((loadingDialog != null) && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            T.showShort(context, R.string.regist_success);
                            //跳转登录界面
                            Intent intent = new Intent();
                            intent.setClass(context, LoginActivity.class);
                            // Passes the new credentials to the login screen as "username" and
                            // "password" extras.
                            intent.putExtra("username", Email);
                            intent.putExtra("password", Pwd);
                            startActivity(intent);
                            // Finishes the registration activity so Back does not return to this
                            // form.
                            activity.finish();
                        }
                        break;
                    case "10902021":// 邮箱被注册
                        if ((loadingDialog != null) && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            T.showShort(context, R.string.email_used);
                        }

                        break;
                    case "10901023":// 邮箱格式不正确
                        if ((loadingDialog != null) && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            T.showShort(context, R.string.email_format_error);
                        }
                        break;
                    case "998":// http请求失败：等待框还在时，一秒后重新注册
                        // Same one-second retry as the existence check, repeating the call with
                        // identical arguments while the dialog remains.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if ((loadingDialog != null) && loadingDialog.isShowing()) {
                                    register(VersionFlag, Email, PhoneNO, Pwd, RePwd, VerifyCode, IgnoreSafeWarning);
                                }
                            }
                        }, 1000);
                        break;
                    case "999":// 超时
                        if ((loadingDialog != null) && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            T.showShort(context, R.string.other_was_checking);
                        }
                        break;
                    default:
                        if ((loadingDialog != null) && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            // Builds the operator_error message with the server error code
                            // attached.
                            T.showShort(context, Utils.getErrorWithCode(R.string.operator_error, httpResult.getError_code()));
                        }
                        break;
                    }
                }
            }

            @Override
            public void onError(String error_code, Throwable throwable) {
                if ((loadingDialog != null) && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    T.showShort(context, Utils.getErrorWithCode(R.string.operator_error, error_code));
                }
            }

            @Override
            public void onStart() {

            }
        };

        // Sends the request only with a non-empty country code; otherwise nothing is sent and no
        // callback runs.
        if ((countryCode != null) && !TextUtils.isEmpty(countryCode.getCountryCode())) {
            P2PAccountService.getInstance().register(VersionFlag, Email, "", "", Pwd, RePwd, VerifyCode, IgnoreSafeWarning, subscriber);
        }
    }
}
