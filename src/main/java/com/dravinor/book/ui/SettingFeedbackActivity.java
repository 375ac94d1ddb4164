/*
 * Collects feedback text and an optional contact, then posts them through a URLPathMaker built for
 * the report endpoint. submit checks the content and assembles a Bundle with the user id, app
 * version and device details. It disables the submit button while the request runs and re-enables
 * it in both the success and failure callbacks. A successful reply shows a hint, hides the
 * keyboard and closes the screen; any other outcome leaves the form filled for another try.
 */
package com.dravinor.book.ui;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.dbabst.db.UserModelTable;
import com.dravinor.book.helper.AlertManager;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.utils.AppUtils;

import org.json.JSONObject;

/**
 * 意见反馈：填写反馈内容和联系方式，通过反馈接口（HttpUrlTypeComicreport）提交，成功后关闭。
 */
public class SettingFeedbackActivity extends StepActivity {

    private EditText edit_feedback;
    private EditText edit_contact;
    private TextView txtbtn_submit;

    /**
     * 反馈
     */
    private URLPathMaker mFeedbackProtocol;

    @Override
    protected void createContent() {
        setContentView(R.layout.activity_setting_feedback);
        setTitle(R.string.settings_feedback);
    }

    @Override
    protected void findViews() {
        edit_feedback = (EditText) findViewById(R.id.edit_feedback);
        edit_contact = (EditText) findViewById(R.id.edit_contact);
        txtbtn_submit = (TextView) findViewById(R.id.txtbtn_submit);
    }

    @Override
    protected void initData() {
        mFeedbackProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeComicreport);
    }

    @Override
    protected void setListener() {
        txtbtn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * Content made only of whitespace trims to empty and is rejected with a hint before any
     * request is made.
     */
    private void submit() {
        String content = edit_feedback.getText().toString().trim();
        if (content.length() == 0) {
            AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_FAILED, getString(R.string.settings_feedback_content_null));
            return;
        }
        Bundle bundle = new Bundle();
        UserModel user = UserModelTable.getInstance(getActivity()).getActivityUser();
        // When no user is logged in, the uid is sent as an empty string rather than left out.
        bundle.putString("uid", user == null ? "" : user.getUid());
        bundle.putString("content", content);
        bundle.putString("contact", edit_contact.getText().toString().trim());
        bundle.putString("version", AppUtils.APP_VERSION());
        bundle.putString("device", Build.MODEL);
        bundle.putString("os", "android " + Build.VERSION.RELEASE);
        // Disabled so that repeated taps cannot fire duplicate requests while one is in flight.
        txtbtn_submit.setEnabled(false);
        mFeedbackProtocol.runProtocol(bundle, new URLPathMaker.OnSuccessListener() {
            @Override
            public void onSuccess(Object result) {
                txtbtn_submit.setEnabled(true);
                // code 缺省按成功
                if (result instanceof JSONObject && ((JSONObject) result).optInt("code", 0) != 0) {
                    // This branch runs only for a JSONObject with a non-zero code, and it shows
                    // the server's msg and keeps the screen open. A result that is not a
                    // JSONObject skips it and counts as success.
                    AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_FAILED, ((JSONObject) result).optString("msg"));
                    return;
                }
                AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_SUCCESS, getString(R.string.settings_feedback_success));
                AppUtils.hiddenInputMethod(getActivity(), edit_feedback);
                // Closes only after the success hint is shown and the keyboard is hidden.
                closeOpration();
            }
        }, new URLPathMaker.OnFailedListener() {
            @Override
            public void onFailed(Object result) {
                // A failure restores the button and keeps the typed text for a retry.
                txtbtn_submit.setEnabled(true);
                AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_FAILED, getString(R.string.settings_feedback_failed));
            }
        });
    }

    @Override
    protected void onHandleMessage(Message msg) {
    }

    @Override
    public void free() {
    }
}
