package com.landalia.entity;

import android.net.Uri;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * A share link as the server makes it (...?deviceId=ID&sharer=NAME&inviteCode=CODE): the shared
 * device, who shares it and the invite code that accepts it.
 */
public class ShareUrlEntity implements Serializable {
    private String deviceId;
    private String sharerName;
    private String inviteCode;

    public ShareUrlEntity(String url) {
        Uri uri = Uri.parse(url == null ? "" : url);
        if (uri.isHierarchical()) {
            deviceId = uri.getQueryParameter("deviceId");
            sharerName = uri.getQueryParameter("sharer");
            inviteCode = uri.getQueryParameter("inviteCode");
        }
    }

    public boolean isShareUrl() {
        return !TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(inviteCode);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getSharerName() {
        return sharerName;
    }

    public String getInviteCode() {
        return inviteCode;
    }
}
