/*
 * Thin static wrappers that forward tagged messages to Android's Log at info and debug level.
 */
package com.obdera.frame.log;

import android.util.Log;

/**
 * 日志
 */
public class Logger {

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}
}
