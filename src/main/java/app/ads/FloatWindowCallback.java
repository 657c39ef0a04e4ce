package app.ads;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.WindowManager;

/**
 * Hooks that FloatWindow calls during show and dismiss; every method is an empty default, so a
 * subclass overrides only the ones it needs.
 */
public abstract class FloatWindowCallback {
    /**
     * 做一些布局属性的微操
     *
     * @param layoutParams 默认配置
     */
    public void onPrepareLayout(WindowManager.LayoutParams layoutParams) {

    }

    /**
     * 自定义动画
     *
     * @param view 内容视图
     * @return 返回动画实例
     */
    public ObjectAnimator createShowAnimator(View view) {
        // The null default makes FloatWindow call onShown at once instead of waiting for an
        // animation to end.
        return null;
    }

    /**
     * 显示成功
     */
    public void onShown() {
    }

    /**
     * 显示失败
     */
    public void onShowFailed() {

    }

    /**
     * 消失回调
     */
    public void onDismissed() {

    }


}
