/*
 * Activity using layout activity_test whose RecyclerView and clickable view are injected by
 * ButterKnife through TestActivity_ViewBinding. The data hook and the view's click handler have
 * empty bodies.
 */
package com.dravinor.book.ui.abc;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.dravinor.book.R;
import com.dravinor.book.base.MyBaseActivity;
import com.dravinor.book.bean.XiangqingBean;
import com.dravinor.book.ui.abc.test.DownloadInfo;
import com.dravinor.book.utils.ZzTool;

import java.util.Map;

public class TestActivity extends MyBaseActivity {

    private Map<Integer, Integer> heights;
    private DownloadInfo downloadInfo;
    private XiangqingBean parse;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.ll_view)
    View llView;

    @Override
    public int initView() {
        return R.layout.activity_test;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void bindEvent() {
        llView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    /**
     * Plain JVM entry point that the Android lifecycle never calls; when run on its own, it passes
     * a local file path and the strings "123" and "demo" to ZzTool.modifyFileContent.
     */
    public static void main(String[] args) {
        ZzTool.modifyFileContent("C:\\Users\\user\\Desktop\\124.java", "123", "demo");

    }

    boolean isSelect = false;
}
