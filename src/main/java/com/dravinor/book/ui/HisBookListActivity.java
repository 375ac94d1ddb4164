/*
 * Shows another user's book lists on two swipeable pages, each tied to a radio button. initData
 * reads the uid, title and type from the launching intent, relabels the two buttons and attaches
 * the adapter. It relies on the views found in findViews, so it must run after them. The adapter
 * gives each page a HisBookListFragment with the same uid and type, and owner type "0" for page 0
 * and "1" for page 1. Swiping checks the matching button, and checking a button moves the pager,
 * so each listener drives the other.
 */
package com.dravinor.book.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.base.StepFragment;
import com.dravinor.book.ui.uifragment.HisBookListFragment;

public class HisBookListActivity extends StepActivity {

	public static final String INTENT_EXTRA_UID = "intent_extra_uid";
	/**
	 * Callers must put the title extra under this exact key value.
	 */
	public static final String INTENT_EXTRA_TITEL = "intent_extra_titel";
	public static final String INTENT_EXTRA_TYPE = "intent_extra_type";

	private ViewPager mPager;
	private MyAdapter mAdapter;
	private RadioButton booklist_created;
	private RadioButton booklist_stored;
	private String intent_extra_uid, intent_extra_title, intent_extra_type;

	@Override
	protected void createContent() {
		setContentView(R.layout.activity_comment_list);
		setTitle(getResources().getString(R.string.comment_comment));
	}

	@Override
	protected void findViews() {
		booklist_created = (RadioButton) findViewById(R.id.txt_dic_comments);
		booklist_stored = (RadioButton) findViewById(R.id.txt_hot_comments);

		mPager = (ViewPager) findViewById(R.id.viewpagger);
	}

	@Override
	protected void initData() {

		intent_extra_uid = getIntent().getStringExtra(INTENT_EXTRA_UID);
		intent_extra_title = getIntent().getStringExtra(INTENT_EXTRA_TITEL);
		intent_extra_type = getIntent().getStringExtra(INTENT_EXTRA_TYPE);
		// Label the two tabs: created and stored book lists
		booklist_created.setText(getString(R.string.booklist_crated));
		booklist_stored.setText(getString(R.string.booklist_stored));
		// Replaces the title set in createContent with the one passed in the intent.
		setTitle(intent_extra_title);
		// create adapter
		mAdapter = new MyAdapter(getSupportFragmentManager());
		mPager.setAdapter(mAdapter);
	}

	@Override
	protected void setListener() {
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Checking a button also fires its own listener, which calls setCurrentItem with
				// the page already shown, so the round trip stops there.
				if (position == 0) {
					booklist_created.setChecked(true);
					booklist_stored.setChecked(false);
				} else if (position == 1) {
					booklist_created.setChecked(false);
					booklist_stored.setChecked(true);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		booklist_created.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				// Reacting only to checks, not unchecks, keeps the uncheck done in onPageSelected
				// from moving the pager again.
				if (isChecked) {
					mPager.setCurrentItem(0);
				}
			}
		});
		booklist_stored.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mPager.setCurrentItem(1);
				}
			}
		});
	}

	@Override
	protected void onHandleMessage(Message msg) {

	}

	@Override
	public void free() {

	}

	class MyAdapter extends FragmentPagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		public int getCount() {

			// Must match the cases in getItem; any other position would get a null fragment.
			return 2;
		}

		public Fragment getItem(int position) {

			StepFragment fr = null;
			// FragmentPagerAdapter asks for a page only when it has no fragment for that position,
			// so the arguments take the field values at that moment.
			switch (position) {
			case 0:
				fr = new HisBookListFragment();
				Bundle args = new Bundle();
				// These literal keys equal the INTENT_EXTRA_TYPE and INTENT_EXTRA_UID values.
				// Owner type "0" goes with page 0, the created-list button.
				args.putString("intent_extra_type", intent_extra_type);
				args.putString("intent_extra_uid", intent_extra_uid);
				args.putString("intent_extra_owner_type", "0");
				fr.setArguments(args);
				break;

			case 1:
				fr = new HisBookListFragment();
				Bundle args1 = new Bundle();
				args1.putString("intent_extra_type", intent_extra_type);
				args1.putString("intent_extra_uid", intent_extra_uid);
				// Owner type "1" goes with page 1, the stored-list button. Otherwise these
				// arguments are the same as page 0's.
				args1.putString("intent_extra_owner_type", "1");
				fr.setArguments(args1);
				break;
			default:
				break;
			}
			return fr;
		}
	}
}
