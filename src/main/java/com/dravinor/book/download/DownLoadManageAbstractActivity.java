/*
 * Base screen for the download list. A subclass supplies the rows and the download actions; this
 * class loads the rows off the main thread, shows them in a list, and runs an edit mode for bulk
 * selection and deletion. Rows come from GetWrapperTask, which calls getDownLoadManageWrappers in
 * the background and hands the result back on the main thread through OnCompleteListener; that
 * callback fills manageWrappers and reloads the adapter. manageWrappers is the shared state. Each
 * row's selection flag is stored on the wrapper itself under tag 786, and the select-all, counter
 * and delete steps all read or write that tag.
 */
package com.dravinor.book.download;

import android.app.Activity;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.bean.DownLoadManageWrapper;
import com.dravinor.book.bean.DownLoadWrapper;
import com.dravinor.book.ui.adapter.DownLoadManageWraperAdapter;
import com.dravinor.book.utils.AppBeanFunctionUtils;
import com.dravinor.book.views.ProtocolDectorDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * findViews must have run before initData and setListener, since both use the views it looks up;
 * subclasses provide storage and download control through the abstract methods below.
 */
public abstract class DownLoadManageAbstractActivity extends StepActivity implements View.OnClickListener {
    private TextView action;
    private TextView btn_start_all;
    private TextView btn_pause_all;
    private RelativeLayout layout_editstatus_oprations;

    protected ListView listView;
    protected DownLoadManageWraperAdapter manageWraperAdapter;

    //bottom操作工具变量
    private TextView txt_select_shower; //已选数目
    private TextView arrenge_complete;
    private TextView arrenge_select;
    private TextView arrenge_del;
    /**
     * Tracks whether the select button last selected every row. arrenge_select flips it, and
     * refreshSelectShower clears it once fewer rows than the list holds are marked.
     */
    private boolean select_all = false;
    private LinearLayout layout_bottom_options;

    //listview 数据容器
    protected List<DownLoadManageWrapper> manageWrappers = new ArrayList<>();

    @Override
    protected void createContent() {
        setContentView(R.layout.activity_download_mangage);
        setTitle(R.string.download_my_downloads);
    }

    /**
     * The null check lets subclasses call this before the first load has created the adapter.
     */
    protected void notifyDataSetChanged() {
        if (manageWraperAdapter != null) {
            manageWraperAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void findViews() {
        listView = (ListView) findViewById(R.id.listview);

        btn_pause_all = (TextView) findViewById(R.id.btn_pause_all);
        btn_start_all = (TextView) findViewById(R.id.btn_start_all);
        action = (TextView) findViewById(R.id.action);
        action.setVisibility(View.VISIBLE);
        action.setText(getString(R.string.subscribe_arrange));

        //bottom操作工具栏
        layout_editstatus_oprations = (RelativeLayout) findViewById(R.id.layout_editstatus_oprations);
        txt_select_shower = (TextView) findViewById(R.id.txt_select_shower);

        // Starts the counter at zero with the download format string; setAllStatus and
        // refreshSelectShower later rewrite it with the subscribe_select_items format.
        txt_select_shower.setText(String.format(getString(R.string.download_down_selected_num), "0") );
        arrenge_complete = (TextView) findViewById(R.id.arrenge_complete);
        arrenge_select = (TextView) findViewById(R.id.arrenge_select);
        arrenge_del = (TextView) findViewById(R.id.arrenge_del);

        layout_bottom_options = (LinearLayout) findViewById(R.id.layout_bottom_options);
    }

    @Override
    protected void initData() {
        listView.setDivider(getResources().getDrawable(R.drawable.img_common_list_divider));
        // The adapter is created only here, after the first load finishes. The rows are copied
        // into a new list, so manageWrappers is separate from the list the task returned;
        // reloadandRefreshData instead keeps the returned list itself.
        getDownLoadManageWrappersOnThread(new OnCompleteListener() {
            @Override
            public void onComplet(List<DownLoadManageWrapper> manageWrappers1) {
                manageWrappers = new ArrayList<>();
                for (int i = 0; i < manageWrappers1.size(); i++) {
                    DownLoadManageWrapper loadManageWrapper = manageWrappers1.get(i);
                    manageWrappers.add(loadManageWrapper);
                }
                manageWraperAdapter = new DownLoadManageWraperAdapter(getActivity(), getDefaultHandler());
                manageWraperAdapter.reLoad(manageWrappers);
                listView.setAdapter(manageWraperAdapter);
            }
        });
    }

    @Override
    protected void setListener() {
        btn_pause_all.setOnClickListener(this);
        btn_start_all.setOnClickListener(this);
        action.setOnClickListener(this);
        arrenge_complete.setOnClickListener(this);
        arrenge_select.setOnClickListener(this);
        arrenge_del.setOnClickListener(this);

        AppBeanFunctionUtils.addAbsListViewScrollListener(listView, findViewById(R.id.top_view));
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // Message 4629 only triggers a recount of the selected rows; every other message is
        // ignored.
        if (msg.what == 4629) {
            refreshSelectShower();
            return;
        }
    }

    /**
     * 异步获取下载项
     */
    public void getDownLoadManageWrappersOnThread(OnCompleteListener listener) {
        // doInBackground ignores its parameters, so the string passed here only satisfies the
        // varargs call.
        new GetWrapperTask(listener).execute(new String());
    }

    /**
     * 点击防抖动效果
     */
    public static void showEventPreventHintProgress(final Activity context, Handler handler) {
        showEventPreventHintProgress(context, handler, -1);
    }

    /**
     * Makes the dialog from getDector ignore outside touches and schedules its dismissal after the
     * given delay, or after 300 ms when time is -1. The two-argument overload always passes -1, so
     * the dialog closes at 300 ms, on the same delay as the reload that onClick posts.
     */
    public static void showEventPreventHintProgress(final Activity context, Handler handler, long time) {
        final ProtocolDectorDialog dialog = ProtocolDectorDialog.getDector(context, ProtocolDectorDialog.STYLE.NO_CLOSE_TXT);
        dialog.setCanceledOnTouchOutside(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, time == -1 ? 300 : time);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action:
                onActionArrange();
                break;
            case R.id.btn_pause_all: //暂停全部下载
            {
                // The subclass pauses the tasks first, and the list is reloaded 300 ms later so
                // the rows pick up the statuses the pause wrote.
                pause_all();
                getDefaultHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reloadandRefreshData();
                    }
                }, 300);
                showEventPreventHintProgress(getActivity(), getDefaultHandler());
            }
            break;
            case R.id.btn_start_all: //继续全部下载
            {
                // Same sequence as pause: the subclass resumes the tasks, then the list is
                // reloaded after 300 ms.
                start_all();
                getDefaultHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reloadandRefreshData();
                    }
                }, 300);
                showEventPreventHintProgress(getActivity(), getDefaultHandler());
            }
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
        }
    }

    /**
     * Returns early on an empty list. Before initData's load finishes, manageWrappers is still
     * empty, so this also keeps manageWraperAdapter from being used while it is null.
     */
    private void onActionArrange() {
        if ((manageWrappers == null || manageWrappers.size() == 0)) {
            return;
        }
        // 编辑模式状态(弹出底部操作栏)
        layout_editstatus_oprations.setVisibility(View.VISIBLE);

        // Edit mode swaps the two bottom bars: the edit bar is shown and the normal one hidden;
        // hiddeneditstatus_oprations reverses both.
        manageWraperAdapter.enableEdit(true);
        manageWraperAdapter.notifyDataSetChanged();
        layout_bottom_options.setVisibility(View.GONE);
    }

    /**
     * Clears every row's flag before leaving edit mode, so the next edit session starts with
     * nothing selected and the counter refreshed by hiddeneditstatus_oprations reads 0.
     */
    private void arrenge_complete() {
        for (int i = 0; i < manageWrappers.size(); i++) { //清除item的选中状态
            manageWrappers.get(i).setTag(786, false);
        }
        hiddeneditstatus_oprations();
    }

    /**
     * Toggles between marking and clearing all rows. refreshSelectShower can reset select_all when
     * a row is unchecked, so the next press then selects all again instead of clearing.
     */
    private void arrenge_select() {
        if (!select_all) {
            setAllStatus(true);
            manageWraperAdapter.notifyDataSetChanged();
            select_all = true;
        } else {
            setAllStatus(false);
            manageWraperAdapter.notifyDataSetChanged();
            select_all = false;
        }
    }

    private void arrenge_del() {
        // Collects the rows whose tag 786 is true and has the subclass delete them. It then
        // reloads the whole list from getDownLoadManageWrappers rather than removing the rows
        // locally, so the list matches whatever deleteItem left in storage. onComplete hands that
        // fresh list to the adapter.
        addTimeConsumingListener(new OnTimeConsumingListener() {

            @Override
            public void timeConsumingOpration() {
                ArrayList<DownLoadManageWrapper> amangerTempList = new ArrayList<DownLoadManageWrapper>();
                for (int i = 0; i < manageWrappers.size(); i++) {
                    boolean b = (boolean) manageWrappers.get(i).getTag(786);
                    if (b) {
                        DownLoadManageWrapper wrapper = manageWrappers.get(i);
                        amangerTempList.add(wrapper);
                    }
                }
                deleteItem(amangerTempList);
                manageWrappers = getDownLoadManageWrappers();

            }

            @Override
            public void onComplete() {

                manageWraperAdapter.reLoad(manageWrappers);
                notifyDataSetChanged();
                // The reloaded rows get their flags cleared here, and the counter and the select
                // button text are reset.
                setAllStatus(false);

                if (manageWrappers.size() == 0) {
                    arrenge_complete(); //没有下载数据的时候 退出编辑模式
                }
            }
        }, true);
    }

    /**
     * Sorts in place by create time, newest first. For times 5 and 9, compare(5, 9) returns 1, so
     * 9 is placed before 5. A null or empty list is left alone.
     */
    protected void sortMagagerWrappers(List<DownLoadManageWrapper> amangerTempList) {
        if (amangerTempList == null || amangerTempList.isEmpty()) {
            return;
        }
        Collections.sort(amangerTempList, new Comparator<DownLoadManageWrapper>() {

            @Override
            public int compare(DownLoadManageWrapper before, DownLoadManageWrapper later) {
                if (later.getCreate_time() == before.getCreate_time()) {
                    return 0;
                } else if (later.getCreate_time() > before.getCreate_time()) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
    }

    /**
     * 是否全选
     */
    private void setAllStatus(boolean b) {
        // Writes the flag on every row, then sets the select button text and the counter. The
        // count is taken from the tags, not from the list size, so an empty list shows 0.
        if (manageWrappers != null && manageWrappers.size() > 0) {

            for (int i = 0; i < manageWrappers.size(); i++) {
                manageWrappers.get(i).setTag(786, b);
            }
        }
        arrenge_select.setText((b ? getString(R.string.subscribe_deselect_all) : getString(R.string.subscribe_select_all)));
        txt_select_shower.setText(String.format(getString(R.string.subscribe_select_items), getLockedSubscribeCount() + ""));
    }

    /**
     * 返回item 正常 编辑状态
     */
    private void hiddeneditstatus_oprations() {
        layout_editstatus_oprations.setVisibility(View.GONE);
        manageWraperAdapter.enableEdit(false);
        manageWraperAdapter.notifyDataSetChanged();
        // select_all is reset before refreshSelectShower, so the next select press selects
        // everything.
        select_all = false;
        refreshSelectShower(); //全选框初始还原
        arrenge_select.setText(getString(R.string.subscribe_select_all));
        layout_bottom_options.setVisibility(View.VISIBLE);
    }

    /**
     * Recounts the selected rows. When not every row is marked, it drops select_all and restores
     * the button text, so unchecking one row after select-all makes the button select all again.
     * For example, with 3 rows and 2 marked, 2 < 3 clears the flag.
     */
    private void refreshSelectShower() {
        int subscribecount = getLockedSubscribeCount();
        txt_select_shower.setText(String.format(getString(R.string.subscribe_select_items), subscribecount + ""));
        if (subscribecount < manageWrappers.size()) {
            select_all = false;
            arrenge_select.setText(getString(R.string.subscribe_select_all));
        }
    }

    //获取已选中的数目
    private int getLockedSubscribeCount() {
        // Counts the rows whose tag 786 is true; returns 0 for a null or empty list.
        int count = 0;
        if (manageWrappers != null && manageWrappers.size() > 0) {

            for (int i = 0; i < manageWrappers.size(); i++) {
                boolean b = (boolean) manageWrappers.get(i).getTag(786);
                if (b) {
                    count++;
                }
            }
        }
        return count;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the reload until initData's first load has created the adapter, because
        // reloadandRefreshData calls the adapter directly.
        if (manageWraperAdapter != null)
            reloadandRefreshData();
    }

    /**
     * 加载更新Adapter数据
     */
    private void reloadandRefreshData() {

        // Unlike initData, this stores the task's list itself and reuses the existing adapter
        // instead of creating a new one.
        getDownLoadManageWrappersOnThread(new OnCompleteListener() {

            @Override
            public void onComplet(List<DownLoadManageWrapper> manageWrappers1) {
                manageWrappers = manageWrappers1;
                manageWraperAdapter.reLoad(manageWrappers);
                manageWraperAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /***************************************************** 抽象函数 *****************************************************/
    /**
     * 批量删除一话 子类具体实现
     */
    protected abstract void deleteItem(List<DownLoadManageWrapper> manageWrappers);

    /**
     * 获取所有下载条目
     */
    public abstract List<DownLoadManageWrapper> getDownLoadManageWrappers();

    /**
     * 单个删除 具体实现
     */
    public abstract void invalidItem(DownLoadManageWrapper wrapper, String article_id);

    /**
     * 添加下载任务
     */
    public abstract void startDownLoad(DownLoadWrapper downLoadWrapper);

    /**
     * 停止所有下载任务
     */
    public abstract void pause_all();

    /**
     * 恢复所有下载任务
     */
    public abstract void start_all();

    /**
     * 完成下载
     */
    public abstract void completeDownLoad(DownLoadWrapper downLoadWrapper);

    /**
     * 下载失败
     */
    public abstract void failedDownLoad(DownLoadWrapper wrapper);

    /***************************************************** 抽象函数 *****************************************************/


    /***************************************************** 内部变量和方法 *****************************************************/
    class DownLoadDownLoadStatusObserVer extends ContentObserver {
        /**
         * Change notifications are delivered on the activity's default handler.
         */
        public DownLoadDownLoadStatusObserVer() {
            super(getDefaultHandler());
        }

        @Override
        public void onChange(boolean selfChange) {

        }

        @Override
        public void onChange(final boolean selfChange, Uri uri) {


            Runnable runnable = new Runnable() {

                @Override
                public void run() {

                }
            };
            getDefaultHandler().post(runnable);

        }
    }


    /*****************************************************
     * 后台线程执行 组合下载Wrapper
     *****************************************************/
    /**
     * 异步执行list 添充的回调函数
     */
    public interface OnCompleteListener {
        /**
         * Called on the main thread from onPostExecute with the rows the subclass loaded.
         */
        public void onComplet(List<DownLoadManageWrapper> downLoadManageWrappers);
    }

    /**
     * Runs getDownLoadManageWrappers in the background and delivers the result on the main thread.
     * When the listener is null, the result is dropped.
     */
    class GetWrapperTask extends AsyncTask<String, String, List<DownLoadManageWrapper>> {

        private OnCompleteListener listener;

        public GetWrapperTask(OnCompleteListener listener) {
            super();
            this.listener = listener;
        }

        @Override
        protected List<DownLoadManageWrapper> doInBackground(String... params) {

            return getDownLoadManageWrappers();
        }

        @Override
        protected void onPostExecute(List<DownLoadManageWrapper> result) {
            if (listener != null) {
                listener.onComplet(result);
            }
        }
    }
    /***************************************************** 内部变量和方法 *****************************************************/
}
