/*
 * Keeps the running Application in a static field so getContext can return the application context
 * from anywhere, then runs the subclass hooks initDomain and initDirs in that order.
 */
package com.obdera.frame.activity;

import android.app.Application;
import android.content.Context;

/**
 * 应用基类
 */
public abstract class BaseApplication extends Application {

	private static BaseApplication instance;

	protected Context mContext;

	/**
	 * 应用名称
	 */
	protected String appName;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mContext = getApplicationContext();
		initDomain();
		initDirs();
	}

	/**
	 * 获取应用上下文
	 */
	public static Context getContext() {
		// Reads the static instance, so a call before onCreate has run throws a
		// NullPointerException.
		return instance.mContext;
	}

	/**
	 * 初始化图片缓存, 本部分不加载网络图片, 不需要配置
	 */
	protected void initImage() {
	}

	/**
	 * 初始化域名
	 */
	protected abstract void initDomain();

	/**
	 * 创建APP的所有文件夹
	 */
	protected abstract void initDirs();
}
