/*
 * Keeps one download entry per chapter in downloadwrapper, for comics (type 0, keyed by commic_id
 * and chapterid) and novels (type 1, keyed by novel_id, novel_volume_id and novel_chapter_id).
 * Each comic and novel query adds a type = ? filter so the two kinds stay apart, while the by-_id
 * methods work on either kind. getData reads _id back, so a row found by any query can later have
 * its status or downloaded size updated by that id.
 */
package com.dravinor.book.dbabst.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravinor.book.bean.DownLoadWrapper;
import com.dravinor.book.dbabst.AbstractDBHelper;
import com.dravinor.book.dbabst.AbstractTable;
import com.dravinor.book.dbabst.Column;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载条目表，一个章节一条。
 * type 0：漫画章节  1：小说章节
 * status 1：等待  2：下载中  4：暂停  8：完成  16：失败
 * */
public class DownLoadWrapperTable extends AbstractTable<DownLoadWrapper> {
	public static DownLoadWrapperTable sInstance;
	public static final String FIELD_ID = "_id";
	public static final String FIELD_TYPE = "type";
	public static final String FIELD_COMMIC_ID = "commic_id";
	public static final String FIELD_CHAPTERID = "chapterid";
	public static final String FIELD_TITLE = "title";//章节分组名
	public static final String FIELD_CHAPTER_TITLE = "chapter_title";
	public static final String FIELD_CHAPTER_ORDER = "chapter_order";
	public static final String FIELD_NOVEL_ID = "novel_id";
	public static final String FIELD_NOVEL_VOLUME_ID = "novel_volume_id";
	public static final String FIELD_NOVEL_CHAPTER_ID = "novel_chapter_id";
	public static final String FIELD_WEBPATH = "webpath";
	public static final String FIELD_LOCALPATH = "localpath";
	public static final String FIELD_FILESIZE = "filesize";
	public static final String FIELD_DOWNLOADSIZE = "downloadsize";
	public static final String FIELD_STATUS = "status";
	public static final String FIELD_ALLOW_3G = "allow_3g";//1：允许移动网络下载
	public static final String FIELD_ALTER_TIME = "alter_time";//加入下载的时间
	public static final String TABLE_NAME = "downloadwrapper";

	/**
	 * Kept as strings because they are bound as selection arguments; the INTEGER affinity of the
	 * type column makes "0" match a stored 0.
	 */
	private static final String TYPE_CARTOON = "0";
	private static final String TYPE_NOVEL = "1";

	/**
	 * This order fixes the created table's layout; _id is left out of getContentValues, so SQLite
	 * assigns it on insert.
	 */
	private Column[] mColumn = {
			Column.makeIntegerPK(FIELD_ID, true),
			Column.makeInteger(FIELD_TYPE),
			Column.makeText(FIELD_COMMIC_ID),
			Column.makeText(FIELD_CHAPTERID),
			Column.makeText(FIELD_TITLE),
			Column.makeText(FIELD_CHAPTER_TITLE),
			Column.makeInteger(FIELD_CHAPTER_ORDER),
			Column.makeText(FIELD_NOVEL_ID),
			Column.makeText(FIELD_NOVEL_VOLUME_ID),
			Column.makeText(FIELD_NOVEL_CHAPTER_ID),
			Column.makeText(FIELD_WEBPATH),
			Column.makeText(FIELD_LOCALPATH),
			Column.makeInteger(FIELD_FILESIZE),
			Column.makeInteger(FIELD_DOWNLOADSIZE),
			Column.makeInteger(FIELD_STATUS),
			Column.makeInteger(FIELD_ALLOW_3G),
			Column.makeInteger(FIELD_ALTER_TIME)
		};

	private DownLoadWrapperTable(AbstractDBHelper dbHelper) {
		super(dbHelper);
	}

	/**
	 * Synchronized so concurrent first calls share one instance; the context is used only on the
	 * first call.
	 */
	public static synchronized DownLoadWrapperTable getInstance(Context context){
		if(sInstance == null){
			CarttonDB db = CarttonDB.getInstance(context);
			sInstance = new DownLoadWrapperTable(db);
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
	protected ContentValues getContentValues(DownLoadWrapper data) {
		ContentValues value = new ContentValues();
		// type is written from the wrapper, so it must already be 0 or 1 for the comic or novel
		// queries to find the row.
		value.put(FIELD_TYPE, data.getType());
		value.put(FIELD_COMMIC_ID, data.getCommic_id());
		value.put(FIELD_CHAPTERID, data.getChapterid());
		value.put(FIELD_TITLE, data.getTitle());
		value.put(FIELD_CHAPTER_TITLE, data.getChapter_title());
		value.put(FIELD_CHAPTER_ORDER, data.getChapter_order());
		value.put(FIELD_NOVEL_ID, data.getNovel_id());
		value.put(FIELD_NOVEL_VOLUME_ID, data.getNovel_volume_id());
		value.put(FIELD_NOVEL_CHAPTER_ID, data.getNovel_chapter_id());
		value.put(FIELD_WEBPATH, data.getWebpath());
		value.put(FIELD_LOCALPATH, data.getLocalpath());
		value.put(FIELD_FILESIZE, data.getFilesize());
		value.put(FIELD_DOWNLOADSIZE, data.getDownloadsize());
		value.put(FIELD_STATUS, data.getStatus());
		value.put(FIELD_ALLOW_3G, data.getAllow_3g());
		value.put(FIELD_ALTER_TIME, data.getAlter_time());
		return value;
	}

	@Override
	public DownLoadWrapper getData(Cursor cursor) {
		DownLoadWrapper wrapper = new DownLoadWrapper();
		int index = cursor.getColumnIndex(FIELD_ID);
		if(index != -1){
			// _id is read back so the row can be addressed through getByLocalId and the
			// publicUpdate methods.
			wrapper.set_id(cursor.getInt(index));
		}
		index = cursor.getColumnIndex(FIELD_TYPE);
		if(index != -1){
			wrapper.setType(cursor.getInt(index));
		}
		index = cursor.getColumnIndex(FIELD_COMMIC_ID);
		if(index != -1){
			wrapper.setCommic_id(cursor.getString(index));
		}
		index = cursor.getColumnIndex(FIELD_CHAPTERID);
		if(index != -1){
			wrapper.setChapterid(cursor.getString(index));
		}
		index = cursor.getColumnIndex(FIELD_TITLE);
		if(index != -1){
			wrapper.setTitle(cursor.getString(index));
		}
		index = cursor.getColumnIndex(FIELD_CHAPTER_TITLE);
		if(index != -1){
			wrapper.setChapter_title(cursor.getString(index));
		}
		index = cursor.getColumnIndex(FIELD_CHAPTER_ORDER);
		if(index != -1){
			// chapter_order, filesize, downloadsize and alter_time are read as long; type, status
			// and allow_3g as int.
			wrapper.setChapter_order(cursor.getLong(index));
		}
		index = cursor.getColumnIndex(FIELD_NOVEL_ID);
		if(index != -1){
			wrapper.setNovel_id(cursor.getString(index));
		}
		index = cursor.getColumnIndex(FIELD_NOVEL_VOLUME_ID);
		if(index != -1){
			wrapper.setNovel_volume_id(cursor.getString(index));
		}
		index = cursor.getColumnIndex(FIELD_NOVEL_CHAPTER_ID);
		if(index != -1){
			wrapper.setNovel_chapter_id(cursor.getString(index));
		}
		index = cursor.getColumnIndex(FIELD_WEBPATH);
		if(index != -1){
			wrapper.setWebpath(cursor.getString(index));
		}
		index = cursor.getColumnIndex(FIELD_LOCALPATH);
		if(index != -1){
			wrapper.setLocalpath(cursor.getString(index));
		}
		index = cursor.getColumnIndex(FIELD_FILESIZE);
		if(index != -1){
			wrapper.setFilesize(cursor.getLong(index));
		}
		index = cursor.getColumnIndex(FIELD_DOWNLOADSIZE);
		if(index != -1){
			wrapper.setDownloadsize(cursor.getLong(index));
		}
		index = cursor.getColumnIndex(FIELD_STATUS);
		if(index != -1){
			wrapper.setStatus(cursor.getInt(index));
		}
		index = cursor.getColumnIndex(FIELD_ALLOW_3G);
		if(index != -1){
			wrapper.setAllow_3g(cursor.getInt(index));
		}
		index = cursor.getColumnIndex(FIELD_ALTER_TIME);
		if(index != -1){
			wrapper.setAlter_time(cursor.getLong(index));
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

	// ======================== 通用 ========================

	public DownLoadWrapper getByLocalId(long id){
		// Matches by primary key regardless of type; null when no row has that id.
		return findOne(FIELD_ID + " = ?", String.valueOf(id));
	}

	public DownLoadWrapper publicGetByLocalId(int id){
		// Widens the int id to long and delegates.
		return getByLocalId(id);
	}

	public int publicUpdateDownLoadStatus(int status, int id){
		// Returns the number of rows updated, 1 for an existing id and 0 otherwise; status goes
		// through putValue as an Integer.
		return set(FIELD_STATUS, status, FIELD_ID + " = ?", String.valueOf(id));
	}

	public int publicUpdateDownLoadBytes(long bytes, int id){
		// bytes is boxed to Long and stored as an integer; it replaces downloadsize rather than
		// adding to it.
		return set(FIELD_DOWNLOADSIZE, bytes, FIELD_ID + " = ?", String.valueOf(id));
	}

	// ======================== 漫画 ========================

	/** 一部漫画的全部章节条目 */
	public List<DownLoadWrapper> getWrappersByCommicId(String commicId){
		// Ordered by chapter_order ascending as numbers, so chapter 3 comes before chapter 10.
		return find(FIELD_TYPE + " = ? AND " + FIELD_COMMIC_ID + " = ?", new String[]{TYPE_CARTOON, commicId},
				null, FIELD_CHAPTER_ORDER + " ASC ");
	}

	/** 每个分组取一条，用来列出一部漫画有哪些分组 */
	public List<DownLoadWrapper> getWrapperGroupByTitle(String commicId){
		// GROUP BY title with every column selected gives one row per title; which row of each
		// group SQLite returns is not fixed by this query, and the groups are ordered by that
		// row's _id.
		return find(FIELD_TYPE + " = ? AND " + FIELD_COMMIC_ID + " = ?", new String[]{TYPE_CARTOON, commicId},
				FIELD_TITLE, FIELD_ID + " ASC ");
	}

	public List<DownLoadWrapper> getWrapperByCommicTitleStatus(String commicId, String title, int status){
		// Narrows one comic to a single title group in one status, ordered by chapter_order.
		return find(FIELD_TYPE + " = ? AND " + FIELD_COMMIC_ID + " = ? AND " + FIELD_TITLE + " = ? AND " + FIELD_STATUS + " = ?",
				new String[]{TYPE_CARTOON, commicId, title, String.valueOf(status)}, null, FIELD_CHAPTER_ORDER + " ASC ");
	}

	public DownLoadWrapper getDownLoadWrapperByCommicChapter(String commicId, String chapterId){
		// If the same chapter were stored twice, the limit of one in findOne returns just one of
		// them.
		return findOne(FIELD_TYPE + " = ? AND " + FIELD_COMMIC_ID + " = ? AND " + FIELD_CHAPTERID + " = ?",
				TYPE_CARTOON, commicId, chapterId);
	}

	public DownLoadWrapper getWrapperByCommicChapterId(String commicId, String chapterId){
		// Same lookup under another name.
		return getDownLoadWrapperByCommicChapter(commicId, chapterId);
	}

	public int deleteByCommicChapterId(String commicId, String chapterId){
		// Deletes only comic rows; returns the count, 0 when the chapter is not queued.
		return remove(FIELD_TYPE + " = ? AND " + FIELD_COMMIC_ID + " = ? AND " + FIELD_CHAPTERID + " = ?",
				TYPE_CARTOON, commicId, chapterId);
	}

	/** 未下载完成的条目 */
	public List<DownLoadWrapper> getCommicUnCompleteWrapper(String commicId){
		// status 8 is excluded as a literal; a row whose status is NULL is also left out, since
		// NULL != 8 is not true in SQL.
		return find(FIELD_TYPE + " = ? AND " + FIELD_COMMIC_ID + " = ? AND " + FIELD_STATUS + " != 8",
				new String[]{TYPE_CARTOON, commicId}, null, FIELD_CHAPTER_ORDER + " ASC ");
	}

	/** 已加入下载的章节 id */
	public List<String> getChapterIDListByCommic(String commicId){
		// Reuses getWrappersByCommicId, so ids come out in chapter_order and a chapter stored
		// twice appears twice.
		List<DownLoadWrapper> list = getWrappersByCommicId(commicId);
		List<String> ids = new ArrayList<String>();
		for(int i = 0; i < list.size(); i++){
			ids.add(list.get(i).getChapterid());
		}
		return ids;
	}

	/** 每部漫画取一条 */
	public List<DownLoadWrapper> getCommicWrapperGroupByCommicId(){
		// One row per commic_id; no order is given, so the result order and the row that stands
		// for each comic are chosen by SQLite.
		return find(FIELD_TYPE + " = ?", new String[]{TYPE_CARTOON}, FIELD_COMMIC_ID, null);
	}

	/** 漫画最近一次加入下载的时间 */
	public long getCommicAlterTime(String commicId){
		// 0 when the comic has no entries, as traced in maxAlterTime.
		return maxAlterTime(FIELD_COMMIC_ID, TYPE_CARTOON, commicId);
	}

	public List<DownLoadWrapper> getWrapperByStatus(int status){
		// Ordered by _id, which follows insertion order since _id is an autoincrement key.
		return find(FIELD_TYPE + " = ? AND " + FIELD_STATUS + " = ?", new String[]{TYPE_CARTOON, String.valueOf(status)},
				null, FIELD_ID + " ASC ");
	}

	public DownLoadWrapper getOneWrapperByStatus(int status){
		// No order is given to findOne, so which matching row comes back is left to SQLite, not
		// the lowest _id.
		return findOne(FIELD_TYPE + " = ? AND " + FIELD_STATUS + " = ?", TYPE_CARTOON, String.valueOf(status));
	}

	// ======================== 小说 ========================

	public List<DownLoadWrapper> novelGetWrapperByNovelId(String novelId){
		// Same shape as the comic queries, keyed by novel_id and limited to type 1.
		return find(FIELD_TYPE + " = ? AND " + FIELD_NOVEL_ID + " = ?", new String[]{TYPE_NOVEL, novelId},
				null, FIELD_CHAPTER_ORDER + " ASC ");
	}

	public DownLoadWrapper novelGetWrapperIDs(String novelId, String volumeId, String chapterId){
		// A novel chapter is identified by all three ids together; null when it is not queued.
		return findOne(FIELD_TYPE + " = ? AND " + FIELD_NOVEL_ID + " = ? AND " + FIELD_NOVEL_VOLUME_ID + " = ? AND "
				+ FIELD_NOVEL_CHAPTER_ID + " = ?", TYPE_NOVEL, novelId, volumeId, chapterId);
	}

	public int novelDeleteByIDs(String novelId, String volumeId, String chapterId){
		return remove(FIELD_TYPE + " = ? AND " + FIELD_NOVEL_ID + " = ? AND " + FIELD_NOVEL_VOLUME_ID + " = ? AND "
				+ FIELD_NOVEL_CHAPTER_ID + " = ?", TYPE_NOVEL, novelId, volumeId, chapterId);
	}

	/** 每部小说取一条 */
	public List<DownLoadWrapper> novelGetCommicWrapperGroupByNovelId(){
		// One row per novel_id, with the order and the row for each novel chosen by SQLite.
		return find(FIELD_TYPE + " = ?", new String[]{TYPE_NOVEL}, FIELD_NOVEL_ID, null);
	}

	/** 小说最近一次加入下载的时间 */
	public long novelGetCommicAlterTime(String novelId){
		return maxAlterTime(FIELD_NOVEL_ID, TYPE_NOVEL, novelId);
	}

	public List<DownLoadWrapper> novelGetWrapperByStatus(int status){
		return find(FIELD_TYPE + " = ? AND " + FIELD_STATUS + " = ?", new String[]{TYPE_NOVEL, String.valueOf(status)},
				null, FIELD_ID + " ASC ");
	}

	public DownLoadWrapper novelGetOneWrapperByStatus(int status){
		// Like getOneWrapperByStatus: no order, so SQLite picks the matching row.
		return findOne(FIELD_TYPE + " = ? AND " + FIELD_STATUS + " = ?", TYPE_NOVEL, String.valueOf(status));
	}

	private long maxAlterTime(String idField, String type, String id){
		// Only constant field names are joined into the SQL; the type and id are bound arguments.
		// Example: matching rows with alter_time 100 and 250 give 250.
		Cursor cursor = getDatabase().rawQuery("SELECT MAX(" + FIELD_ALTER_TIME + ") FROM " + TABLE_NAME
				+ " WHERE " + FIELD_TYPE + " = ? AND " + idField + " = ?", new String[]{type, id});
		try {
			// An aggregate yields one row even with no matches, so moveToFirst succeeds; MAX is
			// then NULL, which an SQLite cursor reads through getLong as 0.
			return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
		} finally {
			cursor.close();
		}
	}
}
