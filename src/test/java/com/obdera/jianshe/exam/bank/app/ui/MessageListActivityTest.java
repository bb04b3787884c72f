/*
 * Robolectric test that runs MessageListActivity against the local ApiServer through the first
 * page, load more and pull to refresh. It then reopens the page with the server stopped and checks
 * that stored questions show before the network toast.
 */
package com.obdera.jianshe.exam.bank.app.ui;

import static com.obdera.jianshe.exam.bank.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.obdera.jianshe.exam.bank.TestServer;
import com.obdera.jianshe.exam.bank.faq.entity.Question;
import com.obdera.jianshe.exam.bank.faq.view.XListView;
import com.obdera.jianshe99.exam.yijian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MessageListActivityTest {

	/** The question ids the list shows, in order. */
	private static String shown(XListView list) {
		// XListView wraps the question adapter with its header and footer, so the ids are read
		// from the wrapped adapter.
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		StringBuilder ids = new StringBuilder();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			ids.append(((Question) adapter.getItem(i)).getQuestionId()).append(' ');
		}
		return ids.toString().trim();
	}

	private static View footer(XListView list) {
		// The last position of the wrapping adapter is the footer view that XListView added.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	@Test
	public void showsServerQuestionsPagesRefreshesAndStore() throws Exception {
		ApiServer server = TestServer.start();
		MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class).setup().get();
		XListView list = activity.findViewById(R.id.xv_faq_list);

		// 第一页: 10条已回答和全部未回答
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		// Ten answered questions come first, followed by the unanswered ones: 11, 12, 15 and 20.
		assertEquals("1 2 3 4 5 6 7 8 9 10 11 12 15 20", shown(list));
		assertEquals(View.VISIBLE, footer(list).getVisibility());

		// 加载更多: 后面的9条已回答, 不足一页, 关闭加载更多
		footer(list).performClick();
		// Waits until more than the 14 first-page ids are shown.
		waitFor(() -> shown(list).split(" ").length > 14);
		assertEquals("1 2 3 4 5 6 7 8 9 10 11 12 15 20 13 14 16 17 18 19 21 22 23", shown(list));
		assertEquals(View.GONE, footer(list).getVisibility());
		assertEquals(0, ShadowToast.shownToastCount());

		// 下拉刷新再次请求第一页, 第一页是整页, 加载更多又打开
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Moving from y 10 to y 200 pulls 190 px, past the 60 px refresh distance.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 200, 0));
		waitFor(() -> footer(list).getVisibility() == View.VISIBLE);

		activity.findViewById(R.id.public_title_left).performClick();
		assertTrue(activity.isFinishing());

		// 再次打开, 服务器不可用: 先显示本地的问题, 再提示网络异常
		server.stop();
		activity = Robolectric.buildActivity(MessageListActivity.class).setup().get();
		XListView stored = activity.findViewById(R.id.xv_faq_list);
		// The stored questions show at once from local storage, before the failed request's toast
		// arrives, and only the first ten are listed.
		assertEquals("1 2 3 4 5 6 7 8 9 10", shown(stored));
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("网络异常 提交失败 请稍后重试 ", ShadowToast.getTextOfLatestToast());
	}
}
