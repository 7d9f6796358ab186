/*
 * Checks how PermissionUtils.getPermissionCombined reports microphone permission results to a
 * combined-result listener. Each callback is recorded as "requestCode:type" in a shared list, and
 * the whole list is then compared. A missing permission is answered by feeding a fake
 * permission-screen reply back through the shadow activity. A permission that is already granted
 * must be reported without any request being made.
 */
package com.landalia.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {
    /**
     * JUnit 4 builds a new test instance for each test method, so every test gets its own activity
     * and starts with an empty results list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> results = new ArrayList<String>();
    private final PermissionUtils.OnPermissionCombinedResult listener = new PermissionUtils.OnPermissionCombinedResult() {
        @Override
        public void onResult(int requestCode, PermissionUtils.PermissionResultType type) {
            // Storing text lets a single assertEquals on results.toString() check both the order
            // and the content, for example "[2:ACCEPT]".
            results.add(requestCode + ":" + type);
        }
    };

    /** Asks for the microphone and answers as Android's permission screen would. */
    private void askAndAnswer(int requestCode, int grant) {
        PermissionUtils.getPermissionCombined(activity, requestCode, listener, Manifest.permission.RECORD_AUDIO);
        ShadowActivity shadow = shadowOf(activity);
        // The helper must have started the permission screen for a result.
        // getNextStartedActivityForResult takes that recorded start, so the reply below can be
        // matched to it.
        Intent request = shadow.getNextStartedActivityForResult().intent;
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.RECORD_AUDIO})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{grant});
        shadow.receiveResult(request, Activity.RESULT_OK, answer);
    }

    @Test
    public void refusalIsOnceWhileAndroidMayAskAgainElseForever() {
        // While the rationale flag is true, Android may still ask again, so a denial counts as
        // once. Setting the flag to false before the second denial makes the same answer count as
        // forever.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        askAndAnswer(1, PackageManager.PERMISSION_DENIED);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, false);
        askAndAnswer(1, PackageManager.PERMISSION_DENIED);
        // Request code 3 checks that the code reaches the callback unchanged.
        askAndAnswer(3, PackageManager.PERMISSION_GRANTED);
        assertEquals("[1:REFUSE_ONCE, 1:REFUSE_FOREVER, 3:ACCEPT]", results.toString());
    }

    @Test
    public void grantedPermissionsAnswerAtOnce() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PermissionUtils.getPermissionCombined(activity, 2, listener, Manifest.permission.RECORD_AUDIO);
        assertEquals("[2:ACCEPT]", results.toString());
        assertEquals(true, PermissionUtils.hasAudioPermission());
    }
}
