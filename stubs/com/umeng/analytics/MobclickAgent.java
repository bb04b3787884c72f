/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent, which can't be had here.
 * Only the member the app calls; nothing is reported anywhere.
 */
package com.umeng.analytics;

public class MobclickAgent {

	private static boolean catchUncaughtExceptions;

	public static void setCatchUncaughtExceptions(boolean enabled) {
		catchUncaughtExceptions = enabled;
	}
}
