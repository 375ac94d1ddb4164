/*
 * Shows the user's subscription list as a pull-to-refresh grid, filtered by an initial-letter
 * classifier and a read-status tab, and lets the user open entries, unsubscribe from one, or
 * remove several at once. A refresh first syncs offline reading records. A handler message then
 * requests page 0 from the user-center protocol, while a pull-up requests the next page directly.
 * analysisData turns each JSON page into SubScribeBrief objects, attaches the newest reading
 * progress, and hands the shared mSubScribeBriefs list to the adapter. The adapter and dialogs
 * report taps back as messages to onHandleMessage, and FilterPacker holds the current letter and
 * status used to build each request.
 */
package com.dravinor.book.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.base.pull.PullToRefreshBase;
import com.dravinor.book.base.pull.PullToRefreshGridView;
import com.dravinor.book.bean.ClassifyFilterBean;
import com.dravinor.book.bean.ReadHistory;
import com.dravinor.book.bean.ReadHistory4Novel;
import com.dravinor.book.bean.SubScribeBrief;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.dbabst.db.ReadHistory4NovelTable;
import com.dravinor.book.dbabst.db.ReadHistory4NovelTableRemotable;
import com.dravinor.book.dbabst.db.ReadHistoryTable;
import com.dravinor.book.dbabst.db.ReadHistoryTableRemotable;
import com.dravinor.book.dbabst.db.UserModelTable;
import com.dravinor.book.helper.AlertManager;
import com.dravinor.book.helper.ReadRecordOfflineHelper;
import com.dravinor.book.helper.SubScribeManager;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.ui.adapter.FilterHeaderAdapter;
import com.dravinor.book.ui.adapter.SubScribeAdapter;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.AppBeanFunctionUtils;
import com.dravinor.book.utils.AppUtils;
import com.dravinor.book.utils.ObjectMaker;
import com.dravinor.book.views.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Setup runs through the StepActivity hooks createContent, findViews, initData and setListener;
 * initData needs the views found in findViews because it binds the adapter and loads the first
 * page. Many branches call intent_extra_type.equals("0"), so the launching intent must carry the
 * type extra: "0" selects the cartoon path (cartoon description pages, ReadHistory tables) and any
 * other value the novel path.
 */
public class MineSubscribeActivity extends StepActivity implements View.OnClickListener {
    public final static String INTENT_EXTRA_TYPE = "intent_extra_type";
    public final static String INTENT_EXTRA_UID = "intent_extra_uid";
    /**
     * Posted once offline reading records finish syncing; handling it requests page 0 of the
     * subscription list.
     */
    public static final int MSG_WHAT_OLD_HISTORY_MARK = 900;
    private PullToRefreshGridView pull_refresh_grid_recommand;
    private GridView grid_filterc;// 一级内容

    private RelativeLayout layout_grid_filterc;

    private SubScribeAdapter mSubScribeAdapter;

    private URLPathMaker mUrlTypeUserCenterProtocol;
    private TextView subscribe_all, subscribe_un_read, subscribe_readed, subscribe_un_over, action;

    private FilterHeaderAdapter c_firstAdapter;

    private List<ClassifyFilterBean.ClassifyFilterItem> mClassifyFilterItems;

    private String intent_extra_type;
    private String intent_extra_uid;
    /**
     * The four status tabs in the order all, unread, read, finished; refreshStatus recolours them
     * and setListener gives each the same click listener.
     */
    private TextView[] status_views = new TextView[4];
    private FilterPacker mFilterPacker;
    private TextView op_txt_first;
    /**
     * The list on screen; the adapter is reloaded with this list after each change, and selection,
     * lookup and removal all work on it.
     */
    private List<SubScribeBrief> mSubScribeBriefs = new ArrayList<SubScribeBrief>();

    /**
     * Zero-based page of the latest request; a refresh resets it to 0, a pull-up increments it,
     * and a failed pull-up rolls it back.
     */
    private int load_page = 0;

    private RelativeLayout layout_editstatus_oprations;

    private TextView arrenge_del, arrenge_complete, arrenge_select, txt_select_shower;
    private boolean isShowAd;
    /**
     * True after "select all" was pressed; select_action toggles on it, and it is reset when edit
     * mode closes or an entry drops out of the selection.
     */
    private boolean select_all = false;

    private SubScribeManager mScribeManager;

    @Override
    protected void createContent() {
        setContentView(R.layout.activity_mine_subscribe);
        this.setTitle(R.string.subscribe_mine);
    }

    @Override
    protected void findViews() {
        pull_refresh_grid_recommand = (PullToRefreshGridView) this.findViewById(R.id.pull_refresh_grid_recommand);
        grid_filterc = (GridView) this.findViewById(R.id.grid_filterc);
        layout_grid_filterc = (RelativeLayout) findViewById(R.id.layout_grid_filterc);

        intent_extra_type = getIntent().getStringExtra(INTENT_EXTRA_TYPE);
        intent_extra_uid = getIntent().getStringExtra(INTENT_EXTRA_UID);
        op_txt_first = (TextView) findViewById(R.id.op_txt_first);

        subscribe_all = (TextView) findViewById(R.id.subscribe_all);
        subscribe_un_read = (TextView) findViewById(R.id.subscribe_un_read);
        subscribe_readed = (TextView) findViewById(R.id.subscribe_readed);
        subscribe_un_over = (TextView) findViewById(R.id.subscribe_un_over);

        action = (TextView) findViewById(R.id.action);
        // The action button opens edit mode for bulk removal, see onActionArrange.
        action.setVisibility(View.VISIBLE);
        action.setText(getString(R.string.subscribe_arrange));
        status_views[0] = subscribe_all;
        status_views[1] = subscribe_un_read;
        status_views[2] = subscribe_readed;
        status_views[3] = subscribe_un_over;

        layout_editstatus_oprations = (RelativeLayout) findViewById(R.id.layout_editstatus_oprations);
        txt_select_shower = (TextView) findViewById(R.id.txt_select_shower);
        // The count starts at 0 because nothing can be selected before edit mode opens.
        txt_select_shower.setText(String.format(getString(R.string.download_down_selected_num), 0 + ""));
        arrenge_complete = (TextView) findViewById(R.id.arrenge_complete);
        arrenge_select = (TextView) findViewById(R.id.arrenge_select);
        arrenge_del = (TextView) findViewById(R.id.arrenge_del);
    }

    @Override
    protected void initData() {
        intent_extra_type = getIntent().getStringExtra(INTENT_EXTRA_TYPE);
        mFilterPacker = new FilterPacker(getActivity());
        mScribeManager = new SubScribeManager(getActivity());

        mUrlTypeUserCenterProtocol = new URLPathMaker(getActivity(),
                URLPathMaker.URL_ENUM.HttpUrlTypeUserCenterMySubscribe);

        // The adapter gets the default handler, so item clicks, selection toggles and unsubscribe
        // requests come back as messages to onHandleMessage.
        mSubScribeAdapter = new SubScribeAdapter(getActivity(), getDefaultHandler(), AppUtils.SCREEN_WID,
                intent_extra_type);
        pull_refresh_grid_recommand.setAdapter(mSubScribeAdapter);

        // 加载一级
        c_firstAdapter = new FilterHeaderAdapter(getActivity(), getDefaultHandler(), 0);

        // Must follow the creation of c_firstAdapter, since initClassifyFilterItem calls reLoad on
        // it.
        initClassifyFilterItem();

        // 加载数据
        loadData(false);
        // Highlights the starting tab, which is "all" because FilterPacker starts with that code.
        refreshStatus();
    }

    /**
     * Builds 28 entries. The first is "all", with tag id 0 and preselected. Next come A to Z with
     * tag ids 1 to 26. Last is the numbers entry, whose tag id is the list size at that moment,
     * 27. Tag ids must stay unique because the filter message matches the tapped id against them.
     */
    private void initClassifyFilterItem() {

        mClassifyFilterItems = new ArrayList<ClassifyFilterBean.ClassifyFilterItem>();
        ClassifyFilterBean.ClassifyFilterItem all = new ClassifyFilterBean.ClassifyFilterItem();
        all.setStatus(ClassifyFilterBean.ClassifyFilterItem.FILTER_STATUS.SELECTED);
        all.setTag_id(0);
        all.setTag_name(getActivity().getString(R.string.subscribe_all_section));
        mClassifyFilterItems.add(all);
        String words = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        for (int i = 0; i < words.length(); i++) {
            // subSequence(i, i + 1) takes the one letter at i, e.g. i = 0 gives "A" with tag id 1.
            String c = words.subSequence(i, i + 1).toString();
            ClassifyFilterBean.ClassifyFilterItem item = new ClassifyFilterBean.ClassifyFilterItem();
            item.setTag_id(i + 1);
            item.setTag_name(c);
            mClassifyFilterItems.add(item);
        }
        ClassifyFilterBean.ClassifyFilterItem number = new ClassifyFilterBean.ClassifyFilterItem();
        number.setTag_id(mClassifyFilterItems.size());
        number.setTag_name(getActivity().getString(R.string.subscribe_numbers));
        mClassifyFilterItems.add(number);
        c_firstAdapter.reLoad(mClassifyFilterItems);
    }

    private void refreshHeaderTitleNames() {
        // Shows the chosen letter, or the localized "all" or numbers label.
        op_txt_first.setText(mFilterPacker.getClassifyChar());
    }

    /**
     * A refresh goes through getData, which syncs reading records before page 0 is fetched; a
     * pull-up skips the sync and fetches the next page.
     */
    private void loadData(boolean more) {
        if (more) {
            getSubscrubeData(more);
        } else
            getData();
    }

    private void getSubscrubeData(final boolean more) {

        // The pre-increment gives a pull-up the next page, e.g. 0 becomes 1; every refresh
        // restarts at 0.
        load_page = more ? ++load_page : 0;

        Bundle params = new Bundle();
        params.putString("type", intent_extra_type);
        // Maps the localized "all" label to "all" and the numbers label to "number", and sends a
        // single letter unchanged; this works only while FilterPacker holds these exact localized
        // strings.
        params.putString("letter",
                mFilterPacker.getClassifyChar().equals(getString(R.string.subscribe_all_section)) ? "all" : mFilterPacker
                                .getClassifyChar().equals(getString(R.string.subscribe_numbers)) ? "number" : mFilterPacker
                                .getClassifyChar());
        params.putString("sub_type", mFilterPacker.getOrder());
        params.putString("page", "" + load_page);
        params.putString("uid", intent_extra_uid);
        // The token is added only when a user is logged in; otherwise the request goes without it.
        UserModel mLoginUser = UserModelTable.getInstance(this).getActivityUser();
        if (mLoginUser != null) {
            params.putString("dmzj_token", mLoginUser.getDmzj_token());
        }
        AppBeanFunctionUtils.setCommentRequestException(getActivity(), mUrlTypeUserCenterProtocol,
                pull_refresh_grid_recommand);
        mUrlTypeUserCenterProtocol.runProtocol(params, new URLPathMaker.OnSuccessListener() {

            @Override
            public void onSuccess(Object object) {
                Log.e("MineSubScribeActivity", "onSuccess()" + object.toString());
                // Ends the refresh indicator on success and on failure alike, so the grid never
                // stays in its loading state.
                pull_refresh_grid_recommand.onRefreshComplete();
                analysisData(object, more);
            }
        }, new URLPathMaker.OnFailedListener() {

            @Override
            public void onFailed(Object error) {
                Log.e("MineSubScribeActivity", "onFailed()");
                pull_refresh_grid_recommand.onRefreshComplete();
                // Rolls the page back so the next pull-up asks for the same page again, e.g. a
                // failed request for page 2 leaves load_page at 1; the check keeps it from
                // dropping below 0.
                if (more && load_page > 0) {
                    load_page--;
                }
            }
        });

    }

    /**
     * Uses only a JSONArray result; any other object leaves the list and adapter unchanged. Each
     * item starts unselected and gets its progress from the newer of the local and remote reading
     * records. The page then replaces the list on a refresh or is appended to it on a pull-up.
     */
    private void analysisData(Object object, boolean isMore) {

        List<SubScribeBrief> tempsubscrube = null;

        if (object instanceof JSONArray) {
            JSONArray array = (JSONArray) object;
            tempsubscrube = ObjectMaker.convert2List(array, SubScribeBrief.class);
            for (int i = 0; i < tempsubscrube.size(); i++) {
                // Tag 786 holds the item's selection flag for edit mode; every item must get a
                // Boolean here because the counting and deleting code cast it without a null
                // check.
                tempsubscrube.get(i).setTag(786, false);// 默认
                // 都传false
                if (intent_extra_type.equals("0")) {
                    // A cartoon record gives its chapter name as progress; a novel record gives
                    // volume and chapter names joined by a space.
                    ReadHistory history = getHistoryById(tempsubscrube.get(i).getId());
                    if (history != null)
                        tempsubscrube.get(i).setRead_progress(history.getChaptername());
                } else {
                    ReadHistory4Novel history = getNoHistoryById(tempsubscrube.get(i).getId());
                    if (history != null)
                        tempsubscrube.get(i).setRead_progress(
                                history.getVolume_name() + " " + history.getChapter_name());
                }
                // Only the item at index 5 of each fetched page, the sixth, is tagged "AD_TYPE"; a
                // page of five or fewer items gets no such tag.
                if (i == 5) {
                    tempsubscrube.get(i).setTag("AD_TYPE");
                }
            }

            // Appending keeps earlier pages on a pull-up; a refresh swaps in the new page as the
            // whole list.
            if (isMore) {
                mSubScribeBriefs.addAll(tempsubscrube);
            } else {
                mSubScribeBriefs = tempsubscrube;
            }

            mSubScribeAdapter.reLoad(mSubScribeBriefs);
            mSubScribeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void setListener() {
        // Pull down reloads page 0 after a reading-record sync; pull up fetches the next page.
        pull_refresh_grid_recommand.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                loadData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                loadData(true);
            }
        });
        op_txt_first.setOnClickListener(this);

        layout_grid_filterc.setOnClickListener(this);
        // All four status tabs share onClick, which tells them apart by view id.
        for (int i = 0; i < status_views.length; i++) {
            status_views[i].setOnClickListener(this);
        }
        action.setOnClickListener(this);
        arrenge_complete.setOnClickListener(this);
        arrenge_select.setOnClickListener(this);
        arrenge_del.setOnClickListener(this);
        AppBeanFunctionUtils.addAbsListViewScrollListener(pull_refresh_grid_recommand.getRefreshableView(),
                findViewById(R.id.top_view));
    }

    /**
     * Clearing idStr stops onResume from refreshing the progress of the last opened item.
     */
    @Override
    public void free() {
        idStr = "";
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // Messages come from the adapter, the dialogs and the sync callback, all through the
        // default handler.
        switch (msg.what) {

            case MSG_WHAT_OLD_HISTORY_MARK:
                // Second half of a refresh started in getData: the list request runs only after
                // the offline records are synced, so the progress read in analysisData includes
                // them.
                getSubscrubeData(false);

                break;
            case SubScribeAdapter.MSG_WHAT_ITEM_LOCK:
                refreshSelectShower();
                break;
            // Unsubscribe confirmed in the dialog: the id is looked up in the current list, and if
            // no entry matches, the cancel request is sent with an empty id.
            case CommonDialog.MSG_WHAT_DIALOG_CARTOON_SUBSCRIBE_DEL:
                String obj_id_cancel_subscribe = msg.getData().getString("obj_id");
                final SubScribeBrief sub_model = getSubscribeById(obj_id_cancel_subscribe);
                // The type code follows intent_extra_type, with "0" giving the cartoon code.
                final String type = intent_extra_type.equals("0") ? "mh" : "xs";

                mScribeManager.cancel(new SubScribeManager.OnOprationComplete() {

                    @Override
                    public void onSuccess() {
                        AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_SUCCESS,
                                getString(R.string.subscribe_cancel_subscribe_succss));
                        mSubScribeBriefs.remove(sub_model);
                        mSubScribeAdapter.reLoad(mSubScribeBriefs);
                        mSubScribeAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailed() {
                        AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_FAILED,
                                getString(R.string.subscribe_cancel_subscribe_failed));
                    }
                }, type, sub_model != null ? sub_model.getId() : "");

                break;
            // Carries a subscription id and opens the unsubscribe confirmation dialog, passing the
            // id under "obj_id", the key the delete case above reads.
            case 4627:
                final String obj_id = msg.getData().getString("msg_bundle_key_sub_id");
                String sub_title = msg.getData().getString("msg_bundle_key_sub_title");
                CommonDialog subscribe = new CommonDialog(getActivity(), getDefaultHandler(),
                        CommonDialog.DIALOG_TYPE.DIALOG_CARTOON_SUBSCRIBE);
                Bundle mBundle = new Bundle();
                mBundle.putString("obj_id", obj_id);
                subscribe.showDialog(mBundle);
                break;
            // Opening an entry marks it read locally before navigating and stores its id in idStr,
            // so onResume can refresh its progress on return.
            case SubScribeAdapter.MSG_WHAT_ONITEM_CLICK:
                final String obj_id_item = msg.getData().getString("msg_bundle_key_sub_id");
                String sub_title_item = msg.getData().getString("msg_bundle_key_sub_title");
                clearReadedStatus(obj_id_item);// 清除未读标记
                if (intent_extra_type.equals("0")) {
                    ActManager.startCartoonDescriptionActivity(getActivity(), obj_id_item, sub_title_item);
                } else {
                    ActManager.startNovelDescriptionActivity(getActivity(), obj_id_item, sub_title_item);
                }
                idStr = obj_id_item;
                break;
            case CommonDialog.MSG_WHAT_DIALOG_CARTOON_SUBSCRIBE_READ:
                // Exceptions here are printed rather than thrown; the title falls back to "" when
                // the id is not in the list.
                try {
                    String id = msg.getData().getString("obj_id");
                    SubScribeBrief brief = getSubscribeById(id);
                    if (intent_extra_type.equals("0")) {
                        ActManager.startCartoonDescriptionActivityNoDownLoad(getActivity(), id,
                                brief != null ? brief.getName() : "");
                    } else {
                        ActManager.startNovelDescriptionActivity(getActivity(), id,
                                brief != null ? brief.getName() : "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            // Carries a tapped letter's tag id. Only the matching entry becomes selected and
            // stored in FilterPacker, and all others are cleared. The panel then closes, page 0
            // reloads and the header shows the new letter. If no entry matches, FilterPacker keeps
            // its previous letter.
            case 17:
                int tag_id = msg.getData().getInt("msg_bundle_key_tagid");
                for (int i = 0; i < mClassifyFilterItems.size(); i++) {
                    ClassifyFilterBean.ClassifyFilterItem item = mClassifyFilterItems.get(i);
                    if (tag_id == item.getTag_id()) {
                        item.setStatus(ClassifyFilterBean.ClassifyFilterItem.FILTER_STATUS.SELECTED);
                        mFilterPacker.setClassify(item);
                    } else {
                        item.setStatus(ClassifyFilterBean.ClassifyFilterItem.FILTER_STATUS.NONE);
                    }
                }
                hiddenClassify();
                loadData(false);
                refreshHeaderTitleNames();
                break;
            default:
                break;
        }
    }

    /**
     * 清除设置未读标记的内容
     */
    private void clearReadedStatus(String obj_id) {
        // Sets sub_readed to 1 on each entry with this id, so the unread mark goes away without a
        // reload; obj_id must not be null because equals is called on it.
        for (int i = 0; i < mSubScribeBriefs.size(); i++) {
            if (obj_id.equals(mSubScribeBriefs.get(i).getId())) {
                if (mSubScribeBriefs.get(i).getSub_readed() != 1)
                    mSubScribeBriefs.get(i).setSub_readed(1);
            }
        }
        mSubScribeAdapter.notifyDataSetChanged();

    }

    /**
     * Linear search that returns the first entry with the id, or null when none matches.
     */
    private SubScribeBrief getSubscribeById(String id) {
        for (int i = 0; i < mSubScribeBriefs.size(); i++) {
            if (mSubScribeBriefs.get(i).getId().equals(id)) {
                return mSubScribeBriefs.get(i);
            }
        }
        return null;
    }

    /**
     * The result has one slot per id, in order; an id missing from the list yields a null slot.
     */
    private List<SubScribeBrief> getSubScribeBriefsByIds(String... ids) {
        List<SubScribeBrief> res_briefs = new ArrayList<SubScribeBrief>();
        for (int i = 0; i < ids.length; i++) {
            res_briefs.add(getSubscribeById(ids[i]));
        }
        return res_briefs;
    }

    /**
     * Greys all four tabs, then colours the one matching FilterPacker's status; an unknown code
     * reads as ALL in getOrderEnum, so the "all" tab lights up.
     */
    public void refreshStatus() {
        for (int i = 0; i < status_views.length; i++) {
            status_views[i].setTextColor(getColors(R.color.comm_gray_low));
        }
        TextView current = null;
        switch (mFilterPacker.getOrderEnum()) {
            case ALL:
                current = subscribe_all;
                break;
            case UNREAD:
                current = subscribe_un_read;
                break;
            case READED:
                current = subscribe_readed;
                break;
            case OVER:
                current = subscribe_un_over;
                break;
            default:
                break;
        }
        if (current != null) {
            current.setTextColor(getResources().getColor(R.color.comm_blue_high));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action:
                onActionArrange();
                break;

            case R.id.op_txt_first:
                op_txt_first();
                break;
            case R.id.layout_grid_filterc:
                hiddenClassify();
                break;

            case R.id.subscribe_un_read:
                // Each status tab stores its code in FilterPacker; status_views_event then reloads
                // page 0 and recolours the tabs.
                mFilterPacker.setOrder(FilterPacker.SUBTYPE.UNREAD);
                status_views_event();
                break;
            case R.id.subscribe_readed:
                mFilterPacker.setOrder(FilterPacker.SUBTYPE.READED);
                status_views_event();
                break;
            case R.id.subscribe_un_over:
                mFilterPacker.setOrder(FilterPacker.SUBTYPE.OVER);
                status_views_event();
                break;
            case R.id.subscribe_all:
                mFilterPacker.setOrder(FilterPacker.SUBTYPE.ALL);
                status_views_event();
                break;
            case R.id.arrenge_complete:
                arrenge_complete();
                break;
            case R.id.arrenge_del:
                arrenge_del();
                break;
            case R.id.arrenge_select:
                arrenge_select();
                break;
            default:
                break;
        }
    }

    private void status_views_event() {
        loadData(false);
        refreshStatus();
    }

    private void op_txt_first() {
        // Toggles the letter panel, and the adapter is set again each time the panel opens.
        if (layout_grid_filterc.getVisibility() == View.VISIBLE) {
            hiddenClassify();
        } else {
            AppBeanFunctionUtils.refreshClassifyTextView(getActivity(), op_txt_first, true);
            layout_grid_filterc.setVisibility(View.VISIBLE);
            grid_filterc.setAdapter(c_firstAdapter);
        }
    }

    private void hiddenClassify() {
        layout_grid_filterc.setVisibility(View.GONE);
        AppBeanFunctionUtils.refreshClassifyTextView(getActivity(), op_txt_first, false);
    }

    private void onActionArrange() {
        // Edit mode opens only when there is at least one entry.
        if (mSubScribeBriefs == null || mSubScribeBriefs.size() == 0) {
            return;
        }
        layout_editstatus_oprations.setVisibility(View.VISIBLE);
        mSubScribeAdapter.enableEdit(true);
        mSubScribeAdapter.notifyDataSetChanged();
    }

    /**
     * 交互完成
     **/
    private void arrenge_del() {
        // Collects entries whose tag 786 flag is true; with nothing selected no request is sent.
        List<SubScribeBrief> selectedBriefs = new ArrayList<SubScribeBrief>();
        for (int i = 0; i < mSubScribeBriefs.size(); i++) {
            if ((Boolean) (mSubScribeBriefs.get(i).getTag(786))) {
                selectedBriefs.add(mSubScribeBriefs.get(i));
            }
        }

        if (selectedBriefs.size() == 0) {

            return;
        }
        String[] ids = new String[selectedBriefs.size()];
        for (int i = 0; i < selectedBriefs.size(); i++) {
            ids[i] = selectedBriefs.get(i).getId();
        }

        // 是否删除当前页面的
        for (int i = 0; i < selectedBriefs.size(); i++) {
            // If the last opened entry is among those removed, idStr is cleared so onResume stops
            // looking for it.
            if (!idStr.equals("") && idStr.equals(selectedBriefs.get(i).getId())) {
                idStr = "";
                break;
            }
        }
        final String idss[] = ids;
        final String type = intent_extra_type.equals("0") ? "mh" : "xs";
        // On success, the removed entries are dropped, edit mode closes, and if nothing remains
        // page 0 is reloaded. On failure only a hint is shown, and the list and selection are left
        // as they were.
        mScribeManager.cancel(new SubScribeManager.OnOprationComplete() {

            @Override
            public void onSuccess() {
                AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_SUCCESS,
                        getString(R.string.subscribe_cancel_subscribe_succss));
                mSubScribeBriefs.removeAll(getSubScribeBriefsByIds(idss));
                mSubScribeAdapter.reLoad(mSubScribeBriefs);
                mSubScribeAdapter.notifyDataSetChanged();
                arrenge_complete();
                if (mSubScribeBriefs.size() == 0) {
                    loadData(false);
                }

            }

            @Override
            public void onFailed() {
                AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_FAILED,
                        getString(R.string.subscribe_cancel_subscribe_failed));
            }
        }, type, ids);

        if (mSubScribeBriefs.size() == 0)
            arrenge_complete();
    }

    /**
     * 交互完成
     **/
    private void arrenge_select() {
        select_action();
    }

    /**
     * 交互完成
     **/
    private void arrenge_complete() {
        // Clears every selection flag before leaving edit mode, so edit mode reopens with nothing
        // selected.
        for (int i = 0; i < mSubScribeBriefs.size(); i++) {
            (mSubScribeBriefs.get(i)).setTag(786, false);
        }
        hiddeneditstatus_oprations();
    }

    /**
     * 隐藏编辑界面
     */
    private void hiddeneditstatus_oprations() {
        layout_editstatus_oprations.setVisibility(View.GONE);
        mSubScribeAdapter.enableEdit(false);
        mSubScribeAdapter.notifyDataSetChanged();
        select_all = false;
        refreshSelectShower();
        arrenge_select.setText(getString(R.string.subscribe_select_all));
    }

    /**
     * Alternates between selecting and clearing all entries; setAllStatus also updates the button
     * label and the count.
     */
    private void select_action() {
        if (!(select_all)) {
            setAllStatus(true);
            mSubScribeAdapter.notifyDataSetChanged();
            select_all = true;
        } else {
            setAllStatus(false);
            mSubScribeAdapter.notifyDataSetChanged();
            select_all = false;
        }
    }

    /**
     * With an empty list only the label and count change, and the count shows 0.
     */
    private void setAllStatus(boolean condition) {
        if (mSubScribeBriefs != null && mSubScribeBriefs.size() > 0) {
            for (int i = 0; i < mSubScribeBriefs.size(); i++) {
                mSubScribeBriefs.get(i).setTag(786, condition);
            }
        }
        arrenge_select.setText(condition ? getString(R.string.subscribe_deselect_all)
                : getString(R.string.subscribe_select_all));
        txt_select_shower.setText(String.format(getString(R.string.subscribe_select_items), getLockedSubscribeCount()
                + ""));
    }

    /**
     * Recounts after one entry is toggled; when fewer than all are selected, the select-all state
     * and label are reset. Selecting every entry one by one does not switch the label to "deselect
     * all".
     */
    private void refreshSelectShower() {
        int count = getLockedSubscribeCount();
        txt_select_shower.setText(String.format(getString(R.string.subscribe_select_items), count + ""));
        if (count < mSubScribeBriefs.size()) {
            select_all = false;
            arrenge_select.setText(getString(R.string.subscribe_select_all));
        }
    }

    /**
     * Counts entries whose tag 786 flag is true; an empty list gives 0.
     */
    private int getLockedSubscribeCount() {
        int count = 0;
        if (mSubScribeBriefs == null || mSubScribeBriefs.size() <= 0) {
            return count;
        }
        for (int i = 0; i < mSubScribeBriefs.size(); i++) {
            if ((Boolean) (mSubScribeBriefs.get(i)).getTag(786))
                count++;
        }
        return count;
    }

    /**
     * Id of the entry last opened from the list, or "" when none; onResume refreshes its progress,
     * and free and bulk removal clear it.
     */
    private String idStr = "";

    private void getData() {
        // The boolean is true for the novel type, so the matching kind of reading record is
        // synced; the callback posts MSG_WHAT_OLD_HISTORY_MARK so the list request follows the
        // sync.
        ReadRecordOfflineHelper.syncData(getActivity(), !intent_extra_type.equals("0"),
                new ReadRecordOfflineHelper.CompleteCallback() {

                    @Override
                    public void onComplete(Object object) {
                        Message msg = Message.obtain();
                        msg.what = MSG_WHAT_OLD_HISTORY_MARK;
                        getDefaultHandler().sendMessage(msg);

                    }
                });

    }

    /**
     * Returns whichever of the remote and local records for the book has the larger read time, or
     * the single one that exists, or null when both are missing. Equal times give the local
     * record, and a read time that fails to parse gives the remote one. Example: remote "1200" and
     * local "1500" return local.
     */
    private ReadHistory getHistoryById(String book_id) {
        ReadHistory remote = ReadHistoryTableRemotable.getInstance(getActivity()).getRecordByBookId(book_id);
        ReadHistory local = ReadHistoryTable.getInstance(getActivity()).getRecordByBookId(book_id);
        if (remote == null || local == null) {
            if (remote != null) {
                return remote;
            } else {
                return local == null ? null : local;
            }
        } else {
            try {
                long remote_time = Long.parseLong(remote.getReadTime());
                long local_time = Long.parseLong(local.getReadTime());
                if (remote_time > local_time) {
                    return remote;
                } else {
                    return local;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return remote;
            } catch (Exception e) {
                e.printStackTrace();
                return remote;
            }
        }
    }

    /**
     * Same choice as getHistoryById, applied to novel reading records.
     */
    private ReadHistory4Novel getNoHistoryById(String novel_id) {
        ReadHistory4Novel remote = ReadHistory4NovelTableRemotable.getInstance(getActivity()).getRecordByBookId(
                novel_id);
        ReadHistory4Novel local = ReadHistory4NovelTable.getInstance(getActivity()).getRecordByBookId(novel_id);
        if (remote == null || local == null) {
            if (remote != null) {
                return remote;
            } else {
                return local == null ? null : local;
            }
        } else {
            try {

                long remote_time = Long.parseLong(remote.getReadTime());
                long local_time = Long.parseLong(local.getReadTime());
                if (remote_time > local_time) {
                    return remote;
                } else {
                    return local;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return remote;
            } catch (Exception e) {
                e.printStackTrace();
                return remote;
            }
        }
    }

    /**
     * On return from a description page, this finds the entry with idStr and rewrites its progress
     * from the newest record, in the same format as analysisData. Nothing changes if idStr is
     * empty, the entry is gone or no record exists. Any exception is printed, so resuming never
     * fails here.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (!"".equals(idStr)) {
                if (mSubScribeBriefs != null && !mSubScribeBriefs.isEmpty()) {
                    int index = -1;
                    for (int i = 0; i < mSubScribeBriefs.size(); i++) {
                        SubScribeBrief brief = mSubScribeBriefs.get(i);
                        if (brief != null && brief.getId().equals(idStr)) {
                            index = i;
                            break;
                        }
                    }
                    if (index != -1) {
                        if (intent_extra_type.equals("0")) {
                            ReadHistory history = getHistoryById(idStr);
                            if (history != null) {
                                mSubScribeBriefs.get(index).setRead_progress(history.getChaptername());
                                mSubScribeAdapter.reLoad(mSubScribeBriefs);
                                mSubScribeAdapter.notifyDataSetChanged();
                            }
                        } else {
                            ReadHistory4Novel history = getNoHistoryById(idStr);
                            if (history != null) {
                                mSubScribeBriefs.get(index).setRead_progress(
                                        history.getVolume_name() + " " + history.getChapter_name());
                                mSubScribeAdapter.reLoad(mSubScribeBriefs);
                                mSubScribeAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 订阅列表的筛选条件（字母分类与阅读状态）
     */
    public static class FilterPacker {
        /**
         * 默认
         **/
        public static final String KEY_DEF = "0";
        /**
         * 全部
         **/
        private static final String ALL = "1";

        /**
         * 未读
         **/
        private static final String UNREAD = "2";

        /**
         * 已读
         **/
        private static final String READED = "3";
        /**
         * 已完结
         **/
        private static final String OVER = "4";

        /**
         * Tag id of the chosen letter as text, set by setClassify.
         */
        private String classsify = "";
        /**
         * The "all" default is replaced in the constructor by the localized label, the string
         * getSubscrubeData compares against.
         */
        private String classsify_char = "all";
        /**
         * Status code sent as sub_type, starting at "1", the code for all.
         */
        private String order = ALL;

        public FilterPacker(Context context) {
            // Needs a Context only to read the localized "all" label.
            classsify_char = context.getString(R.string.subscribe_all_section);
        }

        public void setClassify(ClassifyFilterBean.ClassifyFilterItem item) {
            classsify = item.getTag_id() + "";
            classsify_char = item.getTag_name();
        }

        public String getClassifyChar() {
            return classsify_char;
        }

        public String getOrder() {
            return order;
        }

        /**
         * Returns the same code as getOrder.
         */
        public String gerOrderChar() {
            return order;
        }

        public enum SUBTYPE {
            ALL, UNREAD, READED, OVER;
        }

        /**
         * Maps the stored code to its enum; any code not among the four reads as ALL.
         */
        public SUBTYPE getOrderEnum() {
            if (order.equals(ALL))
                return SUBTYPE.ALL;
            else if (order.equals(UNREAD))
                return SUBTYPE.UNREAD;
            else if (order.equals(READED))
                return SUBTYPE.READED;
            else if (order.equals(OVER))
                return SUBTYPE.OVER;
            return SUBTYPE.ALL;
        }

        /**
         * Maps each enum value to its code, e.g. UNREAD stores "2"; all four values are covered.
         */
        public void setOrder(SUBTYPE subtype) {
            switch (subtype) {
                case ALL:
                    order = ALL;
                    break;
                case UNREAD:
                    order = UNREAD;
                    break;
                case READED:
                    order = READED;
                    break;
                case OVER:
                    order = OVER;
                    break;

                default:
                    break;
            }
        }
    }
}
