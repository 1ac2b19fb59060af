package app.signin;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.internal.GoogleSignInOptionsExtensionParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Rebuilds the extension from a parcel by reading fields tagged with ids.
 */
public final class OptionsExtensionCreator implements Parcelable.Creator<GoogleSignInOptionsExtensionParcelable>{
    @Override
    public final GoogleSignInOptionsExtensionParcelable createFromParcel(Parcel parcel) {
        Bundle b = null;
        int i = 0;
        int i2 = 0;
        int k = SafeParcelReader.validateObjectHeader(parcel);
        // Reads fields until the end position is reached. Unknown ids go to the default branch,
        // and fields that are absent keep 0 or null.
        while (parcel.dataPosition() < k) {
            int j = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(j)) {
                case 1: i2 = SafeParcelReader.readInt(parcel, j);
                    break;
                case 2: i = SafeParcelReader.readInt(parcel, j);
                    break;
                case 3: b = SafeParcelReader.createBundle(parcel, j);
                    break;
                default: SafeParcelReader.skipUnknownField(parcel, j);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, k);
        // Field 1 becomes the first constructor argument and field 2 the second, the reverse of
        // the local names i and i2.
        return new GoogleSignInOptionsExtensionParcelable(i2, i, b);
    }

    @Override
    public final GoogleSignInOptionsExtensionParcelable[] newArray(int size) {
        return new GoogleSignInOptionsExtensionParcelable[size];
    }
}
