/*
 * Caches each novel's chapter list as the raw JSON array text of its volumes, one row per novel
 * id. addWithUnique replaces a novel's row and getNovelCache reads it back. getVolume4List parses
 * the row into Volume4List objects, and getNovelChaptersByVolume flattens those volumes into one
 * chapter list tagged with volume ids. The usual read order is getVolume4List first, then
 * getNovelChaptersByVolume on its result.
 */
package com.dravinor.book.dbabst.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravinor.book.bean.NovelDescription;
import com.dravinor.book.dbabst.AbstractDBHelper;
import com.dravinor.book.dbabst.AbstractTable;
import com.dravinor.book.dbabst.Column;
import com.dravinor.book.utils.ObjectMaker;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 小说章节列表缓存表，每部小说一条，存章节接口返回的卷列表 JSON 数组
 * */
public class NovelChapterCacheBeanTable extends AbstractTable<NovelChapterCacheBeanTable.NovelChapterCacheBean> {
	public static NovelChapterCacheBeanTable sInstance;
	public static final String FIELD_ID = "_id";
	public static final String FIELD_NOVEL_ID = "novel_id";
	public static final String FIELD_CHAPTER_INFO = "chapter_info";
	public static final String TABLE_NAME = "novel_chapter_cache";

	/** 一部小说的章节列表缓存 */
	public static class NovelChapterCacheBean {
		private String novel_id;
		private String chapter_info;

		public String getNovel_id() {
			return novel_id;
		}

		public void setNovel_id(String novel_id) {
			this.novel_id = novel_id;
		}

		public String getChapter_info() {
			return chapter_info;
		}

		public void setChapter_info(String chapter_info) {
			this.chapter_info = chapter_info;
		}
	}

	/**
	 * novel_id is TEXT, so lookups compare the id as a string.
	 */
	private Column[] mColumn = {
			Column.makeIntegerPK(FIELD_ID, true),
			Column.makeText(FIELD_NOVEL_ID),
			Column.makeText(FIELD_CHAPTER_INFO)
		};

	private NovelChapterCacheBeanTable(AbstractDBHelper dbHelper) {
		super(dbHelper);
	}

	public static synchronized NovelChapterCacheBeanTable getInstance(Context context){
		if(sInstance == null){
			CarttonDB db = CarttonDB.getInstance(context);
			sInstance = new NovelChapterCacheBeanTable(db);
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
	protected ContentValues getContentValues(NovelChapterCacheBean data) {
		ContentValues value = new ContentValues();
		value.put(FIELD_NOVEL_ID, data.getNovel_id());
		value.put(FIELD_CHAPTER_INFO, data.getChapter_info());
		return value;
	}

	@Override
	public NovelChapterCacheBean getData(Cursor cursor) {
		NovelChapterCacheBean bean = new NovelChapterCacheBean();
		int index = cursor.getColumnIndex(FIELD_NOVEL_ID);
		if(index != -1){
			bean.setNovel_id(cursor.getString(index));
		}
		index = cursor.getColumnIndex(FIELD_CHAPTER_INFO);
		if(index != -1){
			bean.setChapter_info(cursor.getString(index));
		}
		return bean;
	}

	@Override
	protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	protected Column[] getColumns() {
		return mColumn;
	}

	/**
	 * 保存小说章节列表，替换旧的缓存
	 * */
	public synchronized void addWithUnique(String novelId, String chapterInfo){
		NovelChapterCacheBean bean = new NovelChapterCacheBean();
		bean.setNovel_id(novelId);
		bean.setChapter_info(chapterInfo);
		// Deleting first keeps one row per novel; without it, each save would add another row for
		// the same novel. The lock keeps two saves from interleaving between the delete and the
		// insert.
		remove(FIELD_NOVEL_ID + " = ?", novelId);
		add(bean);
	}

	/**
	 * 小说章节列表缓存，没有时为 null
	 * */
	public NovelChapterCacheBean getNovelCache(String novelId){
		return findOne(FIELD_NOVEL_ID + " = ?", novelId);
	}

	/**
	 * 缓存的卷列表，没有缓存或无法解析时为 null
	 * */
	public List<NovelDescription.Volume4List> getVolume4List(String novelId){
		NovelChapterCacheBean bean = getNovelCache(novelId);
		// No row and a null chapter_info both count as no cache, and both return null rather than
		// an empty list.
		if(bean == null || bean.getChapter_info() == null){
			return null;
		}
		try {
			return ObjectMaker.convert2List(new JSONArray(bean.getChapter_info()), NovelDescription.Volume4List.class);
		} catch (JSONException e) {
			// Malformed JSON also returns null, so callers cannot tell it apart from a missing
			// row.
			return null;
		}
	}

	/**
	 * 把各卷的章节按顺序展开成一个列表，每个章节记上所在卷的 id
	 * */
	public List<NovelDescription.Chapter> getNovelChaptersByVolume(List<NovelDescription.Volume4List> volumes){
		List<NovelDescription.Chapter> chapters = new ArrayList<NovelDescription.Chapter>();
		// A null input gives an empty list, never null, so the result can be looped over directly.
		if(volumes == null){
			return chapters;
		}
		for(int i = 0; i < volumes.size(); i++){
			List<NovelDescription.Chapter> volumeChapters = volumes.get(i).getChapters();
			if(volumeChapters == null){
				// A volume whose chapter list is null adds nothing.
				continue;
			}
			for(int c = 0; c < volumeChapters.size(); c++){
				// This changes the chapter objects inside the given volumes, so the caller's
				// volumes also carry the volume id afterwards. For example, volume 10 with
				// chapters a and b plus volume 11 with chapter c gives [a, b, c], tagged 10, 10
				// and 11.
				volumeChapters.get(c).setVolume_id(volumes.get(i).getVolume_id());
			}
			chapters.addAll(volumeChapters);
		}
		return chapters;
	}
}
