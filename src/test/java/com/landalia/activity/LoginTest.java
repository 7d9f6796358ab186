/*
 * Tests email login through LoginActivity against P2PAccountService: a successful login that opens
 * MainActivity and is remembered after a new process, input and server refusals that keep the
 * screen open, and the return to login once the server ends the session. Each test registers its
 * account before launching, then builds every following screen from the intent the previous one
 * started.
 */
package com.landalia.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.landalia.AppTestBase;
import com.landalia.data.Contact;
import com.landalia.global.AccountPersist;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.libhttp.entity.HttpResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.network.P2PAccountService;
import com.selrador.boqicamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {

    private LoginActivity launch() throws Exception {
        Intent intent = MyApp.app.getPackageManager().getLaunchIntentForPackage(MyApp.app.getPackageName());
        // Checks that the launcher intent opens LoginActivity before building it; unlike the click
        // helper in the other test classes, nothing here idles the main looper.
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private void register(String email, String pwd) {
        P2PAccountService.getInstance().register("1", email, "", "", pwd, pwd, "", "1", new SubscriberListener<HttpResult>() {
            @Override
            public void onNext(HttpResult result) {
                // Any refusal, such as an address that is already registered, fails the test where
                // the callback runs.
                assertEquals("0", result.getError_code());
            }

            @Override
            public void onError(String error_code, Throwable throwable) {
            }
        });
    }

    private void login(LoginActivity activity, String account, String pwd) {
        ((EditText) activity.findViewById(com.selrador.boqicamera.R.id.et_account)).setText(account);
        ((EditText) activity.findViewById(com.selrador.boqicamera.R.id.et_pwd)).setText(pwd);
        // Fills both fields and presses login; the result is read from toasts, isFinishing and the
        // started intent.
        activity.findViewById(com.selrador.boqicamera.R.id.btn_login).performClick();
    }

    @Test
    public void loginShowsTheAccountsDevicesAndTheNextStartSkipsIt() throws Exception {
        register("me@example.org", "secret123");
        LoginActivity activity = launch();
        login(activity, "me@example.org", "secret123");
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        Contact camera = new Contact();
        camera.contactId = "1234567";
        camera.contactName = "Door";
        // Stores a camera in the device list of the account that just logged in.
        FList.getInstance().insert(camera);
        // Saves the account number so the test can check that the next start restores it.
        String account = NpcCommon.mThreeNum;

        newProcess();
        // With the number cleared, only the login stored on the device can give it back when the
        // app starts again.
        NpcCommon.mThreeNum = "";
        LoginActivity second = launch();
        // The second start skips the form: the login screen finishes at once and opens
        // MainActivity with the same account number.
        assertTrue(second.isFinishing());
        Intent main = shadowOf(second).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(account, NpcCommon.mThreeNum);
        Activity list = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        ListView devices = (ListView) list.findViewById(com.selrador.boqicamera.R.id.lv_devices);
        assertEquals(1, devices.getAdapter().getCount());
        // The one device stored before the new process is listed as its name followed by its id in
        // parentheses.
        assertEquals("Door (1234567)", devices.getAdapter().getItem(0));
    }

    @Test
    public void emptyFieldsAndWrongPasswordStayOnTheScreen() throws Exception {
        register("me@example.org", "secret123");
        LoginActivity activity = launch();
        // Checks run in order: an empty account, then an empty password, then the server's
        // wrong-password and unknown-account answers.
        login(activity, "", "secret123");
        assertEquals("Please enter the account", ShadowToast.getTextOfLatestToast());
        login(activity, "me@example.org", "");
        assertEquals("Please enter the password", ShadowToast.getTextOfLatestToast());
        login(activity, "me@example.org", "wrong-one");
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        login(activity, "nobody@example.org", "secret123");
        assertEquals("The account does not exist", ShadowToast.getTextOfLatestToast());
        // No refusal closes the screen or starts another one.
        assertFalse(activity.isFinishing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aSessionTheServerEndedLeadsBackToTheLoginWithTheAccountFilledIn() throws Exception {
        register("me@example.org", "secret123");
        LoginActivity activity = launch();
        login(activity, "me@example.org", "secret123");
        Activity main = Robolectric.buildActivity(MainActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // the account logs in on another phone; this phone's next server call is refused
        P2PAccountService.getInstance().loginOnAnotherPhone("me@example.org");
        // Opening About makes a server call, which the server refuses because the session has
        // ended.
        main.findViewById(R.id.bt_about).performClick();
        Robolectric.buildActivity(AboutActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        shadowOf(getMainLooper()).idle();

        Intent next = shadowOf(MyApp.app).getNextStartedActivity();
        // The app itself starts the login screen, from the application context rather than from an
        // activity.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        int closeAll = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with both flags checks that the new task replaces the old one, which closes the
        // screens left behind.
        assertEquals(closeAll, next.getFlags() & closeAll);
        // The session id is cleared while the account stays, so the login screen shows its form
        // with the address filled in.
        assertNull(AccountPersist.getInstance().getActiveAccountInfo(MyApp.app).sessionId);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertFalse(again.isFinishing());
        assertEquals("me@example.org", ((EditText) again.findViewById(R.id.et_account)).getText().toString());

        // logged out, the event changes nothing
        MyApp.app.sendBroadcast(new Intent("com.selrador.boqicamera.SESSION_ID_ERROR"));
        shadowOf(getMainLooper()).idle();
        // No second login screen is started, so repeating the event does nothing.
        assertNull(shadowOf(MyApp.app).getNextStartedActivity());
    }
}
