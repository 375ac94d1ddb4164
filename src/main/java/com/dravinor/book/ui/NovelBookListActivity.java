/*
 * Shows a paged pull-to-refresh list of novel book lists, sorted by subscriber count or by
 * creation time, with a category grid layer above it. FilterPacker holds the sort order and the
 * chosen category label. refresh sends the order code and page number to the book-list request,
 * and then replaces or appends the adapter data. The two sort headers set the order and reload
 * from page 0, and refreshOrderUI repaints them after each successful load. Row clicks and
 * category choices arrive as handler messages from the adapters.
 */
package com.dravinor.book.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.base.pull.PullToRefreshBase;
import com.dravinor.book.base.pull.PullToRefreshBase.OnRefreshListener2;
import com.dravinor.book.base.pull.PullToRefreshListView;
import com.dravinor.book.bean.BookList2;
import com.dravinor.book.bean.ClassifyFilterBean.ClassifyFilterItem;
import com.dravinor.book.bean.ClassifyFilterBean.ClassifyFilterItem.FILTER_STATUS;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.helper.URLPathMaker.OnFailedListener;
import com.dravinor.book.helper.URLPathMaker.OnSuccessListener;
import com.dravinor.book.ui.adapter.BookListAdapter;
import com.dravinor.book.ui.adapter.FilterHeaderAdapter;
import com.dravinor.book.utils.ObjectMaker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class NovelBookListActivity extends StepActivity implements OnClickListener {

	/**
	 * Zero-based page sent as the second path parameter: reset by a refresh, incremented by an
	 * append, and decremented again when an append fails.
	 */
	private int load_page = 0;

	/**
	 * Holds only the most recently loaded page; the adapter keeps the accumulated rows.
	 */
	private List<BookList2> mNovelBriefs;


	private URLPathMaker mNovelRankSearchProtocol;
	private BookListAdapter mRankIndexAdapter;

    private TextView rank_cartton_rank_opularity;
    private TextView rank_cartton_rank_recommand;

	private RelativeLayout layout_grid_filterc;

	private GridView grid_filterc;

	private FilterHeaderAdapter c_firstAdapter;
	private TextView op_txt_first;

	private PullToRefreshListView pull_refresh_grid_recommand;




	@Deprecated
	private ArrayList<ClassifyFilterItem> mClassifyFilterItems;
	@Deprecated
	private URLPathMaker mNovelRankClassifyProtocol;

	/**
	 * 搜索的过滤器对象
	 */
	private FilterPacker mFilterPacker;
	public static class FilterPacker {
		/**
		 * 默认给 0
		 */
		public static final String KEY_DEF="0";
		/**
		 * 以订阅数排序
		 */
		private static final String SUBSCRIBE = "0";

		/**
		 * 以创建时间排序
		 */
		private static final String CREATETIME = "1";
		
		private String classsify = KEY_DEF;
		private String order = SUBSCRIBE;// 0 订阅数 1 创建时间
		
		/**
		 * Label shown on op_txt_first; it starts as the "all" string resource and is replaced by
		 * the chosen tag's name.
		 */
		private String classsify_char;
		
		public FilterPacker(Context ctx){
			classsify_char = ctx.getResources().getString(R.string.novel_classify_all);
		}
		
		/**
		 * 只有第一项（排序）被填充
		 */
		public String[] getPathParams() {
			return new String[] { order, null, null };
		}

		public void setClassify(ClassifyFilterItem classifyItem){
			classsify = classifyItem.getTag_id()+"";
			classsify_char = classifyItem.getTag_name();
		}
		
		public String getClassifyChar(){
			return classsify_char;
		}
		
		public String getOrder(){
			return order;
		}
		
		/**
		 * Any order code other than the subscribe code is reported as CREATETIME.
		 */
		public NBOOKLISTORDER getOrderEnum(){
			if(order.equals(SUBSCRIBE)){
				return NBOOKLISTORDER.SUBSCRIBE;
			}else{
				return NBOOKLISTORDER.CREATETIME;
			}
		}
		
		/**
		 * Null or an unknown value leaves the current order unchanged.
		 */
		public void setOrder(NBOOKLISTORDER nOrder){
			if(nOrder == NBOOKLISTORDER.SUBSCRIBE){
				order = SUBSCRIBE;
			}else if(nOrder == NBOOKLISTORDER.CREATETIME){
				order = CREATETIME;
			}
		}
		
		public enum NBOOKLISTORDER {
			/**
			 * 以订阅数排序
			 */
			SUBSCRIBE,
			/**
			 * 以创建时间来排序
			 */
			CREATETIME
		}

	}

	@Override
	protected void createContent() {
		setContentView(R.layout.activity_novel_booklist);
		setTitle(R.string.booklist_novel);
	}

	@Override
	protected void findViews() {
		op_txt_first = (TextView) findViewById(R.id.op_txt_first);

        rank_cartton_rank_opularity = (TextView) findViewById(R.id.rank_cartton_rank_opularity);
        rank_cartton_rank_recommand = (TextView) findViewById(R.id.rank_cartton_rank_recommand);

        pull_refresh_grid_recommand = (PullToRefreshListView) findViewById(R.id.pull_refresh_grid_recommand);
		ListView lv = pull_refresh_grid_recommand.getRefreshableView();
		lv.setDivider(getResources().getDrawable(R.drawable.img_common_list_divider));

		layout_grid_filterc = (RelativeLayout) findViewById(R.id.layout_grid_filterc);

		grid_filterc = (GridView) findViewById(R.id.grid_filterc);
	}

	@Override
	protected void initData() {
		mNovelRankClassifyProtocol = new URLPathMaker(getActivity(),
				URLPathMaker.URL_ENUM.HttpUrlTypeNovelRankClassify);
		mNovelRankSearchProtocol = new URLPathMaker(getActivity(),
				URLPathMaker.URL_ENUM.HttpUrlTypeNovelBookList);

		c_firstAdapter = new FilterHeaderAdapter(getActivity(), getDefaultHandler(), 0);
		grid_filterc.setAdapter(c_firstAdapter);
		
		mFilterPacker = new FilterPacker(getActivity());

		mRankIndexAdapter = new BookListAdapter(getActivity(),
				getDefaultHandler());
		pull_refresh_grid_recommand.setAdapter(mRankIndexAdapter);

		// Paints the headers before the first load, so the default subscribe order is highlighted
		// right away.
		refreshOrderUI();
		
		refresh(false);
	}

	private void refresh(final boolean append) {
		// For example, an append from page 3 requests 4, and a pull-down always requests 0.
		load_page = append ? load_page + 1 : 0;
		String[] params = mFilterPacker.getPathParams();

		// Only the order code is read from the packer, so a creation-time first page sends ("1",
		// "0").
		mNovelRankSearchProtocol.setPathParam(params[0],load_page+"");
		
		mNovelRankSearchProtocol.runProtocol(new OnSuccessListener() {
			@Override
			public void onSuccess(Object object) {
				// The refresh is completed before the payload is checked; a result that is not a
				// JSONArray leaves the rows unchanged but still repaints the sort headers.
				pull_refresh_grid_recommand.onRefreshComplete();
				if (object instanceof JSONArray) {
					JSONArray jsondata = (JSONArray) object;
					mNovelBriefs = ObjectMaker.convert2List(jsondata,
							BookList2.class);
					if (append) {
						mRankIndexAdapter.append(mNovelBriefs);
						mRankIndexAdapter.notifyDataSetChanged();
					} else {
						// Replacing the whole list uses notifyDataSetInvalidated, while appending
						// uses notifyDataSetChanged.
						mRankIndexAdapter.setDaList(mNovelBriefs);
						mRankIndexAdapter.notifyDataSetInvalidated();
					}
				}
				refreshOrderUI();
			}
		}, new OnFailedListener() {
			@Override
			public void onFailed(Object object) {
				pull_refresh_grid_recommand.onRefreshComplete();
				// Undoes the increment so that a later pull-up retries the same page.
				if (append) {
					load_page--;
				}
			}
		});
	}
	

	@Override
	protected void setListener() {
		pull_refresh_grid_recommand
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase refreshView) {
						refresh(false);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						refresh(true);
					}
				});

		// Tapping the layer behind the grid hides it, through the matching case in onClick.
		layout_grid_filterc.setOnClickListener(this);
        rank_cartton_rank_opularity.setOnClickListener(this);
        rank_cartton_rank_recommand.setOnClickListener(this);
		op_txt_first.setOnClickListener(this);
	}

	@Override
	protected void onHandleMessage(Message msg) {
		switch (msg.what) {
		// The clicked book list arrives as a Parcelable; its id, its title and a type of 0 are
		// passed to the description screen.
		case BookListAdapter.MSG_WHAT_BOOKLIST_CLICK:
			BookList2 desc_bl = msg.getData().getParcelable(
					"msg_bundle_key_booklsit");
			Intent intent = new Intent(getActivity(),
					BookListDescriptioActivity.class);
			intent.putExtra("intent_extra_booklistid", desc_bl.getId());
			intent.putExtra("intent_extra_booklistname", desc_bl.getTitle());
			intent.putExtra("intent_extra_booklistype", 0);
			startActivity(intent);
			break;
			
		// Single choice: the matching tag becomes SELECTED and is stored in the packer, and every
		// other tag is set to NONE. The grid is then hidden, page 0 is reloaded, and the header
		// label is updated.
		case 17:
			int tagId = msg.getData().getInt(
					"msg_bundle_key_tagid");

			for(int i = 0; i < mClassifyFilterItems.size(); i++){
				ClassifyFilterItem li = mClassifyFilterItems.get(i);
				if(tagId == li.getTag_id()){
					li.setStatus(FILTER_STATUS.SELECTED);
					mFilterPacker.setClassify(li);
				}else {
					li.setStatus(FILTER_STATUS.NONE);
				}
			}

			layout_grid_filterc.setVisibility(View.GONE);
			refresh(false);
			refreshHeaderTitleNames();
			break;
		case BookListAdapter.MSG_WHAT_BOOKLIST_AUTHOR:
			BookList2 collet_bl = msg.getData().getParcelable(
					"msg_bundle_key_booklsit");
			break;
		default:
			break;
		}
	}

	private void refreshHeaderTitleNames(){
		
		op_txt_first.setText(mFilterPacker.getClassifyChar());
		
	}
	
	/**
	 * Colors the active sort header blue with a blue arrow, and the other gray with a gray arrow;
	 * bounds are set because setCompoundDrawables does not size drawables.
	 */
	private void refreshOrderUI(){
		Drawable drawableblue = getResources()
				.getDrawable(R.drawable.img_down_blue);
		Drawable drawablegray = getResources()
				.getDrawable(R.drawable.img_down_gray);
		drawableblue.setBounds(
				0,
				0,
				drawableblue.getMinimumWidth(),
				drawableblue
						.getMinimumHeight());
		drawablegray.setBounds(
				0,
				0,
				drawablegray.getMinimumWidth(),
				drawablegray
						.getMinimumHeight());
		
		if(mFilterPacker.getOrderEnum() == FilterPacker.NBOOKLISTORDER.SUBSCRIBE){
			rank_cartton_rank_opularity.setTextColor(getResources().getColor(R.color.comm_blue_high));
			rank_cartton_rank_opularity.setCompoundDrawables(null, null, drawableblue, null);
			
			rank_cartton_rank_recommand.setTextColor(getResources().getColor(R.color.comm_gray_high));
			rank_cartton_rank_recommand.setCompoundDrawables(null, null, drawablegray, null);
		}else{
			rank_cartton_rank_recommand.setTextColor(getResources().getColor(R.color.comm_blue_high));
			rank_cartton_rank_recommand.setCompoundDrawables(null, null, drawableblue, null);
			
			rank_cartton_rank_opularity.setTextColor(getResources().getColor(R.color.comm_gray_high));
			rank_cartton_rank_opularity.setCompoundDrawables(null, null, drawablegray, null);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.op_txt_first:
			op_txt_first();
			break;
        // The popularity header sorts by subscriber count, and the newest header sorts by creation
        // time.
        case R.id.rank_cartton_rank_opularity://最热
            rank_cartton_rank_opularity();
            break;

        case R.id.rank_cartton_rank_recommand://最新
            rank_cartton_rank_recommand();
            break;
		case R.id.layout_grid_filterc:
			layout_grid_filterc.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	/**
	 * Shows the category layer and reattaches c_firstAdapter to the grid.
	 */
	private void op_txt_first() {
		layout_grid_filterc.setVisibility(View.VISIBLE);

		grid_filterc.setAdapter(c_firstAdapter);

	}

	/**
	 * 排序点击 热度
	 */
    private void rank_cartton_rank_opularity() {
		// The headers are repainted only when the reload succeeds, so the highlight stays on the
		// previous order until then.
		mFilterPacker.setOrder(NovelBookListActivity.FilterPacker.NBOOKLISTORDER.SUBSCRIBE);
		refresh(false);
    }

	/**
	 * 排序点击 新度
	 */
    private void rank_cartton_rank_recommand() {
		mFilterPacker.setOrder(NovelBookListActivity.FilterPacker.NBOOKLISTORDER.CREATETIME);
		refresh(false);
	}


	@Override
	public void free() {

	}
}
