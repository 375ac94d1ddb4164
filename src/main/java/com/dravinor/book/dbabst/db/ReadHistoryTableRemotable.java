/*
 * Reuses all of ReadHistoryTable's columns, mapping and queries against a table named
 * readhistory_remotable, created at version 13. Its own sInstance hides the parent's field, so
 * this singleton is separate from ReadHistoryTable's.
 */
package com.dravinor.book.dbabst.db;

import android.content.Context;

import com.dravinor.book.dbabst.AbstractDBHelper;

public class ReadHistoryTableRemotable extends ReadHistoryTable {

	public static ReadHistoryTableRemotable sInstance;

	private ReadHistoryTableRemotable(AbstractDBHelper dbHelper) {
		super(dbHelper);
	}

	public static synchronized ReadHistoryTable getInstance(Context context) {
		if (sInstance == null) {
			CarttonDB db = CarttonDB.getInstance(context);
			sInstance = new ReadHistoryTableRemotable(db);
		}
		return sInstance;
	}

	@Override
	protected int getCreateVersion() {
		return 13;
	}

	@Override
	protected String getTableName() {
		return "readhistory_remotable";
	}
}
