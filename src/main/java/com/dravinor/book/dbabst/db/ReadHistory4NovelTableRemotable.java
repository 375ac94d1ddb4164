/*
 * Keeps a second reading-history table named readhistory_novel_remotable, created at version 13.
 * It reuses the row mapping and queries inherited from ReadHistory4NovelTable and hands out one
 * shared instance built on CarttonDB.
 */
package com.dravinor.book.dbabst.db;

import android.content.Context;

import com.dravinor.book.dbabst.AbstractDBHelper;

/**
 * 云端同步小说阅读历史类
 * */
public class ReadHistory4NovelTableRemotable extends ReadHistory4NovelTable{
	public static ReadHistory4NovelTableRemotable sInstance;

	protected ReadHistory4NovelTableRemotable(AbstractDBHelper dbHelper) {
		super(dbHelper);
	}

	public static synchronized ReadHistory4NovelTableRemotable getInstance(Context context){
		if(sInstance == null){
			CarttonDB db = CarttonDB.getInstance(context);
			sInstance = new ReadHistory4NovelTableRemotable(db);
		}
		return sInstance;
	}

	@Override
	protected int getCreateVersion() {
		return 13;
	}

	@Override
	protected String getTableName() {
		return "readhistory_novel_remotable";
	}

}
