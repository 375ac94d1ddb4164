/*
 * Lists downloaded novels as one row per novel, mirroring the comic screen but through the
 * novel-prefixed table and manager calls and only for type 1 wrappers. Rows come from the download
 * table grouped by novel id and are joined to book records fetched with 1. invalidItem fills each
 * row with chapter counts instead of byte sizes. Start, complete and failure callbacks recompute
 * the matching rows and redraw. Deletion removes all chapter wrappers of the chosen novels and
 * restarts the novel queue when a status-2 entry existed before removal and none is found after.
 */
package com.dravinor.book.ui;

import android.content.Intent;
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
 * 小说下载
 */
public class MineNovelDownActivity extends DownLoadManageAbstractActivity {

    /**
     * 过滤一遍获得下载集合
     */
    @Override
    public List<DownLoadManageWrapper> getDownLoadManageWrappers() {

        List<DownLoadWrapper> list = DownLoadWrapperTable.getInstance(getActivity())
                .novelGetCommicWrapperGroupByNovelId();
        List<DownLoadManageWrapper> newlist = new ArrayList<DownLoadManageWrapper>();

        for (int i = 0; i < list.size(); i++) {
            DownLoadManageWrapper wapper = new DownLoadManageWrapper();

            // A novel whose book record is not found (getById with 1 returns null) is skipped, so
            // the result can be shorter than the grouped query.
            BookInfo info = BookInfoTable.getInstance(getActivity())
                    .getById(list.get(i).getNovel_id(), 1);

            if (info != null) {
                // If reading the alter time throws, the stack trace is printed and the row keeps
                // going with time 0 instead of being dropped.
                try {
                    wapper.setCreate_time(DownLoadWrapperTable.getInstance(getActivity()).novelGetCommicAlterTime(info.getId()));
                } catch (Exception e) {
                    e.printStackTrace();
                    wapper.setCreate_time(0L);
                }
                wapper.setId(info.getId());
                wapper.setName(info.getTitle());
                wapper.setCover(info.getCover());

                // Counts and status are set before the row is added to the list.
                invalidItem(wapper, info.getId());

                newlist.add(wapper);
            }
        }

        sortMagagerWrappers(newlist);
        return newlist;
    }

    @Override
    protected void deleteItem(List<DownLoadManageWrapper> infos) {

        if (infos == null || infos.size() == 0) {
            return;
        }

        // This is the same before-and-after check as comic deletion, but through
        // novelGetOneWrapperByStatus. novelStartDownLoad runs only when a status-2 wrapper existed
        // before removal and none remains.
        DownLoadWrapper wrapper = DownLoadWrapperTable.getInstance(getActivity())
                .novelGetOneWrapperByStatus(2);

        removeSelBriefs(infos);

        DownLoadWrapper wrapper2 = DownLoadWrapperTable.getInstance(getActivity())
                .novelGetOneWrapperByStatus(2);

        if (wrapper != null && wrapper2 == null) {
            // 继续下载
            DownLoadItemManager.getInstatnce(getActivity())
                    .novelStartDownLoad(getActivity(), null);
        }
    }

    /**
     * 删除条目
     *
     * @param infos
     */
    private void removeSelBriefs(List<DownLoadManageWrapper> infos) {

        // Wrappers for all selected novels are collected before any of them is removed through
        // novelRemoveDownLoadCompletely.
        List<DownLoadWrapper> list = new ArrayList<DownLoadWrapper>();

        for (int i = 0; i < infos.size(); i++) {
            list.addAll(DownLoadWrapperTable.getInstance(getActivity())
                    .novelGetWrapperByNovelId(infos.get(i).getId()));
        }

        for (int i = 0; i < list.size(); i++) {
            DownLoadItemManager.getInstatnce(getActivity())
                    .novelRemoveDownLoadCompletely(getActivity(), list.get(i));
        }
    }

    /**
     * This is the same reduction as the comic screen: 0 if any chapter has status 2, and 3 if all
     * have status 8 or 16, including an empty list. Anything else gives 2, so [16, 4] gives 2 and
     * [16, 8] gives 3.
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

        if (total_comples == wrappers.size()) {
            code = 3;
        }

        return code;
    }

    @Override
    public void pause_all() {
        // The completion callback passed here ignores its code.
        DownLoadItemManager.getInstatnce(getActivity())
                .novelUserPauseAll(getActivity(), new DownLoadItemManager.OnOprationComplete() {

                    @Override
                    public void onComplete(int code) {

                    }
                });
    }

    @Override
    public void start_all() {
        DownLoadItemManager.getInstatnce(getActivity()).novelForceStart(getActivity());
    }

    @Override
    public void startDownLoad(DownLoadWrapper wrapper) {

        // Only type 1 wrappers concern this screen, and the three download callbacks share this
        // filter.
        if (wrapper.getType() != 1) {
            return;
        }

        refreshItem(wrapper);
    }

    @Override
    public void completeDownLoad(DownLoadWrapper wrapper) {

        if (wrapper.getType() != 1) {
            return;
        }
        refreshItem(wrapper);
    }

    @Override
    public void failedDownLoad(DownLoadWrapper wrapper) {

        if (wrapper.getType() != 1) {
            return;
        }

        refreshItem(wrapper);
    }

    private void refreshItem(DownLoadWrapper wrapper) {

        // Rows are matched by novel id, and every match is recomputed before a single redraw.
        for (int i = 0; i < manageWrappers.size(); i++) {
            if (manageWrappers.get(i).getId().equals(wrapper.getNovel_id())) {
                invalidItem(manageWrappers.get(i), wrapper.getNovel_id());
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public void invalidItem(DownLoadManageWrapper wrapper, String id) {

        long download_number = 0;
        int down_status = 0;

        List<DownLoadWrapper> list = DownLoadWrapperTable.getInstance(getActivity())
                .novelGetWrapperByNovelId(id);

        // Down size and total are chapter counts, not bytes. Only status 8 counts as downloaded,
        // so 5 chapters with 3 at status 8 and 1 at status 16 show 3 of 5. getDownLoadStatus still
        // counts status 16 toward code 3.
        for (int i = 0; i < list.size(); i++) {
            download_number += list.get(i).getStatus() == 8 ? 1 : 0;
        }
        wrapper.setDownsize("" + download_number);
        wrapper.setTotalsize("" + list.size());

        down_status = getDownLoadStatus(list);
        wrapper.setStatus(down_status);
    }

    @Override
    protected void onHandleMessage(Message msg) {

        switch (msg.what) {
            // Message 70296 opens the chapter list with the novel id under intent_extra_nid, and
            // 70297 opens the description with the id and name; superclass handling follows in
            // either case.
            case 70296: {
                // 进入小说章节列表
                DownLoadManageWrapper wrapper = msg.getData()
                        .getParcelable("msg_bundle_key_wrapper");

                Intent intent = new Intent(getActivity(),
                        NovelChapterListActivity.class);
                intent.putExtra("intent_extra_nid", wrapper.getId());
                getActivity().startActivity(intent);

            }
            break;
            case 70297: {
                // 进入小说简介
                DownLoadManageWrapper wrapper = msg.getData()
                        .getParcelable("msg_bundle_key_wrapper");

                ActManager.startNovelDescriptionActivity(getActivity(), wrapper.getId(), wrapper.getName());
            }
            break;
        }

        super.onHandleMessage(msg);
    }

    @Override
    public void free() {

    }
}
