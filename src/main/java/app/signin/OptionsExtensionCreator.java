/*
 * Rebuilds a GoogleSignInOptionsExtensionParcelable from a safe-parcel encoded Parcel by reading
 * fields by id up to the object's end position, and allocates typed arrays for Parcelable.Creator.
 */
package app.signin;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.internal.GoogleSignInOptionsExtensionParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class OptionsExtensionCreator implements Parcelable.Creator<GoogleSignInOptionsExtensionParcelable>{
    @Override
    public final GoogleSignInOptionsExtensionParcelable createFromParcel(Parcel parcel) {
        Bundle bundle = null;
        int type = 0;
        int version = 0;
        // The returned end offset bounds the loop, so the reader never consumes data that follows
        // this object in the parcel.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // Ids 1, 2 and 3 fill version, type and bundle in any order; fields missing from the
            // parcel keep 0, 0 and null.
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: version = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2: type = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3: bundle = SafeParcelReader.createBundle(parcel, header);
                    break;
                // Unknown ids are skipped over so extra fields do not break parsing.
                default: SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws if reading did not stop exactly at end, instead of returning an object built from
        // misaligned data.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new GoogleSignInOptionsExtensionParcelable(version, type, bundle);
    }

    @Override
    public final GoogleSignInOptionsExtensionParcelable[] newArray(int size) {
        return new GoogleSignInOptionsExtensionParcelable[size];
    }
}
