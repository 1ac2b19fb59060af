/*
 * Receives a completed result whatever its outcome and reads that outcome through the result's
 * getters.
 */
package app.tasks;

import androidx.annotation.NonNull;

public interface CompleteListener {
    void onComplete(@NonNull AsyncResult task);
}
