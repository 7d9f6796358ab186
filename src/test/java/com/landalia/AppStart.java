package com.landalia;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gwell.view.library.ArcAngleView;
import com.landalia.activity.MainActivity;
import com.landalia.data.Contact;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.utils.DevicesOptionUtils;
import com.libhttp.entity.DeviceBindMasterResult;
import com.libhttp.entity.HttpResult;
import com.libhttp.request.MasterDeviceSync;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PCore;
import com.p2p.core.UdpCamera;
import com.p2p.core.common.ByteUtils;
import com.p2p.core.network.DownloadServer;
import com.p2p.core.network.P2PAccountService;
import com.qq.weixin.api.WeChatWebService;
import com.selrador.boqicamera.wxapi.GetAccessTokenTask;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import static android.os.Looper.getMainLooper;

/**
 * Starts the app in Robolectric as Android would (the manifest's launcher intent) and prints
 * what the screen shows, with a PNG of it in target/screens/. Not part of the test run; see
 * the README:
 * mvn -q test -Dtest=AppStart -Dsteps="account:me@x.org:secret12;type:et_account:me@x.org;type:et_pwd:secret12;click:btn_login"
 * Steps: account:EMAIL:PASSWORD registers an account with the server stand-in; camera:ID:PWD
 * puts a simulated camera on the network (camera:ID:PWD:SUBTYPE: a model other than a garage
 * camera; camera:ID:PWD:SUBTYPE:TYPE also its type, 5 a doorbell); device:ID:NAME:PWD binds a
 * device to the logged-in account as its owner's setup does; alarm:ID:TYPE makes the camera
 * raise an alarm (call: its call button);
 * message:TITLE:CONTENT sends the server's system message; release:VERSION:NOTES publishes a
 * newer app version (VERSION as 1.0.1); otherphone:EMAIL logs the account in on another phone,
 * which ends this phone's session; type:ID:TEXT fills a field; paste:ID pastes the clipboard into
 * a field; click:ID taps a view; item:ID:N taps a list's Nth row, or a layout's Nth child (in the
 * dialog or popup showing first); swipe:ID:left|right flings a finger across a view; tap:ID:N
 * touches it N times in quick succession; a view not shown stops the run;
 * apcamera:ID:WIFI:WIFIPWD starts a
 * camera being set up on its own Wi-Fi (GW_AP_ID, UDP at 127.0.0.1) that can join the Wi-Fi
 * WIFI, both networks around the phone; wificamera:ID:PWD puts a camera on the phone's Wi-Fi
 * (127.0.0.3) with that password, wificamera:ID one without; position:LAT:LON gives the phone its
 * position; wechat:NICKNAME puts WeChat on the phone with that user signed in, answering the app's
 * sign-in and share; app:PACKAGE puts another app on the phone, doing what the app asks of it
 * for a result; wifi:SSID joins the phone to a Wi-Fi; wait:SECONDS lets the network answer
 * (the app's clock runs); each step is followed by a second's wait and a print of the screen (or
 * the screens it leads to: one started, or the one beneath a finished one; a screen started to
 * clear the task closes the others), with the dialog or popup showing, and the intents the app
 * started for other apps; a screen asking for landscape or portrait is turned so.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private int shot;
    private int toasts;
    private final List<UdpCamera> udpCameras = new ArrayList<UdpCamera>();
    private String positions = "{}";
    /** The screens started and not gone, the one shown first. */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<ActivityController<? extends Activity>>();
    /** The request code each screen was started with (-1: no result asked for). */
    private final Map<Activity, Integer> requests = new HashMap<Activity, Integer>();
    /** The user signed in to WeChat on the phone (wechat:NICKNAME); null while WeChat is absent. */
    private String weChatUser;
    /** The other apps put on the phone (app:PACKAGE). */
    private final Set<String> apps = new HashSet<String>();

    @Test
    public void start() throws Exception {
        // the user allows the app's permissions when asked
        Shadows.shadowOf(MyApp.app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(MyApp.app.getPackageManager().getLaunchIntentForPackage(MyApp.app.getPackageName()), -1);
        print(settle());
        String steps = System.getProperty("steps", "");
        try {
            run(steps);
        } finally {
            for (UdpCamera camera : udpCameras) {
                camera.stop();
            }
        }
    }

    private void run(String steps) throws Exception {
        for (String step : steps.isEmpty() ? new String[0] : steps.split(";")) {
            String[] part = step.split(":", 3);
            if (part[0].equals("account")) {
                register(part[1], part[2]);
                continue;
            } else if (part[0].equals("camera")) {
                String[] camera = step.split(":", 5);
                camera(part[1], camera[2], camera.length > 3 ? Integer.parseInt(camera[3]) : Contact.SUBTYPE_GARAGE);
                if (camera.length > 4) {
                    P2PCore.getInstance().getCamera(part[1]).type = Integer.parseInt(camera[4]);
                }
                continue;
            } else if (part[0].equals("wificamera")) {
                udpCameras.add(UdpCamera.onWifi(part[1], part.length > 2 ? part[2] : null));
                System.out.println("== camera " + part[1] + " on the phone's Wi-Fi" + (part.length > 2 ? "" : ", no password"));
                continue;
            } else if (part[0].equals("position")) {
                Location location = new Location(LocationManager.GPS_PROVIDER);
                location.setLatitude(Double.parseDouble(part[1]));
                location.setLongitude(Double.parseDouble(part[2]));
                Shadows.shadowOf((LocationManager) MyApp.app.getSystemService(android.content.Context.LOCATION_SERVICE))
                        .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
                System.out.println("== the phone is at " + part[1] + ", " + part[2]);
                continue;
            } else if (part[0].equals("apcamera")) {
                UdpCamera camera = new UdpCamera(part[1], step.split(":", 4)[2], step.split(":", 4)[3]);
                camera.start();
                udpCameras.add(camera);
                WifiHost.around(step.split(":", 4)[2], camera.getHotspot());
                System.out.println("== camera " + part[1] + " on its Wi-Fi " + camera.getHotspot());
                continue;
            } else if (part[0].equals("wechat")) {
                weChat(part[1]);
                continue;
            } else if (part[0].equals("app")) {
                AppTestBase.install(part[1]);
                apps.add(part[1]);
                System.out.println("== " + part[1] + " on the phone");
                continue;
            } else if (part[0].equals("wifi") || part[0].equals("wait")) {
                if (part[0].equals("wifi")) {
                    WifiHost.join(part[1]);
                    System.out.println("== the phone joined the Wi-Fi " + part[1]);
                }
                follow(part[0].equals("wait") ? Integer.parseInt(part[1]) : 0);
                continue;
            } else if (part[0].equals("device")) {
                String[] device = step.split(":", 4);
                device(part[1], device[2], device[3]);
                follow(1);
                continue;
            } else if (part[0].equals("alarm")) {
                P2PCore.getInstance().getCamera(part[1]).alarm(part[2]);
            } else if (part[0].equals("message")) {
                P2PCore.getInstance().systemMessage(new JSONObject().put("title", part[1]).put("content", part[2]).toString());
            } else if (part[0].equals("release")) {
                String[] version = part[1].split("\\.");
                P2PAccountService.getInstance().publishAppVersion(Integer.parseInt(version[0]) << 16 | Integer.parseInt(version[1]) << 8
                        | Integer.parseInt(version[2]), part[2], DownloadServer.serve("/boqicamera.apk", new byte[64 * 1024]));
            } else if (part[0].equals("otherphone")) {
                P2PAccountService.getInstance().loginOnAnotherPhone(part[1]);
            } else {
                View view = find(part[1]);
                boolean row = part[0].equals("item") && !(view instanceof AdapterView || view instanceof RecyclerView);
                if (row && view instanceof ViewGroup) {
                    view = ((ViewGroup) view).getChildAt(Integer.parseInt(part[2]));
                }
                Dialog dialog = showing();
                String refused = view == null ? "not on this screen" : !view.isShown() ? "not shown"
                        : dialog != null && dialog.isShowing() && view.getRootView() == screens.peek().get().getWindow().getDecorView() ? "under the dialog showing" : null;
                if (refused != null) {
                    System.out.println("== " + step + ": " + refused + ", the run stops");
                    return;
                }
                if (part[0].equals("type")) {
                    ((EditText) view).setText(part[2]);
                } else if (part[0].equals("item") && view instanceof RecyclerView) {
                    ((RecyclerView) view).findViewHolderForAdapterPosition(Integer.parseInt(part[2])).itemView.performClick();
                } else if (part[0].equals("item") && !row) {
                    ((AdapterView<?>) view).performItemClick(null, Integer.parseInt(part[2]), 0);
                } else if (part[0].equals("paste")) {
                    ((EditText) view).onTextContextMenuItem(android.R.id.paste);
                } else if (part[0].equals("swipe")) {
                    touch(view, part[2].equals("left") ? 0.8f : 0.2f, part[2].equals("left") ? 0.2f : 0.8f);
                } else if (part[0].equals("tap")) {
                    for (int i = 0; i < Integer.parseInt(part[2]); i++) {
                        touch(view, 0.5f, 0.5f);
                    }
                } else {
                    view.performClick();
                }
            }
            Shadows.shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            System.out.println("== after " + step);
            print(settle());
        }
    }

    /** The dialog showing, the last one shown of those still showing. */
    private static Dialog showing() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The view of that id in the dialog or popup showing, else on the screen. */
    private View find(String name) {
        int id = MyApp.app.getResources().getIdentifier(name, "id", MyApp.app.getPackageName());
        Dialog dialog = showing();
        PopupWindow popup = Shadows.shadowOf(MyApp.app).getLatestPopupWindow();
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        if (view == null && popup != null && popup.isShowing()) {
            view = popup.getContentView().findViewById(id);
        }
        return view != null ? view : screens.peek().get().findViewById(id);
    }

    /** A finger on the view's window, across the view at half its height from and to those
     * parts of its width: down, moving, up, in 100 ms. */
    private void touch(View view, float from, float to) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int moves = from == to ? 1 : 5;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= moves; i++) {
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                    i == 0 ? MotionEvent.ACTION_DOWN : i == moves ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
                    at[0] + view.getWidth() * (from + (to - from) * i / moves), at[1] + view.getHeight() / 2f, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
            Shadows.shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100 / moves));
        }
    }

    /** Starts the screen; the one it was started from stops, or goes when it finished. */
    private void open(Intent intent, int requestCode) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (!screens.isEmpty() && screens.peek().get().isFinishing()) {
            screens.pop().pause().stop().destroy();
        } else if (!screens.isEmpty()) {
            screens.peek().pause().stop();
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!screens.isEmpty()) {
                screens.pop().destroy();
            }
        }
        screens.push(Robolectric.buildActivity(screen, intent).setup());
        requests.put(screens.peek().get(), requestCode);
        Shadows.shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Follows the app to the screen it shows: one it started, or, when the top one finished,
     * the one beneath it, shown again as Back shows it (with the result, when it asked for one). */
    private Activity settle() throws Exception {
        for (;;) {
            Activity top = screens.peek().get();
            ShadowActivity.IntentForResult next = Shadows.shadowOf(top).getNextStartedActivityForResult();
            int turn = top.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? Configuration.ORIENTATION_LANDSCAPE
                    : top.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? Configuration.ORIENTATION_PORTRAIT : 0;
            if (next != null && weChatUser != null && next.intent.getComponent() != null
                    && next.intent.getComponent().getPackageName().equals("com.tencent.mm")) {
                weChatAsked(next.intent.getExtras());
            } else if (next != null && (next.intent.getComponent() == null
                    || !next.intent.getComponent().getPackageName().equals(MyApp.app.getPackageName()))) {
                Intent intent = next.intent;
                System.out.println("== the app asked another app: " + intent.getAction() + (intent.getData() != null ? " " + intent.getData() : "")
                        + (intent.getType() != null ? " " + intent.getType() : "") + (intent.getComponent() != null ? " " + intent.getComponent() : "")
                        + (intent.getPackage() != null ? " " + intent.getPackage() : "")
                        + (intent.getExtras() != null ? " extras " + new TreeSet<String>(intent.getExtras().keySet()) : ""));
                if (next.requestCode >= 0 && apps.contains(intent.getPackage())) {
                    // that app's user does as asked
                    Shadows.shadowOf(top).receiveResult(intent, Activity.RESULT_OK, null);
                    System.out.println("== " + intent.getPackage() + " answered: done");
                    Shadows.shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
                }
            } else if (next != null) {
                System.out.println("== " + top.getClass().getSimpleName() + " went on to " + next.intent.getComponent().getShortClassName());
                open(next.intent, next.requestCode);
            } else if (top.isFinishing() && screens.size() > 1) {
                screens.pop().pause().stop().destroy();
                while (screens.size() > 1 && screens.peek().get().isFinishing()) {
                    screens.pop().destroy();
                }
                System.out.println("== " + top.getClass().getSimpleName() + " finished, back to " + screens.peek().get().getClass().getSimpleName());
                screens.peek().restart();
                if (requests.get(top) >= 0) {
                    Shadows.shadowOf(screens.peek().get()).receiveResult(top.getIntent(),
                            Shadows.shadowOf(top).getResultCode(), Shadows.shadowOf(top).getResultIntent());
                }
                screens.peek().resume();
                Shadows.shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            } else if (turn != 0 && turn != top.getResources().getConfiguration().orientation) {
                RuntimeEnvironment.setQualifiers(turn == Configuration.ORIENTATION_LANDSCAPE ? "+land" : "+port");
                screens.peek().configurationChange();
                System.out.println("== the screen turned " + (turn == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait"));
                Shadows.shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            } else {
                return top;
            }
        }
    }

    /** Lets the network answer for the seconds given, following the screens it leads to. */
    private void follow(int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        do {
            Shadows.shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            settle();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        print(settle());
    }

    /** A camera of this model (sub type; a garage camera's garage light shows, 33 and 34 are
     * panoramas) on the network with every function the live view has, a panorama lens cut at
     * 90% and two recordings on its card. */
    private void camera(String deviceId, String password, int subType) {
        P2PCore.Camera camera = P2PCore.getInstance().addCamera(deviceId, password);
        camera.subType = subType;
        camera.lamp = 1;
        camera.whiteLight = 0;
        camera.garageLight = true;
        camera.lockType = 0;
        camera.presets = true;
        camera.zoom = 5;
        camera.sensors.add(new byte[]{1, 0, 0, 1, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        camera.cutRatio = 90;
        camera.recordings.put("disc1/20240501_080000.av", 60);
        camera.recordings.put("disc1/20240501_090000.av", 90);
        System.out.println("== camera " + deviceId + " on the network");
    }

    /** The device, bound to the logged-in account as its owner's setup leaves it: the account
     * server holds its record with the owner as master and a guest password, which the camera
     * takes too. The device list is shown again and gets it through its sync. */
    private void device(String deviceId, String name, String password) throws Exception {
        Contact contact = new Contact();
        contact.contactId = deviceId;
        contact.contactName = name;
        contact.userPassword = password;
        contact.contactPassword = P2PCore.getInstance().encodePassword(password);
        contact.setPermission(15);
        contact.setModifyTime(String.valueOf(System.currentTimeMillis() / 1000));
        String[] guestPassword = ByteUtils.createRandomPassword(1);
        P2PCore.getInstance().setVisitorDevicePassword(deviceId, contact.contactPassword, guestPassword[1]);
        P2PAccountService.getInstance().deviceBindMaster(new MasterDeviceSync(P2PCore.getInstance().encryptPassword(
                NpcCommon.mThreeNum, guestPassword[0], 128), DevicesOptionUtils.castContact2Device(contact), 0, ""),
                AppStart.<DeviceBindMasterResult>told("device " + deviceId + " bound to the account"));
        if (screens.peek().get() instanceof MainActivity) {
            screens.peek().get().finish();
        }
        open(new Intent(MyApp.app, MainActivity.class), -1);
    }

    /** Puts WeChat on the phone, as the WeChat SDK looks for it (its package, signed as WeChat),
     * with that user signed in; WeChat's web service is its stand-in on this machine. */
    private void weChat(String nickname) throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        java.lang.reflect.Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        Shadows.shadowOf(MyApp.app.getPackageManager()).installPackage(weChat);
        GetAccessTokenTask.WX_API = WeChatWebService.getInstance().getAddress();
        weChatUser = nickname;
        System.out.println("== WeChat on the phone, " + nickname + " signed in to it");
    }

    /** WeChat, asked through its SDK, answers as it does when its user agrees: a sign-in gets a new
     * code for the user, a share is shared. The answer goes to the app's WXEntryActivity. */
    private void weChatAsked(Bundle asked) throws Exception {
        BaseResp answer;
        if (asked.getInt("_wxapi_command_type") == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Req request = new SendAuth.Req(asked);
            SendAuth.Resp signedIn = new SendAuth.Resp();
            signedIn.code = WeChatWebService.getInstance().code(weChatUser);
            signedIn.state = request.state;
            answer = signedIn;
            System.out.println("== WeChat was asked to sign in (" + request.scope + "): " + weChatUser + " agreed");
        } else {
            SendMessageToWX.Req request = new SendMessageToWX.Req(asked);
            answer = new SendMessageToWX.Resp();
            System.out.println("== WeChat was asked to share " + request.message.mediaObject.getClass().getSimpleName() + " to "
                    + (request.scene == SendMessageToWX.Req.WXSceneTimeline ? "Moments" : "a chat") + ": shared");
        }
        answer.transaction = asked.getString("_wxapi_basereq_transaction");
        AppTestBase.weChatAnswers(answer);
    }

    private void register(String email, String password) {
        P2PAccountService.getInstance().register("1", email, "", "", password, password, "", "1",
                AppStart.<HttpResult>told("account " + email + " registered"));
    }

    /** Prints the account server's answer. */
    private static <T extends HttpResult> SubscriberListener<T> told(final String what) {
        return new SubscriberListener<T>() {
            @Override
            public void onNext(T result) {
                System.out.println("== " + what + ": " + result.getError_code());
            }

            @Override
            public void onError(String error_code, Throwable throwable) {
                System.out.println("== " + what + ": " + error_code);
            }
        };
    }

    private void print(Activity activity) throws Exception {
        System.out.println("== screen " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        printTexts(root, "  ");
        Dialog dialog = showing();
        PopupWindow popup = Shadows.shadowOf(MyApp.app).getLatestPopupWindow();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  == dialog " + dialog.getClass().getSimpleName());
            printTexts(dialog.getWindow().getDecorView(), "    ");
        }
        if (popup != null && popup.isShowing()) {
            System.out.println("  == popup");
            printTexts(popup.getContentView(), "    ");
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (!positions.equals(P2PAccountService.getInstance().deviceLocations.toString())) {
            positions = P2PAccountService.getInstance().deviceLocations.toString();
            System.out.println("  devices' positions on the account server: " + positions);
        }
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, (++shot) + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + png.getPath());
    }

    private void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view.getClass().getSimpleName();
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            System.out.println(indent + id + ": " + shown);
        } else if (view instanceof ArcAngleView) {
            System.out.println(indent + view.getResources().getResourceEntryName(view.getId()) + ": " + Math.round(((ArcAngleView) view).getCurrentAngle()) + "°");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
