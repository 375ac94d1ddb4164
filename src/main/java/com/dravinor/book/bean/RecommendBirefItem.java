/*
 * Models one recommendation slot: server fields for category id, title, position and its
 * RecommendBiref list, plus three display properties set locally. complete_local_prop has to run
 * before the icon, option and oprType getters return anything useful; until then they return 0, 0
 * and null.
 */
package com.dravinor.book.bean;

import com.dravinor.book.helper.LayoutGenrator;

import java.util.List;

/**
 * 首页的一个推荐位：分类 id、标题、位置和其中的推荐项，以及本地补上的图标和按钮动作。
 */
public class RecommendBirefItem {

    private String category_id;
    private String title;
    /** 在首页的位置，从 1 开始 */
    private int sort;
    private List<RecommendBiref> data;

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public List<RecommendBiref> getData() {
        return data;
    }

    public void setData(List<RecommendBiref> data) {
        this.data = data;
    }

    /** 本地显示属性，由 complete_local_prop 填入 */
    private transient int icon_resid;
    /**
     * Marked transient so Java serialization skips these fields; they only get values from
     * complete_local_prop.
     */
    private transient int option_resid;
    private transient LayoutGenrator.OPR_TYPE oprType;

    /**
     * 补上接口里没有的本地显示属性：标题图标、右侧按钮图标和按钮动作
     */
    public void complete_local_prop(int icon_resid, int option_resid, LayoutGenrator.OPR_TYPE oprType) {
        this.icon_resid = icon_resid;
        this.option_resid = option_resid;
        this.oprType = oprType;
    }

    public int getIcon_resid() {
        return icon_resid;
    }

    public int getOption_resid() {
        return option_resid;
    }

    public LayoutGenrator.OPR_TYPE getOprType() {
        return oprType;
    }
}
