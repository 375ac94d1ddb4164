/*
 * Binds ClassifyBrief items to grid cells that show a cover image with rounded corners and a
 * title. The adapter does not act on taps itself. Each cell posts a Message to the adapter's
 * handler carrying the category's tag id and title, and the screen that owns the handler decides
 * what to open.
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
import com.dravinor.book.bean.ClassifyBrief;

/**
 * 分类首页网格：每格一个分类的封面和名称；点击发送 what 65，带分类 id（msg_bundle_key_id）与名称
 * （msg_bundle_key_title），由界面打开该分类的筛选页。
 */
public class ClassifyMainAdapter extends CommicBaseAdapter<ClassifyBrief> {

    public ClassifyMainAdapter(Activity activity, Handler handler) {
        super(activity, handler);
        // Rounded corners are set once here, before any cover is drawn through showImage.
        setRoundCornerRadiusInDP(DEF_CORNER_RAIDUS);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Fetched before the holder lookup and captured as final, so the click listener built
        // below refers to this position's item.
        final ClassifyBrief model = getDaList().get(position);
        ViewHolder holder;
        if (convertView == null || convertView.getTag() == null) {
            convertView = genrateItemLayout();
            holder = new ViewHolder();
            holder.layout_main = convertView.findViewById(R.id.layout_main);
            holder.imageview = (ImageView) convertView.findViewById(R.id.img_main_pic);
            holder.title = (TextView) convertView.findViewById(R.id.txt_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        showImage(holder.imageview, model.getCover());
        // A null title becomes an empty string, so a recycled cell never keeps the previous item's
        // title.
        holder.title.setText(model.getTitle() == null ? "" : model.getTitle());
        // A new listener is set on every bind and replaces the one left from the cell's previous
        // item.
        holder.layout_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = Message.obtain();
                msg.what = 65;
                Bundle data = new Bundle();
                // The bundle's id entry carries getTag_id.
                data.putString("msg_bundle_key_id", model.getTag_id());
                data.putString("msg_bundle_key_title", model.getTitle());
                msg.setData(data);
                getHandler().sendMessage(msg);
            }
        });
        return convertView;
    }

    @Override
    public View genrateItemLayout() {
        return View.inflate(getActivity(), R.layout.item_classify_main, null);
    }

    public static class ViewHolder {
        public View layout_main;
        public ImageView imageview;
        public TextView title;
    }
}
