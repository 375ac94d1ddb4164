/*
 * Binds filter entries for a ranking screen. Each row shows the tag name and shows its tick only
 * when the item's status is SELECTED. A tap posts message 17 to the shared Handler, carrying the
 * tag id and this adapter's rank type.
 */
package com.dravinor.book.ui.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dravinor.book.bean.ClassifyFilterBean;

public class RankTypesAdapter extends ClassifyFilterItemAdapter<ClassifyFilterBean.ClassifyFilterItem> {

    public static final int RANKTYPE_TIME = 0;
    public static final int RANKTYPE_CLASSIIFY = 1;
    public static final String MSG_BUNDLE_KEY_RANKTYPE = "msg_bundle_key_ranktype";
    /**
     * Fixed at construction and sent back unchanged with every click, so one Handler can tell
     * which adapter's list was tapped.
     */
    private int key_ranktype;

    public RankTypesAdapter(Activity a, Handler hander, int ranktype) {
        super(a, hander);
        this.key_ranktype = ranktype;
    }

    @Override
    public void mGetView(ViewHolder holder, final ClassifyFilterBean.ClassifyFilterItem model) {
        holder.title.setText(model.getTag_name());
        if (model.getStatus() == ClassifyFilterBean.ClassifyFilterItem.FILTER_STATUS.SELECTED) {
            holder.nikeView.setVisibility(View.VISIBLE);
        } else {
            holder.nikeView.setVisibility(View.INVISIBLE);
        }
        holder.layout_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag id key is a string literal while the rank type uses
                // MSG_BUNDLE_KEY_RANKTYPE, so the receiver must read both exact names.
                Message msg = Message.obtain();
                msg.what = 17;
                Bundle mbundle = new Bundle();
                mbundle.putInt("msg_bundle_key_tagid", model.getTag_id());
                mbundle.putInt(MSG_BUNDLE_KEY_RANKTYPE, key_ranktype);
                msg.setData(mbundle);
                getHandler().sendMessage(msg);
            }
        });
    }

}
