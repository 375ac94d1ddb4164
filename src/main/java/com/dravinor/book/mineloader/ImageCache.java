package com.dravinor.book.mineloader;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import com.dravinor.book.utils.FileSizeUtil;

import java.io.File;
import java.security.MessageDigest;

/**
 * Caches of the reader's page loader: decoded pages in memory (an LRU of one eighth of the heap)
 * and downloaded page files on disk, in the app's cache directory under DISK_CACHE_DIR, one file
 * per URL named by the URL's MD5. The settings screen reads the disk size and clears it.
 */
public class ImageCache {

    public static final String DISK_CACHE_DIR = "mineloader";

    private final LruCache<String, BitmapDrawable> mMemoryCache;
    private final File mDiskDir;

    public ImageCache(Context context) {
        mDiskDir = getDiskCacheDir(context);
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mMemoryCache = new LruCache<String, BitmapDrawable>(maxKb) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                return Math.max(1, value.getBitmap().getByteCount() / 1024);
            }
        };
    }

    public BitmapDrawable getFromMemory(String key) {
        return mMemoryCache.get(key);
    }

    public void putInMemory(String key, BitmapDrawable drawable) {
        mMemoryCache.put(key, drawable);
    }

    public void clearMemory() {
        mMemoryCache.evictAll();
    }

    /**
     * The disk file for the URL; it exists only once the URL was downloaded.
     */
    public File getDiskFile(String url) {
        if (!mDiskDir.exists()) {
            mDiskDir.mkdirs();
        }
        return new File(mDiskDir, md5(url));
    }

    /**
     * Size of the disk cache in MB.
     */
    public static double getCacheDirSize(Context context) {
        return FileSizeUtil.getFileOrFilesSize(getDiskCacheDir(context).getAbsolutePath(), FileSizeUtil.SIZETYPE_MB);
    }

    /**
     * Deletes every file of the disk cache. A null context (a screen already gone) does nothing.
     */
    public static void deleteImgCache(Context context) {
        if (context == null) {
            return;
        }
        File[] files = getDiskCacheDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private static File getDiskCacheDir(Context context) {
        return new File(context.getCacheDir(), DISK_CACHE_DIR);
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are always present; the hash code is only a fallback name.
            return String.valueOf(s.hashCode());
        }
    }
}
