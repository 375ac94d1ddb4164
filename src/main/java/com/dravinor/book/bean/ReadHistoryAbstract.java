/*
 * Adapts comic and novel reading records into one list entry type. The modelFrom overloads build
 * an entry from either kind of record and return null for a null record. The updateReadpage
 * overloads rewrite an existing entry's progress, time, sync flag and kept record in place. The
 * comic overloads without the int argument delegate to the overloads that take it and then force
 * online to 1, while the novel overloads copy online from the record. An entry built by modelFrom
 * from a novel has a null readHistory, and one built from a comic has a null readHistory4Novel.
 */
package com.dravinor.book.bean;

import android.content.Context;

import com.dravinor.book.utils.MyTimeUtils;

/**
 * 阅读记录列表的一项：把漫画记录 ReadHistory 或小说记录 ReadHistory4Novel
 * 统一成 id、名称、封面、进度、阅读时间和同步标记，并保留原记录。
 */
public class ReadHistoryAbstract extends BaseBean {

    private String id;
    private String name;
    private String cover;
    /** 读到的位置文字：漫画为章节名，小说为卷名 + 章节名 */
    private String progress;
    private String readtime;
    /** 1 表示记录在云端 */
    private int online;
    private ReadHistory readHistory;
    private ReadHistory4Novel readHistory4Novel;

    /**
     * 当前时间，秒级时间戳字符串
     */
    public static String getCurrentTimeStr() {
        return MyTimeUtils.getSecondTime();
    }

    /**
     * 云端同步表的漫画记录，视为已在云端
     */
    public static ReadHistoryAbstract modelFrom(Context context, ReadHistory history) {
        // Delegates with 0, then sets online to 1 whatever the record's own flag was; a null
        // record still yields null.
        ReadHistoryAbstract model = modelFrom(context, history, 0);
        if (model != null) {
            model.online = 1;
        }
        return model;
    }

    /**
     * 漫画记录；local 为 1 表示本地表的记录，同步标记取记录自己的 online
     */
    public static ReadHistoryAbstract modelFrom(Context context, ReadHistory history, int local) {
        if (history == null) {
            return null;
        }
        ReadHistoryAbstract model = new ReadHistoryAbstract();
        model.id = history.getBookid();
        model.name = history.getBookname();
        model.cover = history.getCover();
        model.progress = history.getChaptername();
        model.readtime = history.getReadTime();
        model.online = history.getOnline();
        model.readHistory = history;
        // Both modelFrom overloads set this same tag to false on every new entry.
        model.setTag(786, false);
        return model;
    }

    /**
     * 小说记录
     */
    public static ReadHistoryAbstract modelFrom(Context context, ReadHistory4Novel history) {
        if (history == null) {
            return null;
        }
        ReadHistoryAbstract model = new ReadHistoryAbstract();
        model.id = history.getNovel_id();
        model.name = history.getNovel_name();
        model.cover = history.getCover();
        // For volume "Vol 2" and chapter "Ch 7" this gives "Vol 2 Ch 7".
        model.progress = novelProgress(history);
        model.readtime = history.getReadTime();
        model.online = history.getOnline();
        model.readHistory4Novel = history;
        model.setTag(786, false);
        return model;
    }

    /**
     * 云端同步表的漫画记录有更新时刷新列表项
     */
    public static void updateReadpage(Context context, ReadHistoryAbstract bean, ReadHistory history) {
        updateReadpage(context, bean, history, 0);
        bean.online = 1;
    }

    /**
     * 漫画记录有更新时刷新列表项的进度和时间
     */
    public static void updateReadpage(Context context, ReadHistoryAbstract bean, ReadHistory history, int local) {
        // Neither bean nor history is null-checked, so passing null for either throws
        // NullPointerException.
        bean.progress = history.getChaptername();
        bean.readtime = history.getReadTime();
        bean.online = history.getOnline();
        bean.readHistory = history;
    }

    /**
     * 小说记录有更新时刷新列表项的进度和时间
     */
    public static void updateReadpage(ReadHistoryAbstract bean, ReadHistory4Novel history) {
        bean.progress = novelProgress(history);
        bean.readtime = history.getReadTime();
        bean.online = history.getOnline();
        bean.readHistory4Novel = history;
    }

    private static String novelProgress(ReadHistory4Novel history) {
        // Null parts become empty strings, and trim removes the spare space when one side is
        // empty: a null volume with chapter "Ch 5" gives "Ch 5", and both null give an empty
        // string.
        String volume = history.getVolume_name() == null ? "" : history.getVolume_name();
        String chapter = history.getChapter_name() == null ? "" : history.getChapter_name();
        return (volume + " " + chapter).trim();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getProgress() {
        return progress;
    }

    public String getReadtime() {
        return readtime;
    }

    public int getOnline() {
        return online;
    }

    public ReadHistory getReadHistory() {
        return readHistory;
    }

    public ReadHistory4Novel getReadHistory4Novel() {
        return readHistory4Novel;
    }
}
