/*
 * Supplies the comment base adapter with the one lookup it leaves open: a reply under an old-style
 * top-level comment.
 */
package com.dravinor.book.ui.adapter;

import android.app.Activity;
import android.os.Handler;

import com.dravinor.book.bean.CommentAbstract;
import com.dravinor.book.bean.ElderComment;
import com.dravinor.book.ui.newcomment.adapter.CommentAbstractOldAdapter;

/**
 * @类说明：老评论列表适配器
 */
public class ElderCommentAdapter extends CommentAbstractOldAdapter<ElderComment> {



    public ElderCommentAdapter(Activity context, Handler handler, int cartoon_id, int target_id) {
        super(context, handler, cartoon_id, target_id);
    }

    /**
     * Reads the child at childIndex from the group's reply data list; an index out of range in
     * either list throws.
     */
    @Override
    public CommentAbstract getChildCommentModel(int groupIndex, int childIndex) {
        return getDaList().get(groupIndex).getReply().getData().get(childIndex);
    }

}
