/*
 * Draws one page of novel text lines from a PageWrapper and passes single taps on to a listener.
 * setWrapper stores the page and invalidates the view. onDraw reads color, size, margins and line
 * spacing from NovelConfig on every pass, so config changes show on the next redraw, and it draws
 * only pages of type TEXT.
 */
package com.dravinor.book.novel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.dravinor.book.views.EventImageView;

/**
 * 用于设置小说的当前行间距和 字体大小问题
 *
 */
public class NovelTextView extends View{

	//是否为listView显示
	private int isListView = 0;
	
	/**
	 * While this is null, onDraw draws nothing.
	 */
	private NovelContentProcessor.PageWrapper wrapper;	//内容
	private Paint paint;
	private EventImageView.OnEventViewTapListener mEventViewTapListener;
	private GestureDetector mGestureDetector;

	
	public NovelTextView(Context context){		
		super(context);
		isListView = 0;
		initPrams(context);
	}
	
	/**
	 * Passing 1 selects list layout, which leaves out margin_top from each line's baseline.
	 */
	public NovelTextView(Context context,int isListView){		
		super(context);
		this.isListView = isListView;
		initPrams(context);
	}
	
	public NovelTextView(Context context, AttributeSet attrs){
		super(context,attrs);
		isListView = 0;
		initPrams(context);
	}
	
	private void initPrams(Context context){
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(NovelConfig.get().txt_color);
		paint.setTextSize(NovelConfig.get().txt_size);
		//初始化单击
		mGestureDetector = new GestureDetector(context,new GestureDetector.SimpleOnGestureListener(){

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if(mEventViewTapListener != null){
					mEventViewTapListener.onViewTap(NovelTextView.this, e.getX(), e.getY(), e.getDownTime(), e.getRawX(), e.getRawY());
				}
				// Returning true consumes the tap even when no listener is set.
				return true;
			}			
		});
	}
		
	
	public void setOnEventViewTapListener(EventImageView.OnEventViewTapListener l){
		this.mEventViewTapListener = l;
	}
	
	public void setTextColor(int c){
		paint.setColor(c);
	}
	
	public void setTextSize(float s){
		paint.setTextSize(s);
	}
	
	public  void setPageWrapper(NovelContentProcessor.PageWrapper wrapper){
		setWrapper(wrapper);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(wrapper != null) {
			// Paint is reset from NovelConfig here, so values from setTextColor and setTextSize
			// last only until the next draw.
			paint.setColor(NovelConfig.get().txt_color);
			paint.setTextSize(NovelConfig.get().txt_size);
			if(wrapper.getpType() == NovelContentProcessor.PageWrapper.P_TYPE.TEXT) {
				for(int i=0;i< wrapper.getGoods().size();i++) {
					// Baseline of line i is line_spec + txt_size + (txt_size + line_spec) * i,
					// plus margin_top outside list mode. For example, with txt_size 40, line_spec
					// 10 and margin_top 30, lines sit at y 80 and 130, or at 50 and 100 in list
					// mode.
					if(isListView == 1){
						canvas.drawText((String) wrapper.getGoods().get(i), 
								NovelConfig.get().margin_left,
								NovelConfig.get().line_spec+NovelConfig.get().txt_size
								 	+ (NovelConfig.get().txt_size+NovelConfig.get().line_spec)*i
								, paint);
					}else{
						canvas.drawText((String) wrapper.getGoods().get(i), 
								NovelConfig.get().margin_left
								,NovelConfig.get().margin_top+NovelConfig.get().line_spec+NovelConfig.get().txt_size
								 	+ (NovelConfig.get().txt_size+NovelConfig.get().line_spec)*i
								, paint);						
					}
				}
			}
		}		
	}
	
	/**
	 * Always returns true so the view receives the whole touch sequence the gesture detector
	 * needs; exceptions from the detector are caught and printed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		try {
			if(mGestureDetector != null){
				mGestureDetector.onTouchEvent(event);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	public NovelContentProcessor.PageWrapper getWrapper() {
		return wrapper;
	}

	public void setWrapper(NovelContentProcessor.PageWrapper wrapper) {
		this.wrapper = wrapper;
		invalidate();
	}
}
