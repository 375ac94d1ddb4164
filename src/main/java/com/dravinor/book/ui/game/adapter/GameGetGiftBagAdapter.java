/*
 * Shows claimed gift packs as rows with an icon, a name, a formatted time and a copy button.
 * getView reuses rows through a ViewHolder tag. For a bean whose photo equals a marker string it
 * shows a footer instead of content. Otherwise it fills the row and binds the copy button and the
 * row body to Copy and Click on the listener set through setItemListner.
 */
package com.dravinor.book.ui.game.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.ui.adapter.KDBaseAdapter;
import com.dravinor.book.ui.game.bean.GameGetGiftBagBean;
import com.dravinor.book.ui.messagecenter.util.DateTimeUtil;

public class GameGetGiftBagAdapter extends KDBaseAdapter<GameGetGiftBagBean> {

    private GameItemListner gameItemListner;

    public GameGetGiftBagAdapter(Activity activity) {
        super(activity);
    }

    public GameGetGiftBagAdapter(Activity activity, Handler handler) {
        // Gives the base class R.drawable.img_def_head as its default resource and a zero corner
        // radius; the one-argument constructor does neither.
        super(activity, handler, R.drawable.img_def_head);
        setRoundCornerRadiusInDP(0);
    }

    @Override
    public View genrateItemLayout() {
        return View.inflate(getActivity(), R.layout.item_game_get_bag_info, null);
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup arg2) {
        final GameGetGiftBagBean amodel = getDaList().get(position);
        GameGetGiftBagAdapter.ViewHolder holder;
        if (contentView == null || contentView.getTag() == null) {
            contentView = genrateItemLayout();
            holder = new GameGetGiftBagAdapter.ViewHolder();
            holder.ll_game_get_bag_no_more = (LinearLayout) contentView.findViewById(R.id.ll_game_get_bag_no_more);
            holder.ll_game_get_bag_all = (LinearLayout) contentView.findViewById(R.id.ll_game_get_bag_all);
            holder.layout_main = (LinearLayout) contentView.findViewById(R.id.layout_main);
            holder.txt_name = (TextView) contentView.findViewById(R.id.txt_name);
            holder.tv_time = (TextView) contentView.findViewById(R.id.txt_time);
            holder.tv_copy_yard = (TextView) contentView.findViewById(R.id.tv_copy_yard);
            holder.tv_game_to = (TextView) contentView.findViewById(R.id.tv_game_to);
            holder.img_head = (ImageView) contentView.findViewById(R.id.img_head);
            contentView.setTag(holder);
        } else {
            holder = (GameGetGiftBagAdapter.ViewHolder) contentView.getTag();
        }
        if (amodel == null) {
            return contentView;
        }
        if (("-1000002").equals(amodel.getPhoto())) {
            //已经到底了
            holder.ll_game_get_bag_all.setVisibility(View.GONE);
            // The footer is shown only when the marker row is not first, so a list that holds only
            // the marker shows neither content nor footer.
            if (position != 0) {
                holder.ll_game_get_bag_no_more.setVisibility(View.VISIBLE);
            } else {
                holder.ll_game_get_bag_no_more.setVisibility(View.GONE);
            }
        } else {
            holder.ll_game_get_bag_all.setVisibility(View.VISIBLE);
            holder.ll_game_get_bag_no_more.setVisibility(View.GONE);
            // Here the go-to view is hidden and the copy view is shown, the reverse of
            // GameAllGiftBagAdapter; the copy view also carries the bean as its tag.
            holder.tv_game_to.setVisibility(View.GONE);
            holder.tv_copy_yard.setVisibility(View.VISIBLE);
            showImage(holder.img_head, amodel.getPhoto());
            holder.txt_name.setText(amodel.getName());
            holder.tv_copy_yard.setTag(amodel);
            // If the time cannot be formatted, the exception is printed and the time text is
            // cleared.
            try {
                holder.tv_time.setText(DateTimeUtil.getDateSubst(amodel.getTime()));
            } catch (Exception e) {
                e.printStackTrace();
                holder.tv_time.setText("");
            }
            // Listeners are set on every bind so a recycled row reports the bean now at this
            // position.
            holder.tv_copy_yard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gameItemListner.Copy(amodel);
                }
            });
            holder.layout_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gameItemListner.Click(amodel);
                }
            });
        }
        return contentView;
    }

    public void setItemListner(GameItemListner gameItemListner) {
        this.gameItemListner = gameItemListner;
    }

    public interface GameItemListner {
        void Click(GameGetGiftBagBean bean);

        void Copy(GameGetGiftBagBean bean);
    }

    public static class ViewHolder {
        public LinearLayout layout_main;
        public ImageView img_head;
        public TextView txt_name;
        public TextView tv_time;
        public TextView tv_game_to;
        public TextView tv_copy_yard;
        public LinearLayout ll_game_get_bag_no_more;
        public LinearLayout ll_game_get_bag_all;
    }

}
