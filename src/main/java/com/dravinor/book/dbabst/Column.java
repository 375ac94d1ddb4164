/*
 * Holds a column name and its SQL type and constraint text; the three factories are the only way
 * to build one, and toSql joins the two parts for a CREATE TABLE statement.
 */
package com.dravinor.book.dbabst;

/**
 * 表字段定义：字段名、类型和约束，供 AbstractTable 拼出建表语句
 */
public class Column {
	private final String mName;
	private final String mDefinition;

	private Column(String name, String definition) {
		mName = name;
		mDefinition = definition;
	}

	/** 整型主键，autoIncrement 为 true 时自增 */
	public static Column makeIntegerPK(String name, boolean autoIncrement) {
		// makeIntegerPK("_id", true) gives "_id INTEGER PRIMARY KEY AUTOINCREMENT".
		return new Column(name, "INTEGER PRIMARY KEY" + (autoIncrement ? " AUTOINCREMENT" : ""));
	}

	public static Column makeText(String name) {
		return new Column(name, "TEXT");
	}

	public static Column makeInteger(String name) {
		return new Column(name, "INTEGER");
	}

	public String getName() {
		return mName;
	}

	/** 建表语句中的一段，例如 "uid TEXT" */
	public String toSql() {
		return mName + " " + mDefinition;
	}
}
