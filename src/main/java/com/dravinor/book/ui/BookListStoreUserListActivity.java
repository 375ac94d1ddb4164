/*
 * Lists the users who subscribed to one book list, identified by the id and type extras the book
 * list detail screen passes. initData creates the request and the adapter, then fetches once; a
 * JSON array result is converted and handed to the adapter. Pulling is turned off. A tap on a user
 * arrives in onHandleMessage, which opens that user's page.
 */
package com.dravinor.book.ui;

import android.os.Message;
import android.widget.ListView;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.base.pull.PullToRefreshBase;
import com.dravinor.book.base.pull.PullToRefreshListView;
import com.dravinor.book.bean.BookListOwner;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.ui.adapter.BookListOwnerAdapter;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.ObjectMaker;

import java.util.List;

import org.json.JSONArray;

/**
 * 更多参与收藏的人
 * */
public class BookListStoreUserListActivity extends StepActivity {
	/**
	 * Extra keys for the book list id and the type string; loadData sends them as path parameters,
	 * type first.
	 */
	public static final String INTENT_EXTRA_BOOKID = "intent_extra_bookid";
	public static final String INTENT_EXTRA_TYPE = "intent_extra_type";

	private PullToRefreshListView mPullToRefreshListView;
	private URLPathMaker mUrlTypeUserCenterProtocol;
	private BookListOwnerAdapter mAdapter;
	private String intent_extra_bookid;
	private String intent_extra_type;
	private List<BookListOwner> owners;
	private int load_page = 0;

	@Override
	protected void createContent() {
		setContentView(R.layout.activity_common_pullrefresh_list);
		setTitle(R.string.booklist_store_users_title);
	}

	@Override
	protected void findViews() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mPullToRefreshListView.getRefreshableView()
				.setDivider(getResources().getDrawable(R.drawable.img_common_list_divider));
		// With pulling disabled, the list shows only what the single load in initData returns.
		mPullToRefreshListView.setPullToRefreshEnabled(false);
		mPullToRefreshListView.getRefreshableView().setSelector(R.drawable.trans_pic);
	}

	@Override
	protected void initData() {
		intent_extra_bookid = getIntent().getStringExtra(INTENT_EXTRA_BOOKID);
		intent_extra_type = getIntent().getStringExtra(INTENT_EXTRA_TYPE);
		// 初始化协议
		mUrlTypeUserCenterProtocol = new URLPathMaker(getActivity(),
				URLPathMaker.URL_ENUM.HttpUrlTypePublicBookListUsers);
		// 初始化适配器
		mAdapter = new BookListOwnerAdapter(getActivity(), getDefaultHandler());
		// The adapter gets the activity's default handler, and onHandleMessage reads a user id
		// from messages of the adapter's MSG_WHAT_ONUSR_CLICK type.
		mPullToRefreshListView.setAdapter(mAdapter);
		loadData(false);
	}

	private void loadData(boolean refresh) {
		// Path parameters go type first, then the book list id, so every call requests the same
		// list.
		mUrlTypeUserCenterProtocol.setPathParam(intent_extra_type, intent_extra_bookid);
		mUrlTypeUserCenterProtocol.runProtocol(new URLPathMaker.OnSuccessListener() {
			@Override
			public void onSuccess(Object result) {
				// Only a JSONArray result is used; any other result leaves the list as it was.
				if (result instanceof JSONArray) {
					JSONArray re = (JSONArray) result;
					owners = ObjectMaker.convert2List(re, BookListOwner.class);
					mAdapter.reLoad(owners);
					mAdapter.notifyDataSetChanged();
				}
			}
		}, new URLPathMaker.OnFailedListener() {
			@Override
			public void onFailed(Object result) {
			}
		});
	}

	@Override
	protected void setListener() {
		// Both callbacks only redraw the current rows; no request is made.
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void onHandleMessage(Message msg) {
		switch (msg.what) {
		case BookListOwnerAdapter.MSG_WHAT_ONUSR_CLICK:
			// The uid is read from the message bundle under the key msg_bundle_key_uid.
			String uid = msg.getData().getString("msg_bundle_key_uid");
			ActManager.startHisPageActivity(getActivity(), uid);
			break;
		default:
			break;
		}
	}

	@Override
	public void free() {
	}
}
