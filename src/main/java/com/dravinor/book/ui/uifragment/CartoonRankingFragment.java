/*
 * Shows a comic ranking screen with three tabs, each backed by a RankFilterPacker that owns one
 * pull-to-refresh list, its adapter, its time and classify filters, its page counter and its
 * result list. initData builds the three packers and two filter adapters, starts fetching the
 * classify menu and selects the first tab. curruntFilterPacker always points at the active tab, so
 * tab clicks, the filter overlay and handler messages act on that tab only. Filter picks arrive as
 * handler messages from the adapters; each pick marks one item selected, updates the header label
 * and reloads page 0. Only the first tab sends a classify id with its request; the other two send
 * "0".
 */
package com.dravinor.book.ui.uifragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.base.StepFragment;
import com.dravinor.book.base.pull.PullToRefreshBase;
import com.dravinor.book.base.pull.PullToRefreshListView;
import com.dravinor.book.bean.ClassifyFilterBean;
import com.dravinor.book.bean.CommicBrief;
import com.dravinor.book.helper.SubScribeManager;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.ui.adapter.CartoonRankIndexAdapter;
import com.dravinor.book.ui.adapter.RankTypesAdapter;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.AppBeanFunctionUtils;
import com.dravinor.book.utils.EventBean;
import com.dravinor.book.utils.ObjectMaker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 简要说明：漫画排行页面[根据类别与时间查询进行组织查看]
 */
public class CartoonRankingFragment extends StepFragment implements View.OnClickListener {

    public static final String TAG = "CartoonRankingFragment";
    // 排行主页筛选参数:第一组
    private TextView op_txt_first;
    private TextView op_txt_time;
    private TextView op_txt_type;

    /**
     * Filter overlay panel. op_txt_first toggles it, and hiddenClassify closes it after every tab
     * switch and filter pick.
     */
    private LinearLayout layout_grid_filterc;

    /**
     * Switch between the classify group and the time group inside the overlay. It is visible only
     * on the first tab, because the other tabs have no classify filter.
     */
    private LinearLayout layout_two_type;
    private TextView txt_classify_group;
    private TextView txt_time_group;

    private TextView rank_cartton_rank_opularity;
    private TextView rank_cartton_rank_spit;
    private TextView rank_cartton_rank_recommand;
    /**
     * Tab title views, in the same 0..2 order as typespullgridviews, so onPositionCheckRefreshUI
     * can highlight a title and show its list by one index.
     */
    private TextView[] typesViews = new TextView[3];

    private PullToRefreshListView pull_refresh_grid_opularity;
    private PullToRefreshListView pull_refresh_grid_spit;
    private PullToRefreshListView pull_refresh_grid_recommand;
    /**
     * One list per tab; index 0 belongs to mOpularityPacker, 1 to mSpitPacker and 2 to
     * mRecommandPacker.
     */
    private PullToRefreshListView[] typespullgridviews = new PullToRefreshListView[3];

    private ListView list_filterc;

    private SubScribeManager mScribeManager;
    /**
     * Cover shown from findViews onward. It is removed once the classify menu arrives or its
     * request fails.
     */
    private View layer_mask_cover;

    private RankFilterPacker mOpularityPacker;
    private RankFilterPacker mSpitPacker;
    private RankFilterPacker mRecommandPacker;
    /**
     * Packer of the visible tab. It is null until the onClassifyItemChecked call in initData, so
     * clicks and messages that read it depend on initData having run.
     */
    private RankFilterPacker curruntFilterPacker;

    /**
     * The time adapter is built with 0 and the classify adapter with 1. Both post their picks to
     * the fragment's default handler.
     */
    private RankTypesAdapter mRankClassAdapter;
    /**
     * The parsed classify menu. The same list object is handed to mOpularityPacker, so status
     * changes made through either reference show in both.
     */
    private List<ClassifyFilterBean.ClassifyFilterItem> classifyItems;
    private RankTypesAdapter mRankTimeAdapter;

    /**
     * Fetches the classify option list for the overlay, as opposed to the result URL each packer
     * builds for itself.
     */
    private URLPathMaker mUrlTypeCartoonProtocol;

    @Override
    protected View createContent(LayoutInflater inflate, ViewGroup arg1,
                                 Bundle savedInstanceState) {
        return inflate.inflate(R.layout.fragment_rank_index, null);
    }

    @Override
    protected void findViews() {

        op_txt_first = (TextView) getView().findViewById(R.id.op_txt_first);
        op_txt_time = (TextView) getView().findViewById(R.id.op_txt_time);
        op_txt_type = (TextView) getView().findViewById(R.id.op_txt_type);
        rank_cartton_rank_opularity = (TextView) getView().findViewById(
                R.id.rank_cartton_rank_opularity);
        rank_cartton_rank_spit = (TextView) getView().findViewById(
                R.id.rank_cartton_rank_spit);
        rank_cartton_rank_recommand = (TextView) getView().findViewById(
                R.id.rank_cartton_rank_recommand);

        // This order fixes the tab positions that onClassifyItemChecked passes to
        // onPositionCheckRefreshUI: 0 popularity, 1 spit, 2 recommand.
        typesViews[0] = rank_cartton_rank_opularity;
        typesViews[1] = rank_cartton_rank_spit;
        typesViews[2] = rank_cartton_rank_recommand;

        pull_refresh_grid_opularity = (PullToRefreshListView) getView().findViewById(
                R.id.pull_refresh_grid_opularity);
        pull_refresh_grid_spit = (PullToRefreshListView) getView().findViewById(
                R.id.pull_refresh_grid_spit);
        pull_refresh_grid_recommand = (PullToRefreshListView) getView().findViewById(
                R.id.pull_refresh_grid_recommand);

        typespullgridviews[0] = pull_refresh_grid_opularity;
        typespullgridviews[1] = pull_refresh_grid_spit;
        typespullgridviews[2] = pull_refresh_grid_recommand;

        for (int i = 0; i < typespullgridviews.length; i++) {
            typespullgridviews[i].getRefreshableView().setDivider(
                    getResources().getDrawable(R.drawable.img_common_list_divider));
        }

        layout_grid_filterc = (LinearLayout) getView().findViewById(
                R.id.layout_grid_filterc);
        txt_classify_group = (TextView) getView().findViewById(
                R.id.txt_classify_group);
        txt_time_group = (TextView) getView().findViewById(R.id.txt_time_group);

        layout_two_type = (LinearLayout) getView().findViewById(
                R.id.layout_two_type);

        list_filterc = (ListView) getView().findViewById(R.id.list_filterc);
        layer_mask_cover = getView().findViewById(R.id.layer_mask_cover);
        // Covers the screen from the start, so it stays covered until loadClassTypes resolves one
        // way or the other.
        layer_mask_cover.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        // The packers need the pull lists found in findViews, so findViews must run before this
        // method. If the classify menu has not arrived when the first tab is selected below,
        // getTypeChar falls back to the rank_cartton_rank_all string.
        mUrlTypeCartoonProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeCartoonRankOption);
        mOpularityPacker = new RankFilterPacker(getActivity(), getStepActivity(), getDefaultHandler(),
                RankFilterPacker.RANK_TYPE.RANK_OPULARITY, pull_refresh_grid_opularity);
        mSpitPacker = new RankFilterPacker(getActivity(), getStepActivity(), getDefaultHandler(),
                RankFilterPacker.RANK_TYPE.RANK_SPIT, pull_refresh_grid_spit);
        mRecommandPacker = new RankFilterPacker(getActivity(), getStepActivity(), getDefaultHandler(),
                RankFilterPacker.RANK_TYPE.RANK_RECOMMAND, pull_refresh_grid_recommand);

        mRankTimeAdapter = new RankTypesAdapter(getActivity(),
                getDefaultHandler(), 0);
        mRankClassAdapter = new RankTypesAdapter(getActivity(),
                getDefaultHandler(), 1);
        loadClassTypes();
        onClassifyItemChecked(RankFilterPacker.RANK_TYPE.RANK_OPULARITY);
        mScribeManager = new SubScribeManager(getActivity());

        onAbsListViewVisible(mOpularityPacker.getmPullToRefreshGridView().getRefreshableView());
    }

    //根据网络，动态获取上层菜单:漫画分类
    private void loadClassTypes() {


        // The local-fetch callback and the network success callback both send a JSONArray to
        // onClassifyAttached. If both fire, the menu is rebuilt and item 0 is selected again.
        mUrlTypeCartoonProtocol.setOnLocalFetchScucessListener(new URLPathMaker.OnLocalFetchScucessListener() {
            @Override
            public void onSuccess(Object o) {
                if (o != null && o instanceof JSONArray) {
                    onClassifyAttached(o);
                }
            }
        });

        // On failure only the cover is removed. classifyItems then stays null, and the type label
        // keeps its default text.
        mUrlTypeCartoonProtocol.runProtocol(URLPathMaker.PAIR, new URLPathMaker.OnSuccessListener() {
            @Override
            public void onSuccess(Object o) {
                if (o instanceof JSONArray) {
                    onClassifyAttached(o);
                }
            }
        }, new URLPathMaker.OnFailedListener() {
            @Override
            public void onFailed(Object o) {
                layer_mask_cover.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Only the popularity packer receives the classify list, since it is the only tab that sends a
     * classify id. The list must hold at least one item for the get(0) call. Marking item 0
     * selected does not set the packer's classtype, so requests keep sending "0" until the user
     * picks an item.
     */
    private void onClassifyAttached(Object o) {
        classifyItems = ObjectMaker.convert2List((JSONArray) o, ClassifyFilterBean.ClassifyFilterItem.class);
        mOpularityPacker.setClassifyItems(classifyItems);
        classifyItems.get(0).setStatus(ClassifyFilterBean.ClassifyFilterItem.FILTER_STATUS.SELECTED);
        layer_mask_cover.setVisibility(View.GONE);
    }


    /**
     * Hides top_view and passes it, together with the given list, to
     * AppBeanFunctionUtils.addAbsListViewScrollListener. onClassifyItemChecked repeats this for
     * each tab's list whenever that tab is chosen.
     */
    private void onAbsListViewVisible(AbsListView view) {
        getView().findViewById(R.id.top_view).setVisibility(View.INVISIBLE);
        AppBeanFunctionUtils.addAbsListViewScrollListener(view, getView().findViewById(R.id.top_view));
    }

    /**
     * 设置监听器
     */
    @Override
    protected void setListener() {
        rank_cartton_rank_opularity.setOnClickListener(this);
        rank_cartton_rank_spit.setOnClickListener(this);
        rank_cartton_rank_recommand.setOnClickListener(this);
        op_txt_first.setOnClickListener(this);
        layout_grid_filterc.setOnClickListener(this);
        txt_classify_group.setOnClickListener(this);
        txt_time_group.setOnClickListener(this);
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // Message 17 carries a tag id and a rank type. Rank type 0 means a pick in the time list
        // and 1 a pick in the classify list; any other value is ignored. Example: picking tag_id 2
        // in the time list sets items 0, 1 and 3 to NONE and item 2 to SELECTED, stores item 2 as
        // timetype and reloads with params[1] = "2".
        switch (msg.what) {
            case 17:// 选择筛选条件
                int tagid_f = msg.getData().getInt("msg_bundle_key_tagid");
                int ranktype_f = msg.getData().getInt("msg_bundle_key_ranktype");
                if (ranktype_f == 0)// timetype
                {
                    for (int i = 0; i < curruntFilterPacker.getTimeItems().size(); i++) {
                        if (curruntFilterPacker.getTimeItems().get(i)
                                .getTag_id() == tagid_f) {
                            curruntFilterPacker
                                    .getTimeItems()
                                    .get(i)
                                    .setStatus(
                                            ClassifyFilterBean.ClassifyFilterItem.FILTER_STATUS.SELECTED);
                            curruntFilterPacker
                                    .setTimetype(curruntFilterPacker
                                            .getTimeItems().get(i));
                        } else {
                            curruntFilterPacker
                                    .getTimeItems()
                                    .get(i)
                                    .setStatus(
                                            ClassifyFilterBean.ClassifyFilterItem.FILTER_STATUS.NONE);
                        }
                    }
                    onRankTypesSelected(0);
                } else if (ranktype_f == 1) {
                    // Same select-one-clear-the-rest pass as the time branch, but on the current
                    // packer's classify list. The matching item becomes classtype, which the
                    // popularity tab sends as params[0].
                    for (int i = 0; i < curruntFilterPacker
                            .getClassifyItems().size(); i++) {
                        if (curruntFilterPacker
                                .getClassifyItems().get(i).getTag_id() == tagid_f) {
                            curruntFilterPacker
                                    .getClassifyItems()
                                    .get(i)
                                    .setStatus(
                                            ClassifyFilterBean.ClassifyFilterItem.FILTER_STATUS.SELECTED);
                            curruntFilterPacker.setClassType(curruntFilterPacker
                                    .getClassifyItems().get(i));
                        } else {
                            curruntFilterPacker
                                    .getClassifyItems()
                                    .get(i)
                                    .setStatus(
                                            ClassifyFilterBean.ClassifyFilterItem.FILTER_STATUS.NONE);
                        }
                    }
                    onRankTypesSelected(1);
                }
                break;
            // Opens the comic description screen with the id and title taken from the message
            // bundle.
            case 4370:// 点击简介
                String commic_id = msg.getData().getString(
                        "msg_bundle_key_commic_id");
                String title = msg.getData().getString(
                        "msg_bundle_key_commic_title");
                ActManager
                        .startCartoonDescriptionActivity(getActivity(), commic_id, title);
                break;
            // Finds the tapped comic by id in mRecommandPacker's list and reads tag key 38945 as a
            // Boolean. When it is true, only the already-subscribed hint is shown; otherwise
            // addCartoon runs with the comic id.
            case CartoonRankIndexAdapter.MSG_WHAT_SUBSCRIBE_ITEM:
                final String commic_id_subscribe = msg.getData().getString(
                        "msg_bundle_key_commic_id");
                final CommicBrief model = getModelById(mRecommandPacker.getDataBriefs(), commic_id_subscribe);
                boolean isSubscribe = (Boolean) model.getTag(38945);
                if (isSubscribe) mScribeManager.showSubscribeAlreadyHInt();
                else mScribeManager.addCartoon(new SubScribeManager.OnOprationComplete() {
                    @Override
                    public void onSuccess() {
                        mScribeManager.showSubscribeSuccessHint();
                        // The count is stored as a decimal string, so it is parsed, incremented
                        // and stored back; "41" becomes "42". Setting the tag to true afterwards
                        // makes a second tap show the already-subscribed hint.
                        model.setNum("" + (Integer.parseInt(model.getNum()) + 1));
                        mRecommandPacker.getmAdapter().notifyDataSetChanged();
                        model.setTag(38945, true);
                    }

                    @Override
                    public void onFailed() {

                    }
                }, commic_id_subscribe);
                break;
            // Opens the browse screen with the comic and chapter ids from the bundle; the false
            // and null arguments are passed through unchanged.
            case CartoonRankIndexAdapter.MSG_WHAT_SPIT_BAD_ITEM:
                String commic_id_ = msg.getData().getString(
                        "msg_bundle_key_commic_id");
                String chapter_id_ = msg.getData().getString(
                        "msg_bundle_key_chapter_id");
                ActManager
                        .startCartoonBrowseActivity(getActivity(), commic_id_, chapter_id_, false, null);
                break;
            default:
                break;
        }
    }

    /**
     * 功能：根据commicid来获取其对应的model
     */
    private CommicBrief getModelById(List<CommicBrief> models,
                                     String commicid) {
        // Linear scan that returns the first brief whose comic id equals commicid. It returns null
        // for a null or empty list, or when no id matches; a null commicid matches nothing,
        // because equals is called on the stored id.
        if (models != null && models.size() > 0) {
            for (int i = 0; i < models.size(); i++) {
                if (models.get(i).getComic_id()
                        .equals(commicid)) {
                    return models.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Position 0 refreshes the time label and 1 the type label. Either way the current tab reloads
     * from page 0 and the overlay closes.
     */
    private void onRankTypesSelected(int position) {
        if (position == 0) {// timetype change
            op_txt_time.setText(curruntFilterPacker.getTimeChar());
        } else if (position == 1) {
            op_txt_type.setText(curruntFilterPacker.getTypeChar());
        }
        curruntFilterPacker.loaddata(false);
        hiddenClassify();
    }

    /**
     * Switches tabs. The popularity tab shows both the time and type labels and the group switch;
     * the spit and recommand tabs show only the time label. safeLoadData fetches only when the
     * chosen tab has no data yet, so returning to a tab that already has data keeps its list and
     * page.
     */
    private void onClassifyItemChecked(RankFilterPacker.RANK_TYPE checked_type) {
        if (checked_type == RankFilterPacker.RANK_TYPE.RANK_OPULARITY) {
            onPositionCheckRefreshUI(0);
            curruntFilterPacker = mOpularityPacker;
            op_txt_type.setVisibility(View.VISIBLE);
            op_txt_time.setText(mOpularityPacker.getTimeChar());
            op_txt_type.setText(mOpularityPacker.getTypeChar());
            layout_two_type.setVisibility(View.VISIBLE);

            onAbsListViewVisible(mOpularityPacker.getmPullToRefreshGridView().getRefreshableView());

        } else if (checked_type == RankFilterPacker.RANK_TYPE.RANK_SPIT) {
            onPositionCheckRefreshUI(1);
            curruntFilterPacker = mSpitPacker;
            op_txt_type.setVisibility(View.GONE);
            op_txt_time.setText(mSpitPacker.getTimeChar());
            layout_two_type.setVisibility(View.GONE);
            onAbsListViewVisible(mSpitPacker.getmPullToRefreshGridView().getRefreshableView());

        } else if (checked_type == RankFilterPacker.RANK_TYPE.RANK_RECOMMAND) {
            onPositionCheckRefreshUI(2);
            curruntFilterPacker = mRecommandPacker;
            op_txt_type.setVisibility(View.GONE);
            op_txt_time.setText(mRecommandPacker.getTimeChar());
            layout_two_type.setVisibility(View.GONE);

            onAbsListViewVisible(mRecommandPacker.getmPullToRefreshGridView().getRefreshableView());

        }
        curruntFilterPacker.safeLoadData();
        hiddenClassify();
    }

    /**
     * Example: position 1 colors title 1 comm_blue_high and shows list 1, while titles 0 and 2
     * turn comm_gray_mid and their lists become INVISIBLE. INVISIBLE lists keep their place in the
     * layout.
     */
    private void onPositionCheckRefreshUI(int position) {
        for (int i = 0; i < typesViews.length; i++) {
            if (position == i) {
                typesViews[i].setTextColor(getResources().getColor(
                        R.color.comm_blue_high));
                typespullgridviews[i].setVisibility(View.VISIBLE);
            } else {
                typesViews[i].setTextColor(getResources().getColor(
                        R.color.comm_gray_mid));
                typespullgridviews[i].setVisibility(View.INVISIBLE);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rank_cartton_rank_opularity:
                onClassifyItemChecked(RankFilterPacker.RANK_TYPE.RANK_OPULARITY);
                break;
            case R.id.rank_cartton_rank_spit:
                onClassifyItemChecked(RankFilterPacker.RANK_TYPE.RANK_SPIT);
                break;
            case R.id.rank_cartton_rank_recommand:
                onClassifyItemChecked(RankFilterPacker.RANK_TYPE.RANK_RECOMMAND);
                break;
            case R.id.op_txt_first:
                op_txt_first();
                break;
            case R.id.layout_grid_filterc:
                hiddenClassify();
                break;
            // Reloads the classify adapter from the current packer each time, so the overlay shows
            // that tab's statuses. The underline background then moves to this group.
            case R.id.txt_classify_group:
                mRankClassAdapter.reLoad(curruntFilterPacker
                        .getClassifyItems());
                list_filterc.setAdapter(mRankClassAdapter);
                txt_classify_group
                        .setBackgroundResource(R.drawable.shape_rectangle_white_bottom_gray_line);
                txt_time_group.setBackgroundResource(R.drawable.trans_pic);
                break;
            // Same as the classify group, but with the current tab's time list.
            case R.id.txt_time_group:
                mRankTimeAdapter.reLoad(curruntFilterPacker.getTimeItems());
                list_filterc.setAdapter(mRankTimeAdapter);
                txt_time_group
                        .setBackgroundResource(R.drawable.shape_rectangle_white_bottom_gray_line);
                txt_classify_group.setBackgroundResource(R.drawable.trans_pic);
                break;
            default:
                break;
        }
    }

    /**
     * Toggles the overlay. On opening, the popularity tab loads both adapters and starts on the
     * classify group; the other tabs hide the group switch and show only the time list.
     * refreshClassifyTextView is called with true when the overlay opens and false when it closes.
     */
    private void op_txt_first() {
        if (layout_grid_filterc.getVisibility() == View.VISIBLE) {
            hiddenClassify();
        } else {
            AppBeanFunctionUtils.refreshClassifyTextView(getActivity(), op_txt_first, true);
            layout_grid_filterc.setVisibility(View.VISIBLE);
            if (curruntFilterPacker.getRank_type() == RankFilterPacker.RANK_TYPE.RANK_OPULARITY) {
                txt_classify_group
                        .setBackgroundResource(R.drawable.shape_rectangle_white_bottom_gray_line);
                txt_time_group.setBackgroundResource(R.drawable.trans_pic);
                layout_two_type.setVisibility(View.VISIBLE);
                mRankTimeAdapter.reLoad(curruntFilterPacker.getTimeItems());
                mRankClassAdapter.reLoad(curruntFilterPacker
                        .getClassifyItems());
                list_filterc.setAdapter(mRankClassAdapter);
            } else if (curruntFilterPacker.getRank_type() == RankFilterPacker.RANK_TYPE.RANK_SPIT) {
                layout_two_type.setVisibility(View.GONE);
                mRankTimeAdapter.reLoad(curruntFilterPacker.getTimeItems());
                list_filterc.setAdapter(mRankTimeAdapter);
            } else if (curruntFilterPacker.getRank_type() == RankFilterPacker.RANK_TYPE.RANK_RECOMMAND) {
                layout_two_type.setVisibility(View.GONE);
                mRankTimeAdapter.reLoad(curruntFilterPacker.getTimeItems());
                list_filterc.setAdapter(mRankTimeAdapter);
            }

        }
    }

    /**
     * Closes the overlay and calls refreshClassifyTextView with false. It runs after every tab
     * switch and every filter pick, as well as on a tap on the overlay itself.
     */
    private void hiddenClassify() {
        layout_grid_filterc.setVisibility(View.GONE);
        AppBeanFunctionUtils.refreshClassifyTextView(getActivity(), op_txt_first, false);
    }

    @Override
    public void free() {
    }

    /**
     * Holds the state of one ranking tab: its filter lists, the chosen time and classify items,
     * the page counter, the loaded briefs and an adapter bound to one pull list. loaddata turns
     * that state into request path parameters and writes the results back into the adapter.
     */
    public static class RankFilterPacker {

        private List<ClassifyFilterBean.ClassifyFilterItem> classifyItems;
        private List<ClassifyFilterBean.ClassifyFilterItem> timeItems;

        private CartoonRankIndexAdapter mAdapter;
        /**
         * Zero-based page index. Refresh resets it to 0, load-more adds 1, and a failed load-more
         * takes the 1 back.
         */
        private int page = 0;
        private Context context;
        private StepActivity activity;
        private PullToRefreshListView mPullToRefreshGridView;
        /**
         * Replaced on refresh and appended to on load-more. The fragment reads it to find the
         * comic a subscribe message refers to.
         */
        private List<CommicBrief> dataBriefs = new ArrayList<CommicBrief>();
        private RANK_TYPE rank_type = RANK_TYPE.RANK_OPULARITY;
        /**
         * Both stay null until the user picks an item; getRequstPathParams then sends "0" in their
         * place.
         */
        private ClassifyFilterBean.ClassifyFilterItem timetype;
        private ClassifyFilterBean.ClassifyFilterItem classtype;
        private int type = 0;// 1: the selected classify is sent with the request; 0: "0" is sent instead
        /**
         * Each packer builds its own result URL maker, so the listeners that loaddata sets belong
         * to this tab alone.
         */
        private URLPathMaker mUrlTypeCartoonProtocol;

        /**
         * setRankType runs first so the type flag follows the rank. Then the adapter is chosen by
         * rank, the time items are built (getTimeStr needs context, which is already set), the
         * adapter is attached and the pull listeners are registered. No data is requested here;
         * the first load comes from safeLoadData.
         */
        public RankFilterPacker(Context context, StepActivity activity,
                                Handler handler, RANK_TYPE rank_type,
                                PullToRefreshListView mPullToRefreshGridView) {
            this.context = context;
            this.activity = activity;
            this.mPullToRefreshGridView = mPullToRefreshGridView;
            setRankType(rank_type);
            mUrlTypeCartoonProtocol = new URLPathMaker(context, URLPathMaker.URL_ENUM.HttpUrlTypeCartoonRankResult);

            switch (rank_type) {
                case RANK_OPULARITY:
                    mAdapter = new CartoonRankIndexAdapter(
                            context, activity, handler,
                            CartoonRankIndexAdapter.ADAPTER_RANK_TYPE.RANK_OPULARITY);
                    break;
                case RANK_SPIT:
                    mAdapter = new CartoonRankIndexAdapter(
                            context,
                            activity, handler,
                            CartoonRankIndexAdapter.ADAPTER_RANK_TYPE.RANK_SPIT);
                    break;
                case RANK_RECOMMAND:
                    mAdapter = new CartoonRankIndexAdapter(
                            context, activity, handler,
                            CartoonRankIndexAdapter.ADAPTER_RANK_TYPE.RANK_RECOMMAND);
                    dataBriefs.size();
                    break;
                default:
                    break;
            }
            timeItems = initialTimeClassifies();
            mPullToRefreshGridView.setAdapter(mAdapter);
            setListeners();
        }

        /**
         * Returns the tag name of the first SELECTED time item, or "" when none is selected.
         */
        public String getTimeChar() {
            String time = "";
            for (int i = 0; i < timeItems.size(); i++) {
                if (timeItems.get(i).getStatus() == ClassifyFilterBean.ClassifyFilterItem.FILTER_STATUS.SELECTED) {
                    time = timeItems.get(i).getTag_name();
                    break;
                }
            }
            return time;
        }

        /**
         * Starts from the rank_cartton_rank_all string and keeps it when classifyItems is null or
         * no item is selected.
         */
        public String getTypeChar() {
            String type = context.getResources().getString(
                    R.string.rank_cartton_rank_all);
            if (classifyItems != null) {
                for (int i = 0; i < classifyItems.size(); i++) {
                    if (classifyItems.get(i).getStatus() == ClassifyFilterBean.ClassifyFilterItem.FILTER_STATUS.SELECTED) {
                        type = classifyItems.get(i).getTag_name();
                        break;
                    }
                }
            }
            return type;
        }

        /**
         * Loads page 0 only when the list is empty, so switching back to a tab that already has
         * data does not request it again.
         */
        public void safeLoadData() {
            if (dataBriefs.size() == 0) {
                loaddata(false);
            }
        }

        private void loaddata(final boolean more) {
            // Example: with page at 2, a load-more sets it to 3; a failed load-more puts it back
            // to 2. A refresh always sets it to 0.
            page = more ? page + 1 : 0;

            // Only the popularity tab registers a local-fetch listener, and it sets it again on
            // every call. A local result replaces the list and invalidates the adapter; cast or
            // parse exceptions are caught and printed.
            if (rank_type == RANK_TYPE.RANK_OPULARITY) {
                mUrlTypeCartoonProtocol.setOnLocalFetchScucessListener(new URLPathMaker.OnLocalFetchScucessListener() {
                    @Override
                    public void onSuccess(Object o) {
                        try {
                            dataBriefs = ObjectMaker.convert2List((JSONArray) o, CommicBrief.class);
                            mAdapter.reLoad(dataBriefs);
                            mAdapter.notifyDataSetInvalidated();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // Hands the maker and the pull view to AppBeanFunctionUtils.setCommentRequestException
            // before each request.
            AppBeanFunctionUtils.setCommentRequestException(context, mUrlTypeCartoonProtocol, mPullToRefreshGridView);

            // Set right before the request, so it carries the current filters and the page number
            // just computed.
            mUrlTypeCartoonProtocol.setPathParam(getRequstPathParams());

            mUrlTypeCartoonProtocol.runProtocol(URLPathMaker.NONE, new URLPathMaker.OnSuccessListener() {
                @Override
                public void onSuccess(Object o) {
                    // Only a JSONArray result is applied; any other object leaves the list and the
                    // page unchanged.
                    if (o instanceof JSONArray) {
                        mPullToRefreshGridView.onRefreshComplete();
                        // A load-more appends and calls notifyDataSetChanged. A refresh replaces
                        // the list, calls notifyDataSetInvalidated and records a "comic_rank"
                        // EventBean whose rank_type label depends on the tab, so the event is
                        // logged only for page-0 loads.
                        if (more) {
                            dataBriefs
                                    .addAll(ObjectMaker.convert2List((JSONArray) o, CommicBrief.class));
                            mAdapter.reLoad(dataBriefs);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            dataBriefs = ObjectMaker.convert2List((JSONArray) o, CommicBrief.class);

                            mAdapter.reLoad(dataBriefs);
                            mAdapter.notifyDataSetInvalidated();

                            String rankType = rank_type == RANK_TYPE.RANK_OPULARITY ? "人气排行" :
                                    rank_type == RANK_TYPE.RANK_SPIT ? "吐槽排行" : "订阅排行";
                            new EventBean(activity, "comic_rank").put("rank_type", rankType).commit();
                        }
                    }

                }

            }, new URLPathMaker.OnFailedListener() {
                @Override
                public void onFailed(Object o) {
                    // Only a failed load-more takes the page back. A failed refresh leaves it at
                    // 0.
                    if (more) {
                        page--;
                    }
                }
            });

        }

        /**
         * Pulling down reloads page 0 and pulling up asks for the next page, both through
         * loaddata.
         */
        private void setListeners() {
            mPullToRefreshGridView
                    .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                        @Override
                        public void onPullDownToRefresh(
                                PullToRefreshBase refreshView) {
                            loaddata(false);
                        }

                        @Override
                        public void onPullUpToRefresh(
                                PullToRefreshBase refreshView) {
                            loaddata(true);
                        }
                    });
        }

        /**
         * The declaration order matches the fragment's tab positions 0..2 and the request codes
         * "0".."2" that getTypeStr returns.
         */
        public enum RANK_TYPE {
            RANK_OPULARITY,
            RANK_SPIT,
            RANK_RECOMMAND
        }

        public void setTimetype(
                ClassifyFilterBean.ClassifyFilterItem timetype) {
            this.timetype = timetype;
        }

        public void setClassType(
                ClassifyFilterBean.ClassifyFilterItem classtype) {
            this.classtype = classtype;
        }

        /**
         * Builds four path values: classify id, time tag id, rank code and page. Example: a
         * popularity tab with classify tag 5 and time tag 1 chosen, on page 0, gives
         * {"5","1","0","0"}. A spit tab with no time pick, on page 3, gives {"0","0","1","3"}.
         */
        public String[] getRequstPathParams() {
            String[] params = new String[4];

            if (type == 0) {
                params[0] = "0";
            } else {
                params[0] = classtype == null ? "0" : classtype.getTag_id() + "";
            }

            params[1] = timetype == null ? "0" : timetype.getTag_id() + "";
            params[2] = getTypeStr(rank_type);
            params[3] = page + "";
            return params;
        }

        public String getTypeStr(RANK_TYPE rank_type2) {
            switch (rank_type2) {
                case RANK_OPULARITY:
                    return "0";
                case RANK_RECOMMAND:
                    return "2";
                case RANK_SPIT:
                    return "1";
                default:
                    return "0";
            }
        }

        /**
         * Stores the rank and sets the type flag. The flag is 1 only for RANK_OPULARITY, so only
         * that tab sends its chosen classify id.
         */
        public void setRankType(RANK_TYPE rank_type) {

            switch (rank_type) {
                case RANK_OPULARITY:
                    this.rank_type = RANK_TYPE.RANK_OPULARITY;
                    type = 1;
                    break;

                case RANK_SPIT:
                    this.rank_type = RANK_TYPE.RANK_SPIT;
                    type = 0;
                    break;

                case RANK_RECOMMAND:
                    this.rank_type = RANK_TYPE.RANK_RECOMMAND;
                    type = 0;
                    break;

                default:
                    break;
            }

        }

        /**
         * Builds four items with tag_id 0..3, named by getTimeStr, with item 0 SELECTED. timetype
         * stays null, so the default request sends params[1] = "0", which is item 0's tag id and
         * matches the shown selection.
         */
        private List<ClassifyFilterBean.ClassifyFilterItem> initialTimeClassifies() {
            List<ClassifyFilterBean.ClassifyFilterItem> tagProductClasses = new ArrayList<>(
                    4);
            for (int i = 0; i < 4; i++) {
                ClassifyFilterBean.ClassifyFilterItem bean = new ClassifyFilterBean.ClassifyFilterItem();
                if (i == 0) {
                    bean.setStatus(ClassifyFilterBean.ClassifyFilterItem.FILTER_STATUS.SELECTED);
                } else {
                    bean.setStatus(ClassifyFilterBean.ClassifyFilterItem.FILTER_STATUS.NONE);
                }

                bean.setTag_id(i);
                bean.setTag_name(getTimeStr(i));
                tagProductClasses.add(bean);
            }
            return tagProductClasses;
        }

        /**
         * Maps 0..3 to the day, week, month and total string resources in that order; any other
         * value falls back to the day string.
         */
        private String getTimeStr(int i) {
            switch (i) {
                case 0:
                    return context.getResources().getString(R.string.rank_cartton_rank_day);
                case 1:
                    return context.getResources().getString(R.string.rank_cartton_rank_week);
                case 2:
                    return context.getResources().getString(R.string.rank_cartton_rank_month);
                case 3:
                    return context.getResources().getString(R.string.rank_cartton_rank_total);
                default:
                    return context.getResources().getString(R.string.rank_cartton_rank_day);

            }
        }

        public RANK_TYPE getRank_type() {
            return rank_type;
        }

        public List<CommicBrief> getDataBriefs() {
            return dataBriefs;
        }

        public void setDataBriefs(List<CommicBrief> dataBriefs) {
            this.dataBriefs = dataBriefs;
        }

        public List<ClassifyFilterBean.ClassifyFilterItem> getClassifyItems() {
            return classifyItems;
        }

        public void setClassifyItems(
                List<ClassifyFilterBean.ClassifyFilterItem> classifyItems) {
            this.classifyItems = classifyItems;
        }

        public List<ClassifyFilterBean.ClassifyFilterItem> getTimeItems() {
            return timeItems;
        }

        /**
         * Replacing the list does not reset timetype, which keeps the earlier pick until the user
         * chooses again.
         */
        public void setTimeItems(
                List<ClassifyFilterBean.ClassifyFilterItem> timeItems) {
            this.timeItems = timeItems;
        }

        public CartoonRankIndexAdapter getmAdapter() {
            return mAdapter;
        }

        public void setmAdapter(CartoonRankIndexAdapter mAdapter) {
            this.mAdapter = mAdapter;
        }

        public PullToRefreshListView getmPullToRefreshGridView() {
            return mPullToRefreshGridView;
        }

        /**
         * Only the field is replaced; the adapter and refresh listener set up in the constructor
         * stay on the original list.
         */
        public void setmPullToRefreshGridView(
                PullToRefreshListView mPullToRefreshGridView) {
            this.mPullToRefreshGridView = mPullToRefreshGridView;
        }

    }
}
