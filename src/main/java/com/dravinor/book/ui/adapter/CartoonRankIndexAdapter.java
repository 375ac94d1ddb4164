/*
 * Shows a comic ranking whose row layout depends on the ADAPTER_RANK_TYPE given at construction.
 * getView gives the first three positions their own badge and every later one a shared fourth
 * badge, and prints the 1-based rank. It then shows or hides the chapter, info and subscribe views
 * by type. Popularity hides all three. Spit shows the chapter and a count. Recommend shows the
 * count and a subscribe button whose wording depends on a boolean tag on the brief. Taps post
 * messages with the comic id and title to the constructor's handler. getTextStr and
 * genrateItemLayout fall back from the activity to a separate context, and layout inflation falls
 * back further to the application context.
 */
package com.dravinor.book.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.api.CApplication;
import com.dravinor.book.bean.CommicBrief;
import com.dravinor.book.utils.DateAboutUtils;

public class CartoonRankIndexAdapter extends CommicBaseAdapter<CommicBrief> {
	/**
	 * This constructor leaves context null and passes a radius of 0. The other constructor passes
	 * 6 and also stores a separate context.
	 */
	public CartoonRankIndexAdapter(Activity context, Handler handler, ADAPTER_RANK_TYPE adapter_type) {
		super(context,handler);
		setRoundCornerRadiusInDP(0);//设置圆角--
		this.adapter_type = adapter_type;
	}
	private ADAPTER_RANK_TYPE adapter_type;
	
	/**
	 * The stored context is used only when getActivity() returns null, in getTextStr and
	 * genrateItemLayout.
	 */
	public CartoonRankIndexAdapter(Context context, Activity activity, Handler handler, ADAPTER_RANK_TYPE adapter_type) {
		super(activity,handler);
		setRoundCornerRadiusInDP(6);//设置圆角--
		this.adapter_type = adapter_type;
		this.context = context;
	}
	
	private Context context;
	
	public static final int MSG_WHAT_SUBSCRIBE_ITEM = 0x00009113;
	
	public static final int MSG_WHAT_SPIT_BAD_ITEM = 0x00009161;
	
	public static final String MSG_BUNDLE_KEY_CHAPTER_ID = "msg_bundle_key_chapter_id";
	
	/**
	 * Chooses which of the three extra row views are shown. The field is set only in the
	 * constructors, so a given adapter keeps one type.
	 */
	public static enum ADAPTER_RANK_TYPE {
		RANK_OPULARITY, RANK_SPIT, RANK_RECOMMAND;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CommicBrief model = (CommicBrief) getDaList().get(position);
		ViewHolder holder = null;
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = genrateItemLayout();
			// If the layout comes back null, nothing is bound and null is returned for this
			// position.
			if (convertView == null) {
				return null;
			}
			holder.layout_main = (RelativeLayout) convertView.findViewById(R.id.layout_main);
			holder.layout_status = (LinearLayout) convertView.findViewById(R.id.layout_status);
			holder.imageview = (ImageView) convertView.findViewById(R.id.img_main_pic);
			holder.title = (TextView) convertView.findViewById(R.id.txt_title);
			holder.author = (TextView) convertView.findViewById(R.id.txt_second);
			holder.types = (TextView) convertView.findViewById(R.id.txt_third);
			holder.times = (TextView) convertView.findViewById(R.id.txt_fourth);
			holder.txt_rank_location = (TextView) convertView.findViewById(R.id.txt_rank_location);
			holder.txt_chapter_number = (TextView) convertView.findViewById(R.id.txt_fifth);
			holder.txt_right_info = (TextView) convertView.findViewById(R.id.txt_six);
			holder.txt_btn_order = (TextView) convertView.findViewById(R.id.txt_seven);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Positions 0, 1 and 2 get img_rank_1 to img_rank_3. Position 7, for example, falls to the
		// default case and gets img_rank_4. The badge is set on every bind, so a reused row never
		// keeps an earlier one.
		switch (position) {
		case 0:
			holder.txt_rank_location.setBackgroundResource(R.drawable.img_rank_1);
			break;
		case 1:
			holder.txt_rank_location.setBackgroundResource(R.drawable.img_rank_2);
			break;
		case 2:
			holder.txt_rank_location.setBackgroundResource(R.drawable.img_rank_3);
			break;
		default:
			holder.txt_rank_location.setBackgroundResource(R.drawable.img_rank_4);
			break;
		}
		// The shown rank is position plus one, so position 0 prints 1.
		holder.txt_rank_location.setText((position+1)+"");
		// For a null entry, only the badge and rank number are bound.
		if (null != model) {
			if (adapter_type == ADAPTER_RANK_TYPE.RANK_OPULARITY) {
				holder.txt_chapter_number.setVisibility(View.INVISIBLE);
				holder.txt_right_info.setVisibility(View.INVISIBLE);
				holder.txt_btn_order.setVisibility(View.INVISIBLE);
			}else if (adapter_type == ADAPTER_RANK_TYPE.RANK_SPIT) {
				holder.txt_chapter_number.setVisibility(View.VISIBLE);
				holder.txt_right_info.setVisibility(View.VISIBLE);
				holder.txt_btn_order.setVisibility(View.INVISIBLE);
				
				// Concatenating with "" means a null chapter name appears as the text null.
				holder.txt_chapter_number.setText(""+model.getChapter_name());
				try {
					// Any formatting error is printed and skipped, for example a placeholder that
					// does not fit the type getNum() returns. The view then keeps the text it had
					// before.
					holder.txt_right_info.setText(String.format(getTextStr(R.string.rank_cartton_spit), model.getNum()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (adapter_type == ADAPTER_RANK_TYPE.RANK_RECOMMAND) {
				holder.txt_chapter_number.setVisibility(View.INVISIBLE);
				holder.txt_right_info.setVisibility(View.VISIBLE);
				holder.txt_btn_order.setVisibility(View.VISIBLE);
				
				try {
					holder.txt_right_info.setText(String.format(getTextStr(R.string.rank_cartton_recommand), model.getNum()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 38945: subscribed flag tag on the brief
				if ((Boolean)model.getTag(38945)) {
					String tips = getTextStr(R.string.rank_novel_recommand_already);
					// getTextStr returns "" when there is no context or the lookup throws; in that
					// case the built-in Chinese text is shown.
					String content_info = "".equals(tips) ? "您已订阅" : tips;
					holder.txt_btn_order.setText(content_info);
				}else {
					String tips = getTextStr(R.string.rank_cartton_recommand_c);
					String content_info = "".equals(tips) ? "订阅漫画" : tips;
					holder.txt_btn_order.setText(content_info);
				}
			}
			showImage(holder.imageview, model.getCover());
			holder.title.setText(model.getTitle() == null ? "" : model.getTitle());
			holder.author.setText(model.getAuthors() == null ? "" : model.getAuthors());
			holder.types.setText(model.getTypes() == null ? "" : model.getTypes());
			try {
				// Parsed as long here, unlike the latest list. On a bad value the time text is
				// cleared.
				holder.times.setText(DateAboutUtils.getDateSubstr(Long.parseLong(model.getLast_updatetime())));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				holder.times.setText("");
			}
			
			// The body and cover send the id from getComic_id(), whereas the latest-update list
			// sends getId().
			View.OnClickListener clickListner = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Message msg = Message.obtain();
					msg.what = 4370;
					Bundle params = new Bundle();
					// 作品id
					params.putString("msg_bundle_key_commic_id", model.getComic_id());
					params.putString("msg_bundle_key_commic_title", model.getTitle());
					msg.setData(params);
					getHandler().sendMessage(msg);
				}
			};
			holder.layout_main.setOnClickListener(clickListner);
			holder.imageview.setOnClickListener(clickListner);
			// The subscribe listener is attached for every type. In the popularity and spit lists
			// the button is INVISIBLE, and invisible views receive no taps.
			holder.txt_btn_order.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					Message msg = Message.obtain();
					msg.what = MSG_WHAT_SUBSCRIBE_ITEM;
					Bundle params = new Bundle();
					// 作品id
					params.putString("msg_bundle_key_commic_id", model.getComic_id());
					params.putString("msg_bundle_key_commic_title", model.getTitle());
					msg.setData(params);
					getHandler().sendMessage(msg);
				}
			});
			// Chapter taps post MSG_WHAT_SPIT_BAD_ITEM with the chapter id added to the comic id
			// and title; the chapter view is visible only in the spit list.
			holder.txt_chapter_number.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					Message msg = Message.obtain();
					msg.what = MSG_WHAT_SPIT_BAD_ITEM;
					Bundle params = new Bundle();
					// 作品id
					params.putString("msg_bundle_key_commic_id", model.getComic_id());
					// 章节id
					params.putString(MSG_BUNDLE_KEY_CHAPTER_ID, model.getChaper_id());
					params.putString("msg_bundle_key_commic_title", model.getTitle());
					msg.setData(params);
					getHandler().sendMessage(msg);
				}
			});
		}
		return convertView;
	}

	public static class ViewHolder{
		public ImageView imageview; 
		public TextView title;
		public TextView author;
		public TextView types;
		public TextView times; 
		public TextView txt_chapter_number, txt_right_info, txt_btn_order;
		
		public TextView txt_rank_location;
		
		public RelativeLayout layout_main;
		public LinearLayout layout_status;
	}

	/**
	 * 获取TextView字符串
	 * @param res_id
	 * @return
	 */
	private String getTextStr(int res_id) {
		String content = "";
		try {
			if (getActivity() != null) {
				content = getActivity().getString(res_id);
			}else if (context != null) {
				content = context.getString(res_id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return content;		
	}
	
	@Override
	public View genrateItemLayout() {
		View child;
		try {
			// Inflates with the activity, or with the stored context when there is no activity. If
			// that throws, it retries through LayoutInflater with the same choice, or with the
			// application context when both are null.
			child = View.inflate((getActivity() != null ? getActivity() : context), R.layout.item_rank_index_info, null);
		} catch (Exception e) {
			if (getActivity() == null && context == null) {
				child = LayoutInflater.from(CApplication.getInstance().getApplicationContext()).inflate(R.layout.item_rank_index_info, null);
			}else{
				child = LayoutInflater.from((getActivity() != null ? getActivity() : context)).inflate(R.layout.item_rank_index_info, null);
			}
		}
		return child;
	}
}
