package com.dravinor.book.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 与 {@link StepActivity} 对应的 Fragment 基类 <br>
 * 按 createContent -> findViews -> initData -> setListener 的顺序分步建立页面，
 * 并提供一个把消息转给 onHandleMessage() 的默认 Handler <br>
 */
public abstract class StepFragment extends BaseFragment {

    /**
     * 所依附的 Activity，onAttach 时设置
     */
    protected Context ctx;

    /**
     * 所属的 StepActivity，由创建者通过 setStepActivity() 传入；未传入时取宿主 Activity
     */
    private StepActivity mStepActivity;

    /**
     * 把每条消息转给 onHandleMessage()，子类不覆写时什么都不做
     */
    private Handler mDefaultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            onHandleMessage(msg);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ctx = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContent(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 视图已由 createContent 建好，getView() 在这里可用
        findViews();
        initData();
        setListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        free();
    }

    /**
     * 创建内容区域，返回该 Fragment 的根视图
     */
    protected abstract View createContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 查找视图，此时 getView() 已经可用 <br>
     * 说明：在此方法中初始化的所有内部全局变量 需在 {@link #free()} 中设置 null(置空) <br>
     */
    protected abstract void findViews();

    /**
     * 初始化数据，如 获取外部数据(arguments，SharedPreferences，SQLite)或请求服务器
     */
    protected abstract void initData();

    protected abstract void setListener();

    /**
     * 释放变量，在 Fragment 销毁时调用
     */
    public abstract void free();

    protected void onHandleMessage(Message msg) {
    }

    public Handler getDefaultHandler() {
        return mDefaultHandler;
    }

    public void setStepActivity(StepActivity stepActivity) {
        this.mStepActivity = stepActivity;
    }

    /**
     * 未设置时返回宿主 Activity（若它是 StepActivity），否则为 null
     */
    public StepActivity getStepActivity() {
        if (mStepActivity != null) {
            return mStepActivity;
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof StepActivity) {
            return (StepActivity) activity;
        }
        return null;
    }

    public static int dip2px(Context context, float fDpValue) {
        return StepActivity.dip2px(context, fDpValue);
    }

}
