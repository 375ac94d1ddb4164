/*
 * Starts image loads for reader pages through MineImageLoader and reports start, success and
 * failure to a caller-supplied LoadCallback, leaving all UI work to the caller. Before loading,
 * the view is tagged with the page URI, and a failure is reported only while that tag still equals
 * the URI, so a view reused for another page ignores late failures. A separate helper shows a
 * load-error tip chosen by connectivity.
 */
package com.dravinor.book.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.bean.ReadModel;
import com.dravinor.book.mineloader.ImageWorker;
import com.dravinor.book.mineloader.MineImageLoader;
import com.dravinor.book.utils.KLog;
import com.dravinor.book.utils.MyNetUtils;
import com.dravinor.book.views.LoadImageView;

/**
 * 加载图片辅助类
 */
public class ImgReadAssistant {
	public interface LoadCallback{
		
		void start(ReadModel model,ImageView im);
		void success(ReadModel model,ImageView im,Bitmap bitmap);
		void failed(ReadModel model,ImageView im);
		
	}
	
	/**
	 * 
	 * 加载图片，不对UI界面做处理，逻辑处理，进度条出现，和隐藏，加载失败错误提示，以及点击重新加载等操作都交给外层去处理，
	 * 只是处理加载动做，和结果回调，同时 指定加载的图片必须和当前 显示图片位置对齐
	 * @param im
	 * @param loadmodel
	 * @param callback
	 */
	public static void loadImage(LoadImageView im,final ReadModel loadmodel,final LoadCallback callback){
		// Ad pages never load here, and no callback fires for them.
		if(loadmodel.getnType()==ReadModel.N_TYPE.AD){
			return;
		}
		im.setTag(R.id.id_url_container,ReadModel.getUri(loadmodel));
		final String uri =ReadModel.getUri(loadmodel);
		// An empty URI stops here after tagging, so no callback fires either.
		if(uri.length()==0)return;
		String data = uri;
		if(loadmodel.getLocalWrapper()!=null){
			data = "file://"+loadmodel.getLocalWrapper().getFile()+"@"+loadmodel.getLocalWrapper().getZipEntry().getName();
		}
		KLog.log("data", data);
		 MineImageLoader mLoader=  MineImageLoader.get(im.getContext());
		 if(mLoader!=null){
		 mLoader.loadImage(data, im,new ImageWorker.LoadListener() {
			@Override
			public boolean isDisplay() {
				return true;
			}
			
			@Override
			public void onLoadSuccess(Object data, ImageView imageView, BitmapDrawable drawable) {
				// Unlike failure, start and success are passed on without checking the tag or for
				// a null callback.
				callback.success(loadmodel, imageView, drawable.getBitmap());
				
			}
			
			@Override
			public void onLoadStart(Object data, ImageView imageView) {
				callback.start(loadmodel, imageView);
			}
			
			@Override
			public void onLoadFailed(Object data, ImageView imageView) {
				if(callback!=null&&imageView!=null&&imageView.getTag(R.id.id_url_container)!=null&&
						((String)imageView.getTag(R.id.id_url_container)).equals(uri)){
					callback.failed(loadmodel, imageView);
				}
			}
		});}
	}
	
	
	/**
	 * web 阅读加载图片失败
	 * @param activity
	 * @param readtip
	 */
	public static void onLoadFailed(Activity activity,TextView readtip){
		{
				readtip.setVisibility(View.VISIBLE);
				String tip = activity.getString(R.string.cbrowse_load_error);
				// Connected devices get the generic load error, offline ones the connection error.
				readtip.setText(MyNetUtils.isNetConnected(activity)?activity.getString(R.string.cbrowse_load_error):activity.getString(R.string.cbrowse_connect_error));
		}
	}
	
}
