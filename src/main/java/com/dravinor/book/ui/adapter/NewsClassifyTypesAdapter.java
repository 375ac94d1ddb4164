/*
 * Binds one news tag row for a list driven by ClassifyFilterItemAdapter. It shows the tag name,
 * marks selected tags, and reports taps to the screen's Handler instead of changing the selection
 * itself, so the selection state lives in the bean and shows again on the next bind.
 */
package com.dravinor.book.ui.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dravinor.book.bean.ClassifyFilterBean;

/**
 * 资讯分类标签列表：选中的标签显示对勾；点击条目发送 what 17（标签id），由界面切换选中状态。
 */
public class NewsClassifyTypesAdapter extends ClassifyFilterItemAdapter<ClassifyFilterBean.ClassifyFilterItem> {

    public NewsClassifyTypesAdapter(Activity a, Handler hander) {
        super(a, hander);
    }

    @Override
    public void mGetView(ViewHolder holder, final ClassifyFilterBean.ClassifyFilterItem model) {
        holder.title.setText(model.getTag_name());
        // INVISIBLE rather than GONE keeps the check mark's space, so titles stay aligned whether
        // or not a row is selected.
        if (model.getStatus() == ClassifyFilterBean.ClassifyFilterItem.FILTER_STATUS.SELECTED) {
            holder.nikeView.setVisibility(View.VISIBLE);
        } else {
            holder.nikeView.setVisibility(View.INVISIBLE);
        }
        // A new listener is set on every bind, so a recycled row reports the tag id of the model
        // it now shows.
        holder.layout_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = Message.obtain();
                msg.what = 17;
                Bundle mbundle = new Bundle();
                mbundle.putInt("msg_bundle_key_tagid", model.getTag_id());
                msg.setData(mbundle);
                getHandler().sendMessage(msg);
            }
        });
    }

}
