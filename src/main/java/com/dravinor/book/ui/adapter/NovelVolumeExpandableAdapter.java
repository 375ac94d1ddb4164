/*
 * Drives an ExpandableListView of a novel's table of contents: each Volume4List is a group and its
 * chapters are the children. The screen passes volumes in with reLoad and switches selection mode
 * with setEditStatus. Neither method redraws, so the caller must call notifyDataSetChanged.
 * Selection and download state are read from Boolean tags on the beans and never changed here;
 * clicks only post messages to the Handler, whose owner updates the tags and redraws. Group and
 * child rows use separate holder types, and each is checked with instanceof before reuse.
 */
package com.dravinor.book.ui.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.bean.NovelDescription.Chapter;
import com.dravinor.book.bean.NovelDescription.Volume4List;

import java.util.ArrayList;
import java.util.List;

/**
 * 小说章节目录（卷为组，章节为子项）。章节点击发送 MSG_WHAT_CHAPTER_CLICK（章节id、章节名、卷id），
 * 选择模式下卷的选择框发送 MSG_WHAT_VOLUME_CLICK（卷id）。选择状态保存在 bean 的标签中：
 * 1 已下载，2 已选中，17 下载中（卷只用 2）。
 */
public class NovelVolumeExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Chapter and volume clicks share the Handler, so these two values must stay distinct.
     */
    public static final int MSG_WHAT_CHAPTER_CLICK = 0x00009081;
    public static final int MSG_WHAT_VOLUME_CLICK = 0x00009082;

    /**
     * Used to inflate group and child rows.
     */
    private Activity mActivity;
    private Handler mHandler;
    private String novel_id;
    /**
     * Never null, because reLoad puts an empty list in place of null, so the count methods work
     * before data arrives.
     */
    private List<Volume4List> mVolumes = new ArrayList<Volume4List>();
    /**
     * When true, groups show a selection box and chapters not yet downloaded show their check
     * state.
     */
    private boolean editStatus = false;

    public NovelVolumeExpandableAdapter(Activity activity, Handler handler, String novel_id) {
        this.mActivity = activity;
        this.mHandler = handler;
        this.novel_id = novel_id;
    }

    /**
     * Keeps the passed list itself, so later changes to it appear on the next redraw.
     */
    public void reLoad(List<Volume4List> volumes) {
        this.mVolumes = volumes == null ? new ArrayList<Volume4List>() : volumes;
    }

    public void setEditStatus(boolean editStatus) {
        this.editStatus = editStatus;
    }

    /** 标签未设置时按 false 处理 */
    private static boolean tagOf(Object tag) {
        // A tag holding a non-Boolean value would throw ClassCastException here, so tags 1, 2 and
        // 17 must store Boolean.
        return tag != null && (Boolean) tag;
    }

    @Override
    public int getGroupCount() {
        return mVolumes.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A volume with null chapters counts as having 0 children, so it can still be shown and
        // expanded.
        List<Chapter> chapters = mVolumes.get(groupPosition).getChapters();
        return chapters == null ? 0 : chapters.size();
    }

    @Override
    public Volume4List getGroup(int groupPosition) {
        return mVolumes.get(groupPosition);
    }

    @Override
    public Chapter getChild(int groupPosition, int childPosition) {
        // No null guard is needed, because the list only asks for children below getChildrenCount,
        // which is 0 when chapters is null.
        return mVolumes.get(groupPosition).getChapters().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, which is why hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final Volume4List volume = getGroup(groupPosition);
        GroupHolder holder;
        // The tag type check keeps a child row from being reused as a group row.
        if (convertView == null || !(convertView.getTag() instanceof GroupHolder)) {
            convertView = View.inflate(mActivity, R.layout.item_novel_volume_group, null);
            holder = new GroupHolder();
            holder.txt_volume_name = (TextView) convertView.findViewById(R.id.txt_volume_name);
            holder.img_arrow = (ImageView) convertView.findViewById(R.id.img_arrow);
            holder.img_select = (ImageView) convertView.findViewById(R.id.img_select);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        holder.txt_volume_name.setText(volume.getVolume_name() == null ? "" : volume.getVolume_name());
        // The arrow follows the expanded flag the list passes in on each bind.
        holder.img_arrow.setImageResource(isExpanded ? R.drawable.img_arrow_up : R.drawable.img_arrow_down);
        if (editStatus) {
            holder.img_select.setVisibility(View.VISIBLE);
            // Blue when the volume's tag 2 is true, gray otherwise.
            holder.img_select.setImageResource(tagOf(volume.getTag(2)) ? R.drawable.down_con_edit_blue : R.drawable.down_con_edit_gray);
            holder.img_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg = Message.obtain();
                    msg.what = MSG_WHAT_VOLUME_CLICK;
                    Bundle b = new Bundle();
                    b.putString("msg_bundle_key_volumn_id", volume.getVolume_id());
                    msg.setData(b);
                    mHandler.sendMessage(msg);
                }
            });
        } else {
            holder.img_select.setVisibility(View.GONE);
            // Clearing the listener keeps a recycled row from posting volume clicks once edit mode
            // is off.
            holder.img_select.setOnClickListener(null);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final Volume4List volume = getGroup(groupPosition);
        final Chapter chapter = getChild(groupPosition, childPosition);
        ChildHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof ChildHolder)) {
            convertView = View.inflate(mActivity, R.layout.item_novel_chapter_child, null);
            holder = new ChildHolder();
            holder.layout_main = convertView.findViewById(R.id.layout_main);
            holder.txt_chapter_name = (TextView) convertView.findViewById(R.id.txt_chapter_name);
            holder.txt_down_status = (TextView) convertView.findViewById(R.id.txt_down_status);
            holder.img_select = (ImageView) convertView.findViewById(R.id.img_select);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        holder.txt_chapter_name.setText(chapter.getChapter_name() == null ? "" : chapter.getChapter_name());
        // 下载状态：已下载 / 下载中
        if (tagOf(chapter.getTag(1))) {
            // Downloaded wins over downloading when both tags are true.
            holder.txt_down_status.setVisibility(View.VISIBLE);
            holder.txt_down_status.setText(R.string.download_downloaded);
        } else if (tagOf(chapter.getTag(17))) {
            holder.txt_down_status.setVisibility(View.VISIBLE);
            holder.txt_down_status.setText(R.string.download_downloading);
        } else {
            // GONE when neither tag is set, so the status text takes no space.
            holder.txt_down_status.setVisibility(View.GONE);
        }
        // Downloaded chapters hide the box even in edit mode, so only chapters not yet downloaded
        // show a selectable box.
        if (editStatus && !tagOf(chapter.getTag(1))) {
            holder.img_select.setVisibility(View.VISIBLE);
            holder.img_select.setImageResource(tagOf(chapter.getTag(2)) ? R.drawable.down_con_edit_blue : R.drawable.down_con_edit_gray);
        } else {
            // INVISIBLE keeps the box's space, so chapter names line up in both modes.
            holder.img_select.setVisibility(View.INVISIBLE);
        }
        // The click is posted in both modes, and the Handler owner decides what it does; the
        // volume id tells it which group the chapter belongs to.
        holder.layout_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = Message.obtain();
                msg.what = MSG_WHAT_CHAPTER_CLICK;
                Bundle b = new Bundle();
                b.putString("msg_bundle_key_chapter_id", chapter.getChapter_id());
                b.putString("msg_bundle_key_chapter_title", chapter.getChapter_name());
                b.putString("msg_bundle_key_volumn_id", volume.getVolume_id());
                msg.setData(b);
                mHandler.sendMessage(msg);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holders for group rows and child rows, kept in each view's tag.
     */
    static class GroupHolder {
        TextView txt_volume_name;
        ImageView img_arrow, img_select;
    }

    static class ChildHolder {
        View layout_main;
        TextView txt_chapter_name, txt_down_status;
        ImageView img_select;
    }
}
