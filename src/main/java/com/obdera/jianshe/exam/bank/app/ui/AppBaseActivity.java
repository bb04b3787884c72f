/*
 * Activity base that gives MyBaseActivity's lifecycle hooks empty defaults and splits view setup
 * into initContentView followed by findViews, so subclasses override only what they need. loadData
 * runs last, after the parent's whole setup sequence, including listeners.
 */
package com.obdera.jianshe.exam.bank.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.obdera.jianshe.exam.bank.box.ui.MyBaseActivity;

/**
 * 应用页面基类: 布局、控件、监听、数据依次初始化
 */
public abstract class AppBaseActivity extends MyBaseActivity {

	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate because the parent's setup hooks run inside that call and
		// may use mContext.
		mContext = this;
		super.onCreate(savedInstanceState);
		loadData();
	}

	@Override
	protected void initView() {
		initContentView();
		findViews();
	}

	protected void initContentView() {
	}

	protected void findViews() {
	}

	protected void loadData() {
	}

	@Override
	protected void initExtras() {
	}

	@Override
	protected void initOptions() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListeners() {
	}

	@Override
	protected void release() {
	}

	@Override
	public void onClick(View v) {
	}

	public void showLoadingDialog(String text) {
		// The text is set on the shared dialog fragment before it is shown.
		loadingDialog.setText(text);
		showLoadingDialog();
	}

	public void hideLoadingDialog() {
		dismissLoadingDialog();
	}
}
