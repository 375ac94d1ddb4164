/*
 * Shows the about screen: the layout is set, the version label is bound, then the title and a
 * version line are filled in. Taps are routed by view id either to opening the website in a
 * browser or to sharing the app. initData reads versionText, so findViews must run before it.
 */
package com.dravinor.book.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.utils.AppUtils;

/**
 *
 * 关于我们界面
 */
public class SettingAboutUsActivity extends StepActivity implements View.OnClickListener {

    /**
     * Assigned in findViews and null until then.
     */
    private TextView versionText;

    @Override
    protected void createContent() {
        setContentView(R.layout.activity_setting_about_us);
    }

    @Override
    protected void findViews() {
        versionText = (TextView) findViewById(R.id.txt_version);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here fall through with no action.
        switch (v.getId()) {
            case R.id.txtbtn_playscore:
                playscore();
                break;
            case R.id.txtbtn_recomtofri:
                recomtofri();
                break;

            case R.id.txtbtn_accessus:
                accessus();
                break;
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {
        int resid = R.string.settings_about;
        setTitle(resid);
        // The label text and the version from AppUtils are joined with no separator, so any
        // spacing must come from the string resource.
        String verision = getActivity().getString(R.string.settings_abut_version)
                + AppUtils.APP_VERSION(getActivity());
        versionText.setText(verision);
    }


    private void accessus() {
        // An implicit view intent, so the system picks the app that handles the web link.
        Intent it = new Intent();
        it.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse("http://www.comicsite.example");
        it.setData(uri);
        startActivity(it);
    }

    // 给好友推荐本应用
    private void recomtofri() {
        String title = getActivity().getString(R.string.app_name);
        String desc = getString(R.string.shared_about_desc);
        String url = "http://www.comicsite.example/app/mobile.html";
        String pic = "http://static.comicsite.example/ocomic/images/mh_app/share_app.jpg";
        // Arguments go in the order title, picture, link, description, with "setting" passed last.
        ShareActivityHelper.share(getActivity(), title, pic, url, desc, "setting");
    }

    private void playscore() {
    }

    @Override
    public void free() {
    }

    @Override
    protected void onHandleMessage(Message msg) {

    }

}
