/*
 * Builds the cartoon recommendation page inside a pull-to-refresh scroll view: a header image
 * carousel followed by one block per recommendation category, plus two ad areas filled through
 * LTUnionADPlatform. findViews creates the block container and the three request helpers, and
 * initData either rebuilds from the in-memory list or calls loadData. Cached data is drawn at
 * once. A network result is posted as a delayed message, and onHandleMessage hands it to
 * analysisWebData, which redraws the page. analysisWebData then fetches a subscription block for
 * online users and a guess-you-like block, inserting each into both mIndexRecommends and the
 * container. The list and the container's child views stay aligned through the R.id.id01 tag,
 * which holds each block's sort value.
 */
package com.dravinor.book.ui.uifragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.ad.adv.LTUnionADPlatform;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.base.StepFragment;
import com.dravinor.book.base.pull.PullToRefreshBase;
import com.dravinor.book.base.pull.PullToRefreshBase.Mode;
import com.dravinor.book.base.pull.PullToRefreshBase.OnPullSetValueListener;
import com.dravinor.book.base.pull.PullToRefreshBase.OnRefreshListener2;
import com.dravinor.book.base.pull.PullToRefreshScrollView;
import com.dravinor.book.base.pull.ScrollListenScrollView;
import com.dravinor.book.bean.NativeAdsimp;
import com.dravinor.book.bean.RecommendBiref;
import com.dravinor.book.bean.RecommendBirefItem;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.helper.LayoutGenrator;
import com.dravinor.book.helper.LayoutGenrator.OPR_TYPE;
import com.dravinor.book.helper.LayoutGenrator.RECOMMAND_TYPE;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.helper.URLPathMaker.OnFailedListener;
import com.dravinor.book.helper.URLPathMaker.OnLocalFetchScucessListener;
import com.dravinor.book.helper.URLPathMaker.OnSuccessListener;
import com.dravinor.book.helper.URLPathMaker.URL_ENUM;
import com.dravinor.book.helper.UserHelper;
import com.dravinor.book.helper.UserHelper.OnCheckUserListener;
import com.dravinor.book.net.MyCallBack1;
import com.dravinor.book.net.MyNetClient;
import com.dravinor.book.ui.CartoonSpecialActivity;
import com.dravinor.book.ui.MineSubscribeActivity;
import com.dravinor.book.ui.abc.pager.DonghuaZhuanquPager;
import com.dravinor.book.ui.game.activity.GameMainActivity;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.ActTo;
import com.dravinor.book.utils.AppBeanFunctionUtils;
import com.dravinor.book.utils.AppJPrefreUtil;
import com.dravinor.book.utils.AppUtils;
import com.dravinor.book.utils.EventBean;
import com.dravinor.book.utils.KLog;
import com.dravinor.book.utils.ObjectMaker;
import com.dravinor.book.views.ImageCycleView;
import com.dravinor.book.views.ImageCycleView.ImageCycleViewListener;
import com.dravinor.book.views.olderImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartoonRecommendFragment extends StepFragment
{
   public static final String TAG = "CartoonRecommendFragment";

   /**
    * Static, so the count is shared by every carousel and every instance of this fragment;
    * displayImage reports impressions only while it is below 5.
    */
   private static int number = 0;    //展现次数

   private PullToRefreshScrollView pullToRefreshScrollView;
   private LinearLayout layout_item_container;
   /**
    * Ordered category blocks: index 0 always feeds the header carousel, and indexes from 1 become
    * block views. Late blocks are inserted at getSort() - 1, so sort values act as 1-based
    * positions.
    */
   private ArrayList<RecommendBirefItem> mIndexRecommends = new ArrayList<RecommendBirefItem>();
   private View layer_mask_cover;

   //推荐协议
   private URLPathMaker mUrlTypeCartoonProtocol;
   private URLPathMaker mUrlTypeCartoonRecommandUpdate;
   private URLPathMaker mUrlTypeCartoonGuessLike;
   /**
    * Subscription-update block; while it holds data, requestOrderUpdate makes no request. A
    * pull-down refresh sets it back to null so the block is fetched again.
    */
   private RecommendBirefItem itemDatas;

   private	ImageCycleView mImageCycleView;

   /**
    * Static, so it outlives the view unless cleared; onDestroyView sets it to null.
    */
   public static RelativeLayout rlFloatAd;
   private RelativeLayout rlAd;
   private LTUnionADPlatform ltUnionADPlatform;
   /**
    * Ad entries merged into the carousel; while this is null, addItemViews builds the carousel
    * without ads.
    */
   private List<NativeAdsimp> data;

   /**
    * Message code that defers parsing of a network result through the fragment's handler.
    */
   public final static int MSG_WHAT_ANALYSIS_COMPLETE = 133377;

   @Override
   protected View createContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      return inflater.inflate(R.layout.activity_comment_pullrefreshscrollview, null);
   }

   @Override
   public void onDestroyView()
   {
      super.onDestroyView();
      // Drops the static reference so the destroyed view's layout is not held.
      rlFloatAd = null;
   }

   @Override
   protected void findViews()
   {
      // Built in code and added as the scroll view's content; every carousel and block view of the
      // page goes into this one vertical container.
      layout_item_container = new LinearLayout(getActivity());
      layout_item_container.setOrientation(LinearLayout.VERTICAL);
      layout_item_container.setPadding(0, 0, 0, dip2px(getActivity(), 10));
		getView().findViewById(R.id.layout_title).setVisibility(View.GONE);
      pullToRefreshScrollView = (PullToRefreshScrollView) getView().findViewById(R.id.scrollviews);
      pullToRefreshScrollView.getRefreshableView().addView(layout_item_container);
      pullToRefreshScrollView.setMode(Mode.PULL_FROM_START);
      pullToRefreshScrollView.setLoadingDrawable(getResources().getDrawable(R.drawable.abdraw_http_spinner), Mode.PULL_FROM_START);

      layer_mask_cover = getView().findViewById(R.id.layer_mask_cover);
      // The mask stays shown until cached data is drawn or the network request ends, whether it
      // succeeds or fails.
      layer_mask_cover.setVisibility(View.VISIBLE);
      rlFloatAd = (RelativeLayout) getView().findViewById(R.id.rlFloatAd);
      rlAd = (RelativeLayout) getView().findViewById(R.id.rlAd);
      pullToRefreshScrollView.setBackgroundColor();
      pullToRefreshScrollView.setMarginTop();
      // On each value the pull view reports, a new ad platform object replaces the field and shows
      // an ad in rlAd; the value itself is not used.
      pullToRefreshScrollView.setSetValueListener(new OnPullSetValueListener() {
         @Override
         public void onValue(int value) {
            //刷新广告
            ltUnionADPlatform = new LTUnionADPlatform();
            ltUnionADPlatform.displayAd(rlAd, 523715);

         }
      });

      // Each of the three helpers keeps its own request, and free cancels all three.
      mUrlTypeCartoonProtocol = new URLPathMaker(getActivity(), URL_ENUM.HttpUrlTypeCartoonRecommend);	
      mUrlTypeCartoonRecommandUpdate =  new URLPathMaker(getActivity(), URL_ENUM.HttpUrlTypeCartoonbatchUpdate);
      mUrlTypeCartoonGuessLike =  new URLPathMaker(getActivity(), URL_ENUM.HttpUrlTypeCartoonbatchUpdate);

      getNaviAd();
   }


   @Override
   protected void initData()
   {
      // When the view is created again while the list still holds blocks, the page is rebuilt from
      // memory with no request: refreshUI(null) takes its early branch.
      if (mIndexRecommends.size() > 0)
      {
         refreshUI(null);
         layer_mask_cover.setVisibility(View.GONE);
      }
      else
      {
         loadData(true);
      }
   }

   /** 
    * 加载数据
    */
   private void loadData(boolean isVisibly)
   {		

      // Cached data is drawn with isFrist true, so the carousel is built without ads even if ad
      // data exists.
      mUrlTypeCartoonProtocol.setOnLocalFetchScucessListener(new OnLocalFetchScucessListener() {
         @Override
         public void onSuccess(Object obj) 
         {
            refreshUI(obj, true);
            layer_mask_cover.setVisibility(View.GONE);
         }
      });
      // On success the mask is hidden and the refresh spinner stopped at once, while parsing waits
      // for the delayed message.
      mUrlTypeCartoonProtocol.runProtocol(URLPathMaker.PAIR, new OnSuccessListener()
      {				
         @Override
         public void onSuccess(Object obj) 
         {
            layer_mask_cover.setVisibility(View.GONE);
            pullToRefreshScrollView.onRefreshComplete();
            Message msg = Message.obtain();
            msg.what = MSG_WHAT_ANALYSIS_COMPLETE;
            msg.obj = obj;

            // A 100 ms delay when nothing is shown yet and 500 ms otherwise; for example, a
            // pull-down refresh over a filled page parses after 500 ms.
            int delayTime = mIndexRecommends.size() == 0 ? 100 : 500;
            // The message comes back through onHandleMessage, which matches
            // MSG_WHAT_ANALYSIS_COMPLETE and calls analysisWebData.
            getDefaultHandler().sendMessageDelayed(msg, delayTime);
         }
      }, new OnFailedListener()
      {				
         @Override
         public void onFailed(Object obj) 
         {
            layer_mask_cover.setVisibility(View.GONE);
            pullToRefreshScrollView.onRefreshComplete();
            layer_mask_cover.setVisibility(View.GONE);
         }
      });
   }

   /**
    * Order matters: refreshUI rebuilds the list and views first, so the two later inserts at sort
    * - 1 land in the fresh list and not in stale content.
    */
   private void analysisWebData(Object obj)
   {
      refreshUI(obj);

      requestOrderUpdate();

      //猜你喜欢
      reloadItemData("50", false);
   }

   /**
    * 请求订阅更新
    */
   private void requestOrderUpdate()
   {
      // A subscription block that is already loaded with data is kept, so repeated parses do not
      // insert it twice.
      if (itemDatas != null && itemDatas.getData().size() > 0)
      {
         return ;
      }

      // Only an online user gets this block; the offline callback does nothing, so the page simply
      // lacks it.
      UserHelper.checkIfUserOnLine(getActivity(), new OnCheckUserListener()
      {	

         @Override
         public void onUserOnline(final UserModel user) 
         {
            Bundle data = new Bundle();
            // Category "49" is also the id that setOptionListeners sends to the subscription
            // screen when its option is clicked.
            data.putString("category_id", "49");
            data.putString("uid", user.getUid());
            mUrlTypeCartoonRecommandUpdate.runProtocol(data, new OnSuccessListener()
            {				
               @Override
               public void onSuccess(Object obj) 
               {
                  // The response can arrive after the fragment has detached; returning here avoids
                  // touching resources and views without an activity.
                  if (getActivity() == null)
                  {
                     return ;
                  }
                  JSONObject j = (JSONObject) obj; 
                  JSONObject jsonObject = j.optJSONObject("data"); 
                  itemDatas = ObjectMaker.convert(jsonObject, RecommendBirefItem.class);
                  itemDatas.complete_local_prop(R.drawable.img_order_refresh, R.drawable.img_more_s, OPR_TYPE.MORE);

                  // Inserting shifts later entries; for example, sort 3 goes to index 2. This
                  // needs sort - 1 to be no larger than the current list size.
                  mIndexRecommends.add(itemDatas.getSort() - 1, itemDatas);
                  View item = index_recommand_item(itemDatas);
                  item.setTag(R.id.id01, itemDatas.getSort());
                  // Looks for the child tagged sort - 1, the block just before the new position,
                  // and inserts at child index sort - 1. For sort 3, the child tagged 2 is found
                  // and the view goes to index 2. If no child has that tag, the view is never
                  // added.
                  for (int j1 = 0; j1 < layout_item_container.getChildCount(); j1++) 
                  {
                     View view = layout_item_container.getChildAt(j1);
                     // Unboxing the tag requires every child to carry R.id.id01; each view this
                     // class adds to the container sets it.
                     int index = (Integer)view.getTag(R.id.id01);
                     if (index == (itemDatas.getSort() - 1))
                     {
                        layout_item_container.addView(item, itemDatas.getSort() - 1);
                        break;
                     }
                  }
               }
            }, new OnFailedListener()
            {				
               @Override
               public void onFailed(Object obj) 
               {

               }
            });
         }

         @Override
         public void onUserOffline() 
         {

         }
      });
   }

   /**
    * 加载或刷新模块条目(猜你喜欢)
    * @param category_id 模块分类id
    */
   private void reloadItemData(final String category_id, final boolean isRefresh)
   {
      // The uid is put into this same bundle from the online callback, and runProtocol below sends
      // whatever the bundle holds when it is called.
      final Bundle data = new Bundle();
      data.putString("category_id", category_id);
      UserHelper.checkIfUserOnLine(getActivity(), new OnCheckUserListener()
      {	

         @Override
         public void onUserOnline(final UserModel user) 
         {
            data.putString("uid", user.getUid());
         }
         @Override
         public void onUserOffline() 
         {

         }
      });

      mUrlTypeCartoonGuessLike.runProtocol(data, new OnSuccessListener()
      {				
         @Override
         public void onSuccess(Object obj) 
         {
            KLog.log("mUrlTypeCartoonGuessLike", "category_id", category_id);
            // Refresh path, reached from a REFRESH option click: it swaps the data of matching
            // blocks in the list, then redraws the matching view in place.
            if (isRefresh)
            {
               RecommendBirefItem item;
               JSONObject j = (JSONObject) obj;
               JSONObject jsonObject = j.optJSONObject("data");
               item = ObjectMaker.convert(jsonObject, RecommendBirefItem.class);


               for (int i = 0; i < mIndexRecommends.size(); i++) 
               {
                  // Every entry with the same category id gets the new data, not only the first
                  // one found.
                  if (mIndexRecommends.get(i).getCategory_id().equals(item.getCategory_id()))
                  {
                     mIndexRecommends.get(i).setData(item.getData());
                  }
               }

               for (int j2 = 0; j2 < layout_item_container.getChildCount(); j2++) 
               {
                  View v = layout_item_container.getChildAt(j2);
                  int tag = (Integer) v.getTag(R.id.id01);
                  // Matches the tag equal to the sort value itself. The view is made visible
                  // because index_recommand_item hides blocks that first arrived with no data.
                  if (tag == item.getSort())
                  {
                     v.setVisibility(View.VISIBLE);
                     LinearLayout item_container = (LinearLayout) v.findViewById(R.id.layout_id_img_recent);

                     insertCartoonView(item_container, item);
                     break;
                  }
               }

            }
            else
            {
               // First-load path: inserts the guess-you-like block like requestOrderUpdate does,
               // with REFRESH as its option type so its option reloads it.
               RecommendBirefItem item;
               JSONObject j = (JSONObject) obj;
               JSONObject jsonObject = j.optJSONObject("data");
               item = ObjectMaker.convert(jsonObject, RecommendBirefItem.class);

               if (item == null)
               {
                  return ;
               }
               item.complete_local_prop(R.drawable.img_youlike, R.drawable.img_refrsh_s, OPR_TYPE.REFRESH);

               mIndexRecommends.add(item.getSort() - 1, item);
               View item_v = index_recommand_item(item);
               // A null view means the fragment is detached; the item stays in the list, so a
               // later rebuild from memory still draws it.
               if (item_v == null)
               {
                  return ;
               }

               item_v.setTag(R.id.id01, item.getSort());
               for (int j1 = 0; j1 < layout_item_container.getChildCount(); j1++) 
               {
                  View view = layout_item_container.getChildAt(j1);
                  int index = (Integer)view.getTag(R.id.id01);
                  if (index == (item.getSort() - 1))
                  {
                     layout_item_container.addView(item_v, item.getSort() - 1);
                     break;
                  }
               }
            }

         }
      }, new OnFailedListener()
      {				
         @Override
         public void onFailed(Object obj) 
         {				

         }
      });
   }

   private void refreshUI(Object datas)
   {
      // Passes isFrist false, so ads may be merged into the carousel once ad data exists.
      refreshUI(datas, false);
   }

   private void refreshUI(Object datas, boolean isFrist)
   {
      // Null data with a filled list redraws from memory. Null data with an empty list falls
      // through, and since null is no JSONArray, nothing is drawn.
      if (datas == null && mIndexRecommends.size() > 0)
      {
         layout_item_container.removeAllViews();
         addItemViews(isFrist);
         return ;
      }

      // Any non-null data clears the list, but only a JSONArray refills it and redraws the views.
      mIndexRecommends.clear();
      if (datas instanceof JSONArray) 
      {
         JSONArray jsonObject = (JSONArray) datas; 
         for (int j = 0; j < jsonObject.length(); j++) 
         {
            // When the stored "is_hidden" value is "1", entries with category id "93" are dropped;
            // an unset value keeps them.
            if("1".equals(AppJPrefreUtil.getInstance(ctx).getStrValue("is_hidden"))){
               RecommendBirefItem m = ObjectMaker.convert(
                  jsonObject.optJSONObject(j), RecommendBirefItem.class);
               // With hiding on, each entry is converted to read its category id; kept entries are
               // converted again for the list.
               if (!m.getCategory_id().equals("93")){
                  mIndexRecommends.add(ObjectMaker.convert(
                     jsonObject.optJSONObject(j), RecommendBirefItem.class));
               }
            }else{
               mIndexRecommends.add(ObjectMaker.convert(
                  jsonObject.optJSONObject(j), RecommendBirefItem.class));
            }

         }
         // Views are removed only after the list is fully rebuilt, then drawn again from it.
         layout_item_container.removeAllViews();
         addItemViews(isFrist);
      }
   }

   public void getNaviAd(){
      // Each call makes a new ad platform object and shows an ad in the floating container; the
      // field keeps only the latest one.
      ltUnionADPlatform = new  LTUnionADPlatform();
      ltUnionADPlatform.displayAd(rlFloatAd, 523713);
   }

   private void genrateContainAdModels()
   {
      // Needs at least one ad and a first block with entries; otherwise the page keeps no ad
      // carousel from this path.
      if (data == null || data.size() <= 0 || mIndexRecommends.get(0) == null
         || mIndexRecommends.get(0).getData() == null || mIndexRecommends.get(0).getData().size() <= 0)
      {
         return ;
      }

      mIndexRecommends.get(0).getData();
      // A new carousel is appended to the container on each call; the returned view replaces the
      // field.
      mImageCycleView = genrateTitlePagerView(false, mIndexRecommends.get(0), mImageCycleView, getStepActivity(), layout_item_container, 0, data);
      if (mImageCycleView != null) {
         // The first ad is captured once, and every prior click below opens it.
         final NativeAdsimp per = data.get(0);
         mImageCycleView.setOnPageChangeListener(new ImageCycleView.OnPageChangedListener() {
            @Override
            public void onPgeSelected(int position) {
               NativeAdsimp model = data.get(0);
            }
         });
         // genrateTitlePagerView places the ad image at index 1, right after the first entry,
         // which matches the position 1 reported here.
         mImageCycleView.setPriorClickListener(new ImageCycleView.ImagePriorClickListener() {
            @Override
            public void onImageClick(int position, View imageView) {
               getNativeClickListener(getActivity(), per).onClick(imageView);
            }

            @Override
            public int getPriorPosition() { return 1; }
         });

      }

   }



   public static OnClickListener getNativeClickListener(final Context context, final NativeAdsimp data){
      return new OnClickListener() {

         @Override
         public void onClick(final View view) {

         }
      };
   }


   /**
    * Fills each block's icon, option icon and option type from its numeric category id. For
    * example, "50" gets the guess-you-like icon, the refresh icon and REFRESH. Ids 46 or ids with
    * no case are left unchanged. Ids 51, 53 and 55 get option icon 0 with NONE, so their option is
    * hidden.
    */
   public static void recommendBirefItem_autoCompleteArea(ArrayList<RecommendBirefItem> recommandBirefItems)
   {
      for (int i = 0; i < recommandBirefItems.size(); i++)
      {
         int category_id = 0;
         RecommendBirefItem birefItem;
         birefItem = recommandBirefItems.get(i);
         try {
            // A null item or an id that does not parse leaves 0, which matches no case, so a null
            // item is never dereferenced.
            category_id = Integer.parseInt(birefItem == null ? "0" :  birefItem.getCategory_id());
         } catch (NumberFormatException e) {
            e.printStackTrace();
         }
         switch (category_id)
         {
            case 46: break;
            case 47:
               birefItem.complete_local_prop(R.drawable.img_recent, R.drawable.img_more_s, OPR_TYPE.NONE);
               break;
            case 48:
               birefItem.complete_local_prop(R.drawable.img_hot, R.drawable.img_more_s, OPR_TYPE.MORE);
               break;	
            case 50:
               birefItem.complete_local_prop(R.drawable.img_youlike, R.drawable.img_refrsh_s, OPR_TYPE.REFRESH);
               break;	
            case 51:
               birefItem.complete_local_prop(R.drawable.img_master_work, 0, OPR_TYPE.NONE);
               break;	
            case 52:
               birefItem.complete_local_prop(R.drawable.img_inner_cartoon, R.drawable.img_refrsh_s, OPR_TYPE.REFRESH);
               break;		
            case 53:
               birefItem.complete_local_prop(R.drawable.img_americ_eve, 0, OPR_TYPE.NONE);
               break;	
            case 54:
               birefItem.complete_local_prop(R.drawable.img_hot_serial, R.drawable.img_refrsh_s, OPR_TYPE.REFRESH);
               break;	
            case 55:
               birefItem.complete_local_prop(R.drawable.img_strip_cart, 0, OPR_TYPE.NONE);
               break;		
            case 56:
               birefItem.complete_local_prop(R.drawable.img_latest_pub, R.drawable.img_refrsh_s, OPR_TYPE.NONE);
               break;
            case 93:
               birefItem.complete_local_prop(R.drawable.icon_remenyouxi, R.drawable.img_more_s, OPR_TYPE.MORE);
               break;
            case 92:
               birefItem.complete_local_prop(R.drawable.icon_pindonghua, R.drawable.icon_chakangengduo, OPR_TYPE.MORE);
         }
      }
   }

   /**
    * Icons and option types must be filled before index_recommand_item reads them. When the list
    * is empty, the caller has already cleared the container, so the page stays blank.
    */
   private void addItemViews(boolean isFrist)
   {
      //补全各模块的图标与操作类型
      recommendBirefItem_autoCompleteArea(mIndexRecommends);
      if (mIndexRecommends.isEmpty())
      {
         return ;
      }

      // Without ad data, or when drawing cached data, the carousel is built without ads and its
      // returned view is not kept.
      if (data == null || isFrist)
      {

         genrateTitlePagerView(false, mIndexRecommends.get(0), mImageCycleView, getStepActivity(), layout_item_container, 0, null);

      }
      else
      {
         genrateContainAdModels();
      }
      // Starts at 1 because index 0 is the carousel. Null views, returned when the fragment is
      // detached, are skipped.
      for (int i = 1; i < mIndexRecommends.size(); i++)
      {
         View v = index_recommand_item(mIndexRecommends.get(i));

         if (v != null)
         {
            // The sort tag lets later inserts and refreshes find this block by position.
            v.setTag(R.id.id01, mIndexRecommends.get(i).getSort());
            layout_item_container.addView(v);
         }
      }
   }

   /**
    * Static and shared. The passed mImageCycleView is replaced by a new instance, so callers get
    * the carousel only from the return value. A null activity returns null without adding
    * anything.
    */
   public static ImageCycleView genrateTitlePagerView(final boolean isNovel,final RecommendBirefItem model
      ,ImageCycleView mImageCycleView, final StepActivity mActivity, LinearLayout layout_item_container,int currPosition,final List<NativeAdsimp> data)
   {
      if (mActivity == null)
      {
         return null;
      }

      //轮播图
      mImageCycleView = new ImageCycleView(mActivity);

      int widthPiexl = AppUtils.SCREEN_WID;
      int heightPiexl = LayoutGenrator.getAnoHeigh(720, 384, widthPiexl);
      LayoutParams viewLP = new LayoutParams(widthPiexl, heightPiexl);
      // Tagged with the sort value like the block views, so the container's tag scans can read it
      // too.
      mImageCycleView.setTag(R.id.id01, model.getSort());
      layout_item_container.addView(mImageCycleView, viewLP);

      //图片组、标题
      ArrayList<String> cirInfoImages = new ArrayList<String>();
      ArrayList<String> cirInfoTexts = new ArrayList<String>();

      // Images and texts are added in pairs, so index i of one list matches index i of the other.
      if (model != null 
         && model.getData() != null
         && !model.getData().isEmpty())
      {
         cirInfoImages.clear();
         cirInfoTexts.clear();
         for (int i = 0; i < model.getData().size(); i++)
         {
            try {
               RecommendBiref biref = model.getData().get(i);
               // A null entry adds empty strings, which keeps both lists aligned.
               cirInfoImages.add((biref == null ? "" : biref.getCover()));
               cirInfoTexts.add((biref == null ? "" : biref.getTitle()));
            } catch (Exception e) {
               e.printStackTrace();
            }

            //加广告
            if (currPosition == 0 && data != null && data.size() > 0)
            {
               if (i == 0)
               {
                  final NativeAdsimp adsimp = data.get(0);
                  String cover = adsimp.getUrl();
                  String text = adsimp.getText();
                  cirInfoImages.add(cover);
                  cirInfoTexts.add(text);
               }
            }

         }

      }

      mImageCycleView.setImageResources(cirInfoImages, cirInfoTexts, new ImageCycleViewListener() {

         @Override
         public void onImageClick(int position, View imageView) 
         {
            LayoutGenrator.onRecommandItemClick((StepActivity)mActivity, model.getData().get(position),"46");
            String act="";
            // Click positions 0 to 3 map to act codes 146 to 149, and any later position maps to
            // 150.
            if(position==0){
               act="146";
            }else if(position==1){
               act="147";
            }else if(position==2){
               act="148";
            }else if(position==3){
               act="149";
            }else {
               act="150";
            }
            // The click report is sent without waiting; both callbacks ignore the result.
            MyNetClient.getInstance().postAds(mActivity, "APP_ID_PLACEHOLDER", "com.example.reader", "102", act, "2004",
               "eventClick", new MyCallBack1(mActivity, new MyCallBack1.NetDataCallback() {

                  @Override
                  public void onReceiveError(String errorMessage, int resultCode) {
                  }

                  @Override
                  public void onReceiveData(String data) {
                  }
               }));
            // The analytics event name depends on isNovel, and the block's title is recorded.
            if (isNovel)
            {
               new EventBean(mActivity, "novel_index_focus").put("title", model.getTitle())
                  .commit();
            }
            else
            {
               new EventBean(mActivity, "comic_index_focus").put("title", model.getTitle())
                  .commit();
            }
         }

         @Override
         public void displayImage(String imagURL, ImageView imageView, int position) {
            try { 
               ImageLoader.getInstance().displayImage(imagURL, imageView); 
               //执行统计
               if (number < 5)
               {
                  String act="";
                  if(position==0){
                     act="146";
                  }else if(position==1){
                     act="147";
                  }else if(position==2){
                     act="148";
                  }else if(position==3){
                     act="149";
                  }else {
                     act="150";
                  }
                  MyNetClient.getInstance().postAds(mActivity, "APP_ID_PLACEHOLDER", "com.example.reader", "102", act, "2004",
                     "displaySuccess", new MyCallBack1(mActivity, new MyCallBack1.NetDataCallback() {

                        @Override
                        public void onReceiveError(String errorMessage, int resultCode){
                        }

                        @Override
                        public void onReceiveData(String data) {
                        }
                     }));
               }
               number +=1;
            } catch (Exception e) {
               // Errors from loading or reporting are caught per image, so one failure does not
               // stop the carousel.
               e.printStackTrace(); 
            } 
         }
      });

      //开始轮播
      mImageCycleView.startImageCycle();
      return  mImageCycleView;
   }

   @Override
   protected void setListener()
   {
      pullToRefreshScrollView.setOnRefreshListener(new OnRefreshListener2<ScrollListenScrollView>()
      {
         @Override
         public void onPullDownToRefresh(PullToRefreshBase<ScrollListenScrollView> refreshView) 
         {
            KLog.log("onPullDownToRefresh","");
            // Clearing the subscription block lets requestOrderUpdate fetch it again after this
            // reload.
            itemDatas = null;
            loadData(false);
         } 

         @Override
         public void onPullUpToRefresh(PullToRefreshBase<ScrollListenScrollView> refreshView) 
         {
            KLog.log("onPullUpToRefresh","");
            // A pull-up reload keeps the subscription block; only pull-down clears it.
            loadData(false);
         }
      });

      // Links the scroll view's scrolling to the top_view element.
      AppBeanFunctionUtils.addScrollViewScorllListener(pullToRefreshScrollView.getRefreshableView(), getView().findViewById(R.id.top_view));
   }

   @Override
   public void free()
   {
      // Each helper is null-checked, because free can run before findViews has created them.
      if (mUrlTypeCartoonProtocol != null)
      {
         mUrlTypeCartoonProtocol.cancelRequest();
      }
      if (mUrlTypeCartoonRecommandUpdate != null)
      {
         mUrlTypeCartoonRecommandUpdate.cancelRequest();
      }
      if (mUrlTypeCartoonGuessLike != null)
      {
         mUrlTypeCartoonGuessLike.cancelRequest();
      }
   }

   @Override
   protected void onHandleMessage(Message msg)
   {
      // Only the analysis code is handled; any other message is ignored.
      if (msg.what == MSG_WHAT_ANALYSIS_COMPLETE)
      {
         analysisWebData(msg.obj);
      }
   }

   /**
    * 一屏首页推荐条目
    */
   private View index_recommand_item(final RecommendBirefItem item)
   {
      // Returns null when detached; the callers check for null before adding the view.
      if (getActivity() == null)
      {
         return null;
      }

      View v = View.inflate(getActivity(), R.layout.block_index_recommand_item, null);

      TextView recentSymbol = (TextView) v.findViewById(R.id.id_img_recent);
      recentSymbol.setText(item.getTitle());
      try {	
         // A missing icon resource is caught, and the title is shown without an icon.
         Drawable drawable = getResources().getDrawable(item.getIcon_resid());
         drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
         recentSymbol.setCompoundDrawables(drawable, null, null, null);
      } catch (Resources.NotFoundException e) {
         e.printStackTrace();
      }

      olderImageView option = (olderImageView) v.findViewById(R.id.id_img_right);
      option.setImageResource(item.getOption_resid());

      LinearLayout item_container = (LinearLayout) v.findViewById(R.id.layout_id_img_recent);
      setOptionListeners(option, item);

      // An empty block is still returned, but hidden, so a later refresh can find it by its tag
      // and show it.
      if (item.getData() == null
         || item.getData().size() == 0)
      {
         v.setVisibility(View.GONE);
      }	
      else 
      {
         insertCartoonView(item_container, item);
      }

      return v;
   }	

   /**
    * 插入模块中的条目
    */
   private void insertCartoonView(LinearLayout parent, final RecommendBirefItem item)
   {	
      // Clearing first keeps a refresh from stacking a second layout on the old one.
      parent.removeAllViews();

      // The layout is chosen by entry count: up to 3 uses the three-item layout, exactly 4 the
      // four-item one, and exactly 6 the six-item one. A count of 5 or more than 6 leaves the
      // block empty after clearing.
      if (item.getData().size() <= 3)
      {
         LayoutGenrator.mThreeModelItem(parent, item, (StepActivity) getActivity(), RECOMMAND_TYPE.CARTOON);
      }
      else if (item.getData().size() == 4)
      {
         LayoutGenrator.mFourModelItem(parent, item, (StepActivity) getActivity(), RECOMMAND_TYPE.CARTOON);
      }
      else if (item.getData().size() == 6)
      {
         LayoutGenrator.mSixModelItem(parent, item, (StepActivity) getActivity(), RECOMMAND_TYPE.CARTOON);
      }
   }

   /**
    * 操作文本监听
    */
   private void setOptionListeners(View option, final RecommendBirefItem item)
   {
      // REFRESH reloads this category in place, MORE opens a screen chosen by category id, and
      // NONE hides the option while keeping its space.
      if (item.getOprType() == LayoutGenrator.OPR_TYPE.REFRESH)
      {
         option.setOnClickListener(new OnClickListener()
         {					
            @Override
            public void onClick(View v) 
            {
               reloadItemData(item.getCategory_id(), true);
            }
         });
      } 
      else if (item.getOprType() == LayoutGenrator.OPR_TYPE.MORE)
      {
         option.setOnClickListener(new OnClickListener()
         {					
            @Override
            public void onClick(View v) 
            {
               //跳转到更多专区

               switch(Integer.parseInt(item.getCategory_id()))
               {
                  case 49:
                     // The subscription screen needs the online user's uid; an offline user gets
                     // no screen.
                     UserHelper.checkIfUserOnLine(getActivity(), new OnCheckUserListener()
                     {

                        @Override
                        public void onUserOnline(UserModel user) 
                        {
                           Intent intent = new Intent(getActivity(), MineSubscribeActivity.class);
                           intent.putExtra("intent_extra_type", "0");
                           intent.putExtra("intent_extra_uid", user.getUid());
                           getActivity().startActivity(intent);
                        }						
                        @Override
                        public void onUserOffline() 
                        {

                        }
                     });
                     break;
                  case 48:
                     // Category 48 opens the special screen with a fixed title from resources.
                     Intent intent = new Intent(getActivity(), CartoonSpecialActivity.class);
                     intent.putExtra("intent_extra_title", getString(R.string.special_special_special));
                     startActivity(intent);
                     break;
                  case 93:
                     ActTo.go(ctx,GameMainActivity.class);
                     break;
                  case 92:
                     ActManager.ShowPagerFromAct(ctx, DonghuaZhuanquPager.class.getName(), "动画专区", "");

                     break;
               }

            }
         });
      }
      else if (item.getOprType() == LayoutGenrator.OPR_TYPE.NONE)
      {
         option.setVisibility(View.INVISIBLE);
      }
   }
}
