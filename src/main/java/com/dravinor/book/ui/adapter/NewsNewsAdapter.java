/*
 * Binds NewsInfo items into news-feed rows that are either article rows or ad slots, chosen per
 * item by a Boolean stored on the model under tag_boolean_ad. Article rows show image, avatar,
 * title, time, nickname, mood count and comment count. Their taps are posted as Messages to the
 * constructor's Handler, carrying article fields for an item tap and the author uid for an avatar
 * or name tap. Ad rows hide the article views and hand the rl_main_two container to
 * BrowseAdHelper. A date header appears on the first row and wherever a row's day string differs
 * from the previous item's.
 */
package com.dravinor.book.ui.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.ad.BrowseAdHelper;
import com.dravinor.book.ad.adv.LTUnionADPlatform;
import com.dravinor.book.bean.NewsInfo;
import com.dravinor.book.ui.messagecenter.util.DateTimeUtil;
import com.dravinor.book.views.olderImageView;

public class NewsNewsAdapter extends CommicBaseAdapter<NewsInfo> {


    public static final int MSG_WHAT_ONITEM_CLICK       = 36977;

    public static final int MSG_WHAT_AUTHOR_PAGE        = 36978;

    public static final String MSG_BUNDLE_KEY_ID        			= "msg_bundle_key_id";

    public static final String MSG_BUNDLE_KEY_TITLE     			= "msg_bundle_key_title";

    public static final String MSG_BUNDLE_KEY_COVER     			= "msg_bundle_key_cover";

    public static final String MSG_BUNDLE_KEY_IS_FOREIGN     	    = "msg_bundle_key_is_foreign";

    public static final String MSG_BUNDLE_KEY_PRAISE_AMOUNT     	= "msg_bundle_key_praise_amount";

    public static final String MSG_BUNDLE_KEY_COMMENT_AMOUNT    	= "msg_bundle_key_comment_amount";

    public static final String MSG_BUNDLE_KEY_UID       			= "msg_bundle_key_uid";

    public static final String MSG_BUNDLE_KEY_PAGE_URL  			= "msg_bundle_key_page_url";

    /**
     * Holds the ad object returned for the most recently bound ad row; each ad bind overwrites it.
     */
    private LTUnionADPlatform ltUnionADPlatform;

    public NewsNewsAdapter(Activity ac, Handler h) {
        super(ac, h);
        // Sets a 15 dp corner radius on the base adapter before any rows are bound.
        setRoundCornerRadiusInDP(15);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final NewsInfo model = getDaList().get(position);

        ViewHolder holder;
        // Rows are inflated and their children looked up only when there is no cached holder in
        // the tag.
        if (convertView == null || convertView.getTag() == null) {
            Log.e("LTAdvSdkLTTouTiao", "ssss");
            convertView = genrateItemLayout();
            holder = new ViewHolder();
            holder.nikeView=(olderImageView)convertView.findViewById(R.id.img_main_pic);
            holder.layout_main=(LinearLayout)convertView.findViewById(R.id.layout_main);
            holder.rl_main=(RelativeLayout)convertView.findViewById(R.id.rl_main);
            holder.rl_main_two=(RelativeLayout)convertView.findViewById(R.id.rl_main_two);
            holder.title =(TextView)convertView.findViewById(R.id.txt_title);
            holder.time=(TextView)convertView.findViewById(R.id.txt_time);
            holder.name=(TextView)convertView.findViewById(R.id.txt_name);
            holder.head=(ImageView)convertView.findViewById(R.id.img_head);
            holder.ad_corner_txt=convertView.findViewById(R.id.ad_corner_txt);
            holder.tv_news_date=(TextView)convertView.findViewById(R.id.tv_news_dates);
            holder.txt_prise = convertView.findViewById(R.id.txt_prise);
            holder.txt_more_messge_number=convertView.findViewById(R.id.txt_more_messge_number);
            holder.v_line_s=convertView.findViewById(R.id.v_line_s);
            holder.views=convertView.findViewById(R.id.views);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        // A null item returns the reused row unchanged, so it keeps whatever it last showed.
        if (model==null){
            return convertView;
        }
        //显示 时间
        boolean isbooleans = false;
        try {
            // Only rows after the first have a predecessor to compare with.
            if (position != 0&& getDaList().size()>0 ) {
                NewsInfo modelBing=getDaList().get(position-1);
                if (modelBing.getCreate_time()==null){
                    isbooleans=false;
                }else{
                    try {
                        String crr=modelBing.getCreate_time();
                        // currentHour --- 当前日期做日份显示
                        String currentHour = DateTimeUtil.getDateSubstrss(Integer.parseInt(model.getCreate_time()==null?"0":model.getCreate_time()));
                        if (currentHour.endsWith(DateTimeUtil.getDateSubstrss(Integer.parseInt(crr)))) {

                            isbooleans = false;
                        } else {
                            isbooleans = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        isbooleans = false;
                    }
                }

        } else{
            // 首页第一次显示的 日份

            isbooleans = false;
        }
        } catch ( Exception e) {
            e.printStackTrace();
        }
        // isbooleans is always false at position 0, so the first row always shows its date. Later
        // rows show the date only on a day change, and the v_line_s divider takes its place
        // otherwise. For example, items at positions 3 and 4 on the same day give row 4 a divider
        // and no header.
        if((position ==0 && !isbooleans ) || (position !=0&&isbooleans)){
            holder.tv_news_date.setVisibility(View.VISIBLE);
            holder.v_line_s.setVisibility(View.GONE);
           holder.tv_news_date.setText(DateTimeUtil. getDateSubstrss(Integer.parseInt(model.getCreate_time()==null?"0":model.getCreate_time())));
        }else{

            holder.tv_news_date.setVisibility(View.GONE);
            holder.v_line_s.setVisibility(View.VISIBLE);
        }



        View.OnClickListener listener;

        //广告处理 标记
        final boolean isShowAd = model.getTag(R.id.tag_boolean_ad) != null
                && (Boolean) model.getTag(R.id.tag_boolean_ad);
        // Rows are recycled between ad and article items, so every view the article branch sets is
        // reset here. Listeners are cleared so a former article row sends no article taps.
        if ( isShowAd) {

            // 内容隐藏
            holder.rl_main.setVisibility(View.GONE);
            holder.tv_news_date.setVisibility(View.GONE);
            holder.txt_prise.setVisibility(View.GONE);
            holder.txt_more_messge_number.setVisibility(View.GONE);
            holder.v_line_s.setVisibility(View.GONE);
            holder.title.setText("");
            holder.name.setVisibility(View.INVISIBLE);
            holder.head.setVisibility(View.INVISIBLE);
            holder.nikeView.setImageResource(0);
            holder.ad_corner_txt.setVisibility(View.VISIBLE);

            holder.nikeView.setOnClickListener(null);
            holder.layout_main.setOnClickListener(null);
            holder.head.setOnClickListener(null);
            holder.name.setOnClickListener(null);
            holder.rl_main_two.setVisibility(View.VISIBLE);
            holder.views.setVisibility(View.VISIBLE);
            // 显示广告
            ltUnionADPlatform= BrowseAdHelper.setNewsAd(getActivity(),holder.rl_main_two,3);


            return convertView;
        } else {
            // 内容显示
            holder.rl_main.setVisibility(View.VISIBLE);
            holder.rl_main_two.setVisibility(View.GONE);
            holder.txt_prise.setVisibility(View.VISIBLE);
            holder.txt_more_messge_number.setVisibility(View.VISIBLE);
            holder.time.setText("");
            holder.time.setBackgroundResource(0);
            holder.head.setVisibility(View.VISIBLE);
            holder.name.setVisibility(View.VISIBLE);
            holder.ad_corner_txt.setVisibility(View.INVISIBLE);
            // 显示
            showImage(holder.nikeView, model.getRow_pic_url());
            showRoundShapeImage(holder.head, model.getCover());
            holder.title.setText(model.getTitle());
            holder.time.setText(DateTimeUtil.getDateSubstrss(Integer.parseInt(model.getCreate_time()==null?"0":model.getCreate_time())));
            holder.name.setText(model.getNickname());
            // The counts are ints, so they are concatenated with "" so that setText receives text
            // rather than treating the number as a string resource id.
            holder.txt_prise.setText(model.getMood_amount()+"");
            holder.txt_more_messge_number.setText(model.getComment_amount()+"");

            // The main image and layout_main share one listener. Its Bundle carries id, title,
            // cover, foreign flag, page URL and both counts under the public keys.
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击跳转
                    Message msg = Message.obtain();
                    msg.what = MSG_WHAT_ONITEM_CLICK;
                    Bundle b = new Bundle();
                    b.putString(MSG_BUNDLE_KEY_ID, model.getArticle_id());
                    b.putString(MSG_BUNDLE_KEY_TITLE, model.getTitle());
                    b.putString(MSG_BUNDLE_KEY_COVER, model.getCover());
                    b.putString(MSG_BUNDLE_KEY_IS_FOREIGN, model.getIs_foreign());
                    b.putString(MSG_BUNDLE_KEY_PAGE_URL, model.getPage_url());
                    b.putInt(MSG_BUNDLE_KEY_COMMENT_AMOUNT, model.getComment_amount());
                    b.putInt(MSG_BUNDLE_KEY_PRAISE_AMOUNT, model.getMood_amount());
                    msg.setData(b);
                    getHandler().sendMessage(msg);
                }
            };
            holder.nikeView.setOnClickListener(listener);
            holder.layout_main.setOnClickListener(listener);

            // The avatar and nickname share the author listener, which carries only the author's
            // uid.
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击作者跳转author
                    Message msg = Message.obtain();
                    msg.what = MSG_WHAT_AUTHOR_PAGE;
                    Bundle b = new Bundle();
                    b.putString(MSG_BUNDLE_KEY_UID, model.getAuthor_uid());
                    msg.setData(b);
                    getHandler().sendMessage(msg);
                }
            };
            holder.head.setOnClickListener(listener);
            holder.name.setOnClickListener(listener);




            return convertView;
        }


    }

    @Override
    public View genrateItemLayout() {
        View view = View.inflate(getActivity(), R.layout.item_news_newsinfo, null);
        return view;
    }

    /**
     * Cached child views of one row. Both the ad and article branches toggle their visibility, so
     * every reuse must set them again.
     */
    public static class ViewHolder {

        public olderImageView nikeView;
        public LinearLayout layout_main;
        public TextView name;
        public TextView title;
        public TextView time;
        public TextView ad_corner_txt;
        public TextView tv_news_date;
        public ImageView head;
        public TextView txt_prise;
        public TextView txt_more_messge_number;
        public RelativeLayout rl_main;
        public RelativeLayout rl_main_two;
        public View v_line_s;
        public View views;

    }

}
