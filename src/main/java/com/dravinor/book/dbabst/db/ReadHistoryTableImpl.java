package com.dravinor.book.dbabst.db;

import com.dravinor.book.bean.ReadHistoryImpl;

import java.util.List;

/**
*  阅读记录接缝
* */
public interface ReadHistoryTableImpl{
	
	/**
	 * 获取本地未离线阅读记录
	 * @return
	 */
	public List<? extends ReadHistoryImpl> getOfflineRecords();
	
	public int removeByBookId(String bookId);
	
	public ReadHistoryImpl getRecordByBookId(String bookId);
	
	/**
	 * 获取本地未离线阅读记录
	 * @param bookId  指定漫画
	 * @return
	 */
	public ReadHistoryImpl getUnOfflineRecordByBookId(String bookId);
	
	public long addReadRecordImpl(ReadHistoryImpl h);
	
	/**
	 * 离线标记更新
	 * @param bookId
	 * @param offLineFlag
	 * @return
	 */
	public int updateOffLineFlag(String bookId ,int offLineFlag);
	
}
