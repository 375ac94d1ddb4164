/*
 * Holds the views of one comic page in each of the two reading modes, a vertical list and a
 * horizontal pager. Both holders extend CartoonReadHolder and return their page image as a plain
 * ImageView from getLoadImageView.
 */
package com.dravinor.book.helper;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravinor.book.bean.CartoonReadHolder;
import com.dravinor.book.shower.PhotoView;
import com.dravinor.book.views.EventImageView;
import com.dravinor.book.views.MyViewPager;

/**
 * 漫画阅读页各页的 ViewHolder：竖向列表一页（ViewHolder）与横向翻页一页（PagerViewHolder）
 */
public class ViewPackerHelper {

	/** 竖向阅读列表的一页 */
	public static class ViewHolder extends CartoonReadHolder {
		public EventImageView imageView;
		public ProgressBar spinner;
		public TextView spinnerText;
		public TextView txt_terminal;

		public ImageView getLoadImageView() {
			return imageView;
		}
	}

	/** 横向翻页的一页 */
	public static class PagerViewHolder extends CartoonReadHolder {
		/**
		 * A PhotoView is returned by getLoadImageView just as the list holder's EventImageView is,
		 * both as ImageView.
		 */
		public PhotoView imageView;
		public ProgressBar spinner;
		public TextView spinnerText;
		public MyViewPager viewpager;

		public ImageView getLoadImageView() {
			return imageView;
		}
	}
}
