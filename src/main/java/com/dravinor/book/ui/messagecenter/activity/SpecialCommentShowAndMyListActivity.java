/*
 * Hosts one comment-list fragment for the work and comment named by a message. The incoming intent
 * extras are copied into the fragment's arguments under the same key strings that the fragment's
 * own constants use. The static action view is assigned in findViews and used in initData, so
 * initData depends on findViews having run first; free() releases it. The fragment writes the
 * comment total into action.
 */
package com.dravinor.book.ui.messagecenter.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.ui.messagecenter.fragment.CommentShowAndMyListFragment;
import com.dravinor.book.utils.ActManager;

/**
 * 从消息打开的评论列表页：承载 CommentShowAndMyListFragment，把作品 id、评论 id、评论类型和版本
 * 作为参数交给它。标题栏右侧的 action 显示评论总数，由 fragment 写入。
 */
public class SpecialCommentShowAndMyListActivity extends StepActivity {
    /**
     * These four key strings equal the fragment's INTENT_EXTRA_* values, so the fragment can read
     * its arguments with its own constants.
     */
    public static final String INTENT_EXTRA_OBJ_ID = "intent_extra_obj_id";
    public static final String INTENT_EXTRA_COMMENT_ID = "intent_extra_comment_comment_id";
    public static final String INTENT_EXTRA_COMMENT_TYPE = "intent_extra_comment_type";
    public static final String INTENT_EXTRA_COMMENT_VERSION = "intent_extra_comment_version";

    /**
     * 静态的评论数视图，free() 中置空，避免页面关闭后仍被引用
     */
    public static TextView action;

    /**
     * Kept only so the instance created in initData has a field reference; it is not read again in
     * this class.
     */
    private CommentShowAndMyListFragment mFragment;

    @Override
    protected void createContent() {
        setContentView(R.layout.activity_special_comment_show_and_my_list);
        setTitle(getResources().getString(R.string.comment_comment));
    }

    @Override
    protected void findViews() {
        action = (TextView) findViewById(R.id.action);
        action.setVisibility(View.VISIBLE);
        action.setTextColor(getResources().getColor(R.color.comm_blue_high));
    }

    @Override
    protected void initData() {
        // Shows a count of 0 plus the unit text until the fragment reports the real total.
        action.setText(0 + getResources().getString(R.string.comment_comment_unit));
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_EXTRA_OBJ_ID, getIntent().getStringExtra(INTENT_EXTRA_OBJ_ID));
        bundle.putString(INTENT_EXTRA_COMMENT_ID, getIntent().getStringExtra(INTENT_EXTRA_COMMENT_ID));
        // If the intent has no type extra, the cartoon comment type from ActManager is passed
        // instead.
        bundle.putInt(INTENT_EXTRA_COMMENT_TYPE, getIntent().getIntExtra(INTENT_EXTRA_COMMENT_TYPE,
                ActManager.getCommentType(ActManager.COMMENT_TYPE.CARTOON)));
        // If the intent has no version extra, version 1 is passed, which the fragment's praise
        // request then treats as the older type mapping.
        bundle.putInt(INTENT_EXTRA_COMMENT_VERSION, getIntent().getIntExtra(INTENT_EXTRA_COMMENT_VERSION, 1));
        mFragment = new CommentShowAndMyListFragment();
        mFragment.setArguments(bundle);
        // replace() swaps any fragment already in layout_container, so calling initData a second
        // time keeps only one list.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_container, mFragment).commit();
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void onHandleMessage(Message msg) {
    }

    @Override
    public void free() {
        // Clears the static reference so the TextView, and through it this activity, is not held
        // once the page is freed.
        action = null;
    }
}
