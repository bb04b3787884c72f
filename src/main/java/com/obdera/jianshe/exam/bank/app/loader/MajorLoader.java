/*
 * Fetches the list of majors and subjects from the server with a Volley GET request, replaces the
 * local major table with it on acceptance, and reports the outcome through the listener. The host
 * comes from the api_host property, so ConfigManager must have loaded its properties first. The
 * request goes onto the queue owned by ModelApplication, so the application context must be that
 * class.
 */
package com.obdera.jianshe.exam.bank.app.loader;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdera.frame.config.ConfigManager;
import com.obdera.jianshe.exam.bank.app.data.ExamDataManager;
import com.obdera.jianshe.exam.bank.app.entity.Major;
import com.obdera.jianshe.exam.bank.app.ui.ModelApplication;

import java.util.List;

/**
 * 从服务器加载辅导班级别及科目, 保存到本地
 */
public class MajorLoader {

	public static final String URL = "/newApi/qzbank/version2.0/getMajorAndSubject.shtm";

	public interface MajorLoadListener {
		/**
		 * 服务器拒绝时majors为null
		 */
		void onSuccess(List<Major> majors);

		void onFailure();
	}

	private final Context context;
	private final MajorLoadListener listener;

	public MajorLoader(Context context, MajorLoadListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * @param tag 请求标记, 可为null
	 */
	public void load(Object tag) {
		// If the api_host property is missing, the URL starts with the literal text null.
		String url = ConfigManager.getInstance().getProperties().getProperty("api_host") + URL;
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				JsonObject json = new Gson().fromJson(response, JsonObject.class);
				List<Major> majors = null;
				// Only code 1 counts as accepted. Any other code skips saving and still calls
				// onSuccess, with null majors, so listeners must handle both cases.
				if (json.get("code").getAsInt() == 1) {
					majors = new Gson().fromJson(json.get("majors"), new TypeToken<List<Major>>() {
					}.getType());
					// The database write runs on Volley's response-delivery thread, which is the
					// main thread by default.
					ExamDataManager.getInstance().saveMajors(majors);
				}
				listener.onSuccess(majors);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network errors and HTTP error statuses both end here, with no details passed on.
				listener.onFailure();
			}
		});
		// A null tag is allowed; a tag lets callers cancel matching requests through the queue.
		request.setTag(tag);
		((ModelApplication) context.getApplicationContext()).getRequestQueue().add(request);
	}
}
