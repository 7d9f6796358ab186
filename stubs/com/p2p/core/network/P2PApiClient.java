package com.p2p.core.network;

import android.content.Context;

import com.libhttp.entity.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the account server client's blocking calls: each asks the same in-memory server
 * as P2PAccountService and returns its reply as the server's JSON.
 */
public class P2PApiClient {
    private static P2PApiClient instance;

    public static synchronized P2PApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new P2PApiClient();
        }
        return instance;
    }

    /** option "1" log in, "2" bind to the account loginName/pwd, "3" a new account for the identity. */
    public JSONObject thirdPartyLogin(String option, String unionId, String loginName, String pwd, String appId,
                                      String appOS) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        try {
            return new JSONObject().put("error_code",
                    P2PAccountService.getInstance().thirdParty(option, unionId, loginName, pwd).getError_code());
        } catch (JSONException e) {
            return null;
        }
    }

    public static LoginResult parseLoginResult(JSONObject json) {
        return new LoginResult(json.optString("error_code"));
    }
}
