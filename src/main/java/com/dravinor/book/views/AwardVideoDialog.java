/*
 * A full-width dialog anchored at the bottom of the screen that offers a video in exchange for
 * minutes without ads. Creating it starts an ad request through LTUnionADPlatform and registers a
 * listener. The listener stores the offered minutes and calls show() when asked to, so the dialog
 * can display itself from that callback. The first show() builds the layout in onCreate, which
 * reads the stored award_video_times count. The three buttons reset the static chapter counter in
 * AppJPrefreUtil or clear the stored count.
 */
package com.dravinor.book.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravinor.book.R;
import com.dravinor.book.ad.adv.LTUnionADPlatform;
import com.dravinor.book.utils.AppJPrefreUtil;

public class AwardVideoDialog extends Dialog {
    private Context context;

    @BindView(R.id.tv_at_once_watch)
    TextView tvAtOnceWatch;
    @BindView(R.id.tv_guang_gao_te_quan)
    TextView tv_guang_gao_te_quan;

    /**
     * Minutes passed to setTime by the ad callback. They reach the text only if they arrive before
     * the first show(), because onCreate runs just once.
     */
    private String lookTime;
    private String mChannelId = "";

    public AwardVideoDialog(Activity context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        // init runs in the constructor, so every instance requests an ad as soon as it is built.
        init();
    }

    public void init() {
        LTUnionADPlatform ltUnionADPlatform = new LTUnionADPlatform();
        // The view passed in is a new, detached RelativeLayout, not part of this dialog's content.
        // The numeric argument is passed unchanged.
        ltUnionADPlatform.displayAd(new RelativeLayout(context), 523717, context);
        ltUnionADPlatform.setListener(new LTUnionADPlatform.OnWatchAwardVideoListener() {
            @Override
            public void showAd(Object ad, String errorMsg) {
            }

            @Override
            public void setTime(String addTime) {

                // The value is only stored here. It is applied to the label in onCreate.
                lookTime = addTime;

            }

            @Override
            public void showDialog(boolean showDialog) {
                if (showDialog) {
                    // The first show() call also triggers onCreate, which inflates and binds the
                    // layout.
                    show();
                }
            }
        });
    }

    @SuppressLint("SetTextI18n")
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_award_video);
        ButterKnife.bind(this);
        // Touching outside does nothing, so the dialog closes through cancel() in the buttons or
        // through the back key.
        setCanceledOnTouchOutside(false);
        getWindow().setGravity(Gravity.BOTTOM);
        // The width is set to the screen width in pixels, so the bottom-anchored window spans from
        // edge to edge.
        WindowManager.LayoutParams mLayoutParams = getWindow().getAttributes();
        mLayoutParams.width = getContext().getResources().getDisplayMetrics().widthPixels;
        getWindow().setAttributes(mLayoutParams);
        getWindow().setWindowAnimations(android.R.style.Animation_Dialog);

        // When no minutes have arrived, the default text from the layout stays.
        if (!TextUtils.isEmpty(lookTime)) {
            tv_guang_gao_te_quan.setText("观看视频，免费领取" + lookTime + "分钟免广告特权");
        }
        // A stored count of 0, which tv_no_tip writes, leaves the button label unchanged. A count
        // of 3, for example, shows the label with (3).
        int totalTimes = AppJPrefreUtil.getInstance(context).getIntValue("award_video_times");
        if (totalTimes != 0) {
            tvAtOnceWatch.setText("立即观看(" + totalTimes + ")");
        }
    }


    /**
     * One handler serves three views. The binding class wires each view to it.
     */
    @OnClick({R.id.tv_give_up_welfare, R.id.tv_at_once_watch, R.id.tv_no_tip})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_give_up_welfare:
                // Resets the static chapter counter before closing.
                AppJPrefreUtil.WATCH_AWARD_VIDEO_CHAPTER_NUMBER = 0;
                cancel();
                break;
            case R.id.tv_at_once_watch:
                // Resets the same counter but leaves the dialog open.
                AppJPrefreUtil.WATCH_AWARD_VIDEO_CHAPTER_NUMBER = 0;
                break;
            case R.id.tv_no_tip:
                // Stores 0, which onCreate treats as no count, then closes.
                AppJPrefreUtil.getInstance(context).setIntValue("award_video_times",0);
                cancel();
                break;
            default:
                break;
        }
    }
}
