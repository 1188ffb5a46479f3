/*
 * Landing page for an ad: onCreate reads the page URL, the ad's bean and the close-on-download
 * flag from the intent and builds a full-screen WebView. When the page triggers a download, the
 * URL is stored in the bean and handed to VideoService, which downloads it in the background. The
 * page stays open unless is_finish was set.
 */
package com.calsator.libs.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calsator.libs.bean.VideoBean;
import com.calsator.libs.service.VideoService;
import com.calsator.libs.utils.StringUtil;

/**
 * 网页落地页: shows extra "webUrl". Downloads found on the page go to VideoService with the ad's
 * bean ("bean") and reporter; "is_finish" closes the page once a download started.
 */
public class WebAdActivity extends Activity {
    private WebView webView;
    private VideoBean videoBean;
    private boolean finishOnDownload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String url = intent.getStringExtra("webUrl");
        videoBean = (VideoBean) intent.getSerializableExtra("bean");
        finishOnDownload = intent.getBooleanExtra("is_finish", false);
        // Without a URL the activity closes before any WebView exists, which is why onDestroy
        // checks webView for null.
        if (StringUtil.isEmpty(url)) {
            finish();
            return;
        }
        webView = new WebView(this);
        // A WebView has JavaScript off by default, so pages that need scripts would not work
        // without this.
        webView.getSettings().setJavaScriptEnabled(true);
        // pages open inside this view
        webView.setWebViewClient(new WebViewClient());
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                // Only the file's URL is used; the user agent, type and size are ignored.
                download(url);
            }
        });
        setContentView(webView);
        webView.loadUrl(url);
    }

    private void download(String url) {
        // A page opened without a bean still downloads, through a fresh bean whose reporter is
        // null.
        if (videoBean == null) {
            videoBean = new VideoBean();
        }
        // startDownload reads the URL from the bean's downloadUrl, so it has to be written here
        // first.
        videoBean.downloadUrl = url;
        VideoService.startDownload(videoBean, videoBean.getReportEvent());
        if (finishOnDownload) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView's resources when the page closes.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
