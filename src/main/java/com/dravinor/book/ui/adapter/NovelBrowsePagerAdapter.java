/*
 * Supplies the pages of a novel reader to a pager base adapter. Each page is a RelativeLayout
 * holding a NovelTextView and an EventImageView that overlap at full size. A PageWrapper is shown
 * either as an image, whose address is taken from an HTML img tag, or as text drawn by the
 * NovelTextView. Taps on either view post MSG_WHAT_ONITEM_CLICK with the tap coordinates to the
 * Handler. The update methods find existing views by the fixed ids assigned in genrateItemLayout.
 * An interstitial ad is requested when page 1 is built and shown when the last page is built, if
 * it has loaded by then.
 */
package com.dravinor.book.ui.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dravinor.book.R;
import com.dravinor.book.api.Contants;
import com.dravinor.book.helper.ImageLoaderHelper;
import com.dravinor.book.novel.NovelContentProcessor.PageWrapper;
import com.dravinor.book.novel.NovelTextView;
import com.dravinor.book.views.EventImageView;
import com.shenqi.sdk.listener.InterstitialListener;
import com.shenqi.sqsdk.SQInterstitial;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NovelBrowsePagerAdapter extends AbstractViewPagerAdapter<PageWrapper> {

    public static final int MSG_WHAT_ONITEM_CLICK       = 589959;

    private Activity activity;

    private Handler handler;
    /**
     * Null until page 1 has been built at least once. While it is null, the show step for the last
     * page is skipped.
     */
    SQInterstitial sqInterstitial;

    public NovelBrowsePagerAdapter(Activity activity, Handler handler) {
        this.setActivity(activity);
        this.setHandler(handler);
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
    /**
     * Exposes the ad object, which is null until page 1 has been built.
     */
    public SQInterstitial getSqInterstitial(){
        return sqInterstitial;
    }

    @Override
    public View newView(int position) {
        final View view = genrateItemLayout();
        final ViewHolder holder = new ViewHolder();

        final PageWrapper wrapper = getItem(position);

        // 来显示广告
        Log.e("TAG----->",position+"======"+getCount()+"-----===");
        // Each build of page 1 creates a new ad object that replaces the previous one and starts a
        // load. The listener only logs.
        if (position==1){
            sqInterstitial = new SQInterstitial(getActivity(), Contants.interstitialADID, "", new InterstitialListener() {
                /**
                 * 获取广告准备就绪时执行的回调函数
                 */
                @Override
                public void onInterstitialAdReady() {
                    Log.e("TAG--->", "onInterstitialAdReady");
                }
                /**
                 * 错误回调函数，获取广告或者加载过程中出现错误时执行。
                 */
                @Override
                public void onInterstitialAdFailed(String failedMsg) {
                    Log.e("TAG--->", "onInterstitialAdFailed");
                }
                /**
                 * 插屏广告点击回调
                 */
                @Override
                public void onInterstitialAdClick() {
                    Log.e("TAG--->", "onInterstitialAdClick");
                }
                /**
                 * 插屏广告展示时执行的回调函数
                 */
                @Override
                public void onInterstitialAdShow() {
                    Log.e("TAG--->", "onInterstitialAdShow");
                }
                /**
                 * 插屏广告关闭回调
                 */
                @Override
                public void onInterstitialAdClose() {
                    Log.e("TAG--->", "onInterstitialAdReady");
                }
            });
            //请求广告
            sqInterstitial.loadInterstitialAd();

        }
        // The ad is shown only while building the final page and only if loading has finished. For
        // example, with 10 pages, building position 9 shows it, while a failed or still-loading ad
        // is skipped.
        if (sqInterstitial!=null && getCount()-1==position && sqInterstitial.isInterstitialAdReady()){

            sqInterstitial.showInterstitialAd(getActivity());
        }


        // The views are found by the ids assigned in genrateItemLayout rather than from inflated
        // XML.
        holder.layout_main = (RelativeLayout) view.findViewById(R.id.id01);
        holder.textView = (NovelTextView) view.findViewById(R.id.id02);
        holder.imageview = (EventImageView) view.findViewById(R.id.id03);

        // Image pages hide the text view but keep its space. The first img src is loaded, and a
        // missing src is passed to the loader as an empty string.
        if (wrapper.getpType() == PageWrapper.P_TYPE.IMAGE) {
            holder.textView.setVisibility(View.INVISIBLE);;
            holder.imageview.setVisibility(View.VISIBLE);
            holder.imageview.setMark(false);

            String firstImage = getImgSrc(wrapper.getImage());
            ImageLoaderHelper.getInstance().showImage(holder.imageview, firstImage == null ? "" : firstImage);
        } else {
            try{
                // Null and empty lists leave both views as built, and a single empty entry hides
                // both. Any other list binds the wrapper into the text view. Any exception falls
                // back to showing the text.
                if (wrapper.getGoods() == null || wrapper.getGoods().isEmpty()) {
                } else if (wrapper.getGoods().size() == 1 && "".equals(wrapper.getGoods().get(0))) {
                    holder.textView.setVisibility(View.GONE);
                    holder.imageview.setVisibility(View.GONE);
                } else {
                    holder.textView.setVisibility(View.VISIBLE);
                    holder.imageview.setVisibility(View.INVISIBLE);
                    holder.textView.setWrapper(wrapper);
                }
            }catch (Exception e){
                holder.textView.setVisibility(View.VISIBLE);
                holder.imageview.setVisibility(View.INVISIBLE);
                holder.textView.setWrapper(wrapper);
            }

        }

        // Both views send the same message, with arg1 and arg2 holding the tap position truncated
        // to int. For example, a tap at (120.7, 45.2) sends 120 and 45.
        holder.textView.setOnEventViewTapListener(new EventImageView.OnEventViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y, long duration, float distanceX, float distanceY) {
                // 点击事件
                Message msg = Message.obtain();
                msg.what = MSG_WHAT_ONITEM_CLICK;
                msg.arg1 = (int) x;
                msg.arg2 = (int) y;
                getHandler().sendMessage(msg);
            }
        });
        holder.imageview.setOnEventViewTapListener(new EventImageView.OnEventViewTapListener() {

            @Override
            public void onViewTap(View view, float x, float y, long duration, float distanceX, float distanceY) {
                // 点击事件
                Message msg = Message.obtain();
                msg.what = MSG_WHAT_ONITEM_CLICK;
                msg.arg1 = (int) x;
                msg.arg2 = (int) y;
                getHandler().sendMessage(msg);
            }
        });

        return view;
    }

    /**
     * Both children fill the parent, and the image view is added last so it draws above the text.
     * Visibility decides which one the reader sees.
     */
    public View genrateItemLayout() {

        RelativeLayout root = new RelativeLayout(getActivity());
        root.setId(R.id.id01);

        NovelTextView tv = new NovelTextView(getActivity());
        tv.setId(R.id.id02);
        root.addView(tv, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));


        EventImageView imv = new EventImageView(getActivity());
        imv.setId(R.id.id03);
        root.addView(imv, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        return root;
    }

    /**
     * Works in two passes: the first regex finds the first img tag in either case and captures its
     * attributes, and the second takes the quoted src value. For example, <img class="a"
     * src="p.jpg"/> yields p.jpg. Input with no tag or no src returns null.
     */
    public String getImgSrc(String htmlCode) {
        String REGEX_IMG = "<(img|IMG)(.*?)(/>|></img>|>)";
        Pattern p_image = Pattern.compile(REGEX_IMG);
        Matcher m_image = p_image.matcher(htmlCode);
        if (m_image.find()) {
            String img = m_image.group(2);
            // 获取图片链接地址
            String REGEX_SRC = "(src|SRC)=(\"|')(.*?)(\"|')";
            Pattern p_src = Pattern.compile(REGEX_SRC);
            Matcher m_src = p_src.matcher(img);
            if (m_src.find()) {
                return m_src.group(3);
            }
        }
        return null;
    }

    /**
     * Redraws the text view of every page view the base adapter tracks, skipping views with no
     * text id.
     */
    public void invalidViews() {
        for (View view : getItemViews()) {
            NovelTextView textview = (NovelTextView) view.findViewById(R.id.id02);
            if (textview != null) {
                textview.invalidate();
            }
        }
    }

    @Override
    public View updateView(View view, int position) {
        // Rebinds the current wrapper to the page's text view and redraws it before the base
        // update runs.
        NovelTextView textview = (NovelTextView) view.findViewById(R.id.id02);
        textview.setWrapper(getItem(position));
        textview.invalidate();
        return super.updateView(view, position);
    }

    @Override
    public View updateImageView(View view, int position) {
        PageWrapper wrapper = getItem(position);
        // Runs for image pages and always for position 0. At position 0 the wrapper is read
        // directly from mData. A non-null image shows the image view, and a null one shows the
        // text view instead.
        if ((wrapper != null && wrapper.getpType() == PageWrapper.P_TYPE.IMAGE) || position == 0) {
            wrapper = position == 0 ? mData.get(position) : wrapper;
            String firstImage = wrapper.getImage();
            NovelTextView textview = (NovelTextView) view.findViewById(R.id.id02);
            EventImageView imagview = (EventImageView) view.findViewById(R.id.id03);
            if (firstImage != null) {
                textview.setVisibility(View.INVISIBLE);;
                imagview.setVisibility(View.VISIBLE);
                firstImage = getImgSrc(firstImage);
                ImageLoaderHelper.getInstance().showImage(imagview, firstImage == null ? "" : firstImage);
            } else {
                textview.setVisibility(View.VISIBLE);
                imagview.setVisibility(View.INVISIBLE);;
            }
        }
        return super.updateView(view, position);
    }

    @Override
    public void notifyUpdateView(int page) {
        // Looks up the live view for the page and rebinds only its text view; the image view is
        // left as it is.
        NovelTextView textview = (NovelTextView) getViewIn(page).findViewById(R.id.id02);
        textview.setWrapper(getItem(page));
        textview.invalidate();
    }

    /**
     * View references used only while newView binds a page.
     */
    public static class ViewHolder {
        public NovelTextView textView;

        public EventImageView imageview;

        public RelativeLayout layout_main;
        public FrameLayout frameLayout;
    }

}
