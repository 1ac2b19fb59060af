/*
 * Callback for a result that ended with an exception, which it always receives non-null.
 */
package app.tasks;

import androidx.annotation.NonNull;

public interface FailureListener {
    void onFailure(@NonNull Exception e);
}
