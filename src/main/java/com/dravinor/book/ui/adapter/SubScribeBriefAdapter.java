/*
 * Binds SubScribeBrief items to cells inflated from item_commic_briefinfo, showing the cover and
 * name while keeping the second text line hidden. A tap on the image posts
 * MSG_WHAT_ONSUBSCIRBE_CLICK to the handler with the item's obj_id and name. SubScribeAdapter
 * sends getId instead, so a receiver handling both must not mix the two ids.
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
import com.dravinor.book.bean.SubScribeBrief;

public class SubScribeBriefAdapter extends CommicBaseAdapter<SubScribeBrief> {

    public SubScribeBriefAdapter(Activity context, Handler handler) {
        super(context, handler);
        setRoundCornerRadiusInDP(0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final SubScribeBrief model = (SubScribeBrief) getDaList().get(position);

        final ViewHolder holder;

        // A view without a tag is rebuilt, so only rows created by genrateItemLayout are cast to
        // ViewHolder.
        if (null == convertView || null == convertView.getTag()) {
            convertView = genrateItemLayout();
            holder = new ViewHolder();
            holder.imageview = (ImageView) convertView.findViewById(R.id.img_main_pic);
            holder.title = (TextView) convertView.findViewById(R.id.txt_first);
            holder.author = (TextView) convertView.findViewById(R.id.txt_second);
            holder.layout_main = (LinearLayout) convertView.findViewById(R.id.layout_main);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // This is set on every bind, so the author line stays INVISIBLE and still holds its space
        // in the cell.
        holder.author.setVisibility(View.INVISIBLE);
        showImage(holder.imageview, model.getCover());
        // A null name is shown as empty text.
        holder.title.setText(model.getName() == null ? "" : model.getName());

        // The listener is rebuilt each bind and attached only to the image, so taps on the title
        // or elsewhere in layout_main do not reach it.
        final View.OnClickListener onItemClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Message msg = Message.obtain();
                msg.what = MSG_WHAT_ONSUBSCIRBE_CLICK;
                Bundle bundle = new Bundle();
                bundle.putString(MSG_BUNDLE_KEY_ID, model.getObj_id());
                bundle.putString(MSG_BUNDLE_KEY_NAME, model.getName());
                msg.setData(bundle);
                getHandler().sendMessage(msg);
            }
        };
        holder.imageview.setOnClickListener(onItemClick);

        return convertView;
    }

    @Override
    public View genrateItemLayout() {
        // The layout must contain img_main_pic, txt_first, txt_second and layout_main with the
        // view types getView casts to.
        return View.inflate(getActivity(), R.layout.item_commic_briefinfo, null);
    }

    /**
     * Holds the views found once per inflated cell, so rebinding skips findViewById.
     */
    public static class ViewHolder {
        public ImageView imageview;
        public TextView title, author;
        public LinearLayout layout_main;
    }

    /**
     * The handler tells this click apart by this what value, and the Bundle carries the two keys
     * below.
     */
    public static final int MSG_WHAT_ONSUBSCIRBE_CLICK = 8465;

    public static final String MSG_BUNDLE_KEY_ID = "msg_bundle_key_id";
    public static final String MSG_BUNDLE_KEY_NAME = "msg_bundle_key_name";
}
