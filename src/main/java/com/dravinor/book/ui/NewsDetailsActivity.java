/*
 * Shows one news article in a WebView that can switch embedded video to fullscreen, under a bar
 * for favoriting, liking, sharing, listing comments and writing a reply. findViews builds the web
 * view in code, and initData depends on it: initData reads the intent extras, builds the page URL,
 * loads it and starts two server queries. Like and favorite state is cached in LocalCookieTable
 * rows keyed by a type number and the article id. The refresh methods read those rows to redraw
 * the bar, and the network callbacks write them. free() cancels the five URLPathMaker requests and
 * destroys the web view.
 */
package com.dravinor.book.ui;

import com.dravinor.book.net.Api;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.bean.LocalCookie;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.dbabst.db.LocalCookieTable;
import com.dravinor.book.dbabst.db.UserModelTable;
import com.dravinor.book.helper.H5AccessHelper;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.helper.UserHelper;
import com.dravinor.book.ui.newcomment.activity.PushCommentActivity;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.EventBean;
import com.dravinor.book.utils.KLog;
import com.dravinor.book.utils.MD5;
import com.dravinor.book.views.VideoEnabledWebChromeClient;
import com.dravinor.book.views.VideoEnabledWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页-新闻-详情
 */
public class NewsDetailsActivity extends StepActivity implements View.OnClickListener {
	/** 新闻-ID */
	public static final String INTENT_EXTRA_ID = "intent_extra_id";
	/** 新闻-标题 */
	public static final String INTENT_EXTRA_TITLE = "intent_extra_title";
	/** 新闻-封面 */
	public static final String INTENT_EXTRA_COVER = "intent_extra_cover";
	/** 新闻-是否境外*/
	public static final String INTENT_EXTRA_IS_FOREIGN = "intent_extra_is_foreign";
	/** 否-0 */
	public static final String IS_FOREIGN_NO = "0";
	/** 是-1 */
	public static final String IS_FOREIGN_YES = "1";
	/** [兼容]新闻-地址 */
	public static final String INTENT_EXTRA_PAGE_URL = "intent_extra_page_url";
	/** [兼容]新闻-赞的数量 */
	public static final String INTENT_EXTRA_PRAISE_AMOUNT = "intent_extra_praise_amount";
	/** [兼容]新闻-评论个数 */
	public static final String INTENT_EXTRA_COMMETNT_AMOUNT = "intent_extra_commetnt_amount";

	/** 新闻详情地址前缀 */
	private static final String ARTICLE_URL_PREFIX = "http://v3api.example/v3/article/show/";

	/**
	 * Created in initData with both layouts, the loading view and the web view, so it can move
	 * video content between nonVideoLayout and videoLayout when the page toggles fullscreen.
	 */
	private VideoEnabledWebChromeClient webChromeClient;
	/**
	 * Built in code rather than from the layout. It stays null if construction in findViews
	 * throws, and free() sets it back to null, so the lifecycle and key handlers check it first.
	 */
	private VideoEnabledWebView webView;
	private View loadingView;
	private RelativeLayout nonVideoLayout;
	private ViewGroup videoLayout;

	// webview的设置
	private WebSettings webSettings = null;

	/** 新闻ID */
	private String intent_extra_id;
	/** 新闻标题 */
	private String intent_extra_title;
	/** 新闻封面 */
	private String intent_extra_cover;
	/** [兼容]新闻地址 */
	private String intent_extra_page_url;
	/** [兼容]新闻赞的数量 */
	private int intent_extra_praise_amount;
	/** 新闻是否境外*/
	private String intent_extra_is_foreign;
	/** [兼容]新闻评论个数 */
	private int intent_extra_commetnt_amount;

	/** 分享用的标题 */
	String title = "";

	// 操作按钮
	private TextView op_txt_first;
	/**
	 * Like button; its icon and text color come from the type 0 cookie row in refreshCommend.
	 */
	private TextView op_txt_second;
	private TextView edit_reply_inputer_s;
	private LinearLayout layout_option_layer;
	/**
	 * Like count label, hidden whenever the count is zero.
	 */
	private TextView op_txt_seconds;
	private TextView action;
	private TextView op_txt_forth;
	/**
	 * Comment count label inside ll_txt_forths; the whole group is hidden when the count is zero.
	 */
	private TextView op_txt_forths;
	private LinearLayout ll_txt_forths;

	/**
	 * 获取新闻是否收藏的，取消新闻收藏的协议
	 */
	private URLPathMaker mNewsPostPriaseSaveProtocol;
	/**
	 * Like the other protocol fields, created in initData and only cancelled in free().
	 */
	private URLPathMaker mNewsPostPriaseDelSaveProtocol;
	private URLPathMaker mNewsPostPriaseGetStatusProtocol;

	/** 获取新闻赞的数量的协议 */
	private URLPathMaker mNewsGetNumberProtocol;
	/** 新闻赞的协议 */
	private URLPathMaker mNewsPostPriaseProtocol;

	@Override
	protected void createContent() {
		Log.e("NewsDetailsActivity", "createContent()");
		setContentView(R.layout.activity_news_details);
	}

	@Override
	protected void findViews() {
		// 操作按钮
		nonVideoLayout = (RelativeLayout) findViewById(R.id.nonVideoLayout);
		op_txt_first = (TextView) findViewById(R.id.op_txt_first);
		op_txt_second = (TextView) findViewById(R.id.op_txt_second);
		op_txt_seconds = (TextView) findViewById(R.id.op_txt_seconds);
		action = (TextView) findViewById(R.id.action);
		op_txt_forth = (TextView) findViewById(R.id.op_txt_forth);
		op_txt_forths = (TextView) findViewById(R.id.op_txt_forths);
		ll_txt_forths = (LinearLayout) findViewById(R.id.ll_txt_forths);
		layout_option_layer = (LinearLayout) findViewById(R.id.layout_option_layer);
		edit_reply_inputer_s = (TextView) findViewById(R.id.edit_reply_inputer_s);

		videoLayout = (ViewGroup) findViewById(R.id.videoLayout);
		// Inflated without a parent, so it is not attached anywhere until the chrome client uses
		// it.
		loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);

		// Any exception here leaves webView null, and initData then stops right after setting the
		// title.
		try {
			webView = new VideoEnabledWebView(getActivity());
			RelativeLayout.LayoutParams layoutParamsWrapContent = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			// MATCH_PARENT in both directions makes the web view fill nonVideoLayout.
			nonVideoLayout.addView(webView, layoutParamsWrapContent);

			webSettings = webView.getSettings();
			if (webSettings != null) {
				webSettings.setDomStorageEnabled(true);
				webSettings.setJavaScriptEnabled(true);
				webSettings.setBlockNetworkImage(false);
				// Download links are not fetched by the web view. They are handed to whatever
				// activity handles ACTION_VIEW for that URL.
				webView.setDownloadListener(new DownloadListener() {
					@Override
					public void onDownloadStart(String url, String arg1, String arg2, String arg3, long arg4) {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						getActivity().startActivity(intent);
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void initData() {
		setTitle(getString(R.string.news_news_content_title));
		if (webView == null) {
			return;
		}

		intent_extra_id = getIntent().getStringExtra(INTENT_EXTRA_ID);
		intent_extra_title = getIntent().getStringExtra(INTENT_EXTRA_TITLE);
		intent_extra_cover = getIntent().getStringExtra(INTENT_EXTRA_COVER);
		intent_extra_is_foreign = getIntent().getStringExtra(INTENT_EXTRA_IS_FOREIGN);
		intent_extra_page_url = getIntent().getStringExtra(INTENT_EXTRA_PAGE_URL);
		KLog.log("NewsDetailsActivity", "请求地址= " + intent_extra_page_url);
		// Records a "news_article" event with the id and title before the page starts loading.
		new EventBean(getActivity(), "news_article").put("news_id", intent_extra_id)
				.put("news_title", intent_extra_title).commit();

		// Counts default to 0 when the extra is absent, and a zero hides its label in
		// refreshCommend.
		intent_extra_commetnt_amount = getIntent().getIntExtra(INTENT_EXTRA_COMMETNT_AMOUNT, 0);
		intent_extra_praise_amount = getIntent().getIntExtra(INTENT_EXTRA_PRAISE_AMOUNT, 0);
		// Only the exact string "1" hides the option bar; null, "0" or any other value leaves it
		// visible.
		if (intent_extra_is_foreign != null && intent_extra_is_foreign.equals(IS_FOREIGN_YES)) {
			// 境外隐藏操作栏
			layout_option_layer.setVisibility(View.GONE);
		}

		// Each protocol is bound to one URL type and kept in a field so free() can cancel its
		// request.
		mNewsPostPriaseProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeNewsPostPraise);
		mNewsGetNumberProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeNewsGetNumber);
		mNewsPostPriaseSaveProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeNewsPostSave);
		mNewsPostPriaseDelSaveProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeNewsPostDelSave);
		mNewsPostPriaseGetStatusProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeNewsPostStatus);

		// 没有传入地址时按新闻ID拼出地址
		if (intent_extra_page_url == null || intent_extra_page_url.length() <= 0) {
			// With no URL passed in, the address is built from the id; for example, id "123" gives
			// ARTICLE_URL_PREFIX + "123.html".
			intent_extra_page_url = ARTICLE_URL_PREFIX + intent_extra_id + ".html";
		}
		String loadUrl = intent_extra_page_url;
		UserModel lastUser = UserModelTable.getInstance(getActivity()).getActivityUser();
		// The token, uid and sign are appended only when a user is stored and the URL's host is
		// the article host over http or https. Any other URL, including one passed in from
		// outside, loads unchanged.
		if (lastUser != null && isArticleHost(loadUrl)) {
			// The sign is the MD5 of token, uid and a fixed suffix joined in that order, and the
			// same token and uid values are appended beside it.
			String sign = MD5.MD5Encode(lastUser.getDmzj_token() + lastUser.getUid() + "SIGN_SALT_PLACEHOLDER");
			// For example, ".../1.html?" gets "token=..." directly, ".../1.html" gets "?token=..."
			// and ".../1.html?a=1" gets "&token=...".
			if (loadUrl.endsWith("?")) {
				loadUrl += "token=" + lastUser.getDmzj_token() + "&uid=" + lastUser.getUid() + "&sign=" + sign;
			} else {
				loadUrl += (loadUrl.contains("?") ? "&" : "?") + "token=" + lastUser.getDmzj_token() + "&uid=" + lastUser.getUid() + "&sign=" + sign;
			}
		}
		// Logs intent_extra_page_url, so the appended query does not appear in this log.
		KLog.log("NewsDetailsActivity", "请求地址2= " + intent_extra_page_url);
		// The final URL passes through Api.local before the web view loads it.
		webView.loadUrl(Api.local(loadUrl));

		// 准备视频模块，不能删除！
		webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingView, webView) {
			@Override
			public void onProgressChanged(WebView view, int progress) {

			}
		};
		// The webpage wants to enter fullscreen or return from fullscreen
		webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
					@Override
					public void toggledFullscreen(boolean fullscreen) {
						// Entering fullscreen paints videoLayout black and makes it clickable so
						// touches do not reach views beneath it. It then sets FLAG_FULLSCREEN and
						// FLAG_KEEP_SCREEN_ON on the window.
						if (fullscreen) {
							WindowManager.LayoutParams attrs = getWindow().getAttributes();
							videoLayout.setBackgroundColor(Color.BLACK);
							videoLayout.setClickable(true);// 可捕获事件
							attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
							attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
							getWindow().setAttributes(attrs);
						} else {
							WindowManager.LayoutParams attrs = getWindow().getAttributes();

							videoLayout.setBackgroundColor(Color.TRANSPARENT);
							videoLayout.setClickable(false);// 不可捕获事件，由其他视图捕获
							// The AND with the inverted flag clears only these two bits, leaving
							// the window's other flags as they were.
							attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
							attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
							getWindow().setAttributes(attrs);

						}
					}
				});
		webView.setWebChromeClient(webChromeClient);
		// setWebViewClient Pass in a WebView Client implementation that handles
		// various notifications and requests from the WebView.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// When H5AccessHelper handles the link inside the app, returning true stops the
				// web view from loading it; any other link gets the default WebViewClient
				// behavior.
				boolean shouldOverriding = H5AccessHelper.accessAppComponet(url, getActivity());
				if (shouldOverriding) {
					return true;
				} else {
					return super.shouldOverrideUrlLoading(view, url);
				}
			}
		});

		// Draws the cached like and favorite state first. getStatusNews and getNumberNews then
		// correct it when their responses arrive.
		refreshUI();

		getStatusNews();
		getNumberNews();
	}

	/** 地址是否属于新闻详情所在的主机 */
	private boolean isArticleHost(String url) {
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		String host = uri.getHost();
		String articleHost = Uri.parse(ARTICLE_URL_PREFIX).getHost();
		return host != null && host.equalsIgnoreCase(articleHost)
				&& ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
	}

	/**
	 * Redraws like state and counts first, then favorite state, both from local data only.
	 */
	private void refreshUI() {
		// 刷新赞
		refreshCommend();
		// 刷新收藏
		refreshSave();
	}

	/** 更新赞 */
	private void refreshCommend() {
		// 点赞
		LocalCookie old = LocalCookieTable.getInstance(getActivity()).getModelByTypeKey(0,
				intent_extra_id);
		// Any type 0 row counts as liked, whatever value it holds.
		if (old != null) {
			Drawable drawable = getResources().getDrawable(
					R.drawable.icon_news_details_oraise_first);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			op_txt_second.setCompoundDrawables(drawable, null, null, null);
			op_txt_second.setTextColor(getActivity().getResources().getColor(R.color.comm_yellow_mid));

		} else {
			Drawable drawable = getResources().getDrawable(
					R.drawable.icon_news_details_oraise_two);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			op_txt_second.setCompoundDrawables(drawable, null, null, null);
			op_txt_second.setTextColor(getActivity().getResources().getColor(R.color.comm_gray_mid));
		}

		// 评论数量
		op_txt_forths.setText("" + intent_extra_commetnt_amount);
		// Hides the whole comment-count group, not just the number, when there are no comments.
		ll_txt_forths.setVisibility(intent_extra_commetnt_amount == 0 ? View.GONE : View.VISIBLE);

		// 赞的数量
		op_txt_seconds.setText("" + intent_extra_praise_amount);
		op_txt_seconds.setVisibility(intent_extra_praise_amount == 0 ? View.GONE : View.VISIBLE);

	}

	/** 更新收藏 */
	private void refreshSave() {
		// Favorite state uses type 4 rows. Only the value "1" shows the saved icon, and "2", any
		// other value or a missing row shows the unsaved one.
		LocalCookie old = LocalCookieTable.getInstance(getActivity()).getModelByTypeKey(4, intent_extra_id);
		if (old != null) {
			if ("1".equals(old.getValue())) {
				Drawable drawable = getResources().getDrawable(
						R.drawable.icon_news_details_save_first);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				op_txt_first.setCompoundDrawables(drawable, null, null, null);
				op_txt_first.setTextColor(getActivity().getResources().getColor(R.color.comm_yellow_mid));
			} else {
				Drawable drawable = getResources().getDrawable(
						R.drawable.icon_news_details_save_two);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				op_txt_first.setCompoundDrawables(drawable, null, null, null);
				op_txt_first.setTextColor(getActivity().getResources().getColor(R.color.comm_gray_mid));
			}
		} else {
			Drawable drawable = getResources().getDrawable(
					R.drawable.icon_news_details_save_two);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			op_txt_first.setCompoundDrawables(drawable, null, null, null);
			op_txt_first.setTextColor(getActivity().getResources().getColor(R.color.comm_gray_mid));
		}
	}

	/**
	 * All five clickable views share this activity as listener, and onClick routes them by view
	 * id.
	 */
	@Override
	protected void setListener() {
		op_txt_first.setOnClickListener(this);
		op_txt_second.setOnClickListener(this);
		action.setOnClickListener(this);
		op_txt_forth.setOnClickListener(this);
		edit_reply_inputer_s.setOnClickListener(this);// 评论输入按钮
	}

	@Override
	public void free() {
		// Each protocol is null-checked because initData may have returned before creating any of
		// them.
		if (mNewsPostPriaseProtocol != null) {
			mNewsPostPriaseProtocol.cancelRequest();
		}

		if (mNewsGetNumberProtocol != null) {
			mNewsGetNumberProtocol.cancelRequest();
		}

		if (mNewsPostPriaseSaveProtocol != null) {
			mNewsPostPriaseSaveProtocol.cancelRequest();
		}

		if (mNewsPostPriaseGetStatusProtocol != null) {
			mNewsPostPriaseGetStatusProtocol.cancelRequest();
		}

		if (mNewsPostPriaseDelSaveProtocol != null) {
			mNewsPostPriaseDelSaveProtocol.cancelRequest();
		}

		if (webView != null) {
			// The web view is detached from its parent before destroy() is called.
			nonVideoLayout.removeView(webView);
			webView.destroy();
			// With webView null, onPause, onResume and onKeyUp skip it from here on.
			webView = null;
		}
	}

	@Override
	protected void onHandleMessage(Message msg) {

	}

	@Override
	public void onClick(View v) {
		// The share button has the id "action" but goes to op_txt_third; the comment count view
		// itself has no listener.
		switch (v.getId()) {
		case R.id.op_txt_first:// 收藏
			op_txt_first();
			break;
		case R.id.op_txt_forth:// 评论
			op_txt_forth();
			break;
		case R.id.op_txt_second:// 赞
			op_txt_second();
			break;
		case R.id.action:// 分享
			op_txt_third();
			break;
		case R.id.edit_reply_inputer_s:// 评论输入
			op_txt_reply();
			break;
		default:
			break;
		}
	}

	/** 收藏/取消收藏 */
	private void op_txt_first() {
		// Offline users are sent to login. Online users get save or delete chosen from the type 4
		// row: delete only when its value is "1", save when the row is missing or holds anything
		// else.
		UserHelper.checkIfUserOnLine(getActivity(), new UserHelper.OnCheckUserListener() {
			@Override
			public void onUserOnline(UserModel lastUser) {
				if (lastUser == null) {
					return;
				}

				// The JSON is built by concatenation with both values unquoted; for example, uid 5
				// and id 123 give {"uid":5,"sub_id":123}.
				String json = "{\"uid\":" + lastUser.getUid() + ",\"sub_id\":" + intent_extra_id + "}";
				String sign = MD5.MD5Encode("app_news_sub" + json);
				// The sign is lower-cased so the hex digest is lowercase whatever case MD5Encode
				// returns; getStatusNews builds the same parm and sign pair.
				sign = sign.toLowerCase();

				Bundle bundle = new Bundle();
				bundle.putString("parm", json);
				bundle.putString("sign", sign);

				// 目前处于的状态
				LocalCookie cookie = LocalCookieTable.getInstance(getActivity()).getModelByTypeKey(
						4, intent_extra_id);
				if (cookie == null) {
					saveNews(bundle);
				} else if ("1".equals(cookie.getValue())) {
					delSaveNews(bundle);
				} else {
					saveNews(bundle);
				}

			}

			@Override
			public void onUserOffline() {
				ActManager.startUserLoginActivity(getActivity(), false, 0);
			}
		});

	}

	/** 获取该是否已经被收藏了 */
	private void getStatusNews() {
		// Runs silently. Offline users, failed requests and results other than 809 or 700 leave
		// the cached favorite state as it was.
		UserHelper.checkIfUserOnLine(getActivity(), new UserHelper.OnCheckUserListener() {
			@Override
			public void onUserOnline(UserModel lastUser) {
				if (lastUser == null) {
					return;
				}

				String json = "{\"uid\":" + lastUser.getUid() + ",\"sub_id\":" + intent_extra_id + "}";
				String sign = MD5.MD5Encode("app_news_sub" + json);
				sign = sign.toLowerCase();

				Bundle bundle = new Bundle();
				bundle.putString("parm", json);
				bundle.putString("sign", sign);

				mNewsPostPriaseGetStatusProtocol.runProtocol(bundle, new URLPathMaker.OnSuccessListener() {
					@Override
					public void onSuccess(Object obj) {
						// An empty-string response is ignored before any JSON parsing.
						if (obj.equals("")) {
							return;
						}
						try {
							JSONObject jSONObject = new JSONObject(obj.toString());
							int result = jSONObject.optInt("result", -1);
							// Result 809 records the row as "1" (saved) and result 700 records it
							// as "2" (not saved); refreshSave then redraws the button.
							if (result == 809) {
								LocalCookieTable.getInstance(getActivity()).updateModel(4,
										intent_extra_id, "1");
								refreshSave();
							} else if (result == 700) {
								LocalCookieTable.getInstance(getActivity()).updateModel(4,
										intent_extra_id, "2");
								refreshSave();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new URLPathMaker.OnFailedListener() {
					@Override
					public void onFailed(Object obj) {
					}
				});

			}

			@Override
			public void onUserOffline() {
			}
		});

	}

	/** 获取新闻的赞和评论数量 */
	private void getNumberNews() {
		// The article id is set as the path parameter, and the request is sent without a bundle.
		mNewsGetNumberProtocol.setPathParam(intent_extra_id);
		mNewsGetNumberProtocol.runProtocol(new URLPathMaker.OnSuccessListener() {
			@Override
			public void onSuccess(Object obj) {
				if (obj.equals("")) {
					return;
				}
				try {
					JSONObject json = new JSONObject(obj.toString());
					// Only code 0 updates anything. It also replaces the cover and sets the share
					// title, both of which op_txt_third uses later.
					int resultCode = json.optInt("code", -1);
					switch (resultCode) {
					case 0:// 成功
						json = json.optJSONObject("data");
						String commentSmount = json.optString("comment_amount");
						intent_extra_praise_amount = json.optInt("mood_amount", 0);
						intent_extra_cover = json.optString("row_pic_url");
						title = json.optString("title");

						// 评论总数
						try {
							// comment_amount arrives as a string: "12" becomes 12, while an empty
							// or non-numeric value falls back to 0 and hides the comment group.
							intent_extra_commetnt_amount = Integer.parseInt(commentSmount);
						} catch (NumberFormatException e) {
							e.printStackTrace();
							intent_extra_commetnt_amount = 0;
						}
						// Updates only the count labels; the like icon and color keep their
						// current state.
						op_txt_forths.setText("" + intent_extra_commetnt_amount);
						ll_txt_forths.setVisibility(intent_extra_commetnt_amount == 0 ? View.GONE : View.VISIBLE);
						// 赞的数量
						op_txt_seconds.setText("" + intent_extra_praise_amount);
						op_txt_seconds.setVisibility(intent_extra_praise_amount == 0 ? View.GONE : View.VISIBLE);
						break;
					default:
						break;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new URLPathMaker.OnFailedListener() {
			@Override
			public void onFailed(Object obj) {

			}
		});
	}

	/** 执行收藏 */
	private void saveNews(Bundle bundle) {
		// Result 809 or 1000 shows a success toast and records the type 4 row as "1". Any other
		// result shows a failure toast, and a failed request shows nothing.
		mNewsPostPriaseSaveProtocol.runProtocol(bundle, new URLPathMaker.OnSuccessListener() {
			@Override
			public void onSuccess(Object obj) {
				if (obj.equals("")) {
					return;
				}

				// 收藏成功提示
				JSONObject jSONObject;
				try {
					jSONObject = new JSONObject(obj.toString());
					int result = jSONObject.optInt("result", -1);
					if (result == 809) {
						Toast.makeText(getActivity(), "收藏成功", Toast.LENGTH_SHORT).show();
						LocalCookieTable.getInstance(getActivity()).updateModel(4,
								intent_extra_id, "1");// 自己记录一次
						refreshSave();
					} else if (result == 1000) {
						Toast.makeText(getActivity(), "收藏成功", Toast.LENGTH_SHORT).show();
						LocalCookieTable.getInstance(getActivity()).updateModel(4,
								intent_extra_id, "1");// 自己记录一次
						refreshSave();
					} else {// 收藏失败
						Toast.makeText(getActivity(), "收藏失败", Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new URLPathMaker.OnFailedListener() {
			@Override
			public void onFailed(Object obj) {

			}
		});
	}

	/** 执行取消收藏操作 */
	private void delSaveNews(Bundle bundle) {
		// Result 1000 or 700 records the type 4 row as "2" so the button reverts to unsaved. Other
		// results show a failure toast.
		mNewsPostPriaseDelSaveProtocol.runProtocol(bundle, new URLPathMaker.OnSuccessListener() {
			@Override
			public void onSuccess(Object obj) {
				if (obj.equals("")) {
					return;
				}
				// 取消收藏提示
				JSONObject jSONObject;
				try {
					jSONObject = new JSONObject(obj.toString());
					int result = jSONObject.optInt("result", -1);
					if (result == 1000) {
						Toast.makeText(getActivity(), "取消收藏", Toast.LENGTH_SHORT).show();
						LocalCookieTable.getInstance(getActivity()).updateModel(4,
								intent_extra_id, "2");// 自己记录一次
						refreshSave();
					} else if (result == 700) {
						Toast.makeText(getActivity(), "取消收藏", Toast.LENGTH_SHORT).show();
						LocalCookieTable.getInstance(getActivity()).updateModel(4,
								intent_extra_id, "2");// 自己记录一次
						refreshSave();
					} else {// 取消失败
						Toast.makeText(getActivity(), "取消失败", Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new URLPathMaker.OnFailedListener() {
			@Override
			public void onFailed(Object obj) {
			}
		});
	}

	/** 执行赞操作 */
	private void op_txt_second() {
		// 1、看目前是否是赞过状态
		LocalCookieTable table = LocalCookieTable.getInstance(getActivity());
		// A like cannot be undone: once any type 0 row exists, later taps return here without a
		// request.
		LocalCookie old = table.getModelByTypeKey(0,
				intent_extra_id);
		if (old != null) {
			// 赞过
			return;
		}

		mNewsPostPriaseProtocol.setPathParam(intent_extra_id);
		mNewsPostPriaseProtocol.runProtocol(new URLPathMaker.OnSuccessListener() {
			@Override
			public void onSuccess(Object obj) {
				// The response body is not read. Any success adds one to the local count and
				// writes the type 0 row, which then blocks repeat likes.
				intent_extra_praise_amount = intent_extra_praise_amount + 1;
				LocalCookieTable.getInstance(getActivity()).updateModel(0,
						intent_extra_id, "1");
				refreshCommend();
			}
		}, new URLPathMaker.OnFailedListener() {
			@Override
			public void onFailed(Object obj) {

			}
		});

	}

	/** 分享 */
	private void op_txt_third() {
		// The link and description come from string resources formatted with the id and the intent
		// title. The share title uses the title field, which stays "" until getNumberNews
		// succeeds.
		String actionUrl = String.format(getString(R.string.shared_news_url), intent_extra_id);
		String description = String.format(getString(R.string.shared_news_descrpition), intent_extra_title);

		String imgUrl = "";
		if (intent_extra_cover != null && intent_extra_cover.length() > 0) {
			// replaceAll treats "images" as a regular expression and replaces every occurrence
			// with "img".
			imgUrl = intent_extra_cover.replaceAll("images", "img");
		}
		ShareActivityHelper.share(getActivity(), title, imgUrl, actionUrl, description, "article");
	}

	/** 评论 */
	private void op_txt_forth() {
		// Opens the comment list for this article as a NEWS comment.
		ActManager.startCommentListActivity(getActivity(), intent_extra_id, ActManager.COMMENT_TYPE.NEWS, false);
	}

	/** 回复按钮 */
	private void op_txt_reply() {
		// 首先判断是否已经登录
		UserHelper.checkIfUserOnLine(getActivity(), new UserHelper.OnCheckUserListener() {
			@Override
			public void onUserOnline(UserModel lastUser) {
				// Opens the comment editor with the NEWS type number as a string and the article
				// id; offline users are sent to login instead.
				Intent intent = new Intent(getActivity(), PushCommentActivity.class);
				intent.putExtra("to_comment_type",
						"" + ActManager.getCommentType(ActManager.COMMENT_TYPE.NEWS));
				intent.putExtra("to_comment_specail_id", intent_extra_id);
				getActivity().startActivity(intent);
			}

			@Override
			public void onUserOffline() {
				ActManager.startUserLoginActivity(getActivity(), false, 0);
			}
		});

	}

	@Override
	public void onPause() {
		super.onPause();
		// WebView.onPause and onResume need API level 11, which is why both the version check and
		// @TargetApi are present.
		if (Build.VERSION.SDK_INT >= 11 && webView != null) {
			webviewonPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT >= 11 && webView != null) {
			webviewonResume();
		}

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void webviewonResume() {
		webView.onResume();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void webviewonPause() {
		webView.onPause();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key first walks back through the web view's history. The activity's default
		// handling runs only when there is no history or the web view is gone.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			webView.goBack();
			return (true);
		}
		return super.onKeyUp(keyCode, event);
	}

}
