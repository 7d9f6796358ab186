/*
 * Stores the active account as Gson JSON under one key of a private SharedPreferences file and
 * reads it back. The single instance keeps no state of its own, so every call goes to the
 * preferences.
 */
package com.landalia.global;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.landalia.entity.Account;

/**
 * Keeps the active account across starts, so that a later start goes on without a login.
 */
public class AccountPersist {
    private static final String FILE = "account";
    private static final String KEY_ACTIVE = "active";
    private static AccountPersist instance;

    public static synchronized AccountPersist getInstance() {
        if (instance == null) {
            instance = new AccountPersist();
        }
        return instance;
    }

    public Account getActiveAccountInfo(Context context) {
        String json = prefs(context).getString(KEY_ACTIVE, null);
        // Null when nothing was ever stored. Each call builds a new Account from the JSON, so
        // changes to it reach the file only through setActiveAccount.
        return json == null ? null : new Gson().fromJson(json, Account.class);
    }

    public void setActiveAccount(Context context, Account account) {
        // commit writes at once, so a read right after sees this account.
        prefs(context).edit().putString(KEY_ACTIVE, new Gson().toJson(account)).commit();
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }
}
