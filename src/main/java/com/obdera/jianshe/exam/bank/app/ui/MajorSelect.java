/*
 * Lets the user pick one major and a set of its subjects, and stores the choice in AppSettings.
 * initMajors reads the saved major and the saved subject JSON lists, then fills the major list
 * either from the server through MajorLoader or, offline, from ExamDataManager. showMajors picks
 * the selected major and calls loadSubjects, which refills the subject list for that major. Clicks
 * update the shared selection fields; the confirm button writes them to AppSettings and may open
 * SubjectChooseActivity, while both back paths write the saved values back.
 */
package com.obdera.jianshe.exam.bank.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.config.RequestCache;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.MessageToast;
import com.obdera.jianshe.exam.bank.app.adapter.ItemSelectAdapter;
import com.obdera.jianshe.exam.bank.app.config.AppSettings;
import com.obdera.jianshe.exam.bank.app.data.ExamDataManager;
import com.obdera.jianshe.exam.bank.app.entity.Major;
import com.obdera.jianshe.exam.bank.app.loader.MajorLoader;
import com.obdera.jianshe.exam.bank.app.utils.TipsToast;
import com.obdera.jianshe99.exam.yijian.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class MajorSelect extends AppBaseActivity {
	private TextView titleView, confirmButton;
	private ListView majorListView, subjectListView;
	private ItemSelectAdapter majorAdapter;

	private ItemSelectAdapter subjectAdapter;

	// 存放服务器获取的辅导班级别
	private List<Major> majors = new ArrayList<Major>();
	// 存放服务器获取的科目
	private List<Major> subjects = new ArrayList<Major>();
	private ImageButton backButton;
	/**
	 * Major index held in AppSettings when the screen opened; major clicks overwrite the stored
	 * index at once, so the cancel paths write this value back and confirm compares against it to
	 * detect a change.
	 */
	private int originalIndex;
	/**
	 * lastMajorId is the major whose subjects are on screen, so a click counts as a change only
	 * when its id differs; currentMajorName is set only by a major click and stays null if the
	 * user never taps one.
	 */
	private String savedMajorId, lastMajorId, currentMajorId, currentMajorName;

	/**
	 * Value of the "type" extra; the settings value shows the back button and makes cancelling put
	 * the saved subjects back.
	 */
	private String intentType;

	/**
	 * Major handed to SubjectChooseActivity on confirm; showMajors points it at the saved major
	 * even when no click happens.
	 */
	private Major selectedMajor = new Major();

	// 选中的科目id
	private ArrayList<String> selectedSubjectIds = new ArrayList<String>();

	// 选中的科目名称
	private ArrayList<String> selectedSubjectNames = new ArrayList<String>();

	/**
	 * Set when a major click switches major, so the next subject click starts from an empty
	 * selection.
	 */
	private Boolean majorChanged = false;

	/**
	 * Raw JSON read at start, kept so restoreSelections can write it back unchanged; the names
	 * field below works the same way.
	 */
	private String savedSubjectIds = "";

	private String savedSubjectNames = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initMajors();
	}

	/**
	 * 初始化数据
	 */
	public void initMajors() {
		// restoreSavedSelection runs before any subject list is built, because loadSubjects hands
		// selectedSubjectIds to the subject adapter.
		originalIndex = AppSettings.getInstance().getMajorIndex();
		savedMajorId = AppSettings.getInstance().getMajorId();
		restoreSavedSelection();
		// 加载科目
		if (NetUtil.isConnected(mContext)) {
			loadMajorsFromServer();
		} else {
			// Offline path: with no cached majors there is nothing to show, so only a message
			// appears.
			List<Major> localMajors = getLocalMajors();
			if (localMajors != null && localMajors.size() > 0) {
				showMajors(localMajors);
			} else {
				MessageToast.show(mContext, "网络异常请稍后再试！");
			}
		}
	}

	public void restoreSavedSelection() {
		String subjectIds = AppSettings.getInstance().getSubjectIds();
		savedSubjectIds = subjectIds;
		// A stored value such as ["101","102"] becomes a two-element list; when nothing is stored,
		// the list stays empty.
		if (StringUtil.isNotEmpty(subjectIds) && subjectIds != "null") {
			selectedSubjectIds = new Gson().fromJson(subjectIds,
					new TypeToken<List<String>>() {

					}.getType());
		}
		String subjectNames = AppSettings.getInstance().getSubjectNames();
		savedSubjectNames = subjectNames;
		if (StringUtil.isNotEmpty(subjectNames) && subjectNames != "null") {
			selectedSubjectNames = new Gson().fromJson(subjectNames,
					new TypeToken<List<String>>() {

					}.getType());
		}
	}

	/**
	 * 从服务端加载科目数据
	 */
	private void loadMajorsFromServer() {
		// Results arrive in loadListener, and both of its callbacks hide the dialog shown here.
		MajorLoader majorLoader = new MajorLoader(mContext, loadListener);
		showLoadingDialog("加载中...");
		majorLoader.load(null);
	}

	/**
	 * 显示科目
	 * 
	 * @param majorList
	 */
	private void showMajors(List<Major> majorList) {
		// 转换成集合化的辅导班集合
		majors.clear();
		majors.addAll(majorList);
		// 选用本地数据库的辅导班信息
		if (majors != null && majors.size() > 0) {
			// 如果本地辅导班ID没有值，设置默认选中辅导班
			if (!StringUtil.isNotEmpty(savedMajorId)) {
				// With no saved major, the first entry becomes the default and is stored at once,
				// so later reads of the settings see it.
				selectedMajor = majors.get(0);
				// 存当前辅导班ID
				AppSettings.getInstance().setMajorId(selectedMajor.getMajorId());
				// 存当前辅导班NAME
				AppSettings.getInstance().setMajorName(selectedMajor.getMajorName());
				savedMajorId = selectedMajor.getMajorId();
			}
			currentMajorId = savedMajorId;
			// 已存的辅导班即为选中的辅导班, 确认时不点击也能带上
			for (Major major : majors) {
				if (major.getMajorId().equals(currentMajorId)) {
					selectedMajor = major;
				}
			}

			majorAdapter = new ItemSelectAdapter(MajorSelect.this, majors, ItemSelectAdapter.TYPE_MAJOR);
			// 设置辅导班默认选中
			majorAdapter.setSelectedId(currentMajorId);
			majorListView.setAdapter(majorAdapter);
			// Records the shown major so that a click on the same major is not treated as a
			// switch.
			lastMajorId = currentMajorId;
			loadSubjects(currentMajorId);
		} else {
			MessageToast.show(mContext, "网络异常请稍后再试！");
		}
	}

	/**
	 * 加载科目
	 */
	public void loadSubjects(String majorId) {
		// The list is emptied first, so a major with no subjects shows an empty list, not the
		// previous major's subjects.
		subjects.clear();
		ArrayList<Major> subjectsList = ExamDataManager.getInstance().getSubjects(majorId);

		if (subjectsList != null && subjectsList.size() > 0) {
			subjects.addAll(subjectsList);
		}

		// The adapter is built once; later calls refill the list in place and only refresh the
		// existing adapter.
		if (subjectAdapter == null) {
			subjectAdapter = new ItemSelectAdapter(MajorSelect.this, subjects, ItemSelectAdapter.TYPE_SUBJECT);
			subjectAdapter.setSelectedIds(selectedSubjectIds);
			subjectListView.setAdapter(subjectAdapter);
		} else {
			subjectAdapter.setSelectedIds(selectedSubjectIds);
			subjectAdapter.notifyDataSetChanged();
		}
	}

	private List<Major> getLocalMajors() {
		return ExamDataManager.getInstance().getMajors();
	}

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_major_select);
	}

	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	protected void findViews() {
		intentType = getIntent().getStringExtra("type");
		backButton = (ImageButton) findViewById(R.id.public_title_left);
		backButton.setVisibility(View.GONE);
		// The back button is visible only when the screen is opened from settings; otherwise only
		// confirm leaves it.
		if (StringUtil.isNotEmpty(intentType) && intentType.equals("设置")) {
			backButton.setVisibility(View.VISIBLE);
		}
		confirmButton = (TextView) findViewById(R.id.public_right_text);
		confirmButton.setText("完成");
		confirmButton.setVisibility(View.VISIBLE);
		titleView = (TextView) findViewById(R.id.public_title);
		titleView.setText("关注的考试");
		majorListView = (ListView) findViewById(R.id.lv_major_select);
		subjectListView = (ListView) findViewById(R.id.lv_subject_select);
	}

	@Override
	protected void setListeners() {
		confirmButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		majorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Marks the tapped row, then stores its position as the major index straight away.
				majorAdapter.setSelectedPosition(position);// 传递位置
				majorAdapter.notifyDataSetChanged();
				// 保存的是当前选中的辅导班级别position
				AppSettings.getInstance().setMajorIndex(position);

				if (selectedMajor == null) {
					selectedMajor = new Major();
				}
				if (majors != null && majors.size() > 0) {
					// 存当前辅导班edition对象
					selectedMajor = majors.get(position);
					currentMajorId = selectedMajor.getMajorId();
					currentMajorName = selectedMajor.getMajorName();
					// Example: subjects shown for major A, tap B: the selection is cleared and B's
					// subjects show with none chosen. Tapping A again counts as a change too, so
					// A's old subjects are not brought back.
					if (!currentMajorId.equals(lastMajorId)) {
						majorChanged = true;
						selectedSubjectIds.clear();
						selectedSubjectNames.clear();
					} else {
						majorChanged = false;
					}
					// 加载科目
					loadSubjects(currentMajorId);
					lastMajorId = currentMajorId;
				}
			}
		});

		subjectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clears once more after a major switch and resets the flag, so later taps toggle
				// normally.
				if (majorChanged) {
					selectedSubjectIds.clear();
					selectedSubjectNames.clear();
					majorChanged = false;
				}
				// 存放当前选中的科目ID 暂时保存
				// 改变科目的样式
				Major major = subjects.get(position);

				String thisSubjectId = major.getSubjectId();

				String thisSubjectName = major.getSubjectName();

				// With exactly one subject chosen, tapping it again is refused with a toast;
				// tapping another adds it. So once something is chosen, at least one subject stays
				// selected.
				if (selectedSubjectIds.size() == 1) {
					// 如果已经选中，不能再次点击
					if (thisSubjectId.equals(selectedSubjectIds.get(0))) {
						Toast.makeText(mContext, "至少选择一个科目", Toast.LENGTH_SHORT)
								.show();
						return;
					} else if (selectedSubjectIds.contains(thisSubjectId)) {
						selectedSubjectIds.remove(thisSubjectId);
						selectedSubjectNames.remove(thisSubjectName);
					} else {
						selectedSubjectIds.add(thisSubjectId);
						selectedSubjectNames.add(thisSubjectName);
					}
				} else {
					if (selectedSubjectIds.contains(thisSubjectId)) {
						selectedSubjectIds.remove(thisSubjectId);
						selectedSubjectNames.remove(thisSubjectName);
					} else {
						selectedSubjectIds.add(thisSubjectId);
						selectedSubjectNames.add(thisSubjectName);
					}
				}
				// The adapter gets the updated id list, and the refresh repaints the check marks.
				subjectAdapter.setSelectedIds(selectedSubjectIds);
				subjectAdapter.notifyDataSetChanged();
			}
		});
	}

	private MajorLoader.MajorLoadListener loadListener = new MajorLoader.MajorLoadListener() {
		@Override
		public void onSuccess(List<Major> majorList) {
			hideLoadingDialog();
			// A null list means the load failed; a non-null one marks the request's cache entry as
			// updated.
			if (majorList != null) {
				// 缓存key
				String cacheKey = "/newApi/qzbank/version2.0/getMajorAndSubject.shtm";
				RequestCache.markUpdated(cacheKey);
				if (majorList.size() > 0) {
					// Shows the majors re-read through getLocalMajors, not majorList itself; an
					// empty result shows nothing and gives no message.
					showMajors(getLocalMajors());
				}
			} else {
				// A null result gives the same warning as onFailure.
				TipsToast.show(mContext, R.drawable.tips_warning,
						R.string.please_online_fault);
			}
		}

		@Override
		public void onFailure() {
			hideLoadingDialog();
			TipsToast.show(mContext, R.drawable.tips_warning,
					R.string.please_online_fault);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_title_left:
			if (StringUtil.isNotEmpty(intentType) && intentType.equals("设置")) {
				// 设置时，取消设置的时候，恢复原来的值
				restoreSelections();
				// 还原辅导班位置
				AppSettings.getInstance().setMajorIndex(originalIndex);
			}
			finish();
			break;
		case R.id.public_right_text:
			// Writes the saved subject JSON back first, so leaving with an empty selection keeps
			// the stored subjects as they were.
			restoreSelections();
			if (selectedSubjectIds == null || selectedSubjectIds.size() < 1) {
				MessageToast.show(this, "请选择科目");
				return;
			}
			Logger.debug("MajorSelect", "点击了完成 辅导id=" + selectedMajor.getMajorId());
			// 如果是从未选过辅导班，或者选择了新的辅导班，则创建出科目选择页面
			int selectState = AppSettings.getInstance().getSelectState();
			int currentMajorIndex = AppSettings.getInstance().getMajorIndex();
			// 如果是第一次选择则保存跳转到科目选择页面
			boolean isFirstLaunch = (selectState != 1);
			// 选择的辅导班发生变化，则跳转到科目选择页面
			boolean isMajorChange = (currentMajorIndex != originalIndex);
			// Both tests read AppSettings, so a tap on a different major and then back on the
			// original position still counts as unchanged.
			if (isFirstLaunch || isMajorChange) {
				// The major id and name are stored only if a major was tapped, since
				// currentMajorName is otherwise null.
				if (!StringUtil.isEmpty(currentMajorName)) {
					Logger.debug("MajorSelect", "选择辅导id= " + currentMajorId);
					// 存当前辅导班ID
					AppSettings.getInstance().setMajorId(currentMajorId);
					// 存当前辅导班NAME
					AppSettings.getInstance().setMajorName(currentMajorName);
				}
				// SubjectChooseActivity receives the chosen major as a serializable extra under
				// "majorEntity".
				Intent intent = new Intent(MajorSelect.this,
						SubjectChooseActivity.class);

				Bundle mbundle = new Bundle();
				mbundle.putSerializable("majorEntity", selectedMajor);
				intent.putExtras(mbundle);
				startActivity(intent);
			}
			// Serialises both lists as JSON arrays, e.g. ["101","102"], overwriting the values
			// restoreSelections just wrote.
			Gson gson = new Gson();
			String subjectIds = gson.toJson(selectedSubjectIds);
			AppSettings.getInstance().setSubjectIds(subjectIds);
			String subjectNames = gson.toJson(selectedSubjectNames);
			// 记录选中科目name
			AppSettings.getInstance().setSubjectNames(subjectNames);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 如果在选择科目页面没有点击完成,就返回了,则恢复原来保存的选择
	 */
	private void restoreSelections() {
		// 保存当前选中科目的ID 到本地
		if (StringUtil.isNotEmpty(savedSubjectIds)) {
			// Writes back only non-empty saved values; with nothing saved before, the stored value
			// is left as it is.
			AppSettings.getInstance()
					.setSubjectIds(savedSubjectIds);
		}

		// 保存当前选中科目的名称 到本地
		if (StringUtil.isNotEmpty(savedSubjectNames)) {
			AppSettings.getInstance().setSubjectNames(savedSubjectNames);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key behaves like the title back button. Saved subjects are put back only
			// when the screen came from settings; the major index a click stored always is.
			if (StringUtil.isNotEmpty(intentType) && intentType.equals("设置")) {
				// 设置时，取消设置的时候，恢复原来的值
				restoreSelections();
			}
			AppSettings.getInstance().setMajorIndex(originalIndex);
			finish();
		}
		// The event still goes to the base handler after finish.
		return super.onKeyDown(keyCode, event);
	}
}
