/*
 * Draws PointMasterPieView and ScoreTrendCircleView onto a 400x400 bitmap canvas and checks the
 * arcs' sweeps and colours and the pie's text labels. A Canvas subclass records each arc's paint
 * colour at the moment it is drawn. ShadowCanvas supplies arc geometry and text positions.
 */
package com.obdera.jianshe99.exam.yijian.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.obdera.jianshe99.exam.yijian.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
public class ChartViewsTest {

	/** The colour of each arc as it is drawn; the view reuses one Paint. */
	private final List<Integer> arcColors = new ArrayList<>();

	/**
	 * The colour is copied inside drawArc because the view changes one shared Paint between arcs;
	 * reading the shadow's paint history afterwards would show only its last colour.
	 */
	private ShadowCanvas draw(View view) {
		view.layout(0, 0, 400, 400);
		Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
				arcColors.add(paint.getColor());
				super.drawArc(oval, start, sweep, useCenter, paint);
			}
		};
		view.draw(canvas);
		return shadowOf(canvas);
	}

	@Test
	public void pieDrawsArcsAndLabels() {
		PointMasterPieView pie = new PointMasterPieView(RuntimeEnvironment.getApplication());
		// Colours are given as resource ids, so the assertions compare against the colours
		// resolved from resources.
		pie.setColors(new int[] { R.color.title_bg, R.color.hint_bg, R.color.text_dark });
		pie.setTextColor(R.color.text_dark);
		pie.setProgresss(new int[] { 30, 50, 20 });
		pie.setPopProgresss(new int[] { 30, 80, 95 });
		// Each start follows the previous arc: -90 + 108 = 18 and 18 + 180 = 198.
		pie.setStartPoints(new float[] { -90, 18, 198 });
		ShadowCanvas canvas = draw(pie);

		assertEquals(3, canvas.getArcPaintHistoryCount());
		Resources res = pie.getResources();
		assertEquals(Arrays.asList(res.getColor(R.color.title_bg), res.getColor(R.color.hint_bg),
				res.getColor(R.color.text_dark)), arcColors);
		// Sweeps are percent times 3.6: 30 gives 108, 50 gives 180 and 20 gives 72.
		assertEquals(108f, canvas.getDrawnArc(0).sweepAngle, 0);
		assertEquals(180f, canvas.getDrawnArc(1).sweepAngle, 0);
		assertEquals(72f, canvas.getDrawnArc(2).sweepAngle, 0);
		assertEquals(3, canvas.getTextHistoryCount());
		assertEquals("30", canvas.getDrawnTextEvent(0).text);
		assertEquals("50", canvas.getDrawnTextEvent(1).text);
		assertEquals("20", canvas.getDrawnTextEvent(2).text);
		// 30 在右上, 80 和 95 在左半边
		assertEquals(true, canvas.getDrawnTextEvent(0).x > 200);
		assertEquals(true, canvas.getDrawnTextEvent(1).x < 200 && canvas.getDrawnTextEvent(2).x < 200);

		// 未设置颜色时用默认的RGB颜色
		PointMasterPieView plain = new PointMasterPieView(RuntimeEnvironment.getApplication());
		plain.setProgresss(new int[] { 30, 50, 20 });
		// arcColors accumulates across draws, so it is cleared before the second view is drawn.
		arcColors.clear();
		draw(plain);
		assertEquals(Arrays.asList(Color.rgb(137, 157, 239), Color.rgb(137, 143, 234),
				Color.rgb(137, 157, 234)), arcColors);
	}

	@Test
	public void scoreRingColourFollowsProgress() {
		ScoreTrendCircleView ring = new ScoreTrendCircleView(RuntimeEnvironment.getApplication());
		ring.setProgress(45);
		ShadowCanvas canvas = draw(ring);
		// Each ring draw issues two arcs, and at progress 45 the first has the asserted colour and
		// an 86 degree sweep.
		assertEquals(2, canvas.getArcPaintHistoryCount());
		assertEquals(Color.rgb(242, 80, 39), (int) arcColors.get(0));
		assertEquals(86f, canvas.getDrawnArc(0).sweepAngle, 0);

		ring.setProgress(150);
		canvas = draw(ring);
		// arcColors was not cleared, so index 3 is the second arc of the second draw;
		// getDrawnArc(1) reads the same arc from the new canvas's history.
		assertEquals(Color.rgb(242, 80, 39), (int) arcColors.get(3));
		assertEquals(-86f, canvas.getDrawnArc(1).sweepAngle, 0);
	}
}
