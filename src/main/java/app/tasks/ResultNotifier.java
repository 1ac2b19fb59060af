/*
 * Passes task.getResult() to the owner's listener through onSuccess, holding owner.lock for the
 * call, and does nothing if listener is null when it runs.
 */
package app.tasks;

public final class ResultNotifier implements Runnable {
    public final ResultDispatcher owner;
    public final AsyncResult task;

    public ResultNotifier(ResultDispatcher owner, AsyncResult task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run() {
        synchronized (owner.lock) {
            if (owner.listener != null) {
                owner.listener.onSuccess(task.getResult());
            }
        }
    }
}
