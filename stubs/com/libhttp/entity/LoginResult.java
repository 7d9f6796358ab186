package com.libhttp.entity;

/**
 * Stand-in for the account server's client library: the reply to a login.
 */
public class LoginResult extends HttpResult {
    private String UserID;
    private String SessionID;
    private String Email;

    public LoginResult(String error_code) {
        super(error_code);
    }

    public LoginResult(String UserID, String SessionID, String Email) {
        super("0");
        this.UserID = UserID;
        this.SessionID = SessionID;
        this.Email = Email;
    }

    public String getUserID() {
        return UserID;
    }

    public String getSessionID() {
        return SessionID;
    }

    public String getEmail() {
        return Email;
    }
}
