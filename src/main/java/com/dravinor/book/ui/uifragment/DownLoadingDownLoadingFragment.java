/*
 * Lists one comic's unfinished downloads, sorted by chapter order, and keeps the rows in step with
 * progress broadcasts sent through LocalBroadcastManager. onCreate registers the receiver.
 * initData then loads downloadingWrappers from DownLoadWrapperTable. That same list is changed in
 * place by the receiver, by appendDownLoading and by the batch delete. Row taps arrive as messages
 * on the fragment's default handler and are sent on to DownLoadItemManager according to the row's
 * status. The host activity drives edit mode through the DownLoadOprationAbstract methods and gets
 * selection counts and removed items back through the handler it passes to
 * setOwnerActivityHandler, which must be set before those methods run.
 */
package com.dravinor.book.ui.uifragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dravinor.book.base.MyOnClick;
import com.dravinor.book.base.StepFragment;
import com.dravinor.book.bean.DownLoadWrapper;
import com.dravinor.book.dbabst.db.DownLoadWrapperTable;
import com.dravinor.book.dbabst.db.PauseAllWorkWrapperTable;
import com.dravinor.book.download.DownLoadItemManager;
import com.dravinor.book.download.DownLoadLoadingActivity;
import com.dravinor.book.ui.adapter.DownLoadWrapperAdapter;
import com.dravinor.book.utils.CountTime;
import com.dravinor.book.utils.KLog;
import com.dravinor.book.utils.ZzTool;
import com.dravinor.book.views.ProtocolDectorDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DownLoadingDownLoadingFragment extends StepFragment implements DownLoadLoadingActivity.DownLoadOprationAbstract {
    private DownLoadWrapperAdapter mDownLoadWrapperAdapter;
    /**
     * Unfinished wrappers for commic_id, kept sorted by chapter order; tag 51 on each item holds
     * its selection flag.
     */
    private List<DownLoadWrapper> downloadingWrappers;
    /**
     * Null until setOwnerActivityHandler runs; only sendCompleteWrapper and
     * checkDownLoadWrapperStatusActions test it for null before sending.
     */
    private Handler mOwnerActivityHandler;//宿主activity的handler；
    public static final String TAG = "DownLoadingDownLoadingFragment";
    public static final String INTENT_EXTRA_COMMIC_ID = "intent_extra_commic_id";
    /**
     * Sent to the owner when a status check leaves downloadingWrappers empty.
     */
    public static final int MSG_WHAT_ALLDOWNLOAD_COMPLETE = 38001;
    public static final int MSG_WHAT_REFRESH_PAUSE_ALL_STATUS = 38002;
    /**
     * Read from the arguments on the first reloadData call and reused afterwards;
     * removeAllPauseDistinct also parses it as an int.
     */
    private String commic_id;
    private ListView listView;
    private DownloadChangeObserver downloadObserver;
    private DownLoadDownLoadStatusObserVer statusObserVer;
    private DownLoadDownLoadDeleteObserVer deleteObserVer;
    /**
     * Set by a pause-all broadcast and cleared by a start-all broadcast; while it is true the
     * receiver ignores all other broadcast types.
     */
    private boolean statuQbzt;
    /**
     * Toggle state for select_action; arrenge_del and arrenge_complete reset it to false.
     */
    private boolean select_all=false;
    private BroadcastReceiver progressReceiver;

    /**
     * Does nothing once the fragment is detached; otherwise it passes the fragment's own handler
     * so the dismiss runs on it.
     */
    private void showEventPreventProgressBar() {
        if (!isDetached()) {
            showEventPreventHintProgress(getActivity(), getDefaultHandler());
        }
    }

    public static void showEventPreventHintProgress(Activity activity, Handler handler) {
        showEventPreventHintProgress(activity, handler, -1);
    }

    /**
     * Builds a non-cancellable dialog and posts a runnable that dismisses it if it is showing; a
     * delay of -1 means 300 ms, while for example 1000 dismisses it after one second.
     */
    public static void showEventPreventHintProgress(Activity activity, Handler handler, long delay) {
        final ProtocolDectorDialog dialog = ProtocolDectorDialog.getDector(activity,
                ProtocolDectorDialog.STYLE.NO_CLOSE_TXT);
        dialog.setCanceledOnTouchOutside(false);
        final Runnable runnable = new Runnable() {

            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        };
        handler.postDelayed(runnable, delay == -1 ? 300 : delay);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The three observers are bound to the default handler, so their onChange callbacks run on
        // that handler's thread.
        downloadObserver = new DownloadChangeObserver();
        statusObserVer = new DownLoadDownLoadStatusObserVer();
        deleteObserVer = new DownLoadDownLoadDeleteObserVer();
        // The callback reloads the adapter from downloadingWrappers; the receiver calls playDoLast
        // after each update instead of redrawing the list itself.
        CountTime countTime = new CountTime(10, new MyOnClick.title() {
            @Override
            public void OnClick(String title) {
                if (mDownLoadWrapperAdapter != null) {
                    mDownLoadWrapperAdapter.reLoad(downloadingWrappers);
                    mDownLoadWrapperAdapter.notifyDataSetChanged();
                }
            }
        });
        progressReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // id, total and progress arrive as string extras and are parsed to longs by
                // ZzTool.parseLong.
                long id = ZzTool.parseLong(intent.getStringExtra("id"));
                long total = ZzTool.parseLong(intent.getStringExtra("total"));
                long progress = ZzTool.parseLong(intent.getStringExtra("progress"));
                String type = intent.getStringExtra("type");
                KLog.log("type", type, total, progress);
                // Both control types are checked before the early return, so the start-all
                // broadcast that clears the flag still gets through.
                if ("全部暂停".equals(type)) {
                    statuQbzt = true;
                }
                if ("全部开始".equals(type)) {
                    statuQbzt = false;
                }
                if (statuQbzt) {
                    return;
                }
                // On a download-success broadcast the status is re-read from the table, which may
                // remove the item, and the host is then told control_start_all(false).
                if ("下载成功".equals(type)) {
                    checkStatusAndOpration(id);
                    DownLoadLoadingActivity activity = (DownLoadLoadingActivity) getActivity();
                    if (activity != null) {
                        activity.control_start_all(false);
                    }
                }
                // Copies progress into the item whose _id matches; filesize is set to 100 here, as
                // in reloadData and appendDownLoading.
                for (int i = 0; i < downloadingWrappers.size(); i++) {
                    if (id == downloadingWrappers.get(i).get_id()) {
                        downloadingWrappers.get(i).setDownloadsize(progress);
                        downloadingWrappers.get(i).setFilesize(100);
                    }
                }
                countTime.playDoLast();
            }
        };
        // Registered in onCreate and unregistered in onDestroy, so broadcasts arrive for the whole
        // span between the two, not just while a view exists.
        LocalBroadcastManager.getInstance(ctx).registerReceiver(progressReceiver,
                new IntentFilter("com.lhss.mw.myapplication.utils.TYPE2"));

    }

    @Override
    protected View createContent(LayoutInflater vi, ViewGroup root, Bundle savedInstanceState) {
        // The list is built in code: 10 dp horizontal and 5 dp vertical padding, with no divider.
        listView = new ListView(getActivity());
        listView.setPadding(dip2px(getActivity(), 10), dip2px(getActivity(), 5), dip2px(getActivity(), 10), dip2px(getActivity(), 5));
        listView.setDividerHeight(0);
        return listView;
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void findViews() {
    }

    @Override
    protected void initData() {
        reloadData();
    }

    private void reloadData() {
        // If there is no comic id, no list or adapter is created.
        commic_id = commic_id == null ? getArguments().getString(INTENT_EXTRA_COMMIC_ID) : commic_id;
        if (commic_id != null) {
            // Each call builds a new adapter over a freshly loaded and re-sorted list.
            downloadingWrappers = DownLoadWrapperTable.getInstance(getActivity()).getCommicUnCompleteWrapper(commic_id);
            reSortDownLoadWrapers();
            for (int i = 0; i < downloadingWrappers.size(); i++) {
                downloadingWrappers.get(i).setFilesize(100);
            }
            mDownLoadWrapperAdapter = new DownLoadWrapperAdapter(getActivity(), getDefaultHandler(), commic_id);
            mDownLoadWrapperAdapter.reLoad(downloadingWrappers);
            listView.setAdapter(mDownLoadWrapperAdapter);
        }
    }

    /**
     * Adds the new items, re-sorts the whole list, redraws, then starts the download for the comic
     * of the first appended item; needs the adapter from reloadData and a non-empty wrapers list,
     * because get(0) throws on an empty list.
     */
    public void appendDownLoading(List<DownLoadWrapper> wrapers) {
        if (downloadingWrappers == null) {
            downloadingWrappers = new ArrayList<>();
        }
        downloadingWrappers.addAll(wrapers);
        reSortDownLoadWrapers();
        for (int i = 0; i < downloadingWrappers.size(); i++) {
            downloadingWrappers.get(i).setFilesize(100);
        }
        mDownLoadWrapperAdapter.reLoad(downloadingWrappers);
        mDownLoadWrapperAdapter.notifyDataSetChanged();
        DownLoadItemManager.getInstatnce(getActivity()).startDownLoad(getActivity(), wrapers.get(0).getCommic_id());
    }

    private void reSortDownLoadWrapers() {
        Collections.sort(downloadingWrappers, new Comparator<DownLoadWrapper>() {

            @Override
            public int compare(DownLoadWrapper lhs, DownLoadWrapper rhs) {
                // Sorts by ascending chapter order: orders 5 and 2 give 3, which is positive, so
                // chapter 2 comes first.
                return (int) (lhs.getChapter_order() - rhs.getChapter_order());
            }
        });
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // Message 85 carries a row's wrapper, and its status picks the action: 2 pauses, 1 starts,
        // 4 or 32 resumes, and 16 restarts. Every branch except pause first clears the comic's
        // pause-all record, and each branch then shows the hint dialog.
        if (msg.what == 85) {
            DownLoadWrapper wrapper = (DownLoadWrapper) msg.obj;
            if (wrapper.getStatus() == 2) {
                DownLoadItemManager.getInstatnce(getActivity()).userPauseDownLoad(getActivity(), wrapper);
                showEventPreventProgressBar();
            }
            if (wrapper.getStatus() == 1) {
                removeAllPauseDistinct();
                DownLoadItemManager.getInstatnce(getActivity()).userStartDownLoad(getActivity(), wrapper);
                showEventPreventProgressBar();
            }
            if (wrapper.getStatus() == 4 || wrapper.getStatus() == 32) {
                removeAllPauseDistinct();
                DownLoadItemManager.getInstatnce(getActivity()).userResumeDownLoad(getActivity(), wrapper);
                showEventPreventProgressBar();
            }
            if (wrapper.getStatus() == 16) {
                removeAllPauseDistinct();
                DownLoadItemManager.getInstatnce(getActivity()).userRestartDownLoad(getActivity(), wrapper);
                showEventPreventProgressBar();
            }
        }
        // Messages 86 and 87 make the fragment recount the selected items and send the count to
        // the owner.
        if (msg.what == 86 || msg.what == 87) {
            mOwnerActivityHandler.sendMessage(DownLoadLoadingActivity.toolGetRefreshSelCountMsg(getSelectedChapterCount()));
        }
        // Edit mode is left only when the adapter is currently editing.
        if (msg.what == DownLoadLoadingActivity.MSG_WHAT_CANCEL_ARRANGE_STATE) {
            // 退出编辑状态并清除选择
            if (mDownLoadWrapperAdapter.isEnableEidt()) {
                arrenge_complete();
            }
        }
        if (msg.what == MSG_WHAT_REFRESH_PAUSE_ALL_STATUS) {
            mDownLoadWrapperAdapter.notifyDataSetChanged(true);
        }
    }

    private void removeAllPauseDistinct() {
        // Deletes the comic's record with key 0 from PauseAllWorkWrapperTable, then has the
        // adapter re-read the pause state; a commic_id that is not numeric throws
        // NumberFormatException.
        PauseAllWorkWrapperTable.getInstance(getActivity()).removeRecord(Integer.parseInt(commic_id), 0);
        mDownLoadWrapperAdapter.refreshPauseStatus();
        mDownLoadWrapperAdapter.notifyDataSetChanged();
    }

    /**
     * 返回选中的作品章节数量
     */
    private int getSelectedChapterCount() {
        // Counts the items whose tag 51 is true: flags true, false, true give 2, and a null list
        // gives 0.
        int count = 0;
        if (downloadingWrappers != null) {
            for (int i = 0; i < downloadingWrappers.size(); i++) {
                boolean select = (Boolean) downloadingWrappers.get(i).getTag(51);
                if (select)
                    count++;
            }
        }
        return count;
    }

    /**
     * 设置所有章节的选择状态,true 为选择
     *
     * @param selected
     */
    private void setAllStatus(boolean selected) {
        // Changes only the flags; callers notify the adapter themselves.
        if (downloadingWrappers != null) {
            if (downloadingWrappers.size() > 0) {
                for (int i = 0; i < downloadingWrappers.size(); i++) {
                    downloadingWrappers.get(i).setTag(51, selected);
                }
            }
        }
    }

    /**
     * 顶部全选按钮：切换全选与全不选
     */
    private void select_action() {
        // The first press selects all and sends false to the owner's status message, and the next
        // press clears all and sends true; in both cases the new count follows, for example 4 and
        // then 0 with four items.
        if (!select_all) {
        setAllStatus(true);
        mDownLoadWrapperAdapter.notifyDataSetChanged();
        Message msg = DownLoadLoadingActivity.toolGetRefreshSelUselStatusMsg(false);
        mOwnerActivityHandler.sendMessage(msg);
        select_all=true;
        } else{
            setAllStatus(false);
            mDownLoadWrapperAdapter.notifyDataSetChanged();
            Message msg = DownLoadLoadingActivity.toolGetRefreshSelUselStatusMsg(true);
            mOwnerActivityHandler.sendMessage(msg);
            select_all=false;
        }
        mOwnerActivityHandler.sendMessage(DownLoadLoadingActivity.toolGetRefreshSelCountMsg(getSelectedChapterCount()));
    }

    /**
     * Hands an item removed from the list to the owner as MSG_WHAT_COMPLETE_DOWNLOAD; if no owner
     * handler is set, nothing is sent.
     */
    public void sendCompleteWrapper(DownLoadWrapper downLoadWrapper) {
        if (mOwnerActivityHandler != null) {
            Message msg = Message.obtain();
            msg.what = DownLoadLoadingActivity.MSG_WHAT_COMPLETE_DOWNLOAD;
            msg.obj = downLoadWrapper;
            mOwnerActivityHandler.sendMessage(msg);
        }
    }

    /**
     * 批量删除章节
     */
    @Override
    public void arrenge_del() {
        // Gathers the items whose tag 51 is true; the manager is called only if at least one is
        // selected.
        final List<DownLoadWrapper> finalTempIds = new ArrayList<>();
        for (int i = 0; i < downloadingWrappers.size(); i++) {
            boolean select = (Boolean) downloadingWrappers.get(i).getTag(51);
            if (select) {
                finalTempIds.add(downloadingWrappers.get(i));
            }
        }
        if (finalTempIds.size() > 0) {
        DownLoadItemManager.getInstatnce(getActivity()).userBatchRemoveDownLoad(getActivity(), finalTempIds,
                false, new DownLoadItemManager.OnOprationComplete() {
                    @Override
                    public void onComplete(int succussCount) {
                        // The callback removes the deleted items from downloadingWrappers and
                        // redraws.
                        for (int i = 0; i < downloadingWrappers.size(); i++) {
                        downloadingWrappers.removeAll(finalTempIds);
                        }
                        mDownLoadWrapperAdapter.notifyDataSetChanged();
                    }
                });
        }
        // The toggle reset and the count message happen right after the request, whether or not
        // anything was selected.
        select_all=false;
        mOwnerActivityHandler.sendMessage(DownLoadLoadingActivity.toolGetRefreshSelCountMsg(getSelectedChapterCount()));
    }

    /**
     * 全选/反选按钮功能
     */
    @Override
    public void arrenge_select() {
        select_action();
    }

    @Override
    public void arrenge_complete() {
        // Leaves edit mode and clears every flag, so the count sent to the owner is 0.
        mDownLoadWrapperAdapter.enableEdit(false);
        for (int i = 0; i < downloadingWrappers.size(); i++) {
            downloadingWrappers.get(i).setTag(51, false);
        }
        select_all=false;
        mOwnerActivityHandler.sendMessage(DownLoadLoadingActivity.toolGetRefreshSelCountMsg(getSelectedChapterCount()));
    }

    @Override
    public void manage() {
        // Flags are cleared before edit mode is turned on, so every row starts unselected.
        for (int i = 0; i < downloadingWrappers.size(); i++) {
            downloadingWrappers.get(i).setTag(51, false);
        }
        mDownLoadWrapperAdapter.enableEdit(true);
    }

    @Override
    public void free() {

    }

    @Override
    public void control_start_all() {

    }

    @Override
    public void control_pause_all() {

    }

    @Override
    public void control_dir() {

    }

    @Override
    public void control_append() {

    }

    /**
     * 返回 Fragment 自己的Handler
     */
    @Override
    public Handler getFragmentSelfHandler() {
        return getDefaultHandler();
    }

    /**
     * 设置宿主activity的Handler
     */
    @Override
    public void setOwnerActivityHandler(Handler mOwnerActivityHandler) {
        this.mOwnerActivityHandler = mOwnerActivityHandler;
    }

    @Override
    public void onDestroy() {
        // The field is nulled after unregistering, so a second onDestroy does not unregister
        // again.
        if (progressReceiver != null) {
            LocalBroadcastManager.getInstance(ctx).unregisterReceiver(progressReceiver);
            progressReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Only the one-argument onChange redraws the list; the two-argument form does nothing.
     */
    class DownloadChangeObserver extends ContentObserver {
        public DownloadChangeObserver() {
            super(getDefaultHandler());
        }

        @Override
        public void onChange(boolean selfChange) {
            if (mDownLoadWrapperAdapter != null) {
                mDownLoadWrapperAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {

        }
    }

    /**
     * Neither callback changes any state; the two-argument onChange posts an empty runnable to the
     * default handler.
     */
    class DownLoadDownLoadStatusObserVer extends ContentObserver {

        public DownLoadDownLoadStatusObserVer() {
            super(getDefaultHandler());
        }

        @Override
        public void onChange(boolean selfChange) {

        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            getDefaultHandler().post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

    }

    /**
     * 数据库删除Wrapper 情况的实现
     */
    class DownLoadDownLoadDeleteObserVer extends ContentObserver {

        public DownLoadDownLoadDeleteObserVer() {
            super(getDefaultHandler());
        }

        @Override
        public void onChange(boolean selfChange) {

        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // Like the status observer, this posts an empty runnable and changes no state.
            getDefaultHandler().post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * Re-reads the item by local id from the table and copies its status onto the row shown. With
     * status 8 the row is removed, handed to the owner and the adapter is reloaded. The method
     * then checks whether the list is now empty. If either lookup returns null, nothing happens.
     */
    private void checkStatusAndOpration(long id) {
        DownLoadWrapper wrapper = DownLoadWrapperTable.getInstance(getActivity()).getByLocalId(id);
        DownLoadWrapper wrapperViewer = getActiveWrapper(id);
        if (wrapper != null && wrapperViewer != null) {
            wrapperViewer.setStatus(wrapper.getStatus());
            if (wrapper.getStatus() == 8) {
                downloadingWrappers.remove(wrapperViewer);
                sendCompleteWrapper(wrapperViewer);
                mDownLoadWrapperAdapter.reLoad(downloadingWrappers);
                mDownLoadWrapperAdapter.notifyDataSetChanged();
            }
            mDownLoadWrapperAdapter.notifyDataSetChanged();
            checkDownLoadWrapperStatusActions();
        }
    }

    /**
     * Linear search by _id; returns null when the list is null, empty or has no match.
     */
    private DownLoadWrapper getActiveWrapper(long id) {
        if (downloadingWrappers != null) {
            if (downloadingWrappers.size() > 0) {
                for (int i = 0; i < downloadingWrappers.size(); i++) {
                    DownLoadWrapper temp = downloadingWrappers.get(i);
                    if (temp.get_id() == id) {
                        return temp;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Signals MSG_WHAT_ALLDOWNLOAD_COMPLETE only when an owner handler is set and the list exists
     * and is empty.
     */
    private void checkDownLoadWrapperStatusActions() {
        if (mOwnerActivityHandler != null) {
            if (downloadingWrappers != null) {
                if (downloadingWrappers.size() == 0) {
                    mOwnerActivityHandler.sendEmptyMessage(MSG_WHAT_ALLDOWNLOAD_COMPLETE);
                }
            }

        }

    }
}
