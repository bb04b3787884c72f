/*
 * Draws a light ring with a coloured arc that grows from the top in both directions, so together
 * the two halves cover the progress percentage plus a fixed 10 degrees. setProgress accepts
 * 0..100, chooses the arc colour by linear interpolation within one of five bands, logs the offset
 * within the band through ProgressLogger and requests a redraw. onDraw then paints the ring and
 * the two half-arcs.
 */
package com.obdera.jianshe99.exam.yijian.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.obdera.jianshe99.exam.yijian.util.ProgressLogger;

public class ScoreTrendCircleView extends View {
	private final Paint paint;
	private Resources resources;
	// 百分比
	private int progress;
	private int textColor;
	// 圆环的颜色
	private int ringColor;
	// 圆环的宽度
	private int ringWidth;
	// 进度的颜色
	private int progressColor;

	private int textSize;

	private final Context context;

	public ScoreTrendCircleView(Context context) {
		this(context, null);
	}

	public ScoreTrendCircleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Defaults are a 20dp ring, progress 0 and a text size of 12 raw pixels.
	 */
	public ScoreTrendCircleView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		paint = new Paint();
		resources = context.getResources();
		paint.setAntiAlias(true);
		ringWidth = dipToPixels(context, 20);
		ringColor = Color.rgb(244, 244, 244);
		progressColor = Color.rgb(255, 38, 115);
		textColor =Color.rgb(203, 203, 203);
		textSize = 12;
	}

	/**
	 * converts the provided <code>dip</code> into pixels.
	 * 
	 * @param context
	 *            the context to inspect metrics from.
	 * @param dip
	 *            the dip to be converted into pixels.
	 * @return number of pixels for the provided <code>dip</code>.
	 */
	public static int dipToPixels(Context context, float dip) {
		return (int) (context.getResources().getDisplayMetrics().density * dip + 0.5F);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int center = getWidth() / 2; // 获取圆心的x坐标
		// Only the width is read, so the circle is centred at (width/2, width/2), and half the
		// stroke is taken off the radius.
		int radius = center - ringWidth / 2; // 圆环的半径
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(ringColor);
		paint.setStrokeWidth(ringWidth); // 设置圆环的宽度
		canvas.drawCircle(center, center, radius, paint); // 画出圆环
		RectF oval = new RectF(center - radius, center - radius, center + radius,
							center + radius); // 用于定义的圆弧的形状和大小的界限
		paint.setColor(progressColor); // 设置进度的颜色
		// The arcs start either side of the top (Canvas 270); the second one runs
		// counter-clockwise because its sweep is negative. For progress 50 each sweeps
		// 50*360/100/2 + 5 = 95 degrees. Progress 1 gives 1 + 5, and even progress 0 draws 5
		// degrees each way.
		canvas.drawArc(oval, 269, progress * 360 / 100 / 2 + 5, false, paint); // 根据进度画圆弧
		canvas.drawArc(oval, 271, -(progress * 360 / 100 / 2) - 5, false, paint); // 根据进度画圆弧
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(textColor);
		paint.setStrokeWidth(0);
		paint.setTextSize(textSize);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		super.onDraw(canvas);
	}

	public void setProgress(int progress) {
		// A value outside 0..100 is ignored: progress, colour and the drawing stay as they were.
		if (progress >= 0 && progress <= 100) {
			this.progress = progress;
			// Example: progress 45 falls in the 30..60 band, giving green 61 + 15*1.33 = 80.95,
			// which truncates to 80, and blue 78 - 15*2.6 = 39.
			if(this.progress<=30){
				progressColor = Color.rgb(242, 61, 78);
			}else if(this.progress>30&&this.progress<=60){
				ProgressLogger.log("progress30-60", (this.progress-30)+"");
				progressColor = Color.rgb(242, 
						(int)(61+(this.progress-30)*1.33)
						,
						(int)(78-(this.progress-30)*2.6));
			}else if(this.progress>60&&this.progress<=75){
				ProgressLogger.log("progress60-75", (this.progress-60)+"");
				progressColor = Color.rgb(
						(int)(242+(this.progress-60)*0.86) 
				, (int)(61+(this.progress-60)*4.60)
				, (int)(0+(this.progress-60)*5.73));
			}else if(this.progress>75&&this.progress<=90){
				ProgressLogger.log("progress75-90", (this.progress-75)+"");
				progressColor = Color.rgb(
						255
				, (int)(130+(this.progress-75)*4.13)
				, 86-(this.progress-75)*1);
			}else if(this.progress>90&&this.progress<=100){
				ProgressLogger.log("progress90-100", (this.progress-90)+"");
				progressColor = Color.rgb(
						(int)(255-(this.progress-90)*13.5)
				, (int)(192+(this.progress-90)*3.3)
				, (int)(71+(this.progress-90)*1.5));
			}
			invalidate();
		}
	}

	public void setProgressColor(int progressColor) {
		// Takes a colour resource id. Any later valid setProgress call replaces this colour with
		// its band colour.
		this.progressColor = resources.getColor(progressColor);
	}

	public void setRingColor(int ringColor) {
		this.ringColor = resources.getColor(ringColor);
	}

	public void setRingWidthDip(int ringWidth) {
		this.ringWidth = dipToPixels(context, ringWidth);
	}

	public void setTextColor(int textColor) {
		this.textColor = resources.getColor(textColor);
	}

	/**
	 * Stored as raw pixels, not converted from dip as the ring width is.
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}
}
