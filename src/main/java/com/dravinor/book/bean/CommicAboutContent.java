/*
 * Read-only container for a comic's related works: author_comics groups AboutModel entries under
 * each author, while theme_comics and novels are flat lists of the same AboutModel type.
 */
package com.dravinor.book.bean;

import java.util.List;

/**
 * 漫画的相关内容：作者的其它作品(按作者分组)、同题材漫画、相关小说。
 */
public class CommicAboutContent {

    /**
     * Any of these lists is null if it was never filled; the getters return them as stored.
     */
    private List<Author_comics> author_comics;
    private List<AboutModel> theme_comics;
    private List<AboutModel> novels;

    public List<Author_comics> getAuthor_comics() {
        return author_comics;
    }

    public List<AboutModel> getTheme_comics() {
        return theme_comics;
    }

    public List<AboutModel> getNovels() {
        return novels;
    }

    /**
     * 一位作者和他的其它作品
     */
    public static class Author_comics {
        private String author_id;
        private String author_name;
        private List<AboutModel> data;

        public String getAuthor_id() {
            return author_id;
        }

        public String getAuthor_name() {
            return author_name;
        }

        public List<AboutModel> getData() {
            return data;
        }
    }

    /**
     * 一部相关作品
     */
    public static class AboutModel {
        /**
         * All three groups use this type, so a novel entry and a comic entry share the same id,
         * name and cover shape.
         */
        private String id;
        private String name;
        private String cover;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCover() {
            return cover;
        }
    }
}
