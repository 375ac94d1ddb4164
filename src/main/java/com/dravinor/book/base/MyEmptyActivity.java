/*
 * Hosts a MyBasePager chosen at runtime. bindEvent reads the pager class name, title and argument
 * from the intent extras, builds the pager through its (Context) constructor, passes it the
 * "index" string and adds its view to layout_container at full size. initData then asks the pager
 * to load its data. initData does nothing unless bindEvent created the pager.
 */
package com.dravinor.book.base;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dravinor.book.R;
import com.dravinor.book.utils.KLog;

/**
 * 承载一个 MyBasePager 的空白页面：ActManager.ShowPagerFromAct 以 extra "position" 传入页面类名，
 * "title" 为标题，"index" 作为页面参数。页面由其 (Context) 构造方法反射创建后放入内容区。
 */
public class MyEmptyActivity extends MyBaseActivity {

    private MyBasePager mPager;

    @Override
    protected int initView() {
        return R.layout.activity_my_empty;
    }

    @Override
    protected void bindEvent() {
        String pagerName = getIntent().getStringExtra("position");
        String title = getIntent().getStringExtra("title");
        String index = getIntent().getStringExtra("index");
        // A missing title shows as an empty title instead of null.
        setTVTitle(title == null ? "" : title);
        // A null or unknown class name, a class without a public (Context) constructor, or a class
        // that is not a MyBasePager all end up in the catch. That failure is logged, mPager stays
        // null and the page stays empty.
        try {
            mPager = (MyBasePager) Class.forName(pagerName).getConstructor(Context.class).newInstance(this);
            mPager.setArguments(index);
            FrameLayout container = (FrameLayout) findViewById(R.id.layout_container);
            container.addView(mPager.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } catch (Exception e) {
            KLog.log(e, "MyEmptyActivity " + pagerName);
        }
    }

    @Override
    protected void initData() {
        if (mPager != null) {
            mPager.initData();
        }
    }
}
