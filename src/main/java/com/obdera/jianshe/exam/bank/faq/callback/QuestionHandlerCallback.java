/*
 * Receives the Message that QuestionLoader builds when a request finishes, whether it succeeded or
 * failed.
 */
package com.obdera.jianshe.exam.bank.faq.callback;

import android.os.Message;

/**
 * 问答请求结果回调
 */
public interface QuestionHandlerCallback {

	void handle(Message msg);
}
