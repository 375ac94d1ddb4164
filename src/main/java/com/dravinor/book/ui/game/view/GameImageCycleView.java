/*
 * Lets game screens use the app's image carousel with a listener whose displayImage takes no
 * position. setImageResources wraps that listener in the base class's own listener, forwarding
 * clicks unchanged and dropping the position from display calls.
 */
package com.dravinor.book.ui.game.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dravinor.book.views.ImageCycleView;

import java.util.List;

/**
 * Banner carousel of the game centre. It is the app's ImageCycleView; only its listener differs,
 * as the game screens load images without the position.
 */
public class GameImageCycleView extends ImageCycleView {

    public interface ImageCycleViewListener {
        void onImageClick(int position, View imageView);

        void displayImage(String imageUrl, ImageView imageView);
    }

    public GameImageCycleView(Context context) {
        super(context);
    }

    public GameImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The listener must be non-null, because every display and click callback calls it directly.
     */
    public void setImageResources(List<String> imageUrlList, List<String> titleList, final ImageCycleViewListener listener) {
        setImageResources(imageUrlList, titleList, new ImageCycleView.ImageCycleViewListener() {
            @Override
            public void displayImage(String imageURL, ImageView imageView, int position) {
                // The position from the base class is dropped here, so game code cannot tell which
                // slide it is loading.
                listener.displayImage(imageURL, imageView);
            }

            @Override
            public void onImageClick(int position, View imageView) {
                listener.onImageClick(position, imageView);
            }
        });
    }
}
