/*
 * Pager that inflates pager_muwai with one view bound by ButterKnife through
 * MuwaiPager_ViewBinding. In bindEvent, tapping that view opens a fixed web address through
 * ActTo.openLLQ.
 */
package com.dravinor.book.ui.abc.pager;

import android.content.Context;
import android.view.View;

import butterknife.BindView;

import com.dravinor.book.R;
import com.dravinor.book.base.MyBasePager;
import com.dravinor.book.utils.ActTo;

public class MuwaiPager extends MyBasePager {
    @BindView(R.id.ll_view1)
    View llView1;

    public MuwaiPager(Context ctx) {
        super(ctx);
    }

    @Override
    public void initData() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.pager_muwai;
    }

    @Override
    protected void bindEvent() {
        llView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActTo.openLLQ(ctx,"https://sj.qq.com/myapp/detail.htm?apkName=com.lhss.mw.myapplication");
            }
        });
    }
}
