/*
 * Shows the comments for one object in a two-page swipe view, with two radio buttons acting as
 * tabs that stay in step with the pager. Intent extras are read into fields first. The inner
 * adapter then passes the object id, comment type and version as arguments to the list fragment
 * each page creates. Checking a button moves the pager, and selecting a page checks the matching
 * button. The static action label starts at a zero count and is cleared to null in free().
 */
package com.dravinor.book.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.base.BaseFragment;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.ui.newcomment.fragment.CommentNewListFragment;
import com.dravinor.book.ui.newcomment.fragment.NewCommentNewListFragment;
import com.dravinor.book.utils.ActManager;

public class SpecialCommentListActivity extends StepActivity {
    /**
     * Keys under which callers pass the object id, both comment versions, the comment type and the
     * soft-input flag; initIntentParams reads all five.
     */
    public static final String INTENT_EXTRA_OBJ_ID = "intent_extra_obj_id";
    public static final String INTENT_EXTRA_COMMENT_VERSION_NEW = "intent_extra_comment_version_new";
    public static final String INTENT_EXTRA_COMMENT_VERSION = "intent_extra_comment_version";
    public static final String INTENT_EXTRA_COMMENT_TYPE = "intent_extra_comment_type";
    public static final String INTENT_EXTRA_SHOW_SOFTINPUT = "intent_extra_show_softinput";
    private ViewPager mPager;
    /**
     * Static, so it is shared by every instance and can be reached without a reference to the
     * activity; free() sets it back to null.
     */
    public static TextView action;
    private MyAdapter mAdapter;
    private RadioButton txt_dic_comments;
    private RadioButton txt_hot_comments;
    protected String special_id;
    protected int intent_extra_comment_version_new;
    protected int intent_extra_comment_version;
    protected int intent_extra_comment_type;
    protected boolean intent_extra_show_softinput;

    @Override
    protected void createContent() {
        setContentView(R.layout.activity_comment_list);
        setTitle(getResources().getString(R.string.comment_comment));
    }

    @Override
    protected void findViews() {
        txt_dic_comments = (RadioButton) findViewById(R.id.txt_dic_comments);
        txt_hot_comments = (RadioButton) findViewById(R.id.txt_hot_comments);
        mPager = (ViewPager) findViewById(R.id.viewpagger);
        // Dereferenced right away and again in initData, so the layout must contain this id and
        // findViews must run before initData.
        action = (TextView) findViewById(R.id.action);
        action.setVisibility(View.VISIBLE);
        action.setTextColor(getResources().getColor(R.color.comm_blue_high));
    }

    @Override
    protected void initData() {
        setEnabledefault_keyevent(false);
        // Must run before the adapter is set, because getItem reads special_id, the comment type
        // and the version from the fields filled here.
        initIntentParams();
        // The count label starts as the digit 0 joined directly to the unit string.
        action.setText(0+getResources().getString(R.string.comment_comment_unit));
        mAdapter = new MyAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only pages 0 and 1 exist. Unchecking the other button by hand leaves one tab
                // checked. Checking a button here also fires its listener, which asks the pager
                // for the page it is already on.
                if (position == 0) {
                    txt_dic_comments.setChecked(true);
                    txt_hot_comments.setChecked(false);
                } else if (position == 1) {
                    txt_dic_comments.setChecked(false);
                    txt_hot_comments.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    protected void initIntentParams() {
        special_id = getIntent().getStringExtra(INTENT_EXTRA_OBJ_ID);
        // Both versions default to 1 when the extra is absent, and a missing comment type falls
        // back to the CARTOON comment type.
        intent_extra_comment_version_new = getIntent().getIntExtra(INTENT_EXTRA_COMMENT_VERSION_NEW, 1);
        intent_extra_comment_version = getIntent().getIntExtra(INTENT_EXTRA_COMMENT_VERSION, 1);
        intent_extra_comment_type = getIntent().getIntExtra(INTENT_EXTRA_COMMENT_TYPE, ActManager
                .getCommentType(ActManager.COMMENT_TYPE.CARTOON));
        intent_extra_show_softinput = getIntent().getBooleanExtra(INTENT_EXTRA_SHOW_SOFTINPUT, false);
    }

    @Override
    protected void setListener() {
        txt_dic_comments.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking is ignored, so only the newly checked tab drives the pager; this
                // mirrors onPageSelected.
                if (isChecked)
                    mPager.setCurrentItem(0);
            }
        });
        txt_hot_comments.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    mPager.setCurrentItem(1);
            }
        });
    }

    @Override
    public void free() {
        action = null;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onHandleMessage(Message message) {

    }

    /**
     * FragmentPagerAdapter calls getItem only when a page's fragment is not already held by the
     * fragment manager, so each fragment's arguments are fixed when it is first created.
     */
    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment mFragment = null;
            // Page 0 gets NewCommentNewListFragment with type "0", and page 1 gets
            // CommentNewListFragment with type "1". Both receive the same id, comment type and
            // version. Any other position would return null, but getCount limits positions to 0
            // and 1.
            switch (position) {
                case 0:
                    mFragment = new NewCommentNewListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("intent_extra_special_id", special_id);
                    bundle.putString("intent_extra_type", "0");
                    bundle.putInt("intent_extra_comment_type", intent_extra_comment_type);
                    bundle.putInt("intent_extra_comment_version", intent_extra_comment_version);
                    mFragment.setArguments(bundle);
                    break;
                case 1:
                    mFragment = new CommentNewListFragment();
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("intent_extra_special_id", special_id);
                    bundle1.putString("intent_extra_type", "1");
                    bundle1.putInt("intent_extra_comment_type", intent_extra_comment_type);
                    bundle1.putInt("intent_extra_comment_version", intent_extra_comment_version);
                    mFragment.setArguments(bundle1);
                    break;
            }

            return mFragment;
        }

        @Override
        public int getCount() {
            // Must match the two cases in getItem and the two tab buttons.
            return 2;
        }

    }
}
