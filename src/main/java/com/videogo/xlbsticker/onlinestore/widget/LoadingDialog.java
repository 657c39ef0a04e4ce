/*
 * Shows a download-progress dialog made of a percentage label and a VSDownloadView ring, which
 * cannot be dismissed by touching outside it. onCreate inflates the layout and caches the views.
 * Each show() call then puts the label back at the left edge reading 0%, resets the ring and
 * redraws.
 */
package com.videogo.xlbsticker.onlinestore.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.videogo.stickerbar.R;

public class LoadingDialog extends Dialog {

	private VSDownloadView downloadView;
	private TextView cursorText;
	private View rootView;

	public LoadingDialog(Context context, int resId) {
		super(context, resId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_download_progress);
		rootView = findViewById(R.id.root_view);
		cursorText = (TextView) findViewById(R.id.download_cursor);
		downloadView = (VSDownloadView) findViewById(R.id.download_view);
		
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void show() {
		// super.show() runs onCreate on the first display, so the cached views used below are
		// already set.
		super.show();

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cursorText.getLayoutParams();
		layoutParams.leftMargin = 0;
		layoutParams.topMargin = layoutParams.topMargin;
		cursorText.setLayoutParams(layoutParams);
		cursorText.setText("0%");
		
		// reset() only clears the ring's progress value, so the invalidate on the root view below
		// is what triggers the redraw.
		downloadView.reset();
		
		rootView.invalidate();
	}

}
