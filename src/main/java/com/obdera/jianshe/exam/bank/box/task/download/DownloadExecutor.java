/*
 * Singleton that pairs an unbounded cached thread pool with a shared pause flag, which download
 * loops check through waitIfPaused.
 */
package com.obdera.jianshe.exam.bank.box.task.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载线程池. pause()后正在下载的任务在两段数据之间等待, 直到resume(); 新加入的任务照常执行
 */
public class DownloadExecutor {

	private static final DownloadExecutor instance = new DownloadExecutor();

	private final ExecutorService executor = Executors.newCachedThreadPool();

	/**
	 * Guarded by this object's monitor: it is read and written only inside synchronized methods.
	 */
	private boolean paused;

	public static DownloadExecutor getInstance() {
		return instance;
	}

	public void execute(Runnable task) {
		executor.execute(task);
	}

	public synchronized void pause() {
		paused = true;
	}

	public synchronized void resume() {
		paused = false;
		// Wakes every task blocked in waitIfPaused so that each one checks the flag again.
		notifyAll();
	}

	/**
	 * 下载任务在每段数据之间调用
	 */
	public synchronized void waitIfPaused() throws InterruptedException {
		// A loop rather than an if, so a spurious wakeup or a new pause keeps the caller waiting.
		while (paused) {
			wait();
		}
	}
}
