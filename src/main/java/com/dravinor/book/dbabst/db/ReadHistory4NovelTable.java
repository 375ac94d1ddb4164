/*
 * Stores novel reading history as one row per novel. Each row holds the last read volume and
 * chapter, their names, the cover, the read position, the chapter length, the read time, a user id
 * and an online flag. addRecord replaces a novel's row, and findAllHistorys lists all rows newest
 * first by read time. The ReadHistoryTableImpl methods look up, insert and flag rows by novel id.
 * Rows with online = 0 are the ones the offline queries return, and updateOffLineFlag changes that
 * flag.
 */
package com.dravinor.book.dbabst.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravinor.book.bean.ReadHistory4Novel;
import com.dravinor.book.bean.ReadHistoryImpl;
import com.dravinor.book.dbabst.AbstractDBHelper;
import com.dravinor.book.dbabst.AbstractTable;
import com.dravinor.book.dbabst.Column;

import java.util.List;

/**
 * 小说阅读历史类，每部小说一条记录
 * */
public class ReadHistory4NovelTable extends AbstractTable<ReadHistory4Novel> implements ReadHistoryTableImpl {
	/**
	 * Set once by getInstance and reused by every caller afterwards.
	 */
	public static ReadHistory4NovelTable sInstance;
	public static final String FIELD_ID = "_id";
	public static final String FIELD_NOVEL_ID = "novel_id";
	public static final String FIELD_VOLUME_ID = "volume_id";
	public static final String FIELD_CHAPTER_ID = "chapter_id";
	public static final String FIELD_NOVEL_NAME = "novel_name";
	public static final String FIELD_VOLUME_NAME = "volume_name";
	public static final String FIELD_CHAPTER_NAME = "chapter_name";
	public static final String FIELD_COVER = "cover";
	public static final String FIELD_READ_PROGRESS = "read_progress";//阅读位置
	public static final String FIELD_TOTLE_LENGTH = "totle_length";//章节总长度
	public static final String FIELD_READTIME = "readTime";
	public static final String FIELD_UID = "uid";
	public static final String FIELD_ONLINE = "online";
	public static final String TABLE_NAME = "readhistory_novel";

	/**
	 * read_progress, totle_length and online are INTEGER columns; every other field after _id is
	 * TEXT, including the ids and readTime.
	 */
	private Column[] mColumn = {
			Column.makeIntegerPK(FIELD_ID, true),
			Column.makeText(FIELD_NOVEL_ID),
			Column.makeText(FIELD_VOLUME_ID),
			Column.makeText(FIELD_CHAPTER_ID),
			Column.makeText(FIELD_NOVEL_NAME),
			Column.makeText(FIELD_VOLUME_NAME),
			Column.makeText(FIELD_CHAPTER_NAME),
			Column.makeText(FIELD_COVER),
			Column.makeInteger(FIELD_READ_PROGRESS),
			Column.makeInteger(FIELD_TOTLE_LENGTH),
			Column.makeText(FIELD_READTIME),
			Column.makeText(FIELD_UID),
			Column.makeInteger(FIELD_ONLINE)
		};

	/**
	 * Protected rather than private, so subclasses can build their own instance over a given
	 * helper.
	 */
	protected ReadHistory4NovelTable(AbstractDBHelper dbHelper) {
		super(dbHelper);
	}

	public static synchronized ReadHistory4NovelTable getInstance(Context context){
		if(sInstance == null){
			CarttonDB db = CarttonDB.getInstance(context);
			sInstance = new ReadHistory4NovelTable(db);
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
	protected ContentValues getContentValues(ReadHistory4Novel data) {
		ContentValues value = new ContentValues();
		value.put(FIELD_NOVEL_ID, data.getNovel_id());
		value.put(FIELD_VOLUME_ID, data.getVolume_id());
		value.put(FIELD_CHAPTER_ID, data.getChapter_id());
		value.put(FIELD_NOVEL_NAME, data.getNovel_name());
		value.put(FIELD_VOLUME_NAME, data.getVolume_name());
		value.put(FIELD_CHAPTER_NAME, data.getChapter_name());
		value.put(FIELD_COVER, data.getCover());
		value.put(FIELD_READ_PROGRESS, data.getRead_progress());
		value.put(FIELD_TOTLE_LENGTH, data.getTotle_length());
		value.put(FIELD_READTIME, data.getReadTime());
		value.put(FIELD_UID, data.getUid());
		// online is written from the bean as it stands; 0 is the value the offline queries select.
		value.put(FIELD_ONLINE, data.getOnline());
		return value;
	}

	@Override
	public ReadHistory4Novel getData(Cursor cursor) {
		ReadHistory4Novel history = new ReadHistory4Novel();
		// Each field is copied only when its column is in the cursor; otherwise getColumnIndex
		// returns -1 and the bean keeps its default.
		int index = cursor.getColumnIndex(FIELD_NOVEL_ID);
		if(index != -1){
			history.setNovel_id(cursor.getString(index));
		}
		index = cursor.getColumnIndex(FIELD_VOLUME_ID);
		if(index != -1){
			history.setVolume_id(cursor.getString(index));
		}
		index = cursor.getColumnIndex(FIELD_CHAPTER_ID);
		if(index != -1){
			history.setChapter_id(cursor.getString(index));
		}
		index = cursor.getColumnIndex(FIELD_NOVEL_NAME);
		if(index != -1){
			history.setNovel_name(cursor.getString(index));
		}
		index = cursor.getColumnIndex(FIELD_VOLUME_NAME);
		if(index != -1){
			history.setVolume_name(cursor.getString(index));
		}
		index = cursor.getColumnIndex(FIELD_CHAPTER_NAME);
		if(index != -1){
			history.setChapter_name(cursor.getString(index));
		}
		index = cursor.getColumnIndex(FIELD_COVER);
		if(index != -1){
			history.setCover(cursor.getString(index));
		}
		index = cursor.getColumnIndex(FIELD_READ_PROGRESS);
		if(index != -1){
			history.setRead_progress(cursor.getInt(index));
		}
		index = cursor.getColumnIndex(FIELD_TOTLE_LENGTH);
		if(index != -1){
			// totle_length is read as a long, so chapter lengths beyond the int range survive the
			// round trip.
			history.setTotle_length(cursor.getLong(index));
		}
		index = cursor.getColumnIndex(FIELD_READTIME);
		if(index != -1){
			history.setReadTime(cursor.getString(index));
		}
		index = cursor.getColumnIndex(FIELD_UID);
		if(index != -1){
			history.setUid(cursor.getString(index));
		}
		index = cursor.getColumnIndex(FIELD_ONLINE);
		if(index != -1){
			history.setOnline(cursor.getInt(index));
		}
		return history;
	}

	@Override
	protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	protected Column[] getColumns() {
		return mColumn;
	}

	/**
	 * 添加阅读记录，同一部小说只保留最新一条
	 * */
	public void addRecord(ReadHistory4Novel data){
		// Deleting by novel id first keeps one row per novel, so the new record replaces the old
		// one.
		removeByBookId(data.getNovel_id());
		add(data);
	}

	/**
	 * 指定小说、卷、章节的阅读记录
	 * */
	public ReadHistory4Novel getRecordByBookIds(String novelId, String volumeId, String chapterId){
		// All three ids must match, so a record for another chapter of the same novel returns null
		// here.
		return findOne(FIELD_NOVEL_ID + " = ? AND " + FIELD_VOLUME_ID + " = ? AND " + FIELD_CHAPTER_ID + " = ?",
				novelId, volumeId, chapterId);
	}

	/**
	 * 获取所有阅读记录，最近的在前
	 * */
	public List<ReadHistory4Novel> findAllHistorys(){
		// readTime is TEXT, so DESC compares strings character by character; times written with
		// the same number of digits sort newest first.
		return find(null, null, null, FIELD_READTIME + " DESC ");
	}

	@Override
	public int removeByBookId(String bookId){
		return remove(FIELD_NOVEL_ID + " = ?", bookId);
	}

	@Override
	public ReadHistory4Novel getRecordByBookId(String bookId){
		return findOne(FIELD_NOVEL_ID + " = ?", bookId);
	}

	/**
	 * 获取本地未离线阅读记录
	 * @param bookId  指定小说
	 */
	@Override
	public ReadHistory4Novel getUnOfflineRecordByBookId(String bookId){
		// Combines the novel id with online = 0, so a novel whose row has any other online value
		// gives null.
		return findOne(FIELD_NOVEL_ID + " = ? AND " + FIELD_ONLINE + " = 0", bookId);
	}

	/**
	 * 获取本地未离线阅读记录
	 */
	@Override
	public List<ReadHistory4Novel> getOfflineRecords(){
		// Applies the same online = 0 filter across every novel, with no ordering given.
		return find(FIELD_ONLINE + " = 0", null, null, null);
	}

	@Override
	public long addReadRecordImpl(ReadHistoryImpl h){
		// h must be a ReadHistory4Novel, or the cast throws ClassCastException. Unlike addRecord,
		// this keeps any earlier row for the novel.
		return add((ReadHistory4Novel) h);
	}

	/**
	 * 离线标记更新
	 */
	@Override
	public int updateOffLineFlag(String bookId, int offLineFlag){
		// Writes the flag to every row of the novel; since addRecord keeps one row per novel, that
		// is usually a single row.
		return set(FIELD_ONLINE, offLineFlag, FIELD_NOVEL_ID + " = ?", bookId);
	}
}
