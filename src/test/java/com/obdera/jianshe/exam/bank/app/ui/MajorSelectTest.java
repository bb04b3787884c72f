/*
 * Robolectric tests for MajorSelect, run against an ApiServer that starts before each test and
 * stops after it. They cover choosing a major and subjects, saving them to AppSettings and moving
 * on to SubjectChooseActivity. They also cover restoring the old choice when the page is entered
 * from settings, and falling back to stored majors or a toast when offline or when the server is
 * down. The open helper starts the activity and waits for the major list or a toast. The selected
 * helper turns a list into text with the chosen rows in brackets.
 */
package com.obdera.jianshe.exam.bank.app.ui;

import static com.obdera.jianshe.exam.bank.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.jianshe.exam.bank.TestServer;
import com.obdera.jianshe.exam.bank.app.config.AppSettings;
import com.obdera.jianshe.exam.bank.app.entity.Major;
import com.obdera.jianshe99.exam.yijian.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MajorSelectTest {

	private ApiServer server;
	/**
	 * AppSettings is a shared instance, so values saved in one step carry into the later opens in
	 * the same test.
	 */
	private final AppSettings settings = AppSettings.getInstance();

	@Before
	public void startServer() throws Exception {
		server = TestServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private MajorSelect open(String type) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MajorSelect.class).putExtra("type", type);
		MajorSelect activity = Robolectric.buildActivity(MajorSelect.class, intent).setup().get();
		ListView majors = activity.findViewById(R.id.lv_major_select);
		// The lists fill only after the request returns, so the test waits until the major adapter
		// exists or a failure toast appears.
		waitFor(() -> majors.getAdapter() != null || ShadowToast.shownToastCount() > 0);
		if (majors.getAdapter() != null) {
			ListView subjects = activity.findViewById(R.id.lv_subject_select);
			System.out.println("MajorSelect lists: " + selected(majors) + " | " + selected(subjects));
		}
		return activity;
	}

	/** The names of the rows shown as selected. */
	private static String selected(ListView list) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView row = (TextView) list.getAdapter().getView(i, null, list);
			// A selected row prints as [name]. For example, "[一级建造师] 二级建造师" means the first of two
			// majors is chosen.
			names.append(row.isSelected() ? "[" + row.getText() + "]" : row.getText()).append(' ');
		}
		return names.toString().trim();
	}

	private static void tap(ListView list, int position) {
		// No row view is passed, so only the list's item click listener sees the tap.
		list.performItemClick(null, position, position);
	}

	@Test
	public void choosesMajorAndSubjectsThenSubjectPage() throws Exception {
		MajorSelect activity = open(null);
		ListView majors = activity.findViewById(R.id.lv_major_select);
		ListView subjects = activity.findViewById(R.id.lv_subject_select);
		// With nothing chosen yet, the first major is selected and saved, while its subjects start
		// unselected.
		assertEquals("[一级建造师] 二级建造师", selected(majors));
		assertEquals("A", settings.getMajorId());
		assertEquals("一级建造师", settings.getMajorName());
		assertEquals("建造师考试辅导 经济", selected(subjects));

		tap(subjects, 0);
		assertEquals("[建造师考试辅导] 经济", selected(subjects));
		// Removing the last selected subject is refused with a toast, and the selection stays as
		// it was.
		tap(subjects, 0);
		assertEquals("至少选择一个科目", ShadowToast.getTextOfLatestToast());
		assertEquals("[建造师考试辅导] 经济", selected(subjects));
		tap(subjects, 1);
		assertEquals("[建造师考试辅导] [经济]", selected(subjects));

		// Confirming stores the subject ids and names as JSON array text, finishes the page and
		// opens SubjectChooseActivity with the chosen Major.
		activity.findViewById(R.id.public_right_text).performClick();
		assertEquals("[\"a1\",\"a2\"]", settings.getSubjectIds());
		assertEquals("[\"建造师考试辅导\",\"经济\"]", settings.getSubjectNames());
		assertTrue(activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SubjectChooseActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("A", ((Major) next.getSerializableExtra("majorEntity")).getMajorId());

		// 科目页面未完成时再次确认, 不点辅导班也带上已存的辅导班
		activity = open(null);
		activity.findViewById(R.id.public_right_text).performClick();
		next = shadowOf(activity).getNextStartedActivity();
		assertEquals("A", ((Major) next.getSerializableExtra("majorEntity")).getMajorId());

		SubjectChooseActivity page = Robolectric.buildActivity(SubjectChooseActivity.class, next).setup().get();
		assertEquals("一级建造师", ((TextView) page.findViewById(R.id.public_title)).getText().toString());
		assertEquals("[建造师考试辅导] [经济]", selected(page.findViewById(R.id.lv_subject_select)));
		page.findViewById(R.id.public_right_text).performClick();
		// Confirming the subject page sets the select state to 1. After that, a confirm with the
		// same major starts no activity.
		assertEquals(1, settings.getSelectState());
		assertTrue(page.isFinishing());

		// 再次确认, 辅导班未变, 不再打开科目页面
		activity = open(null);
		activity.findViewById(R.id.public_right_text).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());

		// 换辅导班清空科目, 不选科目不能完成
		activity = open(null);
		majors = activity.findViewById(R.id.lv_major_select);
		subjects = activity.findViewById(R.id.lv_subject_select);
		// Switching to the second major replaces the subject list with that major's own unselected
		// subjects. Confirming with none chosen only shows a toast.
		tap(majors, 1);
		assertEquals("法规", selected(subjects));
		activity.findViewById(R.id.public_right_text).performClick();
		assertEquals("请选择科目", ShadowToast.getTextOfLatestToast());

		// 从设置进入, 返回时恢复原来的选择
		settings.setMajorIndex(0);
		activity = open("设置");
		tap(activity.findViewById(R.id.lv_major_select), 1);
		tap(activity.findViewById(R.id.lv_subject_select), 0);
		assertEquals(1, settings.getMajorIndex());
		activity.findViewById(R.id.public_title_left).performClick();
		assertEquals(0, settings.getMajorIndex());
		assertEquals("[\"a1\",\"a2\"]", settings.getSubjectIds());
		assertEquals("[\"建造师考试辅导\",\"经济\"]", settings.getSubjectNames());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void offlineShowsStoredMajorsOrToast() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = manager.getActiveNetworkInfo();
		// With no active network, the page shows the network toast instead of making a request.
		shadowOf(manager).setActiveNetworkInfo(null);
		open(null);
		assertEquals("网络异常请稍后再试！", ShadowToast.getTextOfLatestToast());

		shadowOf(manager).setActiveNetworkInfo(online);
		open(null);
		// The open just before, made while online, stored the majors. With the server stopped and
		// no network, the next open shows those stored lists.
		server.stop();
		shadowOf(manager).setActiveNetworkInfo(null);
		MajorSelect activity = open(null);
		assertEquals("[一级建造师] 二级建造师", selected(activity.findViewById(R.id.lv_major_select)));
		assertEquals("建造师考试辅导 经济", selected(activity.findViewById(R.id.lv_subject_select)));
	}

	@Test
	public void serverDownShowsTip() throws Exception {
		server.stop();
		open(null);
		TextView tip = (TextView) ShadowToast.getLatestToast().getView();
		// The server-down tip is a toast with a custom view, so its text is read from that view.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.please_online_fault), tip.getText().toString());
	}
}
