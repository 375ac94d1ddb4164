package com.dravinor.book.utils;

import com.dravinor.book.download.DownLoadUtil;

/**
 * 小说章节下载：就是 download.DownLoadUtil（同一套下载与 DonwLoadListener 回调），
 * 只在 utils 包下给 NovelHelper 一个名字
 */
public class NovelDownLoadUtil extends DownLoadUtil {
}
