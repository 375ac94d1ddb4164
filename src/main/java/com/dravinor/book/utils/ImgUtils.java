package com.dravinor.book.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravinor.book.base.MyOnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * 视图小工具：用 Universal Image Loader 显示图片、防连点、RecyclerView 与刷新控件的常用设置
 */
public class ImgUtils {

    private static DisplayImageOptions.Builder base() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
    }

    /** 本地路径补上 file:// */
    private static String uri(String path) {
        // Only paths starting with / are rewritten; http URLs, other schemes and null pass through
        // unchanged.
        if (path != null && path.startsWith("/")) {
            return "file://" + path;
        }
        return path;
    }

    public static void setImg(ImageView imageView, String url) {
        ImageLoader.getInstance().displayImage(uri(url), imageView, base().build());
    }

    /** 头像：圆形 */
    public static void setImg_ava(ImageView imageView, String url) {
        ImageLoader.getInstance().displayImage(uri(url), imageView,
                base().displayer(new RoundedBitmapDisplayer(Integer.MAX_VALUE / 2)).build());
    }

    /** 封面：8dp 圆角 */
    public static void setImg_shape(ImageView imageView, String url) {
        ImageLoader.getInstance().displayImage(uri(url), imageView,
                base().displayer(new RoundedBitmapDisplayer(UIUtils.dip2px(8))).build());
    }

    /** 只加载图片，加载完成后在主线程回调 */
    public static void setImg_Down(Context context, String url, final MyOnClick.bitmap listener) {
        // Only onLoadingComplete is overridden, so the listener hears of success only, never of a
        // failure or cancellation.
        ImageLoader.getInstance().loadImage(uri(url), base().build(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                listener.get(loadedImage);
            }
        });
    }

    /** 点击后 interval 毫秒内再点无效 */
    public static void setOnClick(View view, final long interval, final View.OnClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            // Each wrapper keeps its own last time, so each view throttles on its own; it starts
            // at 0, so the first click passes.
            private long last;

            @Override
            public void onClick(View v) {
                long now = System.currentTimeMillis();
                // Dropped clicks do not restart the wait: with interval 500, clicks at 0, 300 and
                // 600 ms run at 0 and 600.
                if (now - last < interval) {
                    return;
                }
                last = now;
                listener.onClick(v);
            }
        });
    }

    public static void setVisible(View view, boolean visible) {
        // GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T getView(Context context, int id) {
        // context must be an Activity or the cast throws ClassCastException; the generic cast is
        // unchecked, so a wrong view type fails where the caller assigns the result.
        return (T) ((Activity) context).findViewById(id);
    }

    public static void setText(Context context, int id, String text) {
        TextView textView = getView(context, id);
        // Throws NullPointerException when the activity has no view with this id.
        textView.setText(text);
    }

    /** 竖向列表 */
    public static void setRvAdapter(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        // The manager is built from the RecyclerView's own context and is vertical by default.
        setRvAdapter(recyclerView, new LinearLayoutManager(recyclerView.getContext()), adapter);
    }

    public static void setRvAdapter(RecyclerView recyclerView, RecyclerView.LayoutManager manager, RecyclerView.Adapter adapter) {
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    /** 横向列表 */
    public static void setRvAdapterH(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        // reverseLayout false keeps the first item at the start edge.
        setRvAdapter(recyclerView, new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false), adapter);
    }

    /** 下拉刷新与上拉加载都打开 */
    public static void setSmartrefresh(SmartRefreshLayout layout) {
        setSmartrefresh(layout, true, true);
    }

    public static void setSmartrefresh(SmartRefreshLayout layout, boolean refresh, boolean loadMore) {
        layout.setEnableRefresh(refresh);
        layout.setEnableLoadMore(loadMore);
    }
}
