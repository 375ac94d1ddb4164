/*
 * List page of YuyueBean items fetched page by page for the active user, with a reserve button on
 * each row. loadData stores the active user's uid in a field that the row button handlers read
 * later, then asks MyNetClient for page mPage and hands the JSON to comMethod. Each row shows an
 * image, name, abstract, release time and reservation count. Tapping a row opens
 * GameDetailsActivity2 with the item's id.
 */
package com.dravinor.book.ui.abc.pager;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.base.ListPage;
import com.dravinor.book.base.MyBaseRvAdapter;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.bean.YuyueBean;
import com.dravinor.book.dbabst.db.UserModelTable;
import com.dravinor.book.net.MyCallBack;
import com.dravinor.book.net.MyNetClient;
import com.dravinor.book.ui.game.activity.GameDetailsActivity2;
import com.dravinor.book.utils.ActTo;
import com.dravinor.book.utils.UIUtils;

public class YuyueListPager extends ListPage<YuyueBean> {

    /**
     * Written by every loadData and read when a reserve button is clicked, so a click uses
     * whatever uid the latest load stored.
     */
    private String uid;

    public YuyueListPager(Context ctx) {
        super(ctx);
    }

    @Override
    protected MyBaseRvAdapter<YuyueBean> loadAdapter() {
        return new MyBaseRvAdapter<YuyueBean>(ctx, R.layout.item_game_main_yuyue) {
            @Override
            protected void loadView(MyBaseVHolder holder, YuyueBean model, int position) {
                holder.setImg(R.id.iv_game_main_photo, model.getBackground());
                holder.setText(R.id.tv_game_main_name, model.getName());
                holder.setText(R.id.tv_game_main_content, model.getGame_abstract());
                holder.setText(R.id.tv_time, "上架时间：" + model.getPush_online_time());
                TextView num = holder.getView(R.id.tv_num);
                num.setText(model.getAppoint_num() + "人已预约");
                //设置预约按钮文字
                final TextView tvGame_main_shield = holder.getView(R.id.tv_game_main_shield);
                // Rows are recycled, so both branches set the enabled state. A disabled view
                // receives no clicks, which stops a listener left over from an earlier unreserved
                // row from firing here.
                if (model.getIs_appoint() == 1) {
                    tvGame_main_shield.setText("已预约");
                    tvGame_main_shield.setEnabled(false);
                } else {
                    tvGame_main_shield.setEnabled(true);
                    tvGame_main_shield.setText("预约");
                    tvGame_main_shield.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends the uid and the item id as a string, so 42 becomes "42"; the
                            // error callback is empty, so on failure the button stays enabled.
                            MyNetClient.getInstance().doYuyue(uid, model.getId() + "", new MyCallBack(ctx, new MyCallBack.DataCallback() {
                                @Override
                                public void onReceiveData(String jsonData) {
                                    UIUtils.show(ctx, "预约成功，首发后会在WIFI环境下下载游戏");
                                    // Mark the model as reserved so a rebound row keeps the
                                    // reserved state; the next load shows the server state.
                                    model.setIs_appoint(1);
                                    tvGame_main_shield.setText("已预约");
                                    tvGame_main_shield.setEnabled(false);
                                }

                                @Override
                                public void onReceiveError(String err, int type) {

                                }
                            }));

                        }
                    });

                }

            }


            @Override
            protected void onItemClick(YuyueBean model, int position) {
                Intent intent = new Intent(ctx, GameDetailsActivity2.class);
                // GameDetailsActivity2 receives the id as a String extra under this key, not as an
                // int.
                intent.putExtra("to_game_dowm_id", model.getId() + "");
                ActTo.GetAct(ctx).startActivity(intent);
            }
        };



    }

    @Override
    public void loadData(boolean isManualRefresh) {
        UserModel user = UserModelTable.getInstance(ctx).getActivityUser();
        // Reset before the lookup so that when no user is active an empty uid is sent, rather than
        // one left over from a previous user.
        uid = "";
        if (user != null) {
            uid=user.getUid();
        }
        MyNetClient.getInstance().getYuyueList(uid, mPage + "", new MyCallBack(ctx, new MyCallBack.DataCallback() {
            @Override
            public void onReceiveData(String jsonData) {
                comMethod(jsonData, YuyueBean.class);

            }

            @Override
            public void onReceiveError(String err, int type) {

            }
        }));
    }
}
