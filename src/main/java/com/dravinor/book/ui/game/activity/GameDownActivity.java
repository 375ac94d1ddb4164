/*
 * Shows the saved game downloads and moves each entry through download, install and launch.
 * loadData reads every entry from the database and corrects its state against the file on disk and
 * the installed packages. It writes each entry back and hands the list to GameDownAdapter. While
 * the screen is started it observes DownLoadObservable, and update patches the matching entry in
 * mLatests and its row. Row clicks choose an action from the entry's state, and onResume re-checks
 * every entry when the user returns to the screen.
 */
package com.dravinor.book.ui.game.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.base.pull.PullToRefreshBase;
import com.dravinor.book.base.pull.PullToRefreshListView;
import com.dravinor.book.ui.CommonAppDialog;
import com.dravinor.book.ui.game.adapter.GameDownAdapter;
import com.dravinor.book.ui.game.bean.GameDowmBean;
import com.dravinor.book.ui.game.notify.DownLoadObservable;
import com.dravinor.book.ui.game.utils.DataBaseUtil;
import com.dravinor.book.ui.game.utils.DownUtils;
import com.dravinor.book.ui.game.utils.DownloadManager;
import com.dravinor.book.ui.game.utils.FileUtilities;
import com.dravinor.book.utils.MyNetUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class GameDownActivity extends StepActivity implements Observer {
    private DownloadManager mDownloadManager;
    private GameDownAdapter gameDownAdapter;
    /**
     * Shared by loadData, update and onResume; update finds entries with indexOf, so a match
     * depends on GameDowmBean equals against the object the observable sends.
     */
    protected List<GameDowmBean> mLatests = new ArrayList<>();
    private PullToRefreshListView pullToRefreshListView;
    TextView tv_game_down_status;

    @Override
    protected void createContent() {
        setContentView(R.layout.activity_game_down);
        setTitle(R.string.game_main_management);
    }

    @Override
    protected void findViews() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        tv_game_down_status = (TextView) findViewById(R.id.tv_game_down_status);
        pullToRefreshListView.getRefreshableView().setDividerHeight(0);
    }

    @Override
    protected void initData() {
        // The adapter gets the activity's default handler; onHandleMessage here does nothing with
        // the messages it receives.
        gameDownAdapter = new GameDownAdapter(getActivity(), getDefaultHandler());
        pullToRefreshListView.setAdapter(gameDownAdapter);
        gameDownAdapter.setItemListner(gameItemListner);
        // The first fill also creates mDownloadManager, which row clicks and deletes need.
        loadData(false);
    }

    @Override
    protected void setListener() {

        // Pull-down and pull-up both rebuild the whole list from the database; loadData does not
        // use its boolean.
        pullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        loadData(false);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        loadData(true);
                    }
                });

    }

    ///////////////////////////////////////////////////////////////////////////
    // 数据相关
    ///////////////////////////////////////////////////////////////////////////
    private int load_page = 0;

    /**
     * Rebuilds mLatests from the database. An entry whose state is not 1, 5 or 6 and whose file is
     * missing is reset to -1 with size 0. Any entry whose package is installed is then forced to
     * 8. For example, a state 4 entry whose apk was deleted becomes -1, but ends as 8 if the app
     * is installed.
     */
    private void loadData(boolean ismore) {
        mDownloadManager = DownloadManager.getInstance(this);
        ArrayList<GameDowmBean> downLoad = DataBaseUtil.getDownLoad(this);
        for (int i = 0; i < downLoad.size(); i++) {
            GameDowmBean gameDowmBean = downLoad.get(i);
            if (gameDowmBean == null) return;
            if (gameDowmBean.getDownloadState() != 1 && gameDowmBean.getDownloadState() != 5 && gameDowmBean.getDownloadState() != 6) {
                if (!DownUtils.fileIsExists(gameDowmBean)) {
                    gameDowmBean.setCurrentSize(0);
                    gameDowmBean.setDownloadState(-1);
                }
            }
            isInstall(gameDowmBean);
            try {
                // A failed write is only printed; the corrected state still reaches the list.
                DataBaseUtil.UpdateDownLoadById(getActivity(), gameDowmBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mLatests.clear();
        mLatests.addAll(downLoad);
        gameDownAdapter.reLoad(mLatests);
        notifyAdapterDataset();
        noHas();
    }

    /**
     * Toggles the empty-list text; it runs after each full reload and after update removes an
     * entry.
     */
    private void noHas() {
        if (mLatests == null || mLatests.isEmpty()) {
            tv_game_down_status.setVisibility(View.VISIBLE);
        } else {
            tv_game_down_status.setVisibility(View.GONE);
        }
    }

    /**
     * Sets state 8 and sets the current size to the apk size when the package is on the device. A
     * not-installed entry keeps its state.
     */
    private void isInstall(GameDowmBean gameBookListBean) {
        if (gameBookListBean == null)
            return;
        if (DownUtils.isAvilible(getActivity(), gameBookListBean.getAppPackage())) {
            gameBookListBean.setCurrentSize(gameBookListBean.getApk_size());
            gameBookListBean.setDownloadState(8);
        }
    }

    public void notifyAdapterDataset() {
        gameDownAdapter.notifyDataSetChanged();
    }

    /**
     * If a row has just launched an app, this call only clears isOpenApk and the activity stays
     * open; otherwise it finishes.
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

    @Override
    public void free() {

    }

    @Override
    protected void onHandleMessage(Message msg) {

    }

    CommonAppDialog dialog;
    /**
     * Set when a row opens an installed app; closeOpration reads it and clears it.
     */
    boolean isOpenApk = false;
    /**
     * Chooses the action from the entry's state: 8 opens the app, 4 installs the file at its path,
     * and -1, 3 and 5 go through the Wi-Fi check. Any other state calls down directly. For
     * example, a paused entry (5) on mobile data first shows the traffic warning.
     */
    private GameDownAdapter.GameItemListner gameItemListner = new GameDownAdapter.GameItemListner() {
        @Override
        public void Click(GameDowmBean game) {
            if (game == null) return;
            if (game.getDownloadState() == 8) {
                DownUtils.openApp(getActivity(), game.getAppPackage());
                isOpenApk = true;
            } else if (game.getDownloadState() == 4) {
                DownUtils.install(getActivity(), game.getPath());
                // Kept so that onResume can re-check this entry when the user comes back.
                isInstallStr = game;
            } else {
                // mDownloadManager is set in loadData; until then, states other than 8 and 4 do
                // nothing.
                if (mDownloadManager != null) {
                    if (game.getDownloadState() == -1 || game.getDownloadState() == 3 || game.getDownloadState() == 5) {
                        isDown(game);
                    } else {
                        mDownloadManager.down(game, "游戏管理页");
                    }
                }
            }
        }

        @Override
        public void Delete(GameDowmBean shieldBean) {
            // The delete starts only after the user confirms; the row is removed in update when
            // the entry arrives with state 7.
            showDialog(shieldBean);
        }


    };
    /**
     * The entry whose install a row started; onResume refreshes it and then clears this field.
     */
    GameDowmBean isInstallStr = null;
    /**
     * Skips the onResume that follows creation, because loadData has just built the list.
     */
    boolean isFirst = true;

    @Override
    public void onResume() {
        super.onResume();
        if (isFirst) {
            isFirst = false;
        } else {
            if (isInstallStr != null) {
                if (mLatests != null && !mLatests.isEmpty()) {
                    if (isInstallStr == null) return;
                    // Re-checks only the entry whose install was started and redraws its row. It
                    // then sends the same local broadcast that update sends on state changes.
                    isInstalls(isInstallStr);
                    int indexOf = mLatests.indexOf(isInstallStr);
                    updateItem(indexOf, isInstallStr);
                    isInstallStr = null;
                    LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("com.lhss.mw.myapplication.utils.TYPE1"));
                }
            }
            // Every entry is then re-checked, because apps may have been installed or removed
            // while the screen was hidden.
            isInstallss();
            if (gameDownAdapter != null) {
                gameDownAdapter.reLoad(mLatests);
                gameDownAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Re-derives each entry's state and saves it. An entry at 8 whose package is gone drops to 4
     * if its apk exists, else to -1. An entry in state 3 or 4 whose file is missing is reset to -1
     * with size 0. Any other entry is promoted to 8 if its package is installed.
     */
    private void isInstallss() {
        if (mLatests == null || mLatests.isEmpty()) return;
        for (int i = 0; i < mLatests.size(); i++) {
            GameDowmBean gameDowmBean = mLatests.get(i);
            if (gameDowmBean == null) continue;
            if (gameDowmBean.getDownloadState() == 8) {
                isNotInstall(gameDowmBean);
            }
            if (gameDowmBean.getPath() == null || "".equals(gameDowmBean.getPath())) {
                isInstall(gameDowmBean);
            } else if (gameDowmBean.getDownloadState() == 4 || gameDowmBean.getDownloadState() == 3) {
                if (DownUtils.fileIsExists(gameDowmBean.getPath())) {
                    isInstall(gameDowmBean);
                }else if (gameDowmBean.getDownloadState() != 5 && gameDowmBean.getDownloadState() != 6) {
                    gameDowmBean.setDownloadState(-1);
                    gameDowmBean.setCurrentSize(0);
                }
            } else {
                isInstall(gameDowmBean);
            }
            try {
                DataBaseUtil.UpdateDownLoadById(getActivity(), gameDowmBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs for an entry at 8 whose package is absent. A missing path is rebuilt from the app name
     * through FileUtilities. If that file exists the entry becomes 4 at full size, else -1 at size
     * 0. In both cases a total size of zero is filled from the apk size.
     */
    private void isNotInstall(GameDowmBean gameBookListBean) {
        if (gameBookListBean == null)
            return;
        if (!DownUtils.isAvilible(getActivity(), gameBookListBean.getAppPackage())) {
            if (gameBookListBean.getPath() == null || "".equals(gameBookListBean.getPath())) {
                gameBookListBean.setPath(FileUtilities.getDownloadFile(gameBookListBean.getAppName()).getPath());
            }
            if (DownUtils.fileIsExists(gameBookListBean.getPath())) {
                gameBookListBean.setCurrentSize(gameBookListBean.getApk_size());
                if (gameBookListBean.getTotalSize() == 0) {
                    gameBookListBean.setTotalSize(gameBookListBean.getApk_size());
                }
                gameBookListBean.setDownloadState(4);
            } else {
                gameBookListBean.setCurrentSize(0);
                if (gameBookListBean.getTotalSize() == 0) {
                    gameBookListBean.setTotalSize(gameBookListBean.getApk_size());
                }
                gameBookListBean.setDownloadState(-1);
            }
        }
    }

    /**
     * Works like isInstall but also fills a total size of zero from the apk size and returns
     * whether the package was found; onResume ignores the result.
     */
    private boolean isInstalls(GameDowmBean gameBookListBean) {
        if (gameBookListBean == null)
            return false;
        boolean b = false;
        if (DownUtils.isAvilible(getActivity(), gameBookListBean.getAppPackage())) {
            gameBookListBean.setCurrentSize(gameBookListBean.getApk_size());
            if (gameBookListBean.getTotalSize() == 0) {
                gameBookListBean.setTotalSize(gameBookListBean.getApk_size());
            }
            gameBookListBean.setDownloadState(8);
            b = true;
        }
        return b;
    }

    /**
     * Confirm closes the dialog and passes the entry to DownloadManager.delete; nothing is deleted
     * while mLatests is empty.
     */
    private void showDialog(final GameDowmBean shieldBean) {
        dialog = new CommonAppDialog(getActivity());
        dialog.setTitle(getActivity().getString(R.string.txt_warning)).setMessage("确定删除?")
                .setOnCinfirmListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (mLatests != null && !mLatests.isEmpty()) {
                            if (shieldBean == null)
                                return;
                            mDownloadManager.delete(shieldBean);
                        }
                    }
                }).show();
    }

    /**
     * The observer is added here and removed in onStop, so progress reaches this screen only while
     * it is visible.
     */
    protected void onStart() {
        super.onStart();
        DownLoadObservable.getInstance().addObserver(GameDownActivity.this);
    }

    CommonAppDialog dialogs;

    /**
     * Takes a GameDowmBean from DownLoadObservable and ignores entries that are not in mLatests.
     * State 7 removes the row and deletes its file. States 1, 3, 4, 5 and 6 replace the row at
     * once, reset the speed window and send the local broadcast. Any other state counts as
     * progress and is redrawn at most once a second.
     */
    @Override
    public void update(Observable o, Object arg) {
        GameDowmBean gameItem = (GameDowmBean) arg;
        if (gameItem == null) return;
        int indexOf = mLatests.indexOf(gameItem);
        int downloadState = gameItem.getDownloadState();

        if (indexOf != -1) {
            if (downloadState == 7) {
                mLatests.remove(indexOf);
                try {
                    // A failed delete, for example new File on a null path, is only printed; the
                    // entry is already gone from the list.
                    File file = new File(gameItem.getPath());
                    file.delete();
                    LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("com.lhss.mw.myapplication.utils.TYPE1"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                gameDownAdapter.reLoad(mLatests);
                notifyAdapterDataset();
                noHas();
            } else {
                if (gameItem.getDownloadState() == 4) {//下载成功重设列表
                    mLatests.set(indexOf, gameItem);
                    updateItem(indexOf, gameItem);
                    endTime = System.currentTimeMillis();
                    showSize = 0;
                    LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("com.lhss.mw.myapplication.utils.TYPE1"));
                } else if (gameItem.getDownloadState() == 3) {//下载失败重设列表
                    mLatests.set(indexOf, gameItem);
                    updateItem(indexOf, gameItem);
                    endTime = System.currentTimeMillis();
                    showSize = 0;
                    LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("com.lhss.mw.myapplication.utils.TYPE1"));
                } else if (gameItem.getDownloadState() == 5) {//下载暂停重设列表
                    mLatests.set(indexOf, gameItem);
                    updateItem(indexOf, gameItem);
                    endTime = System.currentTimeMillis();
                    showSize = 0;
                    LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("com.lhss.mw.myapplication.utils.TYPE1"));
                } else if (gameItem.getDownloadState() == 1) {//连接成功重设列表
                    mLatests.set(indexOf, gameItem);
                    updateItem(indexOf, gameItem);
                    endTime = System.currentTimeMillis();
                    showSize = 0;
                    LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("com.lhss.mw.myapplication.utils.TYPE1"));
                } else if (gameItem.getDownloadState() == 6) {
                    mLatests.set(indexOf, gameItem);
                    updateItem(indexOf, gameItem);
                    endTime = System.currentTimeMillis();
                    showSize = 0;
                    LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("com.lhss.mw.myapplication.utils.TYPE1"));

                } else {
                    //每秒重设列表
                    if (System.currentTimeMillis() - endTime > 1000) {
                        // Speed is the bytes gained since the window began. For example, a
                        // showSize of 2,000,000 and a current size of 2,600,000 after 1.2 s give a
                        // speed of 600,000; then the window restarts.
                        gameItem.setSpeedSize(gameItem.getCurrentSize() - showSize);
                        mLatests.set(indexOf, gameItem);
                        updateItem(indexOf, gameItem);
                        endTime = System.currentTimeMillis();
                        showSize = 0;
                    }
                }
                // After any reset, a new window starts at the current size, so the next speed is
                // measured from here.
                if (showSize == 0) {
                    showSize = gameItem.getCurrentSize();
                }
            }
        }
    }

    /**
     * Redraws one row. A visible row's view is found at index minus the first visible position and
     * is updated in place with the bytes since showSize. An off-screen row is passed to the
     * adapter by index. Exceptions are printed and the row stays unchanged.
     */
    public void updateItem(int index, GameDowmBean gameItem) {
        try {
            int visiblePosition = pullToRefreshListView.getRefreshableView().getFirstVisiblePosition();
            int lastVisiblePosition = pullToRefreshListView.getRefreshableView().getLastVisiblePosition();
            if (index >= visiblePosition && index <= lastVisiblePosition) {
                View view = pullToRefreshListView.getRefreshableView().getChildAt(index - visiblePosition);
                if (gameDownAdapter != null) {
                    gameDownAdapter.updateItem(view, gameItem, index, gameItem.getCurrentSize() - showSize);
                }
            } else {
                gameDownAdapter.updateItem(gameItem, index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Start time of the one-second speed window used by update.
     */
    long endTime = 0;
    /**
     * Current size when the window began; 0 means no window is open yet.
     */
    long showSize = 0;

    /**
     * Removing the observer here pairs with adding it in onStart, so the screen stops getting
     * progress events once it is no longer visible.
     */
    protected void onStop() {
        super.onStop();
        DownLoadObservable.getInstance().deleteObserver(GameDownActivity.this);
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private static IntentFilter s_connectionFilter = new IntentFilter();

    static {
        s_connectionFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    /**
     * On Wi-Fi the download starts at once; otherwise the user must first confirm the mobile data
     * warning.
     */
    private void isDown(GameDowmBean game) {
        if (MyNetUtils.isWifi(ctx)) {
            mDownloadManager.down(game, "游戏管理页");
        } else {
            showDialogs(game);
        }
    }

    /**
     * Confirm closes the dialog and starts the download with the same source label that row clicks
     * use.
     */
    private void showDialogs(final GameDowmBean shieldBean) {
        dialogs = new CommonAppDialog(getActivity());
        dialogs.setTitle(getActivity().getString(R.string.txt_warning)).setMessage("您当前未处于WIFI环境，下载将产生流量费用，是否继续下载?")
                .setConfirm("继续下载")
                .setCancel("放弃")
                .setOnCinfirmListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dialogs != null) {
                            dialogs.dismiss();
                        }
                        if (shieldBean == null)
                            return;
                        mDownloadManager.down(shieldBean, "游戏管理页");
                    }
                }).show();
    }
}
