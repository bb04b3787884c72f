/*
 * Serializable data holder with two uses. It carries the request parameters for QuestionLoader
 * (start and end index, condition, update time). It also holds one parsed question row with its
 * id, content, answer and time; Gson fills these from the server reply by field name, and
 * QuestionManager stores them.
 */
package com.obdera.jianshe.exam.bank.faq.entity;

import java.io.Serializable;

/**
 * 问答: 请求条件和一条问题及其回答
 */
public class Question implements Serializable {

	private String startIndex;
	private String endIndex;
	private String condition;
	private String updateTime;
	/**
	 * QuestionAdapter compares this id with equals to drop duplicates, and QuestionManager uses it
	 * as the primary key. It must not be null for questions that are shown or stored.
	 */
	private String questionId;
	private String content;
	private String answer;
	private String time;

	public String getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(String startIndex) {
		this.startIndex = startIndex;
	}

	public String getEndIndex() {
		return endIndex;
	}

	public void setEndIndex(String endIndex) {
		this.endIndex = endIndex;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
