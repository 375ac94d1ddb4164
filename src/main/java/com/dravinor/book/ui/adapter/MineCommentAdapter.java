/*
 * Binds a list of the user's own comments; each row shows the text, the time, the like and reply
 * counts and the work the comment belongs to. Every tap sends the whole comment as a Parcelable
 * under MSG_BUNDLE_KEY_MODEL. The message what tells the host which part was tapped: the like
 * count, the work area, or the row and reply count for details. The cover shape is chosen once per
 * adapter from the version passed to the constructor.
 */
package com.dravinor.book.ui.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.bean.ElderCommentMine;
import com.dravinor.book.utils.DateAboutUtils;

/**
 * 我的评论列表：评论内容、时间、点赞/回复数，以及评论所属作品（封面、名称）。
 * 点赞发送 MSG_WHAT_PRAISE，作品区域发送 MSG_WHAT_WORK_DETAIL，条目发送 MSG_WHAT_COMMENT_DETAIL，
 * 评论都放在 Bundle 的 MSG_BUNDLE_KEY_MODEL 中。
 */
public class MineCommentAdapter extends CommicBaseAdapter<ElderCommentMine> {

    public static final int MSG_WHAT_PRAISE = 1649;
    public static final int MSG_WHAT_WORK_DETAIL = 1650;
    public static final int MSG_WHAT_COMMENT_DETAIL = 1651;
    public static final String MSG_BUNDLE_KEY_MODEL = "msg_bundle_key_model";

    /** 评论所属作品的版本（6 为资讯），资讯的封面为横图 */
    private int comment_version_new;

    public MineCommentAdapter(Activity activity, Handler handler, int comment_version_new) {
        super(activity, handler);
        this.comment_version_new = comment_version_new;
        setRoundCornerRadiusInDP(DEF_CORNER_RAIDUS);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ElderCommentMine model = getDaList().get(position);
        ViewHolder holder;
        if (convertView == null || convertView.getTag() == null) {
            convertView = genrateItemLayout();
            holder = new ViewHolder();
            holder.layout_main = (LinearLayout) convertView.findViewById(R.id.layout_main);
            holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
            holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
            holder.txt_prise = (TextView) convertView.findViewById(R.id.txt_prise);
            holder.txt_reply = (TextView) convertView.findViewById(R.id.txt_reply);
            holder.layout_work = (LinearLayout) convertView.findViewById(R.id.layout_work);
            holder.img_work_cover = (ImageView) convertView.findViewById(R.id.img_work_cover);
            holder.txt_work_name = (TextView) convertView.findViewById(R.id.txt_work_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null item returns the view without binding any text or attaching listeners.
        if (model == null) {
            return convertView;
        }
        holder.txt_content.setText(model.getContent() == null ? "" : model.getContent());
        // create_time is parsed as a long; a null or non-numeric value throws
        // NumberFormatException, which is caught so the row shows an empty time instead of
        // failing.
        try {
            holder.txt_time.setText(DateAboutUtils.getDateSubstr(Long.parseLong(model.getCreate_time())));
        } catch (Exception e) {
            e.printStackTrace();
            holder.txt_time.setText("");
        }
        // The concatenation turns the count into a String, so setText never treats it as a
        // resource id.
        holder.txt_prise.setText(model.getLike_amount() + "");
        // A null reply count is shown as "0".
        holder.txt_reply.setText(model.getReply_amount() == null ? "0" : model.getReply_amount());
        // 资讯封面为横图，不做圆角
        if (comment_version_new == 6) {
            showImage(holder.img_work_cover, model.getObj_cover());
        } else {
            showRoundShapeImage(holder.img_work_cover, model.getObj_cover());
        }
        holder.txt_work_name.setText(model.getObj_name() == null ? "" : model.getObj_name());

        holder.txt_prise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendModelMessage(MSG_WHAT_PRAISE, model);
            }
        });
        holder.layout_work.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendModelMessage(MSG_WHAT_WORK_DETAIL, model);
            }
        });
        // The row and the reply count share one listener, so both open the comment details.
        View.OnClickListener detailListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendModelMessage(MSG_WHAT_COMMENT_DETAIL, model);
            }
        };
        holder.layout_main.setOnClickListener(detailListener);
        holder.txt_reply.setOnClickListener(detailListener);
        return convertView;
    }

    private void sendModelMessage(int what, ElderCommentMine model) {
        Message msg = Message.obtain();
        msg.what = what;
        Bundle b = new Bundle();
        b.putParcelable(MSG_BUNDLE_KEY_MODEL, model);
        msg.setData(b);
        // Needs the non-null Handler given to the constructor.
        getHandler().sendMessage(msg);
    }

    @Override
    public View genrateItemLayout() {
        return View.inflate(getActivity(), R.layout.item_mine_comment_info, null);
    }

    public static class ViewHolder {
        public LinearLayout layout_main, layout_work;
        public TextView txt_content, txt_time, txt_prise, txt_reply, txt_work_name;
        public ImageView img_work_cover;
    }
}
