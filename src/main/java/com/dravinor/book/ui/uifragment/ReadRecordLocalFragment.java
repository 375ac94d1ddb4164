/*
 * Local reading-history tab: reads comic or novel records from the local tables. When a user is
 * signed in, it drops every record whose id also appears in the remote tables. Shortly after start
 * it puts the list into its refreshing state, which runs the base class's pull-down reload.
 * Deletion removes rows from the local database and the in-memory list straight away.
 */
package com.dravinor.book.ui.uifragment;

import com.dravinor.book.bean.ReadHistory;
import com.dravinor.book.bean.ReadHistory4Novel;
import com.dravinor.book.bean.ReadHistoryAbstract;
import com.dravinor.book.dbabst.db.ReadHistory4NovelTable;
import com.dravinor.book.dbabst.db.ReadHistory4NovelTableRemotable;
import com.dravinor.book.dbabst.db.ReadHistoryTable;
import com.dravinor.book.dbabst.db.ReadHistoryTableRemotable;
import com.dravinor.book.dbabst.db.UserModelTable;
import com.dravinor.book.helper.ReadRecordOfflineHelper;

import java.util.ArrayList;
import java.util.List;

public class ReadRecordLocalFragment extends ReadRecordFragmentAbstract{
	
	@Override
	public List<ReadHistoryAbstract> getData() {
		List<ReadHistoryAbstract> mSourceData = new ArrayList<ReadHistoryAbstract>();
		if(intent_extra_type.equals("0")){
			List<ReadHistory> list = ReadHistoryTable.getInstance(
					getActivity()).findAllHistorys();
			for(int i=0;i<list.size();i++){
				// Comic rows are built with flag 1, matching the local branch of updateItem.
				mSourceData.add(ReadHistoryAbstract.modelFrom(getActivity(), list.get(i), 1));
			}
		}else{
			List<ReadHistory4Novel> list = ReadHistory4NovelTable.getInstance(
					getActivity()).findAllHistorys();
			for(int i=0;i<list.size();i++){
				mSourceData.add(ReadHistoryAbstract.modelFrom(getActivity(), list.get(i)));
			}
		}
		mSourceData = mergeRemoteData(mSourceData);
		return mSourceData;
	}
	
	
    
	@Override
	public void doRefresh(){
		// Waits 500 ms so the list is laid out, then triggers refreshing; exceptions are ignored.
		getDefaultHandler().postDelayed(new Runnable(){
			@Override
			public void run() {
				try {
					if(mListView!=null){
						mListView.setRefreshing();
					}
				}catch(Exception e){
				
				}
			}
		},500L);
	}
	/**
	 * Not a union: it removes local rows whose id matches a remote row and returns the same list
	 * object. Example: local A,B,C and remote B give A,C. With no active user the list is returned
	 * unchanged. Remote records whose model is null are skipped.
	 */
	public List<ReadHistoryAbstract> mergeRemoteData(List<ReadHistoryAbstract> local){
		 if (UserModelTable.getInstance(getActivity()).getActivityUser() == null) {
			return local;
		 }
		 List<ReadHistoryAbstract> remoteList = new ArrayList<ReadHistoryAbstract>();
		if(intent_extra_type.equals("0")){
			List<ReadHistory> list = ReadHistoryTableRemotable.getInstance(
					getActivity()).findAll();
			for(int i=0;i<list.size();i++){
				if(ReadHistoryAbstract.modelFrom(getActivity(), list.get(i))!= null){
					remoteList.add(ReadHistoryAbstract.modelFrom(getActivity(), list.get(i)));
				}
			}
		}else{
			List<ReadHistory4Novel> list = ReadHistory4NovelTableRemotable.getInstance(
					getActivity()).findAll();
			for(int i=0;i<list.size();i++){
				if(ReadHistoryAbstract.modelFrom(getActivity(), list.get(i))!= null){
					remoteList.add(ReadHistoryAbstract.modelFrom(getActivity(), list.get(i)));
				}
			}
		}
		List<ReadHistoryAbstract> deleteList = new ArrayList<ReadHistoryAbstract>();
		for(int i = 0;i<local.size();i++){
			for(int j=0;j<remoteList.size();j++){
				if(local.get(i).getId().equals(remoteList.get(j).getId())){
					deleteList.add(local.get(i));
					break;
				}
			}
		}
		local.removeAll(deleteList);
		return local;
	}


	@Override
	protected void deleteWorks(List<ReadHistoryAbstract> removeBeans, Boolean novel, String[] ids) {
		 // Runs synchronously: database rows first, then the same objects are removed from
		 // mHistories and the adapter reloaded.
		 ReadRecordOfflineHelper.deleteLocalDBdata(getActivity(), novel, removeBeans);
	        mHistories.removeAll(removeBeans);
	        mAdapter.reLoad(mHistories);
	        mAdapter.notifyDataSetChanged();
	}


	@Override
	public boolean isLocal() {
		return true;
	}
}
