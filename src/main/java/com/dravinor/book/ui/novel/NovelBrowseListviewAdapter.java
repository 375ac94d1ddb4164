/*
 * Renders the pages of a novel as list rows, each built in code as a RelativeLayout with a
 * NovelTextView and an EventImageView stacked at full size. getView reuses a row through its
 * ViewHolder tag and shows one of the two views based on the page type. Image pages load the
 * picture whose address getImgSrc pulls from the page's HTML. Taps on either view go to the
 * listener given to setItemListner, which is read at tap time, so it has to be set before rows can
 * be tapped.
 */
package com.dravinor.book.ui.novel;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dravinor.book.R;
import com.dravinor.book.helper.ImageLoaderHelper;
import com.dravinor.book.novel.NovelContentProcessor;
import com.dravinor.book.novel.NovelTextView;
import com.dravinor.book.ui.adapter.KDBaseAdapter;
import com.dravinor.book.utils.DemiUitls;
import com.dravinor.book.views.EventImageView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NovelBrowseListviewAdapter extends KDBaseAdapter<NovelContentProcessor.PageWrapper> {

    //项被点击啊
    public static final int MSG_WHAT_ONITEM_CLICK = 589959;
    /**
     * Zero in either size means rows keep MATCH_PARENT; getView applies a fixed size only when
     * both are non-zero.
     */
    private int imgwidth=0;
    private int imgheigh=0;

    public NovelBrowseListviewAdapter(Activity context) {
        super(context);
    }

    public NovelBrowseListviewAdapter(Activity context, Handler msgHandler, int what) {
        super(context, msgHandler, what);
    }

    public NovelBrowseListviewAdapter(Activity context, Handler msgHandler,int imgwidth,int imgheigh) {
        super(context, msgHandler);
        this.imgwidth = imgwidth;
        // The height is cut by 50dp and clamped at zero, e.g. 1920px at density 3 loses 150px and
        // becomes 1770px; a result of zero turns the fixed sizing off.
        this.imgheigh = imgheigh - DemiUitls.dip2px(context,50);
        if(this.imgheigh < 0)
        {
            this.imgheigh = 0;
        }
    }

    /**
     * getView finds the children by these ids. The image view is added last, so it draws above the
     * text view.
     */
    public View genrateItemLayout() {
        RelativeLayout relativeLayout = new RelativeLayout(getActivity());
        relativeLayout.setId(R.id.id01);
        NovelTextView textView = new NovelTextView(getActivity(), 1);
        textView.setId(R.id.id02);
        relativeLayout.addView(textView, new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT));
        EventImageView imageView = new EventImageView(getActivity());
        imageView.setId(R.id.id03);
        relativeLayout.addView(imageView, new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT));
        return relativeLayout;
    }

	public static class ViewHolder{
		public RelativeLayout layout_main;
		public NovelTextView textView;
        public EventImageView imageview;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		NovelContentProcessor.PageWrapper wrapper = (NovelContentProcessor.PageWrapper) getDaList().get(position);
		// A recycled view without a holder tag is treated like no view at all and rebuilt.
		if(view ==  null || view.getTag() == null )
		{
			view = genrateItemLayout();
			viewHolder = new ViewHolder();
			viewHolder.layout_main = (RelativeLayout) view.findViewById(R.id.id01);
			viewHolder.textView = (NovelTextView) view.findViewById(R.id.id02);
			viewHolder.imageview=(EventImageView)view.findViewById(R.id.id03);
            try {
                // Sizing runs only when a row is first built, so recycled rows keep the size they
                // were given then. Each of the three steps is skipped when that view has no params
                // yet.
                if(imgwidth != 0 && imgheigh != 0) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.layout_main.getLayoutParams();
                    if (params != null) {
                        params.height = imgheigh;
                        params.width = imgwidth;
                        viewHolder.layout_main.setLayoutParams(params);
                    }

                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) viewHolder.textView.getLayoutParams();
                    if (params1 != null) {
                        params1.height = imgheigh;
                        params1.width = imgwidth;
                        viewHolder.textView.setLayoutParams(params1);
                    }

                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) viewHolder.imageview.getLayoutParams();
                    if (params2 != null) {
                        params2.height = imgheigh;
                        params2.width = imgwidth;
                        viewHolder.imageview.setLayoutParams(params2);
                    }

                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
			view.setTag(viewHolder);
		}
		else
		{
			viewHolder=(ViewHolder) view.getTag();
		}
        // With no page the row is returned as it is, still showing whatever it last held.
        if(wrapper == null)
        {
            return view;
        }

        if(wrapper.getpType() == NovelContentProcessor.PageWrapper.P_TYPE.IMAGE)
        {
            // INVISIBLE rather than GONE keeps the hidden text view's space in the layout, so the
            // row's size is unchanged.
            viewHolder.textView.setVisibility(View.INVISIBLE);
            viewHolder.imageview.setVisibility(View.VISIBLE);

            viewHolder.imageview.setMark(false);
            String url = getImgSrc(wrapper.getImage());
            // A page with no quoted src reaches the loader as an empty string instead of null.
            ImageLoaderHelper.getInstance().showImage(viewHolder.imageview,url == null? "" :url);
        }
        else
        {
            // When getGoods returns null, neither view's visibility changes, so the row keeps the
            // state it was last bound with.
            try {
                // A list holding one empty string hides both views. Any other list shows the
                // page as text.
                if ( wrapper.getGoods() != null) {
                    if (wrapper.getGoods().size() ==1 && "".equals(wrapper.getGoods().get(0))) {
                        viewHolder.textView.setVisibility(View.GONE);
                        viewHolder.imageview.setVisibility(View.GONE);
                    }
                    else {
                        viewHolder.textView.setVisibility(View.VISIBLE);
                        viewHolder.imageview.setVisibility(View.INVISIBLE);
                        viewHolder.textView.setWrapper(wrapper);
                    }
                }

            } catch (Exception e) {
                // Any failure while checking the goods list falls back to showing the page as
                // text.
                viewHolder.textView.setVisibility(View.VISIBLE);
                viewHolder.imageview.setVisibility(View.INVISIBLE);
                viewHolder.textView.setWrapper(wrapper);
            }


        }

		// Listeners are set again on each bind so recycled rows forward taps from the current
		// list. Only the last two float values reach Click, cut to int.
		viewHolder.textView.setOnEventViewTapListener(new EventImageView.OnEventViewTapListener() {
			@Override
			public void onViewTap(View paramView, float paramFloat1, float paramFloat2, long paramLong, float paramFloat3, float paramFloat4) {
				commentItemListner.Click(paramView, (int)paramFloat3, (int)paramFloat4);
			}
		});
        viewHolder.imageview.setOnEventViewTapListener(new EventImageView.OnEventViewTapListener() {
            @Override
            public void onViewTap(View paramView, float paramFloat1, float paramFloat2, long paramLong, float paramFloat3, float paramFloat4) {
                commentItemListner.Click(paramView, (int)paramFloat3, (int)paramFloat4);
            }
        });
		return view;
	}

	//获取图片的url
	public String getImgSrc(String htmlStr) {
		String img = null;
		Pattern p_image;
		Matcher m_image;
		String regEx_img="<(img|IMG)(.*?)(/>|></img>|>)";
		p_image = Pattern.compile(regEx_img);
		m_image = p_image.matcher(htmlStr);
		if (m_image.find()) {
			String imgTemp = m_image.group(2);

			String pic="(src|SRC)=(\"|')(.*?)(\"|')";

			Pattern p = Pattern.compile(pic);
			Matcher srcmatcher = p.matcher(imgTemp);
			if (srcmatcher.find()) {
				img = srcmatcher.group(3);
			}
		}
		return img;
	}

    private ItemListner commentItemListner;

    public void setItemListner(ItemListner paramItemListner) {
        this.commentItemListner = paramItemListner;
    }

    /**
     * Gets the tapped view and the two coordinates taken from the tap callback.
     */
    public interface ItemListner {
        void Click(View paramView, int paramInt, int paramInt1);
    }




}
