/*
 * Turns chapter text into reader pages. HTML entities and br tags are replaced first. The text is
 * then cut into lines of at most max_row characters, breaking early at the REG marker; every
 * max_line lines form a TEXT page, and each img tag becomes its own IMAGE page. Page size comes
 * from the NovelConfig singleton, so that must be configured before paging. Each page records in
 * foot_print the character offset where it starts, and the list is sorted by it, which lets
 * reProcessWrapper repaginate around a reading position and point at the page holding that offset.
 */
package com.dravinor.book.novel;

import com.dravinor.book.bean.BaseBean;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文章内容处理<br/>
 * 每一<class>{@link PageWrapper}</class>相当于是已经被分好的一页，
 * 可以转化<class>{@link NovelContentProcessor.PageWrapper.P_TYPE#TEXT}</class>,
 * 广告<class>{@link NovelContentProcessor.PageWrapper.P_TYPE#AD}</class>，图片把的<class>{@link NovelContentProcessor.PageWrapper.P_TYPE#IMAGE}</class>
 */
public class NovelContentProcessor {

    /**
     * Parallel to repCharactor: every pattern in entry i, split on "|", becomes repCharactor[i].
     * Entries apply in array order, so text produced by an earlier entry can be matched by a later
     * one. For example, "&amp;lt;" ends up as "<".
     */
    private static String[] oriCharactor = {
            "&nbsp;|<br />|<br/>|&ensp;|&emsp;",
            "&quot;",
            "&amp;",
            "&lt;",
            "&gt;",
            "&ldquo;",
            "&rdquo;",
            "&lsquo;",
            "&rsquo;",
            "&mdash;|&ndash;",
            "&circ;",
            "&middot;",
            "&hellip;"
    };

    /**
     * Must keep the same length and order as oriCharactor. Curly double quotes become corner
     * brackets, and both dash entities become a fullwidth hyphen.
     */
    private static String[] repCharactor = {
            " ",
            "\"",
            "&",
            "<",
            ">",
            "「",
            "」",
            "‘",
            "’",
            "－",
            "^",
            "·",
            "…"
    };

    /**
     * 转码后的字符串
     *
     * @param str 待处理的字符串
     * @return 返回一个可以显示的字符串
     */
    private static String getSpliteStr(String str) {
        // Null and empty input both give an empty string, so a failed file read pages to an empty
        // list.
        if (str == null || "".equals(str)) {
            return "";
        }
        for (int i = 0; i < oriCharactor.length; i++) {
            // Patterns go to replaceAll as regular expressions; the current entries contain no
            // regex metacharacters, and any added one must be escaped.
            String[] oria = oriCharactor[i].split("\\|");
            for (String one : oria)
                str = str.replaceAll(one, repCharactor[i]);
        }
        return str;
    }

    //------------------开放的api---------
    public static List<PageWrapper> processFromFile(String path, OnReadTextComplete listener) {
        return processFromFile(path, listener, true);
    }

    public static List<PageWrapper> processFromFile(String path, OnReadTextComplete listener, boolean split) {
        String s = readString(path);
        return process(s, listener, split);
    }

    public static String readString(String path) {
        // Stays null if the file cannot be opened or read, since it is assigned only after the
        // loop finishes.
        String str = null;
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            StringBuffer sb = new StringBuffer();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                // REG is appended after every line, including the last, and process treats it as a
                // hard line break.
                sb.append(REG);
            }
            str = sb.toString();
        } catch (Exception ignored) {
        }
        return str;
    }

    public static List<PageWrapper> process(String str, OnReadTextComplete listener, boolean split) {
        return process(str, listener, split, 0);
    }

    /**
     * ofset is added to every foot_print, so pages cut from the tail of a longer text keep offsets
     * into the whole text. Example with max_row 20: "abc" REG "def" gives the line abc, skips the
     * marker, then gives def, all on one page starting at 0.
     */
    public static List<PageWrapper> process(String str, OnReadTextComplete listener, boolean split, int ofset) {
        if (split) {
            str = getSpliteStr(str);
        }
        // The listener sees the text after entity replacement but before pagination.
        if (listener != null) {
            listener.onReadComplete(str);
        }
        List<PageWrapper> wrappers = new ArrayList<>();

        // Only the start of the next image tag is used to steer line cutting.
        int[] i_trant = getImg(str, 0);//图片的起止位置

        boolean isMaked = true;
        List<String> lines = new ArrayList<>();
        PageWrapper wrapper = null;

        for (int i = 0; i < str.length(); ) {//重新生成一个新的line
            // A fresh page starts only after the previous one was stored; when an image arrives
            // with no pending lines, the open page is kept and gathers the text that follows.
            if (isMaked) {
                wrapper = new PageWrapper();
                wrapper.setFoot_print(i + ofset);//尾巴，为了方便添加删除没读过的
                wrapper.setpType(PageWrapper.P_TYPE.TEXT);
                isMaked = false;
            }
            // One line holds at most max_row characters, clipped at the end of the text.
            int j = NovelConfig.get().max_row + i > str.length() ? str.length() : NovelConfig.get().max_row + i;//这个值是和屏幕宽还有字体大小相关
            //处理图片
            if (i_trant[0] >= 0) {
                if (i_trant[0] < j) {//图片在本行范围内

                    // An image tag starts here: it becomes its own page, pending lines are flushed
                    // as a text page, and the cursor jumps past the tag before the next search.
                    if (i_trant[0] == i) {
                        String imgLine = getImage(str, i);
                        PageWrapper imgWrapper = new PageWrapper();
                        imgWrapper.setFoot_print(i + ofset);//尾巴，为了方便添加删除没读过的
                        imgWrapper.setImage(imgLine);
                        imgWrapper.setpType(PageWrapper.P_TYPE.IMAGE);
                        wrappers.add(imgWrapper);

                        if (lines.size() > 0) {//把上一个行集合的分装成一页
                            wrapper.getGoods().addAll(lines);
                            lines.clear();
                            wrappers.add(wrapper);
                            isMaked = true;
                        }
                        i += imgLine.length();
                        i_trant = getImg(str, i);

                        continue;
                    } else {
                        // An image starts later in this span, so the line ends just before it.
                        j = i_trant[0];
                    }
                }
            }
            String line = str.substring(i, j);
            if (line.contains(REG)) {
                int t_int = line.indexOf(REG);
                // A break at the start of the span is stepped over without emitting an empty line.
                if (t_int == 0) {//过滤掉
                    i++;
                } else {
                    line = line.substring(0, t_int);
                    // Advance only up to the break, so the next pass sees it at position 0 and
                    // skips it.
                    i += t_int;
                    lines.add(line);
                }
            } else {
                lines.add(line);
                i = j;
            }
            // A page is full after max_line lines.
            if (lines.size() == NovelConfig.get().max_line) {//把上一个行集合的分装成一页
                wrapper.getGoods().addAll(lines);
                lines.clear();
                wrappers.add(wrapper);

                isMaked = true;
            }
        }
        // Leftover lines form a last, shorter page; empty text yields an empty list.
        if (lines.size() > 0) {//把上一个行集合的分装成一页
            wrapper.getGoods().addAll(lines);
            lines.clear();
            wrappers.add(wrapper);
        }

        // An image page is added before the text page it interrupts, though that text starts
        // earlier; sorting by start offset restores reading order, and the stable sort keeps an
        // image ahead of a text page with the same offset.
        Collections.sort(wrappers, new Comparator<PageWrapper>() {
            @Override
            public int compare(PageWrapper lhs, PageWrapper rhs) {
                return lhs.getFoot_print() - rhs.getFoot_print();
            }
        });
        return wrappers;
    }

    /**
     * 动态刷新<class>{@link PageWrapper}</class>,
     * 计算index 的位置，获得这一屏那一个index相关页<br/>
     *
     * @param str
     * @param index
     * @param listener
     * @param split    是否需要转义
     */
    public static List<PageWrapper> reProcessWrapper(String str, int index, OnReProcessComple2ShowWrapperListener listener, boolean split) {
        if (split) str = getSpliteStr(str);
        String first = "";
        String second = "";
        String sTemph;
        try {
            // first is the text before index, clamped to the length; when index exceeds the
            // length, the substring for second throws, second stays empty and the marker check
            // sees an empty prefix.
            first = str.substring(0, index > str.length() ? str.length() : index);
            second = str.substring(index, str.length());
            int length = 25 > str.length() ? str.length() : 25;
            sTemph = str.substring(0, length);
        } catch (Exception e) {
            e.printStackTrace();
            sTemph = "";
        }
        List<PageWrapper> wrappers = null;
        // The opening 25 characters are searched for the marker 插画; without it, or at index 0, the
        // two halves are paged separately, and the second half keeps absolute offsets through
        // ofset.
        if (sTemph.indexOf("插画") == -1 || index == 0) {
            wrappers = process(first, null, false);
            List<PageWrapper> second_pps = process(second, null, false, index);
            if (listener != null) {
                if (second_pps != null && second_pps.size() > 0) {
                    // The position of the first page at or after index is the number of pages
                    // before it. The second half is appended only here, so with a null listener or
                    // no pages after index, the list holds only pages before index.
                    int i = wrappers == null || wrappers.isEmpty() ?
                            0 : wrappers.size();
                    wrappers.addAll(second_pps);
                    listener.toShow(str, wrappers, second_pps.get(0), i);
                }
            }
        } else if (sTemph.indexOf("插画") != -1 && index != 0) {
            // With the marker present, the whole text is paged in one pass, and the first part is
            // paged only to count the pages before index.
            List<PageWrapper> first_pps = process(first, null, false);
            wrappers = process(str, null, false);
            if (listener != null && wrappers != null && wrappers.size() > 0) {
                if (first_pps == null || first_pps.isEmpty() || wrappers.size() <= first_pps.size()) {
                    listener.toShow(str, wrappers, wrappers.get(0), 0);
                } else {
                    try {
                        // Both lists are filtered the same way before the count is used as a
                        // position; get throws if that count is out of range, and the catch falls
                        // back to the first page.
                        wrappers = getNotEmpty(wrappers);
                        first_pps = getNotEmpty(first_pps);
                        listener.toShow(str, wrappers, wrappers.get(first_pps.size()), first_pps.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.toShow(str, wrappers, wrappers.get(0), 0);
                    }
                }
            }
        }
        return wrappers;
    }

    /**
     * Keeps element 0 and every IMAGE page and removes all other pages, changing the given list in
     * place; for TEXT, IMAGE, TEXT, IMAGE it leaves TEXT, IMAGE, IMAGE. Stepping i back after a
     * removal checks the element that moved into that slot.
     */
    private static List<PageWrapper> getNotEmpty(List<PageWrapper> wrappers) {
        for (int i = 0; wrappers.size() > i; i++) {
            if (i > 0 && wrappers.get(i).getpType() != PageWrapper.P_TYPE.IMAGE) {
                wrappers.remove(i);
                i--;
            }
        }
        return wrappers;
    }

    public static List<PageWrapper> reProcessWrapperFromFile(String path, int index, OnReProcessComple2ShowWrapperListener listener) {
        String s = readString(path);
        return reProcessWrapper(s, index, listener, true);
    }


    /**
     * 仅仅是为了给动态更新的Div包使用的，传过来的<PageWrapper,已被分页完毕
     */
    public static PageWrapper onSettingWrapperShower(String str, int index) {
        // Takes at most one screen's worth of characters from index, max_line times max_row (32 by
        // 25 gives 800), and index must not exceed the text length. Offsets in the result count
        // from index, not from the start of str.
        int minIndex = index + NovelConfig.get().max_line * NovelConfig.get().max_row;
        minIndex = minIndex >= str.length() ? str.length() : minIndex;
        str = str.substring(index, minIndex);
        List<PageWrapper> wrappers = process(str, null, false);
        return wrappers != null && !wrappers.isEmpty() ? wrappers.get(0) : null;
    }

    /**
     * 获取<img />的位置,result[0] 是init_position,result[1] 是end_position <br/>
     * get img Position in String ;result[0] is init_position;result[1] is end_position;
     * if not find return -1;
     *
     * @param sc
     * @param i
     * @return
     */
    public static int[] getImg(String sc, int i) {
        int[] result = {-1, -1};
        // Lazy match from <img or <IMG to the nearest />, ></img> or >; the result stays {-1, -1}
        // when no tag starts at or after i.
        String rIMG = "<(img|IMG)(.*?)(/>|></img>|>)";
        Matcher matcher1 = Pattern.compile(rIMG).matcher(sc);
        if (matcher1.find(i)) {
            result[0] = matcher1.start();
            result[1] = matcher1.end();
        }
        return result;
    }

    /**
     * Returns the full tag text found from i, or an empty string; process calls it only where
     * getImg found a tag.
     */
    public static String getImage(String sc, int i) {
        String rIMG = "<(img|IMG)(.*?)(/>|></img>|>)";
        Matcher matcher1 = Pattern.compile(rIMG).matcher(sc);
        if (matcher1.find(i)) {
            return matcher1.group();
        }
        return "";
    }

    //------------常量----------------
    public static final String REG = "\r";//这个只是保存的时候的

    //------------开放接口---------------
    public interface OnReadTextComplete {
        void onReadComplete(String read);
    }

    public interface OnReProcessComple2ShowWrapperListener {
        /**
         * Receives the full text, the page list, the page to display and that page's position in
         * the list.
         */
        void toShow(String str, List<PageWrapper> wrappers, PageWrapper showWrapper, int index);
    }

    //-----------------bean---------------------
    public static class PageWrapper extends BaseBean {
        /**
         * process only ever produces TEXT and IMAGE pages.
         */
        private P_TYPE pType = P_TYPE.TEXT;
        /**
         * Lines of a TEXT page, each at most max_row characters.
         */
        private List<String> goods = new ArrayList<>();//包裹的多个行，通过索引读取文本
        /**
         * Character offset in the source text where this page begins, used for sorting and for
         * locating a reading position.
         */
        private int foot_print;//值为原字符串的下标
        /**
         * Raw img tag text for IMAGE pages; it stays null on TEXT pages.
         */
        private String image;

        public P_TYPE getpType() {
            return pType;
        }

        public void setpType(P_TYPE pType) {
            this.pType = pType;
        }

        public int getFoot_print() {
            return foot_print;
        }

        public void setFoot_print(int foot_print) {
            this.foot_print = foot_print;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public List<String> getGoods() {
            return goods;
        }

        public void setGoods(List<String> goods) {
            this.goods = goods;
        }

        public enum P_TYPE {TEXT, IMAGE, AD}
    }


}
