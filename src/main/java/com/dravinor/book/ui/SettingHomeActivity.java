/*
 * Drives the settings home screen: it binds a set of clickable rows, opens the sub-setting
 * screens, and handles four settings itself, which are the download storage path, the message push
 * frequency, cache size and clearing, and login or logout. findViews must bind the views before
 * initData and setListener use them. Background threads measure or delete cache files and report
 * back through the default handler, whose onHandleMessage updates the cache label. A
 * push-frequency choice goes through the same handler and then to a network request. Login state
 * is read from UserModelTable, and a broadcast receiver plus SettingHomeHelper keep the login
 * button in step with it.
 */
package com.dravinor.book.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.dbabst.db.UserModelTable;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.helper.UserHelper;
import com.dravinor.book.mineloader.ImageCache;
import com.dravinor.book.ui.messagecenter.activity.LetterShieldListActivity;
import com.dravinor.book.ui.mine.activity.UserLoginActivity;
import com.dravinor.book.ui.newcomment.utils.ChoseTurningPagerDialog;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.AppJPrefreUtil;
import com.dravinor.book.utils.FileSizeUtil;
import com.dravinor.book.utils.MyFileUtils;
import com.dravinor.book.views.MySelctorTextView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Description :'设置'首页
 */

public class SettingHomeActivity extends StepActivity implements View.OnClickListener{


    /**
     * Message code that carries the chosen push frequency in arg1 to pushSetting.
     */
    public static final int MSG_WHAT_PUSH_SETTING = 18;

    /**计算缓存大小的消息*/
    public static final int MSG_WHAT_CACHE_SIZE = 275;
    /**更新UI，缓存大小显示*/
    public static final int MSG_WHAT_CLEAR_CACHE_COMPLETE = 276;

    /**
     * Created lazily by pushSetting and reused for later requests; free cancels its request.
     */
    private URLPathMaker pushCenterProtocol;

    /**
     * Kept in a field so that each option's listener can dismiss the dialog that was just shown.
     */
    private ChoseTurningPagerDialog choseTurningPagerDialog;

    /**
     * Created in initData; btn_login_out reaches its logout confirmation through
     * getMainSceneMineHelper.
     */
    private  SettingHomeHelper settingHomeHelper;

    private RelativeLayout mUserInfoLayout;
    private RelativeLayout mMobileDataLayout;
    private RelativeLayout mSecretLayout;
    private RelativeLayout mCartoonLayout;
    private RelativeLayout mNovelLayout;
    private RelativeLayout mMessageLayout;
    private RelativeLayout mDownLoadLayout;
    private RelativeLayout mClearLayout;
    private RelativeLayout mFeedBackLayout;
    private RelativeLayout mAboutLayout;
    private RelativeLayout rl_shield;
    private RelativeLayout mYinSiLayout;

    private TextView txt_downpath_shower;//指示现在保存的文件的地址
    private TextView txt_msg_update_rate;//消息更新频率

    private TextView txt_cache_shower;//用于展示缓存文件大小

    /**
     * Serves as both the login and the logout button; refreshLoginOutBtn sets its text and
     * background from the active user.
     */
    protected MySelctorTextView btn_login_out;
    /**
     * Registered in initData and unregistered in onDestroy; it refreshes the button when a login
     * or logout broadcast arrives.
     */
    private OnUserLogInLogOutReciver logInLogOutReciver;

    @Override
    protected void createContent(){
        setContentView(R.layout.activity_setting);
        setTitle(getString(R.string.settings_title));
    }

    /**
     * Used by btn_login_out to reach the helper's logout flow; it returns null until initData has
     * run.
     */
    public SettingHomeHelper getMainSceneMineHelper() {
        return settingHomeHelper;
    }

    @Override
    protected void findViews() {
        mUserInfoLayout= (RelativeLayout) findViewById(R.id.rl_user_info);
        mMobileDataLayout= (RelativeLayout) findViewById(R.id.rl_mobile_data);
        mSecretLayout= (RelativeLayout) findViewById(R.id.rl_secret);
        mCartoonLayout= (RelativeLayout) findViewById(R.id.rl_cartoon);
        mNovelLayout= (RelativeLayout) findViewById(R.id.rl_novel);
        mMessageLayout= (RelativeLayout) findViewById(R.id.rl_msg);
        mDownLoadLayout= (RelativeLayout) findViewById(R.id.rl_down_location);
        mClearLayout= (RelativeLayout) findViewById(R.id.rl_clear);
        mFeedBackLayout= (RelativeLayout) findViewById(R.id.rl_feedback);
        mAboutLayout= (RelativeLayout) findViewById(R.id.rl_about);
        rl_shield = (RelativeLayout) findViewById(R.id.rl_shield);
        mYinSiLayout = (RelativeLayout)findViewById(R.id.rl_yin_si);

        txt_downpath_shower= (TextView) findViewById(R.id.txt_downpath_shower);
        txt_msg_update_rate= (TextView) findViewById(R.id.txt_msg_update_rate);
        txt_cache_shower= (TextView) findViewById(R.id.txt_cache_shower);

        // The user info and secret rows start hidden; only user info can be shown again, by the
        // online check below.
        mUserInfoLayout.setVisibility(View.GONE);
        mSecretLayout.setVisibility(View.GONE);

        btn_login_out= (MySelctorTextView) findViewById(R.id.btn_login_out);
        btn_login_out.setClickable(true);
        // The button starts in the logged-out look; initData then calls refreshUserInfo to correct
        // it for a signed-in user.
        btn_login_out.setText(getString(R.string.txt_login));
        btn_login_out.setBackgroundResource(R.drawable.shape_rectangle_regist_button_selector);
        btn_login_out.setTextColor(getResources().getColor(R.color.comm_gray_low_small));

        // Shows the user info row only when the check reports a user online, and keeps it hidden
        // otherwise.
        UserHelper.checkIfUserOnLine(getActivity(), new UserHelper.OnCheckUserListener() {
            @Override
            public void onUserOnline(UserModel user) {
                mUserInfoLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onUserOffline() {
                mUserInfoLayout.setVisibility(View.GONE);
            }
        });

    }

    @Override
    protected void initData() {
        // The helper must exist before the login button is tapped, because btn_login_out calls
        // through getMainSceneMineHelper.
        settingHomeHelper=new SettingHomeHelper(this);
        settingHomeHelper.initData();
        //刷新下载路径显示
        refreshDonwPathInfo();
        //刷新消息更新频率
        refreshMessageUpdateRate();
        //获取缓存文件的大小并显示
        privaeGetCacheSize();

        // The action matches the one SettingHomeHelper.logout broadcasts, so a confirmed logout
        // from this screen flips the button back to login.
        logInLogOutReciver = new OnUserLogInLogOutReciver();
        registerReceiver(logInLogOutReciver, new IntentFilter("com.dzmj.manhua.broadcast_login_logout"));
        // Sets the button from the user stored right now; a null user gives the login look.
        refreshUserInfo(UserModelTable.getInstance(getActivity()).getActivityUser());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData; a receiver left registered would keep a
        // reference to this destroyed activity.
        unregisterReceiver(logInLogOutReciver);
    }

    @Override
    protected void setListener() {
        mUserInfoLayout.setOnClickListener(this);
        mMobileDataLayout.setOnClickListener(this);
        mSecretLayout.setOnClickListener(this);
        mCartoonLayout.setOnClickListener(this);
        mNovelLayout.setOnClickListener(this);
        mMessageLayout.setOnClickListener(this);
        mDownLoadLayout.setOnClickListener(this);
        mClearLayout.setOnClickListener(this);
        mFeedBackLayout.setOnClickListener(this);
        mAboutLayout.setOnClickListener(this);
        rl_shield.setOnClickListener(this);
        btn_login_out.setOnClickListener(this);
        mYinSiLayout.setOnClickListener(this);
    }

    @Override
    public void free() {
        // Cancels any push-frequency request started by pushSetting; it does nothing if no request
        // was ever made.
        if(pushCenterProtocol != null) pushCenterProtocol.cancelRequest();
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // Runs on the default handler, so the background threads of privaeGetCacheSize and
        // deleteCacheFile change the label here and not on their own threads.
        switch (msg.what) {
            case MSG_WHAT_PUSH_SETTING:
                pushSetting(msg.arg1);
                break;
            case MSG_WHAT_CACHE_SIZE:
                // obj is the boxed double posted by privaeGetCacheSize; with the #0.00 pattern,
                // 1.5 becomes 1.50MB and 0.004 becomes 0.00MB.
                double cacheSize=(Double)msg.obj;
                if(cacheSize==0){
                    txt_cache_shower.setText("0.00MB");
                }else{
                    DecimalFormat df = new DecimalFormat("#0.00");
                    txt_cache_shower.setText(df.format(cacheSize)+"MB");
                }
                break;
            case MSG_WHAT_CLEAR_CACHE_COMPLETE:
                // Set directly after deletion finishes; the size is not measured again.
                txt_cache_shower.setText("0.00 MB");
                break;
        }
    }

    /**
     * 与服务器交互,设置消息推送频率
     */
    private void pushSetting(int frequency) {
        // The protocol object is built once here and reused for later frequency changes.
        if(pushCenterProtocol == null)
            pushCenterProtocol = new URLPathMaker(getActivity(),
                    URLPathMaker.URL_ENUM.HttpUrlTypePushRateSetting);

        Bundle params = new Bundle();
        params.putString("user_id", AppJPrefreUtil.getInstance(getActivity()).getUserId());
        params.putString("channel_id", AppJPrefreUtil.getInstance(getActivity()).getChannelId());
        // frequency is msg.arg1, which btn_update_pushmessage sets to 1, 2 or 3.
        params.putString("frequency", "" + frequency);

        // On success the label is re-read from preferences, which the dialog has already written.
        // On failure nothing is shown and the written preference stays.
        pushCenterProtocol.runProtocol(params, new URLPathMaker.OnSuccessListener() {
            @Override
            public void onSuccess(Object result) {
                refreshMessageUpdateRate();
            }
        }, new URLPathMaker.OnFailedListener() {
            @Override
            public void onFailed(Object result) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Rows that lead to another screen start it directly; download path, push rate, cache
        // clearing and login are handled in this class.
        switch (v.getId()) {
            case R.id.btn_login_out:
                btn_login_out();
                break;
            case R.id.rl_about:
                startActivity(new Intent(this, SettingAboutUsActivity.class));
                break;
            case R.id.rl_cartoon:
                startActivity(new Intent(this, SettingCartoonReadActivity.class));
                break;
            case R.id.rl_clear:
                clearCache();
                break;
            case R.id.rl_down_location:
                txtbtn_downpath();
                break;
            case R.id.rl_feedback:
                startActivity(new Intent(this, SettingFeedbackActivity.class));
                break;
            case R.id.rl_mobile_data:
                startActivity(new Intent(this, SettingMobileDataActivity.class));
                break;
            case R.id.rl_msg:
                btn_update_pushmessage();
                break;
            case R.id.rl_novel:
                startActivity(new Intent(this, SettingNovelReadActivity.class));
                break;
            case R.id.rl_secret:
                startActivity(new Intent(this, SettingSecretActivity.class));
                break;
            case R.id.rl_shield:
                startActivity(new Intent(this, LetterShieldListActivity.class));
                break;
            case R.id.rl_user_info:
                // Checks login again on each tap: an online user opens that user's profile screen
                // by uid, and an offline one hides the row again.
                UserHelper.checkIfUserOnLine(getActivity(), new UserHelper.OnCheckUserListener() {
                    @Override
                    public void onUserOnline(UserModel user) {
                        ActManager.startHisInstructionActivity(getActivity(),true,user.getUid());
                    }

                    @Override
                    public void onUserOffline() {
                        mUserInfoLayout.setVisibility(View.GONE);
                    }
                });
                break;
            case R.id.rl_yin_si:
                // Opens the privacy policy page bundled in the app's assets in the in-app web
                // screen.
                ActManager.startH5Activity(this,"file:///android_asset/yszc.html",
                        "隐私政策",false,false);
                break;
            default:
                break;
        }
    }

    /*********
     * 【退出登录】
     **********/
    public void btn_login_out() {
        // The active user in the local table picks the branch. No user opens the login screen with
        // request code 0, and a signed-in user gets the helper's confirmation dialog.
        UserModel user = UserModelTable.getInstance(getActivity()).getActivityUser();
        if(user == null) {
            //点击登录
            Intent intent = new Intent(getActivity(),UserLoginActivity.class);
            getActivity().startActivityForResult(intent,0);
        } else {
            ((SettingHomeActivity)getActivity()).getMainSceneMineHelper().logout();
        }

    }

    /**
     * 【显示当前下载选项】刷新文件下载地址提示View
     */
    private void refreshDonwPathInfo() {
        // Returns early if it is called before findViews has bound the label or when no activity
        // is available.
        if(getActivity() == null || txt_downpath_shower == null)
            return;
        // 获取当前下载地址
        txt_downpath_shower.setText(AppJPrefreUtil.getInstance(getActivity()).getDownload_base_path() + MyFileUtils.getDownLoadSuffix());// 下载地址文本设置
    }

    /**
     * 【消息提示栏显示】【消息更新频率】
     */
    private void refreshMessageUpdateRate() {
        // The stored value is the dialog's option index: 0 is never, 1 is once a day and the
        // default when unset, 2 is once every two days. Any other value leaves the label
        // unchanged.
        switch (AppJPrefreUtil.getInstance(getActivity()).getIntValue("int_message_push_rate", 1)) {
            case 0:
                txt_msg_update_rate.setText(getString(R.string.settings_update_msg_never));
                break;
            case 1:
                txt_msg_update_rate.setText(getString(R.string.settings_update_msg_once_day));
                break;
            case 2:
                txt_msg_update_rate.setText(getString(R.string.settings_update_msg_once_two_day));
                break;
        }
    }

    /*************【Dialog】**************/

    //下载存放路径
    class StorageAdapter extends BaseAdapter {

        String[] items = {
                SettingHomeActivity.this.getString(R.string.more_set_downsets_downpath_internal),
                SettingHomeActivity.this.getString(R.string.more_set_downsets_downpath_external),
                SettingHomeActivity.this.getString(R.string.more_set_downsets_downpath_cancel)
        };
        /**
         * Holds the storage roots from MyFileUtils plus one cancel entry at the end, so its size
         * is the number of roots plus one.
         */
        List<String> paths = null;

        /**
         * Example: two storage roots give paths [root0, root1, cancel] and three rows; a null list
         * from MyFileUtils gives only the cancel row.
         */
        public StorageAdapter() {
            paths = MyFileUtils.getStorageList(getActivity());
            if (paths == null)
                paths = new ArrayList<String>();
            paths.add(SettingHomeActivity.this.getString(R.string.more_set_downsets_downpath_cancel));
        }

        @Override
        public int getCount() {
            return paths == null ? 0 : paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths == null ? null : paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a new row view on every call and does not reuse convertView.
            RelativeLayout item = new RelativeLayout(getActivity());

            // 设置文字
            TextView txt_content = new TextView(getActivity());
            txt_content.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    SettingHomeActivity.this.getResources().getDimension(R.dimen.txt_size_second));
            txt_content.setTextColor(getResources().getColor(android.R.color.black));
            txt_content.setGravity(Gravity.CENTER);
            item.addView(txt_content,
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(40)));

            //判断是否可写
            if (position == 0) {
                // The first storage is labelled with index 0 and is not checked for write access.
                txt_content.setText(String.format(getString(R.string.more_set_downsets_downmedia), "0"));

            } else if (position == paths.size() - 1) {
                // The last row is always the cancel entry that the constructor appended.
                txt_content.setText(SettingHomeActivity.this.getString(R.string.more_set_downsets_downpath_cancel));
            } else {
                // Middle rows show their position as the index; an unwritable root is drawn in
                // gray but can still be tapped.
                txt_content.setText(String.format(getString(R.string.more_set_downsets_downmedia), position + ""));
                if (!checkStorageWriteAble(paths.get(position)))
                    txt_content.setTextColor(getResources().getColor(R.color.comm_gray_low));
            }
            return item;
        }
    }

    /**
     * 【点击下载路径】设置文件下载的媒体路径
     */
    private void txtbtn_downpath() {
        // Lets the user pick a storage root as the download base path from a list built by
        // StorageAdapter.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.more_set_downsets_downpath));
        builder.setAdapter(new StorageAdapter(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                List<String> storageList = MyFileUtils.getStorageList(getActivity());
                // storageList is fetched again without the cancel entry, so a which equal to its
                // size is the cancel row. With two roots, tapping row 2 dismisses the dialog.
                if (which == storageList.size()) {
                    dialog.dismiss();
                } else {
                    // An unwritable root is ignored and the old path is kept; the label is
                    // refreshed in both cases.
                    if (checkStorageWriteAble(storageList.get(which))) {
                        AppJPrefreUtil.getInstance(getActivity()).setDownload_base_path(storageList.get(which));
                    }
                    refreshDonwPathInfo();
                }
            }
        });
        builder.show();
    }

    /**
     * 【点击更新消息提示栏】
     */
    private void btn_update_pushmessage() {
        // The three options store preference values 0, 1 and 2 and send server frequencies 1, 2
        // and 3. The preference is written before the request is sent.
        choseTurningPagerDialog = new ChoseTurningPagerDialog(getActivity(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(choseTurningPagerDialog != null)
                            choseTurningPagerDialog.dismissDia();

                        AppJPrefreUtil.getInstance(getActivity()).setIntValue(
                                "int_message_push_rate", 0);
                        // Posted to the default handler, which calls pushSetting from
                        // onHandleMessage.
                        Message msg = Message.obtain();
                        msg.what = MSG_WHAT_PUSH_SETTING;
                        msg.arg1 = 1;
                        getDefaultHandler().sendMessage(msg);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(choseTurningPagerDialog != null)
                            choseTurningPagerDialog.dismissDia();

                        AppJPrefreUtil.getInstance(getActivity()).setIntValue(
                                "int_message_push_rate", 1);
                        Message msg = Message.obtain();
                        msg.what = MSG_WHAT_PUSH_SETTING;
                        msg.arg1 = 2;
                        getDefaultHandler().sendMessage(msg);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(choseTurningPagerDialog != null)
                            choseTurningPagerDialog.dismissDia();

                        AppJPrefreUtil.getInstance(getActivity()).setIntValue(
                                "int_message_push_rate", 2);
                        Message msg = Message.obtain();
                        msg.what = MSG_WHAT_PUSH_SETTING;
                        msg.arg1 = 3;
                        getDefaultHandler().sendMessage(msg);
                    }
                }, getString(R.string.settings_update_msg_never),
                getString(R.string.settings_update_msg_once_day),
                getString(R.string.settings_update_msg_once_two_day));
        choseTurningPagerDialog.showDialog();
    }

    /**
     * 【点击清除缓存】清除缓存文件
     */
    private void clearCache() {
        // Files are deleted only after the user confirms; cancel just closes the dialog.
        new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.txt_warning)).setMessage(getString(R.string.settings_clear) + "?")
                .setPositiveButton(getString(R.string.txt_confirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteCacheFile();
                        dialog.dismiss();
                    }
                }).setNegativeButton(getString(R.string.txt_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * 【获取缓存文件了大小并在固定控件上显示】在后台线程计算，结果通过消息发送
     * @return 始终为0
     */
    public double privaeGetCacheSize() {
        // File sizes are summed on a new thread and sent back as MSG_WHAT_CACHE_SIZE; the method
        // itself always returns 0, not the size.
        Thread thread = new Thread() {
            @Override
            public void run() {
                double cacheSize=0;
                // Adds the picture dir, the cache dir and the image cache dir; the image cache
                // part counts as 0 when no activity is available.
                cacheSize=FileSizeUtil.getFileOrFilesSize(MyFileUtils.getPicDir(), 3)+
                        FileSizeUtil.getFileOrFilesSize(MyFileUtils.getCacheDir(), 3)+
                        (getActivity() == null ? 0 : ImageCache.getCacheDirSize(getActivity()));

                Message message = Message.obtain();
                message.what=MSG_WHAT_CACHE_SIZE;
                message.obj=cacheSize;
                getDefaultHandler().sendMessage(message);
            }
        };
        thread.start();
        return 0;
    }

    /**
     * 获取当前缓存的文件大小总和
     *
     * @return
     */
    public double getCacheSize() {
        // Same sum as privaeGetCacheSize but without the image cache part, and computed on the
        // calling thread.
        return FileSizeUtil.getFileOrFilesSize(MyFileUtils.getPicDir(), 3) +
                FileSizeUtil.getFileOrFilesSize(MyFileUtils.getCacheDir(), 3);
    }

    /**
     * 【删除缓存文件】图片目录与缓存目录下的所有文件
     */
    public void deleteCacheFile() {
        // Deletes on a new thread and then posts MSG_WHAT_CLEAR_CACHE_COMPLETE so that the handler
        // resets the label.
        Thread thread = new Thread() {
            @Override
            public void run() {
                MyFileUtils.deleteFilesInDir(MyFileUtils.getPicDir());
                MyFileUtils.deleteFilesInDir(MyFileUtils.getCacheDir());
                //清空图片缓存
                ImageCache.deleteImgCache(getActivity());
                getDefaultHandler().sendEmptyMessage(MSG_WHAT_CLEAR_CACHE_COMPLETE);
            }
        };
        thread.start();
    }

    /**
     * 判断存储设备是否可操作
     * @param path
     * @return
     */
    private boolean checkStorageWriteAble(String path) {
        boolean flag = false;
        // File.canWrite returns false for a path that does not exist or cannot be written.
        File dir = new File(path);
        flag = dir.canWrite();
        return flag;
    }
    public void refreshUserInfo(UserModel model) {
        refreshLoginOutBtn(model);
    }
    /**
     * A null user shows login text with the register-style background, and any other user shows
     * exit text with the logout background. Exceptions thrown while setting them are caught and
     * ignored.
     */
    private void refreshLoginOutBtn(UserModel userModel) {
        try {
            if(userModel == null) {
                btn_login_out.setText(getString(R.string.txt_login));
                btn_login_out.setBackgroundResource(R.drawable.shape_rectangle_regist_button_selector);
            } else {
                btn_login_out.setText(getString(R.string.txt_exit));
                btn_login_out.setBackgroundResource(R.drawable.selector_shape_rectangle_logout_button);
            }
        } catch (Exception e) {
        }
    }
    /**
     * Reads the active user again on each login or logout broadcast and passes it on, which is
     * null after a logout.
     */
    class OnUserLogInLogOutReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            UserModel userModel  = UserModelTable.getInstance(getActivity()).getActivityUser();
            if(userModel != null) {
                refreshUserInfo(userModel);
            }else{
                refreshUserInfo(null);
            }
        }
    }
}
