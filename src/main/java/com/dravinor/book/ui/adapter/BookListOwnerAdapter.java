/*
 * Shows book-list owners in rows built in code rather than from XML. genrateItemLayout places an
 * avatar on the left, the nickname beside it, and the subscribed and created counts on a line
 * below. getView binds one BookListOwner to such a row through a ViewHolder. It looks up the
 * generic ids id01 to id05 that genrateItemLayout assigns, so those ids tie the two methods
 * together. A tap anywhere on the row posts MSG_WHAT_ONUSR_CLICK to the handler, with the owner's
 * user id under MSG_BUNDLE_KEY_UID.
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
import com.dravinor.book.bean.BookListOwner;
import com.dravinor.book.helper.LayoutGenrator;

public class BookListOwnerAdapter extends CommicBaseAdapter<BookListOwner> {
	public BookListOwnerAdapter(Activity context,Handler handler) {
		super(context,handler);
	}
	
    /**
     * Holds the row root and its four children, so each row is searched by id only once, when it
     * is first built.
     */
    public static class ViewHolder{
    	public View layout;
    	public ImageView imageview;
    	public TextView name;
    	public TextView stored;
    	public TextView created;
	}

	public static final int MSG_WHAT_ONUSR_CLICK = 0x00003114;
	public static final String MSG_BUNDLE_KEY_UID = "msg_bundle_key_uid";
	
	@Override
	public View getView(int position, View convertView,ViewGroup parent) {
		final BookListOwner model = (BookListOwner) getDaList().get(position);
		ViewHolder holder = null;
		if (convertView == null || convertView.getTag() == null) {
			convertView = genrateItemLayout();
			holder = new ViewHolder();
			// The root itself carries id01, and a view's findViewById returns the view itself when
			// its own id matches, so layout is the whole row.
			holder.layout = convertView.findViewById(R.id.id01);
			holder.imageview = (ImageView) convertView.findViewById(R.id.id02);
			holder.name = (TextView) convertView.findViewById(R.id.id03);
			holder.stored = (TextView) convertView.findViewById(R.id.id04);
			holder.created = (TextView) convertView.findViewById(R.id.id05);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		String cover = model.getCover();
		showRoundShapeImage(holder.imageview, cover);
        holder.name.setText(model.getNickname());
        // Label and number are joined by one space; a subscribe amount of 5 shows the label text,
        // a space, then 5.
        holder.stored.setText(getActivity().getString(R.string.booklist_stored) + " " + model.getSubscribe_amount());
        holder.created.setText(getActivity().getString(R.string.booklist_crated) + " " + model.getCreate_amount());
        
        // The listener is replaced on each bind, so a reused row reports the user id of the entry
        // it currently shows.
        holder.layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message msg = Message.obtain();
				msg.what = MSG_WHAT_ONUSR_CLICK;
				Bundle data = new Bundle();
				data.putString(MSG_BUNDLE_KEY_UID, model.getUser_id());
				msg.setData(data);
				getHandler().sendMessage(msg);
			};
		});
		
		return convertView;
	}
	
	public View genrateItemLayout(){
		RelativeLayout layout = new RelativeLayout(getActivity());
		layout.setId(R.id.id01);
		layout.setBackgroundResource(R.drawable.selector_shape_white_gray_low_small);
		
		ImageView imageview = new ImageView(getActivity());
		imageview.setId(R.id.id02);
		// The avatar is centred vertically with px(20) above and below, so the wrap-content row is
		// at least px(20)+px(50)+px(20) tall.
		RelativeLayout.LayoutParams rlpImageview = new RelativeLayout.LayoutParams(px(50), px(50));
		rlpImageview.leftMargin = px(10);
		rlpImageview.topMargin = px(20);
		rlpImageview.bottomMargin = px(20);
		rlpImageview.addRule(RelativeLayout.CENTER_VERTICAL);
		layout.addView(imageview, rlpImageview);
		
		TextView name = LayoutGenrator.gTextView(getActivity(), R.dimen.txt_size_second, R.color.comm_gray_high, "", true);
		name.setId(R.id.id03);
		RelativeLayout.LayoutParams rlpName = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// RIGHT_OF points at id02, so the avatar's id must be set before the layout is measured;
		// here every id is set before its view is added.
		rlpName.addRule(RelativeLayout.RIGHT_OF, R.id.id02);
		rlpName.topMargin = px(10);
		rlpName.leftMargin = px(5);
		layout.addView(name, rlpName);
		
		TextView stored = LayoutGenrator.gTextView(getActivity(), R.dimen.txt_size_third, R.color.comm_gray_mid, "", true);
		stored.setId(R.id.id04);
		RelativeLayout.LayoutParams rlpStored = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The stored count starts under the name, aligned with its left edge, which already sits
		// right of the avatar.
		rlpStored.addRule(RelativeLayout.ALIGN_LEFT, R.id.id03);
		rlpStored.addRule(RelativeLayout.BELOW, R.id.id03);
		rlpStored.topMargin = px(10);
		layout.addView(stored, rlpStored);
		
		TextView created = LayoutGenrator.gTextView(getActivity(), R.dimen.txt_size_third, R.color.comm_gray_mid, "", true);
		created.setId(R.id.id05);
		RelativeLayout.LayoutParams rlpCreated = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlpCreated.leftMargin = px(5);
		rlpCreated.topMargin = px(10);
		// Both counts are BELOW the name, and RIGHT_OF id04 places created on the same line, to
		// the right of stored, with a px(5) gap.
		rlpCreated.addRule(RelativeLayout.BELOW, R.id.id03);
		rlpCreated.addRule(RelativeLayout.RIGHT_OF, R.id.id04);
		layout.addView(created, rlpCreated);
		
		return layout;
	}

}
