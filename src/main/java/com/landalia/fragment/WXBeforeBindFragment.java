/*
 * Offers two choices after a WeChat, Facebook or LINE identity is passed in: register a new
 * account for it, or go on to link an existing one. onCreateView reads which identity the
 * arguments carry, and initComponent uses that same choice to set the prompt texts and the two
 * button handlers. The new-account button starts a WxLoginTask for WeChat, or calls
 * registeThirdPatryUsers for Facebook and LINE. That method drives the loading dialog through the
 * ThirdLoginListener callbacks and hands success to loginHelper. The link button only forwards the
 * tap to the host through ClickBindCallback.
 */
package com.landalia.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.thirdparty.login.ThirdPartyLoginHelper;
import com.share.ShareChannel;
import com.hdl.log.DebugLog;
import com.landalia.entity.FBLoginResult;
import com.landalia.entity.WXUserInfo;
import com.landalia.listener.ThirdLoginListener;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.NormalDialog;
import com.libhttp.entity.ThirdPartyLoginResult;
import com.linecorp.linesdk.LineProfile;
import com.p2p.core.common.StatTracker;
import com.selrador.boqicamera.R;
import com.selrador.boqicamera.wxapi.WxLoginTask;

public class WXBeforeBindFragment extends BaseFragment {


    /**
     * At most one of these three is non-null after onCreateView; which one it is decides the
     * prompt text, the register path and the channel of loginHelper.
     */
    private WXUserInfo wxUserInfo;
    private FBLoginResult fbUserInfo;
    private LineProfile lineProfile;

    private Button btn_bind;
    private Button tv_newuser;
    private TextView tx_create_account;
    private TextView tx_first_login;


    private Context mContext;
    /**
     * Receives the link-existing-account tap; btn_bind calls it without a null check, so it must
     * be set before the user can tap.
     */
    private ClickBindCallback callback;
    private ThirdPartyLoginHelper loginHelper;


    public ClickBindCallback getCallback() {
        return callback;
    }

    public void setCallback(ClickBindCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // getArguments() must be non-null. Only the first present identity is kept, checked in the
        // order WeChat, Facebook, LINE. The helper is built only for Facebook and LINE, so on the
        // WeChat path loginHelper stays null.
        if (getArguments().getSerializable("wxUserInfo") != null) {
            wxUserInfo = (WXUserInfo) getArguments().getSerializable("wxUserInfo");
        } else if (getArguments().getSerializable("fbUserInfo") != null) {
            fbUserInfo = (FBLoginResult) getArguments().getSerializable("fbUserInfo");
            loginHelper = new ThirdPartyLoginHelper(ShareChannel.FACEBOOK);
        } else if (getArguments().getParcelable("lineProfile") != null) {
            lineProfile = (LineProfile) getArguments().getParcelable("lineProfile");
            loginHelper = new ThirdPartyLoginHelper(ShareChannel.LINE);
        }

        View view = inflater.inflate(R.layout.fragment_wxbeforebind, container, false);
        initComponent(view);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result to the helper whatever its requestCode, so the helper must exist
        // before any result arrives.
        loginHelper.handleActivityResult(getActivity(), requestCode, resultCode, data);


    }

    public void initComponent(View view) {

        btn_bind = (Button) view.findViewById(R.id.btn_bind);
        tv_newuser = (Button) view.findViewById(R.id.tv_newuser);
        tx_create_account = (TextView) view.findViewById(R.id.tx_create_account);
        tx_first_login = (TextView) view.findViewById(R.id.tx_first_login);


        // Both texts fill the app's display name into their format strings. tx_first_login gets a
        // prompt only for WeChat and LINE, so on the Facebook path it keeps its layout text.
        btn_bind.setText(String.format(getResources().getString(R.string.ralate_exist_account), getResources().getString(com.landalia.R.string.app_name)));
        tx_create_account.setText(String.format(getResources().getString(R.string.automatic_create_account), getResources().getString(com.landalia.R.string.app_name)));
        if (wxUserInfo != null) {
            tx_first_login.setText(String.format(getResources().getString(R.string.wx_bind_prompt), getResources().getString(com.landalia.R.string.app_name)));
        } else if (lineProfile != null) {
            // The LINE prompt takes two arguments in this order: the LINE label, then the app
            // name.
            tx_first_login.setText(String.format(getResources().getString(R.string.line_bind_prompt), getResources().getString(R.string.share_to_line), getResources().getString(com.landalia.R.string.app_name)));
        }

        tv_newuser.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same priority order as onCreateView, so the branch taken always matches the
                // identity that was kept. WeChat registration passes an empty account and password
                // together with LOGIN_TYPE_REGISTER.
                if (wxUserInfo != null) {

                    // The broadcast asks the host to show its network dialog before the task
                    // starts; Facebook and LINE registration instead shows this fragment's own
                    // dialog from onStart.
                    mContext.sendBroadcast(new Intent("com.selrador.boqicamera.SHOW_WXBIND_NETDIALOG"));
                    new WxLoginTask(mContext, wxUserInfo, "", "", WxLoginTask.LOGIN_TYPE_REGISTER).execute();
                } else if (fbUserInfo != null) {
                    registeThirdPatryUsers(fbUserInfo);
                } else if (lineProfile != null) {
                    registeThirdPatryUsers(lineProfile);
                } else {
                    // Reached only when the arguments carried no identity at all; the code is
                    // shown as a short toast.
                    T.showShort(mContext, "30403003");
                    Log.e("dxsTest", "wxUserInfo is null");
                }

                // Recorded on every tap, including the branch that had nothing to register.
                StatTracker.recordEvent(mContext, "third_relate_new_account", "third login new account");
            }
        });

        btn_bind.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatTracker.recordEvent(mContext, "third_relate_old_account", "third login relate old account");
                callback.towxbindfragment();
            }
        });

    }

    /**
     * Reuses the inherited dialog field when it is already set, so a repeated onStart does not
     * stack dialogs; touches outside it don't dismiss it.
     */
    public void showThirdPartyLoginDialog() {
        if (dialog == null) {
            dialog = new NormalDialog(mContext);
        }
        dialog.setTitle(mContext.getResources().getString(R.string.login_ing));
        dialog.showLoadingDialog();
        dialog.setCanceledOnTouchOutside(false);
    }

    public void closeThirdPartyLoginDialog() {
        // Clearing the field makes the next show build a fresh dialog, and a second close does
        // nothing.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }


    /**
     * Registers a Facebook or LINE user. loginHelper must already be set for that channel.
     */
    private void registeThirdPatryUsers(Object userInfo) {

        // Facebook and LINE share this path; userInfo is the FBLoginResult or LineProfile and is
        // passed unchanged both to the request and to the success handler.
        DebugLog.log("注册第三方用户 " + userInfo.toString());
        ThirdLoginListener<ThirdPartyLoginResult> listener = new ThirdLoginListener<ThirdPartyLoginResult>() {

            @Override
            public void onStart() {
                showThirdPartyLoginDialog();
            }

            @Override
            public void onError(String errorCode, Throwable t) {
                DebugLog.log("注册失败了");
                closeThirdPartyLoginDialog();
                DebugLog.log("注册失败了");
                // An empty code still gets the generic operator_error message, with that empty
                // code filled in.
                if (TextUtils.isEmpty(errorCode)) {
                    T.showShort(mContext, Utils.getErrorWithCode(R.string.operator_error, errorCode));
                } else {
                    // Codes accepted by Utils.isTostCmd show their own text built from the
                    // throwable's message and skip the switch, so t must be non-null for them.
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
                            // Starts the same registration again with the same user info and a new
                            // listener.
                            registeThirdPatryUsers(userInfo);
                            break;
                        default:
                            T.showShort(mContext, Utils.getErrorWithCode(R.string.operator_error, errorCode));
                    }
                }
            }


            @Override
            public void onLoginSuccess(ThirdPartyLoginResult data) {
                DebugLog.log("注册成功了");
                closeThirdPartyLoginDialog();
                // Closes the dialog first, then hands the server result and the original user info
                // to the helper.
                loginHelper.handleLoginSuccess(getActivity(), data, userInfo);
            }
        };
        // The listener above gets onStart, then either onError or onLoginSuccess, for this
        // register request.
        loginHelper.registerThirdParty(FBLoginResult.FacebookLoginOptioner.OPTION_THIRD_REGIST, userInfo, listener);

    }

    /**
     * Lets the host react to btn_bind; its one method is called once on each tap.
     */
    public interface ClickBindCallback {
        public void towxbindfragment();
    }
}
