package com.dravinor.book.ui.newcomment.adapter;

import android.app.Activity;
import android.os.Handler;

import com.dravinor.book.bean.CommentAbstract;
import com.dravinor.book.ui.adapter.CommentAbstractAdapter;

/**
 * 新版评论列表适配器。行的展示、消息与 CommentItemListner 与 CommentAbstractAdapter 相同，
 * 由它承担；这里只保留新版评论页使用的类名。
 */
public abstract class NewCommentAbstractAdapter<T extends CommentAbstract> extends CommentAbstractAdapter<T> {

    public NewCommentAbstractAdapter(Activity activity, Handler handler, int version, int type) {
        super(activity, handler, version, type);
    }
}
