/*
 * Rebuilds the user's chosen subjects from the two JSON arrays saved in AppSettings, pairing each
 * id with the name at the same index.
 */
package com.obdera.jianshe.exam.bank.app.service;

import com.google.gson.Gson;
import com.obdera.frame.util.StringUtil;
import com.obdera.jianshe.exam.bank.app.config.AppSettings;
import com.obdera.jianshe.exam.bank.app.entity.Subject;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户选中的科目
 */
public class SubjectService {

	private static final SubjectService instance = new SubjectService();

	public static SubjectService getInstance() {
		return instance;
	}

	public List<Subject> getSubjects() {
		List<Subject> subjects = new ArrayList<Subject>();
		String ids = AppSettings.getInstance().getSubjectIds();
		// With no saved ids the result is an empty list, never null.
		if (StringUtil.isNotEmpty(ids)) {
			String[] subjectIds = new Gson().fromJson(ids, String[].class);
			String[] subjectNames = new Gson().fromJson(AppSettings.getInstance().getSubjectNames(), String[].class);
			for (int i = 0; i < subjectIds.length; i++) {
				// If the names array is shorter than the ids array this throws
				// ArrayIndexOutOfBoundsException; extra names are ignored.
				subjects.add(new Subject(subjectIds[i], subjectNames[i]));
			}
		}
		return subjects;
	}
}
