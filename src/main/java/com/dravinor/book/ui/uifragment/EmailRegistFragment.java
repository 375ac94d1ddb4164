/*
 * Runs an email sign-up form in which the nickname, email, password and repeat fields each show a
 * status line when they lose focus, and a register button posts the values with an optional avatar
 * file. setListener wires the focus and click handlers; nickname and email are checked remotely
 * through the URLPathMaker built in initData, and passwords are checked locally. onActivityResult
 * first sends a picked image to MyCropImageActivity, then stores the cropped path in imgPath for
 * onRegist. A successful registration replaces any stored user with the same uid, saves the uid,
 * broadcasts login success and finishes the host activity.
 */
package com.dravinor.book.ui.uifragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.base.StepFragment;
import com.dravinor.book.bean.RegistBean;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.dbabst.db.UserModelTable;
import com.dravinor.book.helper.AlertManager;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.helper.UserHelper;
import com.dravinor.book.net.MyCallBack1;
import com.dravinor.book.net.MyNetClient;
import com.dravinor.book.ui.abc.MyCropImageActivity;
import com.dravinor.book.utils.ActTo;
import com.dravinor.book.utils.AppJPrefreUtil;
import com.dravinor.book.utils.BitmapUtils;
import com.dravinor.book.utils.ImgUtils;
import com.dravinor.book.utils.JsonUtils;
import com.dravinor.book.utils.ShowImgUtils;
import com.dravinor.book.utils.UIUtils;
import com.dravinor.book.utils.ZzTool;
import com.dravinor.book.views.CircleImageView;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class EmailRegistFragment extends StepFragment implements View.OnClickListener{

	private static final String TAG = "UserRegistActivity";
	
	private EditText edit_email, edit_passwd, edit_repasswd, edit_nickname;
	private TextView edit_nickname_status, edit_email_status, edit_passwd_status, edit_repasswd_status;
	private TextView text_protocol, txtbtn_regist;
	private CheckBox checkbox_protocol;

	private URLPathMaker invalidUserInfoProtocol;
	private Bitmap cahceBitmap;
	private CircleImageView head_icon;
	/**
	 * Local path of the avatar image. A picker result sets it, and the cropped path then
	 * overwrites it; while it is empty, onRegist sends no file.
	 */
	private String imgPath;
	/**
	 * Request code passed to ActTo.goFor when opening the crop screen, and matched again in
	 * onActivityResult.
	 */
	public static final int CROP_RETURN = 30; 
	/**
	 * Sent as the "type" parameter of the verify request, telling it whether "content" holds a
	 * nickname or an email.
	 */
	public static final String USER_TYPE_NICKNAME = "nickname";
	public static final String USER_TYPE_EMAIL = "email";
	
	
	@Override
	protected View createContent(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the layout_ attributes on the layout's root are not applied.
		View v = inflater.inflate(R.layout.fragment_user_regist, null);
		return v;
	}
	
	@Override
	protected void findViews() {
		edit_nickname = (EditText) findViewById(R.id.edit_nickname);
		edit_email = (EditText) findViewById(R.id.edit_email);
		edit_passwd = (EditText) findViewById(R.id.edit_passwd);
		edit_repasswd = (EditText) findViewById(R.id.edit_repasswd);

		edit_nickname_status = (TextView) findViewById(R.id.edit_nickname_status);
		edit_email_status = (TextView) findViewById(R.id.edit_email_status);
		edit_passwd_status = (TextView) findViewById(R.id.edit_passwd_status);
		edit_repasswd_status = (TextView) findViewById(R.id.edit_repasswd_status);
		
		head_icon = (CircleImageView) findViewById(R.id.head_icon);
		checkbox_protocol = (CheckBox) findViewById(R.id.checkbox_protocol);
		text_protocol = (TextView) findViewById(R.id.text_protocol);
		txtbtn_regist = (TextView) findViewById(R.id.txtbtn_regist);
		
		TextView title = (TextView)findViewById(R.id.title);
		title.setText(getString(R.string.regist_mail));
		
		text_protocol.setText(Html.fromHtml(getString(R.string.regist_agree)));

	}
	
	/**
	 * Searches the fragment's root view, so this only works once getView() returns the view built
	 * by createContent.
	 */
	public View findViewById(int id) {
		return getView().findViewById(id);
	}

	@Override
	protected void initData() {
		// A single verify protocol is reused for both the nickname and email checks, and free()
		// cancels its request.
		invalidUserInfoProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeRegistVerify);
	}

	@Override
	protected void setListener() {
		invalidNickNameEmail();
		txtbtn_regist.setOnClickListener(this);
		head_icon.setOnClickListener(this);
		text_protocol.setOnClickListener(this);
	}

	/**
	 * Shows a field's status line with a leading icon and colour: img_cir_more on comm_gray_mid
	 * for success, img_icon_del on comm_red_high for failure.
	 */
	private void styleStatusTextView(TextView v, boolean success, String msg) {
		v.setVisibility(View.VISIBLE);
		Drawable d = success ? getResources().getDrawable(
				R.drawable.img_cir_more) : getResources().getDrawable(
				R.drawable.img_icon_del);
		// setCompoundDrawables draws a drawable only if it has bounds, so the bounds are set to
		// its minimum size first.
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		v.setCompoundDrawables(d, null, null, null);
		v.setTextColor(success ? getResources().getColor(R.color.comm_gray_mid)
				: getResources().getColor(R.color.comm_red_high));
		v.setText(msg);
	}

	/**
	 * 请求 无效昵称 无效邮箱地址
	 */
	private void invalidNickNameEmail() {
		edit_nickname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus hides the previous verdict. Leaving the field asks the server,
				// where flag 0 means nickname.
				if (hasFocus) {
					edit_nickname_status.setVisibility(View.GONE);
				} else {
					String nick = edit_nickname.getText().toString();
					// An empty nickname sends no request, so its status line stays hidden.
					if (nick.length() != 0) {
						invalidUserInfo(0);
					}
				}
			}
		});
		edit_email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					edit_email_status.setVisibility(View.GONE);
				} else {
					String nick = edit_email.getText().toString();
					if (nick.length() != 0) {
						// Flag 1 selects the email branch of invalidUserInfo.
						invalidUserInfo(1);
					}
				}
			}
		});
		
		edit_passwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					edit_passwd_status.setVisibility(View.GONE);
				} else {
					String passwd = edit_passwd.getText().toString().trim();
					// The trimmed length must be 6 to 15 inclusive. For example, "  abc12  " trims
					// to 5 characters and shows the length error.
					if (passwd.length() >= 6 && passwd.length() <= 15) {
						styleStatusTextView(edit_passwd_status, true, getString(R.string.regist_status_ok));
					} else {
						styleStatusTextView(edit_passwd_status, false, getString(R.string.regist_status_pwd_length_error));
					}
				}
			}
		});
		
		edit_repasswd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					edit_repasswd_status.setVisibility(View.GONE);
				} else {
					// Success needs a non-empty password equal to the repeat, a trimmed password
					// of at least 6 characters, and a trimmed repeat of at most 15.
					if (edit_passwd.getText().toString().length() > 0
							&& edit_passwd.getText().toString().equals(edit_repasswd.getText().toString())
							&& edit_passwd.getText().toString().trim().length() >= 6
							&& edit_repasswd.getText().toString().trim().length() <= 15) {
						styleStatusTextView(edit_repasswd_status, true, getString(R.string.regist_status_ok));
					} else {
						// The mismatch message appears only when both fields have text; otherwise
						// the line stays hidden from the last focus gain.
						if (edit_repasswd.getText().toString().length() > 0
							&& edit_passwd.getText().toString().length() > 0) {
							styleStatusTextView(edit_repasswd_status, false, getString(R.string.regist_status_pwd_disagree));
						}
					}
				}
			}
		});
	}

	/**
	 * 校验用户信息
	 */
	private void invalidUserInfo(final int flag) {
		// Builds the type/content pair: flag 0 reads the nickname field, and any other value reads
		// the email field.
		Bundle params = new Bundle();
		if (flag == 0) {
			params.putString("type", USER_TYPE_NICKNAME);
			params.putString("content", edit_nickname.getText().toString());
		} else {
			params.putString("type", USER_TYPE_EMAIL);
			params.putString("content", edit_email.getText().toString());
		}

		// Both callbacks write to the status line chosen by flag: success shows a fixed OK text,
		// and failure shows the server's "msg" field.
		invalidUserInfoProtocol.runProtocol(params, new URLPathMaker.OnSuccessListener() {

			@Override
			public void onSuccess(Object content) {
				if (flag == 0) {
					styleStatusTextView(edit_nickname_status, true, getString(R.string.regist_status_ok));
				} else {
					styleStatusTextView(edit_email_status, true, getString(R.string.regist_status_ok));
				}
			}
		}, new URLPathMaker.OnFailedListener() {

			@Override
			public void onFailed(Object content) {
				// A failure whose content is not a JSONObject changes nothing, so the status line
				// stays hidden.
				if (content instanceof JSONObject) {
					JSONObject obj = (JSONObject) content;
					if (flag == 0) {
						styleStatusTextView(edit_nickname_status, false, obj.optString("msg"));
					} else {
						styleStatusTextView(edit_email_status, false, obj.optString("msg"));
					}
				}
			}
		});
	}
	

	@Override
	public void free() {
		// The null check covers free() being called before initData has created the protocol.
		if (invalidUserInfoProtocol != null) invalidUserInfoProtocol.cancelRequest();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_icon:
			onHeadClick();
			break;
		case R.id.txtbtn_regist:
			onRegist();
			break;
		case R.id.text_protocol:
			text_protocol();
			break;
		default:
			break;
		}

	}
	private void onHeadClick() {
		// Opens image selection; the chosen image comes back through onActivityResult.
		ShowImgUtils.selectByPhoto(ctx);
	}
	/**
	 * 用户注册
	 */
	private void onRegist() {
		String nickname = edit_nickname.getText().toString();
		String email = edit_email.getText().toString();
		String passwd = edit_passwd.getText().toString();
		String repasswd = edit_repasswd.getText().toString();

		// Only emptiness and equality of the fields are checked here; the focus-time status lines
		// do not block the request.
		if (nickname.length() == 0 || email.length() == 0 || passwd.length() == 0 || repasswd.length() == 0) {
			AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_FAILED, getString(R.string.regist_input_info_comp));
			return;
		}

		if (!passwd.equals(repasswd)) {
			AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_FAILED, getString(R.string.regist_pwd_nosame));
			return;
		}
		
		HashMap<String, File> files = new  HashMap<String, File>();
		// The avatar goes under the key "file" after BitmapUtils compresses it with the argument
		// 500; with no image the map stays empty.
		if(ZzTool.isNoEmpty(imgPath)){
			files.put("file", BitmapUtils.compressBySizeGetFile(imgPath, 500));
		}
		MyNetClient.getInstance().PostUserRegisterEmial(edit_nickname.getText().toString(), edit_email.getText().toString(), edit_passwd.getText().toString(),files, new MyCallBack1(ctx, new MyCallBack1.NetDataCallback() {
			
			@Override
			public void onReceiveError(String message, int code) {
				UIUtils.show(ctx, "注册失败");
			}
			
			@Override
			public void onReceiveData(String json) {
				// A RegistBean with no data means the registration was refused, and its msg is
				// shown instead.
				RegistBean mRegistBean = JsonUtils.parse(json, RegistBean.class);
				UserModel mUserModel = mRegistBean.getData();
				if (mUserModel != null) {
					UIUtils.show(ctx, "注册成功");
					// Deleting by uid before adding leaves a single local row for this user;
					// status 1 is set on the model before it is stored.
					UserModelTable.getInstance(getActivity()).deleteUser(mUserModel.getUid());
					mUserModel.setStatus(1);
					UserModelTable.getInstance(getActivity()).add(
							mUserModel);
					// Stores the new uid in preferences as the current user.
					AppJPrefreUtil.getInstance(getActivity()).setUid(
							mUserModel.getUid());
					AlertManager.getInstance().showHint(getActivity(),
							AlertManager.HintType.HT_SUCCESS,
							getActivity().getString(R.string.regist_success));
					// The result code 1 is set before finish() so the calling activity receives
					// it; the login broadcast goes out in between.
					getActivity().setResult(1);
					UserHelper.sendLoginSuccessBroadCast(getActivity());

					getActivity().finish();
				} else {
					AlertManager.getInstance().showHint(getActivity(),
							AlertManager.HintType.HT_FAILED,
							mRegistBean.getMsg());
				}
				
				
			}
		}));
		

	}
	private void text_protocol() {
		
	}

	@Override
	protected void onHandleMessage(Message msg) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When ShowImgUtils returns a non-empty path for this result, it becomes imgPath and is
		// sent to the crop screen under CROP_RETURN.
		String last = ShowImgUtils.getResultPath(ctx, requestCode, resultCode, data);
		if (ZzTool.isNoEmpty(last)) {
			imgPath = last;
			ActTo.goFor(ctx, MyCropImageActivity.class, imgPath, CROP_RETURN);
		}
		// -1 is Activity.RESULT_OK. For the crop request, the "data" extra replaces imgPath and is
		// shown in head_icon.
		if (resultCode == -1) {
			if (requestCode == CROP_RETURN) {
				imgPath = data.getStringExtra("data");
				ImgUtils.setImg_ava(head_icon, imgPath);
			}
		} 
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
