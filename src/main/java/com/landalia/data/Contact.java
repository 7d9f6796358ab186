package com.landalia.data;

import java.io.Serializable;

/**
 * A device of the logged-in account.
 */
public class Contact implements Serializable {
    public int id;
    public String activeUser;
    public String contactId;
    public String contactName;
    public String contactPassword;
    public String userPassword;
    public int contactType;
    public int messageCount;
}
