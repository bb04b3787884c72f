/*
 * List adapter that shows Major rows as selectable text items in one of two modes. In major mode
 * it shows major names and highlights the single row at selectedPosition. In subject mode it shows
 * subject names and highlights every row whose subject id is in selectedIds. The setters don't
 * refresh the list, so callers set the selection before attaching the adapter or call
 * notifyDataSetChanged afterwards.
 */
package com.obdera.jianshe.exam.bank.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.jianshe.exam.bank.app.entity.Major;
import com.obdera.jianshe99.exam.yijian.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择列表: type 1 辅导班级别, 单选; type 2 科目, 多选
 */
public class ItemSelectAdapter extends BaseAdapter {

	public static final int TYPE_MAJOR = 1;
	public static final int TYPE_SUBJECT = 2;

	private final Context context;
	private final List<Major> items;
	private final int type;
	/**
	 * -1 means no row is selected in major mode.
	 */
	private int selectedPosition = -1;
	private List<String> selectedIds = new ArrayList<String>();

	public ItemSelectAdapter(Context context, List<Major> items, int type) {
		this.context = context;
		this.items = items;
		this.type = type;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	/**
	 * 按辅导班id选中
	 */
	public void setSelectedId(String majorId) {
		// Resets first, so an unknown id leaves nothing selected; if the id appears more than
		// once, the last matching row wins because the loop never stops early.
		selectedPosition = -1;
		for (int i = 0; i < items.size(); i++) {
			// Throws if any item has a null majorId.
			if (items.get(i).getMajorId().equals(majorId)) {
				selectedPosition = i;
			}
		}
	}

	public void setSelectedIds(List<String> ids) {
		selectedIds = ids;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Major getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		if (view == null) {
			// The inflated root must be a TextView, as the casts require; recycled views are
			// reused as they are.
			view = (TextView) View.inflate(context, R.layout.item_select, null);
		}
		Major item = items.get(position);
		boolean selected;
		if (type == TYPE_MAJOR) {
			view.setText(item.getMajorName());
			selected = position == selectedPosition;
		} else {
			view.setText(item.getSubjectName());
			// List.contains compares with equals, so a saved id must match the subject id string
			// exactly.
			selected = selectedIds.contains(item.getSubjectId());
		}
		view.setSelected(selected);
		// The background and text colour are reset on every bind, so a recycled row never keeps
		// the highlight of its previous position.
		view.setBackgroundResource(selected ? R.color.item_selected_bg : R.color.item_bg);
		view.setTextColor(context.getResources().getColor(selected ? R.color.text_light : R.color.text_dark));
		return view;
	}
}
