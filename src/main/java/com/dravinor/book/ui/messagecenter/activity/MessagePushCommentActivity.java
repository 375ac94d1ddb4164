/*
 * Screen for writing a new comment, or a reply when a ReplyBean arrives in the intent, with
 * optional pictures. On setup it asks the server whether the current user may post and switches
 * the input between an editable state and a blocked state. It can also ask the user to bind a
 * phone number through a dialog and UserBindingMobileActivity. Sending has two steps: selected
 * pictures go up first as a multipart POST on a pool thread, the result comes back through
 * MSG_WHAT_URL_MARK to onHandleMessage, and then the comment is posted with the returned image
 * ids. The flags mark and isPush are shared by every step and decide whether input and sending are
 * allowed.
 */
package com.dravinor.book.ui.messagecenter.activity;

import com.dravinor.book.net.Api;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravinor.book.R;
import com.dravinor.book.api.CApplication;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.dbabst.db.UserModelTable;
import com.dravinor.book.helper.AlertManager;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.helper.UserHelper;
import com.dravinor.book.ui.adapter.PictureAdapter;
import com.dravinor.book.ui.messagecenter.bean.ReplyBean;
import com.dravinor.book.ui.mine.activity.UserBindingMobileActivity;
import com.dravinor.book.ui.mine.view.MineCommonAppDialog;
import com.dravinor.book.ui.newcomment.utils.CommentImageUtils;
import com.dravinor.book.utils.AppUtils;
import com.dravinor.book.utils.KLog;
import com.dravinor.book.utils.KeyBoardUtils;
import com.dravinor.book.utils.ObjectMaker;
import com.dravinor.book.utils.ShowImgUtils;
import com.dravinor.book.utils.ZzTool;
import com.yanzhenjie.album.impl.OnItemClickListener;
import com.yanzhenjie.album.widget.divider.Api21ItemDivider;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagePushCommentActivity extends StepActivity{
	private TextView tv_push,tv_showNumber,tv_show_reply,tv_comment_status,tv_push_comment_disable_send_msg;
	private RecyclerView gridView1;
	/**
	 * Character limit for the input. The counter shows the remaining count, so 30 typed characters
	 * display "970/1000".
	 */
	private int num = 1000;
	private EditText et_pushComment;
    private PictureAdapter adapter;
	/**
	 * Comment being replied to. When it is null the post is a top-level comment and every target
	 * id is sent as "0".
	 */
	ReplyBean comment;
	String contentStr = "";
	public static final String COMMENT = "commentstr_messagepushcommentactivity";
	public static final String TO_COMMENT = "to_comment_messagepushcommentactivity";
	/**
	 * Request code for the phone-binding screen. onActivityResult treats result code 6 as done and
	 * shows the binding dialog again for any other result.
	 */
	public static final int INTENT_RES_LOGIN_BINDING = 9;
	
	LinearLayout push_comment_progressBar,ll_push_comment_disable_send_msg;
	
	protected URLPathMaker mUrlTypeSpecialCommentProtocol;
	
	public static final int SENDER_TERMINAL = 1;
	
	public static final int MSG_WHAT_URL_MARK = 97;
	
	/**
	 * True when the server check says the user may not post. It disables the input and makes
	 * submitComment return early.
	 */
	private boolean mark = false;
	private String markStr = "";
	
	MineCommonAppDialog dialog;
	/**
	 * Set while a send is in progress so that repeated taps are ignored. It is cleared when the
	 * post answers or the upload fails, including from the upload thread.
	 */
	private boolean isPush = false;
	
	/**
	 * A value of 4 selects the banned-account text in refreshAll; any other value selects the
	 * muted text.
	 */
	private int status = 0;
	
	CommentImageUtils personProcess = null;
	
	protected URLPathMaker mUrlDisableSendMsgMarkProtocol;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	protected void createContent() {
		setContentView(R.layout.activity_push_comment);
		setTitle(R.string.comment_more_input_comment);
	}
	
	protected void findViews() {
		et_pushComment = (EditText) findViewById(R.id.et_push_comment);
		push_comment_progressBar = (LinearLayout) findViewById(R.id.ll_push_comment_progressBar);
		ll_push_comment_disable_send_msg = (LinearLayout) findViewById(R.id.ll_push_comment_disable_send_msg);
		tv_showNumber = (TextView) findViewById(R.id.tv_show_number);
		tv_show_reply = (TextView) findViewById(R.id.tv_show_reply);
		tv_comment_status = (TextView) findViewById(R.id.tv_comment_status);
		tv_push_comment_disable_send_msg = (TextView) findViewById(R.id.tv_push_comment_disable_send_msg);
		
		// The title-bar action view works as the send button.
		tv_push = (TextView) findViewById(R.id.action);
		tv_push.setVisibility(View.VISIBLE);
		tv_push.setText(R.string.settings_fdb_send);
		tv_push.setTextColor(Color.parseColor("#0090ff"));
		
		gridView1 = (RecyclerView) findViewById(R.id.gridView1);
		tv_showNumber.setText("0/"+num);

        // Tapping a selected picture opens the adapter's preview for that position.
        adapter = new PictureAdapter(this, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                adapter.previewImage(position);
            }
        });
        gridView1.setLayoutManager(new GridLayoutManager(this, 3));
        Api21ItemDivider mAlbumItemDecoration = new Api21ItemDivider(Color.TRANSPARENT, 10, 10);
        gridView1.addItemDecoration(mAlbumItemDecoration);
        gridView1.setAdapter(adapter);
		
	}
	
	protected void initData() {
		// Both extras may be absent. A null reply target gives the plain comment hint, and
		// contentStr may stay null.
		comment = getIntent().getParcelableExtra(TO_COMMENT);
		contentStr = getIntent().getStringExtra(COMMENT);
		
		if(comment != null) {
			tv_show_reply.setVisibility(View.VISIBLE);
			et_pushComment.setHint("回复"+comment.getNickname());
			String str = "<font color=\"#0090ff\">"+comment.getNickname()+":</font>"+comment.getCommentContent();
			tv_show_reply.setText(Html.fromHtml(str));
		}else {
			tv_show_reply.setVisibility(View.GONE);
			et_pushComment.setHint("吐了个槽");
		}
		
		// Both protocol objects must exist before getDisableSendMsgMark runs, because it uses the
		// second one at once.
		mUrlTypeSpecialCommentProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeElderNewCommentCommentSubmit);
		
		mUrlDisableSendMsgMarkProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeCommentDisableSendMsgMark);
		getDisableSendMsgMark();
		
	}
	
	/**
	 * Applies mark to the views: blocked shows markStr and the ban or mute label and closes the
	 * keyboard, otherwise it restores the hint and counter. The null check skips the call when the
	 * views are not yet found.
	 */
	private void refreshAll() {
		if(et_pushComment != null) {
			if(mark) {
				et_pushComment.setEnabled(false);
				tv_push.setTextColor(Color.parseColor("#999999"));
				et_pushComment.setHint("");
				tv_showNumber.setVisibility(View.INVISIBLE);
				ll_push_comment_disable_send_msg.setVisibility(View.VISIBLE);
				tv_push_comment_disable_send_msg.setText(markStr);
				tv_comment_status.setText(status ==4?"您的账号已被封禁":"您已被禁言");
				KeyBoardUtils.closeKeybord(et_pushComment);
			}else {
				tv_showNumber.setVisibility(View.VISIBLE);
				ll_push_comment_disable_send_msg.setVisibility(View.GONE);
				et_pushComment.setEnabled(true);
				et_pushComment.setHint(comment != null ? "回复"+comment.getNickname() : "吐了个槽");
				tv_push.setTextColor(Color.parseColor("#0090ff"));
			}
		}
	}
	
	/**
	 * Switches input and send colour for the in-flight state only while the user is not blocked,
	 * so it never re-enables a blocked screen.
	 */
	private void refreshPush() {
		if(!mark) {
			if(isPush) {
				et_pushComment.setEnabled(false);
				tv_push.setTextColor(Color.parseColor("#999999"));
			}else {
				et_pushComment.setEnabled(true);
				tv_push.setTextColor(Color.parseColor("#0090ff"));
			}
		}
	}
	
	/**
	 * With no active user it returns without a request, and mark stays false.
	 */
	private void getDisableSendMsgMark() {
		UserModel um = UserModelTable.getInstance(getActivity()).getActivityUser();
		if(um == null) {
			return;
		}
		mUrlDisableSendMsgMarkProtocol.setPathParam(um.getUid());
		mUrlDisableSendMsgMarkProtocol.runProtocol(URLPathMaker.NONE, new URLPathMaker.OnSuccessListener() {
			
			@Override
			public void onSuccess(Object successObj) {
				try {
					JSONObject jo = new JSONObject(successObj.toString());
					int code = jo.getInt("code");
					
					if(code == 0) {
						
						// A missing "data" field counts as 1, meaning allowed. A value of 4 means
						// banned, and 2001 leads to the phone-binding dialog with mark left
						// unchanged. Any other value blocks with status 0, so data 3 shows the
						// muted text.
						int shouldChangePassword = jo.optInt("data", 1);
						if(shouldChangePassword == 1) {
							mark = false;
						}else if(shouldChangePassword == 4) {
							mark = true;
							status = 4;
						}else if(shouldChangePassword == 2001) {//请绑定手机号
							
							int pwd = jo.optInt("pwd", 0);
							// Saved as a string so that onActivityResult can pass the same flag to
							// the dialog again after the binding screen returns.
							AppUtils.MAIN_USER_BIND_PWD = pwd+"";
							
							showDialogs(pwd);
							
						}else {
							mark = true;
							status = 0;
						}
						// Runs for every code-0 answer, including the binding case, so the view
						// refresh always follows the server message.
						markStr = jo.optString("msg");
						refreshAll();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new URLPathMaker.OnFailedListener() {
			@Override
			public void onFailed(Object failedObj) {
			}
		});
		
	}
	
	protected void setListener() {
		et_pushComment.addTextChangedListener(new TextWatcher() {
			private CharSequence wordNum;
			private int selectionStart ;
			private int selectionEnd;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				wordNum = s;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {	
				// The remaining count goes negative for a moment on overflow, for example -5 with
				// 1005 characters, until the trim below rewrites the text.
				int size = num - s.length();
				tv_showNumber.setText(size + "/"+num);
				selectionStart = et_pushComment.getSelectionStart();
	            selectionEnd = et_pushComment.getSelectionEnd();
	            // When the text is over the limit, the excess characters just before the cursor are
	            // removed. The text is then written back and the cursor restored.
	            if (wordNum.length() > num) {
	                int excess = s.length() - num;
	                // Example: with a limit of 1000, a paste that gives 1005 characters with the
	                // cursor at 600 has an excess of 5, so characters 595 to 599 are removed and
	                // the cursor lands at 595. The setText call runs this watcher again at exactly
	                // 1000, so no further trim happens.
	                int tempSelection = Math.max(0, selectionEnd - excess);
	                s.delete(tempSelection, tempSelection + excess);
	                et_pushComment.setText(s);
	                et_pushComment.setSelection(tempSelection);
	            }
			}
		});
		tv_push.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				submitComment();
			}
		});
	}
	
	/**
	 * Cancels both pending requests and hides the keyboard. Keyboard errors are caught so that
	 * cleanup does not throw.
	 */
	public void free() {
		if(mUrlTypeSpecialCommentProtocol != null) {
			mUrlTypeSpecialCommentProtocol.cancelRequest();
		}
		if(mUrlDisableSendMsgMarkProtocol != null) {
			mUrlDisableSendMsgMarkProtocol.cancelRequest();
		}
		try {
			if(et_pushComment != null) {
				KeyBoardUtils.closeKeybord(et_pushComment);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Gets the upload result from uploadFile2. arg1 200 means obj holds the uploaded image ids and
	 * the comment can be posted. Any other value ends the send with a failure hint and re-enables
	 * input.
	 */
	protected void onHandleMessage(Message msg) {
		
		switch (msg.what) {
		case MSG_WHAT_URL_MARK:
			if(msg.arg1 == 200) {
				postCommentContent((List<String>) msg.obj);
			}else {
				hiteProgress(false);
				isPush = false;
				refreshPush();
			}
			break;

		default:
			break;
		}
		
		
	}
	
	public static String pathTakePhoto;
    
    public static final int TAKE_PHOTO = 0x03;
    
	public static final int IMAGE_OPEN = 0x01;
	
    private String imgPath;
    
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a non-empty result path replaces imgPath, so a cancelled picker keeps the earlier
		// path.
		String path = ShowImgUtils.getResultPath(ctx,requestCode,resultCode,data);
		
		ZzTool.ShowCode(requestCode, resultCode, data);
		
		KLog.log("image", path);

		if (ZzTool.isNoEmpty(path)) {
			this.imgPath = path;
		}
		
		switch (requestCode) {
		case INTENT_RES_LOGIN_BINDING:
			if(resultCode != 6) {
				// Rebuilds the dialog's password flag from the string stored during the mark
				// check, giving 1 when that string is a suffix of "1" and 0 otherwise.
				showDialogs("1".endsWith(AppUtils.MAIN_USER_BIND_PWD) ? 1 : 0);
			}
			break;
		default:

			break;
		}
	}	
    
	/**
	 * Guards run in order: blocked user, send already running, then text that is blank after
	 * trimming. isPush is set before any request so that a second tap returns early.
	 */
	private void submitComment() {
		
		if(mark) {
			return;
		}
		if(isPush) {
			return;
		}
		
		if(et_pushComment.getText().toString().trim().length() == 0) {
			Toast.makeText(this, "请输出评论内容！", 1).show();
			return;
		}
		KeyBoardUtils.closeKeybord(et_pushComment);
		push_comment_progressBar.setVisibility(View.VISIBLE);
		
		isPush = true;
		refreshPush();
		
		// Without pictures the comment is posted directly with no image list. Otherwise the paths
		// are turned into Files on a pool thread, because uploadFile2 does blocking network I/O,
		// and posting continues in onHandleMessage.
		if(adapter.getList() == null || adapter.getList().size() == 0) {
			postCommentContent(null);
			
		}else {//先上传图片在发表评论
			
			CApplication.getThreadPool().execute(new Runnable() {
				public void run() {
					
					List<File> lists = new ArrayList<File>();
					for (int i = 0; i < adapter.getList().size(); i++) {
						lists.add(new File(adapter.getList().get(i)));
					}
					
					uploadFile2(lists, "http://v3api.example/comment2/uploadImg");
				}
			});
			
		}
	}
	
	/**
	 * Hides the progress bar and shows a hint whose text depends on ok.
	 */
	private void hiteProgress(boolean ok){
		push_comment_progressBar.setVisibility(View.GONE);
		AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_SUCCESS,
				ok ? "发表成功" : "发表失败");
		
	}
	
	/**
	 * Posts only through the user callback, which supplies the uid and token. The path parameter
	 * is the target object type plus "/add/app", so type "3" gives "3/add/app" and a top-level
	 * comment gives "0/add/app".
	 */
	private void postCommentContent(final List<String> list) {
		UserHelper.checkIfUserOnLineOtherWiseGoLogin(getActivity(), new UserHelper.OnUserOnLineListener() {
			
			@Override
			public void onUserOnline(final UserModel um) {
				
				String type = (comment != null ? comment.getObj_type() : "0")+"/add/app";
				mUrlTypeSpecialCommentProtocol.setPathParam(type);
				Bundle postCommentParmas = getPostCommentParmas(um.getUid(),list);
				postCommentParmas.putString("dmzj_token", um.getDmzj_token());
				mUrlTypeSpecialCommentProtocol.runProtocol(postCommentParmas, new URLPathMaker.OnSuccessListener() {
					
					@Override
					public void onSuccess(Object successObj) {
						
						// Here the result is used directly as a JSONObject, while the mark check
						// parses its string form.
						JSONObject jo = (JSONObject) successObj;
						int opration = jo.optInt("code", 0);
						// Code 0 (or a missing code) counts as success and closes the screen. Any
						// other code keeps the screen open and shows the server's "msg".
						if(opration == 0) {
							hiteProgress(true);
							//发表成功
							finshActivity(successObj);
						}else {
							push_comment_progressBar.setVisibility(View.GONE);
							Toast.makeText(
									getActivity() != null ? getActivity() : MessagePushCommentActivity.this
									, ""+jo.optString("msg"), 1).show();
						}
						// Cleared on both branches so that the user can try again after a refused
						// post.
						isPush = false;
						refreshPush();
					}
				},new URLPathMaker.OnFailedListener() {
					
					@Override
					public void onFailed(Object failedObj) {
						hiteProgress(false);
						JSONObject jo = (JSONObject) failedObj;
						Toast.makeText(
								getActivity() != null ? getActivity() : MessagePushCommentActivity.this
								, ""+jo.optString("msg"), 1).show();
						isPush = false;
						refreshPush();
					}
				});
			}
		});
	}
	
	/**
	 * The response object is ignored, and the screen closes through closeOpration.
	 */
	private void finshActivity(Object obj) {
		
		closeOpration();
	}
	
	/**
	 * Builds the form fields: reply targets come from the comment, or "0" for a top-level comment,
	 * and sender_terminal is always "1".
	 */
	protected Bundle getPostCommentParmas(String uid, List<String> imageUrl){
		Bundle b = new Bundle();
		b.putString("content", et_pushComment.getText().toString());
		b.putString("sender_uid", uid);
		if(comment != null) {
			b.putString("obj_id", comment.getObj_id());
			b.putString("type", comment.getObj_type());
			b.putString("to_uid", comment.getUid());
			b.putString("to_comment_id", comment.getComment_id());
			b.putString("origin_comment_id", comment.getOrigin_comment_id());
			b.putString("sender_terminal", SENDER_TERMINAL+"");
		}else {
			b.putString("obj_id", "0");
			b.putString("type", "0");
			b.putString("to_uid", "0");
			b.putString("to_comment_id", "0");
			b.putString("origin_comment_id", "0");
			b.putString("sender_terminal", SENDER_TERMINAL+"");
		}
		if(adapter == null || adapter.getList() == null 
				|| adapter.getList().size() <= 0) {
			
		}else {
			
			// A picture selection with no uploaded ids sends the comment without an "img" field.
			if(imageUrl == null || imageUrl.isEmpty()){
				return b;
			}
			String img = "";
			// Joins the ids with commas and no trailing comma, so ["a","b"] becomes "a,b".
			for (int i = 0; i < imageUrl.size(); i++) {
				if(i == imageUrl.size()-1){
					img += imageUrl.get(i);
				}else {
					img += imageUrl.get(i)+",";
				}
			}
			b.putString("img", img);
			
			// Empties the caller's list, which is the id list carried by the handler message.
			imageUrl.clear();
		}
		
		return b;
	}
	
	
		
	private static final String CHARSET = "utf-8"; // 设置编码
	private static final int TIME_OUT = 10 * 1000; // 超时时间
	private static final String TAG = "uploadFile";

	/**
	 * android上传文件到服务器
	 * 
	 * @param listFile 需要上传的文件
	 * @param RequestURL 请求的url
	 * @return 返回响应码
	 */
	public int uploadFile2(List<File> listFile, String RequestURL) {
		// The random boundary separates the parts of the multipart body and is repeated in the
		// Content-Type header.
		String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
		String PREFIX = "--", LINE_END = "\r\n";
		String CONTENT_TYPE = "multipart/form-data"; // 内容类型
		int res = 0;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(Api.local(RequestURL));
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(TIME_OUT);
			conn.setConnectTimeout(TIME_OUT);
			conn.setDoInput(true); // 允许输入流
			conn.setDoOutput(true); // 允许输出流
			conn.setUseCaches(false); // 不允许使用缓存
			conn.setRequestMethod("POST"); // 请求方式
			conn.setRequestProperty("Charset", CHARSET); // 设置编码
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
			if (listFile != null) {
				/**
				 * 当文件不为空，把文件包装并且上传
				 */
				DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
				for (int i = 0; i < listFile.size(); i++) {
					File f = listFile.get(i);
					StringBuffer sb = new StringBuffer();
					// Only the first part gets an opening boundary here; each later part follows
					// the delimiter line written at the end of the part before it.
					if (i == 0) {
						sb.append(PREFIX);
						sb.append(BOUNDARY);
						sb.append(LINE_END);
					}
					/**
					 * 这里重点注意： name里面的值为服务器端需要key 只有这个key 才可以得到对应的文件
					 * filename是文件的名字，包含后缀名的 比如:abc.png
					 */

					sb.append("Content-Disposition: form-data; name=\"userfile[]\"; filename=\"" + "file" + ".png\""
							+ "; mimeType=\"image/png\"" + LINE_END);
					sb.append("Content-Type: application/octet-stream; charset=" + CHARSET + LINE_END);
					sb.append(LINE_END);
					dos.write(sb.toString().getBytes());
					InputStream is = new FileInputStream(f);
					try {
						byte[] bytes = new byte[1024];
						int len = 0;
						while ((len = is.read(bytes)) != -1) {
							dos.write(bytes, 0, len);
						}
					} finally {
						is.close();
					}
					dos.write(LINE_END.getBytes());
					// After each file a delimiter line is written, and the last one gets the
					// closing "--". For two files the body is "--B", headers, data, "--B",
					// headers, data, "--B--".
					dos.write((PREFIX + BOUNDARY + (i == listFile.size() - 1 ? PREFIX : "") + LINE_END).getBytes());
				}

				dos.flush();
				dos.close();
				/**
				 * 获取响应码 200=成功 当响应成功，获取响应的流
				 */
				res = conn.getResponseCode();
				Log.e(TAG, "response code:" + res);
				Message msg = Message.obtain();
				if (res == 200) {
					Log.e(TAG, "request success");
					InputStream input = conn.getInputStream();
					StringBuffer sb1 = new StringBuffer();
					int ss;
					// Reads the whole response one byte at a time into a string before parsing it
					// as JSON.
					while ((ss = input.read()) != -1) {
						sb1.append((char) ss);
					}
					input.close();
					String result = sb1.toString();
					List<String> upLoadPaths = new ArrayList<String>();
					JSONObject object = new JSONObject(result);
					// A missing "status" field throws a JSONException, which the general catch
					// below reports as a failed upload.
					int status = object.getInt("status");
					
					List<String> ids = new LinkedList<>();
					// If the JSON status is not 200, the upload is reported as failed, so the
					// comment is not posted without its images.
					if(status == 200){
						JSONArray array = object.optJSONArray("data");
						// The "data" array is converted into a list of id strings, which is later
						// passed on to postCommentContent.
						ids.addAll(ObjectMaker.parseListData(array.toString(), String.class));
					}
					
					msg.what = MSG_WHAT_URL_MARK;
					// On failure obj is an empty string, which is safe because onHandleMessage
					// only casts obj when arg1 is 200.
					msg.obj = status == 200 ? ids : "";
					msg.arg1 = status == 200 ? 200 : 0;
					// Sends the result to onHandleMessage, so view updates happen through the
					// activity's handler and not on this pool thread.
					getDefaultHandler().sendMessage(msg);
					
					Log.e(TAG, "result : " + result);
				} else {
					msg.what = MSG_WHAT_URL_MARK;
					msg.obj = "";
					msg.arg1 = 0;
					getDefaultHandler().sendMessage(msg);
					
					Log.e(TAG, "request error");
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			// Clears the in-flight flag so sending can be tried again. A failure message is sent
			// on these paths so the UI thread updates the views.
			isPush = false;
			getDefaultHandler().sendMessage(Message.obtain(null, MSG_WHAT_URL_MARK, 0, 0, ""));
		} catch (IOException e) {
			e.printStackTrace();
			isPush = false;
			getDefaultHandler().sendMessage(Message.obtain(null, MSG_WHAT_URL_MARK, 0, 0, ""));
		} catch (Exception e) {
			e.printStackTrace();
			isPush = false;
			getDefaultHandler().sendMessage(Message.obtain(null, MSG_WHAT_URL_MARK, 0, 0, ""));
		} finally {
			// The connection is released on every path, including after an exception.
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Only the HTTP code is returned; the upload result reaches the screen through the handler
		// message.
		return res;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Hides any progress bar still showing when the screen comes back, for example after the
		// binding screen.
		push_comment_progressBar.setVisibility(View.GONE);
	}
	
	/**
	 * Confirming dismisses the dialog, hides the keyboard and opens the binding screen with the
	 * password flag. The page-finish action ends this activity.
	 */
	private void showDialogs(final int pwd) {
		
		dialog = new MineCommonAppDialog(getActivity());
		dialog.setMessage("根据《互联网跟帖评论服务管理规定》，发表评需实名制，请绑定手机号后再评论。")
				.setOnCinfirmListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(dialog != null) {
							dialog.dismiss();
						}
						
						if(getActivity() != null && et_pushComment != null) {
							AppUtils.hiddenInputMethod(getActivity(), et_pushComment);
						}
						
						toBindingActivity(pwd);
						
					}
				}).setOnFinshPageListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				}).show();
		
		//监听back key
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acts on the first back key release only, so a held or repeated key is ignored.
                // Returning false lets the dialog also handle the key.
                if (event.getAction() == KeyEvent.ACTION_UP
                        && keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                    closeOpration();
                }
                return false;
            }
		});
	}
	
	
	/**
	 * The binding screen's result returns to onActivityResult under INTENT_RES_LOGIN_BINDING.
	 */
	private void toBindingActivity(int pwd) {
		Intent pushComment=new Intent( getActivity(),UserBindingMobileActivity.class);
		pushComment.putExtra("from_str", "other");
		pushComment.putExtra("is_show_password", pwd);
		startActivityForResult(pushComment, INTENT_RES_LOGIN_BINDING);
	}

}
