/*
 * Sends a LINE or Facebook identity to the account service, either to register it or to bind it to
 * an existing account and password. The outcome goes through a ThirdLoginListener. Once the caller
 * has seen success, handleLoginSuccess stores the returned session as the active account and
 * replaces the current screen with MainActivity. The channel given to the constructor prefixes
 * every identity that is sent.
 */
package com.thirdparty.login;

import android.app.Activity;
import android.content.Intent;

import com.landalia.activity.MainActivity;
import com.landalia.entity.Account;
import com.landalia.entity.FBLoginResult;
import com.landalia.global.AccountPersist;
import com.landalia.global.NpcCommon;
import com.landalia.listener.ThirdLoginListener;
import com.libhttp.entity.ThirdPartyLoginResult;
import com.libhttp.subscribers.SubscriberListener;
import com.linecorp.linesdk.LineProfile;
import com.p2p.core.network.P2PAccountService;
import com.share.ShareChannel;

/**
 * Registers or binds a Facebook / LINE identity with the account server and logs the account
 * in. The identity is the channel with the user's id there.
 */
public class ThirdPartyLoginHelper {
    /**
     * Its enum name becomes the prefix of the identity, before the colon.
     */
    private final ShareChannel channel;

    public ThirdPartyLoginHelper(ShareChannel channel) {
        this.channel = channel;
    }

    /** The Facebook / LINE sign-in screens are stand-ins that answer no activity result. */
    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void registerThirdParty(String option, Object userInfo, ThirdLoginListener<ThirdPartyLoginResult> listener) {
        // Registering sends an empty account and password, so only the identity and the option
        // reach the server.
        login(option, userInfo, "", "", listener);
    }

    public void bindThirdParty(Object userInfo, String account, String password, ThirdLoginListener<ThirdPartyLoginResult> listener) {
        login(FBLoginResult.FacebookLoginOptioner.OPTION_THIRD_BIND, userInfo, account, password, listener);
    }

    private void login(String option, Object userInfo, String account, String password,
                       final ThirdLoginListener<ThirdPartyLoginResult> listener) {
        // A LineProfile gives its user id, and any other object is cast to FBLoginResult, so
        // userInfo must be one of these two types. With channel FACEBOOK and id 123, the identity
        // sent is FACEBOOK:123.
        String id = userInfo instanceof LineProfile ? ((LineProfile) userInfo).getUserId() : ((FBLoginResult) userInfo).getId();
        // onStart is called before the request goes out, even when the request then throws at
        // once.
        listener.onStart();
        try {
            P2PAccountService.getInstance().thirdPartyLogin(option, channel + ":" + id, account, password,
                    new SubscriberListener<ThirdPartyLoginResult>() {
                        @Override
                        public void onNext(ThirdPartyLoginResult result) {
                            // Error code "0" means success. Any other code is reported through
                            // onError, along with a Throwable whose message is that code.
                            if ("0".equals(result.getError_code())) {
                                listener.onLoginSuccess(result);
                            } else {
                                listener.onError(result.getError_code(), new Throwable(result.getError_code()));
                            }
                        }

                        @Override
                        public void onError(String error_code, Throwable throwable) {
                            listener.onError(error_code, throwable);
                        }
                    });
        } catch (Exception e) {
            // Only a throw from thirdPartyLogin itself reaches this point, and it is reported with
            // an empty error code.
            listener.onError("", e);
        }
    }

    /** Makes the account the active one and opens the device list. */
    public void handleLoginSuccess(Activity activity, ThirdPartyLoginResult result, Object userInfo) {
        Account account = new Account();
        account.three_number = result.getUserID();
        account.email = result.getEmail();
        account.sessionId = result.getSessionID();
        account.SessionId2 = result.getSessionID2();
        account.rCode1 = result.getP2PVerifyCode1();
        account.rCode2 = result.getP2PVerifyCode2();
        account.logintype = "1";
        // setActiveAccount persists the account, and the same user id is also set in
        // NpcCommon.mThreeNum so that it is held in memory.
        AccountPersist.getInstance().setActiveAccount(activity, account);
        NpcCommon.mThreeNum = account.three_number;
        activity.startActivity(new Intent(activity, MainActivity.class));
        // Finishing removes the sign-in screen from the back stack, so Back from the device list
        // does not return to it.
        activity.finish();
    }
}
