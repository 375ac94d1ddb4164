/*
 * Hosts CartoonSpecialFragment full-screen below a default navigation bar. createContent builds a
 * vertical root with the bar at title-bar height and a white RelativeLayout with id id01 filling
 * the rest. initData then sets the title from the intent and puts the fragment into id01, so
 * createContent must run first.
 */
package com.dravinor.book.ui;

import android.graphics.Color;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.ui.uifragment.CartoonSpecialFragment;

public class CartoonSpecialActivity extends StepActivity{

	public static final String INTENT_EXTRA_TITLE = "intent_extra_title";
	private RelativeLayout content=null;
	
	private String intent_extra_title;
	@Override
	protected void findViews() {
		
	}

	@Override
	protected void createContent() {
		View view = View.inflate(getActivity(),R.layout.navigation_bar_default, null);
		LinearLayout llRoot = new LinearLayout(getActivity());
		llRoot.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParamsNavi = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getDimensionPixel(R.dimen.view_titlebar_hei));
		llRoot.addView(view, layoutParamsNavi);
		
		//中间框
		content = new RelativeLayout(getActivity());
		// The fragment transaction in initData finds this container by this id.
		content.setId(R.id.id01);
		content.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		llRoot.addView(content, layoutParams);
		setContentView(llRoot);
	}

	@Override
	protected void setListener() {
	
		
	}

	@Override
	protected void initData() {
		intent_extra_title = getIntent().getStringExtra(INTENT_EXTRA_TITLE);
		
		setTitle(intent_extra_title);
		CartoonSpecialFragment cartoonSpecialFragment = new CartoonSpecialFragment();
		// The option layer is hidden before the fragment is committed.
		cartoonSpecialFragment.hiddenOptionLayer();
		getSupportFragmentManager().beginTransaction().replace(R.id.id01,cartoonSpecialFragment ).commit();
	}

	@Override
	protected void onHandleMessage(Message msg) {
		
		
	}

	@Override
	public void free() {
		
	}

}
