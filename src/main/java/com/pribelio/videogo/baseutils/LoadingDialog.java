/*
 * Builds a centered, lightly dimmed loading dialog from the general_progress_custom layout, with
 * an optional message line. The spinner image's frame animation starts when the window's focus
 * changes. The layout must contain a spinnerImageView whose background is an AnimationDrawable.
 */
package com.pribelio.videogo.baseutils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.videogo.R;

/**
 * loding对话框
 *
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The spinner is started on each focus change, whether focus is gained or lost. Before
		// this it is not running.
		final ImageView spinnerImageView = (ImageView)findViewById(R.id.spinnerImageView);
		final AnimationDrawable spinnerAnimation =
		    (AnimationDrawable)spinnerImageView.getBackground();
		spinnerAnimation.start();
	}
	
	public static LoadingDialog newProgressDialog(Context context, CharSequence message, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		LoadingDialog dialog = new LoadingDialog(context, R.style.style_dlg_progress);
		dialog.setTitle("");
		// The content view must be set before the findViewById calls below, which look inside this
		// layout.
		dialog.setContentView(R.layout.general_progress_custom);
		// A null or empty message hides the text view entirely, so only the spinner is shown.
		if (message == null || message.length() == 0) {
			dialog.findViewById(R.id.message).setVisibility(View.GONE);
		} else {
			TextView txt = (TextView)dialog.findViewById(R.id.message);
			txt.setText(message);
		}
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // 0.2 dims the screen behind the dialog by 20 percent.
        lp.dimAmount=0.2f;
        dialog.getWindow().setAttributes(lp);
		return dialog;
	}
}
