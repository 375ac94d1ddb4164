/*
 * Pager that inflates pager_yaoqinghaoyou with three views bound by ButterKnife. The first view's
 * click handler is empty, and the second opens GameMainActivity. The third opens an in-app web
 * view whose address reports whether a given package is installed.
 */
package com.dravinor.book.ui.abc.pager;

import android.content.Context;
import android.view.View;

import butterknife.BindView;

import com.dravinor.book.R;
import com.dravinor.book.base.MyBasePager;
import com.dravinor.book.ui.game.activity.GameMainActivity;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.ActTo;
import com.dravinor.book.utils.AppUtils;

public class YxylPager extends MyBasePager {
    @BindView(R.id.ll_view1)
    View llView1;
    @BindView(R.id.ll_view2)
    View llView2;
    @BindView(R.id.ll_view3)
    View llView3;

    public YxylPager(Context ctx) {
        super(ctx);
    }

    @Override
    public void initData() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.pager_yaoqinghaoyou;
    }

    @Override
    protected void bindEvent() {
        llView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        llView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActTo.go(ctx, GameMainActivity.class);
            }
        });

        llView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The boolean is concatenated as text, so the query ends in url=true when the
                // package is installed and url=false otherwise; the third argument is the page
                // title.
                boolean appInstalled = AppUtils.isAppInstalled(ctx, "com.lhss.mw.myapplication");
                ActManager.goToWebView(ctx, "https://m.muwai.com/app?url=" + appInstalled, "幕外社区");
            }
        });
    }
}
