/*
 * Decides at launch whether to go straight to OpenScreenActivity or to first show a three-page
 * swipeable guide, based on two persisted flags. onCreate records the screen size in preferences
 * and in AppUtils static fields, and logs a permission check. createContent then chooses the path.
 * On the guide path, firstGuideInit inflates three copies of one layout, gives each page its own
 * images and colors, and wires its buttons to goMainPage, which starts OpenScreenActivity and then
 * calls closeOpration. On either path an app_start event is committed that records whether the
 * user is logged in.
 */
package com.dravinor.book.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.helper.UserHelper;
import com.dravinor.book.utils.AppJPrefreUtil;
import com.dravinor.book.utils.AppUtils;
import com.dravinor.book.utils.EventBean;
import com.dravinor.book.utils.KLog;
import com.dravinor.book.utils.PermissionUtils;
import com.dravinor.book.views.CheckPrivacyDialog;

import java.util.ArrayList;
import java.util.List;

public class LaunchInterceptorActivity extends StepActivity {

    public final String API_KEY = "YOUR_PUSH_API_KEY";

    @Override
    protected void findViews() {
    }

    @Override
    public void free() {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initWithApiKey();
        // Stored under the keys screen_width and screen_heigth, spelled exactly as here, so any
        // reader must use the same keys; the same values are also cached in AppUtils.SCREEN_WID
        // and SCREEN_HEI for direct access.
        AppJPrefreUtil.getInstance(getActivity()).setIntValue("screen_width", AppUtils.getScreenWidth(getActivity()));
        AppJPrefreUtil.getInstance(getActivity()).setIntValue("screen_heigth", AppUtils.getScreenHeight(getActivity()));
        AppUtils.SCREEN_WID = AppUtils.getScreenWidth(getActivity());
        AppUtils.SCREEN_HEI = AppUtils.getScreenHeight(getActivity());

        // The result of PermissionUtils.checkGuangGaoPermission is only logged; nothing here
        // branches on it.
        KLog.log("checkGuangGaoPermission", PermissionUtils.checkGuangGaoPermission(this));

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
    }

    /**
     * 查看隐私政策
     */
    private void checkPrivacyPolicy() {
        // The dialog receives the stored privacy_policy_version string, or "0" when none has been
        // saved yet.
        new CheckPrivacyDialog(this, R.style.dialogTheme, AppJPrefreUtil.getInstance(getActivity()).getStrValue("privacy_policy_version", "0")).show();
    }

    @Override
    protected void onHandleMessage(Message msg) {
    }

    @Override
    protected void createContent() {

        boolean usedApp = AppJPrefreUtil.getInstance(getActivity()).getUsedApp();
        boolean showGuide = AppJPrefreUtil.getInstance(getActivity()).getBooleanValue("boolean_showed_version2_0_guide_pager", false);

        // The direct path needs both flags to be true. A fresh install has both false, and a
        // device where only usedApp is true still sees the guide once more.
        if (usedApp && showGuide) {
            goMainPage();
        } else {
            // Full-screen mode and the splash layout must be set before firstGuideInit, because it
            // looks up R.id.viewpager in this content view; done earlier, findViewById would
            // return null and pager.setAdapter would fail.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.splash_dialog);
            firstGuideInit();
            // Both flags are written as soon as the guide is shown, not when it is left, so the
            // next launch takes the direct path even if the user quits mid-guide.
            AppJPrefreUtil.getInstance(getActivity()).setUsedApp(true);
            AppJPrefreUtil.getInstance(getActivity()).setBooleanValue("boolean_showed_version2_0_guide_pager", true);

            checkPrivacyPolicy();
        }
        // Runs on both branches, on the direct path after goMainPage has already run; each outcome
        // commits one app_start event whose islogin value is the logged-in or the logged-out
        // label.
        UserHelper.checkIfUserOnLine(getActivity(), new UserHelper.OnCheckUserListener() {
            @Override
            public void onUserOnline(UserModel userModel) {
                new EventBean(getActivity(), "app_start").put("islogin", "已登录").commit();
            }

            @Override
            public void onUserOffline() {
                new EventBean(getActivity(), "app_start").put("islogin", "未登录").commit();
            }
        });
    }

    private void initWithApiKey() {
    }

    /**
     * One field per guide page for each view role; suffixes 1, 2 and 3 match viewList positions 0,
     * 1 and 2.
     */
    private ImageView splash1, splash2, splash3;
    @Deprecated
    private ImageView splash_close1, splash_close2, splash_close3;
    private ImageView goImageView1, goImageView2, goImageView3;
    private View layout_main1, layout_main2, layout_main3;
    private View layout_mask1, layout_mask2, layout_mask3;
    private ImageView splash_n1, splash_n2, splash_n3;
    private ImageView splash_w1, splash_w2, splash_w3;

    private PagerAdapter pagerAdapter;
    /**
     * The adapter's only data source; the pager shows exactly these views, in list order.
     */
    private List<View> viewList;
    private ViewPager pager;

    private void firstGuideInit() {

        // Three separate inflations of the same layout give three independent view trees, so each
        // id lookup below resolves to a different view on each page.
        viewList = new ArrayList<View>();
        viewList.add(View.inflate(getActivity(), R.layout.guide_item, null));
        viewList.add(View.inflate(getActivity(), R.layout.guide_item, null));
        viewList.add(View.inflate(getActivity(), R.layout.guide_item, null));

        splash1 = (ImageView) viewList.get(0).findViewById(R.id.img_splash);
        splash2 = (ImageView) viewList.get(1).findViewById(R.id.img_splash);
        splash3 = (ImageView) viewList.get(2).findViewById(R.id.img_splash);

        splash1.setImageResource(R.drawable.img_guide_p1);
        splash2.setImageResource(R.drawable.img_guide_p2);
        splash3.setImageResource(R.drawable.img_guide_p3);

        splash_w1 = (ImageView) viewList.get(0).findViewById(R.id.img_splash_word);
        splash_w2 = (ImageView) viewList.get(1).findViewById(R.id.img_splash_word);
        splash_w3 = (ImageView) viewList.get(2).findViewById(R.id.img_splash_word);

        splash_w1.setImageResource(R.drawable.img_guide_w1);
        splash_w2.setImageResource(R.drawable.img_guide_w2);
        splash_w3.setImageResource(R.drawable.img_guide_w3);


        splash_n1 = (ImageView) viewList.get(0).findViewById(R.id.img_guide_navi);
        splash_n2 = (ImageView) viewList.get(1).findViewById(R.id.img_guide_navi);
        splash_n3 = (ImageView) viewList.get(2).findViewById(R.id.img_guide_navi);

        splash_n1.setImageResource(R.drawable.img_guide_n1);
        splash_n2.setImageResource(R.drawable.img_guide_n2);
        splash_n3.setImageResource(R.drawable.img_guide_n3);

        layout_main1 = (View) viewList.get(0).findViewById(R.id.layout_main);
        layout_main2 = (View) viewList.get(1).findViewById(R.id.layout_main);
        layout_main3 = (View) viewList.get(2).findViewById(R.id.layout_main);

        // The main layer and the mask layer of a page get the same per-page color.
        layout_main1.setBackgroundColor(getColors(R.color.color_guide_p1));
        layout_main2.setBackgroundColor(getColors(R.color.color_guide_p2));
        layout_main3.setBackgroundColor(getColors(R.color.color_guide_p3));


        layout_mask1 = (View) viewList.get(0).findViewById(R.id.layout_mask);
        layout_mask2 = (View) viewList.get(1).findViewById(R.id.layout_mask);
        layout_mask3 = (View) viewList.get(2).findViewById(R.id.layout_mask);

        layout_mask1.setBackgroundColor(getColors(R.color.color_guide_p1));
        layout_mask2.setBackgroundColor(getColors(R.color.color_guide_p2));
        layout_mask3.setBackgroundColor(getColors(R.color.color_guide_p3));

        splash_close1 = (ImageView) viewList.get(0).findViewById(R.id.splash_close);
        splash_close2 = (ImageView) viewList.get(1).findViewById(R.id.splash_close);
        splash_close3 = (ImageView) viewList.get(2).findViewById(R.id.splash_close);

        goImageView1 = (ImageView) viewList.get(0).findViewById(R.id.img_splash_go);
        goImageView2 = (ImageView) viewList.get(1).findViewById(R.id.img_splash_go);
        goImageView3 = (ImageView) viewList.get(2).findViewById(R.id.img_splash_go);

        // Only page three shows its go button; every go and close listener below leads to
        // goMainPage.
        goImageView1.setVisibility(View.GONE);
        goImageView2.setVisibility(View.GONE);
        goImageView3.setVisibility(View.VISIBLE);

        goImageView1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goMainPage();
            }
        });

        splash_close1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goMainPage();
            }
        });

        goImageView2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goMainPage();
            }
        });

        splash_close2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goMainPage();
            }
        });

        goImageView3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goMainPage();
            }
        });

        splash_close3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goMainPage();
            }
        });

        // Looked up in the activity content set from splash_dialog, not in the page views.
        pager = (ViewPager) findViewById(R.id.viewpager);

        //Pager
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return viewList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(viewList.get(position));
            }

            @Override
            public int getItemPosition(Object object) {
                // The inherited result is PagerAdapter.POSITION_UNCHANGED, so notifyDataSetChanged
                // would not rebuild existing pages.
                return super.getItemPosition(object);
            }

            @Override
            public Object instantiateItem(ViewGroup viewGroup, int position) {
                viewGroup.addView(viewList.get(position));
                return viewList.get(position);
            }
        };
        pager.setAdapter(pagerAdapter);
    }

    private void goMainPage() {
        try {
            // Uses this activity as the Context when getActivity() returns null.
            Intent goLeadifyIntent = new Intent(getActivity() != null ? getActivity() : LaunchInterceptorActivity.this, OpenScreenActivity.class);
            startActivity(goLeadifyIntent);
            // closeOpration runs only after startActivity returns; an exception from either is
            // printed and swallowed, and closeOpration is then skipped.
            closeOpration();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
