/*
 * Drives the speak, screenshot and record buttons of a live monitor screen hosted by
 * ApMonitorActivity. It reads that activity's static fields (mContact, isSurpportOpenDoor,
 * isSpeak, userCanClick) and calls back into it to talk, take screenshots and report recording
 * state and file names. onCreateView inflates the layout, sets how the speak button responds, and
 * registers a broadcast receiver that onDestroy unregisters. On a new-monitor broadcast the
 * receiver resets the speak button's mode. Local recording is toggled through P2PCore, with
 * isRecord and pathName shared between the start, stop and setter methods.
 */
package com.landalia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.landalia.activity.ApMonitorActivity;
import com.landalia.data.Contact;
import com.landalia.global.NpcCommon;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.p2p.core.BaseMonitorActivity;
import com.p2p.core.P2PCore;
import com.p2p.core.common.StatTracker;
import com.selrador.boqicamera.R;

public class MonitorOneFragment extends Fragment implements View.OnClickListener {
    private Context mContext;
    ImageView iv_speak, iv_record, iv_screenshot;
    private View view;

    /**
     * Set only by regFilter, so onDestroy unregisters the receiver only after it was registered.
     */
    boolean isRegFilter = false;
    /**
     * Becomes false after a RET_DEVICE_NOT_SUPPORT broadcast and true again after NEW_MONITOR.
     */
    boolean isSupport = true;

    /**
     * True while a local recording runs; record() toggles on it, and setIvRecordImg lets the host
     * overwrite it.
     */
    boolean isRecord = false;
    /**
     * Recording file path, set by startMoniterRecoding or setFileName; stopMoniterReocding passes
     * it to the gallery save.
     */
    String pathName = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_monitor_one, container, false);
        // Must be set before initUI and regFilter, which both use it.
        mContext = getActivity();
        initUI(view);
        regFilter();
        return view;
    }

    public void initUI(View view) {
        iv_speak = view.findViewById(R.id.iv_speak);
        iv_screenshot = view.findViewById(R.id.iv_screenshot);
        iv_record = view.findViewById(R.id.iv_record);
        iv_screenshot.setOnClickListener(this);
        iv_record.setOnClickListener(this);
        // Picks the speak mode: without open-door support and contactType other than 5 it is
        // hold-to-talk; with contactType 5 and no open-door support it is tap-to-toggle; with
        // open-door support it is tap-to-toggle and the icon is shown as active at once.
        if (ApMonitorActivity.mContact.contactType != 5 && !ApMonitorActivity.isSurpportOpenDoor) {
            iv_speak.setOnTouchListener(speakListener);
        } else if (ApMonitorActivity.mContact.contactType == 5 && !ApMonitorActivity.isSurpportOpenDoor) {
            iv_speak.setOnClickListener(this);
        } else if (ApMonitorActivity.isSurpportOpenDoor) {
            iv_speak.setOnClickListener(this);
            setSendVoidSpeak();
        }

    }
    public void  regFilter(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selrador.boqicamera.NEW_MONITOR");
        intentFilter.addAction("com.selrador.boqicamera.RET_DEVICE_NOT_SUPPORT");
        // Registered on the activity context; onDestroy unregisters through the same mContext.
        mContext.registerReceiver(broadcastReceiver, intentFilter);
        isRegFilter = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_speak:
                if (mContext instanceof BaseMonitorActivity) {
                    // Tap mode toggles on the activity's static isSpeak and switches the icon to
                    // match.
                    if (!ApMonitorActivity.isSpeak) {
                        ((ApMonitorActivity) mContext).speak();
                        setSendVoidSpeak();
                    } else {
                        ((ApMonitorActivity) mContext).noSpeak();
                        setSendVoidNoSpeak();
                    }
                }
                break;
            case R.id.iv_screenshot:
                if (mContext instanceof BaseMonitorActivity) {
                    StatTracker.recordEvent(mContext, "screenShot", "Screenshots vertical screen");
                    ((ApMonitorActivity) mContext).ScreenShot(-1);
                }
                break;
            case R.id.iv_record:
                record();
                ((ApMonitorActivity) getActivity()).setIvRecordbackground(isRecord);
                break;
        }
    }

    /**
     * Hold-to-talk: DOWN starts speaking, UP or CANCEL stops. Returning true for DOWN and MOVE
     * keeps the gesture, so the later UP or CANCEL arrives here.
     */
    View.OnTouchListener speakListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (mContext instanceof BaseMonitorActivity) {
                        ((ApMonitorActivity) mContext).speak();
                    }
                    iv_speak.setImageResource(R.drawable.portrait_speak_p);
                    return true;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (mContext instanceof BaseMonitorActivity) {
                        ((ApMonitorActivity) mContext).noSpeak();
                    }
                    iv_speak.setImageResource(R.drawable.portrait_speak);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    return true;
            }
            return false;
        }
    };


    /**
     * 开启实时监控 视频录像
     */
    private void startMoniterRecoding(Contact mContact) {
        StatTracker.recordEvent(mContext, "videoToLocal", "Video to the local");
        try {
            // The name is built from NpcCommon.mThreeNum and the contact; a missing field or a
            // null value shows the no-storage toast and returns before startRecord.
            pathName = Utils.getVideoRecodeName(NpcCommon.mThreeNum,
                    mContact);
        } catch (NoSuchFieldException e) {
            T.show(mContext, R.string.sd_no_exist, 2000);
            e.printStackTrace();
            return;
        } catch (NullPointerException e) {
            T.show(mContext, R.string.sd_no_exist, 2000);
            e.printStackTrace();
            return;
        }
        // If the name cannot be built, a toast is shown and no recording is started.
        if (P2PCore.getInstance().startRecord(pathName)) {
            isRecord = true;
            iv_record.setImageResource(R.drawable.bg_button_localrecode_on);
            T.showLong(mContext, R.string.recoder_start);
            ((ApMonitorActivity)getActivity()).setFileName(pathName);
        } else {
            T.showLong(mContext, "30403002");
        }
    }

    /**
     * 关闭实时监控 视频录像
     */
    private void stopMoniterReocding() {
        // Cleared before stopRecord, so even a failed stop leaves the button in the not-recording
        // state.
        isRecord = false;
        int result = P2PCore.getInstance().stopRecord();
        // A result of 0 counts as failure; any other value saves the file at pathName to the
        // gallery.
        if (result == 0) {
            T.showLong(mContext, R.string.recoder_error);
        } else {
            T.showLong(mContext, R.string.recoder_stop);
            Utils.saveImgToGallery(pathName, 1);
        }
        iv_record.setImageResource(R.drawable.bg_button_localrecode);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.selrador.boqicamera.NEW_MONITOR")) {
                int deviceType = intent.getIntExtra("deviceType", -1);
                boolean surpportOpendoor = intent.getBooleanExtra("isOpenDor", false);
                // Resets the icon to not-speaking first; initSpeark may set it back to active for
                // open-door devices.
                setSendVoidNoSpeak();
                initSpeark(deviceType, surpportOpendoor);

                isSupport = true;
            } else if (intent.getAction().equals("com.selrador.boqicamera.RET_DEVICE_NOT_SUPPORT")) {
                isSupport = false;
            }
        }
    };

    /**
     * 是否开启录像
     */
    public void record() {
        // Ignored while the activity blocks clicks or when the click follows too soon after the
        // last one.
        if (!ApMonitorActivity.userCanClick || Utils.isFastDoubleClick()) {
            return;
        }
        if (isRecord) {
            stopMoniterReocding();
        } else {
            startMoniterRecoding(ApMonitorActivity.mContact);
        }
    }

    /**
     * Syncs the flag and icon only; it neither starts nor stops a recording.
     */
    public void setIvRecordImg(boolean flag) {
        isRecord = flag;
        if (isRecord) {
            iv_record.setImageResource(R.drawable.bg_button_localrecode_on);
        } else {
            iv_record.setImageResource(R.drawable.bg_button_localrecode);
        }
    }

    /**
     * Mirrors initUI, but first clears the touch listener, because the view keeps both listeners.
     * For example, deviceType -1 (the broadcast default) with flag false takes the first branch
     * and gives hold-to-talk.
     */
    public void initSpeark(int deviceType, boolean flag) {
        if (deviceType != 5 && !flag) {
            iv_speak.setOnTouchListener(speakListener);
        } else if (deviceType == 5 && !flag) {
            iv_speak.setOnTouchListener(null);
            iv_speak.setOnClickListener(this);
        } else if (flag) {
            iv_speak.setOnTouchListener(null);
            iv_speak.setOnClickListener(this);
            setSendVoidSpeak();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        changeUI();
    }

    private void changeUI() {
        if (iv_speak == null || iv_screenshot == null)
            return;
        int width = (int) (iv_speak.getMeasuredWidth() * 0.564);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting the flag keeps a second onDestroy from unregistering twice.
        if (isRegFilter) {
            mContext.unregisterReceiver(broadcastReceiver);
            isRegFilter = false;
        }
    }
    public void setSendVoidSpeak() {
        iv_speak.setImageResource(R.drawable.portrait_speak_p);
    }

    public void setSendVoidNoSpeak() {
        iv_speak.setImageResource(R.drawable.portrait_speak);
    }
    /**
     * Lets the host replace the path that a later stop will save to the gallery.
     */
    public void setFileName(String fileName){
         pathName=fileName;
    }
}
