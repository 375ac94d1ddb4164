package com.dravinor.book.ui.newcomment.adapter;

import android.app.Activity;
import android.os.Handler;

import com.dravinor.book.bean.CommentAbstract;
import com.dravinor.book.bean.SpecialComment;

/**
 * 新版评论列表（SpecialComment），回复取自评论的 masterComment 列表。
 */
public class NewSpecialCommentAdapter extends NewCommentAbstractAdapter<SpecialComment> {

    public NewSpecialCommentAdapter(Activity a, Handler handler, int version, int type) {
        super(a, handler, version, type);
    }

    @Override
    public CommentAbstract getChildCommentModel(int groupPositon, int childPositon) {
        return getDaList().get(groupPositon).getMasterComment().get(childPositon);
    }
}
