/*
 * Supplies the replies for the shared old-style comment adapter from each OldSpecialComment's
 * master comment list.
 */
package com.dravinor.book.ui.newcomment.adapter;

import android.app.Activity;
import android.os.Handler;

import com.dravinor.book.bean.CommentAbstract;
import com.dravinor.book.bean.OldSpecialComment;

/**
 * 评论详情（老版）：列表第一条为评论本身，其后为它的回复。回复的子项取自 masterComment。
 */
public class SpecialCommentOldAdapter extends CommentAbstractOldAdapter<OldSpecialComment> {

    public SpecialCommentOldAdapter(Activity a, Handler handler, int version, int type) {
        super(a, handler, version, type);
    }

    @Override
    public CommentAbstract getChildCommentModel(int groupPositon, int childPositon) {
        // Looks up the comment at groupPositon and then the reply at childPositon in its master
        // comment list. Both indexes must be in range.
        return getDaList().get(groupPositon).getMasterComment().get(childPositon);
    }
}
