/*
 * One private-message conversation screen between the signed-in user and one other user. initData
 * reads both participant ids, the other side's name and photo, and an unread count from the
 * launching Intent, builds the adapter and request objects, then fetches the conversation. The
 * first successful fetch marks the messages read, and each code-0 fetch then queries the
 * account-ban status. Two fields gate sending: shield, a block state taken from the server and the
 * block/unblock responses, and shieldTwo, which is set to 4 for a banned account. mLatests is the
 * row list shared by every callback; each change is pushed to the adapter through reLoads followed
 * by notifyAdapterDataset.
 */
package com.dravinor.book.ui.messagecenter.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.base.pull.PullToRefreshBase;
import com.dravinor.book.base.pull.PullToRefreshListView;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.dbabst.db.UserModelTable;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.helper.UserHelper;
import com.dravinor.book.ui.CommonAppDialog;
import com.dravinor.book.ui.messagecenter.adapter.ChatAdapter;
import com.dravinor.book.ui.messagecenter.bean.ChatMessageBean;
import com.dravinor.book.ui.messagecenter.util.CommomDialog;
import com.dravinor.book.utils.AppBeanFunctionUtils;
import com.dravinor.book.utils.AppUtils;
import com.dravinor.book.utils.MD5;
import com.dravinor.book.utils.ObjectMaker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * initData uses mListView from createContent and the views from findViews, and setListener uses
 * the views and protocol fields, so those hooks must have run before them.
 */
public class MessageCentterChatActivity extends StepActivity {
    protected PullToRefreshListView mListView;
    private ChatAdapter chatAdapter;
    /**
     * fromId and toId are the two ends of the conversation as the caller passed them; which one is
     * the signed-in user is worked out per request by getId.
     */
    private String fromId,name,photo,toId;
    /**
     * Unread count from the Intent; zero skips arrengeAllRead, otherwise it is subtracted from
     * AppUtils.UM_NUMBER once read-marking succeeds.
     */
    private int number;
    protected URLPathMaker mUrlTypeChatProtocol;
    protected URLPathMaker mUrlTypePushChatProtocol;
    /**
     * Rows shown by the adapter: replaced by the fetched list, appended to by sends, and also
     * holding local notice rows tagged with IDS or IDS+2.
     */
    protected List<ChatMessageBean> mLatests = new ArrayList<>();
    private int load_page = 0;
    private EditText et_message_push;
    private TextView tv_message_push,action;
    protected URLPathMaker mUrlTypeChangeReadChatProtocol;
    protected URLPathMaker mUrlOpenShieldProtocol;  //屏蔽
    protected URLPathMaker mUrlCloseShieldProtocol; //解除屏蔽
    protected URLPathMaker mUrlDisableSendMsgMarkProtocol; //评论状态

    /**
     * Kept in a field so the confirm listener inside showDialog can dismiss the dialog it belongs
     * to.
     */
    CommonAppDialog dialog;

    /**当前是否是第一次加载
     */
    boolean isFirst=true;

    /**屏蔽状态  0：任何人都能发消息  1：你屏蔽了对方  2：对方屏蔽了你  3：互相屏蔽**/
    int shield =0;
    //第二套屏蔽机制，4：账号被封禁
    int shieldTwo =0;

    @Override
    protected void createContent() {
        setContentView(R.layout.activity_message_center_chat);
        mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mListView.getRefreshableView().setSelector(R.drawable.trans_pic);
        mListView.getRefreshableView().setDividerHeight(0);
        // With pull mode disabled the list is filled only by getChatList and by the send and block
        // callbacks.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    protected void findViews() {
        et_message_push = (EditText) findViewById(R.id.et_message_push);
        tv_message_push = (TextView) findViewById(R.id.tv_message_push);
        // The title-bar action opens the block/unblock menu wired in setListener.
        action=(TextView)findViewById(R.id.action);
        action.setVisibility(View.VISIBLE);
        action.setText("操作");
    }

    @Override
    protected void initData() {
        fromId = getIntent().getStringExtra("msg_what_from_id");
        toId = getIntent().getStringExtra("msg_what_to_id");
        photo = getIntent().getStringExtra("msg_what_from_photo");
        name = getIntent().getStringExtra("msg_what_from_name");
        // Missing extras give null strings and an unread count of 0; name is also used in the
        // title and in the menu label.
        number = getIntent().getIntExtra("msg_what_un_number", 0);

        setTitle("与" + name + "的私信");

        UserModel u = UserModelTable.getInstance(getActivity()).getActivityUser();
        // With no signed-in user, empty strings stand in for the own uid and own photo; photo from
        // the Intent goes in next to them.
        chatAdapter = new ChatAdapter(getActivity(),getDefaultHandler(),getActivity(),u != null?u.getUid():"" ,photo,u != null? u.getPhoto():"");
        mListView.setAdapter(chatAdapter);

        mUrlTypeChatProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeMessageMyChat);
        mUrlTypePushChatProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypePushMessageMyChat);
        // Only the chat list request is needed here; the read-marking and ban requests are started
        // later from its success callback.
        loadData(false);
        mUrlTypeChangeReadChatProtocol =new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeAllReadMessageMyChat);

        mUrlOpenShieldProtocol=new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeOpenShieldMessage);
        mUrlCloseShieldProtocol= new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeCloseShieldMessage);
        //评论状态接口
        mUrlDisableSendMsgMarkProtocol=new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeCommentDisableSendMsgMark);

    }

    @Override
    protected void setListener() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase listView) {
                loadData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase listView) {

            }
        });
        tv_message_push.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap while blocked in any direction or while banned is ignored without
                // feedback.
                if(shield==0&&shieldTwo!=4)//当前状态 任何人都可以发消息时 才能发送消息
                pushMessage();
            }
        });

        //操作-状态管理
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A banned account gets no block/unblock menu.
                if(shieldTwo==4)
                    return;
                // The menu shows the single label from getTitles; choosing it dismisses the menu
                // and opens the confirmation from showDialog.
                new CommomDialog(getActivity(), R.style.dialogs,getTitles(), new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (dialog != null)
                            dialog.dismiss();
                        showDialog();//提示


                    }
                }).show();
            }
        });

    }

    /**提示dialog
     */
    private void showDialog() {

        dialog =new CommonAppDialog(getActivity());

        // The confirmation text comes from getTitless, so it always matches the action the menu
        // label offered for the current shield value.
        dialog.setTitle(getActivity().getString(R.string.txt_warning)).setMessage(getTitless()).setOnCinfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(dialog!=null)
                    dialog.dismiss();


                    // States 0 and 2 mean the user has not blocked the other side, so confirming
                    // blocks; states 1 and 3 mean the user has, so confirming unblocks. Example:
                    // shield 2 leads to OpenShield, shield 3 to CloseShield.
                    if(shield==0||shield==2) {//如果当前状态是任何人或者被对方屏蔽
                        OpenShield();   //提交设置状态
                    }
                    else{
                        CloseShield();       //取消屏蔽状态
                    }


            }
        }).show();
    }

    /**获得弹出框的标题
     * @return
     */
    private String getTitles()
    {
        // Values 0 and 2 give the block label and 1 and 3 the unblock label, each followed by two
        // spaces and the other user's name; any other value gives an empty string.
        String title="";
        if(shield==0)
            title="屏蔽"+"  "+name;
        else if(shield==1)
            title="取消屏蔽"+"  "+name;
        else if(shield==2)
            title="屏蔽"+"  "+name;
        else if(shield==3)
            title="取消屏蔽"+"  "+name;
        return title;
    }
    /**获得弹出框的说明
     * @return
     */
    private String getTitless()
    {
        // Same mapping as getTitles: 0 and 2 get the block warning, 1 and 3 the unblock question,
        // anything else an empty message.
        String message="";
        if(shield==0)
            message="屏蔽后该用户会进入屏蔽名单，不能再与您私信，确定要屏蔽吗?";
        else if(shield==1)
            message="确定要解除屏蔽吗？";
        else if(shield==2)
           message="屏蔽后该用户会进入屏蔽名单，不能再与您私信，确定要屏蔽吗?";
        else if(shield==3)
            message="确定要解除屏蔽吗？";
        return message;
    }


    private void loadData(boolean more) {
        // A non-more call always restarts at page 1; a more call bumps the counter, for example
        // from 1 to 2.
        load_page = more ? ++load_page : 1;
        AppBeanFunctionUtils.setCommentRequestException(getActivity(), mUrlTypeChatProtocol, mListView);
        // Only a non-more call fetches; a more call updates load_page and the request-exception
        // hookup and nothing else.
        if (!more)
            getChatList(more);
    }

    private void pushMessage() {
        // An empty input box only shows a prompt toast; a missing signed-in user ends silently.
        if (et_message_push != null && et_message_push.length() > 0) {
            UserModel userModel = UserModelTable.getInstance(getActivity()).getActivityUser();
            if (userModel == null)
                return;
            // The signature is the lowercase MD5 hex of a fixed prefix, the own uid, "&to_uid="
            // and the other participant's id from getId; the same uid pair goes into the post
            // body.
            String sigmpara = "dmzj_user_send_Messages_uid=" + userModel.getUid() + "&to_uid=" + getId(userModel);
            String signature = MD5.MD5Encode(sigmpara).toLowerCase();
            mUrlTypePushChatProtocol.runProtocol(getPostCommentParmas(userModel.getUid(), signature, userModel), new URLPathMaker.OnSuccessListener() {
                @Override
                public void onSuccess(Object obj) {
                    mListView.onRefreshComplete();
                    addData(obj);
                }
            }, new URLPathMaker.OnFailedListener() {
                @Override
                public void onFailed(Object obj) {
                    // An empty failure body shows a generic send-failed toast; otherwise the body
                    // is parsed as JSON.
                    if(obj.equals("") ) {
                        Toast.makeText(getActivity(), "发送失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        JSONObject jsonObject=new JSONObject(obj.toString());
                        int ret=jsonObject.getInt("code");
                        // Code 2 is treated as being blocked by the other side: the input is
                        // disabled and the blocked notice row is appended; any other code shows
                        // the server's msg text.
                        if(ret==2){
                            shield=2;           //屏蔽
                            OpenOrCloseEt();  //设置不能发送信息状态
                            // shield was just set to 2, so the notice row is always added on this
                            // path.
                            if(shield!=0)
                            mLatests.add(getChatMessageBean()); //设置消息
                            chatAdapter.reLoads(mLatests);
                            notifyAdapterDataset();
                        }
                        else {
                            Toast.makeText(getActivity() == null ? MessageCentterChatActivity.this : getActivity(), jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Toast.makeText(getActivity(), "请输入文本", Toast.LENGTH_SHORT).show();
        }
    }

    private void getChatList(final boolean more) {
        UserModel userModel = UserModelTable.getInstance(getActivity()).getActivityUser();
        if (userModel == null)
            return;
        // Signed like pushMessage but with a different fixed prefix; uid, other id and signature
        // plus the token query become path parameters of the list request.
        String sigmpara = "dmzj_user_message_detail_uid=" + userModel.getUid() + "&to_uid=" + getId(userModel);
        String signature = MD5.MD5Encode(sigmpara).toLowerCase();
        String token = userModel.getDmzj_token();
        mUrlTypeChatProtocol.setPathParam(userModel.getUid(), getId(userModel), signature + ".json?dmzj_token=" + token);
        mUrlTypeChatProtocol.runProtocol(URLPathMaker.NONE, new URLPathMaker.OnSuccessListener() {
            @Override
            public void onSuccess(Object obj) {
                mListView.onRefreshComplete();
                anaylysisResponseData(obj, more);
                // Read-marking waits for the first successful response; a failed request leaves
                // isFirst set, and nothing is retried.
                if(isFirst) {
                    arrengeAllRead();
                    isFirst=false;
                }
            }
        }, new URLPathMaker.OnFailedListener() {
            @Override
            public void onFailed(Object obj) {
            }
        });

    }

    /**
     * Returns the participant who is not the signed-in user. Example: fromId "7", toId "9": user
     * "9" gets "7", user "7" gets "9"; a user matching neither gets toId.
     */
    private String getId(UserModel u) {
        if (u == null)
            return "";
        return u.getUid().equals(toId) ? fromId : toId;
    }


    protected void anaylysisResponseData(Object obj, boolean more) {
        try {
            // An empty body or a non-zero code leaves the list and the shield state untouched.
            if(obj.equals("") ) {
                return;
            }
            JSONObject jsonObject=new JSONObject(obj.toString());
            int ret=jsonObject.getInt("code");
            if (ret == 0) {
                JSONArray array = jsonObject.optJSONArray("data");
                // A response without a shield field counts as 0, which enables the input box.
                shield=jsonObject.optInt("shield",0);     //屏蔽,管理

                OpenOrCloseEt();        //编辑框

                List<ChatMessageBean> list = null;
                try {
                    list = ObjectMaker.convert2List(array, ChatMessageBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The list is replaced only when the server returns rows, so an empty or
                // unparsable data array keeps the rows already shown.
                if (null != list && !list.isEmpty()) {
                    mLatests.clear();
                    mLatests.addAll(list);
                }
                if(shield!=0)
                    mLatests.add(getChatMessageBean()); //设置消息
                chatAdapter.reLoads(mLatests);
                notifyAdapterDataset();
                // Jumps to the last row so the newest message, or the notice row added above, is
                // visible.
                mListView.getRefreshableView().setSelection(mListView.getRefreshableView().getCount() - 1);
                // The ban check runs after every code-0 response, once the block state has been
                // applied.
                getDisableSendMsgMark();//第二套屏蔽机制
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**设置编辑框------------屏蔽
     */
    private void OpenOrCloseEt() {
        // Guards against being called before findViews has set the views.
        if (et_message_push == null || tv_message_push == null)
            return;
        // Any non-zero shield value disables the box and switches the send button drawable.
        if (shield != 0) {                          //非零 （屏蔽）,
            et_message_push.setEnabled(false);
            et_message_push.setText("       ");
            tv_message_push.setBackgroundResource(R.drawable.btn_message_push_s);
        } else {
            et_message_push.setEnabled(true);
            // Re-enabling clears the box, so text typed before the state is re-applied is lost.
            et_message_push.setText("");
            tv_message_push.setBackgroundResource(R.drawable.btn_message_push);
        }
    }


    protected void addData(Object obj) {
        try {
            // An empty success body is ignored and the input text is kept.
            if(obj.equals("") ) {

                    return;
            }
            JSONObject jsonObject=new JSONObject(obj.toString());
            int ret=jsonObject.getInt("code");
            // Code 0 converts the data object into a row flagged with setIs_add(1), appends it,
            // and clears the box only after it was accepted.
            if (ret == 0) {//推送成功
                ChatMessageBean bean = ObjectMaker.convert(jsonObject.optJSONObject("data"), ChatMessageBean.class);
                bean.setIs_add(1);
                mLatests.add(bean);
                chatAdapter.reLoads(mLatests);
                notifyAdapterDataset();
                if (et_message_push != null)
                    et_message_push.setText("");
            }
            else if(ret==1){                //屏蔽
                shield=2;           //屏蔽
                OpenOrCloseEt();  //设置不能发送信息状态
                if(shield!=0)
                    mLatests.add(getChatMessageBean()); //设置消息
                chatAdapter.reLoads(mLatests);
                notifyAdapterDataset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void notifyAdapterDataset() {
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * Content is read from the input box when the request is built, so it is the text present at
     * the moment of sending.
     */
    protected Bundle getPostCommentParmas(String uid, String signature, UserModel userModel) {
        Bundle onPostParamas = new Bundle();
        onPostParamas.putString("uid", uid);
        onPostParamas.putString("to_uid", getId(userModel));
        onPostParamas.putString("content", et_message_push.getText().toString());
        onPostParamas.putString("signature", signature);
        onPostParamas.putString("dmzj_token",userModel.getDmzj_token());


        return onPostParamas;
    }


    public void arrengeAllRead() {
        // No unread messages means there is nothing to mark, so no request is made.
        if (number == 0)
            return;
        UserHelper.checkIfUserOnLineOtherWiseGoLogin(getActivity(), new UserHelper.OnUserOnLineListener() {
            @Override
            public void onUserOnline(UserModel u) {
                String sigmpara = "dmzj_app_change_StatuForMsg_to_id=" + u.getUid();
                String signature = MD5.MD5Encode(sigmpara).toLowerCase();
                Bundle onPostParamas = new Bundle();
                // from_id is the other participant and to_id the signed-in user; the signature
                // covers only a fixed prefix and the own uid.
                onPostParamas.putString("from_id", fromId.equals(u.getUid()) ? toId : fromId);
                onPostParamas.putString("to_id", u.getUid());
                onPostParamas.putString("signature", signature);
                mUrlTypeChangeReadChatProtocol.runProtocol(onPostParamas, new URLPathMaker.OnSuccessListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        // Lowers the global unread counter by this conversation's count and
                        // records which conversation was cleared.
                        AppUtils.UM_NUMBER -= number;
                        AppUtils.UM_NUMBER_TO_ID = toId;
                    }
                }, new URLPathMaker.OnFailedListener() {
                    @Override
                    public void onFailed(Object obj) {
                    }
                });
            }
        });
    }

    private void OpenShield(){
        UserHelper.checkIfUserOnLineOtherWiseGoLogin(getActivity(), new UserHelper.OnUserOnLineListener() {
            @Override
            public void onUserOnline(UserModel u) {
                String sigmpara = "dmzj_app_doShield_uid=" + u.getUid();
                String signature = MD5.MD5Encode(sigmpara).toLowerCase();
                Bundle onPostParamas = new Bundle();
                onPostParamas.putString("uid", u.getUid());
                // Blocks the other participant on behalf of the signed-in user; signed with its
                // own fixed prefix and the own uid, and sent with the token.
                onPostParamas.putString("shield_uid", getId(u));
                onPostParamas.putString("signature", signature);
                onPostParamas.putString("dmzj_token",u.getDmzj_token());

                mUrlOpenShieldProtocol.runProtocol(onPostParamas, new URLPathMaker.OnSuccessListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        try {
                            //解析
                            if(obj.equals("") ) {
                                return;
                            }

                            JSONObject jsonObject=new JSONObject(obj.toString());
                            // A missing code reads as -1, so an unparsable status leaves the state
                            // unchanged.
                            int ret=jsonObject.optInt("code",-1);
                            if (ret == 0) {
                                // The new block state comes from data, defaulting to 0 when
                                // absent, and drives the input box at once.
                                shield = jsonObject.optInt("data");//屏蔽状态
                                OpenOrCloseEt();   //编辑框
                                // Old notice rows tagged IDS are removed before a new one is
                                // added, so the notice text follows the new state; the ban row
                                // uses IDS+2 and is not matched.
                                if(mLatests!=null&&!mLatests.isEmpty()){
                                    for(int i=0;mLatests.size()>i;i++){
                                        if(IDS.equals(mLatests.get(i).getId()))
                                            mLatests.remove(i);
                                    }
                                }
                                if(shield!=0)
                                    mLatests.add(getChatMessageBean()); //设置消息
                                chatAdapter.reLoads(mLatests);
                                notifyAdapterDataset();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new URLPathMaker.OnFailedListener() {
                    @Override
                    public void onFailed(Object obj) {
                    }
                });
            }
        });

    }

    //取消屏蔽
    private void CloseShield(){
        UserHelper.checkIfUserOnLineOtherWiseGoLogin(getActivity(), new UserHelper.OnUserOnLineListener() {
            @Override
            public void onUserOnline(UserModel u) {
                // Mirrors OpenShield against the unblock request, with its own signature prefix;
                // the response is handled the same way.
                String sigmpara = "dmzj_app_delShield_uid=" + u.getUid();
                String signature = MD5.MD5Encode(sigmpara).toLowerCase();
                Bundle onPostParamas = new Bundle();
                onPostParamas.putString("uid", u.getUid());
                onPostParamas.putString("shield_uid", getId(u));
                onPostParamas.putString("signature", signature);
                onPostParamas.putString("dmzj_token",u.getDmzj_token());

                mUrlCloseShieldProtocol.runProtocol(onPostParamas, new URLPathMaker.OnSuccessListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        try {
                            //解析
                            if(obj.equals("") ) {
                                return;
                            }
                            JSONObject jsonObject=new JSONObject(obj.toString());
                            int ret=jsonObject.optInt("code",-1);
                            if (ret == 0) {
                                shield = jsonObject.optInt("data");//屏蔽状态
                                OpenOrCloseEt();   //编辑框
                                if(mLatests!=null&&!mLatests.isEmpty()){
                                    for(int i=0;mLatests.size()>i;i++){
                                        if(IDS.equals(mLatests.get(i).getId()))
                                            mLatests.remove(i);
                                    }
                                if(shield!=0)
                                    mLatests.add(getChatMessageBean()); //设置消息
                                }
                                chatAdapter.reLoads(mLatests);
                                notifyAdapterDataset();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new URLPathMaker.OnFailedListener() {
                    @Override
                    public void onFailed(Object obj) {
                    }
                });
            }

        });
    }

    /**设置我们自己的聊天项
     * */

    final String IDS="MessageCentterChatActivity";
    /**
     * Builds a local notice row tagged IDS; shield 2 gets the blocked-by-other text, and any other
     * value (1 or 3 where it is called) gets the you-blocked text.
     */
    private ChatMessageBean getChatMessageBean(){

        ChatMessageBean bean = new ChatMessageBean();
        bean.setId(IDS);

        bean.setContent(shield==2?"由于对方的设置，您不能与对方私信。":"您已经将对方屏蔽，取消屏蔽后才能私信。"); //设置内容
        // Zero time, an empty sender and the is_add flag give the row the same markers as a newly
        // sent message.
        bean.setCreatetime(0);
        bean.setFrom_id("");
        bean.setFrom_name("");
        bean.setIs_add(1);
        return bean;
    }

    private ChatMessageBean getChatMessageBeanTwo(){

        ChatMessageBean bean = new ChatMessageBean();
        // IDS+2 keeps the ban notice apart from the block notice, so the shield callbacks never
        // remove it.
        bean.setId(IDS+2);

        bean.setContent("您的账号已被封禁"); //设置内容
        bean.setCreatetime(0);
        bean.setFrom_id("");
        bean.setFrom_name("");
        bean.setIs_add(1);
        return bean;
    }


    /**
     * Messages posted to the default handler, which the adapter receives, are ignored here.
     */
    @Override
    protected void onHandleMessage(Message msg) {

    }

    @Override
    public void free() {

    }

    /**获取评论状态
     */
    private void getDisableSendMsgMark(){
        // Without a signed-in user nothing is requested and shieldTwo stays 0.
        UserModel user = UserModelTable.getInstance(getActivity()).getActivityUser();
        if (user == null) {
            return ;
        }
        // The status is looked up by the own uid only, not per conversation.
        mUrlDisableSendMsgMarkProtocol.setPathParam(user.getUid());
        mUrlDisableSendMsgMarkProtocol.runProtocol(URLPathMaker.NONE, new URLPathMaker.OnSuccessListener() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    JSONObject json=new JSONObject(obj.toString());
                    int size=json.getInt("code");
                    if(size==0){    //请求成功
                       // A missing data field defaults to 1; only 4 marks the account as banned,
                       // and any other value leaves shieldTwo untouched.
                       int stu= json.optInt("data",1);
                       if(stu==4){        //封禁
                           shieldTwo=stu;
                           OpenOrCloseEtTwo();
                           // One ban notice row is appended per code-0 list load that reports 4.
                           mLatests.add(getChatMessageBeanTwo()); //设置消息
                           chatAdapter.reLoads(mLatests);
                           notifyAdapterDataset();
                       }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new URLPathMaker.OnFailedListener() {
            @Override
            public void onFailed(Object obj) {

            }
        });
    }


    /**设置编辑框------------禁用
     */
    private void OpenOrCloseEtTwo() {
        // Same layout as OpenOrCloseEt but keyed on shieldTwo; it is called only after shieldTwo
        // became 4, so the shown code takes only the disabling branch.
        if (et_message_push == null || tv_message_push == null)
            return;
        if (shieldTwo==4) {                          //封禁
            et_message_push.setEnabled(false);
            et_message_push.setText("       ");
            tv_message_push.setBackgroundResource(R.drawable.btn_message_push_s);
        } else {
            et_message_push.setEnabled(true);
            et_message_push.setText("");
            tv_message_push.setBackgroundResource(R.drawable.btn_message_push);
        }
    }



}
