/*
 * Binds reply records into list rows that show the replier's avatar, name and time, the reply
 * text, and beneath it the signed-in user's original comment, with show-all and hide-all controls
 * for long replies. getView inflates or reuses a row through a ViewHolder tag, applies the bean's
 * expand state, sets the texts, then calls isShowOrHide. That method decides which toggle to show
 * once layout is known, and wires the toggles to update the bean and ask the shared
 * CommentItemListner to refresh. The listener set by setCommentItemListner is called on content
 * taps and toggle taps, so it must be assigned before rows are tapped.
 */
package com.dravinor.book.ui.messagecenter.adapter;

import android.app.Activity;
import android.os.Handler;
import android.text.Html;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.dbabst.db.UserModelTable;
import com.dravinor.book.ui.adapter.KDBaseAdapter;
import com.dravinor.book.ui.messagecenter.bean.ReplyBean;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.views.olderImageView;

/**
 * 评论我的adapter
 */
public class ReplyMyAdapter extends KDBaseAdapter<ReplyBean> {

    /**
     * Receives popup and refresh requests from every row; row click handlers call it directly.
     */
    private CommentItemListner commentItemListner;

    public ReplyMyAdapter(Activity acty) {
        super(acty);
    }

    /**
     * Uses the default head drawable as the placeholder and rounds avatars by DEF_CORNER_RAIDUS;
     * the single-argument constructor sets neither.
     */
    public ReplyMyAdapter(Activity acty, Handler handler) {
        super(acty, handler, R.drawable.img_def_head);
        setRoundCornerRadiusInDP(DEF_CORNER_RAIDUS);
    }

    public ReplyMyAdapter(Activity acty, Handler handler, int defRes) {
        super(acty, handler, defRes);
        setRoundCornerRadiusInDP(DEF_CORNER_RAIDUS);
    }

    /**
     * Not used to build rows: getView inflates item_reply_my_info itself.
     */
    @Override
    public View genrateItemLayout() {
        return null;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ReplyBean amodel = (ReplyBean) getDaList().get(position);
        ViewHolder holder = null;
        // A recycled view without a tag is re-inflated like a fresh one, so the else branch can
        // always cast the tag to ViewHolder.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_reply_my_info, parent, false);
            holder = new ViewHolder();
            holder.txt_name = (TextView) convertView
                    .findViewById(R.id.txt_name);
            holder.txt_production_name = (TextView) convertView.findViewById(R.id.txt_production_name);
            holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
            holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
            holder.txt_content_s = (TextView) convertView.findViewById(R.id.txt_content_s);
            holder.img_head = (olderImageView) convertView.findViewById(R.id.img_head);
            holder.txt_content_show_all = (TextView) convertView.findViewById(R.id.txt_content_show_all);
            holder.txt_content_hide_all = (TextView) convertView.findViewById(R.id.txt_content_hide_all);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With a null bean the row is returned unbound, so a recycled view keeps showing the
        // previous item's content.
        if (amodel == null)
            return convertView;
        holder.img_head.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActManager.startHisPageActivity(getActivity(), amodel.getUid());
            }
        });
        // Initial expand state from the bean: "0" clamps to four lines with no toggle, "1" shows
        // all lines with hide-all, and "2" clamps to four lines with show-all. Any other value
        // leaves whatever the recycled row had. The posted check in isShowOrHide later overrides
        // these visibilities.
        if (amodel.getShowOrHides().equals("0")) {
            holder.txt_content.setMaxLines(4);
            holder.txt_content_show_all.setVisibility(View.GONE);
            holder.txt_content_hide_all.setVisibility(View.GONE);
        } else if (amodel.getShowOrHides().equals("1")) {
            holder.txt_content.setMaxLines(Integer.MAX_VALUE);
            holder.txt_content_show_all.setVisibility(View.GONE);
            holder.txt_content_hide_all.setVisibility(View.VISIBLE);
        } else if (amodel.getShowOrHides().equals("2")) {
            holder.txt_content.setMaxLines(4);
            holder.txt_content_show_all.setVisibility(View.VISIBLE);
            holder.txt_content_hide_all.setVisibility(View.GONE);
        }
        showRoundShapeImage(holder.img_head, amodel.getPhoto());
        holder.txt_name.setText(amodel.getNickname());
        holder.txt_time.setText(amodel.getCreate_time());
        // The reply text gets a fixed "replied to me" label as a prefix.
        holder.txt_content.setText("回复我： " + amodel.getCommentContent());
        // Captured for the click handler so that ShowPop receives the content TextView as its
        // anchor, along with this row's bean.
        final View view = holder.txt_content ;
        holder.txt_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentItemListner.ShowPop(view,amodel);
            }
        });
        // The quoted comment is attributed to the signed-in user from UserModelTable, and
        // Html.fromHtml turns the font tag into a blue span around the name.
        String nickname =  UserModelTable.getInstance(getActivity()).getActivityUser().getNickname();
        String comment = "<font color=\"#0090ff\">"+nickname + ": </font>" + amodel.getTo_commentContent();
        holder.txt_content_s.setText(Html.fromHtml(comment));
        holder.txt_production_name.setText(amodel.getObjName());
        // Runs after every text is set, because the line count it inspects depends on the content
        // just assigned.
        isShowOrHide(holder.txt_content, holder.txt_content_show_all, holder.txt_content_hide_all, amodel);
        return convertView;
    }

    public void setCommentItemListner(CommentItemListner commentItemListner) {
        this.commentItemListner = commentItemListner;
    }
    /**
     * Row callbacks: ShowPop on a content tap, and refreshShow after either toggle changes a
     * bean's expand state.
     */
    public interface CommentItemListner {
        void ShowPop(View view,ReplyBean amodel);
        void Reply(ReplyBean amodel);

        public void refreshShow();
    }

    public static class ViewHolder {
        public TextView txt_name, txt_production_name, txt_time, txt_content, txt_content_s, txt_content_show_all, txt_content_hide_all;
        public olderImageView img_head;
    }

    /**
     * Decides toggle visibility from the laid-out text and binds both toggles to this row's bean.
     */
    private void isShowOrHide(final TextView txt_content, final TextView txt_content_show_all, final TextView txt_content_hide_all, final ReplyBean commentAbstract) {

        try {
            // Posted to the view's queue so it runs after the current bind, when getLayout is more
            // likely to be non-null. Until it runs, the state-based visibility set in getView
            // stays in effect.
            txt_content.post(new Runnable() {
                @Override
                public void run() {
                    Layout layout = txt_content.getLayout();
                    if (layout != null) {
                        int lines = layout.getLineCount();
                        if (lines > 0) {
                            // An ellipsized last line means text was cut off, so show-all appears;
                            // otherwise both toggles are hidden.
                            if (layout.getEllipsisCount(lines - 1) > 0) {
                                txt_content_show_all.setVisibility(View.VISIBLE);
                                txt_content_hide_all.setVisibility(View.GONE);
                            } else {
                                txt_content_show_all.setVisibility(View.GONE);
                                txt_content_hide_all.setVisibility(View.GONE);
                            }
                            // Overrides the ellipsis result: more than four laid-out lines means
                            // the text is already expanded, so only hide-all shows. For example,
                            // six lines gives hide-all visible and show-all gone, and four lines
                            // with no ellipsis gives neither.
                            if (lines > 4) {
                                txt_content_show_all.setVisibility(View.GONE);
                                txt_content_hide_all.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Empty text shows neither toggle, and so does a layout that is still
                            // missing.
                            txt_content_show_all.setVisibility(View.GONE);
                            txt_content_hide_all.setVisibility(View.GONE);
                        }
                    } else {
                        txt_content_show_all.setVisibility(View.GONE);
                        txt_content_hide_all.setVisibility(View.GONE);
                    }
                }
            });
            txt_content_show_all.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    txt_content_show_all.setVisibility(View.GONE);
                    txt_content_hide_all.setVisibility(View.VISIBLE);
                    // Records "1" on the bean and asks the listener to refresh; the visibility
                    // changes above give immediate feedback before that refresh.
                    commentAbstract.setIsShow("1");
                    commentItemListner.refreshShow();
                }
            });
            txt_content_hide_all.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    txt_content_hide_all.setVisibility(View.GONE);
                    txt_content_show_all.setVisibility(View.VISIBLE);
                    // Mirror of show-all: records "2", meaning clamped with show-all available,
                    // then refreshes.
                    commentAbstract.setIsShow("2");
                    commentItemListner.refreshShow();
                }
            });
        } catch (Exception e) {
            // If setup throws, the row falls back to showing neither toggle.
            e.printStackTrace();
            txt_content_show_all.setVisibility(View.GONE);
            txt_content_hide_all.setVisibility(View.GONE);
        }
    }
}
