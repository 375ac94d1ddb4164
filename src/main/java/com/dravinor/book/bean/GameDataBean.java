/*
 * Holds the game home page payload: four typed recommendation lists and one untyped game list,
 * each behind a plain getter and setter. Each nested static class describes one element of a typed
 * list. Nothing here checks or converts values, so a missing list stays null and a missing number
 * stays 0. Lists are stored and returned by reference, so changing a returned list changes this
 * object's list.
 */
package com.dravinor.book.bean;

import java.util.List;

/**
 * 游戏首页数据：轮播、礼包推荐、活动、预约推荐和游戏列表。
 */
public class GameDataBean {

    /**
     * This list and the three below are null until set. No getter swaps null for an empty list, so
     * check before iterating.
     */
    private List<RecommendsRollBean> recommends_roll;
    private List<RecommendsGiftBean> recommends_gift;
    private List<RecommendsActivityBean> recommends_activity;
    private List<RecommendsGameAppointBean> recommends_game_appoint;
    /** 游戏列表，原样保留，由调用方转成 GameDowmBean */
    private List<Object> games;

    public List<RecommendsRollBean> getRecommends_roll() {
        return recommends_roll;
    }

    public void setRecommends_roll(List<RecommendsRollBean> recommends_roll) {
        this.recommends_roll = recommends_roll;
    }

    public List<RecommendsGiftBean> getRecommends_gift() {
        return recommends_gift;
    }

    public void setRecommends_gift(List<RecommendsGiftBean> recommends_gift) {
        this.recommends_gift = recommends_gift;
    }

    public List<RecommendsActivityBean> getRecommends_activity() {
        return recommends_activity;
    }

    public void setRecommends_activity(List<RecommendsActivityBean> recommends_activity) {
        this.recommends_activity = recommends_activity;
    }

    public List<RecommendsGameAppointBean> getRecommends_game_appoint() {
        return recommends_game_appoint;
    }

    public void setRecommends_game_appoint(List<RecommendsGameAppointBean> recommends_game_appoint) {
        this.recommends_game_appoint = recommends_game_appoint;
    }

    public List<Object> getGames() {
        return games;
    }

    public void setGames(List<Object> games) {
        this.games = games;
    }

    /**
     * 顶部轮播：type 决定点击打开的页面（1 漫画 2 小说 3/4 书单 5 专题 6 网页 7 新闻）
     */
    public static class RecommendsRollBean {
        /**
         * This is an int while obj_id is a String, so the two can't be compared without a
         * conversion.
         */
        private int id;
        private String obj_id;
        /**
         * It is 0 when absent, which lies outside the listed values 1 to 7, so a caller that
         * switches on it needs a default branch.
         */
        private int type;
        private String title;
        private String cover;
        /**
         * This is stored apart from obj_id, so an entry may carry a link, an object id, both or
         * neither. Nothing here checks which one its type needs.
         */
        private String url;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getObj_id() {
            return obj_id;
        }

        public void setObj_id(String obj_id) {
            this.obj_id = obj_id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * 推荐礼包
     */
    public static class RecommendsGiftBean {
        private String obj_id;
        /**
         * Both ids here are Strings. game_id is kept separately from obj_id, and neither is
         * validated.
         */
        private String game_id;
        private String title;
        private String content;
        private int code_num;
        /**
         * These are two independent counters that default to 0. No relation between code_num and
         * get_num is enforced here.
         */
        private int get_num;

        public String getObj_id() {
            return obj_id;
        }

        public void setObj_id(String obj_id) {
            this.obj_id = obj_id;
        }

        public String getGame_id() {
            return game_id;
        }

        public void setGame_id(String game_id) {
            this.game_id = game_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getCode_num() {
            return code_num;
        }

        public void setCode_num(int code_num) {
            this.code_num = code_num;
        }

        public int getGet_num() {
            return get_num;
        }

        public void setGet_num(int get_num) {
            this.get_num = get_num;
        }
    }

    /**
     * 游戏活动：type 为 7 时 pid 是新闻 id，否则是游戏 id
     */
    public static class RecommendsActivityBean {
        private String pid;
        /**
         * A missing type reads as 0, which is not 7, so pid is then taken as a game id.
         */
        private int type;
        private String title;
        private String cover;

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }
    }

    /**
     * 预约推荐
     */
    public static class RecommendsGameAppointBean {
        /**
         * This is a String id, so a missing value stays null rather than empty.
         */
        private String game_id;
        private String title;
        private String subtitle;
        private String cover;

        public String getGame_id() {
            return game_id;
        }

        public void setGame_id(String game_id) {
            this.game_id = game_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }
    }
}
