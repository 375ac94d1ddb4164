/*
 * Tracks which download rows are currently transferring so they can be found again later.
 * addRecord stores a DownLoadWrapperTable id at most once, removeRecord deletes rows by that id,
 * and getAllDownLoadWrappers turns the stored ids back into full DownLoadWrapper rows. All callers
 * share one lazily created instance over the shared CarttonDB helper.
 */
package com.dravinor.book.dbabst.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravinor.book.bean.DownLoadWrapper;
import com.dravinor.book.bean.DownMetaWrapper;
import com.dravinor.book.dbabst.AbstractDBHelper;
import com.dravinor.book.dbabst.AbstractTable;
import com.dravinor.book.dbabst.Column;

import java.util.ArrayList;
import java.util.List;

/**
 * 正在传输的下载记录表：开始传输时加入下载条目 id，结束、暂停、取消时移除；
 * 下载服务启动时据此恢复未完成的传输
 * */
public class DownMetaWrapperTable extends AbstractTable<DownMetaWrapper> {
	/**
	 * Created on the first getInstance call; later calls return it and ignore their context.
	 */
	public static DownMetaWrapperTable sInstance;
	public static final String FIELD_ID = "_id";
	public static final String FIELD_DOWNLOADID = "downloadid";//DownLoadWrapperTable 的 _id
	public static final String TABLE_NAME = "downmetawrapper";

	/**
	 * Only _id and downloadid exist, and getContentValues never puts _id, so inserts leave the key
	 * to the primary-key column.
	 */
	private Column[] mColumn = {
			Column.makeIntegerPK(FIELD_ID, true),
			Column.makeInteger(FIELD_DOWNLOADID)
		};

	private DownMetaWrapperTable(AbstractDBHelper dbHelper) {
		super(dbHelper);
	}

	public static synchronized DownMetaWrapperTable getInstance(Context context){
		if(sInstance == null){
			CarttonDB db = CarttonDB.getInstance(context);
			sInstance = new DownMetaWrapperTable(db);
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
	protected ContentValues getContentValues(DownMetaWrapper data) {
		ContentValues value = new ContentValues();
		value.put(FIELD_DOWNLOADID, data.getDownloadid());
		return value;
	}

	@Override
	public DownMetaWrapper getData(Cursor cursor) {
		DownMetaWrapper wrapper = new DownMetaWrapper();
		int index = cursor.getColumnIndex(FIELD_DOWNLOADID);
		// getColumnIndex returns -1 when the query did not select downloadid, and the bean keeps
		// its default id.
		if(index != -1){
			wrapper.setDownloadid(cursor.getInt(index));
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

	/** 记录一个开始传输的下载条目，已有时不重复 */
	public synchronized void addRecord(int downloadId){
		// The lookup and the insert both run under this instance's lock, so two concurrent
		// addRecord calls for the same id store one row; removeRecord takes no lock.
		if(findOne(FIELD_DOWNLOADID + " = ?", String.valueOf(downloadId)) == null){
			DownMetaWrapper wrapper = new DownMetaWrapper();
			wrapper.setDownloadid(downloadId);
			add(wrapper);
		}
	}

	public int removeRecord(int downloadId){
		return remove(FIELD_DOWNLOADID + " = ?", String.valueOf(downloadId));
	}

	public List<DownMetaWrapper> getAllMetaWrapper(Context context){
		return findAll();
	}

	/** 记录对应的下载条目，条目已不存在的跳过 */
	public List<DownLoadWrapper> getAllDownLoadWrappers(Context context){
		List<DownMetaWrapper> metas = getAllMetaWrapper(context);
		List<DownLoadWrapper> wrappers = new ArrayList<DownLoadWrapper>();
		for(int i = 0; i < metas.size(); i++){
			// Stored ids whose row no longer exists give null and are dropped; for example, stored
			// ids 3, 5 and 9 with row 5 deleted return the wrappers for 3 and 9.
			DownLoadWrapper wrapper = DownLoadWrapperTable.getInstance(context).getByLocalId(metas.get(i).getDownloadid());
			if(wrapper != null){
				wrappers.add(wrapper);
			}
		}
		return wrappers;
	}
}
