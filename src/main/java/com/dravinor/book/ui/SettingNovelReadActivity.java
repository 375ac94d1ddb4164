/*
 * Builds the novel reading settings screen. It has two choice rows, for which hand turns pages and
 * for page direction, that each open a two-button dialog. It also has four switch rows: virtual
 * keys, status bar, volume-key paging and page animation. findViews creates every row through
 * LayoutGenrator and pulls out the subtitle text or switch image that will later be repainted;
 * initData paints each row from stored values; setListener attaches click handlers to each row's
 * title. Switch rows flip an integer in NovelJPrefreUtil through switch2UI and repaint only their
 * own row, while page direction is kept in NovelConfig instead.
 */
package com.dravinor.book.ui;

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
import com.dravinor.book.novel.NovelConfig;
import com.dravinor.book.novel.NovelJPrefreUtil;
import com.dravinor.book.ui.newcomment.utils.ChoseTurningPagerDialog;
import com.dravinor.book.utils.AppUtils;

public class SettingNovelReadActivity extends StepActivity {
	/**
	 * Row containers are kept because setListener later looks up each row's title view inside
	 * them.
	 */
	private RelativeLayout mLOrRModeTextLayout;
	private RelativeLayout mTurninguTextLayout;
	private RelativeLayout mVisualBtnIamgeLayout;
	private RelativeLayout mCommInfoImageLayout;
	private RelativeLayout mVolImageLayout;
	private RelativeLayout mPageAnimationLayout;
	private TextView mLOrRModeText;
	private TextView mmTurningText;
	private ImageView mVisualBtnIamge;
	private ImageView mCommInfoImage;
	private ImageView mVolImage;
	private ImageView mPageAnimation;
	private ScrollView scrollview;
	private LinearLayout linearLayout;

	/**
	 * Holds whichever dialog was opened most recently. Each button handler dismisses through this
	 * field, so opening a new dialog replaces the reference that an older dialog's buttons would
	 * use.
	 */
	private ChoseTurningPagerDialog choseTurningPagerDialog;

	@Override
	protected void createContent() {
		setContentView(R.layout.activity_common_scrollview);
		setTitle(R.string.settings_novel_read);
	}

	@Override
	protected void findViews() {
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		linearLayout = new LinearLayout(getActivity());
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setPadding(0, 0, 0, dip2px(10));
		scrollview.addView(linearLayout);
		// Arrow rows show their current choice in the SUB_TITLE view. It starts as the empty
		// string given here and is filled in by initData.
		mLOrRModeTextLayout = (RelativeLayout) LayoutGenrator.generateSettingLayout(getActivity(),
				LayoutGenrator.SETTING_TYPE.RIGHT_TXT_ARROW, getString(R.string.settings_l_or_r), "");
		mLOrRModeText = (TextView) LayoutGenrator.generateSettingLayoutGetView(mLOrRModeTextLayout,
				LayoutGenrator.SETTING_VIEW_TYPE.SUB_TITLE);
		// Each row gets a fresh params object from getSetttingInserParams rather than a shared
		// one.
		linearLayout.addView(mLOrRModeTextLayout, LayoutGenrator.getSetttingInserParams(getActivity()));

		mTurninguTextLayout = (RelativeLayout) LayoutGenrator.generateSettingLayout(getActivity(),
				LayoutGenrator.SETTING_TYPE.RIGHT_TXT_ARROW, getString(R.string.settings_l_or_turing), "");
		mmTurningText = (TextView) LayoutGenrator.generateSettingLayoutGetView(mTurninguTextLayout,
				LayoutGenrator.SETTING_VIEW_TYPE.SUB_TITLE);
		linearLayout.addView(mTurninguTextLayout, LayoutGenrator.getSetttingInserParams(getActivity()));

		// Switch rows expose their image through SWITCH_, and that image is what the refresh
		// methods swap between on and off.
		mVisualBtnIamgeLayout = (RelativeLayout) LayoutGenrator.generateSettingLayout(getActivity(),
				LayoutGenrator.SETTING_TYPE.RIGHT_SWITCH, getString(R.string.settings_visual_btn), "");
		mVisualBtnIamge = (ImageView) LayoutGenrator.generateSettingLayoutGetView(mVisualBtnIamgeLayout,
				LayoutGenrator.SETTING_VIEW_TYPE.SWITCH_);

		linearLayout.addView(mVisualBtnIamgeLayout, LayoutGenrator.getSetttingInserParams(getActivity()));

		mCommInfoImageLayout = (RelativeLayout) LayoutGenrator.generateSettingLayout(getActivity(),
				LayoutGenrator.SETTING_TYPE.RIGHT_SWITCH, getString(R.string.settings_hiden_status_info), "");
		mCommInfoImage = (ImageView) LayoutGenrator.generateSettingLayoutGetView(mCommInfoImageLayout,
				LayoutGenrator.SETTING_VIEW_TYPE.SWITCH_);
		linearLayout.addView(mCommInfoImageLayout, LayoutGenrator.getSetttingInserParams(getActivity()));

		mVolImageLayout = (RelativeLayout) LayoutGenrator.generateSettingLayout(getActivity(),
				LayoutGenrator.SETTING_TYPE.RIGHT_SWITCH, getString(R.string.settings_vol_btn), "");
		mVolImage = (ImageView) LayoutGenrator.generateSettingLayoutGetView(mVolImageLayout,
				LayoutGenrator.SETTING_VIEW_TYPE.SWITCH_);
		linearLayout.addView(mVolImageLayout, LayoutGenrator.getSetttingInserParams(getActivity()));

		mPageAnimationLayout = (RelativeLayout) LayoutGenrator.generateSettingLayout(getActivity(),
				LayoutGenrator.SETTING_TYPE.RIGHT_SWITCH, getString(R.string.browse_page_animation), "");
		mPageAnimation = (ImageView) LayoutGenrator.generateSettingLayoutGetView(mPageAnimationLayout,
				LayoutGenrator.SETTING_VIEW_TYPE.SWITCH_);
		linearLayout.addView(mPageAnimationLayout, LayoutGenrator.getSetttingInserParams(getActivity()));
	}

	/**
	 * Paints all six rows once. refreshTuringMode is the only place that sets up NovelConfig when
	 * it is missing, and the direction dialog later calls NovelConfig.get() with no catch.
	 */
	@Override
	protected void initData() {
		refreshHandMode();
		refreshTuringMode();
		refreshVituralKeys();
		refreshStatusInfobar();
		refreshVolumeSwitchPage();
		refreshPageAnimation();
	}

	/**
	 * Hand mode 0, which is also the value when unset, shows the right-hand label; any other
	 * value, such as 1, shows the left-hand label.
	 */
	private void refreshHandMode() {
		if (NovelJPrefreUtil.getInstance(getActivity())
				.getIntValue("int_user_hand_mode", 0) == 0) {
			mLOrRModeText.setText(getActivity().getString(R.string.novel_read_hand_right));
		} else {
			mLOrRModeText.setText(getActivity().getString(R.string.novel_read_hand_left));
		}
	}

	/**
	 * Vertical mode 1 shows the left-to-right label, and any other value shows the up-to-down
	 * label.
	 */
	private void refreshTuringMode() {
		try {
			if (NovelConfig.get().getVerticalMode(getActivity()) == 1) {
				mmTurningText.setText(getActivity().getString(R.string.novel_read_page_left2right));
			} else {
				mmTurningText.setText(getActivity().getString(R.string.settings_cartoon_uptodown));
			}
		} catch (Exception e) {
			// config not set up yet: initialise it and fall back to left-to-right paging
			NovelConfig.configuration(getActivity(), AppUtils.getScreenWidth(getActivity()),
					AppUtils.getScreenHeight(getActivity()));
			// Stores 1 so that the saved mode matches the left-to-right label shown just below.
			NovelConfig.get().setVerticalMode(1, getActivity());
			mmTurningText.setText(getActivity().getString(R.string.novel_read_page_left2right));
		}
	}

	/**
	 * This switch and the two after it use a 0-means-off check: 0 or unset shows off, and any
	 * other value shows on.
	 */
	private void refreshVituralKeys() {
		if (NovelJPrefreUtil.getInstance(getActivity())
				.getIntValue("int_hidden_viturl_key", 0) == 0) {
			mVisualBtnIamge.setImageResource(R.drawable.switch_off);
		} else {
			mVisualBtnIamge.setImageResource(R.drawable.switch_on);
		}
	}

	private void refreshStatusInfobar() {
		if (NovelJPrefreUtil.getInstance(getActivity())
				.getIntValue("int_hidden_readstatus_bar", 0) == 0) {
			mCommInfoImage.setImageResource(R.drawable.switch_off);
		} else {
			mCommInfoImage.setImageResource(R.drawable.switch_on);
		}
	}

	private void refreshVolumeSwitchPage() {
		if (NovelJPrefreUtil.getInstance(getActivity())
				.getIntValue("int_volume_key_switchpage", 0) == 0) {
			mVolImage.setImageResource(R.drawable.switch_off);
		} else {
			mVolImage.setImageResource(R.drawable.switch_on);
		}
	}

	/**
	 * Unlike the other switches, the default here is 1, so a key that was never written shows as
	 * on.
	 */
	private void refreshPageAnimation() {
		if (NovelJPrefreUtil.getInstance(getActivity())
				.getIntValue("int_page_anim", 1) == 0) {
			mPageAnimation.setImageResource(R.drawable.switch_off);
		} else {
			mPageAnimation.setImageResource(R.drawable.switch_on);
		}
	}

	@Override
	protected void setListener() {
		// Each switch handler writes the flipped value first and then repaints only its own row
		// from storage. The click target is the title view, not the switch image.
		LayoutGenrator.generateSettingLayoutGetView(mVolImageLayout, LayoutGenrator.SETTING_VIEW_TYPE.TITLE).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						switch2UI("int_volume_key_switchpage");
						refreshVolumeSwitchPage();
					}
				});
		LayoutGenrator.generateSettingLayoutGetView(mCommInfoImageLayout, LayoutGenrator.SETTING_VIEW_TYPE.TITLE).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						switch2UI("int_hidden_readstatus_bar");
						refreshStatusInfobar();
					}
				});
		LayoutGenrator.generateSettingLayoutGetView(mVisualBtnIamgeLayout, LayoutGenrator.SETTING_VIEW_TYPE.TITLE).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						switch2UI("int_hidden_viturl_key");
						refreshVituralKeys();
					}
				});
		LayoutGenrator.generateSettingLayoutGetView(mLOrRModeTextLayout, LayoutGenrator.SETTING_VIEW_TYPE.TITLE).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The first button stores hand mode 0 (right) and the second stores 1
						// (left), matching how refreshHandMode reads the value back.
						choseTurningPagerDialog = new ChoseTurningPagerDialog(getActivity(),
								new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										// The handler runs on the dialog held by the field at
										// click time. The null check keeps a cleared field from
										// throwing before the value is saved.
										if (choseTurningPagerDialog != null) {
											choseTurningPagerDialog.dismissDia();
										}
										NovelJPrefreUtil.getInstance(getActivity()).setIntValue(
												"int_user_hand_mode",
												0);
										refreshHandMode();
									}
								}, new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										if (choseTurningPagerDialog != null) {
											choseTurningPagerDialog.dismissDia();
										}
										NovelJPrefreUtil.getInstance(getActivity()).setIntValue(
												"int_user_hand_mode",
												1);
										refreshHandMode();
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
						// The first button sets vertical mode 1 (left-to-right label) and the
						// second sets 0 (up-to-down label). Each then calls refreshTuringMode to
						// update the subtitle.
						choseTurningPagerDialog = new ChoseTurningPagerDialog(getActivity(),
								new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										if (choseTurningPagerDialog != null) {
											choseTurningPagerDialog.dismissDia();
										}
										NovelConfig.get().setVerticalMode(1,
												getActivity());
										refreshTuringMode();
									}
								}, new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										if (choseTurningPagerDialog != null) {
											choseTurningPagerDialog.dismissDia();
										}
										NovelConfig.get().setVerticalMode(0,
												getActivity());
										refreshTuringMode();
									}
								}, null,
								getString(R.string.novel_read_page_left2right),
								getString(R.string.settings_cartoon_uptodown), null);
						choseTurningPagerDialog.showDialog();
					}
				});
		// Page animation goes through the same flip-and-repaint path as the other switches.
		LayoutGenrator.generateSettingLayoutGetView(mPageAnimationLayout, LayoutGenrator.SETTING_VIEW_TYPE.TITLE).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						switch2UI("int_page_anim");
						refreshPageAnimation();
					}
				});
	}

	// flips a 0/1 preference value
	private void switch2UI(String key) {
		// Only exactly 1 becomes 0; any other value becomes 1. For example, stored 0 becomes 1,
		// which the matching refresh shows as switch_on.
		NovelJPrefreUtil.getInstance(getActivity()).setIntValue(
				key,
				NovelJPrefreUtil.getInstance(getActivity()).getIntValue(key) == 1 ? 0 : 1);
	}

	@Override
	protected void onHandleMessage(Message msg) {
	}

	@Override
	public void free() {

	}
}
