/*
 * Shows two gift bag lists in a ViewPager, using two radio buttons as tabs that stay in step with
 * the pager in both directions. Checking a button moves the pager to that button's page. Swiping
 * to a page checks the matching button and unchecks the other. MyAdapter creates the fragment for
 * each page and attaches this activity to it.
 */
package com.dravinor.book.ui.game.activity;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.base.StepFragment;
import com.dravinor.book.ui.game.fragment.GameAllGiftBagFragment;
import com.dravinor.book.ui.game.fragment.GameGetGiftBagFragment;

public class GameGiftBagActivity extends StepActivity {
    private ViewPager mPager;
    private RadioButton txt_all,txt_get;
    @Override
    protected void createContent() {
        setContentView(R.layout.activity_game_gift_bag);
    }

    @Override
    protected void findViews() {
        txt_all = (RadioButton) findViewById(R.id.txt_game_all);
        txt_get = (RadioButton) findViewById(R.id.txt_game_get);
        mPager = (ViewPager) findViewById(R.id.viewpagger);
    }

    private MyAdapter mAdapter;
    @Override
    protected void initData() {
        mAdapter = new MyAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Checking a button here fires its listener, which asks for the page already
                // shown, so the two listeners do not keep triggering each other.
                if (position == 0) {
                    txt_all.setChecked(true);
                    txt_get.setChecked(false);
                } else if (position == 1) {
                    txt_all.setChecked(false);
                    txt_get.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void setListener() {
        txt_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a check moves the pager; when the other button is unchecked, nothing
                // happens.
                if (isChecked) {
                    mPager.setCurrentItem(0);
                }
            }
        });
        txt_get.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mPager.setCurrentItem(1);
                }
            }
        });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void free() {

    }

    @Override
    protected void onHandleMessage(Message arg0) {

    }
    /**
     * Fixed two-page adapter: position 0 is GameAllGiftBagFragment and position 1 is
     * GameGetGiftBagFragment.
     */
    class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment exists yet for the position, so
         * setStepActivity runs once per page that is created. getCount limits positions to 0 and
         * 1.
         */
        @Override
        public Fragment getItem(int position) {
            StepFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new GameAllGiftBagFragment();
                    fragment.setStepActivity(getActivity());
                    break;
                case 1:
                    fragment = new GameGetGiftBagFragment();
                    fragment.setStepActivity(getActivity());
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
