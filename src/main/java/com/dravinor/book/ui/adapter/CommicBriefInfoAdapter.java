/*
 * Fills a grid cell with a work's cover, title and a second text line, and reports taps to the
 * host's Handler. getView reuses a cell when its tag holds a ViewHolder and otherwise inflates one
 * through genrateItemLayout. It then binds the cover and title and hands the second line to
 * bindSecondLine, which subclasses override. The cover and the cell share one click listener that
 * sends what 4370 with the work id and title.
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
import com.dravinor.book.bean.CommicBrief;

/**
 * 漫画简介网格适配器：封面、标题、作者。点击封面或条目发送 what 4370（作品id、标题）。
 * 第二行由 bindSecondLine 填写，子类 CommicLatestUpdateBriefInfoAdapter 改为最新章节。
 */
public class CommicBriefInfoAdapter extends CommicBaseAdapter<CommicBrief> {

    public CommicBriefInfoAdapter(Activity ac, Handler h) {
        super(ac, h);
        // The radius must be set before the first showImage call, which builds and caches the
        // display options; here every cover gets DEF_CORNER_RAIDUS (3 dp) corners.
        setRoundCornerRadiusInDP(DEF_CORNER_RAIDUS);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CommicBrief model = getDaList().get(position);
        ViewHolder holder;
        // A view without a tag has no holder to reuse, so it is treated like a fresh cell.
        if (convertView == null || convertView.getTag() == null) {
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

        showImage(holder.imageview, model.getCover());
        holder.title.setText(model.getTitle() == null ? "" : model.getTitle());
        bindSecondLine(holder.author, model);

        // The listener is rebuilt on every bind, so a recycled cell reports the item now at this
        // position, not the one it showed before.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = Message.obtain();
                msg.what = 4370;
                Bundle b = new Bundle();
                // 作品id
                b.putString("msg_bundle_key_commic_id", model.getId());
                b.putString("msg_bundle_key_commic_title", model.getTitle());
                msg.setData(b);
                // Needs the non-null Handler passed to the constructor; a null title is sent as
                // is.
                getHandler().sendMessage(msg);
            }
        };
        holder.imageview.setOnClickListener(listener);
        holder.layout_main.setOnClickListener(listener);
        return convertView;
    }

    /** 第二行：作者 */
    protected void bindSecondLine(TextView second, CommicBrief model) {
        second.setText(model.getAuthors() == null ? "" : model.getAuthors());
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
