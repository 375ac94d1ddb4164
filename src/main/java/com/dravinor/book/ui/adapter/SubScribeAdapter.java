/*
 * Binds SubScribeBrief items to cells inflated from item_subscribe_brief_info and switches them
 * between a normal mode and an edit mode set through enableEdit. In normal mode a cell shows the
 * update text, reading progress and name, and a tap on layout_main posts MSG_WHAT_ONITEM_CLICK
 * with the item's id and name. In edit mode a cell shows a toggle image whose state lives on the
 * model under tag 786. Each tap flips that tag and posts MSG_WHAT_ITEM_LOCK. The constructor also
 * computes the cell image size from the screen width and starts a request whose JSON reply fills
 * parse and isShow.
 */
package com.dravinor.book.ui.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.ad.adv.LTUnionADPlatform;
import com.dravinor.book.bean.GuangGaoBean;
import com.dravinor.book.bean.SubScribeBrief;
import com.dravinor.book.helper.LayoutGenrator;
import com.dravinor.book.net.MyCallBack1;
import com.dravinor.book.net.MyNetClient;
import com.dravinor.book.utils.DemiUitls;
import com.dravinor.book.utils.JsonUtils;
import com.dravinor.book.utils.KLog;

public class SubScribeAdapter extends CommicBaseAdapter<SubScribeBrief> {

    /**
     * getView reads this on every bind, so visible cells change mode only when they are next
     * bound.
     */
    private boolean editable = false;

    /**
     * A value of 0 means no size was computed, and getView then leaves the inflated container at
     * its layout size.
     */
    private int imgwidth = 0, imgheigh = 0;

    /**
     * This must be non-null, since the constructor calls equals on it.
     */
    private String intent_extra_type;

    private LTUnionADPlatform ltUnionADPlatform;
    private LTUnionADPlatform ltUnionADPlatform2;

    public SubScribeAdapter(Activity context, Handler handler, int screenWidth, String intent_extra_type) {
        super(context, handler);

        this.intent_extra_type = intent_extra_type;

        //计算高宽：用屏幕的宽度分三列, 按 105*140 比例换算图高
        try {
            // The width splits the screen into three columns after subtracting 24 dp. With
            // screenWidth 1080 and dip2px returning 72, imgwidth is (1080 - 72) / 3 = 336.
            imgwidth = (screenWidth - DemiUitls.dip2px(context, 24)) / 3;
            // The height is then derived by LayoutGenrator.getAnoHeigh from 105, 140 and that
            // width.
            imgheigh = LayoutGenrator.getAnoHeigh(105, 140, imgwidth);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        setRoundCornerRadiusInDP(6);

        // The id passed to LoadShowInfo depends only on whether intent_extra_type equals "0".
        if (intent_extra_type.equals("0")) LoadShowInfo(523709);
        else LoadShowInfo(523710);
    }

    private GuangGaoBean parse;

    private boolean isShow;

    /**
     * The request runs through MyNetClient with a MyCallBack1 wrapper. On data it parses the reply
     * into parse and sets isShow only when the code is 1 and the trimmed ext does not contain
     * "type=3". On error it changes neither field.
     */
    private void LoadShowInfo(int id) {
        String url = "http://adsdk.example/SDK/Show?gameid=YOUR_GAME_ID&adid=" + id + "&failedAdChannelID=" + null;
        KLog.log("LoadShowInfo:url-->" + url);
        MyNetClient.getInstance().setUrl(url, new MyCallBack1(getActivity(), new MyCallBack1.NetDataCallback() {
            @Override
            public void onReceiveData(String result) {
                parse = JsonUtils.parse(result, GuangGaoBean.class);
                isShow = parse.getCode() == 1 && !parse.getParams().getExt().trim().contains("type=3");
            }

            @Override
            public void onReceiveError(String message, int code) {

            }
        }));
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final SubScribeBrief model = (SubScribeBrief) getDaList().get(position);

        final ViewHolder holder;

        // As in the other adapters, a view without a tag is rebuilt rather than cast.
        if (null == convertView || null == convertView.getTag()) {
            convertView = genrateItemLayout();
            holder = new ViewHolder();

            holder.layout_img_main_pic = (RelativeLayout) convertView.findViewById(R.id.layout_img_main_pic);

            holder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
            holder.layout_main = (RelativeLayout) convertView.findViewById(R.id.layout_main_subscr);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_mask_desc = (TextView) convertView.findViewById(R.id.txt_mask_desc);
            holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
            holder.txt_lock = (ImageView) convertView.findViewById(R.id.txt_lock);

            holder.readed_status = (ImageView) convertView.findViewById(R.id.readed_status);

            // The size is applied only when a cell is created, and recycled cells keep the width
            // and height already set.
            if (imgheigh != 0) {
                try {
                    if (imgwidth != 0 && imgheigh != 0) {
                        // The cast needs layout_img_main_pic's parent in the layout file to be a
                        // RelativeLayout. Otherwise the exception is caught and the container
                        // keeps its inflated size.
                        RelativeLayout.LayoutParams reParam = (RelativeLayout.LayoutParams) holder.layout_img_main_pic.getLayoutParams();
                        if (reParam != null) {
                            reParam.height = imgheigh;
                            reParam.width = imgwidth;
                            holder.layout_img_main_pic.setLayoutParams(reParam);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each branch sets every view it toggles, because a recycled cell may arrive from the
        // other mode.
        if (editable) {
            holder.txt_lock.setVisibility(View.VISIBLE);
            holder.txt_mask_desc.setVisibility(View.INVISIBLE);
            holder.txt_content.setVisibility(View.INVISIBLE);
            holder.txt_name.setText(model.getName());
        } else {
            holder.txt_content.setVisibility(View.VISIBLE);
            holder.txt_lock.setVisibility(View.GONE);
            holder.txt_mask_desc.setVisibility(View.VISIBLE);
            holder.txt_name.setText(String.format(getActivity().getString(R.string.subscribe_read_update), model.getSub_update()));
        }

        if (editable) {
            // In edit mode every item must carry a Boolean under tag 786, since a missing tag
            // gives null and unboxing it throws NullPointerException.
            Boolean bool = (Boolean) model.getTag(786);
            if (bool) {
                holder.txt_lock.setImageResource(R.drawable.down_con_edit_blue);
            } else {
                holder.txt_lock.setImageResource(R.drawable.down_con_edit_gray);
            }
        }

        showImage(holder.img_head, model.getSub_img());

        // A sub_readed of 1 hides the unread marker, and any other value shows it.
        holder.readed_status.setVisibility(model.getSub_readed() == 1 ? View.GONE : View.VISIBLE);

        // A null progress shows the no-record string; any other value is formatted into
        // subscribe_read_tos.
        holder.txt_content.setText(model.getRead_progress() == null ? getActivity().getString(R.string.subscribe_no_record)
                : String.format(getActivity().getString(R.string.subscribe_read_tos), model.getRead_progress()));

        holder.txt_mask_desc.setText(model.getName());

        final ViewHolder finalHolder = holder;
        // This listener flips the tag and the icon together and then sends an empty message. The
        // receiver gets no item data with MSG_WHAT_ITEM_LOCK and has to read the tags from the
        // list.
        final View.OnClickListener onItemOprationEdit = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Boolean bool = (Boolean) model.getTag(786);
                if (bool) {
                    finalHolder.txt_lock.setImageResource(R.drawable.down_con_edit_gray);
                    model.setTag(786, false);
                } else {
                    finalHolder.txt_lock.setImageResource(R.drawable.down_con_edit_blue);
                    model.setTag(786, true);
                }

                getHandler().sendEmptyMessage(MSG_WHAT_ITEM_LOCK);
            }
        };

        final View.OnClickListener onItemClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Message msg = Message.obtain();
                msg.what = MSG_WHAT_ONITEM_CLICK;
                Bundle bundle = new Bundle();
                bundle.putString(MSG_BUNDLE_KEY_SUB_ID, model.getId());
                bundle.putString(MSG_BUNDLE_KEY_SUB_TITLE, model.getName());
                msg.setData(bundle);
                getHandler().sendMessage(msg);
            }
        };

        // The toggle image always gets the edit listener, even in normal mode where it is GONE.
        // layout_main's listener is swapped by mode on every bind.
        holder.txt_lock.setOnClickListener(onItemOprationEdit);
        if (editable) {
            holder.layout_main.setOnClickListener(onItemOprationEdit);
        } else {
            holder.layout_main.setOnClickListener(onItemClick);
        }
        return convertView;
    }

    /**
     * The new mode takes effect as each cell is next bound by getView.
     */
    public void enableEdit(boolean flag) {
        editable = flag;
    }

    @Override
    public View genrateItemLayout() {
        // The view is inflated without a parent. The layout must define every id that getView
        // looks up, with the view types it casts to.
        return View.inflate(getActivity(), R.layout.item_subscribe_brief_info, null);
    }

    public static class ViewHolder {
        public ImageView img_head;
        public RelativeLayout layout_main, layout_img_main_pic;
        public TextView txt_name, txt_mask_desc, txt_content;
        public ImageView txt_lock, readed_status;
    }

    //锁标准
    public static final int MSG_WHAT_ITEM_LOCK = 4629;

    //条item点击
    public static final int MSG_WHAT_ONITEM_CLICK = 4628;

    //操作
    public static final int MSG_WHAT_ONITEM_OPRATION = 4627;

    /**
     * The handler reads these keys from the Bundle of a MSG_WHAT_ONITEM_CLICK message.
     */
    public static final String MSG_BUNDLE_KEY_SUB_ID = "msg_bundle_key_sub_id";
    public static final String MSG_BUNDLE_KEY_SUB_TITLE = "msg_bundle_key_sub_title";
}
