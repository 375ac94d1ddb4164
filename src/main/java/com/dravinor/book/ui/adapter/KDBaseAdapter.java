/*
 * Holds the activity, the Handler that receives item events and the backing list, and implements
 * the BaseAdapter basics over that list. Subclasses inflate rows in genrateItemLayout and bind
 * them in getView. Images load through Universal Image Loader with three option sets, each built
 * lazily and cached: rounded corners with this adapter's stub, rounded corners with a transparent
 * stub, and circular. None of the list setters call notifyDataSetChanged, so callers must call it
 * after changing data.
 */
package com.dravinor.book.ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dravinor.book.R;
import com.dravinor.book.utils.DemiUitls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：持有所在 Activity、接收条目事件的 Handler 和数据列表；
 * 子类在 genrateItemLayout 中生成条目布局、在 getView 中填充。
 * 图片通过 Universal Image Loader 显示，加载中/失败时显示默认图，可设圆角或圆形。
 */
public abstract class KDBaseAdapter<T> extends BaseAdapter {

    /**
     * 默认圆角半径（dp）
     */
    public static final int DEF_CORNER_RAIDUS = 3;

    /**
     * 每张图片开始加载前的延迟（毫秒）
     */
    private static final int IMG_LOAD_DELAY = 200;

    private Activity mActivity;
    private Handler mHandler;
    private int mDefaultResId;
    private int mRoundCornerRadiusInDP = 0;
    private List<T> mDaList = new ArrayList<T>();

    private DisplayImageOptions mOptions;
    private DisplayImageOptions mImagesOptions;
    private DisplayImageOptions mRoundShapeOptions;

    public KDBaseAdapter(Activity activity) {
        // The Handler is null here, so a subclass that sends messages must use a constructor that
        // takes a Handler.
        this(activity, null);
    }

    public KDBaseAdapter(Activity activity, Handler handler) {
        // With this constructor the default image is the same transparent stub that showImages
        // uses, so showImage and showImages display alike.
        this(activity, handler, R.drawable.trans_pic);
    }

    /**
     * @param defaultResId 图片加载中、地址为空或加载失败时显示的图
     */
    public KDBaseAdapter(Activity activity, Handler handler, int defaultResId) {
        this.mActivity = activity;
        this.mHandler = handler;
        this.mDefaultResId = defaultResId;
    }

    /**
     * 生成一个条目的布局
     */
    public abstract android.view.View genrateItemLayout();

    @Override
    public int getCount() {
        return mDaList.size();
    }

    @Override
    public T getItem(int position) {
        return mDaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay tied to an item when the data
        // changes.
        return position;
    }

    public List<T> getDaList() {
        return mDaList;
    }

    /**
     * 换成给定的列表（不复制），null 视为空列表
     */
    public void setDaList(List<T> list) {
        // The caller's list is kept by reference, so later changes to it show up in the adapter.
        this.mDaList = list == null ? new ArrayList<T>() : list;
    }

    /**
     * 重新装入数据，与 setDaList 相同；调用方随后刷新列表
     */
    public void reLoad(List<T> list) {
        setDaList(list);
    }

    /**
     * 装入给定列表的副本，之后调用方再改动原列表不影响适配器，直到再次 reLoads
     */
    public void reLoads(List<? extends T> list) {
        this.mDaList = list == null ? new ArrayList<T>() : new ArrayList<T>(list);
    }

    /**
     * 在末尾追加数据
     */
    public void append(List<T> list) {
        if (list != null) {
            // Writes into the current list, which after setDaList or reLoad is the caller's own
            // object.
            mDaList.addAll(list);
        }
    }

    public Activity getActivity() {
        return mActivity;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public void setRoundCornerRadiusInDP(int radiusInDP) {
        this.mRoundCornerRadiusInDP = radiusInDP;
        // Clears the cached corner options so the next showImage or showImages rebuilds them with
        // the new radius; the circle options do not depend on the radius and are kept.
        mOptions = null;
        mImagesOptions = null;
    }

    /**
     * dp 转为像素
     */
    public int px(int dp) {
        return DemiUitls.dip2px(mActivity, dp);
    }

    /**
     * 按当前圆角半径显示图片（半径为 0 时为直角），加载中或失败时显示本适配器的默认图
     */
    public void showImage(ImageView imageView, String url) {
        if (mOptions == null) {
            mOptions = cornerOptions(mDefaultResId);
        }
        ImageLoader.getInstance().displayImage(url, imageView, mOptions);
    }

    /**
     * 显示内容图片（如评论配图）：圆角同 showImage，但加载中或失败时为透明图而不是本适配器的默认图
     */
    public void showImages(ImageView imageView, String url) {
        if (mImagesOptions == null) {
            mImagesOptions = cornerOptions(R.drawable.trans_pic);
        }
        ImageLoader.getInstance().displayImage(url, imageView, mImagesOptions);
    }

    /**
     * 把图片显示成圆形（如头像）
     */
    public void showRoundShapeImage(ImageView imageView, String url) {
        if (mRoundShapeOptions == null) {
            mRoundShapeOptions = optionsBuilder(mDefaultResId).displayer(new CircleBitmapDisplayer()).build();
        }
        ImageLoader.getInstance().displayImage(url, imageView, mRoundShapeOptions);
    }

    private DisplayImageOptions cornerOptions(int stubResId) {
        DisplayImageOptions.Builder builder = optionsBuilder(stubResId);
        // RoundedBitmapDisplayer takes pixels, so the dp radius goes through px; at 0 no displayer
        // is set and the corners stay square.
        if (mRoundCornerRadiusInDP > 0) {
            builder.displayer(new RoundedBitmapDisplayer(px(mRoundCornerRadiusInDP)));
        }
        return builder.build();
    }

    private DisplayImageOptions.Builder optionsBuilder(int stubResId) {
        // One stub covers loading, an empty URL and failure. Each load waits IMG_LOAD_DELAY (200
        // ms), and images are cached in memory and on disk. RGB_565 uses 2 bytes per pixel instead
        // of 4 but drops alpha.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(stubResId)
                .showImageForEmptyUri(stubResId)
                .showImageOnFail(stubResId)
                .delayBeforeLoading(IMG_LOAD_DELAY)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }
}
