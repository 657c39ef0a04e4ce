/*
 * Shows a builder-configured view as its own window added directly to the WindowManager,
 * optionally animates it in, and can remove it after a set duration. FloatWindowBuilder collects
 * the context, view, duration and callback, and build hands the whole builder to the window, which
 * reads those values again on every show. show lazily creates the layout params, lets the callback
 * adjust them, adds the view, and when the view is about to draw runs the callback's animator
 * before reporting onShown and scheduling dismissal. Both dismiss and the delayed dismiss check
 * the showing flag, so a view that is not showing is never removed.
 */
package app.ads;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import app.ads.core.MainThreadExecutor;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * 全局悬浮窗
 *
 *
 */
public class FloatWindow {

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private FloatWindowBuilder builder;
    /**
     * Set only after addView succeeds and cleared only after the view is removed; show uses it to
     * detach the earlier copy before adding the same view again.
     */
    private boolean showing = false;

    /**
     * Mutable setters that return the builder for chaining; durationMillis stays 0 unless set, and
     * 0 or a negative value means no automatic dismiss.
     */
    public static class FloatWindowBuilder {

        private Context context;
        private long durationMillis;
        private View view;
        private FloatWindowCallback callback;

        public FloatWindowBuilder(Context context) {
            this.context = context;
        }

        public FloatWindowBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public FloatWindowBuilder setDuration(long durationMillis) {
            this.durationMillis = durationMillis;
            return this;
        }

        public FloatWindowBuilder setCallback(FloatWindowCallback callback) {
            this.callback = callback;
            return this;
        }

        public FloatWindow build() {
            return new FloatWindow(this);
        }

    }

    private FloatWindow(FloatWindowBuilder builder) {
        this.builder = builder;
        // The window manager is taken from the builder's context once and reused for every add and
        // remove.
        windowManager = (WindowManager) this.builder.context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Must run before show touches layoutParams, because show writes layoutParams.type immediately
     * afterwards; a missing view throws before anything is added.
     */
    private void validateContent() {
        if (builder.view == null) {
            throw new RuntimeException("content is null...");
        }
        initLayoutParams();
    }

    /**
     * The params are created once and reused, so changes made by onPrepareLayout during one show
     * carry over into the next show. The flags keep the window from taking focus and let touches
     * outside it pass to the windows behind.
     */
    private void initLayoutParams() {
        if (layoutParams == null) {
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    PixelFormat.TRANSLUCENT);
            layoutParams.gravity = Gravity.TOP;
            // This overrides the TRANSLUCENT format passed to the constructor above.
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        }
    }

    public void show() {
        validateContent();
        // Adding a view that is already attached throws, so the earlier copy is removed first; a
        // failed removal is only printed and the add is still attempted.
        if (showing) {
            try {
                windowManager.removeView(builder.view);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        // Every show replaces the TYPE_PHONE set in initLayoutParams with TYPE_APPLICATION before
        // the callback sees the params, so onPrepareLayout can still change the type.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        try {
            if (builder.callback != null) {
                builder.callback.onPrepareLayout(layoutParams);
            }
            windowManager.addView(builder.view, layoutParams);
            showing = true;
            if (builder.callback != null) {
                // Waiting for the first pre-draw means the view has been measured and laid out
                // before the animator starts.
                builder.view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself first because pre-draw fires on every frame;
                        // onShown and dismiss scheduling must happen only once per show.
                        builder.view.getViewTreeObserver().removeOnPreDrawListener(this);
                        ObjectAnimator animator = builder.callback.createShowAnimator(builder.view);
                        if (animator != null) {
                            animator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    builder.callback.onShown();
                                    // The timer starts only after the show animation ends, so the
                                    // visible time is the animation length plus durationMillis.
                                    if (builder.durationMillis > 0) {
                                        scheduleDismiss(builder.durationMillis);
                                    }
                                }
                            });
                            animator.start();
                        } else {
                            builder.callback.onShown();
                            if (builder.durationMillis > 0) {
                                scheduleDismiss(builder.durationMillis);
                            }
                        }
                        // Returning true lets the current frame draw.
                        return true;
                    }
                });
            } else if (builder.durationMillis > 0) {
                // Without a callback nothing reports onShown, and the timer starts straight after
                // addView.
                scheduleDismiss(builder.durationMillis);
            }
        } catch (Exception ex) {
            // Exceptions from onPrepareLayout or addView end up here; if addView failed, showing
            // stays false, so a later dismiss does nothing.
            if (builder.callback != null) {
                builder.callback.onShowFailed();
            }
            ThrowableExtension.printStackTrace(ex);
        }
    }

    private void scheduleDismiss(long durationMillis) {
        // The delayed dismiss runs through MainThreadExecutor and is never cancelled; if the
        // window was already dismissed by hand, it finds showing false and returns.
        MainThreadExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, durationMillis);
    }

    public void dismiss() {
        try {
            if (isShowing()) {
                // The view is removed synchronously before onDismissed runs. If removal throws,
                // showing stays true and onDismissed is not called.
                windowManager.removeViewImmediate(builder.view);
                if (builder.callback != null) {
                    builder.callback.onDismissed();
                }
                showing = false;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private boolean isShowing() {
        return showing;
    }

}
