/*
 * Generic single-table access over SQLite: a subclass supplies the table name, column list and the
 * mapping between its row type and ContentValues/Cursor, and inherits insert, delete, query and
 * update built on top. onCreate turns the Column list into a CREATE TABLE statement. Every read
 * and write goes through getDatabase, so all tables built on the same helper share one database.
 */
package com.dravinor.book.dbabst;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 一张表的增删改查。子类给出表名、字段、建表版本、对象与 ContentValues/Cursor 的转换；
 * 条件语句可带 ? 占位符，值由 selectionArgs 传入。
 */
public abstract class AbstractTable<T> {
	/**
	 * The helper that owns the database file, set in the constructor and used by getDatabase for
	 * every query.
	 */
	protected AbstractDBHelper mDBHelper;

	public AbstractTable(AbstractDBHelper dbHelper) {
		mDBHelper = dbHelper;
	}

	/** 表在第几个数据库版本创建 */
	protected abstract int getCreateVersion();

	protected abstract String getTableName();

	protected abstract ContentValues getContentValues(T data);

	public abstract T getData(Cursor cursor);

	protected abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	protected abstract Column[] getColumns();

	/**
	 * Builds for example CREATE TABLE IF NOT EXISTS analysis_subscribe (_id INTEGER PRIMARY KEY
	 * AUTOINCREMENT, sub_id TEXT, read_time INTEGER); commas go only between columns, and IF NOT
	 * EXISTS makes running it against an existing table a no-op.
	 */
	protected void onCreate(SQLiteDatabase db) {
		Column[] columns = getColumns();
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
		sql.append(getTableName()).append(" (");
		for (int i = 0; i < columns.length; i++) {
			if (i > 0) {
				sql.append(", ");
			}
			sql.append(columns[i].toSql());
		}
		sql.append(");");
		db.execSQL(sql.toString());
	}

	protected SQLiteDatabase getDatabase() {
		return mDBHelper.getWritableDatabase();
	}

	/** 插入一条记录，返回新行 id，失败为 -1 */
	public long add(T data) {
		return getDatabase().insert(getTableName(), null, getContentValues(data));
	}

	/** 删除符合条件的记录，返回删除行数 */
	public int remove(String where, String... selectionArgs) {
		// A null where deletes every row, the same as removeAll.
		return getDatabase().delete(getTableName(), where, emptyToNull(selectionArgs));
	}

	public int removeAll() {
		return getDatabase().delete(getTableName(), null, null);
	}

	/** 第一条符合条件的记录，没有时为 null */
	public T findOne(String where, String... selectionArgs) {
		// Asks find for at most one row with no ordering, so with several matches the one returned
		// is whichever SQLite yields first.
		List<T> list = find(where, emptyToNull(selectionArgs), null, null, 1);
		return list.isEmpty() ? null : list.get(0);
	}

	public List<T> find(String where, String[] selectionArgs, String groupBy, String orderBy) {
		return find(where, selectionArgs, groupBy, orderBy, -1);
	}

	/** limit 小于等于 0 时不限条数 */
	public List<T> find(String where, String[] selectionArgs, String groupBy, String orderBy, int limit) {
		List<T> list = new ArrayList<T>();
		// A null projection selects every column, which is why subclasses look each column up by
		// name in getData; having is always null here.
		Cursor cursor = getDatabase().query(getTableName(), null, where, selectionArgs, groupBy, null, orderBy,
				limit > 0 ? String.valueOf(limit) : null);
		try {
			while (cursor.moveToNext()) {
				list.add(getData(cursor));
			}
		} finally {
			// Closed in finally so the cursor is released even if getData throws.
			cursor.close();
		}
		return list;
	}

	public List<T> findAll() {
		return find(null, null, null, null);
	}

	/** 更新一个字段，返回更新行数 */
	public int set(String field, Object value, String where, String... selectionArgs) {
		// Wraps the single pair into one-element arrays, e.g. set("status", 8, "_id = ?", "5")
		// sets status to 8 on the row whose _id is 5.
		return set(where, new String[] { field }, new Object[] { value }, selectionArgs);
	}

	/** 按 fields 与 vals 一一对应更新多个字段，返回更新行数 */
	public int set(String where, String[] fields, Object[] vals, String... selectionArgs) {
		ContentValues values = new ContentValues();
		// vals must be at least as long as fields; each pair goes through putValue, so a null
		// value writes SQL NULL.
		for (int i = 0; i < fields.length; i++) {
			putValue(values, fields[i], vals[i]);
		}
		return getDatabase().update(getTableName(), values, where, emptyToNull(selectionArgs));
	}

	/**
	 * Picks the typed ContentValues.put overload for Integer, Long, Boolean, Double and Float; any
	 * other type, such as a String or a Short, is stored as its toString text.
	 */
	private static void putValue(ContentValues values, String key, Object value) {
		if (value == null) {
			values.putNull(key);
		} else if (value instanceof Integer) {
			values.put(key, (Integer) value);
		} else if (value instanceof Long) {
			values.put(key, (Long) value);
		} else if (value instanceof Boolean) {
			values.put(key, (Boolean) value);
		} else if (value instanceof Double) {
			values.put(key, (Double) value);
		} else if (value instanceof Float) {
			values.put(key, (Float) value);
		} else {
			values.put(key, value.toString());
		}
	}

	/**
	 * A varargs call with no arguments arrives as an empty array; it is passed on as null, the
	 * form the SQLiteDatabase calls take for no arguments.
	 */
	private static String[] emptyToNull(String[] args) {
		return args == null || args.length == 0 ? null : args;
	}
}
