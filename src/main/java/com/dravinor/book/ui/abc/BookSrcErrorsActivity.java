/*
 * Shows a book's sources as rows in a ListView, each with three mutually exclusive checkboxes for
 * an error reason, and submits the chosen reasons. bindEvent parses the book JSON that ActTo.title
 * returns, picks url_links or, when ActTo.position is 2, dh_url_links, and flattens every group's
 * entries into listtmp, tagging each group's first entry with the group title. Checkbox changes
 * write a reason number from 1 to 3 into the entry itself, so listtmp holds the selections that
 * the submit button later joins into two comma-separated strings, sent with the current user's uid
 * and the book id.
 */
package com.dravinor.book.ui.abc;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dravinor.book.R;
import com.dravinor.book.base.ListBaseAdapter;
import com.dravinor.book.base.MyBaseActivity;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.bean.XiangqingBean;
import com.dravinor.book.dbabst.db.UserModelTable;
import com.dravinor.book.net.MyCallBack1;
import com.dravinor.book.net.MyNetClient;
import com.dravinor.book.utils.ActTo;
import com.dravinor.book.utils.ImgUtils;
import com.dravinor.book.utils.JsonUtils;
import com.dravinor.book.utils.KLog;
import com.dravinor.book.utils.UIUtils;
import com.dravinor.book.utils.ZzTool;
import com.dravinor.book.views.LoadingDialog;
import com.dravinor.book.views.SuperTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookSrcErrorsActivity extends MyBaseActivity {
    /**
     * Flat list backing both the adapter and the submit loop; entries carry their own selectid.
     */
    private List<XiangqingBean.UrlLinksBean.ListBean> listtmp;
    private String sId;
    private LoadingDialog loadingDialog;
    /**
     * Expanded height of each row's detail panel, keyed by adapter position and filled by the post
     * in loadView.
     */
    private Map<Integer, Integer> heights;

    /**
     * Attaches the adapter to the ListView with id R.id.recyclerView found through
     * ImgUtils.getView.
     */
    public static void setRvAdapter2(Context ctx, ListBaseAdapter listBaseAdapter) {
        ListView layoutU = ImgUtils.getView(ctx, R.id.recyclerView);
        layoutU.setAdapter(listBaseAdapter);
    }

    @Override
    protected void initData() {
    }

    @Override
    public int initView() {
        return R.layout.activity_booksrcerror;
    }

    @Override
    public void bindEvent() {
        // A position of 2 selects the alternative title here and dh_url_links below.
        if (ZzTool.parseInt(ActTo.position(ctx)) == 2) {
            setTVTitle("资源报错");
        } else {
            setTVTitle("书源报错");
        }
        heights = new HashMap<>();

        XiangqingBean bean = JsonUtils.parse(ActTo.title(ctx), XiangqingBean.class);
        // When parsing yields null, the method stops before any rows or the submit handler are set
        // up.
        if (bean == null) return;
        ImgUtils.setText(ctx, R.id.tv_name, bean.getTitle());
        sId = bean.getId() + "";
        listtmp = new ArrayList<>();
        List<XiangqingBean.UrlLinksBean> url_links = bean.getUrl_links();
        if (ZzTool.parseInt(ActTo.position(ctx)) == 2) {
            url_links = bean.getDh_url_links();
        }
        if (url_links == null) return;
        for (int i = 0; i < url_links.size(); i++) {
            XiangqingBean.UrlLinksBean urlLinksBean = url_links.get(i);
            List<XiangqingBean.UrlLinksBean.ListBean> list = urlLinksBean.getList();
            if (ZzTool.isNoNull(list)) {
                // Only the first entry of a group gets titleName, so loadView shows the "- title
                // -" header once per group, above its first row.
                XiangqingBean.UrlLinksBean.ListBean listBean = list.get(0);
                listBean.setTitleName(urlLinksBean.getTitle());
                listtmp.addAll(list);
            }
        }

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(ctx);
            loadingDialog.show();
        }

        setRvAdapter2(ctx, new ListBaseAdapter<XiangqingBean.UrlLinksBean.ListBean>(ctx, R.layout.item_addbook, listtmp) {
            @Override
            protected void loadView(ViewHolder holder, XiangqingBean.UrlLinksBean.ListBean item, int position) {
                if (ZzTool.isNoEmpty(item.getTitleName())) {
                    holder.setVisible(R.id.tv_shuyuan, true);
                    holder.setText(R.id.tv_shuyuan, "- " + item.getTitleName() + " -");
                } else {
                    holder.setVisible(R.id.tv_shuyuan, false);
                }
                SuperTextView st_view1 = holder.getView(R.id.st_view1);
                final View ll_view = holder.getView(R.id.ll_view);
                CheckBox mCheckBox1 = holder.getView(R.id.cv_view1);
                CheckBox mCheckBox2 = holder.getView(R.id.cv_view2);
                CheckBox mCheckBox3 = holder.getView(R.id.cv_view3);
                // Each listener acts only when its box becomes checked: it unchecks the other two
                // and stores 1, 2 or 3 in this row's item, so at most one reason stays checked per
                // row.
                mCheckBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            mCheckBox2.setChecked(false);
                            mCheckBox3.setChecked(false);
                            item.setSelectid(1);
                        }
                    }
                });
                mCheckBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            mCheckBox1.setChecked(false);
                            mCheckBox3.setChecked(false);
                            item.setSelectid(2);
                        }
                    }
                });
                mCheckBox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            mCheckBox1.setChecked(false);
                            mCheckBox2.setChecked(false);
                            item.setSelectid(3);
                        }
                    }
                });
                // The listeners are attached before these calls so restoring the stored state
                // writes into the current item; e.g. selectid 2 checks box 2, whose listener
                // stores 2 again and unchecks the others.
                mCheckBox1.setChecked(item.getSelectid() == 1);
                mCheckBox2.setChecked(item.getSelectid() == 2);
                mCheckBox3.setChecked(item.getSelectid() == 3);
                st_view1.setShuyuanData(item.getI_con(), item.getTitle(), item.getR_type());
                st_view1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A position whose measured height is 0 is logged and left unchanged;
                        // otherwise the stored height is passed to UIUtils.toggleHideShowView.
                        Integer integer = heights.get(position);
                        if (integer == 0) {
                            KLog.log("integer", integer);
                            return;
                        }
                        UIUtils.toggleHideShowView(ll_view, integer);
                    }
                });
                // Reset to WRAP_CONTENT before measuring, because a reused row view may still have
                // height 0 from an earlier collapse, which would record 0 and stop the toggle.
                LinearLayout.LayoutParams panelParams = (LinearLayout.LayoutParams) ll_view.getLayoutParams();
                panelParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                ll_view.setLayoutParams(panelParams);
                // Measure the expanded height once laid out, then collapse the panel
                st_view1.post(new Runnable() {
                    @Override
                    public void run() {
                        int height = ll_view.getHeight();
                        // Saving before collapsing keeps the full height for later toggles, while
                        // the row itself starts collapsed.
                        heights.put(position, height);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_view.getLayoutParams();
                        layoutParams.height = 0;
                        ll_view.setLayoutParams(layoutParams);
                    }
                });
            }

            @Override
            protected void onItemClick(XiangqingBean.UrlLinksBean.ListBean dataBean, int position) {

            }
        });
        loadingDialog.myDismiss();

        ImgUtils.getView(ctx, R.id.tv_tijiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sCause = "";
                String sErr_classifyids = "";
                // Joins the reasons and ids of every entry with a selection, in list order; e.g.
                // selectids 2, 0, 3 on ids 11, 12, 13 give sCause "2,3" and sErr_classifyids
                // "11,13".
                for (int i = 0; i < listtmp.size(); i++) {
                    int selectid = listtmp.get(i).getSelectid();
                    String id = listtmp.get(i).getId() + "";
                    if (selectid != 0) {
                        KLog.log("id", id);
                        if (ZzTool.isEmpty(sCause)) {
                            sCause = selectid + "";
                            sErr_classifyids = id + "";
                        } else {
                            sCause = sCause + "," + selectid;
                            sErr_classifyids = sErr_classifyids + "," + id;
                        }
                    }
                }

                // With no entry selected there is nothing to send, so the user is prompted
                // instead.
                if (ZzTool.isEmpty(sCause)) {
                    UIUtils.show(ctx, "请选择报错书源");
                    return;
                }

                // The report is sent with the uid of the user from UserModelTable and the book id
                // saved in sId.
                UserModel user = UserModelTable.getInstance(ctx).getActivityUser();
                String str = user.getUid();
                MyNetClient.getInstance().getTijiaoshuyuan(str, sId, sCause, sErr_classifyids, new MyCallBack1(ctx, new MyCallBack1.NetDataCallback() {
                    @Override
                    public void onReceiveData(String data) {
                        // On success a confirmation message is shown and the screen finishes.
                        UIUtils.show(ctx, "提交成功");
                        finish();
                    }

                    @Override
                    public void onReceiveError(String error, int code) {
                    }
                }));
            }
        });


    }

}
