/*
 * Stores game download records in the game_down_work_wrapper table through
 * GameDownWorkWrapperTable, and rebuilds GameDowmBean objects from its rows. Writes pass twelve
 * columns as two parallel arrays, names and values in the same order, and every value is turned
 * into text by string concatenation. Reads map each column back into the bean by its name, so the
 * names used here must match the ones used by the writes. All five methods are static
 * synchronized, so they share the class lock and at most one of them runs at a time across
 * threads.
 */
package com.dravinor.book.ui.game.utils;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.dravinor.book.dbabst.db.GameDownWorkWrapperTable;
import com.dravinor.book.ui.game.bean.GameDowmBean;

import java.util.ArrayList;

/**
 * 游戏缓存数据
 */
public class DataBaseUtil {
    /**
     * Adds one row for the bean and returns whatever insertInfo reports. Each value is built as ""
     * + getter, so a null field is stored as the text "null" rather than SQL NULL, and numbers are
     * stored as decimal text, e.g. a total size of 1048576 becomes "1048576". The two arrays must
     * keep the same length and order, or a value lands in the wrong column.
     */
    public static synchronized boolean insertDown(Context context, GameDowmBean gameDowmBean) {
        return GameDownWorkWrapperTable.getInstance(context).insertInfo(context, true,
                "game_down_work_wrapper",
                new String[]{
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
                        "down_file_size_s" },
                new String[]{
                        "" + gameDowmBean.getId(),
                        "" + gameDowmBean.getAppName(),
                        "" + gameDowmBean.getAppIcon(),
                        "" + gameDowmBean.getUrl(),
                        "" + gameDowmBean.getPath(),
                        "" + gameDowmBean.getDownloadState(),
                        "" + gameDowmBean.getTotalSize(),
                        "" + gameDowmBean.getCurrentSize(),
                        "" + gameDowmBean.isSupportRange(),
                        "" + gameDowmBean.getAppPackage(),
                        "" + gameDowmBean.getSpeedSize(),
                        "" + gameDowmBean.getApk_size() });
    }

    /**
     * Looks up one download by its id and returns null when no row has that id.
     */
    public static synchronized GameDowmBean getDownLoadById(Context context, String id) {
        GameDowmBean gameDowmBean = null;
        Cursor cursor = GameDownWorkWrapperTable.getInstance(context).selectInfo(context,
                "game_down_work_wrapper",
                new String[]{"*"},
                "down_id = ? ",
                new String[]{id},
                null, null, null, null);

        // moveToNext on a fresh cursor moves to the first row, so the if reads at most one row
        // even when several rows share the id.
        if (cursor.moveToNext()) {
            gameDowmBean = new GameDowmBean();
            gameDowmBean.setId(cursor.getString(cursor.getColumnIndex("down_id")));
            gameDowmBean.setAppName(cursor.getString(cursor.getColumnIndex("down_name")));
            gameDowmBean.setAppIcon(cursor.getString(cursor.getColumnIndex("down_icon")));
            // Both sizes are read as long, while speed and apk size below are read as int, so
            // those two columns are taken as 32-bit values.
            gameDowmBean.setTotalSize(cursor.getLong(cursor.getColumnIndex("down_file_size")));
            gameDowmBean.setCurrentSize(cursor.getLong(cursor.getColumnIndex("down_file_size_ing")));
            gameDowmBean.setDownloadState(cursor.getInt(cursor.getColumnIndex("down_state")));
            gameDowmBean.setUrl(cursor.getString(cursor.getColumnIndex("down_url")));
            gameDowmBean.setPath(cursor.getString(cursor.getColumnIndex("down_file_path")));
            gameDowmBean.setSupportRange(cursor.getInt(cursor.getColumnIndex("down_support_range")));
            gameDowmBean.setAppPackage(cursor.getString(cursor.getColumnIndex("down_app_package")));
            gameDowmBean.setSpeedSize(cursor.getInt(cursor.getColumnIndex("down_app_speed")));
            gameDowmBean.setApk_size(cursor.getInt(cursor.getColumnIndex("down_file_size_s")));
        }
        // The cursor is closed on both the found and the not-found path before returning.
        cursor.close();
        return gameDowmBean;
    }

    /**
     * Returns every stored download as a new list, in the order the query yields the rows, and an
     * empty list when the table has no rows.
     */
    public static synchronized ArrayList<GameDowmBean> getDownLoad(Context context) {
        ArrayList<GameDowmBean> gameDowmBeenlist = new ArrayList<>();
        Cursor cursor = GameDownWorkWrapperTable.getInstance(context).selectInfo(context,
                "game_down_work_wrapper",
                new String[]{"*"},
                null,
                null,
                null, null, null, null);

        // Each row yields a fresh bean, mapped column by column exactly as in getDownLoadById, so
        // a change to one mapping must be made in both places.
        while (cursor.moveToNext()) {
            GameDowmBean gameDowmBean = new GameDowmBean();
            gameDowmBean.setId(cursor.getString(cursor.getColumnIndex("down_id")));
            gameDowmBean.setAppName(cursor.getString(cursor.getColumnIndex("down_name")));
            gameDowmBean.setAppIcon(cursor.getString(cursor.getColumnIndex("down_icon")));
            gameDowmBean.setTotalSize(cursor.getLong(cursor.getColumnIndex("down_file_size")));
            gameDowmBean.setCurrentSize(cursor.getLong(cursor.getColumnIndex("down_file_size_ing")));
            gameDowmBean.setDownloadState(cursor.getInt(cursor.getColumnIndex("down_state")));
            gameDowmBean.setUrl(cursor.getString(cursor.getColumnIndex("down_url")));
            gameDowmBean.setPath(cursor.getString(cursor.getColumnIndex("down_file_path")));
            gameDowmBean.setSupportRange(cursor.getInt(cursor.getColumnIndex("down_support_range")));
            gameDowmBean.setAppPackage(cursor.getString(cursor.getColumnIndex("down_app_package")));
            gameDowmBean.setSpeedSize(cursor.getInt(cursor.getColumnIndex("down_app_speed")));
            gameDowmBean.setApk_size(cursor.getInt(cursor.getColumnIndex("down_file_size_s")));
            gameDowmBeenlist.add(gameDowmBean);
        }

        cursor.close();
        return gameDowmBeenlist;
    }

    /**
     * Rewrites all twelve columns of the row whose down_id equals the bean's id, including down_id
     * itself with that same value. Values are converted to text the same way as in insertDown.
     */
    public static synchronized void UpdateDownLoadById(Context context, GameDowmBean gameDowmBean) {
        GameDownWorkWrapperTable.getInstance(context).updateInfo(context, true,
                "game_down_work_wrapper",
                new String[]{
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
                        "down_file_size_s" },
                new String[]{
                        "" + gameDowmBean.getId(),
                        "" + gameDowmBean.getAppName(),
                        "" + gameDowmBean.getAppIcon(),
                        "" + gameDowmBean.getUrl(),
                        "" + gameDowmBean.getPath(),
                        "" + gameDowmBean.getDownloadState(),
                        "" + gameDowmBean.getTotalSize(),
                        "" + gameDowmBean.getCurrentSize(),
                        "" + gameDowmBean.isSupportRange(),
                        "" + gameDowmBean.getAppPackage(),
                        "" + gameDowmBean.getSpeedSize(),
                        "" + gameDowmBean.getApk_size() },
                "down_id =? ",
                new String[]{gameDowmBean.getId()});
    }

    /**
     * Removes the rows whose down_id equals id; a null or empty id returns without touching the
     * table.
     */
    public static synchronized void DeleteDownLoadById(Context context, String id) {
        if (!TextUtils.isEmpty(id)) {
            GameDownWorkWrapperTable.getInstance(context).deleteInfo(context, true,
                    "game_down_work_wrapper",
                    "down_id =? ",
                    new String[]{id});
        }
    }
}
