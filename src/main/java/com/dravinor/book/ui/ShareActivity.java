/*
 * Shows a bottom sheet of share targets over the caller, reads the share content from intent
 * extras, and sends each tapped target to TencentOpenApi, WixinChatApi, SinaOpenApi, the clipboard
 * or an image download. initData slides the sheet in, creates the Tencent and Wixin wrappers at
 * once and registers a broadcast receiver. The Sina wrapper is created lazily on the first Weibo
 * tap, and results then reach it through onNewIntent and onActivityResult. Success, error and
 * cancel callbacks, handled Weibo responses, received broadcasts, backdrop taps and closeOpration
 * all lead to outAnimation, which slides the sheet out and then finishes the activity. Successful
 * shares log an "app_share" EventBean tagged with a content type and a platform.
 */
package com.dravinor.book.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.api.openapi.MyShareListener;
import com.dravinor.book.api.openapi.SinaOpenApi;
import com.dravinor.book.api.openapi.TencentOpenApi;
import com.dravinor.book.api.openapi.WixinChatApi;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.helper.AlertManager;
import com.dravinor.book.net.MyNetClient;
import com.dravinor.book.utils.BitmapUtils;
import com.dravinor.book.utils.EventBean;
import com.dravinor.book.utils.MyFileUtils;
import com.dravinor.book.utils.UIUtils;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class ShareActivity extends StepActivity implements View.OnClickListener, IWeiboHandler.Response {

	private RelativeLayout layout_main;
	private RelativeLayout layout_share;
	private TextView img_share_weibo;// 新浪微博
	private TextView img_share_qq;
	private TextView img_share_friend_circle;
	private TextView img_share_qq_zone;
	private TextView img_share_qq_weibo;
	private TextView img_share_weixin;
	private TextView img_share_copy_link;
	private TextView img_share_save_album;

	/**
	 * Extra keys read in initData: ShareActivityHelper fills the first five, and the two
	 * save-image keys decide whether the save button is shown and which source it downloads.
	 */
	public static final String INTENT_EXTRA_TITLE = "intent_extra_title";
	public static final String INTENT_EXTRA_IMGURL = "intent_extra_imgurl";
	public static final String INTENT_EXTRA_URL = "intent_extra_url";
	public static final String INTENT_EXTRA_TEXT = "intent_extra_text";
	public static final String INTENT_EXTRA_NAME = "intent_extra_name";
	public static final String INTENT_EXTRA_SAVE_IMG_URL = "intent_extra_save_img_url";
	public static final String INTENT_EXTRA_SAVE_IMG_FILEPATH = "intent_extra_save_img_filepath";

	/**
	 * Values for the event's "type" field, normally passed in through INTENT_EXTRA_NAME; each
	 * event here falls back to INTENT_CARTOON_NAME when that extra is null.
	 */
	public static final String INTENT_CARTOON_NAME = "comicinfo";//漫画
	public static final String INTENT_NOVEL_NAME = "novelinfo";//小说
	public static final String INTENT_NEW_NAME = "article";//文章
	public static final String INTENT_CARTOON_BUTTON_NAME = "comicview";//阅读时的悬浮按钮
	public static final String INTENT_SPECIAL_NAME = "zhuanti";//专题
	public static final String INTENT_SETTING_NAME = "setting";//设置

	/**
	 * Platform tags written as the event's "platform" field and passed to setShareFabric.
	 */
	public static final String INTENT_WECHAT_SNS = "wechat_sns";
	public static final String INTENT_WECHAT_FRIENDS = "wechat_friends";
	public static final String INTENT_WEIBO = "weibo";
	public static final String INTENT_QQ = "qq";
	public static final String INTENT_QZONE = "qzone";
	private String intent_extra_title;
	private String intent_extra_imgurl;
	private String intent_extra_url;
	private String intent_extra_text;
	private String intent_extra_name;
	private String intent_extra_save_img_url;
	private String intent_extra_save_img_filepath;

	private TencentOpenApi mTencentOpenApi;
	private WixinChatApi wixinChatApi;
	/**
	 * True from the start to the end of the slide-out animation; outAnimation returns early while
	 * it is set, so a second close request does not restart the animation.
	 */
	private boolean animationing = false;
	private SinaOpenApi sinaOpenApi;
	/**
	 * Registered in initData and unregistered in onDestroy, so it lives exactly as long as the
	 * activity.
	 */
	private SharedBroadCastReceiver mSharedBroadCastReceiver;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_main:
				layout_main();
				break;
			case R.id.img_share_friend_circle:
				img_share_friend_circle();
				break;
			case R.id.img_share_qq:
				img_share_qq();
				break;
			case R.id.img_share_qq_weibo:
				img_share_qq_weibo();
				break;
			case R.id.img_share_qq_zone:
				img_share_qq_zone();
				break;
			case R.id.img_share_weibo:
				img_share_weibo();
				break;
			case R.id.img_share_weixin:
				img_share_weixin();
				break;
			case R.id.img_share_copy_link:
				img_share_copy_link();
				break;
			case R.id.img_share_save_album:
				img_share_save_album();
				break;
		}
	}

	@Override
	protected void createContent() {
		setContentView(R.layout.activity_share);
	}

	@Override
	protected void findViews() {
		layout_main = (RelativeLayout) findViewById(R.id.layout_main);
		layout_share = (RelativeLayout) findViewById(R.id.layout_share);

		img_share_weibo = (TextView) findViewById(R.id.img_share_weibo);
		img_share_qq = (TextView) findViewById(R.id.img_share_qq);
		img_share_friend_circle = (TextView) findViewById(R.id.img_share_friend_circle);
		img_share_qq_zone = (TextView) findViewById(R.id.img_share_qq_zone);
		img_share_qq_weibo = (TextView) findViewById(R.id.img_share_qq_weibo);
		img_share_weixin = (TextView) findViewById(R.id.img_share_weixin);
		img_share_copy_link = (TextView) findViewById(R.id.img_share_copy_link);
		img_share_save_album = (TextView) findViewById(R.id.img_share_save_album);
	}

	@Override
	protected void initData() {
		// The slide-in starts first; layout_share is only set VISIBLE in onAnimationEnd.
		inAnimation();
		intent_extra_name = getIntent().getStringExtra(INTENT_EXTRA_NAME);
		intent_extra_title = getIntent().getStringExtra(INTENT_EXTRA_TITLE);
		intent_extra_imgurl = getIntent().getStringExtra(INTENT_EXTRA_IMGURL);
		intent_extra_url = getIntent().getStringExtra(INTENT_EXTRA_URL);
		intent_extra_text = getIntent().getStringExtra(INTENT_EXTRA_TEXT);
		intent_extra_save_img_url = getIntent().getStringExtra(INTENT_EXTRA_SAVE_IMG_URL);
		intent_extra_save_img_filepath = getIntent().getStringExtra(INTENT_EXTRA_SAVE_IMG_FILEPATH);

		// INVISIBLE rather than GONE keeps the button's slot, so the other buttons do not shift.
		// With both save extras null the button is hidden; with either one set it is shown.
		img_share_save_album.setVisibility((intent_extra_save_img_url == null && intent_extra_save_img_filepath == null) ? View.INVISIBLE:View.VISIBLE);

		// Tencent is prepared up front, while Sina setup waits for initSinaApi on the first Weibo
		// tap.
		mTencentOpenApi = new TencentOpenApi(getActivity(),getDefaultHandler());
		mTencentOpenApi.prepareShare();
		wixinChatApi = new WixinChatApi(getActivity(),getDefaultHandler());
		mSharedBroadCastReceiver = new SharedBroadCastReceiver();
		// The receiver handles all three actions the same way, by closing the sheet; this is how
		// the Wixin shares, which pass no listener, can end the activity.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dmzj.manhua.share.success");
		filter.addAction("com.dmzj.manhua.share.error");
		filter.addAction("com.dmzj.manhua.share.cancle");
		getActivity().registerReceiver(mSharedBroadCastReceiver, filter);
	}

	private void initSinaApi(){
		// The null check keeps a single Sina wrapper per activity; onNewIntent and
		// onActivityResult skip Sina until it exists.
		if (sinaOpenApi == null) {
			sinaOpenApi = new SinaOpenApi(getActivity(),getDefaultHandler());
			sinaOpenApi.prepareShare();
		}
	}

	private void inAnimation() {
		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_bottom_in);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				layout_share.setVisibility(View.VISIBLE);
			}
		});
		layout_share.startAnimation(animation);
	}

	private void outAnimation() {
		if (animationing) {
			return;
		}
		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_bottom_out);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				animationing = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animationing = false;
				// finish runs only after the slide-out ends, so the sheet visibly leaves before
				// the activity closes.
				superClose();
			}
		});
		layout_share.startAnimation(animation);
	}
	@Override
	public void closeOpration(){
		outAnimation();
	}
	private void superClose() {
		finish();
	}

	@Override
	protected void setListener() {
		layout_main.setOnClickListener(this);
		// layout_share has a listener but no case in onClick, so taps inside the sheet are
		// consumed there and do not reach layout_main, which would close the sheet.
		layout_share.setOnClickListener(this);

		img_share_weibo.setOnClickListener(this);
		img_share_qq.setOnClickListener(this);
		img_share_friend_circle.setOnClickListener(this);
		img_share_qq_zone.setOnClickListener(this);
		img_share_qq_weibo.setOnClickListener(this);
		img_share_weixin.setOnClickListener(this);
		img_share_copy_link.setOnClickListener(this);
		img_share_save_album.setOnClickListener(this);
	}

	private void layout_main() {
		outAnimation();
	}

	private void img_share_weibo() {
		// Guarantees sinaOpenApi is non-null before share2Weibo is called.
		initSinaApi();
		sinaOpenApi.share2Weibo(getActivity(),intent_extra_title, intent_extra_imgurl, intent_extra_url, intent_extra_text, new MyShareListener() {

			@Override
			public void onSuccess(Bundle values) {
				// Only success logs the share event; error and cancel just close the sheet.
				setShareFabric(INTENT_WEIBO);

				new EventBean(ShareActivity.this.getActivity(), "app_share")
						.put(
								"type",
								intent_extra_name != null ? intent_extra_name : INTENT_CARTOON_NAME)
						.put("platform", INTENT_WEIBO).commit();
				outAnimation();
			}

			@Override
			public void onError(Bundle values) {
				outAnimation();
			}

			@Override
			public void onCancel(Bundle values) {
				outAnimation();

			}
		});
	}

	private void img_share_qq() {
		mTencentOpenApi.share2QQ(getActivity(), intent_extra_title, intent_extra_imgurl, intent_extra_url, intent_extra_text, new MyShareListener() {

			@Override
			public void onSuccess(Bundle values) {
				setShareFabric(INTENT_QQ);
				// Closing starts before the event is committed, but finish waits for the animation
				// to end, so the event is still recorded.
				outAnimation();
				new EventBean(ShareActivity.this.getActivity(), "app_share")
						.put(
								"type",
								intent_extra_name != null ? intent_extra_name : INTENT_CARTOON_NAME)
						.put("platform", INTENT_QQ).commit();
			}

			@Override
			public void onError(Bundle values) {
				outAnimation();
			}

			@Override
			public void onCancel(Bundle values) {
				outAnimation();
			}
		});
	}

	private void img_share_friend_circle() {
		// Both Wixin paths log the event and call setShareFabric before sharing, with a null
		// listener. The event therefore counts taps rather than confirmed shares, and nothing in
		// this method closes the sheet.
		new EventBean(getActivity(), "app_share").put("type", intent_extra_name != null? intent_extra_name : INTENT_CARTOON_NAME)
				.put("platform", INTENT_WECHAT_SNS).commit();
		setShareFabric(INTENT_WECHAT_SNS);
		wixinChatApi.share2Weixin(true, getActivity(), intent_extra_title, intent_extra_imgurl, intent_extra_url, intent_extra_text, null);
	}

	private void img_share_qq_zone() {
		mTencentOpenApi.share2QQZone(getActivity(), intent_extra_title, intent_extra_imgurl, intent_extra_url, intent_extra_text, new MyShareListener() {

			@Override
			public void onSuccess(Bundle values) {
				new EventBean(ShareActivity.this.getActivity(), "app_share")
						.put(
								"type",
								intent_extra_name != null ? intent_extra_name : INTENT_CARTOON_NAME)
						.put("platform", INTENT_QZONE).commit();
				setShareFabric(INTENT_QZONE);
				outAnimation();
			}

			@Override
			public void onError(Bundle values) {
				outAnimation();

			}

			@Override
			public void onCancel(Bundle values) {
				outAnimation();

			}
		});
	}

	private void img_share_qq_weibo() {
		// This path closes the sheet on every outcome but logs no event.
		mTencentOpenApi.share2Weibo(getActivity(), intent_extra_title, intent_extra_imgurl, intent_extra_url, intent_extra_text, new MyShareListener() {

			@Override
			public void onSuccess(Bundle values) {
				outAnimation();
			}

			@Override
			public void onError(Bundle values) {
				outAnimation();
			}

			@Override
			public void onCancel(Bundle values) {
				outAnimation();
			}
		});
	}

	private void img_share_weixin() {
		new EventBean(getActivity(), "app_share")
				.put(
						"type",
						intent_extra_name != null ? intent_extra_name : INTENT_CARTOON_NAME)
				.put("platform", INTENT_WECHAT_FRIENDS).commit();
		setShareFabric(INTENT_WECHAT_FRIENDS);
		wixinChatApi.share2Weixin(false, getActivity(), intent_extra_title, intent_extra_imgurl, intent_extra_url, intent_extra_text,null);
	}

	private void img_share_copy_link() {
		ClipboardManager manager = (ClipboardManager) getActivity().getSystemService(Activity.CLIPBOARD_SERVICE);
		// The sheet stays open after copying; only a success hint is shown.
		manager.setText(intent_extra_url);
		AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_SUCCESS, getString(R.string.special_copyed_link_to_clinboard));
	}
	private void img_share_save_album() {
		// The URL wins when both extras are set, and a file path is used only when the URL is
		// null. Either value is handed to getDownLoad as is.
		String imgUrl = null;
		if(intent_extra_save_img_url != null) {
			imgUrl = intent_extra_save_img_url;
		} else if(intent_extra_save_img_filepath != null) {
			imgUrl = intent_extra_save_img_filepath;
		}
		if(imgUrl != null){
			MyNetClient.getInstance().getDownLoad(imgUrl, new okhttp3.Callback() {
				@Override
				public void onFailure(Call call, IOException e) {

				}

				@Override
				public void onResponse(Call call, final Response response) throws IOException {

					// Decoding sits in a try block so the response body is closed even if
					// decodeStream throws; a stream that is not a decodable image gives null and
					// ends the save silently.
					Bitmap downloadbm;
					try {
						downloadbm = BitmapFactory.decodeStream(response.body().byteStream());
					} finally {
						response.body().close();
					}
					if (downloadbm == null) {
						return;
					}
					String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator;
					// The millisecond timestamp in the name keeps saves made at different
					// milliseconds from overwriting each other in Pictures.
					String filename = path + "acme-" + System.currentTimeMillis()+".jpg";
					File localFile = new File(filename);
					BitmapUtils.saveBitmap(downloadbm,localFile);
					// OkHttp runs this callback off the main thread, so only the hint is posted to
					// the UI thread; saving and the gallery update stay on the background thread.
					ShareActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							UIUtils.show(ctx, "下载成功");
						}
					});
					MyFileUtils.galleryAddPic(ctx,filename);
				}
			});
		}
	}

	@Override
	protected void onHandleMessage(Message msg) {
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// ShareActivityHelper launches with FLAG_ACTIVITY_SINGLE_TOP, so the Weibo result can come
		// back to this instance as a new intent; handleWeiboResponse hands it to onResponse.
		if (sinaOpenApi != null) {
			sinaOpenApi.getIWeiboShareAPI().handleWeiboResponse(intent, this);
		}
		super.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both wrappers receive every result, and each is skipped while it has not been created.
		if (mTencentOpenApi != null) {
			mTencentOpenApi.onActivityResult(requestCode, resultCode, data);
		}
		if (sinaOpenApi != null) {
			sinaOpenApi.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResponse(BaseResponse baseResponse) {
		if (baseResponse != null) {
			// 0: success, 1: cancel, 2: fail
			switch (baseResponse.errCode) {
			case 0:
				setShareFabric(INTENT_WEIBO);
				new EventBean(ShareActivity.this.getActivity(), "app_share")
						.put(
								"type",
								intent_extra_name != null ? intent_extra_name : INTENT_CARTOON_NAME)
						.put("platform", INTENT_WEIBO).commit();
				outAnimation();
				break;
			case 1:
				outAnimation();
				break;
			case 2:
				outAnimation();
				break;
			}
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initData.
		unregisterReceiver(mSharedBroadCastReceiver);
	}
	class SharedBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				action.equals("com.dmzj.manhua.share.success");
			}
			// Every broadcast closes the sheet, whatever its action.
			outAnimation();
		}
	}

	@Override
	public void free() {}

	/**
	 * Static helper that returns null when MyFileUtils.ExistSDCard is false. Otherwise it creates
	 * the Pictures directory if needed, replaces any file with the same name, writes the bitmap as
	 * JPEG at quality 80, and broadcasts a media-scanner request so the gallery picks it up.
	 */
	public static File saveFile(Activity activity, Bitmap bm, String filename) throws IOException {
		if (MyFileUtils.ExistSDCard()) {
			File localFile = null;
			String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator;
			File tmp_file = new File(path);
			if (!tmp_file.exists()) {
				tmp_file.mkdirs();
			}
			localFile = new File(path, filename);
			localFile.delete();
			if (!localFile.exists()) {
				localFile.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(localFile);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();

			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri contentUri = Uri.fromFile(localFile);
			mediaScanIntent.setData(contentUri);
			activity.sendBroadcast(mediaScanIntent);
			return localFile;
		}
		return null;
	}

	private void setShareFabric(String platform) {}
}
