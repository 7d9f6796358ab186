/*
 * Shows a device's playback recordings, switching between a local list fragment and, when the
 * cloud condition holds, a cloud playback fragment. The cloud condition appears in onCreate and
 * initView: the intent asks for cloud playback, VasGetInfoUtils reports support, and the contact's
 * add type is not 2. onCreate reads the intent extras, builds the views, and adds one fragment.
 * After that, the title switch drives changeFragment, which hides one fragment and shows the
 * other. A broadcast receiver can close the screen or warn a visitor that the owner deleted them,
 * and that receiver is unregistered only if it was registered.
 */
package com.landalia;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hdl.a.a_2;
import com.landalia.activity.BaseActivity;
import com.landalia.activity.vas.cloudplayback.PlayBackDownloadListActivity;
import com.landalia.data.Contact;
import com.landalia.fragment.playback.cloud.CloudPlayBackFragment;
import com.landalia.fragment.playback.local.LocalPlayBackListFrag;
import com.landalia.global.PlaybackDownloadService;
import com.landalia.utils.AppUpdateUtil;
import com.landalia.utils.PasswordErrorUtils;
import com.landalia.utils.PermissionUtils;
import com.landalia.utils.VasGetInfoUtils;
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.InputPasswordDialog;
import com.landalia.widget.SwitchButton;
import com.selrador.boqicamera.R;

public class VasPlayBackListActivity extends BaseActivity {
    /**
     * Device from the "contact" extra; when it is null the screen finishes before any view or
     * receiver is set up.
     */
    private Contact contact;

    private ImageView ivRedPoint;
    private SwitchButton sbtnLocalAndCloud;
    private LocalPlayBackListFrag localPlayBackFragment;
    private CloudPlayBackFragment cloudPlayBackFragment;
    /**
     * Both flags come from intent extras that default to false, so an intent without them gets
     * only the local list.
     */
    private boolean isShowCloudPlayback;
    private boolean isOpenStorageService;
    private ImageView ivFilter;
    /**
     * Last filter state reported by the local fragment, kept so that switching back from cloud can
     * restore the filter icon.
     */
    private boolean isShowFilter = false;
    /**
     * Set only once regFilter has run, so onDestroy skips unregistering when onCreate finished
     * early on a null contact.
     */
    private boolean isRegFilter = false;
    private TextView tvDownloadList;
    private Context context;
    ConfirmDialog deleteDialog;
    /**
     * Read from the intent with a default of 0 and passed straight to the local fragment.
     */
    int connectType;
    private RelativeLayout rlTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.navigation_bar_start_blue));
        }
        setContentView(R.layout.activity_vas_playback_list);
        PermissionUtils.requestExternalStorePermission(this);
        isOpenStorageService = getIntent().getBooleanExtra("isOpenStorageService", false);
        isShowCloudPlayback = getIntent().getBooleanExtra("isShowCloudPlayback", false);
        contact = (Contact) getIntent().getSerializableExtra("contact");
        connectType = getIntent().getIntExtra("connectType",0);
        // initView and every later step dereference contact, so this check must come first.
        if (contact == null) {
            finish();
            return;
        }

        initView();

        // With add type 2 and a stored password of "0", the password-error dialog is shown; its
        // "know" button finishes the screen.
        if (contact.getAddType() == 2 && "0".equals(contact.getPassword())) {
            showUnUseDialog();
        }
        if (isShowCloudPlayback && VasGetInfoUtils.isSupportVas() && contact.getAddType() != 2) {
            startService(new Intent(VasPlayBackListActivity.this, PlaybackDownloadService.class));
        }
        // Registered after the null-contact return, which keeps isRegFilter false on that path.
        regFilter();
        if (localPlayBackFragment == null) {
                localPlayBackFragment = new LocalPlayBackListFrag();
            // The local fragment reports its filter state here; the icon is then shown or hidden
            // by checkFilter.
            localPlayBackFragment.setOnLocalPlaybackListener(new LocalPlayBackListFrag.OnLocalPlaybackListener() {
                @Override
                public void onFilter(boolean isFilter) {
                    isShowFilter = isFilter;
                    checkFilter(isFilter);
                }
            });
            localPlayBackFragment.setContact(contact);
            localPlayBackFragment.setConnectType(connectType);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if(isShowCloudPlayback && VasGetInfoUtils.isSupportVas() && contact.getAddType() != 2) {
            if (cloudPlayBackFragment == null) {
                cloudPlayBackFragment = new CloudPlayBackFragment();
                    // A finished cloud download lights the red dot beside the download list entry.
                    // That dot is cleared when the list is opened.
                    cloudPlayBackFragment.setOnCloudPlaybackListener(new CloudPlayBackFragment.OnCloudPlaybackListener() {
                        @Override
                        public void onDownload() {
                            ivRedPoint.setVisibility(View.VISIBLE);
                        }
                    });
                cloudPlayBackFragment.setContact(contact);
            }
            // Only the fragment for the starting tab is added here; changeFragment adds the other
            // one the first time the user switches.
            if (isOpenStorageService) {
                transaction.add(R.id.fl_container, cloudPlayBackFragment)
                        .show(cloudPlayBackFragment).commit();
                sbtnLocalAndCloud.setChcked(true);
            } else {
                transaction.add(R.id.fl_container, localPlayBackFragment)
                        .show(localPlayBackFragment).commit();
            }

        }else {
            transaction.add(R.id.fl_container, localPlayBackFragment)
                    .show(localPlayBackFragment).commit();
        }
        // Without VAS support or for add type 2, the switch is forced to the local side, although
        // initView has already hidden it.
        if (contact.getAddType() == 2 || !VasGetInfoUtils.isSupportVas()) {
            sbtnLocalAndCloud.setChcked(false);
        }
    }

    public void regFilter() {
        isRegFilter = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selrador.boqicamera.FINISH_PLAYBACKLIST");
        filter.addAction("com.selrador.boqicamera.RET_DELETE_VISITOR");
        registerReceiver(br, filter);
    }

    /**
     * Handles the two actions from regFilter. The delete warning appears only when the broadcast's
     * non-empty "deviceID" equals this contact's real ID; other devices' deletions are ignored.
     */
    BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.selrador.boqicamera.FINISH_PLAYBACKLIST")) {
                // Skips a second finish when the activity is already closing.
                if (!isFinishing()) {
                    finish();
                }
            } else if (intent.getAction().equals("com.selrador.boqicamera.RET_DELETE_VISITOR")) {
                String deviceId = intent.getStringExtra("deviceID");
                if (!TextUtils.isEmpty(deviceId) && deviceId.equals(contact.getRealContactID())) {
                    showDeleteDialog();
                }
            }
        }
    };
    /**
     * The icon becomes visible only if isFilter is true, the switch is on the local side, and the
     * fragment last reported filtering on. Switching to local with isShowFilter false leaves the
     * icon unchanged. Any false isFilter hides it.
     */
    private void checkFilter(boolean isFilter) {
        if (isFilter) {
            if (!sbtnLocalAndCloud.isChcked()) {
                if (isShowFilter) {
                    ivFilter.setVisibility(View.VISIBLE);
                }
            }
        } else {
            ivFilter.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (contact == null) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On return from the app's settings screen, the screen closes unless both storage
        // permissions are now granted.
        if (PermissionUtils.REQUEST_SETTINGS == requestCode) {
            if (!PermissionUtils.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                finish();
            }
        } else if (20 == requestCode) {
            AppUpdateUtil.getInstance().onSettingPermissionResult(this);
        }
    }

    private void initView() {
        ivFilter = (ImageView) findViewById(R.id.iv_filter);
        ivFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(localPlayBackFragment != null){
                    localPlayBackFragment.showChooseTimeDialog();
                }
            }
        });

        // The download list entry only becomes visible on the cloud side. Opening it pauses cloud
        // playback first and clears the red dot.
        tvDownloadList = (TextView) findViewById(R.id.tv_download_list);
        tvDownloadList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cloudPlayBackFragment.pausePlay();
                startActivity(new Intent(VasPlayBackListActivity.this, PlayBackDownloadListActivity.class));
                ivRedPoint.setVisibility(View.GONE);
            }
        });

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sbtnLocalAndCloud = (SwitchButton) findViewById(R.id.sbtn_local_cloud);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        // Same cloud condition as in onCreate: when it holds, the switch replaces the plain title
        // and starts on cloud if the storage service is open.
        if (isShowCloudPlayback && VasGetInfoUtils.isSupportVas() && contact.getAddType() != 2) {
            tvTitle.setVisibility(View.GONE);
            sbtnLocalAndCloud.setVisibility(View.VISIBLE);
            sbtnLocalAndCloud.setChcked(isOpenStorageService);
            showDownloadListTextView(isOpenStorageService);
            sbtnLocalAndCloud.setText(getString(R.string.guide_vas_title2), getString(R.string.playback_local));
            // Checked means cloud. A change swaps the fragments, shows the download entry only for
            // cloud, and passes !isChecked so checkFilter can restore or hide the filter icon.
            sbtnLocalAndCloud.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(boolean isChecked) {
                    changeFragment(isChecked);
                    showDownloadListTextView(isChecked);
                    checkFilter(!isChecked);
                }
            });
        }else {
            tvTitle.setVisibility(View.VISIBLE);
            sbtnLocalAndCloud.setVisibility(View.GONE);
        }

        rlTitle = (RelativeLayout) findViewById(R.id.layout_title);
        // Assigned last, before any fragment callback can fire, since onDownload and the download
        // list click both use it.
        ivRedPoint = (ImageView)findViewById(R.id.iv_download_red_point);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key down finishes directly and consumes the event, so onBackPressed is not reached
        // through this key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Showing the download entry also hides the filter icon, because the two share the cloud/local
     * split. Hiding it leaves the icon to checkFilter.
     */
    public void showDownloadListTextView(boolean isShow) {
        if (isShow) {
            tvDownloadList.setVisibility(View.VISIBLE);
            ivFilter.setVisibility(View.GONE);
        } else {
            tvDownloadList.setVisibility(View.GONE);
        }
    }

    @Override
    public int getPageCode() {
        return 32;
    }

    /**
     * Cloud playback is paused before the local list is shown, so it does not keep playing while
     * hidden.
     */
    public void changeFragment(boolean isChecked) {
        if (!isChecked) {
            cloudPlayBackFragment.pausePlay();
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Adds whichever fragment is missing from the container. Starting on cloud, the first
        // switch to local adds the local fragment and then hides cloud and shows local, all in one
        // commit.
        if (cloudPlayBackFragment != null) {
            if (!cloudPlayBackFragment.isAdded()) {
                transaction.add(R.id.fl_container, cloudPlayBackFragment);
            }
        }
        if (!localPlayBackFragment.isAdded()) {
            transaction.add(R.id.fl_container, localPlayBackFragment);
        }
        if (isChecked) {
            transaction.hide(localPlayBackFragment).show(cloudPlayBackFragment);
        } else {
            transaction.hide(cloudPlayBackFragment).show(localPlayBackFragment);
        }
        transaction.commit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In landscape the title bar is hidden to free the screen; in portrait it returns.
        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            rlTitle.setVisibility(View.VISIBLE);
        }else{
            rlTitle.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isRegFilter) {
            unregisterReceiver(br);
            isRegFilter = false;
        }
    }


    public void showDeleteDialog() {
        a_2.c("showDeleteDialog");
        // A new dialog is built only when none is showing, so repeated delete broadcasts do not
        // stack dialogs.
        if (deleteDialog == null || !deleteDialog.isShowing()) {
            deleteDialog = new ConfirmDialog(context);
            deleteDialog.setTitle(context.getResources().getString(R.string.delete_by_owner));
            deleteDialog.setGravity(Gravity.CENTER);
            deleteDialog.setTxButton(context.getResources().getString(R.string.i_get_it));
            // Confirming dismisses the dialog and closes the screen, since the visitor no longer
            // has this device.
            deleteDialog.setOnComfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteDialog != null) {
                        deleteDialog.dismiss();
                    }
                    finish();
                }
            });
            deleteDialog.show();
        }
    }

    /** A visitor's device whose password the owner took away: it tells so; "I know" closes. */
    private void showUnUseDialog() {
        PasswordErrorUtils.getInstance().showPasswordError(context, contact, pwdlistener);
    }

    /**
     * Of the three callbacks, only knowClick acts: it closes the screen. Cancel and password input
     * do nothing here.
     */
    PasswordErrorUtils.ClickListener pwdlistener = new PasswordErrorUtils.ClickListener() {


        @Override
        public void cancleClick() {

        }

        @Override
        public void knowClick() {
            finish();
        }

        @Override
        public void inputPwdClick(InputPasswordDialog dialog, String contactId, String newPwd) {

        }
    };
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Public hook that locks the local/cloud switch in its current position through the switch's
     * own disable call.
     */
    public void setCheckedUnChangeable() {
        sbtnLocalAndCloud.disableRadioButton();
    }
}
