/*
 * Registration screen whose two sign-up fragments share one container and are swapped by showing
 * one and hiding the other rather than replacing. initData first looks the fragments up by tag so
 * a recreated activity reuses the ones the fragment manager restored; otherwise it adds both at
 * once with the phone one hidden. Activity results go to whichever fragment is currently visible.
 */
package com.dravinor.book.ui;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.ui.mine.fragment.MobileRegistFragment;
import com.dravinor.book.ui.uifragment.EmailRegistFragment;

/**
 * Hosts EmailRegistFragment and MobileRegistFragment in R.id.tabcontent under the tags TAB_EMAIL and
 * TAB_PHONE; the two tabs switch between them, email first.
 */
public class UserRegistActivity extends StepActivity implements View.OnClickListener {
    public static final String TAB_EMAIL = "email";
    public static final String TAB_PHONE = "phone";
    /**
     * Result codes for the caller; UserNameRepeatActivity sets INTENT_RES_REGIST_SUCCESS after a
     * successful nickname retry.
     */
    public static final int INTENT_RES_REGIST_FAILED = 0;
    public static final int INTENT_RES_REGIST_SUCCESS = 1;
    private EmailRegistFragment mEmailRegistFragment;
    private MobileRegistFragment mMobileRegistFragment;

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
        mEmailRegistFragment = (EmailRegistFragment) getSupportFragmentManager().findFragmentByTag(TAB_EMAIL);
        mMobileRegistFragment = (MobileRegistFragment) getSupportFragmentManager().findFragmentByTag(TAB_PHONE);
        // Both found means they were restored, so adding them again would stack duplicates in
        // R.id.tabcontent; if only one is found, both are created and added anew.
        if (mEmailRegistFragment != null && mMobileRegistFragment != null) {
            return;
        }
        mEmailRegistFragment = new EmailRegistFragment();
        mMobileRegistFragment = new MobileRegistFragment();
        getSupportFragmentManager().beginTransaction().
                add(R.id.tabcontent, mEmailRegistFragment, TAB_EMAIL).
                add(R.id.tabcontent, mMobileRegistFragment, TAB_PHONE).hide(mMobileRegistFragment).commit();
    }

    @Override
    protected void setListener() {
        findViewById(R.id.tab_email).setOnClickListener(this);
        findViewById(R.id.tab_phone).setOnClickListener(this);
    }

    @Override
    public void free() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result reaching this activity is handed to the shown fragment whatever its request
        // code, so the fragment must filter by requestCode itself.
        if (mEmailRegistFragment.isVisible()) {
            mEmailRegistFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            mMobileRegistFragment.onActivityResult(requestCode, resultCode, data);
        }
        // The superclass still receives every result after the fragment.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Any view other than tab_phone selects email, and one transaction shows one fragment and
        // hides the other so they never appear together.
        boolean phone = v.getId() == R.id.tab_phone;
        getSupportFragmentManager().beginTransaction()
                .show(phone ? mMobileRegistFragment : mEmailRegistFragment)
                .hide(phone ? mEmailRegistFragment : mMobileRegistFragment).commit();
    }

    @Override
    protected void onHandleMessage(Message msg) {
    }
}
