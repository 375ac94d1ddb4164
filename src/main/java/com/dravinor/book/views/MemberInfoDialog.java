/*
 * Shows a bottom-anchored dialog for changing one member field. Gender, blood type and
 * constellation appear as a tappable list, and the birthday appears as a date picker. The
 * constructor builds everything through init: it sets the content, picks the option array and
 * current value from UserCenterUserInfo, then fills the content area with addItem or
 * addDataPicker. showDialog plays the enter animation; every close path (back key, outside tap,
 * cancel, a choice) goes through dismissDia. List choices reach the caller through
 * OnItemSelectCallback; the birthday is written into the info object before the callback fires
 * with a null bundle.
 */
package com.dravinor.book.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.bean.UserCenterUserInfo;
import com.dravinor.book.utils.DemiUitls;

import java.util.Calendar;

/**
 * 会员信息修改，比如性别等
 */
public class MemberInfoDialog {
    private Activity mActivity;
    /**
     * Content container found in initView; addItem and addDataPicker both add their views here, so
     * initView must run before either of them.
     */
    private RelativeLayout gp_summary_action_layout;
    /**
     * Selects the mode; expected to be one of the four INTENT_EXTRA_TYPE_* values.
     */
    private int intent_extra_type = 0;
    private String[] select_arr;
    private OnItemSelectCallback mCallback;

    public static final String INTENT_EXTRA_TYPE = "intent_extra_type";
    public static final int INTENT_EXTRA_TYPE_GENDER = 0;
    public static final int INTENT_EXTRA_TYPE_BLOOD = 1;
    public static final int INTENT_EXTRA_TYPE_CONSTELLATION = 2;
    public static final int INTENT_EXTRA_TYPE_BIRTH = 3;
    private BaseDialog actionDialog;
    /**
     * True while the exit animation runs, so dismissDia ignores further calls until onAnimationEnd
     * resets it.
     */
    private boolean animationing = false;
    /**
     * Supplies the current value that is ticked or preselected, and receives the new birthday
     * directly.
     */
    private UserCenterUserInfo userCenterUserInfo;
    /**
     * Set only in birthday mode; the confirm button reads the chosen date from it.
     */
    private DatePicker picker;

    public MemberInfoDialog(Activity activity, int intent_extra_type, OnItemSelectCallback callback, UserCenterUserInfo userCenterUserInfo) {
        this.mActivity = activity;
        this.intent_extra_type = intent_extra_type;
        this.mCallback = callback;
        this.userCenterUserInfo = userCenterUserInfo;
        init();
    }

    private void init() {
        actionDialog = new BaseDialog(mActivity, R.style.half_transbac);
        actionDialog.getWindow().setGravity(Gravity.BOTTOM);
        // The back key is consumed and routed to dismissDia, so the exit animation plays instead
        // of an immediate close.
        actionDialog.setOnKeyDownListener(new BaseDialog.onKeyDownListner() {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissDia();
                    return true;
                }
                return false;
            }
        });
        // The content must be set before initView looks up views inside it.
        actionDialog.setContentView(R.layout.dialogue_select_memberinfo);
        initView();
        String currData = "";
        // Types 0 to 2 load the option array and the stored value; birthday mode leaves select_arr
        // unset and reads its value in addDataPicker instead.
        switch (intent_extra_type) {
            case INTENT_EXTRA_TYPE_GENDER:
                select_arr = mActivity.getResources().getStringArray(R.array.arr_gender);
                currData = userCenterUserInfo.getSex();
                break;
            case INTENT_EXTRA_TYPE_BLOOD:
                select_arr = mActivity.getResources().getStringArray(R.array.arr_blood_type);
                currData = userCenterUserInfo.getBlood();
                break;
            case INTENT_EXTRA_TYPE_CONSTELLATION:
                select_arr = mActivity.getResources().getStringArray(R.array.arr_constellation);
                currData = userCenterUserInfo.getConstellation();
                break;
        }
        if (intent_extra_type == INTENT_EXTRA_TYPE_BIRTH) {
            addDataPicker();
        } else {
            addItem(currData);
        }
    }

    /**
     * Fills the content area with a date picker preset to the stored birthday, plus a
     * cancel/confirm row under it.
     */
    @SuppressLint("NewApi")
	private void addDataPicker() {
        picker = new DatePicker(mActivity);
        // The id lets the button row be anchored below the picker with RelativeLayout.BELOW.
        picker.setId(R.id.id01);
        String currData = userCenterUserInfo.getBirthday();
        // The birthday is expected as year-month-day joined by "-", so "1990-05-07" gives
        // updateDate(1990, 4, 7), because DatePicker months are 0-based.
        String[] birthday = currData.split("-");

        try {
            picker.updateDate(Integer.parseInt(birthday[0]), Integer.parseInt(birthday[1]) - 1, Integer.parseInt(birthday[2]));
        } catch (Exception e) {
            e.printStackTrace();
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DATE);
            picker.updateDate(year, month, day);
        }

        // setCalendarViewShown exists from API 11; hiding the calendar leaves only the date
        // fields.
        if (Build.VERSION.SDK_INT >= 11)
            picker.setCalendarViewShown(false);

        picker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS); // 阻止子控件获取焦点

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DemiUitls.dip2px(mActivity, 10);
        layoutParams.rightMargin = DemiUitls.dip2px(mActivity, 10);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        gp_summary_action_layout.setBackgroundColor(Color.WHITE);

        // The row is added before the picker but placed by its BELOW rule, so the picker still
        // shows above the buttons.
        LinearLayout btnParams = getTextBtnParams();
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.addRule(RelativeLayout.BELOW, R.id.id01);

        gp_summary_action_layout.addView(btnParams, layoutParams1);
        gp_summary_action_layout.addView(picker, layoutParams);
    }

    /**
     * Builds a centred text button from a background drawable id and a string id.
     */
    private TextView getTextButton(int bg, int txt) {
        TextView button = new TextView(mActivity);
        button.setText(mActivity.getString(txt));
        button.setTextColor(mActivity.getResources().getColor(R.color.comm_gray_high));
        button.setGravity(Gravity.CENTER);
        button.setBackgroundResource(bg);
        return button;
    }

    /**
     * Builds the cancel/confirm row, 40dp tall, with cancel on the left; both weights are 1, so
     * the buttons split the leftover width equally.
     */
    private LinearLayout getTextBtnParams() {
        LinearLayout text_btn_ll = new LinearLayout(mActivity);
        text_btn_ll.setOrientation(LinearLayout.HORIZONTAL);
        TextView conf_btn = getTextButton(R.drawable.selector_comm_btn_blue, R.string.txt_confirm);
        TextView cancel_btn = getTextButton(R.drawable.selector_comm_btn_gray, R.string.txt_cancel);
        int hight = DemiUitls.dip2px(mActivity, 40);
        LinearLayout.LayoutParams lpsure = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, hight);
        LinearLayout.LayoutParams lpcancel = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, hight);
        lpsure.weight = 1;
        lpcancel.weight = 1;
        lpsure.leftMargin = DemiUitls.dip2px(mActivity, 5);
        lpsure.rightMargin = DemiUitls.dip2px(mActivity, 20);
        lpsure.bottomMargin = DemiUitls.dip2px(mActivity, 5);

        lpcancel.leftMargin = DemiUitls.dip2px(mActivity, 20);
        lpcancel.rightMargin = DemiUitls.dip2px(mActivity, 5);
        lpcancel.bottomMargin = DemiUitls.dip2px(mActivity, 5);

        text_btn_ll.addView(cancel_btn, lpcancel);
        text_btn_ll.addView(conf_btn, lpsure);


        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDia();
            }
        });

        conf_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The month is turned back to 1-based without zero padding, so 7 May 1990 becomes
                // "1990-5-7".
                String str = picker.getYear() + "-" + (picker.getMonth() + 1) + "-" + picker.getDayOfMonth();
                userCenterUserInfo.setBirthday(str);
                // The value is already stored in userCenterUserInfo, so the callback gets only the
                // type and a null bundle; it must come before dismissDia, which nulls mCallback.
                if (mCallback != null) mCallback.onSelected(INTENT_EXTRA_TYPE_BIRTH, null);
                dismissDia();
            }
        });


        return text_btn_ll;
    }

    /**
     * Builds one clickable row per entry of select_arr, puts a tick on the current value, and
     * wires each row to report its choice.
     */
    private void addItem(String currData) {
        LinearLayout ll = new LinearLayout(mActivity);
        ll.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < select_arr.length; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) mActivity.getResources().getDimension(R.dimen.view_common_btn_hei)
            );

            TextView textView = new TextView(mActivity);
            textView.setTextColor(mActivity.getResources().getColor(R.color.comm_gray_high));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimensionPixelSize(R.dimen.txt_size_second));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setClickable(true);
            textView.setBackgroundResource(R.drawable.selector_mine_center_item);
            textView.setPadding(DemiUitls.dip2px(mActivity, 10), 0, DemiUitls.dip2px(mActivity, 10), 0);

            textView.setText(select_arr[i]);

            Drawable drawable = null;
            // Constellation is matched by its text; gender and blood are stored as 1-based
            // indices, so currData "2" ticks the row at i = 1.
            if (intent_extra_type == INTENT_EXTRA_TYPE_CONSTELLATION) {
                drawable = select_arr[i].equals(currData) ? mActivity.getResources().getDrawable(R.drawable.img_tick) : null;
            } else {
                drawable = (Integer.parseInt(currData) - 1) == i ? mActivity.getResources().getDrawable(R.drawable.img_tick) : null;
            }

            // setCompoundDrawables needs explicit bounds, so the drawable's minimum size is used.
            if (drawable != null)
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

            textView.setCompoundDrawables(null, null, drawable, null);
            ll.addView(textView, params);

            // Copied into a final local so the anonymous listener keeps this row's index.
            final int position = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallback != null) {

                        // Gender and blood report the 1-based index as a string (row 0 sends "1");
                        // constellation sends the option text itself. Both use the bundle key
                        // "data".
                        if(intent_extra_type == INTENT_EXTRA_TYPE_BLOOD ||
                                intent_extra_type == INTENT_EXTRA_TYPE_GENDER){
                            Bundle bundle = new Bundle();
                            bundle.putString("data", (position + 1) + "");
                            mCallback.onSelected(intent_extra_type, bundle);
                        }else{
                            Bundle bundle = new Bundle();
                            bundle.putString("data", select_arr[position]);
                            mCallback.onSelected(intent_extra_type, bundle);
                        }
                    }
                    // Called after the callback, since dismissDia clears mCallback.
                    dismissDia();
                }
            });
        }

        // More than four options go into a ScrollView fixed at 220dp high; four or fewer are added
        // at their natural height.
        if (select_arr.length > 4) {
            ScrollView scrollView = new ScrollView(mActivity);
            scrollView.addView(ll);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DemiUitls.dip2px(mActivity, 220));
            gp_summary_action_layout.addView(scrollView, params);
        } else {
            gp_summary_action_layout.addView(ll, layoutParams);
        }

    }

    /**
     * Looks up the content container and makes a tap on the others view close the dialog.
     */
    private void initView() {
        gp_summary_action_layout = (RelativeLayout) actionDialog.findViewById(R.id.gp_summary_action_layout);
        actionDialog.findViewById(R.id.others).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissDia();
            }
        });
    }

    /**
     * The enter animation is started on the content view just before show().
     */
    public void showDialog() {
        startAnim();
        actionDialog.show();
    }

    /**
     * Sets the window animation style and runs a slide-in from the bottom together with a 500 ms
     * fade-in on summery_layout; AnimationSet(true) makes both share one interpolator.
     */
    private void startAnim() {
        actionDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        Animation enter_anim = AnimationUtils.loadAnimation(mActivity, R.anim.slide_in_from_bottom);
        AlphaAnimation alpha_anim = new AlphaAnimation(0.0f, 1.0f);
        alpha_anim.setDuration(500);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(enter_anim);
        set.addAnimation(alpha_anim);
        actionDialog.findViewById(R.id.summery_layout).startAnimation(set);

    }

    /**
     * Clears mCallback first, so no choice can be reported once closing has begun. Then sets
     * animationing, so repeated taps during the animation do nothing.
     */
    private void dismissDia() {
        if (animationing)
            return;
        mCallback = null;
        animationing = true;
        Animation exit_anim = AnimationUtils.loadAnimation(mActivity, R.anim.slide_out_to_bottom);
        AlphaAnimation alpha_anim = new AlphaAnimation(1.0f, 0.0f);
        alpha_anim.setDuration(500);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(exit_anim);
        set.addAnimation(alpha_anim);
        actionDialog.findViewById(R.id.summery_layout).startAnimation(set);
        // The listener sits on the slide-out animation, so the dialog is dismissed and
        // animationing reset only when that animation ends.
        exit_anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                animationing = false;
                actionDialog.dismiss();
            }
        });
    }

    /**
     * flag is one of the INTENT_EXTRA_TYPE_* values; bundle holds "data" for the list types and is
     * null for the birthday.
     */
    public interface OnItemSelectCallback {
        void onSelected(int flag, Bundle bundle);
    }

}
