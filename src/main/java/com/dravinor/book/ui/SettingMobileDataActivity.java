/*
 * Builds a screen of four on/off rows: read and download for cartoons, and read and download for
 * novels, each backed by an integer setting where 1 means on. findViews adds the rows to a
 * vertical layout inside the scroll view and keeps each row's title and switch image through the
 * generator callback. initData then paints every switch from storage, and setListener makes each
 * title a toggle. Cartoon values go through AppJPrefreUtil's own getters and setters, while novel
 * values go through NovelJPrefreUtil string keys, so the two pairs are stored in different places.
 * Each click writes the flipped value and then repaints all four switches from storage.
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
import com.dravinor.book.novel.NovelJPrefreUtil;
import com.dravinor.book.utils.AppJPrefreUtil;

public class SettingMobileDataActivity extends StepActivity {
	private ScrollView scrollview;
	private LinearLayout linearLayout;
	/**
	 * Title and switch of each row. Only the generator callbacks in findViews assign these, and
	 * setListener dereferences the titles, so findViews has to have run first.
	 */
	private TextView mobile_web_read_cartoon;
	private ImageView mobile_web_read_cartoon_switch;

	private TextView mobile_web_read_novel;
	private ImageView mobile_web_read_novel_switch;

	private TextView mobile_web_down_cartoon;
	private ImageView mobile_web_down_cartoon_switch;

	private TextView mobile_web_down_novel;
	private ImageView mobile_web_down_novel_switch;

	@Override
	protected void createContent() {
		setContentView(R.layout.activity_common_scrollview);
		setTitle(R.string.settings_data_web_settting);
	}

	@Override
	protected void findViews() {
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		linearLayout = new LinearLayout(getActivity());
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		// Bottom-only padding of 10dp, so the last row does not sit flush against the end of the
		// scroll view.
		linearLayout.setPadding(0, 0, 0, dip2px(10));
		scrollview.addView(linearLayout);
		// One params object is shared by all four rows, so they all get the same insets.
		LinearLayout.LayoutParams layoutParams = LayoutGenrator.getSetttingInserParams(getActivity());
		// The addView order fixes the on-screen order: cartoon read, cartoon download, novel read,
		// then novel download. This differs from the order the fields are declared in.
		linearLayout.addView(LayoutGenrator.generateSettingLayout(getActivity(),
				LayoutGenrator.SETTING_TYPE.RIGHT_SWITCH, getString(R.string.settings_data_cartoon_watch), "",
				new LayoutGenrator.OnSettingLayoutGenerateSuccess() {
					@Override
					public void onSuccess(RelativeLayout relativeLayout, TextView title, TextView sub,
							ImageView image) {
						mobile_web_read_cartoon = title;
						mobile_web_read_cartoon_switch = image;
					}
				}), layoutParams);
		linearLayout.addView(LayoutGenrator.generateSettingLayout(getActivity(),
				LayoutGenrator.SETTING_TYPE.RIGHT_SWITCH, getString(R.string.settings_data_cartoon_down), "",
				new LayoutGenrator.OnSettingLayoutGenerateSuccess() {
					@Override
					public void onSuccess(RelativeLayout relativeLayout, TextView title, TextView sub,
							ImageView image) {
						mobile_web_down_cartoon = title;
						mobile_web_down_cartoon_switch = image;
					}
				}), layoutParams);
		linearLayout.addView(LayoutGenrator.generateSettingLayout(getActivity(),
				LayoutGenrator.SETTING_TYPE.RIGHT_SWITCH, getString(R.string.settings_data_novel_watch), "",
				new LayoutGenrator.OnSettingLayoutGenerateSuccess() {
					@Override
					public void onSuccess(RelativeLayout relativeLayout, TextView title, TextView sub,
							ImageView image) {
						mobile_web_read_novel = title;
						mobile_web_read_novel_switch = image;
					}
				}), layoutParams);

		linearLayout.addView(LayoutGenrator.generateSettingLayout(getActivity(),
				LayoutGenrator.SETTING_TYPE.RIGHT_SWITCH, getString(R.string.settings_data_novel_down), "",
				new LayoutGenrator.OnSettingLayoutGenerateSuccess() {
					@Override
					public void onSuccess(RelativeLayout relativeLayout, TextView title, TextView sub,
							ImageView image) {
						mobile_web_down_novel = title;
						mobile_web_down_novel_switch = image;
					}
				}), layoutParams);
	}

	@Override
	protected void initData() {
		refreshConfigInfo();
	}

	/**
	 * Re-reads all four values on every call. Only exactly 1 counts as on, so an unset novel key
	 * (default 0) or any other number shows the off image.
	 */
	private void refreshConfigInfo() {
		if (AppJPrefreUtil.getInstance(getActivity()).getMobileWatch() == 1) {
			refresh_switch(mobile_web_read_cartoon_switch, true);
		} else {
			refresh_switch(mobile_web_read_cartoon_switch, false);
		}
		if (AppJPrefreUtil.getInstance(getActivity()).getMobileDownLoad() == 1) {
			refresh_switch(mobile_web_down_cartoon_switch, true);
		} else {
			refresh_switch(mobile_web_down_cartoon_switch, false);
		}
		if (NovelJPrefreUtil.getInstance(getActivity())
				.getIntValue("int_mobile_watch", 0) == 1) {
			refresh_switch(mobile_web_read_novel_switch, true);
		} else {
			refresh_switch(mobile_web_read_novel_switch, false);
		}
		if (NovelJPrefreUtil.getInstance(getActivity())
				.getIntValue("int_mobile_down", 0) == 1) {
			refresh_switch(mobile_web_down_novel_switch, true);
		} else {
			refresh_switch(mobile_web_down_novel_switch, false);
		}
	}

	/**
	 * Maps the flag to one of the two switch drawables and shares that rendering across all four
	 * rows.
	 */
	private void refresh_switch(ImageView imageView, boolean isOn) {
		if (isOn) {
			imageView.setImageResource(R.drawable.switch_on);
		} else {
			imageView.setImageResource(R.drawable.switch_off);
		}
	}

	@Override
	protected void setListener() {
		// The click target is the row's title, not the switch image. The flip turns 1 into 0 and
		// anything else into 1; for example, stored 0 is saved as 1 and then shows switch_on after
		// the refresh.
		mobile_web_read_cartoon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AppJPrefreUtil.getInstance(getActivity()).setMobileWatch(
						AppJPrefreUtil.getInstance(getActivity()).getMobileWatch() == 1 ? 0 : 1);
				refreshConfigInfo();
			}
		});
		mobile_web_down_cartoon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AppJPrefreUtil.getInstance(getActivity()).setMobileDownLoad(
						AppJPrefreUtil.getInstance(getActivity()).getMobileDownLoad() == 1 ? 0 : 1);
				refreshConfigInfo();
			}
		});

		// The novel flip works the same way, with 0 as the default read value, so the first tap on
		// a key that was never written stores 1.
		mobile_web_read_novel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NovelJPrefreUtil.getInstance(getActivity()).setIntValue(
						"int_mobile_watch",
						NovelJPrefreUtil.getInstance(getActivity())
								.getIntValue("int_mobile_watch", 0) == 1 ? 0 : 1);
				refreshConfigInfo();
			}
		});

		mobile_web_down_novel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NovelJPrefreUtil.getInstance(getActivity()).setIntValue(
						"int_mobile_down",
						NovelJPrefreUtil.getInstance(getActivity())
								.getIntValue("int_mobile_down", 0) == 1 ? 0 : 1);
				refreshConfigInfo();
			}
		});
	}

	@Override
	protected void onHandleMessage(Message msg) {
	}

	@Override
	public void free() {

	}
}
