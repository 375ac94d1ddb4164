/*
 * A compound row inflated from a layout resource, by default layout_supertextview. It holds a left
 * icon, a top-left and a bottom-left text, a right text and a right icon, all set up from styled
 * attributes. The constructor reads every attribute first and recycles both arrays, then inflates,
 * applies the optional ripple background, and only then binds and styles the children, so initView
 * can rely on the fields already being filled. The child views are public so callers can change
 * them directly, and setShuyuanData refills the texts and the left image later.
 */
package com.dravinor.book.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.utils.ImgUtils;
import com.dravinor.book.utils.UIUtils;
import com.dravinor.book.utils.ZzTool;

public class SuperTextView extends LinearLayout {


    public ImageView imViewleft;
    public ImageView imViewright;
    public TextView leftTopView;
    public TextView leftBottomView;
    public TextView rightView;
    private String mLeftTopTextString;
    private String mLeftBottomTextString;
    private String mRightTextString;
    private int mLeftTopTextColor;
    private int mLeftBottomTextColor;
    private int mRightTextColor;
    private int mLeftTopTextSize;
    private int mLeftBottomTextSize;
    private int mRightTextSize;
    private Drawable srcLeft, srcRight;
    private int srcW, srcH, resourceId;
    private int viewHeight;
    private float cornersRadius;
    private Context ctx;
    private int pressedColor;
    private int normalColor;
    private View myView;
    private boolean useRipple = false;


    public SuperTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        ctx = context;
        // The attributes are read by position in the styleable arrays, so each field depends on
        // the order in which those arrays list their attributes.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SuperTextView);
        mLeftTopTextString = a.getString(7);
        mLeftBottomTextString = a.getString(6);
        mRightTextString = a.getString(8);

        mLeftTopTextColor = a.getColor(1, 0);
        mLeftBottomTextColor = a.getColor(0, 0);
        mRightTextColor = a.getColor(2, 0);


        mLeftTopTextSize = a.getDimensionPixelSize(4, 0);
        mLeftBottomTextSize = a.getDimensionPixelSize(3, 0);
        mRightTextSize = a.getDimensionPixelSize(5, 0);

        a.recycle();
        TypedArray b = context.obtainStyledAttributes(attrs, R.styleable.MyView);
        srcLeft = b.getDrawable(15);
        srcRight = b.getDrawable(16);
        srcW = b.getDimensionPixelSize(17, 0);
        srcH = b.getDimensionPixelSize(14, 0);
        useRipple = b.getBoolean(24, false);
        cornersRadius = b.getDimensionPixelSize(13, 0);
        // A custom layout must contain the child ids that initView looks up, because their results
        // are used without null checks.
        resourceId = b.getResourceId(4, R.layout.layout_supertextview);
        pressedColor = b.getColor(8, 0);
        normalColor = b.getColor(6, 0);
        b.recycle();
        // Inflating with this view as the root attaches the children to it and returns the root,
        // so myView is this SuperTextView itself.
        myView = LayoutInflater.from(ctx).inflate(resourceId, this);
        initSuperTextView();
        initView();
    }

    private void initView() {
        View viewll = myView.findViewById(R.id.ll_viewsp);
        leftTopView = (TextView) myView.findViewById(R.id.tv_left_top);
        leftBottomView = (TextView) myView.findViewById(R.id.tv_left_bottom);
        rightView = (TextView) myView.findViewById(R.id.tv_right);
        imViewleft = (ImageView) myView.findViewById(R.id.im_viewleft);
        imViewright = (ImageView) myView.findViewById(R.id.im_viewright);

        //左上
        leftTopView.setText(ZzTool.isNoEmpty(mLeftTopTextString, ""));
        //左下
        if (ZzTool.isEmpty(mLeftBottomTextString)) {
            leftBottomView.setVisibility(GONE);
        }
        else
            leftBottomView.setText(mLeftBottomTextString);
        //右
        rightView.setText(ZzTool.isNoEmpty(mRightTextString, ""));

        setTextViewSizeColor(leftTopView, mLeftTopTextSize, mLeftTopTextColor);
        setTextViewSizeColor(leftBottomView, mLeftBottomTextSize, mLeftBottomTextColor);
        setTextViewSizeColor(rightView, mRightTextSize, mRightTextColor);

        // A custom icon size is applied only when both width and height are nonzero; otherwise the
        // size from the layout stays.
        if (srcW != 0 && srcH != 0)
            UIUtils.setViewWH(imViewleft, srcW, srcH);

        imViewleft.setImageDrawable(srcLeft);
        imViewright.setImageDrawable(srcRight);
    }

    private void setTextViewSizeColor(TextView textView, int textSize, int textColor) {
        // Zero means "not set" for both size and color, so the layout's values remain, and a color
        // value of exactly 0 can never be applied here.
        if (textSize != 0)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        if (textColor != 0)
            textView.setTextColor(textColor);
    }

    private void initSuperTextView() {
        if (this.useRipple) {
            TypedValue outValue = new TypedValue();
            // Uses the theme's selectable background and makes the row clickable, so the press
            // feedback shows even without a click listener.
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            setBackgroundResource(outValue.resourceId);
            setClickable(true);
        }
    }

    /**
     * Replaces both texts and loads spage into the left icon through ImgUtils; setting a click
     * listener also marks the row as clickable.
     */
    public void setShuyuanData(String spage, String text, String ly) {
        leftTopView.setText(text);
        rightView.setText(ly);
        ImgUtils.setImg_ava(imViewleft, spage);
        myView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View p1) {

            }
        });
    }
}
