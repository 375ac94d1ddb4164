/*
 * Renders a flat comment thread, with the original comment at position 0 and replies after it, and
 * reports taps outward. getView reuses rows through the ViewHolder in the view tag and fills each
 * one from a CommentAbstract. Subclasses supply getChildCommentModel to reach the replies of a
 * given comment. A row tap goes to CommentItemListner.Click with the content view as anchor. A
 * like tap calls Like when a listener is set and then always posts MSG_WHAT_PRAISE with the
 * comment to the Handler. An avatar tap opens the sender's page directly.
 */
package com.dravinor.book.ui.newcomment.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.bean.CommentAbstract;
import com.dravinor.book.ui.adapter.CommicBaseAdapter;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.DateAboutUtils;
import com.dravinor.book.views.olderImageView;

/**
 * 老版评论详情列表：每行一条评论（头像、昵称、楼层、时间、内容、赞数），第一行为原评论，
 * 其后按楼层排列回复。点击条目交给 CommentItemListner.Click，点赞先回调 Like，
 * 再发送 MSG_WHAT_PRAISE（评论放在 MSG_BUNDLE_KEY_COMMENT_BEAN）。
 */
public abstract class CommentAbstractOldAdapter<T extends CommentAbstract> extends CommicBaseAdapter<T> {

    /**
     * This is the bundle key under which the Parcelable comment travels with MSG_WHAT_PRAISE.
     */
    public static final String MSG_BUNDLE_KEY_COMMENT_BEAN = "msg_bundle_key_comment_bean";
    public static final int MSG_WHAT_PRAISE = 0x90023;

    private int version;
    private int type;
    private CommentItemListner commentItemListner;

    public CommentAbstractOldAdapter(Activity activity, Handler handler, int version, int type) {
        super(activity, handler, R.drawable.img_def_head);
        this.version = version;
        this.type = type;
        setRoundCornerRadiusInDP(DEF_CORNER_RAIDUS);
    }

    /**
     * The listener is optional; without it Click and Like are skipped, but the praise message is
     * still sent.
     */
    public void setCommentItemListner(CommentItemListner commentItemListner) {
        this.commentItemListner = commentItemListner;
    }

    /**
     * 第 groupIndex 条评论的第 childIndex 条回复。
     */
    public abstract CommentAbstract getChildCommentModel(int groupIndex, int childIndex);

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CommentAbstract comment = getDaList().get(position);
        ViewHolder holder;
        if (convertView == null || convertView.getTag() == null) {
            convertView = genrateItemLayout();
            holder = new ViewHolder();
            holder.layout_main = (LinearLayout) convertView.findViewById(R.id.layout_main);
            holder.img_head = (olderImageView) convertView.findViewById(R.id.img_head);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.tv_floor_comment = (TextView) convertView.findViewById(R.id.tv_floor_comment);
            holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
            holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
            holder.txt_prise = (TextView) convertView.findViewById(R.id.txt_prise);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (comment == null) {
            return convertView;
        }
        // The avatar uses cover when it is non-null and falls back to avatar_urls. The name
        // likewise prefers name over names.
        showRoundShapeImage(holder.img_head, comment.getCover() != null ? comment.getCover() : comment.getAvatar_urls());
        holder.txt_name.setText(comment.getName() != null ? comment.getName() : comment.getNames());
        // 第一行是原评论，不显示楼层
        if (position == 0) {
            holder.tv_floor_comment.setVisibility(View.GONE);
        } else {
            holder.tv_floor_comment.setVisibility(View.VISIBLE);
            // The floor number is the list position, so the first reply, at position 1, is floor
            // 1, formatted with comment_floor_formart.
            holder.tv_floor_comment.setText(String.format(getActivity().getString(R.string.comment_floor_formart), position));
        }
        // This catches any exception, so a null or non-numeric create time leaves the time blank
        // instead of breaking the row.
        try {
            holder.txt_time.setText(DateAboutUtils.getDateSubstr(Long.parseLong(comment.getCreate_time())));
        } catch (Exception e) {
            e.printStackTrace();
            holder.txt_time.setText("");
        }
        // An isPassed value of 2 replaces the body with the deleted text; any other value shows
        // the content.
        holder.txt_content.setText(comment.getIsPassed() == 2 ? getActivity().getString(R.string.comment_deleted) : comment.getContent());
        holder.txt_prise.setText(comment.getLike_amount() + "");

        // The content view is captured as final so the click handlers can pass it to the listener
        // as the anchor.
        final View anchor = holder.txt_content;
        holder.layout_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentItemListner != null) {
                    // position is a final parameter, so the listener gets the index this row was
                    // bound at.
                    commentItemListner.Click(anchor, comment, position);
                }
            }
        });
        holder.txt_prise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentItemListner != null) {
                    commentItemListner.Like(anchor, comment);
                }
                // The message is sent after Like returns, and also when no listener is set.
                // putParcelable requires the comment to be Parcelable.
                Message message = Message.obtain();
                message.what = MSG_WHAT_PRAISE;
                Bundle bundle = new Bundle();
                bundle.putParcelable(MSG_BUNDLE_KEY_COMMENT_BEAN, comment);
                message.setData(bundle);
                getHandler().sendMessage(message);
            }
        });
        holder.img_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This opens the sender's page without going through the listener or the Handler.
                ActManager.startHisPageActivity(getActivity(), comment.getCommentSenderUid());
            }
        });
        return convertView;
    }

    @Override
    public View genrateItemLayout() {
        return View.inflate(getActivity(), R.layout.item_comment_old_info, null);
    }

    public interface CommentItemListner {
        void Click(View parent, CommentAbstract model, int position);

        void Like(View parent, CommentAbstract model);
    }

    public static class ViewHolder {
        public LinearLayout layout_main;
        public olderImageView img_head;
        public TextView txt_name, tv_floor_comment, txt_time, txt_content, txt_prise;
    }
}
