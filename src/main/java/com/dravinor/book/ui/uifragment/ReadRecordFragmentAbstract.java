/*
 * Shows a comic or novel reading history in a pull-to-refresh list and leaves the data source, the
 * automatic refresh and the real deletion to subclasses. createContent builds the list and
 * adapter, then initData reads the type argument, fills mHistories from getData, binds the
 * adapter, updates the empty warning and calls doRefresh. Adapter events come back through
 * onHandleMessage to open details, continue reading, confirm deletion or report selection changes.
 * Selection is kept as a Boolean under tag 786 on each row. The arrenge_* methods read and rewrite
 * that tag and report counts to ownerHandler, which must be set before any selection change.
 */
package com.dravinor.book.ui.uifragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.base.StepFragment;
import com.dravinor.book.base.pull.PullToRefreshBase;
import com.dravinor.book.base.pull.PullToRefreshListView;
import com.dravinor.book.bean.ReadHistory;
import com.dravinor.book.bean.ReadHistory4Novel;
import com.dravinor.book.bean.ReadHistoryAbstract;
import com.dravinor.book.dbabst.db.ComicCacheBeanTable;
import com.dravinor.book.dbabst.db.NovelChapterCacheBeanTable;
import com.dravinor.book.dbabst.db.ReadHistory4NovelTable;
import com.dravinor.book.dbabst.db.ReadHistory4NovelTableRemotable;
import com.dravinor.book.dbabst.db.ReadHistoryTable;
import com.dravinor.book.dbabst.db.ReadHistoryTableRemotable;
import com.dravinor.book.helper.AlertManager;
import com.dravinor.book.ui.adapter.ReadHistoryAdapter;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.MyNetUtils;
import com.dravinor.book.views.CommonDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class ReadRecordFragmentAbstract  extends StepFragment{
	public static final String INTENT_EXTRA_TYPE = "intent_extra_type";  //区分漫画和小说
	public static final int MSG_WHAT_SELECT_COUNT = 611;
	/**
	 * Comparisons below treat "0" as comic and, in most paths, any other value as novel;
	 * continueRead acts only on exactly "0" or "1".
	 */
	protected String intent_extra_type; //1为小说，0为漫画

	protected ReadHistoryAdapter mAdapter = null;
	/**
	 * Replaced wholesale on each reload and handed to the adapter via reLoad, so the selection
	 * tags live on these same objects.
	 */
	protected List<ReadHistoryAbstract> mHistories = new ArrayList<ReadHistoryAbstract>();
	/**
	 * Dereferenced without a null check in sendLockMsg, so the owner must call setOwnerHandler
	 * before rows can be selected.
	 */
	public Handler ownerHandler;
	protected PullToRefreshListView mListView;

	private TextView txt_warning;

	@Override
	public void free() {
		
	}
	
	@Override
	protected View createContent(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_readhistory_list, null);
		mListView = (PullToRefreshListView)rootView.findViewById(R.id.pull_refresh_list);
		txt_warning = (TextView)rootView.findViewById(R.id.txt_warning);
		// Only pull-from-start is enabled below, so of the refresh callbacks only
		// onPullDownToRefresh ever does work.
		mListView.getRefreshableView().setSelector(R.drawable.trans_pic);
        mListView.getRefreshableView().setDividerHeight(0);
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The adapter posts its clicks to this fragment's default handler; the ReadHistoryAdapter
        // constants are handled in onHandleMessage.
        mAdapter = new ReadHistoryAdapter(getActivity(),getDefaultHandler());
        mAdapter.hiddenCloudIcon(hiddenCloudIcon());
        
		return rootView ;
	}

	@Override
	protected void findViews() {
	
	}

	@Override
	protected void initData() {
		// Must be set before getData, since every subclass branches on this value.
		intent_extra_type = getArguments().getString(INTENT_EXTRA_TYPE);
	    // 默认数据
		mHistories = getData();
	    
	    mListView.setAdapter(mAdapter);
	    // Cached rows are shown at once; doRefresh then lets the subclass start its own refresh on
	    // top of them.
	    mAdapter.reLoad(mHistories);
    	mAdapter.notifyDataSetChanged();
    	
    	validDataValiable();
    	doRefresh();
    	
	}
	/**
	 * Subclasses override this to show the cloud icon; the default hides it.
	 */
	public boolean hiddenCloudIcon(){
		return true;
	}
	public abstract List<ReadHistoryAbstract> getData();

	/**
	 * t selects the table ("0" comic, "1" novel) and id is the book id. The fresh record's
	 * progress is copied into the matching row already in mHistories. If no record exists, bookid
	 * stays "" and normally nothing matches. Any other t updates nothing but still redraws.
	 */
	public void updateItem(String t,String id){
		ReadHistoryAbstract bean = null;
		ReadHistory history = null;
		ReadHistory4Novel history4Novel = null;
		String bookid = "";
		if(t.equals("0")){
			history= ReadHistoryTable.getInstance(getActivity()).getRecordByBookId(id);
			bookid = history != null ? history.getBookid() : "";
		}else{
			history4Novel= ReadHistory4NovelTable.getInstance(getActivity()).getRecordByBookId(id);
			bookid = history4Novel != null ? history4Novel.getNovel_id() : "";
		}
		// Linear scan; only the first row with the same id is updated.
		for(int i=0;i<mHistories.size();i++){
			if(bookid.equals(mHistories.get(i).getId())){
				bean = mHistories.get(i);
				break;
			}
		}
		// Local lists pass the extra flag 1, the same flag ReadRecordLocalFragment uses when
		// building comic rows, so updated rows stay consistent with freshly loaded ones.
		if(t.equals("0") && history!= null && bean!=null ){
			if(isLocal()){
				ReadHistoryAbstract.updateReadpage(getActivity(), bean, history, 1);
			}else{
				ReadHistoryAbstract.updateReadpage(getActivity(), bean, history);
			}
		}else{
			if(t.equals("1") && history4Novel!= null && bean!=null){
				ReadHistoryAbstract.updateReadpage(bean, history4Novel);
			}
		}
		mAdapter.notifyDataSetChanged();
	}
	
	public abstract boolean isLocal();
	/**
	 * Called after every reload, including the first, because it also ends the refresh animation
	 * that doRefresh may have started.
	 */
	protected void validDataValiable(){
		if(mHistories.size()==0){
    		txt_warning.setVisibility(View.VISIBLE);
    	}else{
    		txt_warning.setVisibility(View.GONE);
    	}
    	mListView.onRefreshComplete();
	}
	public void setOwnerHandler(Handler handler){
		ownerHandler = handler;
	}
	
	@Override
	protected void setListener() {
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            	// Reload is synchronous from getData; this base listener does no syncing.
            	mHistories = getData();
	    	    mAdapter.reLoad(mHistories);
	    	    mAdapter.notifyDataSetChanged();
            	
            	validDataValiable();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
	}

	@Override
	protected void onHandleMessage(Message msg) {
		switch(msg.what) {
		// Only the id goes to the dialog; its answer arrives back through the default handler.
		case 4627:   // 删除记录确认对话框
        	String history_id = msg.getData().getString("msg_bundle_key_sub_id");
        	String history_title = msg.getData().getString("msg_bundle_key_sub_title");
        	  
        	CommonDialog cmDialog = new CommonDialog(getActivity(),getDefaultHandler(),
        			CommonDialog.DIALOG_TYPE.DIALOG_BROWSE_HISTORY);
	    	Bundle dataBundle = new Bundle();
	    	dataBundle.putString("obj_id", history_id);
	    	cmDialog.showDialog(dataBundle);
	    	break;
		case ReadHistoryAdapter.MSG_WHAT_ONITEM_CLICK:   // 打开详情页
			String contentId = msg.getData().getString("msg_bundle_key_sub_id");
			String contentName = msg.getData().getString("msg_bundle_key_sub_title");
			// "0" opens the cartoon detail page; any other type falls through to the novel detail
			// page.
			if(intent_extra_type.equals("0")){
				ActManager.startCartoonDescriptionActivity(getActivity(), contentId, contentName);
				break;
			}
			ActManager.startNovelDescriptionActivity(getActivity(), contentId, contentName);
			break;
        case ReadHistoryAdapter.MSG_WHAT_ITEM_LOCK:   // 选中状态变化
        	sendLockMsg();
        	break;
		case ReadHistoryAdapter.MSG_WHAT_CONTINE_READ:   // 继续阅读
			String id = msg.getData().getString("msg_bundle_key_sub_id");
        	String title = msg.getData().getString("msg_bundle_key_sub_title");
        	String ch_id = msg.getData().getString("msg_bundle_key_sub_proress");
        	// continueRead reloads the record from the database rather than trusting the row
        	// shown.
        	continueRead(id, ch_id);
			break;
		default:
			break;
		}
	}
	 
	/**
	 * Counts rows whose tag 786 is true; every row must carry a Boolean there, because the cast is
	 * unchecked.
	 */
	public int getLockedCount(){
		int ret = 0;
		for(int i=0;i< mHistories.size();i++){
			boolean b = (Boolean) mHistories.get(i).getTag(786);
			if(b){
				ret ++;
			}
		}
		return ret;
	}

	/**
	 * Chooses the reader by whether the chapter cache exists. For novels both paths need a stored
	 * record, otherwise nothing opens. For comics with a cache it opens even without a record,
	 * using an empty chapter id. Without a cache it opens only when there is a record and a
	 * connection.
	 */
	private void continueRead(String con_id,String progress) {
		if (intent_extra_type.equals("1")){
			ReadHistoryAbstract bean = getHistoryById(con_id);
			ReadHistory4Novel readHistory4Novel = null;
			if(bean!= null ){
				readHistory4Novel = bean.getReadHistory4Novel();
			}
			if(NovelChapterCacheBeanTable.getInstance(getActivity()).getNovelCache(con_id) != null){
				//说明章节内容有缓存数据
				if(readHistory4Novel!= null ){
				ActManager.startNovelBrowseActivity(getActivity(),
						readHistory4Novel.getChapter_name(),
						readHistory4Novel.getNovel_id(),
						readHistory4Novel.getVolume_id(),
						readHistory4Novel.getChapter_id());
				}
			}else{
				if(readHistory4Novel!= null ){
				ActManager.startNovelBrowseActivityWithNoData(getActivity(),
						readHistory4Novel.getChapter_name(),
						readHistory4Novel.getNovel_id(),
						readHistory4Novel.getVolume_id(),
						readHistory4Novel.getChapter_id());
				}
			}
		}else if(intent_extra_type.equals("0")){
			 ReadHistoryAbstract bean = getHistoryById(con_id);
			 ReadHistory history = null;
			 if(bean!= null ){
             history = bean.getReadHistory();
			 }
			if(ComicCacheBeanTable.getInstance(getActivity()).getCommicCache(con_id)!= null){
				if(history!= null ){
				ActManager.startCartoonBrowseActivityWithCache(getActivity(),
						con_id, history.getChapterid(), history);
				}else{
					ActManager.startCartoonBrowseActivityWithCache(getActivity(),
							con_id,
							"", null);	
				}
			}else{
				if(history!= null ){
				// Copied into a local variable so the anonymous listener below can capture it.
				com.dravinor.book.bean.ReadHistory history2=history;
				// Wi-Fi and mobile both open the online reader; only having no connection shows
				// the warning hint.
				MyNetUtils.getNetworkState(ctx ,new MyNetUtils.ConnListener(){
		             @Override
		             public void onWifiConnection(String desc){
		            	 ActManager.startCartoonBrowseActivity(getActivity(), con_id, history2.getChapterid(), true, history2);
		             }
		             @Override
		             public void onMobileConnection(String desc){
		            	 ActManager.startCartoonBrowseActivity(getActivity(), con_id, history2.getChapterid(), true, history2);
		             }
		             @Override
		             public void onNoConnection(String desc){
		            	 AlertManager.getInstance().showHint(
									getActivity(),
									AlertManager.HintType.HT_FAILED,getString(R.string.detail_now_networkwarning));	
		             }
		          });
				}
			}
			
		}
	    
	}
	 
	/**
	 * Switches the adapter into edit mode; any exception is swallowed.
	 */
	public void onActionArrange(){
		try{
		if(mAdapter!= null ){
		mAdapter.enableEdit(true);
		mAdapter.notifyDataSetChanged();
		}
		}catch(Exception e){
		}
	}

    public void arrenge_del() {
    	boolean isNovel = false;
        try {
            // Null or any value other than "0" counts as novel here.
            if (intent_extra_type == null || !intent_extra_type.equals("0")) {
                isNovel=true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<ReadHistoryAbstract> removeBeans = new ArrayList<ReadHistoryAbstract>();
        int selectedCount = getLockedCount();
        if(selectedCount > 0) {
            // Sized from the selected count and filled in list order; e.g. rows A,B,C with only A
            // and C selected give ids [A, C].
            String[] delIds = new String[selectedCount];
            int cnt = 0;
            for(int i = 0; i < mHistories.size(); i++) {
                if((Boolean) mHistories.get(i).getTag(786)) {
                    delIds[cnt] = mHistories.get(i).getId();
                    cnt++;
                    removeBeans.add(mHistories.get(i));
                }
            }
            // The subclass performs the actual delete and updates mHistories.
            deleteWorks(removeBeans, isNovel, delIds);
        }
    }

    /**
     * 关键作用：完善真正删除操作
     * @param removeBeans
     * @param novel
     * @param ids
     */
    protected abstract void deleteWorks(List<ReadHistoryAbstract> removeBeans, Boolean novel,String[] ids);


	public void arrenge_select() {
			if (mAdapter == null) {
				return;
			}
		
			int count = mHistories.size();
			int selectedCount = getLockedCount();
			// With 5 rows, 3 selected → all 5 become selected; 5 of 5 selected → all are cleared.
			// An empty list counts as all selected (0 == 0) and loops over nothing.
			if (count == selectedCount) {
				// 全选状态，设置为全部未选中
				for (int i = 0; i < mHistories.size(); i++) {

					mHistories.get(i).setTag(786,
							 false );
				}
			} else {
				// 设置全部为选中状态
				for (int i = 0; i < mHistories.size(); i++) {

					mHistories.get(i).setTag(786,
							 true );
				}
			}

			// Tells the owner the new totals before redrawing.
			sendLockMsg();
			mAdapter.notifyDataSetChanged();
		
	}

	/**
	 * Leaves edit mode and resets every row's selection tag, so the next edit session starts with
	 * nothing selected.
	 */
	public void arrenge_complete(){
		if(mAdapter != null && mHistories != null){
			mAdapter.enableEdit(false);
			mAdapter.notifyDataSetChanged();
			for(int i=0;i<mHistories.size();i++){
				if(mHistories.get(i) != null){
					mHistories.get(i).setTag(786, false);
				}
			}
		}
	}

    private void sendLockMsg() {
        // arg1 carries the total row count and arg2 the selected count; the owner must handle what
        // 4629.
        Message msg = Message.obtain();
        msg.what = 4629;
        msg.arg1 = mHistories.size();
        msg.arg2 = getLockedCount();
        ownerHandler.sendMessage(msg);
    }

    /**
     * Checks the remote table first and falls back to the local one, so when both hold the book
     * the remote record wins. Returns null if neither has it.
     */
    private ReadHistoryAbstract getHistoryById(String con_id){
    	boolean isNovel = !intent_extra_type.equals("0");

        ReadHistoryAbstract rha = null;
        if(!isNovel){
  			ReadHistory history = ReadHistoryTableRemotable.getInstance(getActivity())
  					.getRecordByBookId(con_id);
  			if(history==null){
  				history = ReadHistoryTable.getInstance(getActivity())
  						.getRecordByBookId(con_id);
  			}
  			if(history!= null){
  				rha = ReadHistoryAbstract.modelFrom(getActivity(),
  						 history	);
  			}
  		}else{
  			ReadHistory4Novel history4Novel = ReadHistory4NovelTableRemotable.getInstance(getActivity())
  					.getRecordByBookId(con_id);
  			if(history4Novel== null){
  			 history4Novel=ReadHistory4NovelTable.getInstance(getActivity())
      					.getRecordByBookId(con_id);
  			}
  			if(history4Novel!= null){
  				rha = ReadHistoryAbstract.modelFrom(getActivity(),
  						 history4Novel	);
  			}
  		}
        
        return rha;
    }

	/**
	 * Called once at the end of initData; each subclass decides whether and how to start a
	 * refresh.
	 */
	public abstract void doRefresh();
}
