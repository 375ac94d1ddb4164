/*
 * Shows another user's home page: a header with avatar, nickname and description, and two content
 * panels filled by HisPageDataHelper instances. The cartoon panel uses "0" and the novel panel
 * "1". initData starts three things: the cartoon panel load, a ban check that closes the page if
 * the user is banned, and a user info request. When the user info arrives it is converted, handed
 * to the cartoon helper and drawn into the header. Until then, avatar taps do nothing and the
 * private-message extras fall back to empty strings. Each radio button shows its panel and calls
 * that helper's load. A MSG_WHAT_GO_AUTHOR message opens the author introduction page with the
 * loaded info.
 */
package com.dravinor.book.ui;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.bean.UserCenterUserInfo;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.dbabst.db.UserModelTable;
import com.dravinor.book.helper.ImageLoaderHelper;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.ui.messagecenter.activity.MessageCentterChatActivity;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.ObjectMaker;
import com.dravinor.book.views.CircleImageView;
import com.dravinor.book.views.HeaderBackImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class HisPageActivity extends StepActivity {
	/** uid */
	public static final String INTENT_EXTRA_UID = "intent_extra_uid";
	private RadioButton txt_cartoon;
	private RadioButton txt_novel;
	private LinearLayout layout_contents;
	private LinearLayout layout_contents_novel;
	/**
	 * onHandleMessage answers this what value by opening AuthorIntroductionActivity.
	 */
	public static final int MSG_WHAT_GO_AUTHOR = 0x991;

	private String intent_extra_uid;
	private CircleImageView iv_head;
	private TextView txt_nickname;
	private TextView txt_description;
	private HeaderBackImageView img_header_bac;
	private ImageView iv_back;

	/** User info request object */
	private URLPathMaker mUserInfoProtocol;
	protected URLPathMaker mUrlDisableSendMsgMarkProtocol;// Checks whether the user is banned
	/**
	 * Stays null until loadUserInfo succeeds; the avatar and message click handlers check for
	 * that.
	 */
	private UserCenterUserInfo userCenterUserInfo;
	private HisPageDataHelper cartoonHelper;
	private HisPageDataHelper novelHelper;
	private TextView tv_message_letter;

	@Override
	protected void createContent() {
		setContentView(R.layout.activity_hispage);
	}

	@Override
	protected void findViews() {
		txt_cartoon = (RadioButton) findViewById(R.id.txt_cartoon);
		txt_novel = (RadioButton) findViewById(R.id.txt_novel);
		layout_contents = (LinearLayout) findViewById(R.id.layout_contents);
		layout_contents_novel = (LinearLayout) findViewById(R.id.layout_contents_novel);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_head = (CircleImageView) findViewById(R.id.iv_head);
		txt_nickname = (TextView) findViewById(R.id.txt_nickname);
		txt_description = (TextView) findViewById(R.id.txt_description);
		tv_message_letter = (TextView) findViewById(R.id.tv_message_letter);
		img_header_bac = (HeaderBackImageView) findViewById(R.id.img_header_bac);
		img_header_bac.setHeaderImg(R.drawable.img_ucenter_def_bac);
	}

	@Override
	protected void initData() {
		intent_extra_uid = getIntent().getStringExtra(INTENT_EXTRA_UID);

		mUrlDisableSendMsgMarkProtocol = new URLPathMaker(getActivity(),
				URLPathMaker.URL_ENUM.HttpUrlTypeCommentDisableSendMsgMark);
		mUserInfoProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeUserCenterUserInfo);
		// Both helpers share the viewed uid and differ only in their container and the "0" or "1"
		// argument.
		cartoonHelper = new HisPageDataHelper(layout_contents, this, intent_extra_uid, "0");
		novelHelper = new HisPageDataHelper(layout_contents_novel, this, intent_extra_uid, "1");
		// Only the cartoon panel loads at start; the novel panel first loads when its button is
		// checked.
		cartoonHelper.load();
		getDisableSendMsgMark();
		loadUserInfo();

	}

	@Override
	protected void setListener() {
		txt_cartoon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					layout_contents.setVisibility(View.VISIBLE);
					layout_contents_novel.setVisibility(View.INVISIBLE);
					// load is called on every check, not just the first one.
					cartoonHelper.load();
				}
			}
		});

		txt_novel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					layout_contents.setVisibility(View.INVISIBLE);
					layout_contents_novel.setVisibility(View.VISIBLE);
					novelHelper.load();
				}
			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				closeOpration();
			}
		});
		iv_head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Taps before the user info arrives are ignored, since the nickname comes from it.
				if(userCenterUserInfo!=null){
					ActManager.startHisInstructionActivity(getActivity(), false,
							intent_extra_uid,userCenterUserInfo.getNickname() , 0);
				}
				
			}
		});
		tv_message_letter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With no logged-in user, the tap does nothing.
				UserModel user = UserModelTable.getInstance(getActivity()).getActivityUser();
				if (user != null) {
					Intent intent = new Intent(getActivity(), MessageCentterChatActivity.class);
					intent.putExtra("msg_what_from_id", user.getUid());
					// Photo and name are the viewed user's cover and nickname, sent as empty
					// strings if the info has not loaded yet.
					intent.putExtra("msg_what_from_photo", userCenterUserInfo != null ? userCenterUserInfo.getCover() : "");
					intent.putExtra("msg_what_to_id", intent_extra_uid);
					intent.putExtra("msg_what_from_name",userCenterUserInfo != null ? userCenterUserInfo.getNickname() : "");
					intent.putExtra("msg_what_un_number", 0);
					getActivity().startActivity(intent);
				}
			}
		});
	}

	private void loadUserInfo() {

		String param = intent_extra_uid;
		// The path is the uid plus ".json", for example uid "123" becomes "123.json".
		mUserInfoProtocol.setPathParam(param + ".json");
		mUserInfoProtocol.runProtocol(new URLPathMaker.OnSuccessListener() {

			@Override
			public void onSuccess(Object entity) {
				// A result that is not a JSONObject is dropped, and the page keeps its defaults.
				// cancelRequest does nothing, so a result for a destroyed page is dropped here.
				if (entity instanceof JSONObject && !isFinished()) {
					JSONObject jsonObject = (JSONObject) entity;
					userCenterUserInfo = ObjectMaker.convert(jsonObject, UserCenterUserInfo.class);
					// Only the cartoon helper receives the loaded info; the novel helper is never
					// given it.
					cartoonHelper.setWorks(userCenterUserInfo);
					refreshUserInfo();
				}
			}
		}, new URLPathMaker.OnFailedListener() {

			@Override
			public void onFailed(Object error) {
				Log.e("HisPageActivity", "onFailed()1");
			}
		});
	}

	private void refreshUserInfo() {
		iv_head = (CircleImageView) findViewById(R.id.iv_head);
		txt_nickname = (TextView) findViewById(R.id.txt_nickname);
		txt_description = (TextView) findViewById(R.id.txt_description);
		tv_message_letter = (TextView) findViewById(R.id.tv_message_letter);
		
		// The message button shows only when someone is logged in and the page belongs to a
		// different uid. When the uids match, or no one is logged in, it is hidden.
		UserModel activityUser = UserModelTable.getInstance(getActivity()).getActivityUser();
		if(activityUser !=null){
			if(intent_extra_uid.equals(activityUser.getUid())){
				tv_message_letter.setVisibility(View.GONE);
			}else{
				tv_message_letter.setVisibility(View.VISIBLE);
			}
		}else{
			tv_message_letter.setVisibility(View.GONE);
		}
	
		// Assumes userCenterUserInfo is set; the only caller runs this right after assigning it.
		ImageLoaderHelper.getInstance().showImage(iv_head, userCenterUserInfo.getCover());
		txt_nickname.setText(userCenterUserInfo.getNickname());
		txt_description.setText(userCenterUserInfo.getDescription());

	}

	public void goAuthorPage() {
		Intent i = new Intent(getActivity(), AuthorIntroductionActivity.class);
		// Same key value as HisInstructionActivity.INTENT_EXTRA_USERINFO. The info is null if this
		// runs before loadUserInfo succeeds.
		i.putExtra("intent_extra_userinfo", userCenterUserInfo);
		startActivity(i);
	}

	@Override
	public void free() {
		// Only the ban-check request is passed to cancelRequest; the user-info request is not.
		if (mUrlDisableSendMsgMarkProtocol != null) {
			mUrlDisableSendMsgMarkProtocol.cancelRequest();
		}
	}

	@Override
	protected void onHandleMessage(Message msg) {
		if (msg.what == MSG_WHAT_GO_AUTHOR) {
			goAuthorPage();
		}
	}

	private void getDisableSendMsgMark() {
		// With no uid there is nothing to check, so a null or empty uid skips the ban check and
		// leaves the page open.
		if (intent_extra_uid == null || "".equals(intent_extra_uid)) {
			return;
		}
		mUrlDisableSendMsgMarkProtocol.setPathParam(intent_extra_uid);
		mUrlDisableSendMsgMarkProtocol.runProtocol(URLPathMaker.NONE, new URLPathMaker.OnSuccessListener() {

			@Override
			public void onSuccess(Object result) {
				try {
					// Re-parsing result.toString() accepts either a String or a JSONObject result.
					// A missing "code" throws JSONException, which is only logged.
					JSONObject o = new JSONObject(result.toString());
					int code = o.getInt("code");
					if (code == 0) {
						// A missing "data" defaults to 1. For example, {"code":0,"data":4} closes
						// the page and shows a toast saying the user is banned, while {"code":0}
						// or any nonzero code leaves it open.
						int data = o.optInt("data", 1);
						if (data == 4) {
							closeOpration();
							Toast.makeText(getActivity(), "该用户已被封禁", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new URLPathMaker.OnFailedListener() {

			@Override
			public void onFailed(Object result) {
			}
		});
	}

}
