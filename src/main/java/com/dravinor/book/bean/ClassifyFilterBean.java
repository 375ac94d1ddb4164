/*
 * One group of filter labels with their in-memory selection state. The group exposes its items
 * list directly, and each ClassifyFilterItem carries a tag id, a name and a NONE/SELECTED status
 * that setStatus changes.
 */
package com.dravinor.book.bean;

import java.util.ArrayList;

/**
 * 分类筛选的一组条件（如题材、读者、进度、地域）：title为组名，items为可选的标签。
 * ClassifyFilterItem也用于新闻分类和订阅筛选的标签。
 */
public class ClassifyFilterBean {

    private String title;
    private ArrayList<ClassifyFilterItem> items;

    public String getTitle() {
        return title;
    }

    /**
     * Returns the live list, or null if it was never filled.
     */
    public ArrayList<ClassifyFilterItem> getItems() {
        return items;
    }

    /**
     * 一个筛选标签。status为界面上的选中状态，只在内存中。
     */
    public static class ClassifyFilterItem {

        public enum FILTER_STATUS {
            NONE, SELECTED
        }

        private int tag_id;
        private String tag_name;
        /**
         * The initializer runs with both constructors, so every newly constructed item starts
         * unselected.
         */
        private transient FILTER_STATUS status = FILTER_STATUS.NONE;

        public ClassifyFilterItem() {
        }

        /**
         * Builds a label by hand; its status starts at NONE.
         */
        public ClassifyFilterItem(int tag_id, String tag_name) {
            this.tag_id = tag_id;
            this.tag_name = tag_name;
        }

        public int getTag_id() {
            return tag_id;
        }

        public void setTag_id(int tag_id) {
            this.tag_id = tag_id;
        }

        public String getTag_name() {
            return tag_name;
        }

        public void setTag_name(String tag_name) {
            this.tag_name = tag_name;
        }

        public FILTER_STATUS getStatus() {
            return status;
        }

        public void setStatus(FILTER_STATUS status) {
            this.status = status;
        }
    }
}
