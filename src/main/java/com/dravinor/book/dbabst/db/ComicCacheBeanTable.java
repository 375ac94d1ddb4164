/*
 * Caches one JSON detail record per comic in commic_cache, tagged with a format version, through a
 * lazily built singleton on the shared CarttonDB helper. saveCommicInfo replaces any row for the
 * comic with the serialized JSON at CACHE_VERSION, and getCommicCache reads it back as a
 * CommicCacheBean.
 */
package com.dravinor.book.dbabst.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravinor.book.bean.CommicCacheBean;
import com.dravinor.book.dbabst.AbstractDBHelper;
import com.dravinor.book.dbabst.AbstractTable;
import com.dravinor.book.dbabst.Column;

import org.json.JSONObject;

/**
 * 漫画详情缓存表，每部漫画一条，存详情接口返回的 JSON
 * */
public class ComicCacheBeanTable extends AbstractTable<CommicCacheBean> {
	public static ComicCacheBeanTable sInstance;
	public static final String FIELD_ID = "_id";
	public static final String FIELD_COMMIC_ID = "commic_id";
	public static final String FIELD_COMMIC_INFO = "commic_info";
	public static final String FIELD_VERSION = "version";//数据格式版本，当前为 2
	public static final String TABLE_NAME = "commic_cache";

	/** 当前详情数据的格式版本 */
	public static final int CACHE_VERSION = 2;

	/**
	 * _id is the autoincrement key; commic_info holds the JSON text.
	 */
	private Column[] mColumn = {
			Column.makeIntegerPK(FIELD_ID, true),
			Column.makeText(FIELD_COMMIC_ID),
			Column.makeText(FIELD_COMMIC_INFO),
			Column.makeInteger(FIELD_VERSION)
		};

	private ComicCacheBeanTable(AbstractDBHelper dbHelper) {
		super(dbHelper);
	}

	/**
	 * Synchronized so concurrent first calls build one instance; later calls do not use the
	 * context.
	 */
	public static synchronized ComicCacheBeanTable getInstance(Context context){
		if(sInstance == null){
			CarttonDB db = CarttonDB.getInstance(context);
			sInstance = new ComicCacheBeanTable(db);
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
	protected ContentValues getContentValues(CommicCacheBean data) {
		ContentValues value = new ContentValues();
		value.put(FIELD_COMMIC_ID, data.getCommic_id());
		value.put(FIELD_COMMIC_INFO, data.getCommic_info());
		value.put(FIELD_VERSION, data.getVersion());
		return value;
	}

	@Override
	public CommicCacheBean getData(Cursor cursor) {
		CommicCacheBean bean = new CommicCacheBean();
		int index = cursor.getColumnIndex(FIELD_COMMIC_ID);
		if(index != -1){
			bean.setCommic_id(cursor.getString(index));
		}
		index = cursor.getColumnIndex(FIELD_COMMIC_INFO);
		if(index != -1){
			bean.setCommic_info(cursor.getString(index));
		}
		index = cursor.getColumnIndex(FIELD_VERSION);
		if(index != -1){
			bean.setVersion(cursor.getInt(index));
		}
		return bean;
	}

	@Override
	protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	protected Column[] getColumns() {
		return mColumn;
	}

	/**
	 * 保存漫画详情，替换旧的缓存
	 * */
	public synchronized void saveCommicInfo(String commicId, JSONObject info){
		CommicCacheBean bean = new CommicCacheBean();
		bean.setCommic_id(commicId);
		bean.setCommic_info(info.toString());
		bean.setVersion(CACHE_VERSION);
		remove(FIELD_COMMIC_ID + " = ?", commicId);
		add(bean);
	}

	/**
	 * 漫画详情缓存，没有时为 null
	 * */
	public CommicCacheBean getCommicCache(String commicId){
		// The stored version comes back unchanged; nothing here compares it with CACHE_VERSION.
		return findOne(FIELD_COMMIC_ID + " = ?", commicId);
	}
}
