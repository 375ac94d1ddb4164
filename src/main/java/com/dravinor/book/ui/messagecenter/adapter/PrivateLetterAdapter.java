/*
 * Renders conversation rows and sends user actions to the owner's Handler instead of handling
 * them. Each LetterBean carries its own selection flag in tag TAG_SELECTED, which getView sets to
 * false on first bind. A click reads enableEidt when it happens: in edit mode it flips the flag,
 * updates the icon and posts MSG_WHAT_SELECT_CHANGED; otherwise it posts MSG_WHAT_OPEN_CHAT with
 * the conversation fields in a Bundle.
 */
package com.dravinor.book.ui.messagecenter.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.ui.adapter.KDBaseAdapter;
import com.dravinor.book.ui.messagecenter.bean.LetterBean;
import com.dravinor.book.ui.messagecenter.util.DateTimeUtil;
import com.dravinor.book.views.olderImageView;

/**
 * 私信会话列表：对方头像、昵称、最后一条内容、时间与未读数。普通模式点击发送 MSG_WHAT_OPEN_CHAT
 * 打开聊天；编辑模式点击切换选中标签 786 并发送 MSG_WHAT_SELECT_CHANGED。
 */
public class PrivateLetterAdapter extends KDBaseAdapter<LetterBean> {

    /**
     * Handler message codes that the owning screen must switch on; the conversation fields travel
     * in the message's data Bundle.
     */
    public static final int MSG_WHAT_OPEN_CHAT = 4628;
    public static final int MSG_WHAT_SELECT_CHANGED = 4629;
    public static final int TAG_SELECTED = 786;

    /**
     * Read by both getView and the click listener; changing it affects already drawn rows only
     * after the list is redrawn.
     */
    private boolean enableEidt = false;

    public PrivateLetterAdapter(Activity acty, Handler handler) {
        super(acty, handler, R.drawable.img_def_head);
        setRoundCornerRadiusInDP(DEF_CORNER_RAIDUS);
    }

    public void enableEdit(boolean enableEidt) {
        this.enableEidt = enableEidt;
    }

    @Override
    public View genrateItemLayout() {
        // Returns null because getView inflates the row itself, with the parent, and does not use
        // this hook.
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LetterBean amodel = getDaList().get(position);
        ViewHolder holder;
        if (convertView == null || convertView.getTag() == null) {
            // Inflating against parent with attachToRoot false keeps the XML layout params for the
            // list.
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_private_letter_info, parent, false);
            holder = new ViewHolder();
            holder.layout_main = (LinearLayout) convertView.findViewById(R.id.layout_main);
            holder.img_head = (olderImageView) convertView.findViewById(R.id.img_head);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
            holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
            holder.txt_unread_num = (TextView) convertView.findViewById(R.id.txt_unread_num);
            holder.imgbtn_edit = (ImageView) convertView.findViewById(R.id.imgbtn_edit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (amodel == null)
            return convertView;
        // The flag is set before the Boolean casts further down, which would fail when unboxing a
        // null tag.
        if (amodel.getTag(TAG_SELECTED) == null) {
            amodel.setTag(TAG_SELECTED, false);
        }
        showRoundShapeImage(holder.img_head, amodel.getPhoto());
        holder.txt_name.setText(amodel.getTo_name());
        holder.txt_content.setText(amodel.getContent());
        try {
            // This path parses the timestamp as an int; on failure the time is blanked so a
            // recycled row does not show an older value.
            holder.txt_time.setText(DateTimeUtil.getDateSubstrss(Integer.parseInt("" + amodel.getCreatetime())));
        } catch (Exception e) {
            e.printStackTrace();
            holder.txt_time.setText("");
        }
        // The badge caps at two digits: 7 shows "7", 150 shows "99+", and 0 or a negative count
        // hides it.
        if (amodel.getUnread_num() > 0) {
            holder.txt_unread_num.setVisibility(View.VISIBLE);
            holder.txt_unread_num.setText(amodel.getUnread_num() > 99 ? "99+" : amodel.getUnread_num() + "");
        } else {
            holder.txt_unread_num.setVisibility(View.GONE);
        }
        holder.imgbtn_edit.setVisibility(enableEidt ? View.VISIBLE : View.GONE);
        // The icon follows the stored flag, so selections survive scrolling and recycling.
        holder.imgbtn_edit.setImageResource((Boolean) amodel.getTag(TAG_SELECTED) ? R.drawable.down_con_edit_blue : R.drawable.down_con_edit_gray);

        // A final copy of holder is needed for the anonymous listener in this Java version.
        final ViewHolder holder2 = holder;
        holder.layout_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enableEidt) {
                    // The flag is flipped on the bean rather than the view, so it stays with the
                    // item when the row is reused.
                    boolean selected = !(Boolean) amodel.getTag(TAG_SELECTED);
                    amodel.setTag(TAG_SELECTED, selected);
                    holder2.imgbtn_edit.setImageResource(selected ? R.drawable.down_con_edit_blue : R.drawable.down_con_edit_gray);
                    getHandler().sendEmptyMessage(MSG_WHAT_SELECT_CHANGED);
                } else {
                    // The handler gets the ids, photo, name (taken from to_name) and unread count,
                    // enough to open the chat without looking the bean up again.
                    Message msg = Message.obtain();
                    msg.what = MSG_WHAT_OPEN_CHAT;
                    Bundle b = new Bundle();
                    b.putString("msg_what_from_id", amodel.getFrom_id());
                    b.putString("msg_what_to_id", amodel.getTo_id());
                    b.putString("msg_what_from_photo", amodel.getPhoto());
                    b.putString("msg_what_from_name", amodel.getTo_name());
                    b.putInt("msg_what_un_number", amodel.getUnread_num());
                    msg.setData(b);
                    getHandler().sendMessage(msg);
                }
            }
        });
        return convertView;
    }

    public static class ViewHolder {
        public LinearLayout layout_main;
        public olderImageView img_head;
        public TextView txt_name, txt_content, txt_time, txt_unread_num;
        public ImageView imgbtn_edit;
    }
}
