/*
 * Stores reading-history rows in the readhistory table of the shared CarttonDB helper and converts
 * between those rows and ReadHistory beans. Writes go through getContentValues and reads through
 * getData, and both follow the field constants and mColumn. onUpgrade brings older tables up to
 * the current columns. addRecord keeps at most one row per book id, and the updatePage overloads
 * change that row in place. The online column marks whether a row has been synced, and the
 * ReadHistoryTableImpl methods query and change it. Each caller-supplied id is quoted with
 * sqlLiteral before it goes into a where clause.
 */
package com.dravinor.book.dbabst.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.dravinor.book.bean.ReadHistory;
import com.dravinor.book.bean.ReadHistoryAbstract;
import com.dravinor.book.bean.ReadHistoryImpl;
import com.dravinor.book.dbabst.AbstractDBHelper;
import com.dravinor.book.dbabst.AbstractTable;
import com.dravinor.book.dbabst.Column;

import java.util.List;

/**
 * 阅读历史类
 * */
public class ReadHistoryTable extends AbstractTable<ReadHistory> implements ReadHistoryTableImpl{
	/**
	 * Created lazily by getInstance. ReadHistoryTableRemotable declares its own sInstance, so the
	 * two singletons stay separate.
	 */
	public static ReadHistoryTable sInstance;
	public static final String FIELD_ID = "_id";
	public static final String FIELD_BOOKID = "bookid";
	public static final String FIELD_READTIME = "readTime";
	public static final String FIELD_CHAPTERID = "chapterid";
	public static final String FIELD_CHAPTERNAME = "chaptername";
	public static final String FIELD_COVER = "cover";
	public static final String FIELD_LAST_UPDATE_CHAPTER_NAME = "last_update_chapter_name";
	public static final String FIELD_BOOKNAME = "bookname";
	public static final String FIELD_READPAGE = "readPage";
	public static final String FIELD_UID = "uid";
	public static final String FIELD_ONLINE = "online";
	public static final String TABLE_NAME = "readhistory";
	
	/**
	 * These are the values of the online column. Rows that existed before the column was added get
	 * 0 through the upgrade default. getOfflineRecords and getUnOfflineRecordByBookId select 0,
	 * while removeOnlineRecord deletes rows with 1.
	 */
	public static final int ONLINE_LOCAL = 0;  // 未同步历史阅读记录
	public static final int ONLINE_OFFLINE = 1; // 已同步历史阅读记录
	
	/**
	 * The schema is handed to AbstractTable through getColumns. _id is never written by
	 * getContentValues or read by getData, so beans never carry it.
	 */
	private Column[] mColumn = {
			Column.makeIntegerPK(FIELD_ID,true),
			Column.makeText(FIELD_BOOKID),
			Column.makeText(FIELD_READTIME),
			Column.makeText(FIELD_CHAPTERID),
			Column.makeText(FIELD_CHAPTERNAME),
			Column.makeText(FIELD_COVER),
			Column.makeText(FIELD_LAST_UPDATE_CHAPTER_NAME),
			Column.makeText(FIELD_BOOKNAME),
			Column.makeInteger(FIELD_READPAGE),
			Column.makeText(FIELD_UID),
			Column.makeInteger(FIELD_ONLINE)
		};

	protected ReadHistoryTable(AbstractDBHelper dbHelper) {
		super(dbHelper);
	}

	public static synchronized ReadHistoryTable getInstance(Context context){
		if(sInstance == null){
			CarttonDB db = CarttonDB.getInstance(context);
			sInstance = new ReadHistoryTable(db);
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
	protected ContentValues getContentValues(ReadHistory data) {
		ContentValues value = new ContentValues();
		value.put(FIELD_BOOKID, data.getBookid());
		value.put(FIELD_READTIME, data.getReadTime());
		value.put(FIELD_CHAPTERID, data.getChapterid());
		value.put(FIELD_CHAPTERNAME, data.getChaptername());
		value.put(FIELD_COVER, data.getCover());
		value.put(FIELD_LAST_UPDATE_CHAPTER_NAME, data.getLast_update_chapter_name());
		value.put(FIELD_BOOKNAME, data.getBookname());
		value.put(FIELD_READPAGE, data.getReadPage());
		value.put(FIELD_UID, data.getUid());
		value.put(FIELD_ONLINE, data.getOnline());
		return value;
	}

	/**
	 * Each column is looked up by name and copied only if the cursor has it, so a cursor with
	 * fewer columns leaves the other bean fields at their defaults.
	 */
	@Override
	public ReadHistory getData(Cursor cursor) {
		ReadHistory history = new ReadHistory();
		int index = cursor.getColumnIndex(FIELD_BOOKID);
		if(index != -1){
			history.setBookid(cursor.getString(index));
		}
		index = cursor.getColumnIndex(FIELD_READTIME);
		if(index != -1){
			history.setReadTime(cursor.getString(index));
		}
		index =cursor.getColumnIndex(FIELD_CHAPTERID);
		if(index != -1){
			history.setChapterid(cursor.getString(index));
		}
		index =cursor.getColumnIndex(FIELD_CHAPTERNAME);
		if(index != -1){
			history.setChaptername(cursor.getString(index));
		}
		index =cursor.getColumnIndex(FIELD_COVER);
		if(index != -1){
			history.setCover(cursor.getString(index));
		}
		index =cursor.getColumnIndex(FIELD_LAST_UPDATE_CHAPTER_NAME);
		if(index != -1){
			history.setLast_update_chapter_name(cursor.getString(index));
		}
		index = cursor.getColumnIndex(FIELD_BOOKNAME);
		if(index != -1){
			history.setBookname(cursor.getString(index));
		}
		index = cursor.getColumnIndex(FIELD_READPAGE);
		if(index != -1){
			history.setReadPage(cursor.getInt(index));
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
		//表新加uid字段
		if ( (newVersion>oldVersion) &&(oldVersion < 12) ) {
			db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + FIELD_UID + " TEXT ;");
		}
		
		//表新加online字段 默认是0
		if ( (newVersion>oldVersion) &&(oldVersion < 12) ) {
			db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + FIELD_ONLINE + " INTEGER  DEFAULT 0 ;");
			
		}
	}

	@Override
	protected Column[] getColumns() {
		return mColumn;
	}

	
	
	/**
	 * 添加阅读记录
	 * @param　data　阅读信息
	 * */
	public void addRecord(ReadHistory data){
		// The read time is stamped before the lookup, so both the insert branch and the update
		// branches store the current time.
		data.setReadTime(ReadHistoryAbstract.getCurrentTimeStr());
		
		ReadHistory history = findOne(FIELD_BOOKID + "=" + sqlLiteral(data.getBookid()));
		if(history == null){
			add(data);
		}else{
			// For the same chapter, only the read time and the latest-chapter name change, so the
			// stored readPage is kept. For example, a stored row at chapter c1 page 5 stays at
			// page 5. This branch expects data's chapter id to be non-null.
			if(data.getChapterid().equals(history.getChapterid())){
				String[] fields = {
						FIELD_READTIME,
						FIELD_LAST_UPDATE_CHAPTER_NAME
						};
				
				Object[] vals = {
					data.getReadTime(),
					data.getLast_update_chapter_name()
						};
				
				set(FIELD_BOOKID + "=" + sqlLiteral(data.getBookid()),fields,vals);
			}else{
				// For a different chapter, the row is deleted and a new one inserted with readPage
				// reset to 0, so switching from c1 page 5 to c2 stores page 0.
				data.setReadPage(0);
				remove(FIELD_BOOKID + "=" + sqlLiteral(data.getBookid()));
				add(data);
			}
		}
	}
	
	
	/**
	 * Sorts newest read first, and count is passed to find as its last argument together with that
	 * ordering.
	 */
	public List<ReadHistory> getRecentRecords(int count){
		return find(null,null,null, FIELD_READTIME + " DESC ", count);
	}
	
	
	/***
	 * 更新一个章节阅读到第几页
	 * @param bookid 
	 * @param 　readPage　阅读页面数
	 * */
	public void updatePage(String bookid,int 
			readPage,String chapterid,String chaptername,String readTime,String last_update_chapter_name){
		// Nothing is written when no row exists for bookid; this method never inserts.
		ReadHistory history = getRecordByBookId(bookid);
		if(history != null){
			String[] fields = {
					FIELD_READTIME,
					FIELD_LAST_UPDATE_CHAPTER_NAME,
					FIELD_READPAGE,
					FIELD_CHAPTERID,
					FIELD_CHAPTERNAME
					};
			Object[] vals = {
					readTime,
					last_update_chapter_name,
					Integer.valueOf(readPage),
					chapterid,
					chaptername
				};
			set(FIELD_BOOKID + "=" + sqlLiteral(bookid),fields,vals);
		}
	}
	/**
	 * Changes only readPage, and only when a row for bookid exists.
	 */
	public void updatePage(String bookid,int readPage){
		ReadHistory history = findOne(FIELD_BOOKID + " = " + sqlLiteral(bookid));
		if(history != null){
			set(FIELD_READPAGE, readPage, FIELD_BOOKID + " = " + sqlLiteral(bookid));
		}
	}
	
	/***
	 * 获取指定章节阅读过的页数
	 * @param bookId
	 * @param　chapterId　章节id
	 * @return　阅读的页数
	 * */
	public int getReadedPage(String bookId,String chapterId){
		// Both book and chapter must match, so a stored row for another chapter returns 0, the
		// same as a missing row.
		ReadHistory history = findOne(FIELD_BOOKID+" = "+sqlLiteral(bookId) +" and "+FIELD_CHAPTERID+" = "+sqlLiteral(chapterId));
		if(history != null){
			return history.getReadPage();
		}else{
			return 0;
		}
	}
	
	@Override
	public int removeByBookId(String bookId){
		return remove(FIELD_BOOKID + " = " + sqlLiteral(bookId));
	}
	
	@Override
	public ReadHistory getRecordByBookId(String bookId){
		return findOne(FIELD_BOOKID + " = " + sqlLiteral(bookId));
	}
	
	/**
	 * 获取本地未离线阅读记录
	 * @param bookId  指定漫画
	 * @return
	 */
	@Override
	public ReadHistory getUnOfflineRecordByBookId(String bookId){
		// The query is limited to online = 0, so a synced row for the same book gives null.
		return findOne(FIELD_BOOKID + " = " + sqlLiteral(bookId) + " AND " + FIELD_ONLINE + " = 0");
	}
	
	/**
	 * 获取本地未离线阅读记录
	 * @return
	 */
	@Override
	public List<ReadHistory> getOfflineRecords(){
		return find(FIELD_ONLINE + " = 0", null, null, null);
	}
	
	@Override
	public long addReadRecordImpl(ReadHistoryImpl h){
		// The cast requires h to be a ReadHistory, and any other implementation throws
		// ClassCastException. The insert skips the one-row-per-book check that addRecord performs.
		return add((ReadHistory)h);
	}
	
	/**
	 * 离线标记更新
	 * @param bookId
	 * @param offLineFlag
	 * @return
	 */
	@Override
	public int updateOffLineFlag(String bookId ,int offLineFlag){
		// Updates every row with that bookid, and the returned count comes from set.
		return set(FIELD_ONLINE, offLineFlag, FIELD_BOOKID + " = " + sqlLiteral(bookId));
	}
	/**
	 * 获取所有阅读记录
	 * */
	public List<ReadHistory>findAllHistorys(){
		// Returns all rows, newest read time first, with no limit.
		return find(null,null,null,FIELD_READTIME+" DESC ");
	}
	
	/**
	 * 移除本地离线阅读记录
	 * @return
	 */
	public int removeOnlineRecord(){
		// Deletes rows with online = 1 across every book.
		return remove(FIELD_ONLINE + " = 1");
	}

	private static String sqlLiteral(String value) {
		// Wraps the value in single quotes and doubles any inner quotes, so it's becomes 'it''s'.
		// Null becomes the bare NULL keyword, and a condition such as bookid = NULL matches no row
		// in SQL.
		return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
	}
}
