/*
 * Shows a grid of images from a list of strings, passing each one to the base class's showImage
 * with a zero corner radius. getView reuses a cell through its ViewHolder tag, loads the image and
 * binds a click that reports the string and its position to the listener registered through
 * itemListner.
 */
package com.dravinor.book.ui.game.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dravinor.book.R;
import com.dravinor.book.ui.adapter.KDBaseAdapter;

public class GameDetailsImageGridAdapter extends KDBaseAdapter<String> {

    /**
     * Every constructor passes this corner radius in dp, so all images are square-cornered.
     */
    public static final int DEF_CORNER_RAIDUS_TWO = 0;

    private ItemListner itemListner;

    public GameDetailsImageGridAdapter(Activity activity) {
        super(activity);
        setRoundCornerRadiusInDP(DEF_CORNER_RAIDUS_TWO);
    }

    public GameDetailsImageGridAdapter(Activity activity, Handler handler) {
        super(activity, handler);
        setRoundCornerRadiusInDP(DEF_CORNER_RAIDUS_TWO);
    }

    public GameDetailsImageGridAdapter(Activity activity, Handler handler, int defaultResId) {
        super(activity, handler, defaultResId);
        setRoundCornerRadiusInDP(DEF_CORNER_RAIDUS_TWO);
    }

    @Override
    public View genrateItemLayout() {
        return View.inflate(getActivity(), R.layout.item_game_details_photo_info, null);
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup arg2) {
        final String amodel = getDaList().get(position);
        GameDetailsImageGridAdapter.ViewHolder holder;
        if (contentView == null || contentView.getTag() == null) {
            contentView = genrateItemLayout();
            holder = new GameDetailsImageGridAdapter.ViewHolder();
            holder.iv_game_details_photo = (ImageView) contentView.findViewById(R.id.iv_game_details_photo);
            contentView.setTag(holder);
        } else {
            holder = (GameDetailsImageGridAdapter.ViewHolder) contentView.getTag();
        }
        // A null entry leaves the reused view unchanged, so it keeps the image and click listener
        // from its last bind.
        if (amodel == null) {
            return contentView;
        }
        showImage(holder.iv_game_details_photo, amodel);

        // A new listener is set on each bind so that a recycled cell reports the current string
        // and position.
        holder.iv_game_details_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemListner.Click(amodel, position);
            }
        });
        return contentView;
    }

    public void itemListner(ItemListner itemListner) {
        this.itemListner = itemListner;
    }

    public interface ItemListner {
        void Click(String amodel, int position);
    }


    public static class ViewHolder {
        public ImageView iv_game_details_photo;
    }

}
