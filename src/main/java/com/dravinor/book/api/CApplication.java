/*
 * Application subclass that stores itself as a static instance in onCreate, configures the
 * Universal Image Loader singleton, and sends the Album library's image display through that
 * loader. A fixed pool of five threads is created lazily and shared across the app. getInstance
 * returns null until onCreate has run. initImageLoader runs before Album.initialize so the loader
 * is ready before any album image is displayed.
 */
package com.dravinor.book.api;

import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumLoader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用入口：保存全局实例，初始化图片加载器（Universal Image Loader）和全局线程池
 */
public class CApplication extends Application {
    private static CApplication sInstance;
    private static ExecutorService sThreadPool;

    public static CApplication getInstance() {
        return sInstance;
    }

    /** 全局后台线程池 */
    public static synchronized ExecutorService getThreadPool() {
        if (sThreadPool == null) {
            sThreadPool = Executors.newFixedThreadPool(5);
        }
        return sThreadPool;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        initImageLoader();
        // 相册（选图、评论配图）的图片也用 Universal Image Loader 显示
        Album.initialize(AlbumConfig.newBuilder(this).setAlbumLoader(new AlbumLoader() {
            @Override
            public void load(android.widget.ImageView imageView, AlbumFile albumFile) {
                // Delegates to the String overload, passing the album file's path.
                load(imageView, albumFile.getPath());
            }

            @Override
            public void load(android.widget.ImageView imageView, String url) {
                ImageLoader.getInstance().displayImage(url.startsWith("/") ? "file://" + url : url, imageView);
            }
        }).build());
    }

    private void initImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // Background loads run two levels below normal thread priority, and only one decoded size
        // per image is kept in memory. Disk cache files are named by the MD5 of the URL, and the
        // disk cache is capped at 50 MiB (52,428,800 bytes). LIFO means the most recently queued
        // request is served first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(config);
    }
}
