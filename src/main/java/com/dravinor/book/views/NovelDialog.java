/*
 * Shows a centered popup that offers a video: one button closes it, and the other plays the video
 * through the sqVideo object passed in when that object reports it is ready, and otherwise calls
 * fetcgedVideo and keeps the popup open. ButterKnife wires the button clicks inside onCreate, so
 * the buttons respond only once the dialog has been created.
 */
package com.dravinor.book.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravinor.book.R;
import com.shenqi.sqsdk.SQVideo;

public class NovelDialog extends Dialog {

    SQVideo sqVideo;


    public NovelDialog(@NonNull Context context, int themeResId, SQVideo sqVideo) {
        super(context, themeResId);
        this.sqVideo = sqVideo;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_novel_video);
        ButterKnife.bind(this);
        // Only taps outside the popup are ignored; the back key can still cancel it, because the
        // dialog stays cancelable.
        setCanceledOnTouchOutside(false);


        //展示范围
        getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        Context ctx = getContext();
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        // The width is 80% of the screen width in pixels, truncated, so a 1080 px screen gives 864
        // px; the height keeps whatever the window attributes already hold.
        params.width = (int) (dm.widthPixels * 0.8);
        getWindow().setAttributes(params);
        //展示动画
        getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
    }


    @OnClick({R.id.tv_give_up_welfare, R.id.tv_at_once_watch})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_give_up_welfare:
                cancel();
                break;
            case R.id.tv_at_once_watch:
                // The popup closes only when playback starts; if the video is not ready it stays
                // open, so the user can tap again after fetcgedVideo.
                if (sqVideo.isVideoReady()) {
                    sqVideo.playVideoAd(getOwnerActivity());
                    cancel();
                } else
                    sqVideo.fetcgedVideo();
                break;
        }
    }
}
