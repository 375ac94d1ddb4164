/*
 * A full-screen image viewer that pages through a string array of image addresses, with pinch zoom
 * on each page. initData reads the extras, clamps the start position and shows the page counter,
 * and a page-change listener keeps the counter current. The optional save and share bar acts on
 * whichever page is current; saving downloads the bitmap first, then writes it to a file. A single
 * tap on any image closes the screen.
 */
package com.dravinor.book.ui;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.base.MyOnClick;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.shower.HackyViewPager;
import com.dravinor.book.shower.PhotoView;
import com.dravinor.book.shower.PhotoViewAttacher;
import com.dravinor.book.utils.BitmapUtils;
import com.dravinor.book.utils.ImgUtils;
import com.dravinor.book.utils.UIUtils;

import java.io.File;

/**
 * 看大图：images 中的图片左右翻页，可缩放；intent_extra_save_share 为 true 时可保存、分享当前图片。
 * 单击图片关闭。
 */
public class ImagePagerActivity extends StepActivity implements View.OnClickListener {

    public static final String INTENT_EXTRA_IMAGES = "images";
    public static final String INTENT_EXTRA_SAVE_SHARE = "intent_extra_save_share";
    public static final String INTENT_EXTRA_SHOW_POSITION = "show_position";

    private HackyViewPager pager;
    private TextView txt_page_index;
    private View layout_bottom_opration;
    private TextView txtbtn_save;
    private TextView txtbtn_share;

    /**
     * Never null after initData; a missing extra becomes an empty array, so getCount and the click
     * guard can rely on length.
     */
    private String[] images;

    @Override
    protected void createContent() {
        setContentView(R.layout.activity_image_pager);
    }

    @Override
    protected void findViews() {
        pager = (HackyViewPager) findViewById(R.id.pager);
        txt_page_index = (TextView) findViewById(R.id.txt_page_index);
        layout_bottom_opration = findViewById(R.id.layout_bottom_opration);
        txtbtn_save = (TextView) findViewById(R.id.txtbtn_save);
        txtbtn_share = (TextView) findViewById(R.id.txtbtn_share);
    }

    @Override
    protected void initData() {
        images = getIntent().getStringArrayExtra(INTENT_EXTRA_IMAGES);
        if (images == null) {
            images = new String[0];
        }
        boolean needSaveShare = getIntent().getBooleanExtra(INTENT_EXTRA_SAVE_SHARE, false);
        layout_bottom_opration.setVisibility(needSaveShare ? View.VISIBLE : View.GONE);

        pager.setAdapter(new ImagePagerAdapter());
        int position = getIntent().getIntExtra(INTENT_EXTRA_SHOW_POSITION, 0);
        // An out-of-range start is reset to the first page; for example, show_position 5 with 3
        // images opens page 0.
        if (position < 0 || position >= images.length) {
            position = 0;
        }
        pager.setCurrentItem(position);
        refreshIndex(position);
    }

    @Override
    protected void setListener() {
        txtbtn_save.setOnClickListener(this);
        txtbtn_share.setOnClickListener(this);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refreshIndex(position);
            }
        });
    }

    private void refreshIndex(int position) {
        // Position is zero-based, so the second of three images shows "2/3"; an empty array shows
        // nothing.
        txt_page_index.setText(images.length == 0 ? "" : (position + 1) + "/" + images.length);
    }

    @Override
    public void onClick(View v) {
        // With no images the pager has no current page, and indexing images with it would throw.
        if (images.length == 0) {
            return;
        }
        final String url = images[pager.getCurrentItem()];
        int id = v.getId();
        if (id == R.id.txtbtn_save) {
            // The bitmap arrives through a callback, so the file is written only after the
            // download finishes.
            ImgUtils.setImg_Down(getActivity(), url, new MyOnClick.bitmap() {
                @Override
                public void get(Bitmap bitmap) {
                    saveImage(bitmap);
                }
            });
        } else if (id == R.id.txtbtn_share) {
            // The app name is the share title, and the image address is passed twice, in the slots
            // used elsewhere for a link and an image.
            ShareActivityHelper.share(getActivity(), getString(R.string.app_name), url, url, "");
        }
    }

    /**
     * 存到应用的图片目录并提示路径
     */
    private void saveImage(Bitmap bitmap) {
        // A null bitmap from the download is reported as a failed save.
        if (bitmap == null) {
            UIUtils.show(getActivity(), getString(R.string.image_save_failed));
            return;
        }
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage is unavailable, so the app's
        // internal files directory is used instead.
        if (dir == null) {
            dir = getFilesDir();
        }
        // The file name is the current time in milliseconds, so saves made at different moments do
        // not overwrite one another.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        BitmapUtils.saveBitmap(bitmap, file);
        UIUtils.show(getActivity(), getString(R.string.image_save_success) + file.getAbsolutePath());
    }

    /**
     * Each page is a fresh PhotoView built on demand; the view itself serves as the page key,
     * which is why isViewFromObject compares by identity.
     */
    class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(getActivity());
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    closeOpration();
                }
            });
            ImgUtils.setImg(photoView, images[position]);
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem returned for this position, so pages the pager
            // drops leave the container.
            container.removeView((View) object);
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
    }

    @Override
    public void free() {
    }
}
