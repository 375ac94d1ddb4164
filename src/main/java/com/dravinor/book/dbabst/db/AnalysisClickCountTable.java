/*
 * Keeps per-comic counter rows in analysis_click_count through a lazily built singleton bound to
 * the shared CarttonDB helper. updateClickCount looks up the row for a comic id and either inserts
 * a first row or writes back the incremented totals, using the inherited findOne, add and set.
 */
package com.dravinor.book.dbabst.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravinor.book.bean.AnalysisClickComicCount;
import com.dravinor.book.dbabst.AbstractDBHelper;
import com.dravinor.book.dbabst.AbstractTable;
import com.dravinor.book.dbabst.Column;

/**
 * 漫画点击统计表：hit 为打开次数，num 为累计阅读页数，同步成功后清空
 * */
public class AnalysisClickCountTable extends AbstractTable<AnalysisClickComicCount> {
	public static AnalysisClickCountTable sInstance;
	public static final String FIELD_ID = "_id";
	public static final String FIELD_COMMIC_ID = "commic_id";
	public static final String FIELD_NUM = "num";
	public static final String FIELD_HIT = "hit";
	public static final String TABLE_NAME = "analysis_click_count";

	/**
	 * This order is the column order of the created table; _id is not written by getContentValues,
	 * so SQLite assigns it.
	 */
	private Column[] mColumn = {
			Column.makeIntegerPK(FIELD_ID, true),
			Column.makeText(FIELD_COMMIC_ID),
			Column.makeInteger(FIELD_NUM),
			Column.makeInteger(FIELD_HIT)
		};

	private AnalysisClickCountTable(AbstractDBHelper dbHelper) {
		super(dbHelper);
	}

	/**
	 * Synchronized on the class so concurrent first calls build only one instance; after that the
	 * context argument is not used.
	 */
	public static synchronized AnalysisClickCountTable getInstance(Context context){
		if(sInstance == null){
			CarttonDB db = CarttonDB.getInstance(context);
			sInstance = new AnalysisClickCountTable(db);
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
	protected ContentValues getContentValues(AnalysisClickComicCount data) {
		ContentValues value = new ContentValues();
		value.put(FIELD_COMMIC_ID, data.getCommic_id());
		value.put(FIELD_NUM, data.getNum());
		value.put(FIELD_HIT, data.getHit());
		return value;
	}

	@Override
	public AnalysisClickComicCount getData(Cursor cursor) {
		AnalysisClickComicCount count = new AnalysisClickComicCount();
		int index = cursor.getColumnIndex(FIELD_COMMIC_ID);
		if(index != -1){
			count.setCommic_id(cursor.getString(index));
		}
		index = cursor.getColumnIndex(FIELD_NUM);
		if(index != -1){
			count.setNum(cursor.getInt(index));
		}
		index = cursor.getColumnIndex(FIELD_HIT);
		if(index != -1){
			count.setHit(cursor.getInt(index));
		}
		return count;
	}

	@Override
	protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	protected Column[] getColumns() {
		return mColumn;
	}

	/**
	 * 记一次点击：hit 加 1，num 加上本次的页数
	 * @param num 本次读取的页数，只打开介绍页时为 0
	 * */
	public synchronized void updateClickCount(Context context, String commicId, int num){
		AnalysisClickComicCount old = findOne(FIELD_COMMIC_ID + " = ?", commicId);
		if(old == null){
			AnalysisClickComicCount count = new AnalysisClickComicCount();
			count.setCommic_id(commicId);
			count.setNum(num);
			count.setHit(1);
			add(count);
		}else{
			set(FIELD_COMMIC_ID + " = ?", new String[]{FIELD_NUM, FIELD_HIT},
					new Object[]{old.getNum() + num, old.getHit() + 1}, commicId);
		}
	}
}
