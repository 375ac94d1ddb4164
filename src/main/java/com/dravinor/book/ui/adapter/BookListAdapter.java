/*
 * Fills one inflated row per BookList2 with its cover, title, description, author avatar and name,
 * and formatted work and subscriber counts. Taps on the row body or the cover post
 * MSG_WHAT_BOOKLIST_CLICK. Taps on the author area post MSG_WHAT_BOOKLIST_AUTHOR. Both messages go
 * to the constructor's handler and carry the whole entry as a parcelable under
 * MSG_BUNDLE_KEY_BOOKLSIT. Row views are reused through a ViewHolder kept in the row's tag.
 */
package com.dravinor.book.ui.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.bean.BookList2;
import com.dravinor.book.views.olderImageView;

public class BookListAdapter extends CommicBaseAdapter<BookList2> {
	public BookListAdapter(Activity context,Handler handler) {
		super(context,handler);
		// Unlike the latest-update adapter, which passes DEF_CORNER_RAIDUS, this list passes a
		// radius of 0.
		setRoundCornerRadiusInDP(0);//设置圆角--
	}
	public static final int MSG_WHAT_BOOKLIST_CLICK = 0x00001123;
	public static final int MSG_WHAT_BOOKLIST_AUTHOR = 0x00001124;
	public static final String MSG_BUNDLE_KEY_BOOKLSIT = "msg_bundle_key_booklsit";
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final BookList2 model = (BookList2) getDaList().get(position);
		ViewHolder holder = null;
		// A reused row without a tag is treated as new, so a fresh layout is inflated and its
		// holder is built once, here.
		if (convertView == null || convertView.getTag() == null) {
			convertView = genrateItemLayout();
			holder = new ViewHolder();
			holder.nikeView = (olderImageView) convertView.findViewById(R.id.img_main_pic);
			holder.layout_status = (LinearLayout) convertView.findViewById(R.id.layout_status);
			holder.title = (TextView) convertView.findViewById(R.id.txt_title);
			holder.desc = (TextView) convertView.findViewById(R.id.txt_desc);
			holder.img_author = (ImageView) convertView.findViewById(R.id.img_author);
			holder.txt_author = (TextView) convertView.findViewById(R.id.txt_author);
			holder.txt_works = (TextView) convertView.findViewById(R.id.txt_works);
			holder.txt_stores = (TextView) convertView.findViewById(R.id.txt_stores);
			holder.layout_author = (LinearLayout) convertView.findViewById(R.id.layout_author);
			holder.layout_main = (RelativeLayout) convertView.findViewById(R.id.layout_main);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		showImage(holder.nikeView, model.getCover());
        holder.title.setText(model.getTitle());
        holder.desc.setText(model.getDescription());
        showRoundShapeImage(holder.img_author,model.getAuthor_cover());
        
        holder.txt_author.setText(model.getAuthor_name());
        // The count is turned into a string before formatting, so the resource needs a placeholder
        // that accepts a string, such as %s. With a novel amount of 12, that slot prints 12.
        holder.txt_works.setText(String.format(getActivity().getString(R.string.booklist_how_works_num),""+model.getNovel_amount()));
        holder.txt_stores.setText(String.format(getActivity().getString(R.string.booklist_how_store_num),""+model.getSubscribe_amount()));
        
        
        // One listener serves both the row body and the cover, so both post the same message.
        // Because model is final, each listener keeps the entry from its own bind.
        View.OnClickListener clickListner = new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Message msg = Message.obtain();
				msg.what = MSG_WHAT_BOOKLIST_CLICK;
				Bundle data = new Bundle();
	    		data.putParcelable(MSG_BUNDLE_KEY_BOOKLSIT, model);
				msg.setData(data);
				getHandler().sendMessage(msg);
			}
		};
        holder.layout_main.setOnClickListener(clickListner);
        holder.nikeView.setOnClickListener(clickListner);
        
        // Listeners are replaced on every bind, so a reused row always posts the entry it shows
        // now, not an earlier one.
        holder.layout_author.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Message msg = Message.obtain();
				msg.what = MSG_WHAT_BOOKLIST_AUTHOR;
				Bundle data = new Bundle();
	    		data.putParcelable(MSG_BUNDLE_KEY_BOOKLSIT, model);
				msg.setData(data);
				getHandler().sendMessage(msg);
			}
		});
        return convertView;
	}
	public static class ViewHolder{
		public olderImageView nikeView; 
		public TextView title;
		public TextView desc;
		public ImageView img_author;
		public TextView txt_author,txt_works,txt_stores;
		
		/**
		 * These fields are private, but getView can still set them, because the enclosing class
		 * can reach the private members of its nested class.
		 */
		private LinearLayout layout_author;
		private RelativeLayout layout_main;
		
		public LinearLayout layout_status;
	
	}
	@Override
	public View genrateItemLayout() {
		// The row is inflated with no parent, so the root's layout_ attributes from XML are not
		// applied here; the list supplies its own params when it adds the row.
		View child = View.inflate(getActivity(), R.layout.item_book_list_info, null);
		return child;
	}
}
