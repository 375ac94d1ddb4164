/*
 * Shows a user's book lists in a plain ListView. initData reads the type, owner type and uid from
 * the fragment arguments, builds the list protocol and adapter, then starts the load. A successful
 * JSON array is converted to BookList2 objects and pushed into the adapter. The adapter receives
 * the fragment's default handler, and a message with what 0 on it opens the book bill screen for
 * the chosen list.
 */
package com.dravinor.book.ui.uifragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dravinor.book.base.StepFragment;
import com.dravinor.book.bean.BookList2;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.ui.adapter.HisBookListAdapter;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.ObjectMaker;

import java.util.List;

import org.json.JSONArray;

public class HisBookListFragment extends StepFragment {
	
	private ListView listView;
	private HisBookListAdapter mAdapter;
	private URLPathMaker mBookListProtocol;
	private List<BookList2> bookLists;
	private String intent_extra_type;
	private String intent_extra_owner_type;
	private String intent_extra_uid;

	public static final String INTENT_EXTRA_TYPE = "intent_extra_type";
	public static final String INTENT_EXTRA_UID = "intent_extra_uid";
	public static final String INTENT_EXTRA_OWNER_TYPE = "intent_extra_owner_type";

	@Override
	protected View createContent(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The list is created here because initData later sets its adapter on it; a divider height
		// of 0 hides the row separators.
		listView = new ListView(getActivity());
		listView.setDividerHeight(0);
		return listView;
	}

	@Override
	protected void findViews() {
		
	}

	@Override
	public void free() {

	}

	private void loadhisBokList(){
		
		// Failures are ignored, so the adapter keeps whatever it last showed.
		URLPathMaker.OnFailedListener failedListener = new URLPathMaker.OnFailedListener() {
			@Override
			public void onFailed(Object content) {
			}
		};

		URLPathMaker.OnSuccessListener successListener = new URLPathMaker.OnSuccessListener() {
			@Override
			public void onSuccess(Object content) {
				// Success content that is not a JSONArray is ignored.
				if (content instanceof JSONArray) {
					JSONArray bookListArray = (JSONArray) content;
					bookLists = ObjectMaker.convert2List(bookListArray, BookList2.class);
					mAdapter.reLoad(bookLists);
					mAdapter.notifyDataSetChanged();
				}
			}
		};
		// The path parameters are type, owner type and uid in that order, and they must be set
		// before runProtocol.
		mBookListProtocol.setPathParam(intent_extra_type, intent_extra_owner_type, intent_extra_uid);
		mBookListProtocol.runProtocol(successListener, failedListener);
	
	}

	@Override
	protected void initData() {
		// The fragment must be created with arguments; with none, getArguments() returns null and
		// this line throws.
		intent_extra_type = getArguments().getString(INTENT_EXTRA_TYPE);
		intent_extra_uid = getArguments().getString(INTENT_EXTRA_UID);
		intent_extra_owner_type = getArguments().getString(INTENT_EXTRA_OWNER_TYPE);
		mBookListProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeUserCenterBookList);
		mAdapter = new HisBookListAdapter(getActivity(), getDefaultHandler(), intent_extra_type, intent_extra_owner_type);
		listView.setAdapter(mAdapter);
		loadhisBokList();

	}

	@Override
	protected void onHandleMessage(Message msg) {
		if (msg.what == 0) {
			// The booklist and its type come from the message bundle; a missing booklist would
			// make getId() throw.
			BookList2 mBookList2 = msg.getData().getParcelable("msg_bundle_key_booklist");
			String type = msg.getData().getString("msg_bundle_key_booklist_type");
			ActManager.startBookBillActivity(getActivity(), type, mBookList2.getId(), mBookList2.getTitle());
		} 
	}

	@Override
	protected void setListener() {

	}

}
