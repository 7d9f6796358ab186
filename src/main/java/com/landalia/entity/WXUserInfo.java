package com.landalia.entity;

import java.io.Serializable;

/**
 * A WeChat user as WeChat describes them (its user-info names).
 */
public class WXUserInfo implements Serializable {
    public String unionid;
    public String nickname;
    public String headimgurl;
}
