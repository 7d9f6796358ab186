/*
 * Set operations on DeviceSync lists for syncing devices between local contacts and the server,
 * plus conversion between Contact and DeviceSync. Lists are compared with nested loops, either by
 * device ID alone or by all eight fields through compareDevice. isNotNullList treats null and
 * empty lists the same way. The difference methods return the input list itself when the
 * comparison list is empty, and null when the list to filter is empty. mergeList can add to the
 * network list it receives and return that same list. Conversion strips '|' and ',' from names and
 * encrypts or decrypts passwords with NpcCommon.mThreeNum.
 */
package com.landalia.utils;

import android.text.TextUtils;

import com.landalia.data.Contact;
import com.landalia.entity.Account;
import com.landalia.global.AccountPersist;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.libhttp.entity.DeviceSync;
import com.p2p.core.P2PCore;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DevicesOptionUtils {

    private static final String TAG = "DevicesOptionUtils";

    /**
     * 比较两个DeviceSync
     * */
    public static boolean compareDevice(DeviceSync deviceSync, DeviceSync localDeviceSync){
        // Every field of deviceSync must be non-null, because equals is called on it;
        // localDeviceSync fields may be null and then count as different.
        if(deviceSync.getDeviceID().equals(localDeviceSync.getDeviceID()) &&
                deviceSync.getSecretKey().equals(localDeviceSync.getSecretKey()) &&
                deviceSync.getDeviceInfoVersion().equals(localDeviceSync.getDeviceInfoVersion()) &&
                deviceSync.getDropFlag().equals(localDeviceSync.getDropFlag()) &&
                deviceSync.getGroupID().equals(localDeviceSync.getGroupID()) &&
                deviceSync.getModifyTime().equals(localDeviceSync.getModifyTime()) &&
                deviceSync.getPermission().equals(localDeviceSync.getPermission()) &&
                deviceSync.getRemarkName().equals(localDeviceSync.getRemarkName()))
        {
            return true;
        }else {
            return false;
        }
    }

    public static void clearList(List<DeviceSync> deviceSyncs){
        // Empties the caller's list in place; null is ignored.
        if(deviceSyncs!=null && deviceSyncs.size()>0){
            deviceSyncs.clear();
        }
    }

    /**
     * 判断列表是否能操作（不为空且size>0）
     */
    public static boolean isNotNullList(List<DeviceSync> deviceSyncs){
        if(deviceSyncs!=null && deviceSyncs.size()>0){
            return true;
        }else {
            return false;
        }
    }

    /**
     * 比较list1和list2的差异,返回list1这个集合中存在,在其他集合中不存在的元素集合
     * 对比集合为空时原样返回deviceSyncs，deviceSyncs为空时返回null
     *
     * @param differentAll 是否完全不同(内容差异也算不同),是的话对比所有,否的话对比DeviceID
     * @param deviceSyncs   要筛选的集合
     * @param localResultList  用来对比的集合
     */
    public static List<DeviceSync> filtDifferent(boolean differentAll,List<DeviceSync> deviceSyncs, List<DeviceSync> localResultList){
        // When localResultList is null or empty, the same list object passed in is returned.
        List<DeviceSync> resultList = deviceSyncs;
        if(isNotNullList(localResultList)){//对比集合有元素
            if(isNotNullList(deviceSyncs)){//筛选集合有元素
                // A new list is built, so deviceSyncs itself is not modified.
                resultList = new ArrayList<>();
                for(DeviceSync deviceSync:deviceSyncs){
                    boolean isFounded = false;
                    for(DeviceSync localDeviceSync:localResultList){
                        // Example: a local entry with the same ID but a newer modify time. With
                        // differentAll true, it is kept as different; with false, the ID match
                        // drops it.
                        if(differentAll){//是否完全不同
                            if(compareDevice(deviceSync,localDeviceSync)){//相等deviceSync存在
                                isFounded = true;
                                break;
                            }
                        }else {//只对比ID，但是有可能内容不同,不是最新的
                            if(deviceSync.getDeviceID().equals(localDeviceSync.getDeviceID())){//deviceSync存在
                                isFounded = true;
                                break;
                            }
                        }
                    }
                    if(!isFounded){//不存在
                        resultList.add(deviceSync);
                    }
                }
            }else {
                // A null or empty list to filter gives null rather than an empty list, so callers
                // must check for null.
                resultList = null;
            }
        }
        return resultList;
    }

    /**
     * 获取网络上有，本地没有的设备合集
     */
    public static List<DeviceSync> getNetDeviceAndLocalNo(List<DeviceSync> deviceSyncs ,List<DeviceSync> localResultDeviceSyncs){
        // Uses ID-only matching. Example: network [A,B,C] and local [B] give [A,C]; an empty local
        // list returns deviceSyncs itself.
        List<DeviceSync> resultList = deviceSyncs;
        if(isNotNullList(localResultDeviceSyncs)){//本地过来的集合有元素
            if(isNotNullList(deviceSyncs)){//网络过来的集合有元素
                resultList = new ArrayList<>();
                for(DeviceSync deviceSync:deviceSyncs){
                    boolean isFounded = false;
                    for(DeviceSync localDeviceSync:localResultDeviceSyncs){
                        if(deviceSync.getDeviceID().equals(localDeviceSync.getDeviceID())){//deviceSync存在
                            isFounded = true;
                            break;
                        }
                    }
                    if(!isFounded){
                        resultList.add(deviceSync);
                    }
                }
            }else {//网络结果集合为空
                // Returns null, not an empty list.
                resultList = null;
            }
        }
        return resultList;
    }
    /**
     * 获取本地有，网络上没有的设备合集
     */
    public static List<DeviceSync> getLocalDeviceAndNetNo(List<DeviceSync> localDeviceSyncs,List<DeviceSync> netDeviceSyncs){
        // Same as getNetDeviceAndLocalNo with the roles swapped. Example: local [A,B] and network
        // [B,C] give [A].
        List<DeviceSync> resultList = localDeviceSyncs;
        if(isNotNullList(netDeviceSyncs)){//网络过来的集合有元素
            if(isNotNullList(localDeviceSyncs)){//本地过来的集合有元素
                resultList = new ArrayList<>();
                for(DeviceSync localDeviceSync:localDeviceSyncs){
                    boolean isFounded = false;
                    for(DeviceSync netDeviceSync:netDeviceSyncs){
                        if(localDeviceSync.getDeviceID().equals(netDeviceSync.getDeviceID())){//deviceSync存在
                            isFounded = true;
                            break;
                        }
                    }
                    if(!isFounded){
                        resultList.add(localDeviceSync);
                    }
                }
            }else {//本地结果集合为空
                resultList = null;
            }
        }
        return resultList;
    }

    /**
     * 合并两个集合，
     * 有一个数据为null会返回有数据的集合，都null返回null。
     */
    public static List<DeviceSync> mergeList(List<DeviceSync> localResultDeviceSyncs, List<DeviceSync> netDeviceSyncs){
        List<DeviceSync> resultList = null;
        if(!isNotNullList(localResultDeviceSyncs) && !isNotNullList(netDeviceSyncs)){//两个集合都为空
            return resultList;
        }else {
            if(!isNotNullList(localResultDeviceSyncs) && isNotNullList(netDeviceSyncs)){//本地集合为空，网络集合有元素，返回网络集合
                resultList = netDeviceSyncs;
                return resultList;
            }else if(isNotNullList(localResultDeviceSyncs) && !isNotNullList(netDeviceSyncs)){//本地有元素，网络无元素
                resultList = localResultDeviceSyncs;
                return resultList;
            }else {//两个集合都不为空,本地集合中与网络集合不完全相同的元素加到网络集合
                // Local entries with no identical network entry are appended, so the same ID can
                // appear twice. Example: local A(t1) and network A(t2) give [A(t2), A(t1)].
                List<DeviceSync> addedData = filtDifferent(true,localResultDeviceSyncs,netDeviceSyncs);
                // Modifies the caller's network list in place and returns that same list.
                netDeviceSyncs.addAll(addedData);
                return netDeviceSyncs;
            }
        }
    }



    /**
     * 将Contact列表转成DeviceSync列表
     */
    public static List<DeviceSync> castContacts2Devices(List<Contact> contactList){
        List<DeviceSync> deviceSyncs = null;
        // A null or empty list gives null.
        if(contactList == null || contactList.size() == 0){
            return deviceSyncs;
        }else {
            deviceSyncs = new ArrayList<>();
            for(Contact contact:contactList){
                DeviceSync deviceSync = castContact2Device(contact);
                deviceSyncs.add(deviceSync);
            }
            return deviceSyncs;
        }
    }

    /**
     * 将Contact转成DeviceSync
     */
    public static DeviceSync castContact2Device(Contact contact) {
        DeviceSync deviceSync = null;
        if (contact != null) {
            //去掉名称中的|和,
            contact.contactName = contact.contactName.replace("|", "").replace(",", "");
            deviceSync = new DeviceSync();
            //修改时间
            deviceSync.setModifyTime("" + contact.getModifyTime());
            //逻辑删除标记
            deviceSync.setDropFlag("" + contact.getDropFlag());
            deviceSync.setDeviceID(contact.contactId);
            //备注名称
            deviceSync.setRemarkName(contact.contactName);

            //查看用户密码不为空就用用户密码加密，否则用初始密码加密
            String password;
            // The user password is used when set; otherwise contactPassword is used.
            if (TextUtils.isEmpty(contact.userPassword)) {
                password = contact.contactPassword;
            } else {
                password = contact.userPassword;
            }
            //加密明文密码
            String encryPassword = P2PCore.getInstance().encryptPassword(NpcCommon.mThreeNum, password, 128);
            deviceSync.setSecretKey(encryPassword);
            //设备版本号
            String curVersion;
            // A missing version becomes "1".
            if (TextUtils.isEmpty(contact.cur_version)) {
                curVersion = "1";
            } else {
                curVersion = contact.cur_version;
            }
            deviceSync.setDeviceInfoVersion(curVersion);
            //权限
            deviceSync.setPermission(String.valueOf(contact.getPermission()));
        }
        return deviceSync;
    }

    /**
     * 将DeviceSync赋给Contact
     */
    public static Contact castDevice2Contact(Contact contact, DeviceSync deviceSync) {
        // A null deviceSync returns null and leaves the passed contact untouched.
        if(deviceSync == null){
            contact = null;
        }else {
            String remarkName = deviceSync.getRemarkName().replace("|", "").replace(",", "");
            //修改时间
            contact.setModifyTime("" + deviceSync.getModifyTime());
            //逻辑删除标记
            contact.setDropFlag(Integer.valueOf(deviceSync.getDropFlag()));
            //ContactID
            contact.contactId = deviceSync.getDeviceID();
            try {
                // URL decoding turns '+' into a space and %XX sequences into UTF-8 characters; on
                // failure the stripped, undecoded name is kept.
                remarkName = URLDecoder.decode(remarkName, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            //备注名称
            contact.contactName = remarkName;

            //设备版本号
            contact.cur_version = deviceSync.getDeviceInfoVersion();

            //解密秘钥
            String password = P2PCore.getInstance().decryptPassword(NpcCommon.mThreeNum, deviceSync.getSecretKey(), 128);
            // An empty decrypted result falls back to "0".
            if (TextUtils.isEmpty(password)) {
                password = "0";
            }
            // contactPassword receives the encoded form and userPassword the plain decrypted text.
            String firstPassWord = P2PCore.getInstance().encodePassword(password);

            contact.contactPassword = firstPassWord;
            contact.userPassword = password;

            // activeUser is set only when an active account exists; otherwise it keeps its old
            // value.
            Account account = AccountPersist.getInstance().getActiveAccountInfo(MyApp.app);
            if (null != account) {
                contact.activeUser = account.three_number;
            }
            //权限
            try {
                // Permission text that is not a number leaves the contact's permission unchanged.
                contact.setPermission(Integer.parseInt(deviceSync.getPermission()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return contact;
    }



    /**
     * 取deviceSyncs中ID与localDeviceSyncs中相同,但是其他项不相同的数据
     */
    public static List<DeviceSync> getLocalDeviceWhenIdSame(List<DeviceSync> deviceSyncs ,List<DeviceSync> localDeviceSyncs) {
        // Neither list may be null. An entry is added once for each local entry with the same ID
        // whose other fields differ, so duplicate local IDs can add it more than once.
        List<DeviceSync> resultList = new ArrayList<>();
        for(DeviceSync deviceSync:deviceSyncs){
            for(DeviceSync localDeviceSync:localDeviceSyncs){
                //如果ID相同，其他项不同,取出deviceSyncs中的数据
                if(deviceSync.getDeviceID().equals(localDeviceSync.getDeviceID()) && !compareDevice(deviceSync,localDeviceSync)){
                    resultList.add(deviceSync);
                }
            }
        }
        return resultList;
    }

    public static String getLocalUpgDeviceIDs(List<DeviceSync> deviceSyncs){
        // Null or empty input gives "1". Example: IDs A, B and C give "A|B|C".
        String result = "1";
        StringBuilder resultString = new StringBuilder();
        if(deviceSyncs!=null && deviceSyncs.size()>0){
            int lastPosition = deviceSyncs.size() - 1;
            for(int i = 0; i<=lastPosition;i++){
                resultString.append(deviceSyncs.get(i).getDeviceID());
                if(i<lastPosition){
                    resultString.append("|");
                }
            }
            result = resultString.toString();
        }
        return result;
    }
}
