/*
 * Creates chapter download rows for comics and novels in DownLoadWrapperTable. It drives those
 * rows through GYDownLoadManager by changing their status and by starting, pausing or cancelling
 * ids. Inserts only queue rows as pending; startDownLoad and novelStartDownLoad then pick one
 * pending row when none is running, preferring the current work. The pause, failure and removal
 * paths update the row status first and then call the start method again, so the next pending
 * chapter follows. DownWorkWrapperTable records every work that gets rows, and
 * PauseAllWorkWrapperTable marks a comic paused as a whole.
 */
package com.dravinor.book.download;

import android.content.Context;

import com.dravinor.book.base.MyOnClick;
import com.dravinor.book.bean.ChapterInfo;
import com.dravinor.book.bean.DownLoadWrapper;
import com.dravinor.book.bean.NovelDescription;
import com.dravinor.book.dbabst.db.DownLoadWrapperTable;
import com.dravinor.book.dbabst.db.DownWorkWrapperTable;
import com.dravinor.book.dbabst.db.PauseAllWorkWrapperTable;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.utils.AppJPrefreUtil;
import com.dravinor.book.utils.MyFileUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 章节下载条目管理：把要下载的漫画/小说章节写成 DownLoadWrapper 行，
 * 再通过 GYDownLoadManager 一次一个地开始、暂停、取消。
 * 行状态与 GYDownLoadManager 一致：1 等待、2 下载中、4 暂停、8 完成、16 失败；
 * 类型 0 漫画、1 小说。漫画与小说各自同时只下载一个。
 */
public class DownLoadItemManager {
    /**
     * These values are stored in each row's type and in the type column of the work tables.
     */
    public static final int TYPE_CARTOON = 0;
    public static final int TYPE_NOVEL = 1;

    private static DownLoadItemManager sInstance;
    /**
     * Holds the application context, so the singleton keeps no reference to an Activity.
     */
    private final Context mContext;

    /** 批量操作完成回调，参数为处理成功的条数 */
    public interface OnOprationComplete {
        void onComplete(int succussCount);
    }

    private DownLoadItemManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * The first caller's context sets mContext; later contexts are ignored.
     */
    public static synchronized DownLoadItemManager getInstatnce(Context context) {
        if (sInstance == null) {
            sInstance = new DownLoadItemManager(context);
        }
        return sInstance;
    }

    /**
     * Fetched from GYDownLoadManager.get with the application context on every call.
     */
    public GYDownLoadManager getDownloadManager() {
        return GYDownLoadManager.get(mContext);
    }

    /** 字节数显示为 B/KB/MB/GB，保留两位小数 */
    public static String getAppSize(long size) {
        // The thresholds compare in long arithmetic. For example, 1536 becomes 1.5 and then
        // "1.50KB", 5 * 1024 * 1024 becomes "5.00MB", and 512 becomes "512B" with no decimals.
        DecimalFormat df = new DecimalFormat("0.00");
        if (size >= 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
        } else if (size >= 1024L * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        } else if (size >= 1024) {
            return df.format(size / 1024.0) + "KB";
        }
        return size + "B";
    }

    private DownLoadWrapperTable table(Context context) {
        // Every table access goes through the same DownLoadWrapperTable singleton.
        return DownLoadWrapperTable.getInstance(context);
    }

    //---------------- 漫画 ----------------

    /**
     * 把一组漫画章节写成等待中的下载行（已有的章节跳过），返回新写入的行
     */
    public List<DownLoadWrapper> insertDownLoadChapters(long downFavoriteTime, Context context, List<ChapterInfo> chapters,
                                                        String commic_id, String title, String first_letter,
                                                        int allow_3g_bit, boolean isLong) {
        List<DownLoadWrapper> result = new ArrayList<DownLoadWrapper>();
        // Builds a per-comic folder under the download base path. For example, comic 42 gives base
        // + suffix + "42/", and each chapter file is <chapter id>.zip inside it.
        String dir = AppJPrefreUtil.getInstance(context).getDownload_base_path() + MyFileUtils.getDownLoadSuffix() + commic_id + "/";
        // Creates any missing parent folders; the boolean result is not checked.
        new File(dir).mkdirs();
        URLPathMaker maker = new URLPathMaker(context, URLPathMaker.URL_ENUM.HttpUrlTypeDownloadZip);
        for (ChapterInfo chapter : chapters) {
            // Chapters already queued for this comic are skipped, so repeated calls add no
            // duplicates and the returned list holds only the new rows.
            if (table(context).getDownLoadWrapperByCommicChapter(commic_id, chapter.getChapter_id()) != null) {
                continue;
            }
            DownLoadWrapper wrapper = new DownLoadWrapper();
            wrapper.setType(TYPE_CARTOON);
            wrapper.setCommic_id(commic_id);
            wrapper.setChapterid(chapter.getChapter_id());
            wrapper.setTitle(title);
            wrapper.setChapter_title(chapter.getChapter_title());
            wrapper.setChapter_order(chapter.getChapter_order());
            wrapper.setFilesize(chapter.getFilesize());
            wrapper.setDownloadsize(0);
            // The zip URL is built from the first letter, the comic id and the chapter id.
            wrapper.setWebpath(maker.get_url(URLPathMaker.URL_ENUM.HttpUrlTypeDownloadZip, first_letter, commic_id, chapter.getChapter_id()));
            wrapper.setLocalpath(dir + chapter.getChapter_id() + ".zip");
            wrapper.setStatus(GYDownLoadManager.STATUS_PENDING);
            wrapper.setAllow_3g(allow_3g_bit);
            wrapper.setAlter_time(downFavoriteTime);
            // The long returned by add is narrowed to int and kept as _id, which the start, pause
            // and cancel calls use to address the row.
            wrapper.set_id((int) table(context).add(wrapper));
            result.add(wrapper);
        }
        // The work is recorded even when every chapter was skipped. commic_id must be a decimal
        // integer, or parseInt throws NumberFormatException. Nothing is started here, so callers
        // follow up with startDownLoad.
        DownWorkWrapperTable.getInstance(context).addRecord(Integer.parseInt(commic_id), TYPE_CARTOON);
        return result;
    }

    /**
     * 没有正在下载的漫画章节时，开始下一个等待中的（优先 commic_id 这部漫画）
     */
    public void startDownLoad(Context context, String commic_id) {
        // Allows only one running row at a time among the rows this lookup sees; if one is
        // running, nothing new starts.
        if (table(context).getOneWrapperByStatus(GYDownLoadManager.STATUS_RUNNING) != null) {
            return;
        }
        DownLoadWrapper next = null;
        if (commic_id != null) {
            // Takes the first pending row of this comic in list order. If the comic has none, it
            // falls back to any pending row, so another comic continues once this comic's queue is
            // empty.
            next = firstWithStatus(table(context).getWrappersByCommicId(commic_id), GYDownLoadManager.STATUS_PENDING);
        }
        if (next == null) {
            next = table(context).getOneWrapperByStatus(GYDownLoadManager.STATUS_PENDING);
        }
        if (next != null) {
            getDownloadManager().startDownLoad(next.get_id());
        }
    }

    /** 暂停一个章节，接着开始下一个 */
    public void userPauseDownLoad(Context context, DownLoadWrapper wrapper) {
        // The row is marked paused before startDownLoad runs. That way the lookup no longer sees
        // it as running and can start the next pending chapter, preferring the same comic.
        getDownloadManager().pauseDownLoad(wrapper.get_id());
        table(context).publicUpdateDownLoadStatus(GYDownLoadManager.STATUS_PAUSED, wrapper.get_id());
        startDownLoad(context, wrapper.getCommic_id());
    }

    /** 立即下载该章节：正在下载的那个改回等待 */
    public void userStartDownLoad(Context context, DownLoadWrapper wrapper) {
        DownLoadWrapper running = table(context).getOneWrapperByStatus(GYDownLoadManager.STATUS_RUNNING);
        // Comparing ids avoids pausing the chapter that is about to start. The displaced chapter
        // goes back to pending rather than paused, so it is picked up again later.
        if (running != null && running.get_id() != wrapper.get_id()) {
            getDownloadManager().pauseDownLoad(running.get_id());
            table(context).publicUpdateDownLoadStatus(GYDownLoadManager.STATUS_PENDING, running.get_id());
        }
        // The target is set to pending before it starts, whatever its earlier status was (paused,
        // failed or pending).
        table(context).publicUpdateDownLoadStatus(GYDownLoadManager.STATUS_PENDING, wrapper.get_id());
        getDownloadManager().startDownLoad(wrapper.get_id());
    }

    /** 继续暂停的章节 */
    public void userResumeDownLoad(Context context, DownLoadWrapper wrapper) {
        // Uses the same path as a forced start of this chapter.
        userStartDownLoad(context, wrapper);
    }

    /** 失败的章节从头重下 */
    public void userRestartDownLoad(Context context, DownLoadWrapper wrapper) {
        if (wrapper.getLocalpath() != null) {
            // Removes the partial file before the chapter starts again; if no file exists, the
            // false result is ignored.
            new File(wrapper.getLocalpath()).delete();
        }
        userStartDownLoad(context, wrapper);
    }

    /** 暂停全部漫画下载：等待与下载中的都改为暂停 */
    public void userPauseAll(Context context, OnOprationComplete listener) {
        userPauseAll(context, null, listener);
    }

    /** 暂停某部漫画（commic_id 为 null 时全部）的下载 */
    public void userPauseAll(Context context, String commic_id, OnOprationComplete listener) {
        List<DownLoadWrapper> list = new ArrayList<DownLoadWrapper>();
        // Running rows are collected before pending ones, and both lists are read before any
        // status changes.
        list.addAll(table(context).getWrapperByStatus(GYDownLoadManager.STATUS_RUNNING));
        list.addAll(table(context).getWrapperByStatus(GYDownLoadManager.STATUS_PENDING));
        int count = 0;
        for (DownLoadWrapper wrapper : list) {
            // When a comic id is given, rows of other comics stay as they are.
            if (commic_id != null && !commic_id.equals(wrapper.getCommic_id())) {
                continue;
            }
            if (wrapper.getStatus() == GYDownLoadManager.STATUS_RUNNING) {
                // Only the running row needs to be paused in the manager; pending rows are just
                // relabelled.
                getDownloadManager().pauseDownLoad(wrapper.get_id());
            }
            table(context).publicUpdateDownLoadStatus(GYDownLoadManager.STATUS_PAUSED, wrapper.get_id());
            count++;
        }
        // Example: comic 5 has one running and three pending rows, and comic 7 has two pending.
        // Pausing "5" pauses four rows, marks comic 5 in the pause table and starts a pending
        // chapter of comic 7. With null every row is paused, so nothing is started.
        if (commic_id != null) {
            PauseAllWorkWrapperTable.getInstance(context).addRecord(Integer.parseInt(commic_id), TYPE_CARTOON);
            startDownLoad(context, null);
        }
        if (listener != null) {
            // count is the number of rows relabelled as paused.
            listener.onComplete(count);
        }
    }

    /** 全部漫画下载：暂停与失败的改回等待后开始 */
    public void forceStart(Context context, MyOnClick.position listener) {
        forceStart(context, null, listener);
    }

    /** 某部漫画（commic_id 为 null 时全部）暂停与失败的章节改回等待后开始，完成后回调 0 */
    public void forceStart(Context context, String commic_id, MyOnClick.position listener) {
        List<DownLoadWrapper> list = new ArrayList<DownLoadWrapper>();
        // Paused and failed rows both go back to pending; completed rows are left alone.
        list.addAll(table(context).getWrapperByStatus(GYDownLoadManager.STATUS_PAUSED));
        list.addAll(table(context).getWrapperByStatus(GYDownLoadManager.STATUS_FAILED));
        for (DownLoadWrapper wrapper : list) {
            if (commic_id == null || commic_id.equals(wrapper.getCommic_id())) {
                table(context).publicUpdateDownLoadStatus(GYDownLoadManager.STATUS_PENDING, wrapper.get_id());
            }
        }
        if (commic_id != null) {
            // Clears the whole-comic pause mark set by userPauseAll.
            PauseAllWorkWrapperTable.getInstance(context).removeRecord(Integer.parseInt(commic_id), TYPE_CARTOON);
        }
        // Also runs for null, in which case it starts any pending row. The listener always
        // receives 0, not a count.
        startDownLoad(context, commic_id);
        if (listener != null) {
            listener.OnClick(0);
        }
    }

    /** 下载失败：记为失败并开始下一个 */
    public void onDownLoadFailedOpration(Context context, DownLoadWrapper wrapper) {
        // Marking the row failed first clears the running check in startDownLoad and keeps this
        // row out of the pending pick.
        table(context).publicUpdateDownLoadStatus(GYDownLoadManager.STATUS_FAILED, wrapper.get_id());
        startDownLoad(context, wrapper.getCommic_id());
    }

    /** 批量删除未完成的条目，isDeleteFile 为 true 时同时删除已下载的文件 */
    public void userBatchRemoveDownLoad(Context context, List<DownLoadWrapper> wrappers, boolean isDeleteFile, OnOprationComplete listener) {
        boolean removedRunning = false;
        for (DownLoadWrapper wrapper : wrappers) {
            // Uses the status carried by the passed objects, not a fresh read from the table.
            if (wrapper.getStatus() == GYDownLoadManager.STATUS_RUNNING) {
                removedRunning = true;
            }
            // Each row is cancelled before its file and row are removed, whether or not it was
            // running.
            getDownloadManager().cancelDownLoad(wrapper.get_id());
            if (isDeleteFile && wrapper.getLocalpath() != null) {
                new File(wrapper.getLocalpath()).delete();
            }
            deleteRow(context, wrapper);
        }
        // Starting after the loop keeps the next pick from landing on a row that the same batch is
        // about to delete.
        if (removedRunning) {
            startDownLoad(context, null);
        }
        if (listener != null) {
            // Reports the size of the passed list, counting every item as removed.
            listener.onComplete(wrappers.size());
        }
    }

    /** 删除一个已完成的条目及其文件 */
    public void userDeleteCompleteItem(Context context, DownLoadWrapper wrapper, OnOprationComplete listener) {
        if (wrapper != null) {
            removeDownLoadCompletely(context, wrapper);
        }
        if (listener != null) {
            // Reports 1 when a wrapper was given and 0 for null.
            listener.onComplete(wrapper != null ? 1 : 0);
        }
    }

    /** 取消下载、删除文件与行 */
    public void removeDownLoadCompletely(Context context, DownLoadWrapper wrapper) {
        // Cancelling comes first, so the transfer stops before its file and row are deleted. This
        // works for either type, because deleteRow picks its key by the row's type.
        getDownloadManager().cancelDownLoad(wrapper.get_id());
        if (wrapper.getLocalpath() != null) {
            new File(wrapper.getLocalpath()).delete();
        }
        deleteRow(context, wrapper);
    }

    //---------------- 小说 ----------------

    /** 把小说章节写成等待中的下载行（已有的跳过），并开始下载 */
    public void novelInsertDownLoadChapters(long downFavoriteTime, Context context, List<NovelDescription.Chapter> chapters,
                                            String novel_id, int downloadType) {
        // All novel chapters share one folder, named novel_volume_chapter.txt; for example, novel
        // 12, volume 3, chapter 45 gives 12_3_45.txt.
        String dir = AppJPrefreUtil.getInstance(context).getDownload_base_path() + "dmzj/Document/";
        new File(dir).mkdirs();
        URLPathMaker maker = new URLPathMaker(context, URLPathMaker.URL_ENUM.HttpUrlTypeNovelDownLoad);
        for (NovelDescription.Chapter chapter : chapters) {
            // Skips chapters already queued under the same novel, volume and chapter ids.
            if (table(context).novelGetWrapperIDs(novel_id, chapter.getVolume_id(), chapter.getChapter_id()) != null) {
                continue;
            }
            DownLoadWrapper wrapper = new DownLoadWrapper();
            wrapper.setType(TYPE_NOVEL);
            wrapper.setNovel_id(novel_id);
            wrapper.setNovel_volume_id(chapter.getVolume_id());
            wrapper.setNovel_chapter_id(chapter.getChapter_id());
            wrapper.setChapterid(chapter.getChapter_id());
            wrapper.setChapter_title(chapter.getChapter_name());
            // The same novel_volume_chapter key is passed in to build the download URL.
            wrapper.setWebpath(maker.get_url(URLPathMaker.URL_ENUM.HttpUrlTypeNovelDownLoad, novel_id + "_" + chapter.getVolume_id() + "_" + chapter.getChapter_id()));
            wrapper.setLocalpath(dir + novel_id + "_" + chapter.getVolume_id() + "_" + chapter.getChapter_id() + ".txt");
            wrapper.setStatus(GYDownLoadManager.STATUS_PENDING);
            // downloadType goes into the allow_3g field, which the comic path fills from
            // allow_3g_bit.
            wrapper.setAllow_3g(downloadType);
            wrapper.setAlter_time(downFavoriteTime);
            wrapper.set_id((int) table(context).add(wrapper));
        }
        // The novel is recorded even when nothing new was inserted, and novel_id must parse as an
        // int.
        DownWorkWrapperTable.getInstance(context).addRecord(Integer.parseInt(novel_id), TYPE_NOVEL);
        // Unlike the comic insert, this starts a download right away, preferring this novel.
        novelStartDownLoad(context, novel_id);
    }

    /** 没有正在下载的小说章节时，开始下一个等待中的（优先 novel_id） */
    public void novelStartDownLoad(Context context, String novel_id) {
        // Follows the same steps as startDownLoad, using the novel-prefixed lookups.
        if (table(context).novelGetOneWrapperByStatus(GYDownLoadManager.STATUS_RUNNING) != null) {
            return;
        }
        DownLoadWrapper next = null;
        if (novel_id != null) {
            next = firstWithStatus(table(context).novelGetWrapperByNovelId(novel_id), GYDownLoadManager.STATUS_PENDING);
        }
        if (next == null) {
            next = table(context).novelGetOneWrapperByStatus(GYDownLoadManager.STATUS_PENDING);
        }
        if (next != null) {
            getDownloadManager().startDownLoad(next.get_id());
        }
    }

    /** 暂停全部小说下载 */
    public void novelUserPauseAll(Context context, OnOprationComplete listener) {
        List<DownLoadWrapper> list = new ArrayList<DownLoadWrapper>();
        list.addAll(table(context).novelGetWrapperByStatus(GYDownLoadManager.STATUS_RUNNING));
        list.addAll(table(context).novelGetWrapperByStatus(GYDownLoadManager.STATUS_PENDING));
        // Relabels rows as userPauseAll does, but across every novel and without adding a mark to
        // PauseAllWorkWrapperTable.
        for (DownLoadWrapper wrapper : list) {
            if (wrapper.getStatus() == GYDownLoadManager.STATUS_RUNNING) {
                getDownloadManager().pauseDownLoad(wrapper.get_id());
            }
            table(context).publicUpdateDownLoadStatus(GYDownLoadManager.STATUS_PAUSED, wrapper.get_id());
        }
        if (listener != null) {
            // The count covers every running and pending row that was found.
            listener.onComplete(list.size());
        }
    }

    /** 全部小说：暂停与失败的改回等待后开始 */
    public void novelForceStart(Context context) {
        List<DownLoadWrapper> list = new ArrayList<DownLoadWrapper>();
        list.addAll(table(context).novelGetWrapperByStatus(GYDownLoadManager.STATUS_PAUSED));
        list.addAll(table(context).novelGetWrapperByStatus(GYDownLoadManager.STATUS_FAILED));
        for (DownLoadWrapper wrapper : list) {
            table(context).publicUpdateDownLoadStatus(GYDownLoadManager.STATUS_PENDING, wrapper.get_id());
        }
        // Starts any pending novel chapter; this method has no listener callback.
        novelStartDownLoad(context, null);
    }

    public void novelOnDownLoadFailedOpration(Context context, DownLoadWrapper wrapper) {
        // Marks the row failed first, so the novel start check finds no running row and skips this
        // one.
        table(context).publicUpdateDownLoadStatus(GYDownLoadManager.STATUS_FAILED, wrapper.get_id());
        novelStartDownLoad(context, wrapper.getNovel_id());
    }

    public void novelRemoveDownLoadCompletely(Context context, DownLoadWrapper wrapper) {
        // Follows the same steps as the comic removal; deleteRow uses the row's type to choose the
        // novel ids.
        removeDownLoadCompletely(context, wrapper);
    }

    //----------------

    private static DownLoadWrapper firstWithStatus(List<DownLoadWrapper> list, int status) {
        // A null list counts as no match.
        if (list == null) {
            return null;
        }
        for (DownLoadWrapper wrapper : list) {
            if (wrapper.getStatus() == status) {
                return wrapper;
            }
        }
        return null;
    }

    private void deleteRow(Context context, DownLoadWrapper wrapper) {
        // Type 1 rows are deleted by novel, volume and chapter id; any other type falls back to
        // the comic id and chapter id pair.
        if (wrapper.getType() == TYPE_NOVEL) {
            table(context).novelDeleteByIDs(wrapper.getNovel_id(), wrapper.getNovel_volume_id(), wrapper.getNovel_chapter_id());
        } else {
            table(context).deleteByCommicChapterId(wrapper.getCommic_id(), wrapper.getChapterid());
        }
    }
}
