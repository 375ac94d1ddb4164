/*
 * Shows book lists with a cover, a title, a works count, and either a stores count or a "by"
 * author line chosen by owner_type. A tap on the cover or the row posts message 0. Its Bundle
 * carries the BookList2 as a Parcelable and the list_type string, so the handler gets both the
 * list and the kind of listing it came from. Covers are loaded through showImage after the
 * constructor sets the corner radius to 0 dp.
 */
package com.dravinor.book.ui.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.bean.BookList2;
import com.dravinor.book.views.olderImageView;

public class HisBookListAdapter extends CommicBaseAdapter<BookList2> {
	public static final int MSG_WHAT_ONBOOKLIST_CLICK = 0;
	public static final String MSG_BUNDLE_KEY_BOOKLIST = "msg_bundle_key_booklist";// 书单
	public static final String MSG_BUNDLE_KEY_BOOKLIST_TYPE = "msg_bundle_key_booklist_type";// 书单的类型

	public static class ViewHolder {
		public olderImageView img_head;
		public TextView txt_name, txt_content;
		public TextView txt_stores;
		public View layout_main;
	}

	/**
	 * Both default to "0". For owner_type, "0" selects the stores-count text and any other value
	 * selects the author line.
	 */
	private String list_type="0";// 列表的类型
	private String owner_type="0";// 书单所属类型

	/**
	 * ownertype must not be null, because getView calls equals on it.
	 */
	public HisBookListAdapter(Activity context, Handler handler, String listtype, String ownertype) {
		super(context, handler);
		this.list_type=listtype;
		this.owner_type=ownertype;
		setRoundCornerRadiusInDP(0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		final BookList2 model = getDaList().get(position);

		ViewHolder holder;

		if (convertView == null || convertView.getTag() == null) {
			convertView = genrateItemLayout();
			holder = new ViewHolder();

			holder.img_head = (olderImageView) convertView.findViewById(R.id.img_head);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
			holder.txt_stores = (TextView) convertView.findViewById(R.id.txt_stores);
			holder.layout_main = convertView.findViewById(R.id.layout_main);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		showImage(holder.img_head, model.getCover());

		holder.txt_name.setText(model.getTitle());
		// Both the works text and the stores-count text format getAmount() into their string
		// resources, so the two show the same number.
		holder.txt_content.setText(String.format(getActivity().getString(R.string.his_page_his_num_works),
				"" + model.getAmount()));
		if(owner_type.equals("0")){
			holder.txt_stores.setText(String.format(getActivity().getString(R.string.his_page_his_stores_count),
					"" + model.getAmount()));
		}else{
			holder.txt_stores.setText("by"+model.getAuthor_name());
		}

		// One listener serves both the cover and the row, so both taps post an identical message
		// for this entry.
		View.OnClickListener clicklisten = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = Message.obtain();
				msg.what = MSG_WHAT_ONBOOKLIST_CLICK;
				Bundle b = new Bundle();
				b.putParcelable(MSG_BUNDLE_KEY_BOOKLIST, model);
				b.putString(MSG_BUNDLE_KEY_BOOKLIST_TYPE, list_type);
				msg.setData(b);
				getHandler().sendMessage(msg);
			}
		};
		holder.img_head.setOnClickListener(clicklisten);
		holder.layout_main.setOnClickListener(clicklisten);

		return convertView;
	}

	@Override
	public View genrateItemLayout() {
		return View.inflate(getActivity(), R.layout.item_booklist_shower, null);
	}

}
