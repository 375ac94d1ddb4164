/*
 * Keeps a growing list of download wrappers, handing out one that reports itself not in use or
 * creating and keeping a new one, and finding wrappers by download id.
 */
package com.dravinor.book.download;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载池管理器
 */
public class DownLoadsPoolManager {

	// 持有的下载元列表
	private List<DownLoadMetaWrapper> mDownLoadMetaWrappers;

	public DownLoadsPoolManager() {
		this.mDownLoadMetaWrappers = new ArrayList<DownLoadMetaWrapper>(10);
	}

	/**
	 * 获取一个空闲的下载器
	 * 
	 * @return
	 */
	public DownLoadMetaWrapper getFree() {
		// The loop keeps overwriting, so when several wrappers are free the last one in list order
		// is returned; entries are never removed from the list.
		DownLoadMetaWrapper freeWrapper = null;

		// 搜索所有的元素查找空闲的
		for (int idx = 0; idx < mDownLoadMetaWrappers.size(); idx++) {
			if (mDownLoadMetaWrappers.get(idx).isInUse() == false) {
				freeWrapper = mDownLoadMetaWrappers.get(idx);
			}
		}

		// 如果未找到空闲的, 则自行创建并加入列表
		if (freeWrapper == null) {
			freeWrapper = new DownLoadMetaWrapper();
			mDownLoadMetaWrappers.add(freeWrapper);
		}

		return freeWrapper;
	}

	/**
	 * 根据下载ID获取到特定的下载器包装, 外部可通过参数传递的ID来判断是否正在使用
	 * 
	 * @param downLoadId
	 * @return
	 */
	public DownLoadMetaWrapper getInUsed(int downLoadId) {
		// Matches on the stored id alone, without checking isInUse, and returns the last match or
		// null.
		DownLoadMetaWrapper inusedWrapper = null;

		// 搜索所有的元素查找正在使用中的
		for (int idx = 0; idx < mDownLoadMetaWrappers.size(); idx++) {
			if (mDownLoadMetaWrappers.get(idx).getDownLoadId() == downLoadId) {
				inusedWrapper = mDownLoadMetaWrappers.get(idx);
			}
		}

		return inusedWrapper;
	}
}
