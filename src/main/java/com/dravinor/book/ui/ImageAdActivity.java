/*
 * Shows a full-screen image ad with a back button; the picture and the target address come from
 * the "pic" and "url" intent extras.
 */
package com.dravinor.book.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravinor.book.R;
import com.dravinor.book.base.BaseGestureBackActivity;
import com.dravinor.book.utils.ActTo;
import com.dravinor.book.utils.ImgUtils;

public class ImageAdActivity extends BaseGestureBackActivity {
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.ivAD)
    ImageView ivAD;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because Android throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN//设置全屏
                , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_ad);
        ButterKnife.bind(this);
        // Shows a swipe-back hint one second after the screen opens.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ImageAdActivity.this, "小手左滑就能返回嗷(●ˇ∀ˇ●)", Toast.LENGTH_LONG).show();
            }
        },1000);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String pic = getIntent().getStringExtra("pic");
        final String url = getIntent().getStringExtra("url");
        ImgUtils.setImg(ivAD,pic);
        ivAD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap opens url through ActTo.openLLQ only when both isJumpLeft and isJumpTop
                // are true; otherwise it is ignored.
                if (isJumpLeft && isJumpTop) {
                    ActTo.openLLQ(ImageAdActivity.this, url);
                }
            }
        });
    }
}
