/*
 * Robolectric tests that walk the camera set-up screens from start to end. Each test puts the
 * phone on simulated Wi-Fi through WifiHost and, where needed, starts a UdpCamera that answers
 * over UDP. It then opens each screen from the intent the previous one started and checks toasts,
 * dialogs, broadcasts, the contact list and the account server's records. Opened screens are
 * tracked so that stopWhatStarted can take each one through the rest of its lifecycle after every
 * test, then stop the camera and close the shared socket manager. Helpers wait by polling a
 * condition while idling the main looper, so results that network threads post run on the test
 * thread.
 */
package com.landalia;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.landalia.ApModeMonitorActivity;
import com.landalia.activity.ApModeListActivity;
import com.landalia.activity.ConfigurationDeviceActivity;
import com.landalia.activity.ConfigureDeviceWiFiActivity;
import com.landalia.activity.DeviceBindMasterAndAddVisitorActivity;
import com.landalia.activity.MainActivity;
import com.landalia.activity.MainControlActivity;
import com.landalia.activity.ModifyRTSPPasswordActivity;
import com.landalia.activity.NetworkModeActivity;
import com.landalia.activity.SetDevicePwdActivity;
import com.landalia.activity.UnableConnectWifiActivity;
import com.landalia.activity.WaitApConnectWifiActivity;
import com.landalia.data.Contact;
import com.landalia.entity.ApDeviceNetwork;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.widget.SwitchView;
import com.libhttp.entity.DeviceSyncResult;
import com.libhttp.entity.HttpResult;
import com.libhttp.entity.LoginResult;
import com.p2p.core.P2PCore;
import com.p2p.core.UdpCamera;
import com.p2p.core.common.SocketManager;
import com.p2p.core.network.P2PAccountService;
import com.selrador.boqicamera.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceSetupTest extends AppTestBase {
    /**
     * CAMERA is the device ID used throughout; HOTSPOT is derived from it by the prefix, giving
     * "GW_AP_7654321", the name the list screens must show and the phone is asked to join.
     */
    static final String CAMERA = "7654321";
    static final String HOTSPOT = "GW_AP_" + CAMERA;
    /**
     * screens holds controllers still resumed, paused those already paused by pause(); a
     * controller sits in at most one list because pause() and destroy() first remove it from
     * screens.
     */
    private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();
    private final List<ActivityController<?>> paused = new ArrayList<ActivityController<?>>();
    /**
     * Stays null in tests that run no camera, which is why teardown checks it before stopping.
     */
    private UdpCamera camera;

    @After
    public void stopWhatStarted() {
        // Resumed screens get the full pause, stop, destroy sequence; those in paused already had
        // their pause step, so the second loop only stops and destroys them.
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        for (ActivityController<?> screen : paused) {
            screen.stop().destroy();
        }
        if (camera != null) {
            camera.stop();
        }
        // Runs after every test, whether a camera ran or not, so no socket from this test is left
        // open for the next.
        SocketManager.getInstance(MyApp.app).close();
    }

    /**
     * Registers an account, logs in with the same credentials and stores the returned user ID in
     * NpcCommon.mThreeNum; login.get(0) is read at once, so an empty result list throws and fails
     * the test right there.
     */
    private static void logIn() {
        P2PAccountService.getInstance().register("1", "me@example.org", "", "", "secret123", "secret123", "", "1", into(new ArrayList<HttpResult>()));
        List<LoginResult> login = new ArrayList<LoginResult>();
        P2PAccountService.getInstance().login("me@example.org", "secret123", into(login));
        NpcCommon.mThreeNum = login.get(0).getUserID();
    }

    /** The phone on its home Wi-Fi, the camera's hotspot around; the camera can join Home. */
    private void cameraOnItsHotspot() throws Exception {
        // Logging in comes first; the camera starts last and is given Home and its password, so it
        // can join Home once it is told to.
        logIn();
        WifiHost.around("Home", HOTSPOT);
        WifiHost.join("Home");
        camera = new UdpCamera(CAMERA, "Home", "homepass1");
        camera.start();
    }

    /**
     * setup() takes the screen through creation to resumed; the controller is recorded for
     * teardown, and idling the main looper runs whatever the screen posted while starting.
     */
    private <A extends Activity> A open(Class<A> screen, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        shadowOf(getMainLooper()).idle();
        return controller.get();
    }

    /** Android ends the screen that finished. */
    private void destroy(Activity activity) {
        // Returning right after remove keeps the for-each loop from stepping on after the list
        // changed, which would throw ConcurrentModificationException; an activity not in screens
        // is left alone.
        for (ActivityController<?> screen : screens) {
            if (screen.get() == activity) {
                screens.remove(screen);
                screen.pause().stop().destroy();
                return;
            }
        }
    }

    /** Android pauses the screen beneath the one that opens (the device list stops listening). */
    private void pause(Activity activity) {
        // Moving the controller into paused keeps teardown from pausing it a second time.
        for (ActivityController<?> screen : screens) {
            if (screen.get() == activity) {
                screens.remove(screen);
                paused.add(screen.pause());
                return;
            }
        }
    }

    /**
     * Takes the next started intent off the shadow's queue, so successive calls give successive
     * intents, and null once none is left.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Lets the network threads and the camera answer (5 s at most), running what they post. */
    private static void await(Callable<Boolean> done) throws Exception {
        // 250 tries of 20 ms sleeps give the 5 s limit; the condition is checked before each
        // sleep, so one already true returns at once, and when time runs out it returns quietly
        // and the caller's next assertion fails.
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }

    private static void awaitStarted(final Activity activity) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek rather than get leaves the intent queued for the following next() call.
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
    }

    private static String text(Activity activity, int id) {
        // Casting to TextView means the id must name a text view; a missing view gives a
        // NullPointerException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean broadcast(String action) {
        // Every broadcast sent so far is scanned, so this tells only whether the prefixed action
        // was ever sent, not how often or when.
        for (Intent intent : shadowOf(MyApp.app).getBroadcastIntents()) {
            if (intent.getAction().equals("com.selrador.boqicamera." + action)) {
                return true;
            }
        }
        return false;
    }

    /** The list of cameras' hotspots, its first row tapped. */
    private ApModeListActivity pickTheHotspot(Intent intent) {
        ApModeListActivity list = open(ApModeListActivity.class, intent);
        // Advances the looper clock by 20 ms so work the list schedules just after opening runs
        // before its rows are read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        RecyclerView rows = list.findViewById(R.id.list_ap);
        assertEquals(HOTSPOT, ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tx_ap_name)).getText());
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Android writes a configured SSID inside double quotes, so the join request is compared
        // in that form.
        assertEquals("\"" + HOTSPOT + "\"", WifiHost.lastAsked());
        return list;
    }

    @Test
    public void aCameraIsAddedOverItsOwnWifiFromTheDeviceList() throws Exception {
        cameraOnItsHotspot();
        MainActivity main = open(MainActivity.class, new Intent());
        // Tapping add starts the Wi-Fi screen; main is then paused, as Android pauses the screen
        // beneath a new one.
        main.findViewById(R.id.bt_add_device).performClick();
        pause(main);
        ConfigureDeviceWiFiActivity wifi = open(ConfigureDeviceWiFiActivity.class, next(main));
        assertEquals("Home", text(wifi, R.id.tx_wifi));
        // The dialog lists networks around; its first row must be Home, because the chosen name
        // still reads Home after the tap and the dialog has closed.
        wifi.findViewById(R.id.rl_wifi).performClick();
        ListView around = ShadowDialog.getLatestDialog().findViewById(R.id.lv_wifi);
        around.getAdapter().getView(0, null, around).performClick();
        assertTrue(!ShadowDialog.getLatestDialog().isShowing() && text(wifi, R.id.tx_wifi).equals("Home"));
        ((EditText) wifi.findViewById(R.id.edit_pwdeditext)).setText("homepass1");
        wifi.findViewById(R.id.next).performClick();

        // the server locks the device for this account; the phone joins the hotspot, the Wi-Fi
        // goes to the camera over UDP, it takes it and the phone goes back home
        ApModeListActivity list = pickTheHotspot(next(wifi));
        // Once the phone is on the hotspot the list screen can send the Wi-Fi; awaitStarted gives
        // it up to 5 s to start the next screen.
        WifiHost.join(HOTSPOT);
        awaitStarted(list);
        // The last join request being Home shows the screen asked to move the phone back after the
        // camera took the Wi-Fi.
        assertEquals("\"Home\"", WifiHost.lastAsked());
        WifiHost.join("Home");

        // the camera joined Home and announces itself there; it gets its visitor password and
        // the account binds it
        final WaitApConnectWifiActivity wait = open(WaitApConnectWifiActivity.class, next(list));
        awaitStarted(wait);
        // Both earlier screens must have finished once the waiting screen moved on.
        assertTrue(wifi.isFinishing() && list.isFinishing());
        ConfigurationDeviceActivity binding = open(ConfigurationDeviceActivity.class, next(wait));
        assertEquals("Bind the device", text(binding, R.id.tx_title));
        DeviceBindMasterAndAddVisitorActivity named = open(DeviceBindMasterAndAddVisitorActivity.class, next(binding));
        assertEquals(CAMERA, ((Contact) named.getIntent().getSerializableExtra("contact")).contactId);

        Contact added = FList.getInstance().isContact(CAMERA);
        // The stored contact password equals the camera's and also the encoded form of the
        // contact's user password, so the contact keeps the encoded value.
        assertEquals(camera.camera.password, added.contactPassword);
        assertEquals(P2PCore.getInstance().encodePassword(added.userPassword), added.contactPassword);
        assertNotNull(camera.camera.visitorPassword);
        List<DeviceSyncResult> onServer = new ArrayList<DeviceSyncResult>();
        P2PAccountService.getInstance().getDeviceList(into(onServer));
        // The account server's first listed device must be this camera, showing the bind reached
        // the server.
        assertEquals(CAMERA, onServer.get(0).getDeviceList().get(0).getDeviceID());
    }

    @Test
    public void aCamerasHotspotOnTheDeviceListIsSetUpOnTheHomeWifi() throws Exception {
        cameraOnItsHotspot();
        MainActivity main = open(MainActivity.class, new Intent());
        ListView hotspots = main.findViewById(R.id.lv_ap_devices);
        // The camera's hotspot must be the first item of the device list's hotspot section.
        assertEquals(HOTSPOT, hotspots.getAdapter().getItem(0));
        // Clicks position 0 with no row view and id 0.
        hotspots.performItemClick(null, 0, 0);
        pause(main);
        ConfigureDeviceWiFiActivity wifi = open(ConfigureDeviceWiFiActivity.class, next(main));
        ((EditText) wifi.findViewById(R.id.edit_pwdeditext)).setText("homepass1");
        wifi.findViewById(R.id.next).performClick();
        // On this path the Wi-Fi screen asks to join the hotspot itself; no hotspot list screen is
        // opened.
        assertEquals("\"" + HOTSPOT + "\"", WifiHost.lastAsked());
        WifiHost.join(HOTSPOT);
        awaitStarted(wifi);
        WifiHost.join("Home");
        WaitApConnectWifiActivity wait = open(WaitApConnectWifiActivity.class, next(wifi));
        awaitStarted(wait);
        ConfigurationDeviceActivity binding = open(ConfigurationDeviceActivity.class, next(wait));
        assertEquals(DeviceBindMasterAndAddVisitorActivity.class.getName(), next(binding).getComponent().getClassName());
        assertEquals(camera.camera.password, FList.getInstance().isContact(CAMERA).contactPassword);
    }

    @Test
    public void aCameraKeptOnItsHotspotAloneIsWatchedOverIt() throws Exception {
        cameraOnItsHotspot();
        // connectType 2 with the hotspot name and device ID extras opens the Wi-Fi screen for a
        // camera already chosen.
        ConfigureDeviceWiFiActivity wifi = open(ConfigureDeviceWiFiActivity.class, new Intent().putExtra("connectType", 2)
                .putExtra("apWifiName", HOTSPOT).putExtra("apDeciceid", CAMERA));
        wifi.findViewById(R.id.tx_ap_mode).performClick();
        // The hotspot-only option needs a confirmation; its yes button sends the join request
        // checked next.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_yes).performClick();
        assertEquals("\"" + HOTSPOT + "\"", WifiHost.lastAsked());
        WifiHost.join(HOTSPOT);
        // Three seconds of looper time let the screen act on the joined hotspot before the monitor
        // screen is opened.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        open(ApModeMonitorActivity.class, next(wifi));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The monitor must have placed its call to this camera.
        assertEquals(CAMERA, P2PCore.getInstance().getCallDeviceId());
    }

    /** The phone on its home Wi-Fi, the device list showing the camera found there, tapped. */
    private MainActivity tapTheCameraFound() throws Exception {
        logIn();
        WifiHost.join("Home");
        MainActivity main = open(MainActivity.class, new Intent());
        final ListView found = main.findViewById(R.id.lv_local_devices);
        // Waits up to 5 s for the local-device list to fill from what the camera announces on
        // Home.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return found.getCount() > 0;
            }
        });
        // Rows show the device ID followed by its address in brackets.
        assertEquals(CAMERA + " (127.0.0.3)", found.getAdapter().getItem(0));
        found.performItemClick(null, 0, 0);
        pause(main);
        return main;
    }

    @Test
    public void aCameraFoundOnTheWifiWithoutAPasswordGetsItsFirstOneAndIsBoundWhereThePhoneIs() throws Exception {
        // The location permission and a last known GPS fix of 52.5, 13.4 let the add flow read
        // where the phone is.
        shadowOf(MyApp.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.5);
        here.setLongitude(13.4);
        shadowOf((LocationManager) MyApp.app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // A camera on the Wi-Fi that has no password yet.
        camera = UdpCamera.onWifi(CAMERA, null);
        MainActivity main = tapTheCameraFound();
        // The account service must have recorded the fix as latitude and longitude joined by a
        // bar, "52.5|13.4".
        assertEquals("52.5|13.4", P2PAccountService.getInstance().deviceLocations.get(CAMERA));

        // the device link can't reach it without a password: it takes its first one over UDP
        ConfigurationDeviceActivity binding = open(ConfigurationDeviceActivity.class, next(main));
        // Five seconds of looper time let the first-password exchange run before waiting for the
        // next screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        awaitStarted(binding);
        assertEquals(DeviceBindMasterAndAddVisitorActivity.class.getName(), next(binding).getComponent().getClassName());
        Contact added = FList.getInstance().isContact(CAMERA);
        assertEquals(camera.camera.password, added.contactPassword);
        assertNotNull(camera.camera.visitorPassword);
    }

    @Test
    public void whenThePhoneCannotJoinTheHotspotTheUserJoinsItByHand() throws Exception {
        cameraOnItsHotspot();
        // The extras give the home network, its password, type 2 and a device password, as the
        // Wi-Fi screen would pass them.
        ApModeListActivity list = pickTheHotspot(new Intent().putExtra("ssidName", "Home")
                .putExtra("ssidPwd", "homepass1").putExtra("ssidType", 2).putExtra("devicePwd", "Abcdefgh23"));
        // Android can't join the hotspot: the phone stays on Home
        WifiHost.join("Home");
        // Forty seconds of looper time let the join attempt give up and start the failure screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(40));
        UnableConnectWifiActivity unable = open(UnableConnectWifiActivity.class, next(list));
        assertEquals("Can't join the camera's Wi-Fi", text(unable, R.id.tv_title));

        // Asking for a manual join changes the same screen to its instructions.
        unable.findViewById(R.id.bt_try_manual_connect).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Join the camera's Wi-Fi", text(unable, R.id.tv_title));
        unable.findViewById(R.id.bt_set_wifi).performClick();
        // The settings button opens Android's Wi-Fi settings.
        assertEquals("android.settings.WIFI_SETTINGS", next(unable).getAction());
        WifiHost.join(HOTSPOT);
        // The screen notices the phone's network change and names the hotspot it is now on.
        assertEquals("The phone is on " + HOTSPOT + ".", text(unable, R.id.tx_connect_ap_wifi));
        // With the phone on the hotspot the same button moves on instead of opening settings,
        // starting the waiting screen within 5 s.
        unable.findViewById(R.id.bt_set_wifi).performClick();
        awaitStarted(unable);
        Intent waiting = next(unable);
        assertEquals(WaitApConnectWifiActivity.class.getName(), waiting.getComponent().getClassName());
        assertEquals(CAMERA, ((ApDeviceNetwork) waiting.getSerializableExtra("apDeviceNetwork")).getDeviceId());
    }

    @Test
    public void aCameraAnotherAccountIsAddingEndsTheWaitAtOnce() throws Exception {
        // A second account registers, logs in and locks the camera first; cameraOnItsHotspot then
        // logs the test's own account in.
        P2PAccountService.getInstance().register("1", "other@example.org", "", "", "secret123", "secret123", "", "1", into(new ArrayList<HttpResult>()));
        P2PAccountService.getInstance().login("other@example.org", "secret123", into(new ArrayList<LoginResult>()));
        P2PAccountService.getInstance().lockDeviceBindMaster(CAMERA, into(new ArrayList<com.libhttp.entity.LockDeviceBindMasterResult>()));
        cameraOnItsHotspot();
        ApModeListActivity list = open(ApModeListActivity.class, new Intent());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        ((RecyclerView) list.findViewById(R.id.list_ap)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The lock is refused at once: a toast, no dialog left open, and even after 41 s of looper
        // time no screen is started.
        assertEquals("Someone else is adding this device", ShadowToast.getTextOfLatestToast());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(41));
        assertEquals(null, next(list));
    }

    @Test
    public void theWaitEndsWhenTheCameraDoesNotShowUpOrTheUserGivesUp() throws Exception {
        WifiHost.join("Home");
        Intent intent = new Intent().putExtra("connectType", 2).putExtra("apDeviceNetwork",
                new ApDeviceNetwork(CAMERA, HOTSPOT, "Home", "homepass1", 2, "Abcdefgh23", "12345678"));
        WaitApConnectWifiActivity wait = open(WaitApConnectWifiActivity.class, intent);
        wait.findViewById(R.id.tx_not_listen).performClick();
        // A second tap must not stack another dialog: exactly one is shown in total.
        wait.findViewById(R.id.tx_not_listen).performClick();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // 101 s of looper time exceed the wait for the camera, which ends with the toast, the
        // failure broadcast and the screen finishing.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(101));
        assertEquals("Someone else is operating the device", ShadowToast.getTextOfLatestToast());
        assertTrue(broadcast("RADAR_SET_WIFI_FAILED") && wait.isFinishing());
        // after a set-up over the hotspot: the set-up starts again
        NetworkModeActivity mode = open(NetworkModeActivity.class, next(wait));
        mode.findViewById(R.id.bt_set_up_again).performClick();
        assertEquals(ConfigureDeviceWiFiActivity.class.getName(), next(mode).getComponent().getClassName());
        // The finished waiting screen is destroyed before the same intent opens a new one, so only
        // one waits at a time.
        destroy(wait);

        WaitApConnectWifiActivity again = open(WaitApConnectWifiActivity.class, intent);
        assertTrue(!again.isFinishing());
        // Back asks for confirmation; yes sends the exit broadcast and finishes the screen.
        again.findViewById(R.id.back_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_yes).performClick();
        assertTrue(broadcast("EXIT_ADD_DEVICE") && again.isFinishing());
    }

    @Test
    public void theWaitEndsWhenAnotherAppHasTheDevicesPort() throws Exception {
        WifiHost.join("Home");
        DatagramSocket taken = new DatagramSocket(new InetSocketAddress("127.0.0.2", 9988));
        try {
            WaitApConnectWifiActivity wait = open(WaitApConnectWifiActivity.class, new Intent().putExtra("apDeviceNetwork",
                    new ApDeviceNetwork(CAMERA, HOTSPOT, "Home", "homepass1", 2, "Abcdefgh23", "12345678")));
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ShadowToast.shownToastCount() > 0;
                }
            });
            assertEquals("Another app is listening for devices", ShadowToast.getTextOfLatestToast());
            assertTrue(broadcast("RADAR_SET_WIFI_FAILED") && wait.isFinishing());
        } finally {
            // Closing in finally frees the port even when an assertion fails, so later tests can
            // bind it.
            taken.close();
        }
    }

    /** Types the device password on the set-password screen and lets the camera answer. */
    private static void confirm(SetDevicePwdActivity set, String password, final String toast) throws Exception {
        ((EditText) set.findViewById(R.id.et_pwd)).setText(password);
        set.findViewById(R.id.bt_confirm).performClick();
        // Polls until the latest toast is the expected one; the assertion after it reports the
        // mismatch if 5 s pass.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return toast.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCameraFoundOnTheWifiWithAPasswordIsBoundOnceItsOwnerTypesIt() throws Exception {
        // The camera on the Wi-Fi has its own password, and its visitor password is set to the
        // encoded form of guest1.
        camera = UdpCamera.onWifi(CAMERA, "abc123");
        P2PCore.Camera device = camera.camera;
        device.visitorPassword = P2PCore.getInstance().encodePassword("guest1");
        ConfigurationDeviceActivity locking = open(ConfigurationDeviceActivity.class, next(tapTheCameraFound()));
        SetDevicePwdActivity set = open(SetDevicePwdActivity.class, next(locking));
        assertEquals(CAMERA, text(set, R.id.tx_deviceId));

        // The visitor password is recognised but refused for binding, a wrong one is refused
        // outright, and neither sends the visitor-password broadcast.
        confirm(set, "guest1", "Insufficient permissions");
        confirm(set, "wrong1", "Wrong password");
        assertTrue(!broadcast("ACK_RET_SET_VISITOR_DEVICE_PASSWORD"));
        // With the camera offline the correct password gets no answer; after 40 s of looper time
        // the screen shows the busy toast with code 3.
        device.online = false;
        ((EditText) set.findViewById(R.id.et_pwd)).setText("abc123");
        set.findViewById(R.id.bt_confirm).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertEquals("Someone else is operating the device (3)", ShadowToast.getTextOfLatestToast());
        // The camera still holds the encoded form of the typed password.
        assertEquals(P2PCore.getInstance().encodePassword("abc123"), device.password);

        // Back online, a second confirm must start the bind screen, whose contact and
        // visitor-password extras match the camera's two passwords, compared as one string.
        device.online = true;
        set.findViewById(R.id.bt_confirm).performClick();
        awaitStarted(set);
        Intent bind = next(set);
        Contact changed = (Contact) bind.getSerializableExtra("contact");
        assertEquals(changed.contactPassword + " " + bind.getStringExtra("visitorPwd"), device.password + " " + device.visitorPassword);
        open(ConfigurationDeviceActivity.class, bind);
        // Opening the bind screen stores the contact with the password from the intent.
        assertEquals(changed.contactPassword, FList.getInstance().isContact(CAMERA).contactPassword);
    }

    @Test
    public void aNewCameraThatKeepsItsPasswordGetsTheFirstOneOnlyWhenTriedAgain() throws Exception {
        logIn();
        // A camera with its own password, which therefore keeps it when sent a first one.
        P2PCore.Camera device = P2PCore.getInstance().addCamera(CAMERA, "abc123");
        P2PCore.getInstance().reachAt("9", CAMERA);
        Contact contact = new Contact();
        contact.contactId = CAMERA;
        ConfigurationDeviceActivity binding = open(ConfigurationDeviceActivity.class, new Intent().putExtra("contact", contact)
                .putExtra("isCreatePassword", true).putExtra("ipAddress", "127.0.0.9"));
        // the camera acknowledges the first password but keeps its own; the phone sends it again
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Counts init-password acknowledgements among all broadcasts; two means the phone
                // sent the first password a second time.
                int acks = 0;
                for (Intent intent : shadowOf(MyApp.app).getBroadcastIntents()) {
                    acks += intent.getAction().endsWith(".ACK_RET_SET_INIT_PASSWORD") ? 1 : 0;
                }
                return acks == 2;
            }
        });
        // After 40 s of looper time the failure dialog shows the no-answer title with code 2.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(40));
        TextView failure = ShadowDialog.getLatestDialog().findViewById(R.id.tx_confirm_title);
        assertEquals("No answer; check the network (2)", failure.getText().toString());

        // the user resets the camera: after the failure the phone sends nothing until tried again
        device.password = null;
        Thread.sleep(6000);
        shadowOf(getMainLooper()).idle();
        assertEquals(null, device.password);
        // Confirming the dialog retries; the camera takes the password and the contact stores the
        // same value before the bind screen starts.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(device.password, FList.getInstance().isContact(CAMERA).contactPassword);
        assertEquals(DeviceBindMasterAndAddVisitorActivity.class.getName(), next(binding).getComponent().getClassName());
    }

    @Test
    public void theOwnerTurnsTheRtspStreamOnWithAPassword() {
        // The camera and the contact share the encoded abc123 password, so the settings screen can
        // reach it.
        final P2PCore.Camera device = P2PCore.getInstance().addCamera(CAMERA, "abc123");
        Contact contact = new Contact();
        contact.contactId = CAMERA;
        contact.contactName = "Hall";
        contact.contactPassword = P2PCore.getInstance().encodePassword("abc123");
        MainControlActivity settings = open(MainControlActivity.class, new Intent().putExtra("contact", contact));
        settings.findViewById(R.id.bt_rtsp).performClick();
        ModifyRTSPPasswordActivity rtsp = open(ModifyRTSPPasswordActivity.class, next(settings));
        SwitchView rtspSwitch = rtsp.findViewById(R.id.switch_rtsp);
        // Mode 2 is the switch before the stream is turned on; one tap turns it to 1, with the
        // password option checked by default.
        assertEquals(2, rtspSwitch.getModeStatde());

        rtspSwitch.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, rtspSwitch.getModeStatde());
        assertTrue(((RadioButton) rtsp.findViewById(R.id.radio_with_psw)).isChecked());
        // Choosing no password sets the camera's RTSP type to 1 and hides the change-password
        // panel.
        rtsp.findViewById(R.id.radio_no_psw).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1 + " " + View.GONE, device.rtspType + " " + rtsp.findViewById(R.id.ll_modify_psw).getVisibility());
        rtsp.findViewById(R.id.radio_with_psw).performClick();
        rtsp.findViewById(R.id.bt_modify_psw).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input)).setText("abcdefgh");
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_input_ok).performClick();
        assertEquals("Too simple: mix letters and digits", ShadowToast.getTextOfLatestToast());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input)).setText("Abcdef12");
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_input_ok).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Set successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(2 + " Abcdef12", device.rtspType + " " + device.rtspPassword);

        // the camera's password changed elsewhere: it refuses, the switch stays on
        device.password = P2PCore.getInstance().encodePassword("other1");
        rtspSwitch.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Setting failed", ShadowToast.getTextOfLatestToast());
        assertEquals(2 + " " + 1, device.rtspType + " " + rtspSwitch.getModeStatde());
    }
}
