/*
 * A grid of ChapterTextView cells for a chapter list, placed by FlowLayout. All cells share one
 * width, computed from the container width and a column count resource. In brief mode it shows
 * deflinenumber rows, and when more chapters exist, the last cell becomes a MORE cell. In full
 * mode it shows every chapter plus a hidden MORE cell at the end. Cells report to a private
 * handler: message 1 either opens the chapter list activity, when an id and an Activity were
 * given, or switches the layout status. Message 2 is forwarded to the controller handler.
 */
package com.dravinor.book.views;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.bean.ChapterInfo;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.DemiUitls;
import com.dravinor.book.utils.KLog;
import com.dravinor.book.views.ChapterTextView.CVSATUS;
import com.dravinor.book.views.ChapterTextView.PAGE_TYPE;

import java.util.List;

public class ChapterLayout extends FlowLayout {
    /**
     * The spacing and cell height start in dp and are replaced by pixel values in initParams.
     * Running initParams more than once would convert them twice.
     */
    private int vertical_spec = 5;// 上下间距
    private int horizent_spec = 5;// 左右间距
    /**
     * Cell width in pixels, derived in initParams.
     */
    private int subview_wid = 0;
    private int subview_hei = 35;
    private CHAPTERLAYOUT_STATUS layoutstatus = CHAPTERLAYOUT_STATUS.SHOWBRIEF;
    private int containerwidth;
    /**
     * Columns per row, read from a resource. It is the divisor in the width formula, so it must
     * not be zero.
     */
    private int columnum = 0;
    private List<ChapterInfo> chapters;
    private Handler mControllerHandler;
    private Activity activity = null;
    private TextView selecttextView;
    /**
     * An empty id means message 1 switches the layout status instead of opening the chapter list.
     */
    private String id = "";
    /**
     * Rows shown in brief mode. Brief capacity is deflinenumber * columnum cells.
     */
    private int deflinenumber = 1;// 缺省简要情况

    private PAGE_TYPE pageType;

    /**
     * Defaults to brief mode and the INSTRUCTION page type.
     */
    public ChapterLayout(Context context, List<ChapterInfo> _chapters,
                         int _deflinenumber, Handler _handler, int containerWid, String id, Activity activity) {
        this(context, _chapters, _deflinenumber, _handler, containerWid, CHAPTERLAYOUT_STATUS.SHOWBRIEF, PAGE_TYPE.INSTRUCTION, id,
                activity);
    }

    /**
     * Every field is stored before initParams, which needs containerwidth and builds the first
     * cells.
     */
    public ChapterLayout(Context context, List<ChapterInfo> _chapters,
                         int _deflinenumber, Handler _handler, int containerWid,
                         CHAPTERLAYOUT_STATUS _layoutstatus, PAGE_TYPE pageType, String id, Activity activity) {
        super(context);
        chapters = _chapters;
        deflinenumber = _deflinenumber;
        mControllerHandler = _handler;
        containerwidth = containerWid;
        layoutstatus = _layoutstatus;
        this.pageType = pageType;
        this.activity = activity;
        this.id = id;
        initParams();

    }

    private void initParams() {
        columnum = getContext().getResources().getInteger(
                R.integer.introduction_chapter_colum);
        vertical_spec = DemiUitls.dip2px(getContext(), vertical_spec);
        horizent_spec = DemiUitls.dip2px(getContext(), horizent_spec);
        subview_hei = DemiUitls.dip2px(getContext(), subview_hei);
        setPadding(0, vertical_spec, 0, vertical_spec);
        setVerticalSpacing(vertical_spec);
        setHorizontalSpacing(horizent_spec);
        // For example, containerwidth 1080, horizent_spec 15 px and columnum 4 give (1080 - 15*5)
        // / 4 = 251 px per cell after integer division, leaving a gap at both edges and between
        // cells.
        subview_wid = (containerwidth - (horizent_spec * (columnum + 1)))
                / columnum;


        // Cells are built here, so the list given to the constructor shows without a separate
        // reloadData call.
        installLayout();
    }

    /**
     * @return the selecttextView
     */
    public TextView getSelecttextView() {
        return selecttextView;
    }

    /**
     * @param selecttextView the selecttextView to set
     */
    public void setSelecttextView(TextView selecttextView) {
        this.selecttextView = selecttextView;
    }

    /**
     * A no-argument Handler binds to the looper of the thread that constructs this view, so cell
     * messages are handled on that thread.
     */
    private Handler mDefaultHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            onHandleMessage(msg);
        }

        ;
    };

    private void onHandleMessage(android.os.Message msg) {
        switch (msg.what) {
            case 1:

                /**
                 * 缺省是阅读界面,不为空时,要变更
                 */
                if (!"".equals(id) && activity != null) {
                    // If the parcelable is missing, the list activity opens with an empty chapter
                    // id.
                    ChapterInfo chapterInfo = msg.getData().getParcelable(
                            "msg_bundle_key_chapter");
                    KLog.log("chapterInfo",chapterInfo);
                    KLog.log("id",id);
                    KLog.log("chapterInfo!=null?chapterInfo.getChapter_id():\"\"",chapterInfo!=null?chapterInfo.getChapter_id():"");
                    ActManager.startCartoonListActivity(activity, id, chapterInfo!=null?chapterInfo.getChapter_id():"");
                } else {
                    // Going from SHOWALL to SHOWBRIEF only changes the flag. Going from SHOWBRIEF
                    // to SHOWALL also adds cells through installLayout.
                    if (layoutstatus == CHAPTERLAYOUT_STATUS.SHOWALL) {
                        setLayoutstatus(CHAPTERLAYOUT_STATUS.SHOWBRIEF);
                    } else if (layoutstatus == CHAPTERLAYOUT_STATUS.SHOWBRIEF) {
                        setLayoutstatus(CHAPTERLAYOUT_STATUS.SHOWALL);
                        installLayout();
                    }
                }
                break;
            case 2:
                // A new Message is needed because msg is still in use during dispatch and cannot
                // be sent again. Only what and the data Bundle are carried over.
                Message forwardmessage = Message.obtain();
                forwardmessage.what = msg.what;
                Bundle forwarddata = msg.getData();
                forwardmessage.setData(forwarddata);
                // mControllerHandler must be non-null whenever a cell sends message 2.
                mControllerHandler.sendMessage(forwardmessage);
                break;
        }
    }

    public enum CHAPTERLAYOUT_STATUS {
        /**
         * SHOWALL:显示全部,包含更多按钮 SHOWBRIEF:显示简单情况,不包含更多按钮
         */
        SHOWALL, SHOWBRIEF
    }

    /**
     * Pushes chapter data into existing cells by index, without adding or removing any. The loop
     * stops one short of the child count, so the last child, which is the MORE cell in full mode,
     * is left as it is. chapters must hold at least that many items.
     */
    public void notifydatasetChanged() {
        for (int i = 0; i < getChildCount() - 1; i++) {
            ChapterTextView chapterview = ((ChapterTextView) getChildAt(i));
            chapterview.reloadData((ChapterInfo) chapters.get(i));
        }

    }

    /**
     * 重新加载数据
     */
    synchronized public void reloadData(List<ChapterInfo> _chapters) {
        chapters = _chapters;

        notifyLayout();
    }

    /**
     * Unlike notifydatasetChanged, this visits every child and passes no new data. It only calls
     * notifydataChanged on each cell.
     */
    public void refreshUI() {
        for (int i = 0; i < getChildCount(); i++) {
            ChapterTextView chapterview = ((ChapterTextView) getChildAt(i));
            chapterview.notifydataChanged();
        }
    }

    /**
     * 重新填充布局
     */
    private void notifyLayout() {
        if (chapters == null)
            return;
        // Brief mode builds its cells again from the new list.
        if (layoutstatus == CHAPTERLAYOUT_STATUS.SHOWBRIEF) {
            removeAllViews();
            installLayout();
        } else if (layoutstatus == CHAPTERLAYOUT_STATUS.SHOWALL) {
            // Full mode keeps one child per chapter plus one trailing MORE cell. For example, 10
            // chapters and 8 children append 3 placeholder cells, and 10 chapters with 14 children
            // remove 3 from the front.
            if ((chapters.size() + 1) > getChildCount()) {
                int count = (chapters.size() + 1) - getChildCount();
                for (int i = 0; i < count; i++) {
                    // ChapterInfo.zone() fills the new cells until the loop below loads the real
                    // data.
                    addChapterView(ChapterInfo.zone(),
                            CVSATUS.NORMAL, -1);
                }
            }
            if ((chapters.size() + 1) < getChildCount()) {
                int count = getChildCount() - (chapters.size() + 1);
                for (int i = 0; i < count; i++) {
                    // Removing index 0 repeatedly drops leading cells. The remaining cells get
                    // their data rewritten below anyway.
                    removeViewAt(0);
                }
            }
            // Every chapter cell is reset to NORMAL, so a cell that used to be the MORE cell
            // becomes a regular one.
            for (int i = 0; i < chapters.size(); i++) {
                ChapterTextView chapterview = ((ChapterTextView) getChildAt(i));
                chapterview.setVisibility(View.VISIBLE);
                chapterview.setCvstatus(CVSATUS.NORMAL);
                chapterview.reloadData((ChapterInfo) chapters.get(i));
            }
            // The child at index chapters.size() is the extra cell. It becomes the hidden MORE
            // cell, and it exists even for an empty list.
            ChapterTextView chapterview = ((ChapterTextView) getChildAt(chapters
                    .size()));
            chapterview.setCvstatus(CVSATUS.MORE);
            chapterview.setVisibility(View.GONE);
        }
    }

    /**
     * 安装布局
     */
    private void installLayout() {
        // A null or empty list builds nothing, so brief mode can end up with no cells.
        if (chapters == null || chapters.size() == 0)
            return;
        if (layoutstatus == CHAPTERLAYOUT_STATUS.SHOWBRIEF) {
            // Brief cells are built only into an empty layout. notifyLayout clears the layout
            // before calling this.
            if (getChildCount() == 0) {
                // For example, deflinenumber 1, columnum 4 and 10 chapters: chapters 0 to 2 become
                // NORMAL cells and chapter 3 becomes the MORE cell. With 4 or fewer chapters,
                // every chapter shows and a hidden MORE cell with null data is appended.
                if (chapters.size() > (deflinenumber * columnum)) {// 增加详情
                    int i = 0;
                    for (i = 0; i < ((deflinenumber * columnum) - 1); i++) {
                        addChapterView((ChapterInfo) chapters.get(i),
                                CVSATUS.NORMAL, -1);
                    }
                    addChapterView((ChapterInfo) chapters
                            .get((deflinenumber * columnum) - 1), CVSATUS.MORE,
                            -1);
                } else {
                    for (int i = 0; i < chapters.size(); i++) {
                        addChapterView((ChapterInfo) chapters.get(i),
                                CVSATUS.NORMAL, -1);
                    }
                    ChapterTextView chapterview = addChapterView(null,
                            CVSATUS.MORE, -1);
                    chapterview.setVisibility(View.GONE);
                }
            }
        } else if (layoutstatus == CHAPTERLAYOUT_STATUS.SHOWALL) {
            if (getChildCount() > chapters.size()) {

            } else if (getChildCount() < chapters.size() && getChildCount() > 0) {
                for (int i = getChildCount() - 1; i < chapters.size(); i++) {
                    addChapterView((ChapterInfo) chapters.get(i),
                            CVSATUS.NORMAL, getChildCount() - 1);
                }
                ChapterTextView moretextview = (ChapterTextView) getChildAt(getChildCount() - 1);
                moretextview.setVisibility(View.GONE);
            } else if (getChildCount() == 0) {
                for (int i = 0; i < chapters.size(); i++) {
                    addChapterView((ChapterInfo) chapters.get(i),
                            CVSATUS.NORMAL, -1);
                }
                addChapterView(new ChapterInfo(), CVSATUS.MORE, -1);
                ChapterTextView moretextview = (ChapterTextView) getChildAt(getChildCount() - 1);
                moretextview.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 根据布局状态,向布局控件中添加子控件
     */
    private ChapterTextView addChapterView(ChapterInfo chapterinfo,
                                           CVSATUS cvstatus, int idx) {
        // Each cell gets mDefaultHandler, so all of its messages pass through onHandleMessage.
        ChapterTextView chapterview = new ChapterTextView(getContext(),
                chapterinfo, mDefaultHandler, cvstatus, pageType);
        // A chapter marked PREVIOUSREAD makes this cell's first child the selected text view. If
        // several chapters are marked, the last one added wins.
        if (chapterinfo != null
                && chapterinfo
                .isStatus(ChapterInfo.CHAPTERINFO_STATUS.PREVIOUSREAD)) {
            setSelecttextView((TextView) chapterview.getChildAt(0));
        }
        // Every cell gets the same fixed size, and FlowLayout places them.
        LayoutParams params = new LayoutParams(subview_wid, subview_hei);
        // An idx of -1 appends with addView, which requests a layout. Any other index inserts with
        // addViewInLayout, which does not request a new layout pass.
        if (idx == -1)
            addView(chapterview, params);
        else {
            addViewInLayout(chapterview, idx, params);
        }
        return chapterview;
    }

    public CHAPTERLAYOUT_STATUS getLayoutstatus() {
        return layoutstatus;
    }

    /**
     * Changes no views. The cells follow the new mode only on the next reloadData or
     * installLayout.
     */
    public void setLayoutstatus(CHAPTERLAYOUT_STATUS layoutstatus) {
        this.layoutstatus = layoutstatus;
    }

    public List<ChapterInfo> getChapters() {
        return chapters;
    }

}
