/*
 * Fetches, submits and likes reader interactions through URLPathMaker requests, and reports each
 * outcome to a listener passed in by the caller. getInteractions builds a getter request from the
 * type, sub_type and third_type strings in the param Bundle. On success, a background thread turns
 * the JSON array into InteractionPlayBean objects, fixes their pages and chapter ids, and posts
 * the list to mHandler, which hands it to the listener carried in the message. postInteractoin and
 * postPraise copy selected keys into a new Bundle, send it, and turn failure JSON into msg, code
 * and pwd for the listener. Each call replaces mInteractionProtocol, so that field holds only the
 * most recent request's maker.
 */
package com.dravinor.book.interaction;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.utils.ObjectMaker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartoonInteractionHelper implements InteractionsImpleable {

    private Context mContext;
    private URLPathMaker mInteractionProtocol;
    private OnRequestInteractionComplete mOnRequestInteractionCompleteListener;
    /**
     * The only message what-value handleMessage acts on; other values fall through to the default
     * case and are ignored.
     */
    public static final int MSG_WHAT_INTERACTION_ONCONVERT_COMPLETE = 0x91;
    public static final String MSG_BUNDLE_KEY_INTERACTIONS = "msg_bundle_key_interactions";
    /**
     * A Handler built without a Looper argument binds to the Looper of the thread that constructs
     * this helper. The helper must therefore be created on a thread that has a Looper, and
     * successful fetch results reach the listener on that thread, not on the conversion thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            onHandleMessage(msg);
        }
    };

    public CartoonInteractionHelper(Context context) {
        this.mContext = context;
    }

    private void onHandleMessage(Message msg) {
        switch (msg.what) {
            case MSG_WHAT_INTERACTION_ONCONVERT_COMPLETE:

                @SuppressWarnings("unchecked")
                ArrayList interactionPlayBeans = msg.getData().getParcelableArrayList(MSG_BUNDLE_KEY_INTERACTIONS);
                OnRequestInteractionComplete listener = (OnRequestInteractionComplete) msg.obj;
                // The second onComplete argument is always null on this path.
                if (listener != null)
                    listener.onComplete(interactionPlayBeans, null);
                // Each message carries the listener of the fetch that produced it, so a listener
                // gets onComplete at most once.
                mOnRequestInteractionCompleteListener = null;
                break;

            default:
                break;
        }
    }

    @Override
    public void getInteractions(OnRequestInteractionComplete onRequestInteractionCompleteListener, Bundle param, boolean useToken) {
        // A fresh maker is built per call, so overlapping fetches each keep their own callbacks
        // even though the field is overwritten.
        mInteractionProtocol = new URLPathMaker(mContext, URLPathMaker.URL_ENUM.HttpUrlTypeInteractionGetter);
        this.mOnRequestInteractionCompleteListener = onRequestInteractionCompleteListener;
        // The callbacks capture this final copy rather than reading the field, because
        // handleMessage clears the field and a later call may replace it while this request is
        // still running.
        final OnRequestInteractionComplete listener = onRequestInteractionCompleteListener;
        // param must not be null. A missing key yields a null string, which goes to setPathParam
        // as is.
        final String type = param.getString("type");
        final String sub_type = param.getString("sub_type");
        final String third_type = param.getString("third_type");
        mInteractionProtocol.setPathParam(type, sub_type, third_type);
        mInteractionProtocol.runProtocol(new URLPathMaker.OnSuccessListener() {
            @Override
            public void onSuccess(final Object data) {
                // Parsing runs on its own thread so it does not block the thread that delivers
                // onSuccess; the result returns through mHandler.
                new Thread() {
                    public void run() {
                        ArrayList<InteractionPlayBean> interactionPlayBeans = null;
                        try {
                            // If data is not a JSONArray, the cast throws inside the try and the
                            // list stays null.
                            interactionPlayBeans = (ArrayList<InteractionPlayBean>) ObjectMaker.convert2List((JSONArray) data, InteractionPlayBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // If conversion fails, an empty list is sent to the listener.
                        if (interactionPlayBeans == null)
                            interactionPlayBeans = new ArrayList<InteractionPlayBean>();
                        for (int i = 0; i < interactionPlayBeans.size(); i++) {
                            if (interactionPlayBeans.get(i) == null)
                                continue;
                            // Negative pages are raised to 1, and other values are kept. For
                            // example, -1 becomes 1, while 0 stays 0 and 4 stays 4. Null entries
                            // are skipped by the check above.
                            interactionPlayBeans.get(i).setPage(interactionPlayBeans.get(i).getPage() < 0 ? 1 : interactionPlayBeans.get(i).getPage());
                            // Every bean is tagged with the third_type path parameter, so the
                            // beans carry the chapter that was requested.
                            interactionPlayBeans.get(i).setChapter_id(third_type);
                        }
                        Message msg = Message.obtain();
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList(MSG_BUNDLE_KEY_INTERACTIONS, interactionPlayBeans);
                        msg.setData(bundle);
                        msg.what = MSG_WHAT_INTERACTION_ONCONVERT_COMPLETE;
                        // The listener travels in obj so handleMessage can call it without reading
                        // the shared field.
                        msg.obj = listener;
                        mHandler.sendMessage(msg);
                    }

                    ;
                }.start();
            }
        }, new URLPathMaker.OnFailedListener() {
            @Override
            public void onFailed(Object data) {
                // Failure skips the handler hop: the listener gets an empty list directly, on
                // whatever thread URLPathMaker calls onFailed from.
                if (listener != null)
                    listener.onComplete(new ArrayList<InteractionPlayBean>(), null);
            }
        });
    }

    @Override
    public void postInteractoin(final OnPostInteractionComplete listener, Bundle param) {
        mInteractionProtocol = new URLPathMaker(mContext, URLPathMaker.URL_ENUM.HttpUrlTypeInteractionSubmiter);
        String type = param.getString("type");
        String sub_type = param.getString("sub_type");
        String third_type = param.getString("third_type");
        String uid = param.getString("uid");
        String content = param.getString("content");
        String page = param.getString("page");
        String token = param.getString("dmzj_token");

        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("sub_type", sub_type);
        bundle.putString("third_type", third_type);
        bundle.putString("uid", uid);
        bundle.putString("content", content);
        bundle.putString("page", page);
        bundle.putString("dmzj_token", token);

        mInteractionProtocol.runProtocol(bundle, new URLPathMaker.OnSuccessListener() {
            @Override
            public void onSuccess(Object data) {
                Log.e("CartoonInter..Helper", "postInteractoin()--->onSuccess()" + data.toString());
                if (listener != null)
                    listener.onComplete(null);
            }
        }, new URLPathMaker.OnFailedListener() {
            @Override
            public void onFailed(Object data) {
                Log.e("CartoonInter..Helper", "postInteractoin()--->onFailed()" + data.toString());

                // These defaults are what the listener gets when data is not a JSONObject, since
                // the cast then throws before any assignment. When data is a JSONObject with no
                // code key, optInt returns 0, so code is reported as 0, not -1.
                String msg = "";
                int codec = -1;
                int pwd = 0;
                try {
                    JSONObject dat = (JSONObject) data;
                    msg = dat.optString("msg");
                    codec = dat.optInt("code");
                    pwd = dat.optInt("pwd");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (listener != null)
                    listener.onFailed(msg, codec, pwd);
            }
        });
    }

    @Override
    public void postPraise(final OnPostInteractionComplete listener, Bundle param) {
        mInteractionProtocol = new URLPathMaker(mContext, URLPathMaker.URL_ENUM.HttpUrlTypeInteractionPraise);
        String vote_id = param.getString("vote_id");
        String type = param.getString("sub_type");
        Bundle bundle = new Bundle();
        bundle.putString("vote_id", vote_id);
        bundle.putString("sub_type", type);
        mInteractionProtocol.runProtocol(bundle, new URLPathMaker.OnSuccessListener() {
            @Override
            public void onSuccess(Object data) {
                if (listener != null)
                    listener.onComplete(null);
            }
        }, new URLPathMaker.OnFailedListener() {
            @Override
            public void onFailed(Object data) {
                // Same failure mapping as postInteractoin: the defaults survive only when data is
                // not a JSONObject.
                String msg = "";
                int codec = -1;
                int pwd = 0;
                try {
                    JSONObject dat = (JSONObject) data;
                    msg = dat.optString("msg");
                    codec = dat.optInt("code");
                    pwd = dat.optInt("pwd");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (listener != null)
                    listener.onFailed(msg, codec, pwd);
            }
        });
    }
}
