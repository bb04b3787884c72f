/*
 * Reports whether external storage is mounted with read and write access.
 */
package com.obdera.frame.util;

import android.os.Environment;

public class SdCardUtil {

	/**
	 * SD卡是否可用
	 */
	public static boolean isAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
