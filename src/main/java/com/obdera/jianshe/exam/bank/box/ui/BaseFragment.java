/*
 * Abstract fragment base that fixes when subclass hooks run in the lifecycle. onCreate caches the
 * host activity, cast to MyBaseActivity, and its application context. onCreateView stores the view
 * from createContentView in rootView, then calls initViews and setListeners. onActivityCreated
 * calls loadData, and onDestroy calls releaseData. A single loading dialog is created lazily and
 * shown or dismissed on request, and the Parcelable methods write no state.
 */
package com.obdera.jianshe.exam.bank.box.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdera.jianshe.exam.bank.widget.loadingview.LoadingDiaFrg;

/**
 * 基类
 */

public abstract class BaseFragment extends Fragment implements Parcelable {

    /**
     * The application context, taken in onCreate, so it outlives the host activity.
     */
    protected Context appContext;

    private LoadingDiaFrg loadingDialog;

    /**
     * Set in onCreate by casting the host, so a host that is not a MyBaseActivity throws
     * ClassCastException there.
     */
    public MyBaseActivity baseActivity;

    protected Bundle savedBundle;

    /**
     * Assigned in onCreateView before initViews runs, so findView works only from initViews
     * onward.
     */
    protected View rootView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // loadData runs before super.onActivityCreated, after onCreateView has built the views it
        // may fill.
        loadData();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        baseActivity = (MyBaseActivity) getActivity();
        appContext = getActivity().getApplicationContext();
        super.onCreate(savedInstanceState);
    }

    /**
     * 开启加载框
     */
    public void showLoadingDialog() {
        // One dialog instance is reused across calls, and the isAdded check keeps the same
        // fragment from being shown twice.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDiaFrg();
        }
        if (!loadingDialog.isAdded()) {
            loadingDialog.show(getFragmentManager(), "loadingfrag");
        }
    }

    /**
     * 关闭加载框
     */
    public void dismissLoadingDialog() {
        // Only a dialog that was ever created is dismissed, so calling this before
        // showLoadingDialog does nothing.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        rootView = createContentView(inflater);
        // 初始化控件
        initViews();
        // 设置监听器
        setListeners();
        return rootView;
    }

    /**
     * Returns the host activity's manager, not necessarily the one this fragment is attached to.
     */
    public FragmentManager getSupportFragmentManager() {
        return baseActivity.getSupportFragmentManager();
    }

    public View findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * 初始化布局
     */
    public abstract View createContentView(LayoutInflater inflater);

    /**
     * 初始化控件
     */
    public abstract void initViews();

    /**
     * 设置监听器
     */
    public abstract void setListeners();

    /**
     * 加载数据
     */
    public abstract void loadData();

    /**
     * 释放数据
     */
    public abstract void releaseData();

    @Override
    public void onDestroy() {
        // Subclass cleanup runs before the framework's own onDestroy work.
        releaseData();
        super.onDestroy();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nothing is written, so a parcelled instance carries none of this fragment's state.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
