/*
 * Local-broadcast receiver base for download events sent by DownloadTask. It subscribes to the
 * progress, finished and stopped actions and unpacks the pointId, taskName and progress extras
 * into one abstract callback per action. Subclasses register on a context and unregister on the
 * same one when done.
 */
package com.obdera.jianshe.exam.bank.box.task.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 下载广播接收: 进度、完成、停止
 */
public abstract class AbstractReceiver extends BroadcastReceiver {

	public static final String ACTION_PROGRESS = "com.obdera.jianshe.exam.bank.download.PROGRESS";
	public static final String ACTION_FINISHED = "com.obdera.jianshe.exam.bank.download.FINISHED";
	public static final String ACTION_STOPPED = "com.obdera.jianshe.exam.bank.download.STOPPED";

	public void register(Context context) {
		IntentFilter filter = new IntentFilter(ACTION_PROGRESS);
		filter.addAction(ACTION_FINISHED);
		filter.addAction(ACTION_STOPPED);
		LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
	}

	public void unregister(Context context) {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Both extras are read for every action and are null if a sender leaves them out.
		String pointId = intent.getStringExtra("pointId");
		String taskName = intent.getStringExtra("taskName");
		if (ACTION_PROGRESS.equals(intent.getAction())) {
			// Progress is the percentage DownloadTask computes, from 0 to 100, and defaults to 0
			// when absent.
			onProgress(pointId, taskName, intent.getFloatExtra("progress", 0));
		} else if (ACTION_FINISHED.equals(intent.getAction())) {
			onTaskFinished(pointId, taskName);
		} else if (ACTION_STOPPED.equals(intent.getAction())) {
			onTaskStopped(pointId, taskName);
		}
	}

	public abstract void onProgress(String pointId, String taskName, float progress);

	public abstract void onTaskFinished(String pointId, String taskName);

	public abstract void onTaskStopped(String pointId, String taskName);
}
