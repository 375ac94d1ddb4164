/*
 * Binds NovelBrief items into rows inflated from item_commic_briefinfo, showing the cover, name
 * and authors. Tapping the cover posts a Message to the constructor's Handler with what 4374 and
 * the novel id and name under literal bundle keys, which the Handler's owner must match exactly.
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
import com.dravinor.book.bean.NovelBrief;

public class NovelBriefInfoAdapter extends CommicBaseAdapter<NovelBrief> {

    public NovelBriefInfoAdapter(Activity ac, Handler h) {
        super(ac, h);
        // Uses the base adapter's default corner radius constant.
        setRoundCornerRadiusInDP(DEF_CORNER_RAIDUS);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final NovelBrief model = getDaList().get(position);
        ViewHolder holder;
        // A view with no cached holder is inflated and looked up once. Otherwise the holder from
        // the tag is reused.
        if (convertView == null || convertView.getTag() == null) {
            convertView = genrateItemLayout();
            holder = new ViewHolder();
            holder.imageview=(ImageView)convertView.findViewById(R.id.img_main_pic);
            holder.title=(TextView)convertView.findViewById(R.id.txt_first);
            holder.author=(TextView)convertView.findViewById(R.id.txt_second);
            holder.layout_main=(LinearLayout)convertView.findViewById(R.id.layout_main);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // display
        showImage(holder.imageview, model.getCover());
        // A null name or author list is shown as empty text.
        holder.title.setText(model.getName()==null?"":model.getName());
        holder.author.setText(model.getAuthors()==null?"":model.getAuthors());

        // Only the cover image gets this listener. layout_main is looked up but left without one.
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = Message.obtain();
                msg.what = 4374;
                Bundle b = new Bundle();
                b.putString("msg_bundle_key_novel_id", model.getId());
                b.putString("msg_bundle_key_novel_title", model.getName());
                msg.setData(b);
                getHandler().sendMessage(msg);
            }
        };
        holder.imageview.setOnClickListener(listener);
        return convertView;
    }

    @Override
    public View genrateItemLayout() {
        View view = View.inflate(getActivity(), R.layout.item_commic_briefinfo, null);
        return view;
    }

    public static class ViewHolder {
        public ImageView imageview;
        public TextView title;
        public TextView author;
        public LinearLayout layout_main;
    }
}
