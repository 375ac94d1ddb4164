/*
 * Shows the interaction entries for a content item as colored tags, lets the user vote for a tag,
 * and lets a signed-in user publish a new view. Entries come from the launching intent, or are
 * fetched through the helper chosen by the usage data type when that extra is absent. They are
 * then sorted by vote count and drawn by refreshUI. Votes are recorded in a local cookie table, so
 * the client refuses a second vote on the same tag. A newly published view is inserted at the top
 * of the list before redrawing. Setup goes through the base class hooks createContent, findViews,
 * initData and setListener.
 */
package com.dravinor.book.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.bean.LocalCookie;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.dbabst.db.LocalCookieTable;
import com.dravinor.book.dbabst.db.UserModelTable;
import com.dravinor.book.helper.AlertManager;
import com.dravinor.book.helper.AlertManager.HintType;
import com.dravinor.book.helper.UserHelper;
import com.dravinor.book.helper.UserHelper.OnUserOnLineListener;
import com.dravinor.book.interaction.CartoonInteractionHelper;
import com.dravinor.book.interaction.InteractionPlayBean;
import com.dravinor.book.interaction.InteractionsImpleable;
import com.dravinor.book.interaction.InteractionsImpleable.OnPostInteractionComplete;
import com.dravinor.book.interaction.InteractionsImpleable.OnRequestInteractionComplete;
import com.dravinor.book.interaction.InteractionsImpleable.UsageData;
import com.dravinor.book.interaction.NewsFlashInteractionHelper;
import com.dravinor.book.ui.mine.activity.UserBindingMobileActivity;
import com.dravinor.book.ui.mine.activity.UserLoginActivity;
import com.dravinor.book.ui.mine.view.MineCommonAppDialog;
import com.dravinor.book.utils.AppUtils;
import com.dravinor.book.views.FlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 发表我的观点
 * <br>  互动投票
 *
 */
public class PublishViewActivity extends StepActivity {

	private TextView txt_total_views;
	private FlowLayout layout_autowrap;
	private EditText edit_reply_inputer;
	private TextView txt_submit;
	/**
	 * Entries drawn as tags; resortBeans keeps them in descending num order, except that new posts
	 * are prepended at index 0.
	 */
	private List<InteractionPlayBean> mInteractionViews;
	/**
	 * Identifies the content item: type, sub_type, third_type and page go into requests, and
	 * sub_type also forms part of the local vote-cookie key.
	 */
	private UsageData mUsageData;
	private InteractionsImpleable mInteractionsImpleable;
	/**
	 * Copy of the submitted text, needed because hiddenInputSoft clears the input before the
	 * success callback builds the new entry.
	 */
	private String sumit_interaction;

	public static final String TAG = PublishViewActivity.class.getSimpleName();
	public static final String INTENT_EXTRA_INTERACTIONVIEWS = "intent_extra_interactionviews";
	public static final String INTENT_EXTRA_USAGE_DATA = "intent_extra_usage_data";
	/**
	 * Background colors by tag position: the tag at index i uses entry i, and every tag from the
	 * eleventh onward reuses the last entry.
	 */
	private int[] colorList = new int[] { R.color.publish_view0, R.color.publish_view1, R.color.publish_view2, R.color.publish_view3,
			R.color.publish_view4, R.color.publish_view5, R.color.publish_view6, R.color.publish_view7, R.color.publish_view8,
			R.color.publish_view9, };

	MineCommonAppDialog dialog;

	@Override
	public void free() {
	}

	@Override
	protected void onHandleMessage(Message msg) {
	}

	@Override
	protected void createContent() {
		setContentView(R.layout.activity_publishview);
	}

	@Override
	protected void findViews() {
		txt_total_views = (TextView) findViewById(R.id.txt_total_views);
		layout_autowrap = (FlowLayout) findViewById(R.id.layout_autowrap);
		edit_reply_inputer = (EditText) findViewById(R.id.edit_reply_inputer);
		txt_submit = (TextView) findViewById(R.id.txt_submit);
	}

	@Override
	protected void initData() {
		setEnabledefault_keyevent(false);
		setTitle(R.string.publish_view_title);
		txt_total_views.setText("");
		mInteractionViews = getIntent().getParcelableArrayListExtra(INTENT_EXTRA_INTERACTIONVIEWS);
		mUsageData = (UsageData) getIntent().getParcelableExtra(INTENT_EXTRA_USAGE_DATA);
		// With no usage data the type defaults to "2"; parseInt throws NumberFormatException if
		// the type is not numeric. Type 0 selects the cartoon helper and type 3 the news-flash
		// helper.
		String cur_item_category_type = mUsageData != null ? mUsageData.getType() : "2";
		int categoryType = Integer.parseInt(cur_item_category_type);
		if (categoryType == 0) {
			mInteractionsImpleable = new CartoonInteractionHelper(getActivity());
		} else if (categoryType == 3) {
			mInteractionsImpleable = new NewsFlashInteractionHelper(getActivity());
		}

		// No entries were passed in, so they are requested with the item's type keys, using empty
		// strings when there is no usage data. Sorting and drawing happen in the callback once the
		// entries arrive.
		if (mInteractionViews == null) {
			Bundle bundle = new Bundle();
			bundle.putString("type", mUsageData != null ? mUsageData.getType() : "");
			bundle.putString("sub_type", mUsageData != null ? mUsageData.getSub_type() : "");
			bundle.putString("third_type", mUsageData != null ? mUsageData.getThird_type() : "");
			mInteractionsImpleable.getInteractions(new OnRequestInteractionComplete() {
				@Override
				public void onComplete(List<InteractionPlayBean> beans, Bundle args) {
					mInteractionViews = beans;
					resortBeans();
					refreshUI();
				}
			}, bundle, true);
		} else {
			resortBeans();
			refreshUI();
		}
	}

	/**
	 * Sorts in place by num, highest first. For example, nums 3, 7 and 5 become 7, 5 and 3, so the
	 * most-voted entry gets the first color.
	 */
	private void resortBeans() {
		Collections.sort(mInteractionViews, new Comparator<InteractionPlayBean>() {
			@Override
			public int compare(InteractionPlayBean lhs, InteractionPlayBean rhs) {
				return rhs.getNum() - lhs.getNum();
			}
		});
	}

	public void refreshUI() {
		// The header shows the sum of every entry's num, for example 7 + 5 + 3 = 15, passed as a
		// string into the format resource.
		String formatText = getString(R.string.publish_view_all_views);
		int infoSize = mInteractionViews != null ? 0 : 0;
		if (mInteractionViews != null) {
			for (int i = 0; i < mInteractionViews.size(); i++) {
				infoSize = infoSize + mInteractionViews.get(i).getNum();
			}
		}
		txt_total_views.setText(String.format(formatText, infoSize + ""));
		// The current user's uid, or null when nobody is signed in, decides which tags get the
		// own-entry text color.
		UserModel user = UserModelTable.getInstance(getActivity()).getActivityUser();
		String sUid = user == null ? null : user.getUid();
		int color;
		//添加互动  和 删除 需要优先进行   layout_autowrap 的重置
		if (layout_autowrap != null) {
			layout_autowrap.removeAllViews();
		}

		for (int i = 0; i < mInteractionViews.size(); i++) {
			final InteractionPlayBean model = mInteractionViews.get(i);
			TextView textView = genInteractionView();
			if (sUid != null && sUid.equals(model.getUid()))
				textView.setTextColor(getColors(R.color.publish_color_myinteraction));
			else
				textView.setTextColor(getColors(android.R.color.white));

            //互动颜色显示
            if (i < colorList.length) {
                color = colorList[i];
            } else {
                color = colorList[colorList.length - 1];
            }
			textView.setBackgroundColor(getColors(color));

			textView.setText(model.getContent());
			// Each tag is 25dp tall and as wide as its text.
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dip2px(25));
			layout_autowrap.addView(textView, params);
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Entries without an id cannot be voted on. New entries added after a post are
					// created without an id, so tapping them ends here.
					if (model.getId() == null) {
						AlertManager
								.getInstance()
								.showHint(getActivity(), HintType.HT_SUCCESS,
										getString(R.string.publish_un_checked));
						return;
					}
					// Votes are stored as type 3 under the key id + sub_type; for example, id "12"
					// with sub_type "5" gives "125". A found record means this device already
					// voted.
					LocalCookie dbCookie = LocalCookieTable.getInstance(getActivity()).getModelByTypeKey(3, model.getId() + mUsageData.getSub_type());
					if (dbCookie != null) {
						AlertManager.getInstance().showHint(getActivity(), HintType.HT_SUCCESS,
								getString(R.string.publish_view_prise_already_praised));
						return;
					}
					Bundle bundle = new Bundle();
					bundle.putString("vote_id", model.getId());
					bundle.putString("sub_type", mUsageData.getSub_type());
					mInteractionsImpleable.postPraise(new OnPostInteractionComplete() {
						@Override
						public void onFailed(String message, int code,int isShowPassword) {
							message = "".equals(message) ? "操作失败!" : message;
							Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onComplete(Bundle data) {
							AlertManager.getInstance().showHint(getActivity(), HintType.HT_SUCCESS, getString(R.string.publish_view_prise_success));
							// The vote is recorded only after the server reports success, so a
							// failed vote can be retried.
							LocalCookie cookie = new LocalCookie();
							cookie.setType(3);
							cookie.setKey(model.getId() + mUsageData.getSub_type());
							cookie.setValue("1");
							LocalCookieTable.getInstance(getActivity()).add(cookie);
						}
					}, bundle);
				}

			});
		}
	}

	//item添加
	private TextView genInteractionView() {
		// Builds one single-line, centered tag with 3dp of horizontal padding. Text-size unit 0
		// makes the dimension count as raw pixels. refreshUI overrides the white text color
		// afterwards.
		TextView textView = new TextView(getActivity());
		textView.setTextColor(getColors(android.R.color.white));
		textView.setTextSize(0, getDimensionPixel(R.dimen.txt_size_third));
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(dip2px(3), 0, dip2px(3), 0);
		textView.setSingleLine();
		return textView;
	}

	
	@Override
	protected void setListener() {
		resetInputer_defaultAction();
		// The submit button and the input's key listener both end in submitInterView.
		txt_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				submitInterView();
			}
		});
	}

	/**
	 * Returns true when a current user record exists.
	 */
	private boolean userInvalidate() {
		UserModel user = UserModelTable.getInstance(getActivity()).getActivityUser();
		return user != null;
	}

	private void goLogin() {
		startActivity(new Intent(getActivity(), UserLoginActivity.class));
	}

	/** 重置输入框默认事件 */
	private void resetInputer_defaultAction() {
		edit_reply_inputer.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Submits on key-up of code 66, but only when the trimmed text is not empty. Every
				// branch returns false, so the input still handles the key itself.
				if (edit_reply_inputer.getText().toString().trim().length() != 0)
					if (event.getAction() == KeyEvent.ACTION_UP) {
						switch (keyCode) {
						case 66:
							/** 触发互动发送按钮事件 */
							submitInterView();
							break;
						default:
							break;
						}
					}
				// Back clears the draft and restores the hint; returning false lets the back press
				// continue on to the activity.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					edit_reply_inputer.setText("");
					edit_reply_inputer.setHint(getString(R.string.publish_view_input_instrinct));
					return false;
				}
				return false;
			}
        });
    }

	/**
	 * Called after a successful post to hide the keyboard and reset the input.
	 */
	private void hiddenInputSoft() {
		AppUtils.hiddenInputMethod(getActivity(), edit_reply_inputer);
		edit_reply_inputer.setText("");
		edit_reply_inputer.setHint(getString(R.string.publish_view_input_instrinct));
	}

	private void submitInterView() {
		// Rejects blank or whitespace-only input before any login check.
		if (null == edit_reply_inputer || edit_reply_inputer.getText().toString().trim().length() == 0) {
			Toast.makeText(getActivity(), "请输入观点", Toast.LENGTH_SHORT).show();
			return;
		}
		// The request is built inside the online callback, so it carries that user's uid and
		// token.
		UserHelper.checkIfUserOnLineOtherWiseGoLogin(getActivity(), new OnUserOnLineListener() {
			@Override
			public void onUserOnline(UserModel user) {
				Bundle bundle = new Bundle();
				bundle.putString("type", mUsageData.getType());
				bundle.putString("sub_type", mUsageData.getSub_type());
				bundle.putString("third_type", mUsageData.getThird_type());
				bundle.putString("uid", user.getUid());
				bundle.putString("content", edit_reply_inputer.getText().toString());
				bundle.putString("page", mUsageData.getPage());
				bundle.putString("dmzj_token", user.getDmzj_token());
				if (null == edit_reply_inputer || edit_reply_inputer.getText() == null) {
					return;
				}
				if (edit_reply_inputer.getText().toString().length() == 0) {
					return;
				}
				sumit_interaction = edit_reply_inputer.getText().toString();
				mInteractionsImpleable.postInteractoin(new OnPostInteractionComplete() {
					@Override
					public void onFailed(String message, int code,int isShowPassword) {
						// Code 2001 opens the phone-binding dialog and passes isShowPassword
						// through. Any other failure shows the server message, or a default text
						// when the message is empty.
						if (code == 2001) {
							showDialogs(getActivity(), isShowPassword);
						} else {
							message = "".equals(message) ? "操作失败!" : message;
							Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onComplete(Bundle data) {
						AlertManager.getInstance().showHint(getActivity(), HintType.HT_SUCCESS, getString(R.string.publish_view_publish_success));
						hiddenInputSoft(); 
						//新增互动		
								InteractionPlayBean model = new InteractionPlayBean();
								// The new entry carries only its content, so it has no id and
								// keeps whatever vote count the bean starts with.
								model.setContent(sumit_interaction);  //互动内容
								// Creates the list when none was loaded, so the first post still
								// shows.
								if(mInteractionViews == null)
								{
									mInteractionViews = new ArrayList<InteractionPlayBean>();
								}
								// Prepending without re-sorting keeps the new entry first until
								// the list is sorted again.
								mInteractionViews.add(0,model);
								refreshUI();
					}
				}, bundle);
			} 
		});
	}

	/*重新设置弹出框*/
	private void showDialogs(final Activity act, final int isShowPassword) {
		// Kept in a field so the button listeners can dismiss it. Confirming dismisses the dialog
		// and opens phone binding; the other button only dismisses it.
		dialog = new MineCommonAppDialog(act);
		dialog.setMessage("根据《互联网跟帖评论服务管理规定》，发表评需实名制，请绑定手机号后再评论。")
				.setOnCinfirmListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog != null)
						dialog.dismiss();
						toBindingActivity(act ,isShowPassword);
					}
				}).setOnFinshPageListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog != null)
						dialog.dismiss();
					}
				}).show();
	}

	/*设置跳转*/
	private void toBindingActivity(Activity act, int isShowPassword) {
		// isShowPassword arrives unchanged from the failed post callback and is forwarded with
		// from_str set to "other".
		Intent intent = new Intent(act, UserBindingMobileActivity.class);
		intent.putExtra("from_str", "other");
		intent.putExtra("is_show_password", isShowPassword);
		act.startActivity(intent);
	}
}
