/*
 * Recycler adapter over MultiChapter beans that passes 0 as its layout to the base class and
 * registers two item types, both using the same picker layout. Row binding and click handling have
 * empty bodies.
 */
package com.dravinor.book.ui.abc;

import android.content.Context;

import com.dravinor.book.R;
import com.dravinor.book.base.MyBaseRvAdapter;
import com.dravinor.book.bean.MultiChapter;

/**
 * 章节选择adapter
 */
public class ChapterSelectAdapter extends MyBaseRvAdapter<MultiChapter> {

    public ChapterSelectAdapter(Context context) {
        super(context, 0);
        addItemType(R.layout.__picker_item_photo);
        addItemType(R.layout.__picker_item_photo);
    }

    @Override
    protected void loadView(MyBaseVHolder holder, MultiChapter bean, int position) {

    }

    @Override
    protected void onItemClick(MultiChapter bean, int position) {

    }

}
