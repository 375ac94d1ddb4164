/*
 * Shows one volume's name as a single line, cut off with an ellipsis at the end, with an icon in
 * front. When tapped it does not act itself; it reports the volume to a controller Handler. The
 * message carries MSG_WHAT_ONNORMAL_CLICK as its code and the volume parcelled under
 * MSG_BUNDLE_KEY_VOLUME, so the receiver must read both constants. reloadData swaps the volume and
 * refreshes the text and the listener in place.
 */
package com.dravinor.book.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.bean.NovelDescription;
import com.dravinor.book.utils.DemiUitls;

public class NovelVolumTextView extends TextView {
    /**
     * The message code the controller handler checks to recognize a tap on a volume.
     */
    public static final int MSG_WHAT_ONNORMAL_CLICK = 0x002;
    public static final String MSG_BUNDLE_KEY_VOLUME = "msg_bundle_key_volume";
    private com.dravinor.book.bean.NovelDescription.Volume volume;
    private Handler controllerHandler;

    public NovelVolumTextView(
            Context context, com.dravinor.book.bean.NovelDescription.Volume volume, Handler controllerHandler) {
        super(context);
        this.volume = volume;
        this.controllerHandler = controllerHandler;
        instanceSelf();
    }

    private void instanceSelf() {
        setTextColor(getContext().getResources().getColor(R.color.comm_gray_mid));
        // getDimension already returns pixels, so the PX unit stops the size from being scaled a
        // second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.txt_size_second));
        setGravity(Gravity.CENTER_VERTICAL);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        setBackgroundResource(R.drawable.selector_novel_column_confirm);
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.img_novel_bill);
        // setCompoundDrawables draws with the bounds the drawable already has, so the bounds are
        // set to the drawable's minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        setCompoundDrawablePadding(DemiUitls.dip2px(getContext(), 10));
        setCompoundDrawables(drawable, null, null, null);
        notifydataChanged();
    }

    public void reloadData(com.dravinor.book.bean.NovelDescription.Volume volume) {
        this.volume = volume;
        notifydataChanged();
    }

    public void notifydataChanged() {
        setText(volume.getVolume_name());
        // The listener reads the volume field at click time, so a tap after reloadData sends the
        // newest volume rather than the one present when the listener was created.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View p1) {
                // The click is handled on the handler's thread after sendMessage queues it, not
                // inside onClick.
                Message msg = Message.obtain();
                msg.what = MSG_WHAT_ONNORMAL_CLICK;
                Bundle args = new Bundle();
                args.putParcelable(MSG_BUNDLE_KEY_VOLUME, volume);
                msg.setData(args);
                controllerHandler.sendMessage(msg);
            }
        });
    }
}
