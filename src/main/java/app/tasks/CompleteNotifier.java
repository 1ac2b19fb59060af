/*
 * Runs on the dispatcher's executor to deliver one completed result to the dispatcher's listener,
 * holding the dispatcher's lock for the whole call.
 */
package app.tasks;

public final class CompleteNotifier implements Runnable {
    public final CompleteDispatcher owner;
    public final AsyncResult task;

    public CompleteNotifier(CompleteDispatcher owner, AsyncResult task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run() {
        // Rechecked under the owner's lock because the listener can be cleared after this was
        // scheduled.
        synchronized (owner.lock) {
            if (owner.listener != null) {
                owner.listener.onComplete(task);
            }
        }
    }
}
