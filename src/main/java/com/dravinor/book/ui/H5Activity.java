/*
 * Shows a web page or a bundled asset page inside this screen, configured entirely from the
 * launching intent's extras. initData reads the extras, sets the title and the optional share
 * button, sets up the WebView and its two clients, then starts the load. The page title shown
 * comes from the intent when one is passed; otherwise it follows the page's own title as it
 * arrives. Both the toolbar back button and the hardware back key step back through the WebView
 * history first, and close the screen only when no history is left.
 */
package com.dravinor.book.ui;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;

/**
 * 网页页：在 WebView 中打开 intent_extra_url（网址或 file:///android_asset/ 下的本地页）。
 * intent_extra_isredirect 为 true 时显示加载进度，intent_is_show_share 为 true 时可分享本页。
 */
public class H5Activity extends StepActivity {

    public static final String INTENT_EXTRA_URL = "intent_extra_url";
    public static final String INTENT_EXTRA_TITLE = "intent_extra_title";
    public static final String INTENT_EXTRA_ISREDIRECT = "intent_extra_isredirect";
    public static final String INTENT_IS_SHOW_SHARE = "intent_is_show_share";

    /**
     * Set in findViews and nulled in onDestroy, which is why onBack and free check it for null.
     */
    private WebView webView;
    private ProgressBar progress_bar;

    private String intent_extra_url;
    private String intent_extra_title;
    private boolean intent_extra_isredirect;
    private boolean intent_is_show_share;

    @Override
    protected void createContent() {
        setContentView(R.layout.activity_h5);
        setEnabledefault_keyevent(false);
    }

    @Override
    protected void findViews() {
        webView = (WebView) findViewById(R.id.webview);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
    }

    @Override
    protected void initData() {
        // Missing extras become null strings or false booleans, so every later check must allow
        // for a null url and a null title.
        intent_extra_url = getIntent().getStringExtra(INTENT_EXTRA_URL);
        intent_extra_title = getIntent().getStringExtra(INTENT_EXTRA_TITLE);
        intent_extra_isredirect = getIntent().getBooleanExtra(INTENT_EXTRA_ISREDIRECT, false);
        intent_is_show_share = getIntent().getBooleanExtra(INTENT_IS_SHOW_SHARE, false);

        if (intent_extra_title != null && intent_extra_title.length() > 0) {
            setTitle(intent_extra_title);
        }
        if (intent_is_show_share) {
            TextView action = showActionButton();
            if (action != null) {
                action.setText(getString(R.string.txt_share));
            }
        }
        // Without the redirect flag the bar stays gone, and onProgressChanged never shows it
        // again.
        progress_bar.setVisibility(intent_extra_isredirect ? View.VISIBLE : View.GONE);

        WebSettings webSettings = webView.getSettings();
        // The page's scripts and DOM storage are enabled here; the wide viewport plus overview
        // mode makes a wide page zoom out to fit the screen width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 网页内的 http(s) 链接在本页打开
                if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")) {
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // For example, progress 40 shows the bar at 40 and progress 100 hides it; without
                // the redirect flag nothing happens.
                if (intent_extra_isredirect) {
                    progress_bar.setProgress(newProgress);
                    progress_bar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // 没有传标题时用网页标题
                if (intent_extra_title == null || intent_extra_title.length() == 0) {
                    setTitle(title);
                }
            }
        });
        // A null url leaves the WebView blank rather than calling loadUrl with null.
        if (intent_extra_url != null) {
            webView.loadUrl(intent_extra_url);
        }
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onAction(View v) {
        if (intent_is_show_share) {
            // A passed title wins; otherwise the title the page currently reports is used, both as
            // the share title and as the share text.
            String title = intent_extra_title != null && intent_extra_title.length() > 0
                    ? intent_extra_title : webView.getTitle();
            ShareActivityHelper.share(getActivity(), title, "", webView.getUrl(), title);
        }
    }

    @Override
    public void onBack(View v) {
        // Going back inside the page history keeps the user on this screen; the screen closes only
        // when there is no earlier page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            closeOpration();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is always consumed here, so the default activity finish never runs and
            // the WebView history is honoured.
            onBack(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onHandleMessage(Message msg) {
    }

    @Override
    public void free() {
        // Stops any load still in progress; the WebView itself is released only in onDestroy.
        if (webView != null) {
            webView.stopLoading();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // destroy runs after super.onDestroy; nulling the field turns any later onBack or free
        // call into a no-op for the WebView.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
