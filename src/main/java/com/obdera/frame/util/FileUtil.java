/*
 * Creates a directory together with any missing parent directories.
 */
package com.obdera.frame.util;

import java.io.File;

public class FileUtil {

	/**
	 * 创建文件夹, 新建成功返回true
	 */
	public static boolean createDir(String path) {
		File dir = new File(path);
		// Also returns false when the directory already exists, so false does not always mean
		// failure.
		return !dir.exists() && dir.mkdirs();
	}
}
