/*
 * Turns a downloaded chapter archive into an ordered list of page wrappers and keeps the external
 * cache directory bounded. getImageWrappers looks up the chapter's download record, and only when
 * its status is 8 does it read the zip's entries, sorted by page number, and wrap each with the
 * archive path and a per-page cache path; any lookup failure gives an empty list. Each such call
 * also starts a background pass that deletes the older half of the cache files once their total
 * size reaches a fixed threshold. isHasLocalFiles checks the record against the file on disk and
 * drops stale records.
 */
package com.dravinor.book.helper;

import android.app.Activity;

import com.dravinor.book.R;
import com.dravinor.book.bean.DownLoadWrapper;
import com.dravinor.book.bean.ReadModel;
import com.dravinor.book.dbabst.db.DownLoadWrapperTable;
import com.dravinor.book.utils.FileSizeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 用以管理本地阅读图片内容（缓存/读取）
 */
public class LocalImageManager {

	private static LocalImageManager instance;
	private LocalImageManager(){
		
	}
	public static LocalImageManager getInstance(){
		if(instance==null){
			
			instance = new LocalImageManager();
			 
		}
		return instance;
	}
	
	public static final String TAG = "LocalImageManager";
	/**缓存目录超过上限时，按修改时间删除较旧的一半文件（不加锁）*/
	public static void detectLoclReadStorage(final Activity context){
		if(context==null)return;
		
		try{
		// The size scan and deletions run on a new thread, so the caller returns before any file
		// is removed.
		new Thread(){
		public void run() {
			String localpath = context.getExternalCacheDir()==null?null:context.getExternalCacheDir().getAbsolutePath()+File.separator;

			Boolean res = localpath==null?false:FileSizeUtil.getFileOrFilesSize(localpath,1) >= 2.097152E07;
			if(res){
				File dir = new File(localpath);
				if(dir!=null){
					File[] files = dir.listFiles();
					if(files!=null&&files.length>0){
						//这里按时间排序
						files = sortedFiles(files);
						// Deletes the first half of the oldest-first array, rounding down: with 5
						// files the 2 oldest go.
						for (int j = 0; j < files.length/2; j++) {
							File file = files[j];
							file.delete();
						}
					}
				}
			} 
		};
		}.start();
		}catch(Exception  e){
			e.printStackTrace();
		}
	}
	

	public static List<ReadModel.LocalWrapper> getImageWrappers(Activity activity,String bookid,String chapterid){
		List<ReadModel.LocalWrapper> ulist =new ArrayList<ReadModel.LocalWrapper>();
		DownLoadWrapper wrapper = null;
		String localPath = null;
		
		try{
			wrapper = activity==null?null:DownLoadWrapperTable.getInstance(activity).getDownLoadWrapperByCommicChapter(bookid,chapterid);
			// A null external cache directory makes this line throw; the catch leaves localPath
			// null and an empty list is returned.
			localPath =activity==null?null: activity.getExternalCacheDir().getAbsolutePath()+File.separator;
		}catch(Exception  e){
			e.printStackTrace();
		}
		if(localPath==null||wrapper==null||wrapper.getStatus()!=8){
			return ulist;
		}else{
			detectLoclReadStorage(activity);
			File f = new File(localPath);
			boolean res = f.exists();
			
			if(!res){
			f.mkdirs();
			}
			// An archive that cannot be opened yields no entries and so no wrappers.
			List<ZipEntry> zip =getZipEntries(wrapper.getLocalpath());

			for (int i = 0; i < zip.size(); i++) {
				ReadModel.LocalWrapper local = new ReadModel.LocalWrapper();
				local.setZipEntry(zip.get(i));
				local.setChapterid(chapterid);
				local.setFile(wrapper.getLocalpath());
				int pagepath = 0;
				try {
					pagepath = Integer.parseInt(zip.get(i).getName().split("\\.")[0]);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				// 这里必须通过Integer 解析器读到正确的值，否则将出错
				local.setPagepath(localPath + bookid + "_" + chapterid+"_"+(100000+pagepath));
				
				ulist.add(local);
			}

		}
		return ulist;
	}
	
	
	public static List<ZipEntry> getZipEntries(String path){
		List<ZipEntry> zipentries = new ArrayList<ZipEntry>();
		ZipFile zip = null;
		try {
			zip = new ZipFile(path);
			Enumeration<? extends ZipEntry> enumeration = zip.entries();
			while(enumeration.hasMoreElements()){
				zipentries.add(enumeration.nextElement());
			}
			// Sorts by the integer before the first dot, so "10.jpg" comes after "9.jpg". A
			// non-numeric name sorts as 0.
			Collections.sort(zipentries, new Comparator<ZipEntry>() {

				@Override
				public int compare(ZipEntry arg0, ZipEntry arg1) {
					int a=pageOf(arg0);//将String字符串转换则成int整型
					int b=pageOf(arg1);
					return a-b;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		// If opening or reading the archive fails, the entries gathered so far are returned,
		// possibly empty and unsorted.
		return zipentries;
	}

	private static int pageOf(ZipEntry entry) {
		try {
			return Integer.parseInt(entry.getName().split("\\.")[0]);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	
	/**
	 *这里将文件按时间升序排序  修改时间越靠前 文件越老 
	 * @param files
	 * @return
	 */
	public static File[] sortedFiles(File[] files){
		if(files!=null&&files.length>0){
			for (int i = 0; i < files.length; i++) {
				// Sorts in place by last-modified time, oldest first, and returns the same array.
				Arrays.sort(files,new Comparator<File>(){
					public int compare(File file1, File file2) 
					{ 
						return Long.compare(file1.lastModified(), file2.lastModified());
					}
				});
			}
		}
		return files;
	
	}



	/**
	 * 这里返回判断本地下载文件是否还存在
	 * @param context
	 * @param commicid
	 * @param chaperid
	 * @return
	 */
	public static boolean isHasLocalFiles(Activity context, String commicid, String chaperid) {
		DownLoadWrapper wrapper = DownLoadWrapperTable.getInstance(context).getDownLoadWrapperByCommicChapter(commicid,chaperid);
		if(wrapper!=null&&wrapper.getStatus()==8&&wrapper.getLocalpath()!=null&&new File(wrapper.getLocalpath()).exists()){
			return true;
		}else if(wrapper!=null&&wrapper.getStatus()==8&&!new File(wrapper.getLocalpath()).exists()){
			DownLoadWrapperTable.getInstance(context).deleteByCommicChapterId(commicid, chaperid);
			AlertManager.getInstance().showHint(context, AlertManager.HintType.HT_FAILED, context.getString(R.string.detail_file_error));
		}
		return false;
	}
}
