/*
 * Keeps questions in a local SQLite table keyed by questionId. saveQuestions upserts a batch,
 * getQuestions reads the rows back ordered by numeric id, and getUpdateTime reports the newest
 * save time.
 */
package com.obdera.jianshe.exam.bank.faq.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;

import com.obdera.jianshe.exam.bank.faq.entity.Question;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地问答
 */
public class QuestionManager extends SQLiteOpenHelper {

	public QuestionManager(Context context) {
		super(context, "faq.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE question (questionId TEXT PRIMARY KEY, content TEXT, answer TEXT, time TEXT, updateTime TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * @param limit 最多条数
	 */
	public ArrayList<Question> getQuestions(String limit) {
		ArrayList<Question> questions = new ArrayList<Question>();
		// Ids are stored as text, so they are cast to integers for ordering. This puts 2 before
		// 10, which a text order would reverse. limit is passed through as the SQL LIMIT clause.
		Cursor cursor = getReadableDatabase().query("question",
				new String[] { "questionId", "content", "answer", "time" }, null, null, null, null,
				"CAST(questionId AS INTEGER)", limit);
		try {
			while (cursor.moveToNext()) {
				Question question = new Question();
				question.setQuestionId(cursor.getString(0));
				question.setContent(cursor.getString(1));
				question.setAnswer(cursor.getString(2));
				question.setTime(cursor.getString(3));
				questions.add(question);
			}
		} finally {
			cursor.close();
		}
		return questions;
	}

	/**
	 * 保存问答, 然后向handler发送what
	 */
	public void saveQuestions(List<Question> questions, Handler handler, int what) {
		// All rows of one batch share the same save time in milliseconds, so MAX(updateTime) finds
		// the latest batch.
		String updateTime = String.valueOf(System.currentTimeMillis());
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (Question question : questions) {
				ContentValues values = new ContentValues();
				values.put("questionId", question.getQuestionId());
				values.put("content", question.getContent());
				values.put("answer", question.getAnswer());
				values.put("time", question.getTime());
				values.put("updateTime", updateTime);
				// A row whose questionId already exists is replaced as a whole, so a stored answer
				// changes when the server sends the question again.
				db.insertWithOnConflict("question", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// Sent only after the transaction has ended. If an insert throws, the transaction is not
		// marked successful, it rolls back, and no message is sent.
		handler.sendEmptyMessage(what);
	}

	/**
	 * 最后一次保存的时间, 没有时为null
	 */
	public String getUpdateTime() {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT MAX(updateTime) FROM question", null);
		try {
			// MAX over an empty table still returns one row that holds NULL, so getString returns
			// null in that case.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
