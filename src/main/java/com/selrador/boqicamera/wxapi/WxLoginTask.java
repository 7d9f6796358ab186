/*
 * Runs a WeChat third-party login query on a background thread and handles the JSON answer on the
 * main thread. queryLogin calls P2PApiClient only when a unionid is present; handleResult parses
 * the reply into LoginResult, shows a server toast command if one is present, and otherwise
 * switches on error_code. A success hands off to WxLoginHelper.loginWithWechat with
 * LOGIN_TYPE_WECHAT and empty name and password, so the account is saved and MainActivity opened
 * there. A 998 reply starts a fresh task with the same arguments.
 */
package com.selrador.boqicamera.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.landalia.activity.WXBindActivity;
import com.landalia.entity.WXUserInfo;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.libhttp.entity.LoginResult;
import com.p2p.core.network.P2PApiClient;
import com.selrador.boqicamera.R;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

public class WxLoginTask extends AsyncTask<Void, Void, JSONObject> {

    public static String LOGIN_TYPE_WECHAT = "1";
    public static String LOGIN_TYPE_BIND = "2";
    public static String LOGIN_TYPE_REGISTER = "3";

    private Context context;
    private WXUserInfo userInfo;
    private String account;
    private String password;
    private String loginType;

    public WxLoginTask(Context context, WXUserInfo userInfo, String account, String password, String loginType) {
        this.context = context;
        this.userInfo = userInfo;
        this.account = account;
        this.password = password;
        this.loginType = loginType;
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        return queryLogin(params);
    }

    /**
     * Returns null when userInfo or its unionid is missing or when the call throws, and
     * handleResult reports all of these with the same toast.
     */
    protected JSONObject queryLogin(Void... params) {
        JSONObject json = null;
        try {
            if (userInfo != null && !TextUtils.isEmpty(userInfo.unionid)) {
                // Account and password go to P2PApiClient as received, whereas WxLoginHelper
                // encodes the password before its call.
                json = P2PApiClient.getInstance(context).thirdPartyLogin(loginType, userInfo.unionid, account, password, "", "1");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            json = null;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    /**
     * Runs on the main thread, which allows the toasts and activity start in handleResult.
     */
    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        handleResult(jsonObject);
    }

    /*
    登录结果分几种情况：
			返回错误码时提示错误
			用户没有绑定过微信，进入绑定界面
			登录成功，继续微信登录
		 */

    protected void handleResult(JSONObject jsonObject) {
        if (jsonObject == null) {
            T.showShort(context, "30401001");
            return;
        }
        LoginResult loginResult = P2PApiClient.parseLoginResult(jsonObject);
        String error_code = loginResult.getError_code();
        Intent netDialogExit = new Intent("com.selrador.boqicamera.CLOSE_WXBIND_NETDIALOG");
        // A toast command takes priority: its text is shown, error_code is not examined and the
        // bind dialog is not closed.
        if (Utils.isTostCmd(loginResult)) {
            T.showLong(context, Utils.GetToastCMDString(loginResult));
        } else {
            switch (error_code) {
                case "0":
                    // 登录成功
                    context.sendBroadcast(netDialogExit);
                    WxLoginHelper.loginWithWechat(context, userInfo, "", "", WxLoginHelper.LOGIN_TYPE_WECHAT);
                    break;
                case "999":
                    context.sendBroadcast(netDialogExit);
                    T.showShort(context, R.string.other_was_checking);
                    break;
                case "10902002":
                    // 此微信用户未绑定，进入绑定界面
                    context.sendBroadcast(netDialogExit);
                    Intent intent = new Intent(context, WXBindActivity.class);
                    intent.putExtra("wxUserInfo", userInfo);
                    context.startActivity(intent);
                    break;
                case "10902007":
                    // 需要输入国家码
                    context.sendBroadcast(netDialogExit);
                    T.showLong(context, R.string.input_countrycode);
                    break;
                case "10902004":
                    // 账号不存在
                    context.sendBroadcast(netDialogExit);
                    T.showShort(context, R.string.account_no_exist);
                    break;
                case "10902005":
                    // 密码错误
                    context.sendBroadcast(netDialogExit);
                    T.showShort(context, R.string.password_error);
                    break;
                case "998":
                    // 重试
                    new WxLoginTask(context, userInfo, account, password, loginType).execute();
                    break;
                default:
                    context.sendBroadcast(netDialogExit);
                    T.showShort(context, Utils.getErrorWithCode(R.string.operator_error, error_code));
                    break;
            }
        }
    }
}
