package com.p2p.core.network;

import com.libhttp.entity.HttpResult;
import com.libhttp.entity.LoginResult;
import com.libhttp.subscribers.SubscriberListener;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the account server and its client library: accounts and sessions kept in
 * memory, each request answered at once with the server's error codes.
 */
public class P2PAccountService {
    static final String OK = "0";
    static final String ACCOUNT_NOT_EXIST = "10902011";
    static final String LOGIN_NO_ACCOUNT = "10902004";
    static final String LOGIN_WRONG_PASSWORD = "10902005";
    static final String EMAIL_USED = "10902021";
    static final String EMAIL_FORMAT_ERROR = "10901023";

    private static P2PAccountService instance;

    static class ServerAccount {
        final String userId;
        final String email;
        final String password;
        String sessionId;

        ServerAccount(String userId, String email, String password) {
            this.userId = userId;
            this.email = email;
            this.password = password;
        }
    }

    private final Map<String, ServerAccount> accounts = new HashMap<String, ServerAccount>();
    private int nextUserId = 0x80000001;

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
            subscriber.onNext(new LoginResult(serverAccount.userId, serverAccount.sessionId, serverAccount.email));
        }
    }
}
