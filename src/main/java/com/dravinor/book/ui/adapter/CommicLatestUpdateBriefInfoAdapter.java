/*
 * Reuses the parent grid cell but shows the latest chapter name as the second line and makes that
 * line a shortcut into reading. Taps on the cover or the cell still go through the parent's what
 * 4370 message. A tap on the chapter text sends CartoonLatestRefreshAdapter.MSG_WHAT_READ_LATEST
 * with the work and chapter ids.
 */
package com.dravinor.book.ui.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.bean.CommicBrief;

/**
 * 最近更新漫画网格适配器：封面、标题、最新章节。封面/条目发送 what 4370 打开作品，
 * 最新章节文字发送 CartoonLatestRefreshAdapter.MSG_WHAT_READ_LATEST 直接阅读最新一话。
 */
public class CommicLatestUpdateBriefInfoAdapter extends CommicBriefInfoAdapter {

    public CommicLatestUpdateBriefInfoAdapter(Activity ac, Handler h) {
        super(ac, h);
    }

    /** 第二行：最新章节，点击直接阅读 */
    @Override
    protected void bindSecondLine(TextView chapter, final CommicBrief model) {
        chapter.setText(model.getLast_update_chapter_name() == null ? "" : model.getLast_update_chapter_name());
        chapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = Message.obtain();
                msg.what = CartoonLatestRefreshAdapter.MSG_WHAT_READ_LATEST;
                Bundle b = new Bundle();
                b.putString(CartoonLatestRefreshAdapter.MSG_BUNDLE_KEY_LATEST_WORK_ID, model.getId());
                b.putString(CartoonLatestRefreshAdapter.MSG_BUNDLE_KEY_LATEST_CHAPTER_ID, model.getLast_update_chapter_id());
                msg.setData(b);
                getHandler().sendMessage(msg);
            }
        });
    }

    @Override
    public View genrateItemLayout() {
        // The parent getView looks up img_main_pic, txt_first, txt_second and layout_main, so this
        // layout must contain the same ids.
        View view = View.inflate(getActivity(), R.layout.item_commic_latest_update_briefinfo, null);
        return view;
    }
}
