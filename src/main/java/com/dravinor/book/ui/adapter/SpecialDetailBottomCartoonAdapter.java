/*
 * Binds recommended comic briefs in a list view: cover, name, brief and recommendation reason.
 * Tapping the row or the cover posts message 4370 to the Activity's Handler with the comic id and
 * title. Tapping the subscribe text posts MSG_WHAT_SUBSCRIBE with the same two values, so the
 * receiver tells the actions apart only by msg.what.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.bean.CommicBrief;

public class SpecialDetailBottomCartoonAdapter extends CommicBaseAdapter<CommicBrief> {

    public SpecialDetailBottomCartoonAdapter(Activity a, Handler hander) {
        super(a, hander);
        // Applies the base class's default corner radius to the images this adapter shows.
        setRoundCornerRadiusInDP(DEF_CORNER_RAIDUS);
    }

    /**
     * The subscribe message code. It must stay different from 4370 and from any other code the
     * receiving Handler handles.
     */
    public static final int MSG_WHAT_SUBSCRIBE = 0x90001;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CommicBrief model = (CommicBrief) getDaList().get(position);
        ViewHolder holder = null;
        // A recycled view with no ViewHolder tag is re-inflated rather than cast.
        if (convertView == null || convertView.getTag() == null) {
            convertView = genrateItemLayout();
            holder = new ViewHolder();
            holder.layout_main = (RelativeLayout) convertView.findViewById(R.id.layout_main);
            holder.imageview = (ImageView) convertView.findViewById(R.id.img_main_pic);
            holder.layout_status = (LinearLayout) convertView.findViewById(R.id.layout_status);
            holder.title = (TextView) convertView.findViewById(R.id.txt_title);
            holder.alias_titel = (TextView) convertView.findViewById(R.id.txt_second);
            holder.desc = (TextView) convertView.findViewById(R.id.txt_third);
            holder.subscribe = (TextView) convertView.findViewById(R.id.txt_rank_location);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //绑定数据填充控件
        showImage(holder.imageview, model.getCover());
        // Null fields are set as empty text so no recycled row can keep text from an earlier item.
        holder.title.setText(model.getName() != null ? model.getName() : "");
        holder.alias_titel.setText(model.getRecommend_brief() != null ? model.getRecommend_brief() : "");
        holder.desc.setText(model.getRecommend_reason() != null ? model.getRecommend_reason() : "");
        // The bundle carries getTitle while the row displays getName, so these two fields can
        // differ.
        View.OnClickListener showDetail = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Message msg = Message.obtain();
                msg.what = 4370;
                Bundle bundle = new Bundle();
                bundle.putString("msg_bundle_key_commic_id", model.getId());
                bundle.putString("msg_bundle_key_commic_title", model.getTitle());
                msg.setData(bundle);
                getHandler().sendMessage(msg);
            }
        };
        holder.layout_main.setOnClickListener(showDetail);
        holder.imageview.setOnClickListener(showDetail);
        // The subscribe action is bound to the view with id txt_rank_location.
        holder.subscribe.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Message msg = Message.obtain();
                msg.what = MSG_WHAT_SUBSCRIBE;
                Bundle bundle = new Bundle();
                bundle.putString("msg_bundle_key_commic_id", model.getId());
                bundle.putString("msg_bundle_key_commic_title", model.getTitle());
                msg.setData(bundle);
                getHandler().sendMessage(msg);
            }
        });
        return convertView;
    }

    public static class ViewHolder {
        public RelativeLayout layout_main;
        public ImageView imageview;
        public TextView title;
        public TextView alias_titel;
        public TextView desc;
        public LinearLayout layout_status;
        public TextView subscribe;

    }


    @Override
    public View genrateItemLayout() {
        // Inflated with a null parent, so the root's layout params come from the list view rather
        // than the XML.
        return View.inflate(getActivity(), R.layout.item_special_tail_cartoon, null);
    }
}
