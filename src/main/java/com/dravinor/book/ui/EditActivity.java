/*
 * Edits a single text value and hands it back to the caller. initData sets the title from the
 * intent or falls back to the text_edit string, preloads the given value with the cursor at its
 * end, and shows 100 minus its length as the remaining count. A watcher refreshes that count after
 * every change, and Save returns the trimmed text under INTENT_EXTRA_RESULT with RESULT_OK before
 * closing.
 */
package com.dravinor.book.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.utils.ZzTool;

public class EditActivity extends StepActivity implements View.OnClickListener {
	public final static String INTENT_EXTRA_TITLE = "intent_extra_title";
	public final static String INTENT_EXTRA_RESULT = "intent_extra_result";
	public final static String INTENT_EXTRA_VALUE = "intent_extra_value";
	private final int MAX_LENGTH = 100;// 加入限制
	private int Rest_Length = MAX_LENGTH;// 剩余字数
	private EditText mInput;
	private Button mSaveButton;
	private TextView mLimitText;

	@Override
	protected void createContent() {
		setContentView(R.layout.activity_edit);
	}

	@Override
	protected void findViews() {
		mInput = (EditText) findViewById(R.id.et_input);
		mSaveButton = (Button) findViewById(R.id.btn_save);
		mLimitText = (TextView) findViewById(R.id.tv_count_limit);

	}

	@Override
	protected void initData() {
		String title = getIntent().getStringExtra(INTENT_EXTRA_TITLE);
		if (ZzTool.isEmpty(title)) {
			setTitle(R.string.text_edit);
		} else {
			setTitle(title);
		}
		String content = getIntent().getStringExtra(INTENT_EXTRA_VALUE);

		// With no initial value, the limit label keeps its layout text until the first edit.
		if (!ZzTool.isEmpty(content)) {
			mInput.setText(content);
			mInput.setSelection(content.length());// 将光标移至文字末尾

			/**
			 * 初始化剩余字数
			 */
			Rest_Length = MAX_LENGTH - mInput.getText().length();
			mLimitText.setText(String.valueOf(Rest_Length));
		}
	}

	@Override
	protected void setListener() {
		// 输入框监听
		mInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 剩余字数变更
				int origin_rest = Rest_Length;
				// For example, 37 characters leave 63.
				Rest_Length = MAX_LENGTH - mInput.getText().length();
				mLimitText.setText(String.valueOf(Rest_Length));
			}
		});

		mSaveButton.setOnClickListener(this);

	}

	@Override
	protected void onHandleMessage(Message msg) {

	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent();
		// Leading and trailing spaces are dropped, and an empty string can be returned.
		intent.putExtra(INTENT_EXTRA_RESULT, mInput.getText().toString().trim());
		setResult(Activity.RESULT_OK, intent);
		// The result is set before closing so that the caller receives it.
		closeOpration();

	}

	@Override
	public void free() {

	}

}
