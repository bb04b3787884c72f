/*
 * Singleton over the private app_settings preferences file. It stores the chosen major (position,
 * id and name), the chosen subjects as JSON array strings, a first-selection flag and arbitrary
 * boolean flags. Every accessor fetches the preferences through the application context, so none
 * of them works before BaseApplication.onCreate has run. Writes use apply, so later reads see them
 * at once while the disk write happens asynchronously.
 */
package com.obdera.jianshe.exam.bank.app.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.frame.activity.BaseApplication;

/**
 * 用户设置, 保存在SharedPreferences中
 */
public class AppSettings {

	private static final AppSettings instance = new AppSettings();

	public static AppSettings getInstance() {
		return instance;
	}

	private SharedPreferences prefs() {
		return BaseApplication.getContext().getSharedPreferences("app_settings", Context.MODE_PRIVATE);
	}

	private void putString(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}

	/**
	 * 辅导班级别位置
	 */
	public int getMajorIndex() {
		// Defaults to position 0 when nothing has been saved.
		return prefs().getInt("major_index", 0);
	}

	public void setMajorIndex(int index) {
		prefs().edit().putInt("major_index", index).apply();
	}

	/**
	 * Returns an empty string, not null, when no major has been saved.
	 */
	public String getMajorId() {
		return prefs().getString("major_id", "");
	}

	public void setMajorId(String majorId) {
		putString("major_id", majorId);
	}

	public String getMajorName() {
		return prefs().getString("major_name", "");
	}

	public void setMajorName(String majorName) {
		putString("major_name", majorName);
	}

	/**
	 * 选中科目id, json数组
	 */
	public String getSubjectIds() {
		// Ids and names are two parallel arrays that SubjectService pairs by index, so they need
		// to be written together with matching lengths.
		return prefs().getString("subject_ids", "");
	}

	public void setSubjectIds(String subjectIds) {
		putString("subject_ids", subjectIds);
	}

	/**
	 * 选中科目名称, json数组
	 */
	public String getSubjectNames() {
		return prefs().getString("subject_names", "");
	}

	public void setSubjectNames(String subjectNames) {
		putString("subject_names", subjectNames);
	}

	/**
	 * 第一次选择完成后为1
	 */
	public int getSelectState() {
		// Stays 0 until something stores 1; SubjectChooseActivity stores 1 when its finish button
		// is pressed.
		return prefs().getInt("select_state", 0);
	}

	public void setSelectState(int state) {
		prefs().edit().putInt("select_state", state).apply();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}
}
