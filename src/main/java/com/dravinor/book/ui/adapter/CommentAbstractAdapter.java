/*
 * Renders each comment row (avatar, name, time, content, like count and up to three images)
 * together with its nested replies, and turns taps into calls on a CommentItemListner plus a like
 * message to the handler. getView binds the top-level comment, then asks the subclass through
 * getChildCommentModel for each reply to show, reusing reply views cached in the ViewHolder. The
 * like icon comes from a local praise cache keyed by version and type, and getShowImgUrl turns
 * image file names into full addresses. A SpecialComment flagged noMoreShow is drawn as plain
 * end-of-list text instead of a row.
 */
package com.dravinor.book.ui.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.bean.CommentAbstract;
import com.dravinor.book.bean.SpecialComment;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.AppBeanFunctionUtils;
import com.dravinor.book.utils.DateAboutUtils;
import com.dravinor.book.views.olderImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表适配器（评论 + 楼中楼回复）。子类通过 getChildCommentModel 给出第 n 条回复。
 * 点赞发送 MSG_WHAT_PRAISE（评论放在 MSG_BUNDLE_KEY_COMMENT_BEAN），回复、图片、展开回复
 * 交给 CommentItemListner。回复超过 CHILDREN_BRIEF_COUNT 条且处于 SHOW_BRIEF 时只显示前几条和“更多”。
 */
public abstract class CommentAbstractAdapter<T extends CommentAbstract> extends CommicBaseAdapter<T> {

    /** 评论图片地址；小图在文件名后加 "_small" */
    public static final String SHOW_BIG_IMG_URL = "http://images.comic.example/commentImg/";
    /**
     * Key under which the like message carries the comment as a Parcelable.
     */
    public static final String MSG_BUNDLE_KEY_COMMENT_BEAN = "msg_bundle_key_comment_bean";
    /**
     * When a comment has more than 3 replies in brief mode, exactly 3 are shown together with the
     * more button.
     */
    public static final int CHILDREN_BRIEF_COUNT = 3;
    public static final int MSG_WHAT_PRAISE = 0x90023;

    private int version;
    private int type;
    private CommentItemListner commentItemListner;

    public CommentAbstractAdapter(Activity activity, Handler handler, int version, int type) {
        super(activity, handler, R.drawable.img_def_head);
        // version and type are read only by isPraise, to build the praise-cache key.
        this.version = version;
        this.type = type;
        setRoundCornerRadiusInDP(DEF_CORNER_RAIDUS);
    }

    public void setCommentItemListner(CommentItemListner commentItemListner) {
        this.commentItemListner = commentItemListner;
    }

    /**
     * 第 position 条评论的第 childPosition 条回复。
     */
    public abstract CommentAbstract getChildCommentModel(int position, int childPosition);

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Fetched before the end-marker check, so the marker row skips holder creation entirely.
        final CommentAbstract comment = getDaList().get(position);
        // 列表到底的标记行（SpecialComment.noMoreShow）只显示“没有更多评论”
        if (comment instanceof SpecialComment && ((SpecialComment) comment).isNoMoreShow()) {
            // This text view carries no tag, so when it later comes back as convertView, the tag
            // check below inflates a real row instead.
            TextView end = new TextView(getActivity());
            end.setText("没有更多评论");
            end.setGravity(android.view.Gravity.CENTER);
            return end;
        }
        final ViewHolder holder;
        if (convertView == null || convertView.getTag() == null) {
            convertView = genrateItemLayout();
            holder = new ViewHolder();
            holder.layout_main = (LinearLayout) convertView.findViewById(R.id.layout_main);
            holder.img_head = (olderImageView) convertView.findViewById(R.id.img_head);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
            holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
            holder.txt_reply = (TextView) convertView.findViewById(R.id.txt_reply);
            holder.txt_prise = (TextView) convertView.findViewById(R.id.txt_prise);
            holder.iv_essence = (ImageView) convertView.findViewById(R.id.iv_essence);
            holder.ll_img = (LinearLayout) convertView.findViewById(R.id.ll_img);
            holder.ll_iv_comment1 = (ImageView) convertView.findViewById(R.id.ll_iv_comment1);
            holder.ll_iv_comment2 = (ImageView) convertView.findViewById(R.id.ll_iv_comment2);
            holder.ll_iv_comment3 = (ImageView) convertView.findViewById(R.id.ll_iv_comment3);
            holder.layout_replyes = (LinearLayout) convertView.findViewById(R.id.layout_replyes);
            holder.btn_load_more_comments = (TextView) convertView.findViewById(R.id.btn_load_more_comments);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null item returns the recycled row with its previous contents untouched.
        if (comment == null) {
            return convertView;
        }

        // Uses cover when present and avatar_urls otherwise; the name falls back from name to
        // names in the same way.
        showRoundShapeImage(holder.img_head, comment.getCover() != null ? comment.getCover() : comment.getAvatar_urls());
        holder.txt_name.setText(comment.getName() != null ? comment.getName() : comment.getNames());
        holder.iv_essence.setVisibility(comment.getGoods() == 1 ? View.VISIBLE : View.GONE);
        // An isPassed value of 2 replaces the text with the deleted-comment string; the essence
        // badge shows only when goods is 1.
        holder.txt_content.setText(comment.getIsPassed() == 2 ? getActivity().getString(R.string.comment_deleted) : comment.getContent());
        try {
            // The literal string "null" is read as time 0; any other value that fails to parse is
            // caught and leaves the time blank.
            holder.txt_time.setText(com.dravinor.book.utils.DateAboutUtils
                    .getDateSubstr(Long.parseLong("null".equals(comment.getCreate_time()) ? "0" : comment.getCreate_time())));
        } catch (Exception e) {
            e.printStackTrace();
            holder.txt_time.setText("");
        }
        holder.txt_prise.setText(comment.getLike_amount() + "");
        // Shows the orange icon when the comment id is in the local praise cache and the green one
        // otherwise; the count is shown as received.
        holder.txt_prise.setCompoundDrawablesWithIntrinsicBounds(isPraise(comment.getCommentId())
                ? R.drawable.img_icon_praise_oriange_s : R.drawable.img_icon_praise_green, 0, 0, 0);

        // 评论图片（逗号分隔的文件名，最多三张）
        final List<String> imgUrls = getImgUrls(comment.getImageUrl());
        ImageView[] slots = {holder.ll_iv_comment1, holder.ll_iv_comment2, holder.ll_iv_comment3};
        // Rows without images hide the whole image strip. Otherwise each of the three slots is
        // shown or hidden on its own, so a recycled row drops images left from its previous item.
        if (imgUrls.isEmpty()) {
            holder.ll_img.setVisibility(View.GONE);
        } else {
            holder.ll_img.setVisibility(View.VISIBLE);
            for (int i = 0; i < slots.length; i++) {
                final int index = i;
                // Slot i shows the small version; a tap builds the full-size list for all images
                // and opens the viewer at index i.
                if (i < imgUrls.size()) {
                    slots[i].setVisibility(View.VISIBLE);
                    showImage(slots[i], getShowImgUrl(imgUrls.get(i), comment.getObj_id(), true));
                    slots[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (commentItemListner == null) {
                                return;
                            }
                            // For example, with names a.jpg and b.png, the listener receives both
                            // large URLs and the index of the tapped slot.
                            List<String> bigs = new ArrayList<String>();
                            for (String name : imgUrls) {
                                bigs.add(getShowImgUrl(name, comment.getObj_id(), false));
                            }
                            commentItemListner.ShowImg(bigs, index);
                        }
                    });
                } else {
                    slots[i].setVisibility(View.GONE);
                }
            }
        }

        // Every callback from this row is handed the content text as its view, whichever control
        // was tapped.
        final View showPop = holder.txt_content;
        // A like tap notifies the listener when one is set, and it always posts MSG_WHAT_PRAISE
        // with the comment, even when no listener is set.
        holder.txt_prise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentItemListner != null) {
                    commentItemListner.Like(showPop, comment);
                }
                Message message = Message.obtain();
                message.what = MSG_WHAT_PRAISE;
                Bundle bundle = new Bundle();
                bundle.putParcelable(MSG_BUNDLE_KEY_COMMENT_BEAN, comment);
                message.setData(bundle);
                getHandler().sendMessage(message);
            }
        });
        // Shared by the reply button and the content text; both report isFromContent as true,
        // while nested replies pass false.
        View.OnClickListener replyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentItemListner != null) {
                    commentItemListner.Reply(showPop, comment, true);
                }
            }
        };
        holder.txt_reply.setOnClickListener(replyClickListener);
        holder.txt_content.setOnClickListener(replyClickListener);
        // Returning true consumes the long press, so the content's click listener does not also
        // fire a reply.
        holder.txt_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (commentItemListner != null) {
                    commentItemListner.Copy(showPop, comment);
                }
                return true;
            }
        });
        holder.img_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the sender's page by uid, whether or not a listener is set.
                ActManager.startHisPageActivity(getActivity(), comment.getCommentSenderUid());
            }
        });

        // 回复（楼中楼）
        holder.layout_replyes.removeAllViews();
        int childSize = comment.getChildSize();
        // For example, 5 replies with a status other than SHOW_ALL make brief true, giving 3 rows
        // and the more button. With 2 replies there are 2 rows and no button, whatever the status.
        boolean brief = childSize > CHILDREN_BRIEF_COUNT
                && comment.getChildren_stauts() != CommentAbstract.CHILDREN_STATUS.SHOW_ALL;
        int shown = brief ? CHILDREN_BRIEF_COUNT : childSize;
        // The holder's reply-view cache only grows, so a row that once showed three replies keeps
        // three views and reuses the first ones for later items.
        while (holder.childrens.size() < shown) {
            holder.childrens.add(View.inflate(getActivity(), R.layout.item_comment_reply_info, null));
        }
        // removeAllViews above detaches every cached reply view, so only the first shown views are
        // attached again here.
        for (int i = 0; i < shown; i++) {
            holder.layout_replyes.addView(initChildRepley(holder.childrens.get(i), getChildCommentModel(position, i), i));
        }
        holder.layout_replyes.setVisibility(shown > 0 ? View.VISIBLE : View.GONE);
        holder.btn_load_more_comments.setVisibility(brief ? View.VISIBLE : View.GONE);
        // The more button forwards to ShowMore; this adapter does not change the children status
        // itself.
        holder.btn_load_more_comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentItemListner != null) {
                    commentItemListner.ShowMore(v, comment);
                }
            }
        });
        return convertView;
    }

    /**
     * 绑定一条回复：“昵称：内容”，楼层号从 1 开始。
     */
    private View initChildRepley(View itemView, final CommentAbstract item, int index) {
        TextView txt_content = (TextView) itemView.findViewById(R.id.txt_content);
        TextView tv_floor_comment = (TextView) itemView.findViewById(R.id.tv_floor_comment);
        // Floor numbers start at 1, so index 0 shows 1.
        tv_floor_comment.setText((index + 1) + "");
        // A missing reply clears the text and the listener, so a reused view keeps neither old
        // content nor old actions.
        if (item == null) {
            txt_content.setText("");
            txt_content.setOnClickListener(null);
            return itemView;
        }
        // The name, the content and the @ target are HTML-escaped before going into the markup, so
        // text containing < or & displays literally.
        String name = htmlText(item.getName() != null ? item.getName() : item.getNames());
        String content = htmlText(item.getContent());
        // When the reply is addressed to someone, the formatted reply-to prefix is placed before
        // the content.
        if (item.getAtName() != null && item.getAtName().length() > 0) {
            content = String.format(getActivity().getString(R.string.comment_comment_repley_to_formart),
                    htmlText(item.getAtName())) + content;
        }
        // Names appear in blue; a reply with isPassed 2 shows its name followed by a grey deleted
        // note instead of its content.
        txt_content.setText(Html.fromHtml(item.getIsPassed() != 2
                ? "<font color=\"#0090ff\">" + name + "</font>：" + content
                : "<font color=\"#0090ff\">" + name + "</font><font color=\"#999999\">：该评论已被删除</font>"));
        txt_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentItemListner != null) {
                    commentItemListner.Reply(v, item, false);
                }
            }
        });
        return itemView;
    }

    /**
     * Null becomes an empty string, so callers never put the text "null" into the markup.
     */
    private static String htmlText(String text) {
        return text == null ? "" : TextUtils.htmlEncode(text);
    }

    /**
     * 本地缓存中是否已赞过；version 1 用映射后的评论类型。
     */
    private boolean isPraise(String commentId) {
        // Any exception from the cache lookup is logged, and the icon then falls back to not
        // praised.
        boolean result = false;
        try {
            // With version 1 the type is first mapped through ActManager.getCommentTypes; other
            // versions use the raw type as a string.
            result = AppBeanFunctionUtils.commentPriaseIsCached(getActivity(), version == 1,
                    version == 1 ? ActManager.getCommentTypes(type) + "" : "" + type, commentId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Splits on commas, skips empty pieces and keeps at most three names: "a.jpg,,b.png" gives
     * [a.jpg, b.png], and a fourth name would be dropped.
     */
    private List<String> getImgUrls(String string) {
        List<String> urls = new ArrayList<String>();
        if (string == null || string.length() == 0) {
            return urls;
        }
        for (String url : string.split(",")) {
            if (url.length() > 0 && urls.size() < 3) {
                urls.add(url);
            }
        }
        return urls;
    }

    /**
     * 图片放在 obj_id % 500 的目录下；small 为 true 时取 "_small" 小图。
     */
    private String getShowImgUrl(String name, String id, boolean small) {
        // The name must contain exactly one dot; "a.b.jpg" or a name with no dot yields an empty
        // URL.
        String[] strings = name.split("\\.");
        if (strings.length != 2) {
            return "";
        }
        // A non-numeric obj_id is logged and treated as 0, which places the image in directory 0.
        int idx = 0;
        try {
            idx = Integer.parseInt(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For example, name a.jpg with obj_id 1234 gives directory 234 (1234 % 500); the file is
        // a_small.jpg when small is true and a.jpg otherwise, and both parts are appended to
        // SHOW_BIG_IMG_URL.
        return SHOW_BIG_IMG_URL + (idx % 500) + "/" + strings[0] + (small ? "_small." : ".") + strings[1];
    }

    @Override
    public View genrateItemLayout() {
        return View.inflate(getActivity(), R.layout.item_comment_info, null);
    }

    public interface CommentItemListner {
        void Reply(View v, CommentAbstract comment, boolean isFromContent);

        void Like(View v, CommentAbstract comment);

        void Copy(View v, CommentAbstract comment);

        void ShowMore(View v, CommentAbstract comment);

        void ShowImg(List<String> imgs, int index);

        void refreshShow();
    }

    public static class ViewHolder {
        public LinearLayout layout_main;
        public olderImageView img_head;
        public TextView txt_name, txt_time, txt_content, txt_reply, txt_prise;
        public ImageView iv_essence;
        public LinearLayout ll_img;
        public ImageView ll_iv_comment1, ll_iv_comment2, ll_iv_comment3;
        public LinearLayout layout_replyes;
        public TextView btn_load_more_comments;
        /**
         * Per-row cache of inflated reply views, reused across binds of this row.
         */
        public List<View> childrens = new ArrayList<View>();
    }
}
