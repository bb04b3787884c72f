/*
 * Dialog fragment that shows a spinner ProgressDialog with one line of text.
 */
package com.obdera.jianshe.exam.bank.widget.loadingview;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * 加载框: 转圈和一行文字
 */
public class LoadingDiaFrg extends DialogFragment {

	/**
	 * Read only in onCreateDialog, so setText must be called before the dialog is created to
	 * change the text it shows.
	 */
	private String text = "加载中...";

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(text);
		return dialog;
	}
}
