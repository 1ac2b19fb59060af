/*
 * Chain step for continueWith. It runs on the given executor, and if it throws, the continued
 * result fails.
 */
package app.tasks;

import androidx.annotation.NonNull;

/**
 * Given the completed task, returns the result that the continued task takes its outcome from.
 */
public interface TaskContinuation {
    AsyncResult then(@NonNull AsyncResult task) throws Exception;
}
