/*
 * Owns the game download table, whose twelve data columns are all TEXT. It also provides insert,
 * query, update and delete helpers that act on any table name the caller passes. Rows travel as
 * ContentValues in both directions, so getContentValues and getData do no field mapping.
 * insertInfo and updateInfo build their ContentValues from parallel column and value arrays. Each
 * write helper can run inside its own transaction.
 */
package com.dravinor.book.dbabst.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.dravinor.book.dbabst.AbstractDBHelper;
import com.dravinor.book.dbabst.AbstractTable;
import com.dravinor.book.dbabst.Column;

/**
 * 游戏下载表（game_down_work_wrapper），字段都以文本保存；
 * 行数据由 ui.game.utils.DataBaseUtil 按列名读写，这里以 ContentValues 表示一行
 * */
public class GameDownWorkWrapperTable extends AbstractTable<ContentValues> {
	public static GameDownWorkWrapperTable sInstance;
	public static final String FIELD_ID = "_id";
	public static final String TABLE_NAME = "game_down_work_wrapper";

	/**
	 * Each name becomes a TEXT column, in this order, after _id, so numeric values such as file
	 * sizes are stored as text too.
	 */
	private static final String[] TEXT_FIELDS = {
			"down_id",
			"down_name",
			"down_icon",
			"down_url",
			"down_file_path",
			"down_state",
			"down_file_size",
			"down_file_size_ing",
			"down_support_range",
			"down_app_package",
			"down_app_speed",
			"down_file_size_s"
		};

	private Column[] mColumn;

	private GameDownWorkWrapperTable(AbstractDBHelper dbHelper) {
		super(dbHelper);
		// One slot for _id plus one per text field gives 12 + 1 = 13 columns.
		mColumn = new Column[TEXT_FIELDS.length + 1];
		mColumn[0] = Column.makeIntegerPK(FIELD_ID, true);
		for (int i = 0; i < TEXT_FIELDS.length; i++) {
			mColumn[i + 1] = Column.makeText(TEXT_FIELDS[i]);
		}
	}

	public static synchronized GameDownWorkWrapperTable getInstance(Context context){
		if(sInstance == null){
			CarttonDB db = CarttonDB.getInstance(context);
			sInstance = new GameDownWorkWrapperTable(db);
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
	protected ContentValues getContentValues(ContentValues data) {
		// Hands back the caller's own ContentValues; no copy is made here.
		return data;
	}

	@Override
	public ContentValues getData(Cursor cursor) {
		ContentValues values = new ContentValues();
		// Copies every column of the cursor's current row under its column name, so the cursor
		// must already be positioned on a row.
		DatabaseUtils.cursorRowToContentValues(cursor, values);
		return values;
	}

	@Override
	protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	protected Column[] getColumns() {
		return mColumn;
	}

	/**
	 * 插入一行，columns 与 values 按位置对应
	 * @param inTransaction 为 true 时在事务中执行
	 * @return 是否插入成功
	 */
	public boolean insertInfo(Context context, boolean inTransaction, String table, String[] columns, String[] values){
		SQLiteDatabase db = getDatabase();
		ContentValues cv = toValues(columns, values);
		if (!inTransaction) {
			// SQLiteDatabase.insert returns -1 on failure, which becomes false.
			return db.insert(table, null, cv) != -1;
		}
		db.beginTransaction();
		try {
			long id = db.insert(table, null, cv);
			// Marking success before endTransaction commits the insert. If insert throws, the
			// finally block ends the transaction unmarked and it is rolled back.
			db.setTransactionSuccessful();
			return id != -1;
		} finally {
			db.endTransaction();
		}
	}

	/** 查询，返回的 Cursor 由调用方读取 */
	public Cursor selectInfo(Context context, String table, String[] columns, String where, String[] whereArgs,
			String groupBy, String having, String orderBy, String limit){
		// The caller owns the returned Cursor and must close it.
		return getDatabase().query(table, columns, where, whereArgs, groupBy, having, orderBy, limit);
	}

	/**
	 * 更新符合条件的行，columns 与 values 按位置对应
	 * @return 更新的行数
	 */
	public int updateInfo(Context context, boolean inTransaction, String table, String[] columns, String[] values,
			String where, String[] whereArgs){
		SQLiteDatabase db = getDatabase();
		ContentValues cv = toValues(columns, values);
		if (!inTransaction) {
			// Returns the number of rows changed; a null where clause updates every row of the
			// table.
			return db.update(table, cv, where, whereArgs);
		}
		db.beginTransaction();
		try {
			int count = db.update(table, cv, where, whereArgs);
			db.setTransactionSuccessful();
			return count;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 删除符合条件的行
	 * @return 删除的行数
	 */
	public int deleteInfo(Context context, boolean inTransaction, String table, String where, String[] whereArgs){
		SQLiteDatabase db = getDatabase();
		if (!inTransaction) {
			return db.delete(table, where, whereArgs);
		}
		db.beginTransaction();
		try {
			// Same commit-or-roll-back pattern as the insert; a null where clause deletes every
			// row.
			int count = db.delete(table, where, whereArgs);
			db.setTransactionSuccessful();
			return count;
		} finally {
			db.endTransaction();
		}
	}

	private static ContentValues toValues(String[] columns, String[] values){
		ContentValues cv = new ContentValues();
		for (int i = 0; i < columns.length; i++) {
			// columns and values pair up by index. values must be at least as long as columns, or
			// this throws ArrayIndexOutOfBoundsException. Extra values are ignored, and a repeated
			// column name keeps its last value.
			cv.put(columns[i], values[i]);
		}
		return cv;
	}
}
