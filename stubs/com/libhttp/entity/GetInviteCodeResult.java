package com.libhttp.entity;

import java.io.Serializable;

/**
 * Stand-in for the account server's client library: the share link of a new invite code.
 */
public class GetInviteCodeResult extends HttpResult implements Serializable {
    private String ShareLink;

    public GetInviteCodeResult(String error_code, String shareLink) {
        super(error_code);
        ShareLink = shareLink;
    }

    public String getShareLink() {
        return ShareLink;
    }
}
