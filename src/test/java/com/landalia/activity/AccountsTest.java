/*
 * Exercises the app's account screens under Robolectric: email registration and login, WeChat
 * sign-in with binding or a new account, resending requests the client library reports as failed
 * on the way, the About screen's update check, and the playback list reached from device settings.
 * Most tests build each screen from the intent the previous one started, so they follow the app's
 * own navigation, and they idle the main looper after clicks so posted work finishes before
 * asserting. Some tests replace the P2PAccountService singleton by reflection to script server
 * replies. Which account ended up logged in is checked through NpcCommon.mThreeNum and the active
 * account in AccountPersist.
 */
package com.landalia.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.landalia.AppTestBase;
import com.landalia.VasPlayBackListActivity;
import com.landalia.activity.vas.cloudplayback.PlayBackDownloadListActivity;
import com.landalia.data.Contact;
import com.landalia.entity.Account;
import com.landalia.entity.WXUserInfo;
import com.landalia.global.AccountPersist;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.libhttp.entity.HttpResult;
import com.libhttp.entity.LoginResult;
import com.libhttp.entity.ThirdPartyLoginResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.network.P2PAccountService;
import com.qq.weixin.api.WeChatWebService;
import com.selrador.boqicamera.R;
import com.selrador.boqicamera.wxapi.GetAccessTokenTask;
import com.selrador.boqicamera.wxapi.WXEntryActivity;
import com.selrador.boqicamera.wxapi.WxLoginHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.NoSuchAlgorithmException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends AppTestBase {

    @Before
    public void tasksRunInTurn() {
        // Runs each paused AsyncTask's work on the calling thread at once, so results are in place
        // when a click or idle returns instead of waiting on a background executor.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // Fails early if navigation reached the wrong screen; if the previous screen started
        // nothing, the intent is null and this throws a NullPointerException instead.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() drives create, start and resume, and the idle that follows drains whatever those
        // callbacks posted to the main looper.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static LoginActivity launch() {
        // Uses the package's launcher intent, so every test that starts here also proves
        // LoginActivity is the entry screen.
        return start(LoginActivity.class, MyApp.app.getPackageManager().getLaunchIntentForPackage(MyApp.app.getPackageName()));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        // Idling after the click lets handlers that post work or show toasts finish before the
        // caller asserts.
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent next(Activity activity) {
        // Takes the intent off the activity's queue of started intents, so a second call returns
        // the next one, or null when there is none.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** An account on the server stand-in, logged in there when logIn. */
    private static void serverAccount(String email, String pwd, boolean logIn) {
        // Results are dropped, so a refused registration, such as one for an address already in
        // use, does not fail the test here.
        SubscriberListener<HttpResult> ignore = new SubscriberListener<HttpResult>() {
            @Override
            public void onNext(HttpResult result) {
            }

            @Override
            public void onError(String error_code, Throwable throwable) {
            }
        };
        // Registers by email with empty country code, phone number and verify code, using the same
        // password for both password fields.
        P2PAccountService.getInstance().register("1", email, "", "", pwd, pwd, "", "1", ignore);
        if (logIn) {
            P2PAccountService.getInstance().login(email, pwd, new SubscriberListener<LoginResult>() {
                @Override
                public void onNext(LoginResult result) {
                }

                @Override
                public void onError(String error_code, Throwable throwable) {
                }
            });
        }
    }

    private static RegisterActivity registerScreen() {
        // Reaches RegisterActivity the way a user does, through the login screen's register
        // button.
        LoginActivity login = launch();
        click(login, R.id.btn_register);
        return start(RegisterActivity.class, next(login));
    }

    private static void fillRegistration(RegisterActivity register, String email, String pwd, String again) {
        type(register, R.id.et_email, email);
        type(register, R.id.et_pwd, pwd);
        type(register, R.id.et_again_pwd, again);
        // The click submits the form; the outcome shows as a toast, a finished screen or a started
        // intent, which the callers check.
        click(register, R.id.btn_register);
    }

    @Test
    public void registerByEmailThenLogInWithThatAccount() {
        RegisterActivity register = registerScreen();
        // The screen opens with United States as the country and the phone field hidden, which is
        // the email form the rest of the test fills.
        assertEquals("United States", text(register, R.id.tx_country));
        assertEquals(View.GONE, register.findViewById(R.id.tx_user_phone).getVisibility());
        fillRegistration(register, "new@example.org", "secret123", "secret123");
        assertEquals("Registered", ShadowToast.getTextOfLatestToast());
        // A successful registration closes this screen and starts the login screen with the new
        // address already in its account field.
        assertTrue(register.isFinishing());

        LoginActivity login = start(LoginActivity.class, next(register));
        assertEquals("new@example.org", text(login, R.id.et_account));
        click(login, R.id.btn_login);
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        // Logging in opens MainActivity and stores the registered address in the active account,
        // so the account made above is the one in use.
        assertEquals("new@example.org", AccountPersist.getInstance().getActiveAccountInfo(login).email);
    }

    @Test
    public void registrationRefusesBadFormsAndAUsedEmail() {
        RegisterActivity register = registerScreen();
        // Checks run in this order: the address format, then the password format (a digits-only
        // password is refused), then whether the two passwords match.
        fillRegistration(register, "not-an-address", "secret123", "secret123");
        assertEquals("The e-mail address is not valid", ShadowToast.getTextOfLatestToast());
        fillRegistration(register, "new@example.org", "12345678", "12345678");
        assertEquals(register.getString(R.string.device_pwd_format_error), ShadowToast.getTextOfLatestToast());
        fillRegistration(register, "new@example.org", "secret123", "secret124");
        assertEquals("The two passwords differ", ShadowToast.getTextOfLatestToast());
        // Only a form passing every check is sent; the server accepts it and the screen moves on
        // to the login screen.
        fillRegistration(register, "new@example.org", "secret123", "secret123");
        assertEquals(LoginActivity.class.getName(), next(register).getComponent().getClassName());

        // A second pass through the login screen with the same address is refused by the server,
        // and the screen stays open without starting anything.
        RegisterActivity again = registerScreen();
        fillRegistration(again, "new@example.org", "other1234", "other1234");
        assertEquals("This e-mail address is already registered", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        assertNull(next(again));
    }

    @Test
    public void weChatLoginTellsThatWeChatIsMissing() {
        LoginActivity login = launch();
        // The test device has no WeChat, so the button only shows a toast and starts no screen.
        click(login, R.id.btn_wechat_login);
        assertEquals("WeChat is not installed", ShadowToast.getTextOfLatestToast());
        assertNull(next(login));
    }

    private static WXUserInfo weChatUser() {
        WXUserInfo user = new WXUserInfo();
        // The same unionid in every call lets the later login in the bind test find the binding
        // made earlier.
        user.unionid = "wx-union-1";
        user.nickname = "Mei";
        return user;
    }

    /** WeChat's answer for an unknown user opens the bind screen; binding lets later logins in. */
    @Test
    public void weChatUserIsBoundToAnExistingAccountThenLogsIn() {
        // The account exists on the server but is not logged in, so only the bind form's
        // credentials can link it.
        serverAccount("me@example.org", "secret123", false);
        LoginActivity login = launch();
        WxLoginHelper.loginWithWechat(login, weChatUser(), "", "", WxLoginHelper.LOGIN_TYPE_WECHAT);
        Intent bindIntent = next(login);
        // A WeChat user the server does not know is sent to the bind screen, which greets them by
        // nickname.
        WXBindActivity bind = start(WXBindActivity.class, bindIntent);
        assertEquals("Hello, Mei", text(bind, R.id.tx_name));
        // The first press only switches the screen to the form for linking an existing account;
        // nothing is sent yet.
        click(bind, R.id.btn_bind);
        assertEquals("Link an existing account", text(bind, R.id.tv_title));

        type(bind, R.id.et_account, "me@example.org");
        type(bind, R.id.et_pwd, "wrong-one");
        click(bind, R.id.btn_bind);
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.et_account, "nobody@example.org");
        click(bind, R.id.btn_bind);
        assertEquals("The account does not exist", ShadowToast.getTextOfLatestToast());
        // A digits-only account is taken as a phone number, which needs a country code first; none
        // of these three refusals starts a screen.
        type(bind, R.id.et_account, "0123456789");
        click(bind, R.id.btn_bind);
        assertEquals("Please choose the country code", ShadowToast.getTextOfLatestToast());
        assertNull(next(bind));

        type(bind, R.id.et_account, "me@example.org");
        type(bind, R.id.et_pwd, "secret123");
        click(bind, R.id.btn_bind);
        // Correct credentials bind the WeChat user, close the bind screen and open MainActivity.
        assertEquals(MainActivity.class.getName(), next(bind).getComponent().getClassName());
        assertTrue(bind.isFinishing());
        String account = NpcCommon.mThreeNum;
        // The bound account's number is kept in NpcCommon and in the stored active account, and
        // both must agree.
        assertEquals(account, AccountPersist.getInstance().getActiveAccountInfo(bind).three_number);

        LoginActivity later = launch();
        // Clearing the active account and the number means the second WeChat login can only reach
        // the account through the binding.
        AccountPersist.getInstance().setActiveAccount(later, new Account());
        NpcCommon.mThreeNum = "";
        WxLoginHelper.loginWithWechat(later, weChatUser(), "", "", WxLoginHelper.LOGIN_TYPE_WECHAT);
        assertEquals(MainActivity.class.getName(), next(later).getComponent().getClassName());
        // The same WeChat user now goes straight to MainActivity and is given the bound account's
        // number back.
        assertEquals(account, NpcCommon.mThreeNum);
    }

    @Test
    public void weChatUserCanHaveANewAccountMadeForThem() {
        LoginActivity login = launch();
        WxLoginHelper.loginWithWechat(login, weChatUser(), "", "", WxLoginHelper.LOGIN_TYPE_WECHAT);
        WXBindActivity bind = start(WXBindActivity.class, next(login));
        // Choosing the new-user link skips the form and makes an account for the WeChat user.
        click(bind, R.id.tv_newuser);
        assertEquals(MainActivity.class.getName(), next(bind).getComponent().getClassName());
        // The new account carries the WeChat nickname, and the app holds a non-empty account
        // number for it.
        assertEquals("Mei", AccountPersist.getInstance().getActiveAccountInfo(bind).wxnickname);
        assertFalse(NpcCommon.mThreeNum.isEmpty());
    }

    /** The account server the app reaches from now on. */
    private static void serverIs(P2PAccountService server) throws Exception {
        // Overwrites the private static field that getInstance returns; if the field is renamed,
        // getDeclaredField throws NoSuchFieldException and the test fails here.
        Field service = P2PAccountService.class.getDeclaredField("instance");
        service.setAccessible(true);
        service.set(null, server);
    }

    /** The login request fails on the way once (the client library's 998): it is sent again as it was. */
    @Test
    public void aWeChatLoginThatFailsOnTheWayIsSentAgain() throws Exception {
        final List<String> sent = new ArrayList<String>();
        serverIs(new P2PAccountService() {
            @Override
            public void thirdPartyLogin(String option, String unionId, String loginName, String pwd, SubscriberListener subscriber)
                    throws UnsupportedEncodingException, NoSuchAlgorithmException {
                // Records the password argument of each call, so the test can compare the first
                // attempt with the resend.
                sent.add(pwd);
                // Only the first call is answered with 998 locally; every later call reaches the
                // real implementation.
                if (sent.size() == 1) {
                    subscriber.onNext(new ThirdPartyLoginResult("998"));
                } else {
                    super.thirdPartyLogin(option, unionId, loginName, pwd, subscriber);
                }
            }
        });
        LoginActivity login = launch();
        WxLoginHelper.loginWithWechat(login, weChatUser(), "", "", WxLoginHelper.LOGIN_TYPE_WECHAT);
        // Equal password arguments show that the resend carries the same value as the first
        // attempt.
        assertEquals(sent.get(0), sent.get(1));
        // After the resend the unknown WeChat user still ends on the bind screen.
        assertEquals(WXBindActivity.class.getName(), next(login).getComponent().getClassName());
    }

    /** Registration requests that fail on the way (998) are sent again a second later, only while
     * the registering dialog shows. */
    @Test
    public void registrationRequestsThatFailOnTheWayAreSentAgainWhileTheDialogShows() throws Exception {
        final List<String> sent = new ArrayList<String>();
        serverIs(new P2PAccountService() {
            @Override
            public void checkAccountExist(String account, SubscriberListener<HttpResult> subscriber) {
                sent.add("check");
                // The first two existence checks fail with 998 and the third goes through; every
                // registration attempt fails with 998.
                if (sent.size() < 3) {
                    subscriber.onNext(new HttpResult("998"));
                } else {
                    super.checkAccountExist(account, subscriber);
                }
            }

            @Override
            public void register(String versionFlag, String email, String countryCode, String phoneNO, String pwd,
                                 String rePwd, String verifyCode, String ignoreSafeWarning,
                                 SubscriberListener<HttpResult> subscriber) {
                sent.add("register");
                subscriber.onNext(new HttpResult("998"));
            }
        });
        fillRegistration(registerScreen(), "new@example.org", "secret123", "secret123");
        // Only the first check is sent right away; each retry waits about a second on the main
        // looper.
        assertEquals(1, sent.size());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Worked timing: checks go out at 0 s, 1 s and 2 s, the third succeeds, and registration
        // is sent at once; its own retry is due after the 2 s window.
        assertEquals(Arrays.asList("check", "check", "check", "register"), sent);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
        // Within the next 20 seconds the registration retries stop, and the user is shown this
        // toast.
        assertEquals("Someone else is operating the device", ShadowToast.getTextOfLatestToast());
        int whileShown = sent.size();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
        // The count does not change over another 20 seconds, so no retry is sent once the dialog
        // is gone.
        assertEquals(whileShown, sent.size());
    }

    /** WeChat's answer to the login request. */
    private static Intent weChatAnswer(int errCode, String code) {
        // Builds WeChat's auth response from the given error code and authorization code.
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.errCode = errCode;
        answer.code = code;
        // The intent returned below is the one started on the application after weChatAnswers
        // delivers this answer.
        weChatAnswers(answer);
        // a copy, as it reaches the app's process
        return new Intent(shadowOf(MyApp.app).getNextStartedActivity());
    }

    @Test
    public void aSecondWeChatAnswerIsTheOneHandled() {
        Intent cancelled = weChatAnswer(-2, null);
        Intent denied = weChatAnswer(-4, null);
        ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class, cancelled).setup();
        // The second answer arrives through onNewIntent, and its denied toast shows that this
        // later answer is the one handled.
        entry.newIntent(denied);
        assertEquals("Authorization denied", ShadowToast.getTextOfLatestToast());
    }

    /** WeChat's code, handed on by WXEntryActivity, becomes the user's profile at WeChat's web
     * service (its stand-in here); an unknown WeChat user is offered the bind screen. */
    @Test
    public void weChatsCodeBringsTheUserToTheBindScreen() throws Exception {
        // Points the access-token exchange at the WeChatWebService instance, so the code is
        // resolved in-process.
        GetAccessTokenTask.WX_API = WeChatWebService.getInstance().getAddress();
        // The bind screen is started from this LoginActivity, so it must be launched before the
        // answer arrives.
        LoginActivity login = launch();
        // code("Anna") issues a code for a user named Anna; WXEntryActivity exchanges it for her
        // profile once the looper is idled.
        Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer(0, WeChatWebService.getInstance().code("Anna"))).setup();
        shadowOf(getMainLooper()).idle();
        WXBindActivity bind = start(WXBindActivity.class, next(login));
        assertEquals("Hello, Anna", text(bind, R.id.tx_name));
    }

    @Test
    public void aCodeWeChatsWebServiceRefusesEndsTheSignIn() throws Exception {
        GetAccessTokenTask.WX_API = WeChatWebService.getInstance().getAddress();
        LoginActivity login = launch();
        Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer(0, "no-such-code")).setup();
        shadowOf(getMainLooper()).idle();
        // The toast carries the error code returned by the web service for the refused code.
        assertEquals("Authorization cancelled (40029)", ShadowToast.getTextOfLatestToast());
        List<Intent> broadcasts = shadowOf(MyApp.app).getBroadcastIntents();
        // The close broadcast must be the last one sent, and the login screen starts nothing, so
        // the sign-in stops here.
        assertEquals("com.selrador.boqicamera.CLOSE_WXBIND_NETDIALOG", broadcasts.get(broadcasts.size() - 1).getAction());
        assertNull(next(login));
    }

    @Test
    public void aboutOpensFromTheDeviceListShowsTheVersionAndOffersANewerOne() {
        logInAtLauncher();
        // After logging in at the launcher, the next activity started on the application is
        // MainActivity.
        MainActivity main = start(MainActivity.class, shadowOf(MyApp.app).getNextStartedActivity());
        click(main, R.id.bt_about);
        Intent intent = next(main);
        AboutActivity about = start(AboutActivity.class, intent);
        assertEquals("1.0.0", text(about, R.id.tx_version));
        assertEquals("This is the latest version", text(about, R.id.tx_update));
        // The latest dialog is recorded before the update check so the test can show that the
        // check opens no new dialog while the installed version is current.
        Dialog login = ShadowDialog.getLatestDialog();
        click(about, R.id.check_update);
        assertEquals(login, ShadowDialog.getLatestDialog());

        // Publishes a newer version, given as 0x010001, which the update dialog shows as 1.0.1.
        P2PAccountService.getInstance().publishAppVersion(0x010001, "Faster live view", "http://updates.example/app.apk");
        // The same intent opens a fresh About screen, which now reads the published version when
        // it starts.
        AboutActivity later = start(AboutActivity.class, intent);
        assertEquals(View.VISIBLE, later.findViewById(R.id.iv_new_version).getVisibility());
        assertEquals(View.GONE, later.findViewById(R.id.tx_update).getVisibility());
        click(later, R.id.check_update);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("1.0.1", ((TextView) update.findViewById(R.id.tx_new_version)).getText().toString());
        assertEquals("Faster live view", ((TextView) update.findViewById(R.id.tx_version_info)).getText().toString());
    }

    @Test
    public void playbackListOpensFromTheDeviceSettingsWithItsCloudSideNotPaid() {
        // Grants storage permissions up front, so opening the playback list does not stop at a
        // permission request.
        shadowOf(MyApp.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        serverAccount("me@example.org", "secret123", true);
        Contact camera = new Contact();
        camera.contactId = "1234567";
        camera.contactName = "Door";
        // The camera goes in as the contact extra; the settings screen passes it on to the
        // playback list.
        MainControlActivity settings = start(MainControlActivity.class,
                new Intent(MyApp.app, MainControlActivity.class).putExtra("contact", camera));
        click(settings, R.id.btn_playback);
        VasPlayBackListActivity list = start(VasPlayBackListActivity.class, next(settings));
        ViewGroup sides = (ViewGroup) list.findViewById(R.id.sbtn_local_cloud);
        assertEquals(View.VISIBLE, sides.getVisibility());
        // For this logged-in owner the local/cloud switch shows, while the download-list link
        // stays hidden until the cloud side is chosen.
        assertEquals(View.GONE, list.findViewById(R.id.tv_download_list).getVisibility());

        // Per the assertions, the switch's first child shows the cloud state and the download
        // link, and the second child hides the link again.
        sides.getChildAt(0).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("The cloud storage of this device is not opened", text(list, R.id.tx_cloud_state));
        click(list, R.id.tv_download_list);
        assertEquals(PlayBackDownloadListActivity.class.getName(), next(list).getComponent().getClassName());
        sides.getChildAt(1).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, list.findViewById(R.id.tv_download_list).getVisibility());

        // With permission set to 1, the list opened directly shows the device name and hides the
        // local/cloud switch, although isShowCloudPlayback is true.
        camera.setPermission(1);
        VasPlayBackListActivity visitor = start(VasPlayBackListActivity.class,
                new Intent(MyApp.app, VasPlayBackListActivity.class).putExtra("contact", camera).putExtra("isShowCloudPlayback", true));
        assertEquals("Door", text(visitor, R.id.tx_local_device));
        assertEquals(View.GONE, visitor.findViewById(R.id.sbtn_local_cloud).getVisibility());
    }
}
