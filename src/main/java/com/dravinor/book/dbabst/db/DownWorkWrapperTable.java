/*
 * Records each work that has download rows, keyed by the pair of work id and type, where the type
 * is comic 0 or novel 1. addRecord inserts a pair at most once, removeRecord deletes it, and
 * getAllMetaWrapper lists every stored pair. All callers share one lazily created instance that
 * wraps the shared CarttonDB helper.
 */
package com.dravinor.book.dbabst.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravinor.book.bean.DownWorkWrapper;
import com.dravinor.book.dbabst.AbstractDBHelper;
import com.dravinor.book.dbabst.AbstractTable;
import com.dravinor.book.dbabst.Column;

import java.util.List;

/**
 * 有下载任务的作品表：work_id 为漫画或小说 id，type 0：漫画  1：小说；
 * 网络恢复时据此继续各作品的下载
 * */
public class DownWorkWrapperTable extends AbstractTable<DownWorkWrapper> {
	/**
	 * Set by the first getInstance call and reused afterwards; later contexts are ignored.
	 */
	public static DownWorkWrapperTable sInstance;
	public static final String FIELD_ID = "_id";
	public static final String FIELD_WORK_ID = "work_id";
	public static final String FIELD_TYPE = "type";
	public static final String TABLE_NAME = "downworkwrapper";

	/**
	 * getContentValues writes only work_id and type, so the key is left to the _id primary-key
	 * column.
	 */
	private Column[] mColumn = {
			Column.makeIntegerPK(FIELD_ID, true),
			Column.makeInteger(FIELD_WORK_ID),
			Column.makeInteger(FIELD_TYPE)
		};

	private DownWorkWrapperTable(AbstractDBHelper dbHelper) {
		super(dbHelper);
	}

	public static synchronized DownWorkWrapperTable getInstance(Context context){
		if(sInstance == null){
			CarttonDB db = CarttonDB.getInstance(context);
			sInstance = new DownWorkWrapperTable(db);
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
	protected ContentValues getContentValues(DownWorkWrapper data) {
		ContentValues value = new ContentValues();
		value.put(FIELD_WORK_ID, data.getWork_id());
		value.put(FIELD_TYPE, data.getType());
		return value;
	}

	@Override
	public DownWorkWrapper getData(Cursor cursor) {
		DownWorkWrapper wrapper = new DownWorkWrapper();
		// The index is -1 when the cursor lacks work_id or type, and the bean then keeps its
		// default of 0 for that field.
		int index = cursor.getColumnIndex(FIELD_WORK_ID);
		if(index != -1){
			wrapper.setWork_id(cursor.getInt(index));
		}
		index = cursor.getColumnIndex(FIELD_TYPE);
		if(index != -1){
			wrapper.setType(cursor.getInt(index));
		}
		return wrapper;
	}

	@Override
	protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	protected Column[] getColumns() {
		return mColumn;
	}

	public List<DownWorkWrapper> getAllMetaWrapper(){
		return findAll();
	}

	/** 记录一个有下载任务的作品，已有时不重复（供下载队列管理调用） */
	public synchronized void addRecord(int workId, int type){
		// Both columns must match, so the same work id under type 0 and type 1 gives two separate
		// records. The lock makes the check and the insert one step for addRecord callers.
		if(findOne(FIELD_WORK_ID + " = ? AND " + FIELD_TYPE + " = ?", String.valueOf(workId), String.valueOf(type)) == null){
			DownWorkWrapper wrapper = new DownWorkWrapper();
			wrapper.setWork_id(workId);
			wrapper.setType(type);
			add(wrapper);
		}
	}

	public int removeRecord(int workId, int type){
		// Returns whatever remove reports for rows that match both the work id and the type.
		return remove(FIELD_WORK_ID + " = ? AND " + FIELD_TYPE + " = ?", String.valueOf(workId), String.valueOf(type));
	}
}
