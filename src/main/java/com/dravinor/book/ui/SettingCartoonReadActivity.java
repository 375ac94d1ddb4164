/*
 * Builds the cartoon-reading settings screen inside a scroll view: two rows open a choice dialog
 * (hand mode and page-turning direction), followed by one on/off row for each entry of
 * SWITCH_KEYS. findViews creates every row in code through LayoutGenrator and keeps references to
 * the subtitle texts and switch images. initData paints them from AppJPrefreUtil, and setListener
 * wires taps that write the preference and immediately repaint the affected row. Both choice rows
 * share one dialog field, so a choice callback dismisses whichever dialog was opened last before
 * it saves.
 */
package com.dravinor.book.ui;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.helper.LayoutGenrator;
import com.dravinor.book.ui.newcomment.utils.ChoseTurningPagerDialog;
import com.dravinor.book.utils.AppJPrefreUtil;

/**
 * 漫画阅读设置：持机方式、翻页方向两行弹出选择框，其余为 AppJPrefreUtil 中的开关。
 * 返回时结果为 RESULT_OK，阅读页据此重新读取设置。
 */
public class SettingCartoonReadActivity extends StepActivity {
	private RelativeLayout mLOrRModeTextLayout;
	private RelativeLayout mTurninguTextLayout;
	private TextView mLOrRModeText;
	private TextView mmTurningText;
	private ScrollView scrollview;
	private LinearLayout linearLayout;

	/**
	 * 开关行：偏好键、默认值、开关图
	 */
	private static final String[] SWITCH_KEYS = {
			"boolean_showreadnavigationbar",
			"boolean_showreadrightbottomwarning",
			"boolean_volum_turn_page",
			"boolean_page_animation",
			"boolean_splite_auto",
			"boolean_cartton_brose_hd",
			"boolean_show_interaction_view"};
	/**
	 * Parallel to SWITCH_KEYS and SWITCH_TITLES: entry i of all three arrays describes the same
	 * row, so the arrays must keep the same length and order. For example, index 1 reads
	 * "boolean_showreadrightbottomwarning" and counts as on when that preference has never been
	 * written.
	 */
	private static final boolean[] SWITCH_DEFAULTS = {false, true, false, true, false, false, true};
	private static final int[] SWITCH_TITLES = {
			R.string.settings_visual_btn,
			R.string.settings_show_status_info,
			R.string.settings_vol_btn,
			R.string.browse_page_animation,
			R.string.settings_splite_auto,
			R.string.settings_cartoon_hd,
			R.string.settings_show_interaction};
	/**
	 * Sized from SWITCH_KEYS so that every switch index gets one row layout and one image slot,
	 * both filled in findViews.
	 */
	private RelativeLayout[] mSwitchLayouts = new RelativeLayout[SWITCH_KEYS.length];
	private ImageView[] mSwitchImages = new ImageView[SWITCH_KEYS.length];

	/**
	 * Holds only the most recently opened choice dialog; opening either choice row replaces it.
	 */
	private ChoseTurningPagerDialog choseTurningPagerDialog;

	@Override
	protected void createContent() {
		setContentView(R.layout.activity_common_scrollview);
		setTitle(R.string.settings_cartoon_read);
	}

	@Override
	protected void findViews() {
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		// The common layout supplies only the scroll view, so a vertical container is created here
		// to stack the generated rows, with 10 dp of bottom padding.
		linearLayout = new LinearLayout(getActivity());
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setPadding(0, 0, 0, dip2px(10));
		scrollview.addView(linearLayout);
		mLOrRModeTextLayout = (RelativeLayout) LayoutGenrator.generateSettingLayout(getActivity(),
				LayoutGenrator.SETTING_TYPE.RIGHT_TXT_ARROW, getString(R.string.settings_l_or_r), "");
		mLOrRModeText = (TextView) LayoutGenrator.generateSettingLayoutGetView(mLOrRModeTextLayout,
				LayoutGenrator.SETTING_VIEW_TYPE.SUB_TITLE);
		linearLayout.addView(mLOrRModeTextLayout, LayoutGenrator.getSetttingInserParams(getActivity()));

		mTurninguTextLayout = (RelativeLayout) LayoutGenrator.generateSettingLayout(getActivity(),
				LayoutGenrator.SETTING_TYPE.RIGHT_TXT_ARROW, getString(R.string.settings_l_or_turing), "");
		mmTurningText = (TextView) LayoutGenrator.generateSettingLayoutGetView(mTurninguTextLayout,
				LayoutGenrator.SETTING_VIEW_TYPE.SUB_TITLE);
		linearLayout.addView(mTurninguTextLayout, LayoutGenrator.getSetttingInserParams(getActivity()));

		// Adds one RIGHT_SWITCH row per key, titled from the same index in SWITCH_TITLES.
		for (int i = 0; i < SWITCH_KEYS.length; i++) {
			mSwitchLayouts[i] = (RelativeLayout) LayoutGenrator.generateSettingLayout(getActivity(),
					LayoutGenrator.SETTING_TYPE.RIGHT_SWITCH, getString(SWITCH_TITLES[i]), "");
			mSwitchImages[i] = (ImageView) LayoutGenrator.generateSettingLayoutGetView(mSwitchLayouts[i],
					LayoutGenrator.SETTING_VIEW_TYPE.SWITCH_);
			linearLayout.addView(mSwitchLayouts[i], LayoutGenrator.getSetttingInserParams(getActivity()));
		}
	}

	@Override
	protected void initData() {
		// 阅读页不论结果码都会重读设置
		setResult(Activity.RESULT_OK);
		refreshHandMode();
		refreshTuringMode();
		for (int i = 0; i < SWITCH_KEYS.length; i++) {
			refreshSwitch(i);
		}
	}

	/**
	 * 0 右手，其他为左手
	 */
	private void refreshHandMode() {
		if (AppJPrefreUtil.getInstance(getActivity()).getHandMode() == 0) {
			mLOrRModeText.setText(getString(R.string.novel_read_hand_right));
		} else {
			mLOrRModeText.setText(getString(R.string.novel_read_hand_left));
		}
	}

	/**
	 * 0 卷轴(上下) 1 从左到右 2 从右到左
	 */
	private void refreshTuringMode() {
		int mode = AppJPrefreUtil.getInstance(getActivity()).getVerticalMode();
		// Any stored value other than 1 or 2, including 0, falls through to the top-to-bottom
		// label.
		if (mode == 1) {
			mmTurningText.setText(getString(R.string.novel_read_page_left2right));
		} else if (mode == 2) {
			mmTurningText.setText(getString(R.string.settings_cartoon_right2left));
		} else {
			mmTurningText.setText(getString(R.string.settings_cartoon_uptodown));
		}
	}

	/**
	 * Reads the stored flag, using the row's default when nothing is stored, and swaps the image
	 * between switch_on and switch_off.
	 */
	private void refreshSwitch(int index) {
		boolean on = AppJPrefreUtil.getInstance(getActivity()).getBooleanValue(SWITCH_KEYS[index], SWITCH_DEFAULTS[index]);
		mSwitchImages[index].setImageResource(on ? R.drawable.switch_on : R.drawable.switch_off);
	}

	@Override
	protected void setListener() {
		// Listeners go on each row's TITLE view, and this loop relies on findViews having already
		// filled mSwitchLayouts.
		for (int i = 0; i < SWITCH_KEYS.length; i++) {
			// A final copy of i is needed because the anonymous listener captures it; this way
			// each listener toggles its own row.
			final int index = i;
			LayoutGenrator.generateSettingLayoutGetView(mSwitchLayouts[i], LayoutGenrator.SETTING_VIEW_TYPE.TITLE).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							AppJPrefreUtil util = AppJPrefreUtil.getInstance(getActivity());
							// Toggles by reading the effective value (the default when unset) and
							// writing its negation, so a first tap on a row whose default is true
							// stores false.
							util.setBooleanValue(SWITCH_KEYS[index], !util.getBooleanValue(SWITCH_KEYS[index], SWITCH_DEFAULTS[index]));
							refreshSwitch(index);
						}
					});
		}
		LayoutGenrator.generateSettingLayoutGetView(mLOrRModeTextLayout, LayoutGenrator.SETTING_VIEW_TYPE.TITLE).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Two options are offered: the third listener and the third label are
						// null. Right hand stores 0 and left hand stores 1.
						choseTurningPagerDialog = new ChoseTurningPagerDialog(getActivity(),
								new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										setHandMode(0);
									}
								}, new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										setHandMode(1);
									}
								}, null, getString(R.string.novel_read_hand_right),
								getString(R.string.novel_read_hand_left), null);
						choseTurningPagerDialog.showDialog();
					}
				});
		LayoutGenrator.generateSettingLayoutGetView(mTurninguTextLayout, LayoutGenrator.SETTING_VIEW_TYPE.TITLE).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The options, in order, store 0 (top to bottom), 1 (left to right) and 2
						// (right to left), which are the values refreshTuringMode recognises.
						choseTurningPagerDialog = new ChoseTurningPagerDialog(getActivity(),
								new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										setVerticalMode(0);
									}
								}, new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										setVerticalMode(1);
									}
								}, new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										setVerticalMode(2);
									}
								},
								getString(R.string.settings_cartoon_uptodown),
								getString(R.string.novel_read_page_left2right),
								getString(R.string.settings_cartoon_right2left));
						choseTurningPagerDialog.showDialog();
					}
				});
	}

	/**
	 * Dismisses the open dialog, stores the choice, then redraws the subtitle from the stored
	 * value rather than from the argument.
	 */
	private void setHandMode(int mode) {
		if (choseTurningPagerDialog != null) {
			choseTurningPagerDialog.dismissDia();
		}
		AppJPrefreUtil.getInstance(getActivity()).setHandModel(mode);
		refreshHandMode();
	}

	/**
	 * Follows the same sequence as setHandMode, but for the page-turning direction.
	 */
	private void setVerticalMode(int mode) {
		if (choseTurningPagerDialog != null) {
			choseTurningPagerDialog.dismissDia();
		}
		AppJPrefreUtil.getInstance(getActivity()).setVerticalMode(mode);
		refreshTuringMode();
	}

	@Override
	protected void onHandleMessage(Message msg) {
	}

	@Override
	public void free() {

	}
}
