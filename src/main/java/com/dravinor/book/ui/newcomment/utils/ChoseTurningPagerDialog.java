/*
 * Shows a dialog anchored at the bottom that offers up to three page-turning modes plus cancel.
 * The constructor stores the labels and listeners, then calls init, initView and setListener in
 * that order. init creates the dialog and sets the content view that initView searches, and
 * setListener wires the views that initView found. A null label hides its option. Back, cancel and
 * the others view all route through dismissDia, which animates the panel out before dismissing.
 */
package com.dravinor.book.ui.newcomment.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.views.BaseDialog;

public class ChoseTurningPagerDialog {

	private Activity context;
	private BaseDialog actionDialog;
	private View.OnClickListener uptodownListener;
	private View.OnClickListener left2rightListener;
	private View.OnClickListener right2leftListener;
	private TextView btn_cancel;
	private TextView tv_cartoon_uptodown;
	private TextView tv_cartoon_left2right;
	private TextView tv_cartoon_right2left;
	private String uptodownStr;
	private String left2rightStr;
	private String right2leftStr;
	
    /**
     * 构造函数
     * @param context
     * @param uptodownStr 为空时隐藏该选项
     * @param left2rightStr 为空时隐藏该选项
     * @param right2leftStr 为空时隐藏该选项
     */
    public ChoseTurningPagerDialog(Activity context,View.OnClickListener uptodownListener,View.OnClickListener left2rightListener,
    		View.OnClickListener right2leftListener,String uptodownStr,String left2rightStr,String right2leftStr){
        this.context = context;
        this.uptodownListener=uptodownListener;
        this.left2rightListener=left2rightListener;
        this.right2leftListener=right2leftListener;
        this.uptodownStr=uptodownStr;
        this.left2rightStr=left2rightStr;
        this.right2leftStr=right2leftStr;
        init();
        initView();//初始化默认的布局
        setListener();//设置监听
    }
    
    /**
     * 初始化所要创建的dialog
     */
	private void init() {
		actionDialog = new BaseDialog(context, R.style.half_transbac);
		// Pins the window to the bottom edge, which matches the slide-in-from-bottom animation.
		actionDialog.getWindow().setGravity(Gravity.BOTTOM);
		actionDialog.setOnKeyDownListener(new BaseDialog.onKeyDownListner() {
			
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				// Back is consumed and routed through dismissDia so it gets the same slide-out as
				// cancel; other keys are reported as unhandled.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dismissDia();
					return true;
				}
				return false;
			}
		});
		actionDialog.setContentView(R.layout.dialogue_turning_page);
	}
	
	public void showDialog(){
		// The panel exists from init's setContentView, so its entrance animation can be started
		// before show.
		startAnim();
		actionDialog.show();
	}
	public void showDialog(int width,int height){
		startAnim();
		actionDialog.show();
	}
	/**
	 * init  view
	 */
	private void initView(){
		   btn_cancel = (TextView)actionDialog.findViewById(R.id.btn_cancel);
		   tv_cartoon_uptodown=(TextView)actionDialog.findViewById(R.id.tv_cartoon_uptodown);
		   tv_cartoon_left2right=(TextView)actionDialog.findViewById(R.id.tv_cartoon_left2right);
		   tv_cartoon_right2left=(TextView)actionDialog.findViewById(R.id.tv_cartoon_right2left);
		   // Only null hides an option; an empty string still shows an empty row.
		   if(uptodownStr!=null){
			   tv_cartoon_uptodown.setVisibility(View.VISIBLE);
			   tv_cartoon_uptodown.setText(uptodownStr);
		   }else{
			   tv_cartoon_uptodown.setVisibility(View.GONE);
		   }
		   if(left2rightStr!=null){
			   tv_cartoon_left2right.setVisibility(View.VISIBLE);
			   tv_cartoon_left2right.setText(left2rightStr);
		   }else{
			   tv_cartoon_left2right.setVisibility(View.GONE);
		   }
		   if(right2leftStr!=null){
			   tv_cartoon_right2left.setText(right2leftStr);
			   tv_cartoon_right2left.setVisibility(View.VISIBLE);
		   }else{
			   tv_cartoon_right2left.setVisibility(View.GONE);
		   }
		   
	}

	
	
	private void setListener(){
		// Clicks on the others view dismiss the dialog just as cancel does.
		actionDialog.findViewById(R.id.others).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDia();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDia();
			}
		});
		// With a null listener the option may still be visible but does nothing when tapped.
		if(uptodownListener!=null){
			tv_cartoon_uptodown.setOnClickListener(uptodownListener);
			
		}
		if(left2rightListener!=null){
			tv_cartoon_left2right.setOnClickListener(left2rightListener);
		}
		if(right2leftListener!=null){
			tv_cartoon_right2left.setOnClickListener(right2leftListener);
		}
		
	}
	
	
	
	private void startAnim(){
		actionDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		Animation translateAnimation = AnimationUtils
				.loadAnimation(context, R.anim.slide_in_from_bottom);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setDuration(500);
		// Passing true makes both animations share the set's interpolator; the fade lasts 500 ms,
		// while the slide takes its duration from the resource.
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(translateAnimation);
		set.addAnimation(alphaAnimation);
		actionDialog.findViewById(R.id.summery_layout).startAnimation(set);
	}
	
	/**
	 * 取消
	 */
	public void dismissDia() {
		try {
		Animation translateAnimation = AnimationUtils
				.loadAnimation(context, R.anim.slide_out_to_bottom);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
		alphaAnimation.setDuration(500);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(translateAnimation);
		set.addAnimation(alphaAnimation);
		actionDialog.findViewById(R.id.summery_layout).startAnimation(set);
		// The listener sits on the slide rather than the set, so the dialog is dismissed when the
		// slide ends while the fade runs alongside it.
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				actionDialog.dismiss();
			}
		});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
