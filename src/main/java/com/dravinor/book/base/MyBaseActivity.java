/*
 * Base for screens: onCreate sets the layout from initView, binds views, and then calls the
 * subclass's bindEvent and initData in that order. The class also fills a shared title bar with a
 * title, a back button and a right-hand button. It hides the keyboard on pause, lets MyViewDialog
 * take the back key first, and passes activity results to ZzTool.ShowCode.
 */
package com.dravinor.book.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dravinor.book.R;
import com.dravinor.book.utils.ImgUtils;
import com.dravinor.book.utils.KLog;
import com.dravinor.book.utils.KeyBoardUtils;
import com.dravinor.book.utils.MyNetUtils;
import com.dravinor.book.utils.UIUtils;
import com.dravinor.book.utils.ZzTool;
import com.dravinor.book.views.MyViewDialog;

public abstract class MyBaseActivity extends FragmentActivity {

    protected Context ctx;
    /**
     * The runtime subclass's simple name, used as a log tag.
     */
    protected String ctxf = getClass().getSimpleName();

    protected abstract void bindEvent();

    protected abstract int initView();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        KLog.log(ctx, "进入页面");
        if (savedInstanceState != null) {
            KLog.log(ctx, "保存的数据savedInstanceState", savedInstanceState);
        }

        try {
            // The layout must be set before ButterKnife.bind can find views, and bound fields must
            // exist before bindEvent and initData use them.
            setContentView(UIUtils.customWH(ctx,initView()));
            ButterKnife.bind(this);
            bindEvent();
            initData();
        } catch (Exception e) {
            KLog.log(e,"MyBaseActivity.initView()");
        }
        // The network check runs after setup, so a missing connection only shows a toast and does
        // not stop loading.
        if (!MyNetUtils.isNetConnected(ctx)) {
            UIUtils.show(ctx, "联网失败,请检查网络");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyBoardUtils.hideSoftInput(this);//离开界面时隐藏键盘
    }

    //设置标题
    public TextView setTVTitle(String value) {
        // The layout must contain views with the ids title and back, since neither lookup is
        // null-checked here.
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(value);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        return title;
    }

    public TextView setRightText(int id, View.OnClickListener onClickListener) {
        TextView right_text = (TextView) findViewById(R.id.tv_right);
        // Screens without tv_right get null back and nothing is changed.
        if (right_text != null) {
            right_text.setVisibility(View.VISIBLE);
            // The icon variant sets two spaces as text and passes id to ZzTool.setDrawableRight.
            // It passes 1000L to ImgUtils.setOnClick, where the text variants pass 5000L.
            right_text.setText("  ");
            ZzTool.setDrawableRight(right_text, id);
            ImgUtils.setOnClick(right_text, 1000L, onClickListener);
        }
        return right_text;
    }

    public TextView setRightText(String value, View.OnClickListener onClickListener) {
        TextView right_text = (TextView) findViewById(R.id.tv_right);
        if (right_text != null) {
            right_text.setVisibility(View.VISIBLE);
            right_text.setText(value);
            ImgUtils.setOnClick(right_text, 5000L, onClickListener);
        }
        return right_text;
    }

    public TextView setRightTextFs(String value, View.OnClickListener onClickListener) {
        TextView right_text = (TextView) findViewById(R.id.tv_right);
        if (right_text != null) {
            right_text.setVisibility(View.VISIBLE);
            right_text.setText(value);
            // Horizontal padding of 13 dp and vertical padding of 4 dp are converted to pixels;
            // 0xFFFFFFFF is opaque white.
            right_text.setPadding(UIUtils.dip2px(13), UIUtils.dip2px(4), UIUtils.dip2px(13), UIUtils.dip2px(4));
            right_text.setTextColor(0xFFFFFFFF);
            ImgUtils.setOnClick(right_text, 5000L, onClickListener);
        }
        return right_text;
    }

    public boolean isBackOnrefresh() {
        return isBackOnrefresh;
    }

    public void setBackOnrefresh(boolean backOnrefresh) {
        isBackOnrefresh = backOnrefresh;
    }

    /**
     * Read only in onDestroy, where it decides whether the refresh message is logged.
     */
    private boolean isBackOnrefresh = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The intent's fromWhere extra, which is null when the caller did not put one.
        String fromWhere = getIntent().getStringExtra("fromWhere");//跳转标识fromWhere
        if (fromWhere == null)
            KLog.log("fromWhere", fromWhere, "进入时没有传fromWhere");
        if (isBackOnrefresh && fromWhere != null)
            KLog.log("发送", fromWhere + "刷新界面");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When MyViewDialog.haveViewsBackLister returns true, the back press is consumed and
            // the activity stays open; other keys get the default handling.
            if (MyViewDialog.haveViewsBackLister(this)) {
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also passed to ZzTool.ShowCode after the default handling.
        ZzTool.ShowCode(requestCode, resultCode, data);
    }


}
