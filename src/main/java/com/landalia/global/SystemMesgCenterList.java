/*
 * Holds the account's system messages in memory and writes each insert to storage through
 * DataManager. getInstance reloads the list from storage whenever the logged-in account changes.
 */
package com.landalia.global;

import com.landalia.data.DataManager;
import com.landalia.data.SystemMesgCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in account's system messages, newest first, kept through SystemMesgCenterDB.
 */
public class SystemMesgCenterList {
    private static SystemMesgCenterList manager;
    private final String activeUser;
    private final List<SystemMesgCenter> list = new ArrayList<SystemMesgCenter>();

    private SystemMesgCenterList(String activeUser) {
        this.activeUser = activeUser;
        for (SystemMesgCenter message : DataManager.findSystemMessageByActiveUser(MyApp.app, activeUser)) {
            // Adding each message at the front reverses the stored order. Rows A, B, C become C,
            // B, A.
            list.add(0, message);
        }
    }

    public static synchronized SystemMesgCenterList getInstance() {
        if (manager == null || !manager.activeUser.equals(NpcCommon.mThreeNum)) {
            manager = new SystemMesgCenterList(NpcCommon.mThreeNum);
        }
        return manager;
    }

    public List<SystemMesgCenter> getList() {
        return list;
    }

    public void insert(SystemMesgCenter message) {
        DataManager.insertSystemMessage(MyApp.app, message);
        list.add(0, message);
    }
}
