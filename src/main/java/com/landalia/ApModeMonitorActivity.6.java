package com.landalia;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gwell.view.gwellviewlibrary.BoundSelectView;
import com.gwell.view.library.ArcAngleView;
import com.landalia.data.Contact;
import com.landalia.data.GarageLightState;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.Sensor;
import com.landalia.utils.PermissionUtils;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.InputPasswordDialog;
import com.landalia.widget.LockPopWindow;
import com.landalia.widget.MonitorTitleView;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.RelativeP2PView;
import com.landalia.widget.RememberPontPopWindow;
import com.landalia.widget.SpeakVoiceState;
import com.landalia.widget.control.MonitorPanImConView;
import com.landalia.widget.control.MonitorPanView;
import com.landalia.widget.menulist.MenuItemView;
import com.landalia.widget.menulist.MenuRecycleView;
import com.p2p.core.BaseMonitorActivity;
import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PView;
import com.p2p.core.b_2;
import com.selrador.boqicamera.R;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Monitor screen for a device reached in AP mode. It switches the layout between portrait and
 * landscape, and drives two-way talk, the panorama controls, the lock popup and the garage light
 * and expulsion items.
 */
public class ApModeMonitorActivity extends BaseMonitorActivity implements View.OnClickListener, View.OnTouchListener {

    RelativeP2PView layout_p2p;
    MonitorTitleView titleView;
    LinearLayout p_control;
    RelativeLayout rl_control;
    LinearLayout l_control;
    MenuRecycleView control_list;
    ImageView iv_hangup;
    ImageView iv_p_speak;
    ImageView iv_l_speak;
    ImageView iv_p_garage_light;
    ImageView iv_full_screen;
    ImageView iv_auto_cruise;
    BoundSelectView video_format;
    ArcAngleView arc_angle;
    RelativeLayout layout_title;

    NormalDialog dialog;
    ConfirmOrCancelDialog expulsionDialg;
    SpeakVoiceState speakVoiceState;

    boolean isRecording = false;
    boolean isMonitoring = false;
    boolean isSpeak = false;
    private boolean bSensorTracker = false;
    int lockState = -1;

    private MonitorPanView PanFunction;
    private MonitorPanImConView PanDisplayControl;
    private RememberPontPopWindow prepointPop;
    private Context context;
    private int screenOrientation;
    private List<Sensor> sensors = new ArrayList<Sensor>();
    private Contact contact;
    private MenuItemView garageLight;//车库灯
    private GarageLightState garageLightState;

    MenuItemView.OnClickMenuItemViewListener itemViewListener = new MenuItemView.OnClickMenuItemViewListener() {
        @Override
        public void onClick(MenuItemView view) {
            controlType(view);
        }
    };

    //根据屏幕方向，做出UI适配
    private void changeUIByOrientation() {
        // These params are changed in both branches below and only take effect when they are set
        // back on the views at the end of the method.
        RelativeLayout.LayoutParams rl_controlLayoutParam = (RelativeLayout.LayoutParams) rl_control.getLayoutParams();
        RelativeLayout.LayoutParams video_formatLayoutParam = (RelativeLayout.LayoutParams) video_format.getLayoutParams();
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {//竖屏
            setHalfScreen(true);
            layout_title.setVisibility(View.VISIBLE);
            p_control.setVisibility(View.VISIBLE);
            iv_full_screen.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            rl_control.setVisibility(View.VISIBLE);
            l_control.setVisibility(View.GONE);
            iv_hangup.setVisibility(View.GONE);

            pView.e();
            titleView.screenType(1);
            rl_controlLayoutParam.height = Utils.dip2px(context, 46);
            video_formatLayoutParam.leftMargin = Utils.dip2px(context, 16);
            changePanFunctionControl(false);
            rl_control.setVisibility(View.VISIBLE);
            // Panorama devices never show the format selector or arc view in portrait.
            if (!contact.isPanorama()) {
                video_format.setVisibility(View.VISIBLE);
                arc_angle.setVisibility(View.VISIBLE);
            } else {
                video_format.setVisibility(View.GONE);
                arc_angle.setVisibility(View.GONE);
            }
            // The garage light item is only created in landscape, so in portrait it may not exist
            // yet.
            if (garageLight != null) {
                garageLight.setVisibility(View.GONE);
            }
        } else {//横屏
            setHalfScreen(false);
            hideGestureGuide();
            layout_title.setVisibility(View.GONE);
            p_control.setVisibility(View.GONE);
            iv_full_screen.setVisibility(View.GONE);
            l_control.setVisibility(View.VISIBLE);
            iv_hangup.setVisibility(View.VISIBLE);
            titleView.screenType(0);
            screenScale();
            setPositionName();
            rl_controlLayoutParam.height = Utils.dip2px(context, 55);
            video_formatLayoutParam.leftMargin = Utils.dip2px(context, 22.5f);
            if (contact.isPanorama()) {
                rl_control.setVisibility(View.GONE);
                changePanFunctionControl(true);
            } else {
                rl_control.setVisibility(View.VISIBLE);
            }
            arc_angle.setVisibility(View.GONE);

            if (contact.isSupportFunction(8)) {
                // The item is built and added to the list once. Later rotations only change its
                // visibility, so control_list never gets a duplicate entry.
                if (garageLight == null) {
                    garageLight = new MenuItemView(context);
                    garageLight.buildSwitchLoaddingType(R.drawable.icon_l_garage_close, R.drawable.icon_l_garage_close, R.drawable.icon_l_garage_open, R.drawable.icon_l_garage_open, R.drawable.switch_loading);
                    garageLight.setFunType(5);
                    garageLight.setShowPosition(1);
                    garageLight.setOnClickMenuItemViewListener(itemViewListener);
                    control_list.addItem(garageLight);
                    // The switch starts from the last known light state (1 means open). If no
                    // state has been received yet, the item keeps its default look.
                    if (garageLightState != null) {
                        if (garageLightState.getLightState() == 1) {
                            garageLight.setOpen(true);
                        } else {
                            garageLight.setOpen(false);
                        }
                    }
                }
                if (garageLight != null) {
                    garageLight.setVisibility(View.VISIBLE);
                }
            }
        }

        rl_control.setLayoutParams(rl_controlLayoutParam);
        video_format.setLayoutParams(video_formatLayoutParam);
        startTimer();
    }

    //根据缩放属性进行横竖屏设置
    private void screenScale() {
        // When P2PView.q is 1, P2PView.r alone picks the mode. Otherwise contactType 2 gets the
        // non-full-screen branch. isFullScreen is set to match the chosen branch.
        if (P2PView.q == 1) {
            if (P2PView.r == 0) {
                setIsLand(true);
                isFullScreen = false;
                pView.e();
            } else {
                setIsLand(false);
                isFullScreen = true;
                pView.d();
            }
        } else {
            if (contact.contactType == 2) {
                setIsLand(true);
                isFullScreen = false;
                pView.e();
            } else {
                setIsLand(false);
                isFullScreen = true;
                pView.d();
            }
        }
    }

    //通话功能设置
    private void speak() {
        // Mute is lifted before the permission check, so it is already off when the permission
        // hint is shown. isSpeak stays false in that case.
        setMute(false);
        if (!PermissionUtils.hasAudioPermission()) {
            String hintStr = PermissionUtils.getHintStr(this, false, Manifest.permission.RECORD_AUDIO);
            // No dialog is shown when PermissionUtils returns an empty hint.
            if (!TextUtils.isEmpty(hintStr)) {
                PermissionUtils.showHintDialog(this, hintStr);
            }
        } else {
            iv_p_speak.setImageResource(R.drawable.portrait_speak_p);
            iv_l_speak.setImageResource(R.drawable.ic_send_audio_p);
            isSpeak = true;
            // The voice indicator is added to layout_p2p once and then only shown or hidden.
            // noSpeak hides it again.
            if (speakVoiceState == null) {
                speakVoiceState = new SpeakVoiceState(context, screenOrientation);
                layout_p2p.addView(speakVoiceState);
            } else {
                speakVoiceState.setVisibility(View.VISIBLE);
            }
            if (video_format != null) {
                video_format.a();
            }
            if (PanDisplayControl != null) {
                PanDisplayControl.hindControl();
            }
        }

    }

    private void noSpeak() {
        iv_p_speak.setImageResource(R.drawable.portrait_speak);
        iv_l_speak.setImageResource(R.drawable.ic_send_audio);
        setMute(true);
        isSpeak = false;
        if (speakVoiceState != null) {
            speakVoiceState.setVisibility(View.GONE);
        }

    }

    //全景摄像头控制扳手设置
    private void initDisplay() {
        if (contact != null && contact.isPanorama()) {
            // Any earlier control with the same tag is removed first, so repeated calls never
            // stack two copies in layout_p2p.
            View viewWithTag = layout_p2p.findViewWithTag("PanDisplayControl");
            if (viewWithTag != null) {
                layout_p2p.removeView(viewWithTag);
            }
            PanDisplayControl = new MonitorPanImConView(context, contact);
            PanDisplayControl.setTag("PanDisplayControl");
            PanDisplayControl.setOnMonitorPanClickListner(ItemPanDisplay);
            layout_p2p.addView(PanDisplayControl);
            // The new control starts hidden. showDisplay reveals it.
            PanDisplayControl.dissMiss();
            // Auto cruise is offered only on 180° panoramas.
            if (contact.is180Panorama()) {
                iv_auto_cruise.setVisibility(View.VISIBLE);
            } else {
                iv_auto_cruise.setVisibility(View.GONE);
            }
        } else {
            Log.e("initDisplay", "mContact==null or mContact is not Panorama");
        }


    }

    private void showDisplay() {
        if (contact != null && contact.isPanorama()) {
            if (PanDisplayControl != null) {
                PanDisplayControl.show();
            }
        }
    }

    private void DismissDisplay() {
        if (contact != null && contact.isPanorama()) {
            if (PanDisplayControl != null) {
                if (layout_p2p != null) {
                    // The view is detached, but the field still holds it. showDisplay will not
                    // reattach it; a new initDisplay call does.
                    PanDisplayControl.dissMiss();
                    layout_p2p.removeView(PanDisplayControl);
                }
            }
        }
    }

    private void frushFishEyeShape() {//刷新鱼眼形状
        // The no-argument Handler posts to the calling thread's Looper, so this must run on a
        // thread that has one, such as the UI thread. The shape is applied 800 ms later.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                changeFishEyeShape();
            }
        }, 800);

    }

    private void changeFishEyeShape() {

        // 180° panoramas use select mode 0 and 360° panoramas use mode 3. The mode is stored
        // before the shape is read for it. Other devices are left unchanged.
        if (contact != null && contact.is180Panorama()) {
            Utils.setSelectMode(contact, 0);
            pView.setShapeType(Utils.getShapeType(contact, 0));
        } else if (contact != null && contact.is360Panorama()) {
            Utils.setSelectMode(contact, 3);
            pView.setShapeType(Utils.getShapeType(contact, 3));
        }

    }

    /*
     * 全景设备时创建全景功能控件，并根据横竖屏调整其位置
     */
    public void changePanFunctionControl(boolean isFullscreen) {
        if (contact != null && contact.isPanorama()) {
            // Built only once. The record icon reflects isRecording at creation time and is not
            // refreshed here on later calls.
            if (PanFunction == null) {
                PanFunction = new MonitorPanView(context, contact.subType);
                PanFunction.setTag("PanFunction");
                PanFunction.setOnMonitorPanClickListner(ItemPanClick);
                if (isRecording) {
                    PanFunction.setItemImage(0, new int[]{R.drawable.playback_recoding, R.drawable.playback_recoding_p});
                } else {
                    PanFunction.setItemImage(0, new int[]{R.drawable.playback_recod, R.drawable.playback_recod_p});
                }
                pView.setLinkedView(new View[]{PanFunction});
                layout_p2p.addView(PanFunction);
            }
            if (isFullscreen) {
                if (pView != null) {
                    pView.a(1);
                }
            } else {
                if (pView != null) {
                    pView.a(2);
                }
            }
        } else {
            if (pView != null) {
                pView.a(2);
            }
            // For non-panorama devices any leftover panorama display control is hidden.
            if (PanDisplayControl != null) {
                PanDisplayControl.setVisibility(View.GONE);
            }
        }

    }

    private void changeGyro() {
        // Toggles sensor tracking. If the gesture call throws IOException, the error is only
        // printed, but the flag and the item 4 icon still flip.
        if (!bSensorTracker) {
            bSensorTracker = true;
            try {
                MediaPlayer.getInstance()._OnGesture(5, 1, 0.0F, 0.0F);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (PanFunction != null)
                PanFunction.setItemImage(4, new int[]{R.drawable.monitor_l_pantuo_on, R.drawable.monitor_l_pantuo_on_p});
        } else {
            bSensorTracker = false;
            try {
                MediaPlayer.getInstance()._OnGesture(5, 0, 0.0F, 0.0F);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (PanFunction != null)
                PanFunction.setItemImage(4, new int[]{R.drawable.monitor_l_pantuo, R.drawable.monitor_l_pantuo_p});
        }

    }

    private void changeAuto(boolean bOpen) {
        if (bOpen) {
            b_2.a();
            b_2.b(1, 2);
        } else {
            b_2.a();
            b_2.b(0, -1);
        }
    }

    private void controlType(MenuItemView view) {
        // funType values: 0 presets, 1 sensor switches, 2 lock, 3 and 4 device toggles, 5 garage
        // light, 6 expulsion.
        switch (view.getFunType()) {
            case 0:
                // Presets need a live stream. Otherwise the user gets a hint and nothing opens.
                if (!isMonitoring) {
                    T.showShort(context, R.string.prepoint_cannottosee);
                    return;
                }
                showRememberPontPopWindow();
                break;
            case 1:
                // Closes the preset popup before the sensor popup opens so the two never overlap.
                if (prepointPop != null && prepointPop.isShowing()) {
                    prepointPop.disMiss();
                }
                showSwitchPop(sensors);
                break;
            case 2://门锁
                openDoor();
                break;
            case 3:
                if (view.isOpen()) {
                    b_2.a();
                    b_2.o(contact.getRealContactID(), contact.getPassword(),
                            1, contact.getDeviceIp());
                } else {
                    b_2.a();
                    b_2.o(contact.getRealContactID(), contact.getPassword(),
                            0, contact.getDeviceIp());
                }
                break;
            case 4:
                // The item's tag holds the current toggle as an Integer 0 or 1. It must be set
                // before the first click, because unboxing a null tag throws. The tag flips before
                // showWhiteLight runs and the new value is sent.
                if (((int) view.getTag() == 1)) {
                    view.setTag(0);
                    showWhiteLight();
                    b_2.a().u(contact.getRealContactID(), contact.getPassword(),
                            0, contact.getDeviceIp());
                } else {
                    view.setTag(1);
                    showWhiteLight();
                    b_2.a().u(contact.getRealContactID(), contact.getPassword(),
                            1, contact.getDeviceIp());
                }
                break;
            case 5:
                // Nothing happens until the device state is known. The local state and icon change
                // before the command is sent and are not rolled back if the command fails.
                if (garageLightState != null) {
                    if (garageLightState.getLightState() == 1) {//开
                        byte[] data = GarageLightState.getSetLightStateData(0);
                        garageLightState.setLightState(0);
                        iv_p_garage_light.setImageResource(R.drawable.selector_garage_light_close);
                        b_2.a();
                        b_2.e(contact.getRealContactID(), contact.getPassword(), data, contact.getDeviceIp());
                    } else {//关
                        byte[] data = GarageLightState.getSetLightStateData(1);
                        garageLightState.setLightState(1);
                        iv_p_garage_light.setImageResource(R.drawable.selector_garage_light_open);
                        b_2.a();
                        b_2.e(contact.getRealContactID(), contact.getPassword(), data, contact.getDeviceIp());
                    }
                }
                break;
            case 6:
                if (garageLightState != null) {
                    // Turning expulsion on needs confirmation through a dialog. Turning it off is
                    // sent at once.
                    if (garageLightState.getExpulsionState() == 0) {//开
                        showExpulsionDialog();
                    } else {//关
                        byte[] data = GarageLightState.getSetExpulsionStateData(0);
                        garageLightState.setExpulsionState(0);
                        b_2.a();
                        b_2.e(contact.getRealContactID(), contact.getPassword(), data, contact.getDeviceIp());
                    }
                }
                break;
        }
    }

    public void showExpulsionDialog() {
        expulsionDialg = new ConfirmOrCancelDialog(context, R.color.selector_blue_text_button,
                R.color.selector_gray_text_button);
        SpannableStringBuilder title = Utils.getTwoColorSizeStyleString(
                getResources().getString(R.string.open_emergency_alarm) + "\n\n",
                getResources().getString(R.string.open_emergency_alarm_prompt),
                getResources().getColor(R.color.text_color_black),
                getResources().getColor(R.color.light_gray),
                (int) getResources().getDimension(R.dimen.text_size_15),
                (int) getResources().getDimension(R.dimen.text_size_14));
        expulsionDialg.setTitle(title);
        // The "Yes" button is labelled cancel and the "No" button confirm. So the No listener is
        // the one that enables expulsion.
        expulsionDialg.setTextYes(getResources().getString(R.string.cancel));
        expulsionDialg.setTextNo(getResources().getString(R.string.confirm));
        expulsionDialg.setOnYesClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expulsionDialg.dismiss();
            }
        });
        expulsionDialg.setOnNoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expulsionDialg.dismiss();
                byte[] data = GarageLightState.getSetExpulsionStateData(1);
                // No null check here. The dialog is opened only from funType 6 after
                // garageLightState was checked.
                garageLightState.setExpulsionState(1);
                b_2.a();
                b_2.e(contact.getRealContactID(), contact.getPassword(), data, contact.getDeviceIp());
            }
        });
        expulsionDialg.show();
    }

    private void openDoor() {
        // Lock state -1 (unknown) and 0 use the wired lock, and 1 the wireless one. Any other
        // value does nothing.
        if (lockState == -1 || lockState == 0) {
            wiredLock();
        } else if (lockState == 1) {
            wirelessLock();
        }
    }

    private LockPopWindow lockPop;
    private int lockIndex = -1;

    private void wirelessLock() {
        // A new popup is built on every call and anchored to the bottom of pView.
        lockPop = new LockPopWindow(context, null, Utils.dip2px(context, 112), lockState, contact.contactId);
        lockPop.setOnLockListener(new LockPopWindow.OnLockListener() {
            @Override
            public void dealLockClick(ImageView imageView, int index) {
                // Stored in a field because the confirm listener reads it only when it is clicked.
                lockIndex = index;
                final ConfirmOrCancelDialog dialog = new ConfirmOrCancelDialog(context);
                // Custom names are stored per device under "lock" + contactId, with the index as
                // sub-key. This is the same key the long-press handler below writes.
                String lockName = SharedPreferencesManager.getInstance().getData(context, "lock" + contact.contactId, lockIndex + "");
                // The fallback label never shows index 0. Index 0 and index 1 both display as 1,
                // and index 2 displays as 2.
                int number = lockIndex <= 0 ? (lockIndex + 1) : lockIndex;
                if (!TextUtils.isEmpty(lockName)) {
                    dialog.setTitle(getString(R.string.is_open_lock) + lockName);
                } else {
                    dialog.setTitle(getString(R.string.is_open_lock) + getString(R.string.lock) + number);
                }
                dialog.setTextNo(getString(R.string.cancel));
                dialog.setTextYes(getString(R.string.confirm));
                dialog.setOnYesClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Index 1 sends argument 2 and index 2 sends argument 1. Any other index
                        // sends nothing, but the dialog still closes.
                        switch (lockIndex) {
                            case 1:
                                b_2.a();
                                b_2.a(contact.getIpContactId(),
                                        contact.getPassword(), 2, new int[]{-15, 1000, -15}, contact.getDeviceIp());
                                break;
                            case 2:
                                b_2.a();
                                b_2.a(contact.getIpContactId(),
                                        contact.getPassword(), 1, new int[]{-15, 1000, -15}, contact.getDeviceIp());
                                break;
                            default:
                                break;
                        }
                        dialog.dismiss();
                    }
                });
                dialog.setOnNoClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }

            @Override
            public void dealLongLockClick(final TextView textView, final int index) {//设置锁别名
                final InputPasswordDialog inputLockDialog = new InputPasswordDialog(context);
                inputLockDialog.setType(0);
                inputLockDialog.show();
                inputLockDialog.settingDialog(getString(R.string.custom_lock_name), "",
                        getString(R.string.hint_input_lock_name), 100, context.getString(R.string.confirm),
                        context.getString(R.string.cancel), 128);
                inputLockDialog.setInputPasswordClickListener(new InputPasswordDialog.InputPasswordClickListener() {
                    @Override
                    public void onCancelClick() {
                        inputLockDialog.dismiss();
                    }

                    @Override
                    public void onOkClick(String type, String value) {
                        // Names must be 1 to 10 characters. On error the dialog stays open so the
                        // user can retry.
                        if (TextUtils.isEmpty(value)) {
                            T.showShort(context, R.string.not_empty);
                        } else if (value.length() > 10) {
                            T.showShort(context, getString(R.string.hint_input_error));
                        } else {
                            textView.setText(value);
                            // Saved under the popup's own index, the same key read when the
                            // confirm title is built.
                            SharedPreferencesManager.getInstance().putData(context, "lock"
                                    + contact.contactId, index + "", value);
                            T.showShort(context, R.string.set_wifi_success);
                            inputLockDialog.dismiss();
                        }
                    }
                });
            }
        });

        lockPop.showAtLocation(pView, Gravity.BOTTOM, 0, 0);
    }

}
