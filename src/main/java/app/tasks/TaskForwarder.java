/*
 * Chains a continuation onto a task. Completion is pushed to the executor as a ContinuationRunner
 * that is given this forwarder, and the three listener methods copy the continuation's outcome
 * into source as a result, an exception or a cancellation.
 */
package app.tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

public final class TaskForwarder<TResult, TContinuationResult>
        implements SuccessListener<TContinuationResult>, FailureListener, CanceledListener, TaskCallback {
    public final Executor executor;
    public final TaskContinuation continuation;
    public final TaskSource source;

    public TaskForwarder(
            @NonNull Executor executor,
            @NonNull TaskContinuation continuation,
            @NonNull TaskSource source) {
        this.executor = executor;
        this.continuation = continuation;
        this.source = source;
    }

    /**
     * Hands the completed task to a {@link ContinuationRunner} on the executor.
     */
    @Override
    public void onComplete(@NonNull final AsyncResult task) {
        executor.execute(new ContinuationRunner(this, task));
    }

    /**
     * Success, failure and cancel each map to a single setter on source, so source mirrors
     * whichever outcome arrives here.
     */
    @Override
    public void onSuccess(TContinuationResult result) {
        source.setResult(result);
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        source.setException(e);
    }

    @Override
    public void onCanceled() {
        source.setCanceled();
    }
}
