/*
 * Shows download tasks as rows, each with an icon, a name, a status line, a progress bar, and
 * status and delete buttons. getView binds a whole row and calls refreshButton with a speed of 0.
 * updateItem with a view refreshes one visible row in place: it stores the new bean in the list
 * and redraws state, speed, name and progress. Button taps go to the GameItemListner set through
 * setItemListner.
 */
package com.dravinor.book.ui.game.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.ui.adapter.KDBaseAdapter;
import com.dravinor.book.ui.game.bean.GameDowmBean;
import com.dravinor.book.ui.game.utils.FileUtilities;
import com.dravinor.book.ui.game.utils.TextProgressBarTwo;

public class GameDownAdapter extends KDBaseAdapter<GameDowmBean> {

    private GameItemListner gameItemListner;

    public GameDownAdapter(Activity activity) {
        super(activity);
    }

    /**
     * Gives the base class R.drawable.img_def_head as its default resource and sets the corner
     * radius to zero; the one-argument constructor does neither.
     */
    public GameDownAdapter(Activity activity, Handler handler) {
        super(activity, handler, R.drawable.img_def_head);
        setRoundCornerRadiusInDP(0);
    }

    @Override
    public View genrateItemLayout() {
        return View.inflate(getActivity(), R.layout.item_game_down_info, null);
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup arg2) {
        final GameDowmBean amodel = getDaList().get(position);
        GameDownAdapter.ViewHolder holder;
        if (contentView == null || contentView.getTag() == null) {
            contentView = genrateItemLayout();
            holder = new GameDownAdapter.ViewHolder();

            holder.txt_name = (TextView) contentView.findViewById(R.id.txt_name);
            holder.tv_down_game_status = (TextView) contentView.findViewById(R.id.tv_down_game_status);
            holder.tv_down_game_delete = (TextView) contentView.findViewById(R.id.tv_down_game_delete);
            holder.tv_down_velocity = (TextView) contentView.findViewById(R.id.tv_down_velocity);
            holder.img_head = (ImageView) contentView.findViewById(R.id.img_head);
            holder.pb_down_game_number = (TextProgressBarTwo) contentView.findViewById(R.id.pb_down_game_number);
            contentView.setTag(holder);
        } else {
            holder = (GameDownAdapter.ViewHolder) contentView.getTag();
        }
        if (amodel == null) {
            return contentView;
        }
        // Speed is 0 here, so a row in the downloading state shows a zero speed until updateItem
        // supplies a measured one.
        refreshButton(amodel, holder, 0);
        showImage(holder.img_head, amodel.getAppIcon());
        holder.txt_name.setText(amodel.getAppName());
        holder.tv_down_game_delete.setTag(amodel);
        holder.pb_down_game_number.setMax((int) amodel.getTotalSize());
        holder.pb_down_game_number.setProgress((int) amodel.getCurrentSize());
        holder.tv_down_game_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gameItemListner.Delete(amodel);
            }
        });
        holder.tv_down_game_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gameItemListner.Click(amodel);
            }
        });
        return contentView;
    }

    public void setItemListner(GameItemListner gameItemListner) {
        this.gameItemListner = gameItemListner;
    }

    /**
     * 刷新按钮最新的状态
     * 必须确保gameItem中状态属性值是最新,然后在根据状态修改界面
     *
     * @param speed  下载速度
     */
    private void refreshButton(GameDowmBean gameItem, GameDownAdapter.ViewHolder holder, long speed) {
        if (gameItem == null || holder == null) {
            return;
        }
        // Each listed state sets both texts. Because the switch has no default, an unlisted state
        // leaves whatever texts the recycled view showed before.
        switch (gameItem.getDownloadState()) {
            case -1:
                holder.tv_down_game_status.setText("点击下载");
                holder.tv_down_velocity.setText("下载");
                break;
            case 1:
                holder.tv_down_velocity.setText("等待下载");
                holder.tv_down_game_status.setText("排队");
                break;
            case 2:
                // A negative speed is clamped to 0. When the total size is still 0, getApk_size is
                // used instead, so current 5 MB, total 0 and apk size 50 MB give the current size
                // over 50 MB, followed by the speed per second, all formatted by FileUtilities.
                if (speed < 0) speed = 0;
                long totalSize = gameItem.getTotalSize();
                if (totalSize == 0) {
                    totalSize = gameItem.getApk_size();
                }
                holder.tv_down_velocity.setText(FileUtilities.convertFileSizes(gameItem.getCurrentSize()) + "/" + FileUtilities.convertFileSize(totalSize) + "   " + FileUtilities.convertFileSizes(speed) + "/s");
                holder.tv_down_game_status.setText("暂停");

                //开始下载
                break;
            case 3:
                //暂停
                holder.tv_down_velocity.setText("已暂停");
                holder.tv_down_game_status.setText("继续");
                break;
            case 4:
                //下载完成
                holder.tv_down_velocity.setText("下载完成");
                holder.tv_down_game_status.setText("安装");

                break;
            case 8:
                //安装完成
                holder.tv_down_velocity.setText("安装完成");
                holder.tv_down_game_status.setText("打开");

                break;
            case 5:
                //下载错误
                holder.tv_down_velocity.setText("下载失败");
                holder.tv_down_game_status.setText("失败");
                break;
            case 6:
                holder.tv_down_velocity.setText("连接中");
                holder.tv_down_game_status.setText("连接中");

                break;
        }
    }

    /**
     * 更新gameItems中的数据
     *
     * @param gameItem
     */
    public void updateItem(GameDowmBean gameItem, int position) {
        // Replaces the bean in the backing list so the next getView for this position draws the
        // new state. No redraw is triggered here.
        this.getDaList().set(position, gameItem);
    }

    /**
     * Refreshes one row without rebinding the whole list. The view must be a row returned by this
     * adapter's getView, because its tag is cast to this ViewHolder. The icon is not reloaded.
     */
    public void updateItem(View view, GameDowmBean gameItem, int position, long speed) {
        updateItem(gameItem, position);
        final GameDownAdapter.ViewHolder holder = (GameDownAdapter.ViewHolder) view.getTag();
        refreshButton(gameItem, holder, speed);
        final GameDowmBean bean = gameItem;
        // Listeners are rebound so taps report the new bean rather than the one captured when
        // getView ran.
        holder.tv_down_game_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (gameItemListner != null) {
                    gameItemListner.Click(bean);
                }
            }
        });
        holder.tv_down_game_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gameItemListner.Delete(bean);
            }
        });
        holder.txt_name.setText(bean.getAppName());
        holder.pb_down_game_number.setMax((int) bean.getTotalSize());
        holder.pb_down_game_number.setProgress((int) bean.getCurrentSize());

    }

    public interface GameItemListner {
        void Click(GameDowmBean bean);

        void Delete(GameDowmBean bean);
    }

    public static class ViewHolder {
        public TextProgressBarTwo pb_down_game_number;
        public ImageView img_head;
        public TextView txt_name;
        public TextView tv_down_game_status;
        public TextView tv_down_game_delete;
        public TextView tv_down_velocity;


    }

}
