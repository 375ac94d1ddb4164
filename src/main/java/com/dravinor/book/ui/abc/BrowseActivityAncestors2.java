/*
 * Shows a chapter's pages in a RecyclerView that snaps to one page at a time, with each image
 * decoded from a local zip or fetched by the image loader, plus an ad slot at the end and a TUCAO
 * slot when no next chapter exists. bindEvent sets up the layout manager, adapter, scroll tracking
 * and gestures; initData builds the current BookList and calls setListData, which fills the
 * adapter through BookSrcHelper. currentPosition and currentModel are shared state: the scroll
 * listener and setListData write them, and getShowInfo and the paging methods read them. Reaching
 * either end of the list by tap, volume key or gesture calls getBookList to load the neighbouring
 * chapter. The floating InteractionView is built the first time the window gains focus.
 */
package com.dravinor.book.ui.abc;

import android.app.Service;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Vibrator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.dravinor.book.R;
import com.dravinor.book.ad.BrowseAdHelper;
import com.dravinor.book.base.MyBaseActivity;
import com.dravinor.book.base.MyBaseRvAdapter;
import com.dravinor.book.base.MyOnClick;
import com.dravinor.book.bean.BookInfo;
import com.dravinor.book.bean.BookList;
import com.dravinor.book.bean.ChapterInfo;
import com.dravinor.book.bean.ReadModel;
import com.dravinor.book.dbabst.db.ReadHistoryTable;
import com.dravinor.book.helper.CommicInfoHelper;
import com.dravinor.book.interaction.DragView;
import com.dravinor.book.interaction.InteractionPlayBeanManager;
import com.dravinor.book.interaction.InteractionView;
import com.dravinor.book.interaction.InteractionViewsHelper;
import com.dravinor.book.shower.PhotoView;
import com.dravinor.book.utils.AppJPrefreUtil;
import com.dravinor.book.utils.BitmapUtils;
import com.dravinor.book.utils.ImgUtils;
import com.dravinor.book.utils.JsonUtils;
import com.dravinor.book.utils.KLog;
import com.dravinor.book.utils.MyGestureDetector;
import com.dravinor.book.utils.MyNetUtils;
import com.dravinor.book.utils.MyspUtils;
import com.dravinor.book.utils.UIUtils;
import com.dravinor.book.utils.ZzTool;
import com.dravinor.book.views.MyViewDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class BrowseActivityAncestors2 extends MyBaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.layer_main)
    FrameLayout mainLayout;
    @BindView(R.id.layer_white)
    RelativeLayout layerWhite;
    @BindView(R.id.page_navigation)
    TextView page_navigation;
    @BindView(R.id.layer_light_cover)
    View layer_light_cover;
    @BindView(R.id.interactionview)
    InteractionView mInteractionView;
    @BindView(R.id.view_movewarning)
    View view_movewarning;

    /**
     * The chapter being shown. initData builds it, getBookList replaces it when the chapter
     * changes, and setListData attaches it to every ReadModel.
     */
    protected BookList intent_extra_booklist_from_chapterinfo;
    protected BookInfo mBookInfo;
    protected ChapterInfo intent_extra_chapterinfo;
    protected int intent_extra_readPage;
    private LinearLayoutManager bannerLayoutManager;
    protected int screen_direction;
    private CommicInfoHelper mCommicInfoHelper;
    /**
     * Chapter after the current one, looked up in setListData. Null marks the last chapter, so
     * setListData appends a TUCAO slot and getBookList(true) shows the end message instead of
     * loading.
     */
    private BookList nextList;
    private MyBaseRvAdapter<ReadModel> myBaseRvAdapter;
    /**
     * Adapter index of the first visible page. The scroll listener keeps it at 0 or above, and
     * setListData resets it to 0 when a previous chapter replaces the data.
     */
    private int currentPosition;
    private ReadModel currentModel;
    /**
     * Written by the network callbacks in getShowInfo and shown in the status text.
     */
    private String connectionState = "NONE";
    private String currTime = "00:00";

    private InteractionPlayBeanManager mInteractionPlayBeanManager;
    private InteractionViewsHelper mInteractionViewsHelper;

    @Override
    protected int initView() {
        // Watch mode 0 forces portrait when the screen is in landscape (Configuration value 2).
        // Mode 1 forces landscape when it is in portrait (value 1). In setRequestedOrientation, 1
        // is portrait and 0 is landscape.
        int orientation = getResources().getConfiguration().orientation;
        int mode = AppJPrefreUtil.getInstance(ctx).getWatchMode();
        if (mode == 0 && orientation == 2) {
            setRequestedOrientation(1);
        } else if (mode == 1 && orientation == 1) {
            setRequestedOrientation(0);
        }
        return R.layout.ac_image_pager_v2test;
    }

    @Override
    protected void bindEvent() {
        // mBookInfo must be present, because CommicInfoHelper and initData both read it.
        mBookInfo = (BookInfo) getIntent().getParcelableExtra("intent_extra_bookinfo");
        intent_extra_chapterinfo = (ChapterInfo) getIntent().getParcelableExtra("intent_extra_chapterinfo");
        intent_extra_readPage = getIntent().getIntExtra("intent_extra_readpage", 0);
        mCommicInfoHelper = new CommicInfoHelper(this, mBookInfo);

        // Vertical mode 0 pages top to bottom; any other value pages sideways.
        if (AppJPrefreUtil.getInstance(ctx).getVerticalMode() == 0) {
            bannerLayoutManager = new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false);
        } else {
            bannerLayoutManager = new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false);
        }

        mRecyclerView.setLayoutManager(bannerLayoutManager);
        // PagerSnapHelper makes each fling settle on a whole page, so the first visible position
        // is the page being read.
        new PagerSnapHelper().attachToRecyclerView(mRecyclerView);  //添加滑动指定

        myBaseRvAdapter = new MyBaseRvAdapter<ReadModel>(ctx, R.layout.item_pager_image2) {
            @Override
            protected void loadView(final MyBaseVHolder holder, final ReadModel readModel, final int position) {
                // Left and right tap zones turn pages. With hand mode 0 the left zone goes back
                // and the right goes forward; any other mode swaps them.
                holder.getView(R.id.txt_left).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppJPrefreUtil.getInstance(ctx).getHandMode() == 0) {
                            scrollToPosition(true);
                        } else {
                            scrollToPosition(false);
                        }
                    }
                });
                holder.getView(R.id.txt_right).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppJPrefreUtil.getInstance(ctx).getHandMode() == 0) {
                            scrollToPosition(false);
                        } else {
                            scrollToPosition(true);
                        }
                    }
                });
                holder.getView(R.id.txt_center).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenu();
                    }
                });

                final PhotoView image = (PhotoView) holder.getView(R.id.image);
                RelativeLayout llAd = (RelativeLayout) holder.getView(R.id.ll_ad);
                // The image is hidden and tagged with its URL before loading, so a recycled holder
                // never shows the previous page's bitmap; the async callback checks this tag.
                image.setVisibility(View.GONE);
                image.setTag(R.id.image, readModel.getUrl());

                // Book pages show a loading spinner and number. AD and TUCAO slots show the ad
                // container instead.
                if ((readModel.getnType() != ReadModel.N_TYPE.AD) && (readModel.getnType() != ReadModel.N_TYPE.TUCAO)) {
                    llAd.setVisibility(View.GONE);

                    holder.setVisible(R.id.loading_number, true);
                    holder.setVisible(R.id.loading, true);
                    // The number shown while loading is 1-based, so position 0 shows "1".
                    holder.setText(R.id.loading_number, "" + (position + 1));

                    final String url = readModel.getUrl();
                    // "file:" URLs point to an entry inside a local zip, which is decoded
                    // synchronously here. If decoding fails, only the spinner is hidden and the
                    // page number stays on screen.
                    if (url.startsWith("file:")) {
                        Bitmap mBitmap = unzipfilefromZip(url);
                        KLog.log(position, "bitmap", mBitmap);
                        if (mBitmap != null) {
                            image.setVisibility(View.VISIBLE);
                            image.setImageDrawable(BitmapUtils.bitmap2Drawable(mBitmap));
                            holder.setVisible(R.id.loading_number, false);
                            holder.setVisible(R.id.loading, false);
                        } else {
                            holder.setVisible(R.id.loading, false);
                        }

                    } else {
                        ImgUtils.setImg_Down(ctx, readModel.getUrl(), new MyOnClick.bitmap() {
                            @Override
                            public void get(Bitmap bitmap) {
                                // Drops a late result whose holder has since been rebound to
                                // another URL.
                                if (!url.equals(image.getTag(R.id.image))) {
                                    return;
                                }
                                image.setVisibility(View.VISIBLE);
                                image.setImageDrawable(BitmapUtils.bitmap2Drawable(bitmap));
                                holder.setVisible(R.id.loading_number, false);
                                holder.setVisible(R.id.loading, false);
                            }
                        });
                    }

                } else {
                    llAd.setVisibility(View.VISIBLE);
                    // A TUCAO slot leaves the container visible but generates no ad view.
                    if (readModel.getnType() == ReadModel.N_TYPE.AD) {
                        BrowseAdHelper.generateAdView(llAd);
                    }
                }
            }

            @Override
            protected void onItemClick(ReadModel readModel, int position) {
            }

        };
        mRecyclerView.setAdapter(myBaseRvAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This can be -1 when no child is laid out, so it is clamped to 0. currentModel
                // and the status line are refreshed only when the page actually changes.
                int position = bannerLayoutManager.findFirstVisibleItemPosition();
                if (position != currentPosition) {
                    currentPosition = position;
                    if (currentPosition < 0) {
                        currentPosition = 0;
                    }
                    currentModel = myBaseRvAdapter.getData().get(currentPosition);
                    getShowInfo();
                }
            }
        });

        // A gesture result of 0 loads the previous chapter only when already on index 0. A result
        // of 1 loads the next chapter only on the last index.
        final MyGestureDetector detector = new MyGestureDetector();
        detector.setRefresh(new MyOnClick.position() {
            @Override
            public void OnClick(int position) {
                if (position == 0 && currentPosition == 0) {
                    KLog.log("position", "上一页");
                    getBookList(false);
                }
                if (position == 1 && currentPosition == myBaseRvAdapter.getData().size() - 1) {
                    KLog.log("position", "下一页");
                    getBookList(true);
                }
            }
        });
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                // Returning false lets the RecyclerView still scroll on the same touch.
                return false;
            }
        });

    }

    public Bitmap unzipfilefromZip(String source) {
        try {
            String[] split = source.split("@");
            File file = new File(URI.create(split[0]));
            ZipFile zipFile = new ZipFile(file);
            try {
                ZipEntry zipEntry = zipFile.getEntry(split[1]);
                InputStream inputStream = zipFile.getInputStream(zipEntry);
                return BitmapFactory.decodeStream(inputStream);
            } finally {
                zipFile.close();
            }
        } catch (Exception e) {
            KLog.log("unzipfilefromZip", source, e);
            return null;
        }


    }

    /**
     * The status text joins chapter name, 1-based index / slot count, connection and time. For
     * example, chapter "Ch3" at offset 4 of 20 on Wi-Fi at 09:15 gives "   Ch3 5/20 WIFI 09:15
     * ".
     */
    protected void getShowInfo() {
        MyNetUtils.getNetworkState(ctx, new MyNetUtils.ConnListener() {
            @Override
            public void onNoConnection(String text) {
                connectionState = "NONE";
            }

            @Override
            public void onMobileConnection(String text) {
                connectionState = "MOBILE";
            }

            @Override
            public void onWifiConnection(String text) {
                connectionState = "WIFI";
            }
        });

        // Shown only for BOOK_ITEM slots when the setting is on; ad and TUCAO slots hide it.
        if (AppJPrefreUtil.getInstance(ctx).getShowreadrightbottomwarning() && currentModel.getnType() == ReadModel.N_TYPE.BOOK_ITEM) {
            page_navigation.setVisibility(View.VISIBLE);
            // "hh" is a 12-hour clock with no AM/PM marker.
            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm");
            currTime = timeFormat.format(new Date());
            if (currentModel == null) {
                page_navigation.setText("--");
            } else {
                String s = "   " + currentModel.getBookList().getChapter_name() + " " + (currentModel.getOffset_local() + 1) + "/" + currentModel.getSize()
                        + " " + connectionState + " " + currTime + "   ";
                KLog.log("currTime", s);
                page_navigation.setText(s);
            }
        } else {
            page_navigation.setVisibility(View.GONE);
        }
    }

    /**
     * The interaction view is built lazily on the first focus gain, and the null-manager check
     * keeps it from being built twice.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if ((mInteractionPlayBeanManager == null) && (mInteractionView != null)) {
            initialInteraction();
        }
    }

    /**
     * Needs initialInteraction to have run, since the manager is created there.
     */
    private void hiddenInteraction() {
        mInteractionView.setVisibility(View.INVISIBLE);
        mInteractionPlayBeanManager.pausePlay();
    }

    private void showInteraction() {
        mInteractionView.setVisibility(View.VISIBLE);
        mInteractionPlayBeanManager.resumePlay();
    }

    /**
     * Roots the floating view in mainLayout, creates the play manager once, wires the drag
     * feedback and the first-use hint, then opens the current chapter at its saved page.
     */
    private void initialInteraction() {
        mInteractionView.setRootView(mainLayout);
        if (mInteractionPlayBeanManager == null) {
            mInteractionViewsHelper = new InteractionViewsHelper(this);
            mInteractionPlayBeanManager = new InteractionPlayBeanManager(ctx, mInteractionViewsHelper, mInteractionView);
        }

        mInteractionView.setOnViewMoveableListener(new DragView.OnViewMoveableListener() {
            @Override
            public void onMoveable() {
                // A 70 ms vibration signals that the view can now be dragged.
                Vibrator vib = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                vib.vibrate(70);
            }
        });
        mInteractionView.setOnFingerPushUpListener(new DragView.OnFingerPushUpListener() {
            @Override
            public void onPush() {
                // Until the hint has been shown once, it is placed 5dp below the floating view's
                // current bottom edge.
                if (!AppJPrefreUtil.getInstance(ctx).getInteraction_view_showed()) {
                    view_movewarning.setVisibility(View.VISIBLE);
                    view_movewarning.setVisibility(View.VISIBLE);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view_movewarning.getLayoutParams();
                    int topMargin2 = ((FrameLayout.LayoutParams) mInteractionView.getLayoutParams()).topMargin + mInteractionView.getHeight() + UIUtils.dip2px(5);
                    layoutParams.topMargin = topMargin2;
                    view_movewarning.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onUp() {
                // On release the hint fades out over 500 ms and is then gone. The stored flag
                // stops it from appearing again.
                if (!AppJPrefreUtil.getInstance(ctx).getInteraction_view_showed()) {
                    view_movewarning.setVisibility(View.VISIBLE);
                    AlphaAnimation myAnimation_Alpha = new AlphaAnimation(1.0f, 0.0f);
                    myAnimation_Alpha.setDuration(500);
                    myAnimation_Alpha.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            view_movewarning.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });//动画监听
                    view_movewarning.startAnimation(myAnimation_Alpha);//动画开始
                    AppJPrefreUtil.getInstance(ctx).setInteraction_view_showed(true);
                }
            }

        });

        mInteractionView.initParams(mInteractionPlayBeanManager);
        BookList intent_extra_booklist_from_chapterinfo = this.intent_extra_booklist_from_chapterinfo;
        // Passes comic id, chapter id and the page after the saved one to the interaction view.
        mInteractionView.onPageSelected(intent_extra_booklist_from_chapterinfo.getComic_id(),
                intent_extra_booklist_from_chapterinfo.getId(), getHistoryPosition());
        mInteractionPlayBeanManager.setOnInteractionViewAttachedListener(new InteractionPlayBeanManager.OnInteractionViewAttachedListener() {
            @Override
            public void onAttach(String cardId, int top, int left) {
                // Hides the view once content attaches if the user turned it off.
                if (!AppJPrefreUtil.getInstance(ctx).getIsShowInteractionView()) {
                    mInteractionView.setVisibility(View.GONE);
                }
            }
        });

        // Dark grey, RGB 33,33,33, is used as the touch highlight.
        int rgb = Color.rgb(33, 33, 33);
        mInteractionView.setOnTouchColor(rgb);
    }

    /**
     * Adds 1 to the saved page for this book and chapter, using "0" for a missing id, and clamps
     * negatives to 0. A saved 4 gives 5; a saved -2 gives -1, which becomes 0.
     */
    private int getHistoryPosition() {
        BookList intent_extra_booklist_from_chapterinfo = this.intent_extra_booklist_from_chapterinfo;
        int page = ReadHistoryTable.getInstance(ctx)
                .getReadedPage(mBookInfo != null ? mBookInfo.getId() : "0", intent_extra_booklist_from_chapterinfo != null ? intent_extra_booklist_from_chapterinfo.getId() : "0") + 1;
        return page < 0 ? 0 : page;
    }

    protected void onMenu() {
        // Slots without a BookList only log their JSON and open no menu.
        if (currentModel.getBookList() == null) {
            KLog.log("getBookList", JsonUtils.Bean2Str(currentModel));
            return;
        }
        BookSrcHelper.getGongneng1(ctx, currentModel, mBookInfo, intent_extra_booklist_from_chapterinfo, mRecyclerView, new MyOnClick.position() {
            @Override
            public void OnClick(int position) {
                KLog.log("选择position", position);

                // Menu codes: 1 opens the second panel with the light cover layer, 3 and 4 switch
                // the scroll axis, 5 calls getCaozuo, 6 and 7 show and hide the interaction view,
                // 8 and 9 force portrait and landscape.
                if (position == 1) {
                    BookSrcHelper.getGongneng2(ctx, layer_light_cover, this);
                    return;
                }
                if (position == 3) {
                    bannerLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    return;
                }
                if (position == 4) {
                    bannerLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    return;
                }
                if (position == 5) {
                    BookSrcHelper.getCaozuo(ctx);
                    return;
                }
                if (position == 6) {
                    showInteraction();
                }
                if (position == 7) {
                    hiddenInteraction();
                }
                if (position == 8) {
                    setRequestedOrientation(1);
                }
                if (position == 9) {
                    setRequestedOrientation(0);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Turns the intent's chapter into the current BookList, then loads it by appending to the
        // empty adapter.
        intent_extra_booklist_from_chapterinfo = ChapterInfo.bookListFromChapterInfo(mBookInfo.getId(), intent_extra_chapterinfo);
        setListData(false);

    }

    /**
     * isLast true replaces the adapter data and resets to index 0, which getBookList uses for a
     * previous chapter. False appends, which covers the first load and the next chapter.
     */
    private void setListData(final boolean isLast) {
        BookSrcHelper.initParams(this, mBookInfo, intent_extra_booklist_from_chapterinfo, new BookSrcHelper.OnUrlsListener() {
            @Override
            public void getBooks(List<ReadModel> readModelList) {
                KLog.log("readModelList", readModelList.size());
                // The white cover is removed 300 ms after the first data arrives. The operation
                // guide opens automatically while its preference string is still empty.
                if (layerWhite.getVisibility() == View.VISIBLE) {
                    layerWhite.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            layerWhite.setVisibility(View.GONE);
                            if (ZzTool.isEmpty(MyspUtils.getStr(ctx, "自动显示操作指导"))) {
                                BookSrcHelper.getCaozuo(ctx);
                            }
                        }
                    }, 300);
                }

                // index keeps the highest match, so only the last AD entry in the source list is
                // removed.
                int index = -1;
                for (int i = 0; i < readModelList.size(); i++) {
                    if (readModelList.get(i).getnType() == ReadModel.N_TYPE.AD) {
                        index = i;
                    }
                }
                if (index != -1) {
                    readModelList.remove(index);
                }

                nextList = mCommicInfoHelper.getNextChapter(intent_extra_booklist_from_chapterinfo.getId(), intent_extra_booklist_from_chapterinfo.isAlone());
                if (nextList == null) {
                    readModelList.add(new ReadModel(ReadModel.N_TYPE.TUCAO));
                }
                // The local ad slot always goes last, after the TUCAO slot when there is one.
                readModelList.add(new ReadModel(ReadModel.N_TYPE.AD));

                // Each slot gets its index and the total count, extra slots included. For example,
                // 10 pages with no next chapter make 12 slots, and the first page shows "1/12".
                // Untyped entries become BOOK_ITEM.
                for (int i = 0; i < readModelList.size(); i++) {
                    ReadModel readModel = readModelList.get(i);
                    readModel.setOffset_local(i);
                    readModel.setSize(readModelList.size());
                    if (readModel.getnType() == null) {
                        readModel.setnType(ReadModel.N_TYPE.BOOK_ITEM);
                    }
                    readModel.setBookList(intent_extra_booklist_from_chapterinfo);
                }


                if (!isLast) {
                    myBaseRvAdapter.addData(readModelList);
                } else {
                    currentPosition = 0;
                    myBaseRvAdapter.setData(readModelList);
                }

                // After appending, currentPosition still points into the earlier data, so the
                // current page and its status stay unchanged.
                currentModel = myBaseRvAdapter.getData().get(currentPosition);
                getShowInfo();
            }
        });

    }

    /**
     * Scrolls one slot from currentPosition without animation; the scroll listener then updates
     * currentPosition. Moving forward from the last slot also loads the next chapter.
     */
    public void scrollToPosition(boolean isNext) {
        KLog.log("scrollToPosition,isNext", isNext);
        MyViewDialog.haveViewsBackLister(this);
        if (isNext) {
            bannerLayoutManager.scrollToPosition(currentPosition + 1);
        } else {
            bannerLayoutManager.scrollToPosition(currentPosition - 1);
        }
        if (isNext && currentPosition == myBaseRvAdapter.getData().size() - 1) {
            getBookList(true);
        }
    }

    public void getBookList(boolean isNext) {
        KLog.log("getBookList,isNext", isNext);
        BookList bookList = intent_extra_booklist_from_chapterinfo;
        // Forward uses the cached nextList; backward asks the helper for the previous chapter each
        // time.
        BookList bookList2 = isNext ? nextList : mCommicInfoHelper.getPreviousChapter(bookList.getId(), bookList.isAlone());

        // A null neighbour means the reader is at either end, so a toast is shown and the current
        // chapter stays.
        if (bookList2 == null) {
            UIUtils.show(ctx, "已经到头了...");
            return;
        }

        // The current chapter must be replaced before setListData, since that method reads it to
        // load and tag the slots.
        intent_extra_booklist_from_chapterinfo = bookList2;
        setListData(!isNext);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the volume-turn setting is on, up goes back and down goes forward. Returning true
        // consumes the key so the volume does not change.
        boolean options = AppJPrefreUtil.getInstance(ctx).getVolum_turn_page();
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && options) {//上一页
            scrollToPosition(false);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && options) {//下一页
            scrollToPosition(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
