/*
 * Binds private-message beans to one row layout that has a centred tip, a left bubble and a right
 * bubble, and shows only the part that fits the row. getView first reuses or builds a ViewHolder,
 * then picks the mode from from_id. An empty from_id gives a tip row, a from_id equal to myUid
 * gives a right-hand row, and any other value gives a left-hand row. Because rows are recycled,
 * every branch sets the visibility of all three parts.
 */
package com.dravinor.book.ui.messagecenter.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.ui.adapter.KDBaseAdapter;
import com.dravinor.book.ui.messagecenter.bean.ChatMessageBean;
import com.dravinor.book.ui.messagecenter.util.DateTimeUtil;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.views.olderImageView;

/**
 * 私信聊天列表。自己发出的消息显示在右侧（自己的头像），对方的在左侧（对方头像）；
 * 没有发送者的消息（界面自己插入的屏蔽提示）居中显示为提示文字。
 */
public class ChatAdapter extends KDBaseAdapter<ChatMessageBean> {

    /**
     * Used only to get a LayoutInflater in genrateItemLayout.
     */
    private Context context;
    /**
     * Compared with each message's from_id to decide the side; if it is null, equals() is false
     * and every message shows on the left.
     */
    private String myUid;
    private String otherPhoto;
    private String myPhoto;

    /**
     * Both avatar URLs are fixed for the whole conversation, so rows never read a photo from the
     * message itself.
     */
    public ChatAdapter(Activity acty, Handler handler, Context context, String myUid, String otherPhoto, String myPhoto) {
        super(acty, handler, R.drawable.img_def_head);
        setRoundCornerRadiusInDP(DEF_CORNER_RAIDUS);
        this.context = context;
        this.myUid = myUid;
        this.otherPhoto = otherPhoto;
        this.myPhoto = myPhoto;
    }

    @Override
    public View genrateItemLayout() {
        // Inflating with a null parent means the root layout params in the XML are not applied.
        return LayoutInflater.from(context).inflate(R.layout.item_chat_message, null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ChatMessageBean amodel = getDaList().get(position);
        ViewHolder holder;
        // A view with no tag is treated as unknown and is inflated again, so a tag is always a
        // ViewHolder.
        if (convertView == null || convertView.getTag() == null) {
            convertView = genrateItemLayout();
            holder = new ViewHolder();
            holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
            holder.txt_tips = (TextView) convertView.findViewById(R.id.txt_tips);
            holder.layout_left = (LinearLayout) convertView.findViewById(R.id.layout_left);
            holder.img_head_left = (olderImageView) convertView.findViewById(R.id.img_head_left);
            holder.txt_content_left = (TextView) convertView.findViewById(R.id.txt_content_left);
            holder.layout_right = (LinearLayout) convertView.findViewById(R.id.layout_right);
            holder.img_head_right = (olderImageView) convertView.findViewById(R.id.img_head_right);
            holder.txt_content_right = (TextView) convertView.findViewById(R.id.txt_content_right);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null item returns the view unchanged, so a recycled view keeps whatever it showed
        // before.
        if (amodel == null)
            return convertView;

        // 没有发送者：提示消息
        if (TextUtils.isEmpty(amodel.getFrom_id())) {
            holder.txt_time.setVisibility(View.GONE);
            holder.layout_left.setVisibility(View.GONE);
            holder.layout_right.setVisibility(View.GONE);
            holder.txt_tips.setVisibility(View.VISIBLE);
            holder.txt_tips.setText(amodel.getContent());
            return convertView;
        }
        // The tip is hidden explicitly because a recycled view may come from a tip row.
        holder.txt_tips.setVisibility(View.GONE);
        try {
            // The int createtime is turned into a string and parsed as a long before formatting;
            // if formatting throws, the time line is hidden instead of showing stale text.
            holder.txt_time.setText(DateTimeUtil.getDateSubstrss(Long.parseLong("" + amodel.getCreatetime())));
            holder.txt_time.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            holder.txt_time.setVisibility(View.GONE);
        }
        // Own messages use the right layout and myPhoto; anything else uses the left layout and
        // otherPhoto.
        if (amodel.getFrom_id().equals(myUid)) {
            holder.layout_left.setVisibility(View.GONE);
            holder.layout_right.setVisibility(View.VISIBLE);
            showRoundShapeImage(holder.img_head_right, myPhoto);
            holder.txt_content_right.setText(amodel.getContent());
            // The own avatar is given no click action; setting null also clears any listener from
            // earlier use of this view.
            holder.img_head_right.setOnClickListener(null);
        } else {
            holder.layout_right.setVisibility(View.GONE);
            holder.layout_left.setVisibility(View.VISIBLE);
            showRoundShapeImage(holder.img_head_left, otherPhoto);
            holder.txt_content_left.setText(amodel.getContent());
            // A new listener is created on each bind so that it captures this row's amodel, and a
            // recycled row opens the current sender's page.
            holder.img_head_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActManager.startHisPageActivity(getActivity(), amodel.getFrom_id());
                }
            });
        }
        return convertView;
    }

    public static class ViewHolder {
        public TextView txt_time, txt_tips, txt_content_left, txt_content_right;
        public LinearLayout layout_left, layout_right;
        public olderImageView img_head_left, img_head_right;
    }
}
