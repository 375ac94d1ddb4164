/*
 * Lists games with an icon, name, description and a download control. The control is a size label
 * before downloading, or a progress bar with speed text otherwise. Taps go to the ItemListner set
 * through itemListner(): Click for the icon, name, description and inner area, Status for the size
 * label or progress bar, and More for the footer. In main mode the last row also shows a more
 * footer. Otherwise an entry whose icon string is "-10000000" is drawn only as a "没有更多" footer.
 * updateItem lets a download callback replace an entry and repaint one visible row without
 * rebinding the list.
 */
package com.dravinor.book.ui.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.ui.game.bean.GameDowmBean;
import com.dravinor.book.ui.game.utils.FileUtilities;
import com.dravinor.book.ui.game.utils.TextProgressBar;

public class GameMainAdapter2 extends KDBaseAdapter<GameDowmBean> {

	/**
	 * Null until itemListner() is called. The name, description, icon, inner-area and footer
	 * listeners call it without a check, so it must be set before rows can be tapped.
	 */
	private ItemListner itemListner;
	private boolean isFromMain = false;

	public interface ItemListner {
		public void Click(GameDowmBean bean);

		public void More();

		public void Status(GameDowmBean bean);
	}

	public GameMainAdapter2(Activity context) {
		super(context);

	}

	/**
	 * cartoon_id is ignored and activity stays null.
	 */
	public GameMainAdapter2(Activity context, Handler handler, int cartoon_id) {
		super(context, handler, R.drawable.img_def_head);

	}

	/**
	 * Only this constructor sets activity.
	 */
	public GameMainAdapter2(Activity context, Handler handler, boolean isFromMain) {
		super(context, handler, R.drawable.img_def_head);
		this.isFromMain = isFromMain;
		this.activity = context;

	}

	@Override
	public View genrateItemLayout() {
		return View.inflate(getActivity(), R.layout.item_game_main_info, null);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		// No bounds guard, so position must be inside the list.
		final GameDowmBean amodel = getDaList().get(position);
		ViewHolder holder;

		if (convertView == null || convertView.getTag() == null) {

			convertView = genrateItemLayout();
			holder = new ViewHolder();
			holder.ll_game_main_down = (LinearLayout) convertView.findViewById(R.id.ll_game_main_down);
			holder.ll_game_main_dowm_s = (LinearLayout) convertView.findViewById(R.id.ll_game_main_dowm_s);
			holder.layout_inputer_show_list = (LinearLayout) convertView.findViewById(R.id.layout_game_show_list);
			holder.ll_game_main_item_content = (LinearLayout) convertView.findViewById(R.id.ll_game_main_item_content);
			holder.edit_inputer = (TextView) convertView.findViewById(R.id.edit_inputer);
			holder.tv_game_main_name = (TextView) convertView.findViewById(R.id.tv_game_main_name);
			holder.tv_game_main_content = (TextView) convertView.findViewById(R.id.tv_game_main_content);
			holder.tv_game_main_shield = (TextView) convertView.findViewById(R.id.tv_game_main_shield);
			holder.iv_game_main_photo = (ImageView) convertView.findViewById(R.id.iv_game_main_photo);
			holder.pb_down_game_number = (TextProgressBar) convertView.findViewById(R.id.pb_down_game_number);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A null entry returns the row as inflated or recycled, with none of its views rebound.
		if (amodel == null)
			return convertView;

		if (isFromMain) {
			if (getDaList() != null && !getDaList().isEmpty()) {

				// Only the last position gets the footer. For example, with 5 entries, position 4
				// shows it and positions 0 to 3 hide it.
				if (getDaList().size() - 1 == position) {
					holder.layout_inputer_show_list.setVisibility(View.VISIBLE);
					holder.layout_inputer_show_list.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							itemListner.More();
						}
					});
				} else {
					holder.layout_inputer_show_list.setVisibility(View.GONE);
				}

			} else {
				holder.layout_inputer_show_list.setVisibility(View.GONE);
			}
		} else {

			// The marker entry hides the game area, shows the footer text without its drawables,
			// and returns early, so no button, image or listener is bound for it.
			if ("-10000000".equals(amodel.getAppIcon())) {

				holder.ll_game_main_down.setVisibility(View.GONE);
				holder.layout_inputer_show_list.setVisibility(View.VISIBLE);
				holder.edit_inputer.setText("没有更多");
				try {
					holder.edit_inputer.setCompoundDrawables(null, null, null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return convertView;

			} else {
				holder.ll_game_main_down.setVisibility(View.VISIBLE);
				holder.layout_inputer_show_list.setVisibility(View.GONE);
			}
		}

		// On the first bind the speed passed is 0, so any progress bar shows 0 speed until
		// updateItem supplies a real value.
		refreshButton(amodel, holder, true, 0);

		// Sizes the icon in pixels from dp. At density 2.0 this gives a height of 114 and a width
		// of 120.
		holder.iv_game_main_photo.getLayoutParams().height = dip2px(57);
		holder.iv_game_main_photo.getLayoutParams().width = dip2px(60);

		showImage(holder.iv_game_main_photo, amodel.getAppIcon());

		holder.tv_game_main_shield.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (itemListner != null) {
					itemListner.Status(amodel);
				}

			}
		});
		holder.pb_down_game_number.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (itemListner != null) {
					itemListner.Status(amodel);
				}

			}
		});
		holder.tv_game_main_name.setText(amodel.getAppName());
		holder.tv_game_main_content.setText(amodel.getContent());
		// Attaches the entry to the size label, so code holding only the view can recover which
		// game it shows.
		holder.tv_game_main_shield.setTag(amodel);

		holder.tv_game_main_shield.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				itemListner.Status(amodel);
			}
		});

		holder.tv_game_main_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				itemListner.Click(amodel);
			}
		});
		holder.tv_game_main_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				itemListner.Click(amodel);
			}
		});
		holder.iv_game_main_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				itemListner.Click(amodel);
			}
		});
		holder.ll_game_main_dowm_s.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				itemListner.Click(amodel);
			}
		});

		return convertView;
	}

	/**
	 * Assigned only by the constructor that takes isFromMain.
	 */
	private Activity activity;

	public void itemListner(ItemListner itemListner) {
		this.itemListner = itemListner;
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 57 dp at density
	 * 1.5 gives 86.0, which becomes 86.
	 */
	public int dip2px(float dipValue) {
		final float scale = getActivity().getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Stores the new bean in the list first, so a later getView binds it even when the row is off
	 * screen (item null). For a visible row it repaints the control with the real speed. It also
	 * re-binds the Status listeners to the new bean, so taps report its latest state.
	 */
	public void updateItem(View item, final GameDowmBean bean, int position, long speed) {
		updateItem(bean, position);

		if (item == null)
			return;

		ViewHolder holder = (ViewHolder) item.getTag();
		if (holder == null)
			return;

		refreshButton(bean, holder, false, speed);

		holder.tv_game_main_shield.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (itemListner != null) {
					itemListner.Status(bean);
				}
			}
		});

		holder.pb_down_game_number.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (itemListner != null) {
					itemListner.Status(bean);
				}
			}
		});

		holder.tv_game_main_name.setText(bean.getAppName());
	}

	/**
	 * Passes states -1, 1 to 6 and 8 straight through. Any other value, such as 0 or 7, leaves the
	 * control as it was, so a recycled row keeps the previous entry's control.
	 */
	private void refreshButton(GameDowmBean bean, ViewHolder holder, boolean indexShow, long speed) {

		if (bean == null || holder == null)
			return;

		switch (bean.getDownloadState()) {
		case -1:
			setProgressBar(bean, holder, -1, indexShow, speed);
			break;
		case 1:
			setProgressBar(bean, holder, 1, indexShow, speed);
			break;
		case 2:
			setProgressBar(bean, holder, 2, indexShow, speed);
		    break;
		case 3:
			setProgressBar(bean, holder, 3, indexShow, speed);
		    break;
		case 4:
			setProgressBar(bean, holder, 4, indexShow, speed);
		    break;
		case 5:
			setProgressBar(bean, holder, 5, indexShow, speed);
		    break;
		case 6:
			setProgressBar(bean, holder, 6, indexShow, speed);
		    break;
		case 8:
			setProgressBar(bean, holder, 8, indexShow, speed);
		    break;
		default:
		    break;
		}
	}

	/**
	 * A size of 0 falls back to apk_size. For example, totalSize 0 with apk_size 2048 labels and
	 * scales the bar by 2048. The bar maximum and progress are cast to int, and a negative speed
	 * is shown as 0/s.
	 */
	private void setProgressBar(GameDowmBean bean, ViewHolder holder, int state, boolean indexShow, long speed) {
		if (bean == null || holder == null)
			return;
		// -1: 未下载，显示文件大小
		if (state == -1) {
			holder.pb_down_game_number.setVisibility(View.GONE);
			holder.tv_game_main_shield.setVisibility(View.VISIBLE);
			holder.tv_game_main_shield.setText(FileUtilities.convertFileSize(bean.getTotalSize() == 0 ? bean.getApk_size() : bean.getTotalSize()));
		} else {
			holder.pb_down_game_number.setVisibility(View.VISIBLE);
			holder.tv_game_main_shield.setVisibility(View.GONE);
			holder.pb_down_game_number.setMax((int) (bean.getTotalSize() == 0 ? bean.getApk_size() : bean.getTotalSize()));
			holder.pb_down_game_number.setProgress((int) bean.getCurrentSize());

			long aspeed;
			aspeed = speed;
			if (speed < 0) {
				aspeed = 0;
			}
			holder.pb_down_game_number.setStateType(state, FileUtilities.convertFileSizes(aspeed) + "/s", null);
		}
	}

	public static class ViewHolder {
		public LinearLayout ll_game_main_down, ll_game_main_dowm_s;
		public TextView tv_game_main_shield;
		public TextView edit_inputer;
		public TextProgressBar pb_down_game_number;
		public LinearLayout layout_inputer_show_list, ll_game_main_item_content;
		public TextView tv_game_main_name, tv_game_main_content;
		public ImageView iv_game_main_photo;
	}

	/**
	 * Replaces the entry without redrawing; an out-of-range index throws.
	 */
	public void updateItem(GameDowmBean bean, int index) {
		getDaList().set(index, bean);
	}

}
