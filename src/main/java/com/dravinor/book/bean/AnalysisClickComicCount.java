/*
 * A mutable row with a getter and setter per field; num and hit are ints, so a new row starts with
 * both counts at 0 before any reading is added.
 */
package com.dravinor.book.bean;

/**
 * 漫画阅读点击统计表(AnalysisClickCountTable)的一行：num为累计阅读的页数，hit为打开次数。
 * 由RunTimeDataSynchronousHandler汇总上报后清空。
 */
public class AnalysisClickComicCount {

    private String commic_id;
    private int num;
    private int hit;

    public String getCommic_id() {
        return commic_id;
    }

    public void setCommic_id(String commic_id) {
        this.commic_id = commic_id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getHit() {
        return hit;
    }

    public void setHit(int hit) {
        this.hit = hit;
    }
}
