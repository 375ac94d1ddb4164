/*
 * Singleton SQLite helper for the cartton.db file at version 13 that lists the table objects it
 * manages. getInstance keeps the application context, and each table singleton gets its helper
 * through this same getInstance, so all the tables share one helper object.
 */
package com.dravinor.book.dbabst.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dravinor.book.dbabst.AbstractDBHelper;
import com.dravinor.book.dbabst.AbstractTable;

/**
 * 应用的本地数据库，登记全部数据表。
 * 版本 13：readhistory_remotable、readhistory_novel_remotable 在 13 建表，
 * user、readhistory 等表的字段迁移覆盖到 12 以下的旧库。
 */
public class CarttonDB extends AbstractDBHelper {
	public static final String DB_NAME = "cartton.db";
	public static final int DB_VERSION = 13;

	private static CarttonDB sInstance;
	private final Context mContext;

	private CarttonDB(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		mContext = context;
	}

	/**
	 * Keeps the application context so the singleton does not hold on to an Activity or other
	 * short-lived context.
	 */
	public static synchronized CarttonDB getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new CarttonDB(context.getApplicationContext());
		}
		return sInstance;
	}

	@Override
	protected void onPreUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	protected void onPostUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	protected AbstractTable<?>[] getTables() {
		Context context = mContext;
		return new AbstractTable<?>[] {
				UserModelTable.getInstance(context),
				ReadHistoryTable.getInstance(context),
				ReadHistoryTableRemotable.getInstance(context),
				ReadHistory4NovelTable.getInstance(context),
				ReadHistory4NovelTableRemotable.getInstance(context),
				SearchKeyWordTable.getInstance(context),
				SubscribeTable.getInstance(context),
				AnalysisClickCountTable.getInstance(context),
				AnalysisSubscribeTable.getInstance(context),
				BookInfoTable.getInstance(context),
				ComicCacheBeanTable.getInstance(context),
				NovelChapterCacheBeanTable.getInstance(context),
				DownLoadWrapperTable.getInstance(context),
				DownMetaWrapperTable.getInstance(context),
				DownWorkWrapperTable.getInstance(context),
				PauseAllWorkWrapperTable.getInstance(context),
				GameDownWorkWrapperTable.getInstance(context),
				LocalCookieTable.getInstance(context),
		};
	}
}
