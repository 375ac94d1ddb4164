/*
 * Drives the reading screen's menu overlay and relays its actions to the owning
 * NovelBrowseActivity. Button clicks change shared NovelConfig values or stored preferences and
 * then ask the activity to re-render. Page state goes the other way: the activity reports page
 * changes through onPageChange, and seekbar drags go back to the activity's handler as messages.
 * Hiding the menu notifies every listener the activity registered. Chapter choices and settings
 * changes from other screens come back through onActivityResult, which the activity must forward
 * here.
 */
package com.dravinor.book.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.bean.BookInfo;
import com.dravinor.book.dbabst.db.BookInfoTable;
import com.dravinor.book.novel.NovelConfig;
import com.dravinor.book.novel.NovelJPrefreUtil;
import com.dravinor.book.utils.ActManager;

/**
 * 小说阅读页的菜单层：点屏幕中间或菜单键弹出，有页码进度条、目录、阅读设置、夜间模式、字号、行距、
 * 配色和翻页方式。拖动进度条发跳页消息(36999)，翻页时发进度文字消息(37000)；目录选中的章节
 * (INTENT_REQ_DIR)和阅读设置(INTENT_REQ_SETTING)的结果在 onActivityResult 中应用。
 */
public class NovelBrowseActivityMenuHelper implements View.OnClickListener {

    /** 跳到 arg1 页 */
    public static final int MSG_WHAT_JUMP_PAGE = 36999;
    /** obj 为进度文字 */
    public static final int MSG_WHAT_PROGRESS = 37000;

    private NovelBrowseActivity activity;

    private View layout_menu_layer;
    private SeekBar seekbar_page;
    private TextView txt_page_index;
    private TextView txtbtn_dir;
    private TextView txtbtn_settings;
    private TextView txtbtn_night;
    private TextView txtbtn_page_mode;
    private TextView txtbtn_txtsize_add;
    private TextView txtbtn_txtsize_sub;
    private TextView txtbtn_linespec_add;
    private TextView txtbtn_linespec_sub;
    private LinearLayout layout_color_plans;

    public NovelBrowseActivityMenuHelper(NovelBrowseActivity a) {
        // findViews has to run before setListeners and the two refresh calls, because they use the
        // views it assigns.
        activity = a;
        findViews();
        setListeners();
        refreshNightView();
        refreshPageModeView();
    }

    private View findViewById(int id) {
        return activity.findViewById(id);
    }

    private void findViews() {
        layout_menu_layer = findViewById(R.id.layout_menu_layer);
        seekbar_page = (SeekBar) findViewById(R.id.seekbar_page);
        txt_page_index = (TextView) findViewById(R.id.txt_page_index);
        txtbtn_dir = (TextView) findViewById(R.id.txtbtn_dir);
        txtbtn_settings = (TextView) findViewById(R.id.txtbtn_settings);
        txtbtn_night = (TextView) findViewById(R.id.txtbtn_night);
        txtbtn_page_mode = (TextView) findViewById(R.id.txtbtn_page_mode);
        txtbtn_txtsize_add = (TextView) findViewById(R.id.txtbtn_txtsize_add);
        txtbtn_txtsize_sub = (TextView) findViewById(R.id.txtbtn_txtsize_sub);
        txtbtn_linespec_add = (TextView) findViewById(R.id.txtbtn_linespec_add);
        txtbtn_linespec_sub = (TextView) findViewById(R.id.txtbtn_linespec_sub);
        layout_color_plans = (LinearLayout) findViewById(R.id.layout_color_plans);
        // The overlay starts hidden; the isMenuShowing checks in this class depend on its
        // visibility.
        layout_menu_layer.setVisibility(View.GONE);

        // 每个配色一个色块，点击即换配色
        int size = NovelConfig.dip2px(activity, 30);
        int margin = NovelConfig.dip2px(activity, 8);
        for (int i = 0; i < NovelConfig.color_plan.length; i++) {
            final String plan = NovelConfig.color_plan[i];
            // Each plan string is split on "-" and its second part is parsed as the swatch colour,
            // so a plan with fewer than two parts, or an unparseable colour, throws while the menu
            // is being built.
            String[] colors = plan.split("-");
            TextView txt = new TextView(activity);
            txt.setBackgroundColor(Color.parseColor(colors[1]));
            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.color_settings(plan, false);
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(margin, 0, margin, 0);
            layout_color_plans.addView(txt, lp);
        }
    }

    private void setListeners() {
        // 点菜单以外的空白处收起
        layout_menu_layer.setOnClickListener(this);
        txtbtn_dir.setOnClickListener(this);
        txtbtn_settings.setOnClickListener(this);
        txtbtn_night.setOnClickListener(this);
        txtbtn_page_mode.setOnClickListener(this);
        txtbtn_txtsize_add.setOnClickListener(this);
        txtbtn_txtsize_sub.setOnClickListener(this);
        txtbtn_linespec_add.setOnClickListener(this);
        txtbtn_linespec_sub.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_menu_layer) {
            hiddenMenuLayer();
        } else if (id == R.id.txtbtn_dir) {
            // The book title for the chapter list is read from the local table; if there is no
            // row, an empty title is passed.
            BookInfo book = BookInfoTable.getInstance(activity).getById(activity.getIntent_extra_nid(), 1);
            ActManager.startForResultChapterListActivity(NovelBrowseActivity.INTENT_REQ_DIR, activity,
                    activity.getIntent_extra_nid(), book != null ? book.getTitle() : "",
                    activity.getIntent_extra_cid(), false);
        } else if (id == R.id.txtbtn_settings) {
            activity.startActivityForResult(new Intent(activity, SettingNovelReadActivity.class),
                    NovelBrowseActivity.INTENT_REQ_SETTING);
        } else if (id == R.id.txtbtn_night) {
            switchNightMode();
        } else if (id == R.id.txtbtn_page_mode) {
            // The menu is hidden before the page mode is switched, then the button text is updated
            // to the new mode.
            hiddenMenuLayer();
            activity.verticalChangePageMode(true);
            refreshPageModeView();
        } else if (id == R.id.txtbtn_txtsize_add) {
            changeTxtSize(true);
        } else if (id == R.id.txtbtn_txtsize_sub) {
            changeTxtSize(false);
        } else if (id == R.id.txtbtn_linespec_add) {
            changeLineSpec(true);
        } else if (id == R.id.txtbtn_linespec_sub) {
            changeLineSpec(false);
        }
    }

    /**
     * 字号调整先只重排当前页，菜单收起时再整章重排并保存
     */
    private void changeTxtSize(boolean add) {
        // The check comes first, so a press at the size limit changes nothing and skips the
        // re-render.
        if (!NovelConfig.get().checkTxtSizeAvaliable(add)) {
            return;
        }
        // Each press moves the shared size by one fixed step, and txt_setting applies it.
        NovelConfig.get().txt_size += add ? NovelConfig.TXT_SIZE_STALL : -NovelConfig.TXT_SIZE_STALL;
        activity.txt_setting();
    }

    private void changeLineSpec(boolean add) {
        if (!NovelConfig.get().checkLineSpecAvaliable(add)) {
            return;
        }
        // Line spacing follows the same pattern as text size: check the limit, move one step, then
        // re-render.
        NovelConfig.get().line_spec += add ? NovelConfig.LINE_SPEC_STALL : -NovelConfig.LINE_SPEC_STALL;
        activity.txt_setting();
    }

    /**
     * 夜间模式用夜间色板且不保存；关闭时恢复保存的配色
     */
    private void switchNightMode() {
        NovelJPrefreUtil util = NovelJPrefreUtil.getInstance(activity);
        // A stored value of 1 means night mode is on; pressing the button then reapplies the saved
        // day plan, falling back to the default plan.
        if (util.getIntValue(NovelJPrefreUtil.INT_NIGHT_MODE, 0) == 1) {
            String plan = util.getStrValue("str_color_plan", NovelConfig.COLOR_PLAN);
            // 保存并把夜间模式置 0，随后刷新按钮
            activity.color_settings(plan, false);
        } else {
            // The flag is stored before the night plan is applied, and the button text is
            // refreshed after, so it reads the new state.
            util.setIntValue(NovelJPrefreUtil.INT_NIGHT_MODE, 1);
            activity.color_settings(NovelConfig.PLAN_NIGHT, true);
            refreshNightView();
        }
    }

    public void refreshNightView() {
        if (NovelJPrefreUtil.getInstance(activity).getIntValue(NovelJPrefreUtil.INT_NIGHT_MODE, 0) == 1) {
            txtbtn_night.setText(activity.getString(R.string.novel_read_day_mode));
        } else {
            txtbtn_night.setText(activity.getString(R.string.novel_read_night_mode));
        }
    }

    private void refreshPageModeView() {
        if (NovelConfig.get().getVerticalMode(activity) == 1) {
            txtbtn_page_mode.setText(activity.getString(R.string.settings_cartoon_uptodown));
        } else {
            txtbtn_page_mode.setText(activity.getString(R.string.novel_read_page_left2right));
        }
    }

    /**
     * 页面变化时同步进度条，并把进度文字发给阅读页
     *
     * @param max   最后一页的下标
     * @param index 当前页下标
     */
    public void onPageChange(int max, int index) {
        // A negative max, as with a chapter that has no pages, is clamped to 0. Example: max 9 and
        // index 4 give the label "5/10".
        if (max < 0) {
            max = 0;
        }
        seekbar_page.setMax(max);
        seekbar_page.setProgress(index);
        String progress = (index + 1) + "/" + (max + 1);
        txt_page_index.setText(progress);

        Message msg = Message.obtain();
        msg.what = MSG_WHAT_PROGRESS;
        msg.obj = progress;
        activity.getDefaultHandler().sendMessage(msg);
    }

    /**
     * 拖动进度条显示页码，松手时跳页
     */
    public void setSeekbarListener() {
        // Must be called by the activity; the constructor does not install this listener.
        seekbar_page.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the user's drags update the label here; programmatic progress changes from
                // onPageChange already set it.
                if (fromUser) {
                    txt_page_index.setText((progress + 1) + "/" + (seekBar.getMax() + 1));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Message msg = Message.obtain();
                msg.what = MSG_WHAT_JUMP_PAGE;
                // The page is sent only when the finger lifts, so dragging across many pages
                // causes a single jump.
                msg.arg1 = seekBar.getProgress();
                activity.getDefaultHandler().sendMessage(msg);
            }
        });
    }

    public boolean isMenuShowing() {
        return layout_menu_layer.getVisibility() == View.VISIBLE;
    }

    public void showMenuLayer() {
        // The operation hint layer is hidden before the menu appears so the two overlays are never
        // shown together.
        activity.getOprationHelper().hiddenOprationWarningLayer();
        refreshNightView();
        refreshPageModeView();
        layout_menu_layer.setVisibility(View.VISIBLE);
        activity.showSystemUI();
    }

    /**
     * 收起菜单后通知阅读页（字号、行距有改动时整章重排）
     */
    public void hiddenMenuLayer() {
        // Returning early stops the hidden listeners and hideSystemUI from running when the menu
        // is already hidden.
        if (!isMenuShowing()) {
            return;
        }
        layout_menu_layer.setVisibility(View.GONE);
        for (NovelBrowseActivity.OnMenuLayerHiddenListener listener : activity.getMenuLayerHiddenListeners()) {
            listener.onMenuHidden();
        }
        activity.hideSystemUI();
    }

    /**
     * 是否有翻页动画，默认有
     */
    public boolean isPageAnimation() {
        // A stored 0 turns the animation off; a missing value reads as 1, which keeps it on.
        return NovelJPrefreUtil.getInstance(activity).getIntValue("int_page_anim", 1) != 0;
    }

    public void onMenu() {
        if (isMenuShowing()) {
            hiddenMenuLayer();
        } else {
            showMenuLayer();
        }
    }

    /**
     * 菜单显示时返回键收起菜单；开启音量键翻页时吃掉音量键抬起
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isMenuShowing()) {
            hiddenMenuLayer();
            return true;
        }
        // The menu key's release is always consumed here, whether or not the menu is showing.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        // Volume key releases are consumed only when the volume-page preference is 1; otherwise
        // false lets the system handle them.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                && NovelJPrefreUtil.getInstance(activity).getIntValue("int_volume_key_switchpage") == 1) {
            return true;
        }
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == NovelBrowseActivity.INTENT_REQ_DIR) {
            // 目录中选中的章节
            if (resultCode == NovelChapterListActivity.INTENT_RES_SELECT_OK && data != null) {
                final String vid = data.getStringExtra("intent_extra_vid");
                final String cid = data.getStringExtra("intent_extra_cid");
                final String title = data.getStringExtra("intent_extra_title");
                hiddenMenuLayer();
                activity.loadChapterNovel(null, title, activity.getIntent_extra_nid(), vid, cid,
                        new NovelBrowseActivity.OnCommenCompleteListener() {
                            @Override
                            public void onComplete(Bundle bundle) {
                                // The activity's current ids and title are updated only when the
                                // load result carries a path; otherwise the earlier chapter stays
                                // recorded.
                                if (bundle.getString("path") != null) {
                                    activity.setIntent_extra_vid(vid);
                                    activity.setIntent_extra_cid(cid);
                                    activity.setIntent_extra_title(title);
                                    activity.setTitle(title);
                                }
                            }
                        }, true, false);
            }
        } else if (requestCode == NovelBrowseActivity.INTENT_REQ_SETTING) {
            // 阅读设置改动后重新应用
            hiddenMenuLayer();
            // A hand-mode value of 0, which is also the default when none is stored, selects
            // right-hand mode.
            if (NovelJPrefreUtil.getInstance(activity).getIntValue("int_user_hand_mode", 0) == 0) {
                activity.getOprationHelper().setRightHandMode();
            } else {
                activity.getOprationHelper().setLeftHandMode();
            }
            activity.refreshTxt_progress_hint();
            activity.verticalChangePageMode(false);
            refreshPageModeView();
            if (NovelJPrefreUtil.getInstance(activity).getIntValue("int_hidden_viturl_key") == 1) {
                activity.hideSystemUI();
            } else {
                activity.showSystemUI();
            }
        }
    }
}
