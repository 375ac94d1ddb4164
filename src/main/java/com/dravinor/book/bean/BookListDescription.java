/*
 * A read-only detail holder with two nested holders for its lists. It extends BaseBean so a screen
 * can tag it. The nested classes are static, so they can be built without an outer instance.
 */
package com.dravinor.book.bean;

import java.util.List;

/**
 * 书单详情：collection为书单里的作品，subscribe为收藏了该书单的用户。
 * create_time为秒数；tag 1为简介是否展开。
 */
public class BookListDescription extends BaseBean {

    private String id;
    private String title;
    private String cover;
    private String description;
    /**
     * A long in seconds; multiply by 1000 before passing it to APIs that take milliseconds.
     */
    private long create_time;
    private String author_uid;
    private String author_name;
    private String author_cover;
    /**
     * The counts are stored values, not worked out from the sizes of the lists below.
     */
    private int subscribe_amount;
    private int comment_amount;
    /**
     * Both lists stay null unless set, so check before iterating.
     */
    private List<Collection> collection;
    private List<Subscribe> subscribe;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getDescription() {
        return description;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getAuthor_uid() {
        return author_uid;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public String getAuthor_cover() {
        return author_cover;
    }

    public int getSubscribe_amount() {
        return subscribe_amount;
    }

    public int getComment_amount() {
        return comment_amount;
    }

    public List<Collection> getCollection() {
        return collection;
    }

    public List<Subscribe> getSubscribe() {
        return subscribe;
    }

    /**
     * 书单里的一部作品
     */
    public static class Collection {
        private String id;
        private String name;
        private String cover;
        private String authors;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCover() {
            return cover;
        }

        public String getAuthors() {
            return authors;
        }
    }

    /**
     * 收藏了书单的一个用户（头像和uid）
     */
    public static class Subscribe {
        private String uid;
        private String cover;

        public String getUid() {
            return uid;
        }

        public String getCover() {
            return cover;
        }
    }
}
