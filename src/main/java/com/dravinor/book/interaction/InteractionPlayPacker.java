/*
 * Animates one comment scrolling right to left across a host view. reset measures the text against
 * the view width, then starts a TimeCounter whose ticks move the x position left and whose finish
 * reports the item as done. draw is called from the host's draw pass and paints an outlined string
 * at the current position. Once the text has moved far enough, draw fires the next-point listener
 * a single time so another item can start on that row. Packers are reused: reset reinitialises the
 * paints, geometry and timer, and isInUse marks whether a run is active.
 */
package com.dravinor.book.interaction;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;

import com.dravinor.book.helper.TimeCounter;

public class InteractionPlayPacker
{
    public static final int DEFBORDER_TEXTSIZE_DP = 17;
    public static final int DEF_TEXTSIZE_DP = 15;
    public static final int EDGE_WIDTH = 1;
    public static final String TAG = "InteractionPlayPacker";
    public final static int PADDING_TOP_DP = 2;
    /**
     * Run time and tick interval in milliseconds as passed to TimeCounter; their ratio, 7000 / 20
     * = 350, is the number of steps the travel distance is split into.
     */
    public static final float PLAY_TIME = 7000.0F;
    public static final float REFRESH_DISTANCE = 20.0F;
    private float _xpos;
    private int _ypos;
    private View belongView;
    private TextPaint mBorderPaint;
    private TimeCounter mTimerCountDownTimer;
    private float drawStrLen;
    private Context mContext;
    private InteractionPlayBean mInteraction;
    private OnProgressed2InvokeNextPointListener mNextPointListener;
    private TextPaint mPaint;
    private int total_progress;
    private float step_length;
    private OnPlayFinishedListener mOnPlayFinishedListener;
    private boolean isOwner = false;
	private int lineType = 0;
	
	private int nextPoint = 0;
	
	private boolean isInUse = false;
    public InteractionPlayPacker(Context context , InteractionPlayBean data , View belongView , int lineType)
    {
          reset(context , data , belongView , lineType);
    }
    
    /**
     * calToTalProgress reads belongView.getWidth(), so the view should already be laid out; with
     * width 0 the travel distance is only the text width. isOwner is not cleared here, so the
     * colour follows the last setIsOwner call until it is called again.
     */
    public void reset(Context context , InteractionPlayBean data , View belongView , int lineType)
    {
    	this.mContext = context;
        this.mInteraction = data;
        this.belongView = belongView;
        this.lineType = lineType;
        isInUse = true;
        calToTalProgress();
        
        
        mTimerCountDownTimer = new TimeCounter((long) PLAY_TIME, (long) REFRESH_DISTANCE);
        mTimerCountDownTimer.setOnTickListener(new TimeCounter.OnTickListener(){
  			@Override
  			public void onTick() {
    			// Each tick moves the text left by step_length; after 350 ticks x has dropped by
    			// total_progress, leaving the text's right end at 0.
    			_xpos = _xpos - step_length;
    			
    			
  			}
        });
        mTimerCountDownTimer.setOnFinishListener(new TimeCounter.OnFinishListener(){
			@Override
			public void onFinish() {
				// isInUse is cleared only inside this check, so a packer with no finish listener
				// stays marked in use and the pool never hands it out again.
				if(mOnPlayFinishedListener != null)
				{
					mOnPlayFinishedListener.onplayfinished(InteractionPlayPacker.this.lineType , mInteraction);
					isInUse = false;
				}
			}
        	
        });
        
        
        mTimerCountDownTimer.start();
    }
    
    //计算弹幕消失所走的长度
    private void calToTalProgress() 
    {
        // Both paints are rebuilt on every reset; the fill colour depends on isOwner as it stands
        // at that moment.
        mPaint = new TextPaint();
        mPaint.setTextSize(dip2px(mContext , DEF_TEXTSIZE_DP));
        if(isOwner)
        {
        	mPaint.setColor(Color.rgb(87 , 156 , 244));
        }else
        {
        	mPaint.setColor(Color.rgb(255 , 32 , 32));
        }
        mBorderPaint = new TextPaint();
        mBorderPaint.setTextSize(dip2px(mContext , DEF_TEXTSIZE_DP));
        mBorderPaint.setColor(0xFFFFFFFF);
        String str = (this.mInteraction != null) ? this.mInteraction.getContent() : "";
         if (str == null) {
            str = "";
        }
        drawStrLen = mPaint.measureText(str);
        // Worked example: text 100 px wide in a 600 px view gives total_progress 700 and
        // step_length 700 / 350 = 2 px per tick, with x running from 600 down to -100, where the
        // text has just left the left edge.
        total_progress = (int) this.drawStrLen + this.belongView.getWidth();
        step_length = this.total_progress / (PLAY_TIME / REFRESH_DISTANCE);
        _xpos = belongView.getWidth();
        Rect textRect = getTextRect(str == null? "" : str);
        // Baseline for the row is one glyph height per row up to and including this one, plus one
        // padding per row, so row 0 sits at h + p and row 1 at 2h + 2p.
        _ypos = textRect.height() + ((textRect.height()) * lineType) + (dip2px(mContext , PADDING_TOP_DP) * (lineType + 1)); 
    	
       
        // The threshold x ≤ 0.75·width − textWidth means the text's right end has passed three
        // quarters of the width; in the example above it is 450 − 100 = 350. Text wider than
        // 0.75·width gives a negative threshold.
        nextPoint = (int)(belongView.getWidth() * 0.75);
        nextPoint = (int)(nextPoint - drawStrLen);
    }
    
    public void draw(Canvas paramCanvas)
    {    
    	// Four white copies offset diagonally by EDGE_WIDTH are drawn first and the coloured text
    	// last, giving a one-pixel outline.
    	if(isInUse && this.mInteraction.getContent() != null)
    	{
    		paramCanvas.drawText(this.mInteraction.getContent(), _xpos - EDGE_WIDTH, _ypos - EDGE_WIDTH, this.mBorderPaint);
    	    paramCanvas.drawText(this.mInteraction.getContent(), _xpos + EDGE_WIDTH, _ypos + EDGE_WIDTH, this.mBorderPaint);
    	    paramCanvas.drawText(this.mInteraction.getContent(), _xpos + EDGE_WIDTH, _ypos - EDGE_WIDTH, this.mBorderPaint);
    	    paramCanvas.drawText(this.mInteraction.getContent(), _xpos - EDGE_WIDTH, _ypos + EDGE_WIDTH, this.mBorderPaint);
    	    paramCanvas.drawText(this.mInteraction.getContent(), _xpos , _ypos , this.mPaint);
    	}
    	
    	
      // This is checked on every draw, even when the packer is not in use; the listener is cleared
      // after firing, so it triggers at most once until a new one is set.
      if ((this._xpos <= this.nextPoint) && (this.mNextPointListener != null))
      {
    	  Log.d(TAG , "mNextPointListener : id = " + this.mInteraction.getId() + " , content = " + this.mInteraction.getContent());
    	  this.mNextPointListener.onNextPoint(this.lineType , this.mInteraction);
    	  this.mNextPointListener = null;
      }
    	
    }
    
    /**
     * Height comes from the bounds of one fixed CJK glyph rather than from text, so every row gets
     * the same height whatever its content.
     */
    private Rect getTextRect(String text)
    {
    	Rect rect = new Rect();
    	mPaint.getTextBounds("我" , 0 , 1 , rect);
    	return rect;
    }
    
    public boolean isInUse()
    {
    	return isInUse;
    }
    
    public void setOnProgressed2InvokeNextPointListener(OnProgressed2InvokeNextPointListener pListener)
    {
    	this.mNextPointListener = pListener;
    }
    
    public void setOnPlayFinishedListener(OnPlayFinishedListener listener)
    {
    	this.mOnPlayFinishedListener = listener;
    }
    
    public InteractionPlayBean getInteractionPlayBean() 
    {
        return mInteraction;
    }
    public TimeCounter getTimeCounter()
    {
    	return this.mTimerCountDownTimer;
    }
    
    /**
     * Call this after reset, because mPaint is created there; only the fill paint changes, and the
     * white border paint stays as it is.
     */
    public void setIsOwner(boolean isOwner)
    {
    	this.isOwner = isOwner;
    	if(this.isOwner)
        {
        	mPaint.setColor(Color.rgb(87 , 156 , 244));
        }else
        {
        	mPaint.setColor(Color.rgb(255 , 32 , 32));
        }
    }

	
	/**
	 * Rounds to the nearest pixel: 15 dp at density 1.5 gives 22.5 + 0.5, which becomes 23 px.
	 */
	public static int dip2px(Context context, float dpValue) {  
		final float scale = context.getResources().getDisplayMetrics().density;  
		return (int) (dpValue * scale + 0.5f);  
	}  

	/**
	 * Inverse of dip2px, using the same round-to-nearest step.
	 */
	public static int px2dip(Context context, float pxValue) {  
		final float scale = context.getResources().getDisplayMetrics().density;  
		return (int) (pxValue / scale + 0.5f);  
	} 
    public interface OnProgressed2InvokeNextPointListener
    {
      public abstract void onNextPoint(int linetype , InteractionPlayBean data);
    }
    
    public interface OnPlayFinishedListener
    {
        public void onplayfinished(int linetype , InteractionPlayBean data);
    }
}
