/*
 * Adapts a SuccessListener to TaskCallback, posting a ResultNotifier to the executor only when the
 * completed result succeeded. The listener field is shared with that notifier under the same lock,
 * and setting it to null drops notifications that have not yet run.
 */
package app.tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

public final class ResultDispatcher implements TaskCallback {
    public final Object lock = new Object();
    public final Executor executor;
    public SuccessListener listener;

    public ResultDispatcher(@NonNull Executor executor, @NonNull SuccessListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void onComplete(@NonNull AsyncResult task) {
        // Only successful tasks are reported; failures and cancellations return here.
        if (!task.isSuccessful()) {
            return;
        }

        // ResultNotifier rechecks the listener under the same lock when it runs.
        synchronized (lock) {
            if (listener == null) {
                return;
            }
        }

        executor.execute(new ResultNotifier(this, task));
    }
}
