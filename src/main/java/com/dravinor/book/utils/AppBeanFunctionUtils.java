/*
 * Static helpers shared by screens. They give a floating back-to-top view its show/hide rule and
 * click action for a ScrollView or an AbsListView, style a category label as selected or not, and
 * report offline failures of requests. They also send comment likes and read-status updates
 * through URLPathMaker. Likes are remembered in LocalCookieTable under a key built from version,
 * type and comment id; commentPriase and commentPriase2 check that key before any request and
 * write it only after the server reports success. Comment type codes come from two getCommentTypes
 * mappings.
 */
package com.dravinor.book.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.base.pull.PullToRefreshBase;
import com.dravinor.book.base.pull.ScrollListenScrollView;
import com.dravinor.book.bean.CartoonDescription;
import com.dravinor.book.bean.LocalCookie;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.dbabst.db.LocalCookieTable;
import com.dravinor.book.helper.AlertManager;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.helper.UserHelper;

import java.util.ArrayList;

public final class AppBeanFunctionUtils {
    /**
     * Called by setCommentRequestException once the offline case has been reported, so the caller
     * can end its loading state.
     */
    public interface OnLoadCompleteListener {
        void onFinish();
    }

    /**
     * Receives the raw response object of a like request from commentPriase or commentPriase2;
     * neither calls it when the like was already cached.
     */
    public interface OnOprationCompleListener {
        void onFailed(Object data);

        void onSuccess(Object data);
    }

    public static String tyeps2Str(ArrayList<CartoonDescription.Type> arrayList) {
        StringBuilder str = new StringBuilder();
        if (arrayList == null)
            return "";
        // Each tag name is followed by a space, so tags A and B give "A B " with a trailing space;
        // a null list gives "".
        for (int i = 0; i < arrayList.size(); i++) {
            str.append(arrayList.get(i).getTag_name());
            str.append(" ");
        }
        return str.toString();
    }

    public static void refreshClassifyTextView(Context context, TextView view, boolean isSelect) {
        Drawable mDrawable1 = context.getResources().getDrawable(R.drawable.img_triangle_down_blue);
        Drawable mDrawable2 = context.getResources().getDrawable(R.drawable.img_triangle_down_gray);
        // setCompoundDrawables draws with each drawable's own bounds, so they are set to the
        // minimum size first; with empty bounds the triangles would draw nothing.
        mDrawable1.setBounds(0, 0, mDrawable1.getMinimumWidth(), mDrawable1.getMinimumHeight());
        mDrawable2.setBounds(0, 0, mDrawable2.getMinimumWidth(), mDrawable2.getMinimumHeight());
        // A selected label gets blue text and the blue down triangle on the right; otherwise it
        // gets gray text and the gray triangle.
        if (isSelect) {
            view.setTextColor(context.getResources().getColor(R.color.comm_blue_high));
            view.setCompoundDrawables(null, null, mDrawable1, null);
        } else {
            view.setTextColor(context.getResources().getColor(R.color.comm_gray_mid));
            view.setCompoundDrawables(null, null, mDrawable2, null);
        }
    }

    public static void addScrollViewScorllListener(final ScrollListenScrollView scrollListenScrollView, final View toShowView) {
        // Each scroll passes the new vertical offset to onTopAbleScrollViewSCroll, which toggles
        // toShowView around 2000 px; clicking toShowView scrolls smoothly back to the top.
        scrollListenScrollView.setScrollViewListener(new ScrollListenScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
                AppBeanFunctionUtils.onTopAbleScrollViewSCroll(y, toShowView);
            }
        });
        // Setting this listener replaces any click listener toShowView already had.
        toShowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollListenScrollView.smoothScrollTo(0, 0);
            }
        });
    }

    public static void addAbsListViewScrollListener(final AbsListView AbsListView, final View toShowView) {
        // Any OnScrollListener set on the list earlier is replaced by the one that toggles
        // toShowView.
        AbsListView.setOnScrollListener(getTopAbleScrollListener(AbsListView, toShowView));
        setTopViewListener(AbsListView, toShowView);
    }

    public static void setTopViewListener(final AbsListView scrollView, final View toShowView) {
        toShowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From API 11 the list scrolls to item 0, flush with the top, over 100 ms; older
                // releases fall back to smoothScrollToPosition.
                if (Build.VERSION.SDK_INT >= 11) {
                    onApiLevelHighScroll(scrollView);
                } else {
                    scrollView.smoothScrollToPosition(0);
                }
            }
        });
    }

    /**
     * Kept in its own method marked for API 11, so the newer call is reached only after the
     * version check in setTopViewListener.
     */
    @TargetApi(11)
    private static void onApiLevelHighScroll(AbsListView scrollView) {
        scrollView.smoothScrollToPositionFromTop(0, 0, 100);
    }

    public static AbsListView.OnScrollListener getTopAbleScrollListener(final AbsListView absListView, final View toShowView) {
        AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i2, int i3) {
                // Only the position numbers are forwarded; scroll-state changes are ignored.
                AppBeanFunctionUtils.checkAbleScrollListener(absListView, i,
                        i2, i3, toShowView);
            }
        };
        return onScrollListener;
    }

    public static void checkAbleScrollListener(AbsListView view, int firstVisibleItem,
                                               int visibleItemCount, int totalItemCount, View toShowView) {
        // The view appears once the first visible item index exceeds the number of visible items,
        // roughly more than a screen scrolled past. With 10 rows on screen, a first item of 11
        // shows it, 5 hides it, and exactly 10 leaves it as is.
        if (firstVisibleItem > visibleItemCount && toShowView.getVisibility() != View.VISIBLE) {
            toShowView.setVisibility(View.VISIBLE);
            return;
        }
        if (firstVisibleItem < visibleItemCount && toShowView.getVisibility() == View.VISIBLE) {
            // INVISIBLE keeps the view's layout space, unlike GONE.
            toShowView.setVisibility(View.INVISIBLE);
            return;
        }
    }

    public static void onTopAbleScrollViewSCroll(int curY, View toShowView) {
        // Same rule with a fixed 2000 pixel offset: above shows, below hides, and exactly 2000
        // leaves visibility unchanged; the visibility checks skip redundant setVisibility calls.
        if (curY > 2000
                && toShowView.getVisibility() != View.VISIBLE) {
            toShowView.setVisibility(View.VISIBLE);
            return;
        }

        if (curY < 2000
                && toShowView.getVisibility() == View.VISIBLE) {
            toShowView.setVisibility(View.INVISIBLE);
            return;
        }
    }

    public static void setCommentRequestException(Context context, URLPathMaker netHttpMaker) {
        // The shorter overloads pass null for the missing list and listener and true for
        // exceptionHandle.
        setCommentRequestException(context, netHttpMaker, null);
    }

    public static void setCommentRequestException(Context context, URLPathMaker netHttpMaker, PullToRefreshBase<?> ptrAbsListView) {
        setCommentRequestException(context, netHttpMaker, ptrAbsListView, null);
    }

    public static void setCommentRequestException(final Context context, final URLPathMaker netHttpMaker,
                                                  final PullToRefreshBase<?> ptrAbsListView, final OnLoadCompleteListener onLoadCompleteListener) {
        setCommentRequestException(true, context, netHttpMaker, ptrAbsListView, onLoadCompleteListener);
    }

    public static void setCommentRequestException(boolean exceptionHandle, Context context, URLPathMaker netHttpMaker,
                                                  PullToRefreshBase<?> ptrAbsListView, OnLoadCompleteListener onLoadCompleteListener) {
        // A null maker means there is no request to report, so nothing happens.
        if (netHttpMaker == null)
            return;

        // Only the offline case is handled: when the network is connected this returns without a
        // hint, without completing the refresh and without calling onFinish.
        if (MyNetUtils.isNetConnected(context))
            return;

        // Each step checks its own argument for null, so a caller can pass only the parts it has;
        // the refresh still completes and onFinish still runs when context is null.
        if (context != null)
            AlertManager.getInstance().showHint(context, AlertManager.HintType.HT_FAILED, context.getString(R.string.txt_net_invalid));
        if (ptrAbsListView != null)
            ptrAbsListView.onRefreshComplete();
        if (onLoadCompleteListener != null)
            onLoadCompleteListener.onFinish();
    }

    public static void noMoreDataHint(Context context) {
        // context must be non-null here, since its resources are read directly.
        AlertManager.getInstance().showHint(context, AlertManager.HintType.HT_FAILED, context.getResources().getString(R.string.reuqest_no_more_data));
    }

    public static void refreshWorkReadStatus(final Activity activity, final String work_id, final int type) {
        // Nothing is sent for an offline user.
        UserHelper.checkIfUserOnLine(activity, new UserHelper.OnCheckUserListener() {
            @Override
            public void onUserOnline(UserModel userModel) {
                URLPathMaker refreshReadStatusMaker = new URLPathMaker(activity, URLPathMaker.URL_ENUM.HttpUrlTypeUserCenterRefreshRead);
                Bundle args1 = new Bundle();
                args1.putString("uid", userModel.getUid());
                // A type of 0 is sent as "mh"; any other value, not only 1, is sent as "xs".
                args1.putString("type", type == 0 ? "mh" : "xs");
                args1.putString("obj_id", work_id);

                // Success is only logged and failure is ignored, so the caller gets no result.
                refreshReadStatusMaker.runProtocol(args1, new URLPathMaker.OnSuccessListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        Log.d("anime_dev", "refresh read status success ful ");
                    }
                }, new URLPathMaker.OnFailedListener() {
                    @Override
                    public void onFailed(Object obj) {
                    }
                });
            }

            @Override
            public void onUserOffline() {
                //do nothing
            }
        });
    }

    public static int getCommentTypes(int searchType) {
        // 用于评论区分类别
        int type = 0;
        // Maps a search type to a comment category: 1 and 7 give 1; 2, 6 and 8 give 2; 3, 4 and
        // any unlisted value such as 5 give 0.
        switch (searchType) {
            case 1:
                type = 1;
                break;
            case 2:
                type = 2;
                break;
            case 3:
                type = 0;
                break;
            case 4:
                type = 0;
                break;
            case 6:
                type = 2;
                break;
            case 7:
                type = 1;
                break;
            case 8:
                type = 2;
                break;

        }
        return type;
    }

    public static int getCommentTypes(COMMENT_TYPE searchType) {
        // 用于评论区分类别
        int type = 0;
        // NOVEL and MOVIE give 1, CARTOON_SPECIAL and NEWS give 2, CARTOON_BOOKLIST gives 3, and
        // the other constants give 0; a null argument throws NullPointerException at the switch.
        switch (searchType) {
            case NOVEL:
                type = 1;
                break;
            case MOVIE:
                type = 1;
                break;
            case CARTOON_BOOKLIST:
                type = 3;
                break;
            case CARTOON_SPECIAL:
                type = 2;
                break;
            case NEWS:
                type = 2;
                break;
        }
        return type;
    }

    public static void commentPriase(final Activity activity, URLPathMaker netHttpMaker,
                                     final int version, final String type, String obj_id, final String commentId,
                                     final OnOprationCompleListener onOprationCompleListener) {
        // A like already recorded locally shows a success hint and returns, so no request is made
        // and the listener is not called.
        if (commentPriaseIsCached(activity, (version == 1), type, commentId)) {
            AlertManager.getInstance().showHint(activity, AlertManager.HintType.HT_SUCCESS, activity.getString(R.string.comment_comment_priased));
            return;
        }

        StringBuilder path = new StringBuilder();
        // The request path is type followed by "/like/"; for type "news" it is "news/like/".
        path.append(type);
        path.append("/like/");
        netHttpMaker.setPathParam(path.toString());

        Bundle args = new Bundle();
        args.putString("obj_id", obj_id);
        args.putString("comment_id", commentId);

        netHttpMaker.runProtocol(args, new URLPathMaker.OnSuccessListener() {
            @Override
            public void onSuccess(Object obj) {
                // The like is cached only after server success, so a failed request can be tried
                // again.
                AppBeanFunctionUtils.commentPriaseCacheAction(activity, (version == 1), type, commentId);
                if (onOprationCompleListener != null)
                    onOprationCompleListener.onSuccess(obj);
            }
        }, new URLPathMaker.OnFailedListener() {
            @Override
            public void onFailed(Object obj) {
                if (onOprationCompleListener != null)
                    onOprationCompleListener.onFailed(obj);
            }
        });

    }

    public static void commentPriase2(final Activity activity, URLPathMaker netHttpMaker,
                                      final int version, final String type, final String objType, String obj_id, final String commentId,
                                      final OnOprationCompleListener onOprationCompleListener) {
        if (commentPriaseIsCached(activity, (version == 1), type, commentId)) {
            AlertManager.getInstance().showHint(activity, AlertManager.HintType.HT_SUCCESS, activity.getString(R.string.comment_comment_priased));
            return;
        }

        StringBuilder path = new StringBuilder();
        // Unlike commentPriase, the path uses objType and ends with the comment id: objType
        // "novel" and id "42" give "novel/like/42". The cache key still uses type.
        path.append(objType);
        path.append("/like/");
        path.append(commentId);
        netHttpMaker.setPathParam(path.toString());

        Bundle args = new Bundle();
        args.putString("obj_id", obj_id);
        args.putString("comment_id", commentId);

        netHttpMaker.runProtocol(args, new URLPathMaker.OnSuccessListener() {
            @Override
            public void onSuccess(Object obj) {
                AppBeanFunctionUtils.commentPriaseCacheAction(activity, (version == 1), type, commentId);
                if (onOprationCompleListener != null)
                    onOprationCompleListener.onSuccess(obj);
            }
        }, new URLPathMaker.OnFailedListener() {
            @Override
            public void onFailed(Object obj) {
                if (onOprationCompleListener != null)
                    onOprationCompleListener.onFailed(obj);
            }
        });

    }

    private static String getCommentPriaseKey(boolean isNewsListComment, String type, String commentID) {
        StringBuilder key = new StringBuilder();
        // The key joins the version flag, type and comment id with underscores: version 1, type
        // "news" and id "42" give "1_news_42", and any other version gives a "2_" prefix.
        key.append(isNewsListComment ? "1" : "2");
        key.append("_");
        key.append(type);
        key.append("_");
        key.append(commentID);
        return key.toString();
    }

    public static void commentPriaseCacheAction(Context context, boolean isNewsListComment, String type, String commentID) {
        LocalCookie cookie = new LocalCookie();
        // Cookie type 2 marks like records; commentPriaseIsCached looks up the same type and key,
        // and only the record's presence matters, not the "1" value.
        cookie.setType(2);
        cookie.setKey(getCommentPriaseKey(isNewsListComment, type, commentID));
        cookie.setValue("1");
        LocalCookieTable.getInstance(context).add(cookie);
    }

    public static boolean commentPriaseIsCached(Context context, boolean isNewsListComment, String type, String commentID) {
        String key = getCommentPriaseKey(isNewsListComment, type, commentID);
        LocalCookie localCookie = LocalCookieTable.getInstance(context).getModelByTypeKey(2, key);
        return (localCookie != null);
    }

    /**
     * Categories accepted by getCommentTypes(COMMENT_TYPE); there NOVEL_BOOKLIST, CARTOON and GAME
     * fall through to 0.
     */
    public static enum COMMENT_TYPE {
        NOVEL_BOOKLIST,
        NOVEL,
        CARTOON_SPECIAL,
        CARTOON_BOOKLIST,
        CARTOON,
        NEWS,
        MOVIE,
        GAME
    }
}
