/*
 * Groups the small callback interfaces used across the app: clicks that carry an int or a String,
 * bitmap delivery, download progress, and the transform and terminal steps of the ofNext chain.
 */
package com.dravinor.book.base;

import android.graphics.Bitmap;

import com.dravinor.book.ui.abc.test.DownloadInfo;

/**
 * 应用内通用回调接口集合
 */
public class MyOnClick {

    /** 带一个整数（位置、标志）的回调 */
    public interface position {
        void OnClick(int position);
    }

    /** 带一段文字的回调 */
    public interface title {
        void OnClick(String title);
    }

    /** 图片加载完成 */
    public interface bitmap {
        void get(Bitmap bitmap);
    }

    /** 文件下载过程 */
    public interface download {
        /** 开始写入，total 为文件总字节数 */
        void start(long total);

        /** 进度更新 */
        void loading(DownloadInfo info);

        /**
         * Called when a download fails, with a numeric code and a message.
         */
        void fail(int code, String message);

        /** 完成，参数为文件路径 */
        void success(String path);
    }

    /** ofNext 的一步变换 */
    public interface transform {
        /**
         * Receives the value from the previous step and returns the value handed to the next step.
         */
        Object call(Object obj);
    }

    /** ofNext 的最后一步 */
    public interface next {
        void call(Object obj);
    }

    /** ofNext 的最后一步，值为 null 时走 failure */
    public interface next2 {
        void success(Object obj);

        void failure(String msg);
    }
}
