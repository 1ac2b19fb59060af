/*
 * Runs on the dispatcher's executor and calls onCanceled under the dispatcher's lock, rechecking
 * listener because the field can change after dispatch.
 */
package app.tasks;

public final class CanceledNotifier implements Runnable {
    public final CanceledDispatcher owner;

    public CanceledNotifier(CanceledDispatcher owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        synchronized (owner.lock) {
            if (owner.listener != null) {
                owner.listener.onCanceled();
            }
        }
    }
}
