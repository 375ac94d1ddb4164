/*
 * List page of DongmanBean items laid out three to a row in a grid. loadData fetches one fixed
 * JSON address through MyNetClient and hands the response to the base class's comMethod along with
 * DongmanBean.class. The adapter binds the cover, title and authors into each cell and opens the
 * description screen on tap. refreshOrderUI highlights one of two sort labels and greys the other.
 */
package com.dravinor.book.ui.abc.pager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.base.ListPage;
import com.dravinor.book.base.MyBaseRvAdapter;
import com.dravinor.book.bean.DongmanBean;
import com.dravinor.book.net.MyCallBack1;
import com.dravinor.book.net.MyNetClient;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.ImgUtils;

public class DonghuaZhuanquPager extends ListPage<DongmanBean> {

    private TextView filter_category_popularity;
    private TextView filter_category_update;

    public DonghuaZhuanquPager(Context ctx) {
        super(ctx);
    }

    @Override
    public void setSmartrefresh() {
        ImgUtils.setSmartrefresh(swipeRefreshWidget, true, false);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // A span count of 3 puts three cells on each row, so 10 items fill four rows, with the
        // last row holding one cell.
        return new GridLayoutManager(ctx, 3);
    }

    @Override
    protected MyBaseRvAdapter<DongmanBean> loadAdapter() {
        return new MyBaseRvAdapter<DongmanBean>(ctx, R.layout.item_commic_briefinfo) {

            @Override
            protected void loadView(MyBaseVHolder holder, final DongmanBean bean,
                                    int position) {
                holder.setImg(R.id.img_main_pic, bean.getCover());
                holder.setText(R.id.txt_first, bean.getTitle());
                holder.setText(R.id.txt_second, "作者:" + bean.getAuthors());
            }

            @Override
            protected void onItemClick(DongmanBean bean, int position) {
                // The numeric id is turned into a string by appending "", so id 42 is passed as
                // "42" together with the title.
                ActManager.startCartoonDescriptionActivity(ctx, bean.getId() + "", bean.getTitle());
            }

        };
    }

    private void refreshOrderUI(boolean isPopularity) {
        Drawable drawable1 = ctx.getResources().getDrawable(R.drawable.img_down_blue);
        Drawable drawable2 = ctx.getResources().getDrawable(R.drawable.img_down_gray);
        // setCompoundDrawables draws each drawable within its own bounds, so the bounds are set to
        // the drawable's minimum size first; without this step the arrows would have zero size and
        // not show.
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
        // Only one label is blue at a time: true gives the popularity label the blue colour and
        // blue arrow while the update label turns grey, and false swaps them.
        if (isPopularity) {
            filter_category_popularity.setTextColor(ctx.getResources().getColor(R.color.comm_blue_high));
            filter_category_popularity.setCompoundDrawables(null, null, drawable1, null);
            filter_category_update.setTextColor(ctx.getResources().getColor(R.color.comm_gray_high));
            filter_category_update.setCompoundDrawables(null, null, drawable2, null);
        } else {
            filter_category_update.setTextColor(ctx.getResources().getColor(R.color.comm_blue_high));
            filter_category_update.setCompoundDrawables(null, null, drawable1, null);
            filter_category_popularity.setTextColor(ctx.getResources().getColor(R.color.comm_gray_high));
            filter_category_popularity.setCompoundDrawables(null, null, drawable2, null);
        }
    }

    @Override
    public void loadData(boolean isManualRefresh) {
        // The address is fixed, and neither isManualRefresh nor a page number is used, so every
        // call requests the same list.
        MyNetClient.getInstance().setUrl("http://v3api.dmzj.com/classify/17192/0/0.json", new MyCallBack1(ctx, new MyCallBack1.NetDataCallback() {

            @Override
            public void onReceiveData(String jsonData) {
                comMethod(jsonData, DongmanBean.class);
            }

            @Override
            public void onReceiveError(String err, int type) {
            }
        }));
    }

}
