/*
 * Records, for each request key, the wall-clock milliseconds of its last successful update in a
 * private preferences file named request_cache.
 */
package com.obdera.frame.config;

import android.content.Context;

import com.obdera.frame.activity.BaseApplication;

/**
 * 请求缓存, 记录每个请求最后一次成功更新的时间
 */
public class RequestCache {

	public static void markUpdated(String key) {
		BaseApplication.getContext().getSharedPreferences("request_cache", Context.MODE_PRIVATE)
				.edit().putLong(key, System.currentTimeMillis()).apply();
	}
}
