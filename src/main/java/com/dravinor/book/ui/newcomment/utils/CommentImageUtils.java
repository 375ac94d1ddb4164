/*
 * Prepares a comment image. It first reads only the file's dimensions and downsamples the decode
 * when the image is larger than the screen in both directions. It then saves the bitmap as a JPEG
 * at quality 50 in the picture directory and returns the new path, or null if anything throws.
 */
package com.dravinor.book.ui.newcomment.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.dravinor.book.utils.MyFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;

public class CommentImageUtils {

	private Activity context;
	private Bitmap bmp;
		
	public CommentImageUtils(Activity context){
		this.context=context;
	}
	/**
	 * 根据图片路径压缩图片并保存，返回保存后的路径
	 * 
	 * @param path
	 */
	@SuppressWarnings("deprecation")
	public String ShowPhotoByImageView(String path) {
		if (path == null) {
			Toast.makeText(context, "添加图片失败", Toast.LENGTH_SHORT).show();
		}
		// 屏幕宽高信息
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		try {
			// 这里构造一个BitmapFactory.Options的对象opts，并将
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// 它的inJustDecodeBounds属性置位true，就可以让解析方法禁止为Bitmap分配内存，返回值也不再是一个Bitmap对象，而是null。
			opts.inJustDecodeBounds = true;
			bmp = BitmapFactory.decodeFile(path, opts);
			// 根据屏的大小和图片大小计算出宽高各自的比例
			int heightRatio = (int) Math.ceil((float) opts.outHeight / screenHeight);
			int widthRatio = (int) Math.ceil((float) opts.outWidth / screenWidth);
			// 宽高都超出屏幕时，按较大比例的两倍缩放
			if (heightRatio > 1 && widthRatio > 1) {
				if (heightRatio > widthRatio) {
					opts.inSampleSize = heightRatio * 2;
				} else {
					opts.inSampleSize = widthRatio * 2;
				}
			}
			// 这次再真正地生成一个有像素的，经过缩放了的bitmap
			opts.inJustDecodeBounds = false;
			bmp = BitmapFactory.decodeFile(path, opts);
			String temp_file_name=loadBitmaps(bmp);
			bmp=null;
			return temp_file_name;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
		 public String loadBitmaps(Bitmap bitmap) throws IOException{  
			 SimpleDateFormat sFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			 // The name has one-second resolution. Saves in the same second get a numeric suffix.
			 String creativename=sFormat.format(new Date(System.currentTimeMillis()));
			 
             File imagefile = new File(MyFileUtils.getPicDir(),(creativename + ".jpg"));
             int suffix = 0;
             // createNewFile creates the file only if it is absent, so the chosen name is reserved
             // before any bytes are written.
             while (!imagefile.createNewFile()) {
                 imagefile = new File(MyFileUtils.getPicDir(),(creativename + "_" + (++suffix) + ".jpg"));
             }
             FileOutputStream fos = null;  
             fos = new FileOutputStream(imagefile);  
             boolean saved = false;
             try {
                 bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);  
                 fos.flush();  
                 saved = true;
             } finally {
                 fos.close();  
                 // If compress or flush throws, the partly written file is deleted and the
                 // exception propagates, so ShowPhotoByImageView returns null.
                 if (!saved) {
                     imagefile.delete();
                 }
             }
             return imagefile.toString();  //file.tostring 路径
         }  

}
