/*
 * Tests that ExamBoxActivity lists one summary row per paper from the box table and refreshes it
 * when FavErrorReceiver broadcasts arrive. Rows are written straight into the shared database and
 * a broadcast is sent afterwards, the way the practice screens do it. The list is then compared as
 * text.
 */
package com.obdera.jianshe.exam.bank.box.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;

import com.obdera.jianshe.exam.bank.app.data.ExamDataManager;
import com.obdera.jianshe.exam.bank.box.task.FavErrorReceiver;
import com.obdera.jianshe99.exam.yijian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExamBoxActivityTest {

	/**
	 * Taken from the ExamDataManager singleton, so the activity reads the same database the test
	 * writes to.
	 */
	private final SQLiteDatabase db = ExamDataManager.getInstance().getWritableDatabase();

	/** Writes a row as the practice screens do, then sends their broadcast. */
	private void change(String sql, String action, int paperViewID) {
		db.execSQL(sql);
		LocalBroadcastManager.getInstance(activity)
				.sendBroadcast(new Intent(action).putExtra(FavErrorReceiver.EXTRA_PAPER_VIEW_ID, paperViewID));
		// Idling the main looper delivers the broadcast and lets the list refresh before the next
		// assertion; activity must already be set when this runs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ExamBoxActivity activity;

	private String rows() {
		ListView list = activity.findViewById(R.id.lv_list);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Relies on each adapter item's toString giving the row text.
			rows.append(list.getAdapter().getItem(i)).append('\n');
		}
		return rows.toString();
	}

	@Test
	public void listsPapersAndRefreshesOnBroadcasts() {
		// The type column counts as 0 favourite, 1 error and 2 record. Paper 7 has one type 0, two
		// type 1 (q1, q2) and one type 2 row, giving "收藏 1  错题 2  记录 1".
		db.execSQL("INSERT INTO box VALUES (7, 0, 'q1'), (7, 1, 'q1'), (7, 1, 'q2'), (7, 2, 'q1'), (9, 0, 'q5')");
		activity = Robolectric.buildActivity(ExamBoxActivity.class).setup().get();
		assertEquals("试卷7  收藏 1  错题 2  记录 1\n试卷9  收藏 1  错题 0  记录 0\n", rows());

		change("INSERT INTO box VALUES (7, 0, 'q2')", FavErrorReceiver.ACTION_FAVORITE_ADDED, 7);
		// Paper 9 stays listed after its only favourite is removed, now showing 收藏 0.
		change("DELETE FROM box WHERE paperViewID = 9 AND type = 0", FavErrorReceiver.ACTION_FAVORITE_REMOVED, 9);
		change("INSERT INTO box VALUES (9, 1, 'q6')", FavErrorReceiver.ACTION_ERROR_CHANGED, 9);
		change("INSERT INTO box VALUES (9, 2, 'q6')", FavErrorReceiver.ACTION_RECORD_CHANGED, 9);
		assertEquals("试卷7  收藏 2  错题 2  记录 1\n试卷9  收藏 0  错题 1  记录 1\n", rows());

		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
