/*
 * Lets the user pick a nickname from candidates passed in the launching intent, or type one, and
 * resends it with the uid from the intent through a URLPathMaker protocol. createContent reads
 * both extras, findViews builds one tappable row per candidate and preselects the first, and
 * onClick keeps one row highlighted while tracking its text in selectNickName. On confirm, typed
 * text takes precedence over the selection. Success stores the returned user, broadcasts login
 * success and closes with INTENT_RES_REGIST_SUCCESS, while failure shows the server's msg.
 */
package com.dravinor.book.ui;

import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.helper.AlertManager;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.helper.UserHelper;
import com.dravinor.book.utils.AppUtils;
import com.dravinor.book.utils.ObjectMaker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserNameRepeatActivity extends StepActivity implements
        View.OnClickListener {
    private static final String TAG = "UserNameRepeatActivity";
    public static final String INTENT_EXTRA_UID = "intent_extra_uid";
    public static final String INTENT_EXTRA_NAMES = "intent_extra_names";
    public static final String USER_TYPE_EMAIL = "email";
    public static final String USER_TYPE_NICKNAME = "nickname";

    private EditText edit_nick;
    private TextView txtbtn_cancel, txtbtn_confirm;

    /**
     * 候选用户昵称
     */
    private String names[];
    /**
     * Rows created by addNameViews, in candidate order; onClick walks them to reset every
     * background before highlighting the tapped one.
     */
    private List<TextView> nameViews = new ArrayList<TextView>();

    private String threeLandId;
    /**
     * Candidate sent when the input box is empty; it stays empty when no candidates were passed.
     */
    private String selectNickName = "";

    private LinearLayout layout_names;

    /**
     * 登录相关数据
     */
    private URLPathMaker mHttpUrlTypeUserProtocol;

    @Override
    protected void createContent() {
        setContentView(R.layout.activity_user_regist_namerepeat);
        // Either extra may be absent; a null names array just leaves the candidate list empty.
        names = getIntent().getStringArrayExtra(INTENT_EXTRA_NAMES);
        threeLandId = getIntent().getStringExtra(INTENT_EXTRA_UID);
        setTitle(getString(R.string.login_username_repeat));
    }

    @Override
    protected void findViews() {
        edit_nick = (EditText) findViewById(R.id.edit_inputname);
        txtbtn_cancel = (TextView) findViewById(R.id.txtbtn_cancel);
        txtbtn_confirm = (TextView) findViewById(R.id.txtbtn_confirm);
        layout_names = (LinearLayout) findViewById(R.id.layout_names);
        // Relies on createContent having already filled names.
        addNameViews();
    }

    /**
     * Builds one 40dp-high, single-line row per candidate, each separated from the previous by a
     * 10dp top margin, and selects the first. Every row shares the id R.id.id01, so onClick can
     * tell a candidate tap apart from the buttons with one comparison. With two names, for
     * example, the first row gets no margin and a blue background, and the second gets a 10dp
     * margin and white.
     */
    private void addNameViews() {
        // Returning here also skips the get(0) below, which needs at least one row.
        if (names == null || names.length == 0) {
            return;
        }
        for (int i = 0; i < names.length; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, dip2px(40));
            if (i != 0) {
                params.topMargin = dip2px(10);
            }
            TextView txv = new TextView(getActivity());
            txv.setGravity(Gravity.CENTER);
            txv.setPadding(dip2px(15), 0, dip2px(15), 0);
            txv.setTextColor(getResources().getColor(R.color.comm_gray_high));
            txv.setBackgroundColor(getColors(android.R.color.white));
            txv.setText(names[i]);
            txv.setId(R.id.id01);
            txv.setOnClickListener(this);
            txv.setSingleLine(true);
            txv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimension(R.dimen.txt_size_second));
            layout_names.addView(txv, params);
            nameViews.add(txv);
        }
        // Preselect the first candidate so confirm has a nickname even if no row is tapped.
        nameViews.get(0).setBackgroundColor(getColors(R.color.comm_blue_high));
        selectNickName = names[0];
    }

    @Override
    protected void initData() {
        mHttpUrlTypeUserProtocol = new URLPathMaker(getActivity(),
                URLPathMaker.URL_ENUM.HttpUrlTypeUserThreeLandReapeat);
    }

    @Override
    protected void setListener() {
        txtbtn_confirm.setOnClickListener(this);
        layout_names.setOnClickListener(this);
        txtbtn_cancel.setOnClickListener(this);
    }

    @Override
    public void free() {
        // Hides the soft keyboard tied to the nickname field.
        AppUtils.hiddenInputMethod(getActivity(), edit_nick);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id01) {
            TextView txv = (TextView) v;
            selectNickName = txv.getText().toString();
            // Clear every row first so only the tapped one ends up highlighted.
            for (int i = 0; i < nameViews.size(); i++) {
                nameViews.get(i).setBackgroundColor(
                        getColors(android.R.color.white));
            }
            txv.setBackgroundColor(getColors(R.color.comm_blue_high));
        } else if (id == R.id.txtbtn_confirm) {
            reRegitst();
        } else if (id == R.id.txtbtn_cancel) {
            closeOpration();
        }
    }

    /**
     * Sends the chosen nickname and the uid under the keys "nickname" and "uid". Any non-empty
     * typed text, even spaces alone, overrides the selected candidate; e.g. with an empty box and
     * the second row tapped, that row's text is sent.
     */
    private void reRegitst() {
        Bundle bundle = new Bundle();
        if (edit_nick.getText().toString().length() > 0) {
            bundle.putString("nickname", edit_nick.getText().toString());
        } else {
            bundle.putString("nickname", selectNickName);
        }
        bundle.putString("uid", threeLandId);
        mHttpUrlTypeUserProtocol.runProtocol(bundle,
                new URLPathMaker.OnSuccessListener() {

                    @Override
                    public void onSuccess(Object t) {
                        JSONObject json = (JSONObject) t;
                        // The payload under "data" is mapped to a UserModel and stored before the
                        // login broadcast, then the result code tells the caller registration
                        // succeeded.
                        JSONObject dataJson = json.optJSONObject("data");
                        UserModel user = ObjectMaker.convert(
                                dataJson, UserModel.class);
                        UserHelper.onRegitstSuccess(getActivity(), user);
                        UserHelper.sendLoginSuccessBroadCast(getActivity());
                        setResult(UserRegistActivity.INTENT_RES_REGIST_SUCCESS);
                        closeOpration();
                    }
                }, new URLPathMaker.OnFailedListener() {

                    @Override
                    public void onFailed(Object t) {
                        JSONObject json = (JSONObject) t;
                        // The server's msg field becomes the text of the failure hint.
                        String msg = json.optString("msg");
                        AlertManager.getInstance().showHint(getActivity(),
                                AlertManager.HintType.HT_FAILED, msg);
                    }
                });
    }

    @Override
    protected void onHandleMessage(Message msg) {
    }
}
