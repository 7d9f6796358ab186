package com.landalia.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.landalia.global.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's SQLite database: each account's devices, system messages, device messages and
 * alarm records.
 */
public class DataManager {
    static final String DB_NAME = "boqicamera.db";
    static final int DB_VERSION = 1;
    static final String TABLE_CONTACT = "contact";
    static final String TABLE_MESSAGE = "message";
    static final String TABLE_ALARM_RECORD = "alarm_record";
    static final String TABLE_WECHAT_LOGIN = "wechat_login_rec";
    /** Device setup: the cameras used over their own Wi-Fi (AP), per account and hotspot name. */
    static final String TABLE_AP_DEVICE = "ap_device";

    private static DBHelper helper;

    static class DBHelper extends SQLiteOpenHelper {
        DBHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CONTACT + "(id integer PRIMARY KEY AUTOINCREMENT,"
                    + " active_user varchar, contact_id varchar, contact_name varchar, contact_password varchar,"
                    + " user_password varchar, contact_type integer, modify_time varchar, cur_version varchar,"
                    + " permission integer)");
            db.execSQL(SystemMesgCenterDB.getCreateTableString());
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MESSAGE + "(id integer PRIMARY KEY AUTOINCREMENT,"
                    + " active_user varchar, from_id varchar, to_id varchar, msg varchar, msg_time varchar,"
                    + " msg_flag varchar, msg_state varchar)");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ALARM_RECORD + "(id integer PRIMARY KEY AUTOINCREMENT,"
                    + " active_user varchar, device_id varchar, alarm_time varchar, alarm_type integer,"
                    + " alarm_group integer, alarm_item integer)");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_WECHAT_LOGIN + "(id integer PRIMARY KEY AUTOINCREMENT,"
                    + " jwlogintype varchar, jwcontactid varchar, jwemail varchar, jwcountrycode varchar,"
                    + " jwphoneno varchar, jwautoid varchar, union_id varchar, nickname varchar, headimageurl varchar)");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_AP_DEVICE + "(id integer PRIMARY KEY AUTOINCREMENT,"
                    + " active_user varchar, device_id varchar, ap_wifi_name varchar)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL(SqlHelper.formDeleteTableSqlString(TABLE_CONTACT));
            db.execSQL(SystemMesgCenterDB.getDeleteTableSQLString());
            db.execSQL(SqlHelper.formDeleteTableSqlString(TABLE_MESSAGE));
            db.execSQL(SqlHelper.formDeleteTableSqlString(TABLE_ALARM_RECORD));
            db.execSQL(SqlHelper.formDeleteTableSqlString(TABLE_WECHAT_LOGIN));
            db.execSQL(SqlHelper.formDeleteTableSqlString(TABLE_AP_DEVICE));
            onCreate(db);
        }
    }

    static synchronized SQLiteDatabase db(Context context) {
        if (helper == null) {
            helper = new DBHelper(context.getApplicationContext());
        }
        return helper.getWritableDatabase();
    }

    private static ContentValues contactValues(Contact contact) {
        ContentValues values = new ContentValues();
        values.put("active_user", contact.activeUser);
        values.put("contact_id", contact.contactId);
        values.put("contact_name", contact.contactName);
        values.put("contact_password", contact.contactPassword);
        values.put("user_password", contact.userPassword);
        values.put("contact_type", contact.contactType);
        values.put("modify_time", contact.getModifyTime());
        values.put("cur_version", contact.cur_version);
        values.put("permission", contact.getPermission());
        return values;
    }

    public static void insertContact(Context context, Contact contact) {
        contact.id = (int) db(context).insert(TABLE_CONTACT, null, contactValues(contact));
    }

    public static void updateContact(Context context, Contact contact) {
        db(context).update(TABLE_CONTACT, contactValues(contact), "active_user=? AND contact_id=?",
                new String[]{contact.activeUser, contact.contactId});
    }

    public static void deleteContactByActiveUserAndContactId(Context context, String activeUser, String contactId) {
        db(context).delete(TABLE_CONTACT, "active_user=? AND contact_id=?", new String[]{activeUser, contactId});
    }

    public static List<Contact> findContactByActiveUser(Context context, String activeUser) {
        List<Contact> contacts = new ArrayList<Contact>();
        Cursor cursor = db(context).query(TABLE_CONTACT, null, "active_user=?", new String[]{activeUser},
                null, null, "id");
        while (cursor.moveToNext()) {
            Contact contact = new Contact();
            contact.id = cursor.getInt(cursor.getColumnIndex("id"));
            contact.activeUser = cursor.getString(cursor.getColumnIndex("active_user"));
            contact.contactId = cursor.getString(cursor.getColumnIndex("contact_id"));
            contact.contactName = cursor.getString(cursor.getColumnIndex("contact_name"));
            contact.contactPassword = cursor.getString(cursor.getColumnIndex("contact_password"));
            contact.userPassword = cursor.getString(cursor.getColumnIndex("user_password"));
            contact.contactType = cursor.getInt(cursor.getColumnIndex("contact_type"));
            contact.setModifyTime(cursor.getString(cursor.getColumnIndex("modify_time")));
            contact.cur_version = cursor.getString(cursor.getColumnIndex("cur_version"));
            contact.setPermission(cursor.getInt(cursor.getColumnIndex("permission")));
            contacts.add(contact);
        }
        cursor.close();
        return contacts;
    }

    public static Contact findContactByActiveUserAndContactId(Context context, String activeUser, String contactId) {
        for (Contact contact : findContactByActiveUser(context, activeUser)) {
            if (contact.contactId.equals(contactId)) {
                return contact;
            }
        }
        return null;
    }

    /** The pictures of the device's saved preset points (kept as files named id_point). */
    public static List<String> findPrepointByDevice(Context context, String contactId) {
        List<String> pictures = new ArrayList<String>();
        File[] files = new File(AppConfig.Relese.PREPOINTPATH).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].getName().startsWith(contactId + "_")) {
                pictures.add(files[i].getPath());
            }
        }
        return pictures;
    }

    /** The account's devices for the device sync: the table keeps no deleted ones, so the same list. */
    public static List<Contact> findContactByActiveUserAll(Context context, String activeUser) {
        return findContactByActiveUser(context, activeUser);
    }

    public static void insertMessage(Context context, Message message) {
        ContentValues values = new ContentValues();
        values.put("active_user", message.activeUser);
        values.put("from_id", message.fromId);
        values.put("to_id", message.toId);
        values.put("msg", message.msg);
        values.put("msg_time", message.msgTime);
        values.put("msg_flag", message.msgFlag);
        values.put("msg_state", message.msgState);
        db(context).insert(TABLE_MESSAGE, null, values);
    }

    public static void insertAlarmRecord(Context context, AlarmRecord alarmRecord) {
        ContentValues values = new ContentValues();
        values.put("active_user", alarmRecord.activeUser);
        values.put("device_id", alarmRecord.deviceId);
        values.put("alarm_time", alarmRecord.alarmTime);
        values.put("alarm_type", alarmRecord.alarmType);
        values.put("alarm_group", alarmRecord.group);
        values.put("alarm_item", alarmRecord.item);
        db(context).insert(TABLE_ALARM_RECORD, null, values);
    }

    public static long insertSystemMessage(Context context, SystemMesgCenter message) {
        return new SystemMesgCenterDB(db(context)).insert(message);
    }

    public static List<SystemMesgCenter> findSystemMessageByActiveUser(Context context, String activeUser) {
        return new SystemMesgCenterDB(db(context)).findByActiveUserId(activeUser);
    }

    public static void updateSystemMessage(Context context, SystemMesgCenter message) {
        new SystemMesgCenterDB(db(context)).update(message);
    }

    /** Keeps one record per WeChat user: a later login replaces it. */
    public static void updateOrInsertWechatLoginRec(Context context, WeChatLoginRec rec) {
        ContentValues values = new ContentValues();
        values.put("jwlogintype", rec.jwlogintype);
        values.put("jwcontactid", rec.jwcontactid);
        values.put("jwemail", rec.jwemail);
        values.put("jwcountrycode", rec.jwcountrycode);
        values.put("jwphoneno", rec.jwphoneno);
        values.put("jwautoid", rec.jwautoid);
        values.put("union_id", rec.unionId);
        values.put("nickname", rec.nickname);
        values.put("headimageurl", rec.headimageurl);
        if (db(context).update(TABLE_WECHAT_LOGIN, values, "union_id=?", new String[]{rec.unionId}) == 0) {
            db(context).insert(TABLE_WECHAT_LOGIN, null, values);
        }
    }

    public static void insertApDevice(Context context, ApDevice apDevice) {
        ContentValues values = new ContentValues();
        values.put("active_user", apDevice.activeUser);
        values.put("device_id", apDevice.deviceId);
        values.put("ap_wifi_name", apDevice.apWifiName);
        db(context).insert(TABLE_AP_DEVICE, null, values);
    }

    public static ApDevice findApDeviceByActiveUserAndName(Context context, String activeUser, String apWifiName) {
        Cursor cursor = db(context).query(TABLE_AP_DEVICE, null, "active_user=? AND ap_wifi_name=?",
                new String[]{activeUser, apWifiName}, null, null, null);
        ApDevice apDevice = cursor.moveToFirst() ? new ApDevice(activeUser,
                cursor.getString(cursor.getColumnIndex("device_id")), apWifiName) : null;
        cursor.close();
        return apDevice;
    }

    public static void deleteApdeviceByApName(Context context, String apWifiName) {
        db(context).delete(TABLE_AP_DEVICE, "ap_wifi_name=?", new String[]{apWifiName});
    }
}
