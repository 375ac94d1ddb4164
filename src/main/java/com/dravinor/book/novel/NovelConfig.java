/*
 * Holds the novel reader's layout and color settings as a lazily created singleton, reading and
 * writing them through NovelJPrefreUtil. configuration must be given a Context and the screen size
 * before the first get, because construction converts the dp defaults to pixels with that Context.
 * initConfig seeds missing preferences, converts dimensions, and loads the saved size, spacing and
 * color plan. It then derives how many lines and characters fit on a page (resizeConfig) and the
 * text and background colors (recolorConfig). max_line and max_row change only in resizeConfig, so
 * a change to txt_size or line_spec needs a following resizeConfig.
 */
package com.dravinor.book.novel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

/**
 * 所有需要读取的配置，在这处理，关联读取屏幕相关
 */
public class NovelConfig {
    /**
     * Stored under WATCH_MODEL_VERTICAL_MODE_NOVEL; getVerticalMode falls back to TURN_PAGE when
     * nothing is saved.
     */
    public interface VERTICAL_MODE {
        int ROLL = 0;
        int TURN_PAGE = 1;
    }

    public static final String WATCH_MODEL_VERTICAL_MODE_NOVEL = "watch_model_vertical_mode_novel";

    /**
     * Defaults until configuration supplies the real size in pixels.
     */
    public static int screen_heigh = 800;//屏幕高宽
    public static int screen_width = 480;
    /**
     * Step sizes for the size and spacing limit checks, given in dp and turned into pixels in
     * place by localDemi; being static, they are converted again by each new instance.
     */
    public static int LINE_SPEC_STALL = 1;
    public static int TXT_SIZE_STALL = 1;
    /**
     * Each entry is a text color and a background color joined by a dash, the form recolorConfig
     * splits.
     */
    public static String[] color_plan = {"#424242-#f6f6f6", "#3a3529-#e6d7bd", "#9c9a9c-#000000",
            "#adaeb5-#29354a", "#313d31-#ceefce", "#3a3531-#ded2c5", "#3a3931-#e6ebce"};

    public static final String PLAN_NIGHT = "#9c9a9c-#000000";

    public static final String COLOR_PLAN = "#3a3529-#e6d7bd";


    private static NovelConfig instance;
    /**
     * Application context saved by configuration and used for preference access; null until
     * configuration runs.
     */
    private static Context context;//全局操作才有
    //import constant on <strong>method configuration()</strong>
    public int LINE_SPEC = 5;//行间距
    /**
     * LINE_SPEC and TXT_SIZE are in dp until localDemi rewrites them as pixels; they are also the
     * centre of the ranges allowed by the check methods.
     */
    public int TXT_SIZE = 18;//文字大小
    public int TXT_COLOR = 0xFF000000;//文字颜色

    public int margin_top = 20;//上间距，单位dip
    public int margin_bottom = 30;
    public int margin_left = 10;
    public int margin_rigt = 10;


    //import constant on <strong>method resizeConfig()</strong>
    public int line_spec = LINE_SPEC;//当前
    /**
     * Recomputed by resizeConfig, so these values only matter before it runs.
     */
    public int max_line = 20;//最大行数
    public int max_row = 20;//最大列数


    /**
     * Current pixel values, overwritten from preferences in localDemi and persisted by saveConfig.
     */
    public int txt_size = 30;
    public int txt_color = 0xFF000000;
    public int back_color = 0xFFFFFFFF;
    public String my_color_plan = COLOR_PLAN;

    /**
     * 主动提供屏幕的宽和高
     *
     * @param context
     * @param screen_width
     * @param screen_heigh
     */
    public static void configuration(Context context, int screen_width, int screen_heigh) {
        NovelConfig.context = context.getApplicationContext();
        NovelConfig.screen_width = screen_width;
        NovelConfig.screen_heigh = screen_heigh;
    }

    /**
     * Creates the instance on first use without any locking.
     */
    public static NovelConfig get() {
        if (instance == null) {
            instance = new NovelConfig();
        }
        return instance;
    }

    public NovelConfig() {
        initConfig();
    }

    /**
     * Order matters: checkConfig must store the defaults before localDemi reads them, and
     * resizeConfig and recolorConfig need the sizes and color plan loaded just before. A night
     * mode value of 1 forces PLAN_NIGHT over the saved plan.
     */
    public void initConfig() {
        checkConfig(context);
        localDemi(context);
        int intValue = NovelJPrefreUtil.getInstance(context).getIntValue("int_night_mode", 0);
        my_color_plan = intValue == 1 ? PLAN_NIGHT : NovelJPrefreUtil.getInstance(context).getStrValue("str_color_plan");
        resizeConfig();
        recolorConfig();
    }

    public void resizeConfig() {
        // Example at density 1: (800-20-30)/(18+5) = 750/23 = 32 lines, and (480-10-10)/18 = 25
        // characters per line; integer division drops partial lines and columns.
        max_line = (screen_heigh - margin_top - margin_bottom) / (txt_size + line_spec);
        max_row = (screen_width - margin_left - margin_rigt) / txt_size;
    }

    /*
    * 修改颜色配置
    * */
    public void recolorConfig() {
        // A plan without a dash fails at split[1], and a bad hex value makes Color.parseColor
        // throw.
        String[] split = my_color_plan.split("-");
        String s = split[0];
        String s1 = split[1];
        txt_color = Color.parseColor(s);
        back_color = Color.parseColor(s1);
    }

    private void checkConfig(Context context) {
        if (context == null) {
            return;
        }
        // A stored 0 counts as unset, so the default is written in pixels from the dp constant.
        if (NovelJPrefreUtil.getInstance(context).getIntValue("txt_size") == 0) {
            NovelJPrefreUtil.getInstance(context).setIntValue("txt_size", dip2px(NovelConfig.context, TXT_SIZE));
        }
        if (NovelJPrefreUtil.getInstance(context).getIntValue("line_spec") == 0) {
            NovelJPrefreUtil.getInstance(context).setIntValue("line_spec", dip2px(NovelConfig.context, LINE_SPEC));
        }
        if (NovelJPrefreUtil.getInstance(context).getStrValue(("str_color_plan")) == null) {
            NovelJPrefreUtil.getInstance(context).setStrValue(("str_color_plan"), COLOR_PLAN);
        }
    }

    /**
     * Allows TXT_SIZE plus or minus five steps: with 18 px and a 1 px step, growing is allowed
     * below 23 and shrinking above 13. addBtn picks the direction.
     */
    public boolean checkTxtSizeAvaliable(boolean addBtn) {
        int top = TXT_SIZE + 5 * TXT_SIZE_STALL;
        int low = TXT_SIZE - 5 * TXT_SIZE_STALL;
        if (addBtn && txt_size < top) {
            return true;
        }
        if (!addBtn && txt_size > low) {
            return true;
        }
        return false;
    }

    /**
     * Same rule for spacing: with 5 px and a 1 px step, the range is 0 to 10.
     */
    public boolean checkLineSpecAvaliable(boolean addBtn) {
        int top = LINE_SPEC + 5 * LINE_SPEC_STALL;
        int low = LINE_SPEC - 5 * LINE_SPEC_STALL;
        if (addBtn && line_spec < top) {
            return true;
        }
        if (!addBtn && line_spec > low) {
            return true;
        }
        return false;
    }

    private void localDemi(Context context) {
        TXT_SIZE_STALL = dip2px(context, TXT_SIZE_STALL);
        LINE_SPEC_STALL = dip2px(context, LINE_SPEC_STALL);

        LINE_SPEC = dip2px(context, LINE_SPEC);
        TXT_SIZE = dip2px(context, TXT_SIZE);

        // Saved values win; the just-converted pixel defaults apply only when nothing is stored.
        txt_size = NovelJPrefreUtil.getInstance(NovelConfig.context).getIntValue("txt_size", TXT_SIZE);
        line_spec = NovelJPrefreUtil.getInstance(NovelConfig.context).getIntValue("line_spec", LINE_SPEC);

        margin_top = dip2px(context, margin_top);
        margin_bottom = dip2px(context, margin_bottom);
        margin_left = dip2px(context, margin_left);
        margin_rigt = dip2px(context, margin_rigt);

        // These scaled values are replaced by resizeConfig, which initConfig calls right after.
        max_line = dip2px(context, max_line);
        max_row = dip2px(context, max_row);
    }

    public void saveConfig() {
        NovelJPrefreUtil.getInstance(context).setIntValue("txt_size", txt_size);
        NovelJPrefreUtil.getInstance(context).setIntValue("line_spec", line_spec);
    }

    public void saveColorConfig(Activity activity) {
        NovelJPrefreUtil.getInstance(activity).setStrValue("str_color_plan", my_color_plan);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel, so 5 dp at density 1.5 gives
        // 8.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public void setVerticalMode(int mode, Context context) {
        // Prefers the stored application context and falls back to the caller's when configuration
        // has not run.
        Context con = NovelConfig.context == null ? context : NovelConfig.context;
        NovelJPrefreUtil.getInstance(con).setIntValue(WATCH_MODEL_VERTICAL_MODE_NOVEL, mode);
    }

    /**
     * 获得竖向翻页的方式
     *
     * @param context
     * @return
     */
    public int getVerticalMode(Context context) {
        Context con = NovelConfig.context == null ? context : NovelConfig.context;
        return NovelJPrefreUtil.getInstance(con).getIntValue(WATCH_MODEL_VERTICAL_MODE_NOVEL, VERTICAL_MODE.TURN_PAGE);
    }

}
