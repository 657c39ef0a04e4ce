/*
 * Runnable template that runs doWork, logs any Throwable's message and passes it to onError, then
 * always calls onFinish last, including after errors.
 */
package com.mineto.task;

import com.mineto.util.Logger;

import java.io.IOException;

public abstract class Task2 implements Runnable {

    protected abstract void doWork() throws IOException;

    protected abstract void onFinish();

    protected abstract void onError(Throwable e);

    @Override
    public final void run() {
        try {
            doWork();
        } catch (Throwable e) {
            Logger.logError(e.getMessage());
            onError(e);
        } finally {
            onFinish();
        }
    }
}
