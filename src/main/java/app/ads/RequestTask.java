/*
 * Runs a task in a fixed order: perform, then onError with any throwable it raised, then onFinish
 * in every case. The throwable's message is logged as an error, and its stack trace is printed
 * only when Logger is enabled.
 */
package app.ads;

import java.io.IOException;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * 公共的任务基类，封装了异常捕获
 */
public abstract class RequestTask implements Runnable {
    private static final String TAG = "b.a.aa.go";

    @Override
    public final void run() {
        try {
            perform();
        } catch (Throwable t) {
            if (Logger.isEnabled()) {
                ThrowableExtension.printStackTrace(t);
            }
            Logger.error(TAG, t.getMessage());
            onError(t);
        } finally {
            onFinish();
        }

    }

    protected abstract void perform() throws IOException;

    protected abstract void onError(Throwable t);

    protected abstract void onFinish();
}
