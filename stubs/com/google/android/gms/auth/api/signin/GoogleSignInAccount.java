/*
 * Stand-in for the sign-in service's account class, which is not rebuilt here: it only parses the
 * stored account JSON and keeps what it read.
 */
package com.google.android.gms.auth.api.signin;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSignInAccount {
    @NonNull public final JSONObject json;

    public GoogleSignInAccount(@NonNull JSONObject json) {
        this.json = json;
    }

    /**
     * Parses the stored account JSON; throws JSONException when it is not a JSON object.
     */
    @NonNull
    public static GoogleSignInAccount zab(@NonNull String json) throws JSONException {
        return new GoogleSignInAccount(new JSONObject(json));
    }
}
