/*
 * Shows a web page in a WebView under a header with a back image and a title. initView loads a
 * fixed home page, keeps every followed link inside the same WebView, and reports progress and the
 * page title in the header. Downloads started by the page are queued with the system
 * DownloadManager, or handed to another app on older systems. The back key walks the WebView
 * history before leaving, while the header's back image finishes the activity at once.
 */
package com.obdera.jianshe.exam.bank.box.ui;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.jianshe.exam.bank.app.ui.AppBaseActivity;
import com.obdera.jianshe99.exam.yijian.R;

/**
 * Marks the class for API level 9, where the DownloadManager calls used below first exist.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class DiscoverWebAct extends AppBaseActivity {

    /**
     * The only page loaded directly; other pages are reached by following links from it.
     */
    private static final String HOME_URL = "http://m.exam-shop.example/phoneshop/ydtc/";

    private WebView webView;
    private ProgressBar progressBar;
    private ImageView backButton;
    private TextView titleView;

    @Override
    protected void initExtras() {

    }

    @Override
    protected void initOptions() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_exam_web);
        webView = (WebView) findViewById(R.id.exam_web_webview);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        backButton = (ImageView) findViewById(R.id.iv_head_left);
        // The shared header's back image and title are made visible for this screen.
        backButton.setVisibility(View.VISIBLE);
        titleView = (TextView) findViewById(R.id.tv_head_title);
        titleView.setVisibility(View.VISIBLE);
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        // LOAD_DEFAULT lets the WebView use its cache as the HTTP cache headers allow.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        // Pages cannot read local files through the WebView.
        settings.setAllowFileAccess(false);
        // All three handlers are attached before loadUrl, so the first page's progress, title,
        // links and downloads already go through them.
        webView.setWebChromeClient(new ProgressWebChromeClient());
        webView.setDownloadListener(new DownloadStartListener());
        webView.setWebViewClient(new OverrideUrlWebViewClient());
        webView.loadUrl(HOME_URL);
    }

    @Override
    public void onBackPressed() {
        // The back key returns to the previous page while the WebView has history, and closes the
        // activity only after that.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void release() {

    }

    @Override
    public void onClick(View v) {
        // Any click finishes the activity; setListeners registers only the header back image.
        finish();
        super.onClick(v);
    }

    @Override
    protected void setListeners() {
        backButton.setOnClickListener(this);
    }

    private class DownloadStartListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            // On API 9 and up the file is queued with the system DownloadManager, which shows a
            // notification while running and lists it in the downloads UI. Below that the URL is
            // passed to whichever app handles a VIEW intent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(
                        Uri.parse(url));
                request.setShowRunningNotification(true);
                request.setVisibleInDownloadsUi(true);
                dm.enqueue(request);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            // The toast is shown in both branches.
            Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT).show();
        }

    }

    class OverrideUrlWebViewClient extends WebViewClient {

        /**
         * Loading every URL here and returning true keeps followed links inside this WebView
         * instead of leaving for an outside browser.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

    }

    private class ProgressWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar hides from 99 on: 98 keeps it visible, 99 or 100 hides it; the value is
            // still set either way.
            if (newProgress >= 99) {
                progressBar.setVisibility(View.INVISIBLE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Each page's title replaces the header text.
            titleView.setText(title);
            super.onReceivedTitle(view, title);
        }
    }
}
