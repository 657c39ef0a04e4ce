/*
 * Base screen for the app's activities. It makes each window full screen with no title, and it
 * shows or hides one progress dialog fragment, tracked in progressFragment. The back key finishes
 * the activity, and resume and pause are reported to the Umeng analytics agent.
 */
package com.pribelio.videogo.baseutils;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;
import com.pribelio.videogo.R;

public class BaseActivity extends FragmentActivity {
	
	/**
	 * Holds the dialog currently shown, or null when none is shown. Both the show and hide methods
	 * reset it.
	 */
	protected ProgressDialogFragment progressFragment;
	
	// 1 selects the custom loading dialog
	private int progressStyle = 1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature only works before any content is added, so subclasses must call
		// super.onCreate before setContentView, as VGalleryActivity does.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,       
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	public void showProgressDialog(){
		try {
			// Any dialog still held is removed first, so two dialogs never stack.
			if(progressFragment != null){
				FragmentTransaction t = getSupportFragmentManager().beginTransaction();
				if(t != null) {
					t.remove(progressFragment);
					t.addToBackStack((String)null);
					t.commit();
				}
				progressFragment = null;
			}
			if(progressFragment == null) {
				progressFragment = new ProgressDialogFragment();
				progressFragment.setDialogStyle(progressStyle);
				Bundle args = new Bundle();
				// ProgressDialogFragment reads this "text" argument when it builds its dialog, so
				// the argument must be set before show.
				args.putString("text", getResources().getString(R.string.dlg_processing));
				progressFragment.setArguments(args);
			}
			// Any exception, such as showing after the state has been saved, is swallowed and the
			// dialog is simply not shown.
			progressFragment.show(getSupportFragmentManager(), "process");
		} catch (Exception exception) {
			
		}
	}
	
	public void hideProgressDialog(){
		try {
			if(progressFragment != null) {
				// The fragment is dismissed without needing saved state, then also removed in its
				// own transaction. The field is cleared so the next show starts fresh.
				progressFragment.dismissAllowingStateLoss();
			FragmentTransaction t = getSupportFragmentManager().beginTransaction();
			if(progressFragment != null && t != null) {
				t.remove(progressFragment);
				t.addToBackStack((String)null);
				t.commit();
			}
				progressFragment = null;
		}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 点击返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		// Returning false leaves the key event unconsumed, even after the back key has finished
		// the activity.
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
