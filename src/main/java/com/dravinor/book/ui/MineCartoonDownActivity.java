/*
 * Lists downloaded comics as one row per comic and lets the user pause, resume, open or delete
 * them. getDownLoadManageWrappers builds the rows from the download table grouped by comic and
 * joins each to its book record. invalidItem then fills each row's sizes and overall status from
 * that comic's chapter wrappers. Callbacks for type 0 wrappers go through refreshItem, which
 * recomputes the matching rows in the inherited manageWrappers list and redraws. Deletion removes
 * every chapter wrapper of the chosen comics and restarts the queue when a status-2 entry existed
 * before removal and none remains after.
 */
package com.dravinor.book.ui;

import android.os.Message;

import com.dravinor.book.bean.BookInfo;
import com.dravinor.book.bean.DownLoadManageWrapper;
import com.dravinor.book.bean.DownLoadWrapper;
import com.dravinor.book.dbabst.db.BookInfoTable;
import com.dravinor.book.dbabst.db.DownLoadWrapperTable;
import com.dravinor.book.download.DownLoadItemManager;
import com.dravinor.book.download.DownLoadManageAbstractActivity;
import com.dravinor.book.utils.ActManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 漫画下载
 */
public class MineCartoonDownActivity extends DownLoadManageAbstractActivity {

    /**
     * 过滤一遍获得下载集合
     */
    @Override
    public List<DownLoadManageWrapper> getDownLoadManageWrappers() {

        // One wrapper per comic id; a comic whose book record is not found (getById with 0 returns
        // null) gets no row, so the list can be shorter than this query result.
        List<DownLoadWrapper> list = DownLoadWrapperTable.getInstance(getActivity())
                .getCommicWrapperGroupByCommicId();

        List<DownLoadManageWrapper> newlist = new ArrayList<DownLoadManageWrapper>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                DownLoadManageWrapper wapper = new DownLoadManageWrapper();

                BookInfo info = BookInfoTable.getInstance(getActivity())
                        .getById(list.get(i).getCommic_id(), 0);

                if (info != null) {
                    wapper.setId(info.getId());
                    wapper.setCreate_time(DownLoadWrapperTable.getInstance(getActivity()).getCommicAlterTime(info.getId()));
                    wapper.setName(info.getTitle());
                    wapper.setCover(info.getCover());

                    // Sizes and status are filled before the row is added, so no row enters the
                    // list without them.
                    invalidItem(wapper, info.getId());

                    newlist.add(wapper);
                }
            }
        }

        sortMagagerWrappers(newlist);
        return newlist;
    }

    @Override
    protected void deleteItem(List<DownLoadManageWrapper> infos) {
        // 停止下载 删除下载 更新列表

        if (infos == null || infos.size() == 0) {
            return;
        }

        // The same status-2 query runs before and after removal; the queue is started again only
        // when one existed before and none is found after.
        DownLoadWrapper wrapper = DownLoadWrapperTable.getInstance(getActivity())
                .getOneWrapperByStatus(2);

        removeSelBriefs(infos);

        DownLoadWrapper wrapper2 = DownLoadWrapperTable.getInstance(getActivity())
                .getOneWrapperByStatus(2);

        if (wrapper != null && wrapper2 == null) {
            // 继续下载
            DownLoadItemManager.getInstatnce(getActivity())
                    .startDownLoad(getActivity(), null);
        }
    }

    /**
     * 删除条目
     *
     * @param infos
     */
    private void removeSelBriefs(List<DownLoadManageWrapper> infos) {

        // All chapter wrappers of every selected comic are gathered first and then removed one by
        // one through removeDownLoadCompletely.
        List<DownLoadWrapper> list = new ArrayList<DownLoadWrapper>();

        for (int i = 0; i < infos.size(); i++) {
            list.addAll(DownLoadWrapperTable.getInstance(getActivity())
                    .getWrappersByCommicId(infos.get(i).getId()));
        }

        for (int i = 0; i < list.size(); i++) {
            DownLoadItemManager.getInstatnce(getActivity()).
                    removeDownLoadCompletely(getActivity(), list.get(i));
        }
    }

    /**
     * Reduces a comic's chapter statuses to one code: 0 as soon as any chapter has status 2, 3
     * when every chapter has status 8 or 16, otherwise 2. For example [8, 16, 8] gives 3, [8, 4]
     * gives 2 and [8, 2, 4] gives 0. An empty list gives 3, since zero counted equals zero size.
     */
    public int getDownLoadStatus(List<DownLoadWrapper> wrappers) {

        int code = 2;

        int total_comples = 0;

        for (int i = 0; i < wrappers.size(); i++) {
            if (wrappers.get(i).getStatus() == 2) {
                code = 0;
                break;
            } else {
                if (wrappers.get(i).getStatus() == 8
                        || wrappers.get(i).getStatus() == 16) {
                    total_comples++;
                }
            }
        }

        // After a status-2 break the count stays below the size, because the entry that broke the
        // loop is never counted, so code 0 is not overwritten here.
        if (total_comples == wrappers.size()) {
            code = 3;
        }

        return code;
    }

    @Override
    public void pause_all() {
        DownLoadItemManager.getInstatnce(getActivity()).userPauseAll(getActivity(), null);
    }

    @Override
    public void start_all() {
        DownLoadItemManager.getInstatnce(getActivity()).forceStart(getActivity(), null);
    }

    @Override
    public void startDownLoad(DownLoadWrapper wrapper) {
        // Only wrappers of type 0 belong to this screen, and all three download callbacks apply
        // the same filter.
        if (wrapper.getType() != 0) {
            return;
        }
        refreshItem(wrapper);
    }

    @Override
    public void completeDownLoad(DownLoadWrapper wrapper) {
        if (wrapper.getType() != 0) {
            return;
        }
        refreshItem(wrapper);
    }

    @Override
    public void failedDownLoad(DownLoadWrapper wrapper) {

        if (wrapper.getType() != 0) {
            return;
        }

        refreshItem(wrapper);
    }

    private void refreshItem(DownLoadWrapper wrapper) {

        // Every row whose id equals the wrapper's comic id is recomputed, then the list is redrawn
        // once.
        for (int i = 0; i < manageWrappers.size(); i++) {
            if (manageWrappers.get(i).getId().equals(wrapper.getCommic_id())) {
                invalidItem(manageWrappers.get(i), wrapper.getCommic_id());
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public void invalidItem(DownLoadManageWrapper wrapper, String id) {

        long download_size = 0;
        long total_size = 0;
        int down_status = 0;

        List<DownLoadWrapper> list = DownLoadWrapperTable.getInstance(getActivity())
                .getWrappersByCommicId(id);

        // A status-8 chapter counts its full filesize instead of its downloadsize. For example,
        // chapters of 100 and 200 with downloadsize 90 (status 8) and 50 give 150 of 300.
        for (int i = 0; i < list.size(); i++) {
            // 处理异常 文件大小与已下载 不对应
            download_size += list.get(i).getStatus() == 8 ? list.get(i).getFilesize() : list.get(i).getDownloadsize();
            total_size += list.get(i).getFilesize();
        }

        wrapper.setDownsize(DownLoadItemManager.getAppSize(download_size).toString());
        wrapper.setTotalsize(DownLoadItemManager.getAppSize(total_size).toString());

        down_status = getDownLoadStatus(list);
        wrapper.setStatus(down_status);
    }

    @Override
    protected void onHandleMessage(Message msg) {

        switch (msg.what) {
            // Both cases read the tapped row from msg_bundle_key_wrapper and navigate with its id;
            // every message still reaches the superclass after the switch.
            case 70296: {
                // 进入漫画下载详情
                DownLoadManageWrapper wrapper = msg.getData()
                        .getParcelable("msg_bundle_key_wrapper");
                ActManager.startDownLoadingActivity(getActivity(),
                        wrapper.getId());

            }
            break;
            case 70297: {
                // 进入漫画简介
                DownLoadManageWrapper wrapper = msg.getData()
                        .getParcelable("msg_bundle_key_wrapper");
                ActManager.startCartoonDescriptionActivity(getActivity(),
                        wrapper.getId(), wrapper.getName());

            }
            break;
        }
        super.onHandleMessage(msg);
    }

    @Override
    public void free() {

    }

}
