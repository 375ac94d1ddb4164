/*
 * Marks works whose downloads were paused as a whole, keyed by work id and type. containsRecord
 * answers whether a pair is marked, addRecord marks it once, and removeRecord clears it.
 * DownLoadItemManager adds the mark when it pauses one comic and removes it when it force-starts
 * that comic. All callers share one lazily created instance on the shared CarttonDB helper.
 */
package com.dravinor.book.dbabst.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravinor.book.dbabst.AbstractDBHelper;
import com.dravinor.book.dbabst.AbstractTable;
import com.dravinor.book.dbabst.Column;

/**
 * "全部暂停"的作品表：有记录的作品下载完一章后不自动继续。
 * type 0：漫画  1：小说
 * */
public class PauseAllWorkWrapperTable extends AbstractTable<PauseAllWorkWrapperTable.PauseAllWorkWrapper> {
	public static PauseAllWorkWrapperTable sInstance;
	public static final String FIELD_ID = "_id";
	public static final String FIELD_WORK_ID = "work_id";
	public static final String FIELD_TYPE = "type";
	public static final String TABLE_NAME = "pauseallworkwrapper";

	/** 一个被全部暂停的作品 */
	public static class PauseAllWorkWrapper {
		private int work_id;
		private int type;

		public int getWork_id() {
			return work_id;
		}

		public void setWork_id(int work_id) {
			this.work_id = work_id;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}
	}

	private Column[] mColumn = {
			Column.makeIntegerPK(FIELD_ID, true),
			Column.makeInteger(FIELD_WORK_ID),
			Column.makeInteger(FIELD_TYPE)
		};

	private PauseAllWorkWrapperTable(AbstractDBHelper dbHelper) {
		super(dbHelper);
	}

	public static synchronized PauseAllWorkWrapperTable getInstance(Context context){
		if(sInstance == null){
			CarttonDB db = CarttonDB.getInstance(context);
			sInstance = new PauseAllWorkWrapperTable(db);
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
	protected ContentValues getContentValues(PauseAllWorkWrapper data) {
		ContentValues value = new ContentValues();
		value.put(FIELD_WORK_ID, data.getWork_id());
		value.put(FIELD_TYPE, data.getType());
		return value;
	}

	@Override
	public PauseAllWorkWrapper getData(Cursor cursor) {
		PauseAllWorkWrapper wrapper = new PauseAllWorkWrapper();
		// -1 means the cursor did not select that column, and the default 0 stays.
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

	public boolean containsRecord(int workId, int type){
		// True only when a row matches both the work id and the type, so comic 7 and novel 7 are
		// separate marks.
		return findOne(FIELD_WORK_ID + " = ? AND " + FIELD_TYPE + " = ?", String.valueOf(workId), String.valueOf(type)) != null;
	}

	/** 标记作品为全部暂停（供下载队列管理调用） */
	public synchronized void addRecord(int workId, int type){
		// Under the lock the check and the insert happen together, so a pair is stored once even
		// when addRecord calls run at the same time.
		if(!containsRecord(workId, type)){
			PauseAllWorkWrapper wrapper = new PauseAllWorkWrapper();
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
