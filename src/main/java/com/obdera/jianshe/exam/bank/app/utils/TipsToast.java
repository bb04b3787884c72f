/*
 * Shows a short, centred toast whose custom view is a line of text with an icon drawn above it.
 */
package com.obdera.jianshe.exam.bank.app.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 带图标的提示
 */
public class TipsToast {

	/**
	 * Both ints are resource ids: drawable is the icon and string is the text.
	 */
	public static void show(Context context, int drawable, int string) {
		TextView view = new TextView(context);
		view.setText(string);
		view.setGravity(Gravity.CENTER);
		// The second slot is the top position, so the icon sits above the text.
		view.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
