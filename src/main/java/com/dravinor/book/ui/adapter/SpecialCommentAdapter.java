/*
 * Adapts SpecialComment groups for the shared comment adapter: each group's children come from its
 * master comment list, and the hide ids go to the base unchanged.
 */
package com.dravinor.book.ui.adapter;

import android.app.Activity;
import android.os.Handler;

import com.dravinor.book.bean.CommentAbstract;
import com.dravinor.book.bean.SpecialComment;

public class SpecialCommentAdapter extends CommentAbstractAdapter<SpecialComment> {

    public SpecialCommentAdapter(Activity a, Handler hander, int hideCid, int hideChapid) {
        super(a, hander, hideCid, hideChapid);
    }

    @Override
    public CommentAbstract getChildCommentModel(int groupPositon, int childPositon) {
        // groupPositon indexes the adapter's data list and childPositon indexes that group's
        // getMasterComment list. Either index out of range throws.
        return (CommentAbstract) ((SpecialComment) getDaList().get(groupPositon)).getMasterComment().get(childPositon);

    }
}
