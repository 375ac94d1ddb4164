/*
 * Builds the app's pop-up dialogs: a call confirmation, generic confirm boxes, a close-only
 * notice, a text-entry dialog, a bottom sheet listing reading or viewing sources, and a report
 * form for comments. Most of them are built on MyCommonDialog, filled through view ids from a
 * layout. The generic three-argument and four-argument confirm boxes delegate to the
 * seven-argument version with default title and button texts. The source sheet flattens grouped
 * links into one list for TucaoSourceAdapter. The report form checks login through UserHelper
 * before posting with MyNetClient.
 */
package com.dravinor.book.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dravinor.book.R;
import com.dravinor.book.base.MyOnClick;
import com.dravinor.book.bean.CommentAbstract;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.bean.XiangqingBean;
import com.dravinor.book.helper.UserHelper;
import com.dravinor.book.net.MyCallBack1;
import com.dravinor.book.net.MyNetClient;
import com.dravinor.book.ui.abc.BookSrcErrorsActivity;
import com.dravinor.book.views.CommentDialog;
import com.dravinor.book.views.MyCommonDialog;

import java.util.ArrayList;
import java.util.List;

public class DialogHelp {
    //打电话
    public static void Tel(final Context context, final String phone) {
        if (ZzTool.isEmpty(phone)) {
            UIUtils.show(context, "电话号码错误");
            return;
        }
        getMessageDialog(context, "呼叫确认", "是否呼叫[" + phone + "]?", "呼叫", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL opens the dialer with the number filled in and leaves the user to
                // place the call.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.DIAL");
                intent.setData(Uri.parse("tel:" + phone));
                context.startActivity(intent);
            }
        }, null);
    }

    //提示框
    public static void getMessageDialog(Context context, String content, View.OnClickListener listener) {
        // Fills in the default title and confirm and cancel texts; the cancel button gets a null
        // listener.
        getMessageDialog(context, "提示", content, "确认", "取消", listener, null);
    }

    //提示框
    public static void getMessageDialog(Context context, String content, View.OnClickListener listener, View.OnClickListener listener1) {
        // Same defaults as above, but the caller supplies the cancel listener.
        getMessageDialog(context, "提示", content, "确认", "取消", listener, listener1);
    }

    //提示框,带标题
    public static void getMessageDialog(Context context, String title, String content, String sure, String cancle, View.OnClickListener listener, View.OnClickListener listener1) {
        // The dialog is shown first, and then the title, message, button texts and click listeners
        // are set by view id.
        final MyCommonDialog dialog = new MyCommonDialog(context, R.layout.dialog_sure, Gravity.CENTER);
        dialog.show();
        dialog.setText(R.id.tv_title, title);
        dialog.setText(R.id.tv_message, content);
        dialog.setText(R.id.sure_btn, sure);
        dialog.setText(R.id.cancle_btn, cancle);
        dialog.setOnClick(R.id.sure_btn, listener);
        dialog.setOnClick(R.id.cancle_btn, listener1);
    }

    //提示框——下载弹出
    public static void geDownDialog(Context context, CharSequence content) {
        // A notice with one button: the confirm button and the divider are hidden, and the cancel
        // button is restyled as a lone close button.
        final MyCommonDialog dialog = new MyCommonDialog(context, R.layout.dialog_sure, Gravity.CENTER);
        dialog.show();
        dialog.setText(R.id.tv_title, "下载提示");
        TextView tv = (TextView) dialog.findViewById(R.id.tv_message);
        // The content is a CharSequence set straight on the TextView, so styled text keeps its
        // styling.
        tv.setText(content);
        dialog.setVisibility(R.id.sure_btn, false);
        dialog.setVisibility(R.id.ll_line, false);
        dialog.findViewById(R.id.cancle_btn).setBackgroundResource(R.drawable.select_dialogbtn3);
        dialog.setText(R.id.cancle_btn, "关闭");
        dialog.setOnClick(R.id.cancle_btn, null);
    }

    //带输入框的dialog
    public static void getEditTextDialog(Context context, String hint, String send, final MyOnClick.title listener) {
        final CommentDialog mDialog = new CommentDialog(context, listener);
        mDialog.content.setHint(hint);
        mDialog.send.setText(send);
        // The listener fires from the dismiss callback and not from a send button, so any way of
        // closing the dialog reports the typed text. Empty text is dropped.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                String content = mDialog.content.getText().toString();
                if (ZzTool.isNoEmpty(content)) {
                    listener.OnClick(content);
                }
            }
        });
        mDialog.show();
    }

    /*底部书源列表弹窗*/
    public static void getDialogTuCao2(Context context, XiangqingBean parse) {
        // Type 1 means anything other than 2, so the book-source lists and labels are used.
        getDialogTuCao2(context, parse, 1);
    }

    public static void getDialogTuCao2(final Context ctx, final XiangqingBean parse, final int type) {
        List<XiangqingBean.UrlLinksBean> u1 = null;

        final String baocuo;
        final String gk;
        // Type 2 reads the dh_url_links groups; every other value reads url_links. The two report
        // and header labels follow the same choice.
        if (type == 2) {//type==2表示网络资源
            baocuo = "资源报错";
            gk = "可观看资源";
            u1 = parse.getDh_url_links();
        } else {
            u1 = parse.getUrl_links();
            baocuo = "书源报错";
            gk = "可阅读书源";
        }
        final MyCommonDialog dialog = new MyCommonDialog(ctx, R.layout.dialog_addtucao, Gravity.BOTTOM);
        ListView listView = (ListView) dialog.findViewById(R.id.lv_view);
        dialog.setText(R.id.tv_baocuo, baocuo);
        ((TextView) dialog.findViewById(R.id.tv_guankan)).setText(gk);

        List<XiangqingBean.UrlLinksBean.ListBean> list = new ArrayList<>();
        // With no groups the method returns before show(), so nothing appears.
        if (u1 == null) {
            return;
        }
        // Groups are merged into one flat list. The first item of each non-empty group carries the
        // group title, which the adapter shows as a header. For example, groups A[a1,a2] and B[b1]
        // give [a1 (A), a2, b1 (B)]. Null or empty groups are skipped.
        for (int i = 0; i < u1.size(); i++) {
            XiangqingBean.UrlLinksBean u2 = u1.get(i);//找到对应的分组
            List<XiangqingBean.UrlLinksBean.ListBean> list1 = u2.getList(); //分组的集合
            if (ZzTool.isNoNull(list1)) {
                //因为分组里没有用title属性，所以在第一个数据对象中添加
                list1.get(0).setTitleName(u2.getTitle());  //分组的title
                list.addAll(list1);
            }
        }
        dialog.setOnClick(R.id.tv_baocuo, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The error screen gets the type as a string and the whole bean serialized to
                // JSON.
                ActTo.go(ctx, BookSrcErrorsActivity.class, type + "", JsonUtils.Bean2Str(parse));
            }
        });
        TucaoSourceAdapter adapter = new TucaoSourceAdapter(ctx, R.layout.item_shuyuan, list, parse);
        listView.setAdapter(adapter);
        dialog.show();
    }


    /**
     * 举报对话框
     * @param ctx 上下文
     * @param comment 评论实体
     * @param type  举报类型
     */
    public static void getJubao(final Context ctx, final CommentAbstract comment,final int type) {
        MyCommonDialog dialog = new MyCommonDialog(ctx, R.layout.dialog_activity_push_report, Gravity.BOTTOM);
        final EditText et_push_comment_report = (EditText) dialog.findViewById(R.id.et_push_comment_report);//描述文字
        final RadioGroup rg_report = (RadioGroup) dialog.findViewById(R.id.rg_report);
        // Caps the description at 200 characters. onTextChanged keeps the current text so that
        // afterTextChanged can check its length.
        et_push_comment_report.addTextChangedListener(new TextWatcher() {
            private CharSequence wordNum; // 记录输入的内容
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                wordNum = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //限制输入框的字数
                selectionStart = et_push_comment_report.getSelectionStart();
                selectionEnd = et_push_comment_report.getSelectionEnd();
                // Past 200 characters, the one character just before the cursor is deleted. The
                // text and cursor are then set again, and a toast is shown.
                if (wordNum.length() > 200) {
                    s.delete(selectionStart - 1, selectionEnd);

                    int tempSelection = selectionEnd;
                    et_push_comment_report.setText(s);
                    et_push_comment_report.setSelection(tempSelection);
                    try {
                        Toast.makeText(ctx, "最多输入200字", Toast.LENGTH_LONG).show();
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }

                }
            }
        });
        dialog.setOnClick(R.id.tv_push_report, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ctx is cast to Activity here, so this dialog must be opened from an Activity.
                AppUtils.hiddenInputMethod(ctx, et_push_comment_report);
                UserHelper.checkIfUserOnLineOtherWiseGoLogin((Activity) ctx, new UserHelper.OnUserOnLineListener() {
                    @Override
                    public void onUserOnline(UserModel model) {
                        // The label of the checked radio button maps to report codes 1 to 5. An
                        // unknown label, or any exception while reading the button, leaves the
                        // code at 1.
                        String s = "1";
                        try {
                            int Radid = rg_report.getCheckedRadioButtonId();
                            RadioButton btn = (RadioButton) dialog.findViewById(Radid);
                            String a = btn.getText().toString();
                            if (a.equals("诽谤谩骂")) {
                                s = "1";
                            } else if (a.equals("涉黄不良信息")) {
                                s = "2";
                            } else if (a.equals("涉暴")) {
                                s = "3";
                            } else if (a.equals("涉政")) {
                                s = "4";
                            } else if (a.equals("恶意攻击")) {
                                s = "5";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The post sends the type, the code, the comment and the description text.
                        // Success shows a toast, and errors are ignored without feedback.
                        MyNetClient.getInstance().postJubao(model, type+"", s, comment, et_push_comment_report == null ? "" :
                                        et_push_comment_report.getText().toString()
                                ,
                                new MyCallBack1(ctx,new MyCallBack1.NetDataCallback() {
                                    public void onReceiveData(String data) {
                                        UIUtils.show(ctx,"举报成功");
                                    }
                                    public void onReceiveError(String message, int status) {
                                    }
                        }));
                    }
                });
            }
        });
        dialog.show();
    }

}
