/*
 * Decodes a contact record from raw bytes into id, flag, type, fragment and sub-type fields, and
 * pairs it with the address passed in. Parsing runs once in the constructor, and the getters only
 * return its results.
 */
package com.p2p.core.common;

public class ContactInfo {


    private int contactId;//联系人id
    private int type;//联系类型
    private String ipAddress;//地址
    private int ipFlag;

    private int fragment = 0;//分段
    private int curVersion = 0;//当前版本
    private int subType = 0;//子类型

    /**
     * 标记信息
     */
    private int rFlag;

    private byte[] rawData;

    /**
     * 构造函数
     * @param data
     */
    public ContactInfo(byte[] data,String ipAddress) {
        rawData = data;
        parse(rawData);
        // The address is stored after parse runs, and parse never reads it.
        this.ipAddress = ipAddress;
    }

    /**
     * 解析
     *
     * @param rawData
     */
    private void parse(byte[] rawData) {
        subType = 0;
        contactId = ByteUtils.bytesToInt(rawData, 16);

        rFlag = ByteUtils.bytesToInt(rawData, 12);//标记
        type = ByteUtils.bytesToInt(rawData, 20);//pos 20 为设备类型
        fragment = ByteUtils.bytesToInt(rawData, 24);//分段
        // curVersion is bit 4 of the flag word, so rFlag 0x10 gives 1 and rFlag 0x0F gives 0.
        curVersion = (rFlag >> 4)&0x1;

        // The sub-type at offset 80 is read only when that bit is set; otherwise it stays 0.
        if(curVersion == 1){
            subType = ByteUtils.bytesToInt(rawData,80); // 子类型
        }

    }

    @Override
    public String toString() {
        return "AddContact{" +
                "IPFlag=" + ipFlag +
                ", ipAddress='" + ipAddress + '\'' +
                ", curVersion=" + curVersion +
                ", frag=" + fragment +
                ", type=" + type +
                ", rflag=" + rFlag +
                ", SubType=" + subType +
                ", contatcId=" + contactId +
                '}';
    }

    public int getContactId() {
        return contactId;
    }

    public int getType() {
        return type;
    }

    public int getFragment() {
        return fragment;
    }

    public int getSubType() {
        return subType;
    }
}
