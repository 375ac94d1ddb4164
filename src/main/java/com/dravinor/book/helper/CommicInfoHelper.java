/*
 * Builds a flat chapter list for one comic from its cached JSON and answers next or previous
 * chapter lookups within that list. The constructor reads the cache row by book id and first
 * parses it as a grouped description, tagging each chapter with its group title and sorting each
 * group by chapter order. If that gives no description or no groups, it parses an older detail
 * format and tags its two lists with fixed string resources. Lookups find the current chapter id
 * and step one place, returning the neighbour as a BookList only when it shares the same group
 * title.
 */
package com.dravinor.book.helper;

import android.app.Activity;

import com.dravinor.book.R;
import com.dravinor.book.bean.BookDetail;
import com.dravinor.book.bean.BookInfo;
import com.dravinor.book.bean.BookList;
import com.dravinor.book.bean.CartoonDescription;
import com.dravinor.book.bean.ChapterInfo;
import com.dravinor.book.bean.CommicCacheBean;
import com.dravinor.book.dbabst.db.ComicCacheBeanTable;
import com.dravinor.book.utils.ObjectMaker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 
 * 漫画详情的一个辅助类，主要解释了漫画的章节布局
 * 
 */
public class CommicInfoHelper {
    private Activity mActivity;
    private BookInfo mBookInfo;
    /**
     * Starts empty, so lookups return null when the book, activity or cache row is missing;
     * initEnveroment replaces it once otherwise.
     */
    private List<ChapterInfo> booklist = new ArrayList<ChapterInfo>();

    public CommicInfoHelper(Activity context, BookInfo bookInfo) {
        mActivity = context;
        mBookInfo = bookInfo;
        initEnveroment();
    }

    private void initEnveroment() {
        if (mBookInfo == null) {
            return;
        }
        if (mActivity == null) {
            return;
        }
        // Cache row keyed by the book id; null means nothing is cached and the list stays empty.
        CommicCacheBean commicCacheBean = ComicCacheBeanTable.getInstance(mActivity).getCommicCache(mBookInfo.getId());
        if (commicCacheBean == null) {
            return;
        }
        CartoonDescription description = ObjectMaker.convert(commicCacheBean.getCommic_info(), CartoonDescription.class);
        List<ChapterInfo> list = new ArrayList<ChapterInfo>();
        // The grouped format is tried first; only when it yields null or no chapter groups is the
        // same string parsed as the older BookDetail format.
        if (description != null && description.getChapters() != null) {// new
            for (int index = 0; index < description.getChapters().size(); index++) {
                // Groups without data are skipped, so they add nothing to the flat list.
                if (description.getChapters().get(index).getData() == null) {
                    continue;
                }
                String title = description.getChapters().get(index).getTitle();
                List<ChapterInfo> data = description.getChapters().get(index).getData();
                for (int j = 0; j < data.size(); j++) {
                    // Each chapter is tagged with its group title, which navigation later uses to
                    // keep next and previous inside one group.
                    data.get(j).setTitle(title);
                }
                /**
                 * 排序按照order进行
                 */
                Collections.sort(description.getChapters().get(index).getData(), new Comparator<ChapterInfo>() {

                    @Override
                    public int compare(ChapterInfo lhs, ChapterInfo rhs) {
                        // Ascending by chapter order, e.g. orders 3 and 1 give 2, so 1 sorts
                        // first. Groups are sorted one at a time and appended in their given
                        // order, so the flat list is ordered only within each group.
                        return lhs.getChapter_order() - rhs.getChapter_order();
                    }
                });
                list.addAll(description.getChapters().get(index).getData());
            }
        } else {
            BookDetail bookDetail = ObjectMaker.convert(commicCacheBean.getCommic_info(), BookDetail.class);
            if (bookDetail != null) {
                // Regular chapters are appended first, then the stand-alone list, each tagged with
                // its own title resource, so navigation treats them as separate groups when the
                // two strings differ.
                list = new ArrayList<ChapterInfo>();
                if (bookDetail.getList() != null) {
                    for (int j = 0; j < bookDetail.getList().size(); j++) {
                        list.add(elderBook2ChapterInfo(bookDetail.getList().get(j), mActivity
                                .getString(R.string.detail_charpter_title_nag)));
                    }
                }
                if (bookDetail.getAlone() != null) {
                    for (int j = 0; j < bookDetail.getAlone().size(); j++) {
                        list.add(elderBook2ChapterInfo(bookDetail.getAlone().get(j),
                                mActivity.getString(R.string.detail_charpter_title_alone)));
                    }
                }
            }
        }
        booklist = list;
    }

    private ChapterInfo elderBook2ChapterInfo(BookList bookList, String title) {
        ChapterInfo chapterInfo = new ChapterInfo();
        chapterInfo.setTitle(title);
        chapterInfo.setChapter_id(bookList.getId());
        chapterInfo.setChapter_order(bookList.getChapter_order());
        chapterInfo.setChapter_title(bookList.getChapter_name());
        // File size arrives as a string; a non-numeric value throws NumberFormatException, which
        // nothing in initEnveroment catches, so it leaves the constructor.
        chapterInfo.setFilesize(Integer.parseInt(bookList.getFilesize()));
        return chapterInfo;
    }

    /**
     * Both public lookups share getPreviousBook: false steps back one place, true steps forward.
     */
    public BookList getPreviousChapter(String currentId, boolean b) {
        return getPreviousBook(currentId, false, b);
    }

    public BookList getNextChapter(String currentId, boolean b) {
        return getPreviousBook(currentId, true, b);
    }

    private BookList getPreviousBook(String currentId, boolean isAdd, boolean b) {
        BookList bookList = null;
        try {
            ChapterInfo ChapterInfo = null;
            int index = -1;

            if (booklist != null && booklist.size() > 0) {
                for (int idx = 0; idx < booklist.size(); idx++) {
                    // A null entry is given an empty id so equals can still be called on it.
                    String tempTitle = "";
                    if (booklist.get(idx) != null) {
                        tempTitle = booklist.get(idx).getChapter_id();
                    }
                    // The first entry with this id wins; with no match index stays -1 and null is
                    // returned.
                    if (tempTitle.equals(currentId)) {
                        index = idx;
                        break;
                    }
                }
            }

            if (index != -1) {
                if (isAdd) {
                    // Example: in a list [A1, A2, B1] titled A, A, B, the next of A1 is A2, but
                    // the next of A2 is null because B1's title differs; the first entry has no
                    // previous.
                    if (index + 1 < booklist.size()) {
                        ChapterInfo = booklist.get(index).getTitle().equals(booklist.get(index + 1).getTitle()) ? booklist
                                .get(index + 1) : null;
                    }
                }

                if (!isAdd && index - 1 >= 0) {
                    ChapterInfo = booklist.get(index - 1).getTitle().equals(booklist.get(index).getTitle()) ? booklist
                            .get(index - 1) : null;
                }
            }

            // The copy takes name, order, id and update time from the chapter plus the book's
            // comic id; file size and group title are not carried over.
            if (ChapterInfo != null) {
                bookList = new BookList();
                bookList.setChapter_name(ChapterInfo.getChapter_title());
                bookList.setChapter_order(ChapterInfo.getChapter_order());
                bookList.setComic_id(mBookInfo.getId());
                bookList.setId(ChapterInfo.getChapter_id());
                bookList.setUpdatetime("" + ChapterInfo.getUpdatetime());
            }
        } catch (Exception e) {
            // Any exception, such as a neighbour with a null title, is printed and swallowed; a
            // failure before the copy starts leaves the result null.
            e.printStackTrace();
        }
        return bookList;
    }

    @Deprecated
    private BookList getPreviousBookPrevious(String currentId, boolean isAdd, boolean b) {
        ChapterInfo ChapterInfo = null;
        int index = -1;

        if (booklist != null && booklist.size() > 0) {
            for (int idx = 0; idx < booklist.size(); idx++) {
                if (booklist.get(idx).getChapter_id().equals(currentId)) {
                    index = idx;
                    break;
                }
            }
        }

        if (index != -1) {
            if (isAdd) {
                if (index + 1 < booklist.size()) {
                    ChapterInfo = booklist.get(index + 1);
                }
            }

            if (!isAdd && index - 1 >= 0) {
                ChapterInfo = booklist.get(index - 1);
            }
        }

        BookList bookList = null;
        if (ChapterInfo != null) {
            bookList = new BookList();
            bookList.setChapter_name(ChapterInfo.getChapter_title());
            bookList.setChapter_order(ChapterInfo.getChapter_order());
            bookList.setComic_id(mBookInfo.getId());
            bookList.setId(ChapterInfo.getChapter_id());
            bookList.setUpdatetime("" + ChapterInfo.getUpdatetime());
        }

        return bookList;
    }
}
