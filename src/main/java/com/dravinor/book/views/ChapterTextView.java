/*
 * Renders one chapter cell as a text label with a full-size overlay view stacked on top, and turns
 * taps on the cell into Messages sent to a controller Handler. notifydataChanged restyles the cell
 * from three inputs: the cell mode (a real chapter or a "..." more cell), the page type, and the
 * chapter's status flags. The label's background carries selection and lock colors, and the
 * overlay carries status badges. A normal tap also highlights the label and reports it to the
 * enclosing ChapterLayout. Both kinds of tap send the current chapter in a Bundle under
 * MSG_BUNDLE_KEY_CHAPTER.
 */
package com.dravinor.book.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.bean.ChapterInfo;
import com.dravinor.book.utils.KLog;

public class ChapterTextView extends RelativeLayout
{

    private TextView textView;
    /**
     * Added after the text view, so it draws over it. It holds the status badge drawables and is
     * reset to a plain drawable on each refresh.
     */
    private View maskLayer;

    /**
     * Read lazily by the click listeners, so a tap sends whatever chapter is held at tap time, not
     * at the time the listener was set.
     */
    private ChapterInfo chapterinfo;

    /**
     * Receives every click Message. `what` is MSG_WHAT_ONNORMAL_CLICK or MSG_WHAT_ONMORE_CLICK.
     */
    private Handler controllerHandler;

    public CVSATUS getCvstatus()
    {
        return cvstatus;
    }


    /**
     * Picks the branch in notifydataChanged. A value other than NORMAL or MORE leaves the cell
     * unstyled and without a click listener.
     */
    private CVSATUS cvstatus;


    /**
     * Only consulted for NORMAL cells. It decides which status flags drive the styling.
     */
    private PAGE_TYPE pageType = PAGE_TYPE.INSTRUCTION;

    private static int NORMAL_RES = R.drawable.selector_img_cartoon_transbac;
    private static int BLUE_RES = R.drawable.shape_rectangle_color_blue_0067be;
    private static int RED_RES = R.drawable.selector_img_cartoon_red_chapter;

    public ChapterTextView(Context context, ChapterInfo chapterInfo, Handler controllerHandler, CVSATUS cvstatus)
    {
        this(context, chapterInfo, controllerHandler, cvstatus, PAGE_TYPE.INSTRUCTION);
    }

    /**
     * All state is assigned before the children are built, because instanceSelf ends in
     * notifydataChanged, which reads the mode, the page type and the chapter.
     */
    public ChapterTextView(Context context, ChapterInfo chapterInfo, Handler controllerHandler, CVSATUS cvstatus, PAGE_TYPE pageType)
    {
        super(context);
        this.chapterinfo = chapterInfo;
        this.controllerHandler = controllerHandler;
        this.setCvstatus(cvstatus);
        this.pageType = pageType;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        RelativeLayout.LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        textView = new TextView(context);
        addView(textView, params);
        // overlay for status icons drawn above the text
        maskLayer = new View(context);
        addView(maskLayer, params2);

        // Runs after both children are added, since the styling touches textView and maskLayer.
        instanceSelf();

    }

    private void instanceSelf()
    {

        textView.setTextColor(getContext().getResources().getColor(R.color.comm_gray_high));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.txt_size_third));
        textView.setGravity(Gravity.CENTER);

        // Single line with an end ellipsis, so long chapter titles are truncated and the cell
        // height stays fixed.
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);

        notifydataChanged();
    }

    public ChapterInfo getChapterinfo()
    {
        return chapterinfo;
    }

    /**
     * Only swaps the chapter. Nothing is restyled until notifydataChanged runs; reloadData does
     * both steps.
     */
    public void setChapterinfo(ChapterInfo chapterinfo)
    {
        this.chapterinfo = chapterinfo;
    }

    public void reloadData(ChapterInfo info)
    {
        this.chapterinfo = info;
        this.notifydataChanged();
    }

    public void notifydataChanged()
    {
        // Each branch first resets the colors and backgrounds to the plain look and then applies
        // the flags, so a refresh clears styling left over from the previous chapter.
        if (getCvstatus() == CVSATUS.NORMAL)
        {
            this.textView.setBackgroundResource(NORMAL_RES);
            this.textView.setTextColor(getContext().getResources().getColor(R.color.comm_gray_high));

            this.maskLayer.setBackgroundResource(R.drawable.trans_pic);

            if (pageType == PAGE_TYPE.INSTRUCTION)
            {
                // A previously read chapter gets the red background with white text, the same look
                // a tapped cell gets.
                if (chapterinfo.isStatus(ChapterInfo.CHAPTERINFO_STATUS.PREVIOUSREAD))
                {
                    textView.setBackgroundResource(RED_RES);
                    textView.setTextColor(Color.WHITE);
                }

                // The three badge checks run in order, and each later match overwrites the
                // overlay. NEW_UPDATE alone shows the new icon, DOWNLOADED alone shows the
                // download icon, and both flags end on the combined icon.
                if (chapterinfo.isStatus(ChapterInfo.CHAPTERINFO_STATUS.NEW_UPDATE))
                {
                    maskLayer.setBackgroundResource(R.drawable.img_new_icon_draw);
                }
                if (chapterinfo.isStatus(ChapterInfo.CHAPTERINFO_STATUS.DOWNLOADED))
                {
                    maskLayer.setBackgroundResource(R.drawable.img_chapter_down_draw);
                }
                if (chapterinfo.isStatus(ChapterInfo.CHAPTERINFO_STATUS.NEW_UPDATE) && chapterinfo.isStatus(ChapterInfo.CHAPTERINFO_STATUS.DOWNLOADED))
                {
                    maskLayer.setBackgroundResource(R.drawable.img_chapter_new_down);
                }
            } else if (pageType == PAGE_TYPE.DOWN_CHOSEN)
            {

                // On the download-selection page, chapters already downloaded get the lower gray
                // text.
                if (chapterinfo.isStatus(ChapterInfo.CHAPTERINFO_STATUS.DOWNLOADED))
                {
                    textView.setTextColor(getResources().getColor(R.color.comm_gray_lower));
                } else
                {
                    textView.setTextColor(getResources().getColor(R.color.comm_gray_high));
                }

                // Locked chapters get the blue background on both download page types.
                if (chapterinfo.isStatus(ChapterInfo.CHAPTERINFO_STATUS.LOCKED))
                {
                    this.textView.setBackgroundResource(BLUE_RES);
                } else
                {
                    this.textView.setBackgroundResource(NORMAL_RES);
                }

            } else if (pageType == PAGE_TYPE.DOWNLOAD)
            {
                if (chapterinfo.isStatus(ChapterInfo.CHAPTERINFO_STATUS.LOCKED))
                {
                    this.textView.setBackgroundResource(BLUE_RES);
                } else
                {
                    this.textView.setBackgroundResource(NORMAL_RES);
                }
            }

            this.textView.setText(chapterinfo == null ? "" : chapterinfo.getChapter_title());

            {
                // setOnClickListener replaces the previous listener, so repeated refreshes leave
                // exactly one handler on the cell.
                setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        KLog.log("点击", "");
                        // textView's parent is this cell, so this is the cell's own parent. It
                        // must be a ChapterLayout or the cast throws when the cell is tapped.
                        ChapterLayout layout = (ChapterLayout)textView.getParent().getParent();
                        // The highlight is applied here and the label is then handed to the
                        // layout, which tracks the selected label.
                        textView.setBackgroundResource(RED_RES);
                        textView.setTextColor(Color.WHITE);
                        layout.setSelecttextView(textView);

                        KLog.log(" chapterInfo.getTitle()", chapterinfo.getTitle(), "chapterInfo.getChapter_title()", chapterinfo.getChapter_title());

                        // Message.obtain reuses a pooled instance. The chapter travels as a
                        // Parcelable in the data Bundle, not in obj.
                        Message msg = Message.obtain();
                        msg.what = MSG_WHAT_ONNORMAL_CLICK;
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(MSG_BUNDLE_KEY_CHAPTER, chapterinfo);
                        msg.setData(bundle);
                        controllerHandler.sendMessage(msg);
                    }
                });

            }
        } else if (getCvstatus() == CVSATUS.MORE)
        {
            // This goes through the setBackgroundResource override below, so the drawable lands on
            // the inner text view.
            this.setBackgroundResource(NORMAL_RES);
            this.textView.setTextColor(getContext().getResources().getColor(R.color.comm_gray_high));
            this.maskLayer.setBackgroundResource(R.drawable.trans_pic);

            textView.setText("...");

            // A more cell still sends the held chapter, letting the receiver tell which position
            // the "..." stands for.
            setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Message msg = Message.obtain();
                    msg.what = MSG_WHAT_ONMORE_CLICK;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(MSG_BUNDLE_KEY_CHAPTER, chapterinfo);
                    msg.setData(bundle);
                    controllerHandler.sendMessage(msg);
                }
            });
        }

    }

    public void setCvstatus(CVSATUS cvstatus)
    {
        this.cvstatus = cvstatus;
    }

    /**
     * These `what` codes are the contract with the Handler passed to the constructor.
     */
    public static final int MSG_WHAT_ONMORE_CLICK = 1;
    public static final int MSG_WHAT_ONNORMAL_CLICK = 2;
    public static final String MSG_BUNDLE_KEY_CHAPTER = "msg_bundle_key_chapter";

    public enum CVSATUS
    {
        NORMAL, MORE
    }


    public enum PAGE_TYPE
    {
        INSTRUCTION, DOWN_CHOSEN, DOWNLOAD
    }

    // the background is applied to the inner text view, not to this layout
    @Override
    public void setBackgroundResource(int resid)
    {
        // Callers that set this layout's background actually restyle the label, which is what
        // notifydataChanged resets and recolors.
        this.textView.setBackgroundResource(resid);
    }
}
