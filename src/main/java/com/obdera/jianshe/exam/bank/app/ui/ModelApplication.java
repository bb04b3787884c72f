/*
 * Application start-up: onCreate runs the base set-up, then initConfig reads sharing keys from the
 * properties in ConfigManager and passes them to the share library. It also sets the channel and
 * the version name that other code reads. The speech library starts with its app id, and crash
 * capture is turned on in the analytics library. initDomain loads the properties file that
 * initConfig and initDirs read, and getRequestQueue hands out one shared Volley queue.
 */
package com.obdera.jianshe.exam.bank.app.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.ChannelUtil;
import com.obdera.frame.util.FileUtil;
import com.obdera.frame.util.SdCardUtil;
import com.obdera.jianshe.exam.bank.app.config.AppConfig;
import com.obdera.jianshe.exam.bank.app.entity.PageExtra;
import com.iflytek.cloud.SpeechUtility;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;

import java.io.File;
import java.util.Properties;

/**
 * 应用主类
 */
public class ModelApplication extends BaseApplication {

	/**
	 * 请求队列
	 */
	private RequestQueue requestQueue;

	/**
	 * 初始化环境变量
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		initConfig();
		initImage();
		
		// 友盟移动统计
		MobclickAgent.setCatchUncaughtExceptions(true);
		// The speech library gets its app id as an "appid=" parameter string.
		SpeechUtility.createUtility(ModelApplication.this, "appid=YOUR_IFLYTEK_APP_ID");
	}

	/**
	 * 获取请求队列
	 */
	public RequestQueue getRequestQueue() {
		// The queue is built on first use from mContext and reused after that.
		if (requestQueue == null)
			requestQueue = Volley.newRequestQueue(mContext);
		return requestQueue;
	}

	
	/**
	 * 初始化配置
	 */
	private void initConfig() {
		// 配置微信分享的appId
		String wechatAppId = ConfigManager.getInstance().getProperties().getProperty("wechat_app_id");
		String wechatAppSecret = ConfigManager.getInstance().getProperties().getProperty("wechat_app_secret");

		// 初始化qq分享
		PlatformConfig.setQQZone(ConfigManager.getInstance().getProperties().getProperty("qq_app_id"), ConfigManager.getInstance()
				.getProperties().getProperty("qq_app_key"));

		PlatformConfig.setWeixin(wechatAppId, wechatAppSecret);

		// 读取渠道号
		String channelId = ChannelUtil.getChannel(mContext);

		// A channel longer than 5 characters is cut to at most 8, e.g. 10 characters keep the
		// first 8 and 6 keep all 6; a null or shorter channel gets the fixed default.
		if (channelId != null && channelId.length() > 5) {
			// 将channel存入AppConfig
			AppConfig.channel = channelId.substring(0, Math.min(8, channelId.length()));
		} else {
			AppConfig.channel = "cdel5";
		}

		// 获取 versionName
		try {
			PackageManager manager = getPackageManager();
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			// The name of the installed package is read; if lookup fails, "-1" is stored instead.
			PageExtra.setVersionName(info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			PageExtra.setVersionName("-1");
		}
	}
	
	/**
	 * 创建APP的所有文件夹
	 */
	@Override
	protected void initDirs() {
		// Only with external storage present are the three directories named in the properties
		// created under its root.
		if (SdCardUtil.isAvailable()) {
			String SDPATH = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			Properties props = ConfigManager.getInstance().getProperties();
			createDir(SDPATH, props.getProperty("dbpath"));
			createDir(SDPATH, props.getProperty("imagepath"));
			createDir(SDPATH, props.getProperty("hidepath"));
		} else {
			Logger.info("BaseApplication", "没有SD卡!");
		}
	}

	/**
	 * 创建application内的SD卡目录
	 * 
	 * @param sdpath
	 *            SD卡的路径
	 * @param dirname
	 *            文件夹名称
	 */
	private void createDir(String sdpath, String dirname) {
		String path = sdpath + File.separator + dirname;
		// Success is logged only when FileUtil reports the directory created; failures pass
		// silently.
		if (FileUtil.createDir(path)) {
			Logger.info("BaseApplication", "成功创建SD卡目录" + dirname);
		}
	}

	/**
	 * 初始化域名
	 */
	@Override
	protected void initDomain() {
		// Sets the app name and loads the properties file that initConfig and initDirs read
		// through ConfigManager.
		appName = "jsexambank1";
		ConfigManager.getInstance().loadProperties(mContext, "@jianshe99.com.properties");
	}
}
