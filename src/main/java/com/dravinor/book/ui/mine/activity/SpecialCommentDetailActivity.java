/*
 * Shows the detail of one comment inside a fragment and keeps a reply-count label in the title
 * bar's action view up to date. initData picks the fragment class from the comment version, copies
 * the intent values into a Bundle of arguments and mounts the fragment in the frame layout. The
 * fragment is given this activity's default handler, and onHandleMessage turns a reply-count
 * message into the label text.
 */
package com.dravinor.book.ui.mine.activity;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.ui.SpecialCommentListActivity;
import com.dravinor.book.ui.mine.fragment.CommentDetailFragment;
import com.dravinor.book.ui.mine.fragment.CommentListOldAbstractFragment;
import com.dravinor.book.ui.mine.fragment.ElderCommentDetailFragment;
import com.dravinor.book.utils.AppUtils;

public class SpecialCommentDetailActivity extends SpecialCommentListActivity {
	public static final String INTENT_EXTRA_COMMENTID = "intent_extra_commentid";
	public static final int MSG_WHAT_REPLY_COUNT = 554529;

	/**
	 * Comment id read from the intent and forwarded to the fragment unchanged.
	 */
	private String intent_extra_commentid;
	private TextView action;

	/**
	 * Held as the abstract base type so either fragment variant fits.
	 */
	private CommentListOldAbstractFragment mCommentDetailFragment;

	@Override
	protected void createContent() {
		setContentView(R.layout.activity_comment_detail);
		setTitle(getResources().getString(R.string.comment_comment_detail));
	}

	@Override
	protected void findViews() {
		action = (TextView) findViewById(R.id.action);
		action.setVisibility(View.VISIBLE);
		action.setTextColor(getResources().getColor(R.color.comm_blue_high));
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void initData() {
		setEnabledefault_keyevent(false);
		// Shows zero replies until a reply-count message arrives.
		action.setText("0" + getResources().getString(R.string.comment_comment_reply_unit));

		// Called before the inherited version and type values are read below.
		initIntentParams();
		intent_extra_commentid = getIntent().getStringExtra(INTENT_EXTRA_COMMENTID);

		Log.e("SpecialCom...Activity", "intent_extra_comment_version=" + intent_extra_comment_version);
		// version 1 comments use the elder detail fragment
		if (intent_extra_comment_version == 1) {
			mCommentDetailFragment = new ElderCommentDetailFragment();
		}else {
			mCommentDetailFragment = new CommentDetailFragment();
		}


		// Gives the fragment the activity's default handler, the route by which messages can reach
		// onHandleMessage.
		mCommentDetailFragment.setControllerHandler(getDefaultHandler());
		Bundle bundle = new Bundle();
		bundle.putString("intent_extra_special_id", special_id);
		// The list type is fixed to "0" on this screen.
		bundle.putString("intent_extra_type", "0");
		bundle.putInt("intent_extra_comment_type", intent_extra_comment_type);
		bundle.putString("intent_extra_commentid", intent_extra_commentid);
		bundle.putInt("intent_extra_comment_version",intent_extra_comment_version);
		// The newer-version value goes under a key ending in "type_new", so the fragment must read
		// that key.
		bundle.putInt("intent_extra_comment_type_new",intent_extra_comment_version_new);
		mCommentDetailFragment.setArguments(bundle);
		// replace rather than add, so only one detail fragment occupies the frame layout.
		getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, mCommentDetailFragment).commit();

	}

	@Override
	public void free() {
		AppUtils.hiddenInputMethod(getActivity(), action);

	}

	@Override
	protected void onHandleMessage(Message msg) {
		switch (msg.what) {
			// arg1 carries the count: arg1 = 12 gives "12" followed by the unit string. Any other
			// message code is ignored.
			case MSG_WHAT_REPLY_COUNT:
				int commentCount = msg.arg1;
				action.setText(commentCount + getResources().getString(R.string.comment_comment_reply_unit));
				break;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		return super.onKeyUp(keyCode, event);
	}
}
