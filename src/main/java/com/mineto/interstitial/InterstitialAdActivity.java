/*
 * A full-screen activity that shows one interstitial creative, read from intent extras or restored
 * from saved state. setupAd reuses the web view cached under the ad id or builds one from the
 * creative HTML, adds the optional ad-choice overlay, and reports the impression. It also places a
 * close button and a countdown in the top-right corner. Events go to the AdEventListener
 * registered under the same ad id: a click is reported and the activity finishes. Unless state was
 * just saved, onDestroy reports the close and removes the cache and registry entries.
 */
package com.mineto.interstitial;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.mineto.core.AdLauncher;
import com.mineto.internal.core2.AdChoiceCallback;
import com.mineto.internal.core2.AdChoiceOverlay;
import com.mineto.ads.model.AdConfig;
import com.mineto.ads.model.AdConfig2;
import com.mineto.ads.model.AdCreative;
import com.mineto.webview.AdCache;
import com.mineto.webview.AdWebView;
import com.mineto.webview.WebViewHost;
import com.mineto.strategy.StrategyController;
import com.mineto.task.ThreadUtil;
import com.mineto.util.DeviceInfo;
import com.mineto.util.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class InterstitialAdActivity extends Activity implements AdChoiceCallback {
    private FrameLayout rootLayout;
    private AdWebView webView;
    private AdEventListener reportTracker;
    private AdCreative creative;
    private AdConfig adConfig;
    private AdConfig2 privacyInfo;
    /**
     * The close button and the countdown share the same 30-unit top-right slot, and only one of
     * them is visible at a time.
     */
    private CloseButton closeButton;
    private CountdownView countdownView;
    /**
     * setupAd cancels any earlier timer before starting a new one, and onDestroy cancels the
     * current one.
     */
    private Timer countdownTimer;
    /**
     * Seconds left before the close button appears; setupAd reads it from StrategyController each
     * time, and the tasks posted by the timer count it down.
     */
    private int countdown = 0;
    /**
     * Set in onSaveInstanceState. While set, onDestroy returns before reporting close or releasing
     * the cache entry and web view. loadFromIntent and onResume clear it.
     */
    private boolean stateSaved;

    private void setupAd() {
        // creative, adConfig and privacyInfo are all required; if any is missing, setupAd returns
        // without adding views or finishing.
        if (creative == null || adConfig == null) {
            return;
        }

        if (privacyInfo == null) {
            return;
        }
        countdown = StrategyController.getInstance().getProgConfig().getCountdownSeconds();
        applyOrientation(adConfig.getRotation());
        // Clearing the root lets setupAd run again for a new intent without stacking old views.
        rootLayout.removeAllViews();

        // The cached web view and listener are looked up again by ad id, so a restore after saved
        // state can pick up the entries onDestroy left in place.
        webView = AdCache.getInstance().get(creative.getAdid());
        reportTracker = AdEventListenerRegistry.getInstance().get(creative.getAdid());
        if (webView == null || webView.hasError()) {
            try {
                webView = new AdWebView(this);
                webView.loadHtml(creative.getHtml());
            } catch (Exception ex) {
                Logger.logError(ex);
            }
        }
        if (webView != null) {
            // The web view may still sit in a layout from an earlier setup or activity instance,
            // and a view can have only one parent.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            rootLayout.addView(webView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            webView.setWebViewHost(new WebViewHost() {
                @Override
                public boolean onUrlOverride(String url) {
                    // With a tracker, the click is reported and the activity closes; without one,
                    // nothing else is done and the ad stays on screen.
                    if (reportTracker != null) {
                        reportTracker.onClick(url);
                        finish();
                    }
                    return true;
                }
            });

            if (adConfig.isShowPrivicy()) {
                final AdChoiceOverlay adChoiceView = new AdChoiceOverlay(this);
                adChoiceView.setAdChoiceCallBack(this);
                rootLayout.addView(adChoiceView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            if (reportTracker != null) {
                reportTracker.onImpression();
            }

            closeButton = new CloseButton(this);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    DeviceInfo.getScaledSize(InterstitialAdActivity.this, 30.0F),
                    DeviceInfo.getScaledSize(InterstitialAdActivity.this, 30.0F));
            layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            closeButton.setLayoutParams(layoutParams);

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            rootLayout.addView(closeButton);


            countdownView = new CountdownView(this);
            countdownView.setText(String.valueOf(countdown));
            countdownView.setTextColor(Color.BLACK);
            countdownView.setGravity(Gravity.CENTER);

            layoutParams = new FrameLayout.LayoutParams(
                    DeviceInfo.getScaledSize(InterstitialAdActivity.this, 30.0F),
                    DeviceInfo.getScaledSize(InterstitialAdActivity.this, 30.0F));
            layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            countdownView.setLayoutParams(layoutParams);

            rootLayout.addView(countdownView);

            // A countdown of zero or less shows the close button at once; otherwise the countdown
            // number shows first.
            if (countdown > 0) {
                closeButton.setVisibility(View.GONE);
                countdownView.setVisibility(View.VISIBLE);
            } else {
                closeButton.setVisibility(View.VISIBLE);
                countdownView.setVisibility(View.GONE);
            }

            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
            // The task cancels this local timer, not the field, so a tick from an older timer
            // still stops that timer after a later setupAd has replaced countdownTimer.
            final Timer timer = new Timer();
            countdownTimer = timer;
            countdownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Runnable task;
                    // The timer ticks at once and then every 1000 ms. With countdown 3, if each
                    // posted task runs before the next tick, the ticks show 3, 2 and 1,
                    // decrementing each time. The fourth tick, about 3 seconds in, sees 0, cancels
                    // the timer and brings in the close button.
                    if (countdown <= 0) {
                        timer.cancel();
                        task = new Runnable() {
                            @Override
                            public void run() {
                                closeButton.setVisibility(View.VISIBLE);
                                countdownView.setVisibility(View.GONE);
                            }
                        };
                    } else {
                        task = new Runnable() {
                            @Override
                            public void run() {
                                closeButton.setVisibility(View.GONE);

                                countdownView.setVisibility(View.VISIBLE);
                                countdownView.setText(String.valueOf(countdown));
                                countdown--;
                            }
                        };
                    }
                    ThreadUtil.post(task);
                }
            }, 0, 1000);
        } else {
            finish();
        }
    }

    private void applyOrientation(int rotation) {
        int orientation;
        // Rotation 0 requests portrait and 1 requests landscape; any other value leaves the
        // requested orientation unchanged.
        switch (rotation) {
            case 0:
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case 1:
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            default:
                return;
        }

        setRequestedOrientation(orientation);
    }

    private void loadFromIntent(Intent intent) {
        this.stateSaved = false;
        if (intent != null) {
            AdCreative previous = creative;
            creative = intent.getParcelableExtra("ad_creative");
            adConfig = intent.getParcelableExtra("ad_config");
            privacyInfo = intent.getParcelableExtra("ad_privacy");

            if (creative != null) {
                reportTracker = AdEventListenerRegistry.getInstance().get(creative.getAdid());
                // When a new intent carries a different ad id, the previous ad's cached web view
                // is removed; the same id keeps its cache entry so setupAd can reuse it.
                if (previous != null && !TextUtils.equals(previous.getAdid(), creative.getAdid())) {
                    AdCache.getInstance().remove(previous.getAdid());
                }
            }
        }
        setupAd();
    }

    private void restoreFromBundle(Bundle bundle) {
        // These keys must match the ones written in onSaveInstanceState.
        creative = bundle.getParcelable("ad_creative");
        adConfig = bundle.getParcelable("ad_config");
        privacyInfo = bundle.getParcelable("ad_privacy");

        if (creative != null) {
            reportTracker = AdEventListenerRegistry.getInstance().get(creative.getAdid());
        }
        setupAd();
    }

    @Override
    public int getAdChoiceX() {
        // Without privacyInfo, the ad-choice callbacks return 0 or an empty URL, and openAdChoice
        // does nothing.
        if (null != privacyInfo) {
            return privacyInfo.getPosX();
        }
        return 0;
    }

    @Override
    public int getAdChoiceY() {
        if (null != privacyInfo) {
            return privacyInfo.getPosY();
        }
        return 0;
    }

    @Override
    public String getAdChoiceUrl() {
        if (null != privacyInfo) {
            return privacyInfo.getChoiceUrl();
        }
        return "";
    }

    @Override
    public void openAdChoice() {
        if (null != privacyInfo) {
            AdLauncher.getInstance(this).openInBrowser(privacyInfo.getClickUrl());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        rootLayout = new FrameLayout(this);
        setContentView(rootLayout);

        // When the activity is recreated, the saved bundle is used instead of the launch intent.
        if (savedInstanceState != null) {
            restoreFromBundle(savedInstanceState);
        } else {
            loadFromIntent(getIntent());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After onSaveInstanceState, the close report and the release of the cache entry, listener
        // and web view are skipped, which leaves them available to restoreFromBundle and setupAd.
        if (stateSaved) {
            return;
        }

        if (reportTracker != null) {
            reportTracker.onClose();
        }

        if (creative != null) {
            AdCache.getInstance().remove(creative.getAdid());
            AdEventListenerRegistry.getInstance().remove(creative.getAdid());
        }

        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        stateSaved = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reruns the whole setup in this same instance.
        loadFromIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        stateSaved = true;
        outState.putParcelable("ad_creative", creative);
        outState.putParcelable("ad_config", adConfig);
        outState.putParcelable("ad_privacy", privacyInfo);
    }
}
