/*
 * Shows a full-screen splash ad and then opens the home tabs screen. On Android 6.0 and later, any
 * of the three listed permissions not yet granted are requested first, and the ad loads once the
 * user answers. Earlier versions load the ad at once. The ad object is built only when the SDK
 * init callback reports code 0. Dismissal, ad failure and a nonzero init code all end in next().
 * The canIntent flag is shared by next(), intentNext() and the pause and resume callbacks, so the
 * home screen opens only while this activity is in the foreground.
 */
package com.dravinor.book.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dravinor.book.R;
import com.dravinor.book.api.Contants;
import com.dravinor.book.ui.home.HomeTabsActivitys;
import com.shenqi.sdk.listener.FullScreenListener;
import com.shenqi.sdk.listener.IInitListener;
import com.shenqi.sqsdk.SQFullScreen;
import com.shenqi.sqsdk.SQInit;

import java.util.ArrayList;
import java.util.List;

public class OpenScreenActivity extends AppCompatActivity {

    private FrameLayout container;
    SQFullScreen sqFullScreen;
    RelativeLayout view;
    //是否可以跳转下一页
    public boolean canIntent = false;
    /**
     * 所需的全部权限
     */
    String[] permissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * 未授予的权限列表
     */
    List<String> mPermissionList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, because Android rejects window features once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //隐藏statu bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_open_screen);
        container = (FrameLayout) findViewById(R.id.fullscreen_container);
        view = (RelativeLayout) findViewById(R.id.act_open_screen_layout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0才用动态权限
            getPermission();
        } else {
            initFullScreenAD();
        }
    }

    /**
     * 初始化广告
     */
    private void initFullScreenAD() {
        Log.e("TAG-->", "initFullScreenAD" );
        SQInit.Init(OpenScreenActivity.this, Contants.fullScreenADID, new IInitListener() {
            @Override
            public void onInit(int iCode, String sMsg) {
                if (iCode == 0) {
                    // Assigning sqFullScreen also turns on key forwarding in onKeyDown and cleanup
                    // in onDestroy, both of which do nothing while it is null.
                    sqFullScreen = new SQFullScreen(OpenScreenActivity.this, container,Contants.fullScreenADID, new FullScreenListener() {
                        @Override
                        public void onFullScreenAdShow() {//开屏页显示
                        }

                        @Override
                        public void onFullScreenAdDismiss() {//开屏页关闭
                            next();

                        }

                        @Override
                        public void onFullScreenAdFailed(String sMsg) {//开屏页失败
                            //sMsg为失败提示
                            next();
                        }
                    }, 5000L);
                }else {
                    next();
                }
            }
        });
    }

    /**
     * If the activity is resumed (canIntent true), it opens the home tabs and finishes, so back
     * cannot return here. Otherwise it only marks the ad flow as done, and onResume navigates
     * later.
     */
    private void next() {
        if (canIntent) {
            startActivity(new Intent(OpenScreenActivity.this,HomeTabsActivitys.class));
            finish();
        }else {
            canIntent=true;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so that a next() call arriving while in the background defers instead of
        // starting an activity.
        canIntent=false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True here only if next() ran while the activity was paused; setting it true afterwards
        // lets a later next() navigate directly.
        if (canIntent) {
            intentNext();
        }
        canIntent = true;
    }

    /**
     * Reached only from onResume with canIntent already true, so from there it always navigates.
     */
    private void intentNext() {
        if (canIntent) {
            startActivity(new Intent(OpenScreenActivity.this,HomeTabsActivitys.class));
            finish();
        }else {
            canIntent=true;
        }
    }


    /**
     * 权限获取
     */
    private void getPermission() {
        // Cleared first so that a repeated call does not add duplicate entries.
        mPermissionList.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }
        if (mPermissionList.isEmpty()) {
            //初始化广告
            initFullScreenAD();
        } else {
            // Request code 101 must match the check in onRequestPermissionsResult, which is where
            // the ad is loaded after the user answers.
            ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]), 101);
        }
    }


    /**
     * 权限申请结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 101) {
            for (int i = 0; i < grantResults.length; i++) {
                // Stops scanning on a denial for which the rationale check returns true. Every
                // outcome, granted or denied, continues to the ad.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    break;
                }
            }
            //初始化广告
            initFullScreenAD();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (sqFullScreen != null) {
            // While the ad object exists, every key press, including back, goes to it and its
            // result is returned, so super's back handling is not called.
            return sqFullScreen.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sqFullScreen != null) {
            // Releases the ad object, including after finish() is called from next() or
            // intentNext().
            sqFullScreen.onDestory();
        }
    }
}
