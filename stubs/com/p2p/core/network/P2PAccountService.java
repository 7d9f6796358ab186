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

    public void addDevice(DeviceSync deviceSync, SubscriberListener<OptionDeviceResult> subscriber) {
        subscriber.onStart();
        subscriber.onNext(keepDevice(new DeviceSync(deviceSync)));
    }

    public void modifyDevice(DeviceSync deviceSync, SubscriberListener<OptionDeviceResult> subscriber) {
        subscriber.onStart();
        subscriber.onNext(keepDevice(new DeviceSync(deviceSync)));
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
            list.add(new DeviceSync(record));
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

    // Sharing: each device's master, the bind lock, invite codes, guests and their permissions.
    static final String DEVICE_BOUND = "10905001";
    static final String DEVICE_LOCKED = "10905004";
    static final String SHARE_LINK_INVALID = "10905008";
    static final String ALREADY_MASTER = "10905009";
    /** Not the device's master, or not one of its guests (the screens show the code). */
    static final String NOT_MASTER = "10905002";

    /** A device's master (or the account holding its bind lock), the guest password the master
     * left (encrypted with the master's account id), its guests and their permissions. */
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
}
