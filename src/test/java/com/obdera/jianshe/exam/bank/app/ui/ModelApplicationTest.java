/*
 * Robolectric tests that run ModelApplication.onCreate again under changed conditions: a channel
 * set in the package meta data, and external storage either mounted or unmounted.
 */
package com.obdera.jianshe.exam.bank.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Environment;

import com.obdera.jianshe.exam.bank.app.config.AppConfig;
import com.obdera.jianshe.exam.bank.app.entity.PageExtra;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ModelApplicationTest {

	private final ModelApplication app = (ModelApplication) RuntimeEnvironment.getApplication();

	/** Starts the application again as shipped with the given channel. */
	private void startWithChannel(String channel) {
		Bundle metaData = new Bundle();
		metaData.putString("UMENG_CHANNEL", channel);
		// Replaces the installed package's meta data, so the next onCreate reads the given
		// channel.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData = metaData;
		app.onCreate();
	}

	@Test
	public void startKeepsChannelVersionAndOneQueue() {
		// With no channel set, the default channel and version name apply, and the request queue
		// is one shared instance.
		assertEquals("cdel5", AppConfig.channel);
		assertEquals("1.0.0", PageExtra.getVersionName());
		assertSame(app.getRequestQueue(), app.getRequestQueue());

		// A ten-character channel is cut to its first eight characters, while a four-character one
		// is dropped in favor of the default.
		startWithChannel("abcdefghij");
		assertEquals("abcdefgh", AppConfig.channel);
		startWithChannel("abcd");
		assertEquals("cdel5", AppConfig.channel);
	}

	@Test
	public void startMakesFoldersOnlyWithStorageMounted() {
		File root = Environment.getExternalStorageDirectory();
		// With storage unmounted, onCreate creates no app folder. Once storage is mounted, it
		// creates the db, image and .hide folders under that folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		app.onCreate();
		assertFalse(new File(root, "jsexambank1").exists());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app.onCreate();
		assertTrue(new File(root, "jsexambank1/db").isDirectory());
		assertTrue(new File(root, "jsexambank1/image").isDirectory());
		assertTrue(new File(root, "jsexambank1/.hide").isDirectory());
	}
}
