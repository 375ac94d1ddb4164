/*
 * Supplies the shared view recycling for filter grids. getView inflates item_classify_filter_grid
 * only when no tagged view can be reused and caches the main layout and title in a ViewHolder
 * stored as the view's tag. It then hands the holder and the item at that position to the
 * subclass's mGetView, which sets the text, the selection styling and the clicks.
 */
package com.dravinor.book.ui.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravinor.book.R;

/**
 * 筛选标签网格（如最新、专题页头部的筛选栏）的适配器基类：每格一个标签文字，
 * 子类在 mGetView 中按选中状态设置外观和点击；adapter_pos 标明本适配器是第几组筛选。
 */
public abstract class ClassifyFilterGridViewBaseAdapter<T> extends CommicBaseAdapter<T> {

    /**
     * Stored for subclasses without change; they can use it to tell apart several filter groups
     * that share one handler.
     */
    protected int adapter_pos;

    public ClassifyFilterGridViewBaseAdapter(Activity activity, Handler handler, int adapter_pos) {
        super(activity, handler);
        this.adapter_pos = adapter_pos;
    }

    public abstract void mGetView(ViewHolder holder, T model);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view that has no tag is treated like a missing one and replaced by a fresh
        // layout.
        if (convertView == null || convertView.getTag() == null) {
            convertView = genrateItemLayout();
            holder = new ViewHolder();
            holder.layout_main = convertView.findViewById(R.id.layout_main);
            holder.title = (TextView) convertView.findViewById(R.id.txt_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Called on every bind, reused cells included, so subclasses must reset any state they set
        // for an earlier item.
        mGetView(holder, getDaList().get(position));
        return convertView;
    }

    @Override
    public View genrateItemLayout() {
        return View.inflate(getActivity(), R.layout.item_classify_filter_grid, null);
    }

    public static class ViewHolder {
        public View layout_main;
        public TextView title;
    }
}
