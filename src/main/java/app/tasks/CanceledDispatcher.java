/*
 * Turns a task's completion into a cancellation notice. onComplete ignores tasks that were not
 * canceled and checks listener under lock, then posts a CanceledNotifier so the listener is called
 * on executor.
 */
package app.tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

public final class CanceledDispatcher implements TaskCallback {
    public final Object lock = new Object();
    public final Executor executor;
    public CanceledListener listener;

    public CanceledDispatcher(@NonNull Executor executor, @NonNull CanceledListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void onComplete(@NonNull AsyncResult task) {
        if (!task.isCanceled()) {
            return;
        }

        synchronized (lock) {
            if (listener == null) {
                return;
            }
        }

        executor.execute(new CanceledNotifier(this));
    }
}
