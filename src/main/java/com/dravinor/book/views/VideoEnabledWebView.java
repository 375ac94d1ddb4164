package com.dravinor.book.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebView that works with VideoEnabledWebChromeClient: while a video is full screen, "back"
 * (canGoBack / goBack, as the activity's back key uses them) leaves full screen instead of going
 * to the previous page.
 */
public class VideoEnabledWebView extends WebView {

    private VideoEnabledWebChromeClient videoEnabledWebChromeClient;

    public VideoEnabledWebView(Context context) {
        super(context);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        videoEnabledWebChromeClient = client instanceof VideoEnabledWebChromeClient ? (VideoEnabledWebChromeClient) client : null;
        super.setWebChromeClient(client);
    }

    @Override
    public boolean canGoBack() {
        return isVideoFullscreen() || super.canGoBack();
    }

    @Override
    public void goBack() {
        if (isVideoFullscreen()) {
            videoEnabledWebChromeClient.onHideCustomView();
        } else {
            super.goBack();
        }
    }

    private boolean isVideoFullscreen() {
        return videoEnabledWebChromeClient != null && videoEnabledWebChromeClient.isVideoFullscreen();
    }
}
