/*
 * Drives device sharing end to end under Robolectric: a master account binds the camera Door,
 * makes an invite link and QR code, a guest accepts it, and the master manages that guest and its
 * permissions. Accounts are switched through logIn, which stores the logged-in id in
 * NpcCommon.mThreeNum, so the order of logIn calls decides whose phone each later screen and
 * server query stands for. Each screen is built from the intent the previous screen started, then
 * the main looper is idled so posted work has run before assertions. The last two tests feed
 * camera replies straight into SettingListener and check the toasts, dialogs and broadcasts that
 * follow.
 */
package com.landalia;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.landalia.activity.AddShareDeviceActivity;
import com.landalia.activity.DeviceBindMasterAndAddVisitorActivity;
import com.landalia.activity.MainActivity;
import com.landalia.activity.MainControlActivity;
import com.landalia.activity.ShareAndVisitorListActivity;
import com.landalia.activity.VisitorPermissionSetActivity;
import com.landalia.data.Contact;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.ShareUrlEntity;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.utils.DevicesOptionUtils;
import com.landalia.utils.PasswordErrorUtils;
import com.landalia.widget.SwitchView;
import com.libhttp.entity.DeviceBindMasterResult;
import com.libhttp.entity.DeviceSync;
import com.libhttp.entity.DeviceSyncResult;
import com.libhttp.entity.GetGuestListResult;
import com.libhttp.entity.GetInviteCodeResult;
import com.libhttp.entity.GetSharedDeviceInfoResult;
import com.libhttp.entity.HttpResult;
import com.libhttp.entity.LoginResult;
import com.libhttp.request.MasterDeviceSync;
import com.p2p.core.P2PCore;
import com.p2p.core.network.P2PAccountService;
import com.selrador.boqicamera.R;
import com.share.platform.SharePanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode gives bitmaps real pixels, which decodeQr needs to read the QR image drawn
 * by the share screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharingTest extends AppTestBase {
    /**
     * One device id serves the local contact, the camera stub and the server records, so every
     * lookup below uses it.
     */
    static final String DOOR = "1234567";
    /**
     * Set only by masterWithDoor; withDoor and the password test read it, so they need
     * masterWithDoor to have run first.
     */
    Contact door;

    /** Logs this account in (registering it first) as LoginActivity does. */
    private String logIn(String email) {
        // Uses the same password that login repeats below; the registration reply list is never
        // read.
        P2PAccountService.getInstance().register("1", email, "", "", "secret123", "secret123", "", "1", into(new ArrayList<HttpResult>()));
        List<LoginResult> login = new ArrayList<LoginResult>();
        P2PAccountService.getInstance().login(email, "secret123", into(login));
        // Returns the id and makes it the app's current account, so whichever logIn ran last
        // decides the account for the following steps.
        return NpcCommon.mThreeNum = login.get(0).getUserID();
    }

    /** The master's phone with its device "Door", bound on the server; the camera lets visitors in
     * with the password guest1, which the master left with the server. */
    private void masterWithDoor() {
        String masterId = logIn("me@example.org");
        // Holds both the plain and the encoded master password; later assertions compare a guest's
        // contact against this pairing.
        door = new Contact();
        door.contactId = DOOR;
        door.contactName = "Door";
        door.userPassword = "abc123";
        door.contactPassword = P2PCore.getInstance().encodePassword("abc123");
        door.setModifyTime("1700000000");
        // Puts Door in the app's device list, where the screens opened with withDoor and the
        // guest's lookups find it.
        FList.getInstance().insert(door);
        // The camera stub takes the master password, and its visitor password is set to encoded
        // guest1, which the visitor test later expects in the guest's contact.
        P2PCore.getInstance().addCamera(DOOR, "abc123").visitorPassword = P2PCore.getInstance().encodePassword("guest1");
        // Binds Door to the master on the server, sending guest1 encrypted with the master's id;
        // 128 is passed as it stands.
        P2PAccountService.getInstance().deviceBindMaster(new MasterDeviceSync(P2PCore.getInstance().encryptPassword(masterId,
                "guest1", 128), DevicesOptionUtils.castContact2Device(door), 0, ""), into(new ArrayList<DeviceBindMasterResult>()));
    }

    private String inviteLink() {
        List<GetInviteCodeResult> invite = new ArrayList<GetInviteCodeResult>();
        // Asks the server for Door's invite; "13" is passed as it stands, and the link is read
        // from the first reply.
        P2PAccountService.getInstance().requestInviteCode(DOOR, "13", into(invite));
        return invite.get(0).getShareLink();
    }

    /** A guest accepts an invite on its phone; the master's phone is logged in again. */
    private String guestJoins() {
        // The link is requested while the master is still logged in, before the switch to the
        // guest.
        String link = inviteLink();
        String guestId = logIn("guest@example.org");
        // The guest redeems the invite code parsed out of the link; the reply is ignored, and
        // acceptance is seen later in the master's guest list.
        P2PAccountService.getInstance().getSharedDeviceInfo(new ShareUrlEntity(link).getInviteCode(), into(new ArrayList<GetSharedDeviceInfoResult>()));
        // Switches back so the caller carries on as the master.
        logIn("me@example.org");
        return guestId;
    }

    private static <A extends Activity> A open(Class<A> screen, Intent intent) {
        // setup runs create, start and resume; idling afterwards lets posted tasks and callbacks
        // finish before the caller looks at views.
        A activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private Intent withDoor() {
        // Screens read the device from the "contact" extra.
        return new Intent().putExtra("contact", door);
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View row(Activity activity, int listId, int position) {
        // findViewHolderForAdapterPosition returns null for a row not laid out, so this throws
        // unless the list has bound that position.
        return ((RecyclerView) activity.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The permission rows as "name:switch mode". */
    private static String switches(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        StringBuilder rows = new StringBuilder();
        // Walks the laid-out child views, not adapter items, so only rows currently on screen are
        // listed.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Joins rows with ", ", so two rows read as, for example, "Alarm switch:2, Unlock:2".
            rows.append(i == 0 ? "" : ", ").append(((TextView) row.findViewById(R.id.tx_name)).getText())
                    .append(':').append(((SwitchView) row.findViewById(R.id.switchView)).getModeStatde());
        }
        return rows.toString();
    }

    private static DeviceSync onServer(String deviceId) {
        List<DeviceSyncResult> replies = new ArrayList<DeviceSyncResult>();
        // The list belongs to whichever account logged in last.
        P2PAccountService.getInstance().getDeviceList(into(replies));
        for (DeviceSync record : replies.get(0).getDeviceList()) {
            if (record.getDeviceID().equals(deviceId)) {
                return record;
            }
        }
        // Null when the account has no record of the device; callers dereference the result, so
        // that case fails the test.
        return null;
    }

    private static boolean broadcast(String action) {
        // Scans every broadcast sent so far in the test; the list builds up unless cleared, as the
        // last test does.
        for (Intent intent : shadowOf(MyApp.app).getBroadcastIntents()) {
            if (intent.getAction().equals("com.selrador.boqicamera." + action)) {
                return true;
            }
        }
        return false;
    }

    private static String decodeQr(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Copies ARGB pixels row by row with the width as stride; a 300 by 300 image fills 90000
        // ints.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The reader throws when it finds no code, which fails the test instead of returning empty
        // text.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void theSettingsScreenSharesTheDeviceAsLinkAndQrCode() throws Exception {
        masterWithDoor();
        MainControlActivity settings = open(MainControlActivity.class, withDoor());
        settings.findViewById(R.id.bt_share_manage).performClick();
        // The share screen is built from the intent the settings button started.
        ShareAndVisitorListActivity share = open(ShareAndVisitorListActivity.class, shadowOf(settings).getNextStartedActivity());
        assertEquals("Share with family", text(share, R.id.tx_title));
        String link = text(share, R.id.tx_link);
        // The link must parse back to Door's id and the master's email as sharer.
        assertEquals(DOOR + " me@example.org", new ShareUrlEntity(link).getDeviceId() + " " + new ShareUrlEntity(link).getSharerName());
        ImageView qr = share.findViewById(R.id.iv_qrcode);
        // The QR image has to encode exactly the link shown as text.
        assertEquals(link, decodeQr(((BitmapDrawable) qr.getDrawable()).getBitmap()));

        // no WeChat on this phone; the link is copied; LINE, once installed, gets it as text
        share.findViewById(R.id.iv_wechat).performClick();
        assertEquals("WeChat is not installed", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.bt_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) MyApp.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying also changes the button's own label.
        assertEquals("Link copied", text(share, R.id.bt_copy));
        share.findViewById(R.id.iv_line).performClick();
        assertEquals("LINE is not installed; install LINE to share there", ShadowToast.getTextOfLatestToast());
        install("jp.naver.line.android");
        share.findViewById(R.id.iv_line).performClick();
        // The LINE share is started on the app context, so its intent is read from the application
        // shadow.
        Intent sent = shadowOf(MyApp.app).getNextStartedActivity();
        assertEquals("jp.naver.line.android " + link, sent.getPackage() + " " + sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theSharePanelOffersOnlyTheAppsThePhoneHas() {
        // A bare Activity is enough to host the panel; the image path points to no existing file.
        SharePanel panel = new SharePanel(Robolectric.buildActivity(Activity.class).setup().get()).setImagePath("/none.jpg");
        panel.getContentView().findViewById(R.id.ll_wechat_fri).performClick();
        assertEquals("WeChat is not installed", ShadowToast.getTextOfLatestToast());
        panel.getContentView().findViewById(R.id.ll_wechat_pyq).performClick();
        // Moments gives a second toast; the count covers every toast since the test began.
        assertEquals(2, ShadowToast.shownToastCount());
        panel.getContentView().findViewById(R.id.ll_facebook).performClick();
        assertEquals("Facebook is not installed", ShadowToast.getTextOfLatestToast());
        panel.getContentView().findViewById(R.id.ll_whatsapp).performClick();
        assertEquals("WhatsApp is not installed; install WhatsApp to share there", ShadowToast.getTextOfLatestToast());
        install("com.tencent.mm");
        panel.getContentView().findViewById(R.id.ll_wechat_fri).performClick();
        // With WeChat now present, sharing still reports failure here.
        assertEquals("Sharing failed", ShadowToast.getTextOfLatestToast());
        panel.getContentView().findViewById(R.id.ll_wechat_pyq).performClick();
        // Six toasts in all: both WeChat buttons, Facebook and WhatsApp before the install, then
        // both WeChat buttons again after it.
        assertEquals(6, ShadowToast.shownToastCount());
    }

    @Test
    public void theMasterNamesTheDeviceItJustBound() {
        masterWithDoor();
        DeviceBindMasterAndAddVisitorActivity bind = open(DeviceBindMasterAndAddVisitorActivity.class, withDoor());
        // The prompt and the prefilled name are checked together, so the name field starts as the
        // contact's name.
        assertEquals("Connected Door", text(bind, R.id.tx_prompt) + " " + text(bind, R.id.et_name));
        EditText name = bind.findViewById(R.id.et_name);
        // A name of only whitespace is refused like an empty one.
        name.setText(" ");
        bind.findViewById(R.id.bt_add).performClick();
        assertEquals("Enter a name", ShadowToast.getTextOfLatestToast());
        name.setText("Gate");
        bind.findViewById(R.id.bt_add).performClick();
        assertTrue(bind.isFinishing());
        // The chosen name is stored on the server as the device's remark name.
        assertEquals("Gate", onServer(DOOR).getRemarkName());
    }

    @Test
    public void aVisitorAddsTheSharedDeviceAndTheMasterDeletesTheGuest() {
        masterWithDoor();
        // The master's share screen supplies the link the guest then pastes.
        String link = text(open(ShareAndVisitorListActivity.class, withDoor()), R.id.tx_link);
        logIn("guest@example.org");
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.bt_add_share_device).performClick();
        AddShareDeviceActivity add = open(AddShareDeviceActivity.class, shadowOf(main).getNextStartedActivity());
        // The link field starts empty when no "result" extra is given.
        assertEquals("", text(add, R.id.et_link));
        ((EditText) add.findViewById(R.id.et_link)).setText(link);
        // Pasting alone fills in the device id and sharer, before any button press.
        assertEquals(DOOR + " me@example.org", text(add, R.id.tx_device_id) + " " + text(add, R.id.tx_sharer));
        add.findViewById(R.id.bt_connect).performClick();
        DeviceBindMasterAndAddVisitorActivity bind = open(DeviceBindMasterAndAddVisitorActivity.class, shadowOf(add).getNextStartedActivity());

        // the device joined the visitor's list with the visitor password
        Contact shared = FList.getInstance().isContact(DOOR);
        // The guest's contact holds the visitor password guest1 in plain and encoded form, not the
        // master's abc123.
        assertEquals("guest1 " + P2PCore.getInstance().encodePassword("guest1"), shared.userPassword + " " + shared.contactPassword);
        assertEquals(View.VISIBLE, bind.findViewById(R.id.iv_success).getVisibility());
        assertEquals("Door", text(bind, R.id.et_name));
        ((EditText) bind.findViewById(R.id.et_name)).setText("Front door");
        bind.findViewById(R.id.bt_add).performClick();
        assertTrue(bind.isFinishing());
        assertEquals("Front door", FList.getInstance().isContact(DOOR).contactName);
        assertEquals("Front door", onServer(DOOR).getRemarkName());
        // Both broadcasts are required; either one missing fails the test.
        assertTrue(broadcast("ADD_CONTACT_SUCCESS") && broadcast("refresh.contants"));

        // the master's list shows the guest; deleting it ends the share
        logIn("me@example.org");
        ShareAndVisitorListActivity list = open(ShareAndVisitorListActivity.class, withDoor());
        assertEquals("Share management", text(list, R.id.tx_title));
        // sharing again shows a new link; back returns to the list
        list.findViewById(R.id.bt_share).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Share with family", text(list, R.id.tx_title));
        // A full back press, down then up, returns to the list view and the activity stays open.
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(getMainLooper()).idle();
        assertEquals("Share management", text(list, R.id.tx_title));
        assertFalse(list.isFinishing());
        View guest = row(list, R.id.list_visitor, 0);
        assertEquals("guest@example.org", ((TextView) guest.findViewById(R.id.tx_name)).getText().toString());
        guest.findViewById(R.id.iv_delete).performClick();
        // Deleting removes the row straight away, leaving no visitors.
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.list_visitor)).getAdapter().getItemCount());
        logIn("guest@example.org");
        // The guest's own record of Door reads back drop flag "0" once the master has deleted the
        // share.
        assertEquals("0", onServer(DOOR).getDropFlag());
    }

    @Test
    public void aVisitorsPermissionIsSetOnTheCameraAndReadBack() {
        masterWithDoor();
        String guestId = guestJoins();
        ShareAndVisitorListActivity list = open(ShareAndVisitorListActivity.class, withDoor());
        row(list, R.id.list_visitor, 0).performClick();
        // The intent is kept to reopen the screen later and to hand its result back to the list.
        Intent toPermissions = shadowOf(list).getNextStartedActivity();
        VisitorPermissionSetActivity permissions = open(VisitorPermissionSetActivity.class, toPermissions);
        assertEquals(guestId, text(permissions, R.id.tx_visitor_id));
        // a visitor new to the camera has the default permissions, all three shown off
        assertEquals("Alarm switch:2, Unlock:2, Play back SD card video:2", switches(permissions));
        // A visitor new to the camera is stored with bits 1, 4 and 8 (13).
        assertEquals(1 | 4 | 8, SharedPreferencesManager.getInstance().getVisitorPermission(MyApp.app, guestId, DOOR));

        SwitchView alarm = row(permissions, R.id.recyclerView, 0).findViewById(R.id.switchView);
        // The switch shows mode 0 right after the tap; after idling the row reads 1 and bit 16 is
        // added (29).
        alarm.performClick();
        assertEquals(0, alarm.getModeStatde());
        shadowOf(getMainLooper()).idle();
        assertEquals("Alarm switch:1, Unlock:2, Play back SD card video:2", switches(permissions));
        assertEquals(1 | 4 | 8 | 16, SharedPreferencesManager.getInstance().getVisitorPermission(MyApp.app, guestId, DOOR));
        // the guest's device list gets the permission the master set
        logIn("guest@example.org");
        // The guest's server record gets the same value, "29", as a string.
        assertEquals(String.valueOf(1 | 4 | 8 | 16), onServer(DOOR).getPermission());
        logIn("me@example.org");
        // Reopening from the same intent shows the stored state, not the defaults.
        assertEquals("Alarm switch:1, Unlock:2, Play back SD card video:2",
                switches(open(VisitorPermissionSetActivity.class, toPermissions)));

        // deleting the guest here hands it back to the list
        permissions.findViewById(R.id.btn_delete).performClick();
        // Deleting asks for confirmation first; yes finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_yes).performClick();
        assertTrue(permissions.isFinishing());
        // The finished screen's result is passed to the list by hand, and the list then drops the
        // guest.
        shadowOf(list).receiveResult(toPermissions, shadowOf(permissions).getResultCode(), shadowOf(permissions).getResultIntent());
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.list_visitor)).getAdapter().getItemCount());
    }

    @Test
    public void theServersRefusalsEndTheSharingScreens() throws Exception {
        masterWithDoor();
        String link = inviteLink();
        // the master's own link, a link no longer valid, a link that is no share link
        Intent visitor = new Intent().putExtra("isMaster", false);
        // The master opening its own link as a visitor is refused, and the screen closes.
        Activity bind = open(DeviceBindMasterAndAddVisitorActivity.class, visitor.putExtra("shareEntity", new ShareUrlEntity(link)));
        assertEquals("You are already the owner of this device", ShadowToast.getTextOfLatestToast());
        assertTrue(bind.isFinishing());
        logIn("guest@example.org");
        // An extra character turns the link into one the server no longer accepts, shown in a
        // dialog whose button closes the screen.
        bind = open(DeviceBindMasterAndAddVisitorActivity.class, visitor.putExtra("shareEntity", new ShareUrlEntity(link + "X")));
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.tx_confirm_title);
        assertEquals("The share link is no longer valid", title.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        assertTrue(bind.isFinishing());
        // Text that is no share link keeps connect disabled and shows the l_line1 row.
        AddShareDeviceActivity add = open(AddShareDeviceActivity.class, new Intent().putExtra("result", "hello"));
        assertFalse(add.findViewById(R.id.bt_connect).isEnabled());
        assertEquals(View.VISIBLE, add.findViewById(R.id.l_line1).getVisibility());

        // a guest may not manage the device's sharing
        Activity share = open(ShareAndVisitorListActivity.class, withDoor());
        // The guest is still logged in, so the server refuses share management and its code
        // appears in the toast.
        assertEquals("Operation failed (10905002)", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());

        // an ended session is told app-wide; the visitor's page waits
        clear("com.p2p.core.network.P2PAccountService", "instance");
        bind = open(DeviceBindMasterAndAddVisitorActivity.class, visitor.putExtra("shareEntity", new ShareUrlEntity(link)));
        assertTrue(broadcast("SESSION_ID_ERROR"));
        // Unlike the other refusals, this screen stays open.
        assertFalse(bind.isFinishing());
    }

    @Test
    public void theCamerasAnswersDecideThePermissionScreen() {
        masterWithDoor();
        String guestId = guestJoins();
        // The visitor is passed directly as a guest-list entry built from the guest's id.
        Intent intent = withDoor().putExtra("visitor", new GetGuestListResult.GuestListBean(guestId, "", ""));
        VisitorPermissionSetActivity permissions = open(VisitorPermissionSetActivity.class, intent);
        // a set the camera did not get is sent again, and answered
        shadowOf(MyApp.app).clearBroadcastIntents();
        // The ack value 9998 is passed as it stands; per the comment above it, the set is sent
        // again and answered.
        new SettingListener().ACK_vRetSetVisitorAuthority(DOOR, 9998);
        shadowOf(getMainLooper()).idle();
        assertTrue(broadcast("RET_SET_VISITOR_AUTHORITY"));

        // a camera without visitor permissions: an update is suggested, the switches refuse
        new SettingListener().vRetDeviceNotSupport(DOOR);
        shadowOf(getMainLooper()).idle();
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.tx_confirm_title);
        assertEquals("The device does not support visitor permissions; update its firmware", title.getText().toString());
        // After the unsupported reply a switch tap is refused with a toast.
        row(permissions, R.id.recyclerView, 0).findViewById(R.id.switchView).performClick();
        assertEquals("Update the device and try again", ShadowToast.getTextOfLatestToast());

        // the camera sets a permission but tells of its limit, or fails
        byte[] index = new byte[20];
        index[3] = 4;
        new SettingListener().vRetSetVisitorAuthority(DOOR, index);
        shadowOf(getMainLooper()).idle();
        assertEquals("Set, but the device sends alarms to a limited number of visitors", ShadowToast.getTextOfLatestToast());
        index[3] = 1;
        new SettingListener().vRetSetVisitorAuthority(DOOR, index);
        shadowOf(getMainLooper()).idle();
        assertEquals("Setting failed", ShadowToast.getTextOfLatestToast());

        // a wrong device password asks for it again
        door.contactPassword = "1";
        // The visitor extra is copied from the earlier intent so only the password differs.
        open(VisitorPermissionSetActivity.class, withDoor().putExtra("visitor", intent.getSerializableExtra("visitor")));
        assertTrue(PasswordErrorUtils.getInstance().isShowResetDialog());
    }
}
