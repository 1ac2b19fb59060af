/*
 * Holds a null check that returns its argument unchanged, so callers can check and use a value in
 * one expression.
 */
package app.common;

import androidx.annotation.NonNull;

public final class Checks {
    /**
     * Returns its argument, or throws NullPointerException when it is null.
     */
    @NonNull
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
