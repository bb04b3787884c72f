package com.obdera.jianshe.exam.bank.app.config;

/**
 * 应用配置
 */
public class AppConfig {

	/**
	 * 渠道号
	 */
	public static String channel;
}
