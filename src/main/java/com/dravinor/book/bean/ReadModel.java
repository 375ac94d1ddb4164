/*
 * Represents one node in the comic reader's page list, typed by N_TYPE. A node can point to
 * another node through headerNode, and it can carry a page count, a list offset, an in-chapter
 * index and default sizes. An image comes from url or, when localWrapper is set, from an entry in
 * a chapter zip. For a landscape bitmap, enableHd fills hdWrappers with a left half and a right
 * half in the chosen order, and hd_current_pos selects the half being shown.
 */
package com.dravinor.book.bean;

import android.graphics.Bitmap;

import com.dravinor.book.views.RangeDrawable;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;

/**
 * 漫画阅读页的一个节点：章节头尾标记、章节首页、普通页、广告页或吐槽页。
 * 章节首页(BOOK_HEAD)记录本章页数和在阅读列表中的偏移，其余页通过 headerNode 指向它。
 */
public class ReadModel extends BaseBean {

    /**
     * 节点类型：HEAD 上一章标记，BOOK_HEAD 章节首页，BOOK_ITEM 普通页，AD 广告页，TUCAO 吐槽页，TAIL 下一章标记
     */
    public enum N_TYPE {
        HEAD, BOOK_HEAD, BOOK_ITEM, AD, TUCAO, TAIL
    }

    private N_TYPE nType;
    /** 节点所属章节（HEAD/TAIL 为相邻章节，可为空） */
    private BookList bookList;
    /** 章节页数（只在 BOOK_HEAD 上有意义） */
    private int size;
    /** 章节首页在阅读列表中的位置 */
    private int offset;
    /** 本页在章节内的序号 */
    private int offset_local;
    private String url;
    /** 已下载章节的本地图片，为空时读网络图片 */
    private LocalWrapper localWrapper;
    private ReadModel headerNode;
    /** 图片显示宽高，加载后缓存 */
    private int width;
    private int height;
    /** 章节首页记录的默认宽高，供同章未加载的页面预先占位 */
    private int def_header_width;
    private int def_header_height;
    /** 跨页大图拆成左右两半时的两页 */
    private List<HD_Wrapper> hdWrappers = new ArrayList<HD_Wrapper>();
    /** 拆分后当前看到的半页 */
    private int hd_current_pos;

    public ReadModel() {
    }

    /**
     * Sets only the type; every other field keeps its default until a setter is called.
     */
    public ReadModel(N_TYPE nType) {
        this.nType = nType;
    }

    /**
     * 图片地址，没有时为空串
     */
    public static String getUri(ReadModel model) {
        // Null-safe: a null model and a null url both give the empty string, so the result can be
        // used without a check.
        return model == null || model.getUrl() == null ? "" : model.getUrl();
    }

    /**
     * 宽大于高的图片视为跨页，可拆成左右两页
     */
    public static boolean ifSpliteImg(Bitmap bitmap) {
        // A null bitmap is never split, and neither is a square one, because width must strictly
        // exceed height: 1200x800 splits but 800x800 does not.
        return bitmap != null && bitmap.getWidth() > bitmap.getHeight();
    }

    /**
     * 把跨页图片拆成左右两半。toRight 为 true 时先左后右，否则先右后左。
     */
    public void enableHd(Bitmap bitmap, boolean toRight) {
        // Cleared first, so a bitmap that does not qualify leaves no halves instead of stale ones
        // from an earlier bitmap.
        hdWrappers.clear();
        // This early return leaves hd_current_pos untouched, so the old position stays with an
        // empty list.
        if (!ifSpliteImg(bitmap)) {
            return;
        }
        HD_Wrapper left = new HD_Wrapper(RangeDrawable.SHOW_REGION.LEFT);
        HD_Wrapper right = new HD_Wrapper(RangeDrawable.SHOW_REGION.RIGHT);
        // When toRight is true, LEFT is at index 0; otherwise RIGHT is at index 0.
        if (toRight) {
            hdWrappers.add(left);
            hdWrappers.add(right);
        } else {
            hdWrappers.add(right);
            hdWrappers.add(left);
        }
        // A saved position that is still valid is kept, so the same half stays selected after the
        // list is rebuilt; with two halves, only a position of 2 or more resets to 0.
        if (hd_current_pos >= hdWrappers.size()) {
            hd_current_pos = 0;
        }
    }

    public N_TYPE getnType() {
        return nType;
    }

    public void setnType(N_TYPE nType) {
        this.nType = nType;
    }

    public BookList getBookList() {
        return bookList;
    }

    public void setBookList(BookList bookList) {
        this.bookList = bookList;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset_local() {
        return offset_local;
    }

    public void setOffset_local(int offset_local) {
        this.offset_local = offset_local;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public LocalWrapper getLocalWrapper() {
        return localWrapper;
    }

    public void setLocalWrapper(LocalWrapper localWrapper) {
        this.localWrapper = localWrapper;
    }

    public ReadModel getHeaderNode() {
        return headerNode;
    }

    public void setHeaderNode(ReadModel headerNode) {
        this.headerNode = headerNode;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getDef_header_width() {
        return def_header_width;
    }

    public void setDef_header_width(int def_header_width) {
        this.def_header_width = def_header_width;
    }

    public int getDef_header_height() {
        return def_header_height;
    }

    public void setDef_header_height(int def_header_height) {
        this.def_header_height = def_header_height;
    }

    /**
     * Returns the internal list itself, so changes made by a caller change this node; the list is
     * created with the field and is never null.
     */
    public List<HD_Wrapper> getHdWrappers() {
        return hdWrappers;
    }

    public int getHd_current_pos() {
        return hd_current_pos;
    }

    public void setHd_current_pos(int hd_current_pos) {
        this.hd_current_pos = hd_current_pos;
    }

    /**
     * 跨页图片的半页
     */
    public static class HD_Wrapper extends BaseBean {
        /**
         * Which half, LEFT or RIGHT, of the split bitmap this wrapper stands for.
         */
        private RangeDrawable.SHOW_REGION show_range;

        public HD_Wrapper(RangeDrawable.SHOW_REGION show_range) {
            this.show_range = show_range;
        }

        public RangeDrawable.SHOW_REGION getShow_range() {
            return show_range;
        }
    }

    /**
     * 已下载章节 zip 包里的一页图片
     */
    public static class LocalWrapper {
        /**
         * The page's entry inside the zip that file points to.
         */
        private ZipEntry zipEntry;
        private String chapterid;
        /** zip 文件路径 */
        private String file;
        /** 解压后的本地缓存路径 */
        private String pagepath;

        public ZipEntry getZipEntry() {
            return zipEntry;
        }

        public void setZipEntry(ZipEntry zipEntry) {
            this.zipEntry = zipEntry;
        }

        public String getChapterid() {
            return chapterid;
        }

        public void setChapterid(String chapterid) {
            this.chapterid = chapterid;
        }

        public String getFile() {
            return file;
        }

        public void setFile(String file) {
            this.file = file;
        }

        public String getPagepath() {
            return pagepath;
        }

        public void setPagepath(String pagepath) {
            this.pagepath = pagepath;
        }
    }
}
