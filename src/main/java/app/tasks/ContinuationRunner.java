/*
 * Runs once the first result has completed, then links the result returned by the continuation
 * back to the forwarder, which also acts as its success, failure and cancel listener.
 */
package app.tasks;

/**
 * Runs a forwarder's continuation and hands the returned result's outcome to the forwarder. A
 * continuation that throws, or returns null, fails the forwarder's source.
 */
public final class ContinuationRunner implements Runnable {
    public final TaskForwarder owner;
    public final AsyncResult task;

    public ContinuationRunner(TaskForwarder owner, AsyncResult task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run() {
        AsyncResult next;
        try {
            next = owner.continuation.then(task);
        } catch (Exception e) {
            owner.onFailure(e);
            return;
        }
        if (next == null) {
            owner.onFailure(new NullPointerException("Continuation returned null"));
            return;
        }
        // Whichever outcome next ends with reaches the forwarder on its executor, even when next
        // has already completed.
        next.addSuccessListener(owner.executor, owner);
        next.addFailureListener(owner.executor, owner);
        next.addCanceledListener(owner.executor, owner);
    }
}
