/*
 * Comic detail model: fields are filled from the detail data and read through getters, and the
 * only logic is sortChapter, which reorders each volume's chapter list in place and records the
 * chosen direction. Volumes (Chapter) and their ChapterInfo items are Parcelable; the outer class,
 * Type, Comment and Commentdetail are not. The getters hand out the live lists, so a sort done
 * here is seen by every holder of those lists.
 */
package com.dravinor.book.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 漫画详情（详情接口返回，也以JSON缓存在ComicCacheBeanTable里，缓存版本2）。
 * chapters为按卷分组的章节；authors/types/status为标签列表。
 * 标记：tag 1为简介是否展开，tag 2为章节是否正序（由sortChapter写入）。
 */
public class CartoonDescription extends BaseBean {

    /**
     * 标记key：章节是否为正序
     */
    private static final int TAG_ORDER_POSITIVE = 2;

    private String id;
    private String title;
    private int islong;
    private int direction;
    private String cover;
    private String description;
    private long last_updatetime;
    private String copyright;
    private String first_letter;
    private long hot_num;
    private long hit_num;
    private long subscribe_num;
    private String uid;
    private int is_dmzj;
    private String comic_notice;
    private String author_notice;
    /**
     * Each of these lists may be null if the source omits the key; sortChapter guards against a
     * null chapters list and a null per-volume data list.
     */
    private ArrayList<Type> authors;
    private ArrayList<Type> types;
    private ArrayList<Type> status;
    private ArrayList<Chapter> chapters;
    private Comment comment;

    /**
     * 把每一卷的章节按chapter_order排序：positive为true时升序（正序），否则降序（倒序）。
     * 排序方向记在tag 2上。
     */
    public void sortChapter(final boolean positive) {
        // The direction is recorded before the null check, so it reflects the last requested order
        // even when there is nothing to sort.
        setTag(TAG_ORDER_POSITIVE, positive);
        if (chapters == null) {
            return;
        }
        // Each volume is sorted on its own, so chapters never move from one volume to another.
        for (int i = 0; i < chapters.size(); i++) {
            ArrayList<ChapterInfo> data = chapters.get(i).getData();
            // A volume without a data list is skipped instead of stopping the whole sort.
            if (data == null) {
                continue;
            }
            // Collections.sort is stable, so chapters with the same chapter_order keep their
            // current relative positions.
            Collections.sort(data, new Comparator<ChapterInfo>() {
                @Override
                public int compare(ChapterInfo lhs, ChapterInfo rhs) {
                    // The sign of the difference decides the order. Example: orders 3,1,2 become
                    // 1,2,3 when positive is true, and 3,2,1 when it is false.
                    return positive ? lhs.getChapter_order() - rhs.getChapter_order()
                            : rhs.getChapter_order() - lhs.getChapter_order();
                }
            });
        }
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getIslong() {
        return islong;
    }

    public int getDirection() {
        return direction;
    }

    public String getCover() {
        return cover;
    }

    public String getDescription() {
        return description;
    }

    public long getLast_updatetime() {
        return last_updatetime;
    }

    public String getCopyright() {
        return copyright;
    }

    public String getFirst_letter() {
        return first_letter;
    }

    public long getHot_num() {
        return hot_num;
    }

    public long getHit_num() {
        return hit_num;
    }

    public long getSubscribe_num() {
        return subscribe_num;
    }

    public String getUid() {
        return uid;
    }

    public int getIs_dmzj() {
        return is_dmzj;
    }

    public String getComic_notice() {
        return comic_notice;
    }

    public String getAuthor_notice() {
        return author_notice;
    }

    public ArrayList<Type> getAuthors() {
        return authors;
    }

    public ArrayList<Type> getTypes() {
        return types;
    }

    public ArrayList<Type> getStatus() {
        return status;
    }

    /**
     * Returns the live list, so a sortChapter call and any change made by a caller act on the same
     * data.
     */
    public ArrayList<Chapter> getChapters() {
        return chapters;
    }

    public Comment getComment() {
        return comment;
    }

    /**
     * 标签（作者、题材、连载状态）
     */
    public static class Type {
        private int tag_id;
        private String tag_name;

        public int getTag_id() {
            return tag_id;
        }

        public String getTag_name() {
            return tag_name;
        }
    }

    /**
     * 一卷：title为卷名，data为该卷的章节。
     */
    public static class Chapter implements Parcelable {
        private String title;
        private ArrayList<ChapterInfo> data;

        public Chapter() {
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public ArrayList<ChapterInfo> getData() {
            return data;
        }

        public void setData(ArrayList<ChapterInfo> data) {
            this.data = data;
        }

        /**
         * Reads title and then the typed chapter list, in writeToParcel's order; a null data list
         * written by writeTypedList comes back as null.
         */
        protected Chapter(Parcel in) {
            title = in.readString();
            data = in.createTypedArrayList(ChapterInfo.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeTypedList(data);
        }

        /**
         * Required by Parcelable; rebuilds a volume through the Parcel constructor.
         */
        public static final Creator<Chapter> CREATOR = new Creator<Chapter>() {
            @Override
            public Chapter createFromParcel(Parcel in) {
                return new Chapter(in);
            }

            @Override
            public Chapter[] newArray(int size) {
                return new Chapter[size];
            }
        };
    }

    /**
     * 详情里的评论概况：comment_count为评论总数。
     */
    public static class Comment {
        private long comment_count;

        public long getComment_count() {
            return comment_count;
        }
    }

    /**
     * 一条评论（详情页评论区的条目）。createtime为秒数的字符串。
     */
    public static class Commentdetail {
        /**
         * Every field here is a String, including createtime, so a caller must parse it to get a
         * number.
         */
        private String comment_id;
        private String uid;
        private String nickname;
        private String avatar;
        private String content;
        private String createtime;

        public String getComment_id() {
            return comment_id;
        }

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getContent() {
            return content;
        }

        public String getCreatetime() {
            return createtime;
        }
    }
}
