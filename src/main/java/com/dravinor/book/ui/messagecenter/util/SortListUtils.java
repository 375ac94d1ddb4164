/*
 * Comparator for LetterBean that compares createtime as text, second item against first, so the
 * order is descending by string.
 */
package com.dravinor.book.ui.messagecenter.util;

import com.dravinor.book.ui.messagecenter.bean.LetterBean;

import java.util.Comparator;

public class SortListUtils implements Comparator {

    @Override
    public int compare(Object a, Object b) {

        LetterBean one = (LetterBean) a;
        LetterBean two = (LetterBean) b;
       return (""+two.getCreatetime()).compareTo((""+one.getCreatetime()));


    }
}
