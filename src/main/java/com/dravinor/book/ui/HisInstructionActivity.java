/*
 * Shows a user's profile details: avatar, nickname, description, sex, birthday, constellation and
 * blood type. All of it comes from a UserCenterUserInfo passed as a parcelable intent extra, with
 * no network request. findViews must run before initData, because refreshUserInfo writes straight
 * into the views found there. The back arrow closes the page.
 */
package com.dravinor.book.ui;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.bean.UserCenterUserInfo;
import com.dravinor.book.helper.ImageLoaderHelper;
import com.dravinor.book.views.HeaderBackImageView;

public class HisInstructionActivity extends StepActivity {
	/**
	 * Key under which callers pass the UserCenterUserInfo this page displays.
	 */
	public static final String INTENT_EXTRA_USERINFO = "intent_extra_userinfo";
	private ImageView mHeadIcon;
	private TextView sexText, birthText, signText, bloodText, tv_head;
	private View rl_sex, rl_birth, rl_sign, rl_blood;
	
	private TextView mSignatureText;
	private ImageView mBackView;
	private HeaderBackImageView img_header_bac;
	private View ll_signature;
	private UserCenterUserInfo userCenterUserInfo;
	@Override
	protected void createContent() {
		setContentView(R.layout.activity_his_instruction_info);
	}

	@Override
	protected void findViews() {
		mHeadIcon = (ImageView) findViewById(R.id.iv_head);
		sexText = (TextView) findViewById(R.id.tv_sex);
		birthText = (TextView) findViewById(R.id.tv_birth);
		signText = (TextView) findViewById(R.id.tv_sign);
		bloodText = (TextView) findViewById(R.id.tv_blood);
		tv_head =(TextView)findViewById(R.id.tv_head);
		mSignatureText = (TextView) findViewById(R.id.tv_signature);
		mBackView = (ImageView) findViewById(R.id.iv_back);
		img_header_bac = (HeaderBackImageView) findViewById(R.id.img_header_bac);
		// The header background is set to the default drawable as soon as it is found, independent
		// of the user info.
		img_header_bac.setHeaderImg(R.drawable.img_ucenter_def_bac);

		ll_signature = findViewById(R.id.ll_signature);
		rl_sex = findViewById(R.id.rl_sex);
		rl_birth = findViewById(R.id.rl_birth);
		rl_sign = findViewById(R.id.rl_sign);
		rl_blood = findViewById(R.id.rl_blood);
	}

	@Override
	protected void initData() {
		// refreshUserInfo uses this object without a null check, so callers must always supply the
		// extra.
		userCenterUserInfo = getIntent().getParcelableExtra(INTENT_EXTRA_USERINFO);
		refreshUserInfo();
	}
	
	private void refreshUserInfo() {
		// The avatar loads from the info's cover value through the shared image loader.
		ImageLoaderHelper.getInstance().showImage(mHeadIcon,
				userCenterUserInfo.getCover());
		mSignatureText.setText(userCenterUserInfo.getDescription());
		sexText.setText(userCenterUserInfo.getSex());
		birthText.setText(userCenterUserInfo.getBirthday());
		// signText shows the constellation, while the description goes to mSignatureText.
		signText.setText(userCenterUserInfo.getConstellation());
		bloodText.setText(userCenterUserInfo.getBlood());
		tv_head.setText(userCenterUserInfo.getNickname());

	}

	@Override
	protected void setListener() {
		mBackView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back is handled by closeOpration from StepActivity.
				closeOpration();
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
