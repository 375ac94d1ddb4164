/*
 * Renders each filter tag as a text cell, blue with white text when its status is SELECTED and
 * gray-bordered otherwise. A tap does not change the status here. It posts message 17 whose Bundle
 * holds the tag id and this adapter's adapter_pos, leaving the handler to update statuses and
 * refresh.
 */
package com.dravinor.book.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dravinor.book.R;
import com.dravinor.book.bean.ClassifyFilterBean;

public class FilterHeaderAdapter extends ClassifyFilterGridViewBaseAdapter<ClassifyFilterBean.ClassifyFilterItem>
{

	public FilterHeaderAdapter(Activity activity, Handler handler, int adapter_pos)
	{
		super(activity, handler, adapter_pos);
	}

	@Override
	public void mGetView(ViewHolder holder, final ClassifyFilterBean.ClassifyFilterItem model)
	{

		holder.title.setText(model.getTag_name());

		if (model.getStatus() == ClassifyFilterBean.ClassifyFilterItem.FILTER_STATUS.SELECTED)
		{
			holder.title.setBackgroundResource(R.drawable.shape_rectangle_color_blue_0067be);
			holder.title.setTextColor(Color.WHITE);

		}
		else
		{
			holder.title.setBackgroundResource(R.drawable.shape_rectangle_color_white_border_gray);
			holder.title.setTextColor(getActivity().getResources().getColor(R.color.comm_gray_mid));
		}

		holder.layout_main.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The position key tells the handler which adapter the tap came from, and the tag
				// id tells it which tag was tapped.
				Message msg = Message.obtain();
				msg.what = 17;

				Bundle b = new Bundle();
				b.putInt("msg_bundle_key_tagid", model.getTag_id());
				b.putInt("msg_bundle_key_pos", adapter_pos);
				msg.setData(b);

				getHandler().sendMessage(msg);

			}
		});

	}

}
