/*
 * Builds a comic home screen entirely in code: a white title bar holds a tab strip, a magnifier
 * icon and a second icon, and below it a ViewPager shows five fragments. generateMainLayout,
 * called from createContent, creates and stores mPager, naviView, findView and gameView. initData
 * and setListener dereference those fields, so they fail with a NullPointerException if they run
 * before the layout is built. Page changes in the pager are forwarded to naviView, whose adapter
 * restyles the selected and released tabs. The back key finishes the activity only when pressed
 * twice within two seconds.
 */
package com.dravinor.book.ui.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.base.PagerNaviView;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.base.StepFragment;
import com.dravinor.book.ui.SearchActivity;
import com.dravinor.book.ui.uifragment.CartoonClassifyFragment;
import com.dravinor.book.ui.uifragment.CartoonLatestFragment;
import com.dravinor.book.ui.uifragment.CartoonRankingFragment;
import com.dravinor.book.ui.uifragment.CartoonRecommendFragment;
import com.dravinor.book.ui.uifragment.CartoonSpecialFragment;
import com.dravinor.book.utils.AppUtils;
import com.dravinor.book.utils.EventBean;
import com.dravinor.book.utils.KLog;
import com.dravinor.book.utils.UIUtils;
import com.dravinor.book.views.olderImageView;

public class MainSceneCartoonActivity extends StepActivity {
    public static final String TAG = "MainSceneCartoonActivity";

    /**
     * Sets the page count for both adapters and the pager's offscreen limit, so it must match the
     * cases 0 to 4 in MyAdapter.getItem and the number of entries in tab_main_mine_frag_names.
     */
    public static final int FRAG_AMOUNT = 5; //fragment的数量

    private MyAdapter mPagerAdapter;

    private PagerNaviView naviView;
    private olderImageView findView;
    private olderImageView gameView;
    private ViewPager mPager;
    private LinearLayout mainLayout;
    /**
     * Tabs are built by getNaviItem, and the select and release callbacks find the child views
     * through the ids id01 and id03 that getNaviItem assigns.
     */
    private PagerNaviView.NaviAdapter adapter = new PagerNaviView.NaviAdapter() {

        // Loaded on the first getNaviItem call and indexed by pos, so the array needs at least
        // FRAG_AMOUNT entries or an ArrayIndexOutOfBoundsException follows.
        String[] tab_main_mine_frag_names;

        @Override
        public void onItemSelected(View itemView, int id) {
            TextView txt = (TextView) itemView.findViewById(R.id.id01);
            // A selected tab gets blue text and the triangle image, and onItemReleased reverses
            // both.
            txt.setTextColor(getColors(R.color.comm_blue_high));

            ImageView img = (ImageView) itemView.findViewById(R.id.id03);
            img.setImageResource(R.drawable.img_triangle);
        }

        @Override
        public void onItemReleased(View itemView, int id) {
            TextView txt = (TextView) itemView.findViewById(R.id.id01);
            txt.setTextColor(getColors(R.color.comm_gray_high));

            ImageView img = (ImageView) itemView.findViewById(R.id.id03);
            // Resource id 0 clears the image, so only the selected tab shows its triangle.
            img.setImageResource(0);
        }

        @Override
        public View getNaviItem(int pos) {
            if (tab_main_mine_frag_names == null) {
                tab_main_mine_frag_names = getResources().getStringArray(R.array.tab_main_mine_frag_names);
            }

            RelativeLayout rel = new RelativeLayout(getActivity());

            //-------------- 标题栏
            TextView txt = new TextView(getActivity());
            txt.setTextColor(getColors(R.color.comm_gray_high));
            // The size is given in px units, so the value from getDimensionPixel is applied as-is
            // without a second density scaling.
            txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimensionPixel(R.dimen.txt_size_first));
            txt.setId(R.id.id01);
            txt.setGravity(Gravity.CENTER);
            txt.setText(tab_main_mine_frag_names[pos]);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            rel.addView(txt, lp);


            //--------------- 三角形
            ImageView imgView = new ImageView(getActivity());
            imgView.setScaleType(ImageView.ScaleType.CENTER);
            imgView.setId(R.id.id03);
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // The bottom margin is twice the title bar's line height, keeping the triangle clear
            // of the line: a 2px line gives a 4px margin.
            lp2.setMargins(0, 0, 0, getDimensionPixel(R.dimen.view_common_title_bottom_line_h) * 2);
            rel.addView(imgView, lp2);

            return rel;
        }

        @Override
        public int getCount() {
            return FRAG_AMOUNT;
        }
    };


    /**
     * The time of the last back press that showed the hint. Starting at 0 means the first press
     * always takes the hint branch, since the current time minus 0 exceeds 2000.
     */
    private long exitTime = 0l;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setEnabledefault_keyevent(false);
    }


    @Override
    protected void createContent() {
        setContentView(generateMainLayout());

    }

    @Override
    protected void onHandleMessage(Message msg) {

    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void initData() {
        EventBean eventBean = new EventBean(getActivity(),"comic_index");
        eventBean.commit();

        mPagerAdapter = new MyAdapter(getSupportFragmentManager());
        // A limit of FRAG_AMOUNT - 1 (here 4) keeps every page in memory, so swiping never
        // destroys and rebuilds a fragment.
        mPager.setOffscreenPageLimit(FRAG_AMOUNT - 1);
        mPager.setAdapter(mPagerAdapter);

        // Forwarding scroll and selection keeps the tab highlight in step with the pager during
        // drags as well as settled selections.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                naviView.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                naviView.onPageSelected(position);
            }
        });
    }

    @Override
    public void free() {

    }

    @Override
    protected void setListener() {
        findView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                // The type extra is passed as the string "0", not an int, so the receiver must
                // read it as a string.
                intent.putExtra("intent_extra_type", "0");
                startActivity(intent);
            }
        });

        gameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }


    /**
     * FragmentPagerAdapter calls getItem only when a page has no fragment yet, so each page is
     * created once and then reused.
     */
    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // For an index outside 0 to 4 the fragment stays null and setStepActivity throws.
            // getCount keeps the pager within range.
            StepFragment fragment = null;
            switch (i) {
                case 0:
                    fragment = new CartoonRecommendFragment();
                    break;
                case 1:
                    fragment = new CartoonLatestFragment();
                    break;
                case 2:
                    fragment = new CartoonClassifyFragment();
                    break;
                case 3:
                    fragment = new CartoonRankingFragment();
                    break;
                case 4:
                    fragment = new CartoonSpecialFragment();
                    ((CartoonSpecialFragment) fragment).hiddenOptionLayer();
                    break;
            }
            fragment.setStepActivity(MainSceneCartoonActivity.this.getActivity());
            return fragment;
        }


        @Override
        public int getCount() {
            return FRAG_AMOUNT;
        }
    }

    /**
     * Stacks a fixed-height title bar above the pager, which fills the rest of the screen.
     * naviView and the two icons go inside the title bar.
     */
    private LinearLayout generateMainLayout() {
        mainLayout = new LinearLayout(getActivity());
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout rel = new RelativeLayout(getActivity());
        rel.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.view_titlebar_hei)));
        rel.setBackgroundColor(Color.WHITE);


        //底部线条
        ImageView lineView = new ImageView(getActivity());
        // The line is aligned to the bottom of the title bar, under the tabs and icons.
        lineView.setBackgroundResource(R.drawable.common_navi_line);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getDimensionPixel(R.dimen.view_common_title_bottom_line_h));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rel.addView(lineView, lp);
        mainLayout.addView(rel);

        //view pager
        mPager = new ViewPager(getActivity());
        // The pager needs an id, because FragmentPagerAdapter adds its fragments into the
        // container with that id.
        mPager.setId(R.id.id02);
        LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mainLayout.addView(mPager, lpp);

        //generate naviview
        final int navi_icon_wid = getDimensionPixel(R.dimen.view_titlebar_find_icon_wid);
        final int sc_wid = AppUtils.getScreenWidth(getActivity());
        // The tab strip takes the screen width minus two icon widths, leaving room for the two
        // icons on the right. For example, a 1080px screen with 120px icons gives 1080 - 120 - 120
        // = 840px.
        final int txt_navi_wid = sc_wid - navi_icon_wid - navi_icon_wid;
        // Subtracting the line height keeps the tabs and icons above the bottom line. A 96px bar
        // with a 2px line gives 94px.
        final int txt_navi_hei = getDimensionPixel(R.dimen.view_titlebar_hei)
                - getDimensionPixel(R.dimen.view_common_title_bottom_line_h);

        // naviView gets no alignment rule, so it sits at the top-left of the title bar and takes
        // exactly the width computed above.
        naviView = new PagerNaviView(getActivity(), mPager, adapter, R.drawable.trans_pic, 0, txt_navi_wid);

        final RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(txt_navi_wid,
                txt_navi_hei);
        rel.addView(naviView, lp3);

        findView = new olderImageView(getActivity());
        findView.setId(R.id.id05);
        findView.setImageResource(R.drawable.img_magnifier_s);
        findView.setScaleType(ImageView.ScaleType.CENTER);
        final RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(navi_icon_wid, txt_navi_hei);
        // findView is pinned to the right edge, and gameView is placed left of it through id05.
        // That is why findView needs its id before both are added.
        lp4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rel.addView(findView, lp4);

        gameView = new olderImageView(getActivity());
        gameView.setImageResource(R.drawable.icon_youxi);
        gameView.setScaleType(ImageView.ScaleType.CENTER);
        final RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(navi_icon_wid, txt_navi_hei);
        lp5.addRule(RelativeLayout.LEFT_OF, R.id.id05);
        rel.addView(gameView, lp5);
        return mainLayout;
    }

    /**
     * 退出
     */
    public void exit() {
        // Example: pressing at t=10000 with exitTime 0 shows the hint and stores 10000. A second
        // press at t=11500 gives 1500, which is not over 2000, so the activity finishes. A second
        // press at t=12500 gives 2500 and shows the hint again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            UIUtils.show(this, "再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        KLog.log("onKeyDown", keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            // super.onKeyDown is skipped for the back key, so the default back handling never runs
            // and only exit() decides whether the activity finishes.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
