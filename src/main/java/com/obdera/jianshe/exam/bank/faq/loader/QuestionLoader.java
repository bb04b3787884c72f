/*
 * Builds the question query URL from the configured api_host and the fields of one Question. It
 * sends the request through the application's shared Volley queue and turns the reply into a
 * Message for the callback. On success the two parsed lists go into the message data under the
 * keys myque and noanswer. The callback runs once per load, on the main thread where Volley
 * delivers responses.
 */
package com.obdera.jianshe.exam.bank.faq.loader;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdera.frame.config.ConfigManager;
import com.obdera.jianshe.exam.bank.app.ui.ModelApplication;
import com.obdera.jianshe.exam.bank.faq.callback.QuestionHandlerCallback;
import com.obdera.jianshe.exam.bank.faq.entity.Question;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 加载问答: what 0 成功(arg1 1 第一页, 2 带更新时间的请求), 1 服务器拒绝, -2 网络异常
 */
public class QuestionLoader {

	public static final String URL = "/newApi/qzbank/getQuestions.shtm";

	private final Context context;
	private final QuestionHandlerCallback callback;
	private final Question question;

	public QuestionLoader(Context context, QuestionHandlerCallback callback, Question question) {
		this.context = context;
		this.callback = callback;
		this.question = question;
	}

	public void load() {
		// startIndex and endIndex are always sent. condition and updateTime are added only when
		// set, so a plain first-page request carries only the range.
		Uri.Builder uri = Uri.parse(ConfigManager.getInstance().getProperties().getProperty("api_host") + URL)
				.buildUpon()
				.appendQueryParameter("startIndex", question.getStartIndex())
				.appendQueryParameter("endIndex", question.getEndIndex());
		if (question.getCondition() != null) {
			uri.appendQueryParameter("condition", question.getCondition());
		}
		if (question.getUpdateTime() != null) {
			uri.appendQueryParameter("updateTime", question.getUpdateTime());
		}
		StringRequest request = new StringRequest(uri.toString(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				JsonObject json = new Gson().fromJson(response, JsonObject.class);
				Message msg = Message.obtain();
				// Only code 1 counts as success. Any other code gives what 1 and no data.
				if (json.get("code").getAsInt() == 1) {
					Type type = new TypeToken<ArrayList<Question>>() {
					}.getType();
					Bundle data = new Bundle();
					data.putSerializable("myque", (ArrayList<Question>) new Gson().fromJson(json.get("myque"), type));
					data.putSerializable("noanswer", (ArrayList<Question>) new Gson().fromJson(json.get("noanswer"), type));
					msg.what = 0;
					// arg1 tells the caller which kind of request answered: 1 when no update time
					// was sent, and 2 when one was.
					msg.arg1 = question.getUpdateTime() == null ? 1 : 2;
					msg.setData(data);
				} else {
					msg.what = 1;
				}
				callback.handle(msg);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Message msg = Message.obtain();
				msg.what = -2;
				callback.handle(msg);
			}
		});
		// 问答随时变化, 不使用缓存
		request.setShouldCache(false);
		((ModelApplication) context.getApplicationContext()).getRequestQueue().add(request);
	}
}
