/*
 * Lists games with their gift bags in a pull-to-refresh list, one page at a time. loadData picks
 * the page (1 on pull-down, the next on pull-up) and sends both a locally fetched result and the
 * network result to processAllBagList. That method parses the JSON, attaches each game's gifts by
 * game id from the response's gifts object, and reloads the adapter from mLatests. A code 2
 * response marks the end: it shows the empty text if nothing is loaded, adds one marker row and
 * limits the list to pull-down. Tapping a game or one of its gifts opens the matching details
 * screen.
 */
package com.dravinor.book.ui.game.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.base.StepFragment;
import com.dravinor.book.base.pull.PullToRefreshBase;
import com.dravinor.book.base.pull.PullToRefreshListView;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.ui.game.activity.GameDetailsActivity;
import com.dravinor.book.ui.game.activity.GameGetGiftBagDetailsActivity;
import com.dravinor.book.ui.game.adapter.GameAllGiftBagAdapter;
import com.dravinor.book.ui.game.bean.GameAllGiftBagBean;
import com.dravinor.book.ui.game.bean.GameBagDetailsBean;
import com.dravinor.book.utils.ObjectMaker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/************************************************************************
 * Description:全部的游戏礼包
 ************************************************************************/
public class GameAllGiftBagFragment extends StepFragment {
	
	private GameAllGiftBagAdapter gameAllGiftBagAdapter;//适配器
	
	private PullToRefreshListView mPullRefreshView;
	
	private URLPathMaker mGameAllGiftBagProtocol ; //协议	
	
	protected List<GameAllGiftBagBean> mLatests = new ArrayList<GameAllGiftBagBean>(); // 分页数据
	
	TextView tv_no_has;// 没有相关
	
	/**
	 * Last page requested; reset to 1 on refresh and raised by 1 on each pull-up.
	 */
	private int load_page = 1;// 加载页面数
	
	/**
	 * True while the end-marker row is in mLatests; cleared on refresh.
	 */
	boolean isAdd = false;

	/**item的监听**/
	private  GameAllGiftBagAdapter.ItemListner gameItemListner = new GameAllGiftBagAdapter.ItemListner() {
		
		@Override
		public void Click(GameAllGiftBagBean bean) {
		
			// A null bean still opens the game screen, only without the id extra.
			Intent intent = new Intent(getStepActivity(),GameDetailsActivity.class);
			if( bean != null ){
				intent.putExtra("to_game_dowm_id",  bean.getId());
			}
			getStepActivity().startActivity(intent);	
		}

	     /**点击礼包item**/
		@Override
		public void ChildClick(GameBagDetailsBean bean) {
			// Passes the bag id, its game id and a source label; a null bean opens the screen
			// without extras.
			Intent intent = new Intent(getStepActivity(),GameGetGiftBagDetailsActivity.class);
			 if ( bean != null ) {
				 intent.putExtra("to_game_bag_id",bean.getId());
				 intent.putExtra("to_game_id",bean.getGame_id());
				 intent.putExtra("to_source","礼包列表页");
			 }
			getStepActivity().startActivity(intent);
		}
	};

	@Override
	protected View createContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_get_bag_list, null);
		mPullRefreshView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		tv_no_has = (TextView)view.findViewById(R.id.tv_no_has);
		// Divider height 0 removes spacing between rows.
		mPullRefreshView.getRefreshableView().setDividerHeight(0);
		return view;
	}

	@Override
	protected void initData() {
		mGameAllGiftBagProtocol = new URLPathMaker(getActivity(),URLPathMaker.URL_ENUM.HttpUrlTypeGameAllBagList);
		gameAllGiftBagAdapter = new GameAllGiftBagAdapter(getStepActivity(),getDefaultHandler());
		mPullRefreshView.setAdapter(gameAllGiftBagAdapter);
		gameAllGiftBagAdapter.setItemListner(gameItemListner);
		// Must follow adapter setup, since a response reloads gameAllGiftBagAdapter.
		loadData(false);
	}

	@Override
	protected void findViews() {

	}
	@Override
	protected void setListener() {
		mPullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down reloads from page 1; pull-up asks for the next page.
				loadData(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData(true);
			}

		});
	}

	@Override
	public void free() {
		if (mGameAllGiftBagProtocol != null) {
			// Cancels any request still in flight for this list.
			mGameAllGiftBagProtocol.cancelRequest();
		}
	}

	@Override
	protected void onHandleMessage(Message msg) {

	}

	

	/**
	 * 获取数据
	 */
	private void loadData(final boolean isDown) {
		
		// E.g. on page 2, a pull-up asks for page 3 and a pull-down asks for page 1.
		load_page = isDown ? (load_page + 1) : 1; //获取接口页数
		
		mGameAllGiftBagProtocol.setPathParam( "" + load_page);
		// A locally fetched result goes through the same parser, but without ending the refresh
		// animation.
		mGameAllGiftBagProtocol.setOnLocalFetchScucessListener(new URLPathMaker.OnLocalFetchScucessListener() {
			@Override
			public void onSuccess(Object tag) {
				processAllBagList(tag, isDown);
			}
		});

		// The fetch mode differs between refresh and load-more.
		mGameAllGiftBagProtocol.runProtocol(isDown ? URLPathMaker.NONE : URLPathMaker.PAIR, new URLPathMaker.OnSuccessListener() {

			@Override
			public void onSuccess(Object result) {
				processAllBagList(result, isDown);
				mPullRefreshView.onRefreshComplete();
			}
		}, new URLPathMaker.OnFailedListener() {
			@Override
			public void onFailed(Object description) {
				// A failed pull-up rolls the counter back, so from page 3 it returns to 2 and the
				// next pull-up asks for 3 again.
				if (isDown) load_page--;
				mPullRefreshView.onRefreshComplete();
			}

		});
	}
	
	
	/**处理数据**/
	private void processAllBagList(Object tag, boolean isDown) {
		try {
			if (tag.equals("") || tag.equals("[]"))
				return;
			
			JSONObject object = new JSONObject(tag.toString());
			// Code 0 carries games; code 2 means no more data; other codes are ignored.
			int code = object.optInt( "code" );
			
			if ( code == 0 )
            {
				JSONArray games = object.optJSONArray( "games" );
				if ( isDown )
                {
					// Walks only the new page, so each new game is looked up in this page's
					// "gifts" object by its id.
					int start = mLatests.size();
					mLatests.addAll( ObjectMaker.convert2List( games, GameAllGiftBagBean.class ) );
					JSONObject gifts = object.optJSONObject( "gifts" );//获取游戏相关的礼包id
	 				if ( gifts != null && gifts.length() > 0 && mLatests != null && !mLatests.isEmpty() ) {
	 					for (int i = start ; mLatests.size() > i ; i ++) {
	 						GameAllGiftBagBean mGameAllGiftBagBean = mLatests.get(i);
	 						// Stops at the first null game, so later games in the page get no
	 						// gifts.
	 						if ( mGameAllGiftBagBean == null  ) break;
	 						mGameAllGiftBagBean.setData(ObjectMaker.convert2List(gifts.optJSONArray(mGameAllGiftBagBean.getId()), GameBagDetailsBean.class));
						}
	 				}
					gameAllGiftBagAdapter.reLoad(mLatests);
					gameAllGiftBagAdapter.notifyDataSetChanged();
                }
                else
                {
    				// A refresh replaces the whole list, which also drops any end marker, so isAdd
    				// is reset and pull-up is allowed again.
    				mLatests = ObjectMaker.convert2List( games, GameAllGiftBagBean.class );
    				isAdd = false;
    				mPullRefreshView.setMode( PullToRefreshBase.Mode.BOTH);
    				JSONObject gifts = object.optJSONObject( "gifts" ); //获取游戏相关的礼包id
    				if ( gifts != null && gifts.length() > 0 && mLatests != null && !mLatests.isEmpty() ) {
 					for (int i = 0 ; mLatests.size() > i ; i ++) {
 						GameAllGiftBagBean mGameAllGiftBagBean = mLatests.get(i);
 						if ( mGameAllGiftBagBean == null  ) break;
 						mGameAllGiftBagBean.setData(ObjectMaker.convert2List(gifts.optJSONArray(mGameAllGiftBagBean.getId()), GameBagDetailsBean.class));
 					}
 				}
    				gameAllGiftBagAdapter.reLoad(mLatests);
    				gameAllGiftBagAdapter.notifyDataSetChanged(); // 刷新
    				
                }
				
				// Any successful page hides the "no gifts" text.
				tv_no_has.setVisibility( View.GONE );
            }
			else if (code == 2)
			{
				// Shows the empty text only when nothing has been loaded at all.
				if ( mLatests == null || mLatests.isEmpty() )
                {
					tv_no_has.setVisibility( View.VISIBLE );
					tv_no_has.setText( "没有相关礼包" );
                }
				// The end marker, with photo "-1000001", is added at most once until a refresh
				// resets isAdd. Switching to PULL_FROM_START then leaves only pull-down refresh.
				if ( !isAdd )
	            {
	                GameAllGiftBagBean mGameAllGiftBagBean = new GameAllGiftBagBean();  // 列表末尾的标记项
	                mGameAllGiftBagBean.setPhoto( "-1000001" );
	                mLatests.add( mGameAllGiftBagBean );
	                isAdd = true;
	                mPullRefreshView.setMode( PullToRefreshBase.Mode.PULL_FROM_START);
	                gameAllGiftBagAdapter.reLoad(mLatests);
					gameAllGiftBagAdapter.notifyDataSetChanged();
	            }
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Redraws the rows from the adapter's current data without a new request.
	 */
	public void notifyAdapterDataset() {
		gameAllGiftBagAdapter.notifyDataSetChanged();
	}
}
