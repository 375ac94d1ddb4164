/*
 * Lets the user write a new comment or a reply, attach pictures and send it to the server.
 * initData reads the target from the intent and asks the server whether the active user may post.
 * The answer sets mark, status and markStr, after which refreshAll either locks or unlocks the
 * editor, or a phone-binding dialog is shown. Sending goes through submitComment: text-only
 * comments are posted at once, while pictures are first uploaded on a pool thread by uploadFile2.
 * uploadFile2 hands the returned image paths back through a MSG_WHAT_URL_MARK handler message to
 * onHandleMessage and then postCommentContent.
 */
package com.dravinor.book.ui.newcomment.activity;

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
import com.dravinor.book.bean.CommentAbstract;
import com.dravinor.book.bean.SpecialComment;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.dbabst.db.UserModelTable;
import com.dravinor.book.helper.AlertManager;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.helper.UserHelper;
import com.dravinor.book.ui.adapter.PictureAdapter;
import com.dravinor.book.ui.mine.activity.UserBindingMobileActivity;
import com.dravinor.book.ui.mine.view.MineCommonAppDialog;
import com.dravinor.book.ui.newcomment.utils.CommentImageUtils;
import com.dravinor.book.ui.uifragment.CommentListAbstractFragment;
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

public class PushCommentActivity extends StepActivity {
    /**
     * 上传到哪里
     */
    String toCommentSpecailId;
    /**
     * First path segment of the submit request; postCommentContent turns it into "<type>/add/app".
     */
    String toCommentType;
    private android.support.v7.widget.RecyclerView gridView1;//网格
    private PictureAdapter adapter;

    /**
     * Sent as sender_terminal for both new comments and replies.
     */
    public static final int SENDER_TERMINAL = 1;
    /**
     * Null for a new top-level comment and non-null for a reply; getPostCommentParmas casts it to
     * SpecialComment, so a reply target must be that type.
     */
    CommentAbstract comment;
    private static final String CHARSET = "utf-8"; //设置编码
    private TextView tv_push, tv_showNumber, tv_show_reply, tv_comment_status, tv_push_comment_disable_send_msg;
    private EditText et_pushComment;
    private String imgPath;//选择图片的返回路径

    public static final int IMAGE_OPEN = 1;
    public static final int TAKE_PHOTO = 3;

    /**
     * Character limit, used both for the counter text and for trimming input in afterTextChanged.
     */
    private int num = 1000;
    public static String pathTakePhoto;
    private static final String TAG = "uploadFile";
    /**
     * Ten seconds, applied to both the connect and the read timeout of the upload.
     */
    private static final int TIME_OUT = 10 * 1000; //超时时间
    /**
     * True once the server reports the user may not post; it makes submitComment and refreshPush
     * return early.
     */
    private boolean mark = false;
    /**
     * Server message shown in the banner while mark is true.
     */
    private String markStr = "";
    /**
     * 4 selects the account-banned wording in refreshAll; any other value selects the muted
     * wording.
     */
    private int status = 0;
    protected URLPathMaker mUrlTypeSpecialCommentProtocol;
    protected URLPathMaker mUrlDisableSendMsgMarkProtocol;
    /**
     * Handler code for the upload result; arg1 is 200 only when obj holds the List<String> of
     * uploaded image paths.
     */
    public static final int MSG_WHAT_URL_MARK = 97;

    LinearLayout push_comment_progressBar, ll_push_comment_disable_send_msg;
    public static final String TO_COMMENT_TYPE = "to_comment_type";
    public static final String TO_COMMENT = "to_comment";
    public static final String TO_COMMENT_SPECAIL_ID = "to_comment_specail_id";

    /**
     * True from the start of a submit until the post succeeds or fails; submitComment ignores taps
     * while it is set.
     */
    private boolean isPush = false;
    CommentImageUtils personProcess = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void createContent() {
        setContentView(R.layout.activity_push_comment);
        setTitle(R.string.comment_more_input_comment);
    }

    @Override
    protected void findViews() {
        et_pushComment = findViewById(R.id.et_push_comment);
        push_comment_progressBar = findViewById(R.id.ll_push_comment_progressBar);
        ll_push_comment_disable_send_msg = findViewById(R.id.ll_push_comment_disable_send_msg);
        tv_showNumber = findViewById(R.id.tv_show_number);
        tv_show_reply = findViewById(R.id.tv_show_reply);
        tv_comment_status = findViewById(R.id.tv_comment_status);
        tv_push_comment_disable_send_msg = findViewById(R.id.tv_push_comment_disable_send_msg);
        tv_push = findViewById(R.id.action);
        tv_push.setVisibility(View.VISIBLE);
        tv_push.setText(R.string.settings_fdb_send);
        tv_push.setTextColor(Color.parseColor("#0090ff"));

        gridView1 = findViewById(R.id.gridView1);
        // Initial counter text, shown until the first edit replaces it with the remaining count.
        tv_showNumber.setText("0/" + num);

        // Tapping a thumbnail previews it; the adapter's list holds the local file paths that
        // submitComment uploads.
        adapter = new PictureAdapter(this, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                adapter.previewImage(position);
            }
        });
        // Three columns with transparent 10-pixel gaps.
        gridView1.setLayoutManager(new GridLayoutManager(this, 3));
        Api21ItemDivider itemDecoration = new Api21ItemDivider(Color.TRANSPARENT, 10, 10);
        gridView1.addItemDecoration(itemDecoration);
        gridView1.setAdapter(adapter);
    }


    @Override
    protected void initData() {
        // A missing TO_COMMENT extra means a top-level comment, which decides the hint here and
        // the target ids in getPostCommentParmas.
        comment = getIntent().getParcelableExtra(TO_COMMENT);
        toCommentSpecailId = getIntent().getStringExtra(TO_COMMENT_SPECAIL_ID);
        toCommentType = getIntent().getStringExtra(TO_COMMENT_TYPE);
        if (comment != null) {
            tv_show_reply.setVisibility(View.VISIBLE);
            et_pushComment.setHint("回复" + comment.getName());

            // Shows the replied-to author in blue, followed by the original text.
            String show = "<font color=\"#0090ff\">" + comment.getName() + ":</font>" + comment.getContent();
            tv_show_reply.setText(Html.fromHtml(show));
        } else {
            tv_show_reply.setVisibility(View.GONE);
            et_pushComment.setHint("吐了个槽");
        }
        // Both protocol objects are created here and cancelled together in free.
        mUrlTypeSpecialCommentProtocol = new URLPathMaker(getActivity(),
                URLPathMaker.URL_ENUM.HttpUrlTypeElderNewCommentCommentSubmit);

        mUrlDisableSendMsgMarkProtocol = new URLPathMaker(getActivity(),
                URLPathMaker.URL_ENUM.HttpUrlTypeCommentDisableSendMsgMark);
        //查看 是否被禁言
        getDisableSendMsgMark();
    }

    /**
     * Applies the mute state to the views; returns early when the views are not bound yet.
     */
    private void refreshAll() {
        if (et_pushComment == null)
            return;
        if (mark) {
            et_pushComment.setEnabled(false);
            tv_push.setTextColor(Color.parseColor("#999999"));
            et_pushComment.setHint("");
            tv_showNumber.setVisibility(View.INVISIBLE);
            ll_push_comment_disable_send_msg.setVisibility(View.VISIBLE);
            tv_push_comment_disable_send_msg.setText(markStr);
            // For example, a server answer of 4 sets status to 4 and shows the banned text; every
            // other muted case shows the muted text.
            tv_comment_status.setText(status == 4 ? "您的账号已被封禁" : "您已被禁言");
            KeyBoardUtils.closeKeybord(et_pushComment);
        } else {
            ll_push_comment_disable_send_msg.setVisibility(View.GONE);
            et_pushComment.setEnabled(true);
            tv_showNumber.setVisibility(View.VISIBLE);
            // Restores the hint that matches reply versus new-comment mode, as in initData.
            et_pushComment.setHint(comment != null ? ("回复" + comment.getName()) : "吐了个槽");
            tv_push.setTextColor(Color.parseColor("#0090ff"));
        }
    }

    /**
     * Mirrors isPush on the editor and send button; skipped while mark is true, so the muted look
     * set by refreshAll is not overwritten.
     */
    private void refreshPush() {
        try {
            if (mark || et_pushComment == null)
                return;
            if (isPush) {
                et_pushComment.setEnabled(false);
                tv_push.setTextColor(Color.parseColor("#999999"));

            } else {
                et_pushComment.setEnabled(true);
                tv_push.setTextColor(Color.parseColor("#0090ff"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 禁言标记
     */
    private void getDisableSendMsgMark() {
        // With no active user stored the check is skipped and mark stays false.
        UserModel userModel = UserModelTable.getInstance(this.getActivity()).getActivityUser();
        if (userModel == null)
            return;
        // The user's uid is the path parameter of the mute check.
        mUrlDisableSendMsgMarkProtocol.setPathParam(userModel.getUid());
        mUrlDisableSendMsgMarkProtocol.runProtocol(URLPathMaker.NONE, new URLPathMaker.OnSuccessListener() {
            @Override
            public void onSuccess(Object jsonObject) {
                try {
                    JSONObject jo = new JSONObject(jsonObject.toString());
                    // Only code 0 is acted on; other codes, parse errors and request failures
                    // leave the current state unchanged.
                    if (jo.getInt("code") == 0) {
                        // A missing data field counts as 1, the normal state. This local shadows
                        // the status field, which is why the field is written through
                        // PushCommentActivity.this.
                        int status = jo.optInt("data", 1);
                        if (status == 1) {//正常状态
                            mark = false;
                        } else if (status == 4) {//封号状态
                            mark = true;
                            PushCommentActivity.this.status = 4;
                        } else if (status == 2001) {
                            int type = jo.optInt("pwd", 0);
                            AppUtils.MAIN_USER_BIND_PWD = type + "";
                            showDialogs(type);
                        } else {
                            //异常的
                            mark = true;
                            PushCommentActivity.this.status = 0;
                        }
                        // Read for every handled value, including 2001, before the views are
                        // refreshed.
                        markStr = jo.optString("msg");
                        refreshAll();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new URLPathMaker.OnFailedListener() {
            @Override
            public void onFailed(Object error) {
            }
        });
    }

    @Override
    protected void setListener() {
        //限制字数
        et_pushComment.addTextChangedListener(new TextWatcher() {
            private CharSequence lastText;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                int inputNum = s.length();
                // The counter shows characters left; for example, 120 typed characters give
                // "880/1000".
                int a = num - inputNum;
                tv_showNumber.setText(a + "/" + num);
                //编辑框的新的光标开始位置
                selectionStart = et_pushComment.getSelectionStart();
                //编辑框的新的光标结束位置
                selectionEnd = et_pushComment.getSelectionEnd();
                // Once the text exceeds num, the excess characters just before the cursor are
                // removed, which are normally the ones just typed or pasted.
                if (lastText.length() > num) {//输入文本长度超出限制
                    int excess = s.length() - num;
                    // With num 1000, a 1003-character text and the cursor at 1003, excess is 3 and
                    // characters 1000 to 1003 are deleted. With the cursor at 1, max keeps the
                    // start at 0, so characters 0 to 3 are deleted, including some after the
                    // cursor.
                    int tempSelection = Math.max(0, selectionEnd - excess);
                    s.delete(tempSelection, tempSelection + excess);//删掉多余的文本
                    // setText fires this watcher again, but the text is now within num, so no
                    // further trimming happens.
                    et_pushComment.setText(s);
                    et_pushComment.setSelection(tempSelection);
                }
            }
        });


        // Sends the comment; pictures, if any, are uploaded first.
        tv_push.setOnClickListener(new View.OnClickListener() {//开始上传到服务器
            @Override
            public void onClick(View v) {
                //先上传图片
                submitComment();
            }
        });


    }

    @Override
    public void free() {
        if (mUrlTypeSpecialCommentProtocol != null) {
            mUrlTypeSpecialCommentProtocol.cancelRequest();
        }
        if (mUrlDisableSendMsgMarkProtocol != null) {
            mUrlDisableSendMsgMarkProtocol.cancelRequest();
        }
        try {
            if (et_pushComment != null)
                et_pushComment.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        if (msg.what == PushCommentActivity.MSG_WHAT_URL_MARK) {
            // Success requires both HTTP 200 and server status 200, as encoded by uploadFile2;
            // only then is obj a List<String>.
            boolean success = msg.arg1 == 200;
            if (success) {
                List<String> result = (List<String>) msg.obj;
                postCommentContent(result);
            } else {
                // Failed upload: shows the failure hint and clears isPush so the user can try
                // again. The comment text is not posted.
                hiteProgress(false);
                isPush = false;
                refreshPush();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Keeps the picked image path only when a non-empty one comes back.
        String imgPath = ShowImgUtils.getResultPath(ctx, requestCode, resultCode, data);
        ZzTool.ShowCode(requestCode, resultCode, data);
        KLog.log("image", imgPath);
        if (ZzTool.isNoEmpty(imgPath)) {
            this.imgPath = imgPath;
        }
        // Any result other than 6 shows the binding dialog again, so leaving the binding screen
        // without result 6 brings it back.
        if (requestCode == INTENT_RES_LOGIN_BINDING && resultCode != 6) {
            // The flag stored by getDisableSendMsgMark decides whether the dialog is reopened with
            // type 1 or 0.
            boolean stateResult = "1".endsWith(AppUtils.MAIN_USER_BIND_PWD);
            showDialogs(stateResult ? 1 : 0);
        }

    }

    /**
     * 提交评论
     */
    private void submitComment() {
        // The guards are muted user, submit already in progress, and text that is empty or only
        // whitespace.
        if (mark) return;
        if (isPush) return;
        if (et_pushComment.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "请输出评论内容！", Toast.LENGTH_LONG).show();
            return;
        }
        //隐藏键盘
        KeyBoardUtils.closeKeybord(et_pushComment);
        // Progress and isPush are set before any request, so a second tap returns at the isPush
        // check.
        push_comment_progressBar.setVisibility(View.VISIBLE);
        isPush = true;
        refreshPush();
        if (adapter.getList() == null || adapter.getList().size() == 0) {//说明没用图片评论
            // With no pictures the null result makes getPostCommentParmas leave out the img field.
            postCommentContent(null);
        } else {
            // The upload uses blocking network I/O, so it runs off the main thread; its outcome
            // comes back through the default handler.
            CApplication.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    List<File> fileList = new ArrayList<File>();
                    for (int i = 0; i < adapter.getList().size(); i++) {
                        File file = new File(adapter.getList().get(i));
                        fileList.add(file);
                    }
                    uploadFile2(fileList, "http://upload.example/comment2/uploadImg");
                }
            });
        }

    }

    /**
     * Hides the progress bar and shows the hint with the same HT_SUCCESS type for both outcomes;
     * only the text differs.
     */
    private void hiteProgress(boolean isSuc) {
        push_comment_progressBar.setVisibility(View.GONE);
        AlertManager.getInstance().showHint(this.getActivity(), AlertManager.HintType.HT_SUCCESS,
                (isSuc ? "发表成功" : "发表失败"));
    }

    private void postCommentContent(final List<String> result) {
        // The post runs inside the online-user callback and uses that user's token.
        UserHelper.checkIfUserOnLineOtherWiseGoLogin(PushCommentActivity.this.getActivity(), new UserHelper.OnUserOnLineListener() {
            @Override
            public void onUserOnline(UserModel onlineUser) {
                // For example, a type of "news" gives the path "news/add/app".
                String url = toCommentType + "/add/app";
                mUrlTypeSpecialCommentProtocol.setPathParam(url);
                Bundle bundle = getPostCommentParmas(onlineUser.getDmzj_token(), result);
                mUrlTypeSpecialCommentProtocol.runProtocol(bundle, new URLPathMaker.OnSuccessListener() {
                    @Override
                    public void onSuccess(Object response) {
                        JSONObject jsonObject = (JSONObject) response;
                        // Code 0 means success; a missing code also reads as 0.
                        int status = jsonObject.optInt("code", 0);
                        if (status == 0) {
                            hiteProgress(true);
                            // Hands the whole response to the comment list through finshActivity.
                            finshActivity(response);
                        } else {
                            // Non-zero code: hides progress and shows the server's msg without the
                            // failure hint.
                            push_comment_progressBar.setVisibility(View.GONE);
                            Toast.makeText(PushCommentActivity.this.getActivity() != null ? PushCommentActivity.this.getActivity() : PushCommentActivity.this,
                                    "" + jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
                        }
                        // Reset in both branches so the send button works again.
                        isPush = false;
                        refreshPush();

                    }
                }, new URLPathMaker.OnFailedListener() {
                    @Override
                    public void onFailed(Object error) {
                        hiteProgress(false);
                        // The failure callback expects a JSONObject carrying a msg field.
                        JSONObject jsonObject = (JSONObject) error;
                        Toast.makeText(PushCommentActivity.this.getActivity() != null ? PushCommentActivity.this.getActivity() : PushCommentActivity.this,
                                "" + jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
                        isPush = false;
                        refreshPush();
                    }
                });

            }
        });
    }

    private void finshActivity(Object obj) {
        // Static fields picked up by CommentListAbstractFragment; PUSH_BACK_MARK_REPLY records
        // whether this was a reply.
        CommentListAbstractFragment.PUSH_BACK_MARK = 1;
        CommentListAbstractFragment.PUSH_BACK_OBJECT = obj;
        CommentListAbstractFragment.PUSH_BACK_MARK_REPLY = comment != null;
        closeOpration();
    }

    protected Bundle getPostCommentParmas(String userModelToken, List<String> result) {
        // Builds the form fields of the submit request, including the user's token and the target
        // object id.
        Bundle bundle = new Bundle();
        bundle.putString("content", et_pushComment.getText().toString());
        bundle.putString("dmzj_token", userModelToken);//注意这里是否需要用uid代替？
        bundle.putString("obj_id", toCommentSpecailId);
        SpecialComment dmzjComment = (SpecialComment) comment;
        if (dmzjComment != null) {//这里要看一看具体参数

            bundle.putString("to_uid", dmzjComment.getSender_uid());
            bundle.putString("to_comment_id", dmzjComment.getId());
            // A reply to a root comment (origin "0") uses that comment's id as origin; a reply to
            // a reply passes on the existing origin. For example, replying to comment 7 with
            // origin 3 sends origin 3, and replying to comment 3 with origin "0" sends origin 3.
            bundle.putString("origin_comment_id",
                    (dmzjComment.getOrigin_comment_id().equals("0") ? dmzjComment.getId() : dmzjComment.getOrigin_comment_id()));
            bundle.putString("sender_terminal", SENDER_TERMINAL + "");

        } else {
            // For a top-level comment all three target ids are "0".
            bundle.putString("to_uid", "0");
            bundle.putString("to_comment_id", "0");
            bundle.putString("origin_comment_id", "0");
            bundle.putString("sender_terminal", SENDER_TERMINAL + "");
        }

        // img is added only when pictures were attached and the upload returned paths; for
        // example, ["a.png","b.png"] becomes "a.png,b.png".
        if (adapter != null && adapter.getList() != null && adapter.getList().size() > 0) {
            if (result != null && !result.isEmpty()) {
                String imgState = "";
                for (int i = 0; i < result.size(); i++) {
                    if (i == result.size() - 1) {
                        imgState += result.get(i);
                    } else {
                        imgState += result.get(i) + ",";
                    }
                }
                bundle.putString("img", imgState);
                // Empties the list that came from the handler message after it has been joined.
                result.clear();
            }
        }
        return bundle;
    }

    /**
     * android上传文件到服务器
     *
     * @param fileList   需要上传的文件
     * @param RequestURL 请求的url
     * @return 返回响应码
     */
    public int uploadFile2(List<File> fileList, String RequestURL) {
        int res = 0;
        // A random boundary makes it very unlikely the delimiter appears inside the image bytes.
        String BOUNDARY = UUID.randomUUID().toString(); //边界标识 随机生成

        HttpURLConnection conn = null;
        try {
            URL url = new URL(Api.local(RequestURL));
            conn = (HttpURLConnection) url
                    .openConnection();
            conn.setReadTimeout(TIME_OUT);
            conn.setConnectTimeout(TIME_OUT);
            conn.setDoInput(true);  //允许输入流
            conn.setDoOutput(true); //允许输出流
            conn.setUseCaches(false);  //不允许使用缓存
            conn.setRequestMethod("POST");  //请求方式
            conn.setRequestProperty("Charset", CHARSET);  //设置编码
            conn.setRequestProperty("connection", "keep-alive");  //连接头
            conn.setRequestProperty("Content-Type", "multipart/form-data;"
                    + "boundary=" + BOUNDARY);
            if (fileList != null) {
                /** * 当文件不为空时执行上传 */
                DataOutputStream dos = new DataOutputStream(
                        conn.getOutputStream());
                /** * 发送头部信息 */
                for (int i = 0; i < fileList.size(); i++) {
                    File file = fileList.get(i);
                    StringBuffer sb = new StringBuffer();
                    // Only the first part gets its opening delimiter here; each later part's
                    // delimiter is written at the end of the previous iteration.
                    if (i == 0) {
                        sb.append("--");
                        sb.append(BOUNDARY);
                        sb.append("\r\n");
                    }
                    sb.append("Content-Disposition: form-data; name=\"userfile[]\"; filename=\""
                            + "file.png\"; "
                            + "mimeType=\"image/png\""
                            + "\r\n");
                    sb.append("Content-Type: application/octet-stream; charset="
                            + CHARSET + "\r\n");
                    sb.append("\r\n");
                    // getBytes() uses the platform default charset for the part headers.
                    dos.write(sb.toString().getBytes());
                    /** * 获取文件 */
                    InputStream is = new FileInputStream(file);
                    try {
                        // Copies the file in 1 KB chunks straight into the request body.
                        byte[] bytes = new byte[1024];
                        int len = 0;
                        while ((len = is.read(bytes)) != -1) {
                            dos.write(bytes, 0, len);
                        }
                    } finally {
                        is.close();
                    }
                    dos.write("\r\n".getBytes());
                    // This delimiter both ends the current file and starts the next part. After
                    // the last file it is written as "--BOUNDARY--" to close the body.
                    dos.write(("--" + BOUNDARY + (i == fileList.size() - 1 ? "--" : "") + "\r\n").getBytes());
                }
                dos.flush();
                dos.close();
                /** * 获取响应码 200=成功 当响应成功，获取响应的流 */
                res = conn.getResponseCode();
                Log.e(TAG, "response code:" + res);
                Message msg = Message.obtain();
                if (res == 200) {
                    Log.e(TAG, "request success");
                    InputStream input = conn.getInputStream();
                    StringBuffer sb1 = new StringBuffer();
                    int ss;
                    while ((ss = input.read()) != -1) {
                        sb1.append((char) ss);
                    }
                    input.close();
                    String result = sb1.toString();
                    List<String> pathList = new ArrayList<String>();
                    JSONObject jsonObject = new JSONObject(result);
                    // getInt throws if status is missing; the generic catch then reports a
                    // failure.
                    int status = jsonObject.getInt("status");
                    List<String> list = new LinkedList<String>();
                    // Any status other than 200 is reported as a failure, so the comment is not
                    // posted without its images.
                    if (status == 200) {
                        // A status of 200 without a data array throws here and is also reported as
                        // a failure.
                        JSONArray jarray = jsonObject.optJSONArray("data");
                        list.addAll(ObjectMaker.parseListData(jarray.toString(), String.class));
                    }

                    msg.what = MSG_WHAT_URL_MARK;
                    // obj is the path list only on success; onHandleMessage casts it only when
                    // arg1 is 200.
                    msg.obj = status == 200 ? list : "";
                    msg.arg1 = status == 200 ? 200 : 0;
                    getDefaultHandler().sendMessage(msg);

                    Log.e(TAG, "result : " + result);
                } else {
                    // A non-200 HTTP code is reported in the same form as sendUploadFailed.
                    msg.what = MSG_WHAT_URL_MARK;
                    msg.obj = "";
                    msg.arg1 = 0;
                    getDefaultHandler().sendMessage(msg);
                    Log.e(TAG, "request error");
                }

            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            sendUploadFailed();
        } catch (IOException e) {
            e.printStackTrace();
            sendUploadFailed();
        } catch (Exception e) {
            e.printStackTrace();
            sendUploadFailed();
        } finally {
            // The connection is closed whatever the outcome.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return res;
    }

    private void sendUploadFailed() {
        // Failure message: arg1 0 and an empty obj, which onHandleMessage never casts.
        Message msg = Message.obtain();
        msg.what = MSG_WHAT_URL_MARK;
        msg.obj = "";
        msg.arg1 = 0;
        getDefaultHandler().sendMessage(msg);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Hides the progress bar whenever the screen returns to the foreground.
        push_comment_progressBar.setVisibility(View.GONE);
    }


    /**
     * Kept in a field so the confirm handler can dismiss the dialog it belongs to.
     */
    MineCommonAppDialog dialog;

    /**
     * Explains that commenting requires a bound phone number. Confirm hides the keyboard and opens
     * the binding screen with type. The finish-page button finishes this activity, and a single
     * back-key release closes the dialog and the page.
     */
    private void showDialogs(final int type) {
        dialog = new MineCommonAppDialog(this.getActivity());
        dialog.setMessage("根据《互联网跟帖评论服务管理规定》，发表评需实名制，请绑定手机号后再评论。")
                .setOnCinfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (getActivity() != null && et_pushComment != null) {
                            AppUtils.hiddenInputMethod(getActivity(), et_pushComment);
                        }
                        toBindingActivity(type);
                    }
                }).setOnFinshPageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        })
                .show();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP
                        && keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                    closeOpration();
                }
                // Returning false leaves the key event unconsumed, so the dialog's default
                // handling still runs.
                return false;
            }
        });
    }

    /**
     * Request code of the binding screen; onActivityResult reopens the dialog when that screen
     * returns any result other than 6.
     */
    public static final int INTENT_RES_LOGIN_BINDING = 9;

    private void toBindingActivity(int type) {
        Intent intent = new Intent(this.getActivity(), UserBindingMobileActivity.class);
        intent.putExtra("from_str", "other");
        // type is passed unchanged as is_show_password; it comes from the server's pwd flag or
        // from onActivityResult.
        intent.putExtra("is_show_password", type);
        startActivityForResult(intent, INTENT_RES_LOGIN_BINDING);
    }

}
