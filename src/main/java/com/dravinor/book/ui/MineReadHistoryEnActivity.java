/*
 * Shows reading history in two swipeable tabs, a remote list on page 0 and a local list on page 1,
 * each a fragment that reports to this activity's default handler. Two radio buttons and the
 * ViewPager keep each other in step. currentFragment follows the shown page, so the edit toolbar's
 * arrange, select, delete and complete actions reach the visible list. The fragments send
 * selection counts back as messages 611 and 4629, which update the counter text and the select-all
 * label. Both lists refresh when the window regains focus, and the current one refreshes when a
 * request with code 35 or 36 returns.
 */
package com.dravinor.book.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.helper.UserHelper;
import com.dravinor.book.ui.uifragment.ReadRecordFragmentAbstract;
import com.dravinor.book.ui.uifragment.ReadRecordLocalFragment;
import com.dravinor.book.ui.uifragment.ReadRecordRemoteFragment;

public class MineReadHistoryEnActivity extends StepActivity implements
        View.OnClickListener {

    private TextView action;

    private TextView arrenge_complete;
    private TextView arrenge_select;
    private TextView arrenge_del;

    private RelativeLayout layout_editstatus_oprations;
    private TextView txt_select_shower;
    /**
     * This intent extra is handed to both fragments as their INTENT_EXTRA_TYPE argument.
     */
    private String intent_extra_type;

    private ViewPager viewpager;
    private RadioButton txt_dic_comments;
    private RadioButton txt_hot_comments;

    private ReadRecordRemoteFragment remoteFragment;
    private ReadRecordLocalFragment localFragment;
    /**
     * Target of the toolbar actions. It starts as remoteFragment and changes in onPageSelected and
     * in instantiateItem.
     */
    private ReadRecordFragmentAbstract currentFragment;

    @Override
    protected void createContent() {
        setContentView(R.layout.activity_readhistory_list);
        setTitle(R.string.txt_hisotry_title);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Refreshes both lists on each gain of focus, not only the visible one.
        if (hasFocus) {
            remoteFragment.doRefresh();
            localFragment.doRefresh();
        }
    }

    @Override
    protected void findViews() {
        intent_extra_type = getIntent().getStringExtra("intent_extra_type");

        action = (TextView) findViewById(R.id.action);
        action.setVisibility(View.VISIBLE);
        action.setText(getString(R.string.subscribe_arrange));

        txt_dic_comments = (RadioButton) findViewById(R.id.txt_dic_comments);
        txt_hot_comments = (RadioButton) findViewById(R.id.txt_hot_comments);
        layout_editstatus_oprations = (RelativeLayout) findViewById(R.id.layout_editstatus_oprations);
        txt_select_shower = (TextView) findViewById(R.id.txt_select_shower);
        // The counter shows zero selected until a fragment reports otherwise.
        txt_select_shower.setText(String.format(
                getString(R.string.download_down_selected_num), "0"));
        arrenge_complete = (TextView) findViewById(R.id.arrenge_complete);
        arrenge_select = (TextView) findViewById(R.id.arrenge_select);
        arrenge_del = (TextView) findViewById(R.id.arrenge_del);
        viewpager = (ViewPager) findViewById(R.id.viewpagger);
    }

    @Override
    protected void initData() {
        intent_extra_type = getIntent().getStringExtra("intent_extra_type");

        // Both fragments are created before the adapter is set, because getItem hands out these
        // exact instances. This step also needs viewpager to have been found in findViews.
        remoteFragment = new ReadRecordRemoteFragment();
        remoteFragment.setOwnerHandler(getDefaultHandler());
        localFragment = new ReadRecordLocalFragment();
        localFragment.setOwnerHandler(getDefaultHandler());
        currentFragment = remoteFragment;

        viewpager.setAdapter(new MyAdapter(getSupportFragmentManager()));
    }

    @Override
    protected void setListener() {
        action.setOnClickListener(this);
        arrenge_complete.setOnClickListener(this);
        arrenge_select.setOnClickListener(this);
        arrenge_del.setOnClickListener(this);

        // Checking a radio moves the pager, and onPageSelected then re-checks the radios. That
        // calls setCurrentItem again with the page already shown.
        txt_dic_comments.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundbutton, boolean b) {
                if (b) {
                    viewpager.setCurrentItem(0);
                }
            }
        });
        txt_hot_comments.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundbutton, boolean b) {
                if (b) {
                    viewpager.setCurrentItem(1);
                }
            }
        });

        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // Keeps the radios in step with swipes and moves the target of the toolbar actions
                // to the page now shown.
                if (arg0 == 0) {
                    txt_dic_comments.setChecked(true);
                    txt_hot_comments.setChecked(false);
                    currentFragment = remoteFragment;
                } else if (arg0 == 1) {
                    txt_dic_comments.setChecked(false);
                    txt_hot_comments.setChecked(true);
                    currentFragment = localFragment;
                }

            }

        });
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // Message 611 carries an edited count in arg1. Message 4629 carries selected in arg1 and
        // total in arg2; the counter text is filled from arg2. The button reads deselect-all only
        // when both are equal, as in 3 of 3, and select-all for 2 of 3.
        if (msg.what == 611) {
            int edited = msg.arg1;
            txt_select_shower.setText(String.format(
                    getString(R.string.subscribe_select_items), edited + ""));
        } else if (msg.what == 4629) {
            int selected = msg.arg1;
            int total = msg.arg2;
            txt_select_shower.setText(String.format(
                    getString(R.string.subscribe_select_items), total + ""));
            if (selected == total) {
                arrenge_select.setText(getString(R.string.subscribe_deselect_all));
            } else {
                arrenge_select.setText(getString(R.string.subscribe_select_all));
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action:
                onActionArrange();
                break;
            case R.id.arrenge_complete:
                arrenge_complete();
                break;
            case R.id.arrenge_select:
                arrenge_select();
                break;
            case R.id.arrenge_del:
                arrenge_del();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the edit toolbar and puts the visible list into arrange mode; the toolbar stays until
     * completeAction hides it.
     */
    private void onActionArrange() {

        layout_editstatus_oprations.setVisibility(View.VISIBLE);

        currentFragment.onActionArrange();

    }

    /**
     * Deleting also ends edit mode right away, resetting the counter and hiding the toolbar.
     */
    private void arrenge_del() {
        currentFragment.arrenge_del();
        completeAction();
    }

    private void arrenge_select() {
        currentFragment.arrenge_select();
    }

    private void arrenge_complete() {
        completeAction();
    }

    /**
     * The counter is reset to 0 here without waiting for a 611 or 4629 message. The fragment then
     * leaves edit mode and the toolbar is hidden.
     */
    private void completeAction() {
        txt_select_shower.setText(String.format(
                getString(R.string.subscribe_select_items), "0"));
        currentFragment.arrenge_complete();
        layout_editstatus_oprations.setVisibility(View.GONE);
    }

    /**
     * Posted on the default handler after the login request returns with the user online; nothing
     * is posted while it is null.
     */
    private Runnable onUserLoginSuccessSubmitHistoryRunnable = null;
    public static final int REQUEST_CODE_SUBMIT_LOGIN = 4097;
    private boolean select_all = false;

    public static final String INTENT_EXTRA_TYPE = "intent_extra_type";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // On request code 4097 the online state is checked again, and the pending runnable is
        // posted only if the user is online. An offline result does nothing.
        if (requestCode == REQUEST_CODE_SUBMIT_LOGIN) {
            UserHelper.checkIfUserOnLine(getActivity(),
                    new UserHelper.OnCheckUserListener() {

                        @Override
                        public void onUserOnline(UserModel user) {
                            if (onUserLoginSuccessSubmitHistoryRunnable != null) {
                                getDefaultHandler().post(
                                        onUserLoginSuccessSubmitHistoryRunnable);
                            }
                        }

                        @Override
                        public void onUserOffline() {

                        }
                    });
        } else if (requestCode == 35 || requestCode == 36) {
            // 阅读返回后刷新当前列表
            currentFragment.doRefresh();
        }
        // Every request code, handled or not, still reaches the superclass.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void free() {

    }

    /**
     * Fixed two-page adapter: position 0 is the remote list and position 1 the local list.
     */
    class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Restored fragments are reused without getItem, so keep the fields on the shown ones.
            Object item = super.instantiateItem(container, position);
            if (position == 0 && item instanceof ReadRecordRemoteFragment) {
                remoteFragment = (ReadRecordRemoteFragment) item;
                remoteFragment.setOwnerHandler(getDefaultHandler());
            } else if (position == 1 && item instanceof ReadRecordLocalFragment) {
                localFragment = (ReadRecordLocalFragment) item;
                localFragment.setOwnerHandler(getDefaultHandler());
            }
            // Re-pointing currentFragment here keeps toolbar actions on the instance the pager
            // actually shows after pages are created or restored.
            currentFragment = viewpager.getCurrentItem() == 1 ? localFragment : remoteFragment;
            return item;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances built in initData, each given a new Bundle holding
            // intent_extra_type under INTENT_EXTRA_TYPE. Any other position yields null, which a
            // count of 2 never requests.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    Bundle argsFollow = new Bundle();
                    argsFollow.putString(INTENT_EXTRA_TYPE, intent_extra_type);
                    remoteFragment.setArguments(argsFollow);
                    fragment = remoteFragment;
                    break;
                case 1:
                    Bundle argsDownloaded = new Bundle();
                    argsDownloaded.putString(INTENT_EXTRA_TYPE, intent_extra_type);
                    localFragment.setArguments(argsDownloaded);
                    fragment = localFragment;
                    break;
                default:
                    break;
            }
            return fragment;
        }

    }
}
