/*
 * Uses the same recycling scheme as the filter-grid base, but for a list row inflated from
 * item_classify_filter_list with a title and a check-mark view. getView keeps the holder in the
 * row's tag and passes it, with the item, to the subclass's mGetView. That method decides the
 * title, whether the mark shows and what a tap does.
 */
package com.dravinor.book.ui.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravinor.book.R;

/**
 * 筛选标签列表（如排行类型、资讯分类）的适配器基类：每行一个标签文字和一个选中对勾，
 * 子类在 mGetView 中按选中状态显示对勾并设置点击。
 */
public abstract class ClassifyFilterItemAdapter<T> extends CommicBaseAdapter<T> {

    public ClassifyFilterItemAdapter(Activity activity, Handler handler) {
        super(activity, handler);
    }

    public abstract void mGetView(ViewHolder holder, T model);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows without a tag are rebuilt rather than cast, so getTag always yields a ViewHolder on
        // the reuse path.
        if (convertView == null || convertView.getTag() == null) {
            convertView = genrateItemLayout();
            holder = new ViewHolder();
            holder.layout_main = convertView.findViewById(R.id.layout_main);
            holder.title = (TextView) convertView.findViewById(R.id.txt_title);
            // Typed as a plain View, so subclasses can change its visibility without a cast.
            holder.nikeView = convertView.findViewById(R.id.img_nike);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Invoked on every bind, reused rows included, so mGetView has to set the mark's
        // visibility in both directions.
        mGetView(holder, getDaList().get(position));
        return convertView;
    }

    @Override
    public View genrateItemLayout() {
        return View.inflate(getActivity(), R.layout.item_classify_filter_list, null);
    }

    public static class ViewHolder {
        public View layout_main;
        public TextView title;
        public View nikeView;
    }
}
