/*
 * Callback for a result that ended canceled; it receives no value and no exception.
 */
package app.tasks;

public interface CanceledListener {
    void onCanceled();
}
