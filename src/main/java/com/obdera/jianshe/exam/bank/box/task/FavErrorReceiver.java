/*
 * Local-broadcast receiver base for changes to favorites, error questions and practice records.
 * register subscribes it to five in-app actions, and onReceive maps each action to one abstract
 * callback; every callback except the clear one gets the paperViewID extra. Subclasses implement
 * the callbacks and pair register with unregister through the same context's
 * LocalBroadcastManager.
 */
package com.obdera.jianshe.exam.bank.box.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 收藏、错题、做题记录变化的广播, 带paperViewID
 */
public abstract class FavErrorReceiver extends BroadcastReceiver {

	public static final String ACTION_CLEARED = "com.obdera.jianshe.exam.bank.box.CLEARED";
	public static final String ACTION_FAVORITE_ADDED = "com.obdera.jianshe.exam.bank.box.FAVORITE_ADDED";
	public static final String ACTION_FAVORITE_REMOVED = "com.obdera.jianshe.exam.bank.box.FAVORITE_REMOVED";
	public static final String ACTION_ERROR_CHANGED = "com.obdera.jianshe.exam.bank.box.ERROR_CHANGED";
	public static final String ACTION_RECORD_CHANGED = "com.obdera.jianshe.exam.bank.box.RECORD_CHANGED";
	/**
	 * Extra key that senders use to put the affected paper's id on the intent.
	 */
	public static final String EXTRA_PAPER_VIEW_ID = "paperViewID";

	public void register(Context context) {
		IntentFilter filter = new IntentFilter(ACTION_CLEARED);
		filter.addAction(ACTION_FAVORITE_ADDED);
		filter.addAction(ACTION_FAVORITE_REMOVED);
		filter.addAction(ACTION_ERROR_CHANGED);
		filter.addAction(ACTION_RECORD_CHANGED);
		// LocalBroadcastManager delivers only within this app's process, so system-wide broadcasts
		// never reach this receiver.
		LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
	}

	public void unregister(Context context) {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Defaults to 0 when a sender leaves the id out, so a real id of 0 cannot be told apart
		// from a missing one.
		int paperViewID = intent.getIntExtra(EXTRA_PAPER_VIEW_ID, 0);
		String action = intent.getAction();
		// Actions outside the five known ones fall through every branch and are ignored.
		if (ACTION_CLEARED.equals(action)) {
			onCleared();
		} else if (ACTION_FAVORITE_ADDED.equals(action)) {
			onFavoriteAdded(paperViewID);
		} else if (ACTION_FAVORITE_REMOVED.equals(action)) {
			onFavoriteRemoved(paperViewID);
		} else if (ACTION_ERROR_CHANGED.equals(action)) {
			onErrorChanged(paperViewID);
		} else if (ACTION_RECORD_CHANGED.equals(action)) {
			onRecordChanged(paperViewID);
		}
	}

	public abstract void onCleared();

	public abstract void onFavoriteAdded(int paperViewID);

	public abstract void onFavoriteRemoved(int paperViewID);

	public abstract void onErrorChanged(int paperViewID);

	public abstract void onRecordChanged(int paperViewID);
}
