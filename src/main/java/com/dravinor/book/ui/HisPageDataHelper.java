/*
 * Builds the five content sections of the page for the user given by uid inside a caller-supplied
 * LinearLayout: works, subscriptions, comments, book lists and stored book lists. The constructor
 * inflates one hidden header block per section and adds them in display order. load() then sends
 * the network requests, and each success callback fills its section and makes it visible only when
 * the parsed list is non-empty. Works data is not fetched here but pushed in through setWorks. The
 * type string picks cartoon ("0") or novel (any other value) wording and targets throughout.
 */
package com.dravinor.book.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.bean.BookList2;
import com.dravinor.book.bean.CommicBrief;
import com.dravinor.book.bean.SubScribeBrief;
import com.dravinor.book.bean.UserCenterUserInfo;
import com.dravinor.book.helper.ImageLoaderHelper;
import com.dravinor.book.helper.LayoutGenrator;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.AppUtils;
import com.dravinor.book.utils.DemiUitls;
import com.dravinor.book.utils.ObjectMaker;
import com.dravinor.book.views.olderImageView;

import java.util.List;

import org.json.JSONArray;

public class HisPageDataHelper {
    private LinearLayout layout_contents;
    private HisPageActivity mActivity;

    /**
     * Three protocol objects, two of them with the same URL type, so each request keeps its own
     * path parameters and callbacks.
     */
    private URLPathMaker mBookListProtocol;
    private URLPathMaker mBookListStoreProtocol;
    private URLPathMaker mSubscribeProtocol;

    /**
     * Filled by setWorks and null until then, which keeps loadhisWorks from drawing the works
     * section.
     */
    private List<CommicBrief> commicBriefs;
    /**
     * Assigned only in the book-list success callback; load() uses its null state to decide
     * whether requests still need sending.
     */
    private List<BookList2> bookLists;

    private List<SubScribeBrief> subscribes;
    private List<BookList2> storeBookLists;
    private String type;
    private UserCenterUserInfo userinfo;
    private String uid;


    /**
     * Placeholders replaced by initData, which the constructor calls, so after construction each
     * holder refers to an inflated, hidden header block.
     */
    protected ViewHolder hisWorks = new ViewHolder();
    protected ViewHolder hisComment = new ViewHolder();
    protected ViewHolder hisSubScribe = new ViewHolder();
    protected ViewHolder hisBokList = new ViewHolder();
    protected ViewHolder hisStoreBokList = new ViewHolder();


    public HisPageDataHelper(LinearLayout layout_contents, HisPageActivity mActivity, String uid, String type) {
        this.layout_contents = layout_contents;
        this.mActivity = mActivity;
        this.uid = uid;
        this.type = type;
        this.mBookListProtocol = new URLPathMaker(mActivity, URLPathMaker.URL_ENUM.HttpUrlTypeUserCenterBookList);
        this.mBookListStoreProtocol = new URLPathMaker(mActivity, URLPathMaker.URL_ENUM.HttpUrlTypeUserCenterBookList);
        this.mSubscribeProtocol = new URLPathMaker(mActivity, URLPathMaker.URL_ENUM.HttpUrlTypeUserCenterSubScribe);
        // initData inflates through mActivity and adds to layout_contents, so it must run after
        // the assignments above.
        initData();
    }

    private void initData() {

        hisWorks = itemHeader(R.drawable.img_his_works_icon);
        hisComment = itemHeader(R.drawable.img_his_comment_icon);
        hisSubScribe = itemHeader(R.drawable.img_his_subscribe_icon);
        hisBokList = itemHeader(R.drawable.img_booklist_icon);

        hisStoreBokList = itemHeader(R.drawable.img_booklist_icon);


        // The addView order, not the creation order above, fixes the on-screen order: works,
        // subscriptions, comments, book lists, stored book lists.
        layout_contents.addView(hisWorks.main_layout);
        layout_contents.addView(hisSubScribe.main_layout);
        layout_contents.addView(hisComment.main_layout);
        layout_contents.addView(hisBokList.main_layout);
        layout_contents.addView(hisStoreBokList.main_layout);
    }


    public void load() {
        // bookLists stays null until the book-list request succeeds with a JSON array, so every
        // call before that resends all requests and redraws the comment header; after it, load()
        // does nothing.
        if (bookLists == null) {
            loadhisWorks();
            loadhisComment();
            loadhisSubScribe();
            loadhisBokList();
            loadhisStoreBokList();
        }


    }

    public void setWorks(UserCenterUserInfo result) {
        this.userinfo = result;
        // userinfo is kept as well because hisWorks reads the total amount for the header from it.
        commicBriefs = userinfo.getData();
        loadhisWorks();
    }

    private void loadhisWorks() {
        if (commicBriefs != null) {
            if (commicBriefs.size() > 0) {
                // Builds the section only once: after hisWorks has made it visible, later calls
                // leave the thumbnails as they are. Either load() or setWorks may come first;
                // whichever finds data draws it.
                if (hisWorks.main_layout.getVisibility() != View.VISIBLE) {
                    hisWorks(hisWorks);
                }

            }
        }
    }

    private void loadhisComment() {
        // No request is made: the comment section shows only its title and a more link, and its
        // item container stays empty.
        this.hisComment(hisComment);
    }


    private void loadhisSubScribe() {
        // Path parameters are type, uid and page "0"; only this first page feeds the thumbnails
        // drawn here.
        mSubscribeProtocol.setPathParam(type, uid, "0");
        mSubscribeProtocol.runProtocol(new URLPathMaker.OnSuccessListener() {

            @Override
            public void onSuccess(Object obj) {
                if (obj instanceof JSONArray) {
                    JSONArray jsonArray = (JSONArray) obj;
                    subscribes = ObjectMaker.convert2List(jsonArray, SubScribeBrief.class);
                    if (subscribes != null && subscribes.size() > 0) {
                        hisSubScribe(hisSubScribe);
                    }
                }
            }
        }, new URLPathMaker.OnFailedListener() {
            @Override
            public void onFailed(Object obj) {

            }
        });
    }

    private void loadhisBokList() {
        // The second parameter is "0" here and "1" in loadhisStoreBokList, which is all that tells
        // the two book-list requests apart; uid comes last, unlike the subscription request.
        mBookListProtocol.setPathParam(type, "0", uid);

        mBookListProtocol.runProtocol(new URLPathMaker.OnSuccessListener() {

            @Override
            public void onSuccess(Object obj) {
                if (obj instanceof JSONArray) {
                    JSONArray jsonArray = (JSONArray) obj;
                    bookLists = ObjectMaker.convert2List(jsonArray, BookList2.class);
                    if (bookLists != null && bookLists.size() > 0) {
                        hisBokList(hisBokList);
                    }
                }
            }
        }, new URLPathMaker.OnFailedListener() {

            @Override
            public void onFailed(Object obj) {
            }
        });

    }

    private void loadhisStoreBokList() {
        mBookListStoreProtocol.setPathParam(type, "1", uid);

        mBookListStoreProtocol.runProtocol(new URLPathMaker.OnSuccessListener() {

            @Override
            public void onSuccess(Object obj) {
                if (obj instanceof JSONArray) {
                    JSONArray jsonArray = (JSONArray) obj;
                    storeBookLists = ObjectMaker.convert2List(jsonArray, BookList2.class);
                    if (storeBookLists != null && storeBookLists.size() > 0) {

                        hisStoreBokList(hisStoreBokList);
                    }
                }
            }
        }, new URLPathMaker.OnFailedListener() {

            @Override
            public void onFailed(Object obj) {
            }
        });

    }


    public void hisWorks(ViewHolder holder) {
        holder.main_layout.setVisibility(View.VISIBLE);
        holder.leftTextview.setText(String.format(mActivity.getString(R.string.his_page_his_cartoon_works), "" + userinfo.getAmount()));
        holder.itemContaioner.setOrientation(LinearLayout.HORIZONTAL);
        holder.itemContaioner.setPadding(DemiUitls.dip2px(mActivity, 5), 0, DemiUitls.dip2px(mActivity, 5), DemiUitls.dip2px(mActivity, 10));
        holder.moreImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The more link opens nothing itself; it sends MSG_WHAT_GO_AUTHOR to the
                // activity's handler, which decides what to do.
                mActivity.getDefaultHandler().sendEmptyMessage(HisPageActivity.MSG_WHAT_GO_AUTHOR);
            }
        });

        // Usable width is the screen width less 10dp, matching the 5dp left and right container
        // padding, split into three columns. Example: a 1080 px screen where dip2px(10) gives 30
        // leaves 1050, so each column is 350 px wide.
        int widthc = AppUtils.getScreenWidth(mActivity) - DemiUitls.dip2px(mActivity, 10);

        final int imageWidth = widthc / 3;
        int imageHeight = LayoutGenrator.getAnoHeigh(220, 288, imageWidth);
        // Each cell is the cover height plus 30dp for the title beneath it.
        int itemhieght = DemiUitls.dip2px(mActivity, 30) + imageHeight;
        // At most three works are shown: with five briefs maximum stays 3, with two it becomes 2.
        int maximum = 3;
        if (commicBriefs.size() <= 3) {
            maximum = commicBriefs.size();
        }
        int padingdp = DemiUitls.dip2px(mActivity, 2);

        // Clearing first keeps a repeated call from appending duplicate cells.
        holder.itemContaioner.removeAllViews();
        for (int i = 0; i < maximum; i++) {
            final CommicBrief brief = commicBriefs.get(i);
            LinearLayout layout = new LinearLayout(mActivity);
            layout.setPadding(padingdp, padingdp, padingdp, padingdp);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, itemhieght));
            olderImageView imageView = new olderImageView(mActivity);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageHeight);
            ImageLoaderHelper.getInstance().showRoundCornerImage(imageView, brief.getCover());
            layout.addView(imageView, params2);
            TextView title = LayoutGenrator.gTextView(mActivity, R.dimen.txt_size_second, R.color.comm_gray_high, brief.getName(), true);
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageHeight);
            params3.topMargin = DemiUitls.dip2px(mActivity, 5);
            layout.addView(title, params3);
            holder.itemContaioner.addView(layout);
            // Only the cover responds to taps; the title below it has no listener.
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ActManager.startCartoonDescriptionActivity(mActivity, brief.getId(), brief.getName());
                }
            });
        }

    }

    public void hisComment(ViewHolder holder) {
        holder.main_layout.setVisibility(View.VISIBLE);
        String comment = null;
        if (type.equals("0")) {
            comment = mActivity.getString(R.string.his_page_his_cartoon_comments);
        } else {
            comment = mActivity.getString(R.string.his_page_his_novel_comments);
        }

        holder.leftTextview.setText(comment);

        holder.moreImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActManager.COMMENT_TYPE type2;
                if (type.equals("0")) {
                    type2 = ActManager.COMMENT_TYPE.CARTOON;
                } else {
                    type2 = ActManager.COMMENT_TYPE.NOVEL;
                }
                ActManager.startMineCommentActivity(mActivity, uid, type2);
            }
        });

    }

    public void hisSubScribe(ViewHolder holder) {
        holder.main_layout.setVisibility(View.VISIBLE);
        holder.moreImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The extras carry the uid and type that HisSubscribeActivity reads to page
                // through the full subscription list.
                Intent intent = new Intent(mActivity, HisSubscribeActivity.class);
                intent.putExtra(HisSubscribeActivity.INTENT_EXTRA_UID, uid);
                intent.putExtra(HisSubscribeActivity.INTENT_EXTRA_TYPE, type);
                mActivity.startActivity(intent);

            }
        });

        if (type.equals("0")) {
            holder.leftTextview.setText(mActivity.getString(R.string.his_page_subscribe_cartoon));
        } else {
            holder.leftTextview.setText(mActivity.getString(R.string.his_page_subscribe_novel));
        }

        holder.itemContaioner.setOrientation(LinearLayout.HORIZONTAL);
        holder.itemContaioner.setPadding(DemiUitls.dip2px(mActivity, 5), 0, DemiUitls.dip2px(mActivity, 5), DemiUitls.dip2px(mActivity, 10));

        int widthc = AppUtils.getScreenWidth(mActivity) - DemiUitls.dip2px(mActivity, 10);
        // Five thumbnails share the same padded width as the works row, so 1050 px gives 210 px
        // each.
        int imageWidth = widthc / 5;
        int imageHeight = LayoutGenrator.getAnoHeigh(130, 170, imageWidth);

        // Capped at five covers; the full list is reached through the more link.
        int maximum = 5;
        if (subscribes.size() <= 5) {
            maximum = subscribes.size();
        }
        int padingdp = DemiUitls.dip2px(mActivity, 2);

        holder.itemContaioner.removeAllViews();
        for (int i = 0; i < maximum; i++) {
            final SubScribeBrief brief = subscribes.get(i);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(imageWidth, imageHeight);
            final olderImageView imageView = new olderImageView(mActivity);
            imageView.setPadding(padingdp, padingdp, padingdp, padingdp);
            holder.itemContaioner.addView(imageView, params2);
            ImageLoaderHelper.getInstance().showRoundCornerImage(imageView, brief.getCover());
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // A tap opens the cartoon or novel description by the brief's object id,
                    // following type.
                    if (type.equals("0")) {
                        ActManager.startCartoonDescriptionActivity(mActivity, brief.getObj_id(), brief.getName());
                    } else {
                        ActManager.startNovelDescriptionActivity(mActivity, brief.getObj_id(), brief.getName());
                    }

                }
            });


        }

    }

    public void hisBokList(ViewHolder holder) {
        holder.main_layout.setVisibility(View.VISIBLE);
        // The header count is the size of the first page received, and bookListGenerator lists
        // every entry without a cap.
        if (type.equals("0")) {
            holder.leftTextview.setText(String.format(mActivity.getString(R.string.his_page_his_cartoon_boklist), "" + bookLists.size()));
        } else {
            holder.leftTextview.setText(String.format(mActivity.getString(R.string.his_page_his_novel_boklist), "" + bookLists.size()));
        }

        bookListGenerator(bookLists, holder, true);

    }


    public void hisStoreBokList(ViewHolder holder) {
        holder.main_layout.setVisibility(View.VISIBLE);
        if (type.equals("0")) {
            holder.leftTextview.setText(String.format(mActivity.getString(R.string.his_page_his_cartoon_boklist_store), "" + storeBookLists.size()));
        } else {
            holder.leftTextview.setText(String.format(mActivity.getString(R.string.his_page_his_novel_boklist_store), "" + storeBookLists.size()));
        }
        // false makes each entry show the author line instead of the stores count.
        bookListGenerator(storeBookLists, holder, false);
    }

    private void bookListGenerator(List<BookList2> lists, ViewHolder holder, boolean hisbooklist) {
        // setCompoundDrawables uses the drawable's current bounds, so they are set to its minimum
        // size first.
        Drawable drawable = mActivity.getResources().getDrawable(R.drawable.img_booklist_icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.leftTextview.setCompoundDrawables(drawable, null, null, null);

        // With a null or empty list the container keeps what it held, but the more link below is
        // still wired.
        if (lists != null && lists.size() > 0) {
            holder.main_layout.setVisibility(View.VISIBLE);
            holder.itemContaioner.removeAllViews();

            for (int i = 0; i < lists.size(); i++) {
                final BookList2 model = lists.get(i);
                if (type.equals("0")) {
                    // Each model is tagged in place under key 257 with "0" or "1" according to
                    // type.
                    lists.get(i).setTag(257, "0");
                } else {

                    lists.get(i).setTag(257, "1");
                }
                View contentView = View.inflate(mActivity, R.layout.item_booklist_shower, null);
                olderImageView img = (olderImageView) contentView.findViewById(R.id.img_head);
                TextView name = (TextView) contentView.findViewById(R.id.txt_name);
                TextView content = (TextView) contentView.findViewById(R.id.txt_content);
                TextView stores = (TextView) contentView.findViewById(R.id.txt_stores);
                View main_layout = contentView.findViewById(R.id.layout_main);
                ImageLoaderHelper.getInstance().showRoundCornerImage(img, model.getCover());
                name.setText(model.getTitle());
                content.setText(String.format(mActivity.getString(R.string.his_page_his_num_works), "" + model.getAmount()));
                // true shows the formatted stores line, false shows "by" plus the author name.
                if (hisbooklist) {
                    stores.setText(String.format(mActivity.getString(R.string.his_page_his_stores_count), "" + model.getAmount()));
                } else {
                    stores.setText("by" + model.getAuthor_name());
                }
                View.OnClickListener onClickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, BookListDescriptioActivity.class);
                        intent.putExtra("intent_extra_booklistid", model.getId());
                        intent.putExtra("intent_extra_booklistname", model.getTitle());
                        // The list type extra runs the other way from type: type "0" sends 1, any
                        // other type sends 0.
                        if (type.equals("0")) {
                            intent.putExtra("intent_extra_booklistype", 1);
                        } else {
                            intent.putExtra("intent_extra_booklistype", 0);
                        }
                        mActivity.startActivity(intent);
                    }
                };
                // Row and cover share one listener, so a tap on either opens the same list.
                main_layout.setOnClickListener(onClickListener);
                img.setOnClickListener(onClickListener);
                holder.itemContaioner.addView(contentView);
            }

        }
        // Set for both book-list sections with the same title string, and even when the list is
        // empty.
        holder.moreImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, HisBookListActivity.class);
                intent.putExtra("intent_extra_uid", uid);
                intent.putExtra("intent_extra_titel", mActivity.getString(R.string.booklist_his_booklist));
                intent.putExtra("intent_extra_type", type);
                mActivity.startActivity(intent);
            }
        });

    }

    /**
     * Holds the four views of one inflated section block so the section builders can fill them
     * without repeated lookups.
     */
    public static class ViewHolder {
        public ViewGroup main_layout;
        public TextView leftTextview;
        public olderImageView moreImageView;
        public LinearLayout itemContaioner;
    }

    public ViewHolder itemHeader(int drawable) {
        ViewHolder viewHolder = new ViewHolder();
        // Each call inflates a fresh copy of the block, so no two sections share views.
        ViewGroup group = (ViewGroup) View.inflate(mActivity, R.layout.block_index_recommand_item, null);
        TextView text = (TextView) group.findViewById(R.id.id_img_recent);
        Drawable drawable2 = mActivity.getResources().getDrawable(drawable);
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
        text.setCompoundDrawables(drawable2, null, null, null);

        olderImageView imageView = (olderImageView) group.findViewById(R.id.id_img_right);
        LinearLayout itemContaioner = (LinearLayout) group.findViewById(R.id.layout_id_img_recent);
        viewHolder.main_layout = group;
        viewHolder.leftTextview = text;
        viewHolder.moreImageView = imageView;
        viewHolder.itemContaioner = itemContaioner;
        // Sections start hidden and only their builders make them visible, so a section whose data
        // never arrives or is empty stays out of view.
        viewHolder.main_layout.setVisibility(View.GONE);
        return viewHolder;

    }


}
