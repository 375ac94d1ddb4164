/*
 * Binds source items to rows and shows a group header only on items that carry a titleName. The
 * arrow icon is shown only when an item has a link. A not-installed suffix is added for btype 2
 * apps that are missing. Taps are handled by a SourceItemClick set on each bound view, so the
 * base-class onItemClick does nothing.
 */
package com.dravinor.book.utils;

import android.content.Context;
import android.view.View;

import com.dravinor.book.R;
import com.dravinor.book.base.ListBaseAdapter;
import com.dravinor.book.bean.XiangqingBean;
import com.dravinor.book.views.SuperTextView;

import java.util.List;

final class TucaoSourceAdapter extends ListBaseAdapter<XiangqingBean.UrlLinksBean.ListBean> {
    final XiangqingBean parse;

    TucaoSourceAdapter(Context ctx, int i, List<XiangqingBean.UrlLinksBean.ListBean> str, XiangqingBean parse) {
        super(ctx, i, str);
        this.parse = parse;
    }

    @Override
    protected void onItemClick(XiangqingBean.UrlLinksBean.ListBean listBean, int position) {

    }

    @Override
    protected void loadView(ViewHolder viewHolder, final XiangqingBean.UrlLinksBean.ListBean item, int position) {
        // Only the first item of each group has titleName set, so the header appears once per
        // group.
        if (ZzTool.isNoEmpty(item.getTitleName())) {
            viewHolder.setVisible(R.id.tv_shuyuan, true);
            viewHolder.setText(R.id.tv_shuyuan, item.getTitleName());
        } else {
            viewHolder.setVisible(R.id.tv_shuyuan, false);
        }
        SuperTextView view = (SuperTextView) viewHolder.getView(R.id.st_view1);
        view.setShuyuanData(item.getI_con(), item.getTitle(), item.getR_type());

        // The right arrow is hidden but still takes up its space (INVISIBLE) when there is neither
        // a url nor a d_url.
        if (ZzTool.isEmpty(item.getUrl()) && ZzTool.isEmpty(item.getD_url())) {
            view.imViewright.setVisibility(View.INVISIBLE);
        } else {
            view.imViewright.setVisibility(View.VISIBLE);
            if (!AppUtils.isAppInstalled(ctx, item.getPackage_name())) {
                if ("2".equals(item.getBtype() + "")) {
                    // The grey "(not installed)" suffix is appended to the existing title text,
                    // and only for btype 2 items whose package is absent.
                    view.leftTopView.append(ZzTool.getString("#C6C6C6", "(未安装)"));
                }
            }
        }
        view.setOnClickListener(new SourceItemClick(this,item));
    }
}
