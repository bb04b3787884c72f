/*
 * Writes a progress message to the Android debug log under the given tag.
 */
package com.obdera.jianshe99.exam.yijian.util;

import android.util.Log;

/**
 * 进度日志
 */
public class ProgressLogger {

	public static void log(String tag, String text) {
		Log.d(tag, text);
	}
}
