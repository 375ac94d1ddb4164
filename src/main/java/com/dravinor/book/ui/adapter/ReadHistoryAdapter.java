/*
 * Binds read-history rows in a list view and reports every user action to the Activity's Handler
 * as a Message built from the MSG_WHAT constants and bundle keys. The adapter has two modes set by
 * enableEdit. In normal mode a row tap opens the entry, the continue button resumes reading, and
 * the cloud button submits a record. In edit mode row taps and the lock icon toggle a per-item
 * selection flag stored on the model under tag 786. Both enableEdit and hiddenCloudIcon only set
 * flags, which take effect at the next getView.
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
import com.dravinor.book.bean.ReadHistoryAbstract;
import com.dravinor.book.utils.MyTimeUtils;

public class ReadHistoryAdapter extends CommicBaseAdapter<ReadHistoryAbstract> {

    public static final int MSG_WHAT_ONITEM_OPRATION = 0x1213;
    public static final int MSG_WHAT_ONITEM_CLICK = 0x1214;
    public static final int MSG_WHAT_ITEM_LOCK = 0x1215;
    public static final int MSG_WHAT_CONTINE_READ = 0x1216;
    public static final int MSG_WHAT_SUBMIT_RECORD = 0x1217;
    public static final String MSG_BUNDLE_KEY_SUB_PRORESS = "msg_bundle_key_sub_proress";
    public static final String MSG_BUNDLE_KEY_SUB_ID = "msg_bundle_key_sub_id";
    public static final String MSG_BUNDLE_KEY_SUB_TITLE = "msg_bundle_key_sub_title";
    /**
     * When true, rows show the lock toggle and taps toggle selection instead of opening the entry.
     */
    private boolean editable = false;
    /**
     * When true, the cloud button is hidden in both modes.
     */
    private boolean hidden_cloud = false;

    public ReadHistoryAdapter(Activity a, Handler hander) {
        super(a, hander);
        setRoundCornerRadiusInDP(0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ReadHistoryAbstract model = (ReadHistoryAbstract) getDaList().get(position);
        ViewHolder holder = null;
        // A recycled view with no ViewHolder tag is treated like a new one and re-inflated.
        if (convertView == null || convertView.getTag() == null) {
            convertView = genrateItemLayout();
            holder = new ViewHolder();
            holder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
            holder.layout_main = convertView.findViewById(R.id.layout_main);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_latest = (TextView) convertView.findViewById(R.id.txt_latest);
            holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
            holder.txt_lock = (ImageView) convertView.findViewById(R.id.txt_lock);
            holder.btn_cloud = (ImageView) convertView.findViewById(R.id.btn_cloud);
            holder.txt_continue = (TextView) convertView.findViewById(R.id.txt_continue);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (editable) {
            holder.txt_lock.setVisibility(View.VISIBLE);
            holder.txt_continue.setVisibility(View.GONE);
            holder.btn_cloud.setVisibility(View.INVISIBLE);
        } else {
            holder.txt_lock.setVisibility(View.GONE);
            holder.txt_continue.setVisibility(View.VISIBLE);
            holder.btn_cloud.setVisibility(View.VISIBLE);
        }
        if (editable) {
            // In edit mode every model must already carry a Boolean under tag 786, because it is
            // unboxed here and in the lock listener.
            boolean islock = (Boolean) model.getTag(786);
            if (islock) {
                holder.txt_lock.setImageResource(R.drawable.down_con_edit_blue);
            } else {
                holder.txt_lock.setImageResource(R.drawable.down_con_edit_gray);
            }
        }
        // This runs after the mode block, so hidden_cloud overrides the VISIBLE set there in
        // normal mode.
        holder.btn_cloud.setVisibility(hidden_cloud ? View.INVISIBLE : View.VISIBLE);
        showImage(holder.img_head, model.getCover());
        holder.txt_name.setText(model.getName());
        holder.txt_content.setText(String.format(getActivity().getString(R.string.subscribe_read_to), model.getProgress()));

        // Read time is either already formatted or a timestamp
        String readTime;
        // A null read time shows as empty. A value containing ":" is assumed already formatted,
        // such as "12:30", and is shown as is. Any other value is treated as a timestamp string
        // and converted.
        if (model.getReadtime() == null) {
            readTime = "";
        } else {
            if (model.getReadtime().contains(":")) {
                readTime = model.getReadtime();
            } else {
                readTime = MyTimeUtils.timeStamp2Date(model.getReadtime(), null);
            }
        }
        holder.txt_latest.setText(String.format(getActivity().getString(R.string.txt_time_substr), readTime));
        // Only online == 1 gets the blue cloud; any other value shows white.
        holder.btn_cloud.setImageResource(model.getOnline() == 1 ? R.drawable.img_cloud_blue : R.drawable.img_cloud_white);
        // A final copy of the holder so the lock listener can update this row's icon.
        final ViewHolder holder2 = holder;
        View.OnClickListener openChap = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Message msg = Message.obtain();
                msg.what = MSG_WHAT_ONITEM_CLICK;
                Bundle bundle = new Bundle();
                bundle.putString(MSG_BUNDLE_KEY_SUB_ID, model.getId());
                bundle.putString(MSG_BUNDLE_KEY_SUB_TITLE, model.getName());
                msg.setData(bundle);
                getHandler().sendMessage(msg);
            }
        };
        // Flips the tag-786 flag and its icon in place without rebinding, then sends
        // MSG_WHAT_ITEM_LOCK with no data, so the receiver has to read the flags from the models.
        View.OnClickListener lock = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean islock = (Boolean) model.getTag(786);
                if (islock) {
                    holder2.txt_lock.setImageResource(R.drawable.down_con_edit_gray);
                    model.setTag(786, false);
                } else {
                    holder2.txt_lock.setImageResource(R.drawable.down_con_edit_blue);
                    model.setTag(786, true);
                }
                getHandler().sendEmptyMessage(MSG_WHAT_ITEM_LOCK);
            }
        };
        holder.txt_lock.setOnClickListener(lock);
        // In edit mode, tapping anywhere on the row toggles the lock just like the lock icon.
        holder.layout_main.setOnClickListener(editable ? lock : openChap);
        holder.txt_continue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Message msg = Message.obtain();
                msg.what = MSG_WHAT_CONTINE_READ;
                Bundle bundle = new Bundle();
                bundle.putString(MSG_BUNDLE_KEY_SUB_ID, model.getId());
                bundle.putString(MSG_BUNDLE_KEY_SUB_TITLE, model.getName());
                bundle.putString(MSG_BUNDLE_KEY_SUB_PRORESS, model.getProgress());
                msg.setData(bundle);
                getHandler().sendMessage(msg);
            }
        });
        // Unlike the other messages, the id travels in msg.obj rather than in a Bundle.
        View.OnClickListener sumbit = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Message msg = Message.obtain();
                msg.what = MSG_WHAT_SUBMIT_RECORD;
                msg.obj = model.getId();
                getHandler().sendMessage(msg);
            }
        };
        // The cloud button's action also depends on the mode: it opens the entry in edit mode and
        // submits a record otherwise.
        holder.btn_cloud.setOnClickListener(editable ? openChap : sumbit);
        return convertView;
    }

    public void hiddenCloudIcon(boolean hide) {
        this.hidden_cloud = hide;
    }

    public void enableEdit(boolean enable) {
        this.editable = enable;
    }

    public static class ViewHolder {
        public ImageView img_head, txt_lock, btn_cloud;
        public View layout_main;
        public TextView txt_name, txt_latest, txt_content, txt_continue;
    }

    @Override
    public View genrateItemLayout() {
        // Inflates with no parent, so the layout's root layout params are not applied by
        // inflation.
        return View.inflate(getActivity(), R.layout.item_readhistory_brief_info, null);
    }

}
