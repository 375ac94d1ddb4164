/*
 * Shows a non-cancelable privacy consent dialog at a fixed 240 dp width, with three clickable
 * texts routed to one click handler. The first opens the bundled privacy policy page. The second
 * dismisses the dialog and ends the process. The third records consent in preferences, including
 * the policy version given to the constructor.
 */
package com.dravinor.book.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravinor.book.R;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.AppJPrefreUtil;
import com.dravinor.book.utils.KLog;
import com.dravinor.book.utils.PermissionUtils;
import com.dravinor.book.utils.UIUtils;

public class CheckPrivacyDialog extends Dialog {

    private Context context;
    /**
     * Written to preferences as "privacy_policy_version" when the user agrees.
     */
    private String version;

    public CheckPrivacyDialog(@NonNull Context context, int themeResId, String version) {
        super(context, themeResId);
        this.context = context;
        this.version = version;
    }

    @BindView(R.id.ll_group)
    LinearLayout llGroup;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_check_privacy);
        // Binding has to follow setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        // Touching outside the dialog does not close it, so the user has to pick one of the
        // buttons.
        setCanceledOnTouchOutside(false);

        try {
            // -2 is WRAP_CONTENT. Only the width is then overridden, to 240 dp converted to
            // pixels.
            FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(-2, -2);
            localLayoutParams.width = UIUtils.dip2px(240);
            llGroup.setLayoutParams(localLayoutParams);

            Window localWindow = getWindow();
            localWindow.setWindowAnimations(android.R.style.Animation_Dialog);
        } catch (Exception e) {
        }
    }


    @OnClick({R.id.tv_privacy, R.id.tv_un_agree, R.id.tv_agree})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_privacy:
                //点击隐私政策
                ActManager.startH5Activity(context, "file:///android_asset/yszc.html",
                        "隐私政策", false, false);
                break;
            case R.id.tv_un_agree:
                //点击不同意
                dismiss();
                // Dismissing first removes the window. The process then exits with status 1.
                System.exit(1);
                break;
            case R.id.tv_agree:
                //点击同意
                dismiss();
                // Consent marks the app as used and the guide pages as shown, then stores the
                // accepted policy version for later comparison.
                AppJPrefreUtil.getInstance(context).setUsedApp(true);
                AppJPrefreUtil.getInstance(context).setBooleanValue("boolean_showed_version2_0_guide_pager", true);
                KLog.log("checkGuangGaoPermission", PermissionUtils.checkGuangGaoPermission(context));
                AppJPrefreUtil.getInstance(context).setStrValue("privacy_policy_version", version);
                break;
        }
    }
}
