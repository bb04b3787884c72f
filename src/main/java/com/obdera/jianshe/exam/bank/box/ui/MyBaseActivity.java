/*
 * FragmentActivity base that fixes the setup order in onCreate as extras, options, view, data,
 * then listeners, and runs release before teardown in onDestroy. It owns one loading dialog
 * fragment that the show and dismiss helpers share. It also implements the click-listener
 * interface, so subclasses can route view clicks to onClick.
 */
package com.obdera.jianshe.exam.bank.box.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.obdera.jianshe.exam.bank.widget.loadingview.LoadingDiaFrg;

/**
 * 基类
 */
public abstract class MyBaseActivity extends FragmentActivity implements View.OnClickListener {

	protected Context context;

	/**
	 * One dialog instance for the activity's lifetime, shown and dismissed repeatedly.
	 */
	protected LoadingDiaFrg loadingDialog = new LoadingDiaFrg();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		initExtras();
		initOptions();
		initView();
		initData();
		setListeners();
	}

	@Override
	protected void onDestroy() {
		release();
		super.onDestroy();
	}

	/**
	 * 开启加载框
	 */
	public void showLoadingDialog() {
		// The isAdded check keeps repeated calls from adding the same fragment twice.
		if (!loadingDialog.isAdded()) {
			loadingDialog.show(getSupportFragmentManager(), "loading");
		}
	}

	/**
	 * 关闭加载框
	 */
	public void dismissLoadingDialog() {
		// Dismissing only when added keeps a second call from acting on a dialog that is not
		// showing.
		if (loadingDialog.isAdded()) {
			loadingDialog.dismiss();
		}
	}

	protected abstract void initExtras();

	protected abstract void initOptions();

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void setListeners();

	protected abstract void release();
}
