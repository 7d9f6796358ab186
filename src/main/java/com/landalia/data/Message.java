package com.landalia.data;

/**
 * A text message from a device, kept in the message table.
 */
public class Message {
    public String activeUser;
    public String fromId;
    public String toId;
    public String msg;
    public String msgTime;
    public String msgFlag;
    public String msgState;
}
