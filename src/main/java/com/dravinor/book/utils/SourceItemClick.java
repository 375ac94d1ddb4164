/*
 * Handles a tap on one source row in the source list. It does nothing unless the item has a url or
 * a d_url. A btype of 1 opens the url in the in-app web view, titled with the book's title.
 * Otherwise the url is opened as an intent when the item's package is installed, and d_url is sent
 * to ActTo.openLLQ otherwise. One specific title also sends a tracking event after the jump.
 */
package com.dravinor.book.utils;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dravinor.book.bean.XiangqingBean;
import com.dravinor.book.net.MyCallBack1;
import com.dravinor.book.net.MyNetClient;
import com.dravinor.book.ui.home.HomeTabsActivitys;

import org.json.JSONException;
import org.json.JSONObject;

class SourceItemClick implements View.OnClickListener {
    final TucaoSourceAdapter adapter;
    final XiangqingBean.UrlLinksBean.ListBean item;

    SourceItemClick(TucaoSourceAdapter adapter, XiangqingBean.UrlLinksBean.ListBean item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        if (ZzTool.isNoEmpty(item.getUrl()) || ZzTool.isNoEmpty(item.getD_url())) {
            // The btype is compared as a string, so the check works whether the getter returns a
            // number or a string.
            if ("1".equals(item.getBtype() + "")) {//网页
                ActManager.goToWebView(adapter.ctx, item.getUrl(), adapter.parse.getTitle());
            } else {
                //存在应用，跳转应用
                if (ZzTool.isNoEmpty(item.getUrl()) && AppUtils.isAppInstalled(adapter.ctx, item.getPackage_name())){
                     // The url goes in as the intent's data for the installed app.
                     // FLAG_ACTIVITY_NEW_TASK is needed because adapter.ctx may not be an
                     // Activity.
                     Intent intent = new Intent();
                     intent.setData(Uri.parse(item.getUrl()));
                     intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                     adapter.ctx.startActivity(intent);
                    if (item.getTitle().equals("漫番漫画")){//跳转后打点
                        // The event is sent as JSON, for example
                        // {"event":"dmzj_comic_jump","context":{"dmzj_comic_id":<item id>}}, with
                        // the current user id.
                        JSONObject object=new JSONObject();
                        try {
                            object.put("event","dmzj_comic_jump");
                            JSONObject object1=new JSONObject();
                            object1.put("dmzj_comic_id",item.getId());
                            object.put("context",object1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        MyNetClient.getInstance().getDot(adapter.ctx,HomeTabsActivitys.userId,object,
                                new MyCallBack1(adapter.ctx, new DotCallback(this)));
                    }
                } else {
                    // When the app is not installed or no url is set, d_url is passed to ActTo.openLLQ.
                    ActTo.openLLQ(adapter.ctx, item.getD_url());
                }
            }
        }
    }
}
