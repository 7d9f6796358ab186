/*
 * Shows the app version and about screen, checks the server for an app update when the screen is
 * created and again on demand, and hides a developer entry point for changing the test server
 * address. onCreate binds the views in initComponent before appUpdate runs, because a successful
 * asynchronous result is cached in appUpdateResult and then drawn by setUpdateUI. The check-update
 * click reads that same cached result. Six taps on the logo within two seconds open an input
 * dialog whose confirm handler writes a new address into ServerConfig, and onDestroy dismisses
 * that dialog if it is still showing.
 */
package com.landalia.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landalia.global.MyApp;
import com.landalia.imageload.ImageLoaderUtils;
import com.landalia.utils.AppUpdateUtil;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.ImputDialog;
import com.libhttp.entity.AppUpdateResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.common.ByteUtils;
import com.p2p.core.network.P2PAccountService;
import com.p2p.core.http.ServerConfig;
import com.selrador.boqicamera.R;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    ImageView back;
    TextView tx_privacy_policy;
    TextView tx_version, tx_about;
    RelativeLayout r_version_update;
    ImageView iv_new_version;
    ImageView iv_new_version_right_arrow;
    TextView tx_update;
    RelativeLayout check_update;
    ImageView iv_about;

    private Context context;
    /**
     * Holds the last response with error code "0" and is null until then. While it is null, a
     * check-update tap starts a new request instead of opening a dialog.
     */
    AppUpdateResult appUpdateResult;

    /**
     * Created lazily by showInputDialog and reused on every later open.
     */
    private ImputDialog inputDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        context = this;
        initComponent();
        // Runs after initComponent because a returned result calls setUpdateUI, which uses the
        // views bound there.
        appUpdate();
    }

    public void initComponent() {
        back = (ImageView) findViewById(R.id.back_btn);
        tx_privacy_policy = (TextView) findViewById(R.id.tx_privacy_policy);
        tx_version = (TextView) findViewById(R.id.tx_version);
        tx_about = (TextView) findViewById(R.id.tx_about);
        tx_version.setText(ByteUtils.getVersionName(context));
        r_version_update = (RelativeLayout) findViewById(R.id.r_version_update);
        iv_new_version = (ImageView) findViewById(R.id.iv_new_version);
        iv_new_version_right_arrow= (ImageView) findViewById(R.id.iv_new_version_right_arrow);
        tx_update = (TextView) findViewById(R.id.tx_update);
        check_update = (RelativeLayout) findViewById(R.id.check_update);
        iv_about = (ImageView) findViewById(R.id.iv_about);


        back.setOnClickListener(this);
        tx_privacy_policy.setOnClickListener(this);
        r_version_update.setOnClickListener(this);
        check_update.setOnClickListener(this);
        iv_about.setOnClickListener(this);

        ImageLoaderUtils.getInstance(context).loadRoundedCorner(R.mipmap.ic_launcher, iv_about, 10, R.mipmap.ic_launcher);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                this.finish();
                break;
            case R.id.iv_about:
                debug();
                break;
            // Opens the new-features page in the in-app web view, with its title taken from string
            // resources.
            case R.id.r_version_update: {
                Intent intent = new Intent(context,PublicWebViewActivity.class);
                intent.putExtra("url","http://updates.example/static/app/features/camera");
                intent.putExtra("title",getResources().getString(R.string.new_function));
                startActivity(intent);
            }
            break;

            case R.id.check_update:
                //点击更新
                if (appUpdateResult == null) {
                    // No cached result yet, because the first check has not returned or did not
                    // return code "0", so another check starts and this tap ends here. The user
                    // must tap again once the result arrives.
                    appUpdate();
                    return;
                }

                // With a cached result, the dialog appears only when the update flag is 1; any
                // other flag makes the tap do nothing.
                if (appUpdateResult.getUpdateFlag() == 1)
                    AppUpdateUtil.getInstance().showUpdateDialog(context, appUpdateResult);

                break;
            case R.id.tx_privacy_policy: {
                // Hands the privacy policy URL to whichever app handles ACTION_VIEW for it.
                Uri uri = Uri.parse(Utils.getPrivacyPolicyUrl());
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
            break;
            default:
                break;
        }

    }

    private void appUpdate() {
        // The callbacks arrive asynchronously, and onStart and onError are empty. A failed check
        // therefore leaves appUpdateResult and the update row unchanged.
        P2PAccountService.getInstance().checkAppUpdate(new SubscriberListener<AppUpdateResult>() {
            @Override
            public void onStart() {

            }


            @Override
            public void onError(String error_code, Throwable throwable) {

            }

            @Override
            public void onNext(AppUpdateResult appUpdateRes) {
                if (context == null)
                    return;

                //判断是否弹提示命令
                if (Utils.isTostCmd(appUpdateRes)) {
                    // A toast-command response is shown as a long toast and ends handling, so its
                    // error code is not examined and nothing is cached.
                    T.showLong(context, Utils.GetToastCMDString(appUpdateRes));
                    return;
                }
                // Error codes other than the two cases below are ignored.
                switch (appUpdateRes.getError_code()) {
                    case "0":
                        appUpdateResult = appUpdateRes;
                        setUpdateUI();
                        break;
                    case "10902012": { //SESSION过期
                        Intent intent = new Intent();
                        // Sent through the application object so that receivers outside this
                        // activity can react to the session error.
                        intent.setAction("com.selrador.boqicamera.SESSION_ID_ERROR");
                        MyApp.app.sendBroadcast(intent);
                    }
                    break;

                }
            }
        });
    }

    @Override
    public int getPageCode() {
        return 4;
    }

    /**
     * Flag 1 shows the new-version badge and arrow and hides the status text. Any other flag hides
     * both and shows the latest-version string instead.
     */
    private void setUpdateUI() {
        if (appUpdateResult == null) {
            iv_new_version.setVisibility(View.GONE);
            iv_new_version_right_arrow.setVisibility(View.GONE);
            tx_update.setVisibility(View.GONE);
        }


        //没有更新则显示已是最新版本的提示，有更新则不显示提示
        if (appUpdateResult.getUpdateFlag() == 1) {
            iv_new_version.setVisibility(View.VISIBLE);
            iv_new_version_right_arrow.setVisibility(View.VISIBLE);
            tx_update.setVisibility(View.GONE);
        } else {
            iv_new_version.setVisibility(View.GONE);
            iv_new_version_right_arrow.setVisibility(View.GONE);
            tx_update.setText(getResources().getString(R.string.is_latest_version));
            tx_update.setVisibility(View.VISIBLE);

        }
    }


    /**
     * Timestamps of the last six logo taps, oldest at index 0. Slots stay 0 until six taps have
     * happened, so in practice the check in debug cannot pass before the sixth tap.
     */
    long[] mHits = new long[6];

    public void debug() {
        // Shifts every entry one slot left, dropping the oldest tap and freeing the last slot for
        // the current time.
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        // Example: taps at 1000, 1300, 1600, 1900, 2200 and 2500 ms give mHits[0]=1000, and 1000 >
        // 2500-2000=500, so the dialog opens. If the first of the six was at 0, then 0 > 500
        // fails.
        if (mHits[0] > SystemClock.uptimeMillis() - 2000) {
            //2秒内连续点击6次
            showInputDialog();
            T.showShort(context, getString(R.string.enter_debug_mode));
        }
    }


    /**
     * Confirm validates and stores the text, then dismisses the dialog whatever the outcome. An
     * empty or rejected entry therefore closes the dialog right after its toast.
     */
    ImputDialog.MyInputClickListner inputClickListner = new ImputDialog.MyInputClickListner() {

        @Override
        public void onYesClick(Dialog dialog, View view, String text) {
            if (TextUtils.isEmpty(text)) {
                T.showShort(context, getString(R.string.not_empty));
            } else {
                // The only format check is that the text contains both a '|' and a '.'; any such
                // string is passed to ServerConfig as is.
                if (text.contains("|") && text.contains(".")) {
                    ServerConfig.getInstance().setServerAddress(text);
                    T.showShort(context, getString(R.string.set_scuess_debug));
                } else {
                    T.showShort(context, getString(R.string.input_unlawful));
                }
            }
            if (inputDialog != null && inputDialog.isShowing()) {
                inputDialog.inputDialogDismiss();
            }
        }

        @Override
        public void onNoClick(View view) {
            if (inputDialog != null && inputDialog.isShowing()) {
                inputDialog.inputDialogDismiss();
            }
        }
    };

    private void showInputDialog() {
        // Listener, hint and button labels are set once on creation, while the title is set again
        // on every open.
        if (inputDialog == null) {
            inputDialog = new ImputDialog(context);
            inputDialog.setOnMyinputClickListner(inputClickListner);
            inputDialog.SetText("", getString(R.string.input_test_server_address), "", context.getResources().getString(R.string.confirm), context.getResources().getString(R.string.cancel));
        }
        inputDialog.setInputTitle(getString(R.string.modify_test_server_address));
        inputDialog.inputDialogShow();
    }


    @Override
    protected void onDestroy() {

        // Dismissing here stops the dialog from outliving the activity's window.
        if (inputDialog != null && inputDialog.isShowing()) {
            inputDialog.inputDialogDismiss();
        }

        super.onDestroy();
    }
}
