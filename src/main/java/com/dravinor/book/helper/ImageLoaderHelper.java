/*
 * Holds one lazily created instance with two Universal Image Loader display configurations and
 * routes every display call through the shared ImageLoader using the first of them. Both
 * configurations show the same transparent drawable while loading, for an empty URI and on
 * failure, cache on disk but not in memory, and decode to RGB_565. They differ only in load delay,
 * 300 ms against 50 ms. The static decodeURL is a separate UTF-8 URL decode.
 */
package com.dravinor.book.helper;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dravinor.book.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 *图片加载类
 */
public final class ImageLoaderHelper {
    private DisplayImageOptions options;
    private DisplayImageOptions options4Sort;
    private static ImageLoaderHelper instance;
    /**延迟加载时间（毫秒）*/
    public final static int IMG_LOAD_DELAY = 300;
    private ImageLoaderHelper() {
         options = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.trans_pic) //设置图片下载期间显示的图片
        .showImageForEmptyUri(R.drawable.trans_pic) //设置图片Uri为空或是错误的时候显示的图片
        .showImageOnFail(R.drawable.trans_pic)  //设置图片加载或解码过程中发生错误显示的图片
        .delayBeforeLoading(IMG_LOAD_DELAY)//延迟IMG_LOAD_DELAY毫秒后加载图片
        .cacheInMemory(false)
        .cacheOnDisc(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
    	
         options4Sort = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.trans_pic) //设置图片下载期间显示的图片
        .showImageForEmptyUri(R.drawable.trans_pic) //设置图片Uri为空或是错误的时候显示的图片
        .showImageOnFail(R.drawable.trans_pic)  //设置图片加载或解码过程中发生错误显示的图片
        .delayBeforeLoading(50)//延迟50毫秒后加载图片
        .cacheInMemory(false)
        .cacheOnDisc(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
    	
	}
    /**
     * Created on the first call and reused afterwards, so both option sets are built once.
     */
    public static ImageLoaderHelper getInstance(){
    	if(instance==null){
    		instance = new ImageLoaderHelper();
    	}
    	return instance;
    }
    
    public void showImage(ImageView im,String imgurl){
		  	ImageLoader.getInstance().displayImage( imgurl, im,options);
    }
    
    /**
     * If UTF-8 decoding throws UnsupportedEncodingException, the trace is printed and the initial
     * value is returned.
     */
    public static String decodeURL(String data){
    	String decodeData = "";
        try {
			decodeData = URLDecoder.decode(data,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        return decodeData;
    }
    
    /**
     * Both shape variants delegate unchanged to showImage, so they display exactly like it.
     */
    public void  showRoundCornerImage(ImageView im,String imgurl){
    	showImage(im, imgurl);
	}
    public void showRouncShapeImage(ImageView im,String imgurl){
    	showImage(im, imgurl);
    }
   
}
