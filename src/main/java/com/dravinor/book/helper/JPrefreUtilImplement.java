package com.dravinor.book.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * 本地文件保存工具类<br>
 * 利用SharedPreferences保存一些简单数据，例如用户偏好设置参数等
 *
 */
public abstract class JPrefreUtilImplement {
	/**
	 * Subclasses must set mContext before the first read or write, because getSharedPreferences
	 * dereferences it.
	 */
	protected Context mContext;
	protected SharedPreferences mPref;
	protected Editor mEditor;
	
	/**
	 * 设置prefrence文件的名字
	 * @return
	 */
	public abstract String getPrefrenceName();
	/**
	 * 写入int值
	 * @param name
	 * @param value
	 * @return true写入成功，false写入失败
	 */
	public boolean setIntValue(String name,int value){
		// One Editor is reused for every write. commit writes synchronously and returns false if
		// the write fails.
		Editor editor = getEditor();
		editor.putInt(name, value);
		return editor.commit();
	}
	
	/**
	 * 读取int值，默认为0
	 * @param name
	 * @return
	 */
	public int getIntValue(String name){
		// Missing keys read as 0 here, as null for strings and as false for booleans.
		return getIntValue(name, 0);
	}
	
	/**
	 * 读取int值
	 * @param name
	 * @param defaultValue
	 * @return
	 */
	public int getIntValue(String name,int defaultValue){
		return getSharedPreferences().getInt(name, defaultValue);
	}
	
	
	/**
	 * 写入string值
	 * @param name
	 * @param value
	 * @return true写入成功，false写入失败
	 */
	public boolean setStrValue(String name,String value){
		Editor	editor = getEditor();
		editor.putString(name, value);
		return editor.commit();
	}
	
	/**
	 * 读取string值
	 * @param name
	 * @return
	 */
	public String getStrValue(String name){
		return getStrValue(name, null);
	}
	
	/**
	 * 读取string值
	 * @param name
	 * @param defaultValue
	 * @return
	 */
	public String getStrValue(String name,String defaultValue){
		return getSharedPreferences().getString(name, defaultValue);
	}
	/**
	 * 写入boolean值
	 * @param name
	 * @param value
	 * @return true写入成功，false写入失败
	 */
	public boolean setBooleanValue(String name,boolean value){
		Editor	editor = getEditor();
		editor.putBoolean(name, value);
		return editor.commit();
	}
	
	/**
	 * 读取boolean值
	 * @param name
	 * @return
	 */
	public  boolean getBooleanValue(String name){
		return getBooleanValue(name, false);
	}
	
	/**
	 * 读取boolean值
	 * @param name
	 * @param defaultValue
	 * @return
	 */
	public  boolean getBooleanValue(String name,boolean defaultValue){
		return getSharedPreferences().getBoolean(name, defaultValue);
	}
	
	protected Editor getEditor(){
		if(mEditor==null)
			mEditor = getSharedPreferences().edit();
		return mEditor;
	}

	/**
	 * Opened once in private mode. getPrefrenceName is consulted only on this first call, so later
	 * changes to it have no effect.
	 */
	protected SharedPreferences getSharedPreferences(){
		if(mPref==null)
			mPref = mContext.getSharedPreferences(
					getPrefrenceName(), Context.MODE_PRIVATE);
		return mPref;
	}
}
