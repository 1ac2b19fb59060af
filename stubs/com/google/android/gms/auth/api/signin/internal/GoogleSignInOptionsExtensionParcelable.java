/*
 * Stand-in for the sign-in service's options extension, which is not rebuilt here: it keeps the
 * version, type and bundle that app.signin.OptionsExtensionCreator reads from a safe parcel.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.Bundle;

import androidx.annotation.Nullable;

public class GoogleSignInOptionsExtensionParcelable {
    public final int version;
    public final int type;
    @Nullable public final Bundle bundle;

    public GoogleSignInOptionsExtensionParcelable(int version, int type, @Nullable Bundle bundle) {
        this.version = version;
        this.type = type;
        this.bundle = bundle;
    }
}
