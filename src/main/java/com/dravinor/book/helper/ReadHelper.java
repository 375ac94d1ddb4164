/*
 * Prepares the page list for a chosen comic chapter and hands it to an OnPreparedUrlsListener,
 * from a downloaded archive when one exists or from the network otherwise. onReadChapter stores
 * the book and chapter, which the later steps read. The network path may first warn about or ask
 * consent for mobile data, and failures or refusals go to the activity's Handler as MSG_WHAT_
 * constants. Both paths update the click count and save a read-history record before calling the
 * listener. The array passed on is one or two slots longer than the page count, with the extra
 * trailing slots null.
 */
package com.dravinor.book.helper;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.dravinor.book.R;
import com.dravinor.book.bean.BookInfo;
import com.dravinor.book.bean.BookList;
import com.dravinor.book.bean.ChapterImgInfo;
import com.dravinor.book.bean.ReadHistory;
import com.dravinor.book.bean.ReadModel;
import com.dravinor.book.dbabst.db.AnalysisClickCountTable;
import com.dravinor.book.dbabst.db.ReadHistoryTable;
import com.dravinor.book.ui.BrowseActivityAncestors;
import com.dravinor.book.ui.CommonAppDialog;
import com.dravinor.book.utils.AppJPrefreUtil;
import com.dravinor.book.utils.MyNetUtils;
import com.dravinor.book.utils.ObjectMaker;
import com.dravinor.book.views.BaseDialog;

import java.util.List;

import org.json.JSONObject;

/**
 * 用来管理处理从列表点击进入漫画阅读的逻辑处理
 * 
 */
public class ReadHelper {
	private BookInfo mInfo;
	private BookList mBook;
	/**
	 * 图片信息回调
	 */
	public interface OnPreparedUrlsListener{
		void onPrepared(String[] urls,List<ReadModel.LocalWrapper> locals);
	}
	
	public static final int MSG_WHAT_LOCAL_UNZIP_FINISH = 153;
	
	/**用户拒绝在移动网络下阅读*/
	public static final int MSG_WHAT_USER_DENI_3GREAD = 289;
	public static final int MSG_WHAT_NO_WEBCONNECTION = 290;
	/**网络请求获取阅读信息失败*/
	public static final int MSG_WHAT_QEQUEST_IMGS_FAILED = 291;
	/**用户手动阅读取消 返回*/
	public static final int MSG_WHAT_USER_CANCEL = 292;
	
	public static final String MSG_BUNDLE_KEY_IMGS = "msg_bundle_key_imgs";
	/**
	 * Set once the user confirms the mobile-data dialog; for the rest of this instance's life
	 * later chapters on 3G skip the dialog.
	 */
	private boolean read_3g_allowd_this_time = false;
	/**
	 * 记录是否已提示过移动网络阅读
	 */
	private boolean read_on_3g_warning = false;
	public static final String TAG = "ReadHelper";
	
	private CommonAppDialog dialog;
	private BrowseActivityAncestors mActivity;
	private Handler mActivityHandler;

	private URLPathMaker mHttpUrlTypeCartoonProtocol;
	private OnPreparedUrlsListener mOnPreparedUrlsListener;
	private CommicInfoHelper mCommicInfoHelper;
	public ReadHelper(BrowseActivityAncestors activity,Handler handler) {
		mActivity = activity;
		mActivityHandler = handler;
		mHttpUrlTypeCartoonProtocol = new URLPathMaker(mActivity,URLPathMaker.URL_ENUM.HttpUrlTypeChapPages);
	}
	
	public void setCommicInfoHelper(CommicInfoHelper mCommicInfoHelper) {
		this.mCommicInfoHelper = mCommicInfoHelper;
	}
	
    /**
     * 阅读指定漫画及指定章节
     */
    public void onReadChapter(final BookInfo info,BookList book,OnPreparedUrlsListener onPreparedUrlsListener){
    	try{
		mInfo = info;
		mBook = book;
		mOnPreparedUrlsListener = onPreparedUrlsListener;
		// Checking for the local archive may delete a stale download record and show a hint as a
		// side effect.
		boolean ishasLocal =LocalImageManager.isHasLocalFiles(mActivity,info.getId(),mBook.getId());
		if(!ishasLocal)
		{
		// With no network only a hint is shown; the listener is not called and no message is sent.
		if(MyNetUtils.getNetworkTypeName(mActivity).equals("NONE")){
			AlertManager.getInstance().showHint(mActivity, AlertManager.HintType.HT_FAILED, mActivity.getString(R.string.detail_now_networkwarning));
		}
		else if(MyNetUtils.getNetworkTypeName(mActivity).equals("3G")&&AppJPrefreUtil.getInstance(mActivity).getMobileWatch()==1){
			if(!read_on_3g_warning){
			AlertManager.getInstance().showHint(mActivity, AlertManager.HintType.HT_SUCCESS, mActivity.getString(R.string.browse_use_3g_friendly_warning));
			read_on_3g_warning = true;
			}
			webLoadReading(info);
		}else if(MyNetUtils.getNetworkTypeName(mActivity).equals("3G")&&AppJPrefreUtil.getInstance(mActivity).getMobileWatch()==0&&!read_3g_allowd_this_time){
			dialog = CommonAppDialog.getInstance(mActivity);
			dialog.setOnCinfirmListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					webLoadReading(info);
					read_3g_allowd_this_time = true;
					dialog.dismiss();
				}
			});
			dialog.setOnCancelListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mActivityHandler.sendEmptyMessage(MSG_WHAT_USER_DENI_3GREAD);
					dialog.dismiss();
				}
			});
			dialog.setMessage(mActivity.getString(R.string.detail_read_in_mobile_warning)).show();
			// Back sends the refusal message and consumes the key but leaves the dialog open.
			dialog.setOnKeyDownListener(new BaseDialog.onKeyDownListner() {
				
				@Override
				public boolean onKeyDown(int keycode, KeyEvent keyEvent) {
					if(keycode==KeyEvent.KEYCODE_BACK){
						mActivityHandler.sendEmptyMessage(MSG_WHAT_USER_DENI_3GREAD);
						return true;
					}
					return false;
				}
			});
			}else{
				webLoadReading(info);
			}
		
		}else{
			 ThreadHandler.getInstance().join2Thread(new OnThreadCompleteListener() {
				
				@Override
				public void onComplete(Object result) {
					// A null result skips counting, history and the listener.
					if(result==null)return;
					
					List<ReadModel.LocalWrapper> list = (List<ReadModel.LocalWrapper>) result;
					// 更新阅读点击次数
					AnalysisClickCountTable.getInstance(mActivity).updateClickCount(mActivity, info.getId(),
							list.size());
					// Once the current time in seconds reaches the stored is_award_video_time
					// value the array gets two extra slots, otherwise one; with 10 pages that is
					// 12 or 11, the extras staying null.
					String[] urls = System.currentTimeMillis()/1000>=AppJPrefreUtil.getInstance(mActivity).getLongValue("is_award_video_time")?new String[list.size()+2]:new String[list.size()+1];
					for (int i = 0; i < list.size(); i++) {
						urls[i] = list.get(i).getPagepath();
					}
					savetoReadHistory();
					if(urls!=null&&urls.length>0){
						if(mOnPreparedUrlsListener!=null){
							mOnPreparedUrlsListener.onPrepared(urls, list);
						}
					}
				}
				
				@Override
				public Object runInThread() {
					
					// Runs on the worker thread; mInfo and mBook were set before this task was
					// queued.
					return LocalImageManager.getImageWrappers(mActivity,mInfo.getId(),mBook.getId());
				}
			});
		}
    	}catch(Exception  e){
    		e.printStackTrace();
    	}
    }
    
    private void webLoadReading(final BookInfo info) {
		// Uses the stored mInfo and mBook ids, so onReadChapter must have set them.
		mHttpUrlTypeCartoonProtocol.setPathParam(mInfo.getId(),mBook.getId());
		mHttpUrlTypeCartoonProtocol.runProtocol(new URLPathMaker.OnSuccessListener() {
			
			@Override
			public void onSuccess(Object obj) {
				onChapterInfoDetached(obj, info);
				if(AppJPrefreUtil.getInstance(mActivity).getIntValue("award_video_times")!=0){
					// Counts chapters loaded over the network in a static counter, only while
					// award_video_times is nonzero.
					AppJPrefreUtil.WATCH_AWARD_VIDEO_CHAPTER_NUMBER+=1;
				}
				}
			
		},new URLPathMaker.OnFailedListener() {
			@Override
			public void onFailed(Object obj) {
				mActivityHandler.sendEmptyMessage(MSG_WHAT_QEQUEST_IMGS_FAILED);
			}
		});
		
	}
		
	/**
	 * 章节图片信息回调
	 * 
	 * @param result
	 */
	private void onChapterInfoDetached(Object result, final BookInfo info) {
		if (result instanceof JSONObject) {
			ChapterImgInfo info_ = ObjectMaker.convert(((JSONObject) result).toString(),
					ChapterImgInfo.class);
			if (info_ == null)
				return;
			String[] urls =System.currentTimeMillis()/1000>=AppJPrefreUtil.getInstance(mActivity).getLongValue("is_award_video_time")?new String[info_.getPage_url().size()+2]: new String[info_.getPage_url().size()+1];
			// toArray fills the page URLs from index 0 and leaves the one or two slots after them
			// null.
			info_.getPage_url().toArray(urls);
			
			// 更新阅读点击次数
			AnalysisClickCountTable.getInstance(mActivity).updateClickCount(mActivity, info.getId(),
					urls.length);
			savetoReadHistory();
			if(mOnPreparedUrlsListener!=null){
				mOnPreparedUrlsListener.onPrepared(urls, null);
			}
		}
	}
	/**
	 * Reads mBook and mInfo, so it only works after onReadChapter has stored them.
	 */
	private void savetoReadHistory() {
		ReadHistory h = new ReadHistory();
		h.setBookid(mBook.getComic_id());
		h.setChapterid(mBook.getId());
		h.setChaptername(mBook.getChapter_name());
		h.setCover(mInfo.getCover());
		h.setLast_update_chapter_name(mInfo.getLast_update_chapter_name());
		h.setBookname(mInfo.getTitle());
		ReadHistoryTable.getInstance(mActivity).addRecord(h);
	}

}
