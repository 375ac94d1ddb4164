/*
 * Fills an inflated row per CommicBrief for recently updated comics: cover, title, authors, types,
 * update time and latest chapter name. Null text fields show as empty. A tap on the row body or
 * the cover posts message 4370 with the comic id and title under literal keys. A tap on the
 * chapter name posts MSG_WHAT_READ_LATEST with the comic id and the latest chapter id. Both go to
 * the constructor's handler, and rows are reused through a ViewHolder in the view tag.
 */
package com.dravinor.book.ui.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.ad.adv.LTUnionADPlatform;
import com.dravinor.book.bean.CommicBrief;
import com.dravinor.book.utils.DateAboutUtils;

public class CartoonLatestRefreshAdapter extends CommicBaseAdapter<CommicBrief> {
	public CartoonLatestRefreshAdapter(Activity context,Handler handler) {
		super(context,handler);
		setRoundCornerRadiusInDP(DEF_CORNER_RAIDUS);//设置圆角--
	}
	
	public static final int MSG_WHAT_READ_LATEST = 0x00098402;
	public static final String MSG_BUNDLE_KEY_LATEST_WORK_ID = "msg_bundle_key_latest_work_id";
	public static final String MSG_BUNDLE_KEY_LATEST_CHAPTER_ID = "msg_bundle_key_latest_chapter_id";
	private LTUnionADPlatform ltUnionADPlatform;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CommicBrief model = (CommicBrief) getDaList().get(position);
		ViewHolder holder = null;
		if (convertView == null || convertView.getTag() == null) {
			convertView = genrateItemLayout();
			holder = new ViewHolder();
			holder.imageview = (ImageView) convertView.findViewById(R.id.img_main_pic);
			holder.title = (TextView) convertView.findViewById(R.id.txt_title);
			holder.author = (TextView) convertView.findViewById(R.id.txt_second);
			holder.types = (TextView) convertView.findViewById(R.id.txt_third);
			holder.times = (TextView) convertView.findViewById(R.id.txt_fourth);
			holder.chapter = (TextView) convertView.findViewById(R.id.txt_fifth);
			holder.layout_main = (RelativeLayout) convertView.findViewById(R.id.layout_main);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		showImage(holder.imageview, model.getCover());
        holder.title.setText(model.getTitle() == null ? "" : model.getTitle());
        holder.author.setText(model.getAuthors() == null ? "" : model.getAuthors());
        holder.types.setText(model.getTypes() == null ? "" : model.getTypes());
        try {
			// The time arrives as a string and is parsed as an int before DateAboutUtils formats
			// it. A null or non-numeric value, or one past the int range such as "2147483648",
			// throws NumberFormatException and leaves the time blank.
			holder.times.setText(DateAboutUtils.getDateSubstr(Integer.parseInt(model.getLast_updatetime())));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			holder.times.setText("");
		}
        holder.chapter.setText(model.getLast_update_chapter_name() == null ? "" : model.getLast_update_chapter_name());
        
        // This listener is shared by the body and the cover, and it takes the id from getId(). The
        // chapter listener below sends the same id plus the latest chapter id.
        View.OnClickListener clickListner = new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
        		Message msg = Message.obtain();
    			// The what code and the two bundle keys are literals, not constants of this class,
    			// so the receiving handler must match them exactly.
    			msg.what = 4370;
    			Bundle params = new Bundle();
    			// 作品id
    			params.putString("msg_bundle_key_commic_id", model.getId());
    			params.putString("msg_bundle_key_commic_title", model.getTitle());
    			msg.setData(params);
    			getHandler().sendMessage(msg);
			}
		};
		// Set on every bind, so a reused row sends the ids of the entry it now shows.
		holder.chapter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Message msg = Message.obtain();
				msg.what = MSG_WHAT_READ_LATEST;
				Bundle data = new Bundle();
				// 作品id
				data.putString(MSG_BUNDLE_KEY_LATEST_WORK_ID, model.getId());
				data.putString(MSG_BUNDLE_KEY_LATEST_CHAPTER_ID,model.getLast_update_chapter_id());
				msg.setData(data);
				getHandler().sendMessage(msg);
			}
		});
		
        holder.layout_main.setOnClickListener(clickListner);
        holder.imageview.setOnClickListener(clickListner);
        return convertView;
	}
	public static class ViewHolder{
		public ImageView imageview; 
		public TextView title;
		public TextView author;
		public TextView types;
		public TextView times; 
		public TextView chapter;
		public RelativeLayout layout_main;
	}
	@Override
	public View genrateItemLayout() {
		// Returns the XML row whose view ids getView looks up; the new row has no tag, so getView
		// builds its holder.
		View child = View.inflate(getActivity(), R.layout.item_index_latest_update, null);
		return child;
	}
}
