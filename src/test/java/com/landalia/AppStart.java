package com.landalia;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.landalia.data.Contact;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.libhttp.entity.HttpResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PCore;
import com.p2p.core.UdpCamera;
import com.p2p.core.network.P2PAccountService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static android.os.Looper.getMainLooper;

/**
 * Starts the app in Robolectric as Android would (the manifest's launcher intent) and prints
 * what the screen shows, with a PNG of it in target/screens/. Not part of the test run; see
 * the README:
 * mvn -q test -Dtest=AppStart -Dsteps="account:me@x.org:secret12;type:et_account:me@x.org;type:et_pwd:secret12;click:btn_login"
 * Steps: account:EMAIL:PASSWORD registers an account with the server stand-in; camera:ID:PWD
 * puts a simulated camera on the network; device:ID:NAME:PWD adds a device to the logged-in
 * account (device:ID:NAME:PWD:SUBTYPE: a model other than a garage camera); type:ID:TEXT
 * fills a field; click:ID taps a view; item:ID:N taps a list's Nth row; apcamera:ID:WIFI:WIFIPWD starts a
 * camera being set up on its own Wi-Fi (GW_AP_ID, UDP at 127.0.0.1) that can join the Wi-Fi
 * WIFI, both networks around the phone; wifi:SSID joins the phone to a Wi-Fi; wait:SECONDS lets
 * the network answer; wificamera:ID:PWD puts a camera on the phone's Wi-Fi (127.0.0.3) with that
 * password, wificamera:ID one without; position:LAT:LON gives the phone its position; each step is followed by a second's wait and a print of the screen (or
 * the screens it leads to).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private int shot;
    private int toasts;
    private final java.util.List<UdpCamera> udpCameras = new java.util.ArrayList<UdpCamera>();
    private ActivityController<? extends Activity> shown;
    private String positions = "{}";

    @Test
    public void start() throws Exception {
        // the user allows the app's permissions when asked
        Shadows.shadowOf(MyApp.app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = MyApp.app.getPackageManager().getLaunchIntentForPackage(MyApp.app.getPackageName());
        Activity activity = start(launch);
        String steps = System.getProperty("steps", "");
        try {
            run(activity, steps);
        } finally {
            for (UdpCamera camera : udpCameras) {
                camera.stop();
            }
        }
    }

    private void run(Activity activity, String steps) throws Exception {
        for (String step : steps.isEmpty() ? new String[0] : steps.split(";")) {
            String[] part = step.split(":", 3);
            if (part[0].equals("account")) {
                register(part[1], part[2]);
                continue;
            } else if (part[0].equals("camera")) {
                camera(part[1], part[2]);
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
                UdpCamera apCamera = new UdpCamera(part[1], step.split(":", 4)[2], step.split(":", 4)[3]);
                udpCameras.add(apCamera);
                apCamera.start();
                WifiHost.around(step.split(":", 4)[2], apCamera.getHotspot());
                System.out.println("== camera " + part[1] + " on its Wi-Fi " + apCamera.getHotspot());
                continue;
            } else if (part[0].equals("wifi") || part[0].equals("wait")) {
                if (part[0].equals("wifi")) {
                    WifiHost.join(part[1]);
                    System.out.println("== the phone joined the Wi-Fi " + part[1]);
                }
                activity = follow(activity, part[0].equals("wait") ? Integer.parseInt(part[1]) : 0);
                continue;
            } else if (part[0].equals("device")) {
                String[] device = step.split(":", 5);
                device(part[1], device[2], device[3], device.length > 4 ? Integer.parseInt(device[4]) : Contact.SUBTYPE_GARAGE);
                activity = start(new Intent(activity, activity.getClass()));
                continue;
            }
            View view = activity.findViewById(activity.getResources().getIdentifier(part[1], "id", activity.getPackageName()));
            if (part[0].equals("type")) {
                ((EditText) view).setText(part[2]);
            } else if (part[0].equals("item") && view instanceof RecyclerView) {
                ((RecyclerView) view).findViewHolderForAdapterPosition(Integer.parseInt(part[2])).itemView.performClick();
            } else if (part[0].equals("item")) {
                ((AdapterView<?>) view).performItemClick(null, Integer.parseInt(part[2]), 0);
            } else {
                view.performClick();
            }
            Shadows.shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            System.out.println("== after " + step);
            if (next != null && next.getComponent() != null) {
                activity = start(next);
            } else {
                print(activity);
            }
        }
    }

    private Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (shown != null) {
            shown.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        shown = controller;
        Shadows.shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Activity activity = controller.get();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        if (activity.isFinishing() && next != null) {
            System.out.println("== " + screen.getSimpleName() + " went on to " + next.getComponent().getShortClassName());
            return start(next);
        }
        print(activity);
        return activity;
    }

    /** Lets the network answer for the seconds given, following the screens it leads to. */
    private Activity follow(Activity activity, int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        do {
            Shadows.shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                activity = start(next);
            } else {
                Thread.sleep(50);
            }
        } while (System.currentTimeMillis() < end);
        print(activity);
        return activity;
    }

    /** A camera on the network with every function the live view has, a panorama lens cut at
     * 90% and two recordings on its card. */
    private void camera(String deviceId, String password) {
        P2PCore.Camera camera = P2PCore.getInstance().addCamera(deviceId, password);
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

    /** The logged-in account's device, its owner's, of this model (sub type; a garage camera's
     * garage light shows, 33 and 34 are panoramas). */
    private void device(String deviceId, String name, String password, int subType) {
        Contact contact = new Contact();
        contact.contactId = deviceId;
        contact.contactName = name;
        contact.userPassword = password;
        contact.contactPassword = P2PCore.getInstance().encodePassword(password);
        contact.setPermission(3);
        contact.subType = subType;
        contact.setModifyTime(String.valueOf(System.currentTimeMillis() / 1000));
        FList.getInstance().insert(contact);
        System.out.println("== device " + deviceId + " added to the account");
    }

    private void register(String email, String password) {
        P2PAccountService.getInstance().register("1", email, "", "", password, password, "", "1",
                new SubscriberListener<HttpResult>() {
                    @Override
                    public void onNext(HttpResult result) {
                        System.out.println("== account " + email + " registered: " + result.getError_code());
                    }

                    @Override
                    public void onError(String error_code, Throwable throwable) {
                        System.out.println("== account " + email + " not registered: " + error_code);
                    }
                });
    }

    private void print(Activity activity) throws Exception {
        System.out.println("== screen " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        printTexts(root, "  ");
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (!positions.equals(P2PAccountService.getInstance().deviceLocations.toString())) {
            positions = P2PAccountService.getInstance().deviceLocations.toString();
            System.out.println("  devices' positions on the account server: " + positions);
        }
        root.measure(View.MeasureSpec.makeMeasureSpec(MyApp.SCREENWIGHT, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(MyApp.SCREENHIGHT, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, MyApp.SCREENWIGHT, MyApp.SCREENHIGHT);
        Bitmap bitmap = Bitmap.createBitmap(MyApp.SCREENWIGHT, MyApp.SCREENHIGHT, Bitmap.Config.ARGB_8888);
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
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
