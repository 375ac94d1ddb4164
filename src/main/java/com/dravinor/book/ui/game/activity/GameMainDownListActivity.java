/*
 * Shows a paged, pull-to-refresh list of downloadable games and keeps each row's download and
 * install state in step with the device. loadData requests a page through URLPathMaker, and
 * processGames parses the JSON into mLatests. For each page, refreshListView swaps in matching
 * rows from the download database and isInstall marks packages found on the device before the
 * adapter repaints. Between onStart and onStop the activity observes DownLoadObservable, and
 * update() repaints single rows as download events arrive. onResume rescans install state on a
 * pool thread and posts a handler message to repaint, while row taps go through itemListner to
 * open, install, download or show details.
 */
package com.dravinor.book.ui.game.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;

import com.dravinor.book.R;
import com.dravinor.book.api.CApplication;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.base.pull.PullToRefreshBase;
import com.dravinor.book.base.pull.PullToRefreshListView;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.ui.CommonAppDialog;
import com.dravinor.book.ui.adapter.GameMainAdapter2;
import com.dravinor.book.ui.game.bean.GameDowmBean;
import com.dravinor.book.ui.game.notify.DownLoadObservable;
import com.dravinor.book.ui.game.utils.DataBaseUtil;
import com.dravinor.book.ui.game.utils.DownUtils;
import com.dravinor.book.ui.game.utils.DownloadManager;
import com.dravinor.book.ui.game.utils.FileUtilities;
import com.dravinor.book.utils.KLog;
import com.dravinor.book.utils.MyNetUtils;
import com.dravinor.book.utils.ObjectMaker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements Observer so DownLoadObservable can push changed beans into update(); registration is
 * bounded by onStart and onStop.
 */
public class GameMainDownListActivity extends StepActivity implements Observer {
    private PullToRefreshListView mPullRefreshView;
    private GameMainAdapter2 gameMainAdapter;
    /**
     * Backing list for the adapter, also mutated by the background scan in onResume; a refresh
     * replaces the list object while paging appends to it, so the adapter is reloaded after
     * either.
     */
    protected List<GameDowmBean> mLatests = new ArrayList<>();
    private URLPathMaker mGameDownListProtocol;
    private DownloadManager mDownloadManager;
    private URLPathMaker mGameNumberProtocol;
    /**
     * Handler codes: 800 is posted after onResume's background install scan and 900 after a page
     * is appended; both are handled in onHandleMessage.
     */
    public final static int MSG_WHAT_OPENS_MARK = 800;
    public final static int MSG_WHAT_MORE_MARK = 900;
    /**
     * Dispatches row actions by the bean's download state; beans that are null are ignored.
     */
    private GameMainAdapter2.ItemListner itemListner = new GameMainAdapter2.ItemListner() {
        @Override
        public void Status(GameDowmBean isInstallStr) {
            if (isInstallStr == null) {
                return;
            }
            // State 8 is what isInstall sets when the package is reported available, so a tap
            // launches the app; isOpenApk then makes the next closeOpration skip finish() once.
            if (isInstallStr.getDownloadState() == 8) {
                com.dravinor.book.ui.game.utils.DownUtils.openApp(getActivity(), isInstallStr.getAppPackage());
                isOpenApk = true;
            } else if (isInstallStr.getDownloadState() == 4) {
                DownUtils.install(getActivity(), isInstallStr.getPath());
                GameMainDownListActivity.this.isInstallStr = isInstallStr;
            } else {
                if (mDownloadManager != null) {
                    // States -1, 3 and 5 go through isDown, which asks before using mobile data;
                    // any other state calls down directly with no network check.
                    if (isInstallStr.getDownloadState() == -1 || isInstallStr.getDownloadState() == 3 || isInstallStr.getDownloadState() == 5) {
                        isDown(isInstallStr);
                    } else {
                        mDownloadManager.down(isInstallStr, "列表页");
                        pushGameNumber(isInstallStr);
                    }
                }
            }
        }

        @Override
        public void Click(GameDowmBean bean) {
            toGameDetails(bean);
        }

        @Override
        public void More() {

        }
    };
    /**
     * Bean last sent to the installer; onResume rechecks and clears it on the next return to this
     * screen.
     */
    GameDowmBean isInstallStr = null;
    /**
     * Makes the first onResume return before any install check or background scan.
     */
    boolean isFirst = true;
    boolean isOpenApk = false;

    /**
     * After another app was launched from the list, the first close only clears isOpenApk; the
     * following close finishes the activity.
     */
    @Override
    public void closeOpration() {
        free();
        if (!isOpenApk) {
            finish();
        } else {
            isOpenApk = false;
        }
    }

    public void notifyAdapterDataset() {
        gameMainAdapter.notifyDataSetChanged();
    }

    @Override
    public void free() {
    }

    @Override
    protected void createContent() {
        setContentView(R.layout.fragment_game_main_list);
        setTitle(R.string.game_main_list);
    }

    @Override
    protected void findViews() {
        mPullRefreshView = (PullToRefreshListView) findViewById(R.id.pull_refresh_grid_game_main);
        mPullRefreshView.getRefreshableView().setDividerHeight(0);
    }

    @Override
    protected void initData() {
        // The adapter must be created and set before loadData, because processGames and the
        // handler reload gameMainAdapter.
        mDownloadManager = DownloadManager.getInstance(this);
        mGameDownListProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeGameList);
        mGameNumberProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypePushNumber);
        gameMainAdapter = new GameMainAdapter2(getActivity(), getDefaultHandler(), false);
        mPullRefreshView.setAdapter(gameMainAdapter);
        gameMainAdapter.itemListner(itemListner);
        loadData(false);
    }

    /**
     * Reports a download start with the game id and type "1" only for a fresh bean, with current
     * size 0 and state -1; the response and any failure are ignored.
     */
    private void pushGameNumber(GameDowmBean bean) {
        if (bean == null) {
            return;
        }
        if (bean != null && bean.getCurrentSize() == 0 && bean.getDownloadState() == -1) {
            Bundle params = new Bundle();
            params.putString("id", bean.getId());
            params.putString("type", "1");
            mGameNumberProtocol.runProtocol(params, new URLPathMaker.OnSuccessListener() {
                @Override
                public void onSuccess(Object bookInfoWrapper) {

                }
            }, new URLPathMaker.OnFailedListener() {
                @Override
                public void onFailed(Object e) {

                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirst) {
            isFirst = false;
            return;
        }
        // When a bean was sent to the installer, isInstalls sets state 8 if its package is now
        // present, the row is repainted and a local broadcast is sent; clearing the field makes
        // this run once per install.
        if (isInstallStr == null || mLatests == null || mLatests.isEmpty()) {
        } else {
            if (isInstallStr == null) {
                return;
            }
            isInstalls(isInstallStr);
            updateItem(mLatests.indexOf(isInstallStr), isInstallStr);
            isInstallStr = null;
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("com.lhss.mw.myapplication.utils.TYPE1"));
        }
        // The full rescan mutates beans in mLatests off the main thread, then posts
        // MSG_WHAT_OPENS_MARK so the adapter reload happens on the handler.
        CApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                isInstalls();
                if (getDefaultHandler() != null) {
                    Message message = Message.obtain();
                    message.what = MSG_WHAT_OPENS_MARK;
                    getDefaultHandler().sendMessage(message);
                }
            }
        });
    }

    /**
     * Reconciles each bean with the device: state 8 beans go through isNotInstall; beans with no
     * path only get the installed check; a state 4 or 3 bean whose package is absent and whose
     * file is gone is reset to -1 with size 0.
     */
    private void isInstalls() {
        if (mLatests == null || mLatests.isEmpty()) {
        } else {
            GameDowmBean bean;
            for (int i = 0; i < mLatests.size(); i++) {
                bean = mLatests.get(i);
                if (bean == null) {
                    continue;
                }
                if (bean.getDownloadState() == 8) {
                    isNotInstall(bean);
                } else if (bean.getPath() == null || "".equals(bean.getPath())) {
                    isInstall(bean);
                } else {
                    if (bean.getDownloadState() == 4 || bean.getDownloadState() == 3) {
                        if (!isInstalls(bean)) {
                            if (DownUtils.fileIsExists(bean.getPath())) {
                                isInstall(bean);
                            } else {
                                if (bean.getDownloadState() == 5 || bean.getDownloadState() == 6) {
                                } else {
                                    bean.setDownloadState(-1);
                                    bean.setCurrentSize(0);
                                }
                            }

                        }
                    } else {
                        isInstall(bean);
                    }
                }
            }
        }
    }

    /**
     * Acts only when the package is absent. A missing path is filled from the download file for
     * the app name, then with apk_size 2048 and the file present current and total become 2048 and
     * the state 4; without the file current is 0, total 2048 and the state -1.
     */
    private void isNotInstall(GameDowmBean bean) {
        if (bean == null) {
            return;
        }
        if (!DownUtils.isAvilible(getActivity(), bean.getAppPackage())) {
            if (bean.getPath() == null || "".equals(bean.getPath())) {
                bean.setPath(FileUtilities.getDownloadFile(bean.getAppName()).getPath());
            }
            if (DownUtils.fileIsExists(bean.getPath())) {
                bean.setCurrentSize(bean.getApk_size());
                bean.setTotalSize(bean.getApk_size());
                bean.setDownloadState(4);
            } else {
                bean.setCurrentSize(0);
                bean.setTotalSize(bean.getApk_size());
                bean.setDownloadState(-1);
            }
        }
    }

    /**
     * Same marking as isInstall(GameDowmBean), but reports whether the package was found so the
     * caller can fall back to file checks.
     */
    private boolean isInstalls(GameDowmBean bean) {
        if (bean == null) {
            return false;
        }
        boolean isInstall = false;
        if (DownUtils.isAvilible(getActivity(), bean.getAppPackage())) {
            bean.setCurrentSize(bean.getApk_size());
            bean.setTotalSize(bean.getApk_size());
            bean.setDownloadState(8);
            isInstall = true;
        }
        return isInstall;
    }

    /**
     * The bean travels as a Parcelable plus its id as a separate extra; a null bean opens the
     * detail screen without extras.
     */
    private void toGameDetails(GameDowmBean bean) {
        Intent toUserInt = new Intent(getActivity(),
                GameDetailsActivity.class);
        if (bean != null) {
            toUserInt.putExtra("to_game_dowm", (Parcelable) bean);
            toUserInt.putExtra("to_game_dowm_id", bean.getId());
        }
        startActivity(toUserInt);
    }

    @Override
    protected void setListener() {
        // Pull-down reloads page 1 and pull-up requests the next page; both go through loadData.
        mPullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(false);
                KLog.log("onPullDownToRefresh");

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(true);
                KLog.log("onPullUpToRefresh");
            }
        });
    }

    /**
     * One-based page counter; for example at 3 a pull-up moves it to 4, and if that request fails
     * the failure callback sets it back to 3.
     */
    private int load_page = 1;

    /**
     * A refresh resets to page 1 and a pull-up moves to the next page. The page counter is
     * rolled back when a pull-up request fails.
     */
    private void loadData(final boolean more) {
        if (more) {
            load_page++;
        } else {
            load_page = 1;
        }
        // The page number goes into the request as a path parameter, so it must be set before
        // runProtocol.
        mGameDownListProtocol.setPathParam(load_page + "");
        // A locally fetched response is passed to processGames just like a network response.
        mGameDownListProtocol.setOnLocalFetchScucessListener(new URLPathMaker.OnLocalFetchScucessListener() {
            @Override
            public void onSuccess(Object bookInfoWrapper) {
                processGames(bookInfoWrapper, more);

            }
        });
        mGameDownListProtocol.runProtocol(more ? URLPathMaker.NONE : URLPathMaker.PAIR, new URLPathMaker.OnSuccessListener() {
            @Override
            public void onSuccess(Object bookInfoWrapper) {
                // Paging success re-enables both pull directions and stops the spinner here, since
                // processGames does not stop it when code is 0 on a page request.
                if (more) {
                    mPullRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
                    mPullRefreshView.onRefreshComplete();
                }
                processGames(bookInfoWrapper, more);
            }
        }, new URLPathMaker.OnFailedListener() {
            @Override
            public void onFailed(Object e) {
                if (more) {
                    load_page--;
                }
                mPullRefreshView.onRefreshComplete();
            }

        });

    }

    boolean isAdd = false;

    /**
     * Empty and "[]" responses are ignored; code 0 carries rows and code 2 ends paging. A null
     * response throws inside the try and is only printed, like JSON parse errors.
     */
    private void processGames(Object bookInfoWrapper, boolean more) {
        JSONObject object = null;
        try {
            if (bookInfoWrapper.equals("")) return;
            if (bookInfoWrapper.equals("[]")) return;
            object = new JSONObject(bookInfoWrapper.toString());
            int code = object.optInt("code");
            if (code == 0) {
                JSONArray cate = object.optJSONArray("data");
                // Paging appends the rows, then the handler merges database and install state
                // and repaints.
                if (more) {
                    mLatests.addAll(ObjectMaker.convert2List(cate, GameDowmBean.class));
                    if (getDefaultHandler() != null) {
                        Message message = Message.obtain();
                        message.what = MSG_WHAT_MORE_MARK;
                        getDefaultHandler().sendMessage(message);
                    }

                } else {
                    // A refresh replaces the list, swaps in database rows, clears the end marker
                    // flag and re-enables pull-up before repainting and marking installed
                    // packages.
                    mLatests = ObjectMaker.convert2List(cate, GameDowmBean.class);
                    setList();
                    isAdd = false;
                    mPullRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
                    gameMainAdapter.reLoad(mLatests);
                    gameMainAdapter.notifyDataSetChanged();
                    isInstall();
                    mPullRefreshView.onRefreshComplete();
                }
            } else if (code == 2) {
                // Code 2 appends a placeholder bean, with appIcon "-10000000" and no other field
                // set, at most once until the next successful refresh, and limits pulling to the
                // start so no further pages are requested.
                if (!isAdd) {
                    GameDowmBean adInfo = new GameDowmBean();
                    adInfo.setAppIcon("-10000000");
                    mLatests.add(adInfo);
                    isAdd = true;
                    mPullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    gameMainAdapter.reLoad(mLatests);
                    gameMainAdapter.notifyDataSetChanged();
                }

            }
            // A refresh with a nonzero code stops the spinner here; for pages the loadData
            // callbacks stop it.
            if (code != 0 && !more) {
                mPullRefreshView.onRefreshComplete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks each installed package in the list as state 8; null entries are skipped inside
     * isInstall(GameDowmBean).
     */
    private void isInstall() {
        if (mLatests == null || mLatests.isEmpty()) {
        } else {
            GameDowmBean bean;
            for (int i = 0; i < mLatests.size(); i++) {
                bean = mLatests.get(i);
                isInstall(bean);
            }
        }
    }

    private void setList() {
        refreshListView();
    }

    /**
     * For each download database record, a record whose file is missing is reset to state -1 and
     * size 0 unless its state is 5 or 6. It then replaces the row with the same id in mLatests,
     * keeping the server's content text. Records with no matching row are not added.
     */
    private void refreshListView() {
        ArrayList<GameDowmBean> beans = DataBaseUtil.getDownLoad(this);
        if (beans == null || beans.isEmpty()) {
            return;
        }
        GameDowmBean bean;
        for (int i = 0; i < beans.size(); i++) {
            bean = beans.get(i);
            if (!DownUtils.fileIsExists(bean)) {
                if (bean.getDownloadState() == 5
                        || bean.getDownloadState() == 6) {

                } else {
                    bean.setCurrentSize(0);
                    bean.setDownloadState(-1);
                }
            }
            boolean isBreak = false;
            for (int j = 0; j < mLatests.size(); j++) {
                GameDowmBean bean1 = mLatests.get(j);
                if (bean1 == null)
                    continue;
                if (bean.getId().equals(bean1.getId())) {
                    bean.setContent(bean1.getContent());
                    // Putting the database bean in the list keeps its download progress and path,
                    // while setContent carries over the text from the server row.
                    mLatests.set(j, bean);
                    bean = null;
                    isBreak = true;
                }
                if (isBreak) {
                    break;
                }
            }
        }

    }

    private void isInstall(GameDowmBean bean) {
        if (bean == null) {
            return;
        }
        if (DownUtils.isAvilible(getActivity(), bean.getAppPackage())) {
            bean.setCurrentSize(bean.getApk_size());
            bean.setTotalSize(bean.getApk_size());
            bean.setDownloadState(8);
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        if (msg.what == MSG_WHAT_OPENS_MARK) {
            if (gameMainAdapter == null) {
            } else {
                gameMainAdapter.reLoad(mLatests);
                gameMainAdapter.notifyDataSetChanged();
            }
        }
        // After paging, the database merge and install check cover the whole list, earlier pages
        // included, before the repaint.
        if (msg.what == MSG_WHAT_MORE_MARK) {
            setList();
            isInstall();
            gameMainAdapter.reLoad(mLatests);
            gameMainAdapter.notifyDataSetChanged();
        }
    }

    /**
     * endTime is when the last progress repaint happened and showSize is the byte count at the
     * start of the current window; together they give the speed shown in a row.
     */
    long endTime = 0;
    long showSize = 0;

    @Override
    public void update(Observable observable, Object data) {
        GameDowmBean bean = (GameDowmBean) data;
        int position = mLatests.indexOf(bean);
        int state = bean.getDownloadState();
        if (position != -1) {
            if (state == 7) {
                mLatests.remove(position);
                try {
                    new File(bean.getPath()).delete();
                    LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("com.lhss.mw.myapplication.utils.TYPE1"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                gameMainAdapter.reLoad(mLatests);
                return;
            }
            if (bean.getDownloadState() == 4) {
                mLatests.set(position, bean);
                updateItem(position, bean);
                endTime = System.currentTimeMillis();
                showSize = 0;
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("com.lhss.mw.myapplication.utils.TYPE1"));
            } else if (bean.getDownloadState() == 3) {
                mLatests.set(position, bean);
                updateItem(position, bean);
                endTime = System.currentTimeMillis();
                showSize = 0;
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("com.lhss.mw.myapplication.utils.TYPE1"));
            } else if (bean.getDownloadState() == 5) {
                mLatests.set(position, bean);
                updateItem(position, bean);
                endTime = System.currentTimeMillis();
                showSize = 0;
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("com.lhss.mw.myapplication.utils.TYPE1"));
            } else if (bean.getDownloadState() == 1) {
                mLatests.set(position, bean);
                updateItem(position, bean);
                endTime = System.currentTimeMillis();
                showSize = 0;
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("com.lhss.mw.myapplication.utils.TYPE1"));
            } else if (bean.getDownloadState() == 6) {
                mLatests.set(position, bean);
                updateItem(position, bean);
                endTime = System.currentTimeMillis();
                showSize = 0;
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("com.lhss.mw.myapplication.utils.TYPE1"));
            } else {
                if (System.currentTimeMillis() - endTime > 1 * 1000) {
                    bean.setSpeedSize(bean.getCurrentSize() - showSize);
                    mLatests.set(position, bean);
                    updateItem(position, bean);
                    endTime = System.currentTimeMillis();
                    showSize = 0;
                }

            }
            // A zero showSize means a new window, so the next update's byte count becomes its
            // starting point.
            if (showSize == 0) {
                showSize = bean.getCurrentSize();
            }
        }
    }

    /**
     * Visible rows are redrawn in place through their child view, whose index is position minus
     * the first visible position (first 5, position 7 gives child 2), with the byte delta since
     * the window start; other rows are passed to the adapter by position. Any exception is printed
     * and swallowed.
     */
    public void updateItem(int position, GameDowmBean bean) {
        try {
            int visibleFirst = mPullRefreshView.getRefreshableView().getFirstVisiblePosition();
            int visibleLast = mPullRefreshView.getRefreshableView().getLastVisiblePosition();

            if (position >= visibleFirst && position <= visibleLast) {
                View view = mPullRefreshView.getRefreshableView().getChildAt(position - visibleFirst);
                if (gameMainAdapter != null) {
                    gameMainAdapter.updateItem(view, bean, position, bean.getCurrentSize() - showSize);
                }

            } else {
                gameMainAdapter.updateItem(bean, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static IntentFilter s_connectionFilter = new IntentFilter();
    static {
        s_connectionFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
    }

    /**
     * Progress events arrive only while the screen is started; changes made while stopped are
     * picked up by onResume's rescan.
     */
    @Override
    protected void onStart() {
        super.onStart();
        DownLoadObservable.getInstance().addObserver(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        DownLoadObservable.getInstance().deleteObserver(this);
    }


    /**
     * On Wi-Fi the download starts and is reported at once; otherwise the user must confirm first.
     */
    private void isDown(GameDowmBean isDown) {
        if (MyNetUtils.isWifi(ctx)) {
            mDownloadManager.down(isDown, "列表页");
            pushGameNumber(isDown);
        } else {
            showDialog(isDown);
        }
    }

    CommonAppDialog dialog;

    /**
     * The dialog is kept in a field so its confirm listener can dismiss it; confirming warns of
     * mobile data charges, then starts the download and reports it, and a null bean only
     * dismisses.
     */
    private void showDialog(final GameDowmBean shieldBean) {
        dialog = new CommonAppDialog(getActivity());
        dialog.setTitle(getActivity().getString(R.string.txt_warning)).setMessage("您当前未处于WIFI环境，下载将产生流量费用，是否继续下载?")
                .setConfirm("继续下载").setCancel("放弃")
                .setOnCinfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (shieldBean == null) {
                            return;
                        }
                        mDownloadManager.down(shieldBean, "列表页");
                        pushGameNumber(shieldBean);
                    }
                }).show();

    }

}
