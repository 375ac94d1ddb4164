/*
 * Binds comment beans to list rows. Each row shows either a production card (showMark 1) or a
 * comment with author, avatar, text, up to three thumbnails, praise count and nested replies.
 * getView inflates a row or recycles one through a ViewHolder, chooses the variant from showMark
 * and topStatus, and wires clicks. Most clicks go to the CommentItemListner; praise and detail
 * taps are also posted as Messages to the base adapter's handler, with the comment stored under
 * MSG_BUNDLE_KEY_COMMENT_BEAN. Subclasses supply replies through getChildCommentModel, and
 * initRepleyLinearLayout draws them into pooled views, either all of them or a brief
 * first-two-and-last list. Image names from the comment's comma-separated field become small and
 * big URLs under a folder derived from the object id.
 */
package com.dravinor.book.ui.messagecenter.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.bean.CommentAbstract;
import com.dravinor.book.bean.SpecialComment;
import com.dravinor.book.ui.adapter.CommicBaseAdapter;
import com.dravinor.book.ui.messagecenter.bean.InfoBean;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.AppBeanFunctionUtils;
import com.dravinor.book.utils.AppUtils;
import com.dravinor.book.utils.DateAboutUtils;
import com.dravinor.book.views.olderImageView;

import java.util.ArrayList;
import java.util.List;

public abstract class CommentShowAndMyAbstractAdapter<T extends CommentAbstract>
        extends CommicBaseAdapter<T> {
    /**
     * Base for both small and big image URLs; the helpers append a numeric folder, then the file
     * name.
     */
    public static final String SHOW_BIG_IMG_URL                = "http://images.comic.example/commentImg/";
    /**
     * Bundle key under which posted messages carry the comment as a Parcelable.
     */
    public static final String MSG_BUNDLE_KEY_COMMENT_BEAN     = "msg_bundle_key_comment_bean";
    /**
     * Up to this many replies are always listed in full; above it the brief mode may apply.
     */
    public static final int    CHILDREN_BRIEF_COUNT            = 3;
    /**
     * Handler message codes; this class itself posts MSG_WHAT_PRAISE and MSG_WHAT_CHECK_DETAIL.
     */
    public static final int    MSG_WHAT_ONLOADMORE             = 0x90021;
    public static final int    MSG_WHAT_REPLEY                 = 0x90022;
    public static final int    MSG_WHAT_PRAISE                 = 0x90023;
    public static final int    MSG_WHAT_CHECK_DETAIL           = 0x90024; // 查看详情

    /**
     * Set only by the four-argument constructor and read by isPraise; version 1 changes how the
     * praise cache key is built from type.
     */
    private int version;
    private int type;

    private CommentItemListner commentItemListner;

    /**
     * Must be set before rows are tapped: only the praise click checks it for null, the other
     * click paths call it directly.
     */
    public void setCommentItemListner(CommentItemListner commentItemListner) {
        this.commentItemListner = commentItemListner;
    }

    /**
     * Leaves version and type at 0, so isPraise keys the cache by the raw type "0".
     */
    public CommentShowAndMyAbstractAdapter(Activity activity, Handler handler) {
        super(activity, handler, R.drawable.img_def_head);
        setRoundCornerRadiusInDP(DEF_CORNER_RAIDUS);
    }

    public CommentShowAndMyAbstractAdapter(Activity activity, Handler handler, int version, int type) {
        super(activity, handler, R.drawable.img_def_head);
        this.version=version;
        this.type=type;
        setRoundCornerRadiusInDP(DEF_CORNER_RAIDUS);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View localView;
        // getDaList comes from the base adapter; the entry may be null.
        final CommentAbstract comment = (CommentAbstract) getDaList().get(position);
        final ViewHolder holder;
        // A recycled view is reused only if it carries a ViewHolder tag and the entry is not null;
        // otherwise a fresh row is inflated and tagged.
        if (convertView == null || convertView.getTag() == null || comment == null) {
            localView = genrateItemLayout();
            holder = new ViewHolder();
            holder.layout_main = (LinearLayout) localView.findViewById(R.id.layout_main);
            holder.ll_message_production_all = (LinearLayout) localView.findViewById(R.id.ll_message_production_all);
            holder.rl_center_content = (RelativeLayout) localView.findViewById(R.id.rl_center_content);
            holder.img_head = (olderImageView) localView
                    .findViewById(R.id.img_head);
            holder.tv_message_production_name = (TextView) localView.findViewById(R.id.tv_message_production_name);
            holder.txt_name = (TextView) localView.findViewById(R.id.txt_name);
            holder.tv_top_message_my = (TextView) localView.findViewById(R.id.tv_top_message_my);
            holder.tv_bottom_message_my = (TextView) localView.findViewById(R.id.tv_bottom_message_my);
            holder.iv_sax = (ImageView) localView
                    .findViewById(R.id.iv_sax);
            holder.ll_img = (LinearLayout) localView.findViewById(R.id.ll_img);
            holder.iv_essence = (ImageView) localView.findViewById(R.id.iv_essence);
            holder.iv_message_production_photo = (ImageView) localView.findViewById(R.id.iv_message_production_photo);
            holder.iv_content_announcement = (ImageView) localView.findViewById(R.id.iv_content_announcement);
            holder.iv_content = (ImageView) localView.findViewById(R.id.iv_content);
            holder.ll_iv_comment1 = (ImageView) localView
                    .findViewById(R.id.ll_iv_comment1);
            holder.ll_iv_comment2 = (ImageView) localView
                    .findViewById(R.id.ll_iv_comment2);
            holder.ll_iv_comment3 = (ImageView) localView
                    .findViewById(R.id.ll_iv_comment3);
            holder.txt_content = (TextView) localView.findViewById(R.id.txt_content);
            holder.txt_time = (TextView) localView.findViewById(R.id.txt_time);
            holder.txt_reply = (TextView) localView.findViewById(R.id.txt_reply);
            holder.txt_prise = (TextView) localView.findViewById(R.id.txt_prise);
            holder.txt_content_show_all = (TextView) localView.findViewById(R.id.txt_content_show_all);
            holder.txt_content_hide_all = (TextView) localView.findViewById(R.id.txt_content_hide_all);
            holder.line_bottom = localView.findViewById(R.id.line_bottom);
            holder.layout_replyes = (LinearLayout) localView
                    .findViewById(R.id.layout_replyes);
            holder.btn_load_more_comments = (TextView) localView
                    .findViewById(R.id.btn_load_more_comments);

            localView.setTag(holder);
        } else {
            localView = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        // A null entry only hides the load-more button. It always gets a freshly inflated row, so
        // no content or listeners of an earlier comment remain.
        if (comment == null) {
            holder.btn_load_more_comments.setVisibility(View.GONE);
            return localView;
        }
        // showMark picks the variant. 0 is a plain comment with its divider. 1 is a production
        // card with the comment body hidden. 2 is a comment framed by the top and bottom text
        // views, with the divider INVISIBLE so it keeps its space. Any other value leaves whatever
        // visibility the recycled row had.
        if (comment.getShowMark() == 0) {
            holder.ll_message_production_all.setVisibility(View.GONE);
            holder.tv_top_message_my.setVisibility(View.GONE);
            holder.tv_bottom_message_my.setVisibility(View.GONE);
            holder.rl_center_content.setVisibility(View.VISIBLE);
            holder.line_bottom.setVisibility(View.VISIBLE);
        } else if (comment.getShowMark() == 1) {
            holder.ll_message_production_all.setVisibility(View.VISIBLE);
            holder.tv_top_message_my.setVisibility(View.GONE);
            holder.tv_bottom_message_my.setVisibility(View.GONE);
            holder.rl_center_content.setVisibility(View.GONE);
        } else if (comment.getShowMark() == 2) {
            holder.ll_message_production_all.setVisibility(View.GONE);
            holder.tv_top_message_my.setVisibility(View.VISIBLE);
            holder.tv_bottom_message_my.setVisibility(View.VISIBLE);
            holder.rl_center_content.setVisibility(View.VISIBLE);
            holder.line_bottom.setVisibility(View.INVISIBLE);
        }
        // Everything up to the matching else fills the comment body; showMark 1 rows only get the
        // production name, cover and click.
        if (comment.getShowMark() != 1) {
            // 默认显示四行
            if (comment.getShowOrHides().equals("0")) {
                holder.txt_content.setMaxLines(4);
                holder.txt_content_show_all.setVisibility(View.INVISIBLE);
                holder.txt_content_hide_all.setVisibility(View.GONE);
            } else if (comment.getShowOrHides().equals("1")) {
                holder.txt_content.setMaxLines(Integer.MAX_VALUE);
                holder.txt_content_show_all.setVisibility(View.GONE);
                holder.txt_content_hide_all.setVisibility(View.VISIBLE);
            } else if (comment.getShowOrHides().equals("2")) {
                holder.txt_content.setMaxLines(4);
                holder.txt_content_show_all.setVisibility(View.VISIBLE);
                holder.txt_content_hide_all.setVisibility(View.GONE);
            }

            // The essence badge needs goods == 1; an announcement hides it again just below.
            holder.iv_essence.setVisibility(comment.getGoods() == 1 ? View.VISIBLE : View.GONE);
            // For showMark 2 the name comes from the InfoBean list, matched on the sender uid, and
            // is empty when nothing matches. Otherwise name is used, falling back to names.
            if (comment.getShowMark() == 2) {
                holder.txt_name.setText(getPhotoName(comment, comment.getCommentSenderUid()));
            } else {
                holder.txt_name.setText((comment.getName() != null) ? comment.getName() : comment.getNames());
            }
            // sax 1 selects the boy icon; any other value selects the girl icon.
            holder.iv_sax.setBackgroundResource(comment.getSax() == 1 ? R.drawable.img_newcomment_boy : R.drawable.img_newcomment_girl);
            // topStatus 4 rows show the announcement marker and hide the praise count; both
            // branches set the same content text.
            if (comment.getTopStatus() == 4) {
                holder.iv_essence.setVisibility(View.GONE);
                holder.txt_prise.setVisibility(View.GONE);
                holder.iv_content_announcement.setVisibility(View.VISIBLE);
                holder.txt_content.setText(comment.getContent());
            } else {
                holder.iv_content_announcement.setVisibility(View.GONE);
                holder.txt_content.setText(comment.getContent());
                holder.txt_prise.setVisibility(View.VISIBLE);
            }
            // The top marker appears only for topStatus 2 in the first two positions, so a
            // topStatus 2 comment further down looks ordinary.
            if (comment.getTopStatus() == 2 && position < 2) {
                holder.iv_content.setVisibility(View.VISIBLE);
            } else {
                holder.iv_content.setVisibility(View.GONE);
            }
            // Avatar priority: announcements and top entries use avatar_urls, showMark 2 uses the
            // matching InfoBean cover, and the rest use cover, falling back to avatar_urls.
            if (comment.getTopStatus() == 4) {
                showRoundShapeImage(holder.img_head, comment.getAvatar_urls());
            } else if (comment.getTopStatus() == 2 && position < 2) {
                showRoundShapeImage(holder.img_head, comment.getAvatar_urls());
            } else if (comment.getShowMark() == 2) {
                showRoundShapeImage(holder.img_head, getPhotoUrls(comment));
            } else {

                showRoundShapeImage(holder.img_head, (comment.getCover() != null) ? comment.getCover() : comment.getAvatar_urls());
            }
            // A literal "null" create_time is read as 0. Any other non-numeric value throws into
            // the catch, which blanks the time instead of failing the row.
            try {
                holder.txt_time.setText(DateAboutUtils
                        .getDateSubstr(Integer.parseInt(comment.getCreate_time().equals("null") ? "0" : comment.getCreate_time())));
            } catch (Exception e2) {
                e2.printStackTrace();
                holder.txt_time.setText("");
            }
            holder.txt_prise.setText(comment.getLike_amount() + "");

            // Orange when a praise for this comment is cached locally, green otherwise.
            Drawable picture = null;
            if (isPraise(comment.getCommentId()) && getActivity() != null) {
                picture = getActivity().getResources().getDrawable(R.drawable.img_icon_praise_oriange_s);
            } else {
                picture = getActivity().getResources().getDrawable(R.drawable.img_icon_praise_green);
            }
            if (picture != null) {
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its minimum size first; with empty bounds the icon would not show.
                picture.setBounds(0, 0, picture.getMinimumWidth(), picture.getMinimumHeight());
                holder.txt_prise.setCompoundDrawables(picture, null, null, null);
            }
            // ll_img is hidden when the image field is null or empty.
            if (comment.getImageUrl() != null && !comment.getImageUrl().equals("")
                    && getActivity() != null) {
                List<String> imgUrls = getImgUrls(comment.getImageUrl());
                if (imgUrls != null && imgUrls.size() > 0) {
                    holder.ll_img.setVisibility(View.VISIBLE);
                    // Square thumbnails sized from screen width: three images take width/4 each,
                    // two take width/3, and one takes width/2. On a 1080 px screen that is 270,
                    // 360 or 540 px. Unused slots are set to GONE.
                    if (imgUrls.size() == 3) {//3张
                        setWHImage(holder.ll_iv_comment1, 4);
                        setWHImage(holder.ll_iv_comment2, 4);
                        setWHImage(holder.ll_iv_comment3, 4);
                        holder.ll_iv_comment1.setVisibility(View.VISIBLE);
                        holder.ll_iv_comment2.setVisibility(View.VISIBLE);
                        holder.ll_iv_comment3.setVisibility(View.VISIBLE);
                    } else if (imgUrls.size() == 2) {//2张
                        setWHImage(holder.ll_iv_comment1, 3);
                        setWHImage(holder.ll_iv_comment2, 3);
                        holder.ll_iv_comment1.setVisibility(View.VISIBLE);
                        holder.ll_iv_comment2.setVisibility(View.VISIBLE);
                        holder.ll_iv_comment3.setVisibility(View.GONE);
                    } else if (imgUrls.size() == 1) {//1张
                        setWHImage(holder.ll_iv_comment1, 2);
                        holder.ll_iv_comment1.setVisibility(View.VISIBLE);
                        holder.ll_iv_comment2.setVisibility(View.GONE);
                        holder.ll_iv_comment3.setVisibility(View.GONE);
                    }
                    ImageView holder_iv;
                    // Name i goes to the i-th image view. A fourth or later name falls back to the
                    // first view, which ends up showing the last such image.
                    for (int i = 0; imgUrls.size() > i; i++) {
                        if (i == 0) {
                            holder_iv = holder.ll_iv_comment1;
                        } else if (i == 1) {
                            holder_iv = holder.ll_iv_comment2;
                        } else if (i == 2) {
                            holder_iv = holder.ll_iv_comment3;
                        } else {
                            holder_iv = holder.ll_iv_comment1;
                        }
                        // Thumbnails load the _small variant of each file.
                        showImages(holder_iv, getShowSmallImgUrl(imgUrls.get(i), comment.getObj_id()));
                    }
                }
            } else {
                holder.ll_img.setVisibility(View.GONE);
            }
            // Each thumbnail click re-splits the image field and maps every name to its big URL.
            // It then opens the viewer at that slot's index (0, 1 or 2), but only if at least that
            // many names exist.
            holder.ll_iv_comment1.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    List<String> imgUrls;
                    if (comment.getImageUrl() != null && !comment.getImageUrl().equals("")
                            && getActivity() != null && (imgUrls = getImgUrls(comment.getImageUrl())) != null && imgUrls.size() > 0
                            ) {
                        List<String> imgUrlList = new ArrayList<String>();
                        for (int j = 0; imgUrls.size() > j; j++) {
                            imgUrlList.add(getShowBigImgUrl(imgUrls.get(j), comment.getObj_id()));
                        }
                        commentItemListner.ShowImg(imgUrlList, 0);
                    }
                }
            });
            holder.ll_iv_comment2.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    List<String> imgUrls;
                    if (comment.getImageUrl() != null && !comment.getImageUrl().equals("")
                            && getActivity() != null && (imgUrls = getImgUrls(comment.getImageUrl())) != null && imgUrls.size() > 1
                            ) {
                        List<String> imgUrlList = new ArrayList<String>();
                        for (int j = 0; imgUrls.size() > j; j++) {
                            imgUrlList.add(getShowBigImgUrl(imgUrls.get(j), comment.getObj_id()));
                        }
                        commentItemListner.ShowImg(imgUrlList, 1);
                    }
                }
            });
            holder.ll_iv_comment3.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    List<String> imgUrls;
                    if (comment.getImageUrl() != null && !comment.getImageUrl().equals("")
                            && getActivity() != null && (imgUrls = getImgUrls(comment.getImageUrl())) != null && imgUrls.size() > 2
                            ) {
                        List<String> imgUrlList = new ArrayList<String>();
                        for (int j = 0; imgUrls.size() > j; j++) {
                            imgUrlList.add(getShowBigImgUrl(imgUrls.get(j), comment.getObj_id()));
                        }
                        commentItemListner.ShowImg(imgUrlList, 2);
                    }
                }
            });

            // The content view is passed as the anchor view to the Like and Reply callbacks.
            final View showPop = holder.txt_content;
            holder.txt_prise.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Without a listener praise does nothing. With one, it calls Like and also
                    // posts MSG_WHAT_PRAISE with the comment, so both the listener and the handler
                    // see the tap.
                    if (commentItemListner != null) {
                        commentItemListner.Like(showPop, comment);
                        Message message = Message.obtain();
                        message.what = MSG_WHAT_PRAISE;
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(MSG_BUNDLE_KEY_COMMENT_BEAN,
                                comment);
                        message.setData(bundle);
                        getHandler().sendMessage(message);
                    }
                }
            });

            // Shared by the reply label and the content text, and ignored for announcements
            // (topStatus 4). For showMark 2 the resolved nickname is first copied onto a
            // SpecialComment, so the reply target carries a name.
            OnClickListener replyClickListener = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (comment.getTopStatus() != 4) {
                        if (comment.getShowMark() == 2) {
                            String name = getPhotoName(comment, comment.getCommentSenderUid());
                            if (comment instanceof SpecialComment) {
                                ((SpecialComment) comment).setNickname(name);
                            }
                        }
                        commentItemListner.Reply(showPop, comment, true);
                    }
                }
            };
            holder.txt_reply.setOnClickListener(replyClickListener);
            holder.txt_content.setOnClickListener(replyClickListener);

            holder.img_head.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the sender's page by uid.
                    ActManager.startHisPageActivity(getActivity(),
                            comment.getCommentSenderUid());
                }
            });

            // 点击评论事件
            holder.layout_main.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A row tap posts MSG_WHAT_CHECK_DETAIL with the comment to the handler rather
                    // than calling the listener.
                    Message message = Message.obtain();
                    message.what = MSG_WHAT_CHECK_DETAIL;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(MSG_BUNDLE_KEY_COMMENT_BEAN,
                            comment);
                    message.setData(bundle);
                    getHandler().sendMessage(message);
                }
            });

            // Pooled reply views are reattached on every bind, so they are first detached here; a
            // view that still has a parent cannot be added again.
            holder.layout_replyes.removeAllViews();

            if (comment.getChildSize() > 0) {
                // Grows the pool to the reply count so initRepleyLinearLayout can index it. A pool
                // of 2 with 5 replies gains 3 views; the pool never shrinks.
                if (holder.childrens.size() < comment.getChildSize()) {
                    int off = comment.getChildSize() - holder.childrens.size();
                    for (int i = 0; i < off; i++) {
                        holder.childrens.add(genrateChildrenRepleyView());
                    }
                }
                // Only SHOW_BRIEF asks for the shortened list. The row-level load-more button ends
                // hidden either way, and the expander on a reply view takes its role.
                if (comment.getChildren_stauts() == CommentAbstract.CHILDREN_STATUS.SHOW_BRIEF) {
                    holder.btn_load_more_comments.setVisibility(View.GONE);
                    initRepleyLinearLayout(comment, position, holder.layout_replyes,
                            holder.childrens, true);
                } else {
                    holder.btn_load_more_comments.setVisibility(View.GONE);
                    initRepleyLinearLayout(comment, position, holder.layout_replyes,
                            holder.childrens, false);
                }

            } else {
                holder.btn_load_more_comments.setVisibility(View.GONE);
            }
            // 字数多时，展开与收起功能
            isShowOrHide(holder.txt_content, holder.txt_content_show_all, holder.txt_content_hide_all, comment);
        } else {
            // Production card: name and cover come from names and covers, and a tap passes the
            // name to toProduction.
            holder.tv_message_production_name.setText(comment.getNames());
            showImages(holder.iv_message_production_photo, comment.getCovers());
            holder.ll_message_production_all.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    commentItemListner.toProduction(comment.getNames());
                }
            });
        }

        return localView;
    }

    /**
     * Checks the local praise cache for this comment. Version 1 keys it by the comment type that
     * ActManager maps from type; any other version keys it by type itself. Any exception counts as
     * not praised.
     */
    private boolean isPraise(String commentId) {
        boolean result = false;
        try {
            result = AppBeanFunctionUtils.commentPriaseIsCached(getActivity(), version == 1,
                    version == 1 ? ActManager
                            .getCommentTypes(type) + "" : "" + type, commentId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Makes the view a square with side screen width / num; the view must already have layout
     * params.
     */
    private void setWHImage(ImageView layout, int num) {
        int screenWidth = AppUtils.SCREEN_WID;// 屏幕宽度
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        layoutParams.height = layoutParams.width = screenWidth / num;
        layout.setLayoutParams(layoutParams);
    }

    /**
     * Holds one row's views; childrens is the reply-view pool reused across binds of that row.
     */
    public static class ViewHolder {
        public olderImageView img_head;
        public TextView txt_content;
        public TextView txt_reply, txt_name, txt_time, tv_message_production_name, txt_prise, txt_content_show_all, txt_content_hide_all,
                tv_top_message_my, tv_bottom_message_my;
        public ImageView iv_essence;

        public ImageView ll_iv_comment1, iv_message_production_photo, iv_sax, ll_iv_comment2, ll_iv_comment3, iv_content,
                iv_content_announcement;
        public LinearLayout layout_replyes, ll_message_production_all;
        public TextView btn_load_more_comments;
        public LinearLayout ll_img;

        public RelativeLayout rl_center_content;
        public View line_bottom;
        public LinearLayout layout_main;
        public List<View> childrens = new ArrayList<View>();
    }

    /**
     * Rows are inflated without a parent; getView tags them with a ViewHolder.
     */
    @Override
    public View genrateItemLayout() {
        return View.inflate(getActivity(), R.layout.item_comment_show_and_my_info,
                null);
    }

    /**
     * 获得图片的原本路径
     *
     * @param string 以逗号分隔的图片文件名
     * @return 图片文件名列表
     */
    private List<String> getImgUrls(String string) {
        // String.split drops trailing empty strings, so "a.jpg,b.png," gives two names. A string
        // of only commas gives an empty array and therefore null. Inner empties remain, as in
        // "a.jpg,,b.png".
        String[] list = string.split(",");
        if (list.length < 1)
            return null;
        List<String> urls = new ArrayList<String>(list.length);
        for (String url : list)
            urls.add(url);
        return urls;
    }

    /**
     * Returns the reply at childPosition of the comment at position. A null result is drawn as a
     * placeholder showing only its floor number.
     */
    public abstract CommentAbstract getChildCommentModel(int position, int childPosition);

    /**
     * 获得图片的小图路径
     *
     * @param string 图片文件名
     * @param id     对象id
     * @return 小图地址
     */
    private String getShowSmallImgUrl(String string, String id) {
        String url = "";
        try {
            // Only names with exactly one dot are handled: "cat.jpg" becomes "cat_small.jpg",
            // while "cat" or "a.b.jpg" leave the URL empty.
            String[] strings = string.split("\\.");
            if (strings.length == 2) {
                String imgname = strings[0];
                String exts = strings[1];
                int idx = 0;
                try {
                    idx = Integer.parseInt(id);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The folder is the object id modulo 500. Id "1234" with "cat.jpg" gives base +
                // "234/cat_small.jpg"; an unparsable or zero id gives folder 0.
                url = SHOW_BIG_IMG_URL + (idx != 0 ? (idx % 500) : 0) + "/" + imgname
                        + "_small." + exts;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * 获得图片的大图路径
     *
     * @param string 图片文件名
     * @param id     对象id
     * @return 大图地址
     */
    private String getShowBigImgUrl(String string, String id) {
        String url = "";
        try {
            // Same rules as the small URL without the _small suffix: id "1234" and "cat.jpg" give
            // base + "234/cat.jpg".
            String[] strings = string.split("\\.");
            if (strings.length == 2) {
                String imgname = strings[0];
                String exts = strings[1];
                int idx = 0;
                try {
                    idx = Integer.parseInt(id);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                url = SHOW_BIG_IMG_URL + (idx != 0 ? (idx % 500) : 0) + "/" + imgname
                        + "." + exts;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * 获取子评论
     *
     * @param searchNodeHasMore true-:只显示前两条和最后一条，false-：全部显示
     */
    private void initRepleyLinearLayout(CommentAbstract comment, int position,
                                        LinearLayout roomLayout, List<View> holders, boolean searchNodeHasMore) {
        // A null comment adds no replies.
        if (comment == null) {
            return;
        }
        int mChildCount = comment.getChildSize();
        // With three or fewer replies, all are shown whatever the brief flag says.
        if (mChildCount <= CHILDREN_BRIEF_COUNT) {
            for (int i = 0; i < comment.getChildSize(); i++) {
                roomLayout
                        .addView(initChildRepley(holders.get(i), getChildCommentModel(
                                position, i), true, i, comment, false));
            }
        } else {
            // Brief mode shows reply 0, reply 1 with the expander, and the last reply. With 5
            // replies the floors shown are 1, 2 and 5.
            if (searchNodeHasMore) {
                // last is the smaller of pool size and reply count, minus one. getView has already
                // grown the pool to the reply count, so this is reply count minus one.
                int last = (holders.size() > comment.getChildSize()) ? comment
                        .getChildSize() : holders.size();
                last -= 1;
                roomLayout.addView(initChildRepley(holders.get(0), getChildCommentModel(position, 0),
                        true, 0, comment, false));
                roomLayout.addView(initChildRepley(holders.get(1), getChildCommentModel(position, 1),
                        true, 1, comment, true));
                roomLayout.addView(initChildRepley(holders.get(last), getChildCommentModel(position, comment.getChildSize() - 1),
                        true, comment.getChildSize() - 1, comment, false));
            } else {
                // Full mode lists every reply, with no expander.
                for (int i = 0; i < comment.getChildSize(); i++) {
                    roomLayout
                            .addView(initChildRepley(holders.get(i), getChildCommentModel(position, i),
                                    true, i, comment, false));
                }
            }

        }
    }


    private View initChildRepley(View itemView, final CommentAbstract item,
                                 boolean isMergl, final int mergPosition, final CommentAbstract comment,
                                 boolean nodeCanCollapse) {
        if (itemView == null) {
            return itemView;
        }

        TextView txt_child_Name = (TextView) itemView
                .findViewById(R.id.txt_content);
        TextView txt_child_Content = (TextView) itemView
                .findViewById(R.id.txt_content_two);
        TextView txt_content_show_all = (TextView) itemView
                .findViewById(R.id.txt_content_show_all);
        TextView txt_content_show_hide = (TextView) itemView
                .findViewById(R.id.txt_content_hide_all);
        TextView line_bottom = (TextView) itemView
                .findViewById(R.id.tv_floor_comment);
        LinearLayout btn_load_more_comments = (LinearLayout) itemView
                .findViewById(R.id.ll_comment_load_more_comments);

        // A missing reply model shows only its floor number and returns before any listener is
        // attached.
        if (item == null) {
            txt_child_Content.setVisibility(View.VISIBLE);
            txt_child_Name.setVisibility(View.GONE);
            txt_content_show_all.setVisibility(View.GONE);
            txt_content_show_hide.setVisibility(View.GONE);
            line_bottom.setText((mergPosition + 1) + "");
            btn_load_more_comments.setVisibility(View.GONE);
            return itemView;
        }
        // Content and at-name are HTML-escaped before being placed into markup, so user text such
        // as "<b>" shows literally and is not parsed by Html.fromHtml.
        String content = htmlText(item.getContent());
        // With an at-name, the formatted reply-to prefix from resources comes before the content.
        if (item.getAtName() != null && item.getAtName().length() > 0) {
            content = String.format(getActivity().getString(
                    R.string.comment_comment_repley_to_formart), htmlText(item.getAtName()))
                    + htmlText(item.getContent());
        }
        // 默认显示四行
        if (item.getShowOrHides().equals("0")) {
            txt_child_Name.setMaxLines(4);
            txt_content_show_all.setVisibility(View.INVISIBLE);
            txt_content_show_hide.setVisibility(View.GONE);
        } else if (item.getShowOrHides().equals("1")) {
            txt_child_Name.setMaxLines(Integer.MAX_VALUE);
            txt_content_show_all.setVisibility(View.GONE);
            txt_content_show_hide.setVisibility(View.VISIBLE);
        } else if (item.getShowOrHides().equals("2")) {
            txt_child_Name.setMaxLines(4);
            txt_content_show_all.setVisibility(View.VISIBLE);
            txt_content_show_hide.setVisibility(View.GONE);
        }
        String nickName;
        // Follows the parent row's rule: if the parent has showMark 2, the name comes from the
        // InfoBean list keyed by this reply's sender uid. Otherwise the reply's name is used,
        // falling back to the parent's names.
        if (comment.getShowMark() == 2) {
            nickName = getPhotoName(comment, item.getCommentSenderUid());
        } else {
            nickName = (item.getName() != null) ? item.getName() : comment.getNames();
        }
        nickName = htmlText(nickName);
        // isPassed 2 replaces the content with a fixed deleted notice in grey. Otherwise the
        // nickname is shown in blue, followed by a full-width colon and the content.
        txt_child_Name
                .setText(Html
                        .fromHtml(item.getIsPassed() != 2 ? "<font color=\"#0090ff\">" + nickName + "</font>："
                                + content : "<font color=\"#0090ff\">" + nickName + "</font><font color=\"#999999\">：该评论已被删除</font>"));

        // Floor numbers are the reply index plus one; index 4 shows 5.
        line_bottom.setText((mergPosition + 1) + "");
        if (nodeCanCollapse) {
            btn_load_more_comments.setVisibility(View.VISIBLE);
        } else {
            btn_load_more_comments.setVisibility(View.GONE);
        }


        // The expander asks the listener for more replies to the parent comment.
        btn_load_more_comments.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                commentItemListner.ShowMore(null, comment);
            }
        });

        // The reply text gets the same post-layout expand check as the parent content.
        isShowOrHide(txt_child_Name, txt_content_show_all, txt_content_show_hide, item);
        // Tapping a reply targets that reply, passing hasNickName false, whereas the parent passes
        // true.
        txt_child_Name.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (comment.getShowMark() == 2) {
                    String name = getPhotoName(comment, item.getCommentSenderUid());
                    if (item instanceof SpecialComment) {
                        ((SpecialComment) item).setNickname(name);
                    }
                }
                commentItemListner.Reply(v, item, false);
            }
        });
        return itemView;

    }

    /**
     * Escapes HTML special characters; null stays null.
     */
    private static String htmlText(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    /**
     * Corrects the label visibility from the real layout once the text is drawn. It also wires
     * both labels to set the bean's show flag and call refreshShow.
     */
    private void isShowOrHide(final TextView txt_child_Name, final TextView txt_content_show_all, final TextView txt_content_show_hide, final CommentAbstract commentAbstract) {
        try {
            // Posting queues the check so it runs after the pending layout pass; before that pass
            // getLayout can be null.
            txt_child_Name.post(new Runnable() {
                @Override
                public void run() {
                    Layout layout = txt_child_Name.getLayout();
                    if (layout != null) {
                        int i = layout.getLineCount();
                        if (i > 0) {
                            // Ellipsized characters on the last visible line mean the four-line
                            // limit cut the text, so show-all is offered.
                            int k = layout.getEllipsisCount(i - 1);
                            if (k > 0) {//大于0 显示查看全部
                                txt_content_show_all.setVisibility(View.VISIBLE);
                                txt_content_show_hide.setVisibility(View.GONE);
                            } else {//否则隐藏文字 两者都隐藏
                                txt_content_show_all.setVisibility(View.INVISIBLE);
                                txt_content_show_hide.setVisibility(View.GONE);
                            }
                            // More than four lines appear only when the limit was lifted, so the
                            // expanded state wins and the collapse label is shown.
                            if (i > 4) {
                                txt_content_show_all.setVisibility(View.GONE);
                                txt_content_show_hide.setVisibility(View.VISIBLE);
                            }
                        } else {//否则隐藏文字 两者都隐藏
                            txt_content_show_all.setVisibility(View.INVISIBLE);
                            txt_content_show_hide.setVisibility(View.GONE);
                        }
                    } else {//否则隐藏文字 两者都隐藏
                        txt_content_show_all.setVisibility(View.INVISIBLE);
                        txt_content_show_hide.setVisibility(View.GONE);
                    }
                }
            });
            // Show-all swaps the labels at once, stores "1" through setIsShow and asks the
            // listener to refresh; collapse below does the same with "2".
            txt_content_show_all.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    txt_content_show_all.setVisibility(View.GONE);
                    txt_content_show_hide.setVisibility(View.VISIBLE);
                    commentAbstract.setIsShow("1");
                    commentItemListner.refreshShow();
                }
            });
            txt_content_show_hide.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    txt_content_show_hide.setVisibility(View.GONE);
                    txt_content_show_all.setVisibility(View.VISIBLE);
                    commentAbstract.setIsShow("2");
                    commentItemListner.refreshShow();
                }
            });
        } catch (Exception e) {
            // If setting up the check throws, both labels fall back to the neutral state.
            e.printStackTrace();
            txt_content_show_all.setVisibility(View.INVISIBLE);
            txt_content_show_hide.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one reply item without a parent so it can be added to a row's reply container.
     */
    private View genrateChildrenRepleyView() {
        View childView = View.inflate(getActivity(),
                R.layout.item_reply_message_my_info, null);
        return childView;
    }

    /**
     * Callbacks for taps the adapter forwards; praise goes both here and to the handler.
     */
    public interface CommentItemListner {
        void Like(View showPop, CommentAbstract comment);

        void Reply(View showPop, CommentAbstract comment, boolean hasNickName);

        void ShowMore(View showPop, CommentAbstract comment);

        /**
         * Receives the big-image URL list and the index of the tapped thumbnail.
         */
        void ShowImg(List<String> comment, int comment1);

        void toProduction(String comment);

        void refreshShow();

    }

    /**
     * Returns the cover of the InfoBean whose uid equals the sender uid. The last match wins, and
     * no match gives an empty string.
     */
    private String getPhotoUrls(CommentAbstract commentAbstract) {
        String path = "";
        if (commentAbstract == null) {
            return path;
        }
        List<InfoBean> infos = commentAbstract.getInfoBeens();
        if (infos != null && !infos.isEmpty()) {
            for (int i = 0; i < infos.size(); i++) {
                if (commentAbstract.getCommentSenderUid().equals(infos.get(i).getUid())) {
                    path = infos.get(i).getCover();
                }
            }
        }
        return path;
    }

    /**
     * Same lookup for nicknames, keyed by the given uid; the last match wins, and no match gives
     * an empty string.
     */
    private String getPhotoName(CommentAbstract commentAbstract, String currentUId) {
        String name = "";
        if (commentAbstract == null) {
            return name;
        }
        List<InfoBean> infos = commentAbstract.getInfoBeens();
        if (infos != null && !infos.isEmpty()) {
            for (int i = 0; i < infos.size(); i++) {
                if (currentUId.equals(infos.get(i).getUid())) {
                    name = infos.get(i).getNickname();
                }

            }
        }
        return name;
    }
}
