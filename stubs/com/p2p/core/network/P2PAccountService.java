package com.p2p.core.network;

import android.net.Uri;

import com.libhttp.entity.DeviceSync;
import com.libhttp.entity.DeviceBindMasterResult;
import com.libhttp.entity.DeviceSyncResult;
import com.libhttp.entity.GetGuestListResult;
import com.libhttp.entity.GetInviteCodeResult;
import com.libhttp.entity.GetSharedDeviceInfoResult;
import com.libhttp.entity.HttpResult;
import com.libhttp.entity.LockDeviceBindMasterResult;
import com.libhttp.entity.LoginResult;
import com.libhttp.entity.ModifyVisitorPermissionResult;
import com.libhttp.entity.OptionDeviceResult;
import com.libhttp.request.MasterDeviceSync;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PCore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Stand-in for the account server and its client library: accounts, sessions and each
 * account's devices kept in memory, each request answered at once with the server's error
 * codes. The client holds the session of its last login.
 */
public class P2PAccountService {
    static final String OK = "0";
    static final String ACCOUNT_NOT_EXIST = "10902011";
    static final String LOGIN_NO_ACCOUNT = "10902004";
    static final String LOGIN_WRONG_PASSWORD = "10902005";
    static final String EMAIL_USED = "10902021";
    static final String EMAIL_FORMAT_ERROR = "10901023";
    static final String SESSION_ERROR = "10902012";

    private static P2PAccountService instance;

    static class ServerAccount {
        final String userId;
        final String email;
        final String password;
        String sessionId;
        /** The account's device records by device id; a deleted one stays with drop flag "0". */
        final Map<String, DeviceSync> devices = new LinkedHashMap<String, DeviceSync>();
        /** The device-list version, raised by each change. */
        int upgradeFlag;

        ServerAccount(String userId, String email, String password) {
            this.userId = userId;
            this.email = email;
            this.password = password;
        }
    }

    private final Map<String, ServerAccount> accounts = new HashMap<String, ServerAccount>();
    private int nextUserId = 0x80000001;
    private ServerAccount session;

    public static synchronized P2PAccountService getInstance() {
        if (instance == null) {
            instance = new P2PAccountService();
        }
        return instance;
    }

    public void checkAccountExist(String account, SubscriberListener<HttpResult> subscriber) {
        subscriber.onStart();
        subscriber.onNext(new HttpResult(accounts.containsKey(account) ? EMAIL_USED : ACCOUNT_NOT_EXIST));
    }

    public void register(String versionFlag, String email, String countryCode, String phoneNO, String pwd,
                         String rePwd, String verifyCode, String ignoreSafeWarning,
                         SubscriberListener<HttpResult> subscriber) {
        subscriber.onStart();
        String code;
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            code = EMAIL_FORMAT_ERROR;
        } else if (accounts.containsKey(email)) {
            code = EMAIL_USED;
        } else {
            // account ids are "0" and a number, as the devices' visitor indexes name them
            accounts.put(email, new ServerAccount("0" + (nextUserId++ & 0x7fffffff), email, pwd));
            code = OK;
        }
        subscriber.onNext(new HttpResult(code));
    }

    public void login(String account, String pwd, SubscriberListener<LoginResult> subscriber) {
        subscriber.onStart();
        ServerAccount serverAccount = accounts.get(account);
        if (serverAccount == null) {
            subscriber.onNext(new LoginResult(LOGIN_NO_ACCOUNT));
        } else if (!serverAccount.password.equals(pwd)) {
            subscriber.onNext(new LoginResult(LOGIN_WRONG_PASSWORD));
        } else {
            serverAccount.sessionId = UUID.randomUUID().toString();
            session = serverAccount;
            subscriber.onNext(new LoginResult(serverAccount.userId, serverAccount.sessionId, serverAccount.email));
        }
    }

    /** The account logs in on another phone: the session this phone holds ends, and its next
     * calls are answered 10902012. */
    public void loginOnAnotherPhone(String account) {
        if (session != null && session.email.equals(account)) {
            session.sessionId = UUID.randomUUID().toString();
            session = null;
        }
    }

    public void addDevice(DeviceSync deviceSync, SubscriberListener<OptionDeviceResult> subscriber) {
        subscriber.onStart();
        subscriber.onNext(keepDevice(new DeviceSync(deviceSync)));
    }

    /** A changed record is kept as a new one is. */
    public void modifyDevice(DeviceSync deviceSync, SubscriberListener<OptionDeviceResult> subscriber) {
        addDevice(deviceSync, subscriber);
    }

    /** Marks the device's record deleted, so that the account's other phones drop it too. */
    public void deleteDevice(String deviceId, String deviceName, SubscriberListener<OptionDeviceResult> subscriber) {
        subscriber.onStart();
        DeviceSync record = session == null ? null : session.devices.get(deviceId);
        if (record == null) {
            subscriber.onNext(session == null ? new OptionDeviceResult(SESSION_ERROR, null)
                    : new OptionDeviceResult(OK, String.valueOf(session.upgradeFlag)));
            return;
        }
        DeviceSync dropped = new DeviceSync(record);
        dropped.setDropFlag("0");
        dropped.setModifyTime(String.valueOf(System.currentTimeMillis() / 1000));
        subscriber.onNext(keepDevice(dropped));
    }

    public void getDeviceList(SubscriberListener<DeviceSyncResult> subscriber) {
        subscriber.onStart();
        if (session == null) {
            subscriber.onNext(new DeviceSyncResult(SESSION_ERROR, null, null));
            return;
        }
        List<DeviceSync> list = new ArrayList<DeviceSync>();
        for (DeviceSync record : session.devices.values()) {
            DeviceSync copy = new DeviceSync(record);
            SharedDevice device = shared.get(record.getDeviceID());
            if (device != null && device.permissions.containsKey(session.userId)) {
                copy.setPermission(device.permissions.get(session.userId));
            }
            list.add(copy);
        }
        subscriber.onNext(new DeviceSyncResult(OK, String.valueOf(session.upgradeFlag), list));
    }

    private OptionDeviceResult keepDevice(DeviceSync record) {
        if (session == null) {
            return new OptionDeviceResult(SESSION_ERROR, null);
        }
        session.devices.put(record.getDeviceID(), record);
        session.upgradeFlag++;
        return new OptionDeviceResult(OK, String.valueOf(session.upgradeFlag));
    }

    // WeChat / Facebook / LINE logins, the app-update check, device positions and the
    // cloud-storage (VAS) playback list.

    static final String THIRD_PARTY_NOT_BOUND = "10902002";
    static final String COUNTRY_CODE_NEEDED = "10902007";
    /** The device's cloud storage (VAS) is not paid: this server takes no payments. */
    static final String VAS_NOT_PAID = "10908001";

    /** The account that each WeChat / Facebook / LINE identity logs in to. */
    private final Map<String, ServerAccount> thirdPartyAccounts = new HashMap<String, ServerAccount>();
    /** The newest app version published; null while none is. */
    private com.libhttp.entity.AppUpdateResult release;
    /** Each device's position as last uploaded: "latitude|longitude". */
    public final Map<String, String> deviceLocations = new HashMap<String, String>();

    public void thirdPartyLogin(String option, String unionId, String loginName, String pwd, SubscriberListener subscriber)
            throws java.io.UnsupportedEncodingException, java.security.NoSuchAlgorithmException {
        subscriber.onStart();
        subscriber.onNext(thirdParty(option, unionId, loginName, pwd));
    }

    /** option "1" log in, "2" bind to the account loginName/pwd first, "3" a new account if unbound. */
    synchronized com.libhttp.entity.ThirdPartyLoginResult thirdParty(String option, String unionId, String loginName, String pwd) {
        ServerAccount account = thirdPartyAccounts.get(unionId);
        if ("2".equals(option)) {
            if (!loginName.contains("@") && !loginName.startsWith("+")) {
                return new com.libhttp.entity.ThirdPartyLoginResult(COUNTRY_CODE_NEEDED);
            }
            account = accounts.get(loginName);
            if (account == null || !account.password.equals(pwd)) {
                return new com.libhttp.entity.ThirdPartyLoginResult(account == null ? LOGIN_NO_ACCOUNT : LOGIN_WRONG_PASSWORD);
            }
            thirdPartyAccounts.put(unionId, account);
        } else if (account == null) {
            if (!"3".equals(option)) {
                return new com.libhttp.entity.ThirdPartyLoginResult(THIRD_PARTY_NOT_BOUND);
            }
            account = new ServerAccount("0" + (nextUserId++ & 0x7fffffff), "", "");
            thirdPartyAccounts.put(unionId, account);
        }
        account.sessionId = UUID.randomUUID().toString();
        session = account;
        java.util.Random random = new java.util.Random();
        return new com.libhttp.entity.ThirdPartyLoginResult(account.userId, account.email, account.sessionId,
                UUID.randomUUID().toString(), String.valueOf(random.nextInt() & 0x7fffffff),
                String.valueOf(random.nextInt() & 0x7fffffff));
    }

    /** Compares the asking app's version code (the client adds it) with the newest published. */
    public void checkAppUpdate(SubscriberListener<com.libhttp.entity.AppUpdateResult> subscriber) {
        subscriber.onStart();
        if (session == null) {
            subscriber.onNext(new com.libhttp.entity.AppUpdateResult(SESSION_ERROR));
            return;
        }
        android.app.Application app = android.app.ActivityThread.currentApplication();
        int version;
        try {
            version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            version = 0;
        }
        boolean newer = release != null && release.getVersionNO() > version;
        subscriber.onNext(new com.libhttp.entity.AppUpdateResult(newer ? 1 : 0, newer ? release.getVersionNO() : version,
                newer ? release.getVerionMsg() : "", newer ? release.getURL() : ""));
    }

    /** Publishes a new app version: its number, release notes and download address. */
    public void publishAppVersion(int versionNO, String verionMsg, String url) {
        release = new com.libhttp.entity.AppUpdateResult(1, versionNO, verionMsg, url);
    }

    /** positionInfo: "deviceId|latitude|longitude" entries joined by ","; nothing here reads them back. */
    public void uploadDeviceLocation(String positionInfo, SubscriberListener<HttpResult> subscriber) {
        subscriber.onStart();
        if (session == null) {
            subscriber.onNext(new HttpResult(SESSION_ERROR));
            return;
        }
        for (String entry : positionInfo.split(",")) {
            String[] parts = entry.split("\\|");
            if (parts.length == 3) {
                deviceLocations.put(parts[0], parts[1] + "|" + parts[2]);
            }
        }
        subscriber.onNext(new HttpResult(OK));
    }

    /** A device's recordings in the cloud storage, which must be paid for first. */
    public void getCloudPlaybackList(String deviceId, SubscriberListener<HttpResult> subscriber) {
        subscriber.onStart();
        subscriber.onNext(new HttpResult(session == null ? SESSION_ERROR : VAS_NOT_PAID));
    }

    // Sharing: each device's master, the bind lock, invite codes, guests and their permissions.
    static final String DEVICE_BOUND = "10905001";
    static final String DEVICE_LOCKED = "10905004";
    static final String SHARE_LINK_INVALID = "10905008";
    static final String ALREADY_MASTER = "10905009";
    /** Not the device's master, or not one of its guests (the screens show the code). */
    static final String NOT_MASTER = "10905002";

    /** A device's master (or the account holding its bind lock), the guest password the master
     * left (encrypted with the master's account id), its guests and their permissions (which
     * the guests' device records give back). */
    static class SharedDevice {
        String masterId;
        String lockedBy;
        String guestKey;
        final Map<String, GetGuestListResult.GuestListBean> guests = new LinkedHashMap<String, GetGuestListResult.GuestListBean>();
        final Map<String, String> permissions = new HashMap<String, String>();
    }

    private final Map<String, SharedDevice> shared = new HashMap<String, SharedDevice>();
    /** Invite code -> {device id, permission}. */
    private final Map<String, String[]> invites = new HashMap<String, String[]>();

    private SharedDevice shared(String deviceId) {
        if (!shared.containsKey(deviceId)) {
            shared.put(deviceId, new SharedDevice());
        }
        return shared.get(deviceId);
    }

    /** Why the logged-in account may not bind the device, or OK. */
    private String bindRefusal(SharedDevice device) {
        if (session == null) {
            return SESSION_ERROR;
        } else if (device.masterId != null && !device.masterId.equals(session.userId)) {
            return DEVICE_BOUND;
        }
        return device.lockedBy != null && !device.lockedBy.equals(session.userId) ? DEVICE_LOCKED : OK;
    }

    /** Why the logged-in account may not manage the device's guests (guestId, if given, must be one), or OK. */
    private String masterRefusal(String deviceId, String guestId) {
        if (session == null) {
            return SESSION_ERROR;
        }
        SharedDevice device = shared.get(deviceId);
        return device == null || !session.userId.equals(device.masterId)
                || (guestId != null && !device.guests.containsKey(guestId)) ? NOT_MASTER : OK;
    }

    /** Locks the device for the caller's binding; a master binding again gets its guest password back. */
    public void lockDeviceBindMaster(String deviceId, SubscriberListener<LockDeviceBindMasterResult> subscriber) {
        subscriber.onStart();
        SharedDevice device = shared(deviceId);
        String code = bindRefusal(device);
        if (OK.equals(code)) {
            device.lockedBy = session.userId;
        }
        subscriber.onNext(new LockDeviceBindMasterResult(code, OK.equals(code) && device.guestKey != null ? device.guestKey : ""));
    }

    public void deviceBindMaster(MasterDeviceSync request, SubscriberListener<DeviceBindMasterResult> subscriber) {
        subscriber.onStart();
        SharedDevice device = shared(request.getDeviceSync().getDeviceID());
        String code = bindRefusal(device);
        if (OK.equals(code)) {
            device.masterId = session.userId;
            device.lockedBy = null;
            device.guestKey = request.getGuestKey();
            keepDevice(new DeviceSync(request.getDeviceSync()));
        }
        subscriber.onNext(new DeviceBindMasterResult(code, session == null ? 0 : session.upgradeFlag));
    }

    public void requestGuestList(String deviceId, SubscriberListener<GetGuestListResult> subscriber) {
        subscriber.onStart();
        String code = masterRefusal(deviceId, null);
        subscriber.onNext(new GetGuestListResult(code, OK.equals(code)
                ? new ArrayList<GetGuestListResult.GuestListBean>(shared.get(deviceId).guests.values()) : null));
    }

    /** A new invite code for the device, in a link that names the device and the sharer. */
    public void requestInviteCode(String deviceId, String permission, SubscriberListener<GetInviteCodeResult> subscriber) {
        subscriber.onStart();
        String code = masterRefusal(deviceId, null);
        if (!OK.equals(code)) {
            subscriber.onNext(new GetInviteCodeResult(code, null));
            return;
        }
        String inviteCode = UUID.randomUUID().toString().substring(0, 8).toUpperCase();
        invites.put(inviteCode, new String[]{deviceId, permission});
        subscriber.onNext(new GetInviteCodeResult(OK, "https://share.example.com/invite?deviceId=" + deviceId
                + "&sharer=" + Uri.encode(session.email) + "&inviteCode=" + inviteCode));
    }

    /** The caller accepts an invite: it becomes a guest of the device, which joins its device list
     * with the guest password encrypted for the caller. */
    public void getSharedDeviceInfo(String inviteCode, SubscriberListener<GetSharedDeviceInfoResult> subscriber) {
        subscriber.onStart();
        String[] invite = invites.get(inviteCode);
        SharedDevice device = invite == null ? null : shared.get(invite[0]);
        if (session == null || device == null || device.masterId == null) {
            subscriber.onNext(new GetSharedDeviceInfoResult(session == null ? SESSION_ERROR : SHARE_LINK_INVALID));
            return;
        } else if (device.masterId.equals(session.userId)) {
            subscriber.onNext(new GetSharedDeviceInfoResult(ALREADY_MASTER));
            return;
        }
        P2PCore core = P2PCore.getInstance();
        String guestKey = core.encryptPassword(session.userId, core.decryptPassword(device.masterId, device.guestKey, 128), 128);
        if (!device.guests.containsKey(session.userId)) {
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            device.guests.put(session.userId, new GetGuestListResult.GuestListBean(session.userId, session.email, utc.format(new Date())));
        }
        device.permissions.put(session.userId, invite[1]);
        String remarkName = invite[0];
        for (ServerAccount account : accounts.values()) {
            if (account.userId.equals(device.masterId) && account.devices.containsKey(invite[0])) {
                remarkName = account.devices.get(invite[0]).getRemarkName();
            }
        }
        DeviceSync record = new DeviceSync();
        record.setDeviceID(invite[0]);
        record.setRemarkName(remarkName);
        record.setSecretKey(guestKey);
        record.setPermission(invite[1]);
        record.setDropFlag("1");
        record.setModifyTime(String.valueOf(System.currentTimeMillis() / 1000));
        keepDevice(record);
        subscriber.onNext(new GetSharedDeviceInfoResult(guestKey, invite[0], invite[1], remarkName));
    }

    public void modifyVisitorPermission(String deviceId, String guestId, String permission,
                                        SubscriberListener<ModifyVisitorPermissionResult> subscriber) {
        subscriber.onStart();
        String code = masterRefusal(deviceId, guestId);
        if (OK.equals(code)) {
            shared.get(deviceId).permissions.put(guestId, permission);
            for (ServerAccount account : accounts.values()) {
                DeviceSync record = account.userId.equals(guestId) ? account.devices.get(deviceId) : null;
                if (record != null) {
                    record.setModifyTime(String.valueOf(System.currentTimeMillis() / 1000));
                    account.upgradeFlag++;
                }
            }
        }
        subscriber.onNext(new ModifyVisitorPermissionResult(code, OK.equals(code) ? permission : null));
    }

    /** Ends a guest's share; the guest's own record of the device is marked deleted. */
    public void deleteVisitor(String deviceId, String guestId, SubscriberListener<HttpResult> subscriber) {
        subscriber.onStart();
        String code = masterRefusal(deviceId, guestId);
        if (OK.equals(code)) {
            shared.get(deviceId).guests.remove(guestId);
            shared.get(deviceId).permissions.remove(guestId);
            for (ServerAccount account : accounts.values()) {
                DeviceSync record = account.userId.equals(guestId) ? account.devices.get(deviceId) : null;
                if (record != null) {
                    record.setDropFlag("0");
                    record.setModifyTime(String.valueOf(System.currentTimeMillis() / 1000));
                    account.upgradeFlag++;
                }
            }
        }
        subscriber.onNext(new HttpResult(code));
    }

    /** Stops the push messages of the device to this account: clears its receive-push permission
     * (bit 8) in the account's record. */
    public void cancelReceivePush(String deviceId, SubscriberListener<HttpResult> subscriber) {
        subscriber.onStart();
        if (session == null) {
            subscriber.onNext(new HttpResult(SESSION_ERROR));
            return;
        }
        DeviceSync record = session.devices.get(deviceId);
        SharedDevice device = shared.get(deviceId);
        if (device != null && device.permissions.containsKey(session.userId)) {
            device.permissions.put(session.userId, String.valueOf(Long.parseLong(device.permissions.get(session.userId)) & ~(1L << 8)));
            session.upgradeFlag++;
        } else if (record != null && record.getPermission() != null) {
            record.setPermission(String.valueOf(Long.parseLong(record.getPermission()) & ~(1L << 8)));
            session.upgradeFlag++;
        }
        subscriber.onNext(new HttpResult(OK));
    }
}
