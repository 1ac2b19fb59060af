/*
 * Hook that every dispatcher implements; AsyncResult calls each registered callback once, when it
 * completes.
 */
package app.tasks;

import androidx.annotation.NonNull;

public interface TaskCallback {
    void onComplete(@NonNull AsyncResult task);
}
