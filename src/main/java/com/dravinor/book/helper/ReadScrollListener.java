/*
 * Watches a reader ListView and, when scrolling settles, works out which way the visible range
 * moved. It then pre-fetches images for the two rows just beyond that edge. The previous visible
 * range is kept in fields and compared on each idle event. Each row's image is loaded into a
 * throwaway LoadImageView with a listener that declines display, so only the cache is filled.
 * Subclasses supply the adapter and receive the computed direction through the abstract
 * three-argument callback.
 */
package com.dravinor.book.helper;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dravinor.book.bean.ReadModel;
import com.dravinor.book.mineloader.ImageWorker;
import com.dravinor.book.mineloader.MineImageLoader;
import com.dravinor.book.ui.adapter.KDBaseAdapter;
import com.dravinor.book.views.LoadImageView;

import java.util.ArrayList;
import java.util.List;

public abstract class ReadScrollListener implements AbsListView.OnScrollListener {

	private ListView listView;

	public static final int PRELOAD_LENGTH = 2; // 预加载个数
	public static final int DIRECTION_SCROLL_DOWN = -1; // 下滑
	public static final int DIRECTION_SCROLL_STATIC = 0; // 本次没有滚动
	public static final int DIRECTION_SCROLL_UP = 1; // 上滑
	/**
	 * Threshold in milliseconds between changes of the first visible item. Changes that come
	 * faster than this pause the image fetcher.
	 */
	public static final int FASTED_LOAD_SPEED = 400; // 毫秒
	/**
	 * List positions queued for preloading. It is cleared whenever a new direction is found.
	 */
	public List<Integer> preloadSet = new ArrayList<>();

	private int firstVisibleItem = -1;
	private int lastVisibleItem = -1;

	private int previousFirstVisibleItem = -1;
	private long previosTime = -1;

	private Context context;

	public ReadScrollListener(ListView listView, Context context) {
		this.listView = listView;
		this.context = context;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int direction = DIRECTION_SCROLL_STATIC;
		// Direction is only computed once the list goes idle and the visible range differs from
		// the one last recorded.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& (listView.getFirstVisiblePosition() != firstVisibleItem
						|| listView.getLastVisiblePosition() != lastVisibleItem)) {

			// The first visible position is compared first, and the last one is compared only if
			// the first is unchanged. The initial -1 values mean the first idle event just records
			// the range, with no direction.
			if (firstVisibleItem != -1 && listView.getFirstVisiblePosition() != firstVisibleItem) {
				direction = listView.getFirstVisiblePosition() <= firstVisibleItem ?
						DIRECTION_SCROLL_DOWN : DIRECTION_SCROLL_UP;
			} else if (lastVisibleItem != -1 && lastVisibleItem != listView.getLastVisiblePosition()) {
				direction = listView.getLastVisiblePosition() <= lastVisibleItem ?
						DIRECTION_SCROLL_DOWN : DIRECTION_SCROLL_UP;
			}

			// The stored range is updated before preloading, so the targets are counted from the
			// new edges.
			this.firstVisibleItem = listView.getFirstVisiblePosition();
			this.lastVisibleItem = listView.getLastVisiblePosition();
		}

		if (direction != DIRECTION_SCROLL_STATIC) {
			preloadSet.clear();
			
			switch (direction) {
			case DIRECTION_SCROLL_DOWN:
				// DOWN is -1, so first=10 gives rows 9 and 8. UP is 1, so last=14 gives rows 15
				// and 16.
				for (int i = 1; i <= PRELOAD_LENGTH; i++)
					preloadSet.add(firstVisibleItem + i * DIRECTION_SCROLL_DOWN); // 预加载前面N个图片
				break;
			case DIRECTION_SCROLL_UP:
				for (int i = 1; i <= PRELOAD_LENGTH; i++)
					preloadSet.add(lastVisibleItem + i * DIRECTION_SCROLL_UP); // 预加载后面N个图片
				break;
			}
			
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				for (int i = 0; i < preloadSet.size(); i++) {
					Integer index = preloadSet.get(i);
					// Targets outside the adapter's data, such as -1 near the top, are skipped.
					if (index >= 0 && index < getAdapter().getDaList().size()) {
						ReadModel readModel = (ReadModel) getAdapter().getItem(index);
						if (readModel != null)
							if (!MineImageLoader.get(context).getImageFetcher().isBitmapCachedInDisk(ReadModel.getUri(readModel)))
								MineImageLoader.get(context).loadImage(ReadModel.getUri(readModel), new LoadImageView(context), new ImageWorker.LoadListener() {
	
									@Override
									public void onLoadSuccess(Object data, ImageView imageView,
											BitmapDrawable drawable) {
									}
	
									@Override
									public void onLoadStart(Object data, ImageView imageView) {
									}
	
									@Override
									public void onLoadFailed(Object data, ImageView imageView) {
									}
	
									@Override
									public boolean isDisplay() {
										return false;
									}
								});
	
					}
				}
			}
		}

		// The subclass callback runs on every state change, including STATIC when nothing moved.
		onScrollStateChanged(view, scrollState, direction);
	}

	private void speedVolicityControl(AbsListView view, int firstVisibleItem,
			final int visibleItemCount, final int totalItemCount) {
		// 滚动过快时暂停图片加载
		if (previousFirstVisibleItem == -1) {
			previosTime = System.currentTimeMillis();
			previousFirstVisibleItem = firstVisibleItem;
			return;
		}

		if (previousFirstVisibleItem == firstVisibleItem) {
			return;
		} else {
			if (System.currentTimeMillis() - previosTime < FASTED_LOAD_SPEED) {
				MineImageLoader.get(context).getImageFetcher().setPauseWork(true);
			} else {
				MineImageLoader.get(context).getImageFetcher().setPauseWork(false);
			}
			previosTime = System.currentTimeMillis();
			previousFirstVisibleItem = firstVisibleItem;
		}
	}

	public abstract void onScrollStateChanged(AbsListView view, int scrollState, int direction);
	public abstract KDBaseAdapter<?> getAdapter();

}
