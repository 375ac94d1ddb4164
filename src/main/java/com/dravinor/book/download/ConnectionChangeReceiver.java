/*
 * Reacts to connectivity broadcasts by restarting stored downloads when Wi-Fi connects, posting
 * download notifications when mobile data connects, and handling the case where neither network is
 * connected. onReceive reads the network info from the broadcast extras and classifies the change.
 * It then posts the matching handler method through a Handler made on the first receive, so that
 * work runs after onReceive returns, on the same thread. The handlers read download records
 * through the table singletons and act through DownLoadItemManager and AppNotificationMgr.
 */
package com.dravinor.book.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.dravinor.book.R;
import com.dravinor.book.bean.DownLoadWrapper;
import com.dravinor.book.bean.DownMetaWrapper;
import com.dravinor.book.bean.DownWorkWrapper;
import com.dravinor.book.dbabst.db.DownLoadWrapperTable;
import com.dravinor.book.dbabst.db.DownMetaWrapperTable;
import com.dravinor.book.dbabst.db.DownWorkWrapperTable;
import com.dravinor.book.novel.NovelJPrefreUtil;
import com.dravinor.book.utils.AppJPrefreUtil;

import java.util.List;

public class ConnectionChangeReceiver extends BroadcastReceiver{

	public static final String TAG = "ConnectionChangeReceiver";
	
	/**
	 * Made lazily by onReceiveInitEnviroment and reused for later broadcasts to this receiver
	 * instance. It binds to the looper of the thread that first calls onReceive.
	 */
	private Handler mHandler = null;
	
	@Override
	public void onReceive(final Context context, Intent intent) {
		// This must run before any post below, because mHandler starts as null.
		onReceiveInitEnviroment();	
		NetworkInfo info = null;
		if (intent != null) {
			// Missing extras or a value of another type throws here and is treated as no info.
			// That leaves only the third branch reachable.
			try {
				info = (NetworkInfo) intent.getExtras().get(
						ConnectivityManager.EXTRA_NETWORK_INFO);

			} catch (Exception e) {
				info = null;
			}
		}
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return;
		}
		NetworkInfo wifiInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// The broadcast's own info is checked first: connected Wi-Fi, then connected mobile. Only
		// when neither matches does the code query both networks directly.
		if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI
				&& info.getState() == NetworkInfo.State.CONNECTED) {

			mHandler.post(new Runnable() {
				@Override
				public void run() {		
					onWifiConnected(context);
				}
			});


		} else if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE
				&& info.getState() == NetworkInfo.State.CONNECTED) {

			mHandler.post(new Runnable() {
				@Override
				public void run() {		
				    onMobileConnected(context);
				}
			});
		} else if (wifiInfo != null
				&& mobileInfo != null
				&& !(wifiInfo.getState() == NetworkInfo.State.CONNECTED)
				&& !(mobileInfo.getState() == NetworkInfo.State.CONNECTED)) {
			// This branch is reached only when both network infos exist and neither is connected.
			// If either lookup returns null, nothing is posted.
			mHandler.post(new Runnable() {
				@Override
				public void run() {		
				    onNoAviableConncted(context);
				}
			});
		}
	}
	
	
	/*
	 * one_time Run 
	 */
	private void onReceiveInitEnviroment(){
		if(mHandler==null){
			mHandler = new Handler();
		}		
	}
	

	public void onWifiConnected(Context context) {	
		
		// Removes the download notifications that onMobileConnected may have posted (bits 0x01 |
		// 0x02) before restarting the stored work.
		AppNotificationMgr
		.cancel(context,AppNotificationMgr.NOTIFICATION_FLAG_CARTOONB_DOWNLOAD | AppNotificationMgr.NOTIFICATION_FLAG_NOVEL_DOWNLOAD);
		List<DownWorkWrapper> works  = DownWorkWrapperTable.getInstance(context).getAllMetaWrapper();		
		if(works!=null&&works.size()>0)
		{
			for(int i=0;i<works.size();i++)
			{
				DownWorkWrapper work = works.get(i);			
				// Type 0 records restart through startDownLoad and any other type through
				// novelStartDownLoad, with the numeric id turned into a string.
				if(work.getType()==0)
				{
					DownLoadItemManager.getInstatnce(context).startDownLoad(context, work.getWork_id()+"");
				}
				else
				{
					DownLoadItemManager.getInstatnce(context).novelStartDownLoad(context, work.getWork_id()+"");	
				}
			}					
		}			
		
		
	}


	public void onMobileConnected(Context context) {
		
		List<DownWorkWrapper> works  = DownWorkWrapperTable.getInstance(context).getAllMetaWrapper();

		if(works!=null&&works.size()>0)
		{	
			for(int i=0;i<works.size();i++)
			{
				DownWorkWrapper work = works.get(i);							
				// Both settings are re-read on each iteration. A value of 1 counts as enabled.
				boolean cartoonMobileState = AppJPrefreUtil.getInstance(context).getMobileDownLoad()==1;				
				boolean novelMobileState   = NovelJPrefreUtil.getInstance(context).getIntValue("int_mobile_down")==1;					
				
				List<DownLoadWrapper> pendings = null;				
				if(work.getType()==0)
				{					
					// The status query is not filtered by this work, so each iteration scans every
					// record with status 2 for the work's type.
					pendings=DownLoadWrapperTable.getInstance(context).getWrapperByStatus(2);
				}
				else
				{
					pendings=DownLoadWrapperTable.getInstance(context).novelGetWrapperByStatus(2);
				}				
				if(pendings!=null&&pendings.size()>0)
				{
					for(int pIndex=0;pIndex<pendings.size();pIndex++)
					{
						DownLoadWrapper pending = pendings.get(pIndex);
						// A record qualifies if its own allow_3g is 1 or the setting for its type
						// is on: type 0 uses the cartoon setting, other types the novel one. Each
						// qualifying record posts under the same id, so at most one notification
						// per type remains visible.
						if(pending.getAllow_3g()==1||(pending.getType()==0?cartoonMobileState:novelMobileState))
						{									
							if(pending.getType()==0)
							{
								AppNotificationMgr.notifyCartoonDownLoad(context,context.getString(R.string.notifycation_mobile_connected));				    
							}
							else
							{
								AppNotificationMgr.notifyNovelDownLoad(context,context.getString(R.string.notifycation_mobile_connected));							    
							}							
						}
					}
				}
				
				List<DownLoadWrapper> pauseds = null;
				if(work.getType()==0)
				{					
					// Records with status 4 go through the same check and notifications as the
					// status 2 records above.
					pauseds=DownLoadWrapperTable.getInstance(context).getWrapperByStatus(4);
				}
				else
				{
					pauseds=DownLoadWrapperTable.getInstance(context).novelGetWrapperByStatus(4);
				}	
				
				if(pauseds!=null&&pauseds.size()>0)
				{
					for(int pIndex=0;pIndex<pauseds.size();pIndex++)
					{
						DownLoadWrapper pending = pauseds.get(pIndex);
						if(pending.getAllow_3g()==1||(pending.getType()==0?cartoonMobileState:novelMobileState))
						{							
							if(pending.getType()==0)
							{
								AppNotificationMgr.notifyCartoonDownLoad(context,context.getString(R.string.notifycation_mobile_connected));				    
							}
							else
							{
								AppNotificationMgr.notifyNovelDownLoad(context,context.getString(R.string.notifycation_mobile_connected));							    
							}							
						}
					}
				}
			}
		}
	}

	public void onNoAviableConncted(Context context) {
		List<DownMetaWrapper> downs = DownMetaWrapperTable.getInstance(context).getAllMetaWrapper(context);
		if(downs!=null&&downs.size()>0)
		{
			for(int i=0;i<downs.size();i++)
			{
				
			}

		}
	}

}
