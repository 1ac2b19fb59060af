/*
 * Adapts a CompleteListener to TaskCallback by posting a CompleteNotifier to the executor, rather
 * than calling the listener on the completing thread. The listener field and lock are shared with
 * that notifier, so clearing the field drops notifications that have not yet run.
 */
package app.tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

public final class CompleteDispatcher implements TaskCallback {
    public final Object lock = new Object();
    public final Executor executor;
    /**
     * Not final, so it can be set to null; from then on, pending notifications skip the old
     * listener.
     */
    public CompleteListener listener;

    public CompleteDispatcher(@NonNull Executor executor, @NonNull CompleteListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    /**
     * Every completed task is forwarded whatever its outcome, unlike the failure and cancel
     * dispatchers.
     */
    @Override
    public void onComplete(@NonNull AsyncResult task) {
        synchronized (lock) {
            if (listener == null) {
                return;
            }
        }

        // The notifier rechecks the listener under the lock before calling it.
        executor.execute(new CompleteNotifier(this, task));
    }
}
