/*
 * Shows the current user's shield list and lets them remove an entry from it. initData builds two
 * URLPathMaker requests, a list request and a close request, and then starts the first load. The
 * list request is signed with an MD5 of the uid and carries the user's token. Its JSON reply
 * replaces mLatests, which is handed to the adapter. When the adapter reports an item, a
 * confirmation dialog leads to closeShield, which posts the removal and drops the entry from
 * mLatests once the server answers with code 0.
 */
package com.dravinor.book.ui.messagecenter.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.base.pull.PullToRefreshBase;
import com.dravinor.book.base.pull.PullToRefreshListView;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.dbabst.db.UserModelTable;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.helper.UserHelper;
import com.dravinor.book.ui.CommonAppDialog;
import com.dravinor.book.ui.messagecenter.adapter.PrivateShieldAdapter;
import com.dravinor.book.ui.messagecenter.bean.ShieldBean;
import com.dravinor.book.utils.AppBeanFunctionUtils;
import com.dravinor.book.utils.MD5;
import com.dravinor.book.utils.ObjectMaker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LetterShieldListActivity extends StepActivity {

    /**
     * The list's pull gestures are switched off in findViews, so loads start only from code.
     */
    protected PullToRefreshListView mListView;

    /**
     * Both makers are created in initData and must exist before loadData or closeShield runs; free
     * cancels both.
     */
    protected URLPathMaker mUrlShieldListProtocol;
    protected URLPathMaker mUrlCloseShieldProtocol;

    /**
     * Backing list handed to the adapter through reLoads: each successful list load replaces it
     * entirely, and each successful close removes one entry.
     */
    protected List<ShieldBean> mLatests = new ArrayList<>();

    protected PrivateShieldAdapter privateShieldAdapter;

    /**
     * Kept in a field so the confirm listener can dismiss the dialog that was shown most recently.
     */
    CommonAppDialog dialog;

    // callback for removing a shield from this list
    public PrivateShieldAdapter.ShieldItemListner shieldItemListner = new PrivateShieldAdapter.ShieldItemListner() {

        // A null item is ignored; any other item must be confirmed by the user before anything is
        // sent.
        @Override
        public void Relieve(final ShieldBean ShieldBean) {
            if (ShieldBean != null)
                showDialog(ShieldBean);
        }
    };

    @Override
    protected void createContent() {
        setContentView(R.layout.activity_letter_shield_list);
        setTitle(R.string.message_center_private_letter_shield_list);
    }

    @Override
    protected void findViews() {
        mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mListView.getRefreshableView().setSelector(R.drawable.trans_pic);
        mListView.getRefreshableView().setDividerHeight(1);
        // DISABLED means neither pull-down nor pull-up starts a refresh.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    protected void initData() {
        // construct url
        mUrlShieldListProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeShieldListMessage);
        // The close request gets its parameters per call from a Bundle, unlike the list request,
        // which uses path parameters.
        mUrlCloseShieldProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeCloseShieldMessage);

        // set mainAdapter to ListView
        privateShieldAdapter = new PrivateShieldAdapter(getActivity(), getDefaultHandler());
        mListView.setAdapter(privateShieldAdapter);

        privateShieldAdapter.setShieldItemListner(shieldItemListner);
        // Starts the first fetch as a fresh load, with the page set to 1.
        loadData(false);
    }

    /**
     * Page counter: a fresh load sets it to 1, and a load with more adds one, so 1 becomes 2.
     */
    private int load_page = 0;

    /**
     * Only a confirm listener is set, so only the confirm button triggers the request. It
     * dismisses the dialog before calling closeShield.
     */
    private void showDialog(final ShieldBean shieldBean) {
        dialog = new CommonAppDialog(getActivity());
        dialog.setTitle(getActivity().getString(R.string.txt_warning))
                .setMessage("确定要解除屏蔽吗？")
                .setOnCinfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        closeShield(shieldBean);
                    }
                }).show();
    }

    private void loadData(boolean more) {
        load_page = more ? load_page + 1 : 1;

        // in Load Status
        AppBeanFunctionUtils.setCommentRequestException(getActivity(), mUrlShieldListProtocol, mListView);

        // Only a fresh load (more == false) sends the list request.
        if (!more) {
            // load shield list
            getChatList(more);
        }
    }

    private void getChatList(final boolean more) {
        // signature
        UserModel userModel = UserModelTable.getInstance(getActivity()).getActivityUser();

        // With no active user, nothing is requested, and the list and refresh indicator stay as
        // they are.
        if (userModel == null)
            return;
        String uid = userModel.getUid();
        // The signature is the lowercase hex MD5 of a fixed prefix followed by the uid; the close
        // request uses a different prefix.
        String signature = MD5.MD5Encode("dmzj_app_listShield_uid=" + uid).toLowerCase();
        // token
        String dmzj_token = userModel.getDmzj_token();
        // The second path parameter carries the signature, the ".json" suffix and the token query
        // parameter in a single string.
        mUrlShieldListProtocol.setPathParam(userModel.getUid(), signature + ".json?dmzj_token=" + dmzj_token);

        mUrlShieldListProtocol.runProtocol(URLPathMaker.NONE, new URLPathMaker.OnSuccessListener() {

            @Override
            public void onSuccess(Object object) {
                // Success and failure both end the refresh indicator before anything else happens.
                mListView.onRefreshComplete();
                anaylysisResponseData(object, more);
            }
        }, new URLPathMaker.OnFailedListener() {
            @Override
            public void onFailed(Object object) {
                mListView.onRefreshComplete();
            }
        });
    }

    /**
     * An empty body returns without change, and a non-zero code leaves the list untouched. Any
     * exception is caught and printed, so a bad reply never reaches the user: malformed JSON, a
     * missing "code" (getInt throws), or a null obj.
     */
    protected void anaylysisResponseData(Object obj, boolean loadMore) {
        try {
            String data = obj.toString();
            if (data.equals("")) {
                return;
            }

            JSONObject json = new JSONObject(data.toString());
            int code = json.getInt("code");
            if (code == 0) {// success
                JSONArray loadarray = json.optJSONArray("data");
                // optJSONArray yields null when "data" is absent or is not an array.
                ArrayList<ShieldBean> list = ObjectMaker.convert2List(loadarray, ShieldBean.class);
                // Clear-then-add replaces the contents, so loadMore never appends pages here.
                mLatests.clear();
                mLatests.addAll(list);

                privateShieldAdapter.reLoads(mLatests);
                notifyAdapterDataset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void setListener() {

        // pull down refresh setValue
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    @Override
    public void free() {
        // Each maker is checked for null because it only exists once initData has run.
        if (mUrlShieldListProtocol != null)
            mUrlShieldListProtocol.cancelRequest();
        if (mUrlCloseShieldProtocol != null)
            mUrlCloseShieldProtocol.cancelRequest();
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // No message codes are handled; every message falls through.
        int what = msg.what;
        switch (what) {

            default:
                break;
        }
    }

    public void notifyAdapterDataset() {
        privateShieldAdapter.notifyDataSetChanged();
    }

    /**
     * The request is built only inside the online callback, with the current user's uid, signature
     * and token. shield_uid is taken from the bean's id.
     */
    private void closeShield(final ShieldBean shieldBean) {

        UserHelper.checkIfUserOnLineOtherWiseGoLogin(getActivity(), new UserHelper.OnUserOnLineListener() {
            @Override
            public void onUserOnline(UserModel user) {
                // signature
                String signature = MD5.MD5Encode("dmzj_app_delShield_uid=" + user.getUid()).toLowerCase();

                // bundle
                Bundle bundle = new Bundle();
                bundle.putString("uid", user.getUid());
                bundle.putString("shield_uid", shieldBean.getId());
                bundle.putString("signature", signature);
                bundle.putString("dmzj_token", user.getDmzj_token());

                mUrlCloseShieldProtocol.runProtocol(bundle, new URLPathMaker.OnSuccessListener() {
                    @Override
                    public void onSuccess(Object object) {
                        try {
                            String data = object.toString();
                            if (data.equals("")) {
                                return;
                            }
                            JSONObject json = new JSONObject(data.toString());
                            // optInt with -1 turns a missing "code" into a failure instead of
                            // throwing, unlike the list parser's getInt.
                            int code = json.optInt("code", -1);
                            if (code == 0) {
                                if(mLatests!=null&&!mLatests.isEmpty()) {
                                    // Removal matches through ShieldBean.equals, so only an entry
                                    // equal to the bean from the adapter is dropped.
                                    mLatests.remove(shieldBean);
                                }
                                // The adapter is reloaded with the shrunken list and then told to
                                // redraw.
                                privateShieldAdapter.reLoads(mLatests);
                                notifyAdapterDataset();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new URLPathMaker.OnFailedListener() {
                    @Override
                    public void onFailed(Object object) {

                    }
                });
            }
        });

    }
}
