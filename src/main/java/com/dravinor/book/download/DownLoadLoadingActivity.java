/*
 * Hosts two pages in a ViewPager, completed downloads at index 0 and in-progress downloads at
 * index 1, and keeps two radio buttons in step with the page shown. Toolbar and edit-mode clicks
 * go first to the current page fragment through mOprationAbstract; the activity then adjusts its
 * own views, sends a local broadcast or starts another screen. Fragments report back by posting
 * messages to the activity's default handler. onHandleMessage turns those messages into label
 * updates, page switches or a forward to the completed page. Edit mode is entered by manage and
 * left by arrenge_complete, which swap the visibility of two bottom layouts.
 */
package com.dravinor.book.download;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.base.MyOnClick;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.base.StepFragment;
import com.dravinor.book.ui.uifragment.DownLoadingCompleteFragment;
import com.dravinor.book.ui.uifragment.DownLoadingDownLoadingFragment;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.views.ProtocolDectorDialog;

import java.util.List;

/**
 * @Description: 下载列表(管理)/正在下载(下载管理)
 */
public class DownLoadLoadingActivity extends StepActivity implements
        View.OnClickListener
{

    /**
     * Intent extra key for the comic id. It is also reused as the argument key in both page
     * fragments' bundles and in the intent sent to the append screen.
     */
    public static final String INTENT_EXTRA_COMMIC_ID = "intent_extra_commic_id";
    /**
     * Intent extra key; true or absent opens on page 0, false opens on page 1.
     */
    public static final String INTENT_EXTRA_SHOW_DOWNCOMPLETE = "intent_extra_show_downcomplete";

    private boolean intent_extra_show_downcomplete = true;//是否默认显示完成下载列表

    private RadioButton btn_complete;//完成
    private RadioButton btn_downloading;//下载中
    private ViewPager mPager;
    private MyAdapter mAdapter;
    private TextView control_dir;//目录
    private TextView control_append;//追加下载
    private TextView control_pause_all;//全部暂停
    private TextView control_start_all;//全部开始
    private DownLoadingCompleteFragment mCompleteFragment;
    private DownLoadingDownLoadingFragment mLoadingFragment;
    /**
     * Comic id from the intent. It may be null, in which case start-all and pause-all skip the
     * per-comic DownLoadItemManager calls.
     */
    private String commic_id;
    /**
     * Request code for the append screen, matched in onActivityResult.
     */
    public static final int INTENT_REQ_APPEND = 38993;
    private TextView manage;//管理
    private RelativeLayout layout_editstatus_oprations;//编辑状态下的操作布局
    private TextView txt_select_shower;//已选择多少个
    private TextView arrenge_complete;//完成
    private TextView arrenge_select;//全选
    private TextView arrenge_del;//删除

    /**
     * What codes for messages that the page fragments post to this activity's handler, handled in
     * onHandleMessage.
     */
    public static final int MSG_WHAT_COMPLETE_DOWNLOAD = 624401;//已经完成下载了一章(提示"完成"列表刷新)
    public static final int MSG_WHAT_ONSELECTED_COUNT = 624402;//选中列表后,反馈选中的个数
    public static final int MSG_WHAT_INVALID_SEL_UNSEL_STATUS = 624403;//刷新【全选】【反选】按钮状态

    /**
     * Sent by this activity to both fragments' own handlers when the page changes; onHandleMessage
     * does not handle it.
     */
    public static final int MSG_WHAT_CANCEL_ARRANGE_STATE = 624404;//取消整理状态

    /**
     * Contract each page fragment implements, so the activity can forward every toolbar and
     * edit-mode action to the current page without knowing its type.
     */
    public interface DownLoadOprationAbstract
    {
        Handler getFragmentSelfHandler();//各fragment向ownerActivity.handler发送消息用

        void setOwnerActivityHandler(Handler handler);//由DownloadLoadingActivity.getDefaultHandler()

        void control_append();//追加

        void control_dir();//目录

        void control_start_all();//全部开始

        void control_pause_all();//全部暂停

        void manage();//管理

        void arrenge_complete();//完成整理

        void arrenge_select();//全选/取消

        void arrenge_del();//删除
    }

    /**
     * Page that receives forwarded actions. It is null until a fragment exists;
     * refreshFragmentSeletedStatus sets it, and while it is still null the first fragment built by
     * MyAdapter.getItem fills it.
     */
    private DownLoadOprationAbstract mOprationAbstract;

    @Override
    protected void createContent()
    {
        this.setContentView(R.layout.activity_downloading);
    }

    @Override
    protected void findViews()
    {
        mPager = (ViewPager) findViewById(R.id.viewpagger);
        control_dir = (TextView) findViewById(R.id.control_dir);
        control_append = (TextView) findViewById(R.id.control_append);
        control_pause_all = (TextView) findViewById(R.id.control_pause_all);
        control_start_all = (TextView) findViewById(R.id.control_start_all);
        btn_complete = (RadioButton) findViewById(R.id.btn_complete);
        btn_downloading = (RadioButton) findViewById(R.id.btn_downloading);
        manage = (TextView) findViewById(R.id.action);
        layout_editstatus_oprations = (RelativeLayout) findViewById(R.id.layout_editstatus_oprations);
        txt_select_shower = (TextView) findViewById(R.id.txt_select_shower);
        // Starts the selected-count label at zero before any fragment reports a count.
        txt_select_shower.setText(String.format(getString(R.string.download_down_selected_num), "0"));
        arrenge_complete = (TextView) findViewById(R.id.arrenge_complete);
        arrenge_select = (TextView) findViewById(R.id.arrenge_select);
        arrenge_del = (TextView) findViewById(R.id.arrenge_del);
        layout_controls = (LinearLayout) findViewById(R.id.layout_controls);
    }

    @Override
    protected void initData()
    {
        this.commic_id = getIntent().getStringExtra(INTENT_EXTRA_COMMIC_ID);
        this.intent_extra_show_downcomplete = getIntent().getBooleanExtra(INTENT_EXTRA_SHOW_DOWNCOMPLETE, true);
        mAdapter = new MyAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        // Example: the extra false gives index 1, so the in-progress page opens and its radio
        // button is checked.
        mPager.setCurrentItem(intent_extra_show_downcomplete ? 0 : 1);
        // If the adapter has not built the fragments yet, mOprationAbstract is set from a null
        // field here; getItem fills it in later.
        refreshFragmentSeletedStatus(intent_extra_show_downcomplete ? 0 : 1);
        //ViewPager监听事件
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrollStateChanged(int state)
            {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
                // Both fragments are dereferenced below, so a page change that arrives before
                // either exists is ignored, including its radio-button update.
                if (mLoadingFragment != null && mCompleteFragment != null)//两个fragment都已创建时才处理
                {
                    refreshFragmentSeletedStatus(position);
                    //取消两个子fragment的"整理"状态
                    mLoadingFragment.getFragmentSelfHandler().sendEmptyMessage(MSG_WHAT_CANCEL_ARRANGE_STATE);
                    mCompleteFragment.getFragmentSelfHandler().sendEmptyMessage(MSG_WHAT_CANCEL_ARRANGE_STATE);
                    // Also resets the select label and hides the edit layout, so a page change
                    // leaves edit mode.
                    arrenge_complete();//取消"整理"状态
                }
            }
        });
        //若进入时,就是默认显示下载列表,则需要处理其暂停开启状态
        refreshPauseResumeStatus();
    }

    /**
     * 刷新下载列表的暂停/开启状态
     */
    private void refreshPauseResumeStatus()
    {
        // Does nothing until the in-progress fragment exists; otherwise asks it, through its own
        // handler, to redraw its pause/start state.
        if (mLoadingFragment != null)
        {
            //刷新暂停/开始按钮状态
            mLoadingFragment.getDefaultHandler().sendEmptyMessage(DownLoadingDownLoadingFragment.MSG_WHAT_REFRESH_PAUSE_ALL_STATUS);
        }
    }

    /**
     * 设置两个OtherFragment的选中状态
     *
     * @param position 位置
     */
    public void refreshFragmentSeletedStatus(int position)
    {
        // Positions other than 0 and 1 change nothing, matching the adapter's two pages.
        if (position == 0)
        {
            btn_complete.setChecked(true);
            btn_downloading.setChecked(false);
            mOprationAbstract = mCompleteFragment;
        } else if (position == 1)
        {
            btn_complete.setChecked(false);
            btn_downloading.setChecked(true);
            mOprationAbstract = mLoadingFragment;
        }
    }

    /**
     * 重置ViewPager当前显示的Fragment(并非某个item)
     *
     * @param index 所需显示的fragment
     */
    public void resetViewPagerPosition(int index)
    {
        // Skipped when the pager is already on index, so no extra page change is triggered.
        // Otherwise it also syncs the radio buttons and the target of forwarded actions.
        if (mPager.getCurrentItem() != index)
        {
            mPager.setCurrentItem(index);
            refreshFragmentSeletedStatus(index);
        }
    }

    @Override
    protected void setListener()
    {
        control_dir.setOnClickListener(this);
        control_append.setOnClickListener(this);
        control_pause_all.setOnClickListener(this);
        control_start_all.setOnClickListener(this);
        manage.setOnClickListener(this);
        arrenge_complete.setOnClickListener(this);
        arrenge_select.setOnClickListener(this);
        arrenge_del.setOnClickListener(this);
        // Only the checked transition moves the pager. The resulting page change updates both
        // buttons, so the unchecked event needs no handling.
        btn_complete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    if (mPager != null)
                    {
                        mPager.setCurrentItem(0);
                    }
                }
            }
        });
        btn_downloading.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    if (mPager != null)
                    {
                        mPager.setCurrentItem(1);
                    }
                }
            }
        });
    }

    @Override
    protected void onHandleMessage(Message msg)
    {
        switch (msg.what)
        {
            case DownLoadingDownLoadingFragment.MSG_WHAT_ALLDOWNLOAD_COMPLETE://切换到完成列表
            {
                // Leaves the in-progress page only when it is showing, so a user already viewing
                // the completed list is not moved.
                if (mPager.getCurrentItem() == 1)
                {
                    resetViewPagerPosition(0);
                }
            }
            break;
            case MSG_WHAT_COMPLETE_DOWNLOAD:
            {
                //刷新完成下载列表
                Message message = Message.obtain();
                // A new Message is obtained instead of resending msg, which is still in use while
                // it is being dispatched; obj is carried across unchanged.
                message.what = MSG_WHAT_COMPLETE_DOWNLOAD;
                message.obj = msg.obj;
                mCompleteFragment.getDefaultHandler().sendMessage(message);
            }
            break;
            case MSG_WHAT_ONSELECTED_COUNT:
            {
                // arg1 holds the count packed by toolGetRefreshSelCountMsg; for example 3 fills
                // the format string with "3".
                txt_select_shower.setText(String.format(getString(R.string.download_down_selected_num), "" + msg.arg1));
            }
            break;
            case MSG_WHAT_INVALID_SEL_UNSEL_STATUS:
            {
                // arg1 comes from toolGetRefreshSelUselStatusMsg: 0 shows the select-all label,
                // and any other value shows the deselect label.
                if (msg.arg1 == 0)//选中模式
                {
                    arrenge_select.setText(getString(R.string.download_select_all));
                } else//反选模式
                {
                    arrenge_select.setText(getString(R.string.download_deselect_all_2));
                }
            }
            break;
        }
    }


    @Override
    public void onClick(View v)
    {
        // Each case calls a private helper that forwards to the current page first; start-all
        // passes true so that its broadcast is sent.
        switch (v.getId())
        {
            case R.id.control_dir://目录
            {
                control_dir();
            }
            break;
            case R.id.control_append://追加
            {
                control_append();
            }
            break;
            case R.id.control_pause_all://全部暂停
            {
                control_pause_all();
            }
            break;
            case R.id.arrenge_complete://完成(整理)
            {
                this.arrenge_complete();
            }
            break;
            case R.id.arrenge_select://全选
            {
                this.arrenge_select();
            }
            break;
            case R.id.arrenge_del://删除
            {
                this.arrenge_del();
            }
            break;
            case R.id.control_start_all://全部开始
            {
                control_start_all(true);
            }
            break;
            case R.id.action://管理
            {
                manage();
            }
            break;
        }
    }


    /**
     * Normal bottom toolbar. It is shown when edit mode is off and hidden while edit mode is on,
     * the opposite of layout_editstatus_oprations.
     */
    private LinearLayout layout_controls;

    /**
     * 删除
     */
    private void arrenge_del()
    {
        if (mOprationAbstract != null)
        {
            mOprationAbstract.arrenge_del();
        }
        // After a delete the label resets to select-all, whatever the page reported before.
        arrenge_select.setText(getString(R.string.download_select_all));
    }

    /**
     * 全选/取消全选
     */
    private void arrenge_select()
    {
        if (mOprationAbstract != null)
        {
            mOprationAbstract.arrenge_select();
        }
    }

    /**
     * 完成整理
     */
    private void arrenge_complete()
    {
        // Forwards to the page first, then restores the toolbar. It runs on every handled page
        // change as well as from the button.
        if (mOprationAbstract != null)
        {
            mOprationAbstract.arrenge_complete();
        }
        //选择的总个数恢复默认
        arrenge_select.setText(getString(R.string.download_select_all));
        //取消"整理"状态-->取消编辑状态
        layout_editstatus_oprations.setVisibility(View.GONE);
        layout_controls.setVisibility(View.VISIBLE);
    }

    /**
     * 管理(进入编辑状态)
     */
    private void manage()
    {
        // Forwards to the page first, then swaps the bottom layouts the other way from
        // arrenge_complete.
        if (mOprationAbstract != null)
        {
            mOprationAbstract.manage();
        }
        //进入"整理"状态
        layout_editstatus_oprations.setVisibility(View.VISIBLE);
        layout_controls.setVisibility(View.GONE);
    }

    /**
     * 阻止其他事件,阻塞用户反复点击进行全部暂停或者开始操作
     */
    public static void showEventPreventHintProgress(final Activity activity, final Handler handler)
    {
        // Passes -1 as the marker for the default blocking time.
        showEventPreventHintProgress(activity, handler, -1);
    }

    /**
     * 阻止其他事件,阻塞用户反复点击进行全部暂停或者开始操作
     */
    public static void showEventPreventHintProgress(final Activity activity, final Handler handler, long delay_bloading_time)
    {
        // Only cancel-on-outside-touch is set here; the dismissal is scheduled on the given
        // handler.
        final ProtocolDectorDialog dialog = ProtocolDectorDialog.getDector(activity, ProtocolDectorDialog.STYLE.NO_CLOSE_TXT);
        dialog.setCanceledOnTouchOutside(false);
        // Example: a delay of -1 dismisses after 300 ms and a delay of 800 after 800 ms. The
        // dialog is dismissed only if it is still showing, so closing it earlier causes no error.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (dialog.isShowing())
                {
                    dialog.dismiss();
                }
            }
        }, delay_bloading_time == -1 ? 300 : delay_bloading_time);
    }

    /**
     * 全部开始
     */
    public void control_start_all(boolean fromBtn_onClick)
    {
        // Shows the blocking dialog before forwarding, which absorbs repeated taps for the default
        // interval.
        showEventPreventHintProgress(getActivity(), this.getDefaultHandler());
        if (mOprationAbstract != null)
        {
            mOprationAbstract.control_start_all();
        }
        if (this.commic_id != null)
        {
            // Restarts this comic's items through DownLoadItemManager. The button state is
            // refreshed only in the callback, once the manager reports back.
            DownLoadItemManager.getInstatnce(getActivity()).forceStart(getActivity(), commic_id, new MyOnClick.position()
            {
                @Override
                public void OnClick(int pos)
                {
                    //刷新暂停/开始按钮逻辑
                    refreshPauseResumeStatus();
                }
            });
        }
        // Broadcasts locally only when the user tapped the button; callers that pass false start
        // downloads without announcing it.
        if (fromBtn_onClick)
        {
            Intent intent = new Intent("com.lhss.mw.myapplication.utils.TYPE2");
            intent.putExtra("type","全部开始");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    /**
     * 全部暂停
     */
    private void control_pause_all()
    {
        showEventPreventHintProgress(getActivity(), this.getDefaultHandler());
        if (mOprationAbstract != null)
        {
            mOprationAbstract.control_pause_all();
        }
        //当前漫画存在时,暂停其全部下载
        if (this.commic_id != null)
        {
            // Passes no callback, so the button state is refreshed right after the call returns
            // rather than when the pause completes.
            DownLoadItemManager.getInstatnce(getActivity()).userPauseAll(getActivity(), commic_id, null);
            //刷新暂停/开始按钮逻辑
            refreshPauseResumeStatus();
        }
        // Unlike start-all, the pause broadcast is sent on every call, even when there is no comic
        // id.
        Intent intent = new Intent("com.lhss.mw.myapplication.utils.TYPE2");
        intent.putExtra("type","全部暂停");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * 追加
     */
    private void control_append()
    {
        goAppendUI();
    }

    /**
     * 进入到追加下载UI
     */
    private void goAppendUI()
    {
        if (mOprationAbstract != null)
        {
            mOprationAbstract.control_append();
        }
        // Opens the download entrance screen in append mode for this comic; its result returns to
        // onActivityResult under INTENT_REQ_APPEND.
        Intent intent = new Intent(getActivity(), DownLoadEntranceActivity.class);
        intent.putExtra(INTENT_EXTRA_COMMIC_ID, commic_id);
        intent.putExtra("intent_extra_append_download", true);
        this.startActivityForResult(intent, INTENT_REQ_APPEND);
    }

    /**
     * 跳转到漫画详情
     */
    private void control_dir()
    {
        if (mOprationAbstract != null)
        {
            mOprationAbstract.control_dir();
        }
        // Opens the comic's description screen; the comic id is passed on even when it is null.
        ActManager.startCartoonDescriptionActivityNoDownLoad(getActivity(), commic_id, null);

    }

    /**
     * 通知fragment,已选中个数
     *
     * @param selCount
     * @return
     */
    public static Message toolGetRefreshSelCountMsg(int selCount)
    {
        // Pooled message for the activity handler; arg1 carries the selected count that
        // onHandleMessage reads.
        Message message = Message.obtain();
        message.what = MSG_WHAT_ONSELECTED_COUNT;
        message.arg1 = selCount;
        return message;
    }

    /**
     * 刷新全选[反选]可用按钮
     *
     * @param isSelectMode
     * @return
     */
    public static Message toolGetRefreshSelUselStatusMsg(boolean isSelectMode)
    {
        Message message = Message.obtain();
        message.what = MSG_WHAT_INVALID_SEL_UNSEL_STATUS;
        // Example: isSelectMode true gives arg1 0 and the select-all label; false gives 1 and the
        // deselect label.
        message.arg1 = !isSelectMode ? 1 : 0;//0==选中模式,1==反选模式
        return message;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only the append request with returned data is handled here.
        if (requestCode == INTENT_REQ_APPEND && data != null)
        {
            List appended = data.getParcelableArrayListExtra("intent_extra_appended_data");

            // Empty or missing lists are dropped. A non-empty list goes to the in-progress
            // fragment, and only once that fragment exists.
            if (appended != null && appended.size() > 0)
            {
                if (mLoadingFragment != null)
                {
                    mLoadingFragment.appendDownLoading(appended);
                }
            }
        }
        // The superclass still receives every result, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void free()
    {

    }

    /**
     * Builds the two pages, records each new instance in the activity's fields and wires it to the
     * activity handler.
     */
    class MyAdapter extends FragmentPagerAdapter
    {

        public MyAdapter(FragmentManager fm)
        {
            super(fm);
        }

        // 返回的Fragment实例有两个，
        // 第一个是完成下载列表，第二个是下载中列表
        @Override
        public Fragment getItem(int index)
        {
            StepFragment fragment = null;
            Bundle bundle = null;
            switch (index)
            {
                case 0:
                {
                    // Each call replaces the stored reference, so the field points at the fragment
                    // most recently built for that index.
                    fragment = mCompleteFragment = new DownLoadingCompleteFragment();
                    bundle = new Bundle();
                    bundle.putString(DownLoadLoadingActivity.INTENT_EXTRA_COMMIC_ID, commic_id);
                    fragment.setArguments(bundle);
                    // Gives the fragment the activity handler so it can post the MSG_WHAT_*
                    // messages handled in onHandleMessage.
                    mCompleteFragment.setOwnerActivityHandler(getDefaultHandler());
                    // Fills the forwarding target only if no page has claimed it yet.
                    if (mOprationAbstract == null)
                    {
                        mOprationAbstract = mCompleteFragment;
                    }
                }
                break;
                case 1:
                {
                    fragment = mLoadingFragment = new DownLoadingDownLoadingFragment();
                    bundle = new Bundle();
                    bundle.putString(DownLoadLoadingActivity.INTENT_EXTRA_COMMIC_ID, commic_id);//此为漫画的id
                    fragment.setArguments(bundle);
                    mLoadingFragment.setOwnerActivityHandler(getDefaultHandler());
                    if (mOprationAbstract == null)
                    {
                        mOprationAbstract = mLoadingFragment;
                    }
                }
                break;
            }
            return fragment;
        }

        @Override
        public int getCount()
        {
            // Fixed at two pages; indices 0 and 1 match the radio buttons and
            // refreshFragmentSeletedStatus.
            return 2;
        }
    }
}
