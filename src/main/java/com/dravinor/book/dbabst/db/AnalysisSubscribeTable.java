/*
 * Appends one timestamped row per recorded read of a subscription into analysis_subscribe through
 * a lazily built singleton on the shared CarttonDB helper. AnalysisSubscribe is the row type, and
 * getContentValues and getData map its two fields to columns and back.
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
 * 订阅阅读统计表：订阅的漫画有更新后被阅读时记一次
 * */
public class AnalysisSubscribeTable extends AbstractTable<AnalysisSubscribeTable.AnalysisSubscribe> {
	public static AnalysisSubscribeTable sInstance;
	public static final String FIELD_ID = "_id";
	public static final String FIELD_SUB_ID = "sub_id";
	public static final String FIELD_READ_TIME = "read_time";
	public static final String TABLE_NAME = "analysis_subscribe";

	/** 一条订阅阅读记录 */
	public static class AnalysisSubscribe {
		private String sub_id;
		/**
		 * Epoch milliseconds as set by addRecord, kept in an INTEGER column.
		 */
		private long read_time;

		public String getSub_id() {
			return sub_id;
		}

		public void setSub_id(String sub_id) {
			this.sub_id = sub_id;
		}

		public long getRead_time() {
			return read_time;
		}

		public void setRead_time(long read_time) {
			this.read_time = read_time;
		}
	}

	private Column[] mColumn = {
			Column.makeIntegerPK(FIELD_ID, true),
			Column.makeText(FIELD_SUB_ID),
			Column.makeInteger(FIELD_READ_TIME)
		};

	private AnalysisSubscribeTable(AbstractDBHelper dbHelper) {
		super(dbHelper);
	}

	/**
	 * Lazily creates the single instance; synchronized on the class so racing first calls share
	 * one object.
	 */
	public static synchronized AnalysisSubscribeTable getInstance(Context context){
		if(sInstance == null){
			CarttonDB db = CarttonDB.getInstance(context);
			sInstance = new AnalysisSubscribeTable(db);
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
	protected ContentValues getContentValues(AnalysisSubscribe data) {
		ContentValues value = new ContentValues();
		value.put(FIELD_SUB_ID, data.getSub_id());
		value.put(FIELD_READ_TIME, data.getRead_time());
		return value;
	}

	@Override
	public AnalysisSubscribe getData(Cursor cursor) {
		AnalysisSubscribe model = new AnalysisSubscribe();
		int index = cursor.getColumnIndex(FIELD_SUB_ID);
		if(index != -1){
			model.setSub_id(cursor.getString(index));
		}
		index = cursor.getColumnIndex(FIELD_READ_TIME);
		if(index != -1){
			model.setRead_time(cursor.getLong(index));
		}
		return model;
	}

	@Override
	protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	protected Column[] getColumns() {
		return mColumn;
	}

	/**
	 * 记录一次订阅漫画的阅读
	 * */
	public long addRecord(Context context, String subId){
		// Each call inserts a new row with no check for an existing sub_id, and returns the new
		// row id or -1 on failure.
		AnalysisSubscribe model = new AnalysisSubscribe();
		model.setSub_id(subId);
		model.setRead_time(System.currentTimeMillis());
		return add(model);
	}
}
