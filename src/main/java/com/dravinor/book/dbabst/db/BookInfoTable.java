/*
 * Stores short book info rows in bookinfo, keyed by book id and type, through a lazily built
 * singleton on the shared CarttonDB helper. One row per id and type is kept by addWithUnique,
 * which deletes matching rows before inserting, not by a table constraint. getBookInfo turns a
 * CartoonDescription into a type-0 BookInfo that the one-argument addWithUnique then stores.
 */
package com.dravinor.book.dbabst.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravinor.book.bean.BookInfo;
import com.dravinor.book.bean.CartoonDescription;
import com.dravinor.book.dbabst.AbstractDBHelper;
import com.dravinor.book.dbabst.AbstractTable;
import com.dravinor.book.dbabst.Column;

import java.util.ArrayList;

/**
 * 书籍简要信息表，type 0：漫画  1：小说，同一 id 与 type 只存一条
 * */
public class BookInfoTable extends AbstractTable<BookInfo> {
	public static BookInfoTable sInstance;
	public static final String FIELD_ID = "_id";
	public static final String FIELD_BOOK_ID = "book_id";
	public static final String FIELD_TYPE = "type";
	public static final String FIELD_TITLE = "title";
	public static final String FIELD_COVER = "cover";
	public static final String FIELD_AUTHORS = "authors";
	public static final String FIELD_DIRECTION = "direction";//阅读方向
	public static final String FIELD_ISLONG = "islong";//是否条漫
	public static final String FIELD_FIRST_LETTER = "first_letter";
	public static final String FIELD_LAST_UPDATE_CHAPTER_NAME = "last_update_chapter_name";
	public static final String TABLE_NAME = "bookinfo";

	/**
	 * book_id and type carry no UNIQUE constraint; one row per pair holds only while writes go
	 * through addWithUnique.
	 */
	private Column[] mColumn = {
			Column.makeIntegerPK(FIELD_ID, true),
			Column.makeText(FIELD_BOOK_ID),
			Column.makeInteger(FIELD_TYPE),
			Column.makeText(FIELD_TITLE),
			Column.makeText(FIELD_COVER),
			Column.makeText(FIELD_AUTHORS),
			Column.makeText(FIELD_DIRECTION),
			Column.makeInteger(FIELD_ISLONG),
			Column.makeText(FIELD_FIRST_LETTER),
			Column.makeText(FIELD_LAST_UPDATE_CHAPTER_NAME)
		};

	private BookInfoTable(AbstractDBHelper dbHelper) {
		super(dbHelper);
	}

	/**
	 * Synchronized so concurrent first calls share one instance; the context matters only on the
	 * first call.
	 */
	public static synchronized BookInfoTable getInstance(Context context){
		if(sInstance == null){
			CarttonDB db = CarttonDB.getInstance(context);
			sInstance = new BookInfoTable(db);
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
	protected ContentValues getContentValues(BookInfo data) {
		ContentValues value = new ContentValues();
		value.put(FIELD_BOOK_ID, data.getId());
		value.put(FIELD_TYPE, data.getType());
		value.put(FIELD_TITLE, data.getTitle());
		value.put(FIELD_COVER, data.getCover());
		value.put(FIELD_AUTHORS, data.getAuthors());
		value.put(FIELD_DIRECTION, data.getDirection());
		value.put(FIELD_ISLONG, data.getIslong());
		value.put(FIELD_FIRST_LETTER, data.getFirst_letter());
		value.put(FIELD_LAST_UPDATE_CHAPTER_NAME, data.getLast_update_chapter_name());
		return value;
	}

	@Override
	public BookInfo getData(Cursor cursor) {
		BookInfo info = new BookInfo();
		int index = cursor.getColumnIndex(FIELD_BOOK_ID);
		if(index != -1){
			info.setId(cursor.getString(index));
		}
		index = cursor.getColumnIndex(FIELD_TYPE);
		if(index != -1){
			info.setType(cursor.getInt(index));
		}
		index = cursor.getColumnIndex(FIELD_TITLE);
		if(index != -1){
			info.setTitle(cursor.getString(index));
		}
		index = cursor.getColumnIndex(FIELD_COVER);
		if(index != -1){
			info.setCover(cursor.getString(index));
		}
		index = cursor.getColumnIndex(FIELD_AUTHORS);
		if(index != -1){
			info.setAuthors(cursor.getString(index));
		}
		index = cursor.getColumnIndex(FIELD_DIRECTION);
		if(index != -1){
			info.setDirection(cursor.getString(index));
		}
		index = cursor.getColumnIndex(FIELD_ISLONG);
		if(index != -1){
			info.setIslong(cursor.getInt(index));
		}
		index = cursor.getColumnIndex(FIELD_FIRST_LETTER);
		if(index != -1){
			info.setFirst_letter(cursor.getString(index));
		}
		index = cursor.getColumnIndex(FIELD_LAST_UPDATE_CHAPTER_NAME);
		if(index != -1){
			info.setLast_update_chapter_name(cursor.getString(index));
		}
		return info;
	}

	@Override
	protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	protected Column[] getColumns() {
		return mColumn;
	}

	/**
	 * 指定 id 与类型的书籍信息
	 * @param type 0：漫画  1：小说
	 * */
	public BookInfo getById(String id, int type){
		// type is bound as text, e.g. "0"; the INTEGER affinity of the type column converts it, so
		// it still matches a stored 0.
		return findOne(FIELD_BOOK_ID + " = ? AND " + FIELD_TYPE + " = ?", id, String.valueOf(type));
	}

	/**
	 * 保存书籍信息，已有的同 id 同类型记录被替换
	 * */
	public void addWithUnique(BookInfo info, int type){
		// Sets type on the caller's object first so the delete filter and the inserted row agree;
		// the delete and insert are two separate statements, so the new row gets a fresh _id.
		info.setType(type);
		remove(FIELD_BOOK_ID + " = ? AND " + FIELD_TYPE + " = ?", info.getId(), String.valueOf(type));
		add(info);
	}

	/**
	 * 保存漫画的简要信息
	 * */
	public void addWithUnique(CartoonDescription description){
		// Always stores the description as type 0.
		addWithUnique(getBookInfo(description), 0);
	}

	/**
	 * 由漫画详情生成书籍信息（类型 0），作者为各作者名加空格拼接
	 * */
	public BookInfo getBookInfo(CartoonDescription description){
		BookInfo bookInfo = new BookInfo();
		bookInfo.setType(0);
		bookInfo.setId(description.getId());
		bookInfo.setTitle(description.getTitle());
		bookInfo.setCover(description.getCover());
		// direction is turned into text by string concatenation, e.g. 1 becomes "1", to fit the
		// TEXT column.
		bookInfo.setDirection(description.getDirection() + "");
		bookInfo.setAuthors(typesToStr(description.getAuthors()));
		bookInfo.setIslong(description.getIslong());
		bookInfo.setFirst_letter(description.getFirst_letter());
		// last_update_chapter_name is not copied, so it keeps BookInfo's default value.
		return bookInfo;
	}

	/**
	 * Appends each tag name followed by a space, so tags A and B give "A B " with a trailing
	 * space; a null or empty list gives "".
	 */
	private static String typesToStr(ArrayList<CartoonDescription.Type> types) {
		StringBuilder builder = new StringBuilder();
		if (types == null) {
			return "";
		}
		for (int i = 0; i < types.size(); i++) {
			builder.append(types.get(i).getTag_name()).append(" ");
		}
		return builder.toString();
	}
}
