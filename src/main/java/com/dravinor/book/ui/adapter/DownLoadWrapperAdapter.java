/*
 * Binds download entries to rows showing the title, a size counter, a progress bar, and either a
 * start/pause control or a selection toggle, depending on edit mode. Taps are not acted on here.
 * Each tap is posted as a Message to the constructor's Handler, with the entry in obj: 85 asks for
 * start or pause, and 86 or 87 reports that an entry was unchecked or checked. The selection flag
 * is stored on the entry itself under tag key 51, so it follows the data rather than a recycled
 * view. The pause-all flag is read from PauseAllWorkWrapperTable for the parsed commic_id, at
 * construction and on notifyDataSetChanged(true).
 */
package com.dravinor.book.ui.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.bean.DownLoadWrapper;
import com.dravinor.book.dbabst.db.PauseAllWorkWrapperTable;

public class DownLoadWrapperAdapter extends CommicBaseAdapter<DownLoadWrapper> {

    public static final String TAG = "DownLoadWrapperAdapter";

    /**
     * Caches the row's child views and is stored as the row's tag, so a recycled row is bound
     * without calling findViewById again.
     */
    static class ViewHolder {
        TextView txt_chaptername;
        TextView txt_progress_txt;
        @Deprecated
        TextView txt_progress_percent;
        ImageView imgbtn_downcontrol, imgbtn_edit;
        ProgressBar progress;
        RelativeLayout layout_main;
    }

    /**
     * Values for Message.what posted to the handler; each of these messages carries the affected
     * DownLoadWrapper in obj.
     */
    public static final int MSG_WHAT_START_PAUSE = 85;
    public static final int MSG_WHAT_ONE_UNCHECKDED = 86;
    public static final int MSG_WHAT_ONE_CHECKDED = 87;

    /**
     * Edit mode. When true, rows show the selection icon and a row tap toggles selection. When
     * false, rows show the download control and a row tap posts MSG_WHAT_START_PAUSE.
     */
    private boolean enableEidt = false;

    /**
     * Cached result of the pause-all table lookup. While set, statuses 1, 4 and 32 all show the
     * play icon, so a waiting entry no longer shows the wait icon.
     */
    private boolean pause_all = false;

    // 标志:DowloadWrapper数据，是否被选中
    public static final int TAG_BOOLEAN_IS_DOWNLOADWRAPPER_SELECTED = 51;

    /**
     * refreshPauseStatus runs last because it reads both commic_id and mActivity. commic_id must
     * be a decimal integer string, or Integer.parseInt throws NumberFormatException.
     */
    public DownLoadWrapperAdapter(Activity context, Handler handler, String commic_id) {
        super(context, handler);
        this.commic_id = commic_id;
        this.mActivity = context;
        refreshPauseStatus();
    }

    private Activity mActivity;
    private String commic_id;

    /**
     * Leaves commic_id and mActivity unset, so refreshPauseStatus and notifyDataSetChanged(true)
     * must not be called on an adapter built this way.
     */
    public DownLoadWrapperAdapter(Activity context) {
        super(context);
    }

    /**
     * Looks up the record keyed by the numeric id and 0; its presence alone decides pause_all.
     */
    public void refreshPauseStatus() {
        pause_all = PauseAllWorkWrapperTable.getInstance(mActivity).containsRecord(Integer.parseInt(commic_id), 0);
    }

    /**
     * Redraws every row, because both icon visibility and the row tap listener depend on this
     * flag.
     */
    public void enableEdit(boolean enableEidt) {
        this.enableEidt = enableEidt;
        notifyDataSetChanged();
    }

    public boolean isEnableEidt() {
        return enableEidt;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {

        final DownLoadWrapper model;

        // A position past the end binds the last entry instead. With an empty list the index
        // becomes -1, so the list must not be empty when rows are requested.
        if (getDaList().size() > position) {
            model = getDaList().get(position);
        } else {
            model = getDaList().get(getDaList().size() - 1);
        }

        ViewHolder holder;

        // A view without a holder tag cannot be reused, so a fresh layout is inflated and a holder
        // is attached.
        if (convertView == null || convertView.getTag() == null) {
            convertView = genrateItemLayout();
            holder = new ViewHolder();

            holder.txt_chaptername = (TextView) convertView.findViewById(R.id.txt_chaptername);
            holder.txt_progress_txt = (TextView) convertView.findViewById(R.id.txt_progress_txt);
            holder.txt_progress_percent = (TextView) convertView.findViewById(R.id.txt_progress_percent);
            holder.imgbtn_downcontrol = (ImageView) convertView.findViewById(R.id.imgbtn_downcontrol);
            holder.imgbtn_edit = (ImageView) convertView.findViewById(R.id.imgbtn_edit);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
            holder.layout_main = (RelativeLayout) convertView.findViewById(R.id.layout_main);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Resets the icons and title colour first, because a recycled row keeps whatever the
        // previous entry set. For example, a red title from a status 16 entry would otherwise
        // carry over.
        holder.imgbtn_edit.setImageResource(R.drawable.down_con_edit_gray);
        holder.imgbtn_downcontrol.setImageResource(R.drawable.img_btn_play_blue);
        holder.txt_chaptername.setTextColor(getActivity().getResources().getColor(R.color.comm_gray_mid));

        // 设置Tag标志
        if (model.getTag(TAG_BOOLEAN_IS_DOWNLOADWRAPPER_SELECTED) == null) {
            model.setTag(TAG_BOOLEAN_IS_DOWNLOADWRAPPER_SELECTED, false);
        }

        if ((Boolean) model.getTag(TAG_BOOLEAN_IS_DOWNLOADWRAPPER_SELECTED)) {
            holder.imgbtn_edit.setImageResource(R.drawable.down_con_edit_blue);
        } else {
            holder.imgbtn_edit.setImageResource(R.drawable.down_con_edit_gray);
        }

        if (enableEidt) {
            holder.imgbtn_edit.setVisibility(View.VISIBLE);
            holder.imgbtn_downcontrol.setVisibility(View.INVISIBLE);
        } else {
            holder.imgbtn_edit.setVisibility(View.INVISIBLE);
            holder.imgbtn_downcontrol.setVisibility(View.VISIBLE);
        }

        // Status to icon: 4 or 32 shows play, 2 shows pause, 1 shows wait, and 16 shows pause with
        // a red title. Any other value keeps the play icon from the reset above. The pause_all
        // block below then sets the icon again in every case.
        if (model.getStatus() == 4 || model.getStatus() == 32) {
            holder.imgbtn_downcontrol.setImageResource(R.drawable.img_btn_play_blue);
        } else if (model.getStatus() == 2) {
            holder.imgbtn_downcontrol.setImageResource(R.drawable.img_down_pause);
        } else if (model.getStatus() == 1) {
            holder.imgbtn_downcontrol.setImageResource(R.drawable.img_down_wait);
        } else if (model.getStatus() == 16) {
            holder.imgbtn_downcontrol.setImageResource(R.drawable.img_down_pause);
            holder.txt_chaptername.setTextColor(getActivity().getResources().getColor(R.color.comm_red_high));
        }

        // With pause_all set, every entry shows play except status 2 and 16. For example, a status
        // 1 entry shows play here, not wait.
        if (pause_all) {
            holder.imgbtn_downcontrol.setImageResource(R.drawable.img_btn_play_blue);

            if (model.getStatus() == 2) {
                holder.imgbtn_downcontrol.setImageResource(R.drawable.img_down_pause);
            } else if (model.getStatus() == 16) {
                holder.imgbtn_downcontrol.setImageResource(R.drawable.img_down_pause);
                holder.txt_chaptername.setTextColor(getActivity().getResources().getColor(R.color.comm_red_high));
            }
        } else {
            if (model.getStatus() == 4 || model.getStatus() == 32) {
                holder.imgbtn_downcontrol.setImageResource(R.drawable.img_btn_play_blue);
            } else if (model.getStatus() == 2) {
                holder.imgbtn_downcontrol.setImageResource(R.drawable.img_down_pause);
            } else if (model.getStatus() == 1) {
                holder.imgbtn_downcontrol.setImageResource(R.drawable.img_down_wait);
            } else if (model.getStatus() == 16) {
                holder.imgbtn_downcontrol.setImageResource(R.drawable.img_down_pause);
                holder.txt_chaptername.setTextColor(getActivity().getResources().getColor(R.color.comm_red_high));
            }
        }

        holder.txt_chaptername.setText(model.getChapter_title());
        // The text shows raw downloaded/total values. The bar's maximum is fixed at 100 and its
        // progress is downloadsize cast to int, so the bar is full only once downloadsize reaches
        // 100.
        holder.txt_progress_txt.setText(model.getDownloadsize() + "/" + model.getFilesize());
        holder.progress.setMax(100);
        holder.progress.setProgress((int) model.getDownloadsize());

        // holder is assigned on two paths, so it is not effectively final and cannot be captured
        // by the listeners; this final copy can.
        final ViewHolder holder2 = holder;

        // Flips the entry's flag and repaints the edit icon directly, without notifying the
        // adapter. It then posts 86 or 87 so the handler can track the selected set.
        View.OnClickListener onclickCallBackListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ((Boolean) model.getTag(TAG_BOOLEAN_IS_DOWNLOADWRAPPER_SELECTED)) {
                    // 当前条目由被选中状态--->未被选中
                    model.setTag(TAG_BOOLEAN_IS_DOWNLOADWRAPPER_SELECTED, false);
                    holder2.imgbtn_edit.setImageResource(R.drawable.down_con_edit_gray);
                    Message msg = Message.obtain();
                    msg.what = MSG_WHAT_ONE_UNCHECKDED;
                    msg.obj = model;
                    getHandler().sendMessage(msg);
                } else {
                    // 当前条目未被选中--->被选中
                    model.setTag(TAG_BOOLEAN_IS_DOWNLOADWRAPPER_SELECTED, true);
                    holder2.imgbtn_edit.setImageResource(R.drawable.down_con_edit_blue);
                    Message msg = Message.obtain();
                    msg.what = MSG_WHAT_ONE_CHECKDED;
                    msg.obj = model;
                    getHandler().sendMessage(msg);
                }
            }

        };

        // Posts the start/pause request whatever the entry's status; the handler decides what to
        // do with it.
        View.OnClickListener sonclickCallBackListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Message msg = Message.obtain();
                msg.what = MSG_WHAT_START_PAUSE;
                msg.obj = model;
                getHandler().sendMessage(msg);
            }

        };

        // The row tap follows the mode. The two icon buttons always keep their own listeners, but
        // the icon hidden for the current mode is INVISIBLE and so receives no taps.
        if (enableEidt) {
            holder.layout_main.setOnClickListener(onclickCallBackListener);
        } else {
            holder.layout_main.setOnClickListener(sonclickCallBackListener);
        }

        holder.imgbtn_downcontrol.setOnClickListener(sonclickCallBackListener);
        holder.imgbtn_edit.setOnClickListener(onclickCallBackListener);

        return convertView;
    }

    @Override
    public View genrateItemLayout() {
        return View.inflate(getActivity(), R.layout.item_downloadwraper_item, null);
    }

    /**
     * With idChanged true, pause_all is re-read, this time through getActivity(), before
     * redrawing. With false, rows are redrawn using the cached flag.
     */
    public void notifyDataSetChanged(boolean idChanged) {
        if (idChanged) {
            pause_all = PauseAllWorkWrapperTable.getInstance(getActivity()).containsRecord(Integer.parseInt(commic_id), 0);
        }

        notifyDataSetChanged();
    }

}
