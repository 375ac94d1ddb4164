/*
 * Builds Android view trees in code for chapter, comment, settings, home-recommendation and
 * guide-mask screens, and sends taps on recommendation entries to the matching screen. The static
 * builders create views and give them the shared IDs id01 to id05, so RelativeLayout rules can
 * point at sibling views. Each builder either returns a new root or appends into a LinearLayout
 * the caller supplies. Image sizes come from the getAnoHeigh/getAnoWidth ratio helpers, applied to
 * AppUtils.SCREEN_WID minus dp paddings. Listeners built here keep their arguments and, on tap,
 * call setRecommandEvent, onRecommandItemClick, ActManager starters, a caller's Handler or the
 * preference store. ShowModel is a Parcelable row of strings used by the classify block.
 */
package com.dravinor.book.helper;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.bean.BaseBean;
import com.dravinor.book.bean.CartoonDescription.Chapter;
import com.dravinor.book.bean.CartoonDescription.Commentdetail;
import com.dravinor.book.bean.GameDataBean;
import com.dravinor.book.bean.RecommendBiref;
import com.dravinor.book.bean.RecommendBirefItem;
import com.dravinor.book.net.MyCallBack1;
import com.dravinor.book.net.MyCallBack1.NetDataCallback;
import com.dravinor.book.net.MyNetClient;
import com.dravinor.book.ui.game.activity.GameMainActivity;
import com.dravinor.book.ui.home.HomeTabsActivitys;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.ActManager.COMMENT_TYPE;
import com.dravinor.book.utils.ActTo;
import com.dravinor.book.utils.AppJPrefreUtil;
import com.dravinor.book.utils.AppUtils;
import com.dravinor.book.utils.DateAboutUtils;
import com.dravinor.book.utils.DemiUitls;
import com.dravinor.book.utils.EventBean;
import com.dravinor.book.utils.ImgUtils;
import com.dravinor.book.utils.KLog;
import com.dravinor.book.utils.ZzTool;
import com.dravinor.book.views.ChapterLayout;
import com.dravinor.book.views.ChapterLayout.CHAPTERLAYOUT_STATUS;
import com.dravinor.book.views.ChapterTextView.PAGE_TYPE;
import com.dravinor.book.views.FlowLayout;
import com.dravinor.book.views.olderImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类仅用来获取layout或者对布局等进行配置，慎用
 *
 */
public final class LayoutGenrator {
	
	/**
	 * Chooses what the right side of a settings row shows; generateSettingLayout reads it to
	 * toggle the sub-text and the switch image.
	 */
	public enum SETTING_TYPE{
		RIGHT_SWITCH,//右边开关
		RIGHT_PRUE_TEXT,//右边文字
		RIGHT_TXT_ARROW,//txt+arrow
		RIGHT_PRUE_ARRAW,//null arrow
	}
	
	/**
	 * Public Handler what code; any Handler that switches on it needs it to differ from the other
	 * codes it handles.
	 */
	public static final int MSG_WHAT_DETAIL_COMMNET_DETAIL=0x9002;
	
	/**
	 * 获取适配比例对应的实际宽度
	 * @param originalWidth 原始图片的宽比
	 * @param originalHeigh 原始图片的高比
	 * @param appWidth  应用中显示的宽度
	 * @return
	 */
	public static int getAnoWidth(int originalWidth,int originalHeigh,int appWidth){
			// Divides as floats, so a ratio such as 4:3 is not cut down to 1 by integer division;
			// the third argument is then used as the height in the float overload, so (4, 3, 300)
			// gives 1.333f * 300 = 400.
			return getAnoWidth((((float)originalWidth/(float)originalHeigh)), appWidth);
	}	
		
	/**
	 * 获取适配比例对应的实际高度
	 * @param originalWidth 原始图片的宽比
	 * @param originalHeigh 原始图片的高比
	 * @param appWidth  应用中显示的宽度
	 * @return
	 */
	public static int getAnoHeigh(int originalWidth,int originalHeigh,int appWidth){
			// Turns the two ints into a float width/height ratio first; (202, 250, 320) gives
			// ratio 0.808 and height 396.
			return getAnoHeigh((((float)originalWidth/(float)originalHeigh)), appWidth);
	}	
		
	/**
	 * Height for a given width at a width/height ratio, truncated by the cast: 320 / 0.808 =
	 * 396.04, so 396. A ratio of zero makes the quotient infinite, and the cast then yields
	 * Integer.MAX_VALUE for a positive width.
	 */
	public static int getAnoHeigh(float ratio,int width){
		return (int) ((width)/ratio);
	}
		
	/**
	 * Width as ratio times height, truncated toward zero; (4/3f, 300) gives 400.
	 */
	public static int getAnoWidth(float ratio,int height){
			return (int)(ratio*height);
		}
	
	/**
	 * 生成章节板块
	 * @param activity
	 * @param position
	 * @param chapter
	 * @param viewId
	 * @param type
	 * @return
	 */
	public static View generateChapterLayout(final StepActivity activity, int position, final Chapter chapter, int viewId, PAGE_TYPE type){
		// Passes a null handler, so the chapter grid gets activity.getDefaultHandler().
		return generateChapterLayout(activity, null, position, chapter, viewId, type);
	}
	
	/**
	 * 生成章节板块
	 * @param activity
	 * @param handler 为null时使用activity的默认handler
	 * @param position
	 * @param chapter
	 * @param viewId
	 * @param type
	 * @return
	 */
	public static View generateChapterLayout(final StepActivity activity, Handler handler, int position, final Chapter chapter, int viewId, PAGE_TYPE type){
		View view_root;		
		
		// The ChapterLayout gets the chapter's data list, the handler (or the activity default
		// when null), SHOWALL status and an empty string and null for the last two arguments. It
		// takes id01 so it can be found in the returned tree.
		ChapterLayout chapterLayout=new ChapterLayout(activity, chapter.getData(),position,handler!=null?handler:activity.getDefaultHandler(),viewId,CHAPTERLAYOUT_STATUS.SHOWALL,type,"",null);
        chapterLayout.setId(R.id.id01);
        
        // Vertical container: the header row on top and the chapter grid below, in the order of
        // the two addView calls at the end.
        LinearLayout linearLayout=new LinearLayout(activity);
        LinearLayout.LayoutParams layout_liner	= 	new LinearLayout.LayoutParams(-1, -2);
        linearLayout.setLayoutParams(layout_liner);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
                                    
        RelativeLayout layout_left=new RelativeLayout(activity);
		// Header row is 40dp tall with a 10dp gap above; in this class -1 is MATCH_PARENT and -2
		// is WRAP_CONTENT.
		RelativeLayout.LayoutParams params 	= 	new RelativeLayout.LayoutParams(-1, DemiUitls.dip2px(activity, 40));
        params.setMargins(0, DemiUitls.dip2px(activity, 10), 0, 0);
		layout_left.setLayoutParams(params);
                                
		TextView txt_title			=	gTextView(activity,R.dimen.txt_size_second,R.color.comm_gray_high,chapter.getTitle(),true);
		RelativeLayout.LayoutParams params3 	= 	new RelativeLayout.LayoutParams(-2, -2);
		params3.addRule(RelativeLayout.CENTER_VERTICAL);
		txt_title.setId(R.id.id02);
		layout_left.addView(txt_title,params3);
		
		// Fills download_num_chapter with the size of the chapter's data list, or "0" when that
		// list is null, so a chapter without data still renders a count.
		TextView txt_num			=	gTextView(activity,R.dimen.txt_size_second,R.color.comm_gray_high,String.format(activity.getString(R.string.download_num_chapter), chapter.getData()==null?"0":(chapter.getData().size()+"")),true);
		RelativeLayout.LayoutParams params4 	= 	new RelativeLayout.LayoutParams(-2, -2);
		params4.addRule(RelativeLayout.CENTER_VERTICAL);
		params4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		txt_num.setId(R.id.id03);
		layout_left.addView(txt_num,params4);
		
		//底部的分割线
		View divi_left								=	new View(activity);
		divi_left.setBackgroundColor(activity.getColors(R.color.comm_gray_lower));
		// A 1px line pinned to the header's bottom edge, spanning the full width.
		RelativeLayout.LayoutParams params5 		= 	new RelativeLayout.LayoutParams(-1, 1);
		params5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layout_left.addView(divi_left,params5);
		
		linearLayout.addView(layout_left);
        linearLayout.addView(chapterLayout);
        
		view_root				=		linearLayout;
		
		return view_root;
	}
	
	/**
	 * 生成评论view
	 * @param comment_bean
	 * @param isLast
	 * @param mActivity
	 * @return
	 */
	public static View genrateCommentLayout(final COMMENT_TYPE comment_t,final String work_id,final Commentdetail comment_bean,boolean isLast,final StepActivity mActivity){
		View view_root;
		// All children are placed with RelativeLayout rules that refer to the id01 to id05 set
		// below. Each rule's target must be in this same parent, so changing one ID breaks the
		// chain of RIGHT_OF/BELOW rules.
		RelativeLayout layout_root					=		new RelativeLayout(mActivity);
		layout_root.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));
		
		//头像
		olderImageView img_ava						=		new olderImageView(mActivity);
		// 35dp square avatar, moved 5dp down; id01 is the left anchor that the whole text column
		// sits RIGHT_OF.
		RelativeLayout.LayoutParams params			=		new RelativeLayout.LayoutParams(mActivity.dip2px(35), mActivity.dip2px(35));
		params.setMargins(0, mActivity.dip2px(5), 0, 0);
		img_ava.setId(R.id.id01);
        ImgUtils.setImg_ava(img_ava,comment_bean.getAvatar());
        // A tap opens the commenter's page by the uid read from the bean.
        img_ava.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跳去他的主页
				ActManager.startHisPageActivity(mActivity,comment_bean.getUid());
				 
			}
		});
		layout_root.addView(img_ava,params);

		//用户昵称
		TextView txt_userName						=	gTextView(mActivity,R.dimen.txt_size_third,R.color.comm_blue_high,comment_bean.getNickname(),true); 
		RelativeLayout.LayoutParams params2			=	new RelativeLayout.LayoutParams(-2, -2);
		params2.setMargins(mActivity.dip2px(10), mActivity.dip2px(15), 0, 0);
		txt_userName.setId(R.id.id02);
		params2.addRule(RelativeLayout.RIGHT_OF,R.id.id01);
		layout_root.addView(txt_userName,params2);
		
		//评论内容
		TextView txt_content						=	gTextView(mActivity,R.dimen.txt_size_third,R.color.comm_gray_mid,comment_bean.getContent(),false);
		RelativeLayout.LayoutParams params3			=	new RelativeLayout.LayoutParams(-2, -2);
		params3.setMargins(mActivity.dip2px(10), mActivity.dip2px(15), 0, 0);
		txt_content.setId(R.id.id03);
		params3.addRule(RelativeLayout.RIGHT_OF,R.id.id01);
		params3.addRule(RelativeLayout.BELOW,R.id.id02);
		layout_root.addView(txt_content,params3);
		
		// Final alias captured by the check-all listener below.
		final Commentdetail comment=comment_bean;
		//评论时间
		TextView txt_time							=	gTextView(mActivity,R.dimen.txt_size_third,R.color.comm_gray_low,DateAboutUtils.getDateSubstr(Long.parseLong(comment_bean.getCreatetime())),true);
		RelativeLayout.LayoutParams params4			=	new RelativeLayout.LayoutParams(-2, -2);
		txt_time.setId(R.id.id04);
		params4.setMargins(mActivity.dip2px(10), mActivity.dip2px(15), 0, 0);
		params4.addRule(RelativeLayout.RIGHT_OF,R.id.id01);
		params4.addRule(RelativeLayout.BELOW,R.id.id03);
		layout_root.addView(txt_time,params4);
		
		// The check-all label sits BELOW the content like the time, but is aligned to the right
		// edge, so the two share one row.
		TextView txt_check_all=gTextView(mActivity,R.dimen.txt_size_third,R.color.color_selector_comm_gray_mid,mActivity.getResources().getString(R.string.cartoon_instr_check_all),true);
		RelativeLayout.LayoutParams params5			=new RelativeLayout.LayoutParams(-2, -2);
		txt_check_all.setId(R.id.id05);

		txt_check_all.setCompoundDrawablePadding(mActivity.dip2px(3));
		Drawable drawable= mActivity.getResources().getDrawable(R.drawable.img_open_eye);
        // setCompoundDrawables draws a drawable only within the bounds set on it, so bounds are
        // set from its minimum size before it is attached on the left.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        txt_check_all.setCompoundDrawables(drawable, null, null, null);//只放左边    
        
		params5.setMargins(0, mActivity.dip2px(15), 0, 0);
		params5.addRule(RelativeLayout.BELOW,R.id.id03);
		params5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layout_root.addView(txt_check_all,params5);
		
        //点击查看全文
        txt_check_all.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the detail view for this comment id under the given work id and comment
				// type; the false flag is passed through unchanged.
				ActManager.startCommentDetailActivity(mActivity, work_id, comment_t, comment.getComment_id(), false);
			}
		});
		
		// The divider goes only between comments, so the last one in a list has no line under it.
		// It sits under the check-all label and starts RIGHT_OF the avatar.
		if(!isLast){
			View dash=new View(mActivity);
			RelativeLayout.LayoutParams params6=new RelativeLayout.LayoutParams(-1, mActivity.dip2px(1));
			params6.setMargins(0, mActivity.dip2px(4), 0, 0);
			params6.addRule(RelativeLayout.BELOW,R.id.id05);
			params6.addRule(RelativeLayout.RIGHT_OF,R.id.id01);
			dash.setBackgroundResource(R.drawable.shape_rectangle_white_top_gray_line);
			layout_root.addView(dash,params6);
		}
		
		view_root			=						layout_root;
		
		return view_root;
	}
	
	/**
	 * Plain TextView factory. The size is read from a dimension resource already in pixels and
	 * applied as COMPLEX_UNIT_PX, so it is not scaled again. color is a color resource ID, not an
	 * ARGB value. When isOneLine is true the text is kept to one line and cut with an ellipsis at
	 * the end.
	 */
	public static TextView gTextView(Activity activity,int txt_sizeId,int color,String txt,boolean isOneLine) {
		
		TextView textView 			= 	new TextView(activity);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(txt_sizeId));
		textView.setTextColor(activity.getResources().getColor(color));
		textView.setText(txt);
		if(isOneLine){
			textView.setSingleLine();
			textView.setEllipsize(TruncateAt.END);
		}

		return textView;
	}	
	
	/**
	 * Selects which child of block_setting_item generateSettingLayoutGetView looks up.
	 */
	public enum SETTING_VIEW_TYPE{
		TITLE,
		SWITCH_,
		SUB_TITLE,
		LAYOUT,
	}
	
	/**
	 * Called synchronously from generateSettingLayout after the texts and visibility are set. It
	 * hands back the row's inner views so the caller can attach listeners or change them before
	 * the root is returned.
	 */
	public interface OnSettingLayoutGenerateSuccess{
		void onSuccess(RelativeLayout layout,TextView txt_title,TextView txt_sub_txt,ImageView img_switch);
	}
	
	/**
	 * Same as the five-argument form, with no callback.
	 */
	public static View generateSettingLayout(Activity activity,SETTING_TYPE type,String title,String subTitle){
		return generateSettingLayout(activity, type, title, subTitle, null);
	}
	
	/**
	 * Inflates block_setting_item, fetches the title, sub-text, container and switch image through
	 * generateSettingLayoutGetView, fills the texts (null becomes empty), then sets visibility by
	 * type. The casts assume the layout holds those IDs with those view classes.
	 */
	public static View generateSettingLayout(Activity activity,SETTING_TYPE type,String title,String subTitle,OnSettingLayoutGenerateSuccess onLayoutSetSuccessCallback){
		View view_root;
		
		view_root			=				View.inflate(activity, R.layout.block_setting_item, null);
		TextView txt_title			=		(TextView) generateSettingLayoutGetView(view_root, SETTING_VIEW_TYPE.TITLE);
		TextView txt_sub_txt		=		(TextView) generateSettingLayoutGetView(view_root, SETTING_VIEW_TYPE.SUB_TITLE);
		RelativeLayout layout		=		(RelativeLayout) generateSettingLayoutGetView(view_root, SETTING_VIEW_TYPE.LAYOUT);
		ImageView img				=		(ImageView) generateSettingLayoutGetView(view_root, SETTING_VIEW_TYPE.SWITCH_);
		
		txt_title.setText(title==null?"":title);
		txt_sub_txt.setText(subTitle==null?"":subTitle);
		
		// RIGHT_SWITCH shows the image and hides the sub-text. RIGHT_PRUE_TEXT and RIGHT_TXT_ARROW
		// both only hide the image, so they look the same here. RIGHT_PRUE_ARRAW hides the image
		// and blanks the sub-text but leaves it visible. Views not touched keep the visibility the
		// XML gives them.
		switch (type) {
		case RIGHT_SWITCH:
			txt_sub_txt.setVisibility(View.GONE);
			img.setVisibility(View.VISIBLE);
			break;
		case RIGHT_PRUE_TEXT:
			img.setVisibility(View.GONE);
			break;
		case RIGHT_TXT_ARROW:
			img.setVisibility(View.GONE);
			break;
		case RIGHT_PRUE_ARRAW:
			img.setVisibility(View.GONE);
			txt_sub_txt.setText("");
			break;
		default:
			break;
		}
		
		// The callback runs after visibility is settled, so changes made in it override the
		// defaults above.
		if (onLayoutSetSuccessCallback!=null) {
			onLayoutSetSuccessCallback.onSuccess(layout,txt_title,txt_sub_txt,img);
		}
		
		return view_root;
	}
	
	/**
	 * 操作符，目前只有三种
	 */
	public static enum OPR_TYPE{
		/**
		 * NONE hides the right icon as INVISIBLE, keeping its space; MORE and REFRESH choose the
		 * icon in genrateClassifyModelBlockLayout.
		 */
		MORE,REFRESH,NONE
	}

	/**
	 * Padding on each side of a recommendation cell. Image widths are the cell width minus twice
	 * this, so the image and padding fill the cell exactly; at 3 px per dp that is 15px per side
	 * and 30px off the image.
	 */
	public static final int ITEM_MARGIN_DP=5;//dp 
	/**
	 * Full-width params whose height comes from line_option_button_height, converted to pixels by
	 * getDimension and truncated by the cast.
	 */
	public static LinearLayout.LayoutParams getSetttingInserParams(Activity activity){
		return new LinearLayout.LayoutParams(-1, (int)activity.getResources().getDimension(R.dimen.line_option_button_height));
	}
	
	/**
	 * Maps a SETTING_VIEW_TYPE to its ID inside a setting row; returns null when the root has no
	 * view with that ID.
	 */
	public static View generateSettingLayoutGetView(View root,SETTING_VIEW_TYPE type){
		View view=null;
		
		switch (type) {
		case TITLE:
			view=root.findViewById(R.id.txt_title);
			break;
		case SUB_TITLE:
			view=root.findViewById(R.id.txt_shower);
			break;
		case SWITCH_:
			view=root.findViewById(R.id.img_switch);
			break;
		case LAYOUT:
			view=root.findViewById(R.id.layout_main);
			break;
		default:
			break;
		}
		
		return view;
	}
	
	/**
	 * 生成一个分类item model，主要用于首页item列表中
	 * @param activity
	 * @param titleIconRes
	 * @param title
	 * @param type 不需要就写NONE
	 * @param mHandler 
	 * @param item_click_what item的点击事件触发的msgwhat
	 * @param list
	 * @param btn_click
	 * @return
	 */
	public static View genrateClassifyModelBlockLayout(final Activity activity, int titleIconRes, String title,
			OPR_TYPE type, final Handler mHandler, final int item_click_what, List<ShowModel> list, OnClickListener btn_click){
		// Title row comes from block_index_recommand_item. A titleIconRes of zero or less clears
		// the compound drawables; otherwise that icon goes on the left.
		View view_root=View.inflate(activity, R.layout.block_index_recommand_item, null);
		TextView txt_recent=(TextView) view_root.findViewById(R.id.id_img_recent);
		txt_recent.setText(title);
		if (titleIconRes<=0) {
			txt_recent.setCompoundDrawables(null, null, null, null);
		}else{
			Drawable drawable= activity.getResources().getDrawable(titleIconRes);
	        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
	        txt_recent.setCompoundDrawables(drawable, null, null, null);//只放左边
		}
		
		olderImageView img_right=(olderImageView) view_root.findViewById(R.id.id_img_right);
		// Resource 0 clears the image for NONE, and any type other than MORE shows the refresh
		// icon. btn_click is attached in every case, but an INVISIBLE view receives no taps.
		img_right.setImageResource(type==OPR_TYPE.NONE?0:(type==OPR_TYPE.MORE?R.drawable.img_more_s:R.drawable.img_refrsh_s));
		img_right.setOnClickListener(btn_click);
		img_right.setVisibility(type==OPR_TYPE.NONE?View.INVISIBLE:View.VISIBLE);

		LinearLayout linear_root=(LinearLayout) view_root.findViewById(R.id.layout_id_img_recent);
		// The FlowLayout is attached to the block before items are added; each cell is item_w
		// wide, a third of the usable width.
		FlowLayout flowLayout=new FlowLayout(activity);
		linear_root.addView(flowLayout);
		// Example at 3 px per dp on a 1080px screen: w = 1080 - 30 = 1050, item_w = 350,
		// item_img_w = (1050 - 90) / 3 = 320, item_img_h = 396 from the 202:250 ratio.
		int w=AppUtils.SCREEN_WID-DemiUitls.dip2px(activity, 10);
		final int item_w=w/3;
		final int item_img_w=(w-DemiUitls.dip2px(activity, 10)*3)/3;
		int item_img_h=getAnoHeigh(202, 250, item_img_w);
		for (int i = 0; i < list.size(); i++) {
			final ShowModel model=list.get(i);
			LinearLayout layout=new LinearLayout(activity);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setLayoutParams(new LinearLayout.LayoutParams(item_w, -2));
			layout.setPadding(0, 0, 0, DemiUitls.dip2px(activity, 10));

			olderImageView img=new olderImageView(activity);
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(item_img_w, item_img_h);
			params.gravity=Gravity.CENTER_HORIZONTAL;
			params.topMargin=DemiUitls.dip2px(activity, 5);
			ImageLoaderHelper.getInstance().showRoundCornerImage(img,model.getCover());
			layout.addView(img,params);
			// A tap sends a Message carrying item_click_what and the ShowModel as obj, so the
			// handler must handle that what code and read a ShowModel from obj. mHandler must be
			// non-null by the time a tap happens.
			img.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Message msg=Message.obtain();
					msg.what=item_click_what;
					msg.obj=model;
					mHandler.sendMessage(msg);
					
				}
			});
			
			TextView txt_title=gTextView(activity, R.dimen.txt_size_second, R.color.comm_gray_mid, model.getTitle(), true);
			params=new LinearLayout.LayoutParams(-2, -2);
			params.topMargin=DemiUitls.dip2px(activity, 5);
			params.leftMargin=DemiUitls.dip2px(activity, 10);
			layout.addView(txt_title,params);
			
			TextView txt_subtitle=gTextView(activity, R.dimen.txt_size_third, R.color.comm_gray_low, model.getSubtitle(), true);
			params=new LinearLayout.LayoutParams(-2, -2);
			params.topMargin=DemiUitls.dip2px(activity, 5);
			params.leftMargin=DemiUitls.dip2px(activity, 10);
			// The subtitle is GONE, taking no space, when null or empty, so entries without a
			// subtitle make shorter cells.
			txt_subtitle.setVisibility((model.getSubtitle()!=null&&model.getSubtitle().length()!=0)?View.VISIBLE:View.GONE);
			layout.addView(txt_subtitle,params);
			
			flowLayout.addView(layout);
		}

		return view_root;
	}
	
	/**
	 * A row of five strings shown in the classify block and passed as Message.obj on tap.
	 * writeToParcel and CREATOR must keep the same field order (id, cover, title, subtitle, type),
	 * since Parcel strings are read back in the order they were written; a new field has to be
	 * added at the same place in both.
	 */
	public static class ShowModel extends BaseBean implements Parcelable{
		private String id;//链接id
		private String cover;//封面
		private String title;//标题
		private String subtitle;//副标题
		private String type;//跳转类型
		
		
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getCover() {
			return cover;
		}
		public void setCover(String cover) {
			this.cover = cover;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getSubtitle() {
			return subtitle;
		}
		public void setSubtitle(String subtitle) {
			this.subtitle = subtitle;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		
		/**
		 * Rebuilds a model through its setters in write order; a null string written to the Parcel
		 * reads back as null.
		 */
		public static final Parcelable.Creator<ShowModel> CREATOR=new Creator<ShowModel>() {
			
			@Override
			public ShowModel[] newArray(int size) {
				return new ShowModel[size];
			}
			
			@Override
			public ShowModel createFromParcel(Parcel source) {
				ShowModel model=new ShowModel();
				model.setId(source.readString());
				model.setCover(source.readString());
				model.setTitle(source.readString());
				model.setSubtitle(source.readString());
				model.setType(source.readString());
				return model;
			}
		};
		
		/**
		 * Returns the same static CREATOR instance.
		 */
		public static Parcelable.Creator<ShowModel> getCreator() {
			return CREATOR;
		}
		
		@Override
		public int describeContents() {
			// No file descriptors are written, so no content flags are set.
			return 0;
		}
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(getId());
			dest.writeString(getCover());
			dest.writeString(getTitle());
			dest.writeString(getSubtitle());
			dest.writeString(getType());
		}

	};

	
	/**
	 * Only compared with NOVEL, to pass a boolean into setRecommandEvent.
	 */
	public enum RECOMMAND_TYPE{
		CARTOON,NOVEL
	}
	/**
	 * 生成二图，主要用于推荐位列表item的生成
	 * @param layout
	 * @param item
	 * @param activity
	 */
	public static void mTwoModelItem(LinearLayout layout,RecommendBirefItem item,
		final StepActivity activity,RECOMMAND_TYPE type){
		// Exactly two cells are built, from list indexes 0 and 1, so the data must hold at least
		// two entries.
		List<RecommendBiref> list=item.getData();
		int w=AppUtils.SCREEN_WID;
		// Example at 3 px per dp on a 1080px screen: margin = 540, item_img_w = 540 - 30 = 510,
		// item_img_h = 510 * 170 / 334 = 259.58, so 259, and item_h = 105 + 259 = 364.
		int margin=AppUtils.SCREEN_WID>>1;
		int item_img_w=margin-DemiUitls.dip2px(activity, ITEM_MARGIN_DP*2);
		int item_img_h=getAnoHeigh(334, 170, item_img_w);
		int item_h=DemiUitls.dip2px(activity, 35)+item_img_h;
		// Edits the caller's params object in place; layout must already have been given
		// LinearLayout.LayoutParams. The addView below requests a new layout pass, so the new
		// width and height take effect.
		LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) layout.getLayoutParams();
		params.width=w;
		params.height=item_h;
		FlowLayout flowLayout=new FlowLayout(activity);
		
		// The FlowLayout height equals the fixed row height, and each cell is half the screen
		// wide, so the two cells fill a row of SCREEN_WID.
		layout.addView(flowLayout,new LinearLayout.LayoutParams(-1, item_h));
		for (int i = 0; i < 2; i++) {
			RelativeLayout layout_item=new RelativeLayout(activity);
			layout_item.setLayoutParams(new RelativeLayout.LayoutParams(margin, item_h));
			int margin_item=DemiUitls.dip2px(activity, ITEM_MARGIN_DP);
			layout_item.setPadding(margin_item,margin_item, margin_item, margin_item);
			

			olderImageView img=new olderImageView(activity);
			RelativeLayout.LayoutParams params_img=new RelativeLayout.LayoutParams(item_img_w, item_img_h);
			params_img.addRule(RelativeLayout.CENTER_HORIZONTAL);
			img.setId(R.id.id01);
			ImgUtils.setImg_shape(img,list.get(i).getCover());
			// What a tap does depends on the block's category and the entry's type;
			// setRecommandEvent decides.
			setRecommandEvent(item, img, list.get(i),activity,type==RECOMMAND_TYPE.NOVEL);
			layout_item.addView(img,params_img);
			
			TextView txt_title=gTextView(activity, R.dimen.txt_size_third, R.color.comm_gray_high, list.get(i).getTitle(), true);
			txt_title.setId(R.id.id02);
			txt_title.setSingleLine();
			RelativeLayout.LayoutParams params_txt=new RelativeLayout.LayoutParams(item_img_w, -2);
			params_txt.addRule(RelativeLayout.BELOW,R.id.id01);
			params_txt.setMargins(0, DemiUitls.px2dip(activity, 3), 0, 0);
			layout_item.addView(txt_title,params_txt);
			
			flowLayout.addView(layout_item);
		}
	}
	
	/**
	 * 生成三图，主要用于推荐位列表item的生成
	 * @param layout
	 * @param item
	 * @param activity
	 */
	public static void mThreeModelItem(LinearLayout layout,RecommendBirefItem item,StepActivity activity,RECOMMAND_TYPE type){
		// Unlike the two-, four- and six-cell forms, this adds cells straight into layout without
		// a FlowLayout and builds one cell per list entry, so layout's own orientation decides how
		// they line up. Only its width is forced to the screen width.
		List<RecommendBiref> list=item.getData();
		int w=AppUtils.SCREEN_WID;
		int margin=AppUtils.SCREEN_WID/3;
		int item_img_w=margin-DemiUitls.dip2px(activity, ITEM_MARGIN_DP*2);
		// Tall 220:290 covers; a 330px-wide image gets roughly 435px of height, with the cast
		// truncating the float result.
		int item_img_h=getAnoHeigh(220, 290, item_img_w);
		LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) layout.getLayoutParams();
		params.width=w;
		for (int i = 0; i < list.size(); i++) {
			RelativeLayout layout_item=new RelativeLayout(activity);
			int margin_item=DemiUitls.dip2px(activity, ITEM_MARGIN_DP);
			layout_item.setPadding(margin_item,margin_item, margin_item, margin_item);
			

			olderImageView img=new olderImageView(activity);
			RelativeLayout.LayoutParams params_img=new RelativeLayout.LayoutParams(item_img_w, item_img_h);
			params_img.addRule(RelativeLayout.CENTER_HORIZONTAL);
			img.setId(R.id.id01);
			ImgUtils.setImg_shape(img,list.get(i).getCover());
			setRecommandEvent(item, img,list.get(i),activity,type==RECOMMAND_TYPE.NOVEL);
			layout_item.addView(img,params_img);
			
			TextView txt_title=gTextView(activity, R.dimen.txt_size_third, R.color.comm_gray_high, list.get(i).getTitle(), true);
			txt_title.setId(R.id.id02);
			txt_title.setSingleLine();
			RelativeLayout.LayoutParams params_txt=new RelativeLayout.LayoutParams(item_img_w, -2);
			params_txt.addRule(RelativeLayout.BELOW,R.id.id01);
			params_txt.setMargins(0, DemiUitls.px2dip(activity, 3), 0, 0);
			layout_item.addView(txt_title,params_txt);
			
			// The subtitle falls back to authors when sub_title is null, then to empty; an empty
			// result hides the view with GONE. An empty but non-null sub_title is used as is, so
			// it also hides the view.
			String subTitle="";
			if (list.get(i).getSub_title()==null) {
				 subTitle=list.get(i).getAuthors()==null?"":list.get(i).getAuthors();
			}else{
				subTitle=list.get(i).getSub_title();
			}
			TextView txt_subTitle=gTextView(activity, R.dimen.txt_size_fourth, R.color.comm_gray_mid, subTitle, true);
			txt_subTitle.setId(R.id.id03);
			txt_subTitle.setSingleLine();
			RelativeLayout.LayoutParams params_subtxt=new RelativeLayout.LayoutParams(item_img_w, -2);
			params_subtxt.addRule(RelativeLayout.BELOW,R.id.id02);
			params_subtxt.setMargins(0, DemiUitls.px2dip(activity, 2), 0, 0);
			txt_subTitle.setVisibility(subTitle.length()==0?View.GONE:View.VISIBLE);
			layout_item.addView(txt_subTitle,params_subtxt);
			
			layout.addView(layout_item);
		}
	}
	
	/**
	 * 生成4图，主要用于推荐位列表item的生成
	 * @param layout
	 * @param item
	 * @param activity
	 */
	public static void mFourModelItem(LinearLayout layout,RecommendBirefItem item,StepActivity activity,RECOMMAND_TYPE type){
		// Builds four half-width cells from list indexes 0 to 3, so the data must hold at least
		// four entries.
		List<RecommendBiref> list=item.getData();
		int w=AppUtils.SCREEN_WID;
		int h=getAnoHeigh(720, 480, w);
		FlowLayout flowLayout=new FlowLayout(activity);
		layout.addView(flowLayout,new LinearLayout.LayoutParams(-1, -2));
		int margin=AppUtils.SCREEN_WID>>1;
		int item_img_w=margin-DemiUitls.dip2px(activity, ITEM_MARGIN_DP*2);
		int item_img_h=getAnoHeigh(334, 170, item_img_w);
		for (int i = 0; i < 4; i++) {
			RelativeLayout layout_item=new RelativeLayout(activity);
			layout_item.setLayoutParams(new RelativeLayout.LayoutParams(margin, -2));
			int margin_item=DemiUitls.dip2px(activity, ITEM_MARGIN_DP);
			layout_item.setPadding(margin_item,margin_item, margin_item, margin_item);
			

			olderImageView img=new olderImageView(activity);
			RelativeLayout.LayoutParams params_img=new RelativeLayout.LayoutParams(item_img_w, item_img_h);
			params_img.addRule(RelativeLayout.CENTER_HORIZONTAL);
			img.setId(R.id.id01);
			// FIT_XY stretches the cover to fill the 334:170 box; the other grids set no scale
			// type.
			img.setScaleType(ScaleType.FIT_XY);
			ImgUtils.setImg_shape(img,list.get(i).getCover());
			setRecommandEvent(item, img,list.get(i),activity,type==RECOMMAND_TYPE.NOVEL);
			layout_item.addView(img,params_img);
			
			TextView txt_title=gTextView(activity, R.dimen.txt_size_third, R.color.comm_gray_high, list.get(i).getTitle(), true);
			txt_title.setId(R.id.id02);
			txt_title.setSingleLine();
			RelativeLayout.LayoutParams params_txt=new RelativeLayout.LayoutParams(item_img_w, -2);
			params_txt.addRule(RelativeLayout.BELOW,R.id.id01);
			params_txt.setMargins(0, DemiUitls.px2dip(activity, 3), 0, 0);
			layout_item.addView(txt_title,params_txt);
			
			flowLayout.addView(layout_item);
		}
		
	}
	
	/**
	 * 生成6图，主要用于推荐位列表item的生成
	 * @param layout
	 * @param item
	 * @param activity
	 */
	public static void mSixModelItem(final LinearLayout layout,final RecommendBirefItem item,final StepActivity activity,RECOMMAND_TYPE type){
		// Any exception during the build is caught and printed. With fewer than six entries,
		// list.get throws at the first missing index, and the cells already added stay in place.
		try {
			List<RecommendBiref> list=item.getData();
			int w=AppUtils.SCREEN_WID;
			int h=getAnoHeigh(720, 800, w);
			FlowLayout flowLayout=new FlowLayout(activity);
			layout.addView(flowLayout,new LinearLayout.LayoutParams(-1, -2));
			// Cells are a third of the screen wide: 1080px gives 360 per cell and a 330px image
			// after two 15px paddings.
			int margin=AppUtils.SCREEN_WID/3;
			int margin_h=h/2;
			int item_img_w=margin-DemiUitls.dip2px(activity, ITEM_MARGIN_DP*2);
			int item_img_h=getAnoHeigh(220, 290, item_img_w);
			for (int i = 0; i < 6; i++) {
				// Null entries are skipped and leave no empty cell.
				if (list.get(i)!=null) {
					RelativeLayout layout_item=new RelativeLayout(activity);
					layout_item.setLayoutParams(new RelativeLayout.LayoutParams(margin, -2));
					int margin_item=DemiUitls.dip2px(activity, ITEM_MARGIN_DP);

					layout_item.setPadding(margin_item,margin_item, margin_item, margin_item);


					olderImageView img=new olderImageView(activity);
					RelativeLayout.LayoutParams params_img=new RelativeLayout.LayoutParams(item_img_w, item_img_h);
					params_img.addRule(RelativeLayout.CENTER_HORIZONTAL);
					img.setId(R.id.id01);
					ImgUtils.setImg_shape(img,list.get(i).getCover());

					setRecommandEvent(item, img,list.get(i),activity,type==RECOMMAND_TYPE.NOVEL);
					layout_item.addView(img,params_img);

					TextView txt_title=gTextView(activity, R.dimen.txt_size_third, R.color.comm_gray_high, list.get(i).getTitle(), true);
					txt_title.setId(R.id.id02);
					txt_title.setSingleLine();
					RelativeLayout.LayoutParams params_txt=new RelativeLayout.LayoutParams(item_img_w, -2);
					params_txt.addRule(RelativeLayout.BELOW,R.id.id01);
					params_txt.setMargins(0, DemiUitls.px2dip(activity, 3), 0, 0);
					layout_item.addView(txt_title,params_txt);

					String subTitle="";
					if (list.get(i).getSub_title()==null) {
						subTitle=list.get(i).getAuthors()==null?"":list.get(i).getAuthors();
					}else{
						subTitle=list.get(i).getSub_title();
					}
					TextView txt_subTitle=gTextView(activity, R.dimen.txt_size_fourth, R.color.comm_gray_mid, subTitle, true);
					txt_subTitle.setId(R.id.id03);
					txt_subTitle.setSingleLine();
					RelativeLayout.LayoutParams params_subtxt=new RelativeLayout.LayoutParams(item_img_w, -2);
					params_subtxt.addRule(RelativeLayout.BELOW,R.id.id02);
					params_subtxt.setMargins(0, DemiUitls.px2dip(activity, 2), 0, 0);
					txt_subTitle.setVisibility(subTitle.length()==0?View.GONE:View.VISIBLE);
					layout_item.addView(txt_subTitle,params_subtxt);

					flowLayout.addView(layout_item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Attaches the tap action for one recommendation cell. For categories "50", "49" and "56" a
	 * tap opens the cartoon description directly, whatever the entry's type; any other category
	 * goes through onRecommandItemClick, which switches on the type. Both paths then log an
	 * analytics event through eventAccount. getCategory_id must be non-null, since equals is
	 * called on it while the listener is set.
	 */
	public static void setRecommandEvent(final RecommendBirefItem item,View v,final RecommendBiref model,final StepActivity mActivity,final boolean isNoval){
		
		if(item.getCategory_id().equals("50")||item.getCategory_id().equals("49")||item.getCategory_id().equals("56")){
			v.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// obj_id is used before id; when both are null nothing opens and no event is
					// logged.
					String work_id	=	model.getObj_id()==null?model.getId():model.getObj_id();
					if(work_id!=null){
						ActManager.startCartoonDescriptionActivity(mActivity,work_id,model.getTitle());
						eventAccount(item, mActivity, model);
					}					

				}
			});
		}else{
			v.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LayoutGenrator.onRecommandItemClick(mActivity, model, item.getCategory_id());
					eventAccount(item, mActivity, model);
					

				}
			});
		}
		
	}
	
	/**
	 * Maps the category to an event name and commits it with the title. Each check is separate,
	 * but the IDs all differ, so at most one event fires per tap. Category "58" also records the
	 * entry id as novel_id; categories with no branch, such as "49", log nothing.
	 */
	private static void eventAccount(RecommendBirefItem item,StepActivity activity,RecommendBiref biref){
		if(item.getCategory_id().equals("47")){
			//最近更新
			new EventBean(activity, "comic_index_recent").put("title",biref.getTitle()).commit();
		}
		if(item.getCategory_id().equals("48")){
			//专题
			new EventBean(activity, "comic_index_zhuanti").put("title",biref.getTitle()).commit();
		}
		if(item.getCategory_id().equals("50")){
			//猜你喜欢
			new EventBean(activity, "comic_index_guess").put("title",biref.getTitle()).commit();
		}
		if(item.getCategory_id().equals("51")){
			//老作者，新作品
			new EventBean(activity, "comic_index_author").put("title",biref.getTitle()).commit();
		}
		if(item.getCategory_id().equals("52")){
			//国漫
			new EventBean(activity, "comic_index_guoman").put("title",biref.getTitle()).commit();
		}
		if(item.getCategory_id().equals("53")){
			//美漫
			new EventBean(activity, "comic_index_meiman").put("title",biref.getTitle()).commit();
		}
		if(item.getCategory_id().equals("54")){
			//人气热血漫画
			new EventBean(activity, "comic_index_hot").put("title",biref.getTitle()).commit();
		}
		if(item.getCategory_id().equals("55")){
			//调漫
			new EventBean(activity, "comic_index_tiaoman").put("title",biref.getTitle()).commit();
		}
		if(item.getCategory_id().equals("56")){
			//新人作者
			new EventBean(activity, "comic_index_new").put("title",biref.getTitle()).commit();
		}
		if(item.getCategory_id().equals("58")){
			//最近更新
			new EventBean(activity, "novel_index_update").put("novel_id",biref.getId()).put("title",biref.getTitle()).commit();
		}
		if(item.getCategory_id().equals("60")){
			//新动漫
			new EventBean(activity, "novel_index_anime").put("title",biref.getTitle()).commit();
		}
		if(item.getCategory_id().equals("62")){
			//动漫化
			new EventBean(activity, "novel_index_animesoon").put("title",biref.getTitle()).commit();
		}
		if(item.getCategory_id().equals("63")){
			//译文经典
			new EventBean(activity, "novel_index_classic").put("title",biref.getTitle()).commit();
		}
		
		
	}
	
	/**
	 * 推荐位item点击事件
	 * @param activity
	 * @param model
	 * @param positionId
	 */
	@SuppressWarnings("static-access")
	public static void onRecommandItemClick(final StepActivity activity,RecommendBiref model,final String positionId){
		if (model==null||activity==null) {
			return;
		}
		switch (model.getType()) {
		case 1:
			String work_id	=	model.getObj_id()==null?model.getId():model.getObj_id();
			if(work_id!=null){
				ActManager.startCartoonDescriptionActivity(activity,work_id,model.getTitle());
				// The report has the shape {event, context:{...}}, built with org.json. A
				// JSONException is only printed, and the partly built object is still sent. The
				// callback only logs success or failure, so a failed report leaves the opened
				// screen unaffected.
				if (model.getIs_dot()!=null&&model.getIs_dot().equals("1")) {
					JSONObject json=new JSONObject();
					try {
						json.put("event", "dmzj_comic_info");
						JSONObject jsonObject=new JSONObject();
						jsonObject.put("dmzj_comic_id", model.getId());//漫画小说id
						jsonObject.put("dmzj_comic_source",positionId);
						json.put("context", jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					MyNetClient.getInstance().getDot(activity, HomeTabsActivitys.userId,json, new MyCallBack1(activity,new NetDataCallback() {
						
						@Override
						public void onReceiveError(String msg,int code) {
							KLog.log("大图46--漫画详情页--打点失败"+msg+code);
						}
						
						@Override
						public void onReceiveData(String json) {
							KLog.log("大图46--漫画详情页--打点成功");
						}
					}));
				}
			}
			
			break;
		case 2:
			String novel_id	=	model.getObj_id()==null?model.getId():model.getObj_id();
			if(novel_id!=null){
				ActManager.startNovelDescriptionActivity(activity,novel_id,model.getTitle());
			}break;
		case 3:
			String book_id=model.getObj_id()==null?model.getId():model.getObj_id();
			// The title is passed only when obj_id is set, so an entry identified by id alone
			// opens with an empty title. The "0" here and the "1" in type 4 are the only
			// difference between the two cases.
			String title="";
			if(model.getObj_id()!=null){
				title=model.getTitle();
			}
			if (book_id!=null) {
				ActManager.startBookBillActivity(activity, "0", book_id, title);
			}break;
		case 4:
			book_id=model.getObj_id()==null?model.getId():model.getObj_id();
			title="";
			if(model.getObj_id()!=null){
				title=model.getTitle();
			}
			if (book_id!=null) {
				ActManager.startBookBillActivity(activity, "1", book_id, title);
			}break;
			
		case 5:
			String spId=model.getObj_id()==null?model.getId():model.getObj_id();
			if(spId!=null){
				ActManager.startSpecialDetailActivity(activity, spId, model.getTitle()==null?"":model.getTitle());
				if (model.getIs_dot()!=null&&model.getIs_dot().equals("1")) {
					JSONObject json=new JSONObject();
					try {
						json.put("event", "dmzj_comic_info");
						JSONObject jsonObject=new JSONObject();
						jsonObject.put("dmzj_comic_id", model.getId());//漫画小说id
						jsonObject.put("dmzj_comic_source",positionId);
						json.put("context", jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					MyNetClient.getInstance().getDot(activity, HomeTabsActivitys.userId,json, new MyCallBack1(activity,new NetDataCallback() {
						
						@Override
						public void onReceiveError(String msg,int code) {
							KLog.log("漫画专题--打点失败"+msg+code);
						}
						
						@Override
						public void onReceiveData(String json) {
							KLog.log("漫画专题--打点成功");
						}
					}));
				}
			}
			
			break;
		case 6:
			// Link entries need a url. Their report uses a different event and carries positionId,
			// the type and obj_id instead of the comic fields.
			if(model.getUrl()!=null){
				ActManager.startH5Activity(activity, model.getUrl(), model.getTitle()==null?"":model.getTitle(),false,true);
				if (model.getIs_dot()!=null&&model.getIs_dot().equals("1")) {
					JSONObject json=new JSONObject();
					try {
						json.put("event", "dmzj_home_click");
						JSONObject jsonObject=new JSONObject();
						jsonObject.put("home_position_id", positionId);//推荐位id
						jsonObject.put("content_type",model.getType());//内容类型
						jsonObject.put("content_id",model.getObj_id());//内容id
						json.put("context", jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					MyNetClient.getInstance().getDot(activity, HomeTabsActivitys.userId,json, new MyCallBack1(activity,new NetDataCallback() {
						
						@Override
						public void onReceiveError(String msg,int code) {
							KLog.log("外链地址--打点失败"+msg+code);
						}
						
						@Override
						public void onReceiveData(String json) {
							KLog.log("外链地址--打点成功");
						}
					}));
				}
			}
			
			
			break;
		case 7:
			String mId=model.getObj_id()==null?model.getId():model.getObj_id();
			if (mId!=null) {
				ActManager.startNewsDetailsAcitivity(activity, mId, model.getTitle(), model.getCover(), "0", model.getUrl());
			}
			break;
		case 8:
			String au_id=model.getObj_id()==null?model.getId():model.getObj_id();
			if (au_id!=null) {
				ActManager.startHisWorksActivity(activity, au_id, true);
			}
			break;
		case 9:
			au_id=model.getObj_id()==null?model.getId():model.getObj_id();
			if (au_id!=null) {
				ActManager.startHisWorksActivity(activity, au_id, false);
			}
			break;
		case 10:
			au_id=model.getObj_id()==null?model.getId():model.getObj_id();
			// "0" opens the game home screen; any other id opens that game.
			if (au_id.equals("0")) {
				ActTo.go(activity, GameMainActivity.class);
			}else{
				ActManager.goGameActivity(activity, au_id);
			}
			break;
		case 11:
			au_id=model.getObj_id()==null?model.getId():model.getObj_id();
			// Passes both the resolved id and the raw id.
			ActManager.goGameDetail(activity, au_id, model.getId());
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * The same routing for game-page banner entries, without tracking reports. obj_id falls back
	 * to getId() turned into a string when ZzTool.isEmpty reports obj_id as empty. String
	 * concatenation never yields null, so the null checks below always pass.
	 */
	public static void onRecommandItemClick(final StepActivity activity,GameDataBean.RecommendsRollBean model){
		if (model==null||activity==null) {
			return;
		}
		String obj_id	=	ZzTool.isEmpty(model.getObj_id())?model.getId()+"":model.getObj_id();
		switch (model.getType()) {
		case 1:
			if(obj_id!=null){
				ActManager.startCartoonDescriptionActivity(activity,obj_id,model.getTitle());
			}
			break;
		case 2:
			if(obj_id!=null){
				ActManager.startNovelDescriptionActivity(activity,obj_id,model.getTitle());
			}break;
		case 3:
			// The title is passed only when obj_id is non-null, as in the other overload.
			String title="";
			if(model.getObj_id()!=null){
				title=model.getTitle();
			}
			if (obj_id!=null) {
				ActManager.startBookBillActivity(activity, "0", obj_id, title);
			}break;
		case 4:
			title="";
			if(model.getObj_id()!=null){
				title=model.getTitle();
			}
			if (obj_id!=null) {
				ActManager.startBookBillActivity(activity, "1", obj_id, title);
			}break;
		case 5:
			if(obj_id!=null){
				ActManager.startSpecialDetailActivity(activity, obj_id, model.getTitle()==null?"":model.getTitle());
			}
			break;
		case 6:
			if(model.getUrl()!=null){
				ActManager.startH5Activity(activity, model.getUrl(), model.getTitle()==null?"":model.getTitle(),false,true);
			}
			
			
			break;
		case 7:
			if (obj_id!=null) {
				ActManager.startNewsDetailsAcitivity(activity, obj_id, model.getTitle(), model.getCover(), "0", model.getUrl());
			}
			break;
		case 8:
			if (obj_id!=null) {
				ActManager.startHisWorksActivity(activity, obj_id, true);
			}
			break;
		case 9:
			if (obj_id!=null) {
				ActManager.startHisWorksActivity(activity, obj_id, false);
			}
			break;
		case 10:
			ActManager.goGameActivity(activity, obj_id);
			break;
		case 11:
			ActManager.goGameDetail(activity, obj_id, model.getId()+"");
			break;
		default:
			break;
		}
		
	}
	/**
	 * 添加一个用于引导功能使用的mask
	 * @param activity
	 * @param layout_to_add
	 * @param datas 必须是长度为4的的数组
	 * @param config_key 存储值的key
	 */
	public static void addGuideMaskLayer(final Activity activity,final RelativeLayout layout_to_add,final List<Integer[]> datas,final String config_key) {
		// Same as the five-argument form, with no extra listener.
		addGuideMaskLayer(activity, layout_to_add, datas, config_key, null);
	}
	/**
	 * Covers layout_to_add with a half-transparent full-size layer holding guide images, and
	 * removes it on the first tap anywhere on it. It does not read config_key itself; callers
	 * check that flag to decide whether to show the mask. Each datas entry is {horizontal margin
	 * px, vertical margin px, drawable res, corner}; corners 0 to 3 are top-left, top-right,
	 * bottom-left and bottom-right, with margins measured from that corner's edges.
	 */
	public static void addGuideMaskLayer(final Activity activity,final RelativeLayout layout_to_add,final List<Integer[]> datas,final String config_key,final OnClickListener extraClickListener) {
		final RelativeLayout mask_layout=new RelativeLayout(activity);
		mask_layout.setBackgroundColor(activity.getResources().getColor(R.color.common_half2_transparent));
		// Added last, so it draws above the existing children. Once its click listener is set it
		// is clickable and takes taps meant for the views below until it is dismissed.
		layout_to_add.addView(mask_layout,new RelativeLayout.LayoutParams(-1, -1));

		if (datas!=null) {
			for(int i=0;i<datas.size();i++){
				ImageView img=new ImageView(activity);
				img.setImageResource(datas.get(i)[2]);
				RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(-2, -2);
				// Corner values outside 0 to 3 add no rule and no margins, so the image sits at
				// the top-left with no offset. For example, {20, 40, res, 3} places it 20px from
				// the right and 40px from the bottom.
				switch (datas.get(i)[3]) {
				case 0://左上
					layoutParams.leftMargin=datas.get(i)[0];
					layoutParams.topMargin=datas.get(i)[1];
					break;
				case 1://右上
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					layoutParams.rightMargin=datas.get(i)[0];
					layoutParams.topMargin=datas.get(i)[1];
					break;
				case 2://左下
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					layoutParams.leftMargin=datas.get(i)[0];
					layoutParams.bottomMargin=datas.get(i)[1];
					break;
				case 3://右下
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					layoutParams.rightMargin=datas.get(i)[0];
					layoutParams.bottomMargin=datas.get(i)[1];
					break;

				default:
					break;
				}
				mask_layout.addView(img,layoutParams);
			}
		}

		mask_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The mask is removed first, then the flag is stored as true, then the extra
				// listener runs with the mask view as its argument.
				layout_to_add.removeView(mask_layout);//清除自己
				AppJPrefreUtil.getInstance(activity).setBooleanValue(config_key, true);//这个mask不会再显示了
				if (extraClickListener!=null) {
					extraClickListener.onClick(v);
				}
			}
		});
	}


}
