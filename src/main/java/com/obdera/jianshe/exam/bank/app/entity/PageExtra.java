/*
 * Holds a process-wide version name in a static field, which is null until something sets it.
 */
package com.obdera.jianshe.exam.bank.app.entity;

/**
 * 页面公共参数
 */
public class PageExtra {

	private static String versionName;

	public static String getVersionName() {
		return versionName;
	}

	public static void setVersionName(String versionName) {
		PageExtra.versionName = versionName;
	}
}
