/*
 * Stand-in for the Luban image compression library (top.zibin.luban), not served by any registry
 * here: the per-file compression callback.
 */
package top.zibin.luban;

import java.io.File;

/**
 * 压缩回调，都在主线程调用：开始时 onStart，每压缩完一个文件 onSuccess，出错时 onError
 */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
