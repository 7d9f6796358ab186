/*
 * Public, mutable fields for the logged-in account, serializable as a whole; nothing here checks,
 * derives or defaults any value, so unset fields are null.
 */
package com.landalia.entity;

import java.io.Serializable;

/**
 * The logged-in account, as the account server returns it.
 */
public class Account implements Serializable {
    public String three_number;
    public String phone;
    public String email;
    public String sessionId;
    public String rCode1;
    public String rCode2;
    public String countryCode;
    public String logintype;
    public String wxheadimgurl;
    public String wxnickname;
    public String autoid;
    public String SessionId2;
    public String reserve;
}
