package com.libhttp.entity;

/**
 * Stand-in for the account server's client library: the reply to the app-update check. The
 * version number holds major, minor and patch in its three low bytes.
 */
public class AppUpdateResult extends HttpResult {
    private int UpdateFlag;
    private int VersionNO;
    private String VerionMsg;
    private String URL;

    public AppUpdateResult(int UpdateFlag, int VersionNO, String VerionMsg, String URL) {
        super("0");
        this.UpdateFlag = UpdateFlag;
        this.VersionNO = VersionNO;
        this.VerionMsg = VerionMsg;
        this.URL = URL;
    }

    /** A refusal with its error code. */
    public AppUpdateResult(String error_code) {
        super(error_code);
    }

    /** 1 when a newer version than the asking app's is out. */
    public int getUpdateFlag() {
        return UpdateFlag;
    }

    public int getVersionNO() {
        return VersionNO;
    }

    public String getVerionMsg() {
        return VerionMsg;
    }

    public String getURL() {
        return URL;
    }
}
