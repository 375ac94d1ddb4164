/*
 * Holds a novel's detail page data plus nested types for its volumes and chapters. The only method
 * with a decision in it is sortChapter. It reverses the volume list in place and records the
 * resulting order in tag 2, so a later call reverses only when the requested order differs from
 * the recorded one. Volume can travel in a Parcel, while Volume4List and Chapter are plain mutable
 * records for the chapter list response.
 */
package com.dravinor.book.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.Collections;
import java.util.List;

/**
 * 小说详情：基本信息、最近更新和卷列表。tag 2 记录卷列表当前是否为正序。
 */
public class NovelDescription extends BaseBean {

    private String id;
    private String name;
    private String authors;
    private String cover;
    private String introduction;
    private List<String> types;
    private int hot_hits;
    private int subscribe_num;
    /** 秒级时间戳 */
    private long last_update_time;
    private String last_update_volume_id;
    private String last_update_volume_name;
    private String last_update_chapter_id;
    private String last_update_chapter_name;
    /**
     * This is null until set. sortChapter reverses this same list object, so anyone holding the
     * list from getVolume sees the new order.
     */
    private List<Volume> volume;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthors() {
        return authors;
    }

    public void setAuthors(String authors) {
        this.authors = authors;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public List<String> getTypes() {
        return types;
    }

    public void setTypes(List<String> types) {
        this.types = types;
    }

    public int getHot_hits() {
        return hot_hits;
    }

    public void setHot_hits(int hot_hits) {
        this.hot_hits = hot_hits;
    }

    public int getSubscribe_num() {
        return subscribe_num;
    }

    public void setSubscribe_num(int subscribe_num) {
        this.subscribe_num = subscribe_num;
    }

    public long getLast_update_time() {
        return last_update_time;
    }

    public void setLast_update_time(long last_update_time) {
        this.last_update_time = last_update_time;
    }

    public String getLast_update_volume_id() {
        return last_update_volume_id;
    }

    public void setLast_update_volume_id(String last_update_volume_id) {
        this.last_update_volume_id = last_update_volume_id;
    }

    public String getLast_update_volume_name() {
        return last_update_volume_name;
    }

    public void setLast_update_volume_name(String last_update_volume_name) {
        this.last_update_volume_name = last_update_volume_name;
    }

    public String getLast_update_chapter_id() {
        return last_update_chapter_id;
    }

    public void setLast_update_chapter_id(String last_update_chapter_id) {
        this.last_update_chapter_id = last_update_chapter_id;
    }

    public String getLast_update_chapter_name() {
        return last_update_chapter_name;
    }

    public void setLast_update_chapter_name(String last_update_chapter_name) {
        this.last_update_chapter_name = last_update_chapter_name;
    }

    public List<Volume> getVolume() {
        return volume;
    }

    public void setVolume(List<Volume> volume) {
        this.volume = volume;
    }

    /**
     * 按正序（true）或倒序（false）排列卷列表，并把当前顺序记在 tag 2 上。
     * 接口给出的卷列表为正序。
     */
    public void sortChapter(boolean positive) {
        // Tag 2 must be null or a Boolean, because any other value makes the cast below throw.
        Object current = getTag(2);
        // No tag yet counts as ascending. Trace: a first sortChapter(false) sees null, treats it
        // as true, finds a mismatch, reverses and stores false. A second sortChapter(false) finds
        // false equal to false and leaves the list alone. sortChapter(true) then reverses it back.
        boolean isPositive = current == null || (Boolean) current;
        // Reversing only on a mismatch lets the same call repeat without effect; an unconditional
        // reverse would flip the list on every call.
        if (volume != null && isPositive != positive) {
            Collections.reverse(volume);
        }
        // The tag is written even when volume is null, so it records the requested order rather
        // than proof that a list was reversed. A list set later by setVolume is then assumed to be
        // in that order.
        setTag(2, positive);
    }

    /**
     * 小说详情里的一卷（卷列表按钮），可放进 Bundle
     */
    public static class Volume implements Parcelable {
        private String id;
        private String volume_name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getVolume_name() {
            return volume_name;
        }

        public void setVolume_name(String volume_name) {
            this.volume_name = volume_name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // id is written before volume_name, and CREATOR reads them in the same sequence, so
            // the two methods must change together.
            dest.writeString(id);
            dest.writeString(volume_name);
        }

        public static final Creator<Volume> CREATOR = new Creator<Volume>() {
            @Override
            public Volume createFromParcel(Parcel in) {
                Volume volume = new Volume();
                volume.id = in.readString();
                volume.volume_name = in.readString();
                return volume;
            }

            @Override
            public Volume[] newArray(int size) {
                return new Volume[size];
            }
        };
    }

    /**
     * 章节列表接口里的一卷及其章节
     */
    public static class Volume4List extends BaseBean {
        /**
         * This is a String like Chapter.volume_id, so copying it into each chapter needs no
         * conversion.
         */
        private String volume_id;
        private String volume_name;
        /**
         * This is null until set, and no getter replaces it with an empty list.
         */
        private List<Chapter> chapters;

        public String getVolume_id() {
            return volume_id;
        }

        public void setVolume_id(String volume_id) {
            this.volume_id = volume_id;
        }

        public String getVolume_name() {
            return volume_name;
        }

        public void setVolume_name(String volume_name) {
            this.volume_name = volume_name;
        }

        public List<Chapter> getChapters() {
            return chapters;
        }

        public void setChapters(List<Chapter> chapters) {
            this.chapters = chapters;
        }
    }

    /**
     * 小说的一章；volume_id 由所在卷填入
     */
    public static class Chapter extends BaseBean {
        private String chapter_id;
        private String chapter_name;
        /**
         * This stays null until setVolume_id is called, so a chapter read before that has no
         * volume.
         */
        private String volume_id;

        public String getChapter_id() {
            return chapter_id;
        }

        public void setChapter_id(String chapter_id) {
            this.chapter_id = chapter_id;
        }

        public String getChapter_name() {
            return chapter_name;
        }

        public void setChapter_name(String chapter_name) {
            this.chapter_name = chapter_name;
        }

        public String getVolume_id() {
            return volume_id;
        }

        public void setVolume_id(String volume_id) {
            this.volume_id = volume_id;
        }
    }
}
