package app.tasks;

public final class SuccessNotifier implements Runnable {
    public final SuccessDispatcher owner;
    public final AsyncResult task;

    public SuccessNotifier(SuccessDispatcher owner, AsyncResult task) {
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
