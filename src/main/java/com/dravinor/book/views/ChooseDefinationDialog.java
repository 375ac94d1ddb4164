/*
 * Lets the user pick standard or high definition for downloads and saves the choice to preferences
 * when confirmed. The constructor inflates the layout, finds the views and attaches listeners, in
 * that order, since each step needs the one before. The radio group tracks the pending choice in a
 * field. Only the positive button writes it, with a toast echoing the value, while the negative
 * button discards it.
 */
package com.dravinor.book.views;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dravinor.book.R;
import com.dravinor.book.utils.AppJPrefreUtil;

public class ChooseDefinationDialog extends BaseDialog {
    private LayoutInflater mInflater;
    private Activity mActivity;
    private RadioGroup mRadioGroup;
    private TextView mPositiveBtn;
    private TextView mNegativeBtn;
    /**
     * 0 means standard and 1 means high. It starts from the saved preference and follows the radio
     * group until confirmed.
     */
    private int DEFINATION_TYPE = 0;

    public ChooseDefinationDialog(Activity activity, LayoutInflater inflater) {
        super(activity);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mActivity = activity;
        mInflater = inflater;

        initStyle();
        findViews();
        setListener();
    }

    private void findViews() {
        // Any saved value other than 0 preselects the high button.
        DEFINATION_TYPE = AppJPrefreUtil.getInstance(mActivity).getDownDefinationType();
        mNegativeBtn = (TextView)findViewById(R.id.tv_negative);
        mPositiveBtn = (TextView)findViewById(R.id.tv_positive);
        mRadioGroup = (RadioGroup)findViewById(R.id.radioGroup_type);

        RadioButton standard = (RadioButton)findViewById(R.id.type_standard);
        RadioButton high = (RadioButton)findViewById(R.id.type_high);

        // 0 = standard definition, 1 = high definition
        if (DEFINATION_TYPE == 0) {
            // Checking happens before setListener attaches the change listener, so this
            // preselection does not pass through it.
            standard.setChecked(true);
        } else {
            high.setChecked(true);
        }
    }

    private void setListener() {
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ids outside the two buttons leave the pending value unchanged.
                switch (checkedId) {
                    case R.id.type_high:
                        DEFINATION_TYPE = 1;
                        break;
                    case R.id.type_standard:
                        DEFINATION_TYPE = 0;
                        break;
                }
            }
        });

        mPositiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this path persists the choice. Cancelling or dismissing otherwise keeps the
                // previously saved type.
                AppJPrefreUtil.getInstance(mActivity).setDownDefinationType(DEFINATION_TYPE);
                Toast.makeText(mActivity, "DEFINATION_TYPE =" + DEFINATION_TYPE, Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });

        mNegativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Must run before findViews, because the lookups search this content view.
     */
    public void initStyle() {
        setContentView(mInflater.inflate(R.layout.dialog_choose_defination, null));
    }

    @Override
    public void show() {
        // Window settings are applied after super.show(), once the window is showing. The width
        // becomes the full display width, and the height wraps the content.
        super.show();

        Window window = getWindow();

        window.setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        window.setLayout(mActivity.getWindowManager().getDefaultDisplay().getWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
    }

}
