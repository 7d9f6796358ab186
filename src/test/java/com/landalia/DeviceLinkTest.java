/*
 * Robolectric tests that log in, put a camera device into the contact list and check what the
 * app's screens receive: broadcasts, started activities and fields updated on the stored contacts.
 * Every test starts from startLoggedIn. listen registers a receiver that collects matching intents
 * into heard. replies drains the main looper, turns what was heard into text, keeps the final
 * intent in last for reading extras, and empties the list. The sync tests change the account
 * server's device records through P2PAccountService, rebuild MainActivity, and use waitFor to poll
 * until work running off the main thread has reached FList.
 */
package com.landalia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.landalia.activity.AlarmWithPictrueActivity;
import com.landalia.activity.MainActivity;
import com.landalia.data.Contact;
import com.landalia.entity.AlarmMessage;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.listener.SyncDeviceListener;
import com.landalia.syncdevice.SyncDeviceTaskImpl;
import com.libhttp.entity.DeviceSync;
import com.libhttp.entity.DeviceSyncResult;
import com.libhttp.entity.OptionDeviceResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PCore;
import com.p2p.core.b_2;
import com.p2p.core.cache.FileIndex;
import com.p2p.core.network.P2PAccountService;
import com.selrador.boqicamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceLinkTest extends AppTestBase {
    /**
     * Prefix added to every action in listen and cut off again by length in replies, so both must
     * use this same constant.
     */
    static final String P = "com.selrador.boqicamera.";
    /**
     * Filled on the main thread by the receivers from listen. Nothing shown unregisters them, so a
     * second listen call covering an action already heard would record that broadcast twice.
     */
    final List<Intent> heard = new ArrayList<Intent>();
    /**
     * The final intent read by the latest replies call, used to read byte-array or serializable
     * extras. It keeps its old value when a call hears nothing.
     */
    Intent last;

    /** Logs in at the launcher; the account has the device "Door", whose camera is on the network
     * with the password abc123. */
    private Contact startLoggedIn(String deviceId) {
        // The contact is renamed "Door" before it is inserted. The camera gets the same plain
        // password that door() stored, so calls made with door.contactPassword are expected to
        // pass the password check.
        logInAtLauncher();
        Contact door = door(deviceId);
        door.contactName = "Door";
        FList.getInstance().insert(door);
        P2PCore.getInstance().addCamera(deviceId, "abc123");
        // The same object that was inserted is returned, and tests read fields the app updates on
        // it, such as defenceState.
        return door;
    }

    /**
     * Stores both the plain userPassword and the encoded contactPassword. The modify time is in
     * whole seconds: for example, 12345678 ms becomes "12345".
     */
    private static Contact door(String deviceId) {
        Contact contact = new Contact();
        contact.contactId = deviceId;
        contact.contactName = "Door " + deviceId;
        contact.userPassword = "abc123";
        contact.contactPassword = P2PCore.getInstance().encodePassword("abc123");
        contact.setModifyTime(String.valueOf(System.currentTimeMillis() / 1000));
        return contact;
    }

    /**
     * Each call adds one receiver on the application for the given actions, each prefixed with P.
     */
    private void listen(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(P + action);
        }
        MyApp.app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, filter);
    }

    /** The broadcasts heard since the last call, one line each: "ACTION extra=value" for the extras
     * named that it carries. */
    private String replies(String... extras) {
        // Idling first delivers broadcasts still queued on the main looper, so they are counted in
        // this call and not the next.
        shadowOf(getMainLooper()).idle();
        StringBuilder lines = new StringBuilder();
        for (Intent intent : heard) {
            // A newline goes only between lines. For example, one intent with action P +
            // "RET_GET_REMOTE_DEFENCE" and state 1, read with ("state", "result"), gives
            // "RET_GET_REMOTE_DEFENCE state=1"; result is left out because that intent does not
            // carry it.
            lines.append(lines.length() == 0 ? "" : "\n").append(intent.getAction().substring(P.length()));
            for (String extra : extras) {
                if (intent.hasExtra(extra)) {
                    lines.append(' ').append(extra).append('=').append(intent.getExtras().get(extra));
                }
            }
            last = intent;
        }
        // Cleared so the next call reports only broadcasts that arrive after this one.
        heard.clear();
        return lines.toString();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 500 rounds of a 10 ms sleep plus a looper idle, about five seconds, because the
        // work runs on other threads and posts back to the main looper. The final assert fails if
        // the condition still does not hold.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Test
    public void passwordCheckDefenceAndVisitorAuthorityReachTheScreens() {
        Contact door = startLoggedIn("1234567");
        listen("ACK_RET_CHECK_PASSWORD", "ACK_GET_REMOTE_DEFENCE", "RET_GET_REMOTE_DEFENCE", "RET_SET_REMOTE_DEFENCE",
                "RET_GET_VISITOR_AUTHORITY", "RET_SET_VISITOR_AUTHORITY");
        P2PCore.getInstance().requestSettings("1234567", door.contactPassword);
        // The reply code is compared only as the exact string the broadcast carries.
        assertEquals("ACK_RET_CHECK_PASSWORD result=9997 deviceId=1234567", replies("result", "deviceId"));

        // arming is acknowledged, and the link made again after it reads the new state back
        b_2.a().a("1234567", door.contactPassword, 1, 0);
        // The expected order is the set reply first, then the get acknowledgement, then the state
        // read back. The contact's stored state must match the value read back.
        assertEquals("RET_SET_REMOTE_DEFENCE state=0\nACK_GET_REMOTE_DEFENCE result=9997\nRET_GET_REMOTE_DEFENCE state=1",
                replies("state", "result"));
        assertEquals(1, FList.getInstance().isContact("1234567").defenceState);
        P2PCore.getInstance().getRemoteDefence("1234567", door.contactPassword);
        assertEquals("ACK_GET_REMOTE_DEFENCE result=9997\nRET_GET_REMOTE_DEFENCE state=1", replies("state", "result"));

        // a visitor the camera meets has the default permissions; a permission set reads back
        P2PCore.getInstance().getVisitorAuthority("1234567", door.contactPassword, "0123456");
        assertEquals("RET_GET_VISITOR_AUTHORITY deviceId=1234567", replies("deviceId"));
        // The visitor's entry is rebuilt from the data extra of the broadcast just drained. It
        // starts with bits 1, 4 and 8 set, a state of 13.
        FileIndex.IndexEntry entry = new FileIndex("1234567", last.getByteArrayExtra("data")).getEntry("0123456");
        assertEquals(1 | 4 | 8, entry.getState());
        // Bit index 4 is the value 16 (1 << 4), so the state read back grows from 13 to 29. The
        // index version read back stays 0.
        entry.setBit(4, 1);
        P2PCore.getInstance().setVisitorAuthority("1234567", door.contactPassword, entry);
        assertEquals("RET_SET_VISITOR_AUTHORITY deviceId=1234567", replies("deviceId"));
        FileIndex index = new FileIndex("1234567", last.getByteArrayExtra("data"));
        assertEquals(0, index.getVersion());
        assertEquals(1 | 4 | 8 | 16, index.getEntry("0123456").getState());
        assertTrue(index.isFlagSet(4));
    }

    @Test
    public void theReplyCodesMapToDefenceStates() {
        Contact door = startLoggedIn("1234567");
        // Giving the camera a visitor password of "42" makes the two password checks below, with
        // "0" and with "42", produce two different reply codes.
        P2PCore.getInstance().addCamera("1234567", "abc123").visitorPassword = "42";
        listen("ACK_RET_CHECK_PASSWORD", "RET_GET_REMOTE_DEFENCE", "RET_SET_REMOTE_DEFENCE");
        P2PCore.getInstance().requestSettings("1234567", "0");
        P2PCore.getInstance().requestSettings("1234567", "42");
        assertEquals("ACK_RET_CHECK_PASSWORD result=9999\nACK_RET_CHECK_PASSWORD result=9996", replies("result"));

        P2PCore.getInstance().getRemoteDefence("1234567", "0");
        assertEquals("RET_GET_REMOTE_DEFENCE state=3", replies("state"));
        assertEquals(3, door.defenceState);
        b_2.a().a("1234567", "42", 1, 0);
        assertEquals("RET_GET_REMOTE_DEFENCE state=5", replies("state"));
        assertEquals(5, door.defenceState);
        // a camera not reached answers after the library's timeout
        FList.getInstance().insert(door("9999999"));
        P2PCore.getInstance().getRemoteDefence("9999999", "1");
        assertEquals("", replies("state"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("RET_GET_REMOTE_DEFENCE state=4", replies("state"));
        assertEquals(4, FList.getInstance().isContact("9999999").defenceState);

        // a state other than armed is kept as disarmed, but the screens get it as sent
        b_2.a().a("1234567", door.contactPassword, 2, 0);
        assertEquals("RET_SET_REMOTE_DEFENCE state=0\nRET_GET_REMOTE_DEFENCE state=2", replies("state"));
        assertEquals(0, door.defenceState);
    }

    @Test
    public void aCallIsAcceptedAndShownOrRejectedWithItsReason() {
        Contact door = startLoggedIn("1234567");
        listen("P2P_ACCEPT", "P2P_READY", "RET_P2PDISPLAY", "P2P_REJECT");
        P2PConnect.setCurrent_state(1);
        P2PCore.getInstance().connectDevice("", door.contactPassword, true, 1, "1234567", "", "me:", 1, "1234567", 0, 0, 0, 0);
        assertEquals("P2P_ACCEPT\nP2P_READY\nRET_P2PDISPLAY", replies());
        P2PCore.getInstance().connectDevice("", "1", true, 1, "1234567", "", "me:", 1, "1234567", 0, 0, 0, 0);
        // The wrong password "1" is turned down; the error text and code travel as extras.
        assertEquals("P2P_REJECT error=Wrong device password code=0", replies("error", "code"));
        // the call has ended: a late answer of the camera reaches no screen
        P2PCore.getInstance().connectDevice("", door.contactPassword, true, 1, "1234567", "", "me:", 1, "1234567", 0, 0, 0, 0);
        assertEquals("", replies());
    }

    @Test
    public void aCallAtTheDoorOpensTheAlarmScreenOrTellsTheWatchingScreen() {
        startLoggedIn("1234567");
        // With no monitored device, the alarm is expected to start AlarmWithPictrueActivity rather
        // than send a broadcast.
        SettingListener.setMonitorID("");
        P2PCore.getInstance().addCamera("1234567", "abc123").alarm("call");
        shadowOf(getMainLooper()).idle();
        // The Robolectric shadow returns the next activity intent the application started and
        // removes it from its queue.
        Intent alarm = shadowOf(MyApp.app).getNextStartedActivity();
        assertEquals(AlarmWithPictrueActivity.class.getName(), alarm.getComponent().getClassName());
        // The screen is built from the intent the app started, so the title and content come from
        // that intent's extras.
        Activity screen = Robolectric.buildActivity(AlarmWithPictrueActivity.class, alarm).setup().get();
        assertEquals("Alarm: 1234567", ((TextView) screen.findViewById(R.id.tx_title)).getText().toString());
        assertEquals("Someone is calling at the door", ((TextView) screen.findViewById(R.id.tx_content)).getText().toString());

        // while another device is watched, its screen gets the alarm, from the call or a custom alarm
        listen("MONITOR_NEWDEVICEALARMING");
        SettingListener.setMonitorID("7654321");
        // The device ID is passed as a number here, and the custom text leads to alarm type 999.
        new SettingListener().toAlarm(1234567, "Gate open");
        assertEquals("MONITOR_NEWDEVICEALARMING alarm_type=999 CustomCmdDoorAlarm=true", replies("alarm_type", "CustomCmdDoorAlarm"));
        assertTrue(last.getSerializableExtra("alarmMessage") instanceof AlarmMessage);
        P2PCore.getInstance().addCamera("1234567", "abc123").alarm("call");
        assertEquals("MONITOR_NEWDEVICEALARMING alarm_type=13 CustomCmdDoorAlarm=true", replies("alarm_type", "CustomCmdDoorAlarm"));
        // a phone that stopped taking the camera's alarms gets none
        P2PCore.getInstance().deleteAlarmId("1234567");
        P2PCore.getInstance().getCamera("1234567").alarm("call");
        assertEquals("", replies());
        // Monitor ID is reset by hand, because newProcess does not clear it.
        SettingListener.setMonitorID("");
    }

    @Test
    public void theDeviceListAsksItsDevicesTheirStateAndModel() {
        startLoggedIn("1234567");
        // The subtype is set before MainActivity is built, so the device list's query is expected
        // to report type 7 and subtype 34.
        P2PCore.getInstance().getCamera("1234567").subType = 34;
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        Contact hall = FList.getInstance().isContact("1234567");
        assertEquals("7 34", hall.contactType + " " + hall.subType);
    }

    /**
     * The result list is read right after getDeviceList returns, so a record is found only if the
     * listener ran during that call. The method returns null when no record matches the ID.
     */
    private static DeviceSync onServer(String deviceId) {
        final List<DeviceSync> list = new ArrayList<DeviceSync>();
        P2PAccountService.getInstance().getDeviceList(new SubscriberListener<DeviceSyncResult>() {
            @Override
            public void onNext(DeviceSyncResult result) {
                list.addAll(result.getDeviceList());
            }

            @Override
            public void onError(String error_code, Throwable throwable) {
            }
        });
        for (DeviceSync deviceSync : list) {
            if (deviceSync.getDeviceID().equals(deviceId)) {
                return deviceSync;
            }
        }
        return null;
    }

    /**
     * A shared listener for server changes whose results the tests do not check.
     */
    static final SubscriberListener<OptionDeviceResult> IGNORED = new SubscriberListener<OptionDeviceResult>() {
        @Override
        public void onNext(OptionDeviceResult result) {
        }

        @Override
        public void onError(String error_code, Throwable throwable) {
        }
    };

    @Test
    public void aDeviceAddedOnThePhoneReachesTheServerAndAServerRenameReachesTheList() throws Exception {
        startLoggedIn("1234567");
        Robolectric.buildActivity(MainActivity.class).setup();
        DeviceSync record = onServer("1234567");
        assertEquals("Door", record.getRemarkName());
        // A device added on the phone is expected to reach the server with drop flag "1".
        assertEquals("1", record.getDropFlag());

        record.setRemarkName("Front door");
        P2PAccountService.getInstance().modifyDevice(record, IGNORED);
        // A fresh MainActivity is built so that it can pull the server-side rename. The change
        // arrives off the main thread, hence waitFor.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Front door".equals(FList.getInstance().isContact("1234567").contactName);
            }
        });
        // The rename must not touch the password kept on the phone.
        assertEquals("abc123", FList.getInstance().isContact("1234567").userPassword);
    }

    @Test
    public void theSyncAddsAndDeletesTheDevicesTheServerChanged() throws Exception {
        startLoggedIn("1234567");
        FList.getInstance().insert(door("2222222"));
        Robolectric.buildActivity(MainActivity.class).setup();
        // another phone of the account adds a device and deletes one, and one it had deleted
        DeviceSync garage = new DeviceSync(onServer("2222222"));
        garage.setDeviceID("3333333");
        garage.setRemarkName("Garage");
        P2PAccountService.getInstance().addDevice(garage, IGNORED);
        garage.setDeviceID("4444444");
        garage.setDropFlag("0");
        P2PAccountService.getInstance().addDevice(garage, IGNORED);
        P2PAccountService.getInstance().deleteDevice("2222222", "Door 2222222", IGNORED);
        listen("refresh.contants");

        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // heard.size() == 2 waits for both refresh broadcasts, one for the device added
                // and one for the device deleted.
                return FList.getInstance().isContact("3333333") != null && FList.getInstance().isContact("2222222") == null
                        && heard.size() == 2;
            }
        });
        assertEquals("Garage", FList.getInstance().isContact("3333333").contactName);
        assertEquals(null, FList.getInstance().isContact("4444444"));
        // Two contacts remain: 1234567 and 3333333.
        assertEquals(2, FList.getInstance().size());
        // the list is shown again for the device added and for the one deleted
        assertEquals("refresh.contants\nrefresh.contants", replies());
    }

    @Test
    public void aSyncEndsWithTheServersRecordsOnThePhoneTheirNamesDecoded() {
        startLoggedIn("1234567");
        Robolectric.buildActivity(MainActivity.class).setup();
        // another phone of the account adds a device; the server sends its name percent-encoded
        DeviceSync cafe = new DeviceSync(onServer("1234567"));
        cafe.setDeviceID("5555555");
        // Under standard percent-encoding this name decodes to "Café 100%", the value expected at
        // the end.
        cafe.setRemarkName("Caf%C3%A9%20100%25");
        P2PAccountService.getInstance().addDevice(cafe, IGNORED);
        final List<String> heardAtTheEnd = new ArrayList<String>();
        SyncDeviceTaskImpl.build().with(MyApp.app).syncAllDevise(new SyncDeviceListener() {
            public void onStart() {
            }

            public void onError(String error_code, Throwable e) {
            }

            public void onCompleted() {
                Contact cafe = FList.getInstance().isContact("5555555");
                heardAtTheEnd.add(cafe == null ? "not listed" : cafe.contactName);
            }

            public void onSuccess(List<DeviceSync> deviceSyncs) {
                // Expected before onCompleted, with one record written, so the list prints in this
                // order.
                heardAtTheEnd.add(deviceSyncs.size() + " written");
            }
        });
        // The name must already be decoded in FList by the time onCompleted runs.
        assertEquals("[1 written, Caf\u00e9 100%]", heardAtTheEnd.toString());
    }
}
