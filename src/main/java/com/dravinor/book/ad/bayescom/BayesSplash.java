/*
 * Renders a full-screen splash ad, either an image or a video, inside a caller-supplied container,
 * and runs a skip countdown on a caller-supplied TextView. BayesAdService fetches the creative and
 * calls adReady and the other ad* methods, which forward to the BayesSplashListener; adReady calls
 * showAd right away. A Timer thread sends a message each second to a Handler, which decrements
 * waitSec, reports the video midpoint and end, and calls closeAd at zero. setIsVideo must be
 * called before the ad arrives for the video path to be taken.
 */
package com.dravinor.book.ad.bayescom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

public class BayesSplash extends RelativeLayout implements BayesAdspot {

	/**
	 * %d is filled with the seconds left in waitSec.
	 */
	private static final String SKIP_TEXT = "跳过 %d";

	private String adspotId;
	private String mediaId;
	private String mediaKey;

	private BayesAdService ad ;
	private Context appContext;

	/**
	 * Set only if a listener exists when adReady runs, so isAdReady() stays false without a
	 * listener even though the ad is still shown.
	 */
	private boolean isAdReady = false;
	private BayesSplashListener listener;

	/**
	 * Image for the non-video path; it is recycled and cleared in onDetachedFromWindow.
	 */
	private Bitmap bitmap = null;

	/**
	 * Countdown in seconds: 5 for images, replaced by the video duration before the first label is
	 * drawn on the video path.
	 */
	private int waitSec = 5;
	// 跳过时间
	private TextView skipView;

	// 广告视图可见后才上报曝光
	private boolean adWellShown = false;

	private Timer timer;
	private TimerTask timerTask;

	private boolean isVideo=false;
	private Hashtable<String,String> video;
	private VideoView videoView;
	//视频时长
	private int duration=-1;
	private String adSource;
	private ViewGroup adContainer;

	/**
	 * Passes null attributes to the full constructor; jumpView becomes the skip label.
	 */
	public BayesSplash(Context context, String adspotId, String mediaId, String mediaKey,ViewGroup container,TextView jumpView) {
		this(context, null,adspotId,mediaId,mediaKey,container,jumpView);
	}

	/**
	 * The BayesAdService is created here, bound to this view, so loadAd works right after
	 * construction.
	 */
	public BayesSplash(Context context, AttributeSet attrs,String _adspotId, String _mediaId, String _mediaKey,ViewGroup container,TextView _skipView) {
		super(context, attrs);
		adspotId = _adspotId;
		mediaId = _mediaId;
		mediaKey = _mediaKey;
		appContext = context;
		adContainer = container;
		skipView = _skipView;
		ad = new BayesAdService(this.appContext, this);
		ad.setAdspotVideoPreload();
	}

	/**
	 * In image mode only the last bitmap the Hashtable enumerates is kept; an empty table leaves
	 * bitmap null, so onAdFailed is sent and nothing is shown. In video mode the bitmaps are
	 * ignored and the video table is stored for showAd.
	 */
	public void adReady(Hashtable<Integer,String>creativeMap, Hashtable<Integer, Bitmap> bitmaps, String adspotId, Hashtable<String,String> video, String adSource){
		this.adSource = adSource;
		if (!this.isVideo){
			for (Bitmap b : bitmaps.values()){
				bitmap = b;
			}
			if (bitmap == null) {
				// 加载不到图片，认为请求失败，返回到应用
				if (listener != null) listener.onAdFailed();
				return ;
			}
		}

		if (isVideo) this.video=video;

		// showAd runs even with no listener; only the ready flag and the callback depend on one.
		if (listener != null){
			isAdReady = true;
			listener.onAdReady();
		}

		showAd();
	}


	public void adFailed(String adspotId){
		if (listener != null) listener.onAdFailed();
	}

	public void adClick(String adspotId){
		if (listener != null) listener.onAdClick();
	}

	public void adReportOk(int type){
		if (listener != null) listener.onAdReportOk(type);
	}

	public void adReportFailed(int type){
		if (listener != null) listener.onAdReportFailed(type);
	}

	public void adClose(String adspotId){
		if(listener != null) listener.onAdClose();
	}

	public void setIsVideo() {
		this.isVideo=true;
	}

	public boolean getIsVideo() {
		return this.isVideo;
	}

	public String getAdspotId() {
		return this.adspotId;
	}

	public String getMediaId() {
		return this.mediaId;
	}

	public String getMediaKey() {
		return this.mediaKey;
	}


	/**
	 * 设置事件监听
	 * @param _listener 监听事件
	 */
	public void setListener(BayesSplashListener _listener){
		this.listener = _listener;
	}

	/**
	 * 开始请求广告数据
	 */
	public void loadAd(){
		ad.loadAd();
	}

	/**
	 * 判断广告数据是否准备完毕
	 * @return 广告数据是否准备完毕
	 */
	public boolean isAdReady() {
		return isAdReady;
	}

	/**
	 * 展示广告
	 */
	public void showAd(){
		// On the image path a FIT_XY image fills this layout, and a tap on it records a click and
		// closes the ad.
		if (this.isVideo==false){
			ImageView adImage = new ImageView(appContext);
			adImage.setScaleType(ImageView.ScaleType.FIT_XY);
			adImage.setImageBitmap(bitmap);
			adImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ad.adDidClick(v);
					closeAd();
				}
			});
			addView(adImage, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			addCloseText(this);
			addAdSourceText(this,adSource);

			LayoutParams layoutParamsControl = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			adContainer.addView(this, layoutParamsControl);
			timer = new Timer();
			timerTask = new TimerTask() {

				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);

				}
			};

			// First tick after 1 s, then one every 1 s. Ticks run on the Timer thread and only
			// send message 1, so all view changes happen in handler.
			timer.schedule(timerTask, 1000, 1000);
		}else{
			videoView=new VideoView(appContext);

			// The video table must hold a numeric "duration" and a "vurl"; a missing or
			// non-numeric duration makes parseInt throw.
			duration=Integer.parseInt(video.get("duration"));
			String vUrl=video.get("vurl");
			String imgUrl=video.get("image");
			Uri uri = Uri.parse(vUrl);
			videoView.setVideoPath(uri.toString());
			// The countdown equals the video length: a duration of 15 starts the label at 15, and
			// the ad closes after 15 ticks.
			waitSec=duration;
			LayoutParams vLParams=new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			// In video mode the whole layout takes the click, not only the VideoView.
			this.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ad.adDidClick(v);
					closeAd();
				}
			});
			addView(videoView,vLParams);
			addCloseText(this);
			addAdSourceText(this,adSource);
			videoView.start();
			// 视频开始 上报
			ad.reportVideoStart();
			LayoutParams layoutParamsControl = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			adContainer.addView(this, layoutParamsControl);
			timer = new Timer();
			timerTask = new TimerTask() {

				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);

				}
			};
			timer.schedule(timerTask, 1000, 1000);
		}
		final BayesSplash bayesSplash = this;
		// post runs the check later on the UI thread instead of inside showAd, after this view has
		// been added to the container. The show is reported and onAdShow is sent only if
		// DisplayUtil.isWellShown returns true, and the check is not repeated.
		post(new Runnable() {
			@Override
			public void run() {
				adWellShown = DisplayUtil.isWellShown(bayesSplash);
				if (adWellShown) {
					ad.reportAdShow();
					if (listener != null) listener.onAdShow();

				}
			}
		});
	}

	/**
	 * Reuses the caller's skip TextView instead of adding one: it shows the starting count, brings
	 * the view to the front, and a tap closes the ad without a click report.
	 */
	public void addCloseText(RelativeLayout controlLayout){
		skipView.setText(String.format(SKIP_TEXT, waitSec));
		skipView.bringToFront();
		skipView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				closeAd();
			}
		});
	}

	/**
	 * 创建广告来源文字
	 */
	public void addAdSourceText(RelativeLayout controlLayout,String adSource){
		// A null adSource adds no label; otherwise a 15dp white label on a translucent grey
		// rounded background is placed in the bottom-right corner.
		if (adSource != null){
			TextView adSourceView = new TextView(appContext);
			adSourceView.setText(adSource);
			adSourceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			GradientDrawable drawable = new GradientDrawable();
			drawable.setColor(Color.GRAY);
			drawable.setCornerRadius(10);
			drawable.setAlpha(100);
			// setBackground exists only from API 16, so older versions fall back to
			// setBackgroundDrawable.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				adSourceView.setBackground(drawable);
			} else {
				adSourceView.setBackgroundDrawable(drawable);
			}
			adSourceView.setTextColor(Color.WHITE);
			LayoutParams layoutParamsAdSource = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParamsAdSource.setMargins(0, 0, 5, 5);
			layoutParamsAdSource.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParamsAdSource.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			controlLayout.addView(adSourceView, layoutParamsAdSource);
		}
	}

	/**
	 * 关闭广告
	 */
	public void closeAd(){
		// Ticking and playback stop at once, but onAdClose is posted to this view's queue with a
		// 100 ms delay; with no listener, nothing is sent.
		if (timerTask != null){
			timerTask.cancel();
		}
		if (timer != null){
			timer.cancel();
		}
		if (videoView != null){
			videoView.stopPlayback();
		}
		if (listener != null) {
				postDelayed(new Runnable(){
					@Override
					public void run() {
						listener.onAdClose();   
		            }   
				},100);
		}



	}

/**
 * 每秒更新跳过倒计时，归零时关闭广告
 */

	private Handler handler =new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					// Example for a 15-second video: ticks give 14, 13 and so on; at 7 (15/2 in
					// integer division) the mid report fires, the label updates while the count is
					// above zero, and at 0 the end report fires and the ad closes.
					waitSec = waitSec - 1;

					if (isVideo&&waitSec==duration/2){
						ad.reportVideoMid();
					}

					if (waitSec > 0) {
						skipView.setText(String.format(SKIP_TEXT, waitSec));
					}

					// The end report here is not gated on isVideo. closeAd cancels the timer, so
					// the count stops at zero.
					if (waitSec == 0) {
						ad.reportVideoEnd();
						if (timerTask != null){
							timerTask.cancel();
						}
						closeAd();
					}
					break;
			}
		}

	};

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Recycling frees the pixels once the ad leaves the window, and setting bitmap to null
		// keeps a later detach from recycling it a second time.
		if (bitmap != null && !bitmap.isRecycled()){
			bitmap.recycle();
			bitmap = null;
		}
	}

}
