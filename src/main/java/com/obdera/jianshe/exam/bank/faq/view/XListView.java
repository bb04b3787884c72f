/*
 * List that adds a text header for pull-to-refresh and a clickable text footer for loading more,
 * both hidden until enabled. Releasing after a long enough pull from the top calls onRefresh once
 * and marks the list as refreshing. stopRefresh must be called before another refresh can start.
 * Each footer click calls onLoadMore.
 */
package com.obdera.jianshe.exam.bank.faq.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.jianshe99.exam.yijian.R;

/**
 * 下拉刷新、点击加载更多的列表
 */
public class XListView extends ListView {

	public interface XListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * 下拉超过此距离(px)松手后刷新
	 */
	private static final int PULL_DISTANCE = 60;

	private final TextView headerView;
	private final TextView footerView;
	private XListViewListener listener;
	private boolean pullRefreshEnable;
	private boolean refreshing;
	/**
	 * A value of -1 means no press is being tracked. A release with no recorded press never
	 * triggers a refresh.
	 */
	private float downY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerView = createTextView(context, R.string.pull_refresh);
		footerView = createTextView(context, R.string.load_more);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onLoadMore();
				}
			}
		});
		// The header and footer are added here in the constructor, so any adapter set later is
		// wrapped with them around its items.
		addHeaderView(headerView, null, false);
		addFooterView(footerView, null, false);
		setPullRefreshEnable(false);
		setPullLoadEnable(false);
	}

	private static TextView createTextView(Context context, int text) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setGravity(Gravity.CENTER);
		view.setMinHeight(120);
		return view;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		headerView.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		footerView.setVisibility(enable ? VISIBLE : GONE);
	}

	/**
	 * @param listViewId 列表控件id, 区分同一页面上的多个列表
	 */
	public void setXListViewListener(XListViewListener listener, int listViewId) {
		this.listener = listener;
	}

	public void stopRefresh() {
		refreshing = false;
		headerView.setText(R.string.pull_refresh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// For example, a press at y 10 and a release at y 200 move 190 px, which is more than
			// PULL_DISTANCE. That refreshes if the first row is visible and no refresh is already
			// running.
			if (pullRefreshEnable && !refreshing && listener != null && getFirstVisiblePosition() == 0
					&& downY >= 0 && ev.getY() - downY > PULL_DISTANCE) {
				refreshing = true;
				headerView.setText("正在刷新...");
				listener.onRefresh();
			}
			// Reset on every release, so the next gesture must record a new press.
			downY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
