/*
 * Screen that lists the subjects of the major passed in the majorEntity extra and marks those
 * already saved in AppSettings as selected. Pressing the title bar's finish text records the
 * first-selection flag and closes the screen. Everything is wired in findViews, which the base
 * class runs before setListeners, so confirmButton is set by the time the listener is attached.
 */
package com.obdera.jianshe.exam.bank.app.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obdera.frame.util.StringUtil;
import com.obdera.jianshe.exam.bank.app.adapter.ItemSelectAdapter;
import com.obdera.jianshe.exam.bank.app.config.AppSettings;
import com.obdera.jianshe.exam.bank.app.data.ExamDataManager;
import com.obdera.jianshe.exam.bank.app.entity.Major;
import com.obdera.jianshe99.exam.yijian.R;

import java.util.Arrays;

/**
 * 科目选择页面: 显示所选辅导班级别的科目, 完成后记录已完成第一次选择
 */
public class SubjectChooseActivity extends AppBaseActivity {

	private TextView confirmButton;

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_subject_choose);
	}

	@Override
	protected void findViews() {
		// The extra must be present; if it is missing, the title line below throws a
		// NullPointerException.
		Major major = (Major) getIntent().getSerializableExtra("majorEntity");
		findViewById(R.id.public_title_left).setVisibility(View.GONE);
		((TextView) findViewById(R.id.public_title)).setText(major.getMajorName());
		confirmButton = (TextView) findViewById(R.id.public_right_text);
		confirmButton.setText("完成");
		confirmButton.setVisibility(View.VISIBLE);
		ItemSelectAdapter adapter = new ItemSelectAdapter(this,
				ExamDataManager.getInstance().getSubjects(major.getMajorId()), ItemSelectAdapter.TYPE_SUBJECT);
		String subjectIds = AppSettings.getInstance().getSubjectIds();
		if (StringUtil.isNotEmpty(subjectIds)) {
			// Saved ids may belong to a different major; ids with no matching row simply highlight
			// nothing.
			adapter.setSelectedIds(Arrays.asList(new Gson().fromJson(subjectIds, String[].class)));
		}
		((ListView) findViewById(R.id.lv_subject_select)).setAdapter(adapter);
	}

	@Override
	protected void setListeners() {
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the flag is stored here; this screen does not write the subject selection.
		AppSettings.getInstance().setSelectState(1);
		finish();
	}
}
