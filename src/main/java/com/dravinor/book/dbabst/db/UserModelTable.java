/*
 * Stores user accounts in the user table and maps them to UserModel beans. A status column
 * separates the logged-in account (1) from a kept but inactive one (0). getActivityUser and
 * getOffLineUser pick a row by that status, logoutUser sets the active row to 0, and deleteUser
 * removes a row by uid. onUpgrade adds the token column to tables older than version 11.
 */
package com.dravinor.book.dbabst.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.dravinor.book.bean.UserModel;
import com.dravinor.book.dbabst.AbstractDBHelper;
import com.dravinor.book.dbabst.AbstractTable;
import com.dravinor.book.dbabst.Column;

/**
 * 用户信息列表
 * */
public class UserModelTable extends AbstractTable<UserModel> {
	public static UserModelTable sInstance;
	
	public static final String FIELD_ID = "_id";
	public static final String FIELD_UID = "uid";
	public static final String FIELD_PHOTO = "photo";// 头像
	public static final String FIELD_NICKNAME = "nickname";// 昵称
	public static final String FIELD_STATUS = "status";// 登录状态 1：登录状态  0：只是用中  
	public static final String FIELD_DMZJ_TOKEN = "dmzj_token";//用户token
	public static final String TABLE_NAME = "user";
	
	/**
	 * status is declared TEXT, but getData reads it with getInt, which relies on SQLite's type
	 * conversion. The queries compare it with the numbers 1 and 0.
	 */
	private Column[] mColumn = {
			Column.makeIntegerPK(FIELD_ID, true),
			Column.makeText(FIELD_UID),
			Column.makeText(FIELD_PHOTO),
			Column.makeText(FIELD_NICKNAME),
			Column.makeText(FIELD_STATUS),
			Column.makeText(FIELD_DMZJ_TOKEN)
			};
	
	private UserModelTable(AbstractDBHelper dbHelper){
		super(dbHelper);
	}
	public synchronized static UserModelTable getInstance(Context context){
		if(sInstance == null){
			CarttonDB db = CarttonDB.getInstance(context);
			sInstance = new UserModelTable(db);
		}
		return sInstance;
	}

	@Override
	protected int getCreateVersion() {
		return 1;
	}

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected ContentValues getContentValues(UserModel data) {
		ContentValues values = new ContentValues();
		values.put(FIELD_UID, data.getUid());
		values.put(FIELD_PHOTO, data.getPhoto());
		values.put(FIELD_NICKNAME, data.getNickname());
		values.put(FIELD_STATUS, data.getStatus());
		values.put(FIELD_DMZJ_TOKEN, data.getDmzj_token());
		return values;
	}

	@Override
	public UserModel getData(Cursor cursor) {
		UserModel model = new UserModel();
		int index = cursor.getColumnIndex(FIELD_UID);
		if(index != -1){
			model.setUid((cursor.getString(index)));
		}
		index = cursor.getColumnIndex(FIELD_PHOTO);
		if(index != -1){
			model.setPhoto(cursor.getString(index));
		}
		index = cursor.getColumnIndex(FIELD_NICKNAME);
		if(index != -1){
			model.setNickname(cursor.getString(index));
		}
		index =cursor.getColumnIndex(FIELD_STATUS);
		if(index != -1){
			model.setStatus(cursor.getInt(index));
		}
		index = cursor.getColumnIndex(FIELD_DMZJ_TOKEN);
		if(index != -1){
			model.setDmzj_token(cursor.getString(index));
		}
		return model;
	}
	
	public void deleteUser(String uid){
		// A null uid produces uid=NULL, which deletes nothing.
		remove(FIELD_UID+"="+sqlLiteral(uid));
	}
	
	public UserModel getActivityUser(){
		// Nothing in this class keeps status 1 on a single row, so with several active rows the
		// one returned depends on findOne.
		return findOne(FIELD_STATUS + "=1");
	}
	
	public UserModel getOffLineUser(){
		return findOne(FIELD_STATUS + "=0");
	}
	
	public int logoutUser(Context context){
		// Looks up the active user, then sets status 0 on every row with that uid. Returns set's
		// count, or 0 when no user is active.
		UserModel model = UserModelTable.getInstance(context).getActivityUser();
		if(model != null){
			return UserModelTable.getInstance(context).set(FIELD_STATUS, 0, FIELD_UID+"="+sqlLiteral(model.getUid()));
		}
		return 0;
	}

	private static String sqlLiteral(String value) {
		// Quotes the value with its inner quotes doubled; null becomes the bare NULL keyword.
		return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
	}
	@Override
	protected Column[] getColumns() {
		return mColumn;
	}
	@Override
	protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//表新加字段 dmzj_token 存储用户token
		if ( (newVersion>oldVersion) &&(oldVersion < 11) ) {
			// Rows that existed before the upgrade get a NULL token.
			db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + FIELD_DMZJ_TOKEN + " TEXT  ;");
		}
	}
}
