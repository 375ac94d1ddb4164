/*
 * Builds a popup of four comment actions (like, copy, reply, inform) that all share one click
 * listener, which receives the tapped view. The caller supplies the labels, and an inform label of
 * exactly "" hides that row.
 */
package com.dravinor.book.ui.newcomment.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravinor.book.R;

public class CommentItemPopupWindow extends PopupWindow {

	private View view;
	public CommentItemPopupWindow(Context context,View.OnClickListener onClickListener,String like,String copy,String reply,String inform) {
        view = LayoutInflater.from(context).inflate(R.layout.comm_item_pow, null);
        // set like
        TextView tvLike = (TextView) view.findViewById(R.id.tv_item_comment_like);
        tvLike.setText(like);
        tvLike.setOnClickListener(onClickListener);
        // set copy
        TextView tvCopy = (TextView) view.findViewById(R.id.tv_item_comment_copy);
        tvCopy.setText(copy);
        tvCopy.setOnClickListener(onClickListener);
        // set reply
        TextView tvReply = (TextView) view.findViewById(R.id.tv_item_comment_reply);
        tvReply.setText(reply);
        tvReply.setOnClickListener(onClickListener);
        // set inform
        TextView tvInform = (TextView) view.findViewById(R.id.tv_item_comment_inform);
        tvInform.setText(inform);
        tvInform.setOnClickListener(onClickListener);
        if("".equals(inform)){
        	tvInform.setVisibility(View.GONE);
        }else{
        	tvInform.setVisibility(View.VISIBLE);
        }
        
        // Measuring with unspecified specs at construction lets getPopupWidth and getPopupHeight
        // report the content size before the popup is shown.
        view.measure(0, 0);
		this.setOutsideTouchable(true);
        this.setOutsideTouchable(true);
		this.setContentView(view);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, with outside touches enabled and a background set, so a tap outside the popup
		// closes it.
		this.setFocusable(true);
        this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.comment_pop_item));
	}
	public int getPopupWidth(){
		return view.getMeasuredWidth();
	}
	public int getPopupHeight(){
		return view.getMeasuredHeight();
	}

}
