/*
 * Shows questions in a list, with each row filled from the question text, answer and time. The
 * list passed to the constructor is kept as the backing list, so addQuestions adds to it in place
 * and the caller's list grows with it.
 */
package com.obdera.jianshe.exam.bank.faq.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.jianshe.exam.bank.faq.entity.Question;
import com.obdera.jianshe99.exam.yijian.R;

import java.util.List;

/**
 * 问答列表
 */
public class QuestionAdapter extends BaseAdapter {

	private final Context context;
	private final List<Question> questions;

	public QuestionAdapter(Context context, List<Question> questions) {
		this.context = context;
		this.questions = questions;
	}

	/**
	 * 追加列表中还没有的问题
	 */
	public void addQuestions(List<Question> newQuestions) {
		for (Question question : newQuestions) {
			// Duplicates are found by questionId with a linear scan. A batch that repeats an id
			// already shown, such as a refreshed first page, leaves the old entry and its position
			// unchanged.
			if (indexOf(question.getQuestionId()) < 0) {
				questions.add(question);
			}
		}
		notifyDataSetChanged();
	}

	private int indexOf(String questionId) {
		for (int i = 0; i < questions.size(); i++) {
			if (questions.get(i).getQuestionId().equals(questionId)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getCount() {
		return questions.size();
	}

	@Override
	public Question getItem(int position) {
		return questions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// A recycled row is reused as it is. All three text fields are set on every call, so
			// no text from an earlier question remains.
			view = View.inflate(context, R.layout.item_question, null);
		}
		Question question = questions.get(position);
		((TextView) view.findViewById(R.id.tv_question)).setText(question.getContent());
		((TextView) view.findViewById(R.id.tv_answer)).setText(question.getAnswer());
		((TextView) view.findViewById(R.id.tv_time)).setText(question.getTime());
		return view;
	}
}
