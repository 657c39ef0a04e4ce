/*
 * Stand-in for Google Play services' Task (play-services-tasks), which no registry here serves.
 * Only the members the project calls: a task that is already complete when it is handed out, so a
 * listener added to it is called at once.
 */
package com.google.android.gms.tasks;

public class Task<T> {
    private final boolean successful;

    public Task(boolean successful) {
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        // Runs on the caller's thread; Play services posts listeners to the main thread.
        listener.onComplete(this);
        return this;
    }
}
