/*
 * Shows blocked users and delegates both row actions. Tapping the avatar opens that user's page
 * through ActManager. Tapping the relieve text passes the row's ShieldBean to the registered
 * ShieldItemListner. If none is set, that tap does nothing.
 */
package com.dravinor.book.ui.messagecenter.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.ui.adapter.KDBaseAdapter;
import com.dravinor.book.ui.messagecenter.bean.ShieldBean;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.views.olderImageView;

/**
 * 私信屏蔽列表：头像、昵称与“解除屏蔽”按钮，按钮交给 ShieldItemListner.Relieve 处理。
 */
public class PrivateShieldAdapter extends KDBaseAdapter<ShieldBean> {

    /**
     * Optional; while it is null the relieve text has no effect.
     */
    private ShieldItemListner shieldItemListner;

    public PrivateShieldAdapter(Activity acty, Handler handler) {
        super(acty, handler, R.drawable.img_def_head);
        setRoundCornerRadiusInDP(DEF_CORNER_RAIDUS);
    }

    public void setShieldItemListner(ShieldItemListner shieldItemListner) {
        this.shieldItemListner = shieldItemListner;
    }

    @Override
    public View genrateItemLayout() {
        // Returns null because getView inflates the row itself with the parent.
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ShieldBean amodel = getDaList().get(position);
        ViewHolder holder;
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_private_shield_info, parent, false);
            holder = new ViewHolder();
            holder.img_head = (olderImageView) convertView.findViewById(R.id.img_head);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_relieve = (TextView) convertView.findViewById(R.id.txt_relieve);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (amodel == null)
            return convertView;
        showRoundShapeImage(holder.img_head, amodel.getPhoto());
        holder.txt_name.setText(amodel.getName());
        // Listeners are created on each bind so that they capture this row's bean after recycling.
        holder.img_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActManager.startHisPageActivity(getActivity(), amodel.getId());
            }
        });
        holder.txt_relieve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shieldItemListner != null) {
                    // The whole bean is handed over, so the caller can send the request and remove
                    // that item from the list.
                    shieldItemListner.Relieve(amodel);
                }
            }
        });
        return convertView;
    }

    /**
     * 解除屏蔽回调
     */
    public interface ShieldItemListner {
        void Relieve(ShieldBean shieldBean);
    }

    public static class ViewHolder {
        public olderImageView img_head;
        public TextView txt_name, txt_relieve;
    }
}
