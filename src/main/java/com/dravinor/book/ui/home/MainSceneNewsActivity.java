/*
 * Shows news categories as swipeable tabs with a title indicator. initData first rebuilds the tabs
 * from the category list saved in SharedPreferences, then requests categories from the server. On
 * success it puts the recommended item first, saves the list and rebuilds the tabs. On failure it
 * builds a single recommended tab only when nothing was cached. The back key closes the screen
 * only on a second press within two seconds.
 */
package com.dravinor.book.ui.home;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.bean.ClassifyFilterBean;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.ui.news.fragment.NewsAllFragment;
import com.dravinor.book.ui.news.fragment.NewsFragment;
import com.dravinor.book.ui.news.view.BounceScrollView;
import com.dravinor.book.ui.news.view.ViewPagerIndicator;
import com.dravinor.book.utils.KLog;
import com.dravinor.book.utils.ObjectMaker;
import com.dravinor.book.utils.UIUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MainSceneNewsActivity extends StepActivity  implements View.OnClickListener{
    /**
     * 类别切换
     * */
    private BounceScrollView mScrollView;
    private ViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;
    private ViewPagerIndicator mIndicator;

    private URLPathMaker mNewsClassifyProtocol;

    private List<ClassifyFilterBean.ClassifyFilterItem> classItems = new ArrayList<>();
    private List<Fragment> mTabContents = new ArrayList<>();
    private int mAdapterGeneration;
    @Override
    protected void createContent() {
        Log.e("MainSceneNewsActivity","createContent()");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_news_main);
    }

    @Override
    protected void findViews() {

        mScrollView = (BounceScrollView) findViewById(R.id.id_scrollview);
        mViewPager = (ViewPager)findViewById(R.id.id_vp);
        mIndicator = (ViewPagerIndicator)findViewById(R.id.id_indicator);
        // Keeps one page on each side of the current one alive while swiping.
        mViewPager.setOffscreenPageLimit(1);
    }

    @Override
    protected void initData() {

        mNewsClassifyProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeNewsClassify);

        // The saved list was stored after setFirstItem ran, so a cached list already starts with
        // the recommended item and can go straight to setAdapter.
        getShared();
        if (classItems!=null&&!classItems.isEmpty()) {
            setAdapter(classItems);
        }
        mNewsClassifyProtocol.runProtocol(URLPathMaker.PAIR, new URLPathMaker.OnSuccessListener() {
            @Override
            public void onSuccess(Object obj) {
                JSONArray array = (JSONArray) obj;
                // The parsed list replaces the cached one entirely, which is why the recommended
                // item has to be prepended again before saving.
                classItems = ObjectMaker.convert2List(array, ClassifyFilterBean.ClassifyFilterItem.class);
                setFirstItem();
                setShared();
                setAdapter(classItems);
            }
        }, new URLPathMaker.OnFailedListener() {
            @Override
            public void onFailed(Object obj) {
                // With a usable cache the tabs already built from it stay as they are. With an
                // empty cache setFirstItem leaves a one-item list, so the screen shows only the
                // recommended tab.
                if (classItems == null || classItems.isEmpty()) {
                    setFirstItem();
                    setAdapter(classItems);
                }
            }
        });
    }

    @Override
    protected void setListener() {

    }
    @Override
    protected void onHandleMessage(Message msg) {
    }

    /**
     * Tag id -1 marks the entry that setAdapter turns into the distinct first page.
     */
    private void setFirstItem() {
        ClassifyFilterBean.ClassifyFilterItem item = new ClassifyFilterBean.ClassifyFilterItem();
        item.setTag_id(-1);
        item.setTag_name("推荐");
        classItems.add(0,item);
    }

    /**
     * 适配器传入的集合里面，必须有不同于其他页的第一个ID，(推荐)
     */
    @SuppressWarnings("deprecation")
    private void setAdapter(List<ClassifyFilterBean.ClassifyFilterItem> list){
        if (list==null||list.isEmpty()) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        // Runs for the cached tabs and again for the server's: the pages are built anew each time.
        mTabContents.clear();
        for (int i = 0; list.size() > i; i++) {
            // Only position 0 with id -1 gets a NewsFragment. Every other entry, including a -1
            // placed anywhere else, gets a NewsAllFragment. Both receive the tag name and id
            // through their arguments.
            if (i == 0&&list.get(i).getTag_id()==-1) {
                NewsFragment newsFragment = new NewsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("nameStr", list.get(i).getTag_name());
                bundle.putInt("ids", list.get(i).getTag_id());
                newsFragment.setArguments(bundle);
                newsFragment.setStepActivity(getActivity());
                mTabContents.add(newsFragment);
            }else {
                NewsAllFragment newsAllFragment = new NewsAllFragment();
                Bundle bundle = new Bundle();
                bundle.putString("nameStr", list.get(i).getTag_name());
                bundle.putInt("ids", list.get(i).getTag_id());
                newsAllFragment.setArguments(bundle);
                newsAllFragment.setStepActivity(getActivity());
                mTabContents.add(newsAllFragment);
            }
        }
        // FragmentPagerAdapter names the fragments it adds through getItemId. Putting a per-call
        // generation in the high 32 bits stops a rebuilt adapter from matching fragments left by
        // the previous one. For example, the second build's page 3 gets id (2<<32)+3 = 8589934595,
        // while the first build's page 3 had 4294967299.
        final long idBase = ((long) ++mAdapterGeneration) << 32;
        mAdapter = new FragmentPagerAdapter(fm) {
            @Override
            public Fragment getItem(int position) {
                return mTabContents.get(position);
            }

            @Override
            public long getItemId(int position) {
                return idBase + position;
            }

            @Override
            public int getCount() {
                return mTabContents.size();
            }
        };
        // The titles come from the same list as the pages, so tab i and page i always describe the
        // same category.
        mIndicator.setTabItemTitles(getListNameStr(list));
        mViewPager.setAdapter(mAdapter);
        // Binds the indicator to the new pager and scroll view and selects tab 0.
        mIndicator.setViewPager(mViewPager, mScrollView,0);
    }
    private List<String> getListNameStr(List<ClassifyFilterBean.ClassifyFilterItem> list){
        if (list==null||list.isEmpty()){
            // setAdapter only calls this with a non-empty list, so that call never receives null.
            return null;
        }
        List<String> itemNames = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            itemNames.add(list.get(i).getTag_name());
        }
        return itemNames;
    }

    @Override
    public void free() {
        if (mNewsClassifyProtocol!=null){
            // Called on teardown so the category request started in initData does not go on after
            // the screen is freed.
            mNewsClassifyProtocol.cancelRequest();
        }
    }
    private   void setShared() {
        try {
            // An empty list is never written, so a good cached list is not overwritten by an empty
            // one. Gson serialization or storage errors are only printed.
            if (classItems == null || classItems.isEmpty())return;
            SharedPreferences share = getSharedPreferences("NewsList", MODE_PRIVATE);
            SharedPreferences.Editor edt = share.edit();
            String value =new Gson().toJson(classItems);
            edt.putString("MainSceneNewsActivityJson", value);
            edt.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void getShared() {
        try {
            SharedPreferences share = getSharedPreferences("NewsList", MODE_PRIVATE);
            String value = share.getString("MainSceneNewsActivityJson", null);
            if (value != null) {
                // TypeToken keeps the element type, so Gson rebuilds ClassifyFilterItem objects
                // rather than generic maps. Any parse error leaves classItems unchanged.
                classItems = new Gson().fromJson(value, new TypeToken<List<ClassifyFilterBean.ClassifyFilterItem>>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private long exitTime = 0;
    public void exit() {

        // A press more than 2000 ms after the last recorded one only shows the hint and restarts
        // the window. For example, presses at 10000 and 11500 ms are 1500 ms apart, so the second
        // one finishes the activity.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            UIUtils.show(this, "再按一次退出程序");
            exitTime = System.currentTimeMillis();
            setEnabledefault_keyevent(false);
        } else {
            finish();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        KLog.log("onKeyDown", keyCode);
        // Back always goes to exit and never reaches super, so the inherited back handling is
        // skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {

    }
}
