/*
 * Turns a WeChat authorization code into a signed-in account. On the background thread,
 * doInBackground makes two GET requests in sequence: the first swaps the code for an access token
 * and openid, and the second fetches the profile with them. onPostExecute, on the main thread,
 * either reports a failure or passes the profile to WxLoginTask.
 */
package com.selrador.boqicamera.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.landalia.entity.WXUserInfo;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.selrador.boqicamera.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The code WeChat handed WXEntryActivity (the GetAccessTokenTask broadcast): WeChat's web service
 * turns it into an access token and openid, then into the user's profile, which logs in through
 * WxLoginTask.
 */
public class GetAccessTokenTask extends AsyncTask<Void, Void, JSONObject> {

    /** WeChat's web service; a run on this machine points it at its stand-in. */
    public static String WX_API = "https://api.weixin.qq.com/sns/";

    private Context context;
    private String code;

    public GetAccessTokenTask(Context context, String code) {
        this.context = context;
        this.code = code;
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        try {
            JSONObject token = get("oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code=" + code
                    + "&grant_type=authorization_code");
            // An errcode field marks an error answer from WeChat. It is returned unchanged, so
            // onPostExecute shows its code and the profile is never asked for.
            if (token.has("errcode")) {
                return token;
            }
            // The profile request needs both the access_token and the openid from the first
            // answer; getString throws if either is missing, which yields null.
            return get("userinfo?access_token=" + token.getString("access_token") + "&openid=" + token.getString("openid"));
        } catch (Exception e) {
            e.printStackTrace();
            // Null stands for any thrown failure (network, HTTP or JSON), and onPostExecute shows
            // it as code -1.
            return null;
        }
    }

    private static JSONObject get(String path) throws Exception {
        // WX_API is static and not final, and it is read on every request, so a new value applies
        // to later requests.
        HttpURLConnection connection = (HttpURLConnection) new URL(WX_API + path).openConnection();
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return new JSONObject(out.toString("UTF-8"));
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        // Both kinds of failure broadcast CLOSE_WXBIND_NETDIALOG and show auth_cancle together
        // with the error code.
        if (json == null || json.has("errcode")) {
            context.sendBroadcast(new Intent("com.selrador.boqicamera.CLOSE_WXBIND_NETDIALOG"));
            T.showShort(context, Utils.getErrorWithCode(R.string.auth_cancle, json == null ? "-1" : json.optString("errcode")));
            return;
        }
        // Only unionid, nickname and headimgurl are carried over, and optString gives an empty
        // string for any that are absent. The login then runs with an empty account and password.
        WXUserInfo userInfo = new WXUserInfo();
        userInfo.unionid = json.optString("unionid");
        userInfo.nickname = json.optString("nickname");
        userInfo.headimgurl = json.optString("headimgurl");
        new WxLoginTask(context, userInfo, "", "", WxLoginTask.LOGIN_TYPE_WECHAT).execute();
    }
}
