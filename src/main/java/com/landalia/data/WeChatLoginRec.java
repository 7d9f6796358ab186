package com.landalia.data;

/**
 * The record of a WeChat login kept on the phone: the account it let in and the WeChat user.
 */
public class WeChatLoginRec {
    public String jwlogintype;
    public String jwcontactid;
    public String jwemail;
    public String jwcountrycode;
    public String jwphoneno;
    public String jwautoid;
    public String unionId;
    public String nickname;
    public String headimageurl;
}
