/*
 * Binds SpecialBrief items to list rows that are built in code rather than inflated, each a cover
 * image above a title and a date. getView reuses rows through a ViewHolder kept as the view tag
 * and fills it from the item at the given position. It also sets a click listener on the image.
 * That listener posts a Message with what 4371 to the constructor's handler, carrying the item's
 * id, title, page type, page URL and small cover in a Bundle. The receiver reads that Bundle by
 * the string keys used in onClick, three of which are the public constants at the end.
 */
package com.dravinor.book.ui.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.bean.SpecialBrief;
import com.dravinor.book.helper.LayoutGenrator;
import com.dravinor.book.utils.AppUtils;
import com.dravinor.book.utils.DateAboutUtils;
import com.dravinor.book.views.olderImageView;

public class SpecialIndexAdapter extends CommicBaseAdapter<SpecialBrief> {

    public SpecialIndexAdapter(Activity context, Handler handler) {
        super(context, handler);
        // This adapter hands a corner radius of 0 dp to the base class before any row is built.
        setRoundCornerRadiusInDP(0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The list and the cast come from the base class, and position must lie within getDaList's
        // range.
        final SpecialBrief model = (SpecialBrief) getDaList().get(position);
        ViewHolder viewHolder;
        // A recycled view with no tag is handled like no view at all, so a row that was not built
        // here is rebuilt instead of being cast to ViewHolder.
        if (null == convertView || null == convertView.getTag()) {
            convertView = genrateItemLayout();
            viewHolder = new ViewHolder();
            // These ids are the ones genrateItemLayout assigns with setId, so changing either side
            // alone leaves these fields null.
            viewHolder.nikeView = (olderImageView) convertView.findViewById(R.id.id02);
            viewHolder.time = (TextView) convertView.findViewById(R.id.id03);
            viewHolder.title = (TextView) convertView.findViewById(R.id.id04);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        showImage(viewHolder.nikeView, model.getSmall_cover());
        viewHolder.title.setText(model.getTitle());
        // A null create_time shows an empty date. Otherwise the value must be numeric, because
        // Integer.parseInt throws NumberFormatException on any other string.
        viewHolder.time.setText(model.getCreate_time() == null ? "" :
                DateAboutUtils.getDateSubstr(Integer.parseInt(model.getCreate_time())));

        // The listener is replaced on every bind, so a recycled row always posts the data of the
        // item it currently shows, captured through the final model.
        viewHolder.nikeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler's owner tells this click apart by what == 4371. The id and title
                // keys below are literals, not the constants declared in this class.
                Message msg = Message.obtain();
                msg.what = 4371;
                Bundle bundle = new Bundle();

                //这个是专题的ID
                bundle.putString("msg_bundle_key_special_id", model.getId());

                //这个是名称标题
                bundle.putString("msg_bundle_key_special_title", model.getTitle());

                //这个是页面类型
                bundle.putString(MSG_BUNDLE_KEY_SPECIAL_TYPE, model.getPage_type());

                //跳转地址
                bundle.putString(MSG_BUNDLE_KEY_SPECIAL_PAGE_URL, model.getPage_url());

                //这个是小图
                bundle.putString(MSG_BUNDLE_KEY_SPECIAL_COVER, model.getSmall_cover());

                msg.setData(bundle);
                getHandler().sendMessage(msg);
            }
        });

        return convertView;
    }

    @Override
    public View genrateItemLayout() {
        // The outer layout's gray background shows through its top padding as a gap above each
        // white card.
        RelativeLayout pareLayout = new RelativeLayout(getActivity());
        pareLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.comm_gray_low_small));
        pareLayout.setPadding(0, px(10), 0, 0);
        pareLayout.setGravity(Gravity.CENTER);

        RelativeLayout layoutParent = new RelativeLayout(getActivity());
        layoutParent.setBackgroundColor(getActivity().getResources().getColor(android.R.color.white));
        layoutParent.setId(R.id.id01);

        // The width is the screen width less px(20), which matches the px(10) left and right
        // margins on the image. The height comes from LayoutGenrator.getAnoHeigh given 680, 280
        // and this width.
        int itemWidth = AppUtils.getScreenWidth(getActivity()) - px(20);
        int itemHeight = LayoutGenrator.getAnoHeigh(680, 280, itemWidth);

        olderImageView imageViewMain = new olderImageView(getActivity());
        RelativeLayout.LayoutParams mainparam = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        mainparam.setMargins(px(10), px(10), px(10), 0);
        imageViewMain.setId(R.id.id02);
        layoutParent.addView(imageViewMain, mainparam);

        TextView txt_time = LayoutGenrator.gTextView(getActivity(), R.dimen.txt_size_third, R.color.comm_gray_mid, "", true);
        txt_time.setGravity(Gravity.CENTER_VERTICAL);
        txt_time.setId(R.id.id03);
        RelativeLayout.LayoutParams timeparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, px(35));
        timeparam.setMargins(0, 0, px(10), 0);
        timeparam.addRule(RelativeLayout.BELOW, imageViewMain.getId());
        timeparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParent.addView(txt_time, timeparam);

        TextView txt_title = LayoutGenrator.gTextView(getActivity(), R.dimen.txt_size_second, R.color.comm_gray_high, "", true);
        txt_title.setGravity(Gravity.CENTER_VERTICAL);
        txt_title.setId(R.id.id04);
        RelativeLayout.LayoutParams titleparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, px(35));
        titleparam.setMargins(px(10), 0, 0, 0);
        titleparam.addRule(RelativeLayout.BELOW, imageViewMain.getId());
        // Because the title fills only the space left of the right-aligned time view, a long title
        // cannot run over the date.
        titleparam.addRule(RelativeLayout.LEFT_OF, txt_time.getId());
        layoutParent.addView(txt_title, titleparam);

        pareLayout.addView(layoutParent);
        return pareLayout;
    }

    /**
     * Holds the views found once per built row, so rebinding skips findViewById.
     */
    public static class ViewHolder {
        public olderImageView nikeView;
        public TextView title, time;
    }

    /**
     * These are Bundle keys for the page type, page URL and cover that getView puts into the click
     * message.
     */
    public static final String MSG_BUNDLE_KEY_SPECIAL_TYPE = "msg_bundle_key_special_type";

    public static final String MSG_BUNDLE_KEY_SPECIAL_PAGE_URL = "msg_bundle_key_special_page_url";

    public static final String MSG_BUNDLE_KEY_SPECIAL_COVER = "msg_bundle_key_special_cover";
}
