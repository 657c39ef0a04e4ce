/*
 * A DialogFragment that builds either a plain ProgressDialog or the custom LoadingDialog,
 * depending on dialogStyle. The message comes from the "text" argument. The dialog stays open when
 * the user taps outside it.
 */
package com.pribelio.videogo.baseutils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class ProgressDialogFragment extends DialogFragment {

	/**
	 * Must be set before the dialog is created. BaseActivity sets it to 1.
	 */
	int dialogStyle = 0;

	public void setDialogStyle(int style) {
		dialogStyle = style;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The arguments must already carry a "text" entry, as set with setArguments before show.
		String textContent = getArguments().getString("text");
		Dialog dialog = null;
		// style 0 uses a plain ProgressDialog, any other style the custom loading dialog
		if (dialogStyle == 0) {
			dialog = new ProgressDialog(getActivity());
			((ProgressDialog) dialog).setMessage(textContent);
		} else {
			// The custom dialog is built as not cancelable, so back does not close it.
			dialog = LoadingDialog.newProgressDialog(getContext(), textContent, false, null);
		}
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		super.show(manager, tag);
	}

	@Override
	public int show(FragmentTransaction transaction, String tag) {
		return super.show(transaction, tag);
	}
}
