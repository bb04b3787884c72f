/*
 * Robolectric tests for DiscoverWebAct, a screen built around one WebView. The first test checks
 * the start URL, how progress and title callbacks drive the progress bar and the header, and that
 * links load in the same view. It also checks that downloads go to DownloadManager with a toast,
 * and that back steps through web history before the activity finishes. The second test checks
 * that the header's back icon closes the screen.
 */
package com.obdera.jianshe.exam.bank.box.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdera.jianshe99.exam.yijian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class DiscoverWebActTest {

	@Test
	public void showsShopPageAndKeepsLinksDownloadsAndBackInside() {
		// setup() drives the activity through create, start and resume, so its first loadUrl has
		// already run before the URL is asserted.
		DiscoverWebAct activity = Robolectric.buildActivity(DiscoverWebAct.class).setup().get();
		WebView webView = activity.findViewById(R.id.exam_web_webview);
		ShadowWebView web = shadowOf(webView);
		ProgressBar bar = activity.findViewById(R.id.pb);
		assertEquals("http://m.exam-shop.example/phoneshop/ydtc/", web.getLastLoadedUrl());

		web.getWebChromeClient().onProgressChanged(webView, 50);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(50, bar.getProgress());
		// At 50 the bar shows that value; 99 must already hide it, so a page that never reports
		// 100 still clears the bar.
		web.getWebChromeClient().onProgressChanged(webView, 99);
		assertEquals(View.INVISIBLE, bar.getVisibility());
		web.getWebChromeClient().onReceivedTitle(webView, "商城");
		assertEquals("商城", ((TextView) activity.findViewById(R.id.tv_head_title)).getText().toString());

		// Returning true means the client handled the link itself, and the shadow's last loaded
		// URL shows it was loaded into this same WebView.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, "http://m.exam-shop.example/a"));
		assertEquals("http://m.exam-shop.example/a", web.getLastLoadedUrl());

		// Request 0 is the first one enqueued on the shadow DownloadManager, and its URI must be
		// the one handed to the listener.
		web.getDownloadListener().onDownloadStart("http://m.exam-shop.example/f.apk", "", "", "", 10);
		DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals("http://m.exam-shop.example/f.apk", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
		assertEquals("开始下载", ShadowToast.getTextOfLatestToast());

		// ShadowWebView lets the test fix canGoBack: with history, back calls goBack once and
		// keeps the activity; without it, back finishes.
		web.setCanGoBack(true);
		activity.onBackPressed();
		assertEquals(1, web.getGoBackInvocations());
		assertFalse(activity.isFinishing());
		web.setCanGoBack(false);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void headerBackCloses() {
		DiscoverWebAct activity = Robolectric.buildActivity(DiscoverWebAct.class).setup().get();
		// This click finishes the activity without consulting web history.
		activity.findViewById(R.id.iv_head_left).performClick();
		assertTrue(activity.isFinishing());
	}
}
