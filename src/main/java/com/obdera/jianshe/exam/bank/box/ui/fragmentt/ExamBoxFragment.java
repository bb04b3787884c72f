/*
 * Lists one row per exam paper with that paper's favorite, error and record counts, all read from
 * ExamDataManager. loadData rebuilds the whole list. The update methods refresh one count of one
 * paper and append a row when the paper is not listed yet. Both paths change the items list that
 * the ArrayAdapter shows, so initViews must create the adapter before loadData runs.
 */
package com.obdera.jianshe.exam.bank.box.ui.fragmentt;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obdera.jianshe.exam.bank.app.data.ExamDataManager;
import com.obdera.jianshe.exam.bank.box.ui.BaseFragment;
import com.obdera.jianshe99.exam.yijian.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 做题盒子: 每份试卷的收藏、错题、做题记录数
 */
public class ExamBoxFragment extends BaseFragment {

	private static class BoxItem {
		final int paperViewID;
		// 依次为收藏、错题、记录数, 下标即ExamDataManager的类型
		final int[] counts = new int[3];

		BoxItem(int paperViewID) {
			this.paperViewID = paperViewID;
		}

		@Override
		public String toString() {
			// Each row's text comes from this method, because the adapter uses simple_list_item_1
			// and shows the toString of each item.
			return "试卷" + paperViewID + "  收藏 " + counts[ExamDataManager.TYPE_FAVORITE] + "  错题 "
					+ counts[ExamDataManager.TYPE_ERROR] + "  记录 " + counts[ExamDataManager.TYPE_RECORD];
		}
	}

	private final List<BoxItem> items = new ArrayList<BoxItem>();
	private ArrayAdapter<BoxItem> boxAdapter;

	@Override
	public View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_list, null);
	}

	@Override
	public void initViews() {
		boxAdapter = new ArrayAdapter<BoxItem>(getActivity(), android.R.layout.simple_list_item_1, items);
		((ListView) findView(R.id.lv_list)).setAdapter(boxAdapter);
	}

	@Override
	public void setListeners() {
	}

	@Override
	public void loadData() {
		items.clear();
		for (int paperViewID : ExamDataManager.getInstance().getBoxPaperViewIDs()) {
			BoxItem item = new BoxItem(paperViewID);
			// Walks the type indexes 0 to 2, so the length of the counts array must equal the
			// number of ExamDataManager types.
			for (int type = 0; type < item.counts.length; type++) {
				item.counts[type] = ExamDataManager.getInstance().getBoxCount(paperViewID, type);
			}
			items.add(item);
		}
		boxAdapter.notifyDataSetChanged();
	}

	@Override
	public void releaseData() {
	}

	public void updateFavorite(int paperViewID) {
		update(paperViewID, ExamDataManager.TYPE_FAVORITE);
	}

	public void updateError(int paperViewID) {
		update(paperViewID, ExamDataManager.TYPE_ERROR);
	}

	public void updateRecord(int paperViewID) {
		update(paperViewID, ExamDataManager.TYPE_RECORD);
	}

	/**
	 * 重新读取一份试卷的一类记录数, 新试卷加到列表末尾
	 */
	private void update(int paperViewID, int type) {
		BoxItem target = null;
		for (BoxItem item : items) {
			if (item.paperViewID == paperViewID) {
				target = item;
			}
		}
		// When no row has this paper, for example on the first favorite of a new paper, a row is
		// appended. Only this type's count is filled and the other two stay at 0.
		if (target == null) {
			target = new BoxItem(paperViewID);
			items.add(target);
		}
		target.counts[type] = ExamDataManager.getInstance().getBoxCount(paperViewID, type);
		// The adapter is null before initViews. An earlier update only changes the stored count,
		// and the row shows it once the adapter exists.
		if (boxAdapter != null) {
			boxAdapter.notifyDataSetChanged();
		}
	}
}
