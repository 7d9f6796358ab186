/*
 * Receives results from the WeChat SDK: onCreate and onNewIntent pass the launching intent to
 * IWXAPI.handleIntent, which calls back onResp. onResp branches on the error code and on whether
 * the response belongs to a share or an auth request. A successful auth broadcasts the returned
 * code inside this app under the GetAccessTokenTask action, while failed auths broadcast
 * CLOSE_WXBIND_NETDIALOG and usually show a toast. After any response the activity finishes with
 * no transition animation.
 */
package com.selrador.boqicamera.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.landalia.activity.BaseActivity;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.selrador.boqicamera.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    Context context;
    private String recentName;
    private String recentPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        wxApi.handleIntent(getIntent(), this);
        loadRecentAccount();
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return the newest one.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    public void loadRecentAccount() {
        recentName = Utils.getRecentName(context);
        recentPwd = Utils.getRecentPwd(context);
    }


    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        int result = baseResp.errCode;

        // getType(): 1 为授权登录，2 为分享
        Intent netDialogExit = new Intent();
        netDialogExit.setAction("com.selrador.boqicamera.CLOSE_WXBIND_NETDIALOG");
        switch (result) {
            case BaseResp.ErrCode.ERR_OK: // 请求正常返回
                if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    T.showShort(context, R.string.wechat_share_success);
                }
                if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    String code = ((SendAuth.Resp) baseResp).code;
                    // setPackage limits delivery of the auth code broadcast to receivers in this
                    // app.
                    Intent intent = new Intent("com.selrador.boqicamera.GetAccessTokenTask");
                    netDialogExit.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    intent.putExtra("code", code);
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                }
                break;
            // For auth requests the bind dialog is closed and a toast shown; for shares only the
            // toast appears.
            case BaseResp.ErrCode.ERR_UNSUPPORT:// 不支持
                if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    T.showShort(context, R.string.wx_share_not_support);
                }
                if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    sendBroadcast(netDialogExit);
                    T.showShort(context, R.string.wx_share_not_support);
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:// 认证被否决
                if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    T.showShort(context, R.string.auth_reject);
                }
                if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    sendBroadcast(netDialogExit);
                    T.showShort(context, R.string.auth_reject);
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:// 用户取消
                if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    T.showShort(context, R.string.user_cancle);
                }
                // A cancelled auth closes the dialog without a toast.
                if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    sendBroadcast(netDialogExit);
                }
                break;
            // No break here: after logging, ERR_COMM falls through to default and gets the same
            // failure toasts as unknown codes.
            case BaseResp.ErrCode.ERR_COMM://错误
                Log.e("wxTest", "weixin errcode :" + result);
            default:// 错误
                if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    T.showShort(context, Utils.getErrorWithCode(R.string.wechat_share_fail, result));
                }
                if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    sendBroadcast(netDialogExit);
                    T.showShort(context, Utils.getErrorWithCode(R.string.auth_cancle, result));
                }
                break;
        }
        // Runs for every error code, so the activity never stays open after handling a response.
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public int getPageCode() {
        return 96;
    }
}
