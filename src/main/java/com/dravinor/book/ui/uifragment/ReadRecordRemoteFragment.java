/*
 * Remote reading-history tab backed by the remotable tables. Pull-down refresh is attached only
 * when UserHelper reports the user online. It runs ReadRecordOfflineHelper.syncData and reloads
 * from the tables when that completes. Deletion sends the selected ids to
 * ReadRecordOfflineHelper.deleteWork and removes local copies and list rows only in its completion
 * callback.
 */
package com.dravinor.book.ui.uifragment;

import android.util.Log;
import android.widget.ListView;

import com.dravinor.book.base.pull.PullToRefreshBase;
import com.dravinor.book.bean.ReadHistory;
import com.dravinor.book.bean.ReadHistory4Novel;
import com.dravinor.book.bean.ReadHistoryAbstract;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.dbabst.db.ReadHistory4NovelTableRemotable;
import com.dravinor.book.dbabst.db.ReadHistoryTableRemotable;
import com.dravinor.book.helper.ReadRecordOfflineHelper;
import com.dravinor.book.helper.UserHelper;

import java.util.ArrayList;
import java.util.List;

public class ReadRecordRemoteFragment extends ReadRecordFragmentAbstract{

	@Override
	public List<ReadHistoryAbstract> getData() {
		List<ReadHistoryAbstract> mSourceData = new ArrayList<ReadHistoryAbstract>();
		if(intent_extra_type.equals("0")){
			List<ReadHistory> list = ReadHistoryTableRemotable.getInstance(
					getActivity()).findAllHistorys();
			for(int i=0;i<list.size();i++){
				// Comic rows are built without the flag 1 used by the local tab, matching the
				// remote branch of updateItem.
				mSourceData.add(ReadHistoryAbstract.modelFrom(getActivity(), list.get(i)));
			}
		}else{
			List<ReadHistory4Novel> list = ReadHistory4NovelTableRemotable.getInstance(
					getActivity()).findAllHistorys();
			for(int i=0;i<list.size();i++){
				mSourceData.add(ReadHistoryAbstract.modelFrom(getActivity(), list.get(i)));
			}
		}
		
		return mSourceData;
	}

	@Override
	public void doRefresh(){
		// The automatic refresh starts only for an online user, 300 ms after the check; offline
		// users get no automatic refresh.
		UserHelper.checkIfUserOnLine(getActivity(), new UserHelper.OnCheckUserListener() {
			@Override
			public void onUserOnline(UserModel user) {
				try {
				    getDefaultHandler().postDelayed(new Runnable(){
					  @Override
					  public void run() {
						  if(mListView!=null){
							  mListView.setRefreshing();
							}
		
					}
				 },300L);   
				}catch(Exception e){
					  
				}
			}

			@Override
			public void onUserOffline() {
			}
		});
	}
	
	@Override
	protected void setListener() {
		UserHelper.checkIfUserOnLine(getActivity(), new UserHelper.OnCheckUserListener() {
			@Override
			public void onUserOnline(UserModel user) {
				mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
		            @Override
		            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		            	Log.d("jsmith", "onPullDownToRefresh - intent_extra_type = "+intent_extra_type);
		            	// Passes true for novels (any type other than "0") and reloads only after
		            	// the sync reports completion.
		            	ReadRecordOfflineHelper.syncData(getActivity(), !intent_extra_type.equals("0"), 
		            	            new ReadRecordOfflineHelper.CompleteCallback() { 
		            	        @Override
		            	        public void onComplete(Object param) {
		            	        	Log.d("jsmith", "ReadRecordOfflineHelper.syncData onComplete - intent_extra_type = "+intent_extra_type);
		            	        	mHistories = getData();
		            	    	    mAdapter.reLoad(mHistories);
		            	    	    mAdapter.notifyDataSetChanged();
		                            mListView.onRefreshComplete();
		            	        	validDataValiable();
		            	        }
		            	    });
		            }

		            @Override
		            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		            	
		            }
		        });
			}
			@Override
			public void onUserOffline() {
				mListView.onRefreshComplete();
				validDataValiable();
			}
		});
		
	}

	@Override
	protected void deleteWorks(final List<ReadHistoryAbstract> removeBeans, final Boolean novel, final String[] ids) {
		  // The list changes only once deleteWork reports completion, so on-screen rows stay until
		  // then; the parameters are final so the callback can capture them.
		  ReadRecordOfflineHelper.deleteWork(getActivity(), novel, new ReadRecordOfflineHelper.CompleteCallback() {
              @Override
              public void onComplete(Object param) {
                  ReadRecordOfflineHelper.deleteLocalDBdata(getActivity(), novel, removeBeans);
                  mHistories.removeAll(removeBeans);
                  mAdapter.reLoad(mHistories);
                  mAdapter.notifyDataSetChanged();
              }
          }, ids);
	}
	@Override
	public boolean isLocal() {
		// false makes updateItem use the two-argument updateReadpage for comics.
		return false;
	}

}
