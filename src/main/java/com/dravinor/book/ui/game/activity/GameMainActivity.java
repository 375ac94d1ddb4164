/*
 * Shows the game home screen: a pull-to-refresh list of downloadable games under a header holding
 * a rotating banner and lists of gifts, activities and reserved games. reloadData fetches the game
 * data, fills the header lists, and merges the server's games with download records from the local
 * database before checking each game's install state; getNext then starts downloads for reserved
 * games reported as available. While started, the activity observes DownLoadObservable, and update
 * writes each progress bean into gameLists and redraws only its row through updateItem. Row taps
 * go through downStatus, which asks before downloading off Wi-Fi, or open or install the app
 * depending on its download state.
 */
package com.dravinor.book.ui.game.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.base.MyBaseRvAdapter;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.base.pull.PullToRefreshBase;
import com.dravinor.book.base.pull.PullToRefreshBase.OnRefreshListener2;
import com.dravinor.book.base.pull.PullToRefreshListView;
import com.dravinor.book.bean.GameDataBean;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.bean.YuyueDownBean;
import com.dravinor.book.dbabst.db.UserModelTable;
import com.dravinor.book.helper.LayoutGenrator;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.net.MyCallBack;
import com.dravinor.book.net.MyNetClient;
import com.dravinor.book.ui.CommonAppDialog;
import com.dravinor.book.ui.abc.pager.YuyueListPager;
import com.dravinor.book.ui.adapter.GameMainAdapter2;
import com.dravinor.book.ui.game.bean.GameDowmBean;
import com.dravinor.book.ui.game.notify.DownLoadObservable;
import com.dravinor.book.ui.game.utils.DataBaseUtil;
import com.dravinor.book.ui.game.utils.DownUtils;
import com.dravinor.book.ui.game.utils.DownloadManager;
import com.dravinor.book.ui.game.utils.FileUtilities;
import com.dravinor.book.ui.game.utils.TextProgressBarTwo;
import com.dravinor.book.ui.game.view.GameImageCycleView;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.AppBeanFunctionUtils;
import com.dravinor.book.utils.AppUtils;
import com.dravinor.book.utils.DemiUitls;
import com.dravinor.book.utils.DialogHelp;
import com.dravinor.book.utils.EventBean;
import com.dravinor.book.utils.ImgUtils;
import com.dravinor.book.utils.JsonUtils;
import com.dravinor.book.utils.KLog;
import com.dravinor.book.utils.MyNetUtils;
import com.dravinor.book.utils.SpannableStringUtils;
import com.dravinor.book.utils.ZzTool;
import com.dravinor.book.views.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

@SuppressWarnings("deprecation")
public class GameMainActivity extends StepActivity implements Observer{

	private DownloadManager mDownloadManager;
	private PullToRefreshListView mPullRefreshView;
	/**
	 * Backing list for the adapter; reloadData replaces this reference on a full reload, so code
	 * that keeps the old list object will not see later changes.
	 */
	private List<GameDowmBean> gameLists = new ArrayList<GameDowmBean>();
	private GameMainAdapter2 gameMianAdapter;
	private GameImageCycleView mImageCycleView;
	private View mHeaderView;
	public static final int IMG_LOAD_DELAY = 200; // ms
	private int replace_pic_res = -1; // the picture for replace background
	private int roundCorner = 0;
	/**
	 * Lets onResume skip its install re-check on the first resume, when no install has been
	 * started yet.
	 */
	boolean isFirst = true;
	protected ImageLoader imageLoader;
	private DisplayImageOptions options;
	private DisplayImageOptions rCorneroptions;
	private DisplayImageOptions roundShapeOption;

	private TextView tv_gift_bag;
	private TextView tv_download_management;

	private TextView tv_game_more;

	private RecyclerView rvGift;
	private RecyclerView rvXiaoyouxi;
	private RecyclerView rvHuodong;
	private RecyclerView rvYuyue;
	private LinearLayout ll_bag_top_more;
	private URLPathMaker mGameNumberProtocol;
	@Override
	protected void createContent() {
		setContentView(R.layout.activity_game_main);
		setTitle(R.string.game_main_title);

	}

	@SuppressLint("InflateParams")
	@Override
	protected void findViews() {
		// The header view is inflated here but is attached to the list only in processHeader,
		// after the first data response.
		mPullRefreshView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

		tv_gift_bag = (TextView) findViewById(R.id.action);
		tv_gift_bag = (TextView) findViewById(R.id.action);
		tv_download_management = (TextView) findViewById(R.id.actions);

		tv_gift_bag.setVisibility(View.VISIBLE);
		tv_download_management.setVisibility(View.VISIBLE);

		mHeaderView = View.inflate(getActivity(), R.layout.block_game_header,
				null);
		mPullRefreshView.getRefreshableView().setDividerHeight(0);

		mImageCycleView = (GameImageCycleView) mHeaderView
				.findViewById(R.id.header_news);
		tv_game_more = (TextView) mHeaderView.findViewById(R.id.tv_game_more);

		ll_bag_top_more = (LinearLayout) mHeaderView
				.findViewById(R.id.ll_bag_top_more);

		rvGift = (RecyclerView) mHeaderView.findViewById(R.id.rv_gift);
		rvHuodong = (RecyclerView) mHeaderView.findViewById(R.id.rv_huodong);
		rvYuyue = (RecyclerView) mHeaderView.findViewById(R.id.rv_yuyue);
		rvXiaoyouxi = (RecyclerView) mHeaderView.findViewById(R.id.rv_xiaoyouxi);

		mHeaderView.findViewById(R.id.tv_game_moreyuyue).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActManager.ShowPagerFromAct(ctx, YuyueListPager.class.getName(), "预约中心", "");
			}
		});
		// Any local broadcast with this action makes the adapter redraw from the current gameLists
		// without a network call; onDestroy unregisters the receiver.
		LocalBroadcastManager.getInstance(ctx).registerReceiver(mRefreshReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				if (gameMianAdapter != null) {
					gameMianAdapter.reLoad(gameLists);
					gameMianAdapter.notifyDataSetChanged();
				}


			}
		}, new IntentFilter("com.lhss.mw.myapplication.utils.TYPE1"));
	}

	private BroadcastReceiver mRefreshReceiver;

	@Override
	protected void onDestroy() {
		if (mRefreshReceiver != null) {
			LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mRefreshReceiver);
			mRefreshReceiver = null;
		}
		super.onDestroy();
	}
	private String uid;
	@Override
	protected void initData() {
		mDownloadManager = DownloadManager.getInstance(this);

		// Requires findViews to have run, since mImageCycleView must already exist for its layout
		// params to be read.
		LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) mImageCycleView
				.getLayoutParams();
		int screenWidth = AppUtils.getScreenWidth(getActivity());
		// The banner spans the full screen width, and its height comes from
		// LayoutGenrator.getAnoHeigh given the 720 and 380 pair and that width.
		int anoHeigh = LayoutGenrator.getAnoHeigh(720, 380, screenWidth);
		layout.width = screenWidth;
		layout.height = anoHeigh;
		mImageCycleView.setLayoutParams(layout);
		init();

		UserModel userModel = UserModelTable.getInstance(ctx).getActivityUser();
		// Stays an empty string when no user is active; getNext sends this value as is.
		uid="";
		if(userModel!=null){
			uid = userModel.getUid();
		}

		// DEF_CORNER_RAIDUS is 0, so the rounded-corner image option is built with a radius of 0
		// pixels.
		setRoundCornerRadiusInDP(DEF_CORNER_RAIDUS);
		// The adapter and mGameNumberProtocol must exist before reloadData, because the response
		// callback fills the adapter and downloads report through the protocol.
		gameMianAdapter = new GameMainAdapter2(this.getActivity(),
				getDefaultHandler(),true);
		mGameNumberProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypePushNumber);
		reloadData(false);
		gameMianAdapter.itemListner(itemListner);

	}

	/**
	 * Builds two lists of the same length as recommends_roll, with empty strings in place of null
	 * entries, so a banner position always indexes the same bean in onImageClick.
	 */
	private void refreshHeaders(final List<GameDataBean.RecommendsRollBean> recommends_roll) {
		ArrayList<String> list1 = new ArrayList<>();
		ArrayList<String> list2 = new ArrayList<>();
		for (int i = 0; i < recommends_roll.size(); i++) {
			GameDataBean.RecommendsRollBean recommendsRollBean = recommends_roll.get(i);


			list1.add((recommendsRollBean != null ? recommendsRollBean.getCover() : "") );
			list2.add((recommendsRollBean != null ? recommendsRollBean.getTitle() : ""));

		}

		GameImageCycleView.ImageCycleViewListener listener = new GameImageCycleView.ImageCycleViewListener() {
			@Override
			public void onImageClick(int position, View imageView) {
				if (getActivity() != null &&
						recommends_roll != null && !recommends_roll.isEmpty()) {
					GameDataBean.RecommendsRollBean bean = recommends_roll.get(position);
					if (bean != null) {
						new EventBean(getActivity(), "game_index_focus").put("title", bean.getTitle()).commit();
						LayoutGenrator.onRecommandItemClick(getActivity(), bean);
					}

				}
			}

			@Override
			public void displayImage(String imageUrl, ImageView imageView) {
				ImageLoader.getInstance().displayImage(imageUrl, imageView);
			}
		};
		mImageCycleView.setImageResources(list1,list2, listener);
		mImageCycleView.startImageCycle();

	}

	/**
	 * Receives row events from the adapter: Status for the action button, Click for the row itself
	 * and More for the footer link.
	 */
	private GameMainAdapter2.ItemListner itemListner = new GameMainAdapter2.ItemListner() {


		@Override
		public void Status(GameDowmBean gameDowmBean) {

			if(gameDowmBean==null){
				return;
			}
			// State 8 is the state isInstall sets once the package is found on the device, so the
			// app is launched; isOpenApk then keeps closeOpration from finishing this screen.
			if (gameDowmBean.getDownloadState() == 8) {
				DownUtils.openApp(getActivity(), gameDowmBean.getAppPackage());
				isOpenApk = true;
			} else {
				if (gameDowmBean.getDownloadState() != 4) {
					downStatus(gameDowmBean);
				} else {//安装apk
					// Remembers the bean so onResume can re-check whether the install finished
					// once the user returns from the installer.
					DownUtils.install(getActivity(), gameDowmBean.getPath());
					isInstallStr = gameDowmBean;
				}
			}

		}

		@Override
		public void Click(GameDowmBean gameDowmBean) {
			toGameDetails(gameDowmBean,"");
		}

		@Override
		public void More() {
			Intent intent = new Intent(getActivity(), GameMainDownListActivity.class);
			startActivity(intent);
			new EventBean(getActivity(), "game_giftcode_list").commit();
		}

	};
	boolean isOpenApk = false;
	public static final int DEF_CORNER_RAIDUS = 0;

	@Override
	protected void setListener() {
		// The top-bar view read as tv_gift_bag opens GameDownActivity, while
		// tv_download_management and the header's more link both open GameGiftBagActivity.
		tv_gift_bag.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), GameDownActivity.class);
				startActivity(intent);
			}
		});

		tv_download_management.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						GameGiftBagActivity.class);
				startActivity(intent);

			}
		});
		// 更多
		tv_game_more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						GameGiftBagActivity.class);
				startActivity(intent);

			}
		});


		// Pull-down reloads from scratch; pull-up appends the next response to gameLists, but the
		// response handler sets the mode to pull from start only.
		mPullRefreshView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				KLog.log("onPullDownToRefresh");
				reloadData(false);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				KLog.log("onPullUpToRefresh");
				reloadData(true);

			}
		});

		// Wires the list's scroll position to the top view through AppBeanFunctionUtils.
		AppBeanFunctionUtils.setTopViewListener(mPullRefreshView.getRefreshableView(), findViewById(R.id.top_view));
	}

	@Override
	protected void onHandleMessage(Message msg) {

	}

	@Override
	public void free() {

	}

	/**
	 * The first call after an app launch only clears isOpenApk; a later call finishes the
	 * activity.
	 */
	@Override
	public void closeOpration() {
		free();
		if (!isOpenApk) {
			finish();
		} else {
			isOpenApk = false;
		}
	}


	/**
	 * endTime and showSize hold the start time and byte baseline of the current speed-measuring
	 * interval, shared across all beans that update reports.
	 */
	long endTime = 0;
	long showSize = 0;

	@Override
	public void update(Observable observable, Object data) {

		// Called by DownLoadObservable while the activity is started; indexOf relies on
		// GameDowmBean equality to find the matching row, and beans not in gameLists are ignored.
		GameDowmBean bean = (GameDowmBean) data;
		if(bean==null){
			return;
		}
		int tag = gameLists.indexOf(bean);
		int downloadStatus = bean.getDownloadState();
		if (tag != -1) {
			// State 7 drops the game from the list and deletes its downloaded file, then redraws
			// the whole adapter because row positions shift.
			if (downloadStatus == 7) {
				gameLists.remove(tag);
				try {
					File file = new File(bean.getPath());
					file.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				gameMianAdapter.reLoad(gameLists);
				gameMianAdapter.notifyDataSetChanged();

			} else if (bean.getDownloadState() == 4) {
				gameLists.set(tag, bean);
				// updateItem runs before showSize is reset, so the row sees the difference against
				// the current baseline; resetting afterwards makes the next progress event start a
				// fresh interval.
				updateItem(tag, bean);

				endTime = System.currentTimeMillis();
				showSize = 0;

			} else if (bean.getDownloadState() == 3) {
				gameLists.set(tag, bean);
				updateItem(tag, bean);
				endTime = System.currentTimeMillis();
				showSize = 0;

			} else if (bean.getDownloadState() == 5) {
				gameLists.set(tag, bean);
				updateItem(tag, bean);

				endTime = System.currentTimeMillis();
				showSize = 0;

			} else if (bean.getDownloadState() == 1) {
				gameLists.set(tag, bean);
				updateItem(tag, bean);

				endTime = System.currentTimeMillis();
				showSize = 0;

			} else if (bean.getDownloadState() == 6) {
				gameLists.set(tag, bean);
				updateItem(tag, bean);

				endTime = System.currentTimeMillis();
				showSize = 0;

			} else {
				// 下载中：约每秒刷新一次并计算速度
				if (showSize == 0) {
					showSize = bean.getCurrentSize();
					endTime = System.currentTimeMillis();
				} else {
					if ((System.currentTimeMillis() - endTime) > 1000) {
						bean.setSpeedSize(bean.getCurrentSize() - showSize);
						gameLists.set(tag, bean);
						updateItem(tag, bean);

						endTime = System.currentTimeMillis();
						showSize = 0;
					}
				}
			}
		}

	}

	/**
	 * 刷新对应的数据
	 *
	 * @param position
	 * @param gameDowmBean
	 */
	public void updateItem(int position, GameDowmBean gameDowmBean) {
		if(gameDowmBean==null){
			return;
		}
		try {

			// List positions include the header row, so data item position sits at list row
			// position + 1; the row is redrawn in place only when that row is on screen.
			int start = mPullRefreshView.getRefreshableView()
					.getFirstVisiblePosition();
			int end = mPullRefreshView.getRefreshableView()
					.getLastVisiblePosition();

			if ((position + 1 >= start) && (position + 1 <= end)) {

				// Child views are counted from the first visible row, so for position 3 with first
				// visible row 2 this takes child 2.
				View view = mPullRefreshView.getRefreshableView()
						.getChildAt(
								position - start
										+ 1);
				if (gameMianAdapter != null) {
					gameMianAdapter.updateItem(view, gameDowmBean, position,gameDowmBean.getCurrentSize() - showSize);
				}
			} else {
				// Off-screen rows only have their data updated; the view is rebuilt when it
				// scrolls back in.
				gameMianAdapter.updateItem(gameDowmBean, position);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	GameDowmBean isInstallStr = null;

	@Override
	public void onResume() {
		super.onResume();

		if(isFirst){
			isFirst = false;
			return;
		}
		// Only a game sent to the installer from Status is re-checked; isInstalls moves it to
		// state 8 if its package is now present, and its row is redrawn.
		if (isInstallStr != null) {
			if (gameLists != null && !gameLists.isEmpty()) {
				//刷新
				if (isInstallStr == null) {
					return;
				}
				isInstalls(isInstallStr);
				int tag = gameLists.indexOf(isInstallStr);
				updateItem(tag, isInstallStr);
				// Cleared so later resumes do not re-check the same game.
				isInstallStr = null;
			}

		}
	}

	/**
	 * 如果是已经下载了  需要判断下状态
	 */
	private void isInstall() {
		// Fixes each game's state to match the device: state 8 games are checked for removal,
		// games without a path or in any state other than 4 or 3 are promoted to 8 if installed,
		// and state 4 or 3 games that are not installed either keep their file or are reset to
		// state -1 with size 0 when the file is gone.
		if (gameLists != null && !gameLists.isEmpty()) {
			for (int i = 0; i < gameLists.size(); i++) {
				GameDowmBean bean = gameLists.get(i);
				if (bean != null) {
					if (bean.getDownloadState() == 8) {
						isNotInstall(bean);
					} else {
						if (bean.getPath() == null || "".equals(bean.getPath())) {
							isInstall(bean);
						} else {
							if (bean.getDownloadState() == 4 || bean.getDownloadState() == 3) {
								if (!isInstalls(bean)) {
									if (DownUtils.fileIsExists(bean.getPath())) {
										isInstall(bean);
									} else {//文件不存在
										if (!(bean.getDownloadState() == 5 || bean.getDownloadState() == 6)) {
											bean.setDownloadState(-1);
											bean.setCurrentSize(0);
										}

									}
								}
							} else {
								isInstall(bean);
							}
						}
					}
				}

			}
		}

	}

	/**
	 * 未安装的状态
	 */
	private void isNotInstall(GameDowmBean gameDowmBean) {
		if(gameDowmBean==null){
			return;
		}
		// Nothing changes while the package is still on the device.
		if (DownUtils.isAvilible(getActivity(), gameDowmBean.getAppPackage())) {
			return;
		}
		// Without a stored path the file location is derived from the app name, so a file already
		// downloaded under that name is still found.
		if (gameDowmBean.getPath() == null || "".equals(gameDowmBean.getPath())) {
			File file = FileUtilities.getDownloadFile(gameDowmBean.getAppName());
			gameDowmBean.setPath(file.getPath());
		}
		// When the app was removed but its file remains, the game goes back to state 4 with its
		// full size so the button offers install again; without the file it is reset to state -1.
		if (DownUtils.fileIsExists(gameDowmBean.getPath())) {// 文件是否存在 未安装
			gameDowmBean.setCurrentSize(gameDowmBean.getApk_size());
			if (gameDowmBean.getTotalSize() == 0) {
				gameDowmBean.setTotalSize(gameDowmBean.getApk_size());
			}
			gameDowmBean.setDownloadState(4);
		} else {
			gameDowmBean.setCurrentSize(0);
			if(gameDowmBean.getTotalSize() == 0){
				gameDowmBean.setTotalSize(gameDowmBean.getApk_size());
			}
			gameDowmBean.setDownloadState(-1);
		}
	}

	/**
	 * 已经安装好
	 *
	 * @param gameDowmBean
	 */
	private void isInstall(GameDowmBean gameDowmBean) {
		if(gameDowmBean==null){
			return;
		}
		if (DownUtils.isAvilible(getActivity(), gameDowmBean.getAppPackage())) {
			// 已经安装好的
			gameDowmBean.setCurrentSize(gameDowmBean.getApk_size());
			if (gameDowmBean.getTotalSize() == 0) {
				gameDowmBean.setTotalSize(gameDowmBean.getApk_size());
			}
			gameDowmBean.setDownloadState(8);
		}
	}

	/**
	 * 是否安装
	 *
	 * @param gameDowmBean
	 * @return
	 */
	private boolean isInstalls(GameDowmBean gameDowmBean) {
		boolean flag = false;
		if(gameDowmBean==null){
			return flag;
		}
		if (DownUtils.isAvilible(getActivity(), gameDowmBean.getAppPackage())) {
			// 已经安装好的
			gameDowmBean.setCurrentSize(gameDowmBean.getApk_size());
			if (gameDowmBean.getTotalSize() == 0) {
				gameDowmBean.setTotalSize(gameDowmBean.getApk_size());
			}
			gameDowmBean.setDownloadState(8);
			flag = true;
		}
		return flag;
	}

	/**
	 * The adapter is cleared before the header is added and set again afterwards, and any earlier
	 * header is removed first, so repeated reloads leave exactly one header attached.
	 */
	private void processHeader() {
		mPullRefreshView.getRefreshableView().removeHeaderView(mHeaderView);
		try {
			mPullRefreshView.getRefreshableView().setAdapter(null);
			mPullRefreshView.getRefreshableView().addHeaderView(mHeaderView);
		} catch (Exception e) {
			e.printStackTrace();

		}
		mPullRefreshView.getRefreshableView().setAdapter(gameMianAdapter);
	}

	/**
	 * is is true for pull-up, which appends the new games; false replaces the list and merges
	 * local download state into it.
	 */
	private void reloadData(final boolean is) {
		MyNetClient.getInstance().getGameData( new MyCallBack(ctx, new MyCallBack.DataCallback() {
			@Override
			public void onReceiveData(String json) {

				// After any successful response only pull-down stays enabled.
				mPullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				mPullRefreshView.onRefreshComplete();

				GameDataBean gameDataBean = JsonUtils.parse(json, GameDataBean.class);
				KLog.log("游戏列表",gameDataBean.toString());
				refreshHeaders(gameDataBean.getRecommends_roll());



				List<GameDataBean.RecommendsGiftBean> recommends_gift = gameDataBean.getRecommends_gift();
				ImgUtils.setRvAdapter(rvGift, new MyBaseRvAdapter<GameDataBean.RecommendsGiftBean>(ctx, R.layout.item_game_details_bag, recommends_gift) {
					@Override
					protected void loadView(MyBaseVHolder holder, GameDataBean.RecommendsGiftBean giftBean, int pos) {
						TextView tv_bag_details = (TextView) holder.getView(R.id.tv_bag_details);
						TextView tv_desc = (TextView)holder.getView(R.id.tv_desc);
						TextView tv_num = (TextView)holder.getView(R.id.tv_num);
						tv_desc.setText(giftBean.getContent());
						tv_num.setText("剩余");
						// The remaining count is code_num minus get_num, drawn in color; for
						// example 100 codes with 40 taken shows 剩余60个, and when the two are equal
						// the text becomes 已领完 instead.
						tv_num.append(ZzTool.getString("#FD6846", giftBean.getCode_num() - giftBean.getGet_num() +""));
						tv_num.append("个");
						if(giftBean.getCode_num()==giftBean.getGet_num()){
							tv_num.setText("已领完");
						}
						TextProgressBarTwo pr_ageme_number = (TextProgressBarTwo) holder.getView(R.id.pr_game_number);
						pr_ageme_number.setProgress(ZzTool.div(giftBean.getGet_num(), giftBean.getCode_num()));
						tv_bag_details.setText(giftBean.getTitle());
					}

					@Override
					protected void onItemClick(GameDataBean.RecommendsGiftBean giftBean, int pos) {
						Intent intent = new Intent(getActivity(), GameGetGiftBagDetailsActivity.class);
						if (giftBean != null) {
							intent.putExtra("to_game_bag_id", giftBean.getObj_id() + "");
							intent.putExtra("to_game_id", giftBean.getGame_id() + "");
							intent.putExtra("to_source", "游戏介绍页");
						}

						startActivity(intent);
					}
				});

				List<GameDataBean.RecommendsActivityBean> recommends_activity = gameDataBean.getRecommends_activity();
				ImgUtils.setRvAdapter(rvHuodong, new GridLayoutManager(ctx, 2), new MyBaseRvAdapter<GameDataBean.RecommendsActivityBean>(ctx, R.layout.item_gamehuodong, recommends_activity) {
					@Override
					protected void loadView(MyBaseVHolder holder, GameDataBean.RecommendsActivityBean recommendsActivityBean, int position) {
						holder.setImg_shape(R.id.iv_game_main_one,recommendsActivityBean.getCover());
						holder.setText(R.id.tv_game_main_one,recommendsActivityBean.getTitle());
					}

					@Override
					protected void onItemClick(GameDataBean.RecommendsActivityBean bean, int position) {
						// Activities of type 7 open a news article by pid; any other type opens
						// game details using pid as the game id.
						if(bean.getType()==7){
							ActManager.startNewsDetailsAcitivity(ctx,bean.getPid()+"");
						}else {
							toGameDetails(null,bean.getPid()+"");
						}

					}
				});


				List<GameDataBean.RecommendsGameAppointBean> recommends_game_hot = gameDataBean.getRecommends_game_appoint();

				ImgUtils.setRvAdapterH(rvYuyue, new MyBaseRvAdapter<GameDataBean.RecommendsGameAppointBean>(ctx, R.layout.item_gameyuyue2, recommends_game_hot) {
					@Override
					protected void loadView(MyBaseVHolder holder, GameDataBean.RecommendsGameAppointBean recommendsGameHotBean, int position) {
						holder.setImg_shape(R.id.iv_game_main_one,recommendsGameHotBean.getCover());
						holder.setText(R.id.tv_game_main_one,recommendsGameHotBean.getTitle());
						holder.setText(R.id.tv_game_main2,recommendsGameHotBean.getSubtitle());
					}

					@Override
					protected void onItemClick(GameDataBean.RecommendsGameAppointBean recommendsGameAppointBean, int position) {
						Intent intent = new Intent(getActivity(), GameDetailsActivity2.class);
						intent.putExtra("to_game_dowm_id", recommendsGameAppointBean.getGame_id() + "");
						startActivity(intent);
					}
				});



				List<GameDowmBean> beans =  JsonUtils.parseBList2BList(gameDataBean.getGames(), GameDowmBean.class);
				if (is) {
					for (GameDowmBean gameDowmBean : gameLists) {
						KLog.log("gameList"+gameDowmBean.toString());
					}
					gameLists.addAll(beans);
					gameMianAdapter.reLoad(gameLists);
					gameMianAdapter.notifyDataSetChanged();
				} else {
					// Full reload: for each local download record whose file is missing, progress
					// is reset to size 0 and state -1; the record then replaces the server game
					// with the same id, keeping the server's content text, so rows show local
					// progress.
					gameLists = beans;

					ArrayList<GameDowmBean> beanA = DataBaseUtil.getDownLoad(ctx);
					for (int i = 0; i < beanA.size(); i++) {
						GameDowmBean beanI = beanA.get(i);
						if (DownUtils.fileIsExists(beanI)) {
						} else {
							beanI.setCurrentSize(0);
							beanI.setDownloadState(-1);
						}
						for (int j = 0; j < gameLists.size(); j++) {
							GameDowmBean beanJ = gameLists.get(j);
							KLog.log("beanJ.getApk_size()",beanJ.getApk_size());
							if (beanJ != null) {

								if (beanI.getId().equals(beanJ.getId())){
									beanI.setContent(beanJ.getContent());
									gameLists.set(j,beanI);
									break;
								}

							}
						}
					}

					// Install checks run after the merge so locally stored states are corrected
					// against the device before the adapter redraws.
					processHeader();
					isInstall();

					gameMianAdapter.reLoad(gameLists);
					gameMianAdapter.notifyDataSetChanged();
					// Runs only on a full reload, after gameLists holds the merged beans that
					// downStatus will act on.
					getNext();
				}

			}

			@Override
			public void onReceiveError(String msg, int code) {
				mPullRefreshView.onRefreshComplete();
			}
		}) );
	}
	private List<YuyueDownBean> yuyueDownBeans;


	private void getNext(){

		MyNetClient.getInstance().getKexiazList( uid,new MyCallBack(ctx, new MyCallBack.DataCallback() {
			@Override
			public void onReceiveData(String json) {

				yuyueDownBeans = JsonUtils.parseList(json, YuyueDownBean.class);

				// For a non-empty result the names are joined with 、 for the notice, for example A
				// and B become A、B.
				if(ZzTool.isNoNull(yuyueDownBeans)){
					String str = "";
					for (int i =0;i<yuyueDownBeans.size();i++){
						YuyueDownBean yuyueDownBean = yuyueDownBeans.get(i);
						if(i==0) {
							str+=yuyueDownBean.getName();
						}else {
							str+="、"+yuyueDownBean.getName();
						}
					}

					SpannableStringBuilder err_str = SpannableStringUtils.getBuilder(ctx, "您预约的游戏 ")
							.append(str)
							.setForegroundColor(Color.parseColor("#468EFD")).append(" 已上线，下载中....").create();
					DialogHelp.geDownDialog(ctx,err_str);


					// Posted to the list's message queue so downloads start after the current UI
					// work; each game whose URL matches an apk_down of the reserved games goes
					// through downStatus.
					mPullRefreshView.post(new Runnable() {
						@Override
						public void run() {
							List<String> strings = new ArrayList<String>();
							for (int i =0;i<yuyueDownBeans.size();i++){
								strings.add(yuyueDownBeans.get(i).getApk_down());
							}
							for (int i = 0; i < gameLists.size();i++){
								GameDowmBean bean =gameLists.get(i);
								if (strings.contains(bean.getUrl())){
									downStatus(bean);
								}
							}
						}

					});

				}

			}

			@Override
			public void onReceiveError(String msg, int code) {

			}

		}));
	}

	private void downStatus(GameDowmBean gameDowmBean){
		if (mDownloadManager != null) {
			// States -1, 3 and 5 go through the Wi-Fi check in isDown; any other state is passed
			// straight to the download manager. Nothing happens before initData sets
			// mDownloadManager.
			if (gameDowmBean.getDownloadState() == -1 || gameDowmBean.getDownloadState() == 3 || gameDowmBean.getDownloadState() == 5) {
				isDown(gameDowmBean);
			} else {
				mDownloadManager.down(gameDowmBean,"首页");
				pushGameNumber(gameDowmBean);
			}
		}
	}

	private void pushGameNumber(GameDowmBean gameDowmBean){
		if(gameDowmBean==null){
			return;
		}
		// Reports only when the bean still has size 0 and state -1 when this runs; callers invoke
		// it after mDownloadManager.down, so the state that call leaves decides whether anything
		// is sent.
		if (gameDowmBean != null && gameDowmBean.getCurrentSize() == 0 && gameDowmBean.getDownloadState() == -1){
			Bundle param = new Bundle();
			param.putString("id", gameDowmBean.getId() + "");
			param.putString("type", "1");
			mGameNumberProtocol.runProtocol(param,
					new URLPathMaker.OnSuccessListener() {
						@Override
						public void onSuccess(Object object) {

						}
					}, new URLPathMaker.OnFailedListener() {
						@Override
						public void onFailed(Object obj) {

						}
					});
		}

	}

	/**
	 * With a bean, both the parcelable bean and its id are passed; otherwise only the given id
	 * string is, as for activity items.
	 */
	private void toGameDetails(GameDowmBean gameDowmBean,String string) {
		Intent intent = new Intent(getActivity(), GameDetailsActivity.class);

		if(gameDowmBean!=null){
			intent.putExtra("to_game_dowm", (Parcelable) gameDowmBean);
			intent.putExtra("to_game_dowm_id", gameDowmBean.getId());
		}else {
			intent.putExtra("to_game_dowm_id", string);
		}
		startActivity(intent);
	}

	private void init() {

		// UIL 图片缓存浏览框架
		replace_pic_res = replace_pic_res == -1 ? R.drawable.trans_pic
				: replace_pic_res;
		options = new DisplayImageOptions.Builder()
				.showStubImage(replace_pic_res)
				.showImageForEmptyUri(replace_pic_res)
				.showImageOnFail(replace_pic_res)
				.delayBeforeLoading(IMG_LOAD_DELAY).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		imageLoader = ImageLoader.getInstance();

		// to round shape image
		roundShapeOption = new DisplayImageOptions.Builder()
				.showStubImage(replace_pic_res)
				.showImageForEmptyUri(replace_pic_res)
				.showImageOnFail(replace_pic_res)
				.delayBeforeLoading(IMG_LOAD_DELAY).cacheInMemory(true)
				.displayer(new CircleBitmapDisplayer()).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		imageLoader = ImageLoader.getInstance();

	}

	public void setRoundCornerRadiusInDP(int raidusInDp) {
		roundCorner = raidusInDp;
		initRCornerOption(px(raidusInDp));
	}

	/**
	 * Converts density-independent pixels to screen pixels for the current activity through
	 * DemiUitls.
	 */
	public int px(int dp) {
		return DemiUitls.dip2px(getActivity(), dp);
	}

	public void initRCornerOption(int roundPixels) {
		rCorneroptions = new DisplayImageOptions.Builder()
				.showStubImage(replace_pic_res)
				.showImageForEmptyUri(replace_pic_res)
				.showImageOnFail(replace_pic_res)
				.delayBeforeLoading(IMG_LOAD_DELAY).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(roundPixels)) // 设置成圆角图片
				.build();

		imageLoader = ImageLoader.getInstance();

	}

	@Override
	protected void onStart() {
		// Registering in onStart and removing in onStop means update only receives progress while
		// the screen is visible; onResume then catches up on install changes.
		super.onStart();
		//注册为观察者
		DownLoadObservable.getInstance().addObserver(this);
	}


	@Override
	protected void onStop() {

		super.onStop();
		//注销观察者
		DownLoadObservable.getInstance().deleteObserver(this);
	}


	private static IntentFilter s_connectionFilter = new IntentFilter();


	static {
		s_connectionFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
	}

	private void isDown(final GameDowmBean shieldBean) {
		// On Wi-Fi the download starts at once; otherwise the user must confirm it in showDialog.
		if (MyNetUtils.isWifi(ctx)) {
			mDownloadManager.down(shieldBean,"首页");
			pushGameNumber(shieldBean);
		} else {
			showDialog(shieldBean);

		}
	}

	CommonAppDialog dialog;


	/**
	 * 弹出对话框提示
	 */
	private void showDialog(final GameDowmBean shieldBean) {
		// Each call builds a new dialog and stores it in the field, so the confirm handler
		// dismisses the latest one before starting the download and reporting it.
		dialog = new CommonAppDialog(getActivity());
		dialog.setTitle(getActivity().getString(R.string.txt_warning))
				.setMessage("您当前未处于WIFI环境，下载将产生流量费用，是否继续下载?")
				.setConfirm("继续下载")
				.setCancel("放弃")
				.setOnCinfirmListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog != null) {
							dialog.dismiss();
						}

						if (shieldBean == null) {
							return;
						}

						mDownloadManager.down(shieldBean,"首页");
						pushGameNumber(shieldBean);

					}
				}).show();
	}


}
