/*
 * Delivers the failed task's exception to the owning dispatcher's listener on the executor, under
 * the owner's lock, and skips delivery if listener became null after dispatch.
 */
package app.tasks;

public final class FailureNotifier implements Runnable {
    public final FailureDispatcher owner;
    public final AsyncResult task;

    public FailureNotifier(FailureDispatcher owner, AsyncResult task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run() {
        synchronized (owner.lock) {
            if (owner.listener != null) {
                owner.listener.onFailure(app.common.Checks.checkNotNull(task.getException()));
            }
        }
    }
}
