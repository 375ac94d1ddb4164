/*
 * Stores subscribed items and their read flag in the subscribe table and maps rows to Subscribe
 * beans. Each public helper takes a Context and goes through getInstance(context) rather than
 * this, so it acts on the shared singleton built on CarttonDB. The read flag sub_readed is kept as
 * text, "0" or "1", and both the ordering methods and enableReaded depend on that. When
 * enableReaded flips a flag, it also records an entry in AnalysisSubscribeTable. onUpgrade adds
 * the authors, hot_hits and types columns to tables older than version 2.
 */
package com.dravinor.book.dbabst.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.dravinor.book.bean.Subscribe;
import com.dravinor.book.dbabst.AbstractDBHelper;
import com.dravinor.book.dbabst.AbstractTable;
import com.dravinor.book.dbabst.Column;

import java.util.List;

/*
 * 订阅列表
 * */
@Deprecated
public class SubscribeTable extends AbstractTable<Subscribe> {
	public static SubscribeTable sInstance;
	
	public static final String FIELD_ID = "_id";
	public static final String FIELD_SUB_ID = "sub_id";//订阅id
	public static final String FIELD_SUB_NAME = "sub_name";//订阅名称
	public static final String FIELD_SUB_IMG= "sub_img";//封面图
	public static final String FIELD_SUB_UPDATE= "sub_update";//最近更新章节
	public static final String FIELD_SUB_READED = "sub_readed";//是否已经阅读了最新的章节外
	public static final String FIELD_SUB_TIME = "sub_time";//订阅时间
	public static final String FIELD_SUB_UPTIME = "sub_uptime";//更新时间
	public static final String AUTHORS = "authors";//漫画作者
	public static final String HOT_HITS = "hot_hits";//浏览量
	public static final String TYPES = "types";//漫画分类名
	public static final String TABLE_NAME = "subscribe";
	/**
	 * _id is neither written by getContentValues nor read by getData; only getSubscribes uses it,
	 * for ordering.
	 */
	private Column[] mColumn = {
			Column.makeIntegerPK(FIELD_ID, true),
			Column.makeText(FIELD_SUB_ID),
			Column.makeText(FIELD_SUB_NAME),
			Column.makeText(FIELD_SUB_IMG),
			Column.makeText(FIELD_SUB_UPDATE),
			Column.makeText(FIELD_SUB_READED),
			Column.makeText(FIELD_SUB_TIME),
			Column.makeText(FIELD_SUB_UPTIME),
			Column.makeText(AUTHORS),
			Column.makeText(HOT_HITS),
			Column.makeText(TYPES)};
	private SubscribeTable(AbstractDBHelper dbHelper){
		super(dbHelper);
	}
	
	public synchronized static SubscribeTable getInstance(Context context){
		if(sInstance == null){
			CarttonDB db = CarttonDB.getInstance(context);
			sInstance = new SubscribeTable(db);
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
	protected ContentValues getContentValues(Subscribe data) {
		ContentValues values = new ContentValues();
		values.put(FIELD_SUB_ID, data.getSub_id());
		values.put(FIELD_SUB_NAME, data.getSub_name());
		values.put(FIELD_SUB_IMG, data.getSub_img());
		values.put(FIELD_SUB_UPDATE, data.getSub_update());
		values.put(FIELD_SUB_READED, data.getSub_readed());
		values.put(FIELD_SUB_TIME, data.getSub_time());
		values.put(FIELD_SUB_UPTIME, data.getSub_uptime());
		values.put(AUTHORS, data.getAuthors());
		values.put(HOT_HITS, data.getHot_hits());
		values.put(TYPES, data.getTypes());
		return values;
	}

	@Override
	public Subscribe getData(Cursor cursor) {
		// A column the cursor lacks leaves the matching bean field unset.
		Subscribe sub = new Subscribe();
		int index = cursor.getColumnIndex(FIELD_SUB_ID);
		if(index != -1){
			sub.setSub_id(cursor.getString(index));
		}
		index = cursor.getColumnIndex(FIELD_SUB_NAME);
		if(index != -1){
			sub.setSub_name(cursor.getString(index));
		}
		index = cursor.getColumnIndex(FIELD_SUB_IMG);
		if(index != -1){
			sub.setSub_img(cursor.getString(index));
		}
		index = cursor.getColumnIndex(FIELD_SUB_UPDATE);
		if(index != -1){
			sub.setSub_update(cursor.getString(index));
		}
		index = cursor.getColumnIndex(FIELD_SUB_READED);
		if(index != -1){
			sub.setSub_readed(cursor.getString(index));
		}
		index = cursor.getColumnIndex(FIELD_SUB_TIME);
		if(index != -1){
			sub.setSub_time(cursor.getString(index));
		}
		index = cursor.getColumnIndex(FIELD_SUB_UPTIME);
		if(index != -1){
			sub.setSub_uptime(cursor.getString(index));
		}
		index = cursor.getColumnIndex(AUTHORS);
		if(index != -1){
			sub.setAuthors(cursor.getString(index));
		}
		index = cursor.getColumnIndex(HOT_HITS);
		if(index != -1){
			sub.setHot_hits(cursor.getString(index));
		}
		index = cursor.getColumnIndex(TYPES);
		if(index != -1){
			sub.setTypes(cursor.getString(index));
		}
		return sub;
	}

	@Override
	protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				// 订阅表新加 'authors' 'hot_hits' 'types' 字段  表版本号  : 2
				if ( (newVersion>oldVersion) &&(oldVersion < 2) ) {
					String[] newfields = new String[]{AUTHORS,HOT_HITS,TYPES};
					// SQLite's ALTER TABLE adds one column per statement, so the loop runs three
					// statements. Existing rows get NULL in each new column.
					for (int i = 0; i < newfields.length; i++) {
						String sql = "alter table "+TABLE_NAME+" add column "+newfields[i]+" text ;";
						db.execSQL(sql);
					}
				}
		
	}
	
	/**
	 * 获取指定订阅
	 * @param context
	 * @param subId
	 * @return
	 */
	public Subscribe getSubScribeById(Context context ,String subId){
		// A null subId becomes sub_id = NULL, which matches no row.
		return SubscribeTable.getInstance(context).findOne(FIELD_SUB_ID+" = "+sqlLiteral(subId));
	}
	
	/***
	 * 移除指定订阅
	 * @param context
	 * @param subId
	 * @return
	 */
	public int removeSubScribeById(Context context ,String subId){
		return SubscribeTable.getInstance(context).remove(FIELD_SUB_ID+" = "+sqlLiteral(subId));
	}
	
	/**
	 * 获取所有订阅
	 * */
	public List<Subscribe> getSubscribes(Context context){
		// Returns the highest _id first.
		return SubscribeTable.getInstance(context).find(null, null, null, FIELD_ID+" DESC ");
	}
	
	/**使订阅记录已读
	 * */
	public void enableReaded(Context context,String sub_id){
		Subscribe dbSub =  getSubScribeById(context,sub_id);
		// Acts only when a row exists and its flag is exactly "0". A subscription that is already
		// read, or missing, is left unchanged and gets no analysis entry.
		boolean isReadedOld = dbSub != null && dbSub.getSub_readed().equals("0");
		if(isReadedOld){
			// The analysis record is added before the flag becomes "1". After that the flag no
			// longer matches "0", so repeated calls add the record only once.
			AnalysisSubscribeTable.getInstance(context).addRecord(context, sub_id);
			SubscribeTable.getInstance(context).set(FIELD_SUB_READED, "1", FIELD_SUB_ID+" = "+sqlLiteral(sub_id));
		}
	}
	
	/**
	 * 按 FIELD_SUB_READED 值 顺序排序 
	 * 加载订阅数据  
	 * @param context
	 * @return
	 */
	public  List<Subscribe> getSubscribesOrderReadedASC(Context context){
		// A text sort puts "0" (unread) before "1", and within each group the newest sub_uptime
		// comes first.
		return SubscribeTable.getInstance(context).find(null, null, null, FIELD_SUB_READED +" ASC , "+FIELD_SUB_UPTIME+" DESC ");
	}
	
	/**
	 * 按 FIELD_SUB_READED 值 逆序排序 
	 * 加载订阅数据  
	 * @param context
	 * @return
	 */
	public  List<Subscribe> getSubscribesOrderReadedDESC(Context context){
		// Reverses the ascending variant: "1" rows come first, and each group is still ordered
		// newest update first.
		return SubscribeTable.getInstance(context).find(null, null, null, FIELD_SUB_READED +" DESC , "+FIELD_SUB_UPTIME+" DESC ");
	}
	
	
	/**
	 * 更新订阅表字段 FIELD_SUB_READED
	 * @param context
	 * @param sub_id
	 * @param status  0  1
	 */
	public int updateReadedStatus(Context context,String sub_id,String status){
		// status is written exactly as given, although the other methods expect "0" or "1".
		// Returns the count from set.
		return getInstance(context).set(FIELD_SUB_READED, status, FIELD_SUB_ID+" = "+sqlLiteral(sub_id));
	}

	@Override
	protected Column[] getColumns() {
		return mColumn;
	}

	private static String sqlLiteral(String value) {
		// Quotes the value with its inner quotes doubled. Null becomes the bare NULL keyword,
		// which no equality condition matches.
		return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
	}
}
