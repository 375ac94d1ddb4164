/*
 * Binds a list of games to rows that each show an icon, a name, a text line and a nested column of
 * gift-pack entries. getView builds or reuses a row through a ViewHolder. It then either turns the
 * row into a footer, when the bean carries a marker photo value, or fills the header and calls
 * initRepleyLinearLayout. That method pairs each pooled child view with the matching
 * GameBagDetailsBean from getChildCommentModel. Header and child taps go to the ItemListner set
 * through setItemListner, which must be set before any row is tapped.
 */
package com.dravinor.book.ui.game.adapter;

import android.app.Activity;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.api.CApplication;
import com.dravinor.book.ui.adapter.KDBaseAdapter;
import com.dravinor.book.ui.game.bean.GameAllGiftBagBean;
import com.dravinor.book.ui.game.bean.GameBagDetailsBean;
import com.dravinor.book.ui.game.utils.TextProgressBarTwo;

import java.util.ArrayList;
import java.util.List;

public class GameAllGiftBagAdapter extends KDBaseAdapter<GameAllGiftBagBean> {

    /**
     * Kept so inflation can still use this Activity when the base class's getActivity() returns
     * null.
     */
    private Activity activity;
    private ItemListner itemListner;

    public GameAllGiftBagAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Unlike the single-argument constructor, this one sets the base class's image corner radius
     * to zero.
     */
    public GameAllGiftBagAdapter(Activity activity, Handler handler) {
        super(activity, handler);
        this.activity = activity;
        setRoundCornerRadiusInDP(0);
    }

    /**
     * Tries the base class's activity first and then the stored one. If inflation throws, the
     * stack trace is printed and the layout is inflated from the application context instead, so a
     * row view is still produced.
     */
    @Override
    public View genrateItemLayout() {
        View inflate;
        try {
            if (getActivity() != null) {
                inflate = View.inflate(getActivity(), R.layout.item_game_all_bag_info, null);
            } else {
                inflate = View.inflate(activity, R.layout.item_game_all_bag_info, null);
            }

        } catch (Exception e) {
            e.printStackTrace();

            inflate = LayoutInflater.from(CApplication.getInstance().getApplicationContext()).inflate(R.layout.item_game_all_bag_info, null);
        }
        return inflate;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup arg2) {
        final GameAllGiftBagBean amodel = getDaList().get(position);
        GameAllGiftBagAdapter.ViewHolder holder;
        // A view without a tag is treated as fresh and gets a new layout and ViewHolder. A tagged
        // view reuses its holder along with that holder's pool of child views.
        if (contentView == null || contentView.getTag() == null) {
            contentView = genrateItemLayout();
            if (contentView == null) {
                return null;
            }
            holder = new GameAllGiftBagAdapter.ViewHolder();
            holder.layout_bags = ((LinearLayout) contentView.findViewById(R.id.layout_bags));
            holder.ll_game_all = ((LinearLayout) contentView.findViewById(R.id.ll_game_all));
            holder.ll_game_bag_no_more = ((LinearLayout) contentView.findViewById(R.id.ll_game_bag_no_more));
            holder.ll_game_bag_all = ((LinearLayout) contentView.findViewById(R.id.ll_game_bag_all));
            holder.txt_name = (TextView) contentView.findViewById(R.id.txt_name);
            holder.tv_time = (TextView) contentView.findViewById(R.id.txt_time);
            holder.tv_game_to = (TextView) contentView.findViewById(R.id.tv_game_to);
            holder.tv_copy_yard = (TextView) contentView.findViewById(R.id.tv_copy_yard);
            holder.img_head = (ImageView) contentView.findViewById(R.id.img_head);
            contentView.setTag(holder);
        } else {
            holder = (GameAllGiftBagAdapter.ViewHolder) contentView.getTag();
        }
        if (amodel == null) {
            return contentView;
        }
        // A bean whose photo equals this marker string is drawn as a footer rather than a game
        // row.
        if (("-1000001").equals(amodel.getPhoto())) {
            //已经到底了
            holder.ll_game_bag_all.setVisibility(View.GONE);
            // The no-more layout appears only when the marker is not the first row, so a list
            // holding only the marker shows nothing at all.
            if (position != 0) {
                holder.ll_game_bag_no_more.setVisibility(View.VISIBLE);
            } else {
                holder.ll_game_bag_no_more.setVisibility(View.GONE);
            }
        } else {
            holder.ll_game_bag_all.setVisibility(View.VISIBLE);
            holder.ll_game_bag_no_more.setVisibility(View.GONE);
            holder.layout_bags.setVisibility(View.VISIBLE);
            // In this list the copy action is hidden and the go-to action is shown, but the copy
            // view still carries the bean as its tag.
            holder.tv_copy_yard.setVisibility(View.GONE);
            holder.tv_game_to.setVisibility(View.VISIBLE);
            showImage(holder.img_head, amodel.getPhoto());
            holder.txt_name.setText(amodel.getName());
            holder.tv_time.setText(amodel.getContent());
            holder.tv_copy_yard.setTag(amodel);
            holder.ll_game_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemListner.Click(amodel);
                }
            });
            // The pooled child views are still attached to this same layout from the previous
            // bind, and a view can have only one parent. They are therefore detached before being
            // added again, which also clears entries left by a bean that had more children.
            holder.layout_bags.removeAllViews();
            if (amodel.getChildSize() > 0) {
                // The pool only grows: with 2 pooled views and a bean of 5 children, 3 more are
                // inflated. A later bean with 1 child reuses just the first view.
                if (holder.childrens.size() < amodel.getChildSize()) {
                    final int temp = amodel.getChildSize() - holder.childrens.size();
                    for (int i = 0; i < temp; i++) {
                        holder.childrens.add(genrateChildrenRepleyView());
                    }
                }
                final List<View> children = holder.childrens;
                initRepleyLinearLayout(amodel, position, holder.layout_bags, children);
            }

        }
        return contentView;
    }

    private View genrateChildrenRepleyView() {
        return View.inflate(getActivity(), R.layout.item_game_get_bag_info_two, null);
    }

    public void setItemListner(ItemListner itemListner) {
        this.itemListner = itemListner;
    }

    public interface ItemListner {
        void Click(GameAllGiftBagBean bean);

        void ChildClick(GameBagDetailsBean bean);

    }

    /**
     * Adds one filled child view per child count, taking the i-th pooled view and the i-th
     * GameBagDetailsBean of the bean at position. The pool must already hold at least
     * getChildSize() views, which getView ensures.
     */
    private void initRepleyLinearLayout(final GameAllGiftBagBean modelComment, final int position, LinearLayout mLayoutRepley, List<View> childrens) {
        if (modelComment == null) {
            return;
        }

        for (int i = 0; i < modelComment.getChildSize(); i++) {
            View item = initChildRepley(childrens.get(i), getChildCommentModel(position, i), i);
            mLayoutRepley.addView(item);
        }

    }


    /**
     * Fills a pooled child view in place and returns that same view; a null view is returned
     * unchanged.
     */
    private View initChildRepley(View view, GameBagDetailsBean model, int position) {

        if (view == null) {
            return view;
        }
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.layout_main);
        TextView game_all_two_name = (TextView) view.findViewById(R.id.game_all_two_name);
        TextView game_all_two_content = (TextView) view.findViewById(R.id.game_all_two_content);
        TextView game_all_two_number = (TextView) view.findViewById(R.id.game_all_two_number);
        TextProgressBarTwo hp = (TextProgressBarTwo) view.findViewById(R.id.hp_game_number);
        int code_num = model.getCode_num();
        if (model != null) {
            game_all_two_name.setText(model.getPkg_name());
            game_all_two_content.setText(model.getContent());
            // Builds the remaining-count text as HTML, with the number in red between grey words.
            // With code_num 100 and get_num 30, the number shown is 70.
            game_all_two_number.setText(Html.fromHtml("<font color=\"#999999\">" + "还剩</font>"
                    + "<font color=\"#f56a6a\">" + (model.getCode_num() - model.getGet_num()) + "</font><font color=\"#999999\">" + "个</font>"));

        }
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemListner.ChildClick(model);
            }
        });
        // The bar's maximum is the total code count and its progress is the claimed count, so 30
        // of 100 fills it to 30 percent.
        hp.setMax(code_num);
        hp.setProgress(model.getGet_num());
        return view;
    }

    /**
     * The data list of the bean at position must have more than childPosition entries, or get
     * throws IndexOutOfBoundsException.
     */
    public GameBagDetailsBean getChildCommentModel(final int position, final int childPosition) {
        return getDaList().get(position).getData().get(childPosition);
    }

    public static class ViewHolder {
        public LinearLayout ll_game_all;
        public LinearLayout layout_bags;
        public ImageView img_head;
        public TextView txt_name;
        public TextView tv_time;
        public TextView tv_game_to;
        public TextView tv_copy_yard;
        public LinearLayout ll_game_bag_no_more;
        public LinearLayout ll_game_bag_all;
        public List<View> childrens = new ArrayList<View>();
    }

}
