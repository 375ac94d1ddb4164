/*
 * Loads the page list of one comic chapter for the reader and builds the reader's two settings
 * dialogs. initParams first tries a page list cached in MyspUtils, then images packed in a local
 * archive (read on a worker through ThreadHandler), then a network fetch. The last two paths end
 * in doUrlsList, which records a click count and a history row, wraps each URL in a ReadModel,
 * hands the list to the OnUrlsListener and caches it. getGongneng1 and getGongneng2 show menu
 * dialogs whose choices are stored in AppJPrefreUtil or NovelJPrefreUtil and reported to the
 * caller as integer codes, with 0 sent whenever either dialog is dismissed.
 */
package com.dravinor.book.ui.abc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.base.MyOnClick;
import com.dravinor.book.bean.BookInfo;
import com.dravinor.book.bean.BookList;
import com.dravinor.book.bean.BookReadDataBean;
import com.dravinor.book.bean.ReadHistory;
import com.dravinor.book.bean.ReadModel;
import com.dravinor.book.dbabst.db.AnalysisClickCountTable;
import com.dravinor.book.dbabst.db.ReadHistoryTable;
import com.dravinor.book.dbabst.db.UserModelTable;
import com.dravinor.book.helper.LocalImageManager;
import com.dravinor.book.helper.OnThreadCompleteListener;
import com.dravinor.book.helper.ThreadHandler;
import com.dravinor.book.interaction.InteractionPlayBean;
import com.dravinor.book.interaction.InteractionViewsHelper;
import com.dravinor.book.interaction.InteractionsImpleable;
import com.dravinor.book.net.MyCallBack1;
import com.dravinor.book.net.MyNetClient;
import com.dravinor.book.novel.NovelJPrefreUtil;
import com.dravinor.book.ui.SettingCartoonReadActivity;
import com.dravinor.book.ui.ShareActivityHelper;
import com.dravinor.book.ui.mine.activity.UserLoginActivity;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.ActTo;
import com.dravinor.book.utils.AppJPrefreUtil;
import com.dravinor.book.utils.JsonUtils;
import com.dravinor.book.utils.KLog;
import com.dravinor.book.utils.MyNetUtils;
import com.dravinor.book.utils.MyspUtils;
import com.dravinor.book.utils.UIUtils;
import com.dravinor.book.utils.ZzTool;
import com.dravinor.book.views.MyCommonDialog;
import com.dravinor.book.views.MyViewDialog;

import java.util.ArrayList;
import java.util.List;

public class BookSrcHelper {
    /**
     * Delivers the chapter's pages to mListener asynchronously on the archive and network paths,
     * but synchronously on the cache path; when none of the three paths yields a list, the
     * listener is never called.
     */
    public static  void initParams(final Activity mActivity, final BookInfo mInfo, final BookList mBook, final OnUrlsListener mListener) {
        // The cache key joins the book id and the chapter id with "--", so book 12, chapter 7
        // gives "12--7". doUrlsList writes under the same key, which is what makes the next call
        // with those ids take this path.
        List<ReadModel> cache = MyspUtils.getReadModelList(mActivity, mInfo.getId() + "--" +
                mBook.getId());
        // The cached list goes straight to the listener. This path skips doUrlsList, so no click
        // count or read history is written and the cache is not rewritten.
        if (ZzTool.isNoNull(cache)) {
            mListener.getBooks(cache);
            return;
        }
        // Local archive files are checked before the network, so a chapter that has been
        // downloaded is read from disk even when a connection is available.
        boolean hasLocalFiles = LocalImageManager.isHasLocalFiles(mActivity, mInfo.getId(), mBook.getId());
        if (hasLocalFiles) {//加载本地文件
            // The archive scan runs in runInThread, and its return value is passed to onComplete.
            ThreadHandler.getInstance().join2Thread(new OnThreadCompleteListener() {
                @Override
                public Object runInThread() {
                    return LocalImageManager.getImageWrappers(mActivity,
                            mInfo.getId(), mBook.getId());
                }

                @Override
                public void onComplete(Object obj) {
                    // A null scan result ends the load here: no history is recorded and the
                    // listener gets nothing.
                    if (obj == null) {
                        return;
                    }
                    List<ReadModel.LocalWrapper> imageWrappers = (List<ReadModel.LocalWrapper>) obj;
                    List<String> urls = new ArrayList<>();
                    for (int i = 0; i < imageWrappers.size(); i++) {
                        ReadModel.LocalWrapper wrapper = imageWrappers.get(i);
                        String origin = "file://" + wrapper.getFile() + "@" + wrapper.getZipEntry().getName();
                        urls.add(origin);
                    }
                    doUrlsList(urls,mActivity, mInfo, mBook, mListener);
                }
            });

            return;
        }
        // The fetch is issued from inside the callback handed to getNetworkStateDown, so it runs
        // only if that helper invokes OnClick.
        MyNetUtils.getNetworkStateDown(mActivity, new MyOnClick.position() {
            @Override
            public void OnClick(int position) {
                MyNetClient.getInstance().getBookReadData(mInfo.getId(), mBook.getId(), new MyCallBack1(mActivity, new MyCallBack1.NetDataCallback() {
                    @Override
                    public void onReceiveData(String data) {
                        // The page_url list of the parsed response is passed on as is; doUrlsList
                        // handles a null or empty list.
                        BookReadDataBean bean = JsonUtils.parse(data, BookReadDataBean.class);
                        doUrlsList(bean.getPage_url(),mActivity, mInfo, mBook, mListener);
                    }

                    @Override
                    public void onReceiveError(String error, int code) {

                    }
                }));
            }
        });


    }
    /**
     * Shared end point of the archive and network paths. The click count and the history row are
     * written before the empty check, so they are written even when the chapter yields no pages.
     */
    public static void doUrlsList(List<String> urls,
                                   Activity activity, BookInfo info, BookList book,OnUrlsListener listener){
        // The count passed is the page count plus one, so 20 URLs pass 21 and a null list passes
        // 1.
        AnalysisClickCountTable.getInstance(activity).updateClickCount(activity,info.getId(),(urls == null ? 0 : urls.size())+1);
        //保存到历史记录
        savetoReadHistory(activity, info, book);
        // For a null or empty list the method returns without calling the listener or writing the
        // cache.
        if (ZzTool.isNull(urls)) {
            return;
        }
        // Each ReadModel gets only its URL here; any other fields keep whatever the constructor
        // leaves.
        List<ReadModel> models = new ArrayList<>();
        for (int i = 0; i < urls.size(); i++) {
            ReadModel model = new ReadModel();
            model.setUrl(urls.get(i));
            models.add(model);
        }
        // The listener receives the list before it is cached, so the reader can start showing
        // pages before the preference write finishes.
        listener.getBooks(models);
        MyspUtils.saveReadModelList(activity, info.getId() + "--" + book.getId(), models);
    }
    /**
     * 保存到阅读历史记录
     *
     * @param intent_chapterlist
     * @param info
     */
    private static void savetoReadHistory(Activity mactivity, BookInfo info, BookList intent_chapterlist) {
        //执行保存到历史记录的操作
        ReadHistory history = new ReadHistory();
        // The book id stored in history comes from the chapter's comic_id, not from info.getId(),
        // while cover, title and latest chapter name come from info.
        history.setBookid(intent_chapterlist.getComic_id());
        history.setChapterid(intent_chapterlist.getId());
        history.setChaptername(intent_chapterlist.getChapter_name());
        history.setCover(info.getCover());
        history.setLast_update_chapter_name(info.getLast_update_chapter_name());
        history.setBookname(info.getTitle());
        ReadHistoryTable.getInstance(mactivity).addRecord(history);
    }
    /**
     * Shows the operation guide dialog. A click on it dismisses it and stores a fixed value under
     * a fixed key through MyspUtils.
     */
    public static void getCaozuo(Context ctx){
        final MyViewDialog dialog = new MyViewDialog(ctx, R.layout.dialog_caozuo1);
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                MyspUtils.saveStr(ctx, "自动显示操作指导", "zdxs");
            }
        });
        dialog.show();
    }
    /**
     * Shows the main reading menu for the page in currentModel. Codes sent to clickListener: 5 for
     * the action button, 1 for the extra options button and 0 on dismiss. ctx must be an Activity,
     * because the share and comment actions cast it.
     */
    public static void getGongneng1(final Context ctx, final ReadModel currentModel,
                                    final BookInfo mBookInfo,
                                    final BookList intent_extra_booklist_from_chapterinfo,
                                    final RecyclerView mRecyclerView,
                                    final MyOnClick.position clickListener) {
        final MyViewDialog dialog = new MyViewDialog(ctx, R.layout.dialog_gongneng1);
        // The title comes from the chapter attached to currentModel, which can differ from the
        // chapter object passed in for sharing.
        dialog.setText(R.id.title, currentModel.getBookList().getChapter_name());//title
        dialog.findViewById(R.id.action).setVisibility(View.VISIBLE);
        dialog.setOnClick(R.id.action, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.OnClick(5);
            }
        });
        dialog.setOnClick(R.id.ll_view1, null);
        dialog.setOnClickNoDismiss(R.id.back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back finishes the Activity resolved from ctx; setOnClickNoDismiss is used for it
                // instead of setOnClick.
                ActTo.GetAct(ctx).finish();
            }
        });
        final SeekBar pageSeekBar = (SeekBar) dialog.findViewById(R.id.seekbar_page);
        final TextView txt_pagger = ((TextView) dialog.findViewById(R.id.txt_pagger));
        final TextView txtbtn_handmodel = (TextView) dialog.findViewById(R.id.txtbtn_handmodel);
        // Hand mode 0 gets one label and every other stored value gets the other.
        if (AppJPrefreUtil.getInstance(ctx).getHandMode() == 0) {
            txtbtn_handmodel.setText("左手模式");
        }else{
            txtbtn_handmodel.setText("右手模式");
        }
        // The seek bar runs from 0 to size - 1, one step per page. For size 18 and local offset 4,
        // the max is 17 and the label reads "5/18".
        pageSeekBar.setMax(currentModel.getSize() - 1);
        // The progress is set before the change listener is attached further down, so this initial
        // value does not scroll the list.
        pageSeekBar.setProgress(currentModel.getOffset_local());
        txt_pagger.setText((currentModel.getOffset_local() + 1) + "/" + currentModel.getSize() + "页");

        // Flips the stored hand mode between 0 and 1 and updates the label to match. Any non-zero
        // stored value is treated as 1 and becomes 0.
        dialog.setOnClick(R.id.txtbtn_handmodel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppJPrefreUtil.getInstance(ctx).getHandMode() == 0) {
                    AppJPrefreUtil.getInstance(ctx).setHandModel(1);
                    txtbtn_handmodel.setText("右手模式");
                }else{
                    AppJPrefreUtil.getInstance(ctx).setHandModel(0);
                    txtbtn_handmodel.setText("左手模式");
                }
            }
        });
        dialog.setOnClick(R.id.txtbtn_share, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentModel != null) {
                    String title = mBookInfo.getTitle();
                    // The page link is built from the book id and the chapter id. The image link
                    // is built from the book's first letter, the comic id, the chapter id and the
                    // page offset.
                    String pageUrl = "http://m.comics.example/view/" + mBookInfo.getId() + "/" + intent_extra_booklist_from_chapterinfo.getId() + ".html";
                    String shareText = mBookInfo.getTitle() + "漫画  " + intent_extra_booklist_from_chapterinfo.getChapter_name() + " ，这漫画这一话很好看，推荐一下！";
                    String imageUrl = "http://imgsmall.comics.example/" + mBookInfo.getFirst_letter() + "/" + intent_extra_booklist_from_chapterinfo.getComic_id() + "/" +
                            intent_extra_booklist_from_chapterinfo.getId() + "/" + currentModel.getOffset() + ".jpg";
                    KLog.log("img_url", imageUrl);
                    Bundle bsave = new Bundle();
                    if (currentModel.getLocalWrapper() != null) {
                        bsave.putString("intent_extra_save_img_filepath", "file://" + currentModel.getLocalWrapper().getFile() + "@" + currentModel.getLocalWrapper().getZipEntry().getName());

                    } else {
                        bsave.putString("intent_extra_save_img_url", currentModel.getUrl());
                    }
                    ShareActivityHelper.share((Activity) ctx, title, imageUrl, pageUrl, shareText, bsave, "comicview");
                }
            }
        });
        dialog.setOnClick(R.id.txtbtn_announce, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KLog.log("getIsShowInteractionView()", AppJPrefreUtil.getInstance(ctx).getIsShowInteractionView());
                // When the interaction view preference is on, the comment is typed in a bottom
                // input dialog. Otherwise the public interaction Activity is opened with the page
                // details.
                if (AppJPrefreUtil.getInstance(ctx).getIsShowInteractionView()) {
                    final MyCommonDialog commonDialog = new MyCommonDialog(ctx, R.layout.dialogue_input_interactionview, Gravity.BOTTOM);
                    final EditText inputView = (EditText) commonDialog.findViewById(R.id.edit_reply_inputer);
                    commonDialog.setOnClick(R.id.txt_submit, new View.OnClickListener() {
                        @Override
                        public void onClick(View clickedView) {
                            // A visitor who is not logged in is sent to the login screen, and the
                            // input dialog stays open with its text.
                            if (UserModelTable.getInstance(ctx).getActivityUser() == null) {
                                ActTo.go(ctx, UserLoginActivity.class);
                                return;
                            }
                            final String content = inputView.getText().toString();
                            // Empty input is ignored and the dialog stays open.
                            if (ZzTool.isEmpty(content)) {
                                return;
                            }
                            // Comic and chapter ids are read from the model's header node, and the
                            // page sent is the page's position within its chapter.
                            String comic_id = currentModel.getHeaderNode().getBookList().getComic_id();
                            final String chapterid = currentModel.getHeaderNode().getBookList().getId();
                            final int page = currentModel.getOffset_local();
                            new InteractionViewsHelper((Activity) ctx).submitInterView(comic_id, chapterid, page, content, new InteractionViewsHelper.OnSubmitInterViewsSuccessListener() {
                                @Override
                                public void onSuccess() {
                                    // The new entry takes its id from the current time in
                                    // milliseconds and starts neither played nor playing.
                                    InteractionPlayBean addData = new InteractionPlayBean();
                                    addData.setChapter_id(chapterid);
                                    addData.setContent(content);
                                    addData.setId("" + System.currentTimeMillis());
                                    addData.setPage(page);
                                    addData.setPlayed(false);
                                    addData.setPlaying(false);
                                    addData.setUid(UserModelTable.getInstance(ctx).getActivityUser().getUid());
                                    UIUtils.show(ctx, "发表成功");
                                }

                                @Override
                                public void onFailed(String error, int code, int count) {
                                    UIUtils.show(ctx, error);
                                }
                            });
                        }
                    });
                    commonDialog.show();
                } else {
                    // Type "0", the comic id of the passed chapter, the chapter id from
                    // currentModel and the local page offset are handed to the public interaction
                    // Activity.
                    InteractionsImpleable.UsageData data = new InteractionsImpleable.UsageData();
                    data.setType("0");
                    data.setSub_type(intent_extra_booklist_from_chapterinfo.getComic_id());
                    data.setThird_type(currentModel.getBookList().getId());
                    data.setPage(currentModel != null ? "" + currentModel.getOffset_local() : "");
                    ActManager.startInteractionPublicActivity((Activity) ctx, data);
                }
            }
        });
        pageSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                KLog.log("progress", progress);

                // Both the label and the scroll target come from the seek position. With max 17,
                // position 4 shows "5/18" and scrolls the list to adapter position 4, which
                // assumes one list item per page.
                txt_pagger.setText((seekBar.getProgress() + 1) + "/" + (seekBar.getMax() + 1) + "页");
                mRecyclerView.scrollToPosition(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Dismissing the menu in any way reports 0, so the caller can restore its reading state.
        dialog.setOnDismissListener(new MyOnClick.position() {
            @Override
            public void OnClick(int position) {
                clickListener.OnClick(0);
            }
        });
        dialog.setOnClick(R.id.txtbtn_extra_option, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.OnClick(1);
            }
        });
        dialog.show();
    }
    /**
     * Shows the reader settings dialog for brightness, reading mode, screen mode, interaction
     * display and auto split. Codes sent to clickListener: 3 and 4 for reading mode, 6 and 7 for
     * interaction display, 8 and 9 for screen mode, and 0 on dismiss.
     */
    public static void getGongneng2(final Context ctx, final View layer_light_cover, final MyOnClick.position clickListener){
        //功能界面2
        final MyViewDialog dialog = new MyViewDialog(ctx, R.layout.dialog_gongneng2);

        dialog.setOnClick(R.id.rl_view1, null);
        dialog.setOnClick(R.id.cbrowse_detail, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ctx, SettingCartoonReadActivity.class);
                // The result comes back to the Activity resolved from ctx, through
                // onActivityResult with this request code.
                ActTo.GetAct(ctx).startActivityForResult(intent, 36993);
            }
        });
        final SeekBar seekbar_light = ((SeekBar) dialog.findViewById(R.id.seekbar_light));
        final TextView check_use_sys_light = ((TextView) dialog.findViewById(R.id.txt_btnsystem_light));
        check_use_sys_light.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored flag means the opposite of the cover's state. Flag 1 makes this click
                // show the dim cover with the stored alpha and set the flag to 0. Flag 0 hides the
                // cover, moves the bar to full (200) and sets the flag to 1. A stored alpha of 60
                // puts the bar at 140.
                if (NovelJPrefreUtil.getInstance(ctx).getIntValue("int_use_screen_light", 0) == 1) {
                    layer_light_cover.setVisibility(View.VISIBLE);
                    int alpont = NovelJPrefreUtil.getInstance(ctx).getIntValue("int_user_screenlight", 0);
                    // A black overlay with alpha 0 to 200 out of 255 dims the page by at most
                    // about 78 percent.
                    int bgcolor = Color.argb(alpont, 0, 0, 0);
                    layer_light_cover.setBackgroundColor(bgcolor);
                    seekbar_light.setMax(200);
                    seekbar_light.setProgress(200 - alpont);
                    //文字
                    Drawable drawable = ctx.getResources().getDrawable(R.drawable.img_read_check_gray);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    check_use_sys_light.setCompoundDrawables(drawable, null, null, null);
                    NovelJPrefreUtil.getInstance(ctx).setIntValue("int_use_screen_light", 0);

                } else {
                    layer_light_cover.setVisibility(View.INVISIBLE);
                    seekbar_light.setMax(200);
                    seekbar_light.setProgress(200);
                    //文字
                    Drawable drawable = ctx.getResources().getDrawable(R.drawable.img_read_check_blue);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    check_use_sys_light.setCompoundDrawables(drawable, null, null, null);
                    NovelJPrefreUtil.getInstance(ctx).setIntValue("int_use_screen_light", 1);

                }
            }
        });
        seekbar_light.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromtouch) {

                // Only drags by the user are handled. The setProgress calls in the toggle report
                // fromtouch false, so they do not come back here.
                if (fromtouch) {//使用自定义屏幕亮度。
                    // The bar is the inverse of darkness: position 200 gives alpha 0 (no dimming),
                    // and position 50 gives alpha 150.
                    int alpont = 200 - i;
                    // Dragging while the cover is hidden first sets the flag to 1, so the
                    // performClick below enters the toggle's branch that shows the cover and ends
                    // with the flag set to 0.
                    if (layer_light_cover.getVisibility() != View.VISIBLE
                            && NovelJPrefreUtil.getInstance(ctx).getIntValue("int_use_screen_light", 0) == 0) {
                        NovelJPrefreUtil.getInstance(ctx).setIntValue("int_use_screen_light", 1);
                    }
                    if (layer_light_cover.getVisibility() != View.VISIBLE) {
                        layer_light_cover.setVisibility(View.VISIBLE);
                        check_use_sys_light.performClick();
                    }

                    // The colour set here replaces the one the toggle may have applied, and the
                    // new alpha is stored for the next time the cover is shown.
                    int bgcolor = Color.argb(alpont, 0, 0, 0);
                    layer_light_cover.setBackgroundColor(bgcolor);

                    NovelJPrefreUtil.getInstance(ctx).setIntValue("int_user_screenlight", alpont);

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        //阅读模式
        final RadioButton readModeVertical = (RadioButton) dialog.findViewById(R.id.txtbtn_read_model);
        final RadioButton readModeAdd = (RadioButton) dialog.findViewById(R.id.txtbtn_read_model_add);
        final RadioButton readModeRight2Left = (RadioButton) dialog.findViewById(R.id.txtbtn_read_model_right2left);
        // Vertical mode 1 checks the vertical button and 2 checks right to left; any other value
        // checks the remaining button. These are set before the listeners are attached, so they do
        // not fire callbacks.
        if (AppJPrefreUtil.getInstance(ctx).getVerticalMode() == 1) {
            readModeVertical.setChecked(true);
        } else if (AppJPrefreUtil.getInstance(ctx).getVerticalMode() == 2) {
            readModeRight2Left.setChecked(true);
        } else {
            readModeAdd.setChecked(true);
        }

        // Every check change closes the dialog, including the event for the button being
        // unchecked. Only the checked button saves its mode and reports a code: 3 for mode 0, and
        // 4 for modes 1 and 2.
        readModeAdd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                dialog.dismiss();
                if (b) {//选中
                    AppJPrefreUtil.getInstance(ctx).setVerticalMode(0);//add
                    clickListener.OnClick(3);

                }
            }
        });
        readModeRight2Left.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                dialog.dismiss();
                if (b) {//选中
                    AppJPrefreUtil.getInstance(ctx).setVerticalMode(2);
                    clickListener.OnClick(4);

                }
            }
        });
        readModeVertical.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                dialog.dismiss();
                if (b) {//选中
                    AppJPrefreUtil.getInstance(ctx).setVerticalMode(1);
                    clickListener.OnClick(4);
                }
            }
        });


        //屏幕模式
        final RadioButton screenMode = (RadioButton) dialog.findViewById(R.id.txtbtn_screen_model);
        final RadioButton screenModeAdd = (RadioButton) dialog.findViewById(R.id.txtbtn_screen_model_add);
        // Watch mode 0 checks screenMode and any other value checks the second button.
        if (AppJPrefreUtil.getInstance(ctx).getWatchMode() == 0) {
            screenMode.setChecked(true);
        } else {
            screenModeAdd.setChecked(true);
        }
        // Only screenMode has a listener, so its unchecked event is what records watch mode 1.
        // Here the code is reported before the preference is written, so a caller that reads the
        // preference inside the callback sees the previous value.
        screenMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                dialog.dismiss();
                if (b) { //选中
                    clickListener.OnClick(8);
                    AppJPrefreUtil.getInstance(ctx).setWatchMode(0);
                } else {
                    clickListener.OnClick(9);
                    AppJPrefreUtil.getInstance(ctx).setWatchMode(1);
                }

            }
        });
        // 交互按钮
        final RadioButton cbrowse_anounce_show = (RadioButton) dialog.findViewById(R.id.cbrowse_anounce_show);
        final RadioButton cbrowse_anounce_show_add = (RadioButton) dialog.findViewById(R.id.cbrowse_anounce_show_add);
        // The button that is checked follows the stored interaction view flag.
        if (AppJPrefreUtil.getInstance(ctx).getIsShowInteractionView()) {//显示
            cbrowse_anounce_show.setChecked(true);
        } else {
            cbrowse_anounce_show_add.setChecked(true);
        }
        cbrowse_anounce_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                dialog.dismiss();
                // When shown, the preference is written before code 6 is sent. When hidden, code 7
                // is sent before the preference is written.
                if (b) {//选中
                    AppJPrefreUtil.getInstance(ctx).setShowInteractionView(true);
                    clickListener.OnClick(6);
                } else {//未选中
                    clickListener.OnClick(7);
                    AppJPrefreUtil.getInstance(ctx).setShowInteractionView(false);

                }
            }
        });
        //自动分割
        final RadioButton cbrowse_settings_splite_off = (RadioButton) dialog.findViewById(R.id.txtbtn_settings_splite_off);
        final RadioButton cbrowse_settings_splite_auto = (RadioButton) dialog.findViewById(R.id.txtbtn_settings_splite_auto);
        // The split buttons only reflect the stored setting when the dialog opens.
        if (AppJPrefreUtil.getInstance(ctx).getSplite_auto()) {//开启
            cbrowse_settings_splite_auto.setChecked(true);
        } else {
            cbrowse_settings_splite_off.setChecked(true);
        }
        // Closing goes through dismiss, so the dismiss listener below still reports 0.
        dialog.setOnClick(R.id.txt_close_extra_options, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new MyOnClick.position() {
            @Override
            public void OnClick(int position) {
                clickListener.OnClick(0);
            }
        });
        dialog.show();
    }
    /**
     * Receives the chapter's page models from initParams, from the cache, the archive or the
     * network, with one model per page URL.
     */
    public interface OnUrlsListener{
        void getBooks(List<ReadModel> readModels);
    }
}
