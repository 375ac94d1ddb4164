/*
 * Generic RecyclerView adapter that holds a list of T, a list of registered layout ids and an
 * optional footer view. Positions 0 to size-1 are data rows, and each row's view type is an index
 * into the layout list. When a footer exists, it sits at position size with type -1.
 * onCreateViewHolder inflates a view by type, and onBindViewHolder passes each item to loadView
 * and routes clicks to onItemClick. getItemViewType returns 0 for every data row, so a subclass
 * that uses several layouts must override it and still return the footer type at the footer
 * position.
 */
package com.dravinor.book.base;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravinor.book.helper.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 的通用适配器：按布局 id 生成条目，子类在 loadView 中填充、在 onItemClick 中响应点击。
 * 可登记多个条目布局（addItemType，视图类型即登记顺序，子类覆写 getItemViewType 选择），
 * 列表末尾可加一个“没有更多数据”的脚布局。
 */
public abstract class MyBaseRvAdapter<T> extends RecyclerView.Adapter<MyBaseRvAdapter.MyBaseVHolder> {

    /**
     * -1 cannot clash with registered layout types, which are list indexes starting at 0.
     */
    private static final int TYPE_FOOTER = -1;

    protected Context ctx;
    /**
     * The index in this list is the view type. A non-zero constructor layout becomes type 0, and
     * each addItemType call takes the next index; for example, constructor layout A followed by
     * addItemType(B) gives A=0 and B=1. At least one layout must be registered before any row is
     * created.
     */
    private List<Integer> mLayoutIds = new ArrayList<>();
    /**
     * Starts empty so that getItemCount and getItemViewType work before any data arrives.
     */
    private List<T> mList = new ArrayList<>();
    private View footerView;

    /**
     * layoutId 为 0 时不登记布局，由 addItemType 登记
     */
    public MyBaseRvAdapter(Context context, int layoutId) {
        this(context, layoutId, null);
    }

    public MyBaseRvAdapter(Context context, int layoutId, List<T> list) {
        this.ctx = context;
        if (layoutId != 0) {
            mLayoutIds.add(layoutId);
        }
        // A non-null list is kept by reference, so the adapter and the caller share the same list
        // object.
        if (list != null) {
            mList = list;
        }
    }

    /**
     * 登记一种条目布局，其视图类型为登记的序号
     */
    public void addItemType(int layoutId) {
        mLayoutIds.add(layoutId);
    }

    protected abstract void loadView(MyBaseVHolder holder, T bean, int position);

    protected abstract void onItemClick(T bean, int position);

    public List<T> getData() {
        return mList;
    }

    /**
     * 替换全部数据
     */
    public void setData(List<T> list) {
        // A null argument becomes a new empty list, so mList is never null.
        mList = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    /**
     * 在末尾追加数据
     */
    public void addData(List<T> list) {
        if (list != null) {
            // Appends into the current list object, which may be a list the caller passed in.
            // notifyDataSetChanged runs even when list is null.
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 在列表末尾加上“没有更多数据”的脚布局，已有时不再添加；网格布局中脚布局占满一行
     */
    public void addFooterView(RecyclerView recyclerView) {
        // Only one footer is ever created; later calls return without changes.
        if (footerView != null) {
            return;
        }
        TextView footer = new TextView(recyclerView.getContext());
        footer.setText("没有更多数据了");
        footer.setGravity(Gravity.CENTER);
        // Padding of 12 dp on every side, converted to pixels for this screen.
        int padding = StepActivity.dip2px(recyclerView.getContext(), 12);
        footer.setPadding(padding, padding, padding, padding);
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        footerView = footer;

        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // In a grid, the footer must span every column; otherwise it would take a single cell.
        // This lookup replaces any span lookup already set on the manager, and every other
        // position spans one column.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_FOOTER ? gridManager.getSpanCount() : 1;
                }
            });
        }
        // footerView is set before this call, so getItemCount already includes the footer and the
        // inserted index equals mList.size(); for example, with 10 items, position 10 is inserted.
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * 没有脚布局时为 null
     */
    public View getFooderView() {
        return footerView;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is the row just past the last data item, and only while a footer exists.
        if (footerView != null && position == mList.size()) {
            return TYPE_FOOTER;
        }
        return 0;
    }

    @Override
    public MyBaseVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new MyBaseVHolder(footerView);
        }
        // viewType indexes mLayoutIds directly, so any type returned by an override must be a
        // registered index.
        View itemView = LayoutInflater.from(ctx).inflate(mLayoutIds.get(viewType), parent, false);
        return new MyBaseVHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyBaseVHolder holder, final int position) {
        // The footer has no bean to bind and gets no click listener.
        if (getItemViewType(position) == TYPE_FOOTER) {
            return;
        }
        final T bean = mList.get(position);
        loadView(holder, bean, position);
        // The listener captures the bean and position from this bind and is replaced each time the
        // holder is rebound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(bean, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size() + (footerView != null ? 1 : 0);
    }

    /**
     * 缓存条目里查找过的子视图
     */
    public static class MyBaseVHolder extends RecyclerView.ViewHolder {

        /**
         * Caches views keyed by view id. A cached null counts as missing, so an id that
         * findViewById cannot resolve is looked up again on every call.
         */
        private SparseArray<View> mViews = new SparseArray<>();

        public MyBaseVHolder(View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            View view = mViews.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                mViews.put(id, view);
            }
            // Unchecked cast: the type the caller expects must match the actual view, or the
            // assignment at the call site throws ClassCastException.
            return (V) view;
        }

        public MyBaseVHolder setText(int id, CharSequence text) {
            TextView textView = getView(id);
            textView.setText(text);
            return this;
        }

        /**
         * 通过 Universal Image Loader 显示网络图片
         */
        public MyBaseVHolder setImg(int id, String url) {
            ImageView imageView = getView(id);
            ImageLoaderHelper.getInstance().showImage(imageView, url);
            return this;
        }

        public MyBaseVHolder setImg_shape(int id, String url) {
            ImageView imageView = getView(id);
            ImageLoaderHelper.getInstance().showRouncShapeImage(imageView, url);
            return this;
        }

        /**
         * 不可见时为 GONE
         */
        public MyBaseVHolder setVisible(int id, boolean visible) {
            getView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
            return this;
        }
    }
}
