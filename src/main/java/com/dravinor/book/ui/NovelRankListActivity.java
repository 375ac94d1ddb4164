/*
 * Shows a paged ranking of novels that the user can narrow by category and sort by one of two
 * orders, and lets the user open or subscribe to a listed novel. FilterPacker holds the chosen
 * order and category and turns them into path parameters, which refresh sends along with the page
 * number. refresh fills NovelRankIndexAdapter from cached data first and then from the network
 * reply. Category items come from a second request and feed FilterHeaderAdapter. Taps in both
 * adapters come back as handler messages to onHandleMessage. initData uses the views that
 * findViews sets, so findViews must run before it.
 */
package com.dravinor.book.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.base.pull.PullToRefreshBase;
import com.dravinor.book.base.pull.PullToRefreshListView;
import com.dravinor.book.bean.ClassifyFilterBean;
import com.dravinor.book.bean.NovelBrief;
import com.dravinor.book.helper.SubScribeManager;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.ui.adapter.FilterHeaderAdapter;
import com.dravinor.book.ui.adapter.NovelRankIndexAdapter;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.AppBeanFunctionUtils;
import com.dravinor.book.utils.EventBean;
import com.dravinor.book.utils.ObjectMaker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class NovelRankListActivity extends StepActivity implements View.OnClickListener {
    private TextView op_txt_first;
    private TextView rank_cartton_rank_opularity;
    private TextView rank_cartton_rank_recommand;
    private URLPathMaker mNovelRankClassifyProtocol;
    private URLPathMaker mNovelRankSearchProtocol;
    private PullToRefreshListView pull_refresh_grid_recommand;
    private RelativeLayout layout_grid_filterc;
    private GridView grid_filterc;
    private FilterHeaderAdapter c_firstAdapter;
    private NovelRankIndexAdapter mRankIndexAdapter;
    /**
     * Category items from the last classify response. It stays null until one arrives, and the
     * tag-id message handler walks it to mark the selection.
     */
    private ArrayList<ClassifyFilterBean.ClassifyFilterItem> mClassifyFilterItems;
    private FilterPacker mFilterPacker;
    /**
     * Zero-based page of the last request. refresh resets it to 0 or raises it by one, and a
     * failed append lowers it again.
     */
    private int load_page = 0;
    /**
     * Every novel row loaded so far for the current filter. Its size decides whether refresh also
     * reads cached data, and findModelById searches it.
     */
    private List<NovelBrief> mNovelBriefs = new ArrayList<NovelBrief>();

    /**
     * Current ranking filter held as string codes. order is "0" for popularity or "1" for
     * subscribe, and classsify is a category tag id that starts at "0", like KEY_DEF.
     * classsify_char is the label shown in the header and sent with the analytics event.
     */
    public static class FilterPacker {
        public static final String KEY_DEF = "0";
        private static final String POPULARITY = "0";
        private static final String SUBSCRIBE = "1";
        private String classsify = "0";
        private String order = "0";
        private String classsify_char;

        /**
         * Starts with the label from R.string.novel_classify_all, which pairs with the starting
         * category "0".
         */
        public FilterPacker(Context mcontext) {
            classsify_char = mcontext.getResources().getString(R.string.novel_classify_all);
        }

        /**
         * Puts order at index 0 and category at index 1, and refresh reads only these two. For
         * example, order "1" and category "5" become the path "1", "5" plus the page number.
         */
        public String[] getPathParams() {
            String[] assTyps = new String[3];
            assTyps[0] = order;
            assTyps[1] = classsify;
            return assTyps;
        }

        /**
         * Stores the item's numeric tag id as a string for the request path, and its name for the
         * header label.
         */
        public void setClassify(ClassifyFilterBean.ClassifyFilterItem mClassifyFilterItem) {
            classsify = "" + mClassifyFilterItem.getTag_id();
            classsify_char = mClassifyFilterItem.getTag_name();
        }

        public String getClassifyChar() {
            return classsify_char;
        }

        public enum CHARTORDER {
            SUBSCRIBE, POPULARITY
        };

        public String getOrder() {
            return order;
        }

        /**
         * Only "1" maps to SUBSCRIBE; "0" or any other string reads as POPULARITY.
         */
        public CHARTORDER getOrderEnum() {
            if (order.equals("1")) {
                return CHARTORDER.SUBSCRIBE;
            } else {
                return CHARTORDER.POPULARITY;
            }
        }

        /**
         * A null argument matches neither branch and leaves order unchanged.
         */
        public void setOrder(CHARTORDER eds) {
            if (eds == CHARTORDER.SUBSCRIBE) {
                order = FilterPacker.SUBSCRIBE;
            } else if (eds == CHARTORDER.POPULARITY) {
                order = FilterPacker.POPULARITY;
            }
        }
    }

    @Override
    public void free() {
    }

    @Override
    protected void createContent() {
        setContentView(R.layout.activity_novel_rank_list);
        setTitle(R.string.novel_rank_title);
    }

    @Override
    protected void findViews() {
        op_txt_first = (TextView) findViewById(R.id.op_txt_first);

        rank_cartton_rank_opularity = (TextView) findViewById(R.id.rank_cartton_rank_opularity);
        rank_cartton_rank_recommand = (TextView) findViewById(R.id.rank_cartton_rank_recommand);
        pull_refresh_grid_recommand = (PullToRefreshListView) findViewById(R.id.pull_refresh_grid_recommand);
        pull_refresh_grid_recommand.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.img_common_list_divider));
        layout_grid_filterc = (RelativeLayout) findViewById(R.id.layout_grid_filterc);
        grid_filterc = (GridView) findViewById(R.id.grid_filterc);
    }

    /**
     * Builds both request helpers, the two adapters and the filter. It then paints the order tabs
     * for the default popularity order, starts the category request and loads ranking page 0.
     */
    @Override
    protected void initData() {
        mNovelRankClassifyProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeNovelRankClassify);
        mNovelRankSearchProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeNovelRankSearch);

        c_firstAdapter = new FilterHeaderAdapter(getActivity(), getDefaultHandler(), 0);
        grid_filterc.setAdapter(c_firstAdapter);
        // Created before refreshOrderUI and refresh below, because both of them read it.
        mFilterPacker = new FilterPacker(getActivity());
        mRankIndexAdapter = new NovelRankIndexAdapter(getActivity(), getDefaultHandler(), NovelRankIndexAdapter.ADAPTER_RANK_TYPE.RANK_OPULARITY);
        pull_refresh_grid_recommand.setAdapter(mRankIndexAdapter);
        refreshOrderUI();
        loadClassiftyInfo();
        refresh(false);
    }

    /**
     * Requests the category list. The cached result and the network result both go through
     * onClassfifyinfoAttach, so the grid can be filled twice, first from cache and then from the
     * reply. A failure is ignored and leaves the grid as it was.
     */
    private void loadClassiftyInfo() {
        mNovelRankClassifyProtocol.setOnLocalFetchScucessListener(new URLPathMaker.OnLocalFetchScucessListener() {

            @Override
            public void onSuccess(Object object) {
                onClassfifyinfoAttach(object);
            }
        });

        mNovelRankClassifyProtocol.runProtocol(URLPathMaker.PAIR, new URLPathMaker.OnSuccessListener() {

            @Override
            public void onSuccess(Object object) {
                onClassfifyinfoAttach(object);
            }
        }, new URLPathMaker.OnFailedListener() {

            @Override
            public void onFailed(Object failobj) {
            }
        });
    }

    /**
     * Accepts only a JSONArray. Any other object, or a null conversion result, leaves the current
     * items and the grid untouched.
     */
    private void onClassfifyinfoAttach(Object object) {
        if (object instanceof JSONArray) {
            JSONArray ja = (JSONArray)object;
            mClassifyFilterItems = ObjectMaker.convert2List(ja, ClassifyFilterBean.ClassifyFilterItem.class);
            if (mClassifyFilterItems != null) {
                c_firstAdapter.reLoad(mClassifyFilterItems);
            }
        }
    }

    /**
     * Loads one ranking page for the current filter: more=false restarts at page 0 and replaces
     * the list, while more=true asks for the next page and appends it. For example, after pages 0
     * and 1 a pull-up requests page 2. If that fails, load_page drops back to 1, so the next
     * pull-up asks for page 2 again.
     */
    private void refresh(final boolean more) {
        load_page = (more) ? (load_page + 1) : 0;
        String[] p2 = mFilterPacker.getPathParams();
        // The analytics event is sent only for a fresh load, so paging further down is not counted
        // as a new ranking view.
        if (!more) {
            EventBean mEventBean = new EventBean(getActivity(), "novel_rank");
            mEventBean.put("novel_type", mFilterPacker.getClassifyChar());
            mEventBean.put("rank_type", mFilterPacker.getOrder());
            mEventBean.commit();
        }

        mNovelRankSearchProtocol.setPathParam(p2[0], p2[1], load_page + "");
        AppBeanFunctionUtils.setCommentRequestException(getActivity(), mNovelRankSearchProtocol, pull_refresh_grid_recommand);

        // Cached rows replace both the list and the adapter content outright.
        mNovelRankSearchProtocol.setOnLocalFetchScucessListener(new URLPathMaker.OnLocalFetchScucessListener() {

            @Override
            public void onSuccess(Object object) {
                if (object instanceof JSONArray) {
                    JSONArray jActresses = (JSONArray)object;
                    mNovelBriefs = ObjectMaker.convert2List(jActresses, NovelBrief.class);
                    if (mNovelBriefs != null) {
                        mRankIndexAdapter.reLoad(mNovelBriefs);
                        mRankIndexAdapter.notifyDataSetInvalidated();
                    }
                }
            }
        });

        // Cached data is only shown while the list is still empty
        mNovelRankSearchProtocol.runProtocol((mNovelBriefs.size() == 0) ? (URLPathMaker.PAIR) : (URLPathMaker.NONE),
            new URLPathMaker.OnSuccessListener() {

                @Override
                public void onSuccess(Object object) {
                    // The pull indicator is stopped first, so it ends even when the reply is not a
                    // JSONArray.
                    pull_refresh_grid_recommand.onRefreshComplete();
                    if (object instanceof JSONArray) {
                        JSONArray jActresses = (JSONArray)object;
                        List<NovelBrief> briefs = ObjectMaker.convert2List(jActresses, NovelBrief.class);
                        // The adapter's rank type is switched to match the order before the new
                        // rows are set, so the rows are drawn in the style of the order they were
                        // fetched for.
                        if (mFilterPacker.getOrderEnum() == FilterPacker.CHARTORDER.POPULARITY) {
                            mRankIndexAdapter.setRankType(NovelRankIndexAdapter.ADAPTER_RANK_TYPE.RANK_OPULARITY);
                        } else {
                            mRankIndexAdapter.setRankType(NovelRankIndexAdapter.ADAPTER_RANK_TYPE.RANK_RECOMMAND);
                        }
                        // On append, the new page is added to mNovelBriefs, so
                        // findModelById sees every loaded page.
                        if (more) {
                            List<NovelBrief> all = new ArrayList<NovelBrief>(mNovelBriefs);
                            all.addAll(briefs);
                            mNovelBriefs = all;
                            mRankIndexAdapter.append(briefs);
                            mRankIndexAdapter.notifyDataSetChanged();
                        } else {
                            // A fresh load swaps the whole data set, so the adapter is invalidated
                            // rather than just told it changed.
                            mNovelBriefs = briefs;
                            mRankIndexAdapter.setDaList(briefs);
                            mRankIndexAdapter.notifyDataSetInvalidated();
                        }
                    }
                    // Tab colours follow the order only here and in initData, so after a tab tap
                    // they switch once a reply succeeds.
                    refreshOrderUI();
                }
            }, new URLPathMaker.OnFailedListener() {

                @Override
                public void onFailed(Object failobj) {
                    pull_refresh_grid_recommand.onRefreshComplete();
                    if (more) {
                        load_page--;
                    }
                }
            });
    }

    @Override
    protected void setListener() {
        // Pull-down reloads from page 0; pull-up appends the next page.
        pull_refresh_grid_recommand.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh(true);
            }

        });

        layout_grid_filterc.setOnClickListener(this);
        rank_cartton_rank_opularity.setOnClickListener(this);
        rank_cartton_rank_recommand.setOnClickListener(this);
        op_txt_first.setOnClickListener(this);
        AppBeanFunctionUtils.addAbsListViewScrollListener(pull_refresh_grid_recommand.getRefreshableView(), findViewById(R.id.top_view));
    }

    /**
     * Handles messages from the adapters, each read from the message bundle: a chosen category tag
     * id, a request to open a novel, and a subscribe request.
     */
    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case 17:
                int tagId = msg.getData().getInt("msg_bundle_key_tagid");
                // Items whose tag id equals the one sent become SELECTED and set the filter, and
                // all others are reset to NONE. If no item matches, none stays selected while the
                // filter keeps its previous category.
                for (int i = 0; i < mClassifyFilterItems.size(); i++) {
                    ClassifyFilterBean.ClassifyFilterItem d = mClassifyFilterItems.get(i);
                    if (tagId == d.getTag_id()) {
                        d.setStatus(ClassifyFilterBean.ClassifyFilterItem.FILTER_STATUS.SELECTED);
                        mFilterPacker.setClassify(d);
                    } else {
                        d.setStatus(ClassifyFilterBean.ClassifyFilterItem.FILTER_STATUS.NONE);
                    }
                }
                // The panel closes and page 0 is loaded for the new category, then the header
                // label shows the new category name.
                hiddenClassify();
                refresh(false);
                refreshHeaderTitleNames();
                break;
            case 4374:
                String novel_id = msg.getData().getString("msg_bundle_key_novel_id");
                String novel_title = msg.getData().getString("msg_bundle_key_novel_title");
                ActManager.startNovelDescriptionActivity(getActivity(), novel_id, novel_title);
                break;
            case 205136:
                final String b_cartton_id = msg.getData().getString("msg_bundle_key_novel_id");
                final String b_cartton_title = msg.getData().getString("msg_bundle_key_novel_title");
                final SubScribeManager manager = new SubScribeManager(getActivity());
                // Looked up among the loaded rows so that a success can update that row in place.
                // It is null when the novel is not in mNovelBriefs.
                final NovelBrief novelModel = findModelById(b_cartton_id);
                // Tag 38945 marks a novel already subscribed in this list
                if (novelModel != null) {
                    // A tag that was never set comes back null and fails to unbox, and a
                    // non-Boolean value fails the cast. Either exception is swallowed and the
                    // subscribe goes ahead.
                    try {
                        if ((Boolean)novelModel.getTag(38945)) {
                            return;
                        }
                    } catch (Exception e) {
                    }
                }
                // On success the local copy is marked and its count raised by one, for example 120
                // to 121, without a refetch. If the novel is not in the loaded list, only the
                // request and the hint happen.
                manager.addNovel(new SubScribeManager.OnOprationComplete() {

                    @Override
                    public void onSuccess() {
                        manager.showSubscribeSuccessHint();
                        if (novelModel != null) {
                            novelModel.setTag(38945, true);
                            novelModel.setSubscribe_amount(novelModel.getSubscribe_amount() + 1);
                        }
                        // Runs whether or not a row changed, so the list redraws with the new
                        // count and mark.
                        mRankIndexAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailed() {
                    }
                }, b_cartton_id);
                break;
        }
    }

    /**
     * Linear scan by id that returns the first match. It returns null for a null or empty list, or
     * when nothing matches.
     */
    private NovelBrief findModelById(String cartton_id) {
        if (mNovelBriefs != null && mNovelBriefs.size() > 0) {
            for (int i = 0; i < mNovelBriefs.size(); i++) {
                if (mNovelBriefs.get(i).getId().equals(cartton_id)) {
                    return (mNovelBriefs.get(i));
                }
            }
        }
        return (null);
    }

    private void refreshHeaderTitleNames() {
        op_txt_first.setText(mFilterPacker.getClassifyChar());
    }

    /**
     * Shows the tab of the current order in blue with the blue arrow and greys out the other tab.
     * setBounds is needed because setCompoundDrawables draws each drawable at the bounds it
     * already has, and drawables freshly loaded from resources have zero-size bounds.
     */
    private void refreshOrderUI() {
        Drawable drawa_up = getResources().getDrawable(R.drawable.img_down_blue);
        Drawable drawa_gr = getResources().getDrawable(R.drawable.img_down_gray);
        drawa_up.setBounds(0, 0, drawa_up.getMinimumWidth(), drawa_up.getMinimumHeight());
        drawa_gr.setBounds(0, 0, drawa_gr.getMinimumWidth(), drawa_gr.getMinimumHeight());
        if (mFilterPacker.getOrderEnum() == FilterPacker.CHARTORDER.POPULARITY) {
            rank_cartton_rank_opularity.setTextColor(getResources().getColor(R.color.comm_blue_high));
            rank_cartton_rank_opularity.setCompoundDrawables(null, null, drawa_up, null);
            rank_cartton_rank_recommand.setTextColor(getResources().getColor(R.color.comm_gray_high));
            rank_cartton_rank_recommand.setCompoundDrawables(null, null, drawa_gr, null);
        } else {
            rank_cartton_rank_recommand.setTextColor(getResources().getColor(R.color.comm_blue_high));
            rank_cartton_rank_recommand.setCompoundDrawables(null, null, drawa_up, null);
            rank_cartton_rank_opularity.setTextColor(getResources().getColor(R.color.comm_gray_high));
            rank_cartton_rank_opularity.setCompoundDrawables(null, null, drawa_gr, null);
        }
    }

    /**
     * Routes clicks from the category label, the panel background and the two order tabs
     * registered in setListener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.op_txt_first:
                op_txt_first();
                break;
            case R.id.layout_grid_filterc:
                hiddenClassify();
                break;

            case R.id.rank_cartton_rank_opularity:
                rank_cartton_rank_opularity();
                break;
            case R.id.rank_cartton_rank_recommand:
                rank_cartton_rank_recommand();
                break;
        }
    }

    /**
     * Toggles the category panel. When opening, it gives the label its open look and reattaches
     * the grid's adapter, so the grid redraws with the current item states.
     */
    private void op_txt_first() {
        if (layout_grid_filterc.getVisibility() == View.VISIBLE) {
            hiddenClassify();
        } else {
            AppBeanFunctionUtils.refreshClassifyTextView(getActivity(), op_txt_first, true);
            layout_grid_filterc.setVisibility(View.VISIBLE);
            grid_filterc.setAdapter(c_firstAdapter);
        }
    }

    /**
     * Closes the panel and returns the label to its closed look. The label toggle, a tap on the
     * panel background and a category pick all call it.
     */
    private void hiddenClassify() {
        layout_grid_filterc.setVisibility(View.GONE);
        AppBeanFunctionUtils.refreshClassifyTextView(getActivity(), op_txt_first, false);
    }

    /**
     * Changes the order and reloads from page 0; the tabs recolour when the reply succeeds.
     */
    private void rank_cartton_rank_opularity() {
        mFilterPacker.setOrder(FilterPacker.CHARTORDER.POPULARITY);
        refresh(false);
    }

    private void rank_cartton_rank_recommand() {
        mFilterPacker.setOrder(FilterPacker.CHARTORDER.SUBSCRIBE);
        refresh(false);
    }

}
