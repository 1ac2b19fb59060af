/*
 * Acts as the producer side of one AsyncResult, completing it with a value, an exception or a
 * cancellation. Only the first of these calls has any effect.
 */
package app.tasks;

import androidx.annotation.NonNull;

/**
 * Completes the AsyncResult that getTask() hands out.
 */
public final class TaskSource<T> {
    public final AsyncResult<T> task = new AsyncResult<>();

    @NonNull
    public AsyncResult<T> getTask() {
        return task;
    }

    public void setResult(T result) {
        task.complete(true, false, result, null);
    }

    public void setException(@NonNull Exception e) {
        task.complete(false, false, null, e);
    }

    public void setCanceled() {
        task.complete(false, true, null, null);
    }
}
