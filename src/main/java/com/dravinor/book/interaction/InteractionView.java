/*
 * A drag-aware view that draws every active scrolling comment on two rows and tracks which rows
 * are free. initParams binds it to an InteractionPlayBeanManager whose getDrawInteractions list
 * supplies the packers. Pressing the view pauses each packer's timer and releasing resumes them.
 * onDraw paints an optional touch tint, draws each packer, then requests the next frame.
 */
package com.dravinor.book.interaction;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InteractionView extends DragView 
{
    public static final String TAG = "InteractionView";
    public static final int LINE_COUNT = 2;
    /**
     * init fills the keys 0 to LINE_COUNT-1; the lookups below read keys 0 to size-1, so they rely
     * on those keys being contiguous.
     */
    private Map<Integer, Boolean> lineFree;
    private InteractionPlayBeanManager mInteractionPlayBeanManager;
    private boolean onTouch = false;
    
    private int mOnTouchColor = Color.WHITE;
    private Paint mOnTouchPaint = null;
    private Rect mOnTouchRect = null;
    
    public InteractionView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
    {
        super(paramContext, paramAttributeSet, paramInt);
        this.lineFree = new HashMap();
        init();
    }

    public InteractionView(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
        this.lineFree = new HashMap();
        init();
    }
    
    public InteractionView(Context paramContext)
    {
        super(paramContext);
        this.lineFree = new HashMap();
        init();
    }
    
    /**
     * The paint is created only here; onDraw draws the tint only when the colour is not white, so
     * keeping the default or passing Color.WHITE turns the tint off and the null paint is never
     * used.
     */
    public void setOnTouchColor(int touchColor)
    {
    	mOnTouchColor = touchColor;
    	mOnTouchPaint = new Paint();
    	mOnTouchPaint.setColor(mOnTouchColor);
    }
    
    public void invalidate()
    {
    	super.invalidate();
    }
    
    /**
     * Exceptions from posting are printed and swallowed, so the call at the end of onDraw does not
     * propagate them.
     */
    public void postInvalidate()
    {
        try
        {
    	  super.postInvalidate();	
        }catch(Exception e)
        {
        	e.printStackTrace();
        }
    }
  
    private void init()
    {
        for (int i = 0; i < LINE_COUNT; i++)
        {
            this.lineFree.put(i , true);
        }
    }
    
    /**
     * paramInt must be a key in lineFree; any other value yields null, and unboxing it throws
     * NullPointerException.
     */
    public boolean isLineFree(int paramInt)
    {
        return ((Boolean)this.lineFree.get(paramInt)).booleanValue();
    }
    
    public void setLineFree(int paramInt, boolean paramBoolean)
    {
      this.lineFree.put(paramInt , paramBoolean);
    }
    //查找空闲的弹幕行
    public int getFreeLine()
    {
        // Returns the lowest free row, or -1 when every row is taken; for example, with row 0 busy
        // and row 1 free the result is 1.
        int i = -1;
        for (int j = 0; j < this.lineFree.size(); j++)
        {
            if (!((Boolean)this.lineFree.get(j)).booleanValue())
                continue;
            i = j;
            break;
        }
        return i;
    }
    
    /**
     * Free rows in ascending order; the list is empty when every row is busy.
     */
    public List<Integer> getAllFreeLine()
    {
    	List<Integer> l = new ArrayList<>();
    	 for (int j = 0; j < this.lineFree.size(); j++)
         {
             if (((Boolean)this.lineFree.get(j)).booleanValue())
             {
            	 l.add(j);
             }
               
         }
    	 return l;
    }
    
    /**
     * Call this before any touch arrives, since both callbacks dereference
     * mInteractionPlayBeanManager; the manager's list is re-read on every loop pass.
     */
    public void initParams(InteractionPlayBeanManager pManager)
    {
        this.mInteractionPlayBeanManager = pManager;
        setOnFingerPushUpListener(new OnFingerPushUpListener(){
			@Override
			public void onUp() {
				onTouch = false;
				for (int i = 0; i < mInteractionPlayBeanManager.getDrawInteractions().size(); i++)
			    {
			      ((InteractionPlayPacker) mInteractionPlayBeanManager.getDrawInteractions().get(i)).getTimeCounter().resume();
			    }
			}

			@Override
			public void onPush() {
				onTouch = true;
				for (int i = 0; i < mInteractionPlayBeanManager.getDrawInteractions().size(); i++)
			    {
			      ((InteractionPlayPacker) mInteractionPlayBeanManager.getDrawInteractions().get(i)).getTimeCounter().pause();
			    }
			}
        });
    }
    
    protected void onDraw(Canvas canvas)
    {    
        if(onTouch && mOnTouchColor != Color.WHITE)
        {
        	if(mOnTouchRect == null)
            {
            	// The rect is created once, on the first touch, and resized on every draw so
            	// later size changes are followed.
            	mOnTouchRect = new Rect();
            }
            mOnTouchRect.set(0 , 0 , getWidth() , getHeight());
            canvas.drawRect(mOnTouchRect , mOnTouchPaint);
        }
        // Packers are drawn in list order, so later ones paint over earlier ones where they
        // overlap.
        if (mInteractionPlayBeanManager != null)
        {

            for (int i = 0; i < this.mInteractionPlayBeanManager.getDrawInteractions().size(); i++)
            {
          	   ((InteractionPlayPacker) this.mInteractionPlayBeanManager.getDrawInteractions().get(i)).draw(canvas);
            }
        }
        
        // Asking for another frame from inside onDraw keeps the view redrawing continuously, which
        // is what shows each tick's new positions.
        this.postInvalidate();
    }

    
    /**
     * Requires initParams first; the manager receives curPage + 1, so page 0 is requested as 1.
     */
    public void onPageSelected(String commicId , String articleId , int curPage)
    {
    	mInteractionPlayBeanManager.getInteractionPlayBeanTransParent(commicId , articleId , curPage + 1);
    }
}
