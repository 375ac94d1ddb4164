/*
 * A bottom-anchored input dialog for posting a comment on the reading screen that owns it. The
 * publish button passes the trimmed text to the reading activity's submitInterView along with a
 * callback. Only a success callback closes the dialog, so after a failed submit the dialog and its
 * text stay as they were. show pins the window to the bottom at full width and brings up the
 * keyboard; dismiss hides the keyboard first.
 */
package com.dravinor.book.ui;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.utils.AppUtils;
import com.dravinor.book.views.BaseDialog;

/**
 * 漫画阅读页的吐槽（互动观点）输入框：浮在页面底部，发表后由阅读页提交到当前章节当前页，成功后关闭。
 */
public class InteractionPublishDialog extends BaseDialog {

    private BrowseActivityAncestors mActivity;

    private EditText edit_interaction;
    private TextView txtbtn_publish;

    public InteractionPublishDialog(BrowseActivityAncestors activity, int theme) {
        super(activity, theme);
        this.mActivity = activity;
        // init calls setContentView, so it must run before any findViewById call in this dialog.
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_interaction_publish);
        setCanceledOnTouchOutside(true);
        edit_interaction = (EditText) findViewById(R.id.edit_interaction);
        txtbtn_publish = (TextView) findViewById(R.id.txtbtn_publish);
        txtbtn_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 空内容、未登录的处理都在阅读页 submitInterView 中
                mActivity.submitInterView(edit_interaction.getText().toString().trim(),
                        new BrowseActivityAncestors.OnInteractionSubmitSuccessListener() {
                            @Override
                            public void onSuccess() {
                                dismiss();
                            }
                        });
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // 贴底显示并弹出输入法
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        edit_interaction.requestFocus();
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden while the edit box is still attached, before the dialog's views
        // go away.
        AppUtils.hiddenInputMethod(mActivity, edit_interaction);
        super.dismiss();
    }
}
