/*
 * Screen for writing a new comment or a reply, with optional pictures, that first asks the server
 * whether the user is muted, banned or must bind a phone. initData reads the target from the
 * intent and starts that check, whose answer sets mark and redraws the form through refreshAll.
 * Sending runs submitComment, which locks the form with isPush and then either posts at once or
 * uploads the pictures on a pool thread in uploadFile2. That thread reports back with a
 * MSG_WHAT_URL_MARK message, and onHandleMessage turns it into postCommentContent. The post builds
 * its form in getPostCommentParmas and, on success, leaves the result in static fields of
 * CommentListOldAbstractFragment before closing.
 */
package com.dravinor.book.ui.mine.activity;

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
import com.dravinor.book.bean.ElderComment;
import com.dravinor.book.bean.OldSpecialComment;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.dbabst.db.UserModelTable;
import com.dravinor.book.helper.AlertManager;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.helper.UserHelper;
import com.dravinor.book.ui.adapter.PictureAdapter;
import com.dravinor.book.ui.mine.fragment.CommentListOldAbstractFragment;
import com.dravinor.book.ui.mine.view.MineCommonAppDialog;
import com.dravinor.book.ui.newcomment.utils.CommentImageUtils;
import com.dravinor.book.utils.AppUtils;
import com.dravinor.book.utils.KLog;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills in the StepActivity hooks createContent, findViews, initData and setListener; initData and
 * setListener use the views looked up in findViews, so they need it to have run first.
 */
public class MinePushCommentActivity extends StepActivity {
    /**
     * 超时时间
     */
    private static final int TIME_OUT = 10 * 1000;
    /**
     * 编码格式
     */
    private static final String CHARSET = "utf-8";
    /**
     * LOG 标记
     */
    private static final String TAG = "uploadFile";

    /**
     * 打开图片
     */
    public static final int IMAGE_OPEN = 1;

    public final static int SENDER_TERMINAL = 1;// 评论来源终端

    public static final String TO_COMMENT = "to_comment";
    /**
     * The what value of the upload-result message; onHandleMessage acts only on messages carrying
     * it.
     */
    public static final int MSG_WHAT_URL_MARK = 0x61;

    /**
     * Request code for the phone-binding screen; onActivityResult matches it to decide whether to
     * show the binding dialog again.
     */
    public static final int INTENT_RES_LOGIN_BINDING = 0x09;// 需要绑定

    protected URLPathMaker mUrlTypeSpecialCommentProtocol;// 提交评论
    protected URLPathMaker mUrlDisableSendMsgMarkProtocol;// 监测账号是否被禁言

    private TextView tv_comment_status;// 禁言标记

    private TextView tv_showNumber;// 字数统计
    private TextView tv_show_reply;// 表示的回复id

    private TextView tv_push_comment_disable_send_msg;
    private TextView tv_push;// 表示的发表
    private RecyclerView gridView1;
    private PictureAdapter adapter;
    private String imgPath;

    private EditText et_pushComment;
    LinearLayout push_comment_progressBar;

    LinearLayout ll_push_comment_disable_send_msg;
    /**
     * One limit drives both the counter label and the truncation in afterTextChanged.
     */
    private int num = 1000;// 评论的字符数
    private boolean mark = false;// 禁言标记
    private String markStr = "";// 禁言的字符串提示
    /**
     * Blocks a second submit while one is in flight. It is set in submitComment and cleared when
     * the image upload fails or the post request succeeds or fails.
     */
    private boolean isPush = false; // 优化点重复点击
    /**
     * Set to 4 when the status check reports a ban and to 0 for other mutes; refreshAll picks the
     * notice title from it.
     */
    private int status = 0;// 表示的是否被被禁言还是封禁

    public static final int TAKE_PHOTO = 3;// 拍照
    public static String pathTakePhoto;

    /**
     * Null for a new top-level comment. Its runtime class must match toCommentType, because
     * getPostCommentParmas casts it to OldSpecialComment for type "1" and to ElderComment
     * otherwise, and a mismatch throws ClassCastException.
     */
    CommentAbstract comment;
    public static final String TO_COMMENT_SPECAIL_ID = "to_comment_specail_id";
    String toCommentSpecailId;
    public static final String TO_COMMENT_TYPE = "to_comment_type";
    String toCommentType;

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
        this.et_pushComment = findViewById(R.id.et_push_comment);
        this.push_comment_progressBar = findViewById(R.id.ll_push_comment_progressBar);
        this.ll_push_comment_disable_send_msg = findViewById(R.id.ll_push_comment_disable_send_msg);
        this.tv_showNumber = findViewById(R.id.tv_show_number);
        this.tv_show_reply = findViewById(R.id.tv_show_reply);
        this.tv_push_comment_disable_send_msg = findViewById(R.id.tv_push_comment_disable_send_msg);
        this.tv_push = findViewById(R.id.action);
        this.tv_comment_status = findViewById(R.id.tv_comment_status);
        this.tv_push.setVisibility(View.VISIBLE);
        this.tv_push.setText(R.string.settings_fdb_send);
        this.tv_push.setTextColor(Color.parseColor("#0090ff"));
        this.gridView1 = findViewById(R.id.gridView1);
        // The counter starts at 0 of the limit; after the first edit afterTextChanged shows the
        // remaining count instead.
        this.tv_showNumber.setText("0" + "/" + num);
        // Tapping a picture previews it; the adapter's list is also what submitComment uploads.
        this.adapter = new PictureAdapter(this,new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                adapter.previewImage(position);
            }
        });
        // Three-column grid with transparent 10 by 10 spacing between cells.
        gridView1.setLayoutManager(new GridLayoutManager(this,3));
        Api21ItemDivider divider = new Api21ItemDivider(Color.TRANSPARENT,10,10);
        gridView1.addItemDecoration(divider);
        gridView1.setAdapter(adapter);
    }


    @Override
    protected void initData() {
        // The reply target arrives as a Parcelable under TO_COMMENT; the object id and comment
        // type are plain strings used later for the post path and form.
        comment = getIntent().getParcelableExtra(TO_COMMENT);
        toCommentSpecailId = getIntent().getStringExtra(TO_COMMENT_SPECAIL_ID);
        toCommentType = getIntent().getStringExtra(TO_COMMENT_TYPE);
        if (this.comment != null) {
            this.tv_show_reply.setVisibility(View.VISIBLE);
            this.et_pushComment.setHint("回复" + comment.getName());
            // The quoted reply shows the author name in blue followed by the content, rendered
            // from a small HTML string.
            String reply = "<font color=\"" + "#0090ff" + "\">" + comment.getName() + ":" + "</font>" + comment.getContent();
            this.tv_show_reply.setText(Html.fromHtml(reply));
        } else {
            this.tv_show_reply.setVisibility(View.GONE);
            this.et_pushComment.setHint("吐了个槽");
        }
        // 特殊评论接口
        mUrlTypeSpecialCommentProtocol = new URLPathMaker(this.getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeElderNewCommentCommentSubmit);
        mUrlDisableSendMsgMarkProtocol = new URLPathMaker(this.getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeCommentDisableSendMsgMark);
        // The check runs once, after its protocol object exists; until it answers, mark stays
        // false and sending is allowed.
        getDisableSendMsgMark();
    }

    /**
     * When mark is set, editing is disabled, the send action turns grey, the counter hides, the
     * server message and the ban or mute title appear and the keyboard is hidden; otherwise the
     * normal hint, counter and blue color come back.
     */
    private void refreshAll() {
        if (this.et_pushComment != null) {
            if (mark) {
                this.et_pushComment.setEnabled(!mark);
                this.tv_push.setTextColor(Color.parseColor("#999999"));
                this.et_pushComment.setHint("");
                tv_showNumber.setVisibility(View.INVISIBLE);
                this.ll_push_comment_disable_send_msg.setVisibility(View.VISIBLE);
                this.tv_push_comment_disable_send_msg.setText(markStr);
                tv_comment_status.setText(status == 4 ? "您的账号已被封禁" : "您已被禁言");
                AppUtils.hiddenInputMethod(this.getActivity() != null ? this.getActivity() : this, this.et_pushComment);
            } else {
                this.ll_push_comment_disable_send_msg.setVisibility(View.GONE);
                this.et_pushComment.setEnabled(!mark);
                this.tv_showNumber.setVisibility(View.VISIBLE);
                this.et_pushComment.setHint(comment != null ? "回复" + comment.getName() : "吐了个槽");
                this.tv_push.setTextColor(Color.parseColor("#0090ff"));
            }
        }
    }

    /**
     * Acts only while not muted, so the grey look that refreshAll sets for a muted account is not
     * switched back to blue here.
     */
    private void refreshPush() {
        if (!mark) {
            if (isPush) {
                this.et_pushComment.setEnabled(!isPush);
                this.tv_push.setTextColor(Color.parseColor("#999999"));
            } else {
                this.et_pushComment.setEnabled(!isPush);
                this.tv_push.setTextColor(Color.parseColor("#0090ff"));
            }
        }
    }

    /**
     * 获取被系统禁言标记的状态
     */
    private void getDisableSendMsgMark() {
        // Without a stored user there is no uid to query, so the check is skipped and mark keeps
        // its default of false.
        UserModel user = UserModelTable.getInstance(this.getActivity()).getActivityUser();
        if (user == null) return;
        mUrlDisableSendMsgMarkProtocol.setPathParam(user.getUid());
        mUrlDisableSendMsgMarkProtocol.runProtocol(URLPathMaker.NONE, new URLPathMaker.OnSuccessListener() {
            @Override
            public void onSuccess(Object data) {
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                    if (jsonObject.getInt("code") == 0) {
                        // A missing data field is read as 1, the normal case. This local status
                        // shadows the field, which is why the field is set through the outer class
                        // name.
                        int status = jsonObject.optInt("data", 1);
                        // status 1 是正常 4是封禁 2001需要绑定 其余为禁言
                        if (status == 1) mark = false;
                        else if (status == 4) {
                            mark = true;
                            MinePushCommentActivity.this.status = 4;
                        } else if (status == 2001) {
                            // For 2001 mark is left as it was; the pwd value is kept in AppUtils
                            // so onActivityResult can reopen the dialog with it.
                            int pwd = jsonObject.optInt("pwd", 0);
                            AppUtils.MAIN_USER_BIND_PWD = "" + pwd;
                            showDialogs(pwd);
                        } else {
                            mark = true;
                            MinePushCommentActivity.this.status = 0;
                        }
                        // markStr and refreshAll run for every status once code is 0, including 1
                        // and 2001. Any other code, or a parse error, leaves the state unchanged.
                        markStr = jsonObject.optString("msg");
                        refreshAll();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new URLPathMaker.OnFailedListener() {
            // A failed check changes nothing, so sending stays enabled.
            @Override
            public void onFailed(Object data) {
            }
        });
    }

    @Override
    protected void setListener() {
        // Keeps the text within num characters and updates the remaining-count label on every
        // change.
        this.et_pushComment.addTextChangedListener(new TextWatcher() {

            private CharSequence wordNum;// 输入的数字
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int star, int before, int count) {
                // Kept so afterTextChanged can compare the whole new text against the limit.
                wordNum = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int star, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int alredy = s.length();
                int num = MinePushCommentActivity.this.num - alredy;

                // Example: with 12 characters typed the label reads 988/1000.
                tv_showNumber.setText(num + "/" + MinePushCommentActivity.this.num);

                selectionStart = et_pushComment.getSelectionStart();
                selectionEnd = et_pushComment.getSelectionEnd();

                // Over the limit, the excess characters just before the cursor are removed.
                // Example: a paste that brings the text to 1005 with the cursor at 1005 gives
                // excess 5 and deletes 1000 to 1005; with the cursor at 3 the start clamps to 0
                // and the first 5 characters go.
                if (wordNum.length() > MinePushCommentActivity.this.num) {
                    int excess = s.length() - MinePushCommentActivity.this.num;
                    int tempSelection = Math.max(0, selectionEnd - excess);
                    s.delete(tempSelection, tempSelection + excess);
                    // Setting the trimmed text back fires this watcher again, but the length is
                    // then within the limit, so nothing more is cut; the cursor returns to where
                    // the cut began.
                    et_pushComment.setText(s);
                    et_pushComment.setSelection(tempSelection);
                }
            }
        });
        this.tv_push.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitComment();
            }
        });

    }

    @Override
    public void free() {
        if (null != mUrlTypeSpecialCommentProtocol)
            mUrlTypeSpecialCommentProtocol.cancelRequest();
        if (null != mUrlDisableSendMsgMarkProtocol)
            mUrlDisableSendMsgMarkProtocol.cancelRequest();
        try {
            if (this.et_pushComment != null)
                AppUtils.hiddenInputMethod(getActivity() != null ? getActivity() : this, this.et_pushComment);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    protected void onHandleMessage(Message msg) {
        // Arrives from the upload thread. An upload answered 200 goes on to post the comment, even
        // if the URL list is empty. Any other code hides the progress, shows a failure hint and lets
        // the user send again.
        if (msg.what == MSG_WHAT_URL_MARK) {
            if (msg.arg1 == 200) {
                // The unchecked cast matches uploadFile2, which puts a List<String> in obj
                // whenever arg1 is 200.
                postCommentContent((List<String>) msg.obj);
            } else {
                hiteProgress(false);
                isPush = false;
                refreshPush();
            }
            return;
        }
    }

    /**
     * 图片选择及绑定手机号的结果回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resolves a picked or captured image path from the result; only a non-empty path replaces
        // imgPath.
        String resultPath = ShowImgUtils.getResultPath(ctx, requestCode, resultCode, data);
        ZzTool.ShowCode(requestCode,resultCode,data);
        KLog.log("image", resultPath);
        if (ZzTool.isNoEmpty(resultPath)) {
            imgPath = resultPath;
        }

        // Coming back from the binding screen with any result code other than 6 reopens the
        // binding dialog, with 1 when the pwd saved by the status check was 1 and 0 when it was 0.
        if (requestCode == MinePushCommentActivity.INTENT_RES_LOGIN_BINDING && resultCode != 6) {
            showDialogs("1".endsWith(AppUtils.MAIN_USER_BIND_PWD) ? 1 : 0);
            return;
        }

    }

    /**
     * Guards run in order: muted, already sending, then content that is empty after trimming,
     * which only shows a toast. Past them the progress shows and isPush locks the form until a
     * result arrives.
     */
    private void submitComment() {
        if (this.mark) return;// 禁言中 不发评论
        if (this.isPush) return;// 点击重复发布
        if (this.et_pushComment.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "请输出评论内容！", Toast.LENGTH_LONG).show();
            return;
        }
        AppUtils.hiddenInputMethod(this.getActivity(), this.et_pushComment);
        push_comment_progressBar.setVisibility(View.VISIBLE);
        this.isPush = true;// 按钮变灰色 and 不让其主动弹出 软键盘
        this.refreshPush();
        // Without pictures the comment is posted at once with no URLs; otherwise the blocking
        // upload runs on the shared thread pool and its result returns through onHandleMessage.
        if (adapter.getList() == null || adapter.getList().size() == 0) {
            postCommentContent(null);
        } else {
            CApplication.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    List<File> files = new ArrayList<>();
                    for (int i = 0; i < adapter.getList().size(); i++) {
                        // The adapter's list holds paths as strings, turned into one File per
                        // picture in grid order.
                        files.add(new File((String) adapter.getList().get(i)));
                    }
                    uploadFile2(files, "http://v3api.example/comment2/uploadImg");
                }
            });
        }
    }

    /**
     * Hides the progress and shows a success or failure hint; it leaves isPush alone, which the
     * callers reset themselves.
     */
    private void hiteProgress(boolean seccuss) {
        push_comment_progressBar.setVisibility(View.GONE);
        AlertManager.getInstance().showHint(this.getActivity(), AlertManager.HintType.HT_SUCCESS, seccuss ? "发表成功" : "发表失败");
    }

    private void postCommentContent(final List<String> urls) {
        UserHelper.checkIfUserOnLineOtherWiseGoLogin(getActivity(), new UserHelper.OnUserOnLineListener() {
            @Override
            public void onUserOnline(UserModel user) {
                // The comment type forms the request path; for example type "2" gives 2/add/app.
                String idLable = toCommentType + "/add/app";
                mUrlTypeSpecialCommentProtocol.setPathParam(idLable);
                Bundle bundle = getPostCommentParmas(user.getUid(), urls);
                // The bundle is logged before the token is added, so the token is not in the log.
                Log.e("MinePush...Activity", bundle.toString());
                bundle.putString("dmzj_token", user.getDmzj_token());
                mUrlTypeSpecialCommentProtocol.runProtocol(bundle, new URLPathMaker.OnSuccessListener() {
                    @Override
                    public void onSuccess(Object data) {
                        JSONObject obj = (JSONObject) data;
                        // A response without code counts as success, because the default is 0.
                        // Success hands the whole response to finshActivity; any other code hides
                        // the progress and shows the server message, such as a mute notice.
                        if (obj.optInt("code", 0) == 0) {
                            hiteProgress(true);
                            finshActivity(data);
                        } else {
                            push_comment_progressBar.setVisibility(View.GONE);
                            // 禁言等失败提示
                            Toast.makeText(getActivity() != null ? getActivity() : MinePushCommentActivity.this, "" + obj.optString("msg"), Toast.LENGTH_LONG).show();
                        }
                        // Either outcome unlocks the form so the user can send again.
                        isPush = false;
                        refreshPush();
                    }
                }, new URLPathMaker.OnFailedListener() {
                    @Override
                    public void onFailed(Object data) {
                        hiteProgress(false);
                        // The failure payload is cast to JSONObject, so the request layer must
                        // pass one here.
                        JSONObject obj = (JSONObject) data;
                        Toast.makeText(getActivity() != null ? getActivity() : MinePushCommentActivity.this, "" + obj.optString("msg"), Toast.LENGTH_LONG).show();
                        isPush = false;
                        refreshPush();
                    }
                });
            }
        });
    }

    /**
     * Leaves the result in static fields of CommentListOldAbstractFragment, namely the mark 1, the
     * server response and whether this was a reply, then closes this screen.
     */
    private void finshActivity(Object object) {
        CommentListOldAbstractFragment.PUSH_BACK_MARK = 1;
        CommentListOldAbstractFragment.PUSH_BACK_OBJECT = object;
        CommentListOldAbstractFragment.PUSH_BACK_MARK_REPLY = comment != null;
        closeOpration();
    }

    /**
     * Builds the post form: type, content as typed and not trimmed, sender uid and target object
     * id, then the reply fields and, when pictures were uploaded, their URLs.
     */
    protected Bundle getPostCommentParmas(String uid, List<String> urls) {
        Bundle params = new Bundle();
        params.putString("type", "" + toCommentType);
        params.putString("content", this.et_pushComment.getText().toString()); // (必须) 发布的评论内容
        params.putString("sender_uid", uid);
        params.putString("obj_id", toCommentSpecailId); //(必须) 评论的对象
        if (!"1".equals(toCommentType)) {
            ElderComment elderComment = (ElderComment) this.comment;
            if (elderComment != null) {
                params.putString("to_uid", elderComment.getUid());
                params.putString("to_comment_id", elderComment.getId());
                // A pid of "0" marks a top-level comment, so its own id is the thread origin.
                // Example: replying to id 57 with pid 0 gives origin 57; replying to id 60 with
                // pid 57 also gives 57.
                params.putString("origin_comment_id", elderComment.getPid().equals("0") ? elderComment.getId() : elderComment.getPid());
                params.putString("sender_terminal", "" + SENDER_TERMINAL);
            } else {
                params.putString("to_uid", "0");
                params.putString("to_comment_id", "0");
                params.putString("origin_comment_id", "0");// 传0为第一级评论
                params.putString("sender_terminal", "" + SENDER_TERMINAL);
            }
        } else { // 类型 1 的请求参数，有点不同
            OldSpecialComment oldSpecialComment = (OldSpecialComment) this.comment;
            if (oldSpecialComment != null) {
                // Each id falls back to another field when the first is "0": to_uid uses
                // sender_uid unless that is "0", to_comment_id uses commentIds unless that is "0",
                // and origin uses origin_comment_id unless that is "0", then commentIds.
                params.putString("to_uid", oldSpecialComment.getSender_uid().equals("0") ? oldSpecialComment.getTo_uid() : oldSpecialComment.getSender_uid());
                params.putString("to_comment_id", oldSpecialComment.getCommentIds().equals("0") ? oldSpecialComment.getTo_comment_id() : oldSpecialComment.getCommentIds());
                params.putString("origin_comment_id", oldSpecialComment.getOrigin_comment_id().equals("0") ? oldSpecialComment.getCommentIds() : oldSpecialComment.getOrigin_comment_id());
                params.putString("sender_terminal", "" + SENDER_TERMINAL);
            } else {
                params.putString("to_uid", "0");
                params.putString("to_comment_id", "0");
                params.putString("origin_comment_id", "0");// 传0为第一级评论
                params.putString("sender_terminal", "" + SENDER_TERMINAL);
            }
        }
        // img is sent only when the grid has pictures and URLs came back from the upload.
        if (adapter != null && adapter.getList() != null && adapter.getList().size() > 0) {
            if (urls != null && !urls.isEmpty()) {
                String imgpath1 = "";
                // Joins with commas and no trailing comma; for example a, b and c become a,b,c.
                for (int i = 0; urls.size() > i; i++) {
                    if (i == urls.size() - 1) {
                        imgpath1 += urls.get(i);
                    } else {
                        imgpath1 += (urls.get(i) + ",");
                    }
                }
                params.putString("img", imgpath1);
                // Empties the caller's list after use, here the list carried by the upload
                // message.
                urls.clear();
            }
        }

        return params;
    }


    // 在子线程中上传图片
    public int uploadFile2(List<File> imagePathList, String requestURL) {
        // Sends every file in one multipart/form-data POST and reports back with
        // MSG_WHAT_URL_MARK: arg1 200 with the URL list when both the HTTP code and the body
        // status are 200, arg1 0 otherwise. It returns the HTTP code, or 0 if none was read. A
        // fresh random UUID per call serves as the part boundary.
        String BOUNDARY = UUID.randomUUID().toString();  //边界标识   随机生成
        String PREFIX = "--", LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data";   //内容类型
        int res = 0;
        HttpURLConnection conn = null;
        try {
            // The request URL goes through Api.local before the connection opens.
            URL url = new URL(Api.local(requestURL));
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(TIME_OUT);
            conn.setConnectTimeout(TIME_OUT);
            conn.setDoInput(true);  //允许输入流
            conn.setDoOutput(true); //允许输出流
            conn.setUseCaches(false);  //不允许使用缓存
            conn.setRequestMethod("POST");  //请求方式
            conn.setRequestProperty("Charset", CHARSET);  //设置编码
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
            if (imagePathList != null) {
                DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                for (int i = 0; i < imagePathList.size(); i++) {
                    File file = imagePathList.get(i);
                    StringBuffer sb = new StringBuffer();
                    // The opening delimiter is written only before the first part. Each part then
                    // ends with CRLF and the delimiter that opens the next one, or the closing
                    // delimiter after the last part.
                    if (i == 0) {
                        sb.append(PREFIX).append(BOUNDARY).append(LINE_END);/*设置数据格式*/
                    }
                    // Every part uses the field name userfile[] and the same fixed file name and
                    // image type, whatever the source file is called.
                    sb.append("Content-Disposition: form-data; name=\"userfile[]\"; " +
                            "filename=\"file.png\"; " + "mimeType=\"image/png\"" + LINE_END);
                    sb.append("Content-Type: application/octet-stream; charset=" + CHARSET + LINE_END);
                    sb.append(LINE_END);
                    dos.write(sb.toString().getBytes());
                    InputStream is = new FileInputStream(file);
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
                    // For two files the body reads: --B, headers, bytes, CRLF, --B, CRLF, headers,
                    // bytes, CRLF, --B--, CRLF.
                    dos.write((PREFIX + BOUNDARY + (i == imagePathList.size() - 1 ? PREFIX : "") + LINE_END).getBytes());
                }
                dos.flush();
                // Reading the response code completes the request; the body is read only for HTTP
                // 200.
                res = conn.getResponseCode();
                Log.e(TAG, "response code:" + res);
                Message msg = Message.obtain();
                if (res == 200) {
                    Log.e(TAG, "request success");
                    List<String> urls = new LinkedList<>();
                    InputStream inputStream = conn.getInputStream();
                    StringBuffer sb1 = new StringBuffer();
                    int ss;
                    // The body is read one byte at a time, each byte appended as one char.
                    while ((ss = inputStream.read()) != -1) {
                        sb1.append((char) ss);
                    }
                    String result = sb1.toString();//返回值

                    List<String> list = new ArrayList<String>();

                    JSONObject object = new JSONObject(result);
                    int status = object.getInt("status");

                    // A body status other than 200 is reported as a failure, so the comment is
                    // not posted without its images.
                    if (status == 200) {
                        // The data array is parsed with ObjectMaker into the list of URL strings
                        // sent back.
                        urls.addAll(ObjectMaker.parseListData(object.optJSONArray("data").toString(), String.class));
                    }
                    msg.what = MinePushCommentActivity.MSG_WHAT_URL_MARK;
                    msg.obj = status == 200 ? urls : "";
                    msg.arg1 = status == 200 ? 200 : 0;
                    // The message carries MSG_WHAT_URL_MARK, the value onHandleMessage looks for.
                    getDefaultHandler().sendMessage(msg);
                    Log.e(TAG, "result : " + result);
                } else {
                    msg.what = MinePushCommentActivity.MSG_WHAT_URL_MARK;
                    msg.obj = "";
                    msg.arg1 = 0;
                    getDefaultHandler().sendMessage(msg);
                    Log.e(TAG, "request error");
                }
            }
        } catch (MalformedURLException e) {
            // A bad URL, an I/O error or any other exception, JSON parsing included, sends a
            // failure message so the form is unlocked; the connection is closed in finally either
            // way.
            e.printStackTrace();
            sendUploadFailed();
        } catch (IOException e) {
            e.printStackTrace();
            sendUploadFailed();
        } catch (Exception e) {
            e.printStackTrace();
            sendUploadFailed();
        } finally {
            if (conn != null) conn.disconnect();
        }
        return res;
    }

    /**
     * Failure message with arg1 0 and no obj; onHandleMessage reads only arg1 on this path.
     */
    private void sendUploadFailed() {
        Message msg = Message.obtain();
        msg.what = MSG_WHAT_URL_MARK;
        msg.arg1 = 0;
        getDefaultHandler().sendMessage(msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the progress bar whenever the screen comes back to the front, for example after
        // the binding screen.
        push_comment_progressBar.setVisibility(View.GONE);
    }

    MineCommonAppDialog dialog;

    /**
     * 显示提示对话框
     */
    private void showDialogs(final int pwd) {
        // Each call builds a new dialog and keeps it in the field so the confirm listener can
        // dismiss it.
        dialog = new MineCommonAppDialog(getActivity());
        dialog.setMessage("根据《互联网跟帖评论服务管理规定》，发表评需实名制，请绑定手机号后再评论。")
                .setOnCinfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (getActivity() != null)
                            if (et_pushComment != null)
                                AppUtils.hiddenInputMethod(getActivity(), et_pushComment);
                        // Confirm hides the keyboard first, then opens the binding screen for a
                        // result with the given pwd flag.
                        toBindingActivity(pwd);
                    }
                })
                .setOnFinshPageListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog's finish-page action closes this whole screen.
                        MinePushCommentActivity.this.finish();
                    }
                })
                .show();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first release of the back key counts, so a held key does not close
                // twice; it dismisses and closes the screen, and returning false lets the event
                // pass on.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                    closeOpration();
                }
                return false;
            }
        });
    }

    /**
     * 跳转到绑定手机号界面
     *
     * @param is_show_password 传给绑定页面的 is_show_password 参数
     */
    private void toBindingActivity(int is_show_password) {
        // The binding screen gets from_str "other" and the flag; its result comes back in
        // onActivityResult under INTENT_RES_LOGIN_BINDING.
        Intent intent = new Intent(getActivity(), UserBindingMobileActivity.class);
        intent.putExtra("from_str", "other");
        intent.putExtra("is_show_password", is_show_password);
        startActivityForResult(intent, MinePushCommentActivity.INTENT_RES_LOGIN_BINDING);
    }
}
