/*
 * SQLite store opened as exam.db at schema version 1, with two tables. The major table is a flat
 * list with one row per major-subject pair. The box table holds question ids tagged by paper view
 * id and by a favorite, error or record type. saveMajors replaces the major table in one
 * transaction; getMajors and getSubjects read it back through one shared cursor-to-Major mapper
 * and rely on rowid to keep the saved order. The box queries list the papers that have any rows
 * and count the rows of one type for a paper.
 */
package com.obdera.jianshe.exam.bank.app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.jianshe.exam.bank.app.entity.Major;

import java.util.ArrayList;
import java.util.List;

/**
 * 题库本地数据: 辅导班级别及科目, 做题盒子的收藏、错题、记录
 */
public class ExamDataManager extends SQLiteOpenHelper {

	/**
	 * File name under which SQLiteOpenHelper opens the database in the app's database directory.
	 */
	public static final String DB_NAME = "exam.db";

	/**
	 * 做题盒子记录类型
	 */
	public static final int TYPE_FAVORITE = 0;
	public static final int TYPE_ERROR = 1;
	public static final int TYPE_RECORD = 2;

	/**
	 * Rebuilt whenever the application context differs from the one it was created with, so each
	 * context gets its own helper.
	 */
	private static ExamDataManager instance;

	private final Context context;

	private ExamDataManager(Context context) {
		super(context, DB_NAME, null, 1);
		this.context = context;
	}

	/**
	 * 每个应用上下文一个实例
	 */
	public static synchronized ExamDataManager getInstance() {
		Context context = BaseApplication.getContext();
		if (instance == null || instance.context != context) {
			instance = new ExamDataManager(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The table has no key or index: the same majorId repeats once per subject, and duplicate
		// rows are not rejected.
		db.execSQL("CREATE TABLE major (majorId TEXT, majorName TEXT, subjectId TEXT, subjectName TEXT)");
		db.execSQL("CREATE TABLE box (paperViewID INTEGER, type INTEGER, questionID TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 保存服务器返回的辅导班级别及科目, 替换原有数据
	 */
	public void saveMajors(List<Major> majors) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// The delete and the inserts share one transaction, so readers never see a
			// half-replaced list. If anything in the block throws, endTransaction runs without
			// setTransactionSuccessful and the old rows are restored.
			db.delete("major", null, null);
			for (Major major : majors) {
				ContentValues values = new ContentValues();
				values.put("majorId", major.getMajorId());
				values.put("majorName", major.getMajorName());
				values.put("subjectId", major.getSubjectId());
				values.put("subjectName", major.getSubjectName());
				db.insert("major", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 辅导班级别, 按保存顺序
	 */
	public List<Major> getMajors() {
		// Collapses the per-subject rows to one row per majorId, and MIN(rowid) orders the majors
		// by their first saved row; for example, rows A/s1, B/s2, A/s3 give A, then B. The subject
		// columns come back null, and majorName is taken from one row of each group.
		return readMajors("SELECT majorId, majorName, NULL, NULL FROM major GROUP BY majorId ORDER BY MIN(rowid)",
				new String[0]);
	}

	public ArrayList<Major> getSubjects(String majorId) {
		// Returns one Major per subject of the given major, in insertion order; an unknown id
		// gives an empty list.
		return readMajors("SELECT majorId, majorName, subjectId, subjectName FROM major WHERE majorId = ? ORDER BY rowid",
				new String[] { majorId });
	}

	private ArrayList<Major> readMajors(String sql, String[] args) {
		ArrayList<Major> majors = new ArrayList<Major>();
		// Columns are read by position, so every query passed in must select majorId, majorName,
		// subjectId and subjectName in that order.
		Cursor cursor = getReadableDatabase().rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				Major major = new Major();
				major.setMajorId(cursor.getString(0));
				major.setMajorName(cursor.getString(1));
				major.setSubjectId(cursor.getString(2));
				major.setSubjectName(cursor.getString(3));
				majors.add(major);
			}
		} finally {
			// Closed in finally so that a failed row read does not leak the cursor.
			cursor.close();
		}
		return majors;
	}

	/**
	 * 做题盒子中有记录的试卷
	 */
	public List<Integer> getBoxPaperViewIDs() {
		List<Integer> ids = new ArrayList<Integer>();
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT DISTINCT paperViewID FROM box ORDER BY paperViewID", null);
		try {
			while (cursor.moveToNext()) {
				ids.add(cursor.getInt(0));
			}
		} finally {
			cursor.close();
		}
		return ids;
	}

	/**
	 * 试卷某一类型的记录数
	 */
	public int getBoxCount(int paperViewID, int type) {
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT COUNT(*) FROM box WHERE paperViewID = ? AND type = ?",
				new String[] { String.valueOf(paperViewID), String.valueOf(type) });
		try {
			// COUNT(*) always yields exactly one row, so moveToFirst never lands on an empty
			// cursor, and no matching rows gives 0.
			cursor.moveToFirst();
			return cursor.getInt(0);
		} finally {
			cursor.close();
		}
	}
}
