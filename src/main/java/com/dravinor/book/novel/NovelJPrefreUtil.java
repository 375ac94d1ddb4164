/*
 * Gives the novel reader its preference keys, defaults and ranges, all stored in the preference
 * file "novel_setting" that getPrefrenceName returns. Reading and writing, such as the getIntValue
 * call used to check 3G reading, come from the JPrefreUtilImplement base class. getInstance lazily
 * creates one shared instance.
 */
package com.dravinor.book.novel;

import android.content.Context;

import com.dravinor.book.helper.JPrefreUtilImplement;

/**
 * 小说二合一 配置工具类
 *
 */
public class NovelJPrefreUtil extends JPrefreUtilImplement{
	public static final String  NOVEL_SETTTING = "novel_setting";		//小说配置文件
	public static final String 	INT_TXT_SIZE = "txt_size";				//字体大小 单位px(number)
	public static final String  INT_NIGHT_MODE = "int_night_mode";		//夜间模式
	public static final String  STR_COLOR_PLAN = "str_color_plan";		//当前选中的色值
	public static final String  INT_USE_SCREEN_LIGHT = "int_use_screen_light";		//使用自定义屏幕亮度(0，1)
	public static final String 	INT_USER_SCREENLIGHT = "int_user_screenlight";	   // 自定义屏幕亮度(0~200)
	public static final String  INT_LINE_SPEC = "line_spec"; 				//当前设置的行间距
	public final static String  INT_PAGE_ANIM = "int_page_anim"; 			//翻页模式
	public final static String  INT_VOLUME_KEY_SWITCHPAGE = "int_volume_key_switchpage"; 	//音量键翻页(0,1)
	public final static String  INT_MOBILE_DOWN = "int_mobile_down";	     	//允许3g下载
	/**
	 * NovelHelper reads this key with default INT_MOBILE_WATCH_DEF (0). A value of 1 lets reading
	 * go ahead on 3G with a one-time hint, while 0 shows a confirmation dialog first.
	 */
	public final static String  INT_MOBILE_WATCH = "int_mobile_watch"; 	 	//允许3g读取(0,1) 默认为0
	public final static String  INT_HIDDEN_READSTATUS_BAR = "int_hidden_readstatus_bar"; 	//隐藏状态栏
	public final static String  INT_HIDDEN_VITURL_KEY = "int_hidden_viturl_key"; 	        //隐藏虚拟键盘
	public final static String  INT_USER_HAND_MODE = "int_user_hand_mode"; 		        //持机方式
    /**
     * These are the bounds of INT_USER_SCREENLIGHT, which runs from 0 to 200.
     */
    public static final int     INT_USER_SCREENLIGHT_MAX = 200;
    public static final int     INT_USER_SCREENLIGHT_MIN = 0;
    public static final int     INT_PAGE_ANIM_DEF     = 1;               //默认翻页模式
    public static final int     INT_MOBILE_WATCH_DEF  = 0;               //默认允许3g阅读模式(否)
    public static final int     INT_MOBILE_DOWN_DEF   = 0;               //默认允许3g下载模式(否)


    public static final int   SWITCH_ON = 1;                             //开关打开
    public static final int   SWITCH_OFF = 0;                            //开关关闭

	
	
	private static NovelJPrefreUtil sInstance; 
	/**
	 * The first call creates the instance and later calls ignore their context. The method is
	 * synchronized, so two threads calling at once cannot create two instances.
	 */
	public  synchronized  static NovelJPrefreUtil  getInstance(Context context){
		if(null == sInstance){
			sInstance = new NovelJPrefreUtil(context);
		}
		return sInstance;
	}
	
	private NovelJPrefreUtil(Context context){
		 // Only the application context is kept, so the long-lived singleton does not hold on to
		 // the calling activity.
		 mContext = context.getApplicationContext();
	}

	@Override
	public String getPrefrenceName() {
		return NOVEL_SETTTING;
	}
}
