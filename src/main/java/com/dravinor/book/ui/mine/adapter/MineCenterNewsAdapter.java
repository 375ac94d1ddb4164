/*
 * Builds one row per saved news item and turns taps into Handler messages instead of opening
 * screens itself. getView reuses a row through the ViewHolder kept in the view tag and fills it
 * from the NewsSaveInfo at that position. It then attaches two click listeners: one sends the
 * item's id, title, cover, foreign flag, page url and counts, and the other sends the author id.
 * The message codes and bundle keys come from NewsNewsAdapter, so a handler written for that
 * adapter's messages can take these unchanged.
 */
package com.dravinor.book.ui.mine.adapter;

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
import com.dravinor.book.ui.adapter.CommicBaseAdapter;
import com.dravinor.book.ui.adapter.NewsNewsAdapter;
import com.dravinor.book.ui.messagecenter.util.DateTimeUtil;
import com.dravinor.book.ui.mine.bean.NewsSaveInfo;
import com.dravinor.book.views.olderImageView;

/**
 * 我收藏的资讯列表，与资讯列表（NewsNewsAdapter）同样的消息：条目发送 what 36977 打开资讯详情，
 * 作者头像/昵称发送 36978 打开作者主页。
 */
public class MineCenterNewsAdapter extends CommicBaseAdapter<NewsSaveInfo> {

    public MineCenterNewsAdapter(Activity ac, Handler h) {
        super(ac, h);
        setRoundCornerRadiusInDP(15);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final NewsSaveInfo model = getDaList().get(position);
        ViewHolder holder;
        // A view without a tag is treated as fresh, so a recycled view that never got a holder is
        // inflated again instead of being cast.
        if (convertView == null || convertView.getTag() == null) {
            convertView = genrateItemLayout();
            holder = new ViewHolder();
            holder.nikeView = (olderImageView) convertView.findViewById(R.id.img_main_pic);
            holder.layout_main = (LinearLayout) convertView.findViewById(R.id.layout_main);
            holder.title = (TextView) convertView.findViewById(R.id.txt_title);
            holder.time = (TextView) convertView.findViewById(R.id.txt_time);
            holder.name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.head = (ImageView) convertView.findViewById(R.id.img_head);
            holder.txt_prise = (TextView) convertView.findViewById(R.id.txt_prise);
            holder.txt_more_messge_number = (TextView) convertView.findViewById(R.id.txt_more_messge_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null entry returns the row before any field or listener is set.
        if (model == null) {
            return convertView;
        }
        showImage(holder.nikeView, model.getRow_pic_url());
        showRoundShapeImage(holder.head, model.getUser_photo());
        holder.title.setText(model.getTitle());
        try {
            // A null sub time is parsed as "0". A non-numeric one throws NumberFormatException,
            // which clears the time rather than failing the whole row.
            holder.time.setText(DateTimeUtil.getDateSubstrss(Long.parseLong(model.getSub_time() == null ? "0" : model.getSub_time())));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            holder.time.setText("");
        }
        holder.name.setText(model.getUser_nickname());
        holder.txt_prise.setText(model.getMood_amount() + "");
        // The comment count is shown as the raw string, or "0" when it is missing. A non-numeric
        // value is therefore displayed as it is here, while the click handler below sends 0 for
        // it.
        holder.txt_more_messge_number.setText(model.getComment_amount() == null ? "0" : model.getComment_amount());

        // The listener captures this row's model as final and is rebuilt on every bind, so a
        // recycled row sends the data of the item it now shows.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = Message.obtain();
                msg.what = NewsNewsAdapter.MSG_WHAT_ONITEM_CLICK;
                Bundle b = new Bundle();
                b.putString(NewsNewsAdapter.MSG_BUNDLE_KEY_ID, model.getSub_id());
                b.putString(NewsNewsAdapter.MSG_BUNDLE_KEY_TITLE, model.getTitle());
                b.putString(NewsNewsAdapter.MSG_BUNDLE_KEY_COVER, model.getRow_pic_url());
                b.putString(NewsNewsAdapter.MSG_BUNDLE_KEY_IS_FOREIGN, model.getIs_foreign());
                b.putString(NewsNewsAdapter.MSG_BUNDLE_KEY_PAGE_URL, model.getPage_url());
                // The count falls back to 0 when the string is null or not a number, because
                // Integer.parseInt throws NumberFormatException in both cases. For example, "12"
                // sends 12 and "" sends 0.
                int comment_amount = 0;
                try {
                    comment_amount = Integer.parseInt(model.getComment_amount());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                b.putInt(NewsNewsAdapter.MSG_BUNDLE_KEY_COMMENT_AMOUNT, comment_amount);
                b.putInt(NewsNewsAdapter.MSG_BUNDLE_KEY_PRAISE_AMOUNT, model.getMood_amount());
                msg.setData(b);
                getHandler().sendMessage(msg);
            }
        };
        // The cover image and the whole item layout open the same detail, so they share one
        // listener.
        holder.nikeView.setOnClickListener(listener);
        holder.layout_main.setOnClickListener(listener);

        // The variable is reused for the author listener. The detail listener is already attached,
        // so reassigning it does not change the two views above.
        listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = Message.obtain();
                msg.what = NewsNewsAdapter.MSG_WHAT_AUTHOR_PAGE;
                Bundle b = new Bundle();
                b.putString(NewsNewsAdapter.MSG_BUNDLE_KEY_UID, model.getAuthor_id());
                msg.setData(b);
                getHandler().sendMessage(msg);
            }
        };
        // The avatar and the nickname both send the author-page message, with only the author id
        // in the bundle.
        holder.head.setOnClickListener(listener);
        holder.name.setOnClickListener(listener);
        return convertView;
    }

    @Override
    public View genrateItemLayout() {
        // The layout is inflated with a null parent, so the layout attributes on its XML root are
        // not applied until the list adds the row.
        return View.inflate(getActivity(), R.layout.item_mine_center_news_info, null);
    }

    /**
     * Caches the looked-up child views so a recycled row skips findViewById. nikeView is the cover
     * image, not the avatar.
     */
    public static class ViewHolder {
        public olderImageView nikeView;
        public LinearLayout layout_main;
        public TextView name, title, time, txt_prise, txt_more_messge_number;
        public ImageView head;
    }
}
