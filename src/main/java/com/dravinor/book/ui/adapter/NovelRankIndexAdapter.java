/*
 * Renders a novel ranking list in one of two modes chosen by ADAPTER_RANK_TYPE and reuses rows
 * through a ViewHolder kept in the view tag. Every row gets a rank badge from its position.
 * Popularity mode hides the right-hand info and the button. The recommend mode shows the
 * subscriber count and a subscribe button whose label follows the bean's tag 38945, so the label
 * changes only after something sets that tag and the list redraws. Clicks on the row and cover
 * post what 4374, and the button posts MSG_WHAT_SUBSCRIBE_ITEM with the same id and name keys.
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
import com.dravinor.book.bean.NovelBrief;
import com.dravinor.book.utils.DateAboutUtils;

/**
 * 小说排行列表，与漫画排行（CartoonRankIndexAdapter）同一条目布局。人气榜只显示基本信息；
 * 订阅榜另显示订阅数与订阅按钮（标签 38945 表示已订阅）。条目点击发送 what 4374，
 * 订阅按钮发送 MSG_WHAT_SUBSCRIBE_ITEM。
 */
public class NovelRankIndexAdapter extends CommicBaseAdapter<NovelBrief> {

    /**
     * Shares the Handler with the 4374 row click, so the two values must differ.
     */
    public static final int MSG_WHAT_SUBSCRIBE_ITEM = 0x00032150;

    /**
     * RANK_OPULARITY hides the subscription views and RANK_RECOMMAND shows them.
     */
    public static enum ADAPTER_RANK_TYPE {
        RANK_OPULARITY, RANK_RECOMMAND;
    }

    /**
     * Read on every getView, so a change applies to each row the next time it is bound.
     */
    private ADAPTER_RANK_TYPE adapter_type;

    public NovelRankIndexAdapter(Activity context, Handler handler, ADAPTER_RANK_TYPE adapter_type) {
        super(context, handler);
        setRoundCornerRadiusInDP(0);//设置圆角--
        this.adapter_type = adapter_type;
    }

    /**
     * Does not redraw by itself; rows on screen keep their old mode until the list redraws.
     */
    public void setRankType(ADAPTER_RANK_TYPE adapter_type) {
        this.adapter_type = adapter_type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final NovelBrief model = getDaList().get(position);
        ViewHolder holder;
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = genrateItemLayout();
            holder.layout_main = (RelativeLayout) convertView.findViewById(R.id.layout_main);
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
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Positions 0 to 2 each get their own badge drawable and every later position shares
        // img_rank_4. This runs on every bind, so a recycled top-three row is reset correctly.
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
        // One-based label: position 0 shows "1" and position 9 shows "10".
        holder.txt_rank_location.setText((position + 1) + "");
        // The badge is filled before this check, so a null entry still shows its rank while the
        // rest of the row keeps whatever it was last bound to.
        if (model == null) {
            return convertView;
        }
        // The chapter-count view is hidden in both modes.
        holder.txt_chapter_number.setVisibility(View.INVISIBLE);
        if (adapter_type == ADAPTER_RANK_TYPE.RANK_RECOMMAND) {
            holder.txt_right_info.setVisibility(View.VISIBLE);
            holder.txt_btn_order.setVisibility(View.VISIBLE);
            // Formats the subscriber count into the rank_novel_recommand string resource.
            holder.txt_right_info.setText(String.format(getActivity().getString(R.string.rank_novel_recommand), model.getSubscribe_amount()));
            // 38945: 已订阅标记
            Object subscribed = model.getTag(38945);
            // The tag must hold a Boolean or be unset. Unset counts as not subscribed, so a bean
            // with no tag shows the rank_novel_recommand_c label.
            if (subscribed != null && (Boolean) subscribed) {
                holder.txt_btn_order.setText(getActivity().getString(R.string.rank_novel_recommand_already));
            } else {
                holder.txt_btn_order.setText(getActivity().getString(R.string.rank_novel_recommand_c));
            }
        } else {
            holder.txt_right_info.setVisibility(View.INVISIBLE);
            holder.txt_btn_order.setVisibility(View.INVISIBLE);
        }
        showImage(holder.imageview, model.getCover());
        holder.title.setText(model.getName() == null ? "" : model.getName());
        holder.author.setText(model.getAuthors() == null ? "" : model.getAuthors());
        holder.types.setText(model.getTypes() == null ? "" : model.getTypes());
        try {
            // A null or non-numeric time throws NumberFormatException, and the catch clears the
            // field.
            holder.times.setText(DateAboutUtils.getDateSubstr(Long.parseLong(model.getLast_update_time())));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            holder.times.setText("");
        }

        // Captures this bind's model, so a recycled row reports the novel it now shows.
        View.OnClickListener clickListner = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message msg = Message.obtain();
                msg.what = 4374;
                Bundle params = new Bundle();
                params.putString("msg_bundle_key_novel_id", model.getId());
                params.putString("msg_bundle_key_novel_title", model.getName());
                msg.setData(params);
                getHandler().sendMessage(msg);
            }
        };
        holder.layout_main.setOnClickListener(clickListner);
        holder.imageview.setOnClickListener(clickListner);
        // The bundle matches the row click; only what tells the Handler to subscribe instead of
        // open.
        holder.txt_btn_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message msg = Message.obtain();
                msg.what = MSG_WHAT_SUBSCRIBE_ITEM;
                Bundle params = new Bundle();
                params.putString("msg_bundle_key_novel_id", model.getId());
                params.putString("msg_bundle_key_novel_title", model.getName());
                msg.setData(params);
                getHandler().sendMessage(msg);
            }
        });
        return convertView;
    }

    /**
     * Kept in the row's tag so reused rows skip findViewById.
     */
    public static class ViewHolder {
        public ImageView imageview;
        public TextView title;
        public TextView author;
        public TextView types;
        public TextView times;
        public TextView txt_chapter_number, txt_right_info, txt_btn_order;
        public TextView txt_rank_location;
        public RelativeLayout layout_main;
    }

    @Override
    public View genrateItemLayout() {
        View child = View.inflate(getActivity(), R.layout.item_rank_index_info, null);
        return child;
    }
}
