/*
 * Holds extra data for a comic's detail page: id, title, an int lock flag, a hide-chapter flag
 * kept as a string, and two lists of link groups. Each UrlLinksBean is a titled group of ListBean
 * entries. Each entry describes one link by title, icon, source note, btype, url, download url and
 * package name. ListBean also has two local fields, titleName and selectid, which only setters
 * fill.
 */
package com.dravinor.book.bean;

import java.util.List;

/**
 * 漫画详情页附加信息：是否锁定、是否隐藏章节，以及书源（url_links）和动画资源（dh_url_links）列表。
 */
public class XiangqingBean {

    private int id;
    private String title;
    /** 1 为锁定，不能下载 */
    private int is_lock;
    /** "1" 隐藏章节 */
    private String isHideChapter;
    /**
     * url_links and dh_url_links have the same UrlLinksBean shape, and both are null until set.
     */
    private List<UrlLinksBean> url_links;
    private List<UrlLinksBean> dh_url_links;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIs_lock() {
        return is_lock;
    }

    public void setIs_lock(int is_lock) {
        this.is_lock = is_lock;
    }

    public String getIsHideChapter() {
        return isHideChapter;
    }

    public void setIsHideChapter(String isHideChapter) {
        this.isHideChapter = isHideChapter;
    }

    public List<UrlLinksBean> getUrl_links() {
        return url_links;
    }

    public void setUrl_links(List<UrlLinksBean> url_links) {
        this.url_links = url_links;
    }

    public List<UrlLinksBean> getDh_url_links() {
        return dh_url_links;
    }

    public void setDh_url_links(List<UrlLinksBean> dh_url_links) {
        this.dh_url_links = dh_url_links;
    }

    /**
     * 一组书源/资源
     */
    public static class UrlLinksBean {
        /**
         * Group heading for the entries in list.
         */
        private String title;
        private List<ListBean> list;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * 一个书源/资源：btype 1 为网页，其它为应用（已安装时用 url 打开，否则打开 d_url 下载）
         */
        public static class ListBean {
            /**
             * The int id parsed for this link entry, separate from its title and url.
             */
            private int id;
            private String title;
            /** 图标 */
            private String i_con;
            /** 来源说明 */
            private String r_type;
            private int btype;
            private String url;
            /** 应用下载地址 */
            private String d_url;
            private String package_name;
            /** 分组标题，只写在分组的第一项上（本地） */
            private String titleName;
            /** 报错时选的原因，0 未选（本地） */
            private int selectid;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getI_con() {
                return i_con;
            }

            public void setI_con(String i_con) {
                this.i_con = i_con;
            }

            public String getR_type() {
                return r_type;
            }

            public void setR_type(String r_type) {
                this.r_type = r_type;
            }

            public int getBtype() {
                return btype;
            }

            public void setBtype(int btype) {
                this.btype = btype;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getD_url() {
                return d_url;
            }

            public void setD_url(String d_url) {
                this.d_url = d_url;
            }

            public String getPackage_name() {
                return package_name;
            }

            public void setPackage_name(String package_name) {
                this.package_name = package_name;
            }

            public String getTitleName() {
                return titleName;
            }

            public void setTitleName(String titleName) {
                this.titleName = titleName;
            }

            public int getSelectid() {
                return selectid;
            }

            /**
             * 0 means that no reason has been chosen, so the reason ids stored here have to be
             * non-zero.
             */
            public void setSelectid(int selectid) {
                this.selectid = selectid;
            }
        }
    }
}
