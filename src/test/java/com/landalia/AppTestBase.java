package com.landalia;

import android.widget.EditText;

import com.landalia.activity.LoginActivity;
import com.libhttp.entity.HttpResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.network.P2PAccountService;
import com.selrador.boqicamera.R;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Each test starts as a new process would: the app's static singletons are cleared, the
 * account server stand-in too.
 */
public abstract class AppTestBase {
    @Before
    public void newProcess() throws Exception {
        Field helper = Class.forName("com.landalia.data.DataManager").getDeclaredField("helper");
        helper.setAccessible(true);
        if (helper.get(null) != null) {
            ((android.database.sqlite.SQLiteOpenHelper) helper.get(null)).close();
        }
        helper.set(null, null);
        clear("com.landalia.global.FList", "manager");
        clear("com.landalia.global.SystemMesgCenterList", "manager");
        clear("com.p2p.core.network.P2PAccountService", "instance");
        clear("com.landalia.utils.PasswordErrorUtils", "instance");
        clear("com.p2p.core.common.SocketManager", "instance");
        Field lastClick = Class.forName("com.landalia.utils.Utils").getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
    }

    static void clear(String className, String field) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** The account server stand-in's replies, gathered in the list. */
    static <T> SubscriberListener<T> into(final List<T> replies) {
        return new SubscriberListener<T>() {
            @Override
            public void onNext(T result) {
                replies.add(result);
            }

            @Override
            public void onError(String error_code, Throwable throwable) {
            }
        };
    }

    /** The account me@example.org (password secret123) is registered and logs in at the launcher. */
    protected static void logInAtLauncher() {
        P2PAccountService.getInstance().register("1", "me@example.org", "", "", "secret123", "secret123", "", "1",
                into(new ArrayList<HttpResult>()));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText("me@example.org");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("secret123");
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Taps a view a second after the last tap, then lets the camera answer. */
    protected static void tap(android.view.View view) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        view.performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Puts another app on the phone, found by its package as the app looks for it. */
    protected static void install(String packageName) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = packageName;
        org.robolectric.Shadows.shadowOf(com.landalia.global.MyApp.app.getPackageManager()).installPackage(info);
    }

    /** WeChat's answer, sent to the app's WXEntryActivity as WeChat's side of its SDK sends it. */
    protected static void weChatAnswers(com.tencent.mm.opensdk.modelbase.BaseResp answer) {
        com.tencent.mm.opensdk.channel.MMessageActV2.Args args = new com.tencent.mm.opensdk.channel.MMessageActV2.Args();
        args.targetPkgName = com.landalia.global.MyApp.app.getPackageName();
        args.bundle = new android.os.Bundle();
        answer.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        com.tencent.mm.opensdk.channel.MMessageActV2.send(com.landalia.global.MyApp.app, args);
    }

    /** The live view's menu item of that function, null when the screen shows none. */
    protected static com.landalia.widget.menulist.MenuItemView menuItem(android.app.Activity screen, int funType) {
        android.view.ViewGroup menu = (android.view.ViewGroup) screen.findViewById(R.id.control_list);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (((com.landalia.widget.menulist.MenuItemView) menu.getChildAt(i)).getFunType() == funType) {
                return (com.landalia.widget.menulist.MenuItemView) menu.getChildAt(i);
            }
        }
        return null;
    }
}
