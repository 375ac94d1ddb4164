/*
 * Single store for reader, network, download and miscellaneous preferences, under the name
 * getPrefrenceName returns. getInstance creates one instance on the first call and returns it
 * afterwards. Every getter and setter goes through helpers inherited from JPrefreUtilImplement,
 * using a string key. Each getter passes its own default, so an unset key reads as that default.
 * One static counter sits beside the stored values but is never persisted.
 */
package com.dravinor.book.utils;

import android.content.Context;
import android.os.Environment;

import com.dravinor.book.helper.JPrefreUtilImplement;

/**
 * 应用配置工具类：阅读模式、下载、推送等用户偏好，保存在 app_setting 中
 */
public class AppJPrefreUtil extends JPrefreUtilImplement {
    public static final String APP_SETTING = "app_setting";

    /** 本次运行中看过激励视频后读过的章节数 */
    public static int WATCH_AWARD_VIDEO_CHAPTER_NUMBER = 0;

    /**
     * The instance is created lazily; because getInstance is synchronized, two threads cannot each
     * create one.
     */
    private static AppJPrefreUtil sInstance;

    public synchronized static AppJPrefreUtil getInstance(Context context) {
        if (null == sInstance) {
            sInstance = new AppJPrefreUtil(context);
        }
        return sInstance;
    }

    private AppJPrefreUtil(Context context) {
        // Keeps the application context, so the singleton does not hold on to the Activity or
        // Service that first called getInstance.
        mContext = context.getApplicationContext();
    }

    @Override
    public String getPrefrenceName() {
        return APP_SETTING;
    }

    public boolean setLongValue(String name, long value) {
        // commit writes synchronously and returns whether the write succeeded.
        return getEditor().putLong(name, value).commit();
    }

    /** 读取long值，默认为0 */
    public long getLongValue(String name) {
        // An unset key reads as 0, which cannot be told apart from a stored 0.
        return getSharedPreferences().getLong(name, 0);
    }

    //---------------- 漫画阅读 ----------------

    /** 阅读方向 0 竖屏 1 横屏 */
    public int getWatchMode() {
        return getIntValue("int_watch_mode", 0);
    }

    public void setWatchMode(int mode) {
        setIntValue("int_watch_mode", mode);
    }

    /** 翻页模式 0 卷轴 1 翻页(左到右) 2 右到左 */
    public int getVerticalMode() {
        return getIntValue("int_vertical_mode", 0);
    }

    public void setVerticalMode(int mode) {
        setIntValue("int_vertical_mode", mode);
    }

    /** 持机方式 0 右手 1 左手 */
    public int getHandMode() {
        return getIntValue("int_hand_mode", 0);
    }

    public void setHandModel(int mode) {
        setIntValue("int_hand_mode", mode);
    }

    /** 是否显示互动观点 */
    public boolean getIsShowInteractionView() {
        // Defaults to true, so the interaction view shows until it is turned off.
        return getBooleanValue("boolean_show_interaction_view", true);
    }

    public void setShowInteractionView(boolean show) {
        setBooleanValue("boolean_show_interaction_view", show);
    }

    /** 互动观点按钮竖屏位置 */
    public int getInteractionViewPos() {
        // The vertical and horizontal positions use separate keys, so each orientation keeps its
        // own value; both default to 0.
        return getIntValue("int_interaction_view_pos", 0);
    }

    public void setInteractionViewPos(int pos) {
        setIntValue("int_interaction_view_pos", pos);
    }

    /** 互动观点按钮横屏位置 */
    public int getHorInteractionViewPos() {
        return getIntValue("int_hor_interaction_view_pos", 0);
    }

    public void setHorInteractionViewPos(int pos) {
        setIntValue("int_hor_interaction_view_pos", pos);
    }

    /** 互动观点拖动提示是否已显示过 */
    public boolean getInteraction_view_showed() {
        // Defaults to false, so the drag hint counts as not yet shown until
        // setInteraction_view_showed(true) is stored.
        return getBooleanValue("boolean_interaction_view_showed", false);
    }

    public void setInteraction_view_showed(boolean showed) {
        setBooleanValue("boolean_interaction_view_showed", showed);
    }

    /** 横屏操作提示是否已看过 */
    public boolean getHorWarninged() {
        return getBooleanValue("boolean_hor_warninged", false);
    }

    public void setHorWarninged(boolean warninged) {
        setBooleanValue("boolean_hor_warninged", warninged);
    }

    /** 竖屏操作提示是否已看过 */
    public boolean getVerWarninged() {
        return getBooleanValue("boolean_ver_warninged", false);
    }

    public void setVerWarninged(boolean warninged) {
        setBooleanValue("boolean_ver_warninged", warninged);
    }

    /** 自动切割宽图 */
    public boolean getSplite_auto() {
        return getBooleanValue("boolean_splite_auto", false);
    }

    public void setSplite_auto(boolean auto) {
        setBooleanValue("boolean_splite_auto", auto);
    }

    /** 高清模式 */
    public boolean getCartton_brose_hd() {
        return getBooleanValue("boolean_cartton_brose_hd", false);
    }

    /** 翻页动画 */
    public boolean getPageAnimation() {
        return getBooleanValue("boolean_page_animation", true);
    }

    /** 音量键翻页 */
    public boolean getVolum_turn_page() {
        return getBooleanValue("boolean_volum_turn_page", false);
    }

    /** 阅读时隐藏虚拟导航栏 */
    public boolean getShowreadnavigationbar() {
        return getBooleanValue("boolean_showreadnavigationbar", false);
    }

    /** 阅读页右下角状态信息 */
    public boolean getShowreadrightbottomwarning() {
        return getBooleanValue("boolean_showreadrightbottomwarning", true);
    }

    //---------------- 网络与下载 ----------------

    /** 允许3g阅读(0,1) */
    public int getMobileWatch() {
        // The value is stored as an int (0 or 1) rather than a boolean, and an unset key reads as
        // 0.
        return getIntValue("int_mobile_watch", 0);
    }

    public void setMobileWatch(int value) {
        setIntValue("int_mobile_watch", value);
    }

    /** 允许3g下载(0,1) */
    public int getMobileDownLoad() {
        return getIntValue("int_mobile_down", 0);
    }

    public void setMobileDownLoad(int value) {
        setIntValue("int_mobile_down", value);
    }

    /** 下载清晰度 0 标清 1 高清 */
    public int getDownDefinationType() {
        return getIntValue("int_down_defination_type", 0);
    }

    public void setDownDefinationType(int type) {
        setIntValue("int_down_defination_type", type);
    }

    /** 下载根目录，以 / 结尾，默认外部存储根目录 */
    public String getDownload_base_path() {
        // The default is built on every call from the external storage root plus "/", and it is
        // not stored until a path is set.
        return getStrValue("str_download_base_path",
                Environment.getExternalStorageDirectory().getAbsolutePath() + "/");
    }

    public void setDownload_base_path(String path) {
        // Appends a slash when it is missing, so "/sdcard/books" and "/sdcard/books/" are stored
        // alike, keeping the trailing slash the getter promises.
        setStrValue("str_download_base_path", path.endsWith("/") ? path : path + "/");
    }

    //---------------- 其他 ----------------

    /** 用户选择忽略的版本 */
    public String getIgnoreVersion() {
        // Returns an empty string when no version has been ignored.
        return getStrValue("str_ignore_version", "");
    }

    /** 是否使用过本应用 */
    public boolean getUsedApp() {
        return getBooleanValue("boolean_used_app", false);
    }

    public void setUsedApp(boolean used) {
        setBooleanValue("boolean_used_app", used);
    }

    /** 推送 user id */
    public String getUserId() {
        // Both push ids default to an empty string until a value is stored.
        return getStrValue("str_push_user_id", "");
    }

    /** 推送 channel id */
    public String getChannelId() {
        return getStrValue("str_push_channel_id", "");
    }

    /** 当前登录用户 uid */
    public void setUid(String uid) {
        setStrValue("str_uid", uid);
    }
}
