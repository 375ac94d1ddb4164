/*
 * Keeps small per-item marks such as likes and favorites as text values keyed by an integer type
 * and a text key. getModelByTypeKey finds the row for a pair, and updateModel either inserts that
 * row or overwrites its value, so each pair holds one row. All callers share one lazily created
 * instance on the shared CarttonDB helper.
 */
package com.dravinor.book.dbabst.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravinor.book.bean.LocalCookie;
import com.dravinor.book.dbabst.AbstractDBHelper;
import com.dravinor.book.dbabst.AbstractTable;
import com.dravinor.book.dbabst.Column;

/**
 * 本地记号表：按 type + key 记住点赞、收藏等状态
 * type 0：新闻点赞  2：评论点赞  3：观点点赞  4：新闻收藏（value 1 已收藏  2 已取消）
 * */
public class LocalCookieTable extends AbstractTable<LocalCookie> {
	public static LocalCookieTable sInstance;
	public static final String FIELD_ID = "_id";
	public static final String FIELD_TYPE = "type";
	public static final String FIELD_KEY = "key";
	public static final String FIELD_VALUE = "value";
	public static final String TABLE_NAME = "localcookie";

	/**
	 * key and value are TEXT, so numeric markers such as the favorite state are stored and
	 * returned as strings.
	 */
	private Column[] mColumn = {
			Column.makeIntegerPK(FIELD_ID, true),
			Column.makeInteger(FIELD_TYPE),
			Column.makeText(FIELD_KEY),
			Column.makeText(FIELD_VALUE)
		};

	private LocalCookieTable(AbstractDBHelper dbHelper) {
		super(dbHelper);
	}

	public static synchronized LocalCookieTable getInstance(Context context){
		if(sInstance == null){
			CarttonDB db = CarttonDB.getInstance(context);
			sInstance = new LocalCookieTable(db);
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
	protected ContentValues getContentValues(LocalCookie data) {
		ContentValues value = new ContentValues();
		value.put(FIELD_TYPE, data.getType());
		value.put(FIELD_KEY, data.getKey());
		value.put(FIELD_VALUE, data.getValue());
		return value;
	}

	@Override
	public LocalCookie getData(Cursor cursor) {
		LocalCookie cookie = new LocalCookie();
		// A column missing from the cursor gives -1 and leaves that bean field untouched.
		int index = cursor.getColumnIndex(FIELD_TYPE);
		if(index != -1){
			cookie.setType(cursor.getInt(index));
		}
		index = cursor.getColumnIndex(FIELD_KEY);
		if(index != -1){
			cookie.setKey(cursor.getString(index));
		}
		index = cursor.getColumnIndex(FIELD_VALUE);
		if(index != -1){
			cookie.setValue(cursor.getString(index));
		}
		return cookie;
	}

	@Override
	protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	protected Column[] getColumns() {
		return mColumn;
	}

	/**
	 * 指定类型和 key 的记录，没有时为 null
	 * */
	public LocalCookie getModelByTypeKey(int type, String key){
		// The key is bound as a selection argument, not pasted into the SQL string.
		return findOne(FIELD_TYPE + " = ? AND " + FIELD_KEY + " = ?", String.valueOf(type), key);
	}

	/**
	 * 写入记录的值，没有该记录时新增
	 * */
	public synchronized void updateModel(int type, String key, String value){
		// The lookup and the write run under the instance lock. For example, updateModel(4, "88",
		// "1") inserts a row, and a later updateModel(4, "88", "2") finds that row and rewrites
		// only its value.
		if(getModelByTypeKey(type, key) == null){
			LocalCookie cookie = new LocalCookie();
			cookie.setType(type);
			cookie.setKey(key);
			cookie.setValue(value);
			add(cookie);
		}else{
			set(FIELD_VALUE, value, FIELD_TYPE + " = ? AND " + FIELD_KEY + " = ?", String.valueOf(type), key);
		}
	}
}
