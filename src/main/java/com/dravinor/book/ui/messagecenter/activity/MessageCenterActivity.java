/*
 * A two-tab message screen built on a ViewPager. Index 0 holds ReplyMyListFragment and index 1
 * holds PrivateLetterListFragment, and every editing action is sent to the fragment at index 1.
 * Tab-header clicks and page-selection callbacks keep the tab colours, the action button and the
 * edit toolbar in step, and leaving for tab 0 always ends editing through isHide. An indicator
 * line half the screen wide is repositioned from the pager's scroll offset, using currentIndex and
 * screenWidth. Several views are held in public static fields so code outside an instance can
 * reach them. free sets all eight of these fields back to null, and onResume applies a pending
 * conversation id from AppUtils.
 */
package com.dravinor.book.ui.messagecenter.activity;

import android.graphics.Color;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.ui.messagecenter.adapter.FragmentViewPagerAdapter;
import com.dravinor.book.ui.messagecenter.fragment.PrivateLetterListFragment;
import com.dravinor.book.ui.messagecenter.fragment.ReplyMyListFragment;
import com.dravinor.book.ui.messagecenter.util.FragmentTabUtil;
import com.dravinor.book.utils.AppUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MessageCenterActivity extends StepActivity implements View.OnClickListener {

    private ViewPager mPageVp;

    private FragmentViewPagerAdapter mFragmentAdapter;

    private ImageView mTabLineIv;

    private RelativeLayout ll_tab_message_reply_my;

    private RelativeLayout ll_tab_message_private_letter;

    private TextView tv_reply_my;

    private TextView tv_private_letter;

    /**
     * Screen width in pixels, set by initTabLineWidth before the pager can scroll; the indicator
     * math reads it.
     */
    private int screenWidth;

    /**
     * Index of the last selected page; it is updated after the tab styling in onExtraPageSelected
     * and drives the indicator formula.
     */
    private int currentIndex = 0;

    /**
     * The order matters: reply goes at 0 and private letters at 1, and the code casts index 1 to
     * PrivateLetterListFragment.
     */
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();

    /**
     * Static view references are assigned in initListViewAndTabs and nulled in free, so users must
     * null-check them.
     */
    public static ImageView reply_unread_count;

    public static ImageView letter_unread_count;

    /**
     * Edit toolbar container: onActionArrange(true) shows it and onActionArrange(false) hides it.
     */
    public static RelativeLayout layout_editstatus_oprations;

    /**
     * Hidden at start and made visible only while tab 1 is selected.
     */
    private TextView action;

    /**
     * The edit toolbar buttons; each click is forwarded by onClick to the private-letter fragment.
     */
    public static TextView arrenge_all_read;

    public static TextView arrenge_complete;

    public static TextView arrenge_select;

    public static TextView arrenge_del;

    /**
     * Shows the selected count and starts at "0", formatted into the string resource.
     */
    public static TextView txt_select_shower;

    /**
     * These tags go both to FragmentTabUtil and, in the same order, to the pager adapter.
     */
    protected static final String TAG_REPLY_MY = "replyMy";
    protected static final String TAG_PRIVATE_LETTER = "privateLetter";

    @Override
    protected void createContent() {
        setContentView(R.layout.activity_message_center_list);
        setTitle(getResources().getString(R.string.message_center_title));
    }

    @Override
    protected void findViews() {

        action = (TextView) findViewById(R.id.action);
        action.setVisibility(View.GONE);
        action.setText(getString(R.string.subscribe_arrange));

        layout_editstatus_oprations = (RelativeLayout) findViewById(R.id.layout_editstatus_oprations);
        txt_select_shower = (TextView) findViewById(R.id.txt_select_shower);
        txt_select_shower.setText(String.format(getString(R.string.download_down_selected_num), "0"));
        arrenge_complete = (TextView) findViewById(R.id.arrenge_complete);
        arrenge_select = (TextView) findViewById(R.id.arrenge_select);
        arrenge_del = (TextView) findViewById(R.id.arrenge_del);
        arrenge_all_read = (TextView) findViewById(R.id.arrenge_all_read);
        arrenge_all_read.setVisibility(View.VISIBLE);
        // Sets a global flag on AppUtils that stays set after this screen closes.
        AppUtils.IS_FROM_MESSAGE_BACK = true;
    }

    @Override
    protected void initData() {
        initListViewAndTabs();
    }

    @Override
    protected void setListener() {
        // The action button and the four toolbar buttons go to this.onClick; the tab headers use
        // clickListener.
        action.setOnClickListener(this);
        arrenge_complete.setOnClickListener(this);
        arrenge_select.setOnClickListener(this);
        arrenge_del.setOnClickListener(this);
        arrenge_all_read.setOnClickListener(this);
    }

    @Override
    public void free() {
        // Clears every static view reference.
        layout_editstatus_oprations = null;
        arrenge_complete = null;
        arrenge_select = null;
        arrenge_del = null;
        txt_select_shower = null;

        arrenge_all_read = null;
        reply_unread_count = null;
        letter_unread_count = null;
    }

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {

            default:
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Simply delegates to the superclass.
        return super.onKeyUp(keyCode, event);
    }

    private void initListViewAndTabs() {
        // These visibilities are recomputed by resetUnreadIcon from the unread counters shortly
        // after.
        findViewById(R.id.reply_unread_count).setVisibility(View.VISIBLE);
        findViewById(R.id.letter_unread_count).setVisibility(View.VISIBLE);

        mPageVp = (ViewPager) findViewById(R.id.tabpager);

        reply_unread_count = (ImageView) findViewById(R.id.reply_unread_count);
        letter_unread_count = (ImageView) findViewById(R.id.letter_unread_count);

        tv_reply_my = (TextView) findViewById(R.id.tab_message_reply_my);
        ll_tab_message_reply_my = (RelativeLayout) findViewById(R.id.ll_tab_message_reply_my);
        ll_tab_message_private_letter = (RelativeLayout) findViewById(R.id.ll_tab_message_private_letter);
        tv_private_letter = (TextView) findViewById(R.id.tab_message_private_letter);

        mTabLineIv = (ImageView) findViewById(R.id.id_tab_line_iv);
        ll_tab_message_reply_my.setOnClickListener(clickListener);
        ll_tab_message_private_letter.setOnClickListener(clickListener);

        // init screenWidth
        initTabLineWidth();
        // Must follow the badge lookups, because it reads the same views.
        resetUnreadIcon();

        FragmentManager fragmentManager = getSupportFragmentManager();

        // The reply fragment is obtained first through FragmentTabUtil with its tag, so it lands
        // at index 0.
        mFragmentList.add(FragmentTabUtil.newFragmentIfNotExist(fragmentManager, ReplyMyListFragment.class,
                TAG_REPLY_MY));

        mFragmentList.add(FragmentTabUtil.newFragmentIfNotExist(fragmentManager, PrivateLetterListFragment.class,
                TAG_PRIVATE_LETTER));

        // The tag list mirrors mFragmentList order, index for index.
        List<String> mTags = new LinkedList<String>();
        mTags.add(TAG_REPLY_MY);
        mTags.add(TAG_PRIVATE_LETTER);

        mFragmentAdapter = new FragmentViewPagerAdapter(fragmentManager, mPageVp, mFragmentList, mTags);
        mPageVp.setAdapter(mFragmentAdapter);

        mFragmentAdapter.setOnExtraPageChangeListener(new FragmentViewPagerAdapter.OnExtraPageChangeListener() {

            @Override
            public void onExtraPageSelected(int arg0, int pageSelect) {
                // tab status set
                resetTextView();
                // Page 0 hides the action button and toolbar and ends editing; page 1 only shows
                // the action button. currentIndex is updated afterwards either way.
                switch (arg0) {
                    case 0:
                        resetall(tv_reply_my);
                        if (action != null)
                            action.setVisibility(View.GONE);

                        if (layout_editstatus_oprations != null)
                            layout_editstatus_oprations.setVisibility(View.GONE);
                        isHide();
                        break;

                    case 1:
                        resetall(tv_private_letter);
                        action.setVisibility(View.VISIBLE);
                        break;

                    default:
                        break;
                }
                currentIndex = arg0;
            }

            @Override
            public void onExtraPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onExtraPageScrolled(int arg0, float arg1, int arg2) {
                // The left margin is offset times half the width, plus currentIndex times the
                // integer half. With screenWidth 1080: currentIndex 0, arg0 0, arg1 0.5 gives 270.
                // currentIndex 1, arg0 0, arg1 0.25 gives -0.75*540+540 = 135. currentIndex 1,
                // arg0 1, arg1 0 gives 540. currentIndex 0 with arg0 1 leaves the margin
                // unchanged.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
                if (currentIndex == 0 && arg0 == 0) {

                    lp.leftMargin = (int) (arg1 * ((double) screenWidth * 1 / 2.0) + currentIndex * (screenWidth / 2));

                } else if (currentIndex == 1 && arg0 == 0) {
                    lp.leftMargin = (int) (-(1 - arg1) * ((double) screenWidth * 1 / 2.0) + currentIndex
                            * (screenWidth / 2));

                } else if (currentIndex == 1 && arg0 == 1) {
                    lp.leftMargin = (int) (arg1 * ((double) screenWidth * 1 / 2.0) + currentIndex * (screenWidth / 2));
                }
                mTabLineIv.setLayoutParams(lp);
            }
        });

        // Starts on the reply tab.
        mPageVp.setCurrentItem(0);
    }

    /**
     * setValue the red hint icon for message center
     */
    private void resetUnreadIcon() {
        // Each badge shows only when its global counter is above zero.
        findViewById(R.id.reply_unread_count).setVisibility(
                AppUtils.UM_REPLY_NUMBER > 0 ? View.VISIBLE : View.GONE);

        findViewById(R.id.letter_unread_count).setVisibility(
                AppUtils.UM_NUMBER > 0 ? View.VISIBLE : View.GONE);
    }

    private void resetall(TextView textView) {
        resetTextView();
        // The selected tab is drawn in the highlight colour after all tabs are reset to black.
        textView.setTextColor(getActivity().getResources().getColor(R.color.comm_blue_high));
    }

    private void resetTextView() {
        tv_reply_my.setTextColor(Color.BLACK);
        tv_private_letter.setTextColor(Color.BLACK);
    }

    /**
     * Width comes from the default display's metrics; the indicator is set to half of it, for
     * example 540 on a 1080-pixel screen.
     */
    private void initTabLineWidth() {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getActivity().getWindow().getWindowManager().getDefaultDisplay()
                .getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        lp.width = screenWidth / 2;
        mTabLineIv.setLayoutParams(lp);
    }

    /**
     * Header clicks repeat the page-selected handling for the action button and the toolbar, so
     * the state is right even before the pager's callback fires.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_tab_message_reply_my:
                    mPageVp.setCurrentItem(0);
                    action.setVisibility(View.GONE);
                    if (layout_editstatus_oprations != null)
                        layout_editstatus_oprations.setVisibility(View.GONE);
                    isHide();
                    break;
                case R.id.ll_tab_message_private_letter:
                    mPageVp.setCurrentItem(1);
                    action.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Every edit action checks that two fragments exist and then works on index 1.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.arrenge_complete:
                isHide();
                break;
            case R.id.action:

                // which fragment is working
                if (mFragmentList != null && mFragmentList.size() > 1) {
                    // The cast holds because initListViewAndTabs adds PrivateLetterListFragment
                    // second.
                    PrivateLetterListFragment fragment = (PrivateLetterListFragment) mFragmentList.get(1);
                    if (fragment != null) {
                        fragment.onActionArrange();
                        // The toolbar opens only when the fragment reports a number above zero
                        // after onActionArrange; otherwise it stays hidden.
                        boolean b = fragment.getNumber() > 0;
                        if (b)
                            onActionArrange(true);
                    }
                }

                break;

            case R.id.arrenge_select:

                // which fragment is working
                if (mFragmentList != null && mFragmentList.size() > 1) {
                    PrivateLetterListFragment fragment = (PrivateLetterListFragment) mFragmentList.get(1);
                    if (fragment != null) {
                        fragment.select_action();
                    }
                }

                break;

            case R.id.arrenge_del:
                // which fragment is working
                if (mFragmentList != null && mFragmentList.size() > 1) {
                    PrivateLetterListFragment fragment = (PrivateLetterListFragment) mFragmentList.get(1);
                    if (fragment != null) {
                        fragment.arrenge_del();
                    }
                }
                break;

            case R.id.arrenge_all_read:
                // which fragment is working
                if (mFragmentList != null && mFragmentList.size() > 1) {
                    PrivateLetterListFragment fragment = (PrivateLetterListFragment) mFragmentList.get(1);
                    if (fragment != null) {
                        fragment.arrengeAllRead();
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Hides the toolbar before telling the fragment to finish editing. Exceptions are caught and
     * printed, so a failure here does not interrupt tab switching.
     */
    private void isHide() {
        try {
            // which fragment is working
            if (mFragmentList != null && mFragmentList.size() > 1) {
                onActionArrange(false);
                PrivateLetterListFragment fragment = (PrivateLetterListFragment) mFragmentList.get(1);
                if (fragment != null) {
                    fragment.arrenge_complete();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True shows the toolbar and false hides it. The null check covers calls made after free has
     * cleared the static field.
     */
    private void onActionArrange(boolean istrue) {
        if (layout_editstatus_oprations != null)
            layout_editstatus_oprations.setVisibility(istrue ? View.VISIBLE : View.GONE);
    }

    /**
     * Each resume starts with the toolbar hidden.
     */
    @Override
    public void onResume() {
        super.onResume();

        // which fragment is working
        if (mFragmentList != null && mFragmentList.size() > 1) {
            onActionArrange(false);
            PrivateLetterListFragment fragment = (PrivateLetterListFragment) mFragmentList.get(1);
            if (fragment != null) {
                // This runs only once the badge view exists and a conversation id is pending. Both
                // branches refresh that id through the fragment and differ only in the badge
                // visibility.
                if (letter_unread_count != null && !AppUtils.UM_NUMBER_TO_ID.equals("")) {
                    if (AppUtils.UM_NUMBER > 0) {
                        letter_unread_count.setVisibility(View.VISIBLE);
                        fragment.getSubscribeById(AppUtils.UM_NUMBER_TO_ID, true);
                        fragment.notifyAdapterDataset();
                        // The id is cleared so the same id is not applied again on the next
                        // resume.
                        AppUtils.UM_NUMBER_TO_ID = "";
                    } else {
                        letter_unread_count.setVisibility(View.GONE);
                        fragment.getSubscribeById(AppUtils.UM_NUMBER_TO_ID, true);
                        fragment.notifyAdapterDataset();
                        AppUtils.UM_NUMBER_TO_ID = "";
                    }
                }
            }
        }
    }

}
