/*
 * Provides a result that completes once and is observed through dispatchers. Each add*Listener
 * call wraps its listener in a TaskCallback that filters by outcome and posts to the given
 * executor. Completion sets all state under one lock, then runs the queued callbacks on the
 * completing thread. Callbacks added afterwards run at once on the adding thread. continueWith
 * chains a second result through a TaskSource, so steps can be composed without blocking.
 */
package app.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * A result that completes once, with a value, an exception or a cancellation. Callbacks added
 * before that run when it completes; callbacks added after run at once.
 */
public final class AsyncResult<T> {
    /**
     * Guards every field below. The getters read under it, so a completion made on another thread
     * is seen whole.
     */
    public final Object lock = new Object();
    public final List<TaskCallback> callbacks = new ArrayList<>();
    /**
     * complete gates the rest. A failure leaves both successful and canceled false, and all three
     * read false until completion.
     */
    public boolean complete, successful, canceled;
    public T result;
    public Exception exception;

    public boolean isSuccessful() {
        synchronized (lock) {
            return successful;
        }
    }

    public boolean isCanceled() {
        synchronized (lock) {
            return canceled;
        }
    }

    @Nullable
    public T getResult() {
        synchronized (lock) {
            return result;
        }
    }

    @Nullable
    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    @NonNull
    public AsyncResult<T> addCompleteListener(@NonNull Executor executor, @NonNull CompleteListener listener) {
        return addCallback(new CompleteDispatcher(executor, listener));
    }

    @NonNull
    public AsyncResult<T> addSuccessListener(@NonNull Executor executor, @NonNull SuccessListener<? super T> listener) {
        return addCallback(new ResultDispatcher(executor, listener));
    }

    @NonNull
    public AsyncResult<T> addFailureListener(@NonNull Executor executor, @NonNull FailureListener listener) {
        return addCallback(new FailureDispatcher(executor, listener));
    }

    @NonNull
    public AsyncResult<T> addCanceledListener(@NonNull Executor executor, @NonNull CanceledListener listener) {
        return addCallback(new CanceledDispatcher(executor, listener));
    }

    /**
     * The returned result completes with the outcome of the result that the continuation returns.
     */
    @NonNull
    public <R> AsyncResult<R> continueWith(@NonNull Executor executor, @NonNull TaskContinuation continuation) {
        TaskSource<R> source = new TaskSource<>();
        // The forwarder passes this result to the continuation and completes source from whatever
        // result the continuation returns.
        addCallback(new TaskForwarder<T, R>(executor, continuation, source));
        return source.getTask();
    }

    /**
     * The check and the add share the lock. A callback is therefore either queued before complete
     * sets the state, or sees complete already set and runs below; it is never lost.
     */
    private AsyncResult<T> addCallback(TaskCallback callback) {
        synchronized (lock) {
            if (!complete) {
                callbacks.add(callback);
                return this;
            }
        }
        callback.onComplete(this);
        return this;
    }

    /**
     * Only the first completion counts; later ones are ignored.
     */
    void complete(boolean successful, boolean canceled, T result, Exception exception) {
        synchronized (lock) {
            if (complete) {
                return;
            }
            complete = true;
            this.successful = successful;
            this.canceled = canceled;
            this.result = result;
            this.exception = exception;
        }
        // Runs outside the lock. Once complete is true, addCallback no longer adds to the list, so
        // the list does not change during this loop.
        for (TaskCallback callback : callbacks) {
            callback.onComplete(this);
        }
        // Cleared so the completed result no longer holds the dispatchers and their listeners.
        callbacks.clear();
    }
}
