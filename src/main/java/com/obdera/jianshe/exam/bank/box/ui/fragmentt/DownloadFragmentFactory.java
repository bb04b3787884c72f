/*
 * Caches one DownloadFragment per subject position in a static SparseArray. getFragment builds a
 * fragment the first time a position is asked for, and every later call and lookup returns that
 * same instance until clear empties the cache.
 */
package com.obdera.jianshe.exam.bank.box.ui.fragmentt;

import android.os.Bundle;
import android.util.SparseArray;

/**
 * 每个科目位置一个下载Fragment
 */
public class DownloadFragmentFactory {

	private static final SparseArray<DownloadFragment> fragments = new SparseArray<DownloadFragment>();

	/**
	 * The subjectId is used only when the position has no fragment yet. A later call for the same
	 * position with another id still returns the first fragment.
	 */
	public static DownloadFragment getFragment(int position, String subjectId) {
		DownloadFragment fragment = fragments.get(position);
		if (fragment == null) {
			fragment = new DownloadFragment();
			Bundle args = new Bundle();
			args.putString("subjectId", subjectId);
			fragment.setArguments(args);
			fragments.put(position, fragment);
		}
		return fragment;
	}

	public static DownloadFragment findFragment(int position) {
		return fragments.get(position);
	}

	/**
	 * 列有该课程的Fragment
	 */
	public static DownloadFragment findCourseFragment(String courseId) {
		// Scans the cached fragments in position order and returns the first one whose hasCourse
		// accepts the id, or null when none does.
		for (int i = 0; i < fragments.size(); i++) {
			if (fragments.valueAt(i).hasCourse(courseId)) {
				return fragments.valueAt(i);
			}
		}
		return null;
	}

	public static void clear() {
		fragments.clear();
	}
}
