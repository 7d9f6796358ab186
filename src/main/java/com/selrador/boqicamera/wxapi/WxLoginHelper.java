/*
 * Performs a WeChat third-party login through P2PAccountService and acts on the result.
 * loginWithWechat encodes the password and sends it with the unionid, last login name and login
 * type; the subscriber maps the returned error_code to an action. Success stores the account and
 * opens MainActivity, an unbound user goes to WXBindActivity, 998 repeats the whole request, and
 * other codes close the bind dialog by broadcast and show a toast. saveWechatLogin writes a
 * WeChatLoginRec and the active Account, then finishes the caller, so context must be an Activity.
 */
package com.selrador.boqicamera.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.landalia.activity.MainActivity;
import com.landalia.activity.WXBindActivity;
import com.landalia.data.DataManager;
import com.landalia.data.WeChatLoginRec;
import com.landalia.entity.Account;
import com.landalia.entity.WXUserInfo;
import com.landalia.global.AccountPersist;
import com.landalia.global.NpcCommon;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.libhttp.entity.ThirdPartyLoginResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.common.PasswordEncoder;
import com.p2p.core.network.P2PAccountService;
import com.selrador.boqicamera.R;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class WxLoginHelper {


    /**
     * Login type values passed through to thirdPartyLogin; WxLoginTask uses LOGIN_TYPE_WECHAT from
     * here.
     */
    public static String LOGIN_TYPE_WECHAT = "1";
    public static String LOGIN_TYPE_BIND = "2";
    public static String LOGIN_TYPE_REGISTER = "3";

    /**
     * 查询微信登录 & 保存到本地
     */
    public static void loginWithWechat(Context context, WXUserInfo userInfo, String lastLoginName, String password, final String loginType) {
        // Only the encoded form is sent, while the raw password is kept so the 998 retry can
        // encode it again.
        PasswordEncoder passwordEncoder = new PasswordEncoder();
        final String encodedPassword = passwordEncoder.encode(password);

        SubscriberListener<ThirdPartyLoginResult> subscriber = new SubscriberListener<ThirdPartyLoginResult>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onNext(ThirdPartyLoginResult result) {
                handleResult(result);
            }

            @Override
            public void onError(String error, Throwable ex) {
                // Network errors only toast; the bind dialog is not closed on this path.
                T.showShort(context, Utils.getErrorWithCode(R.string.operator_error, error));
            }

            private void handleResult(ThirdPartyLoginResult result) {
                // A null result shows the fixed string and leaves the dialog open.
                if (result == null) {
                    T.showShort(context, "30401001");
                    return;
                }
                String error_code = result.getError_code();
                Intent netDialogExit = new Intent("com.selrador.boqicamera.CLOSE_WXBIND_NETDIALOG");
                // A null error_code makes this String switch throw NullPointerException.
                switch (error_code) {
                    case "0":
                        // 登录成功
                        context.sendBroadcast(netDialogExit);
                        saveWechatLogin(context, result, userInfo);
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
                    // Each 998 reply sends another identical request while the dialog stays open.
                    case "998":
                        // 重试
                        loginWithWechat(context, userInfo, lastLoginName, password, loginType);
                        break;
                    default:
                        context.sendBroadcast(netDialogExit);
                        T.showShort(context, Utils.getErrorWithCode(R.string.operator_error, error_code));
                        break;
                }
            }
        };

        // Encoding and algorithm exceptions are printed and not reported to the user.
        try {
            P2PAccountService.getInstance().thirdPartyLogin(loginType, userInfo.unionid, lastLoginName, encodedPassword, subscriber);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the active account when one exists, so fields not set below keep their stored values.
     */
    private static void saveWechatLogin(Context context, ThirdPartyLoginResult loginResult, WXUserInfo wxUserInfo) {
        WeChatLoginRec weChatLoginRec = new WeChatLoginRec();
        // Round-tripping through Long.parseLong strips leading zeros, so "0042" becomes "42"; a
        // null or non-numeric value throws NumberFormatException before anything is saved.
        String r_code1 = String.valueOf(Long.parseLong(loginResult.getP2PVerifyCode1()));
        String r_code2 = String.valueOf(Long.parseLong(loginResult.getP2PVerifyCode2()));
        Account account = AccountPersist.getInstance().getActiveAccountInfo(context);
        if (account == null) {
            account = new Account();
        }
        account.three_number = loginResult.getUserID();
        account.phone = loginResult.getPhoneNO();
        account.email = loginResult.getEmail();
        account.sessionId = loginResult.getSessionID();
        account.rCode1 = r_code1;
        account.rCode2 = r_code2;
        account.countryCode = loginResult.getCountryCode();
        account.logintype = "1";
        account.wxheadimgurl = wxUserInfo.headimgurl;
        account.wxnickname = wxUserInfo.nickname;
        account.autoid = loginResult.getAutoAllotID();
        account.SessionId2 = loginResult.getSessionID2();
        account.reserve = loginResult.getReserve();

        weChatLoginRec.jwlogintype = "1";
        weChatLoginRec.jwcontactid = loginResult.getUserID();
        weChatLoginRec.jwemail = loginResult.getEmail();
        weChatLoginRec.jwcountrycode = loginResult.getCountryCode();
        weChatLoginRec.jwphoneno = loginResult.getPhoneNO();
        weChatLoginRec.jwautoid = loginResult.getAutoAllotID();
        weChatLoginRec.unionId = wxUserInfo.unionid;
        weChatLoginRec.nickname = wxUserInfo.nickname;
        weChatLoginRec.headimageurl = wxUserInfo.headimgurl;
        DataManager.updateOrInsertWechatLoginRec(context, weChatLoginRec);
        AccountPersist.getInstance().setActiveAccount(context, account);
        // Read back from AccountPersist after saving, so it reflects the stored account.
        NpcCommon.mThreeNum = AccountPersist.getInstance().getActiveAccountInfo(context).three_number;
        // MainActivity is started first; the cast afterwards requires context to be an Activity or
        // it throws ClassCastException.
        context.startActivity(new Intent(context, MainActivity.class));
        ((Activity) context).finish();
    }
}
