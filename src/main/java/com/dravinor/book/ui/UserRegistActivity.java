package com.dravinor.book.ui;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.ui.uifragment.EmailRegistFragment;

/**
 * Hosts EmailRegistFragment in R.id.tabcontent under the tag TAB_EMAIL.
 */
public class UserRegistActivity extends StepActivity implements View.OnClickListener {
    public static final String TAB_EMAIL = "email";
    public static final String TAB_PHONE = "phone";
    public static final int INTENT_RES_REGIST_FAILED = 0;
    /**
     * Set by UserNameRepeatActivity after a successful resubmission.
     */
    public static final int INTENT_RES_REGIST_SUCCESS = 1;
    private EmailRegistFragment mEmailRegistFragment;

    @Override
    protected void createContent() {
        setContentView(R.layout.activity_user_regist);
        setEnabledefault_keyevent(false);
    }

    @Override
    protected void findViews() {
    }

    @Override
    protected void initData() {
        mEmailRegistFragment = new EmailRegistFragment();
        getSupportFragmentManager().beginTransaction().
                add(R.id.tabcontent, mEmailRegistFragment, TAB_EMAIL).commit();
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void free() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result reaching this activity is handed to the fragment whatever its request code,
        // so the fragment must filter by requestCode itself.
        mEmailRegistFragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onHandleMessage(Message msg) {
    }
}
