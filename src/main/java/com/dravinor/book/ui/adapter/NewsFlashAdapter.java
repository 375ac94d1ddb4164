/*
 * Binds a list of NewsFlash items into rows inflated from item_news_flashinfo, caching each row's
 * child views in a ViewHolder stored as the view tag. Each row shows an avatar, nickname,
 * formatted update time, text, an image and a comment count. Taps on the praise, share, comment
 * and image views are not handled here. Instead each tap is posted as a Message to the Handler
 * given to the constructor. The public what codes and bundle keys tell the Handler's owner which
 * action was tapped and for which item.
 */
package com.dravinor.book.ui.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.bean.NewsFlash;
import com.dravinor.book.utils.DateAboutUtils;
import com.dravinor.book.views.olderImageView;

public class NewsFlashAdapter extends CommicBaseAdapter<NewsFlash> {

    /**
     * The Handler tells the four actions apart only by these what codes, so each must stay
     * distinct within that Handler.
     */
    public static final int MSG_WHAT_NEWS_FLASH_PRAISE       = 1649;

    public static final int MSG_WHAT_NEWS_FLASH_SHARE        = 1650;

    public static final int MSG_WHAT_NEWS_FLASH_COMMENT      = 1651;

    public static final int MSG_WHAT_NEWS_FLASH_PICVIEW      = 1652;

    /**
     * Keys for the Bundle built by the listeners: the ID key is used by praise, share and comment,
     * and the IMG key by share and picture taps.
     */
    public static final String MSG_BUNDLE_KEY_ID      		= "msg_bundle_key_id";

    public static final String MSG_BUNDLE_KEY_IMG     		= "msg_bundle_key_img";

    public static final String MSG_BUNDLE_KEY_CONTENT     = "msg_bundle_key_content";

    public NewsFlashAdapter(Activity ac, Handler h) {
        super(ac, h);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final NewsFlash model = getDaList().get(position);
        ViewHolder holder;
        // A recycled view with no tag is treated as new, so it is inflated and its children are
        // looked up once. Later binds reuse the cached holder and skip findViewById.
        if (convertView == null || convertView.getTag() == null) {
            convertView = genrateItemLayout();
            holder = new ViewHolder();
            holder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
            holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
            holder.pic_container = (olderImageView) convertView.findViewById(R.id.pic_container);
            // Praise maps to op_txt_second, share to op_txt_third and comment to op_txt_first.
            // Swapping these ids would send taps with the wrong what code.
            holder.txt_praise = (TextView) convertView.findViewById(R.id.op_txt_second);
            holder.txt_share = (TextView) convertView.findViewById(R.id.op_txt_third);
            holder.txt_comment = (TextView) convertView.findViewById(R.id.op_txt_first);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        showRoundShapeImage(holder.img_head, model.getCover());
        holder.txt_name.setText(model.getNickname());
        long time = Long.parseLong(model.getUpdatetime());
        holder.txt_time.setText(DateAboutUtils.getDateSubstr(time));
        holder.txt_content.setText(model.getContent());

        // The comment label is a format string resource with the item's comment count substituted
        // into it.
        holder.txt_comment.setText(String.format(getActivity().getString(R.string.news_opr_comment_with_count), model.getComment_amount()));

        // 显示
        showImage(holder.pic_container, model.getImg());
        // New listeners are built on every bind and capture the current model, so a recycled row
        // reports the item it now shows.
        View.OnClickListener listener = null;

        // 点赞事件
        listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = getIdMsgData(model);
                msg.what = MSG_WHAT_NEWS_FLASH_PRAISE;
                getHandler().sendMessage(msg);
            }
        };
        holder.txt_praise.setOnClickListener(listener);


        // 分享事件
        listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share starts from the id-only message, then setData replaces that Bundle with
                // one holding id, image and content.
                Message msg = getIdMsgData(model);
                msg.what = MSG_WHAT_NEWS_FLASH_SHARE;
                Bundle b = new Bundle();
                b.putString(MSG_BUNDLE_KEY_ID, model.getId());
                b.putString(MSG_BUNDLE_KEY_IMG, model.getImg());
                b.putString(MSG_BUNDLE_KEY_CONTENT, model.getContent());
                msg.setData(b);
                getHandler().sendMessage(msg);
            }
        };
        holder.txt_share.setOnClickListener(listener);


        // 评论事件
        listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = getIdMsgData(model);
                msg.what = MSG_WHAT_NEWS_FLASH_COMMENT;
                getHandler().sendMessage(msg);
            }
        };
        holder.txt_comment.setOnClickListener(listener);


        // 点击图片事件
        listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A picture tap carries only the image address, not the item id.
                Message msg = Message.obtain();
                Bundle b = new Bundle();
                b.putString(MSG_BUNDLE_KEY_IMG, model.getImg());
                msg.setData(b);
                msg.what = MSG_WHAT_NEWS_FLASH_PICVIEW;
                getHandler().sendMessage(msg);
            }
        };
        holder.pic_container.setOnClickListener(listener);

        return convertView;
    }

    /**
     * Returns a pooled Message whose Bundle holds just the item id. Callers set what and may
     * replace the Bundle.
     */
    private Message getIdMsgData(NewsFlash model) {
        Message msg = Message.obtain();
        Bundle b = new Bundle();
        b.putString(MSG_BUNDLE_KEY_ID, model.getId());
        msg.setData(b);
        return msg;
    }

    @Override
    public View genrateItemLayout() {
        View view = View.inflate(getActivity(), R.layout.item_news_flashinfo, null);
        return view;
    }

    /**
     * Cached child views of one row, kept as the row's tag so getView can rebind them without
     * lookups.
     */
    public static class ViewHolder {

        public ImageView img_head;

        public TextView txt_name;

        public TextView txt_time;

        public TextView txt_content;

        public olderImageView pic_container;

        // 点赞
        public TextView txt_praise;

        // 分享
        public TextView txt_share;

        // 评论
        public TextView txt_comment;
    }

}
