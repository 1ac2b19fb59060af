/*
 * Sends failed tasks to a FailureListener. A task counts as failed only when it is neither
 * successful nor canceled, and a FailureNotifier carrying the task is posted to executor only if
 * listener is non-null under lock.
 */
package app.tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

public final class FailureDispatcher implements TaskCallback {
    public final Object lock = new Object();
    public final Executor executor;
    public FailureListener listener;

    public FailureDispatcher(@NonNull Executor executor, @NonNull FailureListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void onComplete(@NonNull AsyncResult task) {
        if (task.isSuccessful() || task.isCanceled()) {
            return;
        }

        synchronized (lock) {
            if (listener == null) {
                return;
            }
        }

        executor.execute(new FailureNotifier(this, task));
    }
}
