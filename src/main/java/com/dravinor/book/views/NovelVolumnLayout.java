/*
 * Adds one NovelVolumTextView per volume to a flow layout. Each is half the given screen width
 * wide and 38 dp high, and all share the same controller handler. reloadSameDataList rebinds the
 * existing rows to new data without adding or removing views.
 */
package com.dravinor.book.views;

import android.content.Context;
import android.os.Handler;

import com.dravinor.book.bean.NovelDescription;
import com.dravinor.book.utils.DemiUitls;

import java.util.List;

public class NovelVolumnLayout extends FlowLayout {
    private int subview_wid = 0;
    private int subview_hei = 38;
    private List<NovelDescription.Volume> volumes;
    private Handler mControllerHandler;

    public NovelVolumnLayout(Context context, List<NovelDescription.Volume> volumes, Handler controllerHandler, int screenWidth) {
        super(context);
        //计算卷子view的宽
        this.volumes = volumes;
        this.mControllerHandler = controllerHandler;
        // The shift halves the width, so a 1080 px screen gives 540 px per item.
        this.subview_wid = screenWidth >> 1;
        initParams();
    }

    private void initParams() {
        if (volumes == null || volumes.isEmpty())
            return;
        for (int i = 0; i < volumes.size(); i++)
            addVolumnView(volumes.get(i));
    }

    //添加卷view
    private void addVolumnView(NovelDescription.Volume volume) {
        // subview_hei is in dp and is converted to pixels here, while subview_wid is already in
        // pixels.
        addView(new NovelVolumTextView(getContext(), volume, mControllerHandler), new FlowLayout.LayoutParams(subview_wid, DemiUitls.dip2px(getContext(), subview_hei)));
    }

    /**
     * 根据相同数量的卷列表，更新卷list
     */
    public void reloadSameDataList(List<NovelDescription.Volume> volumes) {
        List<NovelDescription.Volume> oldVolumes = this.volumes;
        this.volumes = volumes;
        // New data reaches the views only when the sizes match, and then by index, which assumes
        // child i shows volume i. A list of a different size is stored but leaves the visible rows
        // unchanged.
        if (oldVolumes != null && volumes.size() == oldVolumes.size()) {
            for (int i = 0; i < volumes.size(); i++)
                ((NovelVolumTextView) getChildAt(i)).reloadData(volumes.get(i));
        }
    }
}
