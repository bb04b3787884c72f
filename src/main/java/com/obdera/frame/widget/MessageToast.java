/*
 * Shows the given text in a short toast.
 */
package com.obdera.frame.widget;

import android.content.Context;
import android.widget.Toast;

public class MessageToast {

	public static void show(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
