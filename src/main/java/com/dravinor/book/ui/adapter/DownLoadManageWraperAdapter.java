/*
 * Lists one row per downloaded work and turns taps into Handler messages whose meaning depends on
 * an edit flag. Row selection is stored on each model under tag TAG_SELECTED rather than on the
 * view, so it survives view recycling and the host can read it back. In normal mode the row opens
 * download details and the cover opens the work; in edit mode both toggle selection. enableEdit
 * only changes the flag, so the host must refresh the list to show or hide the edit icons.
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
import com.dravinor.book.bean.DownLoadManageWrapper;

/**
 * 下载管理列表（每部作品一行）：封面、名称、已下载/总大小、状态。普通模式下条目发送
 * MSG_WHAT_DOWNLOAD_DETAIL 进入下载详情，封面发送 MSG_WHAT_WORK_DETAIL 进入作品简介；
 * 编辑模式下点击切换选中标签 786，并发送 MSG_WHAT_SELECT_CHANGED 刷新选中数。
 */
public class DownLoadManageWraperAdapter extends CommicBaseAdapter<DownLoadManageWrapper> {

    public static final int MSG_WHAT_DOWNLOAD_DETAIL = 70296;
    public static final int MSG_WHAT_WORK_DETAIL = 70297;
    public static final int MSG_WHAT_SELECT_CHANGED = 4629;
    public static final String MSG_BUNDLE_KEY_WRAPPER = "msg_bundle_key_wrapper";
    /** 选中标记 */
    public static final int TAG_SELECTED = 786;

    private boolean enableEidt = false;

    public DownLoadManageWraperAdapter(Activity context, Handler handler) {
        super(context, handler);
        setRoundCornerRadiusInDP(DEF_CORNER_RAIDUS);
    }

    public void enableEdit(boolean enableEidt) {
        this.enableEidt = enableEidt;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DownLoadManageWrapper model = getDaList().get(position);
        ViewHolder holder;
        if (convertView == null || convertView.getTag() == null) {
            convertView = genrateItemLayout();
            holder = new ViewHolder();
            holder.layout_main = (RelativeLayout) convertView.findViewById(R.id.layout_main);
            holder.img_main_pic = (ImageView) convertView.findViewById(R.id.img_main_pic);
            holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
            holder.txt_size = (TextView) convertView.findViewById(R.id.txt_size);
            holder.txt_status = (TextView) convertView.findViewById(R.id.txt_status);
            holder.imgbtn_edit = (ImageView) convertView.findViewById(R.id.imgbtn_edit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The tag is cast to Boolean and unboxed below, so it is set to false before first use to
        // avoid unboxing null.
        if (model.getTag(TAG_SELECTED) == null) {
            model.setTag(TAG_SELECTED, false);
        }

        showImage(holder.img_main_pic, model.getCover());
        holder.txt_title.setText(model.getName() == null ? "" : model.getName());
        // Shows the two sizes as given; for example, downsize 12 and totalsize 40 become "12/40".
        holder.txt_size.setText(model.getDownsize() + "/" + model.getTotalsize());
        // 0 下载中，3 已完成，其余为暂停
        if (model.getStatus() == 0) {
            holder.txt_status.setText(R.string.download_downloading);
        } else if (model.getStatus() == 3) {
            holder.txt_status.setText(R.string.download_downloaded);
        } else {
            holder.txt_status.setText(R.string.download_paused);
        }

        // Visibility follows the flag at bind time, so rows already on screen change only after
        // the list is redrawn.
        holder.imgbtn_edit.setVisibility(enableEidt ? View.VISIBLE : View.GONE);
        holder.imgbtn_edit.setImageResource((Boolean) model.getTag(TAG_SELECTED) ? R.drawable.down_con_edit_blue : R.drawable.down_con_edit_gray);

        // holder is assigned in two branches, so the anonymous listeners need a final copy to
        // capture.
        final ViewHolder holder2 = holder;
        holder.layout_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // enableEidt is read at click time, so a mode change affects taps even before the
                // row is rebound.
                if (enableEidt) {
                    boolean selected = !(Boolean) model.getTag(TAG_SELECTED);
                    model.setTag(TAG_SELECTED, selected);
                    // The icon is updated directly so the row shows the new state without a list
                    // refresh; the host is then told to recount the selection.
                    holder2.imgbtn_edit.setImageResource(selected ? R.drawable.down_con_edit_blue : R.drawable.down_con_edit_gray);
                    getHandler().sendEmptyMessage(MSG_WHAT_SELECT_CHANGED);
                } else {
                    sendWrapperMessage(MSG_WHAT_DOWNLOAD_DETAIL, model);
                }
            }
        });
        holder.img_main_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enableEidt) {
                    // Delegates to the row's listener so selection toggling lives in one place.
                    holder2.layout_main.performClick();
                } else {
                    sendWrapperMessage(MSG_WHAT_WORK_DETAIL, model);
                }
            }
        });
        return convertView;
    }

    private void sendWrapperMessage(int what, DownLoadManageWrapper model) {
        Message msg = Message.obtain();
        msg.what = what;
        Bundle b = new Bundle();
        // The whole wrapper is sent as a Parcelable under MSG_BUNDLE_KEY_WRAPPER, so the receiver
        // reads it back with getParcelable.
        b.putParcelable(MSG_BUNDLE_KEY_WRAPPER, model);
        msg.setData(b);
        getHandler().sendMessage(msg);
    }

    @Override
    public View genrateItemLayout() {
        return View.inflate(getActivity(), R.layout.item_download_manage_wrapper, null);
    }

    static class ViewHolder {
        RelativeLayout layout_main;
        ImageView img_main_pic, imgbtn_edit;
        TextView txt_title, txt_size, txt_status;
    }
}
