/*
 * Shows recently updated novels as a pull-to-refresh list that loads page by page. A tap reported
 * by the adapter opens a novel's description or jumps straight to its latest chapter. loadData
 * builds the request for one page and shows cached rows first. It then replaces or extends
 * mLatests with the network reply and hands the whole list to NovelLatestRefreshAdapter. The page
 * counter load_page is shared by both pull directions and rolls back when an appended page fails.
 */
package com.dravinor.book.ui;

import android.os.Message;
import android.widget.ListView;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.base.pull.PullToRefreshBase;
import com.dravinor.book.base.pull.PullToRefreshListView;
import com.dravinor.book.bean.NovelBrief;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.ui.adapter.NovelLatestRefreshAdapter;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.AppBeanFunctionUtils;
import com.dravinor.book.utils.EventBean;
import com.dravinor.book.utils.ObjectMaker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class NovelRecentUpdateActivity extends StepActivity {
    private NovelLatestRefreshAdapter mAdapter;
    private PullToRefreshListView mListView;
    private int load_page = 0;
    private URLPathMaker mUrlTypeCartoonProtocol;
    /**
     * Every row loaded so far; each reLoad call in this class passes this whole list, never a
     * single page.
     */
    private List<NovelBrief> mLatests = new ArrayList<NovelBrief>();

    @Override
    protected void createContent() {
        setContentView(R.layout.activity_common_pullrefresh_list);
        // The update-list event is sent once per creation, not once per page load.
        EventBean mEventBean = new EventBean(getActivity(), "novel_update");
        mEventBean.commit();
    }

    @Override
    protected void findViews() {
        mListView = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
        mListView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.img_common_list_divider));
        mListView.getRefreshableView().setSelector(R.drawable.trans_pic);
        mListView.setBackgroundColor(getResources().getColor(android.R.color.white));
        // BOTH enables pull-down and pull-up, which setListener maps to loadData(false) and
        // loadData(true).
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    protected void initData() {
        setTitle(R.string.novel_recent_update_title);
        mAdapter = new NovelLatestRefreshAdapter(getActivity(), getDefaultHandler());
        mListView.setAdapter(mAdapter);
        mUrlTypeCartoonProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeNovelRecentUpdate);
        // Rows already held are shown without a request; otherwise page 0 is fetched.
        if (mLatests.size() > 0) {
            mAdapter.reLoad(mLatests);
            mListView.setAdapter(mAdapter);
        } else {
            loadData(false);
        }
    }

    /**
     * more=false requests page 0 and replaces the rows, while more=true requests the next page and
     * appends it. For example, with pages 0 to 2 loaded, a pull-up asks for page 3, and on failure
     * load_page returns to 2.
     */
    private void loadData(final boolean more) {
        load_page = (more) ? (load_page + 1) : 0;
        mUrlTypeCartoonProtocol.setPathParam(load_page + "");
        AppBeanFunctionUtils.setCommentRequestException(getActivity(), mUrlTypeCartoonProtocol, mListView);
        // Cached rows for the requested page replace mLatests and the adapter content before the
        // network reply arrives.
        mUrlTypeCartoonProtocol.setOnLocalFetchScucessListener(new URLPathMaker.OnLocalFetchScucessListener() {

            @Override
            public void onSuccess(Object object) {
                mLatests = ObjectMaker.convert2List((JSONArray)object, NovelBrief.class);
                if (mLatests != null) {
                    mAdapter.reLoad(mLatests);
                }
            }
        });

        mUrlTypeCartoonProtocol.runProtocol(new URLPathMaker.OnSuccessListener() {

            @Override
            public void onSuccess(Object object) {
                mListView.onRefreshComplete();
                if (object instanceof JSONArray) {
                    if (more) {
                        // The new page is added to the existing list, and then the full list is
                        // handed to the adapter.
                        mLatests.addAll(ObjectMaker.convert2List((JSONArray)object, NovelBrief.class));
                        mAdapter.reLoad(mLatests);
                    } else {
                        mLatests = ObjectMaker.convert2List((JSONArray)object, NovelBrief.class);
                        mAdapter.reLoad(mLatests);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        }, new URLPathMaker.OnFailedListener() {

            @Override
            public void onFailed(Object failobj) {
                mListView.onRefreshComplete();
                if (more) {
                    load_page--;
                }
            }
        });
    }

    @Override
    protected void setListener() {

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(true);
            }

        });

        AppBeanFunctionUtils.addAbsListViewScrollListener(mListView.getRefreshableView(), findViewById(R.id.top_view));
    }

    @Override
    public void free() {
        // Cancels the pending page request.
        mUrlTypeCartoonProtocol.cancelRequest();
    }

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case 4374:
                String novel_id = msg.getData().getString("msg_bundle_key_novel_id");
                String novel_title = msg.getData().getString("msg_bundle_key_novel_title");
                ActManager.startNovelDescriptionActivity(getActivity(), novel_id, novel_title);
                break;
            // Opens the reader at the latest chapter, using the work, volume and chapter ids and
            // the chapter title carried in the bundle.
            case 623618:
                String b_cartton_id = msg.getData().getString("msg_bundle_key_latest_work_id");
                String volume_id = msg.getData().getString("msg_bundle_key_latest_volume_id");
                String chapter_id = msg.getData().getString("msg_bundle_key_latest_chapter_id");
                String chapter_title = msg.getData().getString("msg_bundle_key_latest_chapter_title");
                ActManager.startNovelBrowseActivityWithNoData(getActivity(), chapter_title, b_cartton_id, volume_id, chapter_id);
                break;
        }
    }

}
