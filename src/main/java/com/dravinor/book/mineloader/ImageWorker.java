package com.dravinor.book.mineloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Loads reader pages on a few background threads. A page is named by a string:
 * <ul>
 * <li>http:// or https:// URL: downloaded once into the disk cache, then decoded from there;</li>
 * <li>file://PATH@ENTRY: entry ENTRY of the downloaded chapter zip at PATH;</li>
 * <li>file://PATH: a plain image file.</li>
 * </ul>
 * Decoded pages are scaled down by powers of two while still at least as wide as the screen, and
 * kept in the memory cache. Only the latest request of an image view is answered, so a recycled
 * view never gets an older page. While work is paused (fast scrolling) tasks wait before they
 * start.
 */
public class ImageWorker {

    public interface LoadListener {
        void onLoadStart(Object data, ImageView imageView);

        /**
         * drawable is null when isDisplay() is false: then the page was only fetched to disk.
         */
        void onLoadSuccess(Object data, ImageView imageView, BitmapDrawable drawable);

        void onLoadFailed(Object data, ImageView imageView);

        /**
         * false for preloading: the page is only made ready on disk, not decoded.
         */
        boolean isDisplay();
    }

    private static final String FILE_PREFIX = "file://";
    private static final int THREADS = 3;
    private static final int TIMEOUT = 15000;

    private final Context mContext;
    private final ImageCache mImageCache;
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(THREADS);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Object mPauseLock = new Object();
    private boolean mPauseWork = false;
    /** The page each view asked for last; used on the main thread only. */
    private final Map<ImageView, String> mRequests = new WeakHashMap<ImageView, String>();
    private volatile boolean mClosed = false;
    private final int mReqWidth;

    public ImageWorker(Context context, ImageCache imageCache) {
        mContext = context;
        mImageCache = imageCache;
        mReqWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    public void setPauseWork(boolean pauseWork) {
        synchronized (mPauseLock) {
            mPauseWork = pauseWork;
            if (!pauseWork) {
                mPauseLock.notifyAll();
            }
        }
    }

    /**
     * True when the page needs no download: a local file or zip entry, or a URL already on disk.
     */
    public boolean isBitmapCachedInDisk(String data) {
        if (data == null) {
            return false;
        }
        return data.startsWith(FILE_PREFIX) || mImageCache.getDiskFile(data).exists();
    }

    /**
     * Loads data for imageView and reports to listener on the main thread. A page already in
     * memory is reported as a success at once, without onLoadStart.
     */
    public void loadImage(final Object data, final ImageView imageView, final LoadListener listener) {
        final String key = data == null ? "" : data.toString();
        if (key.length() == 0) {
            listener.onLoadFailed(data, imageView);
            return;
        }
        mRequests.put(imageView, key);
        final boolean display = listener.isDisplay();
        if (display) {
            BitmapDrawable cached = mImageCache.getFromMemory(key);
            if (cached != null) {
                mRequests.remove(imageView);
                listener.onLoadSuccess(data, imageView, cached);
                return;
            }
        }
        listener.onLoadStart(data, imageView);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (!waitIfPaused()) {
                    return;
                }
                BitmapDrawable drawable = null;
                boolean ok;
                try {
                    if (display) {
                        Bitmap bitmap = decode(key);
                        if (bitmap != null) {
                            drawable = new BitmapDrawable(mContext.getResources(), bitmap);
                            mImageCache.putInMemory(key, drawable);
                        }
                        ok = drawable != null;
                    } else {
                        if (!key.startsWith(FILE_PREFIX)) {
                            fetchToDisk(key);
                        }
                        ok = true;
                    }
                } catch (Exception | OutOfMemoryError e) {
                    ok = false;
                }
                final boolean success = ok;
                final BitmapDrawable result = drawable;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Dropped when the loader was released or the view asked for another page.
                        if (mClosed || !key.equals(mRequests.get(imageView))) {
                            return;
                        }
                        mRequests.remove(imageView);
                        if (success) {
                            listener.onLoadSuccess(data, imageView, result);
                        } else {
                            listener.onLoadFailed(data, imageView);
                        }
                    }
                });
            }
        });
    }

    /**
     * Stops the threads; results still on their way are dropped.
     */
    public void shutdown() {
        mClosed = true;
        mExecutor.shutdownNow();
    }

    /** Waits while paused; false when the thread was interrupted (shut down). */
    private boolean waitIfPaused() {
        synchronized (mPauseLock) {
            try {
                while (mPauseWork && !mClosed) {
                    mPauseLock.wait();
                }
            } catch (InterruptedException e) {
                return false;
            }
        }
        return !mClosed;
    }

    private Bitmap decode(String key) throws IOException {
        if (key.startsWith(FILE_PREFIX)) {
            String path = key.substring(FILE_PREFIX.length());
            int at = path.indexOf('@');
            if (at >= 0) {
                return decodeBytes(readZipEntry(path.substring(0, at), path.substring(at + 1)));
            }
            return decodeFile(path);
        }
        return decodeFile(fetchToDisk(key).getAbsolutePath());
    }

    /** The disk cache file of the URL, downloaded first when it is missing. */
    private File fetchToDisk(String url) throws IOException {
        File file = mImageCache.getDiskFile(url);
        if (file.exists()) {
            return file;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        File tmp = new File(file.getAbsolutePath() + "." + Thread.currentThread().getId() + ".tmp");
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                copy(in, out);
            } finally {
                out.close();
                in.close();
            }
            // Renamed only when complete, so a broken download never counts as cached.
            if (!tmp.renameTo(file)) {
                throw new IOException("cannot store " + file);
            }
        } finally {
            conn.disconnect();
            tmp.delete();
        }
        return file;
    }

    private static byte[] readZipEntry(String zipPath, String entryName) throws IOException {
        ZipFile zipFile = new ZipFile(zipPath);
        try {
            ZipEntry entry = zipFile.getEntry(entryName);
            if (entry == null) {
                throw new IOException("no entry " + entryName + " in " + zipPath);
            }
            InputStream in = zipFile.getInputStream(entry);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                copy(in, out);
            } finally {
                in.close();
            }
            return out.toByteArray();
        } finally {
            zipFile.close();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    private Bitmap decodeFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options.outWidth);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private Bitmap decodeBytes(byte[] bytes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        options.inSampleSize = sampleSize(options.outWidth);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    /** Largest power of two that keeps the decoded width at least the screen width. */
    private int sampleSize(int width) {
        int sample = 1;
        while (mReqWidth > 0 && width / (sample * 2) >= mReqWidth) {
            sample *= 2;
        }
        return sample;
    }
}
