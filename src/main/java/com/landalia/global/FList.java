package com.landalia.global;

import com.landalia.data.Contact;
import com.landalia.data.DataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in account's devices, in memory and kept through DataManager.
 */
public class FList {
    private static FList manager;
    private final String activeUser;
    private final List<Contact> lists;

    private FList(String activeUser) {
        this.activeUser = activeUser;
        this.lists = new ArrayList<Contact>(DataManager.findContactByActiveUser(MyApp.app, activeUser));
    }

    /** The list of the account in NpcCommon.mThreeNum, read again when the account changes. */
    public static synchronized FList getInstance() {
        if (manager == null || !manager.activeUser.equals(NpcCommon.mThreeNum)) {
            manager = new FList(NpcCommon.mThreeNum);
        }
        return manager;
    }

    public List<Contact> list() {
        return lists;
    }

    public int size() {
        return lists.size();
    }

    public Contact isContact(String contactId) {
        for (Contact contact : lists) {
            if (contact.contactId.equals(contactId)) {
                return contact;
            }
        }
        return null;
    }

    public void insert(Contact contact) {
        contact.activeUser = activeUser;
        DataManager.insertContact(MyApp.app, contact);
        lists.add(contact);
    }

    public void update(Contact contact) {
        contact.activeUser = activeUser;
        DataManager.updateContact(MyApp.app, contact);
    }
}
