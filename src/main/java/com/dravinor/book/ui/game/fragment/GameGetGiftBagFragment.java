/*
 * Shows a pull-to-refresh list of gift-bag entries for the current user, loaded page by page from
 * a server endpoint once the fragment is both initialised and visible. initData builds the request
 * and adapter, sets isPrepared and calls lazyLoad, and setUserVisibleHint sets isVisible and also
 * calls lazyLoad, so the first load runs on whichever of the two arrives last. loadData confirms
 * the user is online, picks the page, and sends both a locally fetched result and the network
 * result to processGetBagList. That method parses the JSON, replaces or extends mLatests and
 * refreshes the adapter. A code 2 reply shows an empty message if nothing is listed, appends one
 * marker row and turns off pull-up paging.
 */
package com.dravinor.book.ui.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravinor.book.R;
import com.dravinor.book.base.StepFragment;
import com.dravinor.book.base.pull.PullToRefreshBase;
import com.dravinor.book.base.pull.PullToRefreshListView;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.helper.UserHelper;
import com.dravinor.book.ui.game.activity.GameGetGiftBagDetailsActivity;
import com.dravinor.book.ui.game.adapter.GameGetGiftBagAdapter;
import com.dravinor.book.ui.game.bean.GameGetGiftBagBean;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.ObjectMaker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameGetGiftBagFragment extends StepFragment {
    private PullToRefreshListView mPullRefreshView;
    private GameGetGiftBagAdapter gameGetGiftBagAdapter;
    private URLPathMaker mGameGetGiftBagProtocol;
    TextView tv_no_has;
    /**
     * Backing list the adapter is reloaded from: replaced wholesale on page 1, appended to on
     * later pages, and also holds the code 2 marker row.
     */
    protected List<GameGetGiftBagBean> mLatests = new ArrayList<>();
    /**
     * 1-based page sent as a path parameter; raised before a load-more request and lowered again
     * if that request fails, so the same page is asked for on the next pull-up.
     */
    private int load_page = 1;
    /**
     * Makes sure the marker row for a code-2 response is appended only once until page 1 is
     * loaded again.
     */
    boolean isAdd = false;
    @Override
    protected View createContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_get_bag_list,null);
        mPullRefreshView = (PullToRefreshListView)view.findViewById(R.id.pull_refresh_list);
        tv_no_has = (TextView)view.findViewById(R.id.tv_no_has);
        mPullRefreshView.getRefreshableView().setDividerHeight(0);
        return view;
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void initData() {
        mGameGetGiftBagProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeGameGetBagList);
        gameGetGiftBagAdapter = new GameGetGiftBagAdapter(getStepActivity(),this.getDefaultHandler());
        mPullRefreshView.setAdapter(gameGetGiftBagAdapter);
        gameGetGiftBagAdapter.setItemListner(gameItemListner);
        // lazyLoad returns early until this flag and isVisible are both true, so this must be set
        // before the call below.
        isPrepared = true;
        lazyLoad();
    }
    private GameGetGiftBagAdapter.GameItemListner gameItemListner = new GameGetGiftBagAdapter.GameItemListner() {
        @Override
        public void Click(GameGetGiftBagBean bean) {
            Intent intent = new Intent(getStepActivity() , GameGetGiftBagDetailsActivity.class);
            // With a null bean the details screen still opens, only without any extras.
            if(bean !=null){
                intent.putExtra("to_game_bag_id", bean.getPkg_id());
                intent.putExtra("to_game_id", bean.getGame_id());
                intent.putExtra("to_source", "礼包列表页");
            }
            getStepActivity().startActivity(intent);
        }

        @Override
        public void Copy(GameGetGiftBagBean bean) {
            try {
                ClipboardManager clip = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE); //获取剪贴板管理器：
                // A null bean throws here; the catch below swallows it, so no toast is shown.
                clip.setText(bean.getPkg_code());
                Toast.makeText(getActivity(), "兑换码复制成功。", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void setListener() {
        mPullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                loadData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                loadData(true);
            }
        });
    }
    private void loadData(final boolean isMore){
        UserHelper.checkIfUserOnLine(getActivity(), new UserHelper.OnCheckUserListener() {
            @Override
            public void onUserOnline(UserModel pUser) {
                // Example: on page 3 a pull-up asks for page 4, while any pull-down goes back to
                // page 1.
                load_page = isMore ? load_page + 1 : 1;
                // An offline-less null user is sent as an empty uid rather than failing.
                mGameGetGiftBagProtocol.setPathParam(pUser!=null?pUser.getUid():"","" + load_page);
                // A locally fetched result goes through the same processing as the network reply,
                // with the same isMore flag.
                mGameGetGiftBagProtocol.setOnLocalFetchScucessListener(new URLPathMaker.OnLocalFetchScucessListener() {
                    @Override
                    public void onSuccess(Object object) {
                        processGetBagList(object, isMore);
                    }
                });
                mGameGetGiftBagProtocol.runProtocol(isMore ? URLPathMaker.NONE : URLPathMaker.PAIR, new URLPathMaker.OnSuccessListener() {
                    @Override
                    public void onSuccess(Object object) {
                        processGetBagList(object, isMore);
                    }
                }, new URLPathMaker.OnFailedListener() {
                    @Override
                    public void onFailed(Object object) {
                        // Undoes the increment from above so a failed load-more does not skip a
                        // page; a failed page-1 load leaves the page at 1.
                        if (isMore) {
                            load_page--;
                        }
                        // Ends the spinner on failure too, otherwise the list stays stuck
                        // refreshing.
                        mPullRefreshView.onRefreshComplete();
                    }
                });
            }

            @Override
            public void onUserOffline() {
                ActManager.startUserLoginActivity(getActivity(), false, 0);
            }
        });
    }
    private void processGetBagList(Object response, boolean isMore) {
        // Runs before any parsing so the spinner stops even for empty or malformed replies.
        mPullRefreshView.onRefreshComplete();
        try {
            // Empty or bare-array bodies leave the list and the empty message unchanged.
            if (response.equals("") || response.equals("[]")) {
                return;
            }
            JSONObject jObject = new JSONObject(response.toString());
            // optInt yields 0 when "code" is absent, so such a reply takes the success branch.
            int code = jObject.optInt("code");
            if (code == 0) {

                JSONArray jArray = jObject.optJSONArray("data");
                if(isMore){
                    mLatests.addAll(ObjectMaker.convert2List(jArray, GameGetGiftBagBean.class));
                    gameGetGiftBagAdapter.reLoad(mLatests);
                    notifyAdapterDataset();
                }else{
                    // Page 1 replaces the list, clears isAdd so a marker can be appended again,
                    // and restores pulling from both ends.
                    mLatests = ObjectMaker.convert2List(jArray,GameGetGiftBagBean.class);
                    isAdd = false;
                    mPullRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
                    gameGetGiftBagAdapter.reLoad(mLatests);
                    notifyAdapterDataset();
                }
                tv_no_has.setVisibility(View.GONE);
            }else if(code==2){
                // The empty message only appears when no rows were shown before; a code 2 after
                // earlier pages keeps the list.
                if(mLatests==null || mLatests.isEmpty()){
                    tv_no_has.setVisibility(View.VISIBLE);
                    tv_no_has.setText("您还未领取礼包");

                }
                // The marker row is a bean with only its photo set to a fixed value;
                // PULL_FROM_START stops further load-more pulls until a page-1 reload sets BOTH
                // again.
                if(!isAdd){
                    GameGetGiftBagBean item = new GameGetGiftBagBean();
                    item.setPhoto("-1000002");
                    mLatests.add(item);
                    isAdd = true;
                    mPullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    gameGetGiftBagAdapter.reLoad(mLatests);
                    gameGetGiftBagAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected boolean isVisible;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can run before the views exist, which is why lazyLoad also checks isPrepared.
        super.setUserVisibleHint(isVisibleToUser);

        if (this.getUserVisibleHint()) {
            isVisible = true;
            lazyLoad();
        } else {
            isVisible = false;
            onInvisible();
        }
    }
    protected void onInvisible() {

    }

    private boolean isPrepared;
    @Override
    protected void onHandleMessage(Message msg) {

    }

    @Override
    public void free() {
        // Cancels any request still in flight so its callbacks do not touch this fragment's views
        // afterwards.
        if(mGameGetGiftBagProtocol!=null)
            mGameGetGiftBagProtocol.cancelRequest();
    }
    public void notifyAdapterDataset(){
        gameGetGiftBagAdapter.notifyDataSetChanged();
    }
    public void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }
        try{
            // A zero delay still queues the load on the handler, so it runs after the current
            // callback such as initData has returned.
            getDefaultHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData(false);
                }
            }, 0);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
