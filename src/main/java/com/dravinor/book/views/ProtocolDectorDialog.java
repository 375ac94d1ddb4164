package com.dravinor.book.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Blocking wait dialog: a spinner on a transparent window, shown at once by getDector, that keeps
 * the user from pressing the same operation again until the caller dismisses it.
 */
public class ProtocolDectorDialog extends Dialog {

    /**
     * NO_CLOSE_TXT: the spinner alone, with no close text, so only the caller can end it.
     */
    public enum STYLE {
        NO_CLOSE_TXT
    }

    private ProtocolDectorDialog(Activity activity, STYLE style) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(activity));
        setContentView(layout);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(false);
    }

    /**
     * Builds the dialog in the given style and shows it.
     */
    public static ProtocolDectorDialog getDector(Activity activity, STYLE style) {
        ProtocolDectorDialog dialog = new ProtocolDectorDialog(activity, style);
        dialog.show();
        return dialog;
    }
}
