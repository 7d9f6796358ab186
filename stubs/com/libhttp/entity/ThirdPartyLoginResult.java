package com.libhttp.entity;

/**
 * Stand-in for the account server's client library: the reply to a WeChat, Facebook or LINE
 * login, with the account it was let into.
 */
public class ThirdPartyLoginResult extends HttpResult {
    private String UserID;
    private String PhoneNO;
    private String Email;
    private String CountryCode;
    private String SessionID;
    private String SessionID2;
    private String P2PVerifyCode1;
    private String P2PVerifyCode2;
    private String AutoAllotID;
    private String Reserve;

    public ThirdPartyLoginResult(String error_code) {
        super(error_code);
    }

    public ThirdPartyLoginResult(String UserID, String Email, String SessionID, String SessionID2,
                                 String P2PVerifyCode1, String P2PVerifyCode2) {
        super("0");
        this.UserID = UserID;
        this.PhoneNO = "";
        this.Email = Email;
        this.CountryCode = "";
        this.SessionID = SessionID;
        this.SessionID2 = SessionID2;
        this.P2PVerifyCode1 = P2PVerifyCode1;
        this.P2PVerifyCode2 = P2PVerifyCode2;
        this.AutoAllotID = UserID;
        this.Reserve = "";
    }

    public String getUserID() {
        return UserID;
    }

    public String getPhoneNO() {
        return PhoneNO;
    }

    public String getEmail() {
        return Email;
    }

    public String getCountryCode() {
        return CountryCode;
    }

    public String getSessionID() {
        return SessionID;
    }

    public String getSessionID2() {
        return SessionID2;
    }

    public String getP2PVerifyCode1() {
        return P2PVerifyCode1;
    }

    public String getP2PVerifyCode2() {
        return P2PVerifyCode2;
    }

    public String getAutoAllotID() {
        return AutoAllotID;
    }

    public String getReserve() {
        return Reserve;
    }
}
