package com.p2p.core.network;

import com.libhttp.entity.DeviceSync;
import com.libhttp.entity.DeviceSyncResult;
import com.libhttp.entity.HttpResult;
import com.libhttp.entity.LoginResult;
import com.libhttp.entity.OptionDeviceResult;
import com.libhttp.subscribers.SubscriberListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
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
            accounts.put(email, new ServerAccount(String.valueOf(nextUserId++ & 0x7fffffff), email, pwd));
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

    /** Stops the push messages of the device to this account: clears its receive-push permission
     * (bit 8) in the account's record. */
    public void cancelReceivePush(String deviceId, SubscriberListener<HttpResult> subscriber) {
        subscriber.onStart();
        if (session == null) {
            subscriber.onNext(new HttpResult(SESSION_ERROR));
            return;
        }
        DeviceSync record = session.devices.get(deviceId);
        if (record != null && record.getPermission() != null) {
            record.setPermission(String.valueOf(Long.parseLong(record.getPermission()) & ~(1L << 8)));
            session.upgradeFlag++;
        }
        subscriber.onNext(new HttpResult(OK));
    }
}
