/*
 * Loads key-value settings from a properties file in the app's assets into one process-wide
 * Properties object, which callers then query by key, such as api_host.
 */
package com.obdera.frame.config;

import android.content.Context;

import com.obdera.frame.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 配置管理, 读取assets中的properties文件
 */
public class ConfigManager {

	private static ConfigManager instance = new ConfigManager();

	private final Properties properties = new Properties();

	public static ConfigManager getInstance() {
		return instance;
	}

	/**
	 * Repeated calls merge into the same Properties, and later files override keys already loaded;
	 * a missing or unreadable file is only logged, and earlier values stay in place.
	 */
	public void loadProperties(Context context, String fileName) {
		try {
			InputStream in = context.getAssets().open(fileName);
			try {
				properties.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Logger.info("ConfigManager", "读取配置失败" + fileName);
		}
	}

	public Properties getProperties() {
		return properties;
	}
}
