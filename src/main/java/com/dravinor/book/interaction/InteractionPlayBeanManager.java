/*
 * Keeps the interaction beans of the current chapter and feeds unplayed ones into free lines of an
 * InteractionView. getInteractionPlayBeanTransParent is the entry point: a chapter change clears
 * the stored state, the first request for a chapter fetches over MyNetClient, and later requests
 * reuse the stored list. Either way, unplayed beans for the page, followed by page -1 beans, go to
 * onGet. onGet wraps as many beans as there are free lines in pooled packers, marks those lines
 * busy and tracks the packers in drawBeans. Packer callbacks drive the cycle: reaching the next
 * point frees a line and triggers a refill, and finishing marks the bean played and drops its
 * packer.
 */
package com.dravinor.book.interaction;

import android.content.Context;

import com.dravinor.book.bean.UserModel;
import com.dravinor.book.dbabst.db.UserModelTable;
import com.dravinor.book.net.MyCallBack1;
import com.dravinor.book.net.MyNetClient;
import com.dravinor.book.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InteractionPlayBeanManager {

    public static final String TAG = "InteractionPlayBeanManager";
    /**
     * 已请求过的章节
     * key 章节id value 该章节已加载的互动数
     */
    private Map<String, Integer> requstChapter = new HashMap<>();
    private Map<String, List<InteractionPlayBean>> requstChapterPool = new HashMap<>();
    private Context mContext;
    /**
     * The master list of beans for the current chapter. getInteractionPlayBeans returns this same
     * list, so callers see and affect its live contents.
     */
    private List<InteractionPlayBean> mInteractionPlayBeans = new ArrayList<>();
    /**
     * The last requested comic and chapter; onNextPointRe reuses them for refills.
     */
    private String commic_id, chapter_id;
    /**
     * The last requested page. onGet fills the view only when a result's page equals this value.
     */
    private int page;
    /**
     * Guards pausePlay and resumePlay so the time counters are paused or resumed only once per
     * state change.
     */
    private boolean playPause = false;
    private InteractionViewsHelper mInteractionViewsHelper;
    private OnInteractionViewAttachedListener mOnInteractionViewAttachedListener;
    /**
     * Packers currently on screen. recycleViewPlayFinished removes an entry when its bean
     * finishes.
     */
    private List<InteractionPlayPacker> drawBeans = new ArrayList<>();
    private InteractonPlayPackerPool mInteractonPlayPackerPool;
    private InteractionView mInteractionView;

    public InteractionPlayBeanManager(Context context, InteractionViewsHelper helper, InteractionView mInteractionView) {
        this.mContext = context;
        this.mInteractionViewsHelper = helper;
        this.mInteractionView = mInteractionView;
        mInteractonPlayPackerPool = new InteractonPlayPackerPool();
    }

    public List<InteractionPlayBean> getInteractionPlayBeans() {
        return mInteractionPlayBeans;
    }

    /**
     * Inserting before the first unplayed bean puts the new bean next in line. If every bean has
     * played, or the list is empty, the bean is appended and a new fill is requested for the
     * stored comic, chapter and page.
     */
    public void insertMyInteractionView(InteractionPlayBean bean) {

        boolean top = false;
        int freelineIndex = 0;
        // Scans in list order and stops at the first bean whose isPlayed is false.
        for (int i = 0; i < mInteractionPlayBeans.size(); i++) {
            if (mInteractionPlayBeans.get(i).isPlayed() == false) {
                mInteractionPlayBeans.add(i, bean);
                top = true;
                break;
            }
        }

        if (top == false) {
            mInteractionPlayBeans.add(bean);
            freelineIndex = 0;
            // After the append the list is non-empty. A refill therefore uses the stored beans if
            // requstChapter already holds the chapter, and otherwise starts a network fetch.
            onNextPointRe(page);
            return;
        }
    }

    /**
     * 获取未读取出来的互动条
     */
    public List<InteractionPlayBean> getUnPlayedBeans(String chapter_id, int page) {
        List<InteractionPlayBean> unplaybeans = new ArrayList<>();
        List<InteractionPlayBean> unplaybeans2 = new ArrayList<>();

        for (int i = 0; i < mInteractionPlayBeans.size(); i++) {

            InteractionPlayBean interactionPlayBean = mInteractionPlayBeans.get(i);
            // A null chapter id is treated as an empty string, so it matches only beans whose
            // chapter id equals that string.
            chapter_id = chapter_id == null ? "" : chapter_id;

            // For chapter "12" and page 3, this collects beans of chapter 12 on page 3 that are
            // neither played nor playing. The page -1 check below has no chapter filter, and those
            // beans are placed after the page matches.
            if (chapter_id.equals(interactionPlayBean.getChapter_id()) && interactionPlayBean.getPage() == page
                    && interactionPlayBean.isPlayed() == false && interactionPlayBean.isPlaying() == false) {
                unplaybeans.add(interactionPlayBean);
            }

            if (interactionPlayBean.getPage() == -1 && interactionPlayBean.isPlayed() == false && interactionPlayBean.isPlaying() == false) {
                unplaybeans2.add(interactionPlayBean);
            }
        }
        unplaybeans.addAll(unplaybeans2);
        return unplaybeans;
    }

    private int getPraiseCount(String chapter_id) {
        int praiseCount = 0;
        for (int i = 0; i < mInteractionPlayBeans.size(); i++) {
            InteractionPlayBean bean = mInteractionPlayBeans.get(i);
            if (bean.getChapter_id().equals(chapter_id)) {
                // Each bean counts as its num, or as 1 when num is 0. For example, nums 0, 5 and 2
                // give 1 + 5 + 2 = 8.
                praiseCount += bean.getNum() == 0 ? 1 : bean.getNum();
            }
        }
        return praiseCount;
    }

    public void addInteractionPlayBeans(List<InteractionPlayBean> list) {
        // Appends without a duplicate check.
        mInteractionPlayBeans.addAll(list);
    }

    public void getInteractionPlayBeanTransParent(final String commic_id, final String chapter_id, final int page) {
        try {
            // Only a different non-null chapter resets the per-chapter counts and the bean list; a
            // null chapter id keeps both.
            if (chapter_id != null && chapter_id.equals(this.chapter_id) == false) {
                requstChapter.clear();
                mInteractionPlayBeans.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.commic_id = commic_id;
        this.chapter_id = chapter_id;
        this.page = page;
        /*已经请求过了，直接从请求池种去取不在发送网络请求*/
        if (mInteractionPlayBeans.size() > 0 && requstChapter.containsKey(chapter_id)) {
            List<InteractionPlayBean> interactionPlayBeans = getUnPlayedBeans(chapter_id, page);
            interactionPlayBeans = seprateGets(interactionPlayBeans);
            onGet(interactionPlayBeans, commic_id, chapter_id, page);
            return;
        } else {
            MyNetClient.getInstance().getDongHuaGuandian(commic_id, chapter_id, new MyCallBack1(mContext, new MyCallBack1.NetDataCallback() {
                @Override
                public void onReceiveData(String data) {
                    // Drops a response for a chapter that is no longer current; chapter_id here is
                    // the value captured when the request was made.
                    if (chapter_id != null && chapter_id.equals(InteractionPlayBeanManager.this.chapter_id) == false)
                        return;
                    ArrayList<InteractionPlayBean> interactionPlayBeans = (ArrayList<InteractionPlayBean>) JsonUtils.parseList(data, InteractionPlayBean.class);
                    for (int i = 0; i < interactionPlayBeans.size(); i++) {
                        interactionPlayBeans.get(i).setChapter_id(chapter_id);
                    }
                    // Records the size of this response as the chapter's interaction count, which
                    // onGet later reports.
                    requstChapter.put(chapter_id, interactionPlayBeans.size());
                    addInteractionPlayBeans(interactionPlayBeans);
                    List<InteractionPlayBean> unPlayedBeans = getUnPlayedBeans(chapter_id, page);
                    unPlayedBeans = seprateGets(unPlayedBeans);
                    onGet(unPlayedBeans, commic_id, chapter_id, page);
                }

                @Override
                public void onReceiveError(String errormsg, int error) {
                }
            }));
        }
    }

    /**
     * Despite the parameter name, callers pass a page number; the stored comic and chapter are
     * reused.
     */
    private void onNextPointRe(int freelineIndex) {
        getInteractionPlayBeanTransParent(commic_id, chapter_id, freelineIndex);
    }

    /**
     * @param interactionPlayBeans
     * @param commic_id
     * @param chapter_id
     * @param page                 需要请求的页数
     */
    public void onGet(final List<InteractionPlayBean> interactionPlayBeans, final String commic_id, final String chapter_id, final int page) {

        // The count from requstChapter is unboxed to int, so the chapter must already be recorded.
        // Both callers in this class record it before calling onGet.
        if (mOnInteractionViewAttachedListener != null)
            mOnInteractionViewAttachedListener.onAttach(chapter_id, requstChapter.get(chapter_id), getPraiseCount(chapter_id));

        if (interactionPlayBeans.size() > 0 && page == this.page) { /*只有当前请求的page等于最后请求的page时才填充view*/

            int skipCount = 0;
            List<Integer> allfreeLine = mInteractionView.getAllFreeLine();

            /*全部填满*/
            if (allfreeLine.size() < interactionPlayBeans.size()) {
                // Places the smaller of free lines and beans. With 3 free lines and 5 beans, 3 are
                // placed and the other 2 stay unplayed for later refills.
                skipCount = allfreeLine.size();
            } else {
                skipCount = interactionPlayBeans.size();
            }

            UserModel userModel = UserModelTable.getInstance(mContext).getActivityUser();

            for (int i = 0; i < skipCount; i++) {
                InteractionPlayBean interactionPlayBean = interactionPlayBeans.get(i);
                // Marking the bean as playing excludes it from getUnPlayedBeans, so a refill does
                // not place it a second time.
                interactionPlayBean.setPlaying(true);

                InteractionPlayPacker iplp = mInteractonPlayPackerPool.getFreePacker(mContext, interactionPlayBean, mInteractionView, allfreeLine.get(i));

                // The owner flag is set only when a user is active and their uid equals the bean's
                // uid.
                if (userModel != null && userModel.getUid().equals(interactionPlayBean.getUid()))
                    iplp.setIsOwner(true);
                else
                    iplp.setIsOwner(false);

                mInteractionView.setLineFree(allfreeLine.get(i), false);

                /*播放结束回收数据*/
                iplp.setOnPlayFinishedListener(new InteractionPlayPacker.OnPlayFinishedListener() {
                    @Override
                    public void onplayfinished(int lineIndex, InteractionPlayBean interactionPlayBean) {
                        recycleViewPlayFinished(interactionPlayBean);
                    }
                });

                /*播放到下一个点时，释放该行并再次填充剩余view*/
                iplp.setOnProgressed2InvokeNextPointListener(new InteractionPlayPacker.OnProgressed2InvokeNextPointListener() {
                    @Override
                    public void onNextPoint(int _line, InteractionPlayBean interactionPlayBean) {
                        mInteractionView.setLineFree(_line, true);
                        // The refill reads the current page field, not the page this onGet call
                        // was made for.
                        onNextPointRe(InteractionPlayBeanManager.this.page);
                    }
                });
                drawBeans.add(iplp);
            }
        } else if (interactionPlayBeans.size() > 0) { /*不填充view时直接保存数据*/
            // Adds beans not already in the list, with contains using equals. Beans coming from
            // getUnPlayedBeans are already present, so only beans passed in by an outside caller
            // are added here.
            for (InteractionPlayBean b : interactionPlayBeans) {
                if (mInteractionPlayBeans.contains(b) == false)
                    mInteractionPlayBeans.add(b);
            }
        }
        // postInvalidate can be called from threads other than the UI thread.
        mInteractionView.postInvalidate();
    }

    public void setOnInteractionViewAttachedListener(OnInteractionViewAttachedListener mOnInteractionViewAttachedListener) {
        this.mOnInteractionViewAttachedListener = mOnInteractionViewAttachedListener;
    }

    /**
     * A stable partition: beans with a page other than -1 keep their order and come first, then
     * the page -1 beans. For example, pages [-1, 3, -1, 4] become [3, 4, -1, -1].
     */
    public List<InteractionPlayBean> seprateGets(List<InteractionPlayBean> interactionPlayBeans) {
        List<InteractionPlayBean> newcommcos = new ArrayList<>();
        List<InteractionPlayBean> commentpos = new ArrayList<>();

        for (int i = 0; i < interactionPlayBeans.size(); i++) {
            if (interactionPlayBeans.get(i).getPage() == -1)
                commentpos.add(interactionPlayBeans.get(i));
            else
                newcommcos.add(interactionPlayBeans.get(i));
        }
        newcommcos.addAll(commentpos);
        return newcommcos;
    }

    public interface OnInteractionViewAttachedListener {
        void onAttach(String chapter_id, int chapterCount, int praisecount);
    }

    public void recycleViewPlayFinished(InteractionPlayBean interactionPlayBean) {
        // Every bean with a matching id is marked played, so duplicates are all marked; the loop
        // below removes only the first packer that matches.
        for (int i = 0; i < mInteractionPlayBeans.size(); i++) {
            InteractionPlayBean bean = mInteractionPlayBeans.get(i);
            if (bean.getId().equals(interactionPlayBean.getId())) {
                bean.setPlayed(true);
            }
        }

        for (int i = 0; i < drawBeans.size(); i++) {
            InteractionPlayPacker iplp = drawBeans.get(i);
            InteractionPlayBean ipb = iplp.getInteractionPlayBean();
            if (ipb.getId().equals(interactionPlayBean.getId())) {
                drawBeans.remove(i);
                break;
            }
        }
    }

    public void pausePlay() {
        // The view's events are blocked on every call, even when playback is already paused. The
        // counters themselves are paused only once.
        mInteractionView.preventEvent(true);
        if (playPause == true)
            return;
        for (int i = 0; i < drawBeans.size(); i++) {
            InteractionPlayPacker iplp = drawBeans.get(i);
            iplp.getTimeCounter().pause();
        }
        playPause = true;
    }

    public void resumePlay() {
        mInteractionView.preventEvent(false);
        if (playPause == false)
            return;
        for (int i = 0; i < drawBeans.size(); i++) {
            InteractionPlayPacker iplp = drawBeans.get(i);
            iplp.getTimeCounter().resume();
        }
        playPause = false;
    }

    public List<InteractionPlayPacker> getDrawInteractions() {
        return drawBeans;
    }
}
