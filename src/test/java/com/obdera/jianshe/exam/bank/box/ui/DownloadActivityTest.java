/*
 * Robolectric test of DownloadActivity against a fresh in-process ApiServer for each test. It
 * shows one tab per stored subject and a first-launch hint that back dismisses. Clicks on course
 * rows start and stop downloads, and the saved files must be as long as the course data says. The
 * last part covers a second launch with no subjects: the hint does not reappear, window focus must
 * not throw, and destroy must unregister every local broadcast receiver. The helpers poll with
 * waitFor because lists and downloads complete asynchronously.
 */
package com.obdera.jianshe.exam.bank.box.ui;

import static com.obdera.jianshe.exam.bank.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.jianshe.exam.bank.TestServer;
import com.obdera.jianshe.exam.bank.app.config.AppSettings;
import com.obdera.jianshe.exam.bank.box.task.download.DownloadExecutor;
import com.obdera.jianshe.exam.bank.box.ui.fragmentt.DownloadFragment;
import com.obdera.jianshe.exam.bank.box.ui.fragmentt.DownloadFragmentFactory;
import com.obdera.jianshe.exam.bank.widget.indicator.TabPageIndicator;
import com.obdera.jianshe99.exam.yijian.R;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		// Course files are written to storage, so the shadow environment must report it mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Ids and names are JSON string arrays paired by position; the first tab shows "建造师"
		// although the stored name is longer.
		AppSettings.getInstance().setSubjectIds("[\"a1\",\"a2\"]");
		AppSettings.getInstance().setSubjectNames("[\"建造师考试辅导\",\"经济\"]");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static DownloadActivity open() throws InterruptedException {
		DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		waitFor(() -> activity.findViewById(R.id.pager) != null);
		return activity;
	}

	/**
	 * Waits in order for the fragment at this position, then its view, then a non-empty adapter,
	 * so callers get a list that has already loaded.
	 */
	private static ListView courses(int position) throws InterruptedException {
		waitFor(() -> DownloadFragmentFactory.findFragment(position) != null
				&& DownloadFragmentFactory.findFragment(position).getView() != null);
		ListView list = DownloadFragmentFactory.findFragment(position).getView().findViewById(R.id.lv_list);
		waitFor(() -> list.getAdapter().getCount() > 0);
		return list;
	}

	/**
	 * Builds a fresh row view from the adapter on every call, so the label reflects current
	 * adapter data rather than an on-screen row that may not have been redrawn.
	 */
	private static String state(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_course_state))
				.getText().toString();
	}

	private static void waitForState(ListView list, int row, String state) throws InterruptedException {
		waitFor(() -> state.equals(state(list, row)));
	}

	@Test
	public void downloadsStopsAndShowsOnEachTab() throws Exception {
		DownloadActivity activity = open();
		TabPageIndicator tabs = activity.findViewById(R.id.indicator);
		assertEquals("建造师", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("经济", ((TextView) tabs.getChildAt(1)).getText().toString());

		// 第一次打开有提示, 返回先关闭提示
		assertNotNull(findHint(activity));
		activity.onBackPressed();
		assertNull(findHint(activity));
		assertFalse(activity.isFinishing());

		ListView first = courses(0);
		assertEquals(2, first.getAdapter().getCount());
		first.performItemClick(null, 0, 0);
		waitForState(first, 0, "已下载");
		// The served course file is exactly its configured length, so an equal file length shows
		// the whole body was saved.
		assertEquals(300000, DownloadFragment.getCourseFile("c11").length());

		// 下载中再点击停止
		DownloadExecutor.getInstance().pause();
		first.performItemClick(null, 1, 1);
		first.performItemClick(null, 1, 1);
		DownloadExecutor.getInstance().resume();
		waitForState(first, 1, "已停止");

		// 第二科目的下载在显示第一科目时完成
		tabs.getChildAt(1).performClick();
		ListView second = courses(1);
		DownloadExecutor.getInstance().pause();
		second.performItemClick(null, 0, 0);
		tabs.getChildAt(0).performClick();
		DownloadExecutor.getInstance().resume();
		waitForState(second, 0, "已下载");
		assertEquals(80000, DownloadFragment.getCourseFile("c21").length());

		// 返回后再连点标题返回键
		activity.onBackPressed();
		// The header is clicked twice after back; a repeated click must not throw.
		activity.findViewById(R.id.public_title_left).performClick();
		activity.findViewById(R.id.public_title_left).performClick();
		assertTrue(activity.isFinishing());

		// 提示只显示一次; 没有科目时获得焦点; 销毁后不再接收下载广播
		AppSettings.getInstance().setSubjectIds("");
		// Counts receivers before the second launch so that, after destroy, an equal count shows
		// everything registered was unregistered.
		int receivers = receivers();
		ActivityController<DownloadActivity> controller = Robolectric.buildActivity(DownloadActivity.class).setup();
		waitFor(() -> controller.get().findViewById(R.id.pager) != null);
		assertNull(findHint(controller.get()));
		controller.windowFocusChanged(true);
		controller.pause().stop().destroy();
		assertEquals(receivers, receivers());
	}

	/**
	 * Reads LocalBroadcastManager's private mReceivers map by reflection; its size is the number
	 * of registered receivers.
	 */
	private static int receivers() throws Exception {
		Field field = LocalBroadcastManager.class.getDeclaredField("mReceivers");
		field.setAccessible(true);
		return ((Map<?, ?>) field.get(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()))).size();
	}

	/**
	 * Only direct children of the decor view are scanned for a TextView with the hint text; a hint
	 * nested deeper would not be found.
	 */
	private static View findHint(DownloadActivity activity) {
		String hint = activity.getString(R.string.download_hint);
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		for (int i = 0; i < decor.getChildCount(); i++) {
			View child = decor.getChildAt(i);
			if (child instanceof TextView && hint.contentEquals(((TextView) child).getText())) {
				return child;
			}
		}
		return null;
	}
}
