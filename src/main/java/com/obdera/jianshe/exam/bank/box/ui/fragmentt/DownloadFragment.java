/*
 * Fragment that loads the courses of the subject named in its subjectId argument and shows each
 * course's name with a download state; tapping a course starts or stops a DownloadTask for it.
 * Running tasks and state texts are keyed by course name, so two courses with the same name share
 * one entry. Progress, finish and stop updates may arrive from any thread and are posted to the
 * main thread, where states change and the list is redrawn. Progress for a course no longer in
 * tasks is dropped, so a late chunk cannot overwrite a final state.
 */
package com.obdera.jianshe.exam.bank.box.ui.fragmentt;

import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.jianshe.exam.bank.app.ui.ModelApplication;
import com.obdera.jianshe.exam.bank.box.task.download.DownloadExecutor;
import com.obdera.jianshe.exam.bank.box.task.download.DownloadTask;
import com.obdera.jianshe.exam.bank.box.ui.BaseFragment;
import com.obdera.jianshe99.exam.yijian.R;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 一个科目的课程下载列表: 点击开始下载, 下载中再点击停止
 */
public class DownloadFragment extends BaseFragment {

	public static final String COURSES_URL = "/newApi/qzbank/getCourses.shtm";
	public static final String COURSE_FILE_URL = "/newApi/qzbank/getCourseFile.shtm";

	/**
	 * Filled by Gson from the server's JSON array, matching fields by name.
	 */
	private static class Course {
		String courseId;
		String courseName;
	}

	// 下载回调在下载线程中查找课程
	private final List<Course> courses = new CopyOnWriteArrayList<Course>();
	// 课程名称 -> 下载状态
	private final Map<String, String> states = new HashMap<String, String>();
	// 课程名称 -> 正在执行的下载
	private final Map<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();
	private BaseAdapter courseAdapter;
	private ListView courseListView;

	private String getSubjectId() {
		return getArguments().getString("subjectId");
	}

	/**
	 * 从服务器加载本科目的课程
	 */
	public void loadCourses() {
		// appendQueryParameter encodes the subject id, so special characters stay inside the query
		// value.
		String url = Uri.parse(apiHost() + COURSES_URL).buildUpon()
				.appendQueryParameter("subjectId", getSubjectId()).toString();
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Each response replaces the whole list; the copy-on-write list lets hasCourse
				// iterate safely during the swap. With a null error listener, a failed request
				// leaves the current list untouched.
				courses.clear();
				courses.addAll(Arrays.asList(new Gson().fromJson(response, Course[].class)));
				refresh();
			}
		}, null);
		((ModelApplication) BaseApplication.getContext()).getRequestQueue().add(request);
	}

	/**
	 * Linear scan by id; it throws if a loaded course has a null id.
	 */
	public boolean hasCourse(String courseId) {
		for (Course course : courses) {
			if (course.courseId.equals(courseId)) {
				return true;
			}
		}
		return false;
	}

	private static String apiHost() {
		return ConfigManager.getInstance().getProperties().getProperty("api_host");
	}

	/**
	 * 课程保存的文件
	 */
	public static File getCourseFile(String courseId) {
		// The path is the external storage root, then the hidepath property, then the course id as
		// the file name; for example, hidepath a/b and course 42 give root/a/b/42.
		return new File(Environment.getExternalStorageDirectory(), ConfigManager.getInstance()
				.getProperties().getProperty("hidepath") + File.separator + courseId);
	}

	private void toggleDownload(Course course) {
		// Removing the entry first turns a second tap into a stop request, and any progress still
		// queued for this course is dropped by setState.
		DownloadTask task = tasks.remove(course.courseName);
		if (task != null) {
			task.stop();
			return;
		}
		String url = Uri.parse(apiHost() + COURSE_FILE_URL).buildUpon()
				.appendQueryParameter("courseId", course.courseId).toString();
		task = new DownloadTask(BaseApplication.getContext(), course.courseId, course.courseName, url,
				getCourseFile(course.courseId));
		// Registered before execution so the first progress update finds the entry.
		tasks.put(course.courseName, task);
		// The waiting text shows at once, before the pool thread starts.
		states.put(course.courseName, "等待下载");
		refresh();
		// The task runs on the shared cached pool, so several courses can download in parallel.
		DownloadExecutor.getInstance().execute(task);
	}

	/**
	 * 可在任意线程调用; 下载已完成或停止后到达的进度不再显示
	 */
	public void updateProgress(float progress, String taskName) {
		// The cast truncates, so 99.9 shows as 99.
		setState(taskName, "下载中 " + (int) progress + "%", true);
	}

	public void markFinished(String taskName) {
		// Clearing the entry first means progress updates still waiting in the main-thread queue
		// are dropped, so they cannot overwrite the final state.
		tasks.remove(taskName);
		setState(taskName, "已下载", false);
	}

	public void markStopped(String taskName) {
		tasks.remove(taskName);
		setState(taskName, "已停止", false);
	}

	private void setState(final String taskName, final String state, final boolean whileRunning) {
		// getMainExecutor posts the work to the main thread, so the states map and the adapter are
		// updated there.
		BaseApplication.getContext().getMainExecutor().execute(new Runnable() {
			@Override
			public void run() {
				// Final states, where whileRunning is false, always apply; progress applies only
				// while the course still has a registered task.
				if (!whileRunning || tasks.containsKey(taskName)) {
					states.put(taskName, state);
					refresh();
				}
			}
		});
	}

	private void refresh() {
		// The adapter is null before initViews and after releaseData, so updates then change
		// states without redrawing.
		if (courseAdapter != null) {
			courseAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_list, null);
	}

	@Override
	public void initViews() {
		courseListView = (ListView) findView(R.id.lv_list);
		courseAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return courses.size();
			}

			@Override
			public Object getItem(int position) {
				return courses.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = convertView;
				if (view == null) {
					view = View.inflate(parent.getContext(), R.layout.item_course, null);
				}
				// States are looked up by name; a course that was never started shows no state
				// text.
				String name = courses.get(position).courseName;
				((TextView) view.findViewById(R.id.tv_course_name)).setText(name);
				((TextView) view.findViewById(R.id.tv_course_state)).setText(states.get(name));
				return view;
			}
		};
		courseListView.setAdapter(courseAdapter);
	}

	@Override
	public void setListeners() {
		courseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap starts a download for the course, or stops the one already running for it.
				toggleDownload(courses.get(position));
			}
		});
	}

	@Override
	public void loadData() {
		loadCourses();
	}

	@Override
	public void releaseData() {
		// With the adapter dropped, late download callbacks still update states but no longer
		// touch the list.
		courseAdapter = null;
	}
}
