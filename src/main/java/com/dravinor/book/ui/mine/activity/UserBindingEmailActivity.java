/*
 * Binds an email address to the logged-in user in two network steps. The send-code button requests
 * a verification code for the entered address and, on success, starts a 60-second countdown that
 * blocks repeat requests. The submit button validates the inputs and posts email, code and
 * password to the bind endpoint. Intent extras decide whether the password row is shown and
 * required, and whether a skip button appears. The countdown and both request objects are shared
 * between the callbacks, and free() cancels them. A successful bind stores the email and flags in
 * AppUtils static fields, then finishes the activity.
 */
package com.dravinor.book.ui.mine.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.dbabst.db.UserModelTable;
import com.dravinor.book.helper.AlertManager;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.ui.mine.utils.MineUtils;
import com.dravinor.book.utils.AppUtils;

import org.json.JSONObject;

public class UserBindingEmailActivity extends StepActivity implements View.OnClickListener {

	public static final int INTENT_RES_BINDING_SUCCESS = 6;
	public static final int INTENT_RES_BINDING_FAILED = 7;
	/**
	 * Extra value 0, the default, shows the password row and requires a password. Any other value
	 * hides the row and skips the password checks.
	 */
	public static final String IS_SHOW_PASSWORD = "is_show_password";
	public static final String FROM_STR = "from_str";
	private TextView edit_get_verification_code;
	private TextView txtbtn_regist, skip;
	private EditText edit_mobile, edit_set_verification_code, edit_passwd;
	/**
	 * The single countdown is started by a successful code request and cancelled by refreshCode
	 * and free.
	 */
	MyCountDownTimer myCountDownTimer;
	/**
	 * The first object requests the verification code and the second performs the binding.
	 */
	private URLPathMaker urlTypeRegistValidCodeProtocol, urlTypeBindtelProtocol;
	private RelativeLayout rl_mobile_passwd;
	String fromStr = "";
	int isShowPassword = 0;

	@Override
	protected void createContent() {
		setContentView(R.layout.activity_user_binding_email);
		setEnabledefault_keyevent(false);
		setTitle("绑定邮箱");
	}

	@Override
	protected void findViews() {
		rl_mobile_passwd = (RelativeLayout) findViewById(R.id.rl_mobile_passwd);
		edit_get_verification_code = (TextView) findViewById(R.id.edit_get_verification_code);
		skip = (TextView) findViewById(R.id.action);
		txtbtn_regist = (TextView) findViewById(R.id.txtbtn_regist);
		edit_mobile = (EditText) findViewById(R.id.edit_mobile);
		edit_set_verification_code = (EditText) findViewById(R.id.edit_set_verification_code);
		edit_passwd = (EditText) findViewById(R.id.edit_passwd);
	}

	@Override
	protected void initData() {
		urlTypeRegistValidCodeProtocol = new URLPathMaker(getActivity(),
				URLPathMaker.URL_ENUM.HttpUrlTypeEmailValidCode);
		urlTypeBindtelProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypebBindEmail);

		fromStr = getIntent().getStringExtra(FROM_STR);
		// A missing extra yields 0, so the password row is shown by default.
		isShowPassword = getIntent().getIntExtra(IS_SHOW_PASSWORD, 0);
		if (isShowPassword == 0) {
			rl_mobile_passwd.setVisibility(View.VISIBLE);
		} else {
			rl_mobile_passwd.setVisibility(View.GONE);
		}
		// Calling equals on the literal tolerates a null fromStr, which hides the skip button.
		if ("main".equals(fromStr)) {
			skip.setVisibility(View.VISIBLE);
			skip.setText("跳过");
			skip.setTextColor(getActivity().getResources().getColor(R.color.comm_gray_mid));
		} else {
			skip.setVisibility(View.GONE);
		}
		// 60000 ms in total with a tick every 1000 ms, so the label counts down in whole seconds.
		myCountDownTimer = new MyCountDownTimer(60000, 1000);
	}

	@Override
	protected void setListener() {
		edit_get_verification_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String number = edit_mobile.getText().toString();
				// An invalid address only shows a toast and sends no request.
				if (MineUtils.isEmail(number)) {
					// Uri.encode escapes characters such as '+' and '@' so the address survives as
					// a query value. type=2 is fixed for this request.
					urlTypeRegistValidCodeProtocol.setPathParam("?email=" + Uri.encode(number) + "&type=2");
					urlTypeRegistValidCodeProtocol.runProtocol(new URLPathMaker.OnSuccessListener() {

								@Override
								public void onSuccess(Object object) {
									if (object instanceof JSONObject) {
										JSONObject jsonObject = (JSONObject) object;
										// A missing code defaults to -1 and is treated as a
										// failure.
										int code = jsonObject.optInt("code", -1);
										if (code != 0) {
											AlertManager.getInstance()
													.showHint(getActivity(), AlertManager.HintType.HT_FAILED,
															jsonObject.optString("msg"));
											// On failure, refreshCode re-enables the button so the
											// user can ask again.
											if (myCountDownTimer != null)
												refreshCode();
										} else if (myCountDownTimer != null) {
											// The button is disabled only by the ticks this start
											// produces, not at click time.
											myCountDownTimer.start();
											Toast.makeText(getActivity(),
													"验证码已发至邮箱", Toast.LENGTH_SHORT).show();
										}
									}

								}
							}, new URLPathMaker.OnFailedListener() {
								@Override
								public void onFailed(Object object) {
									try {
										// A failure payload that is not a JSONObject produces no
										// hint and no reset.
										if (object instanceof JSONObject) {
											JSONObject jsonObject = (JSONObject) object;
											AlertManager.getInstance()
													.showHint(getActivity(), AlertManager.HintType.HT_FAILED,
															jsonObject.optString("msg"));
											if (myCountDownTimer != null)
												refreshCode();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
				} else {
					Toast.makeText(getActivity(),
							"请输入正确的邮箱", Toast.LENGTH_SHORT).show();
				}
			}
		});
		skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		txtbtn_regist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toHttpOrPage();
			}
		});

	}

	/**
	 * Checks run in order: valid email, non-empty code, then, when the password row is shown, a
	 * non-empty password that MineUtils.isPwdIsNumber does not reject. The first failure shows a
	 * toast and returns before any request is sent.
	 */
	private void toHttpOrPage() {
		if (edit_mobile != null) {
			if (!MineUtils.isEmail(edit_mobile.getText().toString())) {
				Toast.makeText(getActivity(), "请输入正确的邮箱", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		if (edit_set_verification_code != null) {
			if (TextUtils.isEmpty(edit_set_verification_code.getText().toString())) {
				Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// The password checks apply only when the row is visible (isShowPassword == 0).
		if (isShowPassword == 0 && edit_passwd != null) {
			if (TextUtils.isEmpty(edit_passwd.getText().toString())) {
				Toast.makeText(getActivity(), "请输入密码", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		if (isShowPassword == 0 && edit_passwd != null) {
			if (MineUtils.isPwdIsNumber(edit_passwd.getText().toString())) {
				Toast.makeText(getActivity(), "密码为6-20字符，不能为纯数字", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		// A logged-in user is required because the uid and token are taken from it.
		final UserModel currentUser = UserModelTable.getInstance(getActivity()).getActivityUser();

		if (currentUser == null) {
			AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_FAILED, "请先登录");
			return;
		}

		Bundle bundle = new Bundle();
		bundle.putString("email", edit_mobile.getText().toString());
		bundle.putString("uid", currentUser.getUid());
		// The type is "2" when a password is collected and "1" when it is not.
		bundle.putString("type", isShowPassword == 0 ? "2" : "1");
		bundle.putString("valid_code",
				edit_set_verification_code.getText().toString());
		bundle.putString("pwd",
				edit_passwd.getText().toString());
		bundle.putString("dmzj_token",
				currentUser != null ? currentUser.getDmzj_token() : "");
		urlTypeBindtelProtocol.runProtocol(bundle, new URLPathMaker.OnSuccessListener() {

			@Override
			public void onSuccess(Object object) {
				try {
					// The cast sits inside the try, so a non-JSON result is caught and logged
					// instead of crashing the callback.
					JSONObject jb = (JSONObject) object;
					int code = jb.optInt("code", -1);
					Toast.makeText(getActivity(), "" + jb.optString("msg"), Toast.LENGTH_LONG)
							.show();
					// Only code 0 counts as success. Otherwise the toast shows the server message
					// and the screen stays open.
					if (code == 0) {
						// Records the bound email and two "1" flags in process-wide static state
						// before closing.
						AppUtils.MAIN_USER_BIND_EMAIL = edit_mobile.getText().toString();
						AppUtils.MAIN_USER_BIND_VERIFY_EMAIL="1";
						AppUtils.MAIN_USER_BIND_PWD="1";
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new URLPathMaker.OnFailedListener() {

			@Override
			public void onFailed(Object error) {
				try {
					// As on success, a non-JSON error is caught by the try and only printed.
					JSONObject jb = (JSONObject) error;
					Toast.makeText(getActivity(), "" + jb.optString("msg"), Toast.LENGTH_LONG)
							.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void free() {
		// Cancels both requests and the countdown so none of them keeps running after the screen
		// is released.
		if (urlTypeRegistValidCodeProtocol != null) {
			urlTypeRegistValidCodeProtocol.cancelRequest();
		}
		if (urlTypeBindtelProtocol != null) {
			urlTypeBindtelProtocol.cancelRequest();
		}
		if (myCountDownTimer != null) {
			myCountDownTimer.cancel();
		}
	}

	@Override
	protected void onHandleMessage(Message msg) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Stops any running countdown and restores the clickable, highlighted "get code" label after a
	 * failed request.
	 */
	private void refreshCode() {
		try {
			if (myCountDownTimer != null)
				myCountDownTimer.cancel();
			edit_get_verification_code.setTextColor(getActivity().getResources().getColor(
					R.color.game_blue));
			edit_get_verification_code.setText("获取验证码");
			edit_get_verification_code.setClickable(true);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 计时器
	 * 
	 */
	private class MyCountDownTimer extends CountDownTimer {

		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			edit_get_verification_code.setTextColor(getActivity().getResources().getColor(
					R.color.game_blue));
			edit_get_verification_code.setText("重新获取验证码");
			edit_get_verification_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			edit_get_verification_code.setTextColor(getActivity().getResources().getColor(
					R.color.comm_gray_low));
			edit_get_verification_code.setClickable(false);
			edit_get_verification_code.setText(millisUntilFinished / 1000 + "s");
		}
	}

	@Override
	public void onClick(View v) {

	}
}
