/*
 * Builds the novel home screen: a pull-to-refresh scroll view holding one vertical container,
 * filled with a cycling banner, a row of navigation buttons and one recommendation block per
 * remaining entry. initData creates the recommendation request and then either redraws from
 * mIndexRecommends or calls loadData, which registers a local-fetch listener and runs the request.
 * Both paths end in refreshUI, which parses a JSONArray into mIndexRecommends and rebuilds the
 * container through addItemViews. The list and the container are shared state and are rebuilt
 * together on each refresh. Pull-down runs loadData again, and the back key goes through a
 * two-press exit check.
 */
package com.dravinor.book.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.base.pull.PullToRefreshBase;
import com.dravinor.book.base.pull.PullToRefreshScrollView;
import com.dravinor.book.base.pull.ScrollListenScrollView;
import com.dravinor.book.bean.RecommendBiref;
import com.dravinor.book.bean.RecommendBirefItem;
import com.dravinor.book.helper.LayoutGenrator;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.ui.NovelBookListActivity;
import com.dravinor.book.ui.NovelClassifyActivity;
import com.dravinor.book.ui.NovelRankListActivity;
import com.dravinor.book.ui.NovelRecentUpdateActivity;
import com.dravinor.book.ui.SearchActivity;
import com.dravinor.book.utils.AppBeanFunctionUtils;
import com.dravinor.book.utils.AppUtils;
import com.dravinor.book.utils.DemiUitls;
import com.dravinor.book.utils.EventBean;
import com.dravinor.book.utils.KLog;
import com.dravinor.book.utils.ObjectMaker;
import com.dravinor.book.utils.UIUtils;
import com.dravinor.book.views.ImageCycleView;
import com.dravinor.book.views.olderImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Lifecycle hooks such as createContent, findViews, initData and setListener come from
 * StepActivity; findViews reads the layout set in createContent.
 */
public class MainSceneNovelActivity extends StepActivity {
	private PullToRefreshScrollView pullToRefreshScrollView;
	private RelativeLayout rlFloatAd;
	private TextView action;

	/**
	 * Created in code rather than in the layout; each rebuild empties and refills it, so views
	 * added here from anywhere else are lost on the next refresh.
	 */
	private LinearLayout layout_item_container;
	/**
	 * Created in initData, so loadData must not run before initData.
	 */
	private URLPathMaker mRecommandProtocol;
	/**
	 * Kept in server order; index 0 feeds the banner and indexes 1 onward become recommendation
	 * blocks.
	 */
	private ArrayList<RecommendBirefItem> mIndexRecommends = new ArrayList<RecommendBirefItem>(); // 储存数组
	/**
	 * A new banner is created on each rebuild, and this field holds only the latest one.
	 */
	private ImageCycleView mImageCycleView;
	/**
	 * Loading cover, made visible in findViews and hidden once the first local or network result
	 * arrives.
	 */
	private View layer_mask_cover;

	@Override
	protected void onHandleMessage(Message message) {
	}

	@Override
	protected void createContent() {
		setContentView(R.layout.activity_comment_pullrefreshscrollview);
		rlFloatAd = (RelativeLayout) findViewById(R.id.rlFloatAd);
		// The floating ad container from the shared layout is not used on this screen.
		rlFloatAd.setVisibility(View.GONE);
		// Commits a novel_index event each time the content is created.
		new EventBean(getActivity(), "novel_index").commit();
	}

	@Override
	protected void findViews() {
		pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollviews);
		// Only pull-down is enabled, which matches setListener, where the pull-up callback does
		// nothing.
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		layout_item_container = new LinearLayout(getActivity());
		layout_item_container.setOrientation(LinearLayout.VERTICAL);
		layout_item_container.setPadding(0, 0, 0, dip2px(10));
		// The container becomes the only child added here to the scroll view's inner view.
		pullToRefreshScrollView.getRefreshableView().addView(layout_item_container);
		action = (TextView) findViewById(R.id.action);
		action.setText("");
		// setCompoundDrawables uses the bounds already on the drawable, so they are set from its
		// minimum size; without them the icon would have no size.
		Drawable drawableleft = getResources().getDrawable(R.drawable.img_magnifier);
		drawableleft.setBounds(0, 0, drawableleft.getMinimumWidth(),
				drawableleft.getMinimumHeight());
		action.setCompoundDrawables(drawableleft, null, null, null);
		showActionButton();
		layer_mask_cover = findViewById(R.id.layer_mask_cover);
		layer_mask_cover.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAction(View v) {
		Intent i_search = new Intent(getActivity(), SearchActivity.class);
		// The extra is the string "1", not an int, so the search screen has to read it as a
		// string.
		i_search.putExtra("intent_extra_type", "1");
		// 调到搜索界面
		startActivity(i_search);
	}

	@Override
	protected void initData() {
		setTitle(R.string.tab_main_novel);
		hideBack();
		mRecommandProtocol = new URLPathMaker(getActivity(),
				URLPathMaker.URL_ENUM.HttpUrlTypeNovelRecommand);
		// A non-empty list means data is left from an earlier pass in this instance, so views are
		// rebuilt from memory by passing a null response instead of making a request.
		if (mIndexRecommends.size() > 0) {
			refreshUI(null);
		} else {
			loadData(true);
		}
	}

	private void loadData(boolean isFirstLoad) {
		// The local-fetch listener is set before runProtocol so that it is in place when the
		// request starts; a local result is drawn at once and also removes the loading cover.
		mRecommandProtocol
				.setOnLocalFetchScucessListener(new URLPathMaker.OnLocalFetchScucessListener() {
					@Override
					public void onSuccess(Object response) {
						refreshUI(response);
						layer_mask_cover.setVisibility(View.GONE);
					}
				});
		mRecommandProtocol.runProtocol(URLPathMaker.PAIR,
				new URLPathMaker.OnSuccessListener() {
					@Override
					public void onSuccess(final Object response) {
						// The refresh indicator stops at once, but the redraw is posted 500 ms
						// later on the default handler; response is final so the Runnable can
						// capture it.
						layer_mask_cover.setVisibility(View.GONE);
						pullToRefreshScrollView.onRefreshComplete();
						getDefaultHandler().postDelayed(new Runnable() {
							@Override
							public void run() {
								refreshUI(response);
							}
						}, 500);
					}
				}, new URLPathMaker.OnFailedListener() {
					@Override
					public void onFailed(Object response) {
						// On failure only the indicator stops; the old list and views stay as they
						// were.
						pullToRefreshScrollView.onRefreshComplete();
					}
				});
	}

	/**
	 * A null response with data in memory only redraws. Any other response clears the list first,
	 * and only a JSONArray refills it and rebuilds the views, so another type leaves the list
	 * empty while the old views stay on screen.
	 */
	private void refreshUI(Object response) {
		pullToRefreshScrollView.onRefreshComplete();
		if (response == null && mIndexRecommends.size() > 0) {
			layout_item_container.removeAllViews();
			addItemViews();
		} else {
			mIndexRecommends.clear();
			if (response instanceof JSONArray) {
				JSONArray jsonArraySort = (JSONArray) response;
				for (int i = 0; i < jsonArraySort.length(); i++) {
					// optJSONObject returns null for an element that is not an object, and that
					// null is passed to convert as is.
					mIndexRecommends.add(ObjectMaker.convert(
							jsonArraySort.optJSONObject(i),
							RecommendBirefItem.class));
				}
				layout_item_container.removeAllViews();
				addItemViews();// 初始化各个布局
			}
		}
	}

	/**
	 * Sets each entry's local display properties from its category id: header icon, option icon,
	 * and whether the option acts as MORE or is hidden as NONE. A null or non-numeric id makes
	 * parseInt throw, leaving ctgryId at 0, and ids outside 58 to 63 match no case, so those
	 * entries keep whatever values they had. Example: "58" gets img_novel_refresh with MORE, and
	 * "60" gets img_novel_more with NONE.
	 */
	public static void recommendNovelBirefItem_autoCompleteArea(
			ArrayList<RecommendBirefItem> mIndexRecommends) {
		for (int i = 0; i < mIndexRecommends.size(); i++) {
			RecommendBirefItem newModel = mIndexRecommends.get(i);
			int ctgryId = 0;
			try {
				ctgryId = Integer.parseInt(newModel.getCategory_id());
			} catch (NumberFormatException e1) {
				e1.printStackTrace();
			}
			switch (ctgryId) {
			case 58:
				newModel.complete_local_prop(R.drawable.img_novel_refresh,
						R.drawable.img_more_s, LayoutGenrator.OPR_TYPE.MORE);
				break;
			case 59:
				newModel.complete_local_prop(R.drawable.img_novel_hand,
						R.drawable.img_more_s, LayoutGenrator.OPR_TYPE.MORE);
				break;
			case 60:
				newModel.complete_local_prop(R.drawable.img_novel_more,
						R.drawable.img_more_s, LayoutGenrator.OPR_TYPE.NONE);
				break;
			case 61:
				newModel.complete_local_prop(R.drawable.img_novel_bill,
						R.drawable.img_more_s, LayoutGenrator.OPR_TYPE.NONE);
				break;
			case 62:
				newModel.complete_local_prop(R.drawable.img_novel_play,
						R.drawable.img_more_s, LayoutGenrator.OPR_TYPE.NONE);
				break;
			case 63:
				newModel.complete_local_prop(R.drawable.img_novel_eye,
						R.drawable.img_more_s, LayoutGenrator.OPR_TYPE.NONE);
				break;
			}
		}
	}

	public void genrateTitlePagerView(final RecommendBirefItem model,
			LinearLayout act_pattern_main) {
		mImageCycleView = new ImageCycleView(ctx);
		// The banner spans the full screen width, and its height comes from getAnoHeigh given 720,
		// 384 and that width.
		int wh = AppUtils.SCREEN_WID;
		int ahig = LayoutGenrator.getAnoHeigh(720, 384, wh);
		LinearLayout.LayoutParams parmas_pager = new LinearLayout.LayoutParams(wh, ahig);
		// Tagged with the sort value under the same id01 key that addItemViews uses for the
		// blocks.
		mImageCycleView.setTag(R.id.id01, model.getSort());
		act_pattern_main.addView(mImageCycleView, parmas_pager);
		ArrayList<String> imageUrls = new ArrayList<String>();
		ArrayList<String> titles = new ArrayList<String>();
		if (model != null && model.getData() != null && !model.getData().isEmpty()) {
			imageUrls.clear();
			titles.clear();
			for (int j = 0; j < model.getData().size(); j++) {
				try {
					RecommendBiref data = (RecommendBiref) model.getData().get(
							j);
					// A null element still adds empty strings, which keeps both lists in the same
					// order as model.getData(), because onImageClick looks items up by position.
					imageUrls.add(data == null ? "" : data.getCover());
					titles.add(data == null ? "" : data.getTitle());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
			@Override
			public void onImageClick(int position, View imageView) {
				// position indexes straight into model.getData(); the event records the title of
				// the whole banner entry, not the clicked item.
				LayoutGenrator.onRecommandItemClick(
						(StepActivity) MainSceneNovelActivity.this.ctx,
						(RecommendBiref) model.getData().get(position), "46");
				// 事件埋点
				new EventBean((StepActivity) MainSceneNovelActivity.this.ctx,
						"novel_index_focus").put("title", model.getTitle())
						.commit();
			}

			@Override
			public void displayImage(String imageURL,
					ImageView imageView, int position) {
				try {
					// Exceptions thrown by the image loader are printed, so one bad image does not
					// break the banner.
					ImageLoader.getInstance().displayImage(imageURL, imageView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		mImageCycleView.setImageResources(imageUrls, titles,
				mAdCycleViewListener);
		// Cycling starts only after setImageResources, once the lists are filled.
		mImageCycleView.startImageCycle();
	}

	private void addItemViews() {
		// Runs first because index_recommand_item reads the icon, option resource and operation
		// type that this sets.
		recommendNovelBirefItem_autoCompleteArea(mIndexRecommends);
		if (!mIndexRecommends.isEmpty()) {
			genrateTitlePagerView(mIndexRecommends.get(0), layout_item_container);
		}
		// The navigation row is added even when the list is empty, so an empty response still
		// shows the buttons.
		generateHeaderNaviBtns();
		// Starts at 1 because entry 0 has already become the banner.
		for (int i = 1; i < mIndexRecommends.size(); i++) {
			// Each block is inflated and bound before the category check, so entries 59 and 61 are
			// built but never added.
			View child = index_recommand_item(mIndexRecommends.get(i));
			// 隐藏分类59和61的模块
			if (!mIndexRecommends.get(i).getCategory_id().equals("59")
			&& !mIndexRecommends.get(i).getCategory_id().equals("61")) {
				if (child != null) {
					child.setTag(R.id.id01, mIndexRecommends.get(i).getSort());
					layout_item_container.addView(child);
				}
			}
		}
	}

	/**
	 * Builds one white row 100 dp high with four cells of equal weight, each an icon above a
	 * label, and puts ids id01 to id04 on the icons so the caller can find them.
	 */
	public static View novelGenerateTitleNaviButtonS(final Activity act_pattern_main) {
		LinearLayout line = new LinearLayout(act_pattern_main);
		line.setBackgroundColor(act_pattern_main.getResources().getColor(android.R.color.white));
		line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				DemiUitls.dip2px(act_pattern_main, 100)));
		line.setOrientation(LinearLayout.HORIZONTAL);

		// The ids, strings4 and icons arrays are matched by index and must stay the same length.
		int ids[] = { R.id.id01, R.id.id02, R.id.id03, R.id.id04 };
		int strings4[] = { R.string.novel_navi_latest_novel, R.string.novel_navi_find_novel, R.string.novel_navi_chart_novel,
		                 	R.string.novel_navi_bill_novel };
		int icons[] = { R.drawable.img_novel_title_dian, R.drawable.img_novel_title_book, R.drawable.img_novel_title_chart, R.drawable.img_novel_title_bill };

		for (int i = 0; i < ids.length; i++) {
			RelativeLayout firstflayout = new RelativeLayout(act_pattern_main);
			firstflayout.setGravity(Gravity.CENTER);
			LinearLayout second = new LinearLayout(act_pattern_main);
			second.setOrientation(LinearLayout.VERTICAL);

			olderImageView image = new olderImageView(act_pattern_main);
			image.setId(ids[i]);
			image.setImageResource(icons[i]);
			LinearLayout.LayoutParams image_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			image_param.gravity = Gravity.CENTER_HORIZONTAL;
			second.addView(image, image_param);

			int sp_size = R.dimen.txt_size_second;
			int normalcolor = R.color.comm_gray_high;
			String kid = act_pattern_main.getString(strings4[i]);
			TextView label_textView = LayoutGenrator.gTextView(act_pattern_main, sp_size, normalcolor, kid, true);
			LinearLayout.LayoutParams lay_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Leaves a 7 dp gap between the icon and its label.
			lay_param.topMargin = DemiUitls.dip2px(act_pattern_main, 7);
			lay_param.gravity = Gravity.CENTER_HORIZONTAL;
			second.addView(label_textView, lay_param);

			RelativeLayout.LayoutParams s_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			s_param.addRule(RelativeLayout.CENTER_IN_PARENT);
			firstflayout.addView(second, s_param);
			LinearLayout.LayoutParams first_param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
			first_param.weight = 1.0f;
			line.addView(firstflayout, first_param);
			// The fourth cell is set to GONE, so the other three share the width; its icon can
			// still be found and still gets a listener.
			if (i == 3) {
				firstflayout.setVisibility(View.GONE);
			}
		}
		return line;
	}

	private void generateHeaderNaviBtns() {
		// Each rebuild adds a new row and points the four button fields at its icons, so listeners
		// must be set after these lookups.
		View naviButtons = novelGenerateTitleNaviButtonS(getActivity());// 产生导航按钮
		layout_item_container.addView(naviButtons);
		btnChaseNovel = (olderImageView) naviButtons.findViewById(R.id.id01);
		btnSearchNovel = (olderImageView) naviButtons.findViewById(R.id.id02);
		btnNovelChart = (olderImageView) naviButtons.findViewById(R.id.id03);
		btnNovelBill = (olderImageView) naviButtons.findViewById(R.id.id04);
		naviSetListeners();// 设置监听
	}

	private olderImageView btnChaseNovel;
	private olderImageView btnSearchNovel;
	private olderImageView btnNovelChart;
	private olderImageView btnNovelBill;

	private void naviSetListeners() {
		btnChaseNovel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 追最近更新
				Intent search = new Intent(getActivity(), NovelRecentUpdateActivity.class);
				startActivity(search);
			}
		});
		btnSearchNovel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 查找小故事
				Intent i = new Intent(getActivity(), NovelClassifyActivity.class);
				startActivity(i);
			}
		});
		btnNovelChart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 排行榜 --> 小故事排行榜
				Intent i = new Intent(getActivity(), NovelRankListActivity.class);
				startActivity(i);
			}
		});
		btnNovelBill.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getActivity(), NovelBookListActivity.class);
				startActivity(i);
			}
		});
	}

	/**
	 * Inflates one block whose header shows the entry title with its category icon and whose right
	 * icon comes from getOption_resid, both set earlier by
	 * recommendNovelBirefItem_autoCompleteArea.
	 */
	private View index_recommand_item(final RecommendBirefItem model) {
		View inflate = View.inflate(getActivity(), R.layout.block_index_recommand_item, null);
		TextView img_header = (TextView) inflate.findViewById(R.id.id_img_recent);
		img_header.setText(model.getTitle());
		Drawable drawableleft = getResources().getDrawable(model.getIcon_resid());
		drawableleft.setBounds(0, 0, drawableleft.getMinimumWidth(), drawableleft.getMinimumHeight());
		img_header.setCompoundDrawables(drawableleft, null, null, null);
		olderImageView img_right = (olderImageView) inflate.findViewById(R.id.id_img_right);
		img_right.setImageResource(model.getOption_resid());
		LinearLayout layout_id_img_recent = (LinearLayout) inflate.findViewById(R.id.layout_id_img_recent);
		setOptionListeners(img_right, model);// 添加监听
		// A block with null or empty data is hidden but still returned, so addItemViews adds it as
		// a GONE view.
		if (model.getData() == null || model.getData().size() == 0) {
			inflate.setVisibility(View.GONE);
		} else {
			insertCartoonView(layout_id_img_recent, model);
		}
		return inflate;
	}

	private void insertCartoonView(LinearLayout layout_id_img_recent, RecommendBirefItem model) {
		// 清除本身
		layout_id_img_recent.removeAllViews();
		// Two items get the two-item layout, three get three, six get six, and any other count,
		// for example 4 or 5, falls back to the three-item layout.
		if (model.getData().size() == 2) {
			LayoutGenrator.mTwoModelItem(layout_id_img_recent, model, getActivity(), LayoutGenrator.RECOMMAND_TYPE.NOVEL);
		} else if (model.getData().size() == 3) {
			LayoutGenrator.mThreeModelItem(layout_id_img_recent, model, getActivity(), LayoutGenrator.RECOMMAND_TYPE.NOVEL);
		} else if (model.getData().size() == 6) {
			LayoutGenrator.mSixModelItem(layout_id_img_recent, model, getActivity(), LayoutGenrator.RECOMMAND_TYPE.NOVEL);
		} else {
			LayoutGenrator.mThreeModelItem(layout_id_img_recent, model, getActivity(), LayoutGenrator.RECOMMAND_TYPE.NOVEL);
		}
	}

	// 添加DIV选项卡的监听
	private void setOptionListeners(View img_right, final RecommendBirefItem model) {
		// Only MORE entries get a click handler, and inside it only category 58 opens a screen.
		if (model.getOprType() == LayoutGenrator.OPR_TYPE.MORE) {
			img_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int ctgryId = Integer.parseInt(model.getCategory_id());
					switch (ctgryId) {
					case 58:
						Intent search = new Intent(getActivity(), NovelRecentUpdateActivity.class);
						startActivity(search);
						break;
					}
				}
			});
		} else if (model.getOprType() == LayoutGenrator.OPR_TYPE.NONE) {
			// INVISIBLE rather than GONE, so the icon keeps its space in the header.
			img_right.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void setListener() {
		pullToRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollListenScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollListenScrollView> refreshView) {
						// Pull-down reuses the same request object and its listeners.
						loadData(false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollListenScrollView> refreshView) {

					}
				});
		// Connects the inner scroll view with the top_view element of the layout.
		AppBeanFunctionUtils.addScrollViewScorllListener(pullToRefreshScrollView.getRefreshableView(), findViewById(R.id.top_view));
	}

	@Override
	public void free() {
	}

	/**
	 * Time of the last press that showed the toast; starting at 0 makes the first press always
	 * show it.
	 */
	private long exitTime = 0;

	public void exit() {
		// Example: a press at time t shows the toast; another press at t + 1500 ms finishes the
		// activity, while one at t + 2500 ms shows the toast again and restarts the window.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			UIUtils.show(this, "再按一次退出程序");
			exitTime = System.currentTimeMillis();
			setEnabledefault_keyevent(false);
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		KLog.log("onKeyDown", keyCode);
		// Back never reaches super.onKeyDown; exit decides whether the activity finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
