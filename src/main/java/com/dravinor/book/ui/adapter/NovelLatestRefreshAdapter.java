/*
 * Renders the latest-updates novel list from the base adapter's data list and reuses rows through
 * a ViewHolder stored in the view tag. Each bind fills cover, name, authors, types, update time
 * and last chapter name, and puts empty text in place of nulls so recycled rows never keep old
 * values. Taps never navigate here: the cover and the row post what 4374 with id and name, and the
 * chapter text posts MSG_WHAT_READ_LATEST with the ids needed to open that chapter. Whoever owns
 * the Handler does the navigation.
 */
package com.dravinor.book.ui.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.bean.NovelBrief;
import com.dravinor.book.utils.DateAboutUtils;

/**
 * 小说最近更新列表。封面与条目发送 what 4374 打开小说简介；最新章节文字发送
 * MSG_WHAT_READ_LATEST（作品、卷、章节id与章节名）直接阅读。
 */
public class NovelLatestRefreshAdapter extends CommicBaseAdapter<NovelBrief> {

    /**
     * Goes to the same Handler as the 4374 row click, so it must stay different from that value.
     */
    public static final int MSG_WHAT_READ_LATEST = 0x00098402;
    /**
     * Bundle keys the Handler reads back; the receiver must use these same strings.
     */
    public static final String MSG_BUNDLE_KEY_LATEST_WORK_ID = "msg_bundle_key_latest_work_id";
    public static final String MSG_BUNDLE_KEY_LATEST_VOLUME_ID = "msg_bundle_key_latest_volume_id";
    public static final String MSG_BUNDLE_KEY_LATEST_CHAPTER_ID = "msg_bundle_key_latest_chapter_id";
    public static final String MSG_BUNDLE_KEY_LATEST_CHAPTER_TITLE = "msg_bundle_key_latest_chapter_title";

    public NovelLatestRefreshAdapter(Activity context, Handler handler) {
        super(context, handler);
        setRoundCornerRadiusInDP(DEF_CORNER_RAIDUS);//设置圆角--
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final NovelBrief model = getDaList().get(position);
        ViewHolder holder;
        // A view without a tag is inflated anew instead of cast, so only views built here are
        // reused.
        if (convertView == null || convertView.getTag() == null) {
            convertView = genrateItemLayout();
            holder = new ViewHolder();
            holder.imageview = (ImageView) convertView.findViewById(R.id.img_main_pic);
            holder.title = (TextView) convertView.findViewById(R.id.txt_title);
            holder.author = (TextView) convertView.findViewById(R.id.txt_second);
            holder.types = (TextView) convertView.findViewById(R.id.txt_third);
            holder.times = (TextView) convertView.findViewById(R.id.txt_fourth);
            holder.chapter = (TextView) convertView.findViewById(R.id.txt_fifth);
            holder.layout_main = (RelativeLayout) convertView.findViewById(R.id.layout_main);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        showImage(holder.imageview, model.getCover());
        holder.title.setText(model.getName() == null ? "" : model.getName());
        holder.author.setText(model.getAuthors() == null ? "" : model.getAuthors());
        holder.types.setText(model.getTypes() == null ? "" : model.getTypes());
        // 时间为字符串秒数，解析失败时清空
        try {
            // Long.parseLong throws NumberFormatException for null as well as for text like "abc",
            // so a missing time also lands in the catch and clears the field instead of showing a
            // recycled row's date.
            holder.times.setText(DateAboutUtils.getDateSubstr(Long.parseLong(model.getLast_update_time())));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            holder.times.setText("");
        }
        holder.chapter.setText(model.getLast_update_chapter_name() == null ? "" : model.getLast_update_chapter_name());

        // One listener shared by the row and the cover; it captures this bind's model, so recycled
        // rows report the right novel.
        View.OnClickListener clickListner = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message msg = Message.obtain();
                msg.what = 4374;
                Bundle b = new Bundle();
                b.putString("msg_bundle_key_novel_id", model.getId());
                b.putString("msg_bundle_key_novel_title", model.getName());
                msg.setData(b);
                getHandler().sendMessage(msg);
            }
        };
        // The chapter text has its own listener, so a tap on it is handled here and opens the
        // chapter instead of the novel intro.
        holder.chapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message msg = Message.obtain();
                msg.what = MSG_WHAT_READ_LATEST;
                Bundle data = new Bundle();
                data.putString(MSG_BUNDLE_KEY_LATEST_WORK_ID, model.getId());
                data.putString(MSG_BUNDLE_KEY_LATEST_VOLUME_ID, model.getLast_update_volume_id());
                data.putString(MSG_BUNDLE_KEY_LATEST_CHAPTER_ID, model.getLast_update_chapter_id());
                data.putString(MSG_BUNDLE_KEY_LATEST_CHAPTER_TITLE, model.getLast_update_chapter_name());
                msg.setData(data);
                getHandler().sendMessage(msg);
            }
        });
        holder.layout_main.setOnClickListener(clickListner);
        holder.imageview.setOnClickListener(clickListner);
        return convertView;
    }

    /**
     * Held in the row view's tag so reuse skips the findViewById calls.
     */
    public static class ViewHolder {
        public ImageView imageview;
        public TextView title;
        public TextView author;
        public TextView types;
        public TextView times;
        public TextView chapter;
        public RelativeLayout layout_main;
    }

    @Override
    public View genrateItemLayout() {
        View child = View.inflate(getActivity(), R.layout.item_index_latest_update, null);
        return child;
    }
}
