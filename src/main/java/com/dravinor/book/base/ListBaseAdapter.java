/*
 * Generic ListView adapter that binds each item of a list into a recycled row. getView inflates
 * mLayoutResId or reuses the given row, keeps a ViewHolder in the row's tag, and hands it with the
 * item to the subclass's loadView. A click on the row calls onItemClick. ViewHolder caches child
 * views by id, so repeated binds skip findViewById.
 */
package com.dravinor.book.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravinor.book.utils.ImgUtils;
import com.dravinor.book.utils.ZzTool;

import java.util.ArrayList;
import java.util.List;

public abstract class ListBaseAdapter<T> extends BaseAdapter {
    protected List<T> mDatas=new ArrayList<>();
    public Context ctx;

    protected int mLayoutResId;

    /**
     * The passed list is kept by reference, not copied. A layoutId of 0 leaves mLayoutResId at its
     * default of 0.
     */
    public ListBaseAdapter(Context ctx, int layoutId, List<T> datas) {
        this.ctx = ctx;
        this.mDatas = datas;
        if(layoutId != 0) mLayoutResId = layoutId;
    }

    @Override
    public T getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    public void setData(List<T> datas) {
        // Replaces the list reference and notifies the ListView so it redraws with the new count
        // and rows.
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View contentView;
        if(convertView == null){
            contentView = LayoutInflater.from(ctx).inflate(mLayoutResId, parent, false);
        }else{
            contentView = convertView;
        }

        // A reused row already carries its holder in its tag, so its cached child views are reused
        // too.
        ViewHolder viewHolder = (ViewHolder) contentView.getTag();
        if(viewHolder == null){
            viewHolder = new ViewHolder(contentView);
            contentView.setTag(viewHolder);
        }

        final T base = mDatas.get(position);
        loadView(viewHolder, base, position);

        // The listener is replaced on every bind so it captures this call's item and position, not
        // those from the row's earlier use.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(base, position);
            }
        });

        return contentView;
    }

    public class ViewHolder {

        View convertView;
        SparseArray<View> viewHolder;

        public ViewHolder(View convertView) {
            this.convertView = convertView;
            viewHolder = new SparseArray<>();
        }

        /**
         * The caller picks T and the cast is unchecked, so a wrong type fails with
         * ClassCastException where the result is assigned.
         */
        public <T extends View> T getView(int resId) {
            View view = viewHolder.get(resId);
            if (view == null) {
                view = convertView.findViewById(resId);
                viewHolder.put(resId, view);
            }
            return (T) view;
        }

        public void setText(int viewId, String text) {
            TextView tv = getView(viewId);
            //先判断是否为空，再设置
            tv.setText(ZzTool.isNoEmpty(text, ""));
        }
        public void setText(int viewId, int count) {
            TextView tv = getView(viewId);
            // Converting to a String makes the TextView show the number; TextView.setText(int)
            // would read it as a string resource id.
            tv.setText(count+"");
        }

        public void setText(int viewId, String text, int color) {
            TextView tv = getView(viewId);
            // Unlike the two-argument form, this text goes straight to the view without the
            // ZzTool.isNoEmpty step.
            tv.setText(text);
            tv.setTextColor(color);
        }
        public void setImageResid(int viewId, int drawablelId) {
            ImageView iv = getView(viewId);
            iv.setImageResource(drawablelId);
        }

        public void setImageUri(int viewId, String uri) {
            ImageView iv = getView(viewId);
            ImgUtils.setImg(iv, uri);
        }

        /**
         * @param viewId
         * @param visibility true-VISIBLE false-GONE
         */
        public void setVisible(int viewId, boolean visibility) {
            // false uses GONE, so the view also gives up its layout space.
            getView(viewId).setVisibility(visibility ? View.VISIBLE : View.GONE);
        }

    }

    protected abstract void loadView(ViewHolder holder, T data, int position);
    protected abstract void onItemClick(final T data, int position);
}
