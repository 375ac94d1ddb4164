/*
 * Implements InteractionsImpleable for one fixed target, sending type "3" and sub_type "100"
 * whatever the caller passes. Each method builds a URLPathMaker for its endpoint, copies only the
 * keys it needs from the caller's bundle, runs the request and turns success or failure into the
 * caller's callback. A failed fetch completes with an empty list, while post and praise failures
 * are parsed from a JSON error object.
 */
package com.dravinor.book.interaction;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.utils.ObjectMaker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsFlashInteractionHelper implements InteractionsImpleable
{

  /**
   * Replaced on every call; each request keeps using the instance it was started with.
   */
  private URLPathMaker mInteractionProtocol;
  private Context mContext;
  public NewsFlashInteractionHelper(Context context)
  {
    this.mContext = context;
  }

  public void getInteractions(final OnRequestInteractionComplete listener, Bundle UrlArgs 
		  , boolean isLoadMore)
  {
    // The path parameters are type, sub_type and the article id read from third_type.
    this.mInteractionProtocol = new URLPathMaker(mContext, URLPathMaker.URL_ENUM.HttpUrlTypeInteractionGetter);
    String  articleId = UrlArgs.getString("third_type");
    mInteractionProtocol.setPathParam("3", "100", articleId);
    mInteractionProtocol.runProtocol(new URLPathMaker.OnSuccessListener()
    {
      public void onSuccess(Object json)
      {
        // The cast requires a JSON array payload; any other type throws ClassCastException inside
        // this callback.
        ArrayList<InteractionPlayBean> interactions = ObjectMaker.convert2List((JSONArray)json, InteractionPlayBean.class);
        if (listener != null)
          listener.onComplete(interactions , null);
      }
    }
    , new URLPathMaker.OnFailedListener()
    {
      // On load failure the listener is completed with an empty list.
      public void onFailed(Object err)
      {
        if (listener != null)
          listener.onComplete(new ArrayList<InteractionPlayBean>() , null);
      }
    });
  }

  public void postInteractoin(final OnPostInteractionComplete listener, Bundle UrlArgs)
  {
    this.mInteractionProtocol = new URLPathMaker(this.mContext, URLPathMaker.URL_ENUM.HttpUrlTypeInteractionSubmiter);
    String articleId = UrlArgs.getString("third_type");
    String uid = UrlArgs.getString("uid");
    String content = UrlArgs.getString("content");
    String dmzj_token = UrlArgs.getString("dmzj_token");
    // A new bundle is built, so only third_type, uid, content and dmzj_token come from the caller,
    // and page is always "0".
    Bundle args = new Bundle();
    args.putString("type", "3");
    args.putString("sub_type", "100");
    args.putString("third_type", articleId);
    args.putString("uid", uid);
    args.putString("content", content);
    args.putString("page", "0");
    args.putString("dmzj_token", dmzj_token);
    this.mInteractionProtocol.runProtocol(args , new URLPathMaker.OnSuccessListener()
    {
      public void onSuccess(Object json){
    	Log.e("NewsFlashInter..Helper", "postInteractoin()--->onSuccess()" + json.toString());
        if (listener != null)
          listener.onComplete(null);
      }
    }, new URLPathMaker.OnFailedListener()
    {
      public void onFailed(Object err){
    	Log.e("NewsFlashInter..Helper", "postInteractoin()--->onFailed()" + err.toString());
        String reason = "";
        int status = -1;
        int pwd = 0;
        // If err is not a JSONObject the cast fails, the exception is printed and the defaults
        // reach the listener: empty reason, status -1 and pwd 0. Missing keys give "" and 0
        // through the opt methods.
        try
        {
          JSONObject responseObj = (JSONObject)err;
          reason = responseObj.optString("msg");
          status = responseObj.optInt("code");
          pwd = responseObj.optInt("pwd");
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        if (listener != null)
          listener.onFailed(reason , status , pwd);
      }
    });
  }

  public void postPraise(final OnPostInteractionComplete listener, Bundle UrlArgs)
  {
    this.mInteractionProtocol = new URLPathMaker(this.mContext, URLPathMaker.URL_ENUM.HttpUrlTypeInteractionPraise);
    String vote_id = UrlArgs.getString("vote_id");
    // Only vote_id and sub_type are sent; no type key is included.
    Bundle bundles = new Bundle();
    bundles.putString("vote_id", vote_id);
    bundles.putString("sub_type", "100");
    this.mInteractionProtocol.runProtocol(bundles, new URLPathMaker.OnSuccessListener()
    {
      public void onSuccess(Object json){
        if (listener != null)
          listener.onComplete(null);
      }
    }, new URLPathMaker.OnFailedListener()
    {
      public void onFailed(Object err){
        String reason = "";
        int status = -1;
        int pwd = 0;
        // Same fallback as postInteractoin: a non-JSONObject error yields empty reason, status -1
        // and pwd 0.
        try
        {
          JSONObject responseObj = (JSONObject)err;
          reason = responseObj.optString("msg");
          status = responseObj.optInt("code");
          pwd = responseObj.optInt("pwd");
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        if (listener != null)
          listener.onFailed(reason , status , pwd);
      }
    });
  }
}
