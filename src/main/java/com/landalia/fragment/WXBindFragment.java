/*
 * Links a WeChat, Facebook or LINE identity from the fragment arguments to an existing account,
 * using an account name and password typed by the user. initComponent prefills the fields from the
 * last used name, password and country, picks the prompt text and, for Facebook or LINE, builds
 * loginHelper. Tapping btn_bind runs bind, which checks the input, prefixes plain phone numbers
 * with the selected dial code, and then starts WxLoginTask or bindThirdPartyUser. A broadcast
 * receiver, registered in onCreateView and removed in onDestroy, takes in a newly chosen country
 * or replacement credentials while the screen is shown.
 */
package com.landalia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.thirdparty.login.ThirdPartyLoginHelper;
import com.share.ShareChannel;
import com.landalia.activity.RetPwdActivity;
import com.landalia.activity.SearchListActivity;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.CountryCode;
import com.landalia.entity.FBLoginResult;
import com.landalia.entity.WXUserInfo;
import com.landalia.global.CountryCodeList;
import com.landalia.listener.ThirdLoginListener;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.NormalDialog;
import com.libhttp.entity.ThirdPartyLoginResult;
import com.linecorp.linesdk.LineProfile;
import com.selrador.boqicamera.R;
import com.selrador.boqicamera.wxapi.WxLoginTask;

public class WXBindFragment extends BaseFragment implements View.OnClickListener {
    private WXUserInfo wxUserInfo;
    private FBLoginResult fbUserInfo;
    private LineProfile lineProfile;
    private EditText et_account, et_pwd;
    private TextView tx_country, tv_forgetpwd;
    private TextView tx_relate_account;
    private Button btn_bind;
    /**
     * Selected country: it prefixes plain phone numbers in bind and is passed to RetPwdActivity.
     * It is set in initComponent and replaced by ACTION_COUNTRY_CHOOSE broadcasts.
     */
    CountryCode.CountryCodeBean countryCode;
    /**
     * Last used dial code from preferences; it is read only while initComponent picks the starting
     * country.
     */
    private String recentCode;
    private RelativeLayout choosee_country;
    private Context mContext;
    private boolean isRegFilter;
    private ThirdPartyLoginHelper loginHelper;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Registered in onCreateView and unregistered in onDestroy; isRegFilter records which state it
     * is in. Delivery is limited to broadcasts from this app: from API 33 on by
     * RECEIVER_NOT_EXPORTED, before that by the app's own signature permission.
     */
    private void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selrador.boqicamera.ACTION_COUNTRY_CHOOSE");
        filter.addAction("com.selrador.boqicamera.REPLACE_PHONE_LOGIN");
        filter.addAction("com.selrador.boqicamera.REPLACE_EMAIL_LOGIN");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, filter,
                    mContext.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
        isRegFilter = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();

        View view = inflater.inflate(R.layout.fragment_wxbind, container, false);

        initComponent(view);
        regFilter();
        return view;

    }


    public void initComponent(View view) {

        tv_forgetpwd = (TextView) view.findViewById(R.id.tv_forgetpwd);
        tv_forgetpwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, RetPwdActivity.class);
                // Sends the country selected at the time of the tap, so a choice made through the
                // receiver is the one the next screen gets.
                it.putExtra("countryCode", countryCode);
                startActivity(it);
            }
        });

        et_account = (EditText) view.findViewById(R.id.et_account);
        et_pwd = (EditText) view.findViewById(R.id.et_pwd);

        // The last used credentials fill the fields only when they are non-empty; otherwise the
        // layout's own text stays.
        String recentName = Utils.getRecentName(mContext);
        String recentPwd = Utils.getRecentPwd(mContext);

        choosee_country = (RelativeLayout) view.findViewById(R.id.choosee_country);
        choosee_country.setOnClickListener(this);
        tx_country = (TextView) view.findViewById(R.id.tx_country);
        tx_relate_account = (TextView) view.findViewById(R.id.tx_relate_account);


        // With a saved dial code, a saved short name is looked up first, and the code is used only
        // when no short name is saved. A lookup that finds nothing falls back to the "AD" entry.
        // With no saved code, the current country from Utils is used.
        recentCode = SharedPreferencesManager.getInstance().getData(mContext, "gwell", "recentCode");
        String short_hand = SharedPreferencesManager.getInstance().getData(mContext, "gwell", "country_shorthand");
        if (!TextUtils.isEmpty(recentCode)) {
            if (TextUtils.isEmpty(short_hand)) {
                countryCode = CountryCodeList.getInstance().getCountryCodeInfoByCode(recentCode);
            } else {
                countryCode = CountryCodeList.getInstance().getCountryCodeInfo(short_hand);
            }

            if (countryCode == null) { // 为空，取默认国家
                countryCode = CountryCodeList.getInstance().getCountryCodeInfo("AD");
            }
        } else { // 没有最近使用的区号，默认展示本地区号
            countryCode = Utils.getCurrentCountryCodeInfo();
        }

        tx_country.setText(countryCode.getCountryName());

        if (!TextUtils.isEmpty(recentName)) {
            et_account.setText(recentName);
        }

        if (!TextUtils.isEmpty(recentPwd)) {
            et_pwd.setText(recentPwd);
        }

        btn_bind = (Button) view.findViewById(R.id.btn_bind);
        // All three keys are read without any priority. If more than one is set, bind still takes
        // WeChat first, then Facebook, then LINE.
        wxUserInfo = (WXUserInfo) getArguments().getSerializable("wxUserInfo");
        fbUserInfo = (FBLoginResult) getArguments().getSerializable("fbUserInfo");
        lineProfile = (LineProfile) getArguments().getParcelable("lineProfile");
        // Facebook gets no branch here, so its prompt and button keep the layout text. The WeChat
        // prompt fills the app name into three placeholders. The LINE prompt takes the app name
        // twice, then the LINE label, then the app name again.
        if (wxUserInfo != null) {
            tx_relate_account.setText(String.format(getResources().getString(R.string.relate_account_prompt), getResources().getString(com.landalia.R.string.app_name), getResources().getString(com.landalia.R.string.app_name), getResources().getString(com.landalia.R.string.app_name)));
            btn_bind.setText(String.format(getResources().getString(R.string.login_and_relate_account)));
        } else if (lineProfile != null) {
            tx_relate_account.setText(String.format(getResources().getString(R.string.relative_account_prompt), getResources().getString(com.landalia.R.string.app_name), getResources().getString(com.landalia.R.string.app_name), getResources().getString(R.string.share_to_line), getResources().getString(com.landalia.R.string.app_name)));
            btn_bind.setText(String.format(getResources().getString(R.string.relative_account), getResources().getString(R.string.share_to_line)));
        }

        // Chosen apart from the prompt branch above, with Facebook ahead of LINE; this matches the
        // order bind uses after WeChat.
        if (fbUserInfo != null) {
            loginHelper = new ThirdPartyLoginHelper(ShareChannel.FACEBOOK);
        } else if (lineProfile != null) {
            loginHelper = new ThirdPartyLoginHelper(ShareChannel.LINE);
        }

        btn_bind.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Guarded because WeChat-only arguments leave loginHelper null.
        if (loginHelper != null) {
            loginHelper.handleActivityResult(getActivity(), requestCode, resultCode, data);
        }

    }

    public void showThirdPartyLoginDialog() {
        if (dialog == null) {
            dialog = new NormalDialog(mContext);
        }
        dialog.setTitle(mContext.getResources().getString(R.string.login_ing));
        dialog.showLoadingDialog();
        dialog.setCanceledOnTouchOutside(false);
    }

    public void closeThirdPartyLoginDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }


    /**
     * The order of the checks decides which message the user sees. An empty account with a filled
     * password gives input_account. A filled account with an empty password, or both empty, gives
     * not_empty. Only input that passes every format check broadcasts the network dialog and goes
     * on to a request.
     */
    private void bind() {
        String account = et_account.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();

        if (!(account != null && !account.equals("")) && (pwd != null && !pwd.equals(""))) {
            T.showShort(mContext, R.string.input_account);
            return;
        }
        if ((account != null && !account.equals("")) && (pwd == null || pwd.equals(""))) {
            T.showShort(mContext, R.string.not_empty);
            return;
        }
        if (!(account != null && !account.equals(""))) {
            T.showShort(mContext, R.string.not_empty);
            return;
        }
        // Past the checks above the account is non-empty, so charAt(0) always has a character to
        // read.
        if (!Utils.isNumeric(account) && !Utils.isEmail(account) && account.charAt(0) != '+') {
            T.showShort(mContext, R.string.phone_or_email_format_error);
            return;
        }

        // Digits starting with '0', such as "0123456", are sent unchanged with no mobile check.
        // Other digit strings must pass isMobileNO and then get the selected dial code: if
        // getCountryCode() returns "86", "13800000000" becomes "+86-13800000000".
        if (Utils.isNumeric(account)) {
            if (account.charAt(0) == '0') {
                mContext.sendBroadcast(new Intent("com.selrador.boqicamera.SHOW_WXBIND_NETDIALOG"));//用户名是电话号码，并且第一个号码是0弹出dialog
            } else {
                if (!Utils.isMobileNO(account)) {
                    T.showShort(mContext, R.string.phone_or_email_format_error);
                    return;
                }
                Intent intent = new Intent("com.selrador.boqicamera.SHOW_WXBIND_NETDIALOG");
                mContext.sendBroadcast(intent);
                String countryCodeStr = "+" + countryCode.getCountryCode();
                account = countryCodeStr + "-" + account;
            }
        } else if (Utils.isEmail(account)) {//用户名是邮箱，弹出dialog
            Intent intent = new Intent("com.selrador.boqicamera.SHOW_WXBIND_NETDIALOG");
            mContext.sendBroadcast(intent);
        } else {
            if (!Utils.isMobileNOAddCountryCode(account)) {
                T.showShort(mContext, R.string.phone_or_email_format_error);
                return;
            }
            Intent intent = new Intent("com.selrador.boqicamera.SHOW_WXBIND_NETDIALOG");//用户名是以+开头的带区号电话号码，弹出dialog
            mContext.sendBroadcast(intent);
        }


        // Every accepted path has already broadcast SHOW_WXBIND_NETDIALOG by this point. Both
        // values were trimmed, so leading and trailing spaces are never sent.
        if (wxUserInfo != null) {
            new WxLoginTask(mContext, wxUserInfo, account, pwd, WxLoginTask.LOGIN_TYPE_BIND).execute();
        } else if (fbUserInfo != null) {
            bindThirdPartyUser(fbUserInfo, account, pwd);
        } else if (lineProfile != null) {
            bindThirdPartyUser(lineProfile, account, pwd);
        }
    }

    /**
     * Follows the same error mapping as the register path in WXBeforeBindFragment, but calls
     * bindThirdParty with the typed account and password.
     */
    private void bindThirdPartyUser(Object userInfo, String account, String password) {
        ThirdLoginListener<ThirdPartyLoginResult> listener = new ThirdLoginListener<ThirdPartyLoginResult>() {

            @Override
            public void onStart() {
                showThirdPartyLoginDialog();
            }

            @Override
            public void onError(String errorCode, Throwable t) {
                closeThirdPartyLoginDialog();
                if (TextUtils.isEmpty(errorCode)) {
                    T.showShort(mContext, Utils.getErrorWithCode(R.string.operator_error, errorCode));
                } else {
                    // t must be non-null for codes that isTostCmd accepts, because its message is
                    // read.
                    if (Utils.isTostCmd(errorCode)) {
                        T.showShort(mContext, Utils.GetToastCMDString(errorCode, t.getMessage()));
                        return;
                    }
                    switch (errorCode) {
                        case "10902004":
                            T.showShort(mContext, R.string.account_no_exist);
                            break;
                        case "10902005":
                            T.showShort(mContext, R.string.password_error);
                            break;
                        case "10902007":
                            T.showLong(mContext, R.string.input_countrycode);
                            break;
                        case "999":
                            T.showShort(mContext, R.string.other_was_checking);
                            break;
                        case "998":
                            // Repeats the same bind with the same account, password and user info,
                            // using a new listener.
                            bindThirdPartyUser(userInfo, account, password);
                            break;
                        default:
                            T.showShort(mContext, Utils.getErrorWithCode(R.string.operator_error, errorCode));
                    }
                }
            }

            @Override
            public void onLoginSuccess(ThirdPartyLoginResult data) {
                closeThirdPartyLoginDialog();
                // The dialog is closed before the helper gets the server result and the original
                // user info.
                if (loginHelper != null) {
                    loginHelper.handleLoginSuccess(getActivity(), data, userInfo);
                }
            }
        };
        // loginHelper must be non-null here. It is set only for Facebook and LINE, which are
        // the only callers.
        loginHelper.bindThirdParty(userInfo, account, password, listener);
    }


    @Override
    public void onClick(View v) {
        // choosee_country opens SearchListActivity without waiting for a result; countryCode
        // changes only when mReceiver gets ACTION_COUNTRY_CHOOSE.
        switch (v.getId()) {
            case R.id.btn_bind:
                bind();
                break;
            case R.id.choosee_country:
                Intent it = new Intent(mContext, SearchListActivity.class);
                startActivity(it);
                break;
            default:
                break;
        }
    }

    /**
     * Delivered on the main thread, because no Handler is passed to registerReceiver, so it can
     * update the views directly.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only these three actions, so getAction() is non-null here.
            if (intent.getAction().equals("com.selrador.boqicamera.ACTION_COUNTRY_CHOOSE")) {
                CountryCode.CountryCodeBean code = (CountryCode.CountryCodeBean) intent.getSerializableExtra("CountryCodeBean");
                // A broadcast without a CountryCodeBean extra is ignored, and the current country
                // stays.
                if (code == null) {
                    return;
                }
                tx_country.setText(code.getCountryName());
                countryCode = code;
            } else if (intent.getAction().equals("com.selrador.boqicamera.REPLACE_PHONE_LOGIN")) {
                // Phone and email replacements act the same way: both fields are overwritten with
                // the extras.
                String username = intent.getStringExtra("username");
                String password = intent.getStringExtra("password");
                et_account.setText(username);
                et_pwd.setText(password);

            } else if (intent.getAction().equals("com.selrador.boqicamera.REPLACE_EMAIL_LOGIN")) {
                String username = intent.getStringExtra("username");
                String password = intent.getStringExtra("password");
                et_account.setText(username);
                et_pwd.setText(password);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag keeps unregisterReceiver, which throws for a receiver that is not registered,
        // from running when regFilter never ran. Clearing it stops a second unregister.
        if (isRegFilter) {
            mContext.unregisterReceiver(mReceiver);
            isRegFilter = false;
        }

    }


}
