/*
 * Draws a ring chart on an ImageView: a full background ring, then one stroked arc per progress
 * entry, starting at startPoints[x] and sweeping progress[x]/allProgress of the circle. When an
 * entry's popProgress and progress are both non-zero, onDraw calls computePosition to place a
 * pointer bitmap at the popProgress angle (computePosition loads the bitmap through
 * loadPointerBitmap) and writes the progress number over it. The progress, startPoints,
 * popProgress and colors arrays are read by the same index, so startPoints, popProgress and colors
 * need at least as many entries as progress.
 */
package com.obdera.jianshe99.exam.yijian.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obdera.jianshe99.exam.yijian.R;

import java.io.IOException;
import java.io.InputStream;

public class PointMasterPieView extends ImageView {
	private final Paint paint;
	private Resources resources;
	// 百分比
	private int allProgress;
	private int progress[];
	private int padding;
	// 起始点
	private float startPoints[];

	private int textColor;
	// 圆环的颜色
	private int colors[];
	// 圆环的宽度
	private int ringWidth;

	private final Context context;

	private int heightPixels;

	private int widthPixels;
	private Bitmap pointerBitmap;// 指示器图标
	private int pointerWidth;// 指示器图标宽度
	private int pointerHeight;// 指示器图标长度
	private float iconX;// 图标所在位置 X轴
	private float iconY;// 图标所在位置 Y轴
	private int popProgress[];

	/**
	 * Angles below 180, the right half going clockwise from the top, get the right-facing image
	 * and the rest the left one. The bitmap is decoded again on every call, and its size feeds
	 * computePosition's offsets.
	 */
	public void loadPointerBitmap(int angle) {
		int resource = 0;
		if (angle < 180) {
			resource = R.drawable.point_master_right;
		} else {
			resource = R.drawable.point_master_left;
		}
		InputStream stream = this.getResources().openRawResource(resource);
		pointerBitmap = BitmapFactory.decodeStream(stream);
		try {
			stream.close();
		} catch (IOException e) {
		}
		pointerWidth = pointerBitmap.getWidth();
		pointerHeight = pointerBitmap.getHeight();
	}

	/**
	 * Turns a progress value into an angle clockwise from twelve o'clock and sets the bitmap's
	 * top-left corner on a circle of radius center - padding. Example: with allProgress 100,
	 * progress 25 gives angle 90, so iconX = 2*center - padding - 5dp. Angle 0, or 360 and above,
	 * matches no branch, and iconX and iconY keep their previous values.
	 */
	public void computePosition(int center, int progress) {

		// Integer maths truncates the angle, and allProgress must not be zero.
		int angle = progress * 360 / allProgress;
		loadPointerBitmap(angle);
		if (angle > 0 && angle < 90) {
			iconX = (float) (center + (center - padding)
					* Math.sin(angle * Math.PI / 180) - dipToPixels(context, 5));
			iconY = (float) (center - (center - padding)
					* Math.cos(angle * Math.PI / 180) - pointerHeight);
		} else if (angle == 90) {
			iconX = center * 2 - padding - dipToPixels(context, 5);
			iconY = center - pointerHeight;
		} else if (angle > 90 && angle < 180) {
			// Each quadrant folds the angle back into 0..90, so sin gives the horizontal offset
			// from the centre and cos the vertical one.
			angle = 180 - angle;
			iconX = (float) (center + (center - padding)
					* Math.sin(angle * Math.PI / 180));
			iconY = (float) (center + (center - padding)
					* Math.cos(angle * Math.PI / 180) - pointerHeight);
		} else if (angle == 180) {
			iconX = center - pointerWidth;
			iconY = center * 2 - padding - pointerHeight;
		} else if (angle > 180 && angle < 270) {
			angle = angle - 180;
			// On the left half the bitmap shifts left by its whole width, so its right edge sits
			// on the computed point.
			iconX = (float) (center - (center - padding)
					* Math.sin(angle * Math.PI / 180) - pointerWidth);
			iconY = (float) (center + (center - padding)
					* Math.cos(angle * Math.PI / 180) - pointerHeight);
		} else if (angle == 270) {
			iconX = padding - pointerWidth;
			iconY = center - pointerHeight;
		} else if (angle > 270 && angle < 360) {
			angle = 360 - angle;
			iconX = (float) (center - (center - padding)
					* Math.sin(angle * Math.PI / 180) - pointerWidth + dipToPixels(
							context, 5));
			iconY = (float) (center - (center - padding)
					* Math.cos(angle * Math.PI / 180) - pointerHeight);
		}

	}

	public PointMasterPieView(Context context) {
		this(context, null);
	}

	public PointMasterPieView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Defaults give three entries with zero progress, so only the background ring is drawn until
	 * progress is set. The default padding of 43 is raw pixels, while setPadding converts from
	 * dip.
	 */
	public PointMasterPieView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		paint = new Paint();
		resources = context.getResources();
		paint.setAntiAlias(true);
		ringWidth = dipToPixels(context, 23);
		textColor = Color.rgb(137, 157, 234);
		allProgress = 100;
		padding = 43;
		colors = new int[] { Color.rgb(137, 157, 239),
				Color.rgb(137, 143, 234), Color.rgb(137, 157, 234) };
		progress = new int[3];
		startPoints = new float[] { 0, 0, 0 };
		popProgress = new int[3];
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
		// Rounds to the nearest pixel: density 2.0 and 23 dip give 46.5, which truncates to 46.
		return (int) (context.getResources().getDisplayMetrics().density * dip + 0.5F);
	}

	public int[] getColors() {
		return colors;
	}

	public int getHeightPixels() {
		return heightPixels;
	}

	public int[] getPopProgresss() {
		return popProgress;
	}

	public int[] getProgresss() {
		return progress;
	}

	public float[] getStartPoints() {
		return startPoints;
	}

	public int getWidthPixels() {
		return widthPixels;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		/**
		 * center中心点位置, padding偏移  ringWidth环的宽度 ，  canvas画布
		 */
		int center = getWidth() / 2; // 获取圆心的x坐标
		// The stroke is centred on the radius, so half its width is taken off, and then the
		// padding.
		int radius = center - ringWidth / 2; // 圆环的半径
		radius -= padding; 
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(colors[progress.length - 1]);
		paint.setStrokeWidth(ringWidth - 1); // 设置圆环的宽度
		canvas.drawCircle(center, center, radius, paint); // 画出圆环
		for (int x = 0; x < progress.length; x++) {
			paint.setColor(colors[x]);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(ringWidth); // 设置圆环的宽度
			RectF oval = new RectF(center - radius, center
					- radius, center + radius, center
					+ radius); // 用于定义的圆弧的形状和大小的界限 ，oval 为RectF 对象
			// Example: progress 30 of 100 sweeps 108 degrees clockwise from startPoints[x], where
			// Canvas angle 0 is three o'clock.
			canvas.drawArc(oval, startPoints[x], 360.0F * progress[x]
					/ allProgress, false, paint); // 根据进度画圆弧
			if (popProgress[x] != 0 && progress[x] != 0) {
				computePosition(center, popProgress[x]);
				canvas.drawBitmap(pointerBitmap, iconX, iconY, paint);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(textColor);
				paint.setStrokeWidth(0);
				paint.setTextSize(dipToPixels(context, 13));
				paint.setTypeface(Typeface.DEFAULT);
				// The text is centred horizontally on the bitmap by its measured width, with its
				// baseline 6 pixels below the bitmap's vertical middle.
				String progressText = progress[x] + "";
				float width = paint.measureText(progressText);
				canvas.drawText(progressText,
						iconX + (pointerWidth - width) / 2,
						iconY + pointerHeight / 2 + 6, paint);
			}

		}
		super.onDraw(canvas);

	}

	public void setAllProgress(int allProgress) {
		this.allProgress = allProgress;
	}

	/**
	 * Takes colour resource ids, as setTextColor does, and keeps the colours they name.
	 */
	public void setColors(int[] colors) {
		// The new array may differ in length from the old one, but it must still cover every index
		// onDraw reads.
		this.colors = new int[colors.length];
		for (int i = 0; i < colors.length; i++) {
			this.colors[i] = resources.getColor(colors[i]);
		}
	}

	public void setHeightPixels(int heightPixels) {
		this.heightPixels = heightPixels;
	}

	public void setPadding(int padding) {
		this.padding = dipToPixels(context, padding);
	}

	public void setPopProgresss(int[] popProgress) {
		this.popProgress = popProgress;
	}

	public void setProgresss(int[] progress) {
		this.progress = progress;
	}

	public void setRingWidthDip(int ringWidth) {
		this.ringWidth = dipToPixels(context, ringWidth);
	}

	public void setStartPoints(float[] startPoints) {
		this.startPoints = startPoints;
	}

	public void setTextColor(int textColor) {
		this.textColor = resources.getColor(textColor);
	}

	public void setWidthPixels(int widthPixels) {
		this.widthPixels = widthPixels;
	}
}
