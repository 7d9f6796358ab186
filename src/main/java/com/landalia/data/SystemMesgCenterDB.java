/*
 * Maps SystemMesgCenter messages to rows of one SQLite table through a database handle given by
 * the caller. The static methods produce the drop and create statements for that table from the
 * column constants, so they can be run before any instance exists. Instances then insert, list by
 * active user, rewrite and delete rows on the shared handle. Each row is rebuilt from the same
 * column constants used to write it, so a column added for writing must also be read back in
 * findByActiveUserId.
 */
package com.landalia.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SystemMesgCenterDB {
	
	/**
	 * Supplied by the caller; this class never opens or closes it, so the caller controls its
	 * lifetime and any transactions around these calls.
	 */
	private SQLiteDatabase myDatabase;
	public static final String TABLE_NAME="new_message";
	public static final String COLUMN_ID="id";
	/**
	 * The id is left to SQLite: insert never puts it, so each new row gets the next key.
	 */
	public static final String COLUMN_ID_DATA_TYPE="integer PRIMARY KEY AUTOINCREMENT";
	public static final String COLUMN_ACTIVE_USER="active_user";
	public static final String COLUMN_ACTIVE_USER_DATA_TYPE="varchar";
	public static final String COLUMN_MESGID="mesgid";
	public static final String COLUMN_MESGID_DATA_TYPE="varchar";
	public static final String COLUMN_TOPICTYPE="topicType";
	public static final String COLUMN_TOPICTYPE_DATA_TYPE="varchar";
	public static final String COLUMN_TOPICVERSION="topicVersion";
	public static final String COLUMN_TOPICVERSION_DATA_TYPE="varchar";
	public static final String COLUMN_SHOWOPTION="showOption";
	public static final String COLUMN_SHOWOPTION_DATA_TYPE="varchar";
	public static final String COLUMN_OPTOPTION="optOption";
	public static final String COLUMN_OPTOPTION_DATA_TYPE="varchar";
	public static final String COLUMN_PAGEINDEX="pageIndex";
	public static final String COLUMN_PAGEINDEX_DATA_TYPE="varchar";
	public static final String COLUMN_TITLE="title";
	public static final String COLUMN_TITLE_DATA_TYPE="varchar";
	public static final String COLUMN_SUMMARY="summary";
	public static final String COLUMN_SUMMARY_DATA_TYPE="varchar";
	public static final String COLUMN_URL="url";
	public static final String COLUMN_URL_DATA_TYPE="varchar";
	public static final String COLUMN_IS_SHOW="isShow"; //是否显示
	public static final String COLUMN_IS_SHOW_DATA_TYPE="varchar";
	/**
	 * Stored as varchar, but findByActiveUserId turns it back into a long with Long.parseLong, so
	 * only digit strings written here can be read again.
	 */
	public static final String COLUMN_RECIEVE_TIME="recieve_time";
	public static final String COLUMN_RECIEVE_TIME_DATA_TYPE="varchar";
	public static final String COLUMN_IS_READ="isRead";
	public static final String COLUMN_IS_READ_DATA_TYPE="integer";
	public static final String COLUMN_CONTENT="content";
	public static final String COLUMN_CONTENT_DATA_TYPE="varchar";
	
	
	/***
	 * 初始化定义
	 * @param db
	 */
	public SystemMesgCenterDB(SQLiteDatabase db) {
		this.myDatabase=db;
	}
	/***
	 * 删除表字符串
	 * @return
	 */
	public static String getDeleteTableSQLString(){
		return SqlHelper.formDeleteTableSqlString(TABLE_NAME);
	}
	/***
	 * 创建表字符串
	 * @return
	 */
	public static String getCreateTableString(){
		// A HashMap keeps no insertion order, so the order in which SqlHelper receives these
		// columns is not the order they are listed in.
		HashMap<String,String> attrMap=new HashMap<String, String>();
		attrMap.put(COLUMN_ID, COLUMN_ID_DATA_TYPE);
		attrMap.put(COLUMN_ACTIVE_USER, COLUMN_ACTIVE_USER_DATA_TYPE);
		attrMap.put(COLUMN_MESGID, COLUMN_MESGID_DATA_TYPE);
		attrMap.put(COLUMN_TOPICTYPE, COLUMN_TOPICTYPE_DATA_TYPE);
		attrMap.put(COLUMN_TOPICVERSION, COLUMN_TOPICVERSION_DATA_TYPE);
		attrMap.put(COLUMN_SHOWOPTION, COLUMN_SHOWOPTION_DATA_TYPE);
		attrMap.put(COLUMN_OPTOPTION, COLUMN_OPTOPTION_DATA_TYPE);
		attrMap.put(COLUMN_PAGEINDEX, COLUMN_PAGEINDEX_DATA_TYPE);
		attrMap.put(COLUMN_TITLE, COLUMN_TITLE_DATA_TYPE);
		attrMap.put(COLUMN_SUMMARY, COLUMN_SUMMARY_DATA_TYPE);
		attrMap.put(COLUMN_URL, COLUMN_URL_DATA_TYPE);
		attrMap.put(COLUMN_IS_READ, COLUMN_IS_READ_DATA_TYPE);
		attrMap.put(COLUMN_RECIEVE_TIME, COLUMN_RECIEVE_TIME_DATA_TYPE);
		attrMap.put(COLUMN_IS_SHOW, COLUMN_IS_SHOW_DATA_TYPE);
		attrMap.put(COLUMN_CONTENT, COLUMN_CONTENT_DATA_TYPE);
		return SqlHelper.formCreateTableSqlString(TABLE_NAME, attrMap);
	}
	
	/****
	 * 保存
	 * @param message
	 * @return
	 */
	public long insert(SystemMesgCenter message){
		// Stays -1 when the message is null or a constraint is broken, so callers can test for -1
		// instead of catching.
		long result=-1;
		if(message!=null){
			ContentValues values=new ContentValues();
			values.put(SystemMesgCenterDB.COLUMN_ACTIVE_USER, message.getActiveUser());
			values.put(SystemMesgCenterDB.COLUMN_MESGID, message.getMesgId());
			values.put(SystemMesgCenterDB.COLUMN_TOPICTYPE, message.getTopicType());
			values.put(SystemMesgCenterDB.COLUMN_TOPICVERSION, message.getTopicVersion());
			values.put(SystemMesgCenterDB.COLUMN_SHOWOPTION, message.getShowOption());
			values.put(SystemMesgCenterDB.COLUMN_OPTOPTION, message.getOptOption());
			values.put(SystemMesgCenterDB.COLUMN_PAGEINDEX, message.getPageIndex());
			values.put(SystemMesgCenterDB.COLUMN_TITLE, message.getTitle());
			values.put(SystemMesgCenterDB.COLUMN_SUMMARY, message.getSummary());
			values.put(SystemMesgCenterDB.COLUMN_URL, message.getUrl());
			values.put(SystemMesgCenterDB.COLUMN_RECIEVE_TIME, message.getRecieveTime());
			values.put(SystemMesgCenterDB.COLUMN_IS_READ, message.getRead());
			values.put(SystemMesgCenterDB.COLUMN_IS_SHOW, message.getIsShow());
			values.put(SystemMesgCenterDB.COLUMN_CONTENT, message.getContent());
			try {
				// insertOrThrow returns the new row id on success; only constraint errors are
				// caught here, and other SQLException types thrown by the call reach the caller.
				result=myDatabase.insertOrThrow(SystemMesgCenterDB.TABLE_NAME, null, values);
			} catch (SQLiteConstraintException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	/***
	 * 找用户消息
	 * @param activeUserId
	 * @return
	 */
	public List<SystemMesgCenter> findByActiveUserId(String activeUserId){
		List<SystemMesgCenter> centers=new ArrayList<SystemMesgCenter>();
		// The user id is bound as a parameter rather than joined into the SQL text; a user with no
		// rows gives an empty list, never null.
		Cursor cursor=myDatabase.rawQuery("SELECT * FROM "+TABLE_NAME+" WHERE "+COLUMN_ACTIVE_USER+"=?", new String[]{activeUserId});
		if(cursor!=null){
			while(cursor.moveToNext()){
				// Column indexes are looked up by name for every row, so the query result's column
				// order does not matter.
				int id=cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
				String active_user=cursor.getString(cursor.getColumnIndex(COLUMN_ACTIVE_USER));
				String mesgid=cursor.getString(cursor.getColumnIndex(COLUMN_MESGID));
				String topicType=cursor.getString(cursor.getColumnIndex(COLUMN_TOPICTYPE));
				String topicVersion=cursor.getString(cursor.getColumnIndex(COLUMN_TOPICVERSION));
				String showOption=cursor.getString(cursor.getColumnIndex(COLUMN_SHOWOPTION));
				String optOption=cursor.getString(cursor.getColumnIndex(COLUMN_OPTOPTION));
				String pageIndex=cursor.getString(cursor.getColumnIndex(COLUMN_PAGEINDEX));
				String title=cursor.getString(cursor.getColumnIndex(COLUMN_TITLE));
				String summary=cursor.getString(cursor.getColumnIndex(COLUMN_SUMMARY));
				String content=cursor.getString(cursor.getColumnIndex(COLUMN_CONTENT));
				String url=cursor.getString(cursor.getColumnIndex(COLUMN_URL));
				int isRead=cursor.getInt(cursor.getColumnIndex(COLUMN_IS_READ));
				// isShow is declared varchar but read with getInt, so its stored text is turned
				// into a number on the way out.
				int isShow=cursor.getInt(cursor.getColumnIndex(COLUMN_IS_SHOW));
				String recieveTime=cursor.getString(cursor.getColumnIndex(COLUMN_RECIEVE_TIME));
				SystemMesgCenter center=new SystemMesgCenter();
				center.setActiveUser(active_user);
				center.setMesgId(mesgid);
				center.setTopicType(topicType);
				center.setTopicVersion(topicVersion);
				center.setShowOption(showOption);
				center.setOptOption(optOption);
				center.setPageIndex(pageIndex);
				center.setTitle(title);
				center.setSummary(summary);
				center.setUrl(url);
				center.setIsRead(isRead);
				// A null or non-numeric receive time makes parseLong throw NumberFormatException,
				// which ends the loop before the cursor is closed.
				center.setRecieveTime(Long.parseLong(recieveTime));
				center.setIsShow(isShow);
				center.setContent(content);
				centers.add(center);
			}
			// Closed only once every row has been turned into an object.
			cursor.close();
		}
		return centers;
	}
	/***
	 * 更新消息数据
	 * @param message
	 */
	public void update(SystemMesgCenter message){
		// Every column is rewritten from the message, including the two used as the match key; a
		// null message throws NullPointerException here.
		ContentValues values=new ContentValues();
		values.put(SystemMesgCenterDB.COLUMN_ACTIVE_USER, message.getActiveUser());
		values.put(SystemMesgCenterDB.COLUMN_MESGID, message.getMesgId());
		values.put(SystemMesgCenterDB.COLUMN_TOPICTYPE, message.getTopicType());
		values.put(SystemMesgCenterDB.COLUMN_TOPICVERSION, message.getTopicVersion());
		values.put(SystemMesgCenterDB.COLUMN_SHOWOPTION, message.getShowOption());
		values.put(SystemMesgCenterDB.COLUMN_OPTOPTION, message.getOptOption());
		values.put(SystemMesgCenterDB.COLUMN_PAGEINDEX, message.getPageIndex());
		values.put(SystemMesgCenterDB.COLUMN_TITLE, message.getTitle());
		values.put(SystemMesgCenterDB.COLUMN_SUMMARY, message.getSummary());
		values.put(SystemMesgCenterDB.COLUMN_URL, message.getUrl());
		values.put(SystemMesgCenterDB.COLUMN_RECIEVE_TIME, message.getRecieveTime());
		values.put(SystemMesgCenterDB.COLUMN_IS_READ, message.getRead());
		values.put(SystemMesgCenterDB.COLUMN_IS_SHOW, message.getIsShow());
		values.put(SystemMesgCenterDB.COLUMN_CONTENT, message.getContent());
		try {
			// Rows are matched on the pair of active user and message id; every row sharing that
			// pair is overwritten, the number changed is not returned, and no match changes
			// nothing.
			myDatabase.update(TABLE_NAME, values, COLUMN_ACTIVE_USER+"=? AND "+COLUMN_MESGID+"=?", new String[]{message.getActiveUser(),message.getMesgId()});
		} catch (SQLiteConstraintException e) {
			e.printStackTrace();
		}
	}
	/***
	 * 删除消息
	 * @param mesgId
	 * @return
	 */
	public int delete(String mesgId){
		// Matches on message id alone, so rows with that id are removed for every active user;
		// returns how many rows went, 0 when none matched.
		return myDatabase.delete(TABLE_NAME, COLUMN_MESGID+"=?", new String[]{mesgId});
	}
}
