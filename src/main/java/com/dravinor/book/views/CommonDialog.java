/*
 * Builds a centered action-list dialog in code, with the item set chosen by the dialog type at
 * construction. Each item is a row with an icon, a label and a bottom divider. A tap sends a
 * Message whose `what` is the item's constant, carrying the Bundle last passed to showDialog, and
 * then dismisses the dialog. The subscribe type gets two rows (read, cancel subscription). The
 * browse-history type gets four (directory, continue, delete record, clear all).
 */
package com.dravinor.book.views;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.utils.DemiUitls;

public class CommonDialog extends BaseDialog
{

	public static final int MSG_WHAT_DIALOG_CARTOON_SUBSCRIBE_READ = 2437;

	public static final int MSG_WHAT_DIALOG_CARTOON_SUBSCRIBE_DEL = 2438;

	public static final int MSG_WHAT_DIALOG_READ_PAST_DIR = 2439;
	public static final int MSG_WHAT_DIALOG_READ_PAST_DEL_RECORD = 2441;
	public static final int MSG_WHAT_DIALOG_READ_PAST_CONTINUE = 2440;
	public static final int MSG_WHAT_DIALOG_READ_PAST_CLEAR_ALL = 2448;

	public static enum DIALOG_TYPE
	{
		DIALOG_CARTOON_SUBSCRIBE , DIALOG_BROWSE_HISTORY
	}

	private Activity mActivity;

	private Handler mHandler;

	/**
	 * Stored at each showDialog call and attached to every item Message, so the Handler learns
	 * which entry the actions apply to.
	 */
	private Bundle info;

	public CommonDialog(Activity activity, Handler handler, DIALOG_TYPE type)
	{
		this(activity, 0, handler, type);
	}

	public CommonDialog(Activity activity, int theme, Handler handler, DIALOG_TYPE type)
	{
		// mActivity must be set before setContentView, because building the item rows reads
		// resources through it.
		super(activity, theme);
		this.mHandler = handler;
		this.mActivity = activity;

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(generateLayout(type));

	}

	public void showDialog(Bundle info)
	{
		super.showDialog();
		// Stored after the dialog is shown, but items read it only when tapped, so each tap
		// carries the latest Bundle.
		this.info = info;

		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * itemid serves as both the row's view id and the Message `what`. imgid serves as both the
	 * icon's drawable and its view id.
	 */
	public RelativeLayout generateItemLayot(int txtid, int imgid, final int itemid)
	{
		int marg = (int) mActivity.getResources().getDimension(R.dimen.common_ui_horizontal_marg);

		RelativeLayout dialogLayout = new RelativeLayout(mActivity);
		dialogLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Message msg = Message.obtain();
				msg.what = itemid;
				msg.setData(info);
				mHandler.sendMessage(msg);

				dismiss();
			}
		});
		// Taps on a row send its own constant, for example MSG_WHAT_DIALOG_READ_PAST_DEL_RECORD
		// (2441) for the delete-record row.
		dialogLayout.setId(itemid);

		RelativeLayout.LayoutParams DialogLayoutparam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				mActivity.getResources().getDimensionPixelSize(R.dimen.view_titlebar_hei)
		);
		DialogLayoutparam.addRule(RelativeLayout.CENTER_VERTICAL);
		dialogLayout.setLayoutParams(DialogLayoutparam);

		olderImageView iconimg = new olderImageView(mActivity);
		// The label is positioned RIGHT_OF this id. Each row is its own RelativeLayout, so two
		// rows sharing an icon id do not collide.
		iconimg.setId(imgid);
		iconimg.setImageResource(imgid);
		RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT
		);
		iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		iconLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		iconLayoutParams.setMargins(marg, 0, 0, 0);
		dialogLayout.addView(iconimg, iconLayoutParams);

		TextView dialogTxt = new TextView(mActivity);
		dialogTxt.setText(txtid);
		dialogTxt.setTextColor(getContext().getResources().getColor(R.color.comm_gray_high));
		RelativeLayout.LayoutParams txtLayoutParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		txtLayoutParam.addRule(RelativeLayout.RIGHT_OF, imgid);
		txtLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
		txtLayoutParam.setMargins(marg, 0, 0, 0);
		dialogLayout.addView(dialogTxt, txtLayoutParam);

		// divider line at the bottom of the item
		ImageView line = new ImageView(getActivity());
		line.setBackgroundResource(R.drawable.common_divider_line_black);
		// The divider is a fixed 200 dp wide and pinned to the row's bottom edge.
		RelativeLayout.LayoutParams paralinear2 = new RelativeLayout.LayoutParams(DemiUitls.dip2px(mActivity, 200), LayoutParams.WRAP_CONTENT);
		paralinear2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		dialogLayout.addView(line, paralinear2);

		dialogLayout.setClickable(true);
		dialogLayout.setBackgroundResource(R.drawable.selector_shape_white_gray_low_small);
		return dialogLayout;
	}

	public LinearLayout generateLayout(DIALOG_TYPE type)
	{
		LinearLayout layout = new LinearLayout(mActivity);
		LinearLayout.LayoutParams layoutparam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(layoutparam);
		layout.setBackgroundResource(R.drawable.shape_commdialog_bg_white);
		layout.setOrientation(LinearLayout.VERTICAL);

		// Rows are added top to bottom in the order written here.
		switch (type)
		{
		case DIALOG_CARTOON_SUBSCRIBE:
			layout.addView(generateItemLayot(R.string.subscribe_begin_read, R.drawable.img_subscribe_read, MSG_WHAT_DIALOG_CARTOON_SUBSCRIBE_READ));
			layout.addView(generateItemLayot(R.string.subscribe_cancel_subscribe, R.drawable.img_subscribe_del, MSG_WHAT_DIALOG_CARTOON_SUBSCRIBE_DEL));
			break;
		case DIALOG_BROWSE_HISTORY:
			layout.addView(generateItemLayot(R.string.txt_cartoon_dir, R.drawable.img_subscribe_read, MSG_WHAT_DIALOG_READ_PAST_DIR));
			layout.addView(generateItemLayot(R.string.txt_direct_look, R.drawable.img_continue_read, MSG_WHAT_DIALOG_READ_PAST_CONTINUE));
			layout.addView(generateItemLayot(R.string.txt_delete_record, R.drawable.img_subscribe_del, MSG_WHAT_DIALOG_READ_PAST_DEL_RECORD));
			layout.addView(generateItemLayot(R.string.txt_all_cases, R.drawable.img_del_icon, MSG_WHAT_DIALOG_READ_PAST_CLEAR_ALL));
			break;
		}

		return layout;
	}


}
