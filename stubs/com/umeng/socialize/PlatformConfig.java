/*
 * Stand-in for the Umeng share SDK's PlatformConfig, which can't be had here.
 * Only the members the app calls; it keeps the keys it is handed and shares nothing.
 */
package com.umeng.socialize;

public class PlatformConfig {

	public static String qqAppId, qqAppKey, weixinAppId, weixinAppSecret;

	public static void setQQZone(String appId, String appKey) {
		qqAppId = appId;
		qqAppKey = appKey;
	}

	public static void setWeixin(String appId, String appSecret) {
		weixinAppId = appId;
		weixinAppSecret = appSecret;
	}
}
