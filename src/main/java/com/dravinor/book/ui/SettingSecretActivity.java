/*
 * Builds a settings screen entirely in code, with no layout XML: a vertical LinearLayout holding
 * the default navigation bar and then four rows. Each row has a label on the left and a value text
 * on the right with a trailing drawable. createContent installs that tree. findViews can only
 * locate the four value TextViews after that, because the ids id01 to id04 exist only on views
 * that generateItemLayot creates. setListener then sends taps on those four views to onClick.
 */
package com.dravinor.book.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;

public class SettingSecretActivity extends StepActivity implements View.OnClickListener {
	/**
	 * Value texts of the four rows, found by the ids assigned in generateLayout and registered as
	 * click targets in setListener.
	 */
	private TextView mCartoonSubText;
	private TextView mNovelSubText;
	private TextView mCartoonCommentText;
	private TextView mNovelCommentText;

	@Override
	protected void createContent() {
		setContentView(generateLayout());
		setTitle(R.string.settings_secret);
	}

	@Override
	protected void findViews() {
		// The casts hold because generateItemLayot gives each id to the value TextView, not to the
		// row RelativeLayout that contains it.
		mCartoonSubText = (TextView) findViewById(R.id.id01);
		mNovelSubText = (TextView) findViewById(R.id.id02);
		mCartoonCommentText = (TextView) findViewById(R.id.id03);
		mNovelCommentText = (TextView) findViewById(R.id.id04);
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void setListener() {
		mCartoonSubText.setOnClickListener(this);
		mNovelSubText.setOnClickListener(this);
		mCartoonCommentText.setOnClickListener(this);
		mNovelCommentText.setOnClickListener(this);
	}

	public LinearLayout generateLayout(){
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
		// The cast assumes the root of navigation_bar_default is a RelativeLayout; its height is
		// view_titlebar_hei pixels, the same height every row uses.
		RelativeLayout titleLayout = (RelativeLayout) inflate(R.layout.navigation_bar_default);
		linearLayout.addView(
				titleLayout,
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.view_titlebar_hei)));
		
		// Row order fixes the ids: the first row gets id01 and starts with settings_secret_yes,
		// while the other three get id02 to id04 and start with settings_secret_no.
		linearLayout.addView(generateItemLayot(R.string.settings_secret_sub_cartoon, R.id.id01,R.string.settings_secret_yes));
		linearLayout.addView(generateItemLayot(R.string.settings_secret_sbs_novel, R.id.id02,R.string.settings_secret_no));
		linearLayout.addView(generateItemLayot(R.string.settings_secret_cartoon_comment, R.id.id03,R.string.settings_secret_no));
		linearLayout.addView(generateItemLayot(R.string.settings_secret_novel_comment, R.id.id04,R.string.settings_secret_no));
		return linearLayout;
	}
	
	/**
	 * title is the label string resource, actionId becomes the id of the value TextView, and
	 * contentId is the string resource that TextView shows.
	 */
	public RelativeLayout generateItemLayot(int title,int actionId,int contentId){
		// getDimension returns a float, and the int cast truncates it, so 15.7px becomes a 15px
		// margin on both the label's left and the value's right.
		int mh = (int)getResources().getDimension(R.dimen.common_ui_horizontal_marg);
		RelativeLayout layout = new RelativeLayout(this);
		RelativeLayout.LayoutParams rlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.view_titlebar_hei));
		rlayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layout.setLayoutParams(rlayoutParams);
		
		TextView textView = new TextView(this);
		textView.setText(title);
		textView.setTextColor(getResources().getColor(R.color.comm_gray_high));
		
		RelativeLayout.LayoutParams  layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.setMargins(mh,0,0,0);
		layout.addView(textView,layoutParams);
		
		TextView subTextView = new TextView(this);
		subTextView.setId(actionId);
		subTextView.setText(contentId);
		Drawable drawable = getResources().getDrawable(R.drawable.img_more_s);
		// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
		// to its minimum size first.
		drawable.setBounds(0,0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		subTextView.setCompoundDrawables(null,null,drawable,null);
		
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.setMargins(0,0,mh,0);
		layout.addView(subTextView,layoutParams);
		
		// The divider is full width and pinned to the row's bottom edge, so it separates each row
		// from the next.
		ImageView view = new ImageView(getActivity());
		view.setBackgroundResource(R.drawable.common_divider_line_black);
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layout.addView(view,layoutParams);
		
		// Being clickable lets the selector background show its pressed state across the whole
		// row; only taps on the value TextView reach onClick, because the row itself has no
		// listener.
		layout.setClickable(true);
		layout.setBackgroundResource(R.drawable.selector_shape_white_gray_low_small);
		return layout;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void free() {
		
	}

}
