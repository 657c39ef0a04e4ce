/*
 * Shows a full-screen popup anchored on a given view, with a download progress bar and an optional
 * ad container. showDownload replaces any earlier popup. For material whose data file is already
 * cached, it jumps straight to 100%. Otherwise it hides the close button and starts a Timer that
 * raises a display ceiling by one every 30 ms. refreshProgress shows the smaller of the reported
 * progress and that ceiling on the UI thread; at 100 it stops the timer, reveals the close button
 * and notifies the listener.
 */
package com.videogo.xlbsticker.onlinestore.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.videogo.base.resource.BaseResource;
import com.videogo.base.util.DisplayUtil;
import com.videogo.stickerbar.R;
import com.videogo.xlbsticker.onlinestore.material.MaterialContent;

import java.util.Timer;
import java.util.TimerTask;

public class LockAdDownloadView extends FrameLayout {

  private View contentView;
  public FrameLayout adContainer;
  private View closeButton;
  private ProgressBar progressBar;
  private TextView progressText;
  private TextView titleText;
  private Context context;
  private View anchorView;
  boolean finished = false;
  private int screenWidth;
  private boolean loaded = false;
  
   private PopupWindow popupWindow;
   
   private Timer timer;
   
   private String label = "";
   private boolean adVisible = false;
   private boolean downloading = true;
   private LockAdListener listener;
   
   private int progress = 0;
   /**
    * Ceiling on the displayed percentage. Because the timer raises it by one per tick, the display
    * needs about 20 ms plus 100 ticks of 30 ms, roughly 3 seconds, to reach 100 even if real
    * progress arrives sooner.
    */
   private int progressLimit = 0;
    
  public LockAdDownloadView(Context context, View anchorView) {
    super(context);
    
    this.anchorView = anchorView;
    
    setupViews(context);
  }
  
 public void setOnLockAdNativeItemListener(LockAdListener listener) {
   this.listener = listener;
 }
 
  private void setupViews(Context context) {
    this.context = context;
    contentView = LayoutInflater.from(this.context).inflate(R.layout.vs_lock_ad_native, this, false);
    adContainer = (FrameLayout)contentView.findViewById(R.id.ly_back_ad_container);
    screenWidth = DisplayUtil.getScreenWidth(this.context);
    
    closeButton = contentView.findViewById(R.id.img_close);
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // Dismissing and nulling the popup also makes the running timer task cancel itself on its
        // next tick.
        if (popupWindow != null) {
          popupWindow.dismiss();
          popupWindow = null; 
        }
        
        if (listener != null) listener.onClose();
      }
    });
    
    progressBar = (ProgressBar)contentView.findViewById(R.id.pb_save);
    progressText = (TextView)contentView.findViewById(R.id.tv_save_progress);
    titleText = (TextView)contentView.findViewById(R.id.tv_save_title);
  }
  
  public void showDownload(BaseResource res, String label, boolean adVisible) {
    this.label = label;
    this.adVisible = adVisible;

    if (this.adVisible) {
      adContainer.setVisibility(View.VISIBLE);
    } else {
      adContainer.setVisibility(View.GONE);
    }

    // Drops any popup from an earlier call so repeated downloads do not stack windows.
    if (popupWindow != null) {
      popupWindow.dismiss();
      popupWindow = null;
    }
      
    popupWindow = new PopupWindow(LockAdDownloadView.this);
    popupWindow.setWidth(LayoutParams.MATCH_PARENT);
    popupWindow.setHeight(LayoutParams.MATCH_PARENT);
    
    popupWindow.setContentView(contentView);
    // A semi-transparent black background dims the screen behind the content.
    popupWindow.setBackgroundDrawable(new ColorDrawable(0x88000000));
    
    popupWindow.setOutsideTouchable(false);
    
    popupWindow.setFocusable(true);
    
    popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    
    if (res instanceof MaterialContent) {
      
      // With the file cached, limit and progress are both 100, so refreshProgress completes
      // immediately and fires onDownloadFinished.
      if (((MaterialContent)res).isFileCached("1.data")) {
        progressBar.setProgress(0);
        progressLimit = 100;
        progress = 100;
        titleText.setText(context.getString(R.string.ad_title_downloading));
        refreshProgress();
      } else {
        // Stays hidden until refreshProgress reaches 100, so the user cannot close mid-download.
        closeButton.setVisibility(View.INVISIBLE);
        
        // Cancels a timer left from an earlier call before replacing it.
        if (timer != null) {
          timer.cancel();
          timer = null;
        }
        
        progressBar.setProgress(0);
        progressLimit = 0;
        progress = 0;
        titleText.setText(context.getString(R.string.ad_title_downloading));
        
        // advances the displayed limit step by step while the popup is showing
        timer = new Timer();
        timer.schedule(new TimerTask() {
          
          @Override
          public void run() {
    
            if (popupWindow != null && popupWindow.isShowing()) {
              progressLimit++;
              refreshProgress();
            } else {
              // Runs on the timer thread once the popup has been dismissed, stopping further
              // ticks.
              timer.cancel();
            }
          }
        }, 20L, 30L);
      }
    }
  }
  
  /**
   * Can be called from any thread, because refreshProgress posts its view updates to the UI
   * thread.
   */
  public void setProgress(int prog) {
    progress = prog;
    refreshProgress();
  }
  
  private void refreshProgress() {
    
    // Takes the minimum of progress and progressLimit: progress 80 with limit 35 shows 35, and
    // progress 20 with limit 60 shows 20. The cast below requires the constructor's context to be
    // an Activity.
    final int value = progress > progressLimit ? progressLimit : progress;
    
    ((Activity)context).runOnUiThread(new Runnable() {
      @Override
      public void run() {
        progressBar.setProgress(value);
        progressText.setText(value + "%");
        if (value >= 100) {
          if (timer != null) {
            timer.cancel();
          }
          progressText.setText("100%");
          titleText.setText(context.getString(R.string.ad_title_downloaded));
          closeButton.setVisibility(View.VISIBLE);
          if (listener != null) listener.onDownloadFinished();
        }
      }
    });
    
  }

  /**
   * onClose follows a tap on the close button; onDownloadFinished follows a refresh whose shown
   * value is at least 100.
   */
  public interface LockAdListener {
    public void onClose();
    public void onDownloadFinished();
  }
  
}
