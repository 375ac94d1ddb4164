/*
 * Shows one row per binding channel and hands button taps to a BindingItemListner supplied by the
 * caller. getView maps the row's status string to an icon and label. It then uses the isBinding
 * and isVerification flags, where only "1" means true, to pick the text and decide which buttons
 * appear. The listener is read when a button is tapped, not when the row is bound, so it can be
 * set or replaced while the list is showing. With no listener set, taps do nothing.
 */
package com.dravinor.book.ui.mine.adapter;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.ui.adapter.KDBaseAdapter;
import com.dravinor.book.ui.mine.bean.UserBindingInfo;

/**
 * 账号绑定列表（手机、邮箱、微信、微博、QQ）。每行显示渠道名、已绑定的内容与“绑定/修改”按钮；
 * 未验证的邮箱另显示“验证”按钮。按钮交给 BindingItemListner 处理。
 */
public class UserBindingListAdapter extends KDBaseAdapter<UserBindingInfo> {

    /**
     * This listener is optional; while it is null, button taps are ignored.
     */
    private BindingItemListner bindingItemListner;

    public UserBindingListAdapter(Activity acty, Handler handler) {
        super(acty, handler);
    }

    public void setBindingItemListner(BindingItemListner bindingItemListner) {
        this.bindingItemListner = bindingItemListner;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final UserBindingInfo model = getDaList().get(position);
        ViewHolder holder;
        if (convertView == null || convertView.getTag() == null) {
            convertView = genrateItemLayout();
            holder = new ViewHolder();
            holder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
            holder.txt_binding = (TextView) convertView.findViewById(R.id.txt_binding);
            holder.txt_verification = (TextView) convertView.findViewById(R.id.txt_verification);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null entry returns the row without setting texts, visibility or listeners.
        if (model == null) {
            return convertView;
        }
        // Each status is compared by calling equals on the literal, so a null status matches no
        // branch and throws nothing.
        String status = model.getStatus();
        if ("tel".equals(status)) {
            holder.img_icon.setImageResource(R.drawable.img_binding_tel);
            holder.txt_name.setText(R.string.user_binding_tel);
        } else if ("email".equals(status)) {
            holder.img_icon.setImageResource(R.drawable.img_binding_email);
            holder.txt_name.setText(R.string.user_binding_email);
        } else if ("wechat".equals(status)) {
            holder.img_icon.setImageResource(R.drawable.img_binding_wechat);
            holder.txt_name.setText(R.string.user_binding_wechat);
        } else if ("weibo".equals(status)) {
            holder.img_icon.setImageResource(R.drawable.img_binding_weibo);
            holder.txt_name.setText(R.string.user_binding_weibo);
        } else if ("qq".equals(status)) {
            holder.img_icon.setImageResource(R.drawable.img_binding_qq);
            holder.txt_name.setText(R.string.user_binding_qq);
        }
        // Only the exact string "1" counts as bound; null, "0" and "true" all mean not bound.
        boolean bound = "1".equals(model.getIsBinding());
        // A bound row shows its account. A bound row with empty content falls back to the
        // not-bound text, as does every unbound row.
        holder.txt_content.setText(bound && !TextUtils.isEmpty(model.getContent()) ? model.getContent() : getActivity().getString(R.string.user_binding_not_bound));
        // 手机、邮箱已绑定可修改；第三方已绑定不再操作
        boolean changeable = "tel".equals(status) || "email".equals(status);
        // An unbound row of any channel shows "bind", and a bound tel or email row shows "modify".
        // A bound wechat, weibo or qq row hides the button. Visibility is set on both paths
        // because a recycled row may still carry the other state.
        if (bound) {
            holder.txt_binding.setText(R.string.user_binding_modify);
            holder.txt_binding.setVisibility(changeable ? View.VISIBLE : View.GONE);
        } else {
            holder.txt_binding.setText(R.string.user_binding_bind);
            holder.txt_binding.setVisibility(View.VISIBLE);
        }
        // The verify button shows only for a bound email whose isVerification is not "1". For
        // example, isBinding "1" with isVerification "0" or null shows it.
        if ("email".equals(status) && bound && !"1".equals(model.getIsVerification())) {
            holder.txt_verification.setVisibility(View.VISIBLE);
        } else {
            holder.txt_verification.setVisibility(View.GONE);
        }
        // Both listeners are attached on each bind so they capture this row's model. Each calls a
        // different method of the same BindingItemListner.
        holder.txt_binding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bindingItemListner != null) {
                    bindingItemListner.binding(model);
                }
            }
        });
        holder.txt_verification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bindingItemListner != null) {
                    bindingItemListner.verification(model);
                }
            }
        });
        return convertView;
    }

    @Override
    public View genrateItemLayout() {
        return View.inflate(getActivity(), R.layout.item_user_binding_info, null);
    }

    /**
     * binding：绑定或修改；verification：验证邮箱
     */
    public interface BindingItemListner {
        void binding(UserBindingInfo userBindingInfo);

        void verification(UserBindingInfo userBindingInfo);
    }

    public static class ViewHolder {
        public ImageView img_icon;
        public TextView txt_name, txt_content, txt_binding, txt_verification;
    }
}
