/*
 * Immutable id and display-name pair for one chosen subject, built by SubjectService from the
 * stored parallel arrays.
 */
package com.obdera.jianshe.exam.bank.app.entity;

/**
 * 科目
 */
public class Subject {

	private final String id;
	private final String name;

	public Subject(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
