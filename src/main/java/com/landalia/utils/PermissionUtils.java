package com.landalia.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import com.landalia.global.MyApp;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.selrador.boqicamera.R;

/**
 * Android's runtime permissions. getPermissionCombined asks for missing permissions and hands
 * the answer to its listener itself, through a fragment that it adds to the asking screen.
 */
public class PermissionUtils {
    /** The request code of the app-settings screen that showHintDialog opens. */
    public static final int REQUEST_SETTINGS = 14;
    private static final int REQUEST_STORAGE = 15;

    public enum PermissionResultType {
        /** All granted. */
        ACCEPT,
        /** Refused; Android may ask again. */
        REFUSE_ONCE,
        /** Refused for good ("don't ask again"): only the settings screen can grant it now. */
        REFUSE_FOREVER
    }

    public interface OnPermissionCombinedResult {
        void onResult(int requestCode, PermissionResultType type);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasAudioPermission() {
        return hasPermissions(MyApp.app, Manifest.permission.RECORD_AUDIO);
    }

    /** Answers at once when all are granted, else after Android's permission dialog. */
    public static void getPermissionCombined(Activity activity, int requestCode, OnPermissionCombinedResult listener,
                                             String... permissions) {
        if (hasPermissions(activity, permissions)) {
            listener.onResult(requestCode, PermissionResultType.ACCEPT);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.listener = listener;
        activity.getFragmentManager().beginTransaction().add(fragment, "permission" + requestCode).commitNowAllowingStateLoss();
        fragment.requestPermissions(permissions, requestCode);
    }

    /** Asks for the storage permissions; refused, it tells why they are needed. */
    public static void requestExternalStorePermission(final Activity activity) {
        getPermissionCombined(activity, REQUEST_STORAGE, new OnPermissionCombinedResult() {
            @Override
            public void onResult(int requestCode, PermissionResultType type) {
                if (type != PermissionResultType.ACCEPT) {
                    showHintDialog(activity, getHintStr(activity, type == PermissionResultType.REFUSE_ONCE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE));
                }
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    static PermissionResultType getResultType(Activity activity, String[] permissions, int[] grantResults) {
        if (grantResults.length == 0) {
            return PermissionResultType.REFUSE_ONCE;
        }
        PermissionResultType type = PermissionResultType.ACCEPT;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (activity.shouldShowRequestPermissionRationale(permissions[i])) {
                    return PermissionResultType.REFUSE_ONCE;
                }
                type = PermissionResultType.REFUSE_FOREVER;
            }
        }
        return type;
    }

    /** Why the feature can't work: once = Android may ask again, else the settings screen must. */
    public static String getHintStr(Activity activity, boolean once, String permission) {
        String name = activity.getString(getPermissionName(permission));
        return activity.getString(once ? R.string.permission_hint_once : R.string.permission_hint_forever, name);
    }

    private static int getPermissionName(String permission) {
        if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
            return R.string.permission_microphone;
        } else if (Manifest.permission.CAMERA.equals(permission)) {
            return R.string.permission_camera;
        }
        return R.string.permission_storage;
    }

    /** The hint, with a way to the app's settings screen to grant the permission there. */
    public static void showHintDialog(final Activity activity, String hint) {
        final ConfirmOrCancelDialog dialog = new ConfirmOrCancelDialog(activity);
        dialog.setTitle(hint);
        dialog.setTextYes(activity.getString(R.string.permission_settings));
        dialog.setTextNo(activity.getString(android.R.string.cancel));
        dialog.setOnYesClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivityForResult(intent, REQUEST_SETTINGS);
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

    /** Asks Android and hands the answer on; it leaves the screen once answered. */
    public static class RequestFragment extends Fragment {
        OnPermissionCombinedResult listener;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (listener != null) {
                listener.onResult(requestCode, getResultType(getActivity(), permissions, grantResults));
            }
        }
    }
}
