/*
 * Records search keywords, each with its search time and a type flag, in the searchkeyword table
 * and reads them back as SearchKeyWord beans. saveKeyWord keeps each keyword-and-type pair to a
 * single row with a fresh time. getRecentKeyWord returns the latest ten of one kind. onUpgrade
 * adds the type column to tables older than version 6.
 */
package com.dravinor.book.dbabst.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravinor.book.bean.SearchKeyWord;
import com.dravinor.book.dbabst.AbstractDBHelper;
import com.dravinor.book.dbabst.AbstractTable;
import com.dravinor.book.dbabst.Column;
import com.dravinor.book.utils.MyTimeUtils;

import java.util.List;

/**
 * 搜索关键字类
 * */
public class SearchKeyWordTable extends AbstractTable<SearchKeyWord> {
	public static SearchKeyWordTable sInstance;
	public static final String FIELD_ID = "_id";
	public static final String FIELD_KEYWORD = "keyword";
	public static final String FIELD_SEARCHTIME = "searchTime";
	public static final String FIELD_TYPE = "type";//0: 漫画搜索    1: 小说搜索
	public static final String TABLE_NAME = "searchkeyword";
	private Column[] mColumn = {
			Column.makeIntegerPK(FIELD_ID, true),
			Column.makeText(FIELD_KEYWORD),
			Column.makeText(FIELD_SEARCHTIME),
			Column.makeInteger(FIELD_TYPE)};
	private SearchKeyWordTable(AbstractDBHelper dbHelper){
		super(dbHelper);
	}

	public static synchronized SearchKeyWordTable getInstance(Context context){
		if(sInstance == null){
			CarttonDB db = CarttonDB.getInstance(context);
			sInstance = new SearchKeyWordTable(db);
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
	protected ContentValues getContentValues(SearchKeyWord data) {
		ContentValues values = new ContentValues();
		values.put(FIELD_KEYWORD, data.getKeyword());
		values.put(FIELD_SEARCHTIME, data.getSearchTime());
		values.put(FIELD_TYPE, data.getType());
		return values;
	}

	@Override
	public SearchKeyWord getData(Cursor cursor) {
		SearchKeyWord word = new SearchKeyWord();
		int index = cursor.getColumnIndex(FIELD_KEYWORD);
		if(index != -1){
			word.setKeyword(cursor.getString(index));
		}
		index = cursor.getColumnIndex(FIELD_SEARCHTIME);
		if(index != -1){
			word.setSearchTime(cursor.getString(index));
		}
		index = cursor.getColumnIndex(FIELD_TYPE);
		if(index != -1){
			word.setType(cursor.getInt(index));
		}
		return word;
	}

	@Override
	protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//搜索记录表新加字段 type 0: 漫画搜索    1: 小说搜索
		if ( (newVersion>oldVersion) &&(oldVersion < 6) ) {
			// DEFAULT 0 puts keywords saved before the column existed into the comic group that
			// getRecentKeyWord(0) returns.
			String sql = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+FIELD_TYPE+" INTEGER DEFAULT 0 ; " ;  
			db.execSQL(sql);
		}
	}
	
	/**
	 * 保存搜索关键字
	 * @param key
	 * @param type
	 */
	public void saveKeyWord(String key, int type){
		SearchKeyWord keyword = new SearchKeyWord();
		keyword.setKeyword(key);
		keyword.setType(type);
		String time = MyTimeUtils.getSecondTime();
		keyword.setSearchTime(time);
		// 单引号转义，避免关键字破坏SQL语句
		String escapedKey = String.valueOf(key).replace("'", "''");
		// The old row is deleted before the new one is added, so each keyword and type keeps one
		// row. Searching the same word again moves it to the top instead of adding a duplicate.
		remove("keyword = '"+escapedKey+"' AND type = "+type);
		add(keyword);
	}
	
	/**
	 * 获取最近的搜索历史 并且是漫画或小说（与标签不同类）
	 * @param type
	 * @return
	 */
	public List<SearchKeyWord> getRecentKeyWord(int type){
		String columnStr = null;
		// Type 0 matches every type except 1, including any other stored value. Any argument other
		// than 0 asks for type 1 only, so getRecentKeyWord(5) returns novel searches.
		if(type == 0){//漫画  条件：除小说外的搜索历史记录
			columnStr = FIELD_TYPE+ " != 1" ;
		}else{//小说 
			columnStr = FIELD_TYPE+ " == 1" ;
		}
		// Sorts newest search first, with 10 passed to find as its last argument.
		return find(columnStr, null, null, FIELD_SEARCHTIME+" DESC ", 10);
	}
	
	
	@Override
	protected Column[] getColumns() {
		return mColumn;
	}
	
}
