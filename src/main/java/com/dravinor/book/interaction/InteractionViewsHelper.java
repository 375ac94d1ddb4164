/*
 * Submits a user's comment for a page. It asks UserHelper for the online user and, only inside
 * that callback, builds the request bundle and posts it through CartoonInteractionHelper, then
 * relays the result to the caller's listener.
 */
package com.dravinor.book.interaction;

import android.app.Activity;
import android.os.Bundle;

import com.dravinor.book.bean.UserModel;
import com.dravinor.book.helper.UserHelper;

import java.util.List;

public class InteractionViewsHelper 
{
	private CartoonInteractionHelper mCartoonInteractionHelper;
	private Activity mActivity;
	public InteractionViewsHelper(Activity context)
	{
       this.mActivity = context;
	   mCartoonInteractionHelper = new CartoonInteractionHelper(mActivity);
	}
	
	public void submitInterView(final String chapterId , final String articleId , final int curPage , final String content , final OnSubmitInterViewsSuccessListener listener)
	{
        UserHelper.checkIfUserOnLineOtherWiseGoLogin(mActivity, new UserHelper.OnUserOnLineListener(){

			@Override
			public void onUserOnline(UserModel user) {
            	// Bundle keys must match what postInteractoin implementations read; type is fixed
            	// at "0", the chapter and article ids go in sub_type and third_type, and the page
            	// is sent as text, so 3 becomes "3".
            	Bundle bundle = new Bundle();
        		bundle.putString("type", "0");
        		bundle.putString("sub_type", chapterId);
        		bundle.putString("third_type", articleId);
        		bundle.putString("uid", user.getUid());
        		bundle.putString("content", content);
        		bundle.putString("page", "" + curPage);
        		bundle.putString("dmzj_token", user.getDmzj_token());

        		mCartoonInteractionHelper.postInteractoin(new InteractionsImpleable.OnPostInteractionComplete(){

					@Override
					public void onComplete(Bundle pResultBundle) {
						// The listener is optional; with null the post still happens and its
						// result is dropped.
						if(listener != null)
						{
							listener.onSuccess();
						}
					}

					@Override
					public void onFailed(String reason , int status , int pwd) {
						if(listener != null)
						{
							listener.onFailed(reason , status , pwd);
						}
					}
            		
            	} , bundle);
			}
        });
	}
    
    
    public static interface OnSubmitInterViewsSuccessListener
    {
        public void onSuccess();
        
        public void onFailed(String reason , int status , int pwd);
    }
    
    public static interface OnGetInterViewsSuccessListener
    {
    	public void onSuccess(List<InteractionPlayBean> beans);
    }
    
    
}
