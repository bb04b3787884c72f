/*
 * Runnable that streams one URL into a file on a pool thread, 8 KB at a time. It reports through
 * local broadcasts: a progress event after each chunk, then finished or stopped at the end.
 * Between chunks it blocks while DownloadExecutor is paused and checks its own stop flag, which
 * stop can set from any thread.
 */
package com.obdera.jianshe.exam.bank.box.task.download;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载一个课程到文件, 广播进度、完成和停止
 */
public class DownloadTask implements Runnable {

	private final Context context;
	private final String pointId;
	private final String taskName;
	private final String url;
	private final File file;
	/**
	 * Volatile, so a stop call on another thread is seen by the download thread without locking.
	 */
	private volatile boolean stopped;

	public DownloadTask(Context context, String pointId, String taskName, String url, File file) {
		// Holds the application context instead of the caller's, so a running task keeps no screen
		// alive.
		this.context = context.getApplicationContext();
		this.pointId = pointId;
		this.taskName = taskName;
		this.url = url;
		this.file = file;
	}

	public void stop() {
		stopped = true;
	}

	@Override
	public void run() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// -1 when the server sends no length; progress then reports 0 for every chunk.
			long length = connection.getContentLength();
			long done = 0;
			file.getParentFile().mkdirs();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					// Pausing happens after a chunk has been read but before it is written, so
					// resuming writes that chunk first.
					DownloadExecutor.getInstance().waitIfPaused();
					if (stopped) {
						// A stopped event carries -1 as its progress, and the part already written
						// stays in the file.
						send(AbstractReceiver.ACTION_STOPPED, -1);
						return;
					}
					out.write(buffer, 0, read);
					done += read;
					// Example: 409600 of 1638400 bytes gives 25.0.
					send(AbstractReceiver.ACTION_PROGRESS, length > 0 ? done * 100f / length : 0);
				}
			} finally {
				out.close();
				in.close();
				connection.disconnect();
			}
			// A stop that arrives after the last read still reports stopped, not finished.
			send(stopped ? AbstractReceiver.ACTION_STOPPED : AbstractReceiver.ACTION_FINISHED, 100);
		} catch (Exception e) {
			// Any failure reports stopped with -1; this includes a connection error, a missing
			// parent directory and an interrupt while paused.
			send(AbstractReceiver.ACTION_STOPPED, -1);
		}
	}

	private void send(String action, float progress) {
		Intent intent = new Intent(action);
		intent.putExtra("pointId", pointId);
		intent.putExtra("taskName", taskName);
		intent.putExtra("progress", progress);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
}
