/*
 * Shows the profile the user signed in with (wxUserInfo, fbLoginResult or lineProfile) and runs a
 * two-step binding flow inside the frag_wxbind container. onCreate reads the profile from the
 * launching intent. initComponent fills the avatar and greeting and loads WXBeforeBindFragment.
 * That fragment calls back into towxbindfragment, which swaps in WXBindFragment with the same
 * arguments. For the activity's whole lifetime, a broadcast receiver lets other components show or
 * close a loading dialog.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hdl.log.DebugLog;
import com.landalia.entity.FBLoginResult;
import com.landalia.entity.WXUserInfo;
import com.landalia.fragment.WXBeforeBindFragment;
import com.landalia.fragment.WXBindFragment;
import com.landalia.global.MyApp;
import com.landalia.imageload.ImageLoaderUtils;
import com.landalia.utils.T;
import com.landalia.widget.CircleImageView;
import com.landalia.widget.NormalDialog;
import com.linecorp.linesdk.LineProfile;
import com.selrador.boqicamera.R;

/**
 * Implements ClickBindCallback so the first fragment can move the flow to the second step without
 * knowing this activity's layout.
 */
public class WXBindActivity extends BaseActivity implements View.OnClickListener,
        WXBeforeBindFragment.ClickBindCallback {
    private FragmentManager manager;
    private FragmentTransaction transaction;
    private Context mContext;
    private ImageView iv_back;
    private CircleImageView iv_headimg;
    private TextView tx_name;
    /**
     * Only the first non-null of wxUserInfo, fbLoginResult and lineProfile, in that order, is
     * shown and passed to the fragments. The others are ignored even if present.
     */
    private WXUserInfo wxUserInfo;
    private FBLoginResult fbLoginResult;
    private LineProfile lineProfile;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_wxbind);
        manager = getSupportFragmentManager();
        // Each extra is null when the caller did not supply it. A value of another type under the
        // same key would throw ClassCastException at the cast.
        wxUserInfo = (WXUserInfo) getIntent().getSerializableExtra(
                "wxUserInfo");
        fbLoginResult = (FBLoginResult) getIntent().getSerializableExtra(
                "fbUserInfo");
        lineProfile = getIntent().getParcelableExtra("lineUserInfo");
        initComponent();
        // Registered here and unregistered in onDestroy, so the receiver lives as long as this
        // activity instance. Moving one call without the other either leaks the receiver or makes
        // unregisterReceiver throw IllegalArgumentException.
        regFilter();
    }

    /**
     * Created lazily by showDialog and set back to null by closeDialog. Each show after a close
     * therefore builds a fresh dialog with its timeout listener and title.
     */
    private NormalDialog dialog;

    private void showDialog() {
        // Repeated show broadcasts reuse the dialog already built instead of stacking new ones.
        if (dialog == null) {
            dialog = new NormalDialog(this);
            dialog.setTimeOut(30000);
            dialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {

                @Override
                public void onTimeOut() {
                    T.showShort(mContext, R.string.other_was_checking);
                }
            });
            dialog.setTitle(mContext.getResources().getString(
                    R.string.login_ing));
        }
        dialog.showLoadingDialog();
    }

    private void closeDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void initComponent() {
        iv_headimg = (CircleImageView) findViewById(R.id.iv_headimg);
        tx_name = (TextView) findViewById(R.id.tx_name);
        // When a picture URL is empty, the avatar keeps whatever the layout sets. When a name is
        // empty, tx_name keeps its layout text.
        if (wxUserInfo != null) {
            if (!TextUtils.isEmpty(wxUserInfo.headimgurl)) {
                ImageLoaderUtils.getInstance(MyApp.app).loadWeixinHeader(
                        wxUserInfo.headimgurl, iv_headimg,
                        R.drawable.wx_user_default_img);
            }
            if (!TextUtils.isEmpty(wxUserInfo.nickname)) {
                tx_name.setText(String.format(
                        getResources().getString(R.string.hello),
                        wxUserInfo.nickname));
            }
        } else if (fbLoginResult != null) {
            // The URL is read only when getPicture() is non-null.
            if (fbLoginResult.getPicture() != null
                    && !TextUtils.isEmpty(fbLoginResult.getPicture().getData()
                    .getUrl())) {
                ImageLoaderUtils.getInstance(MyApp.app).loadWeixinHeader(
                        fbLoginResult.getPicture().getData().getUrl(),
                        iv_headimg, R.drawable.wx_user_default_img);
            }
            if (!TextUtils.isEmpty(fbLoginResult.getName())) {
                tx_name.setText(String.format(getResources().getString(R.string.hello), fbLoginResult.getName()));
            }
        } else if (lineProfile != null) {
            // The picture URL is turned into a String with toString() before it is checked and
            // loaded.
            if (lineProfile.getPictureUrl() != null && !TextUtils.isEmpty(lineProfile.getPictureUrl().toString())) {
                DebugLog.print("用户头像" + lineProfile.getPictureUrl().toString());
                ImageLoaderUtils.getInstance(MyApp.app).loadWeixinHeader(
                        lineProfile.getPictureUrl().toString(),
                        iv_headimg, R.drawable.wx_user_default_img);
            }
            if (!TextUtils.isEmpty(lineProfile.getDisplayName())) {
                tx_name.setText(String.format(getResources().getString(R.string.hello), lineProfile.getDisplayName()));
            }
        }
        // Fills the bundle with the same precedence as the header above. The LINE profile is
        // stored under "lineProfile", not under "lineUserInfo", the key it was read from.
        transaction = manager.beginTransaction();
        Bundle args = new Bundle();
        if (wxUserInfo != null) {
            args.putSerializable("wxUserInfo", wxUserInfo);
        } else if (fbLoginResult != null) {
            args.putSerializable("fbUserInfo", fbLoginResult);
        } else if (lineProfile != null) {
            args.putParcelable("lineProfile",lineProfile);
        }
        WXBeforeBindFragment frag = new WXBeforeBindFragment();
        // Lets the fragment call towxbindfragment on this activity to advance to the bind step.
        frag.setCallback(this);
        frag.setArguments(args);
        // replace removes any fragment already in frag_wxbind, so the container holds one step at
        // a time.
        transaction.replace(R.id.frag_wxbind, frag);
        transaction.commit();
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // Formats the app name into the ralate_account string for the title.
        tv_title.setText(String.format(getResources().getString(
                R.string.ralate_account), getResources().getString(com.landalia.R.string.app_name)));
    }

    private void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selrador.boqicamera.SHOW_WXBIND_NETDIALOG");
        filter.addAction("com.selrador.boqicamera.CLOSE_WXBIND_NETDIALOG");
        registerReceiver(br, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(br);
    }

    /**
     * Switches on action strings that must match those added in regFilter. Other actions are
     * ignored.
     */
    BroadcastReceiver br = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.selrador.boqicamera.SHOW_WXBIND_NETDIALOG":
                    showDialog();
                    break;
                case "com.selrador.boqicamera.CLOSE_WXBIND_NETDIALOG":
                    closeDialog();
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public int getPageCode() {
        return 95;
    }

    @Override
    public void onClick(View v) {
        // Only iv_back has this activity as its click listener, so the default branch is not
        // reached from this layout.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void towxbindfragment() {
        tv_title.setText(R.string.ver_wx_account);
        transaction = manager.beginTransaction();
        Bundle args = new Bundle();
        if (wxUserInfo != null) {
            args.putSerializable("wxUserInfo", wxUserInfo);
        } else if (fbLoginResult != null) {
            args.putSerializable("fbUserInfo", fbLoginResult);
        } else if (lineProfile != null) {
            args.putParcelable("lineProfile",lineProfile);
        }
        WXBindFragment frag = new WXBindFragment();
        frag.setArguments(args);
        transaction.replace(R.id.frag_wxbind, frag);
        transaction.commit();
    }

}
