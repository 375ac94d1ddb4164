/*
 * Shows the detail page for one novel and lets the user subscribe to it, read it, re-sort its
 * chapters, share it and comment on it. initData reads the novel id and title from a VIEW deep
 * link or from intent extras, then builds the request objects that refresh and
 * loadCommentBriefInfo use. Description JSON, cached first and then from the network, is parsed
 * into mNovelDescription, drawn by reflectUIs and saved as brief book info. Reading progress is
 * merged from a server record and two local tables, and the banner and video ad SDKs start after
 * each successful network load.
 */
package com.dravinor.book.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.ad.adv.LTUnionADPlatform;
import com.dravinor.book.api.Contants;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.base.pull.PullToRefreshBase;
import com.dravinor.book.base.pull.PullToRefreshScrollView;
import com.dravinor.book.base.pull.ScrollListenScrollView;
import com.dravinor.book.bean.BookInfo;
import com.dravinor.book.bean.NovelDescription;
import com.dravinor.book.bean.ReadHistory4Novel;
import com.dravinor.book.bean.SpecialComment;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.dbabst.db.BookInfoTable;
import com.dravinor.book.dbabst.db.NovelChapterCacheBeanTable;
import com.dravinor.book.dbabst.db.ReadHistory4NovelTable;
import com.dravinor.book.dbabst.db.ReadHistory4NovelTableRemotable;
import com.dravinor.book.dbabst.db.UserModelTable;
import com.dravinor.book.helper.ImageLoaderHelper;
import com.dravinor.book.helper.SubScribeManager;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.helper.UserHelper;
import com.dravinor.book.ui.newcomment.activity.PushCommentActivity;
import com.dravinor.book.ui.newcomment.fragment.NewCommentShowListFragment;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.AppBeanFunctionUtils;
import com.dravinor.book.utils.AppUtils;
import com.dravinor.book.utils.DateAboutUtils;
import com.dravinor.book.utils.EventBean;
import com.dravinor.book.utils.ObjectMaker;
import com.dravinor.book.views.NovelVolumnLayout;
import com.shenqi.sdk.listener.BannerListener;
import com.shenqi.sdk.listener.IInitListener;
import com.shenqi.sdk.listener.VideoListener;
import com.shenqi.sqsdk.SQBanner;
import com.shenqi.sqsdk.SQInit;
import com.shenqi.sqsdk.SQVideo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Detail screen for a single novel; every tappable view registered in setListener sends its clicks
 * to the one onClick switch below, which dispatches by view id.
 */
public class NovelInstructionActivity extends StepActivity implements
        View.OnClickListener {


    public static final String TAG = "CartoonInstructionActivity";

    public static final String INTENT_EXTRA_NID = "intent_extra_nid";
    public static final String INTENT_EXTRA_NNAME = "intent_extra_nname";


    /**
     * Sent by refreshBasicInfos once the description has been parsed and drawn; onHandleMessage
     * then hides load_mask and updates the work's read status.
     */
    public static final int MSG_WHAT_DATALOADED_FINISH = 0x11;

    private PullToRefreshScrollView scrollview;
    private ImageView img_cover;
    private TextView txt_first;
    private TextView txt_second;
    private TextView txt_third;
    private TextView txt_fourth;
    private TextView txt_fifth;
    private ImageView logo_dmzj_own;
    private TextView txt_subscribe;
    private TextView txt_read;
    private RelativeLayout layout_instruction;
    private RelativeLayout layout_instr_title;
    private LinearLayout layout_instru_center;
    private TextView txt_desc;
    private TextView btn_open_desc;

    private LinearLayout layout_option_layer;
    private TextView op_txt_first;
    private TextView op_txt_second;
    private TextView op_txt_third;
    private TextView op_txt_forth;
    private TextView txt_work_chapters;
    private LinearLayout layout_chapter_layout;
    private TextView cartoon_instr_order_positive;
    private TextView cartoon_instr_order_nig;

    private TextView load_mask;

    private TextView ad_corner_txt;
    private RelativeLayout layout_ad_layout;
    private TextView txt_work_discuss;
    private TextView txt_more_discuss;
    private TextView post_new;
    private TextView action;
    private RelativeLayout layout_latest_chapter;
    private TextView txt_latest_chater;

    /**
     * Static, so it is shared by every instance of this screen; free() sets it back to null.
     */
    public static TextView txt_more_messge_numbers;
    public TextView tv_more_messge_number;

    /**
     * Taken from the deep link's title parameter or from INTENT_EXTRA_NNAME, falling back to a
     * string resource only on the extras path; it is also used as the share title.
     */
    private String intent_extra_title;


    private LTUnionADPlatform ltUnionADPlatform;
    /**
     * Replaced wholesale each time the comment request delivers a JSON array, whether from the
     * local cache or from the network.
     */
    private List<SpecialComment> comments;


    /**
     * Created by refreshSubscribeStatus; txt_subscribe() calls methods on it, so
     * refreshSubscribeStatus must run (as it does in initData) before the subscribe button can be
     * tapped.
     */
    private SubScribeManager manager;
    /**
     * Novel id used as the path parameter of every request here; on the deep-link path it stays
     * null if the URI has no id query parameter.
     */
    private String intent_extra_nid;


    /**
     * Description request; refresh() sets its path parameter and listeners again on each call.
     */
    private URLPathMaker mNovelProtocol;
    private URLPathMaker mUrlTypeCommentProtocol;

    /**
     * Null until the first description JSON is parsed, so click handlers that read it return early
     * while it is still null.
     */
    private NovelDescription mNovelDescription;

    /**
     * Rebuilt by generateChapterLayout on every reflectUIs pass; the order buttons reload their
     * data into it.
     */
    private NovelVolumnLayout volumnLayout;

    /**
     * Banner and video SDK objects; they stay null until their SDK callbacks or loadAD create
     * them, and onDestroy releases whichever exist.
     */
    SQBanner sqBanner;
    SQVideo sqVideo;

    @Override
    protected void createContent() {
        setContentView(R.layout.activity_cartoon_instruction);
    }

    @Override
    protected void findViews() {

        scrollview = (PullToRefreshScrollView) findViewById(R.id.scrollview);
        img_cover = (ImageView) findViewById(R.id.img_cover);
        txt_first = (TextView) findViewById(R.id.txt_first);
        // Underlines the author text, which reflectUIs turns into a link to a search by author.
        txt_first.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        txt_second = (TextView) findViewById(R.id.txt_second);
        txt_third = (TextView) findViewById(R.id.txt_third);
        txt_fourth = (TextView) findViewById(R.id.txt_fourth);
        txt_fifth = (TextView) findViewById(R.id.txt_fifth);
        logo_dmzj_own = (ImageView) findViewById(R.id.logo_dmzj_own);
        txt_subscribe = (TextView) findViewById(R.id.txt_subscribe);
        // The tag holds the subscribed state as a Boolean; seeding it with false keeps the cast in
        // txt_subscribe() from failing before the server answers.
        txt_subscribe.setTag(false);
        txt_subscribe.setText(getString(R.string.novel_subscribe_novel));
        txt_read = (TextView) findViewById(R.id.txt_read);
        layout_instruction = (RelativeLayout) findViewById(R.id.layout_instruction);
        layout_instr_title = (RelativeLayout) findViewById(R.id.layout_instr_title);

        layout_instru_center = (LinearLayout) findViewById(R.id.layout_instru_center);
        txt_desc = (TextView) findViewById(R.id.txt_desc);
        btn_open_desc = (TextView) findViewById(R.id.btn_open_desc);

        layout_option_layer = (LinearLayout) findViewById(R.id.layout_option_layer);
        op_txt_first = (TextView) findViewById(R.id.op_txt_first);
        op_txt_second = (TextView) findViewById(R.id.op_txt_second);
        op_txt_third = (TextView) findViewById(R.id.op_txt_third);
        op_txt_forth = (TextView) findViewById(R.id.op_txt_forth);
        // Hides the third option and the divider after it, so op_txt_third is never reachable from
        // the UI even though a listener is set on it.
        findViewById(R.id.layout_op_txt_third).setVisibility(View.GONE);
        findViewById(R.id.v_line_after_op_txt_third).setVisibility(View.GONE);

        txt_work_chapters = (TextView) findViewById(R.id.txt_work_chapters);
        txt_work_chapters.setText(getString(R.string.novel_chapters));

        layout_chapter_layout = (LinearLayout) findViewById(R.id.layout_chapter_layout);
        cartoon_instr_order_positive = (TextView) findViewById(R.id.cartoon_instr_order_positive);
        cartoon_instr_order_nig = (TextView) findViewById(R.id.cartoon_instr_order_nig);

        layout_ad_layout = (RelativeLayout) findViewById(R.id.layout_ad_layout);
        ad_corner_txt = (TextView) findViewById(R.id.ad_corner_txt);

        txt_more_messge_numbers = (TextView) findViewById(R.id.txt_more_messge_number);
        tv_more_messge_number = (TextView) findViewById(R.id.tv_more_messge_number);
        txt_work_discuss = (TextView) findViewById(R.id.txt_work_discuss);
        txt_more_discuss = (TextView) findViewById(R.id.txt_more_discuss);

        load_mask = (TextView) findViewById(R.id.load_mask);

        post_new = (TextView) findViewById(R.id.post_new);
        action = (TextView) findViewById(R.id.action);
        // The action view becomes a download entry; action() opens the chapter list in a mode that
        // differs from the volume click in onHandleMessage by its last argument.
        action.setVisibility(View.VISIBLE);
        action.setTextColor(getResources().getColor(R.color.comm_blue_high));
        action.setText(getResources().getString(R.string.cartoon_instr_download));

        layout_latest_chapter = (RelativeLayout) findViewById(R.id.layout_latest_chapter);
        layout_latest_chapter.setVisibility(View.VISIBLE);
        txt_latest_chater = (TextView) findViewById(R.id.txt_latest_chater);

        // Must run after layout_instruction, layout_instr_title and layout_instru_center are found
        // above, because it changes their backgrounds, visibility and margins.
        briefDescriptionLayout();

    }


    @Override
    protected void initData() {
        // The mask covers the page until MSG_WHAT_DATALOADED_FINISH is handled.
        load_mask.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        String action = intent.getAction();

        // A VIEW intent carries the id and title as URI query parameters, for example
        // ...?id=123&title=abc; any other intent carries them as string extras.
        if (action != null && action.equals(
                "android.intent.action.VIEW")) {
            Uri uri = intent.getData();
            if (uri != null) {
                intent_extra_nid = uri.getQueryParameter("id");
                intent_extra_title = uri.getQueryParameter("title");
            }
        } else {
            intent_extra_nid = getIntent().getStringExtra(INTENT_EXTRA_NID);
            intent_extra_title = getIntent()
                    .getStringExtra(INTENT_EXTRA_NNAME) == null ? getString(R.string.cartoon_instr_title)
                    : getIntent().getStringExtra(INTENT_EXTRA_NNAME);
        }

        // Both URLPathMaker objects are built before refresh(true) and loadCommentBriefInfo, which
        // call setPathParam and runProtocol on them.
        setTitle(intent_extra_title);
        mNovelProtocol = new URLPathMaker(getActivity(),
                URLPathMaker.URL_ENUM.HttpUrlTypeNovelInstruction);
        mUrlTypeCommentProtocol = new URLPathMaker(getActivity(),
                URLPathMaker.URL_ENUM.HttpUrlTypeSpecialCommentList);
        refresh(true);
        loadCommentBriefInfo();
        refreshSubscribeStatus();
        // Logs a "novel_info" event tagged with the id and title taken from the intent.
        new EventBean(getActivity(), "novel_info").put("novel_id", intent_extra_nid).put("novel_title", intent_extra_title).commit();
        // getHistory pulls the server reading record, and setFragment adds the comment list that
        // the scroll listener in refresh pages through.
        getHistory();
        setFragment();
    }


    /**
     * Gives the intro area a plain white, full-width look: white backgrounds, no title row and
     * zero margins on the centre block.
     */
    private void briefDescriptionLayout() {
        layout_instruction.setBackgroundColor(getColors(android.R.color.white));
        layout_instr_title.setVisibility(View.GONE);
        layout_instru_center.setBackgroundColor(getColors(android.R.color.white));
        // The margins are changed on the view's existing LayoutParams object rather than on a new
        // one.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout_instru_center.getLayoutParams();
        params.leftMargin = 0;
        params.rightMargin = 0;
        params.topMargin = 0;
        params.bottomMargin = 0;

    }

    /**
     * Runs the description request; when useLocalData is true, a cached copy is drawn through the
     * local-fetch listener before the network reply arrives.
     */
    private void refresh(boolean useLocalData) {
        mNovelProtocol.setPathParam(intent_extra_nid);
        // Sets up the exception handling for this request through the shared helper before it
        // runs.
        AppBeanFunctionUtils.setCommentRequestException(getActivity(), mNovelProtocol);

        if (useLocalData)
            mNovelProtocol.setOnLocalFetchScucessListener(new URLPathMaker.OnLocalFetchScucessListener() {
                @Override
                public void onSuccess(Object sucObj) {
                    refreshBasicInfos(sucObj);
                }
            });

        // On success the pull-to-refresh indicator is closed, the page is redrawn after a 500 ms
        // delay, the banner SDK is initialised, and the video ad is fetched a further second
        // later; on failure only the indicator is closed.
        mNovelProtocol.runProtocol(URLPathMaker.PAIR, new URLPathMaker.OnSuccessListener() {

            @Override
            public void onSuccess(Object sucObj) {
                scrollview.onRefreshComplete();


                getDefaultHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshBasicInfos(sucObj);
                    }
                }, 500);

                // SQInit.Init runs again on every successful refresh, and each time it reports
                // code 0 a new SQBanner replaces the one in sqBanner, inside layout_ad_layout.
                SQInit.Init(NovelInstructionActivity.this, com.dravinor.book.api.Contants.bannerADID, new IInitListener() {
                    @Override
                    public void onInit(int code, String message) {
                        if (code == 0) {
                            sqBanner = new SQBanner(NovelInstructionActivity.this, com.dravinor.book.api.Contants.bannerADID, layout_ad_layout, new BannerListener() {
                                @Override
                                public void onAdShow() {
                                    Log.e("TAG--->SQBanner", "onAdShow");
                                }

                                @Override
                                public void onAdClick() {
                                    Log.e("TAG--->SQBanner", "onAdClick");

                                }

                                @Override
                                public void onAdError(String s) {
                                    Log.e("TAG--->SQBanner", "onAdError");

                                }

                                @Override
                                public void onAdClose() {
                                    Log.e("TAG--->SQBanner", "onAdClose");

                                }
                            });
                        }
                    }
                });


                // Video ad loading waits 1000 ms, so a latest-chapter tap made before then finds
                // sqVideo null and opens the chapter straight away.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadAD();
                    }
                }, 1000);


            }
        }, new URLPathMaker.OnFailedListener() {

            @Override
            public void onFailed(Object obj) {
                scrollview.onRefreshComplete();

            }
        });

        // Installs the scroll listener only once; later refreshes see a non-null listener and skip
        // this block.
        if (scrollview.getRefreshableView().getScrollViewListener() == null) {
            scrollview.getRefreshableView().setScrollViewListener(new ScrollListenScrollView.ScrollViewListener() {

                @Override
                public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
                    try {
                        View view = scrollView.getChildAt(0);
                        // The bottom is reached when the content height is at most scrollY plus
                        // the viewport height; for example, content 2000, viewport 800 and scrollY
                        // 1200 gives 2000 <= 2000, so more comments are requested.
                        if (view != null && view.getMeasuredHeight() <= scrollView.getScrollY() + scrollView.getHeight()) {

                            // 滚动到底部时加载更多评论
                            if (fragment != null) {
                                fragment.getMoreList();
                            }

                        } else if (scrollView.getScrollY() == 0) {

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * Parses the description JSON, re-sorts the chapters, draws the page and saves the brief info;
     * results that are not a JSONObject are ignored.
     */
    private void refreshBasicInfos(final Object object) {
        // run() is called rather than start(), so the body executes on the calling thread, in
        // order, before this method returns.
        new Thread() {
            public void run() {
                if (object instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) object;
                    mNovelDescription = ObjectMaker.convert(jsonObject, NovelDescription.class);

                    // Chapters are sorted with false after every load, and refresh_order_ui later
                    // reads tag 2 to decide which order button to highlight.
                    mNovelDescription.sortChapter(false);

                    reflectUIs();
                    saveNovelBriefInfo();
                    // Sent last, so the mask is hidden only after the views are filled and the
                    // book info is stored.
                    getDefaultHandler().sendEmptyMessage(MSG_WHAT_DATALOADED_FINISH);

                }
            }
        }.run();
    }

    /**
     * Fetches the novel's comment summary; the path parameters are "1", "0", the novel id and "0".
     */
    private void loadCommentBriefInfo() {
        mUrlTypeCommentProtocol.setPathParam("1", "0", intent_extra_nid, "0");
        mUrlTypeCommentProtocol.setOnLocalFetchScucessListener(new URLPathMaker.OnLocalFetchScucessListener() {

            @Override
            public void onSuccess(Object sucObj) {
                try {
                    // A cached or network result that is not a JSONArray throws
                    // ClassCastException, which the catch below logs, leaving the old comments
                    // list in place.
                    JSONArray jsonArray = (JSONArray) sucObj;
                    comments = ObjectMaker.convert2List(jsonArray, SpecialComment.class);
                    refreshCommentUI();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mUrlTypeCommentProtocol.runProtocol(new URLPathMaker.OnSuccessListener() {

            @Override
            public void onSuccess(Object sucObj) {
                try {
                    JSONArray jsonArray = (JSONArray) sucObj;
                    comments = ObjectMaker.convert2List(jsonArray, SpecialComment.class);
                    refreshCommentUI();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new URLPathMaker.OnFailedListener() {

            @Override
            public void onFailed(Object obj) {
            }
        });
    }

    /**
     * Makes a new SubScribeManager on each call, here and on pull-down, and stores the
     * subscription state in the button's tag through refreshSubscribeTextView.
     */
    private void refreshSubscribeStatus() {
        manager = new SubScribeManager(getActivity());
        manager.whetherSubscribe("1", intent_extra_nid, new SubScribeManager.IfSubscribeListener() {

            @Override
            public void ifSubscribed(boolean isSub) {
                refreshSubscribeTextView(isSub);
            }
        });
    }

    /**
     * Keeps the tag and the label in step; txt_subscribe() reads the tag to choose between cancel
     * and add.
     */
    private void refreshSubscribeTextView(boolean isSUb) {
        txt_subscribe.setTag(isSUb);
        if (isSUb) {
            txt_subscribe.setText(getString(R.string.novel_subscribe_cancel));
        } else {
            txt_subscribe.setText(getString(R.string.novel_subscribe_novel));
        }
    }

    private void refreshCommentUI() {
        if (comments != null && comments.size() > 0) {
            txt_work_discuss.setText(getResources().getString(R.string.cartoon_instr_commic_discuss_non));
        } else {
            txt_work_discuss.setText(getResources().getString(R.string.cartoon_instr_commic_discuss_non));
        }
    }


    /**
     * Copies mNovelDescription into the header, intro, latest-chapter row and volume list, then
     * updates the order buttons and the read button.
     */
    private void reflectUIs() {
        if (mNovelDescription == null) {
            return;
        }

        setTitle(mNovelDescription.getName());

        // 获取并加载相关数据
        if (img_cover.getDrawable() == null) {
            ImageLoaderHelper.getInstance().showRoundCornerImage(img_cover, mNovelDescription.getCover());
        }

        txt_first.setText(mNovelDescription.getAuthors());
        txt_second.setText(stringList2Str(mNovelDescription.getTypes()));
        txt_third.setText(
                String.format(getResources().getString(R.string.cartoon_instr_click), mNovelDescription.getHot_hits()));
        txt_fourth.setText(
                String.format(getResources().getString(R.string.cartoon_instr_subscribe), mNovelDescription.getSubscribe_num()));
        txt_fifth.setText(DateAboutUtils.getDateSubstr(mNovelDescription.getLast_update_time()));

        // A click listener is set again on every pass; it searches for the author text currently
        // shown, with type "1".
        txt_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActManager.startSearchActivity(
                        getActivity(),
                        txt_first.getText().toString().trim(), "1");
            }
        });

        try {
            String introduction = mNovelDescription.getIntroduction();

            // Truncates to the length held in R.integer.introduction_introduction_min_text_size;
            // if that is 100, a 150-character introduction shows its first 100 characters plus
            // "...", and a shorter one shows in full.
            if (introduction != null) {
                txt_desc.setText(
                        introduction.length() > getResources().getInteger(R.integer.introduction_introduction_min_text_size) ?
                                introduction.substring(0, getResources()
                                        .getInteger(R.integer.introduction_introduction_min_text_size)) + "..."
                                : introduction);
            } else {
                txt_desc.setText("");
            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        txt_latest_chater.setText(
                mNovelDescription.getLast_update_volume_name() + " " + mNovelDescription.getLast_update_chapter_name());

        // Old volume views are removed before the new layout is added, so repeated refreshes leave
        // only one list.
        layout_chapter_layout.removeAllViews();
        layout_chapter_layout.addView(generateChapterLayout());
        refresh_order_ui();

        // Sets the discussion header to the same resource string that refreshCommentUI uses.
        txt_work_discuss.setText(getResources().getString(R.string.cartoon_instr_commic_discuss_non));


        refreshReadHistoryState();
    }

    /**
     * Only changes the read button to the continue label when a record exists in either table; it
     * never sets the label back.
     */
    public void refreshReadHistoryState() {
        if (
                getReadHistory(intent_extra_nid) != null) {
            txt_read.setText(getString(R.string.novel_read_continue));
        }
    }

    /**
     * Asks the server for the reading position of this novel and passes the newer of the server
     * and local records, or a table record, to callback; on failure callback is never called.
     */
    public void getReadHistorySync(final UserModel user, final String bookid, final GetRemoteInfoCallback callback) {

        URLPathMaker novelx = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypePullReadProgress);
        // A null user sends an empty uid; the novel id always comes from intent_extra_nid, not
        // from bookid.
        novelx.setPathParam("novel", user != null ? user.getUid() : "", intent_extra_nid, "0");
        novelx.runProtocol(new URLPathMaker.OnSuccessListener() {

            @Override
            public void onSuccess(Object sucObj) {
                ReadHistory4Novel readHistory4No = null;

                if (sucObj instanceof JSONObject) {
                    JSONObject json = (JSONObject) sucObj;

                    // optString returns an empty string for a missing key, so an absent or empty
                    // uid falls back to the remote-copy table and then to the local table.
                    if (json.optString("uid") == null || json.optString("uid").length() <= 0) {

                        readHistory4No = ReadHistory4NovelTableRemotable.getInstance(getActivity()).getRecordByBookId(bookid);

                        if (readHistory4No == null) {
                            readHistory4No = ReadHistory4NovelTable.getInstance(getActivity()).getRecordByBookId(bookid);
                        }
                    } else {
                        ReadHistory4Novel tempRead = new ReadHistory4Novel();
                        tempRead.setNovel_id(json.optString("lnovel_id"));
                        tempRead.setVolume_id(json.optString("volume_id"));
                        tempRead.setChapter_id(json.optString("chapter_id"));

                        // Builds a record from the server fields; "record" becomes the progress
                        // and "viewing_time" the read time used in the comparison below.
                        tempRead.setRead_progress(json.optInt("record"));
                        tempRead.setTotle_length(json.optLong("total_num"));

                        tempRead.setReadTime(json.optString("viewing_time"));

                        tempRead.setNovel_name(json.optString("novel_name"));
                        tempRead.setVolume_name(json.optString("volume_name"));
                        tempRead.setChapter_name(json.optString("chapter_name"));

                        ReadHistory4Novel readHistory4Nov = ReadHistory4NovelTable.getInstance(getActivity()).getRecordByBookId(bookid);

                        if (readHistory4Nov != null) {
                            try {
                                // Read times are compared as longs: local 200 against server 150
                                // keeps the local record, while equal times or a greater server
                                // time keep the server one.
                                if (Long.parseLong(
                                        readHistory4Nov.getReadTime()) > Long.parseLong(
                                        tempRead.getReadTime())) {
                                    readHistory4No = readHistory4Nov;
                                } else {
                                    readHistory4No = tempRead;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (tempRead != null) {
                                    readHistory4No = tempRead;
                                }
                            }
                        } else {
                            readHistory4No = tempRead;
                        }
                    }
                }
                // Runs whenever the response succeeds, even when the result is not a JSONObject,
                // in which case it passes null.
                callback.onGet(readHistory4No);
            }
        }, new URLPathMaker.OnFailedListener() {

            @Override
            public void onFailed(Object obj) {
            }
        });
    }

    /**
     * @return the readHistory
     * @Description 优先从远程记录表中读取，没有时再从本地记录表中读取
     */
    public ReadHistory4Novel getReadHistory(String outerBookId) {
        ReadHistory4Novel readHistory4No = null;

        readHistory4No = ReadHistory4NovelTableRemotable.getInstance(getActivity()).getRecordByBookId(outerBookId);


        if (readHistory4No == null) {
            readHistory4No = ReadHistory4NovelTable.getInstance(getActivity()).getRecordByBookId(outerBookId);
        }
        return readHistory4No;
    }

    /**
     * Joins the items with no separator, so ["a","b"] becomes "ab"; a null or empty list gives "".
     */
    private String stringList2Str(List<String> list) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < list.size(); i++) {
            builder.append(list.get(i));
        }
        return builder.toString();
    }

    /**
     * The layout width is the screen width minus 20 dp, for example 1080 px minus 60 px at density
     * 3 gives 1020 px; the default handler lets the layout post messages that onHandleMessage
     * receives.
     */
    private View generateChapterLayout() {
        volumnLayout = new NovelVolumnLayout(getActivity(),
                mNovelDescription.getVolume(), getDefaultHandler(), AppUtils.getScreenWidth(
                getActivity()) - dip2px(20));
        volumnLayout.setPadding(0, 0, 0, dip2px(5));
        return volumnLayout;
    }


    /**
     * Tag 2 of the description holds the current order as a Boolean: true highlights the ascending
     * button in blue and greys the descending one, false does the opposite; a missing tag fails
     * the unboxing.
     */
    private void refresh_order_ui() {
        if (((Boolean) mNovelDescription.getTag(2))) {
            cartoon_instr_order_positive.setTextColor(getResources().getColor(R.color.comm_blue_high));
            Drawable drawable = getResources().getDrawable(R.drawable.img_up_blue);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            cartoon_instr_order_positive.setCompoundDrawables(null, null, drawable, null);

            Drawable nigDrawable = getResources().getDrawable(R.drawable.img_down_gray);
            cartoon_instr_order_nig.setTextColor(getResources().getColor(R.color.comm_gray_high));
            nigDrawable.setBounds(0, 0, drawable.getMinimumWidth(), nigDrawable.getMinimumHeight());
            cartoon_instr_order_nig.setCompoundDrawables(null, null, nigDrawable, null);

        } else {

            Drawable drawable = getResources().getDrawable(R.drawable.img_down_blue);
            cartoon_instr_order_nig.setTextColor(getResources().getColor(R.color.comm_blue_high));
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            cartoon_instr_order_nig.setCompoundDrawables(null, null, drawable, null);

            cartoon_instr_order_positive.setTextColor(getResources().getColor(R.color.comm_gray_high));
            Drawable poDrawable = getResources().getDrawable(R.drawable.img_up_gray);
            poDrawable.setBounds(0, 0, poDrawable.getMinimumWidth(), drawable.getMinimumHeight());
            cartoon_instr_order_positive.setCompoundDrawables(null, null, poDrawable, null);

        }
    }


    @Override
    protected void onDestroy() {
        // Releases the banner and video SDK objects if they were ever created.
        super.onDestroy();
        if (sqBanner != null) {
            sqBanner.onDestory();
        }

        if (sqVideo != null) {
            sqVideo.onDestory();
        }

    }

    @Override
    protected void setListener() {
        txt_subscribe.setOnClickListener(this);
        txt_read.setOnClickListener(this);
        btn_open_desc.setOnClickListener(this);
        txt_desc.setOnClickListener(this);
        op_txt_first.setOnClickListener(this);
        op_txt_second.setOnClickListener(this);
        op_txt_third.setOnClickListener(this);
        op_txt_forth.setOnClickListener(this);
        cartoon_instr_order_positive.setOnClickListener(this);
        cartoon_instr_order_nig.setOnClickListener(this);
        action.setOnClickListener(this);
        txt_latest_chater.setOnClickListener(this);
        post_new.setOnClickListener(this);
        txt_more_discuss.setOnClickListener(this);
        txt_more_messge_numbers.setOnClickListener(this);
        tv_more_messge_number.setOnClickListener(this);

        scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollListenScrollView>() {

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollListenScrollView> refreshView) {

            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollListenScrollView> refreshView) {
                refresh(true);
                refreshSubscribeStatus();
                getHistory();
                // Calls fragment directly, so it depends on setFragment having run in initData and
                // on free() not having cleared it yet.
                fragment.refreshAll();
            }
        });
    }

    @Override
    public void free() {
        txt_more_messge_numbers = null;
        fragment = null;
    }

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case MSG_WHAT_DATALOADED_FINISH:
                load_mask.setVisibility(View.GONE);// 数据加载完毕
                AppBeanFunctionUtils
                        .refreshWorkReadStatus(getActivity(), mNovelDescription.getId(), 1);
                break;
            // What 2 means: a volume was chosen in the list; it opens the chapter list for the
            // Volume parcel stored under "msg_bundle_key_volume".
            case 2:
                // 打开所选卷的章节列表
                Bundle bundle = msg.getData();
                NovelDescription.Volume vol = bundle.getParcelable("msg_bundle_key_volume");
                ActManager.startNovelChapterListActivity(getActivity(), intent_extra_nid,
                        mNovelDescription.getName(), vol.getId(), false);
                break;
        }

    }


    /**
     * Dispatches by view id; the description text and its expand button share one handler, and
     * both comment-count views go to post_new(false).
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_subscribe:
                txt_subscribe();
                break;
            case R.id.txt_read:
                startRead();
                break;
            case R.id.btn_open_desc:
            case R.id.txt_desc:
                btn_open_desc();
                break;
            case R.id.op_txt_first:
                op_txt_first();
                break;
            case R.id.op_txt_second:
                op_txt_second();
                break;
            case R.id.op_txt_third:
                op_txt_third();
                break;
            case R.id.op_txt_forth:
                op_txt_forth();
                break;
            case R.id.cartoon_instr_order_positive:
                cartoon_instr_order_positive();
                break;
            case R.id.cartoon_instr_order_nig:
                cartoon_instr_order_nig();
                break;
            case R.id.action:
                action();
                break;
            case R.id.post_new:
                post_new(true);
                break;
            case R.id.tv_more_messge_number:
                post_new(false);
                break;
            case R.id.txt_latest_chater:
                // A ready video ad is played instead of opening the chapter; loadAD's
                // onVideoAdClose opens the latest chapter once the ad is closed.
                if (sqVideo != null && sqVideo.isVideoReady()) {
                    sqVideo.playVideoAd(getActivity());
                } else {
                    txt_latest_chater();
                }
                break;
            case R.id.txt_more_discuss:
                txt_more_discuss();
                break;
            case R.id.txt_more_messge_number:
                post_new(false);
                break;
        }

    }

    /**
     * Chooses cancel or add from the Boolean in the button's tag; only a success callback flips
     * the label, so a failed request leaves it as it was.
     */
    private void txt_subscribe() {
        if (((Boolean) txt_subscribe.getTag())) {
            manager.cancelNovel(new SubScribeManager.OnOprationComplete() {

                @Override
                public void onSuccess() {
                    refreshSubscribeTextView(false);
                }

                @Override
                public void onFailed() {
                }
            }, intent_extra_nid);
        } else {
            manager.addNovel(new SubScribeManager.OnOprationComplete() {

                @Override
                public void onSuccess() {
                    refreshSubscribeTextView(true);
                }

                @Override
                public void onFailed() {
                }
            }, intent_extra_nid);
        }
    }


    /**
     * Opens the reader at the newest known position, choosing between the local-table record and
     * the remote-copy record.
     */
    public void startRead() {
        ReadHistory4Novel read = ReadHistory4NovelTable.getInstance(getActivity()).getRecordByBookId(intent_extra_nid);


        ReadHistory4Novel remoteRecord = ReadHistory4NovelTableRemotable.getInstance(getActivity()).getRecordByBookId(intent_extra_nid);

        boolean compareResult = false;

        // Only when both records exist are their read times compared; compareResult stays false if
        // either time fails to parse.
        if (read != null && remoteRecord != null) {
            try {
                compareResult = Long.parseLong(read.getReadTime()) > Long.parseLong(remoteRecord.getReadTime());
            } catch (NullPointerException e) {
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // 本地记录更新时使用本地记录，否则优先使用远程记录
        if (remoteRecord != null && read != null) {
            if (compareResult == false) {
                read = remoteRecord;
            }
        } else {
            if (remoteRecord != null) {
                read = remoteRecord;
            }
        }

        // Resets the id01 flag that getHistory sets to true when a server record arrives.
        txt_read.setTag(R.id.id01, false);

        // With no record, or if opening the recorded chapter throws, the reader starts with volume
        // and chapter ids "0".
        if (read != null) {
            try {
                ActManager.startNovelBrowseActivity(getActivity(),
                        read.getChapter_name(), read.getNovel_id(), read.getVolume_id(),
                        read.getChapter_id());
            } catch (Exception e) {
                e.printStackTrace();
                ActManager.startNovelBrowseActivity(getActivity(),
                        "空",
                        intent_extra_nid, "0", "0");
            }
        } else {
            ActManager.startNovelBrowseActivity(getActivity(),
                    "空",
                    intent_extra_nid, "0", "0");
        }

    }


    private void op_txt_first() {

    }

    private void op_txt_second() {
    }

    private void op_txt_third() {
    }

    /**
     * Tag 1 holds the expanded state: true means the full text is shown, so a tap truncates it and
     * shows the open icon, while false expands it and shows the close icon; a null tag makes the
     * tap do nothing.
     */
    private void btn_open_desc() {
        if (mNovelDescription == null || mNovelDescription.getTag(1) == null) {
            return;
        }
        if ((Boolean) mNovelDescription.getTag(1)) {
            txt_desc.setText(
                    mNovelDescription.getIntroduction().length() > getResources().getInteger(R.integer.introduction_introduction_min_text_size) ? mNovelDescription.getIntroduction()
                            .substring(0,
                                    getResources().getInteger(R.integer.introduction_introduction_min_text_size)) + "..."
                            : mNovelDescription.getIntroduction());
            mNovelDescription.setTag(1, false);
            btn_open_desc.setBackgroundResource(R.drawable.img_open_btn);
        } else {
            txt_desc.setText(mNovelDescription.getIntroduction());
            mNovelDescription.setTag(1, true);
            btn_open_desc.setBackgroundResource(R.drawable.img_close_btn);
        }
    }

    /**
     * Shares a URL and description built from string formats with the id and title; the cover
     * stays "" until the description is loaded.
     */
    private void op_txt_forth() {
        String url = String.format(getString(R.string.shared_novel_url), intent_extra_nid);
        String content = String.format(getString(R.string.shared_novel_desc),
                intent_extra_title);
        String cover = "";
        if (mNovelDescription != null) {
            cover = mNovelDescription.getCover();
        }
        ShareActivityHelper
                .share(getActivity(), intent_extra_title, cover, url, content, "novelinfo");
    }

    /**
     * The chapters are re-sorted and the list reloaded only when tag 2 says the order is currently
     * descending; the buttons are then restyled either way.
     */
    private void cartoon_instr_order_positive() {

        if (mNovelDescription == null) {
            return;
        }

        if (!((Boolean) mNovelDescription.getTag(2))) {
            mNovelDescription.sortChapter(true);
            // volumnLayout exists here because refreshBasicInfos assigns mNovelDescription just
            // before reflectUIs builds the layout.
            volumnLayout.reloadSameDataList(mNovelDescription.getVolume());
        }
        refresh_order_ui();
    }

    private void cartoon_instr_order_nig() {
        if (mNovelDescription == null) {
            return;
        }

        if (((Boolean) mNovelDescription.getTag(2))) {
            mNovelDescription.sortChapter(false);
            volumnLayout.reloadSameDataList(mNovelDescription.getVolume());
        }
        refresh_order_ui();
    }

    /**
     * Downloads the chapter list, caches it under the novel id, then opens the reader at the last
     * updated volume and chapter; a failed request or a bad result opens nothing.
     */
    private void txt_latest_chater() {

        URLPathMaker txt_latest_chater = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeNovelChapterList);

        if (mNovelDescription == null) {
            return;
        }
        txt_latest_chater.setPathParam(mNovelDescription.getId());

        txt_latest_chater.runProtocol(new URLPathMaker.OnSuccessListener() {

            @Override
            public void onSuccess(Object sucObj) {
                try {
                    JSONArray array = (JSONArray) sucObj;
                    // addWithUnique stores the chapter-list JSON under intent_extra_nid before the
                    // reader starts.
                    NovelChapterCacheBeanTable.getInstance(getActivity()).addWithUnique(intent_extra_nid, array.toString());
                    ActManager.startNovelBrowseActivity(getActivity(),
                            mNovelDescription.getLast_update_chapter_name(),
                            intent_extra_nid, mNovelDescription.getLast_update_volume_id(),
                            mNovelDescription.getLast_update_chapter_id());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new URLPathMaker.OnFailedListener() {

            @Override
            public void onFailed(Object obj) {
            }
        });
    }

    /**
     * Builds a new video ad object with the video ad id and starts fetching; closing the ad opens
     * the latest chapter through txt_latest_chater().
     */
    private void loadAD() {

        SQInit.setDebugModel(true);

        sqVideo = new SQVideo(getActivity(), Contants.videoADID, new VideoListener() {
            @Override
            public void onVideoAdReady() {
                Log.e("TAG--->NovelInstruction", "onVideoAdReady");
            }

            @Override
            public void onVideoAdFailed(String s) {
                Log.e("TAG--->NovelInstruction", "onVideoAdFailed");
            }

            @Override
            public void onVideoAdPlayFailed(String s) {
                Log.e("TAG--->NovelInstruction", "onVideoAdPlayFailed");
            }

            @Override
            public void onVideoAdPlayComplete() {
                Log.e("TAG--->NovelInstruction", "onVideoAdPlayComplete");
            }

            @Override
            public void onVideoAdClose() {
                Log.e("TAG--->NovelInstruction", "onVideoAdClose");
                txt_latest_chater();
            }
        });
        sqVideo.fetcgedVideo();

    }

    /**
     * Opens the chapter list with no volume id and true as the last flag, once the description has
     * loaded.
     */
    private void action() {
        if (mNovelDescription != null) {
            ActManager.startNovelChapterListActivity(getActivity(), intent_extra_nid,
                    mNovelDescription.getName(), null, true);
        }
    }


    /**
     * Both callers reach the same comment list screen for this novel; it does nothing until the
     * description and its id are loaded.
     */
    private void post_new(boolean showKeyboard) {
        if (mNovelDescription == null || mNovelDescription.getId() == null) {
            return;
        }

        ActManager.startCommentListActivity(getActivity(), mNovelDescription.getId(), ActManager.COMMENT_TYPE.NOVEL, true);
    }


    /**
     * Opens the comment editor for a user who is logged in, passing the novel comment type as a
     * string and the novel id; otherwise it opens the login screen.
     */
    private void txt_more_discuss() {
        UserHelper.checkIfUserOnLine(getActivity(), new UserHelper.OnCheckUserListener() {
            @Override
            public void onUserOnline(UserModel model) {
                Intent intent = new Intent(getActivity(),
                        PushCommentActivity.class);
                intent.putExtra("to_comment_type",
                        ActManager.getCommentType(ActManager.COMMENT_TYPE.NOVEL) + "");
                intent.putExtra("to_comment_specail_id",
                        intent_extra_nid);
                getActivity().startActivity(intent);
            }

            @Override
            public void onUserOffline() {
                ActManager.startUserLoginActivity(
                        getActivity(), false, 0);
            }
        });
    }

    /**
     * Saves or updates a type 1 book record with the id, cover, authors and title, so the novel's
     * basic info is stored locally.
     */
    private void saveNovelBriefInfo() {
        BookInfo bookInfo = new BookInfo();
        bookInfo.setType(1);
        bookInfo.setId(mNovelDescription.getId());
        bookInfo.setCover(mNovelDescription.getCover());
        bookInfo.setAuthors(mNovelDescription.getAuthors());
        bookInfo.setTitle(mNovelDescription.getName());
        BookInfoTable.getInstance(getActivity()).addWithUnique(bookInfo, 1);
    }

    public void onResumeOpration() {

    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeOpration();
        refreshReadHistoryState();
        if (isFirst) {
            scrollview.setFocusableInTouchMode(true);
            isFirst = false;
        }
    }

    boolean isFirst = true;

    /**
     * Receives the record chosen by getReadHistorySync, which may be null.
     */
    public interface GetRemoteInfoCallback {
        public void onGet(ReadHistory4Novel read);
    }

    /**
     * Skipped when no user is logged in; otherwise the chosen record replaces any existing local
     * record for that novel id and the read button is updated.
     */
    private void getHistory() {
        UserModel user = UserModelTable.getInstance(getActivity()).getActivityUser();
        if (user != null) {

            getReadHistorySync(user, intent_extra_nid, new GetRemoteInfoCallback() {

                @Override
                public void onGet(ReadHistory4Novel read) {
                    try {
                        // The isFinished check keeps a reply that arrives after the screen is
                        // closing from writing tables or changing views.
                        if (read != null && !isFinished()) {
                            txt_read.setTag(R.id.id01, true);
                            final ReadHistory4Novel read_temp = ReadHistory4NovelTable.getInstance(
                                    getActivity()).getRecordByBookId(read.getNovel_id());

                            if (read_temp == null) {
                                ReadHistory4NovelTable.getInstance(getActivity())
                                        .addReadRecordImpl(read);
                            } else {
                                // An existing record is removed before the new one is added, so
                                // the local table keeps one entry per novel id.
                                ReadHistory4NovelTable.getInstance(getActivity()).removeByBookId(read.getNovel_id());
                                ReadHistory4NovelTable.getInstance(getActivity()).addReadRecordImpl(read);
                            }
                            refreshReadHistoryState();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    NewCommentShowListFragment fragment;

    /**
     * Builds the comment list fragment for this novel with the type, comment type and version for
     * NOVEL, and no soft keyboard.
     */
    private void setFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment = new NewCommentShowListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("intent_extra_special_id", intent_extra_nid);
        bundle.putString("intent_extra_type", "0");
        bundle.putInt("intent_extra_comment_type", ActManager.getCommentType(ActManager.COMMENT_TYPE.NOVEL));
        bundle.putInt("intent_extra_comment_version", ActManager.getCommentVersion(ActManager.COMMENT_TYPE.NOVEL));
        bundle.putBoolean("intent_extra_show_softinput", false);
        fragment.setArguments(bundle);
        fragment.setStepActivity(getActivity());
        // Replaces, so a comment fragment restored into R.id.right is not left under the new one.
        transaction.replace(R.id.right, fragment);
        transaction.commit();
    }

}
