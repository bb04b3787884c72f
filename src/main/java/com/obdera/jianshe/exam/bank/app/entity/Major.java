/*
 * Serializable row object for one major-subject pair. The major fields repeat on every subject of
 * the same major, and the subject fields are null where only the major is wanted. Gson and
 * ExamDataManager fill it, and it is passed between screens as an intent extra.
 */
package com.obdera.jianshe.exam.bank.app.entity;

import java.io.Serializable;

/**
 * 辅导班级别及其科目, 每个科目一条
 */
public class Major implements Serializable {

	private String majorId;
	private String majorName;
	private String subjectId;
	private String subjectName;

	public String getMajorId() {
		return majorId;
	}

	public void setMajorId(String majorId) {
		this.majorId = majorId;
	}

	public String getMajorName() {
		return majorName;
	}

	public void setMajorName(String majorName) {
		this.majorName = majorName;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
}
